/*
 * Stand-in back-end handlers of the app's areas A2 (appointments and registration) and A3 (hospitals,
 * doctors, queue, sign-in and evaluation), on the BackendServer core with AppBackend's envelope.
 *
 * What a test puts in with the helpers below (hospital, doctor, registration, order, ...) is kept as
 * the back end's data; what a job posts (bookings, cancellations, favourites, ratings, taken numbers)
 * changes that data or is kept, and the matching queries give it back. Distances, queue numbers and
 * totals are computed from the request, not fixed.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static standin.AppBackend.authed;
import static standin.AppBackend.fail;
import static standin.AppBackend.ok;

public final class AppA23Backend {

    private AppA23Backend() {
    }

    // ---- what the tests put in -------------------------------------------------------------

    /** A hospital (HotHospitalVo/HospitalDetailVo/PMSelectHospitalVo fields: orgId, fullName, latitude ...). */
    public static JsonObject hospital(BackendServer server, String orgId, String fullName) {
        JsonObject h = new JsonObject();
        h.addProperty("orgId", orgId);
        h.addProperty("fullName", fullName);
        server.save("a23:hospital", h);
        return h;
    }

    /** A row of a kind the back end lists (departments, doctors, services, beds, queue ...). */
    public static JsonObject row(BackendServer server, String kind) {
        JsonObject o = new JsonObject();
        server.save("a23:" + kind, o);
        return o;
    }

    public static List<JsonObject> rows(BackendServer server, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : server.list("a23:" + kind)) out.add((JsonObject) o);
        return out;
    }

    // ---- the handlers ----------------------------------------------------------------------

    public static void register(final BackendServer server) {
        registerHospitals(server);
        registerSignIn(server);
        registerQueue(server);
        registerEvaluation(server);
        registerAppointments(server);
    }

    private static void registerHospitals(final BackendServer server) {
        // hospital detail, by orgId
        server.service("hcn.easyDoctor", "getHospitalDetail", (args, r) -> {
            JsonObject h = find(server, "hospital", "orgId", str(args, 0));
            return h == null ? fail(404, "医院不存在") : ok(h);
        });
        // the services a hospital opens: rows "service" with its orgId
        server.service("hcn.serviceOpen", "getOrgServiceList", (args, r) ->
                ok(filter(server, "service", "orgId", str(args, 0))));
        // departments of a hospital (orgId, key, pageNo, pageSize); a key matches the name
        server.service("hcn.department", "queryAllDeptListByOrgId", (args, r) -> {
            String key = str(args, 1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : filter(server, "dept", "orgId", str(args, 0))) {
                if (key == null || key.isEmpty() || text(d, "name").contains(key)) out.add(d);
            }
            return ok(page(out, args, 2));
        });
        server.service("hcn.department", "getDept", (args, r) -> {
            for (JsonObject d : filter(server, "dept", "orgId", str(args, 0))) {
                if (text(d, "deptId").equals(str(args, 1))) return ok(d);
            }
            return fail(404, "科室不存在");
        });
        // a doctor's page: the doctor (rows "doctor" by doctorId) with the places they practise (doctorOrg)
        server.service("hcn.easyDoctor", "getDoctorDetail", (args, r) -> {
            JsonObject d = find(server, "doctor", "doctorId", str(args, 0));
            return d == null ? fail(713, "医生不提供该服务") : ok(d);
        });
        // a hospital's doctors ("", deptId, level, orgId): rows "orgDoctor", by department when one is given
        server.service("hcn.orgDoctorsService", "queryDoctorList", (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : filter(server, "orgDoctor", "orgId", str(args, 3))) {
                String dept = str(args, 1);
                if (dept == null || dept.isEmpty() || text(d, "deptId").equals(dept)) out.add(d);
            }
            return ok(out);
        });
        // a hospital's service setup for a business (tenant, businessType, orgId)
        server.service("hcn.serviceOpen", "getOrgByOrgId", (args, r) -> {
            JsonObject h = find(server, "hospital", "orgId", str(args, 2));
            return h == null ? fail(404, "医院不存在") : ok(h);
        });
        // find a doctor / hospital by a key in its name
        server.service("hcn.easyDoctor", "searchDoctors", (args, r) -> ok(search(server, "doctor", "doctorName", args)));
        server.service("hcn.easyDoctor", "searchHospitals", (args, r) -> ok(search(server, "hospital", "fullName", args)));
        // favourites of the signed-in user: (userId, objectId, objectType, ...)
        server.service("hcn.easyDoctor", "createPatientCollect", authed(server, (args, r) -> {
            JsonObject c = new JsonObject();
            c.addProperty("id", server.list("a23:collect").size() + 1);
            c.addProperty("userId", str(args, 0));
            c.addProperty("objectId", str(args, 1));
            c.addProperty("objectType", str(args, 2));
            c.addProperty("createDt", now());
            server.save("a23:collect", c);
            return ok(c);
        }));
        server.service("hcn.easyDoctor", "removePatientCollect", authed(server, (args, r) -> {
            JsonObject c = collect(server, args);
            if (c == null) return fail(404, "未收藏");
            server.list("a23:collect").remove(c);
            return ok(c);
        }));
        server.service("hcn.easyDoctor", "getPatientCollectByObjectId", authed(server, (args, r) -> ok(collect(server, args))));
        // maternity beds of a hospital ({orgId}): rows "bedDept" with their rooms (details); the
        // department and hospital totals are counted from the rooms
        server.service("hcn.bedService", "queryBedsList", (args, r) -> {
            String orgId = field(args, 0, "orgId");
            List<JsonObject> depts = filter(server, "bedDept", "orgId", orgId);
            if (depts.isEmpty()) return ok(new JsonArray());
            int total = 0, empty = 0;
            JsonArray deptList = new JsonArray();
            for (JsonObject d : depts) {
                JsonObject dept = d.deepCopy();
                int deptTotal = 0, deptEmpty = 0;
                if (dept.has("details")) {
                    for (JsonElement room : dept.getAsJsonArray("details")) {
                        deptTotal += room.getAsJsonObject().get("totalBeds").getAsInt();
                        deptEmpty += room.getAsJsonObject().get("emptyBeds").getAsInt();
                    }
                }
                dept.addProperty("deptTotalBeds", deptTotal);
                dept.addProperty("deptEmptyBeds", deptEmpty);
                deptList.add(dept);
                total += deptTotal;
                empty += deptEmpty;
            }
            JsonObject bedVo = new JsonObject();
            bedVo.addProperty("totalBeds", total);
            bedVo.addProperty("emptyBeds", empty);
            bedVo.add("deptList", deptList);
            JsonArray out = new JsonArray();
            out.add(bedVo);
            return ok(out);
        });
        // hospital guides
        server.service("hcn.hospitalGuideService", "queryConsultGuideList", (args, r) ->
                ok(filter(server, "guide", "orgId", str(args, 0))));
        // the floor guide of a department (orgId, department id): its building, that floor first
        server.service("hcn.hospitalGuideService", "navigationSearch", (args, r) -> {
            for (JsonObject building : filter(server, "navigation", "orgId", str(args, 0))) {
                JsonArray floors = building.has("floorList") ? building.getAsJsonArray("floorList") : new JsonArray();
                for (JsonElement floor : floors) {
                    for (JsonElement dept : floor.getAsJsonObject().getAsJsonArray("deptList")) {
                        if (text(dept.getAsJsonObject(), "id").equals(str(args, 1))) {
                            JsonObject out = building.deepCopy();
                            JsonArray ordered = new JsonArray();
                            ordered.add(floor);
                            for (JsonElement f : floors) if (f != floor) ordered.add(f);
                            out.add("floorList", ordered);
                            return ok(out);
                        }
                    }
                }
            }
            return fail(404, "未找到该科室的位置");
        });
        server.service("hcn.hospitalGuideService", "queryConstructNavigationList", (args, r) ->
                ok(filter(server, "navigation", "orgId", str(args, 0))));
    }

    /** The orgs offering a service, nearest first, with their distance (metres) to the caller. */
    private static List<JsonObject> orgsByService(BackendServer server, String serviceCode, String lng, String lat) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : rows(server, "hospital")) {
            if (!h.has("serviceOpens") || !h.getAsJsonArray("serviceOpens").toString().contains("\"" + serviceCode + "\"")) continue;
            JsonObject o = h.deepCopy();
            if (lng != null && lat != null && h.has("latitude") && h.has("longitude")) {
                double d = distance(Double.parseDouble(lat), Double.parseDouble(lng),
                        h.get("latitude").getAsDouble(), h.get("longitude").getAsDouble());
                o.addProperty("distance", d);
                o.addProperty("distanceText", d < 1000 ? Math.round(d) + "m" : String.format(Locale.CHINA, "%.1fkm", d / 1000));
            }
            out.add(o);
        }
        out.sort((a, b) -> Double.compare(a.has("distance") ? a.get("distance").getAsDouble() : 0,
                b.has("distance") ? b.get("distance").getAsDouble() : 0));
        return out;
    }

    private static void registerSignIn(final BackendServer server) {
        // hospitals offering a business ("0107" sign-in) near (longitude, latitude)
        server.service("hcn.serviceOpen", "getOrgByServiceCode", (args, r) ->
                ok(orgsByService(server, str(args, 1), str(args, 2), str(args, 3))));
        // the registrations of a patient at a hospital (orgId, mpiId): rows "order"
        server.service("hcr.takeTicket", "regRecordList", authed(server, (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : filter(server, "order", "orgId", str(args, 0))) {
                if (args.size() < 2 || text(o, "mpiId").equals(str(args, 1))) out.add(o);
            }
            return ok(out);
        }));
        // take a number for a registration ({orgId, hisOrderNumber}): the next queue number of the
        // hospital's department on that day
        BackendServer.ServiceHandler take = authed(server, (args, r) -> {
            JsonObject req = args.size() > 0 && args.get(0).isJsonObject() ? args.get(0).getAsJsonObject() : new JsonObject();
            JsonObject order = null;
            for (JsonObject o : filter(server, "order", "orgId", text(req, "orgId"))) {
                if (text(o, "hisOrderNumber").equals(text(req, "hisOrderNumber"))
                        || (!text(o, "regRecordId").isEmpty() && text(o, "regRecordId").equals(text(req, "regRecordId")))) {
                    order = o;
                }
            }
            if (order == null) return fail(404, "挂号记录不存在");
            if ("4".equals(text(order, "orderStatus"))) return fail(500, "已取号");
            if (!"1".equals(text(order, "orderStatus"))) return fail(500, "当前状态不能取号");
            int taken = 0;
            for (JsonObject o : filter(server, "order", "orgId", text(order, "orgId"))) {
                if ("4".equals(text(o, "orderStatus")) && text(o, "regDeptId").equals(text(order, "regDeptId"))) taken++;
            }
            order.addProperty("orderStatus", "4");
            order.addProperty("queueNo", String.valueOf(taken + 1));
            order.addProperty("takeNumberDt", now());
            server.save("a23:taken", order);
            return ok(null);
        });
        server.service("hcr.takeTicket", "takeTicketWithoutPay", take);
        server.service("hcn.takeTicket", "takeTicketWithoutPay", take);
        // the QR code at a hospital's sign-in desk: "param" must be the hospital's
        server.service("hcn.takeTicket", "validateQrCode", (args, r) -> {
            JsonObject h = find(server, "hospital", "orgId", str(args, 0));
            return h != null && text(h, "qrParam").equals(str(args, 1)) ? ok(h) : fail(500, "二维码无效");
        });
        // the registration slip (orgId, hisOrderNumber)
        server.service("hcr.takeTicket", "getRegDetail", authed(server, (args, r) -> {
            for (JsonObject o : filter(server, "order", "orgId", str(args, 0))) {
                if (text(o, "hisOrderNumber").equals(str(args, 1))) return ok(o);
            }
            return fail(404, "挂号记录不存在");
        }));
    }

    private static void registerQueue(final BackendServer server) {
        // hospitals with a queue service ({serviceCode, longitude, latitude, keyWord, pageNo, pageSize})
        server.service("hcn.serviceOpen", "queryOrgByServiceCode", (args, r) -> {
            String key = field(args, 0, "keyWord");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : orgsByService(server, field(args, 0, "serviceCode"),
                    field(args, 0, "longitude"), field(args, 0, "latitude"))) {
                if (key == null || key.isEmpty() || text(o, "fullName").contains(key)) out.add(o);
            }
            return ok(out);
        });
        // the older queue screen: a patient's queues by identity card ({idCard}): rows "pdjh"
        server.service("hcn.pdjhService", "listPdjh", (args, r) -> ok(filter(server, "pdjh", "idCard", field(args, 0, "idCard"))));
        // my family's queues at a hospital ({hospitalCode}): rows "queue" (patientName, orgId, ...)
        // grouped per patient
        server.service("hcn.hospitalFamilyQueueService", "queryHospitalFamilyQueueList", authed(server, (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : filter(server, "queue", "orgId", field(args, 0, "hospitalCode"))) {
                JsonObject group = null;
                for (JsonObject g : out) if (text(g, "patientName").equals(text(q, "patientName"))) group = g;
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("patientName", text(q, "patientName"));
                    group.add("familyQueue", new JsonArray());
                    out.add(group);
                }
                group.getAsJsonArray("familyQueue").add(q);
            }
            return ok(out);
        }));
        // the hospital's queues by department ({hospitalCode, query}): rows "deptQueue"
        server.service("hcn.hospitalQueueService", "queryHosptialQueueList", (args, r) -> {
            String key = field(args, 0, "query");
            JsonArray data = new JsonArray();
            for (JsonObject q : filter(server, "deptQueue", "orgId", field(args, 0, "hospitalCode"))) {
                if (key == null || key.isEmpty() || text(q, "departmentName").contains(key)) data.add(q);
            }
            JsonObject body = new JsonObject();
            body.add("data", data);
            return ok(body);
        });
    }

    private static void registerEvaluation(final BackendServer server) {
        // the items to rate for a business type ("001" appointment)
        server.service("hcn.evaluation", "queryItemsByBusinessType", (args, r) ->
                ok(filter(server, "evalItem", "businessType", str(args, 0))));
        // a rating: a first one is kept with a new id, a follow-up ("accasion" 2) is added to it
        server.service("hcn.evaluation", "evaluateDoct", authed(server, (args, r) -> {
            JsonObject e = args.size() > 0 && args.get(0).isJsonObject() ? args.get(0).getAsJsonObject().deepCopy() : new JsonObject();
            if ("2".equals(text(e, "accasion"))) {
                JsonObject first = find(server, "evaluation", "id", text(e, "id"));
                if (first == null) return fail(404, "评价不存在");
                first.addProperty("addContent", text(e, "addContent"));
                return ok(null);
            }
            e.addProperty("id", String.valueOf(server.list("a23:evaluation").size() + 1));
            server.save("a23:evaluation", e);
            return ok(null);
        }));
        server.service("hcn.evaluation", "queryById", (args, r) -> ok(find(server, "evaluation", "id", str(args, 0))));
    }

    private static void registerAppointments(final BackendServer server) {
        // the tabs of the appointment history
        server.service("pcn.odsRegprepareService", "queryRegType", (args, r) -> ok(rows(server, "regType")));
        // a patient's bookings ({mpiId, queryType, pageNo, pageSize}), as history rows made from the
        // kept registrations; queryType "01" all, "02" waiting for payment, "03" waiting for the visit
        server.service("pcn.odsRegprepareService", "queryHistoryRegprepare", authed(server, (args, r) -> {
            String type = field(args, 0, "queryType");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject reg : rows(server, "regprepare")) {
                JsonObject ods = reg.getAsJsonObject("odsRegprepare");
                if (!text(ods, "mpiId").equals(field(args, 0, "mpiId"))) continue;
                String status = text(ods, "status");
                if ("02".equals(type) && !status.equals("7")) continue;                            // to pay
                if ("03".equals(type) && !status.equals("9") && !status.equals("8")) continue;     // to visit
                JsonObject h = ods.deepCopy();
                h.addProperty("organizationName", text(reg, "orgName"));
                h.addProperty("doctorName", text(reg, "doctorName"));
                h.addProperty("deptRegName", text(ods, "regDeptName"));
                out.add(h);
            }
            return ok(out);
        }));
        // a registration's detail (its id): rows "regprepare" {id, orgName, doctorName, odsRegprepare{..}}
        server.service("hcr.registration", "getRegprepareDetail", authed(server, (args, r) -> {
            JsonObject d = find(server, "regprepare", "id", str(args, 0));
            if (d == null) return fail(404, "预约记录不存在");
            JsonObject out = d.deepCopy();
            String start = out.getAsJsonObject("odsRegprepare").has("startDt")
                    ? out.getAsJsonObject("odsRegprepare").get("startDt").getAsString() : null;
            out.addProperty("expire", start != null && start.compareTo(now()) < 0);
            return ok(out);
        }));
        // cancel: allowed while booked (status 9), paid (8) or unpaid (7) and not yet started
        server.service("hcr.registration", "cancelRegistration", authed(server, (args, r) -> {
            JsonObject d = find(server, "regprepare", "id", str(args, 0));
            if (d == null) return fail(404, "预约记录不存在");
            JsonObject ods = d.getAsJsonObject("odsRegprepare");
            String status = text(ods, "status");
            if (!status.equals("9") && !status.equals("8") && !status.equals("7")) return fail(500, "当前预约不能取消");
            if (ods.has("startDt") && ods.get("startDt").getAsString().compareTo(now()) < 0) return fail(500, "已过就诊时间,不能取消");
            ods.addProperty("status", "5");
            server.save("a23:cancelled", str(args, 0));
            return ok(null);
        }));
        // smart triage: the hospitals and their registration departments for a standard department
        server.service("hcn.department", "getOrgAndDeptByStandardDept", (args, r) -> {
            String std = field(args, 0, "stardardDeptId");
            JsonElement orgIds = args.size() > 0 && args.get(0).isJsonObject() ? args.get(0).getAsJsonObject().get("orgIds") : null;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : filter(server, "triage", "stardardDeptId", std)) {
                if (orgIds != null && orgIds.isJsonArray() && !orgIds.toString().contains("\"" + text(o, "orgId") + "\"")) continue;
                out.add(o);
            }
            return ok(out);
        });
        // an org's switches for a business (orgId, businessType, propertyCode): rows "orgProperty"
        server.service("hcn.baseLevelConfigService", "queryAllPropertyConfig", (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : filter(server, "orgProperty", "orgId", str(args, 0))) {
                if (text(o, "propertyCode").equals(str(args, 2))) out.add(o);
            }
            return ok(out);
        });
        // texts an org configures ({orgId, configurationId}): rows "copywriter"
        server.service("hcn.baseLevelConfigService", "getCopywriterByCode", (args, r) -> {
            for (JsonObject o : filter(server, "copywriter", "orgId", field(args, 0, "orgId"))) {
                if (text(o, "configurationId").equals(field(args, 0, "configurationId"))) return ok(o);
            }
            return ok(null);
        });
        // how a hospital takes the registration fee (orgId, regDeptId): 1 online, 2 at the hospital, 3 the user's choice
        server.service("hcr.registration", "getRegistrationPayType", (args, r) -> {
            JsonObject h = find(server, "hospital", "orgId", str(args, 0));
            JsonObject pay = new JsonObject();
            pay.addProperty("payType", h != null && h.has("payType") ? h.get("payType").getAsString() : "3");
            return ok(pay);
        });
        // the patient's records at a hospital ({orgId, identityNo, ...}): rows "medicalCard"
        server.service("hcn.cardManageService", "getCardManageList", authed(server, (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : filter(server, "medicalCard", "orgId", field(args, 0, "orgId"))) {
                if (text(c, "identityNo").equals(field(args, 0, "identityNo"))) out.add(c);
            }
            return ok(out);
        }));
        // book a slot ({orgId, workId, mpiId, payType, regFee, ...}): the slot (rows "slot" by workId)
        // must have a number left; the booking is kept as a registration ("regprepare"), booked (9)
        // or, when paid online, waiting for payment (7)
        server.service("hcr.registration", "doRegistration", authed(server, (args, r) -> {
            JsonObject req = args.size() > 0 && args.get(0).isJsonObject() ? args.get(0).getAsJsonObject() : new JsonObject();
            JsonObject slot = find(server, "slot", "workId", text(req, "workId"));
            if (slot == null) return fail(404, "号源不存在");
            int left = slot.get("leftNumber").getAsInt();
            if (left <= 0) return fail(500, "号源已约满");
            slot.addProperty("leftNumber", left - 1);
            int n = server.list("a23:regprepare").size() + 1;
            String id = String.valueOf(1000 + n);
            JsonObject ods = req.deepCopy();
            ods.addProperty("id", id);
            ods.addProperty("status", "1".equals(text(req, "payType")) ? "7" : "9");
            JsonObject reg = new JsonObject();
            reg.addProperty("id", id);
            JsonObject h = find(server, "hospital", "orgId", text(req, "orgId"));
            reg.addProperty("orgName", text(h, "fullName"));
            reg.addProperty("hisOrderNumber", "HIS" + id);
            reg.add("odsRegprepare", ods);
            server.save("a23:regprepare", reg);
            JsonObject result = new JsonObject();
            result.addProperty("registrationId", Integer.parseInt(id));
            result.addProperty("hisOrderNumber", "HIS" + id);
            result.addProperty("invoiceNumber", "INV" + id);
            return ok(result);
        }));
        // what a booking waiting for payment costs ({hisOrderNumber, hospitalCode})
        server.service("hcr.registration", "paymentBudgetSettlement", authed(server, (args, r) -> {
            String number = field(args, 0, "hisOrderNumber");
            JsonObject reg = find(server, "regprepare", "hisOrderNumber", number);
            JsonObject order = find(server, "order", "hisOrderNumber", number);   // a registration taken at the desk
            if (reg == null && order == null) return fail(404, "订单不存在");
            JsonObject budget = new JsonObject();
            budget.addProperty("paymentBudgetNumber", "PB" + number);
            budget.addProperty("payAmount", Double.parseDouble(reg != null
                    ? text(reg.getAsJsonObject("odsRegprepare"), "regFee") : text(order, "regFee")));
            budget.addProperty("remainingPaymentTime", 15 * 60 * 1000L);
            return ok(budget);
        }));
        // the card types a hospital's service accepts, and whether it needs a verified name
        server.service("hcn.person", "supportCards", (args, r) -> {
            JsonObject h = find(server, "hospital", "orgId", str(args, 0));
            return ok(h != null && h.has("supportCards") ? h.get("supportCards").getAsString() : "");
        });
        server.service("hcn.serviceOpen", "queryVerifynameProperty", (args, r) ->
                ok(filter(server, "verifyName", "serviceCode", str(args, 0))));
        // the registration plans of a department (orgId, regDeptId, begin, end): rows "plan", each
        // with the numbers left on its slots (rows "slot" by workId)
        server.service("hcr.registration", "getAllRegPlanList", (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : filter(server, "plan", "orgId", str(args, 0))) {
                if (!text(p, "regDeptId").equals(str(args, 1))) continue;
                JsonObject plan = p.deepCopy();
                if (plan.has("workIds")) {   // the numbers left are those of the plan's slots
                    int left = 0;
                    for (JsonElement w : plan.getAsJsonArray("workIds")) {
                        JsonObject slot = find(server, "slot", "workId", w.getAsString());
                        if (slot != null) left += slot.get("leftNumber").getAsInt();
                    }
                    plan.addProperty("signSoure", left);
                }
                out.add(plan);
            }
            return ok(out);
        });
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static JsonObject collect(BackendServer server, JsonArray args) {
        for (JsonObject c : rows(server, "collect")) {
            if (text(c, "userId").equals(str(args, 0)) && text(c, "objectId").equals(str(args, 1))
                    && text(c, "objectType").equals(str(args, 2))) return c;
        }
        return null;
    }

    private static List<JsonObject> search(BackendServer server, String kind, String nameField, JsonArray args) {
        String key = null;
        for (JsonElement a : args) {
            if (a.isJsonPrimitive() && !a.getAsString().isEmpty()) {
                key = a.getAsString();
                break;
            }
            if (a.isJsonObject()) {
                for (String k : new String[]{"keyWord", "key", "searchKey", "name"}) {
                    if (a.getAsJsonObject().has(k)) key = a.getAsJsonObject().get(k).getAsString();
                }
                if (key != null) break;
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(server, kind)) {
            if (key == null || text(o, nameField).contains(key)) out.add(o);
        }
        return out;
    }

    private static List<JsonObject> page(List<JsonObject> all, JsonArray args, int at) {
        if (args.size() <= at + 1) return all;
        int no = args.get(at).getAsInt(), size = args.get(at + 1).getAsInt();
        int from = Math.max(0, (no - 1) * size);
        return from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static JsonObject find(BackendServer server, String kind, String field, String value) {
        for (JsonObject o : rows(server, kind)) if (text(o, field).equals(value)) return o;
        return null;
    }

    static List<JsonObject> filter(BackendServer server, String kind, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(server, kind)) if (value == null || text(o, field).equals(value)) out.add(o);
        return out;
    }

    static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonArray args, int i) {
        if (args.size() <= i || args.get(i).isJsonNull()) return null;
        JsonElement e = args.get(i);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String field(JsonArray args, int i, String name) {
        if (args.size() <= i || !args.get(i).isJsonObject()) return null;
        JsonElement e = args.get(i).getAsJsonObject().get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
