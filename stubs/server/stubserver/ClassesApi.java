/* Stand-in server endpoints for health classes, news and messages (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Health-class videos (table "HealthVideos", grouped by SortId into "HealthVideoSorts"); the classes a
 * user joined (table "HealthCollections": UserId, VideoId, VideoName, PhotoPath, IsValid). News (table
 * "Informations", newest first; banner rows in "InformationBanners"); each item's LinkUrl is an HTML page
 * this server serves at api/information/Page?Id=N. Notices (table "Notices"): Kind "System" for everyone,
 * Kind "Service" for the UserId they belong to; Type 1 marks an update notice.
 */
class ClassesApi {
    /** Videos per category on the course tab; the category's "more" page shows them all. */
    private static final int VIDEOS_PER_SORT = 6;
    private static final String PAGE_PATH = "api/information/Page";

    static void register(final StubServer s) {
        s.on("api/health/GetForHealthVideoList", false, req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("HealthVideoSorts")) {
                JsonObject sort = e.getAsJsonObject();
                JsonArray list = new JsonArray();
                for (JsonObject video : videosOf(s, sort.get("Id").getAsInt())) {
                    if (list.size() < VIDEOS_PER_SORT) {
                        list.add(videoItem(video));
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("Id", sort.get("Id").getAsInt());
                o.addProperty("SortName", sort.get("SortName").getAsString());
                o.add("List", list);
                out.add(o);
            }
            return out;
        });
        s.on("api/health/GetHealthVideoByPage", false, req -> {
            int sortId = req.num("Id", 0);
            if (s.find("HealthVideoSorts", "Id", sortId) == null) {
                throw new StubServer.ApiError(1, "该分类不存在");
            }
            JsonArray all = new JsonArray();
            for (JsonObject video : videosOf(s, sortId)) {
                all.add(videoItem(video));
            }
            return StubServer.page(all, req.num("PageIndex", 1), req.num("PageSize", 20));
        });
        s.on("api/health/GetHealthVideoDetail", false, req -> {
            JsonObject video = s.find("HealthVideos", "Id", req.num("id", 0));
            if (video == null) {
                throw new StubServer.ApiError(1, "视频不存在");
            }
            JsonObject o = video.deepCopy();
            o.remove("SortId");
            o.addProperty("IsSelected", req.user != null && joined(s, req.user, video.get("Id").getAsInt()) != null ? 1 : 0);
            return o;
        });
        s.on("api/health/AddHealthCollection", true, req -> {
            JsonObject video = s.find("HealthVideos", "Id", req.num("VideoId", 0));
            if (video == null) {
                throw new StubServer.ApiError(1, "视频不存在");
            }
            if (joined(s, req.user, video.get("Id").getAsInt()) != null) {
                throw new StubServer.ApiError(1, "您已加入该健康课");
            }
            JsonObject row = new JsonObject();
            row.addProperty("Id", s.nextId("HealthCollections"));
            row.addProperty("UserId", req.user.get("Id").getAsInt());
            row.addProperty("VideoId", video.get("Id").getAsInt());
            row.addProperty("VideoName", video.get("VideoName").getAsString());
            row.addProperty("PhotoPath", video.get("PhotoPath").getAsString());
            row.addProperty("IsValid", 1);
            s.table("HealthCollections").add(row);
            return null;
        });

        s.on("api/information/GetForInformationPage", false, req -> {
            List<JsonObject> news = new ArrayList<JsonObject>();
            for (JsonElement e : s.table("Informations")) {
                news.add(e.getAsJsonObject());
            }
            Collections.sort(news, (a, b) -> Long.compare(Long.parseLong(b.get("AddTime").getAsString()),
                    Long.parseLong(a.get("AddTime").getAsString())));
            JsonArray all = new JsonArray();
            for (JsonObject item : news) {
                JsonObject o = new JsonObject();
                o.addProperty("Id", item.get("Id").getAsInt());
                o.addProperty("Title", item.get("Title").getAsString());
                o.addProperty("PhotoPath", item.get("PhotoPath").getAsString());
                o.addProperty("AddTime", item.get("AddTime").getAsString());
                all.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("RoundInformationList", StubServer.page(all, req.num("PageIndex", 1), req.num("PageSize", 20)));
            out.add("RoundImageList", s.table("InformationBanners").deepCopy());
            return out;
        });
        s.on("api/information/GetInformationDetail", false, req -> {
            JsonObject item = s.find("Informations", "Id", req.num("id", 0));
            if (item == null) {
                throw new StubServer.ApiError(1, "资讯不存在");
            }
            JsonObject o = item.deepCopy();
            o.remove("Content");
            o.addProperty("LinkUrl", "http://" + host(req) + "/" + PAGE_PATH + "?Id=" + item.get("Id").getAsInt());
            return o;
        });
        s.on(PAGE_PATH, false, req -> {
            JsonObject item = s.find("Informations", "Id", req.num("Id", 0));
            if (item == null) {
                return new StubServer.RawReply(404, "text/html; charset=utf-8",
                        "<html><body>not found</body></html>".getBytes(StandardCharsets.UTF_8));
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(item.get("Title").getAsString())
                    + "</title></head><body><h1>" + escape(item.get("Title").getAsString()) + "</h1><p>"
                    + escape(item.get("Soure").getAsString()) + "</p><p>" + escape(item.get("Content").getAsString())
                    + "</p></body></html>";
            return new StubServer.RawReply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        s.on("api/notice/GetNoticeHomePage", false, req -> {
            JsonObject out = new JsonObject();
            List<JsonObject> system = notices(s, "System", null, Long.MAX_VALUE);
            if (!system.isEmpty()) {
                out.add("SysMessage", notice(system.get(0)));
            }
            if (req.user != null) {
                List<JsonObject> service = notices(s, "Service", req.user, Long.MAX_VALUE);
                if (!service.isEmpty()) {
                    out.add("ServMessage", notice(service.get(0)));
                }
            }
            return out;
        });
        s.on("api/notice/GetNoticeSystemList", false, req -> list(notices(s, "System", null, before(req))));
        s.on("api/notice/GetNoticeServiceList", true, req -> list(notices(s, "Service", req.user, before(req))));
        s.on("api/notice/GetNoticeDetailById", false, req -> {
            JsonObject row = s.find("Notices", "Id", req.num("Id", 0));
            if (row == null || (!"System".equals(row.get("Kind").getAsString())
                    && (req.user == null || row.get("UserId").getAsInt() != req.user.get("Id").getAsInt()))) {
                throw new StubServer.ApiError(1, "消息不存在");
            }
            return notice(row);
        });
    }

    /** The videos of a category, in Id order. */
    private static List<JsonObject> videosOf(StubServer s, int sortId) {
        List<JsonObject> out = s.rows("HealthVideos", "SortId", sortId);
        Collections.sort(out, (a, b) -> Integer.compare(a.get("Id").getAsInt(), b.get("Id").getAsInt()));
        return out;
    }

    private static JsonObject videoItem(JsonObject video) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", video.get("Id").getAsInt());
        o.addProperty("VideoName", video.get("VideoName").getAsString());
        o.addProperty("PhotoPath", video.get("PhotoPath").getAsString());
        return o;
    }

    /** The user's joined-class row for this video, or null. */
    private static JsonObject joined(StubServer s, JsonObject user, int videoId) {
        for (JsonElement e : s.table("HealthCollections")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("UserId").getAsInt() == user.get("Id").getAsInt() && row.get("VideoId").getAsInt() == videoId) {
                return row;
            }
        }
        return null;
    }

    /** TimeStamp arrives as "1702836000000" or "1.702836E12"; without one, everything up to now. */
    private static long before(StubServer.Request req) {
        return (long) req.dbl("TimeStamp", System.currentTimeMillis());
    }

    /** Notices of a kind (for Service: the user's own) created at or before the time, newest first. */
    private static List<JsonObject> notices(StubServer s, String kind, JsonObject user, long before) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : s.table("Notices")) {
            JsonObject row = e.getAsJsonObject();
            if (!kind.equals(row.get("Kind").getAsString()) || row.get("CreateTime").getAsLong() > before) {
                continue;
            }
            if (user != null && row.get("UserId").getAsInt() != user.get("Id").getAsInt()) {
                continue;
            }
            out.add(row);
        }
        Collections.sort(out, (a, b) -> Long.compare(b.get("CreateTime").getAsLong(), a.get("CreateTime").getAsLong()));
        return out;
    }

    private static JsonArray list(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(notice(row));
        }
        return out;
    }

    private static JsonObject notice(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.remove("Kind");
        o.remove("UserId");
        return o;
    }

    private static String host(StubServer.Request req) {
        String host = req.exchange.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + StubServer.PORT;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
