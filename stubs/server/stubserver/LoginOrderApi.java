/* Stand-in server endpoints for login, registration and orders (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Users log in with Telephone + Password (table "Users") or with a third-party OpenId (fields
 * OpenType/OpenId); each login gives the user a new Token, so an older session gets Status 100.
 * SMS codes live in table "Captchas" (PhoneNumber, CaptchaCode, Purpose) and, standing in for the SMS
 * gateway, are printed to the console. Orders (table "Orders", keyed by OrderId, owned by UserId) carry
 * the fields of bean.MyOrderBean; ratings go to table "OrderEvals".
 */
class LoginOrderApi {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final int ORDER_PAGE_SIZE = 10;
    private static final int CANCELS_PER_DAY = 5;
    private static final long VIDEO_CANCEL_BEFORE = 10 * 60 * 1000L;
    /** Order statuses. */
    private static final int UNPAID = 1, TO_SERVE = 2, DONE = 4, REFUNDING = 5, CANCELLED = 7;
    /** Order items. */
    private static final int ITEM_PICTURE = 1, ITEM_PHONE = 2, ITEM_VIDEO = 3;
    private static final String[] USER_STRINGS = {"Token", "NickName", "Telephone", "EMail", "PhotoPath",
            "InviteCode", "CityName", "SubAccountSid", "SubToken", "VoipPwd", "VoipAccount"};
    private static final String[] USER_NUMBERS = {"Birthday", "BoneNum", "OrderNum", "EvalNum", "CollNum",
            "CityId", "ProvId", "Sex"};
    private static final Random RANDOM = new Random();

    static void register(final StubServer s) {
        s.on("api/user/PhoneLogin", false, req -> {
            String phone = phone(req);
            JsonObject user = s.find("Users", "Telephone", phone);
            if (user == null || !user.has("Password") || !user.get("Password").getAsString().equals(req.str("Password"))) {
                throw new StubServer.ApiError(1, "手机号或密码错误");
            }
            return signIn(user);
        });
        s.on("api/user/SendCaptCha", false, req -> {
            issueCode(s, phone(req), "register");
            return done("验证码已发送");
        });
        s.on("api/user/PhoneRegister", false, req -> {
            String phone = phone(req);
            if (s.find("Users", "Telephone", phone) != null) {
                throw new StubServer.ApiError(1, "该手机号已注册");
            }
            String password = req.str("Password");
            if (password == null || password.length() < 6) {
                throw new StubServer.ApiError(1, "密码至少6位");
            }
            useCode(s, phone, "register", req.str("CaptchaCode"));
            JsonObject user = newUser(s);
            user.addProperty("Telephone", phone);
            user.addProperty("Password", password);
            return signIn(user);
        });
        s.on("api/user/ThirdpartRegisterAndLogin", false, req -> {
            String openId = req.str("OpenId");
            if (openId == null) {
                throw new StubServer.ApiError(1, "登录失败");
            }
            int type = req.num("Type", 0);
            JsonObject user = null;
            for (JsonElement e : s.table("Users")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("OpenId") && openId.equals(o.get("OpenId").getAsString())
                        && o.has("OpenType") && o.get("OpenType").getAsInt() == type) {
                    user = o;
                }
            }
            if (user == null) {
                user = newUser(s);
                user.addProperty("OpenId", openId);
                user.addProperty("OpenType", type);
            }
            return signIn(user);
        });
        s.on("api/user/ValidBindingTelphone", true, req -> {
            String phone = phone(req);
            JsonObject other = s.find("Users", "Telephone", phone);
            if (other != null && other != req.user) {
                throw new StubServer.ApiError(1, "该手机号已绑定其他账号");
            }
            issueCode(s, phone, "bind");
            return done("验证码已发送");
        });
        s.on("api/user/BindTelphone", true, req -> {
            String phone = phone(req);
            JsonObject other = s.find("Users", "Telephone", phone);
            if (other != null && other != req.user) {
                throw new StubServer.ApiError(1, "该手机号已绑定其他账号");
            }
            useCode(s, phone, "bind", req.str("CaptchaCode"));
            req.user.addProperty("Telephone", phone);
            return done("绑定成功");
        });
        s.on("api/user/ValidUserToken", true, req -> null);

        s.on("api/order/GetUserOrderListById", true, req -> {
            int status = req.num("Id", 0);
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonElement e : s.table("Orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("UserId").getAsInt() == req.user.get("Id").getAsInt()
                        && (status == 0 || o.get("Status").getAsInt() == status)) {
                    mine.add(o);
                }
            }
            Collections.sort(mine, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(b.get("OrderTime").getAsLong(), a.get("OrderTime").getAsLong());
                }
            });
            JsonArray all = new JsonArray();
            for (JsonObject o : mine) {
                all.add(o);
            }
            return StubServer.page(all, req.num("pageIndex", 1), ORDER_PAGE_SIZE);
        });
        s.on("api/order/CancelOrder", true, req -> {
            JsonObject order = ownOrder(s, req, req.num("Id", 0));
            int status = order.get("Status").getAsInt();
            int item = order.get("ItemId").getAsInt();
            int newStatus;
            if (status == UNPAID) {
                newStatus = CANCELLED;
            } else if (status == TO_SERVE && item == ITEM_VIDEO) {
                if (!order.has("AppointTime") || order.get("AppointTime").isJsonNull()
                        || order.get("AppointTime").getAsLong() - System.currentTimeMillis() < VIDEO_CANCEL_BEFORE) {
                    throw new StubServer.ApiError(106, "视频开始前10分钟，不能取消订单");
                }
                newStatus = REFUNDING;
            } else if (status == TO_SERVE && (item == ITEM_PICTURE || item == ITEM_PHONE)) {
                throw new StubServer.ApiError(107, "图文，电话已支付完后，不能取消订单");
            } else {
                throw new StubServer.ApiError(104, "订单状态有误");
            }
            long today = startOfToday();
            int cancelled = 0;
            for (JsonElement e : s.table("Orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("UserId").getAsInt() == req.user.get("Id").getAsInt() && o.has("CancelTime")
                        && o.get("CancelTime").getAsLong() >= today) {
                    cancelled++;
                }
            }
            if (cancelled >= CANCELS_PER_DAY) {
                throw new StubServer.ApiError(105, "一天最多只能取消5次订单");
            }
            order.addProperty("Status", newStatus);
            order.addProperty("CancelTime", System.currentTimeMillis());
            return null;
        });
        s.on("api/order/AddOrderEval", true, req -> {
            JsonObject order = ownOrder(s, req, req.num("OrderId", 0));
            if (order.get("Status").getAsInt() != DONE) {
                throw new StubServer.ApiError(104, "订单状态有误");
            }
            if (order.get("EvalFlag").getAsInt() != 0) {
                throw new StubServer.ApiError(1, "该订单已评价");
            }
            int evalId = req.num("EvalId", 0);
            String content = req.str("Content");
            if (evalId < 1 || evalId > 3 || content == null) {
                throw new StubServer.ApiError(1, "请填写评价");
            }
            JsonObject eval = new JsonObject();
            eval.addProperty("Id", s.nextId("OrderEvals"));
            eval.addProperty("OrderId", order.get("OrderId").getAsInt());
            eval.addProperty("DoctId", order.get("DoctId").getAsInt());
            eval.addProperty("UserId", req.user.get("Id").getAsInt());
            eval.addProperty("EvalId", evalId);
            eval.addProperty("Content", content);
            eval.addProperty("EvalTime", System.currentTimeMillis());
            s.table("OrderEvals").add(eval);
            order.addProperty("EvalFlag", 1);
            req.user.addProperty("EvalNum", req.user.get("EvalNum").getAsInt() + 1);
            return done("评价成功");
        });
    }

    /** A success (Status 0, no Response) whose Message the app shows. */
    private static StubServer.Said done(String message) {
        return new StubServer.Said(message, null);
    }

    /** The PhoneNumber of the request, checked. */
    private static String phone(StubServer.Request req) throws StubServer.ApiError {
        String phone = req.str("PhoneNumber");
        if (phone == null || !MOBILE.matcher(phone).matches()) {
            throw new StubServer.ApiError(1, "请输入正确的手机号码");
        }
        return phone;
    }

    /** Makes a new 6-digit code for the phone and "sends" it (prints it). */
    private static void issueCode(StubServer s, String phone, String purpose) {
        JsonArray codes = s.table("Captchas");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject o = codes.get(i).getAsJsonObject();
            if (phone.equals(o.get("PhoneNumber").getAsString()) && purpose.equals(o.get("Purpose").getAsString())) {
                codes.remove(i);
            }
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject row = new JsonObject();
        row.addProperty("PhoneNumber", phone);
        row.addProperty("CaptchaCode", code);
        row.addProperty("Purpose", purpose);
        codes.add(row);
        System.out.println("[stand-in SMS] to " + phone + ": 验证码 " + code);
    }

    /** Checks the code issued to the phone and uses it up. */
    private static void useCode(StubServer s, String phone, String purpose, String code) throws StubServer.ApiError {
        JsonArray codes = s.table("Captchas");
        for (int i = 0; i < codes.size(); i++) {
            JsonObject o = codes.get(i).getAsJsonObject();
            if (phone.equals(o.get("PhoneNumber").getAsString()) && purpose.equals(o.get("Purpose").getAsString())
                    && o.get("CaptchaCode").getAsString().equals(code)) {
                codes.remove(i);
                return;
            }
        }
        throw new StubServer.ApiError(1, "验证码错误");
    }

    /** A new row in Users with every field the app reads, strings "". */
    private static JsonObject newUser(StubServer s) {
        JsonObject user = new JsonObject();
        int id = s.nextId("Users");
        user.addProperty("Id", id);
        for (String key : USER_STRINGS) {
            user.addProperty(key, "");
        }
        for (String key : USER_NUMBERS) {
            user.addProperty(key, 0);
        }
        user.addProperty("NickName", "用户" + id);
        user.addProperty("InviteCode", Integer.toString(100000 + id, 36).toUpperCase());
        user.addProperty("Password", "");
        user.addProperty("OpenId", "");
        s.table("Users").add(user);
        return user;
    }

    /** Gives the user a new token (older sessions end) and returns the User JSON the app reads. */
    private static JsonObject signIn(JsonObject user) {
        user.addProperty("Token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject out = new JsonObject();
        out.add("Id", user.get("Id"));
        for (String key : USER_STRINGS) {
            out.addProperty(key, user.has(key) && !user.get(key).isJsonNull() ? user.get(key).getAsString() : "");
        }
        for (String key : USER_NUMBERS) {
            out.add(key, user.has(key) ? user.get(key) : new JsonPrimitive(0));
        }
        return out;
    }

    /** The order with this OrderId if it belongs to the caller. */
    private static JsonObject ownOrder(StubServer s, StubServer.Request req, int orderId) throws StubServer.ApiError {
        JsonObject order = s.find("Orders", "OrderId", orderId);
        if (order == null || order.get("UserId").getAsInt() != req.user.get("Id").getAsInt()) {
            throw new StubServer.ApiError(1, "订单不存在");
        }
        return order;
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
