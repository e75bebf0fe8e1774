/*
 * Stand-in handlers of the app's back end for areas A8 (family doctor signing, doctor services) and
 * A10 (medicine and health services), on BackendServer and AppBackend's envelope.
 *
 * Kept data (server lists):
 *   "a8:member:<userId>"  the login user's family as the signing service knows them (seeded by tests)
 *   "a8:doctor"           doctors {doctorId, name, docType, introduce, phoneNo, avatarFileId, teams:[teamId..]}
 *   "a8:team"             teams {teamId, teamName, teamLeaderId, teamLeaderName, orgId, orgName, info}
 *   "a8:pack"             service packages {spPackId, spPackName, price, teamId}
 *   "a8:sign"             signings made through confirmSign (and their later states)
 *   "a8:cancel"           cancel requests (reason, signId)
 *   "a8:consult"          consultations started (pubTheme)
 *   "a10:using"           family medicines (saveFamilyMedication), "a10:remind" reminders (saveMedDrugRemind)
 *   "a10:recipe"          prescriptions {prescriptionId, yymc, jzks, ysxm, kfsj, mx:[..]} (seeded by tests)
 *   "a10:drug", "a10:disease", "a10:examine", "a10:inspection"  the encyclopedia (seeded by tests)
 *   "a10:tag:<type>"      news tags
 * Sign states as the app reads them: 11 签约中 (waiting for the doctor), 13 已签约, 31 解约申请中,
 * 33 已解约.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AppA810Backend {

    private AppA810Backend() {
    }

    public static void register(final BackendServer s) {
        registerA8(s);
        registerA10(s);
    }

    // ------------------------------------------------------------------ seeding (tests)

    /** A family member of the login user, as the signing service lists them. */
    public static JsonObject member(BackendServer s, String userId, String mpiId, String personName, String phoneNo) {
        JsonObject m = new JsonObject();
        m.addProperty("mpiId", mpiId);
        m.addProperty("personName", personName);
        m.addProperty("phoneNo", phoneNo);
        m.addProperty("idCard", "330102199001011234");
        m.addProperty("idCardType", "01");
        m.addProperty("sex", "1");
        m.addProperty("dob", "1990-01-01");
        s.save("a8:member:" + userId, m);
        s.save("a8:members", m);
        return m;
    }

    /** A team of an organisation, led by the doctor teamLeaderId. */
    public static JsonObject team(BackendServer s, String teamId, String teamName, String leaderId, String leaderName,
                                  String orgId, String orgName) {
        JsonObject t = new JsonObject();
        t.addProperty("teamId", teamId);
        t.addProperty("teamName", teamName);
        t.addProperty("teamLeaderId", leaderId);
        t.addProperty("teamLeaderName", leaderName);
        t.addProperty("leaderOrgId", orgId);
        t.addProperty("leaderOrgName", orgName);
        t.addProperty("orgId", orgId);
        t.addProperty("orgName", orgName);
        t.addProperty("info", teamName + "为辖区居民提供家庭医生签约服务");
        s.save("a8:team", t);
        return t;
    }

    /** A doctor, member of the given teams. */
    public static JsonObject doctor(BackendServer s, String doctorId, String name, String phoneNo, String... teamIds) {
        JsonObject d = new JsonObject();
        d.addProperty("doctorId", doctorId);
        d.addProperty("name", name);
        d.addProperty("docType", "1");
        d.addProperty("phoneNo", phoneNo);
        d.addProperty("introduce", name + "，全科医生");
        JsonArray teams = new JsonArray();
        for (String t : teamIds) teams.add(t);
        d.add("teams", teams);
        s.save("a8:doctor", d);
        return d;
    }

    /** A service package a team offers. */
    public static JsonObject pack(BackendServer s, int spPackId, String name, double price, String teamId) {
        JsonObject p = new JsonObject();
        p.addProperty("spPackId", spPackId);
        p.addProperty("spPackName", name);
        p.addProperty("price", price);
        p.addProperty("teamId", teamId);
        s.save("a8:pack", p);
        return p;
    }

    // ------------------------------------------------------------------ A8

    private static void registerA8(final BackendServer s) {
        // the login user's family with each member's newest sign state
        s.service("fds.residentSignService", "queryFamily", AppBackend.authed(s, (args, r) -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : members(s, str(args, 1))) {
                JsonObject vo = m.deepCopy();
                JsonObject sign = newestSign(s, str(m, "mpiId"));
                if (sign != null) {
                    vo.addProperty("status", str(sign, "status"));
                    vo.addProperty("applyId", sign.get("applyId").getAsInt());
                }
                out.add(vo);
            }
            return AppBackend.ok(out);
        }));
        // my doctor: each member with their signing and its doctor
        s.service("fds.renewSignService", "queryFamilyAndDocInfo", AppBackend.authed(s, (args, r) -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : members(s, str(args, 1))) {
                JsonObject vo = m.deepCopy();
                JsonObject sign = newestSign(s, str(m, "mpiId"));
                if (sign != null) {
                    vo.addProperty("status", str(sign, "status"));
                    vo.addProperty("signStatus", str(sign, "status"));
                    vo.addProperty("applyId", sign.get("applyId").getAsInt());
                    vo.addProperty("applyDt", str(sign, "applyDt"));
                    vo.addProperty("endDate", str(sign, "endDate"));
                    vo.addProperty("nowDate", now());
                    JsonObject doc = new JsonObject();
                    JsonObject d = find(s, "a8:doctor", "doctorId", str(sign, "doctorId"));
                    JsonObject t = find(s, "a8:team", "teamId", str(sign, "teamId"));
                    doc.addProperty("doctorId", str(sign, "doctorId"));
                    doc.addProperty("name", d == null ? "" : str(d, "name"));
                    doc.addProperty("docType", d == null ? "" : str(d, "docType"));
                    doc.addProperty("teamId", str(sign, "teamId"));
                    doc.addProperty("teamName", t == null ? "" : str(t, "teamName"));
                    doc.addProperty("orgId", str(sign, "orgId"));
                    doc.addProperty("orgName", t == null ? "" : str(t, "orgName"));
                    doc.addProperty("signId", sign.get("applyId").getAsInt());
                    doc.addProperty("mpiId", str(m, "mpiId"));
                    doc.addProperty("beginDate", str(sign, "applyDt"));
                    doc.addProperty("endDate", str(sign, "endDate"));
                    vo.add("docInfo", doc);
                }
                out.add(vo);
            }
            return AppBackend.ok(out);
        }));
        // the teams a scanned doctor belongs to
        s.service("pcn.teamService", "queryTeamsByDoctorId", AppBackend.authed(s, (args, r) -> {
            JsonObject d = find(s, "a8:doctor", "doctorId", str(args, 0));
            JsonArray teams = new JsonArray();
            if (d != null) {
                for (JsonElement id : d.getAsJsonArray("teams")) {
                    JsonObject t = find(s, "a8:team", "teamId", id.getAsString());
                    if (t != null) teams.add(withDocs(s, t));
                }
            }
            JsonObject vo = new JsonObject();
            vo.add("teams", teams);
            vo.addProperty("teamCounts", teams.size());
            return AppBackend.ok(vo);
        }));
        // teams found by a word in the team's, organisation's or a doctor's name
        s.service("pcn.teamService", "searchTeamDoctors", AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            String key = str(q, "keyword");
            List<JsonObject> found = new ArrayList<>();
            for (Object o : s.list("a8:team")) {
                JsonObject t = (JsonObject) o;
                boolean match = str(t, "teamName").contains(key) || str(t, "orgName").contains(key);
                for (JsonObject d : teamDoctors(s, str(t, "teamId"))) match |= str(d, "name").contains(key);
                if (match) found.add(withDocs(s, t));
            }
            int pageNo = q.has("pageNo") ? q.get("pageNo").getAsInt() : 1;
            int pageSize = q.has("pageSize") ? q.get("pageSize").getAsInt() : 10;
            return AppBackend.ok(page(found, pageNo, pageSize));
        }));
        // a doctor with the teams they are in (tenant, teamId, doctorId)
        BackendServer.ServiceHandler doctorDetail = AppBackend.authed(s, (args, r) -> {
            JsonObject d = find(s, "a8:doctor", "doctorId", str(args, 2));
            if (d == null) return AppBackend.fail(404, "没有该医生");
            JsonObject vo = new JsonObject();
            JsonObject info = d.deepCopy();
            info.remove("teams");
            vo.add("docInfo", info);
            JsonArray teams = new JsonArray();
            int docs = 0;
            for (JsonElement id : d.getAsJsonArray("teams")) {
                JsonObject t = find(s, "a8:team", "teamId", id.getAsString());
                if (t != null) {
                    teams.add(t.deepCopy());
                    docs = Math.max(docs, teamDoctors(s, id.getAsString()).size());
                }
            }
            vo.add("teamInfo", teams);
            vo.addProperty("docNum", docs);
            vo.addProperty("teamLeaderId", teams.size() > 0 ? str(teams.get(0).getAsJsonObject(), "teamLeaderId") : "");
            int signs = 0;
            for (Object o : s.list("a8:sign")) if (str((JsonObject) o, "doctorId").equals(str(d, "doctorId"))) signs++;
            vo.addProperty("signNum", signs);
            return AppBackend.ok(vo);
        });
        s.service("fds.residentSignService", "getDoctorDetail", doctorDetail);
        s.service("fds.residentSignService", "getScanCodeDoctorDetail", doctorDetail);
        // the doctors of the team(s) of a doctor
        s.service("fds.residentSignService", "querySignDoctor", AppBackend.authed(s, (args, r) -> {
            JsonArray out = new JsonArray();
            String key = str(args, args.size() - 1);
            JsonObject d = find(s, "a8:doctor", "doctorId", key);
            List<String> teamIds = new ArrayList<>();
            if (d != null) for (JsonElement id : d.getAsJsonArray("teams")) teamIds.add(id.getAsString());
            else teamIds.add(key);
            List<String> seen = new ArrayList<>();
            for (String t : teamIds) {
                for (JsonObject m : teamDoctors(s, t)) {
                    if (seen.contains(str(m, "doctorId"))) continue;
                    seen.add(str(m, "doctorId"));
                    JsonObject vo = m.deepCopy();
                    vo.remove("teams");
                    out.add(vo);
                }
            }
            return AppBackend.ok(out);
        }));
        // packages of a team: spPackList({teamId | spId ...})
        s.service("pcn.pcnSpPackService", "spPackList", AppBackend.authed(s, (args, r) -> {
            String teamId = "";
            if (args.size() > 0 && args.get(0).isJsonObject()) {
                JsonObject q = args.get(0).getAsJsonObject();
                teamId = q.has("teamId") ? str(q, "teamId") : q.has("spId") ? str(q, "spId") : "";
            } else if (args.size() > 0) {
                teamId = str(args, args.size() - 1);
            }
            JsonArray out = new JsonArray();
            for (Object o : s.list("a8:pack")) {
                JsonObject p = (JsonObject) o;
                if (teamId.isEmpty() || teamId.equals(str(p, "teamId"))) out.add(p.deepCopy());
            }
            return AppBackend.ok(out);
        }));
        // signing: keeps the request, answers the sign with its fee; unpaid until the doctor confirms
        s.service("fds.residentSignService", "confirmSign", AppBackend.authed(s, (args, r) -> {
            JsonObject req = args.get(0).getAsJsonObject();
            JsonObject apply = req.getAsJsonObject("signApply");
            String mpiId = str(apply, "mpiId");
            JsonObject open = newestSign(s, mpiId);
            if (open != null && !"33".equals(str(open, "status")) && !"12".equals(str(open, "status"))) {
                return AppBackend.fail(500, "该居民已有签约");
            }
            JsonObject sign = new JsonObject();
            int applyId = s.list("a8:sign").size() + 1;
            sign.addProperty("applyId", applyId);
            sign.addProperty("mpiId", mpiId);
            sign.addProperty("applyUser", str(apply, "applyUser"));
            sign.addProperty("doctorId", str(apply, "doctorId"));
            sign.addProperty("orgId", str(apply, "orgId"));
            sign.addProperty("teamId", str(apply, "teamId"));
            sign.addProperty("tel", str(apply, "tel"));
            sign.addProperty("signCycle", str(apply, "signCycle"));
            sign.addProperty("payType", apply.has("payType") ? str(apply, "payType") : "1");
            sign.addProperty("applyDt", str(apply, "applyDt").isEmpty() ? now() : str(apply, "applyDt"));
            sign.addProperty("endDate", "");
            sign.addProperty("status", "11");
            double fee = 0;
            JsonArray packs = req.has("pcnApplyPack") ? req.getAsJsonArray("pcnApplyPack") : new JsonArray();
            for (JsonElement p : packs) {
                JsonObject po = p.getAsJsonObject();
                if (po.has("price") && !po.get("price").isJsonNull()) fee += po.get("price").getAsDouble();
            }
            sign.addProperty("totalFee", fee);
            sign.add("packs", packs.deepCopy());
            sign.addProperty("paid", false);
            s.save("a8:sign", sign);
            JsonObject vo = new JsonObject();
            JsonObject sa = sign.deepCopy();
            sa.remove("packs");
            vo.add("signApply", sa);
            vo.addProperty("totalFee", fee);
            vo.addProperty("doctorId", str(sign, "doctorId"));
            return AppBackend.ok(vo);
        }));
        // the signings the user applied for (argument: the user's mpiId)
        s.service("fds.residentSignService", "querySignRecord", AppBackend.authed(s, (args, r) -> {
            String applyUser = str(args, 0);
            JsonArray out = new JsonArray();
            for (Object o : s.list("a8:sign")) {
                JsonObject sign = (JsonObject) o;
                if (!applyUser.equals(str(sign, "applyUser")) && !applyUser.equals(str(sign, "mpiId"))) continue;
                JsonObject vo = new JsonObject();
                vo.addProperty("applyId", sign.get("applyId").getAsInt());
                vo.addProperty("mpiId", str(sign, "mpiId"));
                JsonObject m = memberByMpi(s, str(sign, "mpiId"));
                vo.addProperty("personName", m == null ? "" : str(m, "personName"));
                JsonObject d = find(s, "a8:doctor", "doctorId", str(sign, "doctorId"));
                JsonObject t = find(s, "a8:team", "teamId", str(sign, "teamId"));
                vo.addProperty("doctorId", str(sign, "doctorId"));
                vo.addProperty("doctorName", d == null ? "" : str(d, "name"));
                vo.addProperty("doc_type", d == null ? "" : str(d, "docType"));
                vo.addProperty("teamId", str(sign, "teamId"));
                vo.addProperty("teamName", t == null ? "" : str(t, "teamName"));
                vo.addProperty("orgId", str(sign, "orgId"));
                vo.addProperty("orgName", t == null ? "" : str(t, "orgName"));
                vo.addProperty("signCycle", str(sign, "signCycle"));
                vo.addProperty("applyDt", str(sign, "applyDt"));
                vo.addProperty("status", str(sign, "status"));
                out.add(vo);
            }
            return AppBackend.ok(out);
        }));
        // ending a signing with a reason: the request waits for the doctor (status 31)
        s.service("fds.pcnSignCancelService", "pcnSignCancel", AppBackend.authed(s, (args, r) -> {
            JsonObject req = args.get(0).getAsJsonObject();
            int signId = req.get("signId").getAsInt();
            JsonObject sign = null;
            for (Object o : s.list("a8:sign")) {
                if (((JsonObject) o).get("applyId").getAsInt() == signId) sign = (JsonObject) o;
            }
            if (sign == null) return AppBackend.fail(500, "签约不存在");
            if (!"13".equals(str(sign, "status")) && !"16".equals(str(sign, "status"))) {
                return AppBackend.fail(500, "当前签约状态不能解约");
            }
            sign.addProperty("status", "31");
            JsonObject cancel = new JsonObject();
            cancel.addProperty("signId", signId);
            cancel.addProperty("reason", str(req, "reason"));
            s.save("a8:cancel", cancel);
            JsonObject vo = new JsonObject();
            vo.addProperty("status", 0);
            vo.addProperty("msg", "解约申请已提交，请等待医生审核");
            return AppBackend.ok(vo);
        }));
        // whether signing is paid online (KTZF "1") and within what time (ZFSJXZ): a test may keep
        // another setting under "a8:param:QYZF"
        s.service("pcn.pcnBaseParamService", "queryPayByParamType", AppBackend.authed(s, (args, r) -> {
            List<Object> set = s.list("a8:param:" + str(args, 0));
            if (!set.isEmpty()) return AppBackend.ok(set.get(set.size() - 1));
            JsonObject vo = new JsonObject();
            vo.addProperty("KTZF", "0");
            vo.addProperty("ZFFS", "");
            vo.addProperty("ZFSJXZ", "");
            return AppBackend.ok(vo);
        }));
        // booking one of the signed package's services for a day
        s.service("pcn.pcnApptFamilyDoctorService", "save", AppBackend.authed(s, (args, r) -> {
            JsonObject appt = args.get(0).getAsJsonObject().deepCopy();
            if (str(appt, "apptExeDate").isEmpty()) return AppBackend.fail(500, "请选择服务时间");
            appt.addProperty("apptId", s.list("a8:appt").size() + 1);
            appt.addProperty("status", "1");
            s.save("a8:appt", appt);
            return AppBackend.ok(new JsonArray());
        }));
        // consultations with the signed doctor
        s.service("pcn.imChatService", "getServiceCountInfo", AppBackend.authed(s, (args, r) -> {
            String mpiId = args.size() > 0 && args.get(0).isJsonObject() ? str(args.get(0).getAsJsonObject(), "mpiId") : "";
            int used = 0;
            for (Object o : s.list("a8:consult")) if (mpiId.equals(str((JsonObject) o, "memberId"))) used++;
            JsonObject vo = new JsonObject();
            vo.addProperty("used", used);
            vo.addProperty("limit", 5);
            vo.addProperty("left", 5 - used);
            vo.addProperty("countLimit", 1);
            return AppBackend.ok(vo);
        }));
        s.service("pcn.imChatService", "pubTheme", AppBackend.authed(s, (args, r) -> {
            JsonObject req = args.get(0).getAsJsonObject().deepCopy();
            long id = s.list("a8:consult").size() + 1;
            req.addProperty("eId", id);
            req.addProperty("createDt", now());
            s.save("a8:consult", req);
            JsonObject vo = new JsonObject();
            vo.addProperty("eId", id);
            vo.addProperty("rtnCode", 200);
            vo.addProperty("serviceRecordId", id);
            return AppBackend.ok(vo);
        }));
    }

    /** The doctor's side confirms a signing: it becomes 已签约 (13), for a year from today. */
    public static void confirmByDoctor(BackendServer s, int applyId) {
        for (Object o : s.list("a8:sign")) {
            JsonObject sign = (JsonObject) o;
            if (sign.get("applyId").getAsInt() == applyId) {
                sign.addProperty("status", "13");
                sign.addProperty("endDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        .format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)));
            }
        }
    }

    private static List<JsonObject> members(BackendServer s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : s.list("a8:member:" + userId)) out.add((JsonObject) o);
        return out;
    }

    private static JsonObject memberByMpi(BackendServer s, String mpiId) {
        return find(s, "a8:members", "mpiId", mpiId);
    }

    private static JsonObject newestSign(BackendServer s, String mpiId) {
        JsonObject newest = null;
        for (Object o : s.list("a8:sign")) {
            if (mpiId.equals(str((JsonObject) o, "mpiId"))) newest = (JsonObject) o;
        }
        return newest;
    }

    private static List<JsonObject> teamDoctors(BackendServer s, String teamId) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : s.list("a8:doctor")) {
            JsonObject d = (JsonObject) o;
            for (JsonElement t : d.getAsJsonArray("teams")) if (t.getAsString().equals(teamId)) out.add(d);
        }
        return out;
    }

    private static JsonObject withDocs(BackendServer s, JsonObject team) {
        JsonObject t = team.deepCopy();
        JsonArray docs = new JsonArray();
        for (JsonObject d : teamDoctors(s, str(team, "teamId"))) {
            JsonObject doc = new JsonObject();
            doc.addProperty("docId", str(d, "doctorId"));
            doc.addProperty("docName", str(d, "name"));
            doc.addProperty("docRole", str(d, "docType"));
            docs.add(doc);
        }
        t.add("teamDocs", docs);
        return t;
    }

    // ------------------------------------------------------------------ A10

    private static void registerA10(final BackendServer s) {
        s.service("pcn.medDrugAppService", "getNowTime", AppBackend.authed(s, (args, r) -> AppBackend.ok(now())));
        // a family medicine for a member
        s.service("pcn.medDrugAppService", "saveFamilyMedication", AppBackend.authed(s, (args, r) -> {
            JsonObject m = args.get(0).getAsJsonObject().deepCopy();
            m.addProperty("useId", s.list("a10:using").size() + 1);
            if (!m.has("createTime")) m.addProperty("createTime", now());
            s.save("a10:using", m);
            return AppBackend.ok(m);
        }));
        s.service("pcn.medDrugAppService", "deleteFamilyMedication", AppBackend.authed(s, (args, r) -> {
            int useId = args.get(0).getAsInt();
            s.list("a10:using").removeIf(o -> ((JsonObject) o).get("useId").getAsInt() == useId);
            return AppBackend.ok("1");
        }));
        s.service("pcn.medDrugAppService", "queryAllMedDrugUsing", AppBackend.authed(s, (args, r) ->
                AppBackend.ok(page(usingOf(s, str(args, 0)), args.get(1).getAsInt(), args.get(2).getAsInt()))));
        s.service("pcn.medDrugAppService", "queryMedDrugUsingTime", AppBackend.authed(s, (args, r) -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : usingOf(s, str(args, 0))) {
                JsonObject d = new JsonObject();
                d.addProperty("createTime", str(m, "createTime"));
                out.add(d);
            }
            return AppBackend.ok(out);
        }));
        s.service("pcn.medDrugAppService", "queryMedDrugUsing", AppBackend.authed(s, (args, r) -> {
            String day = str(args, 1);
            JsonArray out = new JsonArray();
            for (JsonObject m : usingOf(s, str(args, 0))) if (str(m, "createTime").startsWith(day)) out.add(m.deepCopy());
            return AppBackend.ok(out);
        }));
        // the service's home: running reminders and each member's medicines
        s.service("pcn.medDrugAppService", "queryFamilyMedicationInfo", AppBackend.authed(s, (args, r) -> {
            String userId = str(args, 0);
            JsonObject vo = new JsonObject();
            JsonArray reminds = new JsonArray();
            for (JsonObject m : remindsOf(s, userId)) if ("1".equals(str(m, "remind"))) reminds.add(m.deepCopy());
            vo.add("medDrugRemindList", reminds);
            Map<String, JsonObject> byPerson = new LinkedHashMap<>();
            for (JsonObject m : usingOf(s, userId)) {
                JsonObject p = byPerson.computeIfAbsent(str(m, "mpiId"), k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("mpiId", k);
                    n.addProperty("personName", str(m, "personName"));
                    n.add("medDrugUsingList", new JsonArray());
                    return n;
                });
                JsonObject u = m.deepCopy();
                JsonObject rem = remindOfUse(s, m.get("useId").getAsInt());
                u.addProperty("remind", rem == null ? "0" : str(rem, "remind"));
                p.getAsJsonArray("medDrugUsingList").add(u);
            }
            JsonArray list = new JsonArray();
            for (JsonObject p : byPerson.values()) list.add(p);
            vo.add("medicationList", list);
            return AppBackend.ok(vo);
        }));
        // reminders: a new one (remindId 0) gets ids; an edit replaces the kept one
        s.service("pcn.medDrugAppService", "saveMedDrugRemind", AppBackend.authed(s, (args, r) -> {
            JsonObject m = args.get(0).getAsJsonObject().deepCopy();
            int remindId = m.has("remindId") ? m.get("remindId").getAsInt() : 0;
            if (remindId == 0) {
                remindId = 1;
                for (Object o : s.list("a10:remind")) remindId = Math.max(remindId, ((JsonObject) o).get("remindId").getAsInt() + 1);
                m.addProperty("remindId", remindId);
            } else {
                final int id = remindId;
                s.list("a10:remind").removeIf(o -> ((JsonObject) o).get("remindId").getAsInt() == id);
            }
            if (!m.has("useId") || m.get("useId").getAsInt() == 0) {
                JsonObject use = new JsonObject();
                use.addProperty("useId", s.list("a10:using").size() + 1);
                for (String k : new String[]{"userId", "mpiId", "personName", "drugCode", "drugName", "createTime"}) {
                    if (m.has(k)) use.add(k, m.get(k));
                }
                s.save("a10:using", use);
                m.addProperty("useId", use.get("useId").getAsInt());
            }
            s.save("a10:remind", m);
            return AppBackend.ok(null);
        }));
        s.service("pcn.medDrugAppService", "queryAllFamilyDrugRemind", AppBackend.authed(s, (args, r) ->
                AppBackend.ok(page(remindsOf(s, str(args, 0)), args.get(1).getAsInt(), args.get(2).getAsInt()))));
        s.service("pcn.medDrugAppService", "queryMedDrugRemind", AppBackend.authed(s, (args, r) -> {
            JsonObject rem = remindOfUse(s, args.get(0).getAsInt());
            return AppBackend.ok(rem == null ? null : rem.deepCopy());
        }));
        s.service("pcn.medDrugAppService", "deleteMedDrugRemind", AppBackend.authed(s, (args, r) -> {
            int remindId = args.get(0).getAsInt();
            boolean removed = s.list("a10:remind").removeIf(o -> ((JsonObject) o).get("remindId").getAsInt() == remindId);
            return removed ? AppBackend.ok("1") : AppBackend.fail(500, "提醒不存在");
        }));
        s.service("pcn.medDrugAppService", "searchFamilyMedicationInfo", AppBackend.authed(s, (args, r) -> {
            String userId = str(args, 0);
            String key = str(args, 1);
            JsonObject vo = new JsonObject();
            JsonArray using = new JsonArray();
            for (JsonObject m : usingOf(s, userId)) if (str(m, "drugName").contains(key)) using.add(m.deepCopy());
            JsonArray reminds = new JsonArray();
            for (JsonObject m : remindsOf(s, userId)) if (str(m, "drugName").contains(key)) reminds.add(m.deepCopy());
            vo.add("medDrugUsingList", using);
            vo.add("medDrugRemindList", reminds);
            JsonArray drugs = matching(s, "a10:drug", "medicationName", key);
            if (drugs.size() > 0) vo.add("drugList", drugs);
            return AppBackend.ok(vo);
        }));
        s.service("pcn.medDrugAppService", "getPrescriptionDetail", AppBackend.authed(s, (args, r) -> {
            JsonObject recipe = find(s, "a10:recipe", "prescriptionId", str(args, 1));
            return recipe == null ? AppBackend.fail(404, "处方不存在") : AppBackend.ok(recipe.deepCopy());
        }));

        // the encyclopedia
        s.service("ckb.medicalRpcServer", "queryByKey", (args, r) -> {
            String key = str(args, 0);
            JsonObject vo = new JsonObject();
            vo.add("medications", matching(s, "a10:drug", "medicationName", key));
            vo.add("diseaseEntitys", matching(s, "a10:disease", "diseaseEntityName", key));
            vo.add("examines", matching(s, "a10:examine", "examineName", key));
            vo.add("inspections", matching(s, "a10:inspection", "inspectionName", key));
            return AppBackend.ok(vo);
        });
        s.service("ckb.medicationRpcServer", "queryMedicationsByKey", (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.add("medications", page(matching(s, "a10:drug", "medicationName", str(args, 0)), intArg(args, 1, 1), intArg(args, 2, 10)));
            return AppBackend.ok(vo);
        });
        s.service("ckb.diseaseRpcServer", "queryDiseaseEntitiesByKey", (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.add("diseaseEntitys", page(matching(s, "a10:disease", "diseaseEntityName", str(args, 0)), intArg(args, 1, 1), intArg(args, 2, 10)));
            return AppBackend.ok(vo);
        });
        s.service("ckb.medicationRpcServer", "queryMedicationInstruction", (args, r) -> {
            JsonObject d = find(s, "a10:drug", "medicationId", str(args, args.size() - 1));
            if (d == null) return AppBackend.fail(404, "没有该药品");
            JsonObject detail = d.has("detail") ? d.getAsJsonObject("detail").deepCopy() : new JsonObject();
            detail.addProperty("medicationId", str(d, "medicationId"));
            detail.addProperty("medicationName", str(d, "medicationName"));
            return AppBackend.ok(detail);
        });
        // collected drugs, per person: "mpiId/medicationId"
        s.service("hcn.drugLibrary", "queryCollectStatus", AppBackend.authed(s, (args, r) ->
                AppBackend.ok(s.list("a10:collect").contains(str(args, 0) + "/" + str(args, 1)))));
        s.service("hcn.drugLibrary", "saveCollect", AppBackend.authed(s, (args, r) -> {
            JsonObject drug = args.get(0).getAsJsonObject();
            String key = str(drug, "userId") + "/" + str(drug, "medicationId");
            if (!s.list("a10:collect").contains(key)) s.save("a10:collect", key);
            return AppBackend.ok(null);
        }));
        s.service("hcn.drugLibrary", "cancelCollect", AppBackend.authed(s, (args, r) -> {
            s.list("a10:collect").remove(str(args, 0) + "/" + str(args, 1));
            return AppBackend.ok(null);
        }));
        // news of a tag ("0": all), newest first: the kept "healthNews" items (also the service tab's)
        s.service("pcn.pcnHealthNewsService", "getPcnHealthNewsListForApp", (args, r) -> {
            JsonObject q = args.size() > 0 && args.get(0).isJsonObject() ? args.get(0).getAsJsonObject() : new JsonObject();
            String category = str(q, "category");
            List<JsonObject> news = new ArrayList<>();
            for (Object o : s.list("healthNews")) {
                JsonObject n = (JsonObject) o;
                if (category.isEmpty() || "0".equals(category) || category.equals(str(n, "category"))) news.add(0, n);
            }
            int pageNo = q.has("pageNo") ? q.get("pageNo").getAsInt() : 1;
            int pageSize = q.has("pageSize") ? q.get("pageSize").getAsInt() : 10;
            return AppBackend.ok(page(news, pageNo, pageSize));
        });
        // liking / collecting a news item (a second time takes it back: remark "1"), per signed-in token
        s.service("pcn.pcnHealthNewsService", "updateNewsAction", AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            String key = r.header("X-Access-Token") + "/" + str(q, "action") + "/news/" + str(q, "id");
            JsonObject vo = new JsonObject();
            if (s.list("a10:action").contains(key)) {
                s.list("a10:action").remove(key);
                vo.addProperty("remark", "1");
            } else {
                s.save("a10:action", key);
                vo.addProperty("remark", "0");
            }
            return AppBackend.ok(vo);
        }));
        s.service("pcn.pcnCmsActionService", "detail", AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            String base = r.header("X-Access-Token") + "/%s/" + str(q, "businessType") + "/" + str(q, "businessObjId");
            JsonObject vo = new JsonObject();
            vo.addProperty("likes", s.list("a10:action").contains(String.format(base, "likes")));
            vo.addProperty("mark", s.list("a10:action").contains(String.format(base, "mark")));
            return AppBackend.ok(vo);
        }));
        // news tags by type
        s.service("pcn.pcnTagsService", "findList", (args, r) -> {
            String type = "";
            for (JsonElement e : args) if (e.isJsonPrimitive()) type = e.getAsString();
            JsonArray out = new JsonArray();
            for (Object o : s.list("a10:tag:" + type)) out.add(((JsonObject) o).deepCopy());
            return AppBackend.ok(out);
        });
    }

    private static List<JsonObject> usingOf(BackendServer s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : s.list("a10:using")) if (userId.equals(str((JsonObject) o, "userId"))) out.add((JsonObject) o);
        return out;
    }

    private static List<JsonObject> remindsOf(BackendServer s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : s.list("a10:remind")) if (userId.equals(str((JsonObject) o, "userId"))) out.add((JsonObject) o);
        return out;
    }

    private static JsonObject remindOfUse(BackendServer s, int useId) {
        for (Object o : s.list("a10:remind")) {
            JsonObject m = (JsonObject) o;
            if (m.has("useId") && m.get("useId").getAsInt() == useId) return m;
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonArray page(List<JsonObject> all, int pageNo, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) out.add(all.get(i).deepCopy());
        return out;
    }

    private static JsonArray page(JsonArray all, int pageNo, int pageSize) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : all) l.add(e.getAsJsonObject());
        return page(l, pageNo, pageSize);
    }

    private static JsonArray matching(BackendServer s, String kind, String field, String key) {
        JsonArray out = new JsonArray();
        for (Object o : s.list(kind)) {
            JsonObject m = (JsonObject) o;
            if (key == null || key.isEmpty() || str(m, field).contains(key)) {
                JsonObject c = m.deepCopy();
                c.remove("detail");
                out.add(c);
            }
        }
        return out;
    }

    private static JsonObject find(BackendServer s, String kind, String field, String value) {
        for (Object o : s.list(kind)) {
            JsonObject m = (JsonObject) o;
            if (value != null && value.equals(str(m, field))) return m;
        }
        return null;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonArray a, int i) {
        if (i < 0 || i >= a.size() || a.get(i).isJsonNull()) return "";
        return a.get(i).isJsonPrimitive() ? a.get(i).getAsString() : a.get(i).toString();
    }

    private static int intArg(JsonArray a, int i, int dflt) {
        try {
            return i < a.size() ? a.get(i).getAsInt() : dflt;
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
