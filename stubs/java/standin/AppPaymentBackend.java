/*
 * Stand-in for the app's back-end payment services (outpatient payment, inpatient deposit, discharge
 * settlement, daily bill, fee inquiry, inpatient appointment) on the BackendServer core, in the hcn-web
 * envelope of AppBackend. The hospital's side (its fees, stays, daily costs, invoices, admission proofs, the pay
 * types it offers) is what a test puts in with the helpers below; what a job posts (pre-settlements, orders,
 * deposits, appointments) is kept and given back to the matching query, and every sum is computed from the kept
 * records.
 *
 * Payment: an order stays unpaid. notifyPayResult answers "0" (failed) unless a test's own call
 * markPaid(server, tradeNo) said the user paid; then it answers "1" and the paid fees, deposits or settlement
 * take effect (paid records, deposit history, balance). markPaidUnconfirmed: paid, the hospital not yet confirming
 * it: "2". A paid trade is kept for the transaction records (kind "payTrade", AppRecordsBackend's getPayTradeList).
 * A bill that a paid drug order covers (AppClinicBackend's markPaid) is paid too, listed under that order.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class AppPaymentBackend {
    public static final String FEE = "payment:fee";
    public static final String PAY_TYPE = "payment:paytype";
    public static final String BUDGET = "payment:budget";
    public static final String ORDER = "payment:order";
    public static final String PAID = "payment:paid";
    public static final String UNCONFIRMED = "payment:unconfirmed";
    public static final String STAY = "payment:stay";
    public static final String DEPOSIT = "payment:deposit";
    public static final String DAY_COST = "payment:daycost";
    public static final String INVOICE = "payment:invoice";
    public static final String PROOF = "payment:proof";
    public static final String PAPER_ORG = "payment:paperorg";
    public static final String WARD = "payment:ward";
    public static final String APPOINTMENT = "payment:appointment";

    private AppPaymentBackend() {
    }

    public static void register(final BackendServer s) {
        // ---- outpatient bills (hcn.diagnosisPayTrade) ----
        s.service("hcn.diagnosisPayTrade", "queryUnPayedRecordsList", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            JsonArray items = new JsonArray();
            JsonObject first = null;
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject fee : all(s, FEE)) {
                if (!same(fee, q, "mpiId") || !same(fee, q, "orgId") || isPaidFee(s, str(fee, "feeNo"))
                        || AppClinicBackend.paidOrderOfBill(s, fee) != null) continue;
                if (first == null) first = fee;
                items.add(fee);
                total = total.add(num(fee, "mergingSubtotal"));
            }
            JsonArray out = new JsonArray();
            if (first != null) {
                JsonObject vo = new JsonObject();
                vo.addProperty("patientCode", str(first, "patientCode"));
                vo.addProperty("patientMedicalCardNumber", str(first, "patientMedicalCardNumber"));
                vo.addProperty("medicalDate", str(first, "feeDate"));
                vo.addProperty("totalCost", total);
                vo.add("mergingItems", items);
                out.add(vo);
            }
            return AppBackend.ok(out);
        }));
        // the older pay screen's unpaid fees of a person at a hospital (mpiId, orgId, from, to): one visit holding them
        s.service("hcn.diagnosisPayTrade", "getUnpayedRecords", AppBackend.authed(s, (args, r) -> {
            JsonArray records = new JsonArray();
            JsonObject first = null;
            for (JsonObject fee : all(s, FEE)) {
                if (!str(fee, "mpiId").equals(string(args, 0)) || !str(fee, "orgId").equals(string(args, 1))
                        || isPaidFee(s, str(fee, "feeNo"))) continue;
                if (first == null) first = fee;
                JsonObject record = new JsonObject();
                record.addProperty("feeNo", str(fee, "feeNo"));
                record.addProperty("feeTypeCode", str(fee, "feeTypeCode"));
                record.addProperty("feeType", str(fee, "feeTypeName"));
                record.addProperty("totalFee", str(fee, "mergingSubtotal"));
                record.addProperty("feeDate", str(fee, "feeDate"));
                records.add(record);
            }
            JsonArray out = new JsonArray();
            if (first != null) {
                JsonObject visit = new JsonObject();
                visit.addProperty("patientId", str(first, "patientCode"));
                visit.addProperty("deptName", str(first, "departmentName"));
                visit.addProperty("doctorName", "");
                visit.addProperty("diagnosisDate", str(first, "feeDate"));
                visit.add("feeRecords", records);
                out.add(visit);
            }
            return AppBackend.ok(out);
        }));
        // the pre-settlement of outpatient fees ({feeRecords}) or of a drug order ({orderId}, kept
        // "drugOrder" rows of the repeat-visit medicine, AppClinicBackend)
        s.service("hcn.diagnosisPayTrade", "getPrecalculatedFee", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            if (q.has("orderId") && !q.has("feeRecords")) return drugOrderBudget(s, str(q, "orderId"));
            JsonArray records = q.has("feeRecords") ? q.getAsJsonArray("feeRecords") : new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            JsonArray feeNos = new JsonArray();
            for (JsonElement e : records) {
                String feeNo = str(e.getAsJsonObject(), "feeNo");
                JsonObject fee = find(s, FEE, "feeNo", feeNo);
                if (fee == null || isPaidFee(s, feeNo)) return AppBackend.fail(600, "费用单" + feeNo + "不存在或已缴费");
                total = total.add(num(fee, "mergingSubtotal"));
                feeNos.add(feeNo);
            }
            if (feeNos.size() == 0) return AppBackend.fail(600, "没有待结算的费用");
            JsonObject budget = new JsonObject();
            budget.addProperty("paymentBudgetNumber", "YJS" + (s.list(BUDGET).size() + 1));
            budget.addProperty("invoiceNumber", "FP" + (s.list(BUDGET).size() + 1));
            budget.addProperty("hospitalCode", str(q, "hospitalCode"));
            budget.add("feeNos", feeNos);
            budget.addProperty("totalFee", total);
            budget.addProperty("amount", total);
            budget.addProperty("payAmount", total);
            budget.add("feeRecords", records);
            s.save(BUDGET, budget);
            return AppBackend.ok(budget);
        }));
        s.service("hcn.diagnosisPayTrade", "getPayedRecords", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            JsonArray invoices = new JsonArray();
            JsonObject first = null;
            for (JsonObject budget : all(s, BUDGET)) {
                JsonObject order = orderFor(s, str(budget, "paymentBudgetNumber"));
                if (order == null || !isPaid(s, str(order, "tradeNo"))) continue;
                JsonObject fee = find(s, FEE, "feeNo", budget.getAsJsonArray("feeNos").get(0).getAsString());
                if (fee == null || !same(fee, q, "mpiId") || !same(fee, q, "orgId")) continue;
                if (first == null) first = fee;
                List<JsonObject> fees = new ArrayList<>();
                for (JsonElement no : budget.getAsJsonArray("feeNos")) fees.add(find(s, FEE, "feeNo", no.getAsString()));
                invoices.add(paidInvoice(str(budget, "invoiceNumber"), str(order, "tradeNo"), str(order, "paidTime"),
                        num(budget, "payAmount"), fees));
            }
            for (JsonObject order : all(s, "drugOrder")) {
                List<JsonObject> fees = paidBills(s, q, order);
                if (fees.isEmpty()) continue;
                if (first == null) first = fees.get(0);
                invoices.add(paidInvoice(str(order, "orderId"), str(order, "orderId"), str(order, "payTime"), num(order, "totalFee"), fees));
            }
            JsonArray out = new JsonArray();
            if (first != null) {
                JsonObject vo = new JsonObject();
                vo.addProperty("patientCode", str(first, "patientCode"));
                vo.addProperty("patientMedicalCardNumber", str(first, "patientMedicalCardNumber"));
                vo.add("invoiceList", invoices);
                out.add(vo);
            }
            return AppBackend.ok(out);
        }));
        s.service("hcn.diagnosisPayTrade", "getFeeDetail", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            JsonObject budget = null;                   // the invoice of the patient (mpiId, patientCode) at the hospital (orgId) asked
            for (JsonObject b : all(s, BUDGET)) {
                JsonObject fee = b.has("feeNos") ? find(s, FEE, "feeNo", b.getAsJsonArray("feeNos").get(0).getAsString()) : null;
                if (same(b, q, "invoiceNumber") && fee != null && same(fee, q, "mpiId") && same(fee, q, "orgId")
                        && same(fee, q, "patientCode")) budget = b;
            }
            // or a paid drug order's invoice, as getPayedRecords lists it (its number is the order id)
            JsonObject drugOrder = budget == null ? find(s, "drugOrder", "orderId", str(q, "invoiceNumber")) : null;
            List<JsonObject> fees = drugOrder == null ? new ArrayList<>() : paidBills(s, q, drugOrder);
            fees.removeIf(f -> !same(f, q, "patientCode"));
            if (budget == null && fees.isEmpty()) return AppBackend.fail(600, "发票不存在");
            if (budget != null) for (JsonElement no : budget.getAsJsonArray("feeNos")) fees.add(find(s, FEE, "feeNo", no.getAsString()));
            JsonObject order = budget == null ? null : orderFor(s, str(budget, "paymentBudgetNumber"));
            JsonObject detail = new JsonObject();
            detail.addProperty("invoiceNumber", str(q, "invoiceNumber"));
            detail.addProperty("payAmount", budget == null ? num(drugOrder, "totalFee") : num(budget, "payAmount"));
            detail.addProperty("dec", budget == null ? num(drugOrder, "totalFee") : num(budget, "totalFee"));
            detail.addProperty("payType", drugOrder != null ? str(drugOrder, "payTypeText") : order == null ? "" : payTypeText(str(order, "payType")));
            detail.addProperty("agtOrderNumber", drugOrder != null ? str(drugOrder, "orderId") : order == null ? "" : str(order, "tradeNo"));
            JsonArray record = new JsonArray();
            for (JsonObject f : fees) {
                JsonObject rec = new JsonObject();
                rec.addProperty("feeNo", str(f, "feeNo"));
                rec.addProperty("feeTypeCode", str(f, "feeTypeCode"));
                rec.addProperty("feeTypeName", str(f, "feeTypeName"));
                rec.addProperty("departmentName", str(f, "departmentName"));
                rec.addProperty("totalFee", num(f, "mergingSubtotal"));
                rec.addProperty("payStatus", "0");
                JsonArray details = new JsonArray();                  // the fee's items
                for (JsonElement e : f.has("detailsItems") ? f.getAsJsonArray("detailsItems") : new JsonArray()) {
                    JsonObject item = e.getAsJsonObject(), d = new JsonObject();
                    d.addProperty("itemCode", str(f, "feeTypeCode"));
                    d.addProperty("itemName", str(item, "itemName"));
                    d.addProperty("itemNumber", str(item, "itemNumber"));
                    d.addProperty("dosage", str(item, "itemNumber"));
                    d.addProperty("dosageUnit", str(item, "unit"));
                    d.addProperty("price", num(item, "amount"));
                    d.addProperty("totalFee", num(item, "amount"));
                    details.add(d);
                }
                rec.add("details", details);
                JsonObject patient = AppConsultBackend.person(s, str(f, "mpiId"), r);  // the user or the family member the bill is for
                if (!detail.has("userName")) detail.addProperty("userName", patient != null ? str(patient, "personName") : str(f, "patientName"));
                record.add(rec);
            }
            detail.add("record", record);
            return AppBackend.ok(detail);
        }));

        // ---- pay types, orders and their results (hcn.payTradeV2) ----
        s.service("hcn.payTradeV2", "getOrgPayInfo", AppBackend.authed(s, (args, r) -> {
            // XBasePayActivity sends one map {hospitalCode, ...}; BasePayActivity sends the org id first
            String orgId = args.size() > 0 && args.get(0).isJsonObject()
                    ? str(args.get(0).getAsJsonObject(), "hospitalCode") : string(args, 0);
            JsonArray out = new JsonArray();
            for (JsonObject t : all(s, PAY_TYPE)) if (orgId.equals(str(t, "orgId"))) out.add(t);
            return AppBackend.ok(out);
        }));
        s.service("hcn.payTradeV2", "createPaymentOrder", AppBackend.authed(s, (args, r) -> createOrder(s, arg(args, 0))));
        s.service("hcn.inpatientPayTrade", "createPaymentOrder", AppBackend.authed(s, (args, r) -> createOrder(s, arg(args, 0))));
        s.service("hcn.payTradeV2", "notifyPayResult", AppBackend.authed(s, (args, r) -> {
            String tradeNo = args.size() > 0 && args.get(0).isJsonObject()
                    ? str(args.get(0).getAsJsonObject(), "tradeNo") : string(args, 0);
            JsonObject order = find(s, ORDER, "tradeNo", tradeNo);
            if (order == null) return AppBackend.fail(600, "交易不存在");
            if (!isPaid(s, tradeNo)) return AppBackend.ok("0");
            return AppBackend.ok(s.list(UNCONFIRMED).contains(tradeNo) ? "2" : "1");
        }));

        // ---- the recharge form (hcn.payTrade): the patient checked against the hospital's stays, the
        // stay's deposits, the recharges paid ----
        s.service("hcn.person", "getFamilyMembers", AppBackend.authed(s, (args, r) -> AppBackend.ok(s.list("family"))));
        s.service("hcn.payTrade", "verifyInpatientInfo", AppBackend.authed(s, (args, r) -> {
            List<String> given = new ArrayList<>();
            for (int i = 0; i < args.size(); i++) given.add(string(args, i));
            JsonObject vo = new JsonObject();
            vo.addProperty("validFlag", "0");
            for (JsonObject stay : all(s, STAY)) {
                if (given.contains(str(stay, "orgId")) && given.contains(str(stay, "certificateNo"))
                        && given.contains(str(stay, "patientName")) && (given.contains(str(stay, "inHospitalRecordNumber"))
                        || given.contains(str(stay, "inHospitalRecordCode")))) {
                    vo = prepay(s, stay);
                    vo.addProperty("validFlag", "1");
                }
            }
            return AppBackend.ok(vo);
        }));
        s.service("hcn.payTrade", "getPrepayHistory", AppBackend.authed(s, (args, r) -> {
            for (JsonObject stay : all(s, STAY)) {
                if (str(stay, "orgId").equals(string(args, 0)) && str(stay, "inHospitalRecordNumber").equals(string(args, 1))) {
                    return AppBackend.ok(prepay(s, stay));
                }
            }
            return AppBackend.fail(600, "未查到住院信息");
        }));
        s.service("hcn.payTrade", "getPayHistory", AppBackend.authed(s, (args, r) -> {
            int pageNo = Integer.parseInt(string(args, 0)), pageSize = Integer.parseInt(string(args, 1));
            List<JsonObject> paid = new ArrayList<>();
            for (JsonObject o : all(s, ORDER)) {
                if ("01".equals(str(o, "tradeType")) && isPaid(s, str(o, "tradeNo"))) paid.add(o);
            }
            JsonArray out = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < paid.size() && i < pageNo * pageSize; i++) {
                JsonObject o = paid.get(i), row = new JsonObject();
                row.addProperty("patientName", str(o, "patientName"));
                row.addProperty("totalFee", plain(num(o, "amount")));
                row.addProperty("payTypeText", payTypeText(str(o, "payType")));
                row.addProperty("finishTime", str(o, "paidTime"));
                out.add(row);
            }
            return AppBackend.ok(out);
        }));

        // ---- inpatient stays, deposits, daily bill (hcn.inpatientQueue) ----
        // a patient's stays, by certificate, hospital and/or stay number; the stay number the
        // medical-record copy module sends (inHospitalRecordCode) may be the stay's inHospitalRecordNumber.
        // That module reads the list from "data", the app from "body".
        s.service("hcn.inpatientQueue", "listHospitalizationRecord", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            JsonArray out = new JsonArray();
            for (JsonObject stay : all(s, STAY)) {
                if (q.has("certificateNo") && !same(stay, q, "certificateNo")) continue;
                if (q.has("orgId") && !same(stay, q, "orgId")) continue;
                if (q.has("hospitalCode") && !str(q, "hospitalCode").equals(str(stay, "orgId"))) continue;
                if (q.has("inHospitalRecordCode") && !same(stay, q, "inHospitalRecordCode")
                        && !str(q, "inHospitalRecordCode").equals(str(stay, "inHospitalRecordNumber"))) continue;
                out.add(stay);
            }
            java.util.Map<String, Object> answer = AppBackend.ok(out);
            answer.put("data", out);
            return answer;
        }));
        s.service("hcn.inpatientQueue", "doHospDeposit", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            JsonObject stay = find(s, STAY, "inHospitalRecordNumber", str(q, "inHospitalRecordNumber"));
            if (stay == null || !same(stay, q, "certificateNo")) return AppBackend.fail(600, "未查到住院信息");
            JsonObject deposit = new JsonObject();
            deposit.addProperty("odsInpatientRecordId", "ZY" + (s.list(DEPOSIT).size() + 1));
            deposit.addProperty("inHospitalRecordNumber", str(q, "inHospitalRecordNumber"));
            deposit.addProperty("payAmount", num(q, "payAmount"));
            deposit.addProperty("payMode", str(q, "tradeMode"));
            s.save(DEPOSIT, deposit);
            JsonObject body = new JsonObject();
            body.addProperty("odsInpatientRecordId", str(deposit, "odsInpatientRecordId"));
            return AppBackend.ok(body);
        }));
        s.service("hcn.inpatientQueue", "listPaymentHistory", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            JsonObject stay = find(s, STAY, "inHospitalRecordNumber", str(q, "inHospitalRecordNumber"));
            JsonArray out = new JsonArray();
            if (stay == null) return AppBackend.ok(out);
            List<JsonObject> paid = new ArrayList<>();
            for (JsonObject d : all(s, DEPOSIT)) {
                if (same(d, stay, "inHospitalRecordNumber") && d.has("payedTime")) paid.add(d);
            }
            int pageNo = Integer.parseInt(str(q, "pageNo").isEmpty() ? "1" : str(q, "pageNo"));
            int pageSize = Integer.parseInt(str(q, "pageSize").isEmpty() ? "20" : str(q, "pageSize"));
            JsonArray page = new JsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (int i = 0; i < paid.size(); i++) {
                sum = sum.add(num(paid.get(i), "payAmount"));
                if (i >= (pageNo - 1) * pageSize && i < pageNo * pageSize) page.add(paid.get(i));
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("inHospitalRecordCode", str(stay, "inHospitalRecordCode"));
            vo.addProperty("inHospitalRecordNumber", str(stay, "inHospitalRecordNumber"));
            vo.addProperty("patientName", str(stay, "patientName"));
            vo.addProperty("payedAmount", sum.intValue());
            vo.add("paymentRecord", page);
            out.add(vo);
            return AppBackend.ok(out);
        }));
        s.service("hcn.inpatientQueue", "oneDayBill", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            JsonObject stay = find(s, STAY, "inHospitalRecordNumber", str(q, "inHospitalRecordNumber"));
            if (stay == null) return AppBackend.fail(600, "未查到住院信息");
            String day = str(q, "costBeginDate");
            JsonObject vo = new JsonObject();
            vo.addProperty("inHospitalRecordCode", str(stay, "inHospitalRecordCode"));
            vo.addProperty("departmentName", str(stay, "departmentName"));
            vo.addProperty("inDate", str(stay, "inDate"));
            JsonArray costs = new JsonArray();
            for (JsonObject c : all(s, DAY_COST)) {
                if (same(c, stay, "inHospitalRecordNumber") && day.equals(str(c, "costDate"))) costs.add(c);
            }
            JsonObject dayVo = new JsonObject();
            dayVo.addProperty("totalCost", sum(costs, "costSubtotal"));
            dayVo.add("mainCostList", groups(costs));
            JsonArray days = new JsonArray();
            days.add(dayVo);
            vo.add("costDateList", days);
            return AppBackend.ok(vo);
        }));

        // ---- discharge settlement and inpatient appointment (hcn.hospitalAppointmentService) ----
        s.service("hcn.hospitalAppointmentService", "getDischargeSettlementInfo", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            for (JsonObject stay : all(s, STAY)) {
                if (!str(stay, "orgId").equals(str(q, "hospitalCode"))
                        || !str(stay, "certificateNo").equals(str(q, "patientIdentityCardNumber"))) continue;
                return AppBackend.ok(settlement(s, stay));
            }
            return AppBackend.fail(600, "未查到出院结算信息");
        }));
        s.service("hcn.hospitalAppointmentService", "getPreCalculatedFee", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            JsonObject stay = find(s, STAY, "inHospitalRecordNumber", str(q, "inHospitalRecordNumber"));
            if (stay == null) return AppBackend.fail(600, "未查到住院信息");
            JsonObject st = settlement(s, stay);
            JsonObject vo = new JsonObject();
            vo.addProperty("paymentBudgetNumber", "CYJS" + (s.list(BUDGET).size() + 1));
            vo.addProperty("totalFee", plain(num(st, "totalCost")));
            vo.addProperty("payAmount", plain(num(st, "paymentPendingCost")));
            vo.addProperty("inHospitalRecordNumber", str(stay, "inHospitalRecordNumber"));
            s.save(BUDGET, vo);
            return AppBackend.ok(vo);
        }));
        s.service("hcn.hospitalAppointmentService", "getDischargeCostDetail", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            JsonObject stay = find(s, STAY, "inHospitalRecordNumber", str(q, "inHospitalRecordNumber"));
            if (stay == null) return AppBackend.fail(600, "未查到住院信息");
            JsonObject st = settlement(s, stay);
            JsonArray costs = new JsonArray();
            for (JsonObject c : all(s, DAY_COST)) if (same(c, stay, "inHospitalRecordNumber")) costs.add(c);
            st.addProperty("ownExpenseCost", num(st, "paymentPendingCost"));
            st.add("mainCostList", groups(costs));
            return AppBackend.ok(st);
        }));
        s.service("hcn.hospitalAppointmentService", "isExistAppointment", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            for (JsonObject a : all(s, APPOINTMENT)) {
                if (same(a, q, "orgId") && same(a, q, "mpiId") && !"03".equals(str(a, "status"))) return AppBackend.ok(a);
            }
            JsonObject none = new JsonObject();
            none.addProperty("recordId", 0);
            return AppBackend.ok(none);
        }));
        s.service("hcn.hospitalAppointmentService", "getElectronicProof", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            for (JsonObject p : all(s, PROOF)) {
                if (same(p, q, "hospitalCode") && same(p, q, "certificateNo")) return AppBackend.ok(p);
            }
            return AppBackend.ok(new JsonObject());
        }));
        s.service("hcn.hospitalAppointmentService", "isSupportPaperVerify", AppBackend.authed(s, (args, r) ->
                AppBackend.ok(s.list(PAPER_ORG).contains(str(arg(args, 0), "orgId")) ? "1" : "0")));
        s.service("hcn.hospitalAppointmentService", "queryWardTypeStr", AppBackend.authed(s, (args, r) -> {
            JsonArray out = new JsonArray();
            for (JsonObject w : all(s, WARD)) if (same(w, arg(args, 0), "orgId")) out.add(w);
            return AppBackend.ok(out);
        }));
        s.service("hcn.hospitalAppointmentService", "appointmentSubmit", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0).deepCopy();
            JsonObject person = q.has("person") && q.get("person").isJsonObject() ? q.getAsJsonObject("person") : new JsonObject();
            for (JsonObject a : all(s, APPOINTMENT)) {
                if (str(a, "orgId").equals(str(q, "hospitalCode")) && str(a, "mpiId").equals(str(person, "mpiId"))
                        && !"03".equals(str(a, "status"))) return AppBackend.fail(600, "已有住院预约");
            }
            q.addProperty("recordId", s.list(APPOINTMENT).size() + 1);
            q.addProperty("status", "01");
            q.addProperty("orgId", str(q, "hospitalCode"));
            q.addProperty("mpiId", str(person, "mpiId"));
            q.addProperty("personName", str(person, "personName"));
            q.addProperty("certificateNo", str(q, "certificateNo"));
            s.save(APPOINTMENT, q);
            return AppBackend.ok("1");
        }));
        s.service("hcn.hospitalAppointmentService", "appointmentCancel", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            for (JsonObject a : all(s, APPOINTMENT)) {
                if (str(a, "orgId").equals(str(q, "hospitalCode")) && same(a, q, "hospitalProveCode")
                        && !"03".equals(str(a, "status"))) {
                    a.addProperty("status", "03");
                    a.addProperty("cancelReason", str(q, "cancelReason"));
                    return AppBackend.ok(new JsonArray());
                }
            }
            return AppBackend.fail(600, "未查到住院预约");
        }));

        // ---- fee inquiry: outpatient and inpatient invoices by year (hcn.feeInquiry.getBedFee) ----
        s.service("hcn.feeInquiry", "getBedFee", AppBackend.authed(s, (args, r) -> {
            JsonObject q = arg(args, 0);
            String type = str(q, "executionType");
            if ("1".equals(type) || "2".equals(type)) {
                JsonArray list = new JsonArray();
                for (JsonObject inv : all(s, INVOICE)) {
                    if (same(inv, q, "mpiId") && type.equals(str(inv, "executionType"))
                            && str(inv, "costDate").startsWith(str(q, "time"))) list.add(invoiceRow(inv));
                }
                JsonObject vo = new JsonObject();
                vo.addProperty("costAmount", plain(sum(list, "amount")));
                vo.addProperty("reimburseAmount", plain(sum(list, "reimburseAmount")));
                vo.addProperty("selfPayAmount", plain(sum(list, "amount").subtract(sum(list, "reimburseAmount"))));
                vo.add("costList", list);
                return AppBackend.ok(vo);
            }
            JsonObject inv = find(s, INVOICE, "invoiceNumber", str(q, "invoiceNumber"));
            if (inv == null) return AppBackend.fail(600, "发票不存在");
            JsonObject vo = invoiceRow(inv);
            for (String k : new String[]{"patientName", "departmentName", "medicalInsuranceText",
                    "hospitalizationStartTime", "hospitalizationEndTime", "hospitalizationDays"}) {
                vo.addProperty(k, str(inv, k));
            }
            BigDecimal total = BigDecimal.ZERO;
            JsonArray details = new JsonArray();
            for (JsonElement e : inv.has("items") ? inv.getAsJsonArray("items") : new JsonArray()) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                BigDecimal group = BigDecimal.ZERO;
                for (JsonElement l : item.getAsJsonArray("itemList")) {
                    JsonObject line = l.getAsJsonObject();
                    group = group.add(num(line, "itemUnitPrice").multiply(num(line, "itemQuantity")));
                }
                item.addProperty("itemAmount", plain(group));
                total = total.add(group);
                details.add(item);
            }
            vo.addProperty("costAmount", plain(total));
            vo.addProperty("selfPayAmount", plain(total.subtract(num(inv, "reimburseAmount"))));
            vo.add("itemDetails", details);
            return AppBackend.ok(vo);
        }));
    }

    // ---- what a test puts in (the hospital's side) and its own calls ----

    /** One pending outpatient fee bill (a merging item) of a patient at a hospital. */
    public static JsonObject fee(BackendServer s, String orgId, String mpiId, String patientCode, String feeNo,
                                 String feeTypeCode, String mergingName, String subtotal) {
        JsonObject fee = new JsonObject();
        fee.addProperty("orgId", orgId);
        fee.addProperty("mpiId", mpiId);
        fee.addProperty("patientCode", patientCode);
        fee.addProperty("patientMedicalCardNumber", "C" + patientCode);
        fee.addProperty("feeNo", feeNo);
        fee.addProperty("feeTypeCode", feeTypeCode);
        fee.addProperty("feeTypeName", mergingName);
        fee.addProperty("mergingName", mergingName);
        fee.addProperty("mergingCode", Integer.parseInt(feeTypeCode));
        fee.addProperty("mergingSubtotal", new BigDecimal(subtotal));
        fee.addProperty("feeDate", "2026-12-14 09:00:00");
        fee.addProperty("departmentName", "内科");
        fee.addProperty("whetherpay", true);
        fee.add("detailsItems", new JsonArray());
        s.save(FEE, fee);
        return fee;
    }

    /** A pay type the hospital offers ("2" Alipay, "3" WeChat, "4" UnionPay); payDefault "1" preselects it. */
    public static void payType(BackendServer s, String orgId, String payType, String payDefault) {
        JsonObject t = new JsonObject();
        t.addProperty("orgId", orgId);
        t.addProperty("payType", payType);
        t.addProperty("payDefault", payDefault);
        t.addProperty("payTypeText", payTypeText(payType));
        s.save(PAY_TYPE, t);
    }

    /** A current inpatient stay of a patient. */
    public static JsonObject stay(BackendServer s, String orgId, String certificateNo, String patientName,
                                  String number, String totalFee, String balance) {
        JsonObject stay = new JsonObject();
        stay.addProperty("orgId", orgId);
        stay.addProperty("certificateNo", certificateNo);
        stay.addProperty("patientName", patientName);
        stay.addProperty("inHospitalRecordCode", "Z" + number);
        stay.addProperty("inHospitalRecordNumber", number);
        stay.addProperty("totalFee", new BigDecimal(totalFee));
        stay.addProperty("selfFee", new BigDecimal(totalFee));
        stay.addProperty("totalBalance", new BigDecimal(balance));
        stay.addProperty("departmentName", "外科");
        stay.addProperty("inDate", "2026-12-01 08:00:00");
        stay.addProperty("status", "1");
        stay.addProperty("costType", "1");
        s.save(STAY, stay);
        return stay;
    }

    /** One cost line of a stay on a day (yyyy-MM-dd). */
    public static void dayCost(BackendServer s, String number, String day, String chargeName, String costName,
                               String quantity, String unitPrice) {
        JsonObject c = new JsonObject();
        c.addProperty("inHospitalRecordNumber", number);
        c.addProperty("costDate", day);
        c.addProperty("chargeName", chargeName);
        c.addProperty("costName", costName);
        c.addProperty("costQuantity", quantity);
        c.addProperty("costUnit", "次");
        c.addProperty("costUnitPrice", new BigDecimal(unitPrice));
        c.addProperty("costSubtotal", new BigDecimal(unitPrice).multiply(new BigDecimal(quantity)));
        s.save(DAY_COST, c);
    }

    /** The test's own call: the user paid this trade. */
    public static void markPaid(BackendServer s, String tradeNo) {
        JsonObject order = find(s, ORDER, "tradeNo", tradeNo);
        if (order == null || isPaid(s, tradeNo)) return;
        s.save(PAID, tradeNo);
        order.addProperty("paidTime", now());
        JsonObject body = order.has("body") && order.get("body").isJsonObject() ? order.getAsJsonObject("body") : new JsonObject();
        JsonObject trade = new JsonObject();                    // the transaction record of this payment
        trade.addProperty("TradeNo", tradeNo);
        trade.addProperty("tradeStatus", "02");
        trade.addProperty("tradeStatusText", "支付成功");
        trade.addProperty("tradeTypeText", "2".equals(str(body, "busType")) ? "门诊缴费"
                : "01".equals(str(order, "tradeType")) ? "住院预缴" : "缴费");
        trade.addProperty("description", str(trade, "tradeTypeText"));
        trade.addProperty("totalFee", num(order, "amount").toPlainString());
        trade.addProperty("finishedTime", now());
        trade.addProperty("payType", str(order, "payType"));
        s.save("payTrade", trade);
        JsonObject deposit = find(s, DEPOSIT, "odsInpatientRecordId", str(order, "odsInpatientRecordId"));
        if (deposit != null) {
            deposit.addProperty("payedTime", now());
            deposit.addProperty("paymentChannel", payTypeText(str(order, "payType")));
            deposit.addProperty("payBillNo", "YJ" + tradeNo);
            deposit.addProperty("payPrintStatus", "0");
            JsonObject stay = find(s, STAY, "inHospitalRecordNumber", str(deposit, "inHospitalRecordNumber"));
            if (stay != null) stay.addProperty("totalBalance", num(stay, "totalBalance").add(num(deposit, "payAmount")));
        }
    }

    /** The test's own call: the user paid this trade; the hospital has not confirmed it yet. */
    public static void markPaidUnconfirmed(BackendServer s, String tradeNo) {
        markPaid(s, tradeNo);
        s.save(UNCONFIRMED, tradeNo);
        for (Object t : s.list("payTrade")) {
            if (tradeNo.equals(str((JsonObject) t, "TradeNo"))) ((JsonObject) t).addProperty("tradeStatusText", "医院确认中");
        }
    }

    /** The last order created. */
    public static JsonObject lastOrder(BackendServer s) {
        List<Object> orders = s.list(ORDER);
        return orders.isEmpty() ? null : (JsonObject) orders.get(orders.size() - 1);
    }

    // ---- rules ----

    private static Object createOrder(BackendServer s, JsonObject q) {
        JsonObject order = q.deepCopy();
        BigDecimal amount = q.has("amt") ? num(q, "amt") : num(q, "totalFee");
        if (amount.signum() <= 0) return AppBackend.fail(600, "支付金额不正确");
        if (str(q, "payType").isEmpty()) return AppBackend.fail(600, "请选择支付方式");
        String tradeNo = "T" + (s.list(ORDER).size() + 1);
        order.addProperty("tradeNo", tradeNo);
        order.addProperty("amount", amount);
        JsonObject body = q.has("body") && q.get("body").isJsonObject() ? q.getAsJsonObject("body") : null;
        if (body != null && body.has("paymentBudgetNumber")) {
            order.addProperty("paymentBudgetNumber", str(body, "paymentBudgetNumber"));
        }
        s.save(ORDER, order);
        JsonObject trade = new JsonObject();
        trade.addProperty("tradeNo", tradeNo);
        // In this stub the WeChat app-pay parameters are fixed placeholders: the sign is the
        // constant "standin", not computed over the other fields, and the appid and partnerid are
        // not real merchant values. WeChat Pay's app payment needs a signed request from a
        // registered merchant, so the WeChat SDK cannot complete a payment with these. An order
        // here becomes paid only through a test's markPaid call.
        if ("3".equals(str(q, "payType"))) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx-standin");
            wx.addProperty("partnerid", "p-standin");
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", "standin");
            wx.addProperty("noncestr", tradeNo);
            wx.addProperty("prepayid", "prepay-" + tradeNo);
            trade.addProperty("tradeInfo", wx.toString());
        } else {
            // For other pay types this stub returns only out_trade_no and total_amount as the
            // order string. An Alipay app-pay order string also carries the app id, the method and
            // a signature over its parameters, so the Alipay SDK would refuse this one.
            trade.addProperty("tradeInfo", "out_trade_no=" + tradeNo + "&total_amount=" + amount.toPlainString());
        }
        return AppBackend.ok(trade);
    }

    /** What the patient pays now for a drug order waiting for payment. */
    private static Object drugOrderBudget(BackendServer s, String orderId) {
        JsonObject order = find(s, "drugOrder", "orderId", orderId);
        if (order == null) return AppBackend.fail(404, "订单不存在");
        if (!"0".equals(str(order, "orderStatus"))) return AppBackend.fail(500, "订单不是待支付状态");
        JsonObject body = new JsonObject();
        body.addProperty("totalFee", num(order, "totalFee"));
        body.addProperty("payAmount", num(order, "totalFee"));
        body.addProperty("paymentBudgetNumber", "PB" + orderId);
        body.addProperty("invoiceNumber", "");
        body.add("feeRecords", new JsonArray());
        return AppBackend.ok(body);
    }

    private static JsonObject settlement(BackendServer s, JsonObject stay) {
        JsonArray costs = new JsonArray();
        for (JsonObject c : all(s, DAY_COST)) if (same(c, stay, "inHospitalRecordNumber")) costs.add(c);
        BigDecimal total = sum(costs, "costSubtotal");
        BigDecimal deposit = num(stay, "totalBalance");
        BigDecimal pending = total.subtract(deposit).max(BigDecimal.ZERO);
        JsonObject vo = new JsonObject();
        for (String k : new String[]{"inHospitalRecordCode", "inHospitalRecordNumber", "patientName", "departmentName",
                "costType"}) {
            vo.addProperty(k, str(stay, k));
        }
        vo.addProperty("patientCode", "P" + str(stay, "inHospitalRecordNumber"));
        // the patient's sex and age as the ID number gives them (birth date at 6-14, odd 17th digit male)
        String id = str(stay, "certificateNo");
        if (id.length() == 18) {
            vo.addProperty("patientSex", (id.charAt(16) - '0') % 2 == 1 ? "1" : "2");
            vo.addProperty("patientAge", String.valueOf(java.time.Period.between(java.time.LocalDate.parse(id.substring(6, 14),
                    java.time.format.DateTimeFormatter.BASIC_ISO_DATE), java.time.LocalDate.now()).getYears()));
        }
        vo.addProperty("hospitalizedDate", str(stay, "inDate"));
        vo.addProperty("totalCost", total);
        vo.addProperty("depositCost", deposit);
        vo.addProperty("medicalExpensesCost", BigDecimal.ZERO);
        vo.addProperty("paymentPendingCost", pending);
        return vo;
    }

    /** A stay's deposit account: its balance and the deposits paid into it. */
    private static JsonObject prepay(BackendServer s, JsonObject stay) {
        JsonObject vo = new JsonObject();
        vo.addProperty("inpatientSerialVo", str(stay, "inHospitalRecordNumber"));
        vo.addProperty("patientName", str(stay, "patientName"));
        vo.addProperty("orgId", str(stay, "orgId"));
        vo.addProperty("advicedAmount", plain(num(stay, "totalBalance")));
        JsonArray records = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject d : all(s, DEPOSIT)) {
            if (!same(d, stay, "inHospitalRecordNumber") || !d.has("payedTime")) continue;
            JsonObject rec = new JsonObject();
            rec.addProperty("payedAmount", plain(num(d, "payAmount")));
            rec.addProperty("payedType", str(d, "paymentChannel"));
            rec.addProperty("payedTime", str(d, "payedTime"));
            records.add(rec);
            sum = sum.add(num(d, "payAmount"));
        }
        vo.addProperty("payedAmount", plain(sum));
        vo.add("records", records);
        return vo;
    }

    private static JsonArray groups(JsonArray costs) {
        JsonArray out = new JsonArray();
        for (JsonElement e : costs) {
            JsonObject c = e.getAsJsonObject();
            JsonObject group = null;
            for (JsonElement g : out) {
                if (str(g.getAsJsonObject(), "chargeName").equals(str(c, "chargeName"))) group = g.getAsJsonObject();
            }
            if (group == null) {
                group = new JsonObject();
                group.addProperty("chargeName", str(c, "chargeName"));
                group.addProperty("amount", BigDecimal.ZERO);
                group.add("costList", new JsonArray());
                out.add(group);
            }
            group.getAsJsonArray("costList").add(c);
            group.addProperty("amount", num(group, "amount").add(num(c, "costSubtotal")));
        }
        return out;
    }

    private static JsonObject invoiceRow(JsonObject inv) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"hospitalCode", "hospitalName", "invoiceNumber", "invoiceStatus", "vdType",
                "costDate", "patientCode"}) {
            row.addProperty(k, str(inv, k));
        }
        row.addProperty("amount", plain(num(inv, "amount")));
        row.addProperty("reimburseAmount", plain(num(inv, "reimburseAmount")));
        return row;
    }

    /** A paid invoice as the paid records list it, with a cost line for each of its bills. */
    private static JsonObject paidInvoice(String invoiceNumber, String orderId, String costDate, BigDecimal amount,
                                          List<JsonObject> fees) {
        JsonObject inv = new JsonObject();
        inv.addProperty("invoiceNumber", invoiceNumber);
        inv.addProperty("orderId", orderId);
        inv.addProperty("costDate", costDate);
        inv.addProperty("amount", amount);
        inv.addProperty("payStatus", "0");
        inv.addProperty("invoiceStatus", "0");
        JsonArray costs = new JsonArray();
        for (JsonObject f : fees) {
            JsonObject c = new JsonObject();
            c.addProperty("itemName", str(f, "mergingName"));
            c.addProperty("itemCode", str(f, "feeTypeCode"));
            c.addProperty("mergingName", str(f, "departmentName"));
            costs.add(c);
        }
        inv.add("costList", costs);
        return inv;
    }

    /** The bills of the patient (mpiId) at the hospital (orgId) asked that a paid drug order covers. */
    private static List<JsonObject> paidBills(BackendServer s, JsonObject q, JsonObject order) {
        List<JsonObject> fees = new ArrayList<>();
        for (JsonObject fee : all(s, FEE)) {
            if (same(fee, q, "mpiId") && same(fee, q, "orgId") && AppClinicBackend.paidOrderOfBill(s, fee) == order) fees.add(fee);
        }
        return fees;
    }

    private static JsonObject orderFor(BackendServer s, String paymentBudgetNumber) {
        JsonObject found = null;
        for (JsonObject o : all(s, ORDER)) {
            if (paymentBudgetNumber.equals(str(o, "paymentBudgetNumber"))) {
                if (isPaid(s, str(o, "tradeNo"))) return o;
                found = o;
            }
        }
        return found;
    }

    private static boolean isPaid(BackendServer s, String tradeNo) {
        return s.list(PAID).contains(tradeNo);
    }

    /** Whether an outpatient fee was paid (a paid order of a pre-settlement holding it); ModulesBackend's checks follow it. */
    static boolean isPaidFee(BackendServer s, String feeNo) {
        for (JsonObject b : all(s, BUDGET)) {
            if (!b.has("feeNos")) continue;
            for (JsonElement no : b.getAsJsonArray("feeNos")) {
                if (!feeNo.equals(no.getAsString())) continue;
                JsonObject order = orderFor(s, str(b, "paymentBudgetNumber"));
                if (order != null && isPaid(s, str(order, "tradeNo"))) return true;
            }
        }
        return false;
    }

    private static String payTypeText(String payType) {
        switch (payType) {
            case "2":
            case "6-2":
                return "支付宝";
            case "3":
            case "6-3":
                return "微信";
            case "4":
            case "6-4":
                return "银联";
            default:
                return payType;
        }
    }

    private static List<JsonObject> all(BackendServer s, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : s.list(kind)) if (o instanceof JsonObject) out.add((JsonObject) o);
        return out;
    }

    private static JsonObject find(BackendServer s, String kind, String key, String value) {
        for (JsonObject o : all(s, kind)) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }

    private static JsonObject arg(JsonArray args, int i) {
        return args.size() > i && args.get(i).isJsonObject() ? args.get(i).getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonArray args, int i) {
        return args.size() > i && args.get(i).isJsonPrimitive() ? args.get(i).getAsString() : "";
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        return str(a, key).equals(str(b, key));
    }

    private static BigDecimal num(JsonObject o, String key) {
        String v = str(o, key);
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    private static BigDecimal sum(JsonArray list, String key) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : list) total = total.add(num(e.getAsJsonObject(), key));
        return total;
    }

    private static String plain(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
