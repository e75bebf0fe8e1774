/*
 * Stand-in for the app's back end (hcn-web), the services of the reports, health records,
 * the e-health card and my account (family, profile, cards, addresses, feedback, appeals,
 * transactions, child care, settings). Same envelope and sessions as AppBackend.
 *
 * What a job posts is kept with server.save(kind, ..) and given back to the matching query; the test
 * seeds what the hospitals' systems would hold (reports, records, cards registered at a hospital,
 * transactions) under the same kinds:
 *   labReport, examReport (orgId, patientIdentityCardNumber, inspectTime/checkTime ...), report
 *   (ReportListVo + mpiId; orgId, patientName, barcode for the direct query), reportGuide,
 *   reportDetail (ReportVo + odsId), socialCard (cardNo, docuId),
 *   record:clinic, record:inHos, record:exam (RecordSubItemVo + idNo), recordDetail (+ dcid),
 *   ehc (the e-health card of an idNo), family (AppBackend), self, card (NewCardVo + mpiId),
 *   cardManage (orgId, identityNo, phone, listMedicalCard), address, feedback, help, appeal,
 *   payTrade, child, vaccinePlan, vaccine, growth, version, copywriter. SMS codes: AppAccountBackend ("sms").
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static standin.AppBackend.authed;
import static standin.AppBackend.fail;
import static standin.AppBackend.ok;

public final class AppRecordsBackend {

    /** The answer to a card the hospital does not know (PubAddCardActivity offers an online record). */
    public static final int CARD_NOT_FOUND = 619;

    private AppRecordsBackend() {
    }

    public static void register(final BackendServer server) {
        reports(server);
        records(server);
        healthCard(server);
        family(server);
        cards(server);
        addresses(server);
        feedbackAndAppeals(server);
        account(server);
        childCare(server);
        settings(server);
    }

    // ---------------------------------------------------------------- helpers

    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String arg(JsonArray args, int i) {
        if (args.size() <= i || args.get(i).isJsonNull()) return "";
        JsonElement e = args.get(i);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(JsonArray args, int i) {
        return args.size() > i && args.get(i).isJsonObject() ? args.get(i).getAsJsonObject() : new JsonObject();
    }

    static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static List<JsonObject> kept(BackendServer server, String kind, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : server.list(kind)) {
            if (o instanceof JsonObject && p.test((JsonObject) o)) out.add((JsonObject) o);
        }
        return out;
    }

    static JsonObject first(BackendServer server, String kind, Predicate<JsonObject> p) {
        List<JsonObject> l = kept(server, kind, p);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Page pageNo (from 1) of size pageSize. */
    static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        if (pageSize <= 0 || from >= all.size()) return from == 0 && pageSize <= 0 ? all : new ArrayList<T>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** Whether the SMS service (AppAccountBackend, kind "sms") sent this code to this phone. */
    static boolean codeSent(BackendServer server, String phone, String code) {
        for (Object o : server.list("sms")) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (phone.equals(m.get("phone")) && code.equals(m.get("code"))) return true;
        }
        return false;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The person the access token belongs to (the "self" record the test keeps), or null. */
    static JsonObject self(BackendServer server) {
        List<Object> l = server.list("self");
        return l.isEmpty() ? null : (JsonObject) l.get(l.size() - 1);
    }

    static String idNoOf(JsonObject person) {
        if (person == null) return "";
        if (person.has("certificate") && person.get("certificate").isJsonObject()) {
            return s(person.getAsJsonObject("certificate"), "certificateNo");
        }
        return s(person, "idNo");
    }

    // ---------------------------------------------------------------- reports

    private static void reports(final BackendServer server) {
        server.service("hcn.hospitalLabReport", "queryLabReportList",
                authed(server, (args, r) -> hospitalReports(server, "labReport", "inspectTime", obj(args, 0))));
        server.service("hcn.hospitalExamReport", "queryExamReportList",
                authed(server, (args, r) -> hospitalReports(server, "examReport", "checkTime", obj(args, 0))));
        // an org's texts (hcn.baseLevelConfigService.getCopywriterByCode, kept "copywriter") are AppHospitalBackend's
        // the older report list of one person: by source ("reportSource") or by keyword, newest first
        server.service("hcn.report", "queryList", authed(server, (args, r) -> {
            JsonObject q = obj(args, 0);
            List<JsonObject> l = kept(server, "report", o -> s(o, "mpiId").equals(s(q, "mpiId"))
                    && (!q.has("reportSource") || s(o, "reportSource").equals(s(q, "reportSource")))
                    && (!q.has("keyWords") || s(o, "itemName").contains(s(q, "keyWords"))));
            l.sort(Comparator.comparing((JsonObject o) -> s(o, "reportDt")).reversed());
            return ok(page(l, num(s(q, "pageNo"), 1), num(s(q, "pageSize"), 10)));
        }));
        // one report's detail; reading it marks the report read
        server.service("hcn.labReport", "getLabReport", authed(server, (args, r) -> reportDetail(server, arg(args, 0))));
        server.service("hcn.examReport", "getExamReport", authed(server, (args, r) -> reportDetail(server, arg(args, 0))));
        // the social-insurance card check: the card must be registered to the user's ID number
        server.service("hcn.serviceAccess", "accessVerify", authed(server, (args, r) -> {
            JsonObject card = obj(args, 1);      // (moduleId, card, holder's certificate)
            JsonObject who = obj(args, 2);
            JsonObject known = first(server, "socialCard", o -> s(o, "cardNo").equals(s(card, "cardNo")));
            if (known == null) return fail(-1, "社保卡号不存在");
            if (!s(known, "docuId").equalsIgnoreCase(s(who, "docuId"))) return fail(-1, "社保卡与本人身份信息不符");
            server.save("accessVerified", card.deepCopy());
            return ok(null);
        }));
        // a hospital's reports asked for directly by the patient's name and the slip's number (orgId, type,
        // name, barcode; reports carry orgId, patientName, barcode), and one of them (orgId, "1", name, odsId)
        server.service("hcn.report", "directQueryReportList", authed(server, (args, r) -> ok(kept(server, "report",
                o -> s(o, "orgId").equals(arg(args, 0)) && (arg(args, 1) == null || arg(args, 1).isEmpty() || s(o, "reportType").equals(arg(args, 1)))
                        && s(o, "patientName").equals(arg(args, 2)) && s(o, "barcode").equals(arg(args, 3))))));
        server.service("hcn.report", "directQueryReport", authed(server, (args, r) ->
                first(server, "report", o -> s(o, "odsId").equals(arg(args, 3)) && s(o, "patientName").equals(arg(args, 2))) == null
                        ? fail(-1, "报告不存在") : reportDetail(server, arg(args, 3))));
        // asking a hospital for a person's reports of a period ("", orgId, from, to, pageNo, pageSize): kept
        server.service("hcn.report", "findRemotePersonalSummarysByConditions", authed(server, (args, r) -> {
            JsonObject ask = new JsonObject();
            ask.addProperty("orgId", arg(args, 1));
            ask.addProperty("startTime", arg(args, 2));
            ask.addProperty("endTime", arg(args, 3));
            server.save("reportPull", ask);
            return ok(null);
        }));
        // how a hospital's reports read (orgId): kept "reportGuide" (ReportExplainVo + orgId)
        server.service("hcn.reportGuideService", "queryOrgReportGuide", (args, r) ->
                ok(kept(server, "reportGuide", o -> s(o, "orgId").equals(arg(args, 0)))));
    }

    private static Object hospitalReports(BackendServer server, String kind, String timeKey, JsonObject q) {
        String start = s(q, "startDate"), end = s(q, "endDate") + " 99";
        List<JsonObject> l = kept(server, kind, o -> s(o, "orgId").equals(s(q, "orgId"))
                && s(o, "patientIdentityCardNumber").equalsIgnoreCase(s(q, "patientIdentityCardNumber"))
                && s(o, timeKey).compareTo(start) >= 0 && s(o, timeKey).compareTo(end) <= 0);
        l.sort(Comparator.comparing((JsonObject o) -> s(o, timeKey)).reversed());
        JsonObject body = new JsonObject();
        JsonArray data = new JsonArray();
        for (JsonObject o : page(l, num(s(q, "pageNo"), 1), num(s(q, "pageSize"), 20))) data.add(o);
        body.add("data", data);
        body.addProperty("total", l.size());
        return ok(body);
    }

    private static Object reportDetail(BackendServer server, String odsId) {
        JsonObject d = first(server, "reportDetail", o -> s(o, "odsId").equals(odsId));
        if (d == null) return fail(-1, "报告不存在");
        for (JsonObject rep : kept(server, "report", o -> s(o, "odsId").equals(odsId))) rep.addProperty("readFlag", "1");
        return ok(d);
    }

    // ---------------------------------------------------------------- health records

    private static final String[][] RECORD_KINDS = {
            {"hcn.clinicRecords", "record:clinic", "optDate"},
            {"hcn.inHosRecords", "record:inHos", "inDate"},
            {"hcn.examinationRecords", "record:exam", "checkupDate"},
    };

    /** How many of a year's records the list of years shows; 查看更多 pages through them all (getMore). */
    private static final int FIRST_PAGE = 3;

    private static void records(final BackendServer server) {
        for (String[] k : RECORD_KINDS) {
            final String kind = k[1], dateKey = k[2];
            // all years of one person (by ID number), newest first; the newest year comes with its first records
            server.service(k[0], "getList", authed(server, (args, r) -> {
                String idNo = arg(args, 1);
                TreeMap<String, List<JsonObject>> years = byYear(kept(server, kind, o -> s(o, "idNo").equalsIgnoreCase(idNo)), dateKey);
                JsonObject body = new JsonObject();
                JsonArray yearData = new JsonArray();
                String mpiid = "";
                boolean firstYear = true;
                for (Map.Entry<String, List<JsonObject>> y : years.descendingMap().entrySet()) {
                    mpiid = s(y.getValue().get(0), "mpiid");
                    yearData.add(year(y.getKey(), mpiid, firstYear ? page(y.getValue(), 1, FIRST_PAGE) : new ArrayList<>(),
                            firstYear && y.getValue().size() > FIRST_PAGE));
                    firstYear = false;
                }
                body.addProperty("mpiid", mpiid);
                body.add("yearData", yearData);
                return ok(body);
            }));
            server.service(k[0], "getListByYear", authed(server, (args, r) -> {
                String mpiid = arg(args, 0), y = arg(args, 1);
                List<JsonObject> l = byYear(kept(server, kind, o -> s(o, "mpiid").equals(mpiid)), dateKey).get(y);
                if (l == null) l = new ArrayList<>();
                return ok(year(y, mpiid, page(l, 1, FIRST_PAGE), l.size() > FIRST_PAGE));
            }));
            // one year page by page: (mpiid, year, pageNo, pageSize)
            server.service(k[0], "getMore", authed(server, (args, r) -> {
                String mpiid = arg(args, 0), y = arg(args, 1);
                int pageNo = num(arg(args, 2), 1), pageSize = num(arg(args, 3), 10);
                List<JsonObject> l = byYear(kept(server, kind, o -> s(o, "mpiid").equals(mpiid)), dateKey).get(y);
                if (l == null) l = new ArrayList<>();
                return ok(year(y, mpiid, page(l, pageNo, pageSize), pageNo * pageSize < l.size()));
            }));
            // one record's detail: (dcid, mpiid, orgCode, orgName)
            server.service(k[0], "detail", authed(server, (args, r) -> {
                String dcid = arg(args, 0);
                JsonObject d = first(server, "recordDetail", o -> s(o, "dcid").equals(dcid));
                return d == null ? fail(-1, "未查询到记录详情") : ok(d);
            }));
        }
    }

    /** Records grouped by the year of their date (its first four characters), each year newest first. */
    static TreeMap<String, List<JsonObject>> byYear(List<JsonObject> records, String dateKey) {
        TreeMap<String, List<JsonObject>> years = new TreeMap<>();
        for (JsonObject o : records) {
            String d = s(o, dateKey);
            if (d.length() < 4) continue;
            years.computeIfAbsent(d.substring(0, 4), k -> new ArrayList<>()).add(o);
        }
        for (List<JsonObject> l : years.values()) l.sort(Comparator.comparing((JsonObject o) -> s(o, dateKey)).reversed());
        return years;
    }

    private static JsonObject year(String year, String mpiid, List<JsonObject> records, boolean hasmore) {
        JsonObject y = new JsonObject();
        y.addProperty("year", year);
        y.addProperty("mpiid", mpiid);
        y.addProperty("hasmore", hasmore);
        JsonArray a = new JsonArray();
        for (JsonObject o : records) a.add(o);
        y.add("record", a);
        return y;
    }

    // ---------------------------------------------------------------- e-health card

    private static JsonObject ehcOf(BackendServer server, String idNo) {
        return first(server, "ehc", o -> s(o, "idNo").equalsIgnoreCase(idNo));
    }

    private static void healthCard(final BackendServer server) {
        // the card state of a person: verifyState 0 none, 1 passed, 2 under review, 3 refused
        server.service("hcn.ehcService", "queryEhc", authed(server, (args, r) -> {
            JsonObject c = ehcOf(server, s(obj(args, 0), "idNo"));
            return ok(c == null ? new JsonObject() : c);
        }));
        // an application: a holder whose identity is verified (real-name record passed, or a passed
        // card state) gets the card at once; anyone else waits for the real-name review
        server.service("hcn.ehcService", "addEhcInfo", authed(server, (args, r) -> {
            JsonObject a = obj(args, 0).deepCopy();
            String idNo = s(a, "idNo");
            JsonObject old = ehcOf(server, idNo);
            boolean verified = (old != null && "1".equals(s(old, "verifyState")))
                    || first(server, "realName", o -> s(o, "idOrNo").equalsIgnoreCase(idNo) && "1".equals(s(o, "verifyState"))) != null;
            if (old != null) server.list("ehc").remove(old);
            if (verified) {
                a.addProperty("verifyState", "1");
                a.addProperty("ehealthCardId", old != null && !s(old, "ehealthCardId").isEmpty() ? s(old, "ehealthCardId") : "EHC" + newId().substring(0, 16).toUpperCase());
            } else {
                a.addProperty("verifyState", "0");
            }
            if (!a.has("mpiId")) a.addProperty("mpiId", s(a, "patientId"));
            server.save("ehc", a);
            return ok(null);
        }));
        server.service("hcn.ehcService", "register", authed(server, (args, r) -> {
            JsonObject a = obj(args, 0);
            String idNo = s(a, "idNo").isEmpty() ? s(a, "id_no") : s(a, "idNo");
            JsonObject c = ehcOf(server, idNo);
            if (c == null || !"1".equals(s(c, "verifyState"))) return fail(-1, "未通过实名认证，不能注册电子健康卡");
            JsonObject body = new JsonObject();
            body.addProperty("eHealthCardId", s(c, "ehealthCardId"));
            return ok(body);
        }));
        // changes the holder's details (name, gender, nation, birthday, phone, address, unit)
        server.service("hcn.ehcService", "modify", authed(server, (args, r) -> {
            JsonObject a = obj(args, 0);
            String id = s(a, "eHealthCardId").isEmpty() ? s(a, "ehealthCardId") : s(a, "eHealthCardId");
            JsonObject c = first(server, "ehc", o -> s(o, "ehealthCardId").equals(id));
            if (c == null) return fail(-1, "电子健康卡不存在");
            for (String k : new String[]{"name", "gender", "nation", "birthday", "cellphone", "address", "unit"}) {
                if (a.has(k)) c.add(k, a.get(k));
            }
            String alterNo = s(a, "alterNo").isEmpty() ? s(a, "alter_no") : s(a, "alterNo");
            c.addProperty("alterNo", alterNo);
            JsonObject response = new JsonObject();
            response.addProperty("ehealthCardId", id);
            response.addProperty("alterNo", alterNo);
            response.addProperty("outAlterNo", newId().substring(0, 8));
            JsonObject body = new JsonObject();
            body.add("response", response);
            return ok(body);
        }));
        // the card's QR code: a PNG (base64) of the card id and the time asked for
        server.service("hcn.ehcService", "apply", authed(server, (args, r) -> {
            JsonObject a = obj(args, 0);
            String id = s(a, "eHealthCardId");
            if (first(server, "ehc", o -> s(o, "ehealthCardId").equals(id)) == null) return fail(-1, "电子健康卡不存在");
            JsonObject response = new JsonObject();
            response.addProperty("ehealth_code", qrPng(id + ":" + s(a, "generateTime")));
            JsonObject body = new JsonObject();
            body.add("response", response);
            return ok(body);
        }));
        server.service("hcn.ehcService", "getEhcInfo", authed(server, (args, r) -> ok(ehcOf(server, arg(args, 1)))));
    }

    /** A QR code of text as a base64 PNG. */
    static String qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- family and profile

    private static JsonObject member(BackendServer server, String mpiId) {
        return first(server, "family", o -> s(o, "mpiId").equals(mpiId));
    }

    private static void family(final BackendServer server) {
        // (person, relation, smsCode, "1"): keeps the member with its relation; a new member's phone
        // must carry the code sent to it
        server.service("hcn.person", "saveFamilyMember", authed(server, (args, r) -> {
            JsonObject person = obj(args, 0).deepCopy();
            String relation = arg(args, 1);
            String code = arg(args, 2);
            String mpiId = s(person, "mpiId");
            JsonObject old = mpiId.isEmpty() ? null : member(server, mpiId);
            if (old == null && !mpiId.isEmpty()) old = self(server) != null && s(self(server), "mpiId").equals(mpiId) ? self(server) : null;
            if (old == null && args.size() > 2 && !s(person, "phoneNo").isEmpty() && !codeSent(server, s(person, "phoneNo"), code)) {
                return fail(-1, "验证码错误");
            }
            if (mpiId.isEmpty()) {
                mpiId = newId();
                person.addProperty("mpiId", mpiId);
            }
            if (!relation.isEmpty()) person.addProperty("relation", relation);
            else if (old != null && old.has("relation")) person.add("relation", old.get("relation"));
            final String id = mpiId;
            server.list("family").removeIf(o -> id.equals(s((JsonObject) o, "mpiId")));
            server.save("family", person);
            if (self(server) != null && id.equals(s(self(server), "mpiId"))) {
                for (Map.Entry<String, JsonElement> e : person.entrySet()) self(server).add(e.getKey(), e.getValue());
            }
            JsonObject body = new JsonObject();
            body.addProperty("mpiId", id);
            return ok(body);
        }));
        // finds a person already known by certificate (a member being added may already be a patient)
        server.service("hcn.person", "checkFamilyMember", authed(server, (args, r) -> {
            String idNo = s(obj(args, 0), "certificateNo");
            JsonObject known = first(server, "patient", o -> idNoOf(o).equalsIgnoreCase(idNo));
            return ok(known);
        }));
        server.service("hcn.person", "checkFamilyMemberByMpiId", authed(server, (args, r) -> {
            JsonObject known = first(server, "patient", o -> s(o, "mpiId").equals(arg(args, 1)));
            JsonObject body = new JsonObject();
            if (known != null) body.add("personInfo", known);
            body.addProperty("joined", member(server, arg(args, 1)) != null);
            return known == null ? fail(-1, "未查询到该人员") : ok(body);
        }));
        server.service("hcn.person", "getFamilyMember", authed(server, (args, r) -> {
            JsonObject m = member(server, arg(args, 0));
            return m == null ? fail(-1, "家庭成员不存在") : ok(m);
        }));
        server.service("hcn.person", "deleteFamilyMember", authed(server, (args, r) -> {
            String mpiId = arg(args, 0);
            server.list("family").removeIf(o -> mpiId.equals(s((JsonObject) o, "mpiId")));
            server.save("deletedMember", mpiId);
            return ok(null);
        }));
        // deleting oneself removes the whole family (the account's people)
        server.service("hcn.person", "deleteAllFamilyMember", authed(server, (args, r) -> {
            server.list("family").clear();
            server.save("deletedMember", "*" + arg(args, 0));
            return ok(null);
        }));
        server.service("hcn.person", "getSelfInfo", authed(server, (args, r) -> {
            JsonObject me = self(server);
            if (args.size() > 0 && !arg(args, 0).isEmpty() && (me == null || !s(me, "mpiId").equals(arg(args, 0)))) {
                JsonObject m = member(server, arg(args, 0));
                if (m != null) return ok(m);
            }
            return me == null ? fail(-1, "未完善个人信息") : ok(me);
        }));
        server.service("hcn.person", "saveSelfInfo", authed(server, (args, r) -> {
            JsonObject info = obj(args, 0);
            JsonObject me = self(server);
            if (me == null) {
                me = new JsonObject();
                server.save("self", me);
            }
            for (Map.Entry<String, JsonElement> e : info.entrySet()) me.add(e.getKey(), e.getValue());
            if (s(me, "mpiId").isEmpty()) me.addProperty("mpiId", newId());
            JsonObject body = new JsonObject();
            body.addProperty("mpiId", s(me, "mpiId"));
            return ok(body);
        }));
        server.service("hcn.person", "getHealthCardNo", authed(server, (args, r) -> {
            JsonObject m = member(server, arg(args, 0));
            JsonObject c = m == null ? null : ehcOf(server, idNoOf(m));
            return ok(c == null ? "" : s(c, "ehealthCardId"));
        }));
        // real-name verification with pictures: kept under review ("2") until the auditor decides
        server.service("hcn.realNameVerifyService", "saveVerifyInfo", authed(server, (args, r) -> {
            JsonObject v = obj(args, 0).deepCopy();
            v.addProperty("verifyState", "2");
            v.addProperty("verifyStateText", "审核中");
            v.addProperty("dataId", newId());
            server.list("realName").removeIf(o -> s((JsonObject) o, "mpiId").equals(s(v, "mpiId")));
            server.save("realName", v);
            return ok(null);
        }));
        server.service("hcn.realNameVerifyService", "verifyInfoQuery", authed(server, (args, r) ->
                ok(first(server, "realName", o -> s(o, "mpiId").equals(arg(args, 0))))));
        server.service("hcn.realNameVerifyService", "deleteVerifyInfo", authed(server, (args, r) -> {
            server.list("realName").removeIf(o -> s((JsonObject) o, "mpiId").equals(arg(args, 0)));
            return ok(null);
        }));
    }

    // ---------------------------------------------------------------- medical cards

    private static void cards(final BackendServer server) {
        server.service("hcn.person", "getCardList", authed(server, (args, r) ->
                ok(kept(server, "card", o -> s(o, "mpiId").equals(arg(args, 0))))));
        server.service("hcn.person", "removeCard", authed(server, (args, r) -> {
            int before = server.list("card").size();
            server.list("card").removeIf(o -> {
                JsonObject c = ((JsonObject) o).getAsJsonObject("card");
                return s((JsonObject) o, "mpiId").equals(arg(args, 0)) && c != null
                        && s(c, "cardType").equals(arg(args, 1)) && s(c, "cardNo").equals(arg(args, 2));
            });
            return before == server.list("card").size() ? fail(-1, "卡不存在") : ok(null);
        }));
        // (mpiId[, operator mpiId], card): a card typed in by hand; a hospital's card (02 诊疗卡, 06 住院号) must be
        // one that hospital holds (else 619)
        server.service("hcn.person", "addCard", authed(server, (args, r) -> {
            JsonObject card = obj(args, args.size() - 1);
            if (("02".equals(s(card, "cardType")) || "06".equals(s(card, "cardType"))) && kept(server, "cardManage",
                    o -> s(o, "orgId").equals(s(card, "source")) && o.has("listMedicalCard")
                            && o.get("listMedicalCard").toString().contains("\"" + s(card, "cardNo") + "\"")).isEmpty()) {
                return fail(CARD_NOT_FOUND, "未查询到卡");
            }
            return addCard(server, arg(args, 0), card);
        }));
        // (mpiId, "2", [cards]): cards bound at a hospital must be registered there (else 619)
        server.service("hcn.person", "addCards", authed(server, (args, r) -> {
            String mpiId = arg(args, 0);
            JsonArray cards = args.size() > 2 && args.get(2).isJsonArray() ? args.get(2).getAsJsonArray() : new JsonArray();
            for (JsonElement e : cards) {
                JsonObject card = e.getAsJsonObject();
                boolean registered = !kept(server, "cardManage", o -> s(o, "orgId").equals(s(card, "source"))
                        && o.has("listMedicalCard") && o.get("listMedicalCard").toString().contains("\"" + s(card, "cardNo") + "\"")).isEmpty();
                if (!registered) return fail(CARD_NOT_FOUND, "未查询到卡");
            }
            for (JsonElement e : cards) addCard(server, mpiId, e.getAsJsonObject());
            return ok(null);
        }));
        server.service("hcn.person", "getCardsByorgId", authed(server, (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : kept(server, "card", c -> s(c, "mpiId").equals(arg(args, 0)))) {
                if (s(o.getAsJsonObject("card"), "source").equals(arg(args, 1))) out.add(o.getAsJsonObject("card"));
            }
            return ok(out);
        }));
        server.service("hcn.person", "queryCardList", authed(server, (args, r) -> {
            JsonObject q = obj(args, 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : kept(server, "card", c -> s(c, "mpiId").equals(s(q, "mpiId")))) {
                JsonObject c = o.getAsJsonObject("card");
                if (s(c, "source").equals(s(q, "orgId")) && (s(q, "cardType").isEmpty() || s(c, "cardType").equals(s(q, "cardType")))) out.add(c);
            }
            return ok(out);
        }));
        // the phones a hospital holds for a person, each with the cards registered under it
        server.service("hcn.cardManageService", "getCardManageList", authed(server, (args, r) -> {
            JsonObject q = obj(args, 0);
            String idNo = s(q, "identityNo").isEmpty() ? s(q, "guarderCardNo") : s(q, "identityNo");
            return ok(kept(server, "cardManage", o -> s(o, "identityNo").equalsIgnoreCase(idNo)
                    && (s(q, "orgId").isEmpty() || s(o, "orgId").equals(s(q, "orgId")))));
        }));
        // the physical (IC) cards of the user
        server.service("hcn.healthpaycardService", "queryIcCards", authed(server, (args, r) -> {
            JsonObject q = obj(args, 0);
            return ok(kept(server, "icCard", o -> s(o, "docuId").equalsIgnoreCase(s(q, "docuId"))));
        }));
        server.service("hcn.healthpaycardService", "healthCardLoss", authed(server, (args, r) -> {
            JsonObject q = obj(args, 0);
            JsonObject c = first(server, "icCard", o -> s(o, "healthCardId").equals(s(q, "healthCardId")));
            if (c == null) return fail(-1, "卡不存在");
            c.addProperty("cardStatus", s(q, "type").isEmpty() ? "2" : s(q, "type"));
            return ok(null);
        }));
    }

    private static Object addCard(BackendServer server, String mpiId, JsonObject card) {
        if (!kept(server, "card", o -> s(o, "mpiId").equals(mpiId) && o.getAsJsonObject("card") != null
                && s(o.getAsJsonObject("card"), "cardNo").equals(s(card, "cardNo"))
                && s(o.getAsJsonObject("card"), "cardType").equals(s(card, "cardType"))).isEmpty()) {
            return fail(-1, "该卡已绑定");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("mpiId", mpiId);
        JsonObject c = card.deepCopy();
        c.addProperty("addTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        entry.add("card", c);
        JsonObject person = new JsonObject();
        JsonObject m = member(server, mpiId);
        person.addProperty("personName", m == null ? (self(server) == null ? "" : s(self(server), "personName")) : s(m, "personName"));
        entry.add("mpiDemographicinfo", person);
        server.save("card", entry);
        return ok(null);
    }

    // ---------------------------------------------------------------- addresses

    private static void addresses(final BackendServer server) {
        // the default address first
        server.service("hcn.applyCopyService", "recipientAddressList", authed(server, (args, r) -> {
            List<JsonObject> l = kept(server, "address", o -> true);
            l.sort(Comparator.comparing((JsonObject o) -> !o.has("defaultAddress") || !o.get("defaultAddress").getAsBoolean()));
            return ok(l);
        }));
        server.service("hcn.applyCopyService", "addRecipientAddress", authed(server, (args, r) -> {
            JsonObject a = obj(args, 0).deepCopy();
            a.addProperty("recipientId", newId());
            keepAddress(server, a);
            return ok(s(a, "recipientId"));
        }));
        // the edit form posts recipientName / phoneNum / detailed for the consignee fields
        server.service("hcn.applyCopyService", "updateRecipientAddress", authed(server, (args, r) -> {
            JsonObject q = obj(args, 0);
            JsonObject a = first(server, "address", o -> s(o, "recipientId").equals(s(q, "recipientId")));
            if (a == null) return fail(-1, "地址不存在");
            a.addProperty("consigneeName", s(q, "recipientName"));
            a.addProperty("consigneeTelephone", s(q, "phoneNum"));
            a.addProperty("consigneeDetailedAddress", s(q, "detailed"));
            for (String k : new String[]{"provinceCode", "cityCode", "districtCode", "province", "city", "district", "defaultAddress"}) {
                if (q.has(k)) a.add(k, q.get(k));
            }
            server.list("address").remove(a);
            keepAddress(server, a);
            return ok(s(a, "recipientId"));
        }));
        server.service("hcn.applyCopyService", "removeRecipientAddress", authed(server, (args, r) -> {
            String id = s(obj(args, 0), "recipientId");
            return server.list("address").removeIf(o -> s((JsonObject) o, "recipientId").equals(id)) ? ok(id) : fail(-1, "地址不存在");
        }));
    }

    /** Only one address is the default: a new default clears the others. */
    private static void keepAddress(BackendServer server, JsonObject a) {
        if (a.has("defaultAddress") && a.get("defaultAddress").getAsBoolean()) {
            for (JsonObject o : kept(server, "address", x -> true)) o.addProperty("defaultAddress", false);
        }
        server.save("address", a);
    }

    // ---------------------------------------------------------------- feedback, help, appeals

    private static void feedbackAndAppeals(final BackendServer server) {
        server.service("hcn.feedback", "addFeedback", authed(server, (args, r) -> {
            JsonObject f = obj(args, 0).deepCopy();
            f.addProperty("id", newId());
            f.addProperty("createDt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            f.addProperty("statusType", "0");
            server.save("feedback", f);
            return ok(null);
        }));
        // newest first
        server.service("hcn.feedback", "getFeedbackList", authed(server, (args, r) -> {
            List<JsonObject> l = kept(server, "feedback", o -> true);
            l.sort(Comparator.comparing((JsonObject o) -> s(o, "createDt")).reversed());
            return ok(l);
        }));
        server.service("pcn.pcnHelpService", "getPcnHelpListForApp", (args, r) -> ok(kept(server, "help", o -> true)));
        server.service("hcn.appealService", "getUserAppealRegular", (args, r) -> ok(first(server, "appealRule", o -> true)));
        // the user's appeals, each with its appealType and appealStatus: the screen shuts the button of an open one
        server.service("hcn.appealService", "checkAppealInfo", authed(server, (args, r) -> ok(kept(server, "appeal", o -> true))));
        // an ID number already holding an account can be appealed for; an unknown one cannot
        server.service("hcn.appealService", "checkDemographicinfo", (args, r) ->
                first(server, "patient", o -> idNoOf(o).equalsIgnoreCase(arg(args, 0))) != null
                        ? ok(null) : fail(-1, "该证件号未注册账号"));
        server.service("hcn.appealService", "saveAppealInfo", (args, r) -> {
            JsonObject a = obj(args, 0).deepCopy();
            a.addProperty("appealId", newId());
            a.addProperty("appealStatus", "0");                   // 待处理
            a.addProperty("appealTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            server.save("appeal", a);
            return ok(null);
        });
        server.service("hcn.appealService", "queryHistoryUserAppeal", (args, r) -> ok(kept(server, "appeal", o -> true)));
        server.service("hcn.appealService", "getUserAppealDetail", (args, r) ->
                ok(first(server, "appeal", o -> s(o, "appealId").equals(arg(args, 0)))));
        server.service("hcn.appealService", "deleteAppealInfo", (args, r) -> {
            server.list("appeal").removeIf(o -> s((JsonObject) o, "appealId").equals(arg(args, 0)));
            return ok(null);
        });
    }

    // ---------------------------------------------------------------- account: close, transactions, collections

    private static void account(final BackendServer server) {
        // closing the account needs the code sent for "cancellation"; the account's sessions end
        server.service("hcn.register", "cancellation", authed(server, (args, r) -> {
            String phone = arg(args, 0), code = arg(args, 1);
            if (!codeSent(server, phone, code)) {
                return fail(-1, "验证码错误");
            }
            JsonObject c = new JsonObject();
            c.addProperty("phone", phone);
            c.addProperty("reason", arg(args, 2));
            server.save("cancellation", c);
            server.list("token").clear();
            return ok(true);
        }));
        server.service("hcn.device", "updateOnlineStatus", (args, r) -> ok(null));
        // newest first, page by page: (pageNo, pageSize)
        server.service("hcn.payTradeV2", "getPayTradeList", authed(server, (args, r) -> {
            List<JsonObject> l = kept(server, "payTrade", o -> true);
            l.sort(Comparator.comparing((JsonObject o) -> s(o, "finishedTime")).reversed());
            return ok(page(l, num(arg(args, 0), 1), num(arg(args, 1), 10)));
        }));
        server.service("hcn.payTradeV2", "getPayTradeInfoDetailById", authed(server, (args, r) -> {
            JsonObject t = first(server, "payTrade", o -> s(o, "TradeNo").equals(arg(args, 0)));
            if (t == null) return fail(-1, "交易不存在");
            JsonObject d = t.deepCopy();
            d.addProperty("tradeNo", s(t, "TradeNo"));
            d.addProperty("finishTime", s(t, "finishedTime"));
            return ok(d);
        }));
        // the collections of one kind ("031" doctors ...), page by page: (userId, kind, pageNo, pageSize)
        server.service("hcn.easyDoctor", "getPatientCollectDetail", authed(server, (args, r) ->
                ok(page(kept(server, "collect", o -> s(o, "objectType").equals(arg(args, 1))),
                        num(arg(args, 2), 1), num(arg(args, 3), 10)))));
    }

    // ---------------------------------------------------------------- child care

    private static void childCare(final BackendServer server) {
        server.service("pcn.immunityAppService", "queryFamilyChildren", authed(server, (args, r) -> ok(kept(server, "child", o -> true))));
        server.service("pcn.immunityAppService", "addImmunityVaccinePlan", authed(server, (args, r) -> {
            JsonObject m = member(server, arg(args, 0));
            if (m == null) return fail(-1, "家庭成员不存在");
            JsonObject c = new JsonObject();
            c.addProperty("mpiId", s(m, "mpiId"));
            c.addProperty("personName", s(m, "personName"));
            c.addProperty("dob", s(m, "dob"));
            server.save("child", c);
            return ok(kept(server, "child", o -> true));
        }));
        server.service("pcn.immunityAppService", "queryImmunityVaccinePlanList", authed(server, (args, r) -> {
            List<JsonObject> l = kept(server, "vaccinePlan", o -> s(o, "mpiId").equals(arg(args, 0)));
            l.sort(Comparator.comparing((JsonObject o) -> num(s(o, "monthsAge"), 0)));
            return ok(l);
        }));
        server.service("pcn.immunityAppService", "getImmunityVaccineById", (args, r) ->
                ok(first(server, "vaccine", o -> s(o, "vaccineId").equals(arg(args, 0)))));
        // (planId, vaccineId, vaccineName, "1" done or "0", inoculationDate)
        server.service("pcn.immunityAppService", "updateVaccinePlan", authed(server, (args, r) -> {
            JsonObject p = first(server, "vaccinePlan", o -> s(o, "planId").equals(arg(args, 0)));
            if (p == null) return fail(-1, "接种计划不存在");
            p.addProperty("vaccineId", arg(args, 1));
            p.addProperty("vaccineName", arg(args, 2));
            p.addProperty("status", arg(args, 3));
            p.addProperty("inoculationDate", arg(args, 4));
            return ok(p);
        }));
        server.service("hcn.vaccine", "queryAllVaccines", (args, r) -> ok(kept(server, "vaccine", o -> true)));
        server.service("hcn.growthCurve", "getGrowthStatus", authed(server, (args, r) -> {
            JsonObject g = first(server, "growth", o -> s(o, "mpiId").equals(arg(args, 0)));
            return ok(g == null ? new JsonObject() : g);
        }));
    }

    // ---------------------------------------------------------------- settings and about

    private static void settings(final BackendServer server) {
        // the released versions of the product, newest first
        server.service("hcn.version", "findVersions", (args, r) -> {
            List<JsonObject> l = kept(server, "version", o -> true);
            l.sort(Comparator.comparing((JsonObject o) -> s(o, "createDt")).reversed());
            return ok(l);
        });
        server.service("hcn.version", "getVersionByVersionId", (args, r) ->
                ok(first(server, "version", o -> s(o, "version").equals(arg(args, 1)))));
        server.service("hcn.tenantProductsService", "getProductTenantByTenantPCode", (args, r) -> {
            JsonObject f = first(server, "function", o -> true);
            return ok(f == null ? "" : s(f, "content"));
        });
    }

    /** The kept values of a kind as a map id -> value, for the tests. */
    public static Map<String, JsonObject> index(BackendServer server, String kind, String idKey) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject o : kept(server, kind, x -> true)) m.put(s(o, idKey), o);
        return m;
    }
}
