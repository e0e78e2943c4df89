/* Stand-in server endpoints for the mine tab and uploads (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The login user's profile (table "Users": NickName, Sex 1/2, Birthday ms, CityId with its CityName
 * and ProvId from "Cities", PhotoPath), the Qiniu upload token and the Qiniu form upload itself
 * (multipart POST to "/", files kept in table "Uploads" and served under "uploads/"), the user's consults (the paid orders of
 * table "Orders" with ItemId 1 picture / 2 phone / 3 video, each with its IM group "VoipAccount") and
 * the user's kept health classes (table "HealthCollections"; IsValid 0 when the entry or its video
 * is gone).
 */
class MyApi {
    private static final String QINIU_AK = "stub-access-key";
    private static final String QINIU_SK = "stub-secret-key";
    private static final String QINIU_BUCKET = "gkdys-avatar";
    private static final int CONSULT_PAGE_SIZE = 10;
    /** Order statuses of a paid consult: to serve, running, done. */
    private static final int TO_SERVE = 2, SERVING = 3, DONE = 4;

    static void register(final StubServer s) {
        s.on("api/user/GetUserInfoById", true, req -> {
            JsonObject out = req.user.deepCopy();
            out.remove("Password");
            out.remove("OpenId");
            out.remove("OpenType");
            out.remove("Token");
            return out;
        });

        s.on("api/user/UpdataUserName", true, req -> {
            String name = req.str("NickName");
            if (name == null || name.trim().isEmpty()) {
                throw new StubServer.ApiError(1, "昵称不能为空");
            }
            if (name.length() > 16) {
                throw new StubServer.ApiError(1, "昵称不能超过16个字");
            }
            req.user.addProperty("NickName", name);
            return null;
        });

        s.on("api/user/UpdataUserSex", true, req -> {
            int sex = req.num("Sex", 0);
            if (sex != 1 && sex != 2) {
                throw new StubServer.ApiError(1, "性别不正确");
            }
            req.user.addProperty("Sex", sex);
            return null;
        });

        s.on("api/user/UpdataUserBirthday", true, req -> {
            if (!req.has("Birthday")) {
                throw new StubServer.ApiError(1, "请选择生日");
            }
            long birthday = req.data.get("Birthday").getAsLong();
            if (birthday > System.currentTimeMillis()) {
                throw new StubServer.ApiError(1, "生日不能晚于今天");
            }
            req.user.addProperty("Birthday", birthday);
            return null;
        });

        s.on("api/user/UpdataUserCity", true, req -> {
            JsonObject city = s.find("Cities", "Id", req.num("CityId", 0));
            if (city == null) {
                throw new StubServer.ApiError(1, "城市不存在");
            }
            req.user.addProperty("CityId", city.get("Id").getAsInt());
            req.user.addProperty("CityName", city.get("Name").getAsString());
            req.user.addProperty("ProvId", city.get("ProvId").getAsInt());
            return null;
        });

        s.on("api/user/UpdataUserPhotoPath", true, req -> {
            String path = req.str("PhotoPath");
            if (path == null) {
                throw new StubServer.ApiError(1, "头像地址不能为空");
            }
            req.user.addProperty("PhotoPath", path);
            return null;
        });

        s.on("api/user/GetQiNiuToken", true, req -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", QINIU_BUCKET);
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encoded = base64Url(policy.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject out = new JsonObject();
            // Real Qiniu tokens are signed with the account's own key pair, but this stub signs
            // with its fixed pair, so validToken accepts only tokens this stub gave out.
            out.addProperty("Token", QINIU_AK + ":" + sign(encoded) + ":" + encoded);
            return out;
        });

        // The Qiniu form upload (the upload host of appConfig.properties points here).
        s.on("/", false, req -> upload(s, req));
        // An uploaded file, under the app's qiniuFileUrl prefix: uploads/<key>.
        s.on("uploads/*", false, req -> {
            String raw = req.exchange.getRequestURI().getPath();
            JsonObject row = s.find("Uploads", "key", raw.substring(raw.indexOf("/uploads/") + 9));
            if (row == null) {
                return new StubServer.RawReply(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
            return new StubServer.RawReply(200, "application/octet-stream",
                    Base64.getDecoder().decode(row.get("data").getAsString()));
        });

        s.on("api/consult/GetUserConsultList", true, req -> {
            int item = req.num("Id", 1);
            int userId = req.user.get("Id").getAsInt();
            List<JsonObject> orders = new ArrayList<JsonObject>();
            for (JsonElement e : s.table("Orders")) {
                JsonObject o = e.getAsJsonObject();
                int status = o.get("Status").getAsInt();
                if (o.get("UserId").getAsInt() == userId && o.get("ItemId").getAsInt() == item
                        && (status == TO_SERVE || status == SERVING || status == DONE)) {
                    orders.add(o);
                }
            }
            Collections.sort(orders, (a, b) -> Long.compare(b.get("OrderTime").getAsLong(), a.get("OrderTime").getAsLong()));
            JsonArray all = new JsonArray();
            for (JsonObject o : orders) {
                all.add(consult(s, o));
            }
            return StubServer.page(all, req.num("PageIndex", 1), CONSULT_PAGE_SIZE);
        });

        s.on("api/health/GetUserHealthVideoListById", true, req -> {
            int userId = req.user.get("Id").getAsInt();
            JsonArray all = new JsonArray();
            JsonArray rows = s.table("HealthCollections");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject row = rows.get(i).getAsJsonObject();
                if (row.get("UserId").getAsInt() != userId) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.add("Id", row.get("Id"));
                o.add("VideoId", row.get("VideoId"));
                o.add("VideoName", row.get("VideoName"));
                o.add("PhotoPath", row.get("PhotoPath"));
                boolean valid = row.get("IsValid").getAsInt() == 1
                        && s.find("HealthVideos", "Id", row.get("VideoId").getAsInt()) != null;
                o.addProperty("IsValid", valid ? 1 : 0);
                all.add(o);
            }
            return StubServer.page(all, req.num("PageIndex", 1), req.num("PageSize", 20));
        });

        s.on("api/health/DeleteUserHealthVideo", true, req -> {
            JsonObject row = s.find("HealthCollections", "Id", req.num("Id", 0));
            if (row == null || row.get("UserId").getAsInt() != req.user.get("Id").getAsInt()) {
                throw new StubServer.ApiError(1, "该健康课不存在");
            }
            s.table("HealthCollections").remove(row);
            return new StubServer.Said("删除成功", null);
        });
    }

    /** A paid order as the consult list shows it (bean.MyPictureVideoConsulationBean). */
    private static JsonObject consult(StubServer s, JsonObject order) {
        int orderId = order.get("OrderId").getAsInt();
        int doctId = order.get("DoctId").getAsInt();
        JsonObject doctor = s.find("Doctors", "Id", doctId);
        int status = order.get("Status").getAsInt();
        long payTime = order.get("PayTime").getAsLong();
        int appoDura = order.has("AppoDura") ? order.get("AppoDura").getAsInt() : 0;
        JsonObject c = new JsonObject();
        c.addProperty("Id", orderId);
        c.addProperty("DoctorId", doctId);
        c.add("FullName", order.get("DoctName"));
        c.addProperty("PostName", doctor == null ? "" : doctor.get("PostName").getAsString());
        c.addProperty("PostCd", 0);
        c.addProperty("PhotoPath", doctor == null ? "" : doctor.get("PhotoPath").getAsString());
        c.add("itemId", order.get("ItemId"));
        c.addProperty("Status", status);
        c.addProperty("AskStatus", status == DONE ? 1 : 0);
        c.addProperty("ReplyTime", String.valueOf(payTime));
        c.addProperty("PayTime", payTime);
        c.addProperty("FirServTime", payTime);
        c.add("AppointTime", order.get("AppointTime"));
        c.addProperty("AppoDura", appoDura);
        c.addProperty("ServDura", status == DONE ? appoDura * 60 : 0);
        c.addProperty("RemainTime", status == DONE ? 0 : appoDura * 60);
        c.addProperty("CanTuWen", 1);
        // The consult's IM group and its sub-account.
        c.addProperty("VoipAccount", "gkdys-consult-" + orderId);
        c.addProperty("VoipPwd", "");
        c.addProperty("SubAccountSid", "");
        c.addProperty("SubToken", "");
        return c;
    }

    /**
     * A Qiniu form upload: multipart fields "token", optional "key", and "file". The token must be
     * one GetQiNiuToken gave out and not expired. Answers {"key","hash"} with an X-Reqid header;
     * without a key the hash is the key.
     */
    private static StubServer.RawReply upload(StubServer s, StubServer.Request req) {
        String type = req.exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(req.method) || type == null || !type.contains("boundary=")) {
            return qiniuError(400, "multipart form expected");
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        if (boundary.contains(";")) {
            boundary = boundary.substring(0, boundary.indexOf(';'));
        }
        String token = null, key = null;
        byte[] file = null;
        for (byte[][] part : parts(req.body, boundary)) {
            String head = new String(part[0], StandardCharsets.UTF_8);
            String name = between(head, "name=\"", "\"");
            if ("token".equals(name)) {
                token = new String(part[1], StandardCharsets.UTF_8).trim();
            } else if ("key".equals(name)) {
                key = new String(part[1], StandardCharsets.UTF_8).trim();
            } else if ("file".equals(name)) {
                file = part[1];
            }
        }
        if (!validToken(token)) {
            return qiniuError(401, "bad token");
        }
        if (file == null) {
            return qiniuError(400, "file is empty");
        }
        String hash = etag(file);
        if (key == null || key.isEmpty()) {
            key = hash;
        }
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.addProperty("hash", hash);
        row.addProperty("fsize", file.length);
        row.addProperty("data", Base64.getEncoder().encodeToString(file));
        s.table("Uploads").add(row);
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("hash", hash);
        return reply(200, out);
    }

    private static StubServer.RawReply qiniuError(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("error", message);
        return reply(code, out);
    }

    private static StubServer.RawReply reply(int code, JsonObject body) {
        StubServer.RawReply r = new StubServer.RawReply(code, "application/json",
                body.toString().getBytes(StandardCharsets.UTF_8));
        r.headers.put("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        return r;
    }

    private static boolean validToken(String token) {
        if (token == null) {
            return false;
        }
        String[] p = token.split(":");
        if (p.length != 3 || !QINIU_AK.equals(p[0]) || !sign(p[2]).equals(p[1])) {
            return false;
        }
        try {
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[2]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            return QINIU_BUCKET.equals(policy.get("scope").getAsString())
                    && policy.get("deadline").getAsLong() >= System.currentTimeMillis() / 1000;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(QINIU_SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64Url(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The storage hash of a small file: url-safe base64 of 0x16 followed by its SHA-1. */
    private static String etag(byte[] data) {
        try {
            // Qiniu's etag for a file over 4 MB starts with 0x96 and hashes the SHA-1 of each 4 MB
            // block, but this stub always uses the single-block form with 0x16. Its hash matches
            // Qiniu's only for files up to 4 MB.
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] out = new byte[sha.length + 1];
            out[0] = 0x16;
            System.arraycopy(sha, 0, out, 1, sha.length);
            return base64Url(out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String base64Url(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static String between(String text, String start, String end) {
        int a = text.indexOf(start);
        if (a < 0) {
            return null;
        }
        int b = text.indexOf(end, a + start.length());
        return b < 0 ? null : text.substring(a + start.length(), b);
    }

    /** The parts of a multipart body: {headers, content} each. */
    private static List<byte[][]> parts(byte[] body, String boundary) {
        List<byte[][]> out = new ArrayList<byte[][]>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            byte[] head = Arrays.copyOfRange(body, start, headEnd);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            out.add(new byte[][]{head, content});
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
