/*
 * Stand-in for the app's back end of repeat-visit medicine and the cloud clinic, on the
 * BackendServer core (see AppBackend): clinic records and their drugs, the return-visit doctor and
 * application, the hospital's drug list check, drug orders (save, list, detail, cancel, confirm,
 * delete, pick-up address, parcels) and the cloud clinic's waiting room. Served elsewhere, so that each
 * service has one handler: a drug order's pre-settlement (hcn.diagnosisPayTrade.getPrecalculatedFee) is
 * AppPaymentBackend's; consultation cancel, the cloud clinic's schedule and application (pcn.consult.orderModify,
 * saveConsult, pcn.schedulingService) AppConsultBackend's; the organisations' settings and notices
 * (hcn.baseLevelConfigService) AppHospitalBackend's. The tests register those with this one.
 *
 * Kept data (server.list(kind)), as the tests seed it or the jobs post it:
 *   "clinicRecord"       JsonObject RecordListBean + "mpiId"
 *   "clinicMedicine"     JsonObject ClinicMedicineListVo + "dcid"
 *   "consultDoctor"      JsonObject ConsultHotDoctorVo (the return-visit / cloud clinic doctors, AppConsultBackend's kind)
 *   "hospitalDrug:<orgId>" String orgDrugId the hospital stocks
 *   "prescription"       JsonObject {prescriptionId, orgId, fee, drugList[MedicineDrugVo]} (+ mpiId, consultId: a cloud clinic's)
 *   "orgTransfer"        JsonObject {orgId, transferFlag}, whether the hospital sends the drugs
 *   "consult"            JsonObject, what saveReturnVisit / saveConsult (AppConsultBackend) posted + consultId, consultStatus,
 *                        prescriptionStatus (0 none, 1 prescribed: prescribe, 2 bought) and prescriptionIdList
 *   "drugOrder"          JsonObject MedicineOrderDetailVo, made by saveDrugOrder (+ "bills": the patient's AppPaymentBackend fees
 *                        of its prescriptions at the hospital, which it pays once paid)
 *   "executeAddress"     JsonObject ExecuteAddressVo + "orgId"
 *   "express"            JsonObject ExpressListVo + "orderId"
 *   "calledNumber:<doctorId>" Integer, the waiting room's number now being seen
 */
package standin;

import static standin.AppBackend.authed;
import static standin.AppBackend.fail;
import static standin.AppBackend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public final class AppClinicBackend {
    /** Unpaid orders and consultations close after this many milliseconds. */
    public static final long PAY_WINDOW_MS = 15 * 60 * 1000L;

    private AppClinicBackend() {
    }

    public static void register(final BackendServer server) {
        // ---- clinic records and their drugs
        server.service("pcn.clinicRecordService", "queryClinicRecordList", authed(server, (args, r) -> {
            String mpiId = str(arg(args, 0), "mpiId");
            JsonArray records = new JsonArray();
            for (JsonObject o : objects(server, "clinicRecord")) {
                if (!mpiId.equals(str(o, "mpiId"))) continue;
                // a record continued by a return visit shows its consultation's status as it is now
                JsonObject consult = find(server, "consult", "consultId", str(o, "consultId"));
                if (consult != null) o.add("consultStatus", consult.get("consultStatus"));
                records.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("recordList", page(records, arg(args, 0)));
            return ok(body);
        }));
        server.service("pcn.clinicRecordService", "queryClinicMedicineList", authed(server, (args, r) -> {
            JsonObject found = find(server, "clinicMedicine", "dcid", str(arg(args, 0), "dcid"));
            return found == null ? fail(404, "未找到就诊记录") : ok(found);
        }));

        // ---- the return-visit doctor and application
        server.service("pcn.returnVisit", "queryDefaultReturnVisitDoctor", authed(server, (args, r) -> {
            JsonObject q = arg(args, 0);
            JsonArray doctors = new JsonArray();
            for (JsonObject d : objects(server, "consultDoctor")) {
                boolean match;
                switch (str(q, "defaultType")) {
                    case "1":
                    case "3":
                        match = str(q, "doctorId").equals(str(d, "doctorId"))
                                || (str(q, "doctorId").isEmpty() && str(q, "deptId").equals(str(d, "deptId")));
                        break;
                    case "2":
                        match = str(q, "teamId").equals(str(d, "teamId"));
                        break;
                    default:
                        match = false;
                }
                if (match && d.has("returnVisitFlag") && d.get("returnVisitFlag").getAsInt() == 1) doctors.add(d);
            }
            JsonObject body = new JsonObject();
            body.add("doctorConfigExts", doctors);
            return ok(body);
        }));
        server.service("pcn.returnVisit", "queryReturnVisitDoctor", authed(server, (args, r) -> {
            JsonArray doctors = new JsonArray();
            for (JsonObject d : objects(server, "consultDoctor")) {
                if (d.has("returnVisitFlag") && d.get("returnVisitFlag").getAsInt() == 1) doctors.add(d);
            }
            return ok(doctors);
        }));
        // the drugs of the application the hospital (orgId) does not stock
        server.service("pcn.returnVisit", "queryHospitalDrug", authed(server, (args, r) -> {
            JsonObject q = arg(args, 0);
            Set<Object> stock = new HashSet<>(server.list("hospitalDrug:" + str(q, "orgId")));
            JsonArray missing = new JsonArray();
            for (JsonObject drug : array(q, "drugList")) {
                if (!stock.contains(str(drug, "orgDrugId"))) missing.add(str(drug, "orgDrugId"));
            }
            for (JsonObject prescription : array(q, "chineseMedicineList")) {
                for (JsonObject herb : array(prescription, "medicineList")) {
                    if (!stock.contains(str(herb, "orgDrugId"))) missing.add(str(herb, "orgDrugId"));
                }
            }
            JsonObject body = new JsonObject();
            body.add("nonExistentList", missing);
            return ok(body);
        }));
        server.service("pcn.returnVisit", "saveReturnVisit", authed(server, (args, r) -> {
            JsonObject consult = saveConsult(server, arg(args, 0), r);
            // the clinic record the application continues now shows its consultation
            JsonObject record = find(server, "clinicRecord", "dcid", str(consult, "pastRecordId"));
            if (record != null) {
                record.addProperty("consultId", str(consult, "consultId"));
                record.addProperty("consultStatus", 10);
            }
            return ok(applyResult(consult));
        }));
        server.service("pcn.returnVisit", "returnVisitDetail", authed(server, (args, r) -> {
            JsonElement a = args.size() > 0 ? args.get(0) : null;
            String consultId = a == null ? "" : a.isJsonObject() ? str(a.getAsJsonObject(), "consultId") : a.getAsString();
            JsonObject consult = find(server, "consult", "consultId", consultId);
            if (consult == null) return fail(404, "咨询单不存在");
            JsonObject shown = consult.deepCopy();                 // the drugs applied for, by name
            JsonArray names = new JsonArray();
            for (JsonObject drug : array(consult, "drugList")) names.add(str(drug, "orgDrugName"));
            shown.add("drugList", names);
            return ok(AppConsultBackend.detail(shown));
        }));
        server.service("pcn.returnVisit", "preSettlement", authed(server, (args, r) -> {
            JsonObject consult = find(server, "consult", "consultId", str(arg(args, 0), "consultId"));
            if (consult == null) return fail(404, "咨询单不存在");
            JsonObject body = new JsonObject();
            body.addProperty("payAmount", consult.has("price") ? consult.get("price").getAsDouble() : 0);
            body.addProperty("totalFee", consult.has("price") ? consult.get("price").getAsDouble() : 0);
            return ok(body);
        }));

        // ---- the cloud clinic's waiting room (its application, schedule and cancel: AppConsultBackend)
        server.service("pcn.consult", "queryCloudWaitingVisitList", authed(server, (args, r) -> {
            String mpiId = str(arg(args, 0), "mpiId");
            JsonArray list = new JsonArray();
            for (JsonObject c : objects(server, "consult")) {
                if (!"cloudClinic".equals(str(c, "consultType")) || !mpiId.equals(str(c, "consultMpiId"))) continue;
                if (c.get("consultStatus").getAsInt() == 12) continue;
                JsonObject row = c.deepCopy();
                List<Object> called = server.list("calledNumber:" + str(c, "doctorId"));
                row.addProperty("currentNumber", called.isEmpty() ? 0 : (Integer) called.get(called.size() - 1));
                row.addProperty("nowDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
                list.add(row);
            }
            return ok(list);
        }));

        // ---- the cloud clinic's prescriptions to pay and paid ([{mpiId, orgId}]): the kept prescriptions of the
        // patient (+ "mpiId"), paid once a paid drug order holds them
        server.service("pcn.cloudPayService", "findCloudPayList", authed(server, (args, r) -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : objects(server, "prescription")) {
                if (!str(p, "mpiId").equals(str(arg(args, 0), "mpiId")) || paidOrderOf(server, str(p, "prescriptionId")) != null) continue;
                JsonObject row = json("prescriptionInfoId", str(p, "prescriptionId"), "consultId", str(p, "consultId"), "orderStatus", "0");
                row.add("totalPrice", p.get("fee"));
                row.add("medicinePrice", p.get("fee"));
                row.add("medicineList", p.get("drugList"));
                row.addProperty("totalQuantity", array(p, "drugList").size());
                list.add(row);
            }
            return ok(list);
        }));
        server.service("pcn.cloudPayService", "findAlreadyCloudPayList", authed(server, (args, r) -> {
            JsonArray paid = new JsonArray();
            for (JsonObject p : objects(server, "prescription")) {
                JsonObject order = paidOrderOf(server, str(p, "prescriptionId"));
                if (!str(p, "mpiId").equals(str(arg(args, 0), "mpiId")) || order == null) continue;
                JsonObject row = json("feeDate", str(order, "payTime"), "invoiceNumber", str(order, "orderId"), "payStatus", 1);
                row.add("totalFee", p.get("fee"));
                JsonArray items = new JsonArray();
                for (JsonObject d : array(p, "drugList")) items.add(json("itemName", str(d, "drugName"), "status", "1"));
                row.add("itemList", items);
                paid.add(row);
            }
            JsonObject body = new JsonObject();
            body.addProperty("visitNumber", str(arg(args, 0), "mpiId"));
            body.add("orderList", paid);
            return ok(body);
        }));
        // [{orgId}] -> {transferFlag}: whether the hospital sends the drugs ("orgTransfer" {orgId, transferFlag})
        server.service("pcn.consult", "checkOrgTransfer", authed(server, (args, r) -> {
            JsonObject org = find(server, "orgTransfer", "orgId", str(arg(args, 0), "orgId"));
            return ok(json("transferFlag", org == null ? "0" : str(org, "transferFlag")));
        }));

        // ---- drug orders
        server.service("pcn.drugOrderService", "saveDrugOrder", authed(server, (args, r) -> {
            JsonObject q = arg(args, 0);
            JsonArray drugs = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            JsonArray ids = q.has("expenseIdList") && q.get("expenseIdList").isJsonArray() ? q.getAsJsonArray("expenseIdList") : new JsonArray();
            if (ids.size() == 0) return fail(500, "请选择处方");
            for (JsonElement id : ids) {
                JsonObject prescription = find(server, "prescription", "prescriptionId", id.getAsString());
                if (prescription == null) return fail(404, "处方不存在");
                if (paidOrderOf(server, id.getAsString()) != null) return fail(500, "处方已支付");
                total = total.add(prescription.get("fee").getAsBigDecimal());
                for (JsonObject d : array(prescription, "drugList")) drugs.add(d);
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", "DO" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            order.addProperty("orgId", str(q, "orgId"));
            JsonObject exec = find(server, "executeAddress", "orgId", str(q, "orgId"));
            order.addProperty("orgName", exec == null ? "" : str(exec, "orgName"));
            order.addProperty("consultId", str(q, "consultId"));
            order.addProperty("consultMpiId", str(q, "mpiId"));
            order.addProperty("takeWay", Integer.parseInt(str(q, "takeWay").isEmpty() ? "2" : str(q, "takeWay")));
            order.addProperty("payWay", str(q, "payWay"));
            order.addProperty("orderStatus", "0");
            order.addProperty("drugTotalFee", total);
            order.addProperty("boilAmount", 0);
            order.addProperty("totalFee", total);
            order.addProperty("total", drugs.size());
            order.add("drugList", drugs);
            order.add("expenseIdList", ids);
            JsonArray bills = new JsonArray();                  // the patient's bills of these prescriptions at the hospital
            for (JsonObject fee : objects(server, AppPaymentBackend.FEE)) {
                if (str(fee, "orgId").equals(str(q, "orgId")) && str(fee, "mpiId").equals(str(q, "mpiId"))
                        && ids.contains(fee.get("feeNo"))) bills.add(fee);
            }
            order.add("bills", bills);
            order.addProperty("recipientId", str(q, "recipientId"));
            // the delivery address the user chose (hcn.applyCopyService's "address")
            JsonObject to = find(server, "address", "recipientId", str(q, "recipientId"));
            if (to != null) {
                order.addProperty("reciverName", str(to, "consigneeName"));
                order.addProperty("reciverPhone", str(to, "consigneeTelephone"));
                order.addProperty("reciverProvinceText", str(to, "province"));
                order.addProperty("reciverCityText", str(to, "city"));
                order.addProperty("reciverDistrictText", str(to, "district"));
                order.addProperty("address", str(to, "consigneeDetailedAddress"));
            }
            order.addProperty("createTime", now());
            order.addProperty("payRemainingSeconds", PAY_WINDOW_MS);
            server.save("drugOrder", order);
            JsonObject body = new JsonObject();
            body.addProperty("orderId", str(order, "orderId"));
            body.addProperty("totalFee", total);
            body.addProperty("remainingTime", PAY_WINDOW_MS);
            return ok(body);
        }));
        server.service("pcn.drugOrderService", "queryDrugOrderList", authed(server, (args, r) -> {
            JsonObject q = arg(args, 0);
            String status = str(q, "status");
            JsonArray list = new JsonArray();
            List<JsonObject> orders = objects(server, "drugOrder");
            for (int i = orders.size() - 1; i >= 0; i--) {      // newest first
                JsonObject o = orders.get(i);
                if (status.isEmpty() || status.equals(str(o, "orderStatus"))) list.add(o);
            }
            return ok(page(list, q));
        }));
        server.service("pcn.drugOrderService", "queryDrugOrderDetail", authed(server, (args, r) -> {
            JsonObject order = find(server, "drugOrder", "orderId", str(arg(args, 0), "orderId"));
            return order == null ? fail(404, "订单不存在") : ok(order);
        }));
        server.service("pcn.drugOrderService", "cancelOrder", authed(server, (args, r) -> {
            JsonObject order = find(server, "drugOrder", "orderId", orderId(args));
            if (order == null) return fail(404, "订单不存在");
            if (!"0".equals(str(order, "orderStatus"))) return fail(500, "订单已支付，不能取消");
            order.addProperty("orderStatus", "4");
            order.addProperty("payRemainingSeconds", 0);
            return ok(null);
        }));
        server.service("pcn.drugOrderService", "applyOrder", authed(server, (args, r) -> {
            JsonObject order = find(server, "drugOrder", "orderId", orderId(args));
            if (order == null) return fail(404, "订单不存在");
            String status = str(order, "orderStatus");
            if (!"1".equals(status) && !"2".equals(status) && !"3".equals(status)) return fail(500, "订单未支付");
            order.addProperty("orderStatus", "5");
            order.addProperty("receiptTime", now());
            return ok(null);
        }));
        server.service("pcn.drugOrderService", "deleteDrugOrder", authed(server, (args, r) -> {
            JsonObject order = find(server, "drugOrder", "orderId", orderId(args));
            if (order == null) return fail(404, "订单不存在");
            String status = str(order, "orderStatus");
            if (!"4".equals(status) && !"5".equals(status)) return fail(500, "进行中的订单不能删除");
            server.list("drugOrder").remove(order);
            return ok(null);
        }));
        server.service("pcn.drugOrderService", "getExecuteAddress", authed(server, (args, r) -> {
            JsonObject exec = find(server, "executeAddress", "orgId", str(arg(args, 0), "orgId"));
            return exec == null ? fail(404, "该机构未设置取药地址") : ok(exec);
        }));
        server.service("pcn.drugOrderService", "queryExpressList", authed(server, (args, r) -> {
            String orderId = str(arg(args, 0), "orderId");
            JsonArray list = new JsonArray();
            for (JsonObject e : objects(server, "express")) {
                if (orderId.equals(str(e, "orderId"))) list.add(e);
            }
            return ok(list);
        }));
    }

    /**
     * The payment of a drug order went through (a test's own call: the payment stand-ins answer
     * unpaid): the order is paid and waits for its drugs to be taken or sent.
     */
    public static void markPaid(BackendServer server, String orderId) {
        JsonObject order = find(server, "drugOrder", "orderId", orderId);
        if (order == null) throw new IllegalArgumentException("no order " + orderId);
        order.addProperty("orderStatus", "1");
        order.addProperty("payRemainingSeconds", 0);
        order.addProperty("payTime", now());
        order.addProperty("payTypeText", "微信支付");
        JsonObject consult = find(server, "consult", "consultId", str(order, "consultId"));
        if (consult != null) consult.addProperty("prescriptionStatus", "2");    // its drugs are bought
    }

    /**
     * The doctor's side: a prescription ({prescriptionId, orgId, fee, drugList}) written for a consultation,
     * kept with the consultation and its patient; the consultation's prescriptions wait to be bought (1).
     */
    public static void prescribe(BackendServer server, String consultId, JsonObject prescription) {
        JsonObject consult = find(server, "consult", "consultId", consultId);
        if (consult == null) throw new IllegalArgumentException("no consultation " + consultId);
        prescription.addProperty("consultId", consultId);
        prescription.addProperty("mpiId", str(consult, "consultMpiId"));
        server.save("prescription", prescription);
        JsonArray ids = consult.has("prescriptionIdList") ? consult.getAsJsonArray("prescriptionIdList") : new JsonArray();
        ids.add(str(prescription, "prescriptionId"));
        consult.add("prescriptionIdList", ids);
        consult.addProperty("prescriptionStatus", "1");
    }

    // ---- shared steps

    private static JsonObject saveConsult(BackendServer server, JsonObject posted, BackendServer.Request r) {
        JsonObject consult = posted.deepCopy();
        consult.addProperty("createUserId", AppConsultBackend.userId(server, r));
        JsonObject person = AppConsultBackend.person(server, str(posted, "consultMpiId"), r);  // the patient's sex
        if (person != null) consult.addProperty("gender", str(person, "sex"));
        consult.addProperty("consultId", "C" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        consult.addProperty("consultStatus", 10);               // 10 待支付
        consult.addProperty("prescriptionStatus", "0");         // no prescription yet
        consult.addProperty("createTime", now());
        consult.addProperty("payRemainingSeconds", PAY_WINDOW_MS);
        JsonObject doctor = find(server, "consultDoctor", "orgDoctorId", str(consult, "orgDoctorId"));
        if (doctor != null) {
            for (String k : new String[]{"doctorId", "deptId", "deptName", "orgId", "orgName", "avatarFileId"}) {
                if (!consult.has(k)) consult.addProperty(k, str(doctor, k));
            }
        }
        server.save("consult", consult);
        return consult;
    }

    /** The paid drug order (status 1, 2, 3 or 5) that holds a prescription, or null. */
    private static JsonObject paidOrderOf(BackendServer server, String prescriptionId) {
        for (JsonObject o : objects(server, "drugOrder")) {
            if ("1235".contains(str(o, "orderStatus")) && o.getAsJsonArray("expenseIdList").toString().contains("\"" + prescriptionId + "\"")) return o;
        }
        return null;
    }

    /** The paid drug order that covers a bill (an AppPaymentBackend fee), or null. */
    static JsonObject paidOrderOfBill(BackendServer server, JsonObject fee) {
        for (JsonObject o : objects(server, "drugOrder")) {
            if ("1235".contains(str(o, "orderStatus")) && o.has("bills") && o.getAsJsonArray("bills").contains(fee)) return o;
        }
        return null;
    }

    private static JsonObject json(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof Number) o.addProperty((String) keyValues[i], (Number) v);
            else o.addProperty((String) keyValues[i], String.valueOf(v));
        }
        return o;
    }

    private static JsonObject applyResult(JsonObject consult) {
        JsonObject body = new JsonObject();
        body.addProperty("consultId", str(consult, "consultId"));
        body.addProperty("consultStatus", String.valueOf(consult.get("consultStatus").getAsInt()));
        body.addProperty("remainingTime", PAY_WINDOW_MS);
        return body;
    }

    private static String orderId(JsonArray args) {
        if (args.size() == 0) return "";
        JsonElement a = args.get(0);
        return a.isJsonObject() ? str(a.getAsJsonObject(), "orderId") : a.getAsString();
    }

    private static JsonArray page(JsonArray all, JsonObject q) {
        int pageNo = intOf(q, "pageNo", 1);
        int pageSize = intOf(q, "pageSize", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        long from = (long) (pageNo - 1) * pageSize;
        for (int i = 0; i < all.size(); i++) {
            if (i >= from && i < from + pageSize) out.add(all.get(i));
        }
        return out;
    }

    private static int intOf(JsonObject q, String key, int dflt) {
        String v = str(q, key);
        try {
            return v.isEmpty() ? dflt : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static JsonObject arg(JsonArray args, int i) {
        return args.size() > i && args.get(i).isJsonObject() ? args.get(i).getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<JsonObject> array(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static List<JsonObject> objects(BackendServer server, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : server.list(kind)) if (o instanceof JsonObject) out.add((JsonObject) o);
        return out;
    }

    private static JsonObject find(BackendServer server, String kind, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : objects(server, kind)) if (value.equals(str(o, key))) return o;
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
