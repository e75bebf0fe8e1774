/*
 * Back-end stand-in handlers for the hospital service modules: the *.jsonRequest
 * services that check appointment, operation search, discharge medication and medical-record copy
 * call (JKCS mode; the stays medical-record copy looks up, hcn.inpatientQueue.listHospitalizationRecord, are
 * AppPaymentBackend's), the ID photo upload medical-record copy posts itself in HLWYY mode, paylib's REST
 * paths (/hcn-web/api/auth/pay/...) and the hpay gateway. What the
 * hospital holds (check items, operations, discharge groups, settings, pay types) and what
 * a job posts (bookings, sign-ins, cancellations, applications, trades) is kept in the server's
 * lists and answered from there, each for the hospital the request names (hospitalCode). A trade and the
 * application it pays are unpaid until a test's own call markPaid; the hpay cashier answers unpaid unless a
 * test's own call userPaysAtCashier says the user paid there. A check's bill is paid through the app's
 * outpatient fees (AppPaymentBackend).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModulesBackend {
    /** Check items of a patient: PatientAppointmentVo fields plus hospitalCode, patientIdentityCardNumber,
     *  patientType, appointed (boolean), timePeriods (array of "yyyy-MM-dd HH:mm-HH:mm"), feeNo (its bill among
     *  the patient's outpatient fees, AppPaymentBackend.FEE: paid there, the check is paid) and, once the patient is
     *  seen, examined (boolean); signed-in items queue by hospital, checkAddress and day. */
    public static final String CHECK_ITEMS = "check.items";
    /** Hospital settings: {orgCode, exPropertyCode, exPropertyData}. */
    public static final String CHECK_CONFIG = "check.config";
    public static final String CHECK_CANCELLED = "check.cancelled";
    /** Operations: OperationVo fields plus hospitalCode and patientIdentityCardNumber. */
    public static final String OPERATIONS = "op.operations";
    /** Discharge medication groups: DischargeMedicationGroupVo fields plus hospitalCode and patientIdentityCardNumber. */
    public static final String DISCHARGE_GROUPS = "dm.groups";
    /** Medical-record copy: hospital texts {hospitalCode, code, content}, dictionaries {dictionaryId, items},
     *  each hospital's (hospitalCode) billing rule, delivery and pay modes, and the applications posted, each
     *  with its "owner" (see user; its stays are AppPaymentBackend.STAY rows, by orgId). */
    public static final String BLFY_TEXTS = "blfy.texts";
    public static final String BLFY_DICTIONARIES = "blfy.dictionaries";
    public static final String BLFY_BILLING = "blfy.billing";
    public static final String BLFY_DELIVERY = "blfy.delivery";
    public static final String BLFY_PAY_MODES = "blfy.payModes";
    public static final String BLFY_APPLICATIONS = "blfy.applications";
    /** Pay types a hospital offers: PayTypeVo fields plus hospitalCode. */
    public static final String PAY_TYPES = "pay.types";
    /** Trades created by generatePaySignature. */
    public static final String TRADES = "pay.trades";
    private static final String CASHIER = "pay.cashier";

    private static final String CHECK = "hcn.checkAppointmentService";
    private static final String COPY = "hcn.applyCopyService";

    private ModulesBackend() {
    }

    /** A test's own call: the trade's payment went through, and with it the application it pays (caseHistoryId). */
    public static void markPaid(BackendServer server, String tradeNo) {
        for (Object o : server.list(TRADES)) {
            JsonObject t = (JsonObject) o;
            if (!tradeNo.equals(str(t, "tradeNo"))) continue;
            t.addProperty("paid", true);
            JsonObject body = t.has("body") && t.get("body").isJsonObject() ? t.getAsJsonObject("body") : new JsonObject();
            for (JsonObject app : objects(server, BLFY_APPLICATIONS)) {
                String id = str(body, "caseHistoryId");
                if (!id.isEmpty() && id.equals(str(app, "copyApplyRecordId"))) app.addProperty("payState", 2);
            }
        }
    }

    /** A test's own call: from now on the user completes payment at the hpay cashier (the trade is paid by markPaid). */
    public static void userPaysAtCashier(BackendServer server) {
        server.save(CASHIER, Boolean.TRUE);
    }

    public static void register(BackendServer s) {
        registerCheck(s);
        s.service("hcn.inpatientQueue", "getSurgeryInfo", (args, r) -> {
            JsonArray cards = arg(args).getAsJsonArray("patientIdentityCardList");
            JsonArray out = new JsonArray();
            for (JsonObject op : objects(s, OPERATIONS)) {
                if (!same(op, arg(args), "hospitalCode")) continue;
                for (JsonElement c : cards) {
                    if (same(op, c.getAsJsonObject(), "patientIdentityCardNumber")) out.add(strip(op, "patientIdentityCardNumber"));
                }
            }
            return ok(out);
        });
        s.service("hcn.feeInquiry", "getDischargeMedicationInformation", (args, r) -> {
            JsonObject a = arg(args);
            JsonArray out = new JsonArray();
            for (JsonObject g : objects(s, DISCHARGE_GROUPS)) {
                if (same(g, a, "patientIdentityCardNumber") && same(g, a, "hospitalCode")) out.add(strip(g, "patientIdentityCardNumber"));
            }
            return ok(out);
        });
        registerCopy(s);
        registerPay(s);
    }

    private static void registerCheck(BackendServer s) {
        s.service(CHECK, "queryExPropertyData", (args, r) -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : objects(s, CHECK_CONFIG)) {
                if (str(c, "orgCode").equals(str(arg(args), "exPropertyCode"))) out.add(strip(c, "orgCode"));
            }
            return ok(out);
        });
        s.service(CHECK, "getItemNumberInfo", (args, r) -> {
            int outpatient = 0, hospitalization = 0;
            for (JsonObject item : patientItems(s, arg(args))) {
                if (item.get("appointed").getAsBoolean()) continue;
                if (item.get("patientType").getAsInt() == 1) outpatient++;
                else hospitalization++;
            }
            JsonObject body = new JsonObject();
            body.addProperty("outpatient", outpatient);
            body.addProperty("hospitalization", hospitalization);
            body.addProperty("total", outpatient + hospitalization);
            return ok(body);
        });
        s.service(CHECK, "getCheckAppointmentItem", (args, r) -> {
            JsonObject a = arg(args);
            boolean booked = !"0".equals(str(a, "appointmentSign"));
            JsonArray out = new JsonArray();
            for (JsonObject item : patientItems(s, a)) {
                if (item.get("appointed").getAsBoolean() == booked && str(item, "patientType").equals(str(a, "patientType"))) {
                    out.add(view(s, item));
                }
            }
            return ok(out);
        });
        s.service(CHECK, "getAppointmentTimePeriod", (args, r) -> ok(item(s, args).getAsJsonArray("timePeriods")));
        s.service(CHECK, "saveAppointment", (args, r) -> {
            JsonObject item = item(s, args);
            book(item, str(arg(args), "timePeriod"));
            item.addProperty("appointed", true);
            item.addProperty("appointedAt", System.currentTimeMillis());
            return ok(null);
        });
        s.service(CHECK, "updateAppointment", (args, r) -> {
            JsonObject item = item(s, args);
            book(item, str(arg(args), "timePeriod"));
            item.addProperty("updateTimes", item.has("updateTimes") ? item.get("updateTimes").getAsInt() + 1 : 1);
            return ok(null);
        });
        s.service(CHECK, "getUpdateTimes", (args, r) -> {
            JsonObject item = item(s, args);
            JsonObject body = new JsonObject();
            body.addProperty("updateTimes", item.has("updateTimes") ? item.get("updateTimes").getAsInt() : 0);
            return ok(body);
        });
        s.service(CHECK, "cancelAppointment", (args, r) -> {
            JsonObject item = item(s, args);
            item.addProperty("appointed", false);
            item.remove("timePeriod");
            item.remove("appointmentDateTime");
            s.save(CHECK_CANCELLED, arg(args));
            return ok(null);
        });
        s.service(CHECK, "appointReport", (args, r) -> {
            JsonObject item = item(s, args);
            item.addProperty("serialNumber", String.valueOf(queue(s, item).size() + 1));
            item.addProperty("signInSign", 1);
            return ok(null);
        });
        s.service(CHECK, "getQueueInfo", (args, r) -> {
            JsonObject item = item(s, args);
            JsonObject body = new JsonObject();
            body.addProperty("serialNumber", str(item, "serialNumber"));
            // the number being called: the lowest of the queue not yet examined
            int current = Integer.MAX_VALUE;
            for (JsonObject other : queue(s, item)) {
                if (!other.has("examined") || !other.get("examined").getAsBoolean()) {
                    current = Math.min(current, Integer.parseInt(str(other, "serialNumber")));
                }
            }
            body.addProperty("currentNumber", current == Integer.MAX_VALUE ? "" : String.valueOf(current));
            return ok(body);
        });
    }

    private static final Pattern PERIOD = Pattern.compile("(\\d{4}-\\d{2}-\\d{2}) (\\d{2}:\\d{2})");

    private static void book(JsonObject item, String period) {
        item.addProperty("timePeriod", period);
        Matcher m = PERIOD.matcher(period);
        if (m.find()) item.addProperty("appointmentDateTime", m.group(1) + " " + m.group(2) + ":00");
    }

    /** A booked item as the client sees it: the unpaid countdown runs from the booking time. */
    private static JsonObject view(BackendServer s, JsonObject item) {
        JsonObject v = item.deepCopy();
        v.remove("timePeriods");
        if (!str(item, "feeNo").isEmpty() && AppPaymentBackend.isPaidFee(s, str(item, "feeNo"))) v.addProperty("feeStatus", 1);
        if (item.has("appointedAt") && (!v.has("feeStatus") || v.get("feeStatus").getAsInt() == 0)) {
            long limitMinutes = 30;
            for (JsonObject c : objects(s, CHECK_CONFIG)) {
                if ("011204".equals(str(c, "exPropertyCode")) && str(c, "orgCode").equals(str(item, "hospitalCode"))) limitMinutes = Long.parseLong(str(c, "exPropertyData"));
            }
            long left = limitMinutes * 60 - (System.currentTimeMillis() - item.get("appointedAt").getAsLong()) / 1000;
            v.addProperty("automaticCancellationRemainingSeconds", Math.max(0, left));
        }
        return v;
    }

    /** The signed-in items queuing with this one: the same hospital's check place on the same day. */
    private static List<JsonObject> queue(BackendServer s, JsonObject item) {
        List<JsonObject> out = new ArrayList<>();
        String day = str(item, "appointmentDateTime").split(" ")[0];
        for (JsonObject other : objects(s, CHECK_ITEMS)) {
            if (other.has("signInSign") && other.get("signInSign").getAsInt() == 1 && same(other, item, "hospitalCode")
                    && str(other, "checkAddress").equals(str(item, "checkAddress"))
                    && str(other, "appointmentDateTime").split(" ")[0].equals(day)) out.add(other);
        }
        return out;
    }

    private static List<JsonObject> patientItems(BackendServer s, JsonObject a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : objects(s, CHECK_ITEMS)) {
            if (same(item, a, "patientIdentityCardNumber") && same(item, a, "hospitalCode")) out.add(item);
        }
        return out;
    }

    private static JsonObject item(BackendServer s, JsonArray args) {
        String id = str(arg(args), "appointmentRecordId");
        for (JsonObject item : objects(s, CHECK_ITEMS)) {
            if (id.equals(str(item, "appointmentRecordId"))) return item;
        }
        throw new IllegalArgumentException("no check item " + id);
    }

    private static void registerCopy(BackendServer s) {
        s.service(COPY, "SysCopywritingService", (args, r) -> {
            for (JsonObject t : objects(s, BLFY_TEXTS)) {
                if (same(t, arg(args), "code") && same(t, arg(args), "hospitalCode")) return data(t);
            }
            return data(null);
        });
        s.service("hcn.sysDictionary", "getDictionaryListByDictionaryId", (args, r) -> {
            for (JsonObject d : objects(s, BLFY_DICTIONARIES)) {
                if (same(d, arg(args), "dictionaryId")) return data(d.get("items"));
            }
            return data(new JsonArray());
        });
        s.service(COPY, "getSysBillingRule", (args, r) -> {
            JsonArray rules = ofHospital(s, BLFY_BILLING, arg(args));
            return data(rules.size() == 0 ? null : rules.get(0));
        });
        s.service(COPY, "getDeliveryModeCof", (args, r) -> data(ofHospital(s, BLFY_DELIVERY, arg(args))));
        s.service(COPY, "getPayModeCof", (args, r) -> data(ofHospital(s, BLFY_PAY_MODES, arg(args))));
        s.service(COPY, "applyCopy", (args, r) -> {
            JsonObject a = arg(args).deepCopy();
            a.addProperty("copyApplyRecordId", "A" + (s.list(BLFY_APPLICATIONS).size() + 1));
            a.addProperty("applyRecordState", 1);
            a.addProperty("payState", 1);
            a.addProperty("owner", user(s, r));
            s.save(BLFY_APPLICATIONS, a);
            return data(a.get("copyApplyRecordId"));
        });
        s.service(COPY, "modify", (args, r) -> {
            JsonObject a = arg(args);
            JsonObject app = application(s, str(a, "copyApplyRecordId"));
            for (String key : a.keySet()) app.add(key, a.get(key));
            app.addProperty("applyRecordState", 1);
            return data(null);
        });
        s.service(COPY, "cancelApply", (args, r) -> {
            application(s, str(arg(args), "copyApplyRecordId")).addProperty("applyRecordState", 4);
            return data(null);
        });
        s.service(COPY, "getApplyRecord", (args, r) -> {
            JsonObject a = arg(args);
            int page = a.get("pageNo").getAsInt(), size = a.get("pageSize").getAsInt();
            JsonArray out = new JsonArray();
            List<JsonObject> apps = new ArrayList<>();
            for (JsonObject app : objects(s, BLFY_APPLICATIONS)) {
                if (user(s, r).equals(str(app, "owner"))) apps.add(app);
            }
            for (int i = (page - 1) * size; i < apps.size() && i < page * size; i++) out.add(apps.get(i));
            return data(out);
        });
        s.service(COPY, "getApplyDetailed", (args, r) -> data(application(s, str(arg(args), "copyApplyRecordId"))));
        // an ID photo posted by the module itself (a host of the hospital's own internet service, HLWYY): signed
        // by the headers sn, token, utype, device, timestamp (sign: MD5 of their values and the query's, in key
        // order) with a signed-in token; the picture is kept as the app's uploads are, and its address answered
        s.on("/hcn-web/api/upload/copyApply/uploadPicture", r -> {
            java.util.TreeMap<String, String> signed = new java.util.TreeMap<>(r.params());
            for (String h : new String[]{"sn", "token", "utype", "device", "timestamp"}) {
                if (r.header(h) == null) return BackendServer.Response.json(AppBackend.fail(AppBackend.TOKEN_INVALID, "登录已失效,请重新登录"));
                signed.put(h, java.net.URLDecoder.decode(r.header(h), "UTF-8"));
            }
            StringBuilder values = new StringBuilder();
            for (String v : signed.values()) values.append(v);
            if (!s.list("token").contains(signed.get("token")) || !JkjcBackend.md5(values.toString()).equals(r.header("sign"))) {
                return BackendServer.Response.json(AppBackend.fail(AppBackend.TOKEN_INVALID, "登录已失效,请重新登录"));
            }
            JsonObject kept = JsonParser.parseString(new String(AppBackend.upload(s, r).body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (kept.get("code").getAsInt() != 200) return BackendServer.Response.json(kept);
            JsonObject file = new JsonObject();
            file.addProperty("fileurl", s.url() + kept.getAsJsonObject("body").get("path").getAsString());
            return BackendServer.Response.json(data(file));
        });
    }

    /** Who asks: the account signed in with the request's token, or the token where a test signed it in. */
    public static String user(BackendServer s, BackendServer.Request r) {
        String token = r.header("X-Access-Token");
        List<Object> session = s.list("session:" + token);
        return session.isEmpty() ? token : String.valueOf(((java.util.Map<?, ?>) session.get(0)).get("userId"));
    }

    private static JsonObject application(BackendServer s, String id) {
        for (JsonObject app : objects(s, BLFY_APPLICATIONS)) {
            if (id.equals(str(app, "copyApplyRecordId"))) return app;
        }
        throw new IllegalArgumentException("no application " + id);
    }

    private static void registerPay(BackendServer s) {
        s.on("/hcn-web/api/auth/pay/getPayConfig", r -> {
            JsonObject a = restArg(r);
            JsonArray out = new JsonArray();
            for (JsonObject t : objects(s, PAY_TYPES)) {
                if (same(t, a, "hospitalCode")) out.add(strip(t, "hospitalCode"));
            }
            return BackendServer.Response.json(ok(out));
        });
        s.on("/hcn-web/api/auth/pay/generatePaySignature", r -> {
            JsonObject a = restArg(r);
            String tradeNo = "T" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                    + (s.list(TRADES).size() + 1);
            JsonObject trade = a.deepCopy();
            trade.addProperty("tradeNo", tradeNo);
            trade.addProperty("paid", false);
            s.save(TRADES, trade);
            JsonObject order = new JsonObject();
            order.addProperty("tradeNo", tradeNo);
            order.addProperty("outTradeNo", tradeNo);
            String payType = str(a, "payType");
            if ("3".equals(payType)) {
                JsonObject wx = new JsonObject();
                wx.addProperty("appid", "wx-standin");
                wx.addProperty("partnerid", str(a, "hospitalCode"));
                wx.addProperty("prepayid", "prepay-" + tradeNo);
                wx.addProperty("noncestr", tradeNo);
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.addProperty("sign", "sign-" + tradeNo);
                order.addProperty("tradeInfo", wx.toString());
            } else if ("2".equals(payType)) {
                order.addProperty("tradeInfo", "out_trade_no=" + tradeNo + "&total_amount=" + str(a, "amt"));
            } else {
                order.addProperty("developerId", "hpay-" + str(a, "hospitalCode"));
                order.addProperty("appPayUrl", s.url() + "/hpay/gateway");
                order.addProperty("sign", "sign-" + tradeNo);
                order.addProperty("encryptData", tradeNo);
            }
            return BackendServer.Response.json(ok(order));
        });
        s.on("/hcn-web/api/auth/pay/payProcessTrade", r -> {
            JsonObject trade = trade(s, str(restArg(r), "tradeNo"));
            JsonObject out = new JsonObject();
            if (trade != null && trade.get("paid").getAsBoolean()) {
                out.addProperty("code", 200);
                out.addProperty("msg", "支付成功");
            } else {
                out.addProperty("code", 0);
                out.addProperty("msg", "订单未支付");
            }
            return BackendServer.Response.json(out);
        });
        s.on("/hpay/gateway", r -> {
            String xml = r.body;
            String funcId = tag(xml, "FuncId");
            String code;
            String msg;
            if ("doPay".equals(funcId)) {
                // the cashier takes the user's payment once a test said the user pays there; the trade
                // itself is paid only when the payment reaches it (markPaid)
                JsonObject trade = trade(s, tag(xml, "Data"));
                boolean paid = trade != null && !s.list(CASHIER).isEmpty()
                        && ("sign-" + trade.get("tradeNo").getAsString()).equals(tag(xml, "Signature"));
                code = paid ? "1001" : "1002";
                msg = paid ? "支付成功" : "未支付";
            } else {
                code = "1003";
                msg = "不支持的功能" + funcId;
            }
            String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Xml><ResultCode>" + code
                    + "</ResultCode><ResultMsg>" + msg + "</ResultMsg></Xml>";
            return new BackendServer.Response(200, "application/xml;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static JsonObject trade(BackendServer s, String tradeNo) {
        for (JsonObject t : objects(s, TRADES)) {
            if (t.get("tradeNo").getAsString().equals(tradeNo)) return t;
        }
        return null;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** paylib posts its JSON wrapped in an array. */
    private static JsonObject restArg(BackendServer.Request r) {
        JsonElement e = JsonParser.parseString(r.body);
        return e.isJsonArray() ? e.getAsJsonArray().get(0).getAsJsonObject() : e.getAsJsonObject();
    }

    private static JsonObject arg(JsonArray args) {
        return args.size() == 0 ? new JsonObject() : args.get(0).getAsJsonObject();
    }

    private static List<JsonObject> objects(BackendServer s, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : s.list(kind)) out.add((JsonObject) o);
        return out;
    }

    /** The rows of a kind that belong to the hospital the request names (hospitalCode). */
    private static JsonArray ofHospital(BackendServer s, String kind, JsonObject request) {
        JsonArray out = new JsonArray();
        for (JsonObject o : objects(s, kind)) {
            if (same(o, request, "hospitalCode")) out.add(o);
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        return !str(a, key).isEmpty() && str(a, key).equals(str(b, key));
    }

    private static JsonObject strip(JsonObject o, String key) {
        JsonObject c = o.deepCopy();
        c.remove(key);
        return c;
    }

    /** JKCS answer: {code: 200, body: ...}. */
    private static JsonObject ok(JsonElement body) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        out.add("body", body);
        return out;
    }

    /** The medical-record copy module reads its result from "data". */
    private static JsonObject data(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        out.add("data", data);
        return out;
    }
}
