/* Stand-in server endpoints for doctors and consults (see StubServer). */
package stubserver;

import static stubserver.StubServer.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Areas (tables "Provinces", "Cities" with ProvId), disease classes ("DiseaseClasses": DissLevel 1
 * top classes, 2 sub-classes with ParentId) and diseases ("Diseases" with ClassId), doctors
 * ("Doctors": CityId, DissIds, Recommend/RecommendIndex, VideoHours "HH:mm" of each day), their
 * services ("DoctorServices": DoctId, ItemCd 0 VIP / 1 picture / 2 phone / 3 video, ServPrice per
 * time or per minute) and comments ("DoctorComments", plus the ratings users leave in "OrderEvals").
 * Buying a service adds a row to the shared "Orders" table (fields of bean.MyOrderBean, plus
 * ServiceId, PayNum = bone coins used, AppoDura minutes, SignPhone); bone coins are taken from the
 * user when the order is made and the rest is paid through Alipay.
 */
class DoctorsApi {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final int DOCTOR_PAGE_SIZE = 20;
    private static final int DISEASE_PAGE_SIZE = 20;
    private static final int MIN_MINUTES = 5, MAX_MINUTES = 15;
    private static final int DAYS_BOOKABLE = 7;
    /** Order statuses (as in LoginOrderApi). */
    private static final int UNPAID = 1, TO_SERVE = 2, SERVING = 3;
    private static final int ITEM_VIP = 0, ITEM_PICTURE = 1, ITEM_PHONE = 2, ITEM_VIDEO = 3;

    static void register(final StubServer s) {
        s.on("api/city/GetForCityList", false, req -> {
            int provId = req.num("ProvId", 0);
            JsonArray provinces = s.table("Provinces");
            if (provId == 0 && provinces.size() > 0) {
                provId = provinces.get(0).getAsJsonObject().get("Id").getAsInt();
            }
            JsonArray provList = new JsonArray();
            for (JsonElement e : provinces) {
                provList.add(pick(e.getAsJsonObject(), "Id", "Name"));
            }
            JsonArray cityList = new JsonArray();
            for (JsonObject c : s.rows("Cities", "ProvId", provId)) {
                cityList.add(pick(c, "Id", "Name", "ProvId"));
            }
            JsonObject out = new JsonObject();
            out.add("ProvList", provList);
            out.add("CityList", cityList);
            return out;
        });

        s.on("api/disease/GetForDiseaseClassList", false, req -> {
            int id = req.num("Id", 0);
            JsonObject out = new JsonObject();
            if (id == 0) {
                JsonArray one = new JsonArray();
                for (JsonObject c : s.rows("DiseaseClasses", "DissLevel", 1)) {
                    one.add(pick(c, "Id", "DissTypeName"));
                    if (id == 0) {
                        id = c.get("Id").getAsInt();
                    }
                }
                out.add("OneDiseaseClassList", one);
            }
            JsonArray two = new JsonArray();
            for (JsonElement e : s.table("DiseaseClasses")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("DissLevel").getAsInt() == 2 && c.get("ParentId").getAsInt() == id) {
                    JsonObject row = pick(c, "Id", "DissTypeName", "DissLevel", "ParentId", "PhotoPath");
                    row.addProperty("IsSelected", 0);
                    two.add(row);
                }
            }
            JsonArray diseases = new JsonArray();
            for (JsonObject d : s.rows("Diseases", "ClassId", id)) {
                JsonObject row = HomeApi.diseaseRow(d, "Id", id);
                row.addProperty("IsSelected", 0);
                diseases.add(row);
            }
            out.add("TwoDiseaseClassList", two);
            out.add("DiseaseList", diseases);
            return out;
        });

        s.on("api/disease/GetDiseaseInfoById", false, req -> {
            int id = req.num("Id", 0);
            JsonArray all = new JsonArray();
            for (JsonObject d : s.rows("Diseases", "ClassId", id)) {
                all.add(pick(d, "Id", "DissName"));
            }
            return StubServer.page(all, req.num("PageIndex", 1), DISEASE_PAGE_SIZE);
        });

        s.on("api/doctor/GetDoctorListByRecom", false, req -> {
            List<JsonObject> list = s.rows("Doctors", "Recommend", 1);
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(b.get("RecommendIndex").getAsDouble(), a.get("RecommendIndex").getAsDouble());
                }
            });
            return doctorRows(list, req.num("PageIndex", 1));
        });

        s.on("api/doctor/GetDoctorListByDissId", false, req -> {
            int dissId = req.num("Id", 0);
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : s.table("Doctors")) {
                JsonObject d = e.getAsJsonObject();
                for (JsonElement diss : d.getAsJsonArray("DissIds")) {
                    if (diss.getAsInt() == dissId) {
                        list.add(d);
                        break;
                    }
                }
            }
            return doctorRows(list, req.num("PageIndex", 1));
        });

        s.on("api/doctor/GetDoctorListByCityId", false, req -> {
            int cityId = req.num("Id", 0);
            return doctorRows(s.rows("Doctors", "CityId", cityId), req.num("PageIndex", 1));
        });

        s.on("api/doctor/GetDoctorHomePage", false, req -> {
            JsonObject doctor = doctor(s, req.num("Id", 0));
            JsonObject out = header(doctor);
            JsonArray services = new JsonArray();
            for (JsonObject sv : s.rows("DoctorServices", "DoctId", doctor.get("Id").getAsInt())) {
                JsonObject row = pick(sv, "Id", "ItemCd", "ServPrice");
                row.addProperty("BuyNum", sv.get("BuyNum").getAsInt() + paidOrders(s, sv));
                services.add(row);
            }
            out.add("ServiceList", services);
            return out;
        });

        s.on("api/doctor/GetDoctorDetail", false, req -> {
            JsonObject doctor = doctor(s, req.num("Id", 0));
            JsonObject out = header(doctor);
            out.add("Education", doctor.get("Education"));
            out.add("Achievement", doctor.get("Achievement"));
            return out;
        });

        s.on("api/doctor/GetDoctorCommentByPage", false, req -> {
            JsonObject doctor = doctor(s, req.num("Id", 0));
            int doctId = doctor.get("Id").getAsInt();
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject c : s.rows("DoctorComments", "DoctId", doctId)) {
                list.add(pick(c, "PhotoPath", "Name", "Sex", "Birthday", "CommContent", "CommTime"));
            }
            for (JsonElement e : s.table("OrderEvals")) {
                JsonObject ev = e.getAsJsonObject();
                if (ev.get("DoctId").getAsInt() == doctId) {
                    JsonObject user = s.find("Users", "Id", ev.get("UserId").getAsInt());
                    JsonObject row = new JsonObject();
                    row.addProperty("PhotoPath", user == null ? "" : user.get("PhotoPath").getAsString());
                    row.addProperty("Name", user == null ? "" : user.get("NickName").getAsString());
                    row.addProperty("Sex", user == null ? 0 : user.get("Sex").getAsInt());
                    row.addProperty("Birthday", user == null ? 0 : user.get("Birthday").getAsLong());
                    row.add("CommContent", ev.get("Content"));
                    row.add("CommTime", ev.get("EvalTime"));
                    list.add(row);
                }
            }
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(b.get("CommTime").getAsLong(), a.get("CommTime").getAsLong());
                }
            });
            JsonArray all = new JsonArray();
            for (JsonObject o : list) {
                all.add(o);
            }
            return StubServer.page(all, req.num("PageIndex", 1), req.num("PageSize", 10));
        });

        s.on("api/doctor/GetDoctorServiceDetail", false, req -> {
            JsonObject service = service(s, req.num("Id", 0));
            JsonObject doctor = doctor(s, service.get("DoctId").getAsInt());
            int item = service.get("ItemCd").getAsInt();
            JsonObject out = new JsonObject();
            out.add("DoctorPhotoPath", doctor.get("PhotoPath"));
            out.add("DoctorName", doctor.get("FullName"));
            out.add("ServPrice", service.get("ServPrice"));
            out.add("ItemCd", service.get("ItemCd"));
            out.addProperty("UserBoneNum", req.user == null ? 0 : req.user.get("BoneNum").getAsInt());
            JsonObject active = req.user == null ? null : activeOrder(s, req.user, service);
            JsonObject order = new JsonObject();
            if (active == null) {
                order.addProperty("OrderId", 0);
                order.addProperty("AppoDura", 0);
                order.addProperty("AppointTime", 0);
                order.add("OrderAmt", service.get("ServPrice"));
            } else {
                order.add("OrderId", active.get("OrderId"));
                order.add("OrderNo", active.get("OrderNo"));
                order.add("Status", active.get("Status"));
                order.add("OrderAmt", active.get("OrderAmt"));
                order.add("PayAmt", active.get("PayAmt"));
                order.addProperty("PayNum", intOf(active, "PayNum", 0));
                order.addProperty("AppoDura", intOf(active, "AppoDura", MIN_MINUTES));
                order.addProperty("AppointTime", longOf(active, "AppointTime", 0));
                order.addProperty("SignPhone", active.has("SignPhone") ? active.get("SignPhone").getAsString()
                        : req.user.get("Telephone").getAsString());
            }
            out.add("Order", order);
            if (item == ITEM_VIDEO) {
                out.add("DoctorTimes", doctorTimes(s, doctor));
            }
            return out;
        });

        s.on("api/order/CreateRegularOrder", true, req -> {
            JsonObject service = service(s, req.num("ServiceId", 0));
            JsonObject doctor = doctor(s, service.get("DoctId").getAsInt());
            int item = service.get("ItemCd").getAsInt();
            if (item == ITEM_VIP) {
                throw new StubServer.ApiError(1, "VIP服务请联系客服开通");
            }
            if (activeOrder(s, req.user, service) != null) {
                throw new StubServer.ApiError(103, "您有一个未完成的该项服务订单");
            }
            int minutes = req.num("ServiceMinute", 0);
            double amount = service.get("ServPrice").getAsDouble();
            long appointTime = 0;
            String phone = "";
            if (item == ITEM_PHONE || item == ITEM_VIDEO) {
                if (minutes < MIN_MINUTES || minutes > MAX_MINUTES) {
                    throw new StubServer.ApiError(1, "咨询时长为" + MIN_MINUTES + "到" + MAX_MINUTES + "分钟");
                }
                amount = amount * minutes;
            } else {
                minutes = 0;
            }
            if (item == ITEM_PHONE) {
                phone = req.str("Telephone");
                if (phone == null || !MOBILE.matcher(phone).matches()) {
                    throw new StubServer.ApiError(1, "请输入正确的电话号码");
                }
            }
            if (item == ITEM_VIDEO) {
                appointTime = (long) req.dbl("StartTime", 0);
                if (!isFreeSlot(s, doctor, appointTime)) {
                    throw new StubServer.ApiError(1, "该时间点不可预约");
                }
            }
            int bones = req.num("BoneNum", 0);
            checkBones(req.user, bones, amount);
            long now = System.currentTimeMillis();
            double payAmt = amount - bones;
            JsonObject order = new JsonObject();
            order.addProperty("OrderId", s.nextId("Orders", "OrderId"));
            order.add("UserId", req.user.get("Id"));
            order.addProperty("Status", payAmt <= 0 ? TO_SERVE : UNPAID);
            order.addProperty("ItemId", item);
            order.add("DoctId", doctor.get("Id"));
            order.add("DoctName", doctor.get("FullName"));
            order.add("PhotoPath", doctor.get("PhotoPath"));
            order.addProperty("OrderNo", orderNo(s, now));
            order.addProperty("OrderAmt", amount);
            order.addProperty("PayAmt", payAmt);
            order.addProperty("PayNum", bones);
            order.addProperty("PayTime", payAmt <= 0 ? now : 0);
            order.addProperty("OrderTime", now);
            order.addProperty("AppointTime", appointTime);
            order.addProperty("EvalFlag", 0);
            order.add("ServiceId", service.get("Id"));
            order.addProperty("AppoDura", minutes);
            order.addProperty("SignPhone", phone);
            s.table("Orders").add(order);
            req.user.addProperty("BoneNum", req.user.get("BoneNum").getAsInt() - bones);
            req.user.addProperty("OrderNum", intOf(req.user, "OrderNum", 0) + 1);
            JsonObject out = new JsonObject();
            out.add("OrderId", order.get("OrderId"));
            out.add("OrderNo", order.get("OrderNo"));
            out.add("PayAmt", order.get("PayAmt"));
            out.add("Status", order.get("Status"));
            return new StubServer.Said("下单成功", out);
        });

        s.on("api/order/OrderPayWithBone", true, req -> {
            JsonObject order = s.find("Orders", "OrderId", req.num("OrderId", 0));
            if (order == null || order.get("UserId").getAsInt() != req.user.get("Id").getAsInt()) {
                throw new StubServer.ApiError(1, "订单不存在");
            }
            if (order.get("Status").getAsInt() != UNPAID) {
                throw new StubServer.ApiError(104, "订单状态有误");
            }
            int bones = req.num("BoneNum", 0);
            int committed = intOf(order, "PayNum", 0);
            // Bones given to this order before go back to the user before the new amount is taken.
            req.user.addProperty("BoneNum", req.user.get("BoneNum").getAsInt() + committed);
            order.addProperty("PayNum", 0);
            checkBones(req.user, bones, order.get("OrderAmt").getAsDouble());
            double payAmt = order.get("OrderAmt").getAsDouble() - bones;
            req.user.addProperty("BoneNum", req.user.get("BoneNum").getAsInt() - bones);
            order.addProperty("PayNum", bones);
            order.addProperty("PayAmt", payAmt);
            if (payAmt <= 0) {
                order.addProperty("Status", TO_SERVE);
                order.addProperty("PayTime", System.currentTimeMillis());
            }
            JsonObject out = new JsonObject();
            out.add("OrderId", order.get("OrderId"));
            out.add("OrderNo", order.get("OrderNo"));
            out.add("PayAmt", order.get("PayAmt"));
            out.add("Status", order.get("Status"));
            return out;
        });
    }

    private static int intOf(JsonObject o, String key, int otherwise) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : otherwise;
    }

    private static long longOf(JsonObject o, String key, long otherwise) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : otherwise;
    }

    private static JsonObject doctor(StubServer s, int id) throws StubServer.ApiError {
        JsonObject doctor = s.find("Doctors", "Id", id);
        if (doctor == null) {
            throw new StubServer.ApiError(1, "医生不存在");
        }
        return doctor;
    }

    private static JsonObject service(StubServer s, int id) throws StubServer.ApiError {
        JsonObject service = s.find("DoctorServices", "Id", id);
        if (service == null) {
            throw new StubServer.ApiError(1, "该服务不存在");
        }
        return service;
    }

    /** The fields of a doctor's header, as the home page and the introduction read them. */
    private static JsonObject header(JsonObject doctor) {
        return pick(doctor, "Id", "PhotoPath", "FullName", "PostName", "HospName", "DeptName", "GoodNum",
                "ServiceNum", "SkillDesc");
    }

    /** One page of doctor list rows. */
    private static JsonArray doctorRows(List<JsonObject> doctors, int pageIndex) {
        JsonArray all = new JsonArray();
        for (JsonObject d : doctors) {
            all.add(pick(d, "Id", "PhotoPath", "FullName", "PostName", "HospName", "SkillDesc", "RecommendIndex"));
        }
        return StubServer.page(all, pageIndex, DOCTOR_PAGE_SIZE);
    }

    /** Whether an order is of this service (older orders carry only DoctId and ItemId). */
    private static boolean ofService(JsonObject order, JsonObject service) {
        if (order.has("ServiceId")) {
            return order.get("ServiceId").getAsInt() == service.get("Id").getAsInt();
        }
        return order.get("DoctId").getAsInt() == service.get("DoctId").getAsInt()
                && order.get("ItemId").getAsInt() == service.get("ItemCd").getAsInt();
    }

    private static boolean isActive(JsonObject order) {
        int status = order.get("Status").getAsInt();
        return status == UNPAID || status == TO_SERVE || status == SERVING;
    }

    /** The user's newest unpaid, paid or running order of the service, or null. */
    private static JsonObject activeOrder(StubServer s, JsonObject user, JsonObject service) {
        JsonObject found = null;
        for (JsonElement e : s.table("Orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("UserId").getAsInt() == user.get("Id").getAsInt() && ofService(o, service) && isActive(o)
                    && (found == null || o.get("OrderTime").getAsLong() > found.get("OrderTime").getAsLong())) {
                found = o;
            }
        }
        return found;
    }

    /** Orders of the service that were paid (to serve, running or done). */
    private static int paidOrders(StubServer s, JsonObject service) {
        int n = 0;
        for (JsonElement e : s.table("Orders")) {
            JsonObject o = e.getAsJsonObject();
            int status = o.get("Status").getAsInt();
            if (ofService(o, service) && status >= TO_SERVE && status <= 4) {
                n++;
            }
        }
        return n;
    }

    private static void checkBones(JsonObject user, int bones, double amount) throws StubServer.ApiError {
        if (bones < 0 || bones > user.get("BoneNum").getAsInt()) {
            throw new StubServer.ApiError(1, "使用的骨币不能超过您拥有的骨币");
        }
        if (bones > amount) {
            throw new StubServer.ApiError(1, "使用的骨币不能超过您需要支付的骨币");
        }
    }

    /** "GK" + the day + a 4-digit number of that day's orders. */
    private static String orderNo(StubServer s, long now) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date(now));
        int n = 0;
        for (JsonElement e : s.table("Orders")) {
            if (e.getAsJsonObject().get("OrderNo").getAsString().startsWith("GK" + day)) {
                n++;
            }
        }
        return String.format("GK%s%04d", day, n + 1);
    }

    /** Local midnight, in ms, of today plus the given days. */
    private static long midnight(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return c.getTimeInMillis();
    }

    /** The doctor's video slots of one day (local midnight ms), from its VideoHours "HH:mm". */
    private static List<Long> slots(JsonObject doctor, long dayStart) {
        List<Long> out = new ArrayList<Long>();
        if (!doctor.has("VideoHours")) {
            return out;
        }
        for (JsonElement h : doctor.getAsJsonArray("VideoHours")) {
            String[] hm = h.getAsString().split(":");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dayStart);
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            out.add(c.getTimeInMillis());
        }
        return out;
    }

    /** A slot is taken when it is past or an active video order of the doctor holds it. */
    private static boolean taken(StubServer s, JsonObject doctor, long slot) {
        if (slot <= System.currentTimeMillis()) {
            return true;
        }
        for (JsonElement e : s.table("Orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("DoctId").getAsInt() == doctor.get("Id").getAsInt() && o.get("ItemId").getAsInt() == ITEM_VIDEO
                    && isActive(o) && longOf(o, "AppointTime", 0) == slot) {
                return true;
            }
        }
        return false;
    }

    /** {"<local midnight ms>":[{"PointTimeStamp":ms,"Status":0 free|1 taken}]} for the bookable days. */
    private static JsonObject doctorTimes(StubServer s, JsonObject doctor) {
        JsonObject out = new JsonObject();
        for (int d = 0; d < DAYS_BOOKABLE; d++) {
            long day = midnight(d);
            JsonArray list = new JsonArray();
            for (long slot : slots(doctor, day)) {
                JsonObject row = new JsonObject();
                row.addProperty("PointTimeStamp", slot);
                row.addProperty("Status", taken(s, doctor, slot) ? 1 : 0);
                list.add(row);
            }
            out.add(String.valueOf(day), list);
        }
        return out;
    }

    private static boolean isFreeSlot(StubServer s, JsonObject doctor, long time) {
        for (int d = 0; d < DAYS_BOOKABLE; d++) {
            if (slots(doctor, midnight(d)).contains(time)) {
                return !taken(s, doctor, time);
            }
        }
        return false;
    }
}
