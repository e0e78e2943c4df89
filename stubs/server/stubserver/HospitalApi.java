/* Stand-in server endpoints for hospitals and rehabilitation centres (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Hospitals and rehabilitation centres live in table "Hospitals" (InstId 1 = hospital, 2 = centre;
 * Famous marks the famous hospitals; Latitude/Longitude bd09ll; DoctorIds name rows of the doctors'
 * table "Doctors"). Distances are metres from the position the request gives. Lists are paged by
 * PageIndex (PAGE_SIZE rows); a page past the end of a list that had rows is Status 1.
 */
class HospitalApi {
    static final int PAGE_SIZE = 5;
    /** How far "nearby" reaches, in metres. */
    static final double NEARBY = 50000;

    static void register(final StubServer s) {
        s.on("api/hospital/GetFamousHospitalList", false, req -> {
            List<JsonObject> rows = rows(s, 1);
            rows.removeIf(h -> !h.has("Famous") || !h.get("Famous").getAsBoolean());
            return page(listItems(rows, req.dbl("Latitude", Double.NaN), req.dbl("Longitude", Double.NaN)),
                    req.num("PageIndex", 1));
        });
        s.on("api/hospital/GetNearbyHospitalList", false, req -> {
            List<JsonObject> rows = nearby(s, req.num("InstId", 1), req.dbl("Latitude", Double.NaN),
                    req.dbl("Longitude", Double.NaN));
            return page(listItems(rows, req.dbl("Latitude", Double.NaN), req.dbl("Longitude", Double.NaN)),
                    req.num("PageIndex", 1));
        });
        s.on("api/hospital/GetNearbyHospitalMapList", false, req -> {
            double lat = req.dbl("Latitude", Double.NaN), lon = req.dbl("Longitude", Double.NaN);
            JsonArray out = new JsonArray();
            for (JsonObject h : nearby(s, req.num("InstId", 1), lat, lon)) {
                JsonObject o = new JsonObject();
                o.add("Id", h.get("Id"));
                o.add("HospName", h.get("HospName"));
                o.add("Latitude", h.get("Latitude"));
                o.add("Longitude", h.get("Longitude"));
                o.addProperty("Distance", distance(h, lat, lon));
                out.add(o);
            }
            return out;
        });
        s.on("api/hospital/GetHospitalDetailById", false, req -> {
            JsonObject h = s.find("Hospitals", "Id", req.num("Id", -1));
            if (h == null) {
                throw new StubServer.ApiError(1, "该医院不存在");
            }
            JsonObject info = new JsonObject();
            for (String key : new String[]{"Id", "HospName", "PhotoPath", "Address", "TelPhone", "HospDesc",
                    "Latitude", "Longitude"}) {
                info.add(key, h.get(key));
            }
            info.addProperty("Distance", distance(h, req.dbl("Latitude", Double.NaN), req.dbl("Longitude", Double.NaN)));
            JsonArray doctors = new JsonArray();
            if (h.has("DoctorIds")) {
                for (JsonElement id : h.getAsJsonArray("DoctorIds")) {
                    JsonObject d = s.find("Doctors", "Id", id.getAsInt());
                    if (d == null) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.add("Id", d.get("Id"));
                    for (String key : new String[]{"FullName", "PostName", "SkillDesc", "PhotoPath"}) {
                        o.addProperty(key, d.has(key) ? d.get(key).getAsString() : "");
                    }
                    o.add("HospName", d.has("HospName") ? d.get("HospName") : h.get("HospName"));
                    doctors.add(o);
                }
            }
            JsonObject out = new JsonObject();
            out.add("HospitalInfo", info);
            out.add("DoctorList", doctors);
            return out;
        });
        s.on("api/search/SearchHospital", false, req -> {
            String keywords = req.str("Keywords");
            if (keywords == null || keywords.trim().isEmpty()) {
                throw new StubServer.ApiError(1, "搜索内容不能为空");
            }
            double lat = Double.NaN, lon = Double.NaN;
            String latlon = req.str("Latlon");
            if (latlon != null && latlon.split(",").length == 2) {
                try {
                    lat = Double.parseDouble(latlon.split(",")[0].trim());
                    lon = Double.parseDouble(latlon.split(",")[1].trim());
                } catch (NumberFormatException e) {
                    lat = lon = Double.NaN;
                }
            }
            List<JsonObject> rows = rows(s, req.num("InstCd", 0));
            String[] words = keywords.trim().toLowerCase(Locale.ROOT).split("\\s+");
            rows.removeIf(h -> {
                String text = (h.get("HospName").getAsString() + " " + h.get("Address").getAsString() + " "
                        + h.get("CityName").getAsString() + h.get("LowAreaName").getAsString()).toLowerCase(Locale.ROOT);
                for (String w : words) {
                    if (!text.contains(w)) {
                        return true;
                    }
                }
                return false;
            });
            sortByDistance(rows, lat, lon);
            JsonArray out = new JsonArray();
            for (JsonObject h : rows) {
                JsonObject o = new JsonObject();
                o.add("Id", h.get("Id"));
                o.add("HospName", h.get("HospName"));
                o.add("CityName", h.get("CityName"));
                o.add("LowAreaName", h.get("LowAreaName"));
                o.addProperty("Latlon", h.get("Latitude").getAsDouble() + "," + h.get("Longitude").getAsDouble());
                o.add("PhotoPath", h.get("PhotoPath"));
                out.add(o);
            }
            return page(out, req.num("PageIndex", 1));
        });
    }

    /** The hospitals (instId 1), the centres (2), or all (0). */
    private static List<JsonObject> rows(StubServer s, int instId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : s.table("Hospitals")) {
            JsonObject h = e.getAsJsonObject();
            if (instId == 0 || h.get("InstId").getAsInt() == instId) {
                out.add(h);
            }
        }
        return out;
    }

    /** Those of a kind within NEARBY of the point, nearest first. */
    private static List<JsonObject> nearby(StubServer s, int instId, double lat, double lon) {
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return new ArrayList<JsonObject>();
        }
        List<JsonObject> rows = rows(s, instId);
        rows.removeIf(h -> distance(h, lat, lon) > NEARBY);
        sortByDistance(rows, lat, lon);
        return rows;
    }

    private static void sortByDistance(List<JsonObject> rows, final double lat, final double lon) {
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return;
        }
        Collections.sort(rows, Comparator.comparingDouble(h -> distance(h, lat, lon)));
    }

    /** Metres from the point to the hospital, rounded; 0 when no point was given. */
    private static double distance(JsonObject h, double lat, double lon) {
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return 0;
        }
        return Math.round(StubServer.distance(lat, lon, h.get("Latitude").getAsDouble(),
                h.get("Longitude").getAsDouble()));
    }

    private static JsonArray listItems(List<JsonObject> rows, double lat, double lon) {
        JsonArray out = new JsonArray();
        for (JsonObject h : rows) {
            JsonObject o = new JsonObject();
            o.add("Id", h.get("Id"));
            o.add("HospName", h.get("HospName"));
            o.add("Address", h.get("Address"));
            o.add("PhotoPath", h.get("PhotoPath"));
            o.addProperty("Distance", distance(h, lat, lon));
            out.add(o);
        }
        return out;
    }

    private static JsonArray page(JsonArray all, int pageIndex) throws StubServer.ApiError {
        JsonArray page = StubServer.page(all, pageIndex, PAGE_SIZE);
        if (page.size() == 0 && pageIndex > 1 && all.size() > 0) {
            throw new StubServer.ApiError(1, "没有更多数据了");
        }
        return page;
    }
}
