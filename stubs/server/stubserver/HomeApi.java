/* Stand-in server endpoints for the home screen, search, self-check and disease pages (see StubServer). */
package stubserver;

import static stubserver.StubServer.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables read here: "HomeBanners" (the home banner), "DiseaseClasses" and "Diseases" (shared with
 * DoctorsApi; DissLevel 1 classes, 2 sub-classes, diseases by ClassId), "DiseaseDetails" (texts of a
 * disease by DiseaseId, its TreatmentList), "Doctors" (DissIds link them to diseases), "Questions"
 * (answered questions by DiseaseId), "BodyParts", "Symptoms" (SympLevel 1 = a body part's symptom,
 * 2 = an accompanying symptom under ParentId) and "PatientCases" (Count patients of DiseaseId who had
 * all SymptomIds). The share of a disease is its matching patients over all matching patients.
 */
class HomeApi {
    private static final int SEARCH_PAGE_SIZE = 10;
    /** How many of each kind the search-everything answer holds. */
    private static final int SEARCH_ALL_SIZE = 3;

    static void register(final StubServer s) {
        s.on("api/home/GetForHomePage", false, req -> {
            JsonObject out = new JsonObject();
            out.add("RoundImageList", s.table("HomeBanners"));
            // The strip lists the top-level classes in the order of the directory's left list, so
            // a tapped position is also the row the directory shows.
            JsonArray recommend = new JsonArray();
            for (JsonObject c : topClasses(s)) {
                recommend.add(classRow(c, "id"));
            }
            out.add("RecommendDiseaseClass", recommend);
            return out;
        });

        s.on("api/disease/GetDiseaseDirectList", false, req -> {
            int id = req.num("Id", 0);
            JsonArray out = new JsonArray();
            for (JsonObject c : s.rows("DiseaseClasses", "ParentId", id)) {
                out.add(classRow(c, "id"));
            }
            if (id != 0) {
                for (JsonObject d : s.rows("Diseases", "ClassId", id)) {
                    out.add(diseaseRow(d, "id", id));
                }
            }
            return out;
        });

        s.on("api/disease/GetOneLevelDiseaseClassList", false, req -> {
            JsonArray one = new JsonArray();
            for (JsonObject c : topClasses(s)) {
                one.add(classRow(c, "Id"));
            }
            JsonObject out = new JsonObject();
            out.add("OneDiseaseClassList", one);
            return out;
        });

        s.on("api/disease/GetQuestionPageByDisClassId", false, req -> {
            int classId = req.num("Id", 0);
            JsonArray all = new JsonArray();
            for (JsonElement e : s.table("Questions")) {
                JsonObject q = e.getAsJsonObject();
                if (classId == 0 || topClassOfDisease(s, q.get("DiseaseId").getAsInt()) == classId) {
                    all.add(question(q));
                }
            }
            return StubServer.page(all, req.num("PageIndex", 1), req.num("PageSize", SEARCH_PAGE_SIZE));
        });

        s.on("api/disease/GetDiseaseDetailById", false, req -> {
            JsonObject d = disease(s, req.num("Id", 0));
            JsonObject more = details(s, d);
            JsonObject out = new JsonObject();
            out.add("Id", d.get("Id"));
            out.add("DissName", d.get("DissName"));
            for (String k : new String[] {"DissBrf", "DissDesc", "SympDetail", "Subhealth", "Treatment"}) {
                out.addProperty(k, text(more, k));
            }
            JsonArray treatments = new JsonArray();
            if (more.has("TreatmentList")) {
                for (JsonElement e : more.getAsJsonArray("TreatmentList")) {
                    treatments.add(pick(e.getAsJsonObject(), "Id", "TreatCd", "TreatName"));
                }
            }
            out.add("TreatmentList", treatments);
            out.add("DoctorList", doctorsOf(s, d.get("Id").getAsInt()));
            JsonArray questions = new JsonArray();
            for (JsonObject q : s.rows("Questions", "DiseaseId", d.get("Id").getAsInt())) {
                questions.add(question(q));
            }
            out.add("QuestionList", questions);
            return out;
        });

        s.on("api/disease/GetDiseaseIntroById", false, req -> {
            JsonObject d = disease(s, req.num("Id", 0));
            JsonObject more = details(s, d);
            JsonObject out = new JsonObject();
            out.add("Id", d.get("Id"));
            out.add("DissName", d.get("DissName"));
            for (String k : new String[] {"DissDesc", "Reason", "SympDetail", "CheckInfo", "Diagnosis", "Prevention"}) {
                out.addProperty(k, text(more, k));
            }
            return out;
        });

        s.on("api/disease/GetTreamentDetailByDiseaseIdAndType", false, req -> {
            JsonObject d = disease(s, req.num("Id", 0));
            JsonObject more = details(s, d);
            int type = req.num("Type", 0);
            if (more.has("TreatmentList")) {
                for (JsonElement e : more.getAsJsonArray("TreatmentList")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("TreatCd").getAsInt() == type) {
                        JsonObject out = pick(t, "Id", "TreatCd", "TreatName", "GoodDesc", "BadDesc");
                        out.add("DoctorList", doctorsOf(s, d.get("Id").getAsInt()));
                        return out;
                    }
                }
            }
            throw new StubServer.ApiError(1, "该疾病没有这种治疗方式");
        });

        s.on("api/disease/GetAllBodyInfo", false, req -> s.table("BodyParts"));

        s.on("api/disease/GetOneSymptomByBodyId", false, req -> {
            int bodyId = req.num("Id", 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("Symptoms")) {
                JsonObject sy = e.getAsJsonObject();
                if (sy.get("SympLevel").getAsInt() == 1 && sy.get("BodyId").getAsInt() == bodyId) {
                    out.add(pick(sy, "Id", "SympLevel", "SympTypeName", "ParentId"));
                }
            }
            return out;
        });

        s.on("api/disease/GetDiseaseReportByBodyAndSymptomId", false, req -> {
            int bodyId = req.num("BodyId", 0);
            int symptomId = req.num("SymptomId", 0);
            JsonObject main = s.find("Symptoms", "Id", symptomId);
            if (main == null || main.get("BodyId").getAsInt() != bodyId) {
                throw new StubServer.ApiError(1, "没有该部位的这个症状");
            }
            List<Integer> wanted = new ArrayList<Integer>();
            wanted.add(symptomId);
            String ids = req.str("SymptomIds");
            if (ids != null) {
                for (String part : ids.split(",")) {
                    if (!part.trim().isEmpty()) {
                        wanted.add(Integer.parseInt(part.trim()));
                    }
                }
            }
            JsonArray accompanying = new JsonArray();
            for (JsonElement e : s.table("Symptoms")) {
                JsonObject sy = e.getAsJsonObject();
                if (sy.get("SympLevel").getAsInt() == 2 && sy.get("ParentId").getAsInt() == symptomId) {
                    accompanying.add(pick(sy, "Id", "SympTypeName"));
                }
            }
            // Patients who had every wanted symptom, counted per disease in the order first seen.
            Map<Integer, Integer> perDisease = new LinkedHashMap<Integer, Integer>();
            int total = 0;
            for (JsonElement e : s.table("PatientCases")) {
                JsonObject c = e.getAsJsonObject();
                List<Integer> had = new ArrayList<Integer>();
                for (JsonElement id : c.getAsJsonArray("SymptomIds")) {
                    had.add(id.getAsInt());
                }
                if (had.containsAll(wanted)) {
                    int n = c.get("Count").getAsInt();
                    int diseaseId = c.get("DiseaseId").getAsInt();
                    Integer before = perDisease.get(diseaseId);
                    perDisease.put(diseaseId, (before == null ? 0 : before) + n);
                    total += n;
                }
            }
            List<JsonObject> diseases = new ArrayList<JsonObject>();
            for (Map.Entry<Integer, Integer> entry : perDisease.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("Id", entry.getKey());
                row.add("DissName", disease(s, entry.getKey()).get("DissName"));
                row.addProperty("DissPer", entry.getValue() / (double) total);
                diseases.add(row);
            }
            Collections.sort(diseases, (a, b) -> Double.compare(b.get("DissPer").getAsDouble(),
                    a.get("DissPer").getAsDouble()));
            JsonArray list = new JsonArray();
            for (JsonObject row : diseases) {
                list.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("SymptomClassList", accompanying);
            out.add("DiseaseInfoList", list);
            return out;
        });

        s.on("api/search/SearchDoctor", false, req ->
                StubServer.page(searchDoctors(s, keywords(req)), req.num("PageIndex", 1), SEARCH_PAGE_SIZE));

        s.on("api/search/SearchDisease", false, req ->
                StubServer.page(searchDiseases(s, keywords(req)), req.num("PageIndex", 1), SEARCH_PAGE_SIZE));

        s.on("api/search/SearchQuestion", false, req ->
                StubServer.page(searchQuestions(s, keywords(req)), req.num("PageIndex", 1), SEARCH_PAGE_SIZE));

        s.on("api/search/SearchDisDocQue", false, req -> {
            String kw = keywords(req);
            JsonObject out = new JsonObject();
            out.add("docList", StubServer.page(searchDoctors(s, kw), 1, SEARCH_ALL_SIZE));
            out.add("disList", StubServer.page(searchDiseases(s, kw), 1, SEARCH_ALL_SIZE));
            out.add("QesdisList", StubServer.page(searchQuestions(s, kw), 1, SEARCH_ALL_SIZE));
            return out;
        });
    }

    private static String keywords(StubServer.Request req) throws StubServer.ApiError {
        String kw = req.str("Keywords");
        if (kw == null || kw.trim().isEmpty()) {
            throw new StubServer.ApiError(1, "搜索内容不能为空");
        }
        return kw.trim();
    }

    private static boolean contains(JsonObject o, String keyword, String... fields) {
        for (String f : fields) {
            if (o.has(f) && !o.get(f).isJsonNull() && o.get(f).getAsString().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray searchDoctors(StubServer s, String kw) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("Doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (contains(d, kw, "FullName", "HospName", "DeptName", "SkillDesc")) {
                JsonObject row = pick(d, "Id", "PhotoPath", "FullName", "HospName", "PostName");
                row.add("DissName", d.get("DeptName"));
                out.add(row);
            }
        }
        return out;
    }

    private static JsonArray searchDiseases(StubServer s, String kw) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("Diseases")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("Id", d.get("Id"));
            row.add("DissName", d.get("DissName"));
            row.addProperty("DissBrf", text(details(s, d), "DissBrf"));
            if (contains(row, kw, "DissName", "DissBrf")) {
                out.add(row);
            }
        }
        return out;
    }

    private static JsonArray searchQuestions(StubServer s, String kw) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("Questions")) {
            JsonObject q = e.getAsJsonObject();
            if (contains(q, kw, "Title", "ContentBrf", "ContentDet")) {
                out.add(question(q));
            }
        }
        return out;
    }

    private static List<JsonObject> topClasses(StubServer s) {
        return s.rows("DiseaseClasses", "DissLevel", 1);
    }

    /** A class row; the home strip and the encyclopedia read its id under "id". */
    private static JsonObject classRow(JsonObject c, String idKey) {
        JsonObject row = new JsonObject();
        row.add(idKey, c.get("Id"));
        row.add("DissTypeName", c.get("DissTypeName"));
        row.add("DissLevel", c.get("DissLevel"));
        row.add("ParentId", c.get("ParentId"));
        row.add("PhotoPath", c.get("PhotoPath"));
        return row;
    }

    /** A disease listed under its class, in the class rows' shape (level 3). */
    static JsonObject diseaseRow(JsonObject d, String idKey, int classId) {
        JsonObject row = new JsonObject();
        row.add(idKey, d.get("Id"));
        row.add("DissTypeName", d.get("DissName"));
        row.addProperty("DissLevel", 3);
        row.addProperty("ParentId", classId);
        row.addProperty("PhotoPath", "");
        return row;
    }

    /** The top-level class a disease belongs to (its class, or that class's parent). */
    private static int topClassOfDisease(StubServer s, int diseaseId) {
        JsonObject d = s.find("Diseases", "Id", diseaseId);
        if (d == null) {
            return -1;
        }
        int classId = d.get("ClassId").getAsInt();
        JsonObject c = s.find("DiseaseClasses", "Id", classId);
        while (c != null && c.get("ParentId").getAsInt() != 0) {
            classId = c.get("ParentId").getAsInt();
            c = s.find("DiseaseClasses", "Id", classId);
        }
        return classId;
    }

    private static JsonObject disease(StubServer s, int id) throws StubServer.ApiError {
        JsonObject d = s.find("Diseases", "Id", id);
        if (d == null) {
            throw new StubServer.ApiError(1, "疾病不存在");
        }
        return d;
    }

    private static JsonObject details(StubServer s, JsonObject disease) {
        JsonObject more = s.find("DiseaseDetails", "DiseaseId", disease.get("Id").getAsInt());
        return more == null ? new JsonObject() : more;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonArray doctorsOf(StubServer s, int diseaseId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("Doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("DissIds")) {
                for (JsonElement id : d.getAsJsonArray("DissIds")) {
                    if (id.getAsInt() == diseaseId) {
                        out.add(pick(d, "Id", "PhotoPath", "FullName", "PostName", "HospName", "SkillDesc"));
                        break;
                    }
                }
            }
        }
        return out;
    }

    private static JsonObject question(JsonObject q) {
        return pick(q, "Id", "Title", "ContentBrf", "ContentDet", "AnswName", "PhotoPath", "AddTime");
    }
}
