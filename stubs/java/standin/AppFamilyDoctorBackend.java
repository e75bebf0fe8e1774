/*
 * Stand-in handlers of the app's back end for family doctor signing and doctor services, and for
 * medicine and health services, on BackendServer and AppBackend's envelope.
 *
 * Kept data (server lists):
 *   the people: the user's own record and the family kept through 我的家庭 (see members)
 *   "familyDoctor:doctor"       doctors {doctorId, name, docType, introduce, phoneNo, avatarFileId, teams:[teamId..]}
 *   "familyDoctor:team"         teams {teamId, teamName, teamLeaderId, teamLeaderName, orgId, orgName, info}
 *   "familyDoctor:pack"         service packages {spPackId, spPackName, price, teamId}
 *   "familyDoctor:sign"         signings made through confirmSign (and their later states)
 *   "familyDoctor:cancel"       cancel requests (reason, signId)
 *   "familyDoctor:nextOrg"      1+1+1: the district (areaLevel 2) and city (3) hospitals a community centre's signings go on to
 *                               {communityOrgId, orgId, fullName, areaLevel, level, address}
 *   "familyDoctor:consult"      consultations started (pubTheme), their chat and profile (qryServiceRecordProfile)
 *   "familyDoctor:exec"         services the doctor's side did under a signing {exeId, signServiceId, ..} (seeded by tests);
 *                               the ratings of them are saveEvaluation's "evaluation" (AppConsultBackend), listed per user
 *   "healthService:using"       family medicines (saveFamilyMedication), "healthService:remind" reminders (saveMedDrugRemind)
 *   "healthService:recipe"      prescriptions {prescriptionId, yymc, jzks, ysxm, kfsj, mx:[..]} (seeded by tests)
 *   "healthService:drug", "healthService:disease", "healthService:examine", "healthService:inspection"  the encyclopedia (seeded by tests)
 *   "healthService:tag:<type>"  news tags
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

public final class AppFamilyDoctorBackend {

    private AppFamilyDoctorBackend() {
    }

    public static void register(final BackendServer s) {
        registerSigning(s);
        registerTeams(s);
        registerSignRecords(s);
        registerHealthServices(s);
        registerEncyclopedia(s);
        registerHealthCard(s);
    }

    // ------------------------------------------------------------------ seeding (tests)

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
        s.save("familyDoctor:team", t);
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
        s.save("familyDoctor:doctor", d);
        return d;
    }

    /** A service package a team offers. */
    public static JsonObject pack(BackendServer s, int spPackId, String name, double price, String teamId) {
        JsonObject p = new JsonObject();
        p.addProperty("spPackId", spPackId);
        p.addProperty("spPackName", name);
        p.addProperty("price", price);
        p.addProperty("teamId", teamId);
        s.save("familyDoctor:pack", p);
        return p;
    }

    /** An organisation (community health centre) serving an area (a district or street code). */
    public static JsonObject org(BackendServer s, String orgId, String orgName, String areaId) {
        JsonObject o = new JsonObject();
        o.addProperty("orgId", orgId);
        o.addProperty("orgName", orgName);
        o.addProperty("areaId", areaId);
        s.save("familyDoctor:org", o);
        return o;
    }

    /** 1+1+1: a district (areaLevel "2") or city ("3") hospital that signings of the community centre communityOrgId go on to. */
    public static JsonObject nextStepOrg(BackendServer s, String communityOrgId, String orgId, String fullName, String areaLevel,
                                         String level, String address) {
        JsonObject o = new JsonObject();
        o.addProperty("communityOrgId", communityOrgId);
        o.addProperty("orgId", orgId);
        o.addProperty("fullName", fullName);
        o.addProperty("areaLevel", areaLevel);
        o.addProperty("level", level);
        o.addProperty("address", address);
        s.save("familyDoctor:nextOrg", o);
        return o;
    }

    /** A service of a package, done a number of times in a signing year. */
    public static JsonObject service(BackendServer s, long spServiceId, long spPackId, String serviceName, int times) {
        JsonObject v = new JsonObject();
        v.addProperty("spServiceId", spServiceId);
        v.addProperty("serviceId", spServiceId);
        v.addProperty("spPackId", spPackId);
        v.addProperty("serviceName", serviceName);
        v.addProperty("serviceDesc", serviceName + "，每年" + times + "次");
        v.addProperty("times", times);
        s.save("familyDoctor:service", v);
        return v;
    }

    // ------------------------------------------------------------------ family doctor

    private static void registerSigning(final BackendServer s) {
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
                vo.addProperty("nowDate", now());
                out.add(vo);
            }
            return AppBackend.ok(out);
        }));
        // my doctor: each member with their signing (an application withdrawn, 12, or a signing ended, 33, is none) and its doctor
        s.service("fds.renewSignService", "queryFamilyAndDocInfo", AppBackend.authed(s, (args, r) -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : members(s, str(args, 1))) {
                JsonObject vo = m.deepCopy();
                JsonObject sign = newestSign(s, str(m, "mpiId"));
                if (sign != null && !"12".equals(str(sign, "status")) && !"33".equals(str(sign, "status"))) {
                    vo.addProperty("status", str(sign, "status"));
                    vo.addProperty("signStatus", str(sign, "status"));
                    vo.addProperty("applyId", sign.get("applyId").getAsInt());
                    vo.addProperty("applyDt", str(sign, "applyDt"));
                    vo.addProperty("endDate", str(sign, "endDate"));
                    vo.addProperty("nowDate", now());
                    JsonObject doc = new JsonObject();
                    JsonObject d = find(s, "familyDoctor:doctor", "doctorId", str(sign, "doctorId"));
                    JsonObject t = find(s, "familyDoctor:team", "teamId", str(sign, "teamId"));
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
                    vo.add("pcnSignCancelCheckVo", cancelCheck(s, sign));
                }
                out.add(vo);
            }
            return AppBackend.ok(out);
        }));
        // the teams a scanned doctor belongs to
        s.service("pcn.teamService", "queryTeamsByDoctorId", AppBackend.authed(s, (args, r) -> {
            JsonObject d = find(s, "familyDoctor:doctor", "doctorId", str(args, 0));
            JsonArray teams = new JsonArray();
            if (d != null) {
                for (JsonElement id : d.getAsJsonArray("teams")) {
                    JsonObject t = find(s, "familyDoctor:team", "teamId", id.getAsString());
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
            for (Object o : s.list("familyDoctor:team")) {
                JsonObject t = (JsonObject) o;
                boolean match = str(t, "teamName").contains(key) || str(t, "orgName").contains(key);
                for (JsonObject d : teamDoctors(s, str(t, "teamId"))) match |= str(d, "name").contains(key);
                if (match) found.add(withDocs(s, t));
            }
            int pageNo = q.has("pageNo") ? q.get("pageNo").getAsInt() : 1;
            int pageSize = q.has("pageSize") ? q.get("pageSize").getAsInt() : 10;
            return AppBackend.ok(page(found, pageNo, pageSize));
        }));
        // a doctor with the team asked for (tenant, teamId, doctorId), or all the teams they are in (teamId "0": a scanned code)
        BackendServer.ServiceHandler doctorDetail = AppBackend.authed(s, (args, r) -> {
            JsonObject d = find(s, "familyDoctor:doctor", "doctorId", str(args, 2));
            if (d == null) return AppBackend.fail(404, "没有该医生");
            JsonObject vo = new JsonObject();
            JsonObject info = d.deepCopy();
            info.remove("teams");
            vo.add("docInfo", info);
            JsonArray teams = new JsonArray();
            int docs = 0;
            for (JsonElement id : d.getAsJsonArray("teams")) {
                JsonObject t = find(s, "familyDoctor:team", "teamId", id.getAsString());
                boolean asked = str(args, 1).isEmpty() || "0".equals(str(args, 1)) || str(args, 1).equals(id.getAsString());
                if (t != null && asked) {
                    teams.add(t.deepCopy());
                    docs = Math.max(docs, teamDoctors(s, id.getAsString()).size());
                }
            }
            vo.add("teamInfo", teams);
            vo.addProperty("docNum", docs);
            vo.addProperty("teamLeaderId", teams.size() > 0 ? str(teams.get(0).getAsJsonObject(), "teamLeaderId") : "");
            int signs = 0;
            for (Object o : s.list("familyDoctor:sign")) if (str((JsonObject) o, "doctorId").equals(str(d, "doctorId"))) signs++;
            vo.addProperty("signNum", signs);
            return AppBackend.ok(vo);
        });
        s.service("fds.residentSignService", "getDoctorDetail", doctorDetail);
        s.service("fds.residentSignService", "getScanCodeDoctorDetail", doctorDetail);
        // the doctors of a team (teamId[, doctorId]), or of every team of the doctor (teamId "0")
        s.service("fds.residentSignService", "querySignDoctor", AppBackend.authed(s, (args, r) -> {
            JsonArray out = new JsonArray();
            JsonObject d = find(s, "familyDoctor:doctor", "doctorId", str(args, args.size() - 1));
            List<String> teamIds = new ArrayList<>();
            if (find(s, "familyDoctor:team", "teamId", str(args, 0)) != null) teamIds.add(str(args, 0));
            else if (d != null) for (JsonElement id : d.getAsJsonArray("teams")) teamIds.add(id.getAsString());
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
            for (Object o : s.list("familyDoctor:pack")) {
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
            int applyId = s.list("familyDoctor:sign").size() + 1;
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
            s.save("familyDoctor:sign", sign);
            return AppBackend.ok(signResult(s, sign));
        }));
        // the signings the user applied for (argument: the user's mpiId)
        s.service("fds.residentSignService", "querySignRecord", AppBackend.authed(s, (args, r) -> {
            String applyUser = str(args, 0);
            JsonArray out = new JsonArray();
            for (Object o : s.list("familyDoctor:sign")) {
                JsonObject sign = (JsonObject) o;
                if (!applyUser.equals(str(sign, "applyUser")) && !applyUser.equals(str(sign, "mpiId"))) continue;
                JsonObject vo = new JsonObject();
                vo.addProperty("applyId", sign.get("applyId").getAsInt());
                vo.addProperty("mpiId", str(sign, "mpiId"));
                JsonObject m = memberByMpi(s, str(sign, "mpiId"));
                vo.addProperty("personName", m == null ? "" : str(m, "personName"));
                JsonObject d = find(s, "familyDoctor:doctor", "doctorId", str(sign, "doctorId"));
                JsonObject t = find(s, "familyDoctor:team", "teamId", str(sign, "teamId"));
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
        // ending a signing with a reason: the request waits for the doctor (status 31; the answer's status 1, 解约审核中)
        s.service("fds.pcnSignCancelService", "pcnSignCancel", AppBackend.authed(s, (args, r) -> {
            JsonObject req = args.get(0).getAsJsonObject();
            int signId = req.get("signId").getAsInt();
            JsonObject sign = null;
            for (Object o : s.list("familyDoctor:sign")) {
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
            s.save("familyDoctor:cancel", cancel);
            JsonObject vo = new JsonObject();
            vo.addProperty("status", 1);
            vo.addProperty("msg", "解约申请已提交，请等待医生审核");
            return AppBackend.ok(vo);
        }));
        // whether signing is paid online (KTZF "1") and within what time (ZFSJXZ): a test may keep
        // another setting under "familyDoctor:param:QYZF"
        s.service("pcn.pcnBaseParamService", "queryPayByParamType", AppBackend.authed(s, (args, r) -> {
            List<Object> set = s.list("familyDoctor:param:" + str(args, 0));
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
            appt.addProperty("apptId", s.list("familyDoctor:appt").size() + 1);
            appt.addProperty("status", "1");
            s.save("familyDoctor:appt", appt);
            return AppBackend.ok(new JsonArray());
        }));
        // consultations with the signed doctor
        s.service("pcn.imChatService", "getServiceCountInfo", AppBackend.authed(s, (args, r) -> {
            String mpiId = args.size() > 0 && args.get(0).isJsonObject() ? str(args.get(0).getAsJsonObject(), "mpiId") : "";
            int used = 0;
            for (Object o : s.list("familyDoctor:consult")) if (mpiId.equals(str((JsonObject) o, "memberId"))) used++;
            JsonObject vo = new JsonObject();
            vo.addProperty("used", used);
            vo.addProperty("limit", 5);
            vo.addProperty("left", 5 - used);
            vo.addProperty("countLimit", 1);
            return AppBackend.ok(vo);
        }));
        s.service("pcn.imChatService", "pubTheme", AppBackend.authed(s, (args, r) -> {
            JsonObject req = args.get(0).getAsJsonObject().deepCopy();
            long id = s.list("familyDoctor:consult").size() + 1;
            req.addProperty("eId", id);
            req.addProperty("createDt", now());
            s.save("familyDoctor:consult", req);
            JsonObject vo = new JsonObject();
            vo.addProperty("eId", id);
            vo.addProperty("rtnCode", 200);
            vo.addProperty("serviceRecordId", id);
            return AppBackend.ok(vo);
        }));
    }

    /** Choosing a team: organisations by area or name, their teams and doctors, the teams' packages. */
    private static void registerTeams(final BackendServer s) {
        s.service("pcn.searchOrgDeptTeamService", "queryOrgsByAreaId", AppBackend.authed(s, (args, r) ->
                AppBackend.ok(orgsIn(s, str(args.get(0).getAsJsonObject(), "areaId")))));
        s.service("pcn.searchOrgDeptTeamService", "queryOrgsByOrgName", AppBackend.authed(s, (args, r) -> {
            JsonArray out = new JsonArray();
            for (Object o : s.list("familyDoctor:org")) if (str((JsonObject) o, "orgName").contains(str(args, 0))) out.add(orgVo(s, (JsonObject) o));
            return AppBackend.ok(out);
        }));
        s.service("pcn.searchOrgDeptTeamService", "queryOrgsByRegionCode", AppBackend.authed(s, (args, r) -> {
            JsonArray in = orgsIn(s, str(args, 0));
            return AppBackend.ok(in.size() == 0 ? null : in.get(0));
        }));
        // a word in a doctor's, team's or organisation's name
        s.service("pcn.searchOrgDeptTeamService", "searchOrgDeptTeam", AppBackend.authed(s, (args, r) -> {
            String key = str(args, 0);
            JsonObject vo = new JsonObject();
            JsonArray docs = new JsonArray(), teams = new JsonArray(), orgs = new JsonArray();
            for (Object o : s.list("familyDoctor:team")) {
                JsonObject t = (JsonObject) o;
                List<JsonObject> members = teamDoctors(s, str(t, "teamId"));
                for (JsonObject d : members) {
                    if (!str(d, "name").contains(key)) continue;
                    JsonObject m = teamRow(t, members.size());
                    m.addProperty("docId", str(d, "doctorId"));
                    m.addProperty("docName", str(d, "name"));
                    m.addProperty("docType", str(d, "docType"));
                    docs.add(m);
                }
                if (str(t, "teamName").contains(key)) {
                    JsonObject m = teamRow(t, members.size());
                    m.addProperty("teamLeaderId", str(t, "teamLeaderId"));
                    m.addProperty("docName", str(t, "teamLeaderName"));
                    teams.add(m);
                }
            }
            for (Object o : s.list("familyDoctor:org")) if (str((JsonObject) o, "orgName").contains(key)) orgs.add(orgVo(s, (JsonObject) o));
            vo.add("teamDoc", docs);
            vo.add("team", teams);
            vo.add("org", orgs);
            return AppBackend.ok(vo);
        }));
        // the teams of an area (and organisation), a page at a time (the app writes the service id with a leading
        // space, which the HTTP header does not keep)
        BackendServer.ServiceHandler teamsOfArea = AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            String orgId = str(q, "orgId");
            List<String> orgIds = new ArrayList<>();
            for (JsonElement o : orgsIn(s, str(q, "areaId"))) orgIds.add(str(o.getAsJsonObject(), "orgId"));
            List<JsonObject> teams = new ArrayList<>();
            int docs = 0;
            for (Object o : s.list("familyDoctor:team")) {
                JsonObject t = (JsonObject) o;
                if (!orgId.isEmpty() ? orgId.equals(str(t, "orgId")) : orgIds.contains(str(t, "orgId"))) {
                    teams.add(withDocs(s, t));
                    docs += teamDoctors(s, str(t, "teamId")).size();
                }
            }
            JsonObject vo = new JsonObject();
            vo.add("teams", page(teams, intArg(q, "pageNo", 1), intArg(q, "pageSize", 10)));
            vo.addProperty("teamCounts", teams.size());
            vo.addProperty("teamDocCounts", docs);
            return AppBackend.ok(vo);
        });
        s.service("pcn.teamService", "queryOrgVOForOrgQo", teamsOfArea);
        s.service("pcn.teamService", "getOrgVOByOrgId", AppBackend.authed(s, (args, r) -> {
            JsonObject q = new JsonObject();
            q.addProperty("orgId", str(args, 0));
            q.addProperty("pageSize", 100);
            JsonArray one = new JsonArray();
            one.add(q);
            return teamsOfArea.handle(one, r);
        }));
        s.service("pcn.teamService", "queryTeamLeadersByTeamId", AppBackend.authed(s, (args, r) -> {
            JsonObject t = find(s, "familyDoctor:team", "teamId", str(args.get(0).getAsJsonObject(), "teamId"));
            JsonArray out = new JsonArray();
            if (t != null) {
                List<JsonObject> members = teamDoctors(s, str(t, "teamId"));
                for (JsonObject d : members) {
                    JsonObject m = teamRow(t, members.size());
                    m.addProperty("docId", str(d, "doctorId"));
                    m.addProperty("docName", str(d, "name"));
                    m.addProperty("docType", str(d, "docType"));
                    m.addProperty("memberRole", str(d, "doctorId").equals(str(t, "teamLeaderId")) ? "1" : "2");
                    out.add(m);
                }
            }
            JsonObject vo = new JsonObject();
            vo.add("list", out);
            return AppBackend.ok(vo);
        }));
        // a team's packages for the crowd chosen (suitableObject: comma-joined codes, empty for all)
        s.service("pcn.pcnSpPackService", "querySpPackList", AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            String crowd = str(q, "suitableObject");
            JsonArray packs = new JsonArray();
            for (Object o : s.list("familyDoctor:pack")) {
                JsonObject p = (JsonObject) o;
                if (!str(q, "spId").equals(str(p, "teamId"))) continue;
                boolean fits = crowd.isEmpty();
                for (String c : crowd.split(",")) fits |= !c.isEmpty() && str(p, "suitableObject").contains(c);
                if (fits) packs.add(packOut(s, p));
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("suitableObject", crowd);
            vo.add("spPackList", packs);
            vo.add("specialServiceList", new JsonArray());
            return AppBackend.ok(vo);
        }));
        BackendServer.ServiceHandler packDetail = AppBackend.authed(s, (args, r) -> {
            JsonObject p = find(s, "familyDoctor:pack", "spPackId", str(args, args.size() - 1));
            return p == null ? AppBackend.fail(404, "服务包不存在") : AppBackend.ok(packOut(s, p));
        });
        s.service("pcn.pcnSpPackService", "spPackDetail", packDetail);
        s.service("pcn.pcnSignResidentPackService", "signResidentPackDetail", packDetail);
        s.service("pcn.pcnSpServiceService", "getPcnSpService", AppBackend.authed(s, (args, r) -> {
            JsonObject v = find(s, "familyDoctor:service", "spServiceId", str(args, 0));
            return v == null ? AppBackend.fail(404, "服务项目不存在") : AppBackend.ok(v.deepCopy());
        }));
        // the packages a team offers a member (the older flows)
        BackendServer.ServiceHandler teamPacks = AppBackend.authed(s, (args, r) -> {
            String teamId = args.get(0).isJsonObject() ? str(args.get(0).getAsJsonObject(), "teamId") : str(args, 0);
            JsonArray out = new JsonArray();
            for (Object o : s.list("familyDoctor:pack")) if (teamId.equals(str((JsonObject) o, "teamId"))) out.add(packOut(s, (JsonObject) o));
            return AppBackend.ok(out);
        });
        s.service("fds.residentSignService", "querySignApplyPackage", teamPacks);
        s.service("pcn.pcnSignRenewService", "getSignRenewSpPack", teamPacks);
        s.service("pcn.pcnSignResidentPackService", "getSignResidentPack", teamPacks);
        // the member's address, kept for the signing; answers the teams serving its street
        s.service("pcn.addressService", "saveAddress", AppBackend.authed(s, (args, r) -> {
            JsonObject a = args.get(0).getAsJsonObject().deepCopy();
            s.list("familyDoctor:address").removeIf(o -> str((JsonObject) o, "mpiId").equals(str(a, "mpiId")));
            s.save("familyDoctor:address", a);
            JsonObject q = new JsonObject();
            q.addProperty("areaId", str(a, "street").isEmpty() ? str(a, "district") : str(a, "street"));
            q.addProperty("pageSize", 100);
            JsonArray one = new JsonArray();
            one.add(q);
            return teamsOfArea.handle(one, r);
        }));
        s.service("pcn.signProtocalService", "getSignProtocal", AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            JsonObject sign = signById(s, str(q, "signId"));
            JsonObject t = find(s, "familyDoctor:team", "teamId", sign != null ? str(sign, "teamId") : str(q, "teamId"));
            JsonObject vo = new JsonObject();
            vo.addProperty("protocalName", "家庭医生签约服务协议");
            vo.addProperty("orgName", t == null ? "" : str(t, "orgName"));
            vo.addProperty("protocalText", "甲方（居民）自愿与乙方（" + (t == null ? "家庭医生团队" : str(t, "orgName") + str(t, "teamName"))
                    + "）签订家庭医生签约服务协议，签约周期一年，乙方按所签服务包为甲方提供服务。");
            return AppBackend.ok(vo);
        }));
        s.service("fds.myResidentDoctorService", "nextStepCfg", AppBackend.authed(s, (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.addProperty("nextStep", false);
            return AppBackend.ok(vo);
        }));
        // 1+1+1: the district and city hospitals the community centre (args[0], its orgId) signs on to
        s.service("fds.myResidentDoctorService", "queryNextStepSignOrg", AppBackend.authed(s, (args, r) -> {
            JsonArray out = new JsonArray();
            for (Object o : s.list("familyDoctor:nextOrg")) if (str((JsonObject) o, "communityOrgId").equals(str(args, 0))) out.add(((JsonObject) o).deepCopy());
            return AppBackend.ok(out);
        }));
    }

    /** A signing's record: detail, cancelling it or its end, its packages and services, bookings, chat. */
    private static void registerSignRecords(final BackendServer s) {
        s.service("fds.residentSignService", "getSignRecordDetail", AppBackend.authed(s, (args, r) -> {
            JsonObject sign = signById(s, str(args, 0));
            return sign == null ? AppBackend.fail(404, "签约记录不存在") : AppBackend.ok(recordDetail(s, sign));
        }));
        // an application still waiting for the doctor is withdrawn (12 已取消); a renewal (41) falls back to the signing
        s.service("fds.residentSignService", "cancelSign", AppBackend.authed(s, (args, r) -> {
            JsonObject sign = signById(s, str(args, 0));
            if (sign == null || !"11".equals(str(sign, "status"))) return AppBackend.fail(500, "当前状态不能取消签约");
            sign.addProperty("status", "12");
            return AppBackend.ok(recordDetail(s, sign));
        }));
        s.service("fds.renewSignService", "cancelRenewSignInfo", AppBackend.authed(s, (args, r) -> {
            JsonObject sign = signById(s, str(args, 0));
            if (sign == null || !"41".equals(str(sign, "status"))) return AppBackend.fail(500, "当前状态不能取消续约");
            sign.addProperty("status", "13");
            return AppBackend.ok(recordDetail(s, sign));
        }));
        // withdrawing an end request that waits for the doctor: the signing goes on
        s.service("fds.pcnSignCancelService", "cancelApply", AppBackend.authed(s, (args, r) -> {
            JsonObject sign = signById(s, str(args, 0));
            if (sign == null || !"31".equals(str(sign, "status"))) return AppBackend.fail(500, "没有待审核的解约申请");
            sign.addProperty("status", "13");
            s.list("familyDoctor:cancel").removeIf(o -> str((JsonObject) o, "signId").equals(str(args, 0)));
            return AppBackend.ok(new JsonArray());
        }));
        s.service("pcn.pcnSignCancelService", "check", AppBackend.authed(s, (args, r) -> {
            JsonObject sign = newestSign(s, str(args.get(0).getAsJsonObject(), "mpiId"));
            return AppBackend.ok(cancelCheck(s, sign));
        }));
        s.service("fds.residentSignService", "querySignInfo", AppBackend.authed(s, (args, r) -> {
            JsonObject sign = newestSign(s, str(args, 0));
            if (sign == null) return AppBackend.ok(null);
            JsonObject d = find(s, "familyDoctor:doctor", "doctorId", str(sign, "doctorId"));
            JsonObject t = find(s, "familyDoctor:team", "teamId", str(sign, "teamId"));
            JsonObject vo = new JsonObject();
            vo.addProperty("signId", sign.get("applyId").getAsInt());
            vo.addProperty("mpiId", str(sign, "mpiId"));
            vo.addProperty("doctorId", str(sign, "doctorId"));
            vo.addProperty("name", d == null ? "" : str(d, "name"));
            vo.addProperty("docType", d == null ? "" : str(d, "docType"));
            vo.addProperty("introduce", d == null ? "" : str(d, "introduce"));
            vo.addProperty("teamId", str(sign, "teamId"));
            vo.addProperty("teamName", t == null ? "" : str(t, "teamName"));
            vo.addProperty("orgId", str(sign, "orgId"));
            vo.addProperty("orgName", t == null ? "" : str(t, "orgName"));
            vo.addProperty("beginDate", str(sign, "applyDt"));
            vo.addProperty("endDate", str(sign, "endDate"));
            vo.addProperty("nowDate", now());
            return AppBackend.ok(vo);
        }));
        s.service("pcn.pcnSignResidentPackService", "queryCurrentSpPackList", AppBackend.authed(s, (args, r) -> {
            JsonObject sign = signById(s, str(args.get(0).getAsJsonObject(), "signId"));
            JsonObject vo = new JsonObject();
            vo.add("spPackList", sign == null ? new JsonArray() : signPacks(s, sign));
            vo.add("specialServiceList", new JsonArray());
            return AppBackend.ok(vo);
        }));
        // the packages and special services of the member's signing (the my-doctor row's 服务)
        s.service("pcn.pcnSignResidentPackService", "queryHistorySignPackAndService", AppBackend.authed(s, (args, r) -> {
            JsonObject sign = newestSign(s, str(args.get(0).getAsJsonObject(), "mpiId"));
            JsonObject vo = new JsonObject();
            vo.add("signPackList", sign == null ? new JsonArray() : signPacks(s, sign));
            vo.add("specialServiceList", new JsonArray());
            return AppBackend.ok(vo);
        }));
        // renewing a signing for the same team with the packages chosen: waits for the doctor (41)
        s.service("fds.residentSignService", "confirmRenewSign", AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            JsonObject sign = signById(s, str(q, "signId"));
            if (sign == null || !"13".equals(str(sign, "status"))) return AppBackend.fail(500, "当前状态不能续约");
            sign.addProperty("status", "41");
            if (q.has("pcnApplyPack")) sign.add("packs", q.get("pcnApplyPack").deepCopy());
            return AppBackend.ok(signResult(s, sign));
        }));
        // the app's sign screens send the signing's applyId inside signApply
        s.service("fds.residentSignService", "updateSign", AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            JsonObject sign = signById(s, q.has("applyId") ? str(q, "applyId") : str(q.getAsJsonObject("signApply"), "applyId"));
            if (sign == null) return AppBackend.fail(404, "签约记录不存在");
            for (String k : new String[]{"province", "city", "district", "street", "address", "tel"}) if (q.has(k)) sign.add(k, q.get(k));
            return AppBackend.ok(signResult(s, sign));
        }));
        s.service("fds.residentSignService", "confirmSignUrl", AppBackend.authed(s, (args, r) -> AppBackend.ok(null)));
        s.service("fds.residentSignService", "updateSignApplyOrgId", AppBackend.authed(s, (args, r) -> {
            JsonObject sign = signById(s, str(args, 0));
            if (sign == null) return AppBackend.fail(404, "签约记录不存在");
            sign.addProperty("cityOrgId", str(args, 1));
            sign.addProperty("orgId", str(args, 2));
            JsonObject vo = new JsonObject();
            vo.addProperty("result", 1);
            return AppBackend.ok(vo);
        }));
        // a member's signed packages and their services left to book
        s.service("pcn.pcnSignPackService", "queryServiceByQrCode", AppBackend.authed(s, (args, r) -> {
            String mpiId = str(args.get(0).getAsJsonObject(), "mpiId");
            JsonObject m = memberByMpi(s, mpiId);
            JsonObject vo = m == null ? new JsonObject() : m.deepCopy();
            vo.addProperty("certificateNo", m == null ? "" : str(m, "idCard"));
            JsonObject sign = signed(s, mpiId);
            JsonArray packs = sign == null ? new JsonArray() : signPacks(s, sign);
            for (JsonElement p : packs) p.getAsJsonObject().add("list", p.getAsJsonObject().get("serviceVoList"));
            vo.add("packList", packs);
            vo.add("specialServiceList", new JsonArray());
            return AppBackend.ok(vo);
        }));
        s.service("pcn.pcnSignPackService", "queryApptPcnSignPack", AppBackend.authed(s, (args, r) -> {
            JsonObject sign = signed(s, str(args, 0));
            return AppBackend.ok(sign == null ? new JsonArray() : signPacks(s, sign));
        }));
        s.service("pcn.pcnSignServiceService", "queryNoFinishedSignService", AppBackend.authed(s, (args, r) -> {
            JsonArray out = new JsonArray();
            for (Object o : s.list("familyDoctor:sign")) for (JsonElement p : signPacks(s, (JsonObject) o)) {
                if (!str(p.getAsJsonObject(), "signPackId").equals(str(args, 0))) continue;
                for (JsonElement v : p.getAsJsonObject().getAsJsonArray("serviceVoList")) if (v.getAsJsonObject().get("remainTimes").getAsInt() > 0) out.add(v);
            }
            return AppBackend.ok(out);
        }));
        s.service("pcn.pcnSignPackService", "queryPcnSignPackNotFinished", AppBackend.authed(s, (args, r) -> {
            JsonObject sign = signed(s, str(args, 0));
            JsonArray out = new JsonArray();
            if (sign != null) for (JsonElement p : signPacks(s, sign)) {
                JsonObject po = p.getAsJsonObject();
                po.add("list", po.get("serviceVoList"));
                out.add(po);
            }
            return AppBackend.ok(out);
        }));
        s.service("pcn.pcnSignPackService", "queryPcnSignPack", AppBackend.authed(s, (args, r) -> {
            JsonArray out = new JsonArray();
            for (Object o : s.list("familyDoctor:sign")) if (str((JsonObject) o, "mpiId").equals(str(args, 0))) out.addAll(signPacks(s, (JsonObject) o));
            return AppBackend.ok(out);
        }));
        // 1: the service may be booked; 0: a booking of it still waits
        s.service("pcn.pcnApptFamilyDoctorService", "queryServiceStatus", AppBackend.authed(s, (args, r) -> {
            String id = str(args.get(0).getAsJsonObject(), "signServiceId");
            for (Object o : s.list("familyDoctor:appt")) if (id.equals(str((JsonObject) o, "signServiceId")) && "1".equals(str((JsonObject) o, "status"))) return AppBackend.ok(0);
            return AppBackend.ok(1);
        }));
        // my services: the packages and services of the member's current and ended signings
        s.service("pcn.pcnSignPackService", "queryPackAndService", AppBackend.authed(s, (args, r) -> {
            JsonArray cp = new JsonArray(), cs = new JsonArray(), hp = new JsonArray(), hs = new JsonArray();
            for (Object o : s.list("familyDoctor:sign")) {
                JsonObject sign = (JsonObject) o;
                if (!str(sign, "mpiId").equals(str(args, 0))) continue;
                boolean current = "13".equals(str(sign, "status")) || "31".equals(str(sign, "status")) || "41".equals(str(sign, "status"));
                boolean ended = "33".equals(str(sign, "status"));
                if (!current && !ended) continue;
                for (JsonElement p : signPacks(s, sign)) {
                    (current ? cp : hp).add(p);
                    for (JsonElement v : p.getAsJsonObject().getAsJsonArray("serviceVoList")) (current ? cs : hs).add(v);
                }
            }
            JsonObject vo = new JsonObject();
            vo.add("currentPacks", cp);
            vo.add("currentServices", cs);
            vo.add("historyPacks", hp);
            vo.add("historyServices", hs);
            return AppBackend.ok(vo);
        }));
        s.service("pcn.pcnSignPackService", "queryPackDetail", AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            JsonObject sign = signById(s, str(q, "applyId"));
            if (sign == null) return AppBackend.fail(404, "签约记录不存在");
            for (JsonElement p : signPacks(s, sign)) {
                JsonObject po = p.getAsJsonObject();
                if (!str(po, "spPackId").equals(str(q, "spPackId"))) continue;
                JsonObject vo = new JsonObject();
                vo.addProperty("packName", str(po, "spPackName"));
                vo.addProperty("beginDate", str(po, "startDate"));
                vo.addProperty("endDate", str(po, "endDate"));
                vo.add("serviceList", po.get("serviceVoList"));
                return AppBackend.ok(vo);
            }
            return AppBackend.fail(404, "服务包不存在");
        }));
        s.service("pcn.pcnSignPackService", "queryServiceDetail", AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            JsonObject sign = signById(s, str(q, "applyId"));
            JsonObject v = sign == null ? null : signService(s, sign, str(q, "spServiceId"));
            if (v == null) return AppBackend.fail(404, "服务项目不存在");
            JsonObject vo = v.deepCopy();
            JsonArray execs = new JsonArray();
            for (Object o : s.list("familyDoctor:exec")) if (str((JsonObject) o, "signServiceId").equals(str(v, "signServiceId"))) execs.add(((JsonObject) o).deepCopy());
            vo.add("serviceList", execs);
            return AppBackend.ok(vo);
        }));
        s.service("pcn.pcnSignServiceService", "queryPcnSignServiceAndExecs", AppBackend.authed(s, (args, r) -> {
            for (Object o : s.list("familyDoctor:sign")) for (JsonElement p : signPacks(s, (JsonObject) o)) {
                for (JsonElement v : p.getAsJsonObject().getAsJsonArray("serviceVoList")) {
                    JsonObject vo = v.getAsJsonObject();
                    if (!str(vo, "signServiceId").equals(str(args, 0))) continue;
                    JsonObject out = new JsonObject();
                    out.addProperty("evaluationEnable", "1");
                    JsonObject service = new JsonObject();
                    service.addProperty("serviceName", str(vo, "serviceName"));
                    service.addProperty("spServiceId", vo.get("spServiceId").getAsLong());
                    service.addProperty("remainTimes", str(vo, "remainTimes"));
                    service.addProperty("times", vo.get("times").getAsLong());
                    out.add("service", service);
                    JsonArray execs = new JsonArray();
                    for (Object e : s.list("familyDoctor:exec")) if (str((JsonObject) e, "signServiceId").equals(str(args, 0))) execs.add(((JsonObject) e).deepCopy());
                    out.add("execList", execs);
                    return AppBackend.ok(out);
                }
            }
            return AppBackend.fail(404, "服务项目不存在");
        }));
        s.service("pcn.pcnServiceExecService", "queryByExecId", AppBackend.authed(s, (args, r) -> {
            JsonObject e = find(s, "familyDoctor:exec", "exeId", str(args, 0));
            return e == null ? AppBackend.fail(404, "服务记录不存在") : AppBackend.ok(e.deepCopy());
        }));
        // my service ratings ({userId}): those the user's people gave a service done for them (an "familyDoctor:exec" of their
        // signing) or a consultation of theirs (AppConsultBackend's "consult"), as saveEvaluation keeps them ("evaluation")
        s.service("pcn.baseEvaluationRecordService", "queryEvaluationRecord", AppBackend.authed(s, (args, r) -> {
            List<String> mine = new ArrayList<>();
            for (JsonObject m : members(s, str(args.get(0).getAsJsonObject(), "userId"))) mine.add(str(m, "mpiId"));
            JsonArray out = new JsonArray();
            for (Object o : s.list("evaluation")) {
                JsonObject e = (JsonObject) o;
                if (!mine.contains(ratedBy(s, e))) continue;
                JsonObject vo = new JsonObject();
                vo.addProperty("id", e.get("id").getAsLong());
                for (String k : new String[]{"objectName", "labelName", "businessType", "businessTime", "businessTimeLabel"}) vo.addProperty(k, str(e, k));
                vo.addProperty("addTime", str(e, "evaluationTime"));
                out.add(vo);
            }
            return AppBackend.ok(out);
        }));
        s.service("pcn.baseEvaluationRecordService", "queryEvaluationRecordDetail", AppBackend.authed(s, (args, r) -> {
            JsonObject e = find(s, "evaluation", "id", str(args, 0));
            if (e == null) return AppBackend.fail(404, "评价不存在");
            JsonObject vo = e.deepCopy();
            vo.addProperty("userName", str(memberByMpi(s, ratedBy(s, e)), "personName"));
            vo.addProperty("addTime", str(e, "evaluationTime"));
            return AppBackend.ok(vo);
        }));
        // the chat of a consultation: messages kept in order, the newest page first when asked for history
        s.service("pcn.imChatService", "qryChatRecordData", AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            JsonObject c = find(s, "familyDoctor:consult", "eId", str(q, "serviceRecordId"));
            JsonArray rows = new JsonArray();
            if (c != null) {                                  // the consultation's question opens the chat
                JsonObject theme = new JsonObject();
                theme.addProperty("consultRecordId", 0);
                theme.addProperty("serviceRecordId", str(q, "serviceRecordId"));
                theme.addProperty("contentType", "01");
                theme.addProperty("content", str(c, "serviceDesc"));
                theme.addProperty("operaterType", "041");
                theme.addProperty("operateUser", str(c, "memberId"));
                theme.addProperty("operateUserName", str(memberByMpi(s, str(c, "memberId")), "personName"));
                theme.addProperty("operateTime", str(c, "createDt"));
                theme.addProperty("state", 1);
                rows.add(theme);
            }
            for (Object o : s.list("familyDoctor:chat")) if (str((JsonObject) o, "serviceRecordId").equals(str(q, "serviceRecordId"))) rows.add(((JsonObject) o).deepCopy());
            JsonObject vo = new JsonObject();
            JsonObject ext = new JsonObject();
            ext.addProperty("teamId", c == null ? "" : str(c, "teamId"));
            ext.addProperty("signId", c == null ? "" : str(c, "signId"));
            vo.add("extData", ext);
            vo.add("rows", rows);
            return AppBackend.ok(vo);
        }));
        s.service("pcn.imChatService", "saveChatRecord", AppBackend.authed(s, (args, r) -> {
            JsonObject m = args.get(0).getAsJsonObject().deepCopy();
            JsonObject c = find(s, "familyDoctor:consult", "eId", str(m, "serviceRecordId"));
            if (c != null && c.has("endTime")) return AppBackend.fail(500, "咨询已结束");
            m.addProperty("consultRecordId", s.list("familyDoctor:chat").size() + 1);
            m.addProperty("operateTime", now());
            m.addProperty("state", 1);
            s.save("familyDoctor:chat", m);
            return AppBackend.ok(m);
        }));
        s.service("pcn.imChatService", "endChatService", AppBackend.authed(s, (args, r) -> {
            JsonObject c = find(s, "familyDoctor:consult", "eId", str(args.get(0).getAsJsonObject(), "eId"));
            if (c == null) return AppBackend.fail(404, "咨询不存在");
            c.addProperty("endTime", now());
            JsonObject vo = new JsonObject();
            vo.addProperty("endTime", str(c, "endTime"));
            return AppBackend.ok(vo);
        }));
        // a consultation as its message (042) opens it: [{serviceRecordId, targetType}] -> the doctor asked, the
        // member's sex and birth date, open ("01") or ended ("08", when and by whom: the member's side ends it)
        s.service("pcn.imChatService", "qryServiceRecordProfile", AppBackend.authed(s, (args, r) -> {
            JsonObject c = find(s, "familyDoctor:consult", "eId", str(args.get(0).getAsJsonObject(), "serviceRecordId"));
            if (c == null) return AppBackend.fail(404, "咨询不存在");
            JsonObject member = memberByMpi(s, str(c, "memberId"));
            JsonObject doctor = find(s, "familyDoctor:doctor", "doctorId", str(c, "doctorId"));
            boolean ended = c.has("endTime");
            JsonObject vo = new JsonObject();
            vo.addProperty("serviceRecordId", c.get("eId").getAsLong());
            vo.addProperty("targetId", str(c, "doctorId"));
            vo.addProperty("targetType", "031");
            vo.addProperty("displayName", str(doctor, "name"));
            vo.addProperty("avatarId", str(doctor, "avatarFileId"));
            vo.addProperty("sex", str(member, "sex"));
            vo.addProperty("dob", str(member, "dob"));
            vo.addProperty("status", ended ? "08" : "01");
            vo.addProperty("statusText", ended ? "已结束" : "进行中");
            vo.addProperty("endTime", str(c, "endTime"));
            vo.addProperty("endUserName", ended ? str(member, "personName") : "");
            return AppBackend.ok(vo);
        }));
    }

    /** The member a rating is of: the signing's (signServiceId numbers a service under its signing) or the consultation's. */
    private static String ratedBy(BackendServer s, JsonObject rating) {
        JsonObject exec = find(s, "familyDoctor:exec", "exeId", str(rating, "businessId"));
        JsonObject sign = exec == null ? null : signById(s, String.valueOf(exec.get("signServiceId").getAsInt() / 1000));
        JsonObject consult = find(s, "consult", "consultId", str(rating, "businessId"));
        return sign != null ? str(sign, "mpiId") : str(consult, "consultMpiId");
    }

    private static JsonObject signed(BackendServer s, String mpiId) {
        JsonObject sign = newestSign(s, mpiId);
        return sign != null && ("13".equals(str(sign, "status")) || "31".equals(str(sign, "status")) || "41".equals(str(sign, "status"))) ? sign : null;
    }

    /** A signing's packages: signPackId and signServiceId number them under the signing. */
    private static JsonArray signPacks(BackendServer s, JsonObject sign) {
        long applyId = sign.get("applyId").getAsLong();
        JsonArray out = new JsonArray();
        JsonArray packs = sign.has("packs") ? sign.getAsJsonArray("packs") : new JsonArray();
        for (JsonElement e : packs) {
            JsonObject p = e.getAsJsonObject();
            long packId = p.has("spPackId") && p.get("spPackId").isJsonPrimitive() ? p.get("spPackId").getAsBigDecimal().longValue() : 0;
            String spPackId = String.valueOf(packId);
            JsonObject kept = find(s, "familyDoctor:pack", "spPackId", spPackId);
            JsonObject vo = new JsonObject();
            vo.addProperty("spPackId", packId);
            vo.addProperty("spPackName", kept != null ? str(kept, "spPackName") : str(p, "spPackName"));
            vo.addProperty("price", kept != null ? kept.get("price").getAsDouble() : 0);
            vo.addProperty("signPackId", applyId * 1000 + packId);
            vo.addProperty("applyId", applyId);
            vo.addProperty("signId", applyId);
            vo.addProperty("startDate", str(sign, "applyDt").length() >= 10 ? str(sign, "applyDt").substring(0, 10) : "");
            vo.addProperty("endDate", str(sign, "endDate"));
            JsonArray services = new JsonArray();
            boolean finished = true;
            for (JsonObject v : servicesOf(s, spPackId)) {
                JsonObject sv = v.deepCopy();
                long signServiceId = applyId * 1000 + v.get("spServiceId").getAsLong();
                int done = 0;
                for (Object x : s.list("familyDoctor:exec")) if (str((JsonObject) x, "signServiceId").equals(String.valueOf(signServiceId))) done++;
                sv.addProperty("signServiceId", signServiceId);
                sv.addProperty("signPackId", applyId * 1000 + packId);
                sv.addProperty("spPackName", str(vo, "spPackName"));
                sv.addProperty("applyId", applyId);
                sv.addProperty("remainTimes", v.get("times").getAsInt() - done);
                sv.addProperty("remanTimes", v.get("times").getAsInt() - done);
                sv.addProperty("finished", done >= v.get("times").getAsInt() ? "1" : "0");
                finished &= done >= v.get("times").getAsInt();
                services.add(sv);
            }
            vo.addProperty("finished", finished ? "1" : "0");
            vo.add("serviceVoList", services);
            vo.add("itemList", services);
            out.add(vo);
        }
        return out;
    }

    private static JsonObject signService(BackendServer s, JsonObject sign, String spServiceId) {
        for (JsonElement p : signPacks(s, sign)) {
            for (JsonElement v : p.getAsJsonObject().getAsJsonArray("serviceVoList")) {
                if (str(v.getAsJsonObject(), "spServiceId").equals(spServiceId)) return v.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether a signing may be ended (isCancel 1 while signed) or renewed (renew 1 in its last month). */
    private static JsonObject cancelCheck(BackendServer s, JsonObject sign) {
        JsonObject vo = new JsonObject();
        int ended = 0;
        for (Object o : s.list("familyDoctor:cancel")) if (sign != null && str((JsonObject) o, "signId").equals(str(sign, "applyId"))) ended++;
        vo.addProperty("cancelSignTimes", String.valueOf(ended));
        vo.addProperty("cancelTotalTimes", 3);
        vo.addProperty("isCancel", sign != null && "13".equals(str(sign, "status")) ? 1 : 0);
        vo.addProperty("renew", 0);
        int times = 0;
        for (Object o : s.list("familyDoctor:cancel")) {
            JsonObject other = signById(s, str((JsonObject) o, "signId"));
            if (sign != null && other != null && str(other, "mpiId").equals(str(sign, "mpiId"))) times++;
        }
        vo.addProperty("signTimes", times);
        return vo;
    }

    /** SignHistoryDetailVo: the application with the member and team, its packages, whether it may end. */
    private static JsonObject recordDetail(BackendServer s, JsonObject sign) {
        JsonObject info = sign.deepCopy();
        info.remove("packs");
        JsonObject m = memberByMpi(s, str(sign, "mpiId"));
        JsonObject d = find(s, "familyDoctor:doctor", "doctorId", str(sign, "doctorId"));
        JsonObject t = find(s, "familyDoctor:team", "teamId", str(sign, "teamId"));
        info.addProperty("signId", str(sign, "applyId"));
        info.addProperty("personName", m == null ? "" : str(m, "personName"));
        info.addProperty("idCard", m == null ? "" : str(m, "idCard"));
        info.addProperty("idType", m == null ? "" : str(m, "idCardType"));
        info.addProperty("sex", m == null ? "1" : str(m, "sex"));
        info.addProperty("dob", m == null ? "" : str(m, "dob"));
        info.addProperty("doctorName", d == null ? "" : str(d, "name"));
        info.addProperty("teamName", t == null ? "" : str(t, "teamName"));
        info.addProperty("orgName", t == null ? "" : str(t, "orgName"));
        info.addProperty("beginDate", "13".equals(str(sign, "status")) || "31".equals(str(sign, "status")) ? str(sign, "applyDt") : "");
        info.addProperty("isCancel", "0");
        info.addProperty("nowDate", now());
        for (Object o : s.list("familyDoctor:cancel")) {
            if (str((JsonObject) o, "signId").equals(str(sign, "applyId"))) info.addProperty("reason", str((JsonObject) o, "reason"));
        }
        JsonObject vo = new JsonObject();
        vo.add("applySignInfo", info);
        vo.add("applyPackageInfo", signPacks(s, sign));
        vo.add("applyServiceInfo", new JsonArray());
        vo.add("pcnSignCancelCheckVo", cancelCheck(s, sign));
        vo.addProperty("auditCode", 0);
        vo.addProperty("signDate", str(sign, "applyDt"));
        vo.addProperty("endDate", str(sign, "endDate"));
        return vo;
    }

    /** SignResultBean of a signing: its packages (signPackNum), fee and doctor. */
    private static JsonObject signResult(BackendServer s, JsonObject sign) {
        JsonObject vo = new JsonObject();
        JsonObject sa = sign.deepCopy();
        sa.remove("packs");
        vo.add("signApply", sa);
        JsonArray packs = signPacks(s, sign);
        vo.add("pcnApplyPack", packs);
        vo.addProperty("signPackNum", String.valueOf(packs.size()));
        vo.addProperty("totalFee", sign.has("totalFee") ? sign.get("totalFee").getAsDouble() : 0);
        vo.addProperty("doctorId", str(sign, "doctorId"));
        JsonObject d = find(s, "familyDoctor:doctor", "doctorId", str(sign, "doctorId"));
        vo.addProperty("doctorName", d == null ? "" : str(d, "name"));
        vo.add("specialServiceList", new JsonArray());
        return vo;
    }

    private static JsonArray orgsIn(BackendServer s, String areaId) {
        JsonArray out = new JsonArray();
        for (Object o : s.list("familyDoctor:org")) {
            String a = str((JsonObject) o, "areaId");
            if (areaId.isEmpty() || a.startsWith(areaId) || (!a.isEmpty() && areaId.startsWith(a))) out.add(orgVo(s, (JsonObject) o));
        }
        return out;
    }

    private static JsonObject orgVo(BackendServer s, JsonObject org) {
        JsonObject vo = new JsonObject();
        vo.addProperty("orgId", str(org, "orgId"));
        vo.addProperty("orgName", str(org, "orgName"));
        int teams = 0;
        for (Object o : s.list("familyDoctor:team")) if (str((JsonObject) o, "orgId").equals(str(org, "orgId"))) teams++;
        vo.addProperty("teamCounts", String.valueOf(teams));
        return vo;
    }

    private static JsonObject teamRow(JsonObject team, int docs) {
        JsonObject m = new JsonObject();
        m.addProperty("teamId", str(team, "teamId"));
        m.addProperty("teamName", str(team, "teamName"));
        m.addProperty("orgId", str(team, "orgId"));
        m.addProperty("orgName", str(team, "orgName"));
        m.addProperty("teamDocCounts", docs);
        return m;
    }

    /** A package with its services (ServicePackageBean: itemList of ServiceProgramBean). */
    private static JsonObject packOut(BackendServer s, JsonObject pack) {
        JsonObject p = pack.deepCopy();
        JsonArray items = new JsonArray();
        StringBuilder desc = new StringBuilder();
        for (JsonObject v : servicesOf(s, str(pack, "spPackId"))) {
            items.add(v.deepCopy());
            desc.append(desc.length() == 0 ? "" : "、").append(str(v, "serviceName"));
        }
        p.add("itemList", items);
        if (!p.has("discountPrice")) p.addProperty("discountPrice", p.get("price").getAsDouble());
        if (!p.has("packDesc")) p.addProperty("packDesc", desc.toString());
        return p;
    }

    private static List<JsonObject> servicesOf(BackendServer s, String spPackId) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : s.list("familyDoctor:service")) if (str((JsonObject) o, "spPackId").equals(spPackId)) out.add((JsonObject) o);
        return out;
    }

    private static JsonObject signById(BackendServer s, String applyId) {
        for (Object o : s.list("familyDoctor:sign")) if (str((JsonObject) o, "applyId").equals(applyId)) return (JsonObject) o;
        return null;
    }

    private static int intArg(JsonObject q, String field, int dflt) {
        try {
            return q.has(field) ? q.get(field).getAsInt() : dflt;
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** The doctor's side confirms a signing: it becomes 已签约 (13), for a year from today. */
    public static void confirmByDoctor(BackendServer s, int applyId) {
        for (Object o : s.list("familyDoctor:sign")) {
            JsonObject sign = (JsonObject) o;
            if (sign.get("applyId").getAsInt() == applyId) {
                sign.addProperty("status", "13");
                sign.addProperty("endDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        .format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)));
            }
        }
    }

    /**
     * The user's people: the user's own record (the log-in's "self:<userId>", AppAccountBackend, else the profile's
     * "self", AppRecordsBackend) and the family kept through 我的家庭 (AppBackend's "family"), with the certificate as
     * the signing services name it (idCard, idCardType).
     */
    private static List<JsonObject> members(BackendServer s, String userId) {
        List<Object> own = s.list("self:" + userId);
        JsonObject self = own.isEmpty() ? AppRecordsBackend.self(s) : (JsonObject) own.get(own.size() - 1);
        List<JsonObject> out = new ArrayList<>();
        if (self != null && !str(self, "mpiId").isEmpty()) out.add(person(self));
        for (Object o : s.list("family")) {
            if (self == null || !str((JsonObject) o, "mpiId").equals(str(self, "mpiId"))) out.add(person((JsonObject) o));
        }
        return out;
    }

    /** A person the app keeps (a family member, a profile or an account's own record) by mpiId. */
    private static JsonObject memberByMpi(BackendServer s, String mpiId) {
        List<Object> people = new ArrayList<>(s.list("family"));
        people.addAll(s.list("self"));
        for (Object a : s.list("account")) people.addAll(s.list("self:" + ((Map<?, ?>) a).get("userId")));
        for (Object o : people) if (str((JsonObject) o, "mpiId").equals(mpiId)) return person((JsonObject) o);
        return null;
    }

    private static JsonObject person(JsonObject kept) {
        JsonObject p = kept.deepCopy();
        JsonObject cert = kept.has("certificate") && kept.get("certificate").isJsonObject() ? kept.getAsJsonObject("certificate") : null;
        if (cert != null && !p.has("idCard")) p.addProperty("idCard", str(cert, "certificateNo"));
        if (cert != null && !p.has("idCardType")) p.addProperty("idCardType", str(cert, "certificateType"));
        return p;
    }

    private static JsonObject newestSign(BackendServer s, String mpiId) {
        JsonObject newest = null;
        for (Object o : s.list("familyDoctor:sign")) {
            if (mpiId.equals(str((JsonObject) o, "mpiId"))) newest = (JsonObject) o;
        }
        return newest;
    }

    private static List<JsonObject> teamDoctors(BackendServer s, String teamId) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : s.list("familyDoctor:doctor")) {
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

    // ------------------------------------------------------------------ medicine and health services

    private static void registerHealthServices(final BackendServer s) {
        s.service("pcn.medDrugAppService", "getNowTime", AppBackend.authed(s, (args, r) -> AppBackend.ok(now())));
        // a family medicine for a member
        s.service("pcn.medDrugAppService", "saveFamilyMedication", AppBackend.authed(s, (args, r) -> {
            JsonObject m = args.get(0).getAsJsonObject().deepCopy();
            // a drug from the library carries no user: the medicine is the signed-in user's
            for (Object o : s.list("session:" + r.header("X-Access-Token"))) {
                if (str(m, "userId").isEmpty()) m.addProperty("userId", String.valueOf(((Map<?, ?>) o).get("userId")));
            }
            m.addProperty("useId", nextId(s, "healthService:using", "useId"));
            if (!m.has("createTime")) m.addProperty("createTime", now());
            s.save("healthService:using", m);
            return AppBackend.ok(m);
        }));
        s.service("pcn.medDrugAppService", "deleteFamilyMedication", AppBackend.authed(s, (args, r) -> {
            int useId = args.get(0).getAsInt();
            s.list("healthService:using").removeIf(o -> ((JsonObject) o).get("useId").getAsInt() == useId);
            s.save("healthService:using:deleted", useId);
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
            for (JsonObject m : remindsOf(s, userId)) if ("1".equals(str(m, "remind"))) reminds.add(withRemaining(m));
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
                remindId = nextId(s, "healthService:remind", "remindId");
                m.addProperty("remindId", remindId);
            } else {
                final int id = remindId;
                s.list("healthService:remind").removeIf(o -> ((JsonObject) o).get("remindId").getAsInt() == id);
            }
            if (!m.has("useId") || m.get("useId").getAsInt() == 0) {
                JsonObject use = new JsonObject();
                use.addProperty("useId", nextId(s, "healthService:using", "useId"));
                for (String k : new String[]{"userId", "mpiId", "personName", "drugCode", "drugName", "createTime"}) {
                    if (m.has(k)) use.add(k, m.get(k));
                }
                s.save("healthService:using", use);
                m.addProperty("useId", use.get("useId").getAsInt());
            }
            s.save("healthService:remind", m);
            return AppBackend.ok(null);
        }));
        s.service("pcn.medDrugAppService", "queryAllFamilyDrugRemind", AppBackend.authed(s, (args, r) ->
                AppBackend.ok(page(remindsWithDays(s, str(args, 0)), args.get(1).getAsInt(), args.get(2).getAsInt()))));
        s.service("pcn.medDrugAppService", "queryMedDrugRemind", AppBackend.authed(s, (args, r) -> {
            JsonObject rem = remindOfUse(s, args.get(0).getAsInt());
            return AppBackend.ok(rem == null ? null : withRemaining(rem));
        }));
        s.service("pcn.medDrugAppService", "deleteMedDrugRemind", AppBackend.authed(s, (args, r) -> {
            int remindId = args.get(0).getAsInt();
            boolean removed = s.list("healthService:remind").removeIf(o -> ((JsonObject) o).get("remindId").getAsInt() == remindId);
            return removed ? AppBackend.ok("1") : AppBackend.fail(500, "提醒不存在");
        }));
        s.service("pcn.medDrugAppService", "searchFamilyMedicationInfo", AppBackend.authed(s, (args, r) -> {
            String userId = str(args, 0);
            String key = str(args, 1);
            JsonObject vo = new JsonObject();
            JsonArray using = new JsonArray();
            for (JsonObject m : usingOf(s, userId)) if (str(m, "drugName").contains(key)) using.add(m.deepCopy());
            JsonArray reminds = new JsonArray();
            for (JsonObject m : remindsOf(s, userId)) if (str(m, "drugName").contains(key)) reminds.add(withRemaining(m));
            vo.add("medDrugUsingList", using);
            vo.add("medDrugRemindList", reminds);
            JsonArray drugs = matching(s, "healthService:drug", "medicationName", key);
            if (drugs.size() > 0) vo.add("drugList", drugs);
            return AppBackend.ok(vo);
        }));
        s.service("pcn.medDrugAppService", "getPrescriptionDetail", AppBackend.authed(s, (args, r) -> {
            JsonObject recipe = find(s, "healthService:recipe", "prescriptionId", str(args, 1));
            return recipe == null ? AppBackend.fail(404, "处方不存在") : AppBackend.ok(recipe.deepCopy());
        }));

        // the encyclopedia
        s.service("ckb.medicalRpcServer", "queryByKey", (args, r) -> {
            String key = str(args, 0);
            JsonObject vo = new JsonObject();
            vo.add("medications", matching(s, "healthService:drug", "medicationName", key));
            vo.add("diseaseEntitys", matching(s, "healthService:disease", "diseaseEntityName", key));
            vo.add("examines", matching(s, "healthService:examine", "examineName", key));
            vo.add("inspections", matching(s, "healthService:inspection", "inspectionName", key));
            return AppBackend.ok(vo);
        });
        s.service("ckb.medicationRpcServer", "queryMedicationsByKey", (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.add("medications", page(matching(s, "healthService:drug", "medicationName", str(args, 0)), intArg(args, 1, 1), intArg(args, 2, 10)));
            return AppBackend.ok(vo);
        });
        s.service("ckb.diseaseRpcServer", "queryDiseaseEntitiesByKey", (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.add("diseaseEntitys", page(matching(s, "healthService:disease", "diseaseEntityName", str(args, 0)), intArg(args, 1, 1), intArg(args, 2, 10)));
            return AppBackend.ok(vo);
        });
        s.service("ckb.medicationRpcServer", "queryMedicationInstruction", (args, r) -> {
            JsonObject d = find(s, "healthService:drug", "medicationId", str(args, args.size() - 1));
            if (d == null) return AppBackend.fail(404, "没有该药品");
            JsonObject detail = d.has("detail") ? d.getAsJsonObject("detail").deepCopy() : new JsonObject();
            detail.addProperty("medicationId", str(d, "medicationId"));
            detail.addProperty("medicationName", str(d, "medicationName"));
            return AppBackend.ok(detail);
        });
        // collected drugs, per person: "mpiId/medicationId"
        s.service("hcn.drugLibrary", "queryCollectStatus", AppBackend.authed(s, (args, r) ->
                AppBackend.ok(s.list("healthService:collect").contains(str(args, 0) + "/" + str(args, 1)))));
        s.service("hcn.drugLibrary", "saveCollect", AppBackend.authed(s, (args, r) -> {
            JsonObject drug = args.get(0).getAsJsonObject();
            String key = str(drug, "userId") + "/" + str(drug, "medicationId");
            if (!s.list("healthService:collect").contains(key)) s.save("healthService:collect", key);
            return AppBackend.ok(null);
        }));
        s.service("hcn.drugLibrary", "cancelCollect", AppBackend.authed(s, (args, r) -> {
            s.list("healthService:collect").remove(str(args, 0) + "/" + str(args, 1));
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
        // liking / collecting a news item or an activity (a second time takes it back: remark "1"), per signed-in token
        s.service("pcn.pcnHealthNewsService", "updateNewsAction", newsAction(s, "news"));
        s.service("pcn.pcnHealthActivitiesService", "updateNewsAction", newsAction(s, "activity"));
        s.service("pcn.pcnCmsActionService", "detail", AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            String base = r.header("X-Access-Token") + "/%s/" + str(q, "businessType") + "/" + str(q, "businessObjId");
            JsonObject vo = new JsonObject();
            vo.addProperty("likes", s.list("healthService:action").contains(String.format(base, "likes")));
            vo.addProperty("mark", s.list("healthService:action").contains(String.format(base, "mark")));
            return AppBackend.ok(vo);
        }));
        // news tags by type
        s.service("pcn.pcnTagsService", "findList", (args, r) -> {
            String type = "";
            for (JsonElement e : args) if (e.isJsonPrimitive()) type = e.getAsString();
            JsonArray out = new JsonArray();
            for (Object o : s.list("healthService:tag:" + type)) out.add(((JsonObject) o).deepCopy());
            return AppBackend.ok(out);
        });
    }

    /**
     * The encyclopedia's diseases, clinical paths, tests and checks, similar drugs, collected diseases and
     * drugs, the drug news, the constitution test (中医体质), the family's medicines searched further, and
     * the hospitals listed by area. Seeded kinds: "healthService:disease" {diseaseEntityId, diseaseEntityName, crowd,
     * dept, detail}, "healthService:clinicalPath" {clinicalPathId, clinicalPathName, specialistId, diseaseEntityId,
     * detail}, "healthService:specialist", "healthService:examine"/"healthService:inspection" {..Code, ..Name, sort, detail},
     * "healthService:examineSort"/"healthService:inspectionSort" {sort, sortName}, "healthService:drugNews", "healthService:tcmQuestion"
     * {questionId, wtlx (constitution), wtmc, options [{optionId, optionNr, score}]}.
     */
    private static void registerEncyclopedia(final BackendServer s) {
        s.service("ckb.diseaseRpcServer", "getClinicalPath", (args, r) -> detailOf(s, "healthService:clinicalPath", "clinicalPathId", str(args, 0)));
        s.service("ckb.diseaseRpcServer", "queryGuidelines", (args, r) -> detailOf(s, "healthService:disease", "diseaseEntityId", str(args, 1)));
        s.service("ckb.examineRpcServer", "queryReportItemDetail", (args, r) -> detailOf(s, "healthService:examine", "examineCode", str(args, 0)));
        s.service("ckb.inspectionRpcServer", "queryItemDetail", (args, r) -> detailOf(s, "healthService:inspection", "inspectionCode", str(args, 0)));
        // the clinical paths of a disease, or of a specialty
        s.service("ckb.diseaseRpcServer", "queryClinicalPathById", (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.add("clinicalPaths", page(where(s, "healthService:clinicalPath", "diseaseEntityId", str(args, 0)), intArg(args, 1, 1), intArg(args, 2, 10)));
            return AppBackend.ok(vo);
        });
        s.service("ckb.diseaseRpcServer", "queryClinicalPathByZk", (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.add("clinicalPaths", page(where(s, "healthService:clinicalPath", "specialistId", str(args, 0)), intArg(args, 1, 1), intArg(args, 2, 10)));
            return AppBackend.ok(vo);
        });
        s.service("ckb.diseaseRpcServer", "querySpecialist", (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.add("specialists", matching(s, "healthService:specialist", "specialistName", ""));
            return AppBackend.ok(vo);
        });
        s.service("ckb.examineRpcServer", "queryReportSort", (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.add("examineSorts", matching(s, "healthService:examineSort", "sortName", ""));
            return AppBackend.ok(vo);
        });
        s.service("ckb.inspectionRpcServer", "querySort", (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.add("inspectionSorts", matching(s, "healthService:inspectionSort", "sortName", ""));
            return AppBackend.ok(vo);
        });
        s.service("ckb.examineRpcServer", "queryReportItem", (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.add("examines", page(where(s, "healthService:examine", "sort", str(args, 0)), intArg(args, 1, 1), intArg(args, 2, 10)));
            return AppBackend.ok(vo);
        });
        s.service("ckb.inspectionRpcServer", "queryItem", (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.add("inspections", page(where(s, "healthService:inspection", "sort", str(args, 0)), intArg(args, 1, 1), intArg(args, 2, 10)));
            return AppBackend.ok(vo);
        });
        // drugs of the same category as the one shown
        s.service("ckb.medicationRpcServer", "queryMedicationSimilar", (args, r) -> {
            JsonObject d = find(s, "healthService:drug", "medicationId", str(args, 0));
            List<JsonObject> similar = new ArrayList<>();
            if (d != null) for (JsonObject o : where(s, "healthService:drug", "category", str(d, "category"))) {
                if (!str(o, "medicationId").equals(str(d, "medicationId"))) similar.add(o);
            }
            JsonObject vo = new JsonObject();
            vo.add("medications", page(similar, intArg(args, 1, 1), intArg(args, 2, 10)));
            return AppBackend.ok(vo);
        });
        // common diseases grouped by crowd or by department
        s.service("hcn.diseaseLibrary", "queryCrowdCommonDisease", (args, r) -> AppBackend.ok(diseaseGroups(s, "crowd")));
        s.service("hcn.diseaseLibrary", "queryDeptCommonDisease", (args, r) -> AppBackend.ok(diseaseGroups(s, "dept")));
        // collected diseases, per person: "mpiId/diseaseEntityId"
        s.service("hcn.diseaseLibrary", "saveCollect", AppBackend.authed(s, (args, r) -> {
            JsonObject c = args.get(0).getAsJsonObject();
            String key = str(c, "userId") + "/" + str(c, "diseaseEntityId");
            if (!s.list("healthService:diseaseCollect").contains(key)) s.save("healthService:diseaseCollect", key);
            return AppBackend.ok(null);
        }));
        s.service("hcn.diseaseLibrary", "cancelCollect", AppBackend.authed(s, (args, r) -> {
            s.list("healthService:diseaseCollect").remove(str(args, 0) + "/" + str(args, 1));
            return AppBackend.ok(null);
        }));
        s.service("hcn.diseaseLibrary", "queryCollectStatus", AppBackend.authed(s, (args, r) ->
                AppBackend.ok(s.list("healthService:diseaseCollect").contains(str(args, 0) + "/" + str(args, 1)))));
        s.service("hcn.diseaseLibrary", "queryCollectList", AppBackend.authed(s, (args, r) ->
                AppBackend.ok(page(collected(s, "healthService:diseaseCollect", "healthService:disease", "diseaseEntityId", str(args, 0)), intArg(args, 1, 1), intArg(args, 2, 10)))));
        s.service("hcn.diseaseLibrary", "queryAllKindsDisease", AppBackend.authed(s, (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.add("collect", items(collected(s, "healthService:diseaseCollect", "healthService:disease", "diseaseEntityId", str(args, 0)), "diseaseEntityId", "diseaseEntityName"));
            vo.add("clinicalPath", items(where(s, "healthService:clinicalPath", "clinicalPathId", null), "clinicalPathId", "clinicalPathName"));
            vo.add("common", items(where(s, "healthService:disease", "diseaseEntityId", null), "diseaseEntityId", "diseaseEntityName"));
            return AppBackend.ok(vo);
        }));
        s.service("hcn.drugLibrary", "queryCollectList", AppBackend.authed(s, (args, r) ->
                AppBackend.ok(page(collected(s, "healthService:collect", "healthService:drug", "medicationId", str(args, 0)), intArg(args, 1, 1), intArg(args, 2, 10)))));
        s.service("hcn.drugLibrary", "queryNewsList", (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject n : where(s, "healthService:drugNews", "id", null)) {
                if (str(n, "title").contains(str(q, "keywords")) || str(n, "keywords").contains(str(q, "keywords"))) news.add(n);
            }
            return AppBackend.ok(page(news, intArg(q, "pageNo", 1), intArg(q, "pageSize", 10)));
        });
        s.service("hcn.drugLibrary", "queryNewsById", (args, r) -> detailOf(s, "healthService:drugNews", "id", str(args, 0)));
        // the constitution test: the questions, then each constitution's converted score from the answers
        s.service("hcn.physiqueService", "getTcmQuestions", AppBackend.authed(s, (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.add("questions", matching(s, "healthService:tcmQuestion", "wtmc", ""));
            return AppBackend.ok(vo);
        }));
        s.service("hcn.physiqueService", "getTcmResults", AppBackend.authed(s, (args, r) -> {
            JsonObject num = args.get(0).getAsJsonObject().getAsJsonObject("num");
            Map<String, int[]> byType = new LinkedHashMap<>();
            for (JsonObject q : where(s, "healthService:tcmQuestion", "questionId", null)) {
                String answer = num == null ? "" : str(num, str(q, "questionId"));
                for (JsonElement o : q.getAsJsonArray("options")) {
                    if (!str(o.getAsJsonObject(), "optionId").equals(answer)) continue;
                    int[] sum = byType.computeIfAbsent(str(q, "wtlx"), k -> new int[2]);
                    sum[0] += o.getAsJsonObject().get("score").getAsInt();
                    sum[1]++;
                }
            }
            JsonArray out = new JsonArray();
            String recordId = String.valueOf(s.list("healthService:physique").size() + 1);
            String best = "";
            int bestScore = -1;
            for (Map.Entry<String, int[]> e : byType.entrySet()) {
                int n = e.getValue()[1];
                int score = Math.round((e.getValue()[0] - n) * 100f / (4 * n));       // converted score 0..100
                JsonObject vo = new JsonObject();
                vo.addProperty("fileId", Integer.parseInt(e.getKey()));
                vo.addProperty("score", score);
                vo.addProperty("state", score >= 40 ? 1 : score >= 30 ? 2 : 0);
                out.add(vo);
                JsonObject kept = new JsonObject();
                kept.addProperty("recordId", recordId);
                kept.addProperty("resultId", recordId + "-" + e.getKey());
                kept.addProperty("identifyResult", score >= 40 ? 1 : score >= 30 ? 2 : 0);
                kept.addProperty("exchangeCore", score);
                kept.addProperty("physiqueType", e.getKey());
                s.save("healthService:physiqueResult", kept);
                if (score > bestScore) {
                    bestScore = score;
                    best = e.getKey();
                }
            }
            JsonObject record = new JsonObject();
            record.addProperty("recordId", recordId);
            record.addProperty("recordDate", now());
            record.addProperty("subordinatePhysique", best);
            record.addProperty("title", "中医体质辨识");
            s.save("healthService:physique", record);
            return AppBackend.ok(out);
        }));
        s.service("hcn.physiqueService", "getPhysiqueHistoryList", AppBackend.authed(s, (args, r) ->
                AppBackend.ok(page(where(s, "healthService:physique", "recordId", null), intArg(args, 0, 1), intArg(args, 1, 10)))));
        s.service("hcn.physiqueService", "getPhysiqueHistoryResult", AppBackend.authed(s, (args, r) -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : where(s, "healthService:physiqueResult", "recordId", str(args, 0))) out.add(o.deepCopy());
            return AppBackend.ok(out);
        }));
        // the family whose medicines are kept, and the medicines and reminders searched further
        s.service("pcn.medDrugAppService", "queryFamilyMember", AppBackend.authed(s, (args, r) -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : members(s, str(args, 0))) out.add(m.deepCopy());
            return AppBackend.ok(out);
        }));
        s.service("pcn.medDrugAppService", "queryMoreFamilyMedication", AppBackend.authed(s, (args, r) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : usingOf(s, str(args, 0))) if (str(m, "drugName").contains(str(args, 1))) found.add(m);
            return AppBackend.ok(page(found, intArg(args, 2, 1), intArg(args, 3, 10)));
        }));
        s.service("pcn.medDrugAppService", "queryMoreFamilyDrugRemind", AppBackend.authed(s, (args, r) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : remindsOf(s, str(args, 0))) if (str(m, "drugName").contains(str(args, 1))) found.add(withRemaining(m));
            return AppBackend.ok(page(found, intArg(args, 2, 1), intArg(args, 3, 10)));
        }));
    }

    /**
     * The health-card platform's hospitals and regions, and the change of the card's phone number
     * (a code sent to the new number, checked; kept under "healthCard:cardSms"). Seeded: "healthCard:cardHospital"
     * {merId, merName}, "healthCard:cardRegion" {code, name, level, parent}.
     */
    private static void registerHealthCard(final BackendServer s) {
        s.service("hcn.healthpaycardService", "getOpenHealthCardHospital", AppBackend.authed(s, (args, r) ->
                AppBackend.ok(matching(s, "healthCard:cardHospital", "merName", ""))));
        s.service("hcn.healthpaycardService", "getRegionalismCode", AppBackend.authed(s, (args, r) -> {
            String parent = args.size() > 0 && args.get(0).isJsonObject() ? str(args.get(0).getAsJsonObject(), "code") : "";
            JsonArray out = new JsonArray();
            for (JsonObject o : where(s, "healthCard:cardRegion", "parent", parent)) out.add(o.deepCopy());
            return AppBackend.ok(out);
        }));
        s.service("hcn.healthpaycardService", "sendPhoneCode", AppBackend.authed(s, (args, r) -> {
            String phone = str(args.get(0).getAsJsonObject(), "phoneNo");
            if (!phone.matches("1\\d{10}")) return AppBackend.fail(500, "手机号格式不正确");
            JsonObject sms = new JsonObject();
            sms.addProperty("phoneNo", phone);
            sms.addProperty("code", String.format(Locale.ROOT, "%06d", (int) (Math.random() * 1000000)));
            s.save("healthCard:cardSms", sms);
            return AppBackend.ok(null);
        }));
        s.service("hcn.healthpaycardService", "validatePhoneCode", AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            JsonObject sent = null;
            for (Object o : s.list("healthCard:cardSms")) if (str((JsonObject) o, "phoneNo").equals(str(q, "phoneNo"))) sent = (JsonObject) o;
            JsonObject vo = new JsonObject();
            boolean right = sent != null && str(sent, "code").equals(str(q, "identifyingCode"));
            vo.addProperty("status", right ? "1" : "");
            vo.addProperty("msg", right ? "验证通过" : "验证码错误");
            return AppBackend.ok(vo);
        }));
    }

    private static Object detailOf(BackendServer s, String kind, String field, String value) {
        JsonObject o = find(s, kind, field, value);
        if (o == null) return AppBackend.fail(404, "没有找到");
        JsonObject detail = o.has("detail") ? o.getAsJsonObject("detail").deepCopy() : o.deepCopy();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!"detail".equals(e.getKey()) && !detail.has(e.getKey())) detail.add(e.getKey(), e.getValue());
        return AppBackend.ok(detail);
    }

    /** The kept rows of a kind whose field equals value (all of them for null). */
    private static List<JsonObject> where(BackendServer s, String kind, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : s.list(kind)) if (value == null || value.equals(str((JsonObject) o, field))) out.add((JsonObject) o);
        return out;
    }

    private static List<JsonObject> collected(BackendServer s, String keys, String kind, String idField, String who) {
        List<JsonObject> out = new ArrayList<>();
        for (Object k : s.list(keys)) {
            String key = (String) k;
            if (!key.startsWith(who + "/")) continue;
            JsonObject o = find(s, kind, idField, key.substring(who.length() + 1));
            if (o != null) out.add(o);
        }
        return out;
    }

    private static JsonArray items(List<JsonObject> rows, String idField, String nameField) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            JsonObject i = new JsonObject();
            i.addProperty("id", str(o, idField));
            i.addProperty("name", str(o, nameField));
            out.add(i);
        }
        return out;
    }

    private static JsonArray diseaseGroups(BackendServer s, String by) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject d : where(s, "healthService:disease", "diseaseEntityId", null)) {
            if (str(d, by).isEmpty()) continue;
            JsonObject g = groups.computeIfAbsent(str(d, by), k -> {
                JsonObject n = new JsonObject();
                n.addProperty("id", k);
                n.addProperty("name", k);
                n.addProperty("crowd".equals(by) ? "crowdText" : "stardardDeptIdText", k);
                n.add("diseases", new JsonArray());
                return n;
            });
            JsonObject c = d.deepCopy();
            c.remove("detail");
            g.getAsJsonArray("diseases").add(c);
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : groups.values()) out.add(g);
        return out;
    }

    private static BackendServer.ServiceHandler newsAction(final BackendServer s, final String type) {
        return AppBackend.authed(s, (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            String key = r.header("X-Access-Token") + "/" + str(q, "action") + "/" + type + "/" + str(q, "id");
            JsonObject vo = new JsonObject();
            boolean undo = s.list("healthService:action").contains(key);
            if (undo) {
                s.list("healthService:action").remove(key);
                vo.addProperty("remark", "1");
            } else {
                s.save("healthService:action", key);
                vo.addProperty("remark", "0");
            }
            JsonObject item = find(s, "news".equals(type) ? "healthNews" : "healthActivity", "id", str(q, "id"));
            if (item != null && "likes".equals(str(q, "action"))) {
                item.addProperty("praiseCount", (item.has("praiseCount") ? item.get("praiseCount").getAsInt() : 0) + (undo ? -1 : 1));
            }
            String base = r.header("X-Access-Token") + "/%s/" + type + "/" + str(q, "id");
            vo.addProperty("likes", s.list("healthService:action").contains(String.format(base, "likes")));
            vo.addProperty("mark", s.list("healthService:action").contains(String.format(base, "mark")));
            return AppBackend.ok(vo);
        });
    }

    /** A kept reminder with its days still to come (from today or its start, to its end date), as the lists show them. */
    private static JsonObject withRemaining(JsonObject remind) {
        JsonObject m = remind.deepCopy();
        String end = str(m, "endDate");
        String start = str(m, "startDate");
        long left = 0;
        if (end.length() >= 10) {
            try {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                long from = day.parse(day.format(new Date())).getTime();
                if (start.length() >= 10) from = Math.max(from, day.parse(start.substring(0, 10)).getTime());
                left = Math.max(0, (day.parse(end.substring(0, 10)).getTime() - from) / (24 * 3600 * 1000L) + 1);
            } catch (java.text.ParseException e) {
                left = 0;
            }
        }
        m.addProperty("remainingDays", String.valueOf(left));
        return m;
    }

    private static List<JsonObject> usingOf(BackendServer s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : s.list("healthService:using")) if (userId.equals(str((JsonObject) o, "userId"))) out.add((JsonObject) o);
        return out;
    }

    private static List<JsonObject> remindsOf(BackendServer s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : s.list("healthService:remind")) if (userId.equals(str((JsonObject) o, "userId"))) out.add((JsonObject) o);
        return out;
    }

    private static List<JsonObject> remindsWithDays(BackendServer s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : remindsOf(s, userId)) out.add(withRemaining(m));
        return out;
    }

    /** One more than any id kept or deleted under the key (1 for none): a deleted one's id is not given again. */
    private static int nextId(BackendServer s, String list, String key) {
        int id = 1;
        for (Object o : s.list(list)) id = Math.max(id, ((JsonObject) o).get(key).getAsInt() + 1);
        for (Object o : s.list(list + ":deleted")) id = Math.max(id, (Integer) o + 1);
        return id;
    }

    private static JsonObject remindOfUse(BackendServer s, int useId) {
        for (Object o : s.list("healthService:remind")) {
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
