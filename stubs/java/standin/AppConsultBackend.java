/*
 * Stand-in handlers (the app's online consultation, its chat and video) on the app's
 * back-end stand-in (AppBackend's *.jsonRequest envelope).
 *
 * Kept state (BackendServer.save/list), all JsonObjects:
 *  "consultDoctor"   the doctors open for consultation, the return visit and the cloud clinic (ConsultHotDoctorVo/ConsultDocDetailVo fields:
 *                    doctorId, orgId, orgName, deptId, deptName, standardDeptId, orgDoctorId, doctorName,
 *                    level, imageConsultFlag, phoneConsultFlag, videoConsultFlag, prices ...)
 *  "consultSchedule" the doctors' schedules {schedulingId, orgDoctorId, schedulingType, schedulingDate,
 *                    startTime, endTime}
 *  "consult"         the consultations posted by saveConsult (status 10 = awaiting payment; the stand-in
 *                    never pays: markPaid is a test's own call), changed by orderModify; a cloud clinic
 *                    one ("cloudClinic") gets its waiting-room number and the schedule's day and times where the app posts none.
 *                    The return visits (AppClinicBackend) are kept there too
 * The user's favourite doctors (hcn.easyDoctor *PatientCollect*) are AppHospitalBackend's.
 *  "disease"         the hospital's diagnoses {diseasesId, diseasesName} a patient names as past ones (saveConsult
 *                    keeps the chosen ones' names as historyDiagnosis)
 *  "evaluation"      the evaluations posted by saveEvaluation
 *  "imUser", "imGroup" the chat accounts and consultation groups handed out
 *  "chatMessage"     chat history records in the chat server's export format (MessageVo)
 *  "meeting"         video meetings {meetingId, businessId, connectStatus}; "meetingStatus" what the app posts
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class AppConsultBackend {
    private static final AtomicInteger IDS = new AtomicInteger(1000);
    /** Milliseconds a consultation waits for payment, a doctor has to accept a paid one, and one lasts. */
    static final long PAY_MS = 15 * 60 * 1000L;
    static final long ACCEPT_MS = 24 * 3600 * 1000L;
    static final long CONSULT_MS = 48 * 3600 * 1000L;
    static final String[] CONSULT_TYPES = {"imageAble", "telephone", "video"};

    private AppConsultBackend() {
    }

    public static void register(final BackendServer server) {
        // ---- doctors ----
        // [{orgId, standardDeptId, consultType, doctorLevel, orderByClause, schedulingDate, pageNo, pageSize}]
        server.service("pcn.consult", "queryDeptAndDoctor", (args, r) -> {
            JsonObject q = obj(args, 0);
            List<JsonObject> doctors = new ArrayList<>();
            Map<String, JsonObject> depts = new LinkedHashMap<>();
            for (Object o : server.list("consultDoctor")) {
                JsonObject d = (JsonObject) o;
                if (!matches(q, "orgId", d, "orgId")) continue;
                String deptKey = s(d, "standardDeptId");
                if (!deptKey.isEmpty() && !depts.containsKey(deptKey)) {
                    JsonObject dept = new JsonObject();
                    dept.addProperty("standardDeptId", deptKey);
                    dept.addProperty("consultDeptName", s(d, "deptName"));
                    depts.put(deptKey, dept);
                }
                if (!matches(q, "standardDeptId", d, "standardDeptId")) continue;
                if (!matches(q, "doctorLevel", d, "level")) continue;
                String type = s(q, "consultType");
                if (!type.isEmpty() && !offers(d, type)) continue;
                String date = s(q, "schedulingDate");
                if (!date.isEmpty() && !hasSchedule(server, s(d, "orgDoctorId"), date)) continue;
                doctors.add(withScheduleFlags(server, d));
            }
            JsonObject body = new JsonObject();
            body.add("deptList", array(new ArrayList<>(depts.values())));
            body.add("doctorConfigExts", array(page(doctors, q)));
            return AppBackend.ok(body);
        });
        // [""] -> the hospitals that have consulting doctors
        server.service("pcn.consult", "queryConsultOrg", (args, r) -> {
            Map<String, JsonObject> orgs = new LinkedHashMap<>();
            for (Object o : server.list("consultDoctor")) {
                JsonObject d = (JsonObject) o;
                if (orgs.containsKey(s(d, "orgId"))) continue;
                JsonObject org = new JsonObject();
                org.addProperty("orgId", s(d, "orgId"));
                org.addProperty("orgName", s(d, "orgName"));
                orgs.put(s(d, "orgId"), org);
            }
            return AppBackend.ok(array(new ArrayList<>(orgs.values())));
        });
        // [{doctorId, orgId, deptId, schedulingDate}]
        server.service("pcn.consult", "getConsultDoctorDetail", (args, r) -> {
            JsonObject q = obj(args, 0);
            JsonObject d = doctor(server, s(q, "doctorId"), s(q, "orgId"));
            if (d == null) return AppBackend.fail(404, "医生不存在");
            JsonObject body = withScheduleFlags(server, d);
            body.addProperty("consultQuantity", consultsOf(server, s(d, "doctorId")));
            body.addProperty("averageScore", averageScore(server, s(d, "doctorId")));
            return AppBackend.ok(body);
        });
        // a hospital's doctor as a page links it: [orgId, departmentId, the hospital's doctor id (orgDoctorId)]
        // -> the consulting doctor's ids {organizationId, departmentId, doctorId}
        server.service("hcn.orgDoctorsService", "transformDoctor", (args, r) -> {
            for (Object o : server.list("consultDoctor")) {
                JsonObject d = (JsonObject) o;
                if (!s(d, "orgId").equals(str(args, 0)) || !s(d, "orgDoctorId").equals(str(args, 2))) continue;
                JsonObject body = new JsonObject();
                body.addProperty("organizationId", s(d, "orgId"));
                body.addProperty("departmentId", s(d, "deptId"));
                body.addProperty("doctorId", s(d, "doctorId"));
                return AppBackend.ok(body);
            }
            return AppBackend.fail(404, "该医生未开通在线咨询");
        });

        // ---- ratings ----
        // [doctorId] -> each label chosen for the doctor and how often
        server.service("pcn.doctorEvaluateService", "queryDoctorEvaluateLabelList", (args, r) -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject e : evaluationsOf(server, str(args, 0))) {
                if (!e.has("labelList")) continue;
                for (JsonElement l : e.getAsJsonArray("labelList")) {
                    String c = s(l.getAsJsonObject(), "content");
                    counts.put(c, counts.getOrDefault(c, 0) + 1);
                }
            }
            JsonArray out = new JsonArray();
            counts.forEach((c, n) -> {
                JsonObject o = new JsonObject();
                o.addProperty("content", c);
                o.addProperty("count", n);
                out.add(o);
            });
            return AppBackend.ok(out);
        });
        // [{doctorId, pageNo, pageSize}] -> newest first
        server.service("pcn.doctorEvaluateService", "queryPatientEvaluateList", (args, r) -> {
            JsonObject q = obj(args, 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : evaluationsOf(server, s(q, "doctorId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("patientName", s(e, "personName"));
                o.addProperty("score", score(e));
                o.addProperty("evaluateTime", s(e, "evaluationTime"));
                o.addProperty("content", s(e, "content"));
                o.addProperty("avatar", "");
                o.add("labelList", e.has("labelList") ? e.get("labelList") : new JsonArray());
                list.add(0, o);
            }
            return AppBackend.ok(array(page(list, q)));
        });
        // [{businessType, businessId}] -> the evaluation form (items and labels) of a consultation
        server.service("pcn.baseEvaluationDefineService", "queryEvaluationDefineAndItemsByBussinessType", (args, r) -> {
            JsonObject def = new JsonObject();
            def.addProperty("id", 1);
            def.addProperty("businessType", s(obj(args, 0), "businessType"));
            def.addProperty("businessName", "在线咨询评价");
            def.addProperty("contentFlag", "0");
            def.addProperty("addEvaluationFlag", "0");
            JsonArray items = new JsonArray();
            String[] names = {"服务态度", "专业水平", "回复速度"};
            for (int i = 0; i < names.length; i++) {
                JsonObject it = new JsonObject();
                it.addProperty("itemId", i + 1);
                it.addProperty("itemName", names[i]);
                items.add(it);
            }
            def.add("itemList", items);
            JsonArray labels = new JsonArray();
            String[] texts = {"耐心细致", "解答专业", "回复及时", "态度和蔼"};
            for (int i = 0; i < texts.length; i++) {
                JsonObject l = new JsonObject();
                l.addProperty("id", i + 1);
                l.addProperty("content", texts[i]);
                labels.add(l);
            }
            def.add("labelList", labels);
            return AppBackend.ok(def);
        });
        // [{accasion, evaluationRecord: {defineId, orgId, businessType, businessId, objectType, objectId,
        //   objectName, content}, itemList: [{itemId, level}], labelList: [{id, content}]}]
        server.service("pcn.baseEvaluationRecordService", "saveEvaluation", (args, r) -> {
            JsonObject q = obj(args, 0);
            JsonObject rec = q.has("evaluationRecord") ? q.getAsJsonObject("evaluationRecord") : new JsonObject();
            if (s(rec, "businessId").isEmpty()) return AppBackend.fail(601, "评价的业务不存在");
            for (Object o : server.list("evaluation")) {
                if (s((JsonObject) o, "businessId").equals(s(rec, "businessId"))) return AppBackend.fail(602, "已评价");
            }
            JsonObject e = rec.deepCopy();
            int id = IDS.incrementAndGet();
            e.addProperty("id", id);
            e.addProperty("evaluationTime", now());
            JsonObject consult = consult(server, s(rec, "businessId"));
            e.addProperty("personName", consult == null ? "" : s(consult, "personName"));
            JsonArray items = new JsonArray();
            JsonArray form = q.has("itemList") ? q.getAsJsonArray("itemList") : new JsonArray();
            String[] names = {"服务态度", "专业水平", "回复速度"};
            for (JsonElement it : form) {
                JsonObject io = it.getAsJsonObject();
                JsonObject item = new JsonObject();
                int itemId = io.get("itemId").getAsInt();
                item.addProperty("content", itemId >= 1 && itemId <= names.length ? names[itemId - 1] : "评分");
                item.addProperty("level", io.get("level").getAsFloat());
                items.add(item);
            }
            e.add("itemList", items);
            e.add("labelList", q.has("labelList") ? q.get("labelList") : new JsonArray());
            server.save("evaluation", e);
            if (consult != null) {
                consult.addProperty("evaluationId", id);
                consult.addProperty("evaluateFlag", 1);
            }
            return AppBackend.ok(new JsonObject());
        });
        // [evaluationId]
        server.service("pcn.baseEvaluationRecordService", "getEvaluationRecord", (args, r) -> {
            String id = str(args, 0);
            for (Object o : server.list("evaluation")) {
                JsonObject e = (JsonObject) o;
                if (s(e, "id").equals(id)) {
                    JsonObject body = new JsonObject();
                    body.addProperty("id", e.get("id").getAsInt());
                    body.addProperty("content", s(e, "content"));
                    body.addProperty("evaluationTime", s(e, "evaluationTime"));
                    body.addProperty("objectName", s(e, "objectName"));
                    body.add("itemList", e.get("itemList"));
                    body.add("labelList", e.get("labelList"));
                    return AppBackend.ok(body);
                }
            }
            return AppBackend.fail(404, "评价不存在");
        });
        // [consultId] -> {evaluationId} (0 when not rated yet)
        server.service("pcn.consult", "queryConsultAskEvaluationId", (args, r) -> {
            JsonObject c = consult(server, str(args, 0));
            JsonObject body = new JsonObject();
            body.addProperty("evaluationId", c == null || !c.has("evaluationId") ? 0 : c.get("evaluationId").getAsInt());
            return AppBackend.ok(body);
        });

        // ---- schedules: [{orgDoctorId, schedulingType}] (the consultations', and 5 the cloud clinic's) -> the free
        // slots; with a schedulingDate (yyyy-MM-dd) that day's free slots by part of day {timeFlag 1/2/3, consultVoList}
        server.service("pcn.schedulingService", "queryDoctorSchedulingList", (args, r) -> {
            JsonObject q = obj(args, 0);
            List<JsonObject> out = freeSlots(server, s(q, "orgDoctorId"), q.has("schedulingType") ? s(q, "schedulingType") : null);
            String date = s(q, "schedulingDate");
            if (date.isEmpty()) return AppBackend.ok(array(out));
            Map<Integer, JsonObject> parts = new java.util.TreeMap<>();
            for (JsonObject sc : out) {
                if (!s(sc, "schedulingDate").startsWith(date)) continue;
                int hour = Integer.parseInt(s(sc, "startTime").substring(11, 13));
                int flag = hour < 12 ? 1 : hour < 18 ? 2 : 3;
                parts.computeIfAbsent(flag, f -> {
                    JsonObject part = new JsonObject();
                    part.addProperty("timeFlag", f);
                    part.add("consultVoList", new JsonArray());
                    return part;
                }).getAsJsonArray("consultVoList").add(sc);
            }
            return AppBackend.ok(array(new ArrayList<>(parts.values())));
        });
        // [orgId, deptId, schedulingType, doctorId] -> the doctor's schedule days of that type, oldest first;
        // scheduleStatus "1" while a slot of the day is free
        server.service("pcn.schedulingService", "queryScheduleDateList", (args, r) -> {
            JsonObject d = doctor(server, str(args, 3), str(args, 0));
            if (d == null) return AppBackend.fail(404, "医生不存在");
            List<JsonObject> free = freeSlots(server, s(d, "orgDoctorId"), str(args, 2));
            Map<String, JsonObject> days = new java.util.TreeMap<>();
            String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            for (Object o : server.list("consultSchedule")) {
                JsonObject sc = (JsonObject) o;
                if (!s(sc, "orgDoctorId").equals(s(d, "orgDoctorId")) || !s(sc, "schedulingType").equals(str(args, 2))) continue;
                String day = s(sc, "schedulingDate").substring(0, 10);
                JsonObject row = days.computeIfAbsent(day, k -> new JsonObject());
                row.addProperty("scheduleDate", day + " 00:00:00");
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.setTime(java.sql.Date.valueOf(day));
                row.addProperty("weekText", weeks[c.get(java.util.Calendar.DAY_OF_WEEK) - 1]);
                if (!"1".equals(s(row, "scheduleStatus"))) row.addProperty("scheduleStatus", free.contains(sc) ? "1" : "0");
            }
            return AppBackend.ok(array(new ArrayList<>(days.values())));
        });

        // ---- consultations ----
        // [{orgDoctorId, consultType, consultMpiId, personName, doctorName, price, question, photoIds,
        //   scheduleId, consultAskPhoneNo, age, level ...}]
        server.service("pcn.consult", "saveConsult", AppBackend.authed(server, (args, r) -> {
            JsonObject q = obj(args, 0);
            if (s(q, "consultMpiId").isEmpty()) return AppBackend.fail(601, "请先选择就诊人");
            if (s(q, "question").isEmpty()) return AppBackend.fail(602, "请先描述病情");
            JsonObject d = null;
            for (Object o : server.list("consultDoctor")) {
                if (s((JsonObject) o, "orgDoctorId").equals(s(q, "orgDoctorId"))) d = (JsonObject) o;
            }
            if (d == null) return AppBackend.fail(603, "医生不存在");
            if (!offers(d, s(q, "consultType"))) return AppBackend.fail(604, "医生未开通该咨询服务");
            String scheduleId = s(q, "scheduleId");
            if (!"imageAble".equals(s(q, "consultType"))) {
                if (scheduleId.isEmpty()) return AppBackend.fail(605, "请选择咨询时间");
                if (booked(server, scheduleId)) return AppBackend.fail(606, "该时间段已被预约");
            }
            JsonObject c = q.deepCopy();
            String consultId = "C" + IDS.incrementAndGet();
            c.addProperty("consultId", consultId);
            c.addProperty("consultStatus", 10);
            c.addProperty("createTime", now());
            c.addProperty("createUserId", userId(server, r));
            c.addProperty("schedulingId", scheduleId);
            for (String k : new String[]{"doctorId", "orgId", "orgName", "deptId", "deptName", "avatarFileId"}) {
                c.addProperty(k, s(d, k));
            }
            c.addProperty("doctorTitle", s(d, "levelText"));
            // the patient's sex and phone come from the patient's record (a family member or the user)
            JsonObject person = person(server, s(q, "consultMpiId"), r);
            if (person != null) {
                c.addProperty("gender", s(person, "sex"));
                if (s(c, "phoneNo").isEmpty()) c.addProperty("phoneNo", s(person, "phoneNo"));
            }
            c.addProperty("evaluationId", 0);
            c.addProperty("prescriptionStatus", "0");               // no prescription yet (AppClinicBackend.prescribe)
            // the past diagnoses the patient chose (diseaseList ids) by the hospital's names
            if (s(c, "historyDiagnosis").isEmpty() && q.has("diseaseList") && q.get("diseaseList").isJsonArray()) {
                List<String> names = new ArrayList<>();
                for (JsonElement e : q.getAsJsonArray("diseaseList")) {
                    for (Object o : server.list("disease")) {
                        if (s((JsonObject) o, "diseasesId").equals(s(e.getAsJsonObject(), "diseasesId"))) names.add(s((JsonObject) o, "diseasesName"));
                    }
                }
                c.addProperty("historyDiagnosis", String.join("、", names));
            }
            if ("cloudClinic".equals(s(q, "consultType"))) {
                // the cloud clinic's waiting-room number: the next one of the doctor's cloud clinic;
                // the day and times, where the app posts none, are the schedule's
                int number = 1;
                for (Object o : server.list("consult")) {
                    JsonObject other = (JsonObject) o;
                    if ("cloudClinic".equals(s(other, "consultType")) && s(q, "orgDoctorId").equals(s(other, "orgDoctorId"))) number++;
                }
                c.addProperty("appointmentNumber", number);
                for (Object o : server.list("consultSchedule")) {
                    JsonObject sc = (JsonObject) o;
                    if (!s(sc, "schedulingId").equals(scheduleId)) continue;
                    if (s(q, "appointmentDate").isEmpty()) c.addProperty("appointmentDate", s(sc, "schedulingDate").substring(0, 10));
                    if (s(q, "appointmentTimes").isEmpty()) {
                        c.addProperty("appointmentTimes", s(sc, "startTime").substring(11, 16) + "-" + s(sc, "endTime").substring(11, 16));
                    }
                }
            }
            server.save("consult", c);
            JsonObject body = new JsonObject();
            body.addProperty("consultStatus", "10");
            body.addProperty("consultId", consultId);
            body.addProperty("remainingTime", PAY_MS);
            return AppBackend.ok(body);
        }));
        // [{userId, consultStatus (0 all), pageNo, pageSize}] -> newest first
        server.service("pcn.consult", "queryConsultRecordList", AppBackend.authed(server, (args, r) -> {
            JsonObject q = obj(args, 0);
            String status = s(q, "consultStatus");
            List<JsonObject> out = new ArrayList<>();
            for (Object o : server.list("consult")) {
                JsonObject c = (JsonObject) o;
                if (!s(c, "createUserId").equals(userId(server, r))) continue;
                if (!status.isEmpty() && !"0".equals(status) && !s(c, "consultStatus").equals(status)) continue;
                out.add(0, c);
            }
            return AppBackend.ok(array(page(out, q)));
        }));
        // [{orgId, deptId, doctorId, mpiId, scheduleDate}]: a patient with an open consultation of the doctor (on that
        // day) may not apply again; answers the doctor's returnVisitControlFlag ("1": the patient names a past diagnosis)
        server.service("pcn.consult", "checkHistoryRecord", (args, r) -> {
            JsonObject q = obj(args, 0);
            JsonObject d = doctor(server, s(q, "doctorId"), s(q, "orgId"));
            if (d == null) return AppBackend.fail(404, "医生不存在");
            for (Object o : server.list("consult")) {
                JsonObject c = (JsonObject) o;
                if (s(q, "mpiId").isEmpty() || !s(c, "consultMpiId").equals(s(q, "mpiId")) || !s(c, "doctorId").equals(s(d, "doctorId"))) continue;
                if (!s(q, "scheduleDate").isEmpty() && !s(c, "appointmentDate").startsWith(s(q, "scheduleDate").substring(0, 10))) continue;
                int status = c.get("consultStatus").getAsInt();
                if (status == 10 || status == 21 || status == 22) return AppBackend.fail(608, "该就诊人已有该医生未完成的问诊");
            }
            JsonObject body = new JsonObject();
            body.addProperty("returnVisitControlFlag", s(d, "returnVisitControlFlag").isEmpty() ? "0" : s(d, "returnVisitControlFlag"));
            return AppBackend.ok(body);
        });
        // [{keyword, pageNo, pageSize}] -> the hospital's diagnoses ("disease" {diseasesId, diseasesName}) whose name holds keyword
        server.service("pcn.consult", "queryDiseasesList", (args, r) -> {
            JsonObject q = obj(args, 0);
            List<JsonObject> found = new ArrayList<>();
            for (Object o : server.list("disease")) {
                if (s((JsonObject) o, "diseasesName").contains(s(q, "keyword"))) found.add((JsonObject) o);
            }
            JsonObject body = new JsonObject();
            body.addProperty("total", found.size());
            body.add("data", array(page(found, q)));
            return AppBackend.ok(body);
        });
        // [true, orgId?, serviceCode?, code] -> the user and the family members (PatientVo) to consult for
        server.service("hcn.person", "findFamilyMemberList", AppBackend.authed(server, (args, r) -> {
            List<JsonObject> people = new ArrayList<>();
            List<Object> self = server.list("self:" + userId(server, r));
            if (!self.isEmpty()) people.add((JsonObject) self.get(self.size() - 1));
            for (Object o : server.list("family")) {
                if (people.isEmpty() || !s((JsonObject) o, "mpiId").equals(s(people.get(0), "mpiId"))) people.add((JsonObject) o);
            }
            return AppBackend.ok(array(people));
        }));
        // [{consultId}] -> {consultDetail, acceptRemainingSeconds, endRemainingSeconds, ...} (milliseconds)
        server.service("pcn.consult", "consultDetail", (args, r) -> {
            JsonObject c = consult(server, s(obj(args, 0), "consultId"));
            return c == null ? AppBackend.fail(404, "咨询单不存在") : AppBackend.ok(detail(c));
        });
        // [{consultId, cancelReason, status}]: the patient may cancel before the doctor starts
        server.service("pcn.consult", "orderModify", AppBackend.authed(server, (args, r) -> {
            JsonObject q = obj(args, 0);
            JsonObject c = consult(server, s(q, "consultId"));
            if (c == null) return AppBackend.fail(404, "咨询单不存在");
            int status = c.get("consultStatus").getAsInt();
            if (status != 10 && status != 21) return AppBackend.fail(607, "当前状态不能取消");
            c.addProperty("consultStatus", q.has("status") ? q.get("status").getAsInt() : 12);
            c.addProperty("cancelReason", s(q, "cancelReason"));
            c.addProperty("cancelTime", now());
            return AppBackend.ok("");
        }));
        String[] reasons = {"不想咨询了", "信息填写错误", "等待时间太长", "其他原因"};
        for (int i = 0; i < reasons.length; i++) {
            AppBackend.dictionary(server, "pcn.consultation.dictionary.consultCancelReason", String.valueOf(i + 1), reasons[i], null);
        }

        // ---- chat (the server's account and history side; messages themselves go through the chat stand-in) ----
        // [userId] -> the user's chat account, made on first use
        server.service("pcn.consultImEasemobService", "getIMUserInfo", (args, r) -> {
            String userId = str(args, 0);
            for (Object o : server.list("imUser")) {
                if (s((JsonObject) o, "userId").equals(userId)) return AppBackend.ok(o);
            }
            JsonObject u = new JsonObject();
            u.addProperty("id", IDS.incrementAndGet());
            u.addProperty("userId", userId);
            u.addProperty("userName", "patient_" + userId);
            u.addProperty("password", Integer.toHexString(userId.hashCode()) + "pw");
            u.addProperty("nickName", "");
            u.addProperty("type", "patient");
            u.addProperty("activated", true);
            server.save("imUser", u);
            return AppBackend.ok(u);
        });
        // [consultId] -> the consultation's chat group (patient and doctor accounts)
        server.service("pcn.consultImEasemobService", "getIMChatGroupId", (args, r) -> {
            String consultId = str(args, 0);
            JsonObject c = consult(server, consultId);
            if (c == null) return AppBackend.fail(404, "咨询单不存在");
            for (Object o : server.list("imGroup")) {
                if (s((JsonObject) o, "consultId").equals(consultId)) return AppBackend.ok(o);
            }
            JsonObject g = new JsonObject();
            g.addProperty("id", IDS.incrementAndGet());
            g.addProperty("consultId", consultId);
            g.addProperty("groupId", "G" + consultId);
            g.addProperty("groupName", s(c, "doctorName") + "-" + s(c, "personName"));
            g.addProperty("doctorImUserName", "doctor_" + s(c, "doctorId"));
            g.addProperty("doctorName", s(c, "doctorName"));
            g.addProperty("doctorAvatar", "");
            String patient = "";
            for (Object o : server.list("imUser")) {
                if (s((JsonObject) o, "userId").equals(s(c, "createUserId"))) patient = s((JsonObject) o, "userName");
            }
            g.addProperty("patientImUserName", patient);
            g.addProperty("patientName", s(c, "personName"));
            g.addProperty("patientAvatar", "");
            server.save("imGroup", g);
            return AppBackend.ok(g);
        });
        // [{groupId, msgId ("" = newest), total}] -> up to total messages older than msgId, oldest first
        server.service("pcn.consultImEasemobService", "queryEasemobChatMessages", (args, r) -> {
            JsonObject q = obj(args, 0);
            List<JsonObject> all = new ArrayList<>();
            for (Object o : server.list("chatMessage")) {
                JsonObject m = (JsonObject) o;
                if (s(m, "groupId").equals(s(q, "groupId"))) all.add(m);
            }
            all.sort((a, b) -> Long.compare(a.get("timestamp").getAsLong(), b.get("timestamp").getAsLong()));
            int end = all.size();
            String msgId = s(q, "msgId");
            if (!msgId.isEmpty()) {
                for (int i = 0; i < all.size(); i++) {
                    if (s(all.get(i), "msg_id").equals(msgId)) end = i;
                }
            }
            int total = q.has("total") ? q.get("total").getAsInt() : 20;
            return AppBackend.ok(array(all.subList(Math.max(0, end - total), end)));
        });
        // [{toUserId, beginTimestamp, timestamp}] -> the user's messages in that window
        server.service("pcn.consultImEasemobService", "queryHistoryEasemobChatMessages", (args, r) -> {
            JsonObject q = obj(args, 0);
            long from = Long.parseLong(s(q, "beginTimestamp").isEmpty() ? "0" : s(q, "beginTimestamp"));
            long to = Long.parseLong(s(q, "timestamp").isEmpty() ? String.valueOf(Long.MAX_VALUE) : s(q, "timestamp"));
            List<JsonObject> out = new ArrayList<>();
            for (Object o : server.list("chatMessage")) {
                JsonObject m = (JsonObject) o;
                long t = m.get("timestamp").getAsLong();
                String user = s(q, "toUserId");
                if (t >= from && t <= to && (s(m, "from").equals(user) || s(m, "to").equals(user))) out.add(m);
            }
            return AppBackend.ok(array(out));
        });

        // ---- video meetings ----
        server.service("pcn.videoMeetingService", "getInitSDKInfo", (args, r) -> {
            JsonObject body = new JsonObject();
            body.addProperty("appKey", "1400000001");
            body.addProperty("appSecret", "standin");
            body.addProperty("domain", "");
            return AppBackend.ok(body);
        });
        // [{userId, businessId, meetingId, businessType}] -> {connectStatus} (5 = the doctor is calling)
        server.service("pcn.videoMeetingService", "queryInformation", (args, r) -> {
            JsonObject q = obj(args, 0);
            JsonObject m = meeting(server, s(q, "meetingId"));
            if (m == null) return AppBackend.fail(404, "会议不存在");
            JsonObject body = new JsonObject();
            body.addProperty("meetingId", s(m, "meetingId"));
            body.addProperty("businessId", s(m, "businessId"));
            body.addProperty("connectStatus", m.get("connectStatus").getAsInt());
            return AppBackend.ok(body);
        });
        // [{meetingId, connectStatus, ...}]: the patient accepted or refused
        server.service("pcn.videoMeetingService", "updateConnectStatus", (args, r) -> {
            JsonObject q = obj(args, 0);
            server.save("meetingStatus", q);
            JsonObject m = meeting(server, s(q, "meetingId"));
            if (m != null && q.has("connectStatus")) m.add("connectStatus", q.get("connectStatus"));
            return AppBackend.ok(new JsonObject());
        });
    }

    /** A test's own call standing for the payment that the stand-in never makes: the doctor may now accept. */
    public static void markPaid(BackendServer server, String consultId) {
        JsonObject c = consult(server, consultId);
        if (c != null && c.get("consultStatus").getAsInt() == 10) c.addProperty("consultStatus", 21);
    }

    /** The doctor's side: accepts (22) or ends (11) a consultation. */
    public static void setStatus(BackendServer server, String consultId, int status) {
        JsonObject c = consult(server, consultId);
        if (c != null) c.addProperty("consultStatus", status);
    }

    // ---- helpers ----
    /** A consultation as its detail answers it (ConsultDetail): the consultation and its times left, in milliseconds. */
    static JsonObject detail(JsonObject c) {
        JsonObject body = new JsonObject();
        body.add("consultDetail", c);
        int status = c.get("consultStatus").getAsInt();
        body.addProperty("acceptRemainingSeconds", status == 21 ? ACCEPT_MS : 0);
        body.addProperty("endRemainingSeconds", status == 22 ? CONSULT_MS : 0);
        body.addProperty("payRemainingSeconds", status == 10 ? PAY_MS : 0);
        body.addProperty("createTime", s(c, "createTime"));
        body.addProperty("avatarFileId", s(c, "avatarFileId"));
        return body;
    }

    static JsonObject consult(BackendServer server, String consultId) {
        for (Object o : server.list("consult")) {
            if (s((JsonObject) o, "consultId").equals(consultId)) return (JsonObject) o;
        }
        return null;
    }

    /** The patient's record: a family member or the user's own. */
    static JsonObject person(BackendServer server, String mpiId, BackendServer.Request r) {
        for (Object o : server.list("family")) {
            if (o instanceof JsonObject && s((JsonObject) o, "mpiId").equals(mpiId)) return (JsonObject) o;
        }
        List<Object> self = server.list("self:" + userId(server, r));
        JsonObject me = self.isEmpty() ? null : (JsonObject) self.get(self.size() - 1);
        return me != null && s(me, "mpiId").equals(mpiId) ? me : null;
    }

    private static JsonObject meeting(BackendServer server, String meetingId) {
        for (Object o : server.list("meeting")) {
            if (s((JsonObject) o, "meetingId").equals(meetingId)) return (JsonObject) o;
        }
        return null;
    }

    private static JsonObject doctor(BackendServer server, String doctorId, String orgId) {
        for (Object o : server.list("consultDoctor")) {
            JsonObject d = (JsonObject) o;
            if (s(d, "doctorId").equals(doctorId) && (orgId == null || orgId.isEmpty() || s(d, "orgId").equals(orgId))) return d;
        }
        return null;
    }

    private static List<JsonObject> evaluationsOf(BackendServer server, String doctorId) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : server.list("evaluation")) {
            if (s((JsonObject) o, "objectId").equals(doctorId)) out.add((JsonObject) o);
        }
        return out;
    }

    private static float score(JsonObject e) {
        JsonArray items = e.has("itemList") ? e.getAsJsonArray("itemList") : new JsonArray();
        if (items.size() == 0) return 0;
        float sum = 0;
        for (JsonElement it : items) sum += it.getAsJsonObject().get("level").getAsFloat();
        return sum / items.size();
    }

    private static double averageScore(BackendServer server, String doctorId) {
        List<JsonObject> list = evaluationsOf(server, doctorId);
        if (list.isEmpty()) return 0;
        double sum = 0;
        for (JsonObject e : list) sum += score(e);
        return Math.round(sum / list.size() * 10) / 10.0;
    }

    private static int consultsOf(BackendServer server, String doctorId) {
        int n = 0;
        for (Object o : server.list("consult")) {
            if (s((JsonObject) o, "doctorId").equals(doctorId)) n++;
        }
        return n;
    }

    private static boolean offers(JsonObject d, String consultType) {
        switch (consultType) {
            case "imageAble":
            case "1":
                return d.has("imageConsultFlag") && d.get("imageConsultFlag").getAsInt() == 1;
            case "telephone":
            case "2":
                return d.has("phoneConsultFlag") && d.get("phoneConsultFlag").getAsInt() == 1;
            case "video":
            case "3":
                return d.has("videoConsultFlag") && d.get("videoConsultFlag").getAsInt() == 1;
            default:
                return true;
        }
    }

    /** The doctor's slots (of a schedulingType, null for all) that no consultation has taken. */
    private static List<JsonObject> freeSlots(BackendServer server, String orgDoctorId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : server.list("consultSchedule")) {
            JsonObject sc = (JsonObject) o;
            if (!s(sc, "orgDoctorId").equals(orgDoctorId)) continue;
            if (type != null && !s(sc, "schedulingType").equals(type)) continue;
            if (booked(server, s(sc, "schedulingId"))) continue;
            out.add(sc);
        }
        return out;
    }

    /** The doctor with its image/phone/video schedule flags: 3 while a slot of the kind is free, else 0 (暂无排班). */
    private static JsonObject withScheduleFlags(BackendServer server, JsonObject d) {
        JsonObject out = d.deepCopy();
        String[] flags = {"imageScheduleFlag", "phoneScheduleFlag", "videoScheduleFlag"};
        for (int i = 0; i < flags.length; i++) {
            out.addProperty(flags[i], freeSlots(server, s(d, "orgDoctorId"), String.valueOf(i + 1)).isEmpty() ? 0 : 3);
        }
        return out;
    }

    private static boolean hasSchedule(BackendServer server, String orgDoctorId, String date) {
        for (Object o : server.list("consultSchedule")) {
            JsonObject sc = (JsonObject) o;
            if (s(sc, "orgDoctorId").equals(orgDoctorId) && s(sc, "schedulingDate").startsWith(date)) return true;
        }
        return false;
    }

    /** A schedule slot is taken by a consultation that is not cancelled. */
    private static boolean booked(BackendServer server, String scheduleId) {
        if (scheduleId == null || scheduleId.isEmpty()) return false;
        Set<Integer> cancelled = new LinkedHashSet<>(java.util.Arrays.asList(12, 13, 14, 16));
        for (Object o : server.list("consult")) {
            JsonObject c = (JsonObject) o;
            if (scheduleId.equals(s(c, "schedulingId")) && !cancelled.contains(c.get("consultStatus").getAsInt())) return true;
        }
        return false;
    }

    static String userId(BackendServer server, BackendServer.Request r) {
        List<Object> s = server.list("session:" + r.header("X-Access-Token"));
        if (s.isEmpty()) return "";
        Object a = s.get(s.size() - 1);
        return a instanceof Map ? String.valueOf(((Map<?, ?>) a).get("userId")) : "";
    }

    private static <T> List<T> page(List<T> list, JsonObject q) {
        int pageNo = q.has("pageNo") ? Integer.parseInt(s(q, "pageNo")) : 1;
        int pageSize = q.has("pageSize") ? Integer.parseInt(s(q, "pageSize")) : list.size();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        if (from >= list.size()) return new ArrayList<>();
        return list.subList(from, Math.min(list.size(), from + pageSize));
    }

    private static boolean matches(JsonObject q, String qk, JsonObject d, String dk) {
        String v = s(q, qk);
        return v.isEmpty() || v.equals(s(d, dk));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static JsonObject obj(JsonArray args, int i) {
        return args.size() > i && args.get(i).isJsonObject() ? args.get(i).getAsJsonObject() : new JsonObject();
    }

    static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull()
                ? (o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString()) : "";
    }

    private static String str(JsonArray args, int i) {
        return args.size() > i && !args.get(i).isJsonNull() && args.get(i).isJsonPrimitive() ? args.get(i).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
