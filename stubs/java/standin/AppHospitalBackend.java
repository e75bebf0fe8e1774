/*
 * Stand-in back-end handlers of the app's appointments and registration, and of its hospitals,
 * doctors, queue, sign-in and evaluation, on the BackendServer core with AppBackend's envelope.
 *
 * What a test puts in with the helpers below (hospital, doctor, registration, order, ...) is kept as
 * the back end's data; what a job posts (bookings, cancellations, favourites, ratings, taken numbers)
 * changes that data or is kept, and the matching queries give it back. Distances, queue numbers and
 * totals are computed from the request, not fixed.
 *
 * Kinds several stand-ins share (plain names, not under "hospital:"): "collect" (the user's favourites, CollectVo),
 * "property" (an org's switches {orgId, serviceCode, propertyCode, propertyData}) and "copywriter" (an org's
 * texts, ConfigContentVo + configurationId and orgId); their services (hcn.easyDoctor *PatientCollect*,
 * hcn.baseLevelConfigService) are served here only. A patient's records at a hospital
 * (hcn.cardManageService.getCardManageList) are AppRecordsBackend's.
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

public final class AppHospitalBackend {

    private AppHospitalBackend() {
    }

    // ---- what the tests put in -------------------------------------------------------------

    /** A hospital (HotHospitalVo/HospitalDetailVo/PMSelectHospitalVo fields: orgId, fullName, latitude ...). */
    public static JsonObject hospital(BackendServer server, String orgId, String fullName) {
        JsonObject h = new JsonObject();
        h.addProperty("orgId", orgId);
        h.addProperty("fullName", fullName);
        server.save("hospital:hospital", h);
        return h;
    }

    /** A row of a kind the back end lists (departments, doctors, services, beds, queue ...). */
    public static JsonObject row(BackendServer server, String kind) {
        JsonObject o = new JsonObject();
        server.save("hospital:" + kind, o);
        return o;
    }

    public static List<JsonObject> rows(BackendServer server, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : server.list("hospital:" + kind)) out.add((JsonObject) o);
        return out;
    }

    // ---- the handlers ----------------------------------------------------------------------

    public static void register(final BackendServer server) {
        registerHospitals(server);
        registerSignIn(server);
        registerQueue(server);
        registerEvaluation(server);
        registerAppointments(server);
        registerBooking(server);
        registerFinding(server);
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
        // a doctor's page: the doctor (a hot doctor's "doctor" row, else the hospitals' rows) with the places
        // they practise (doctorOrg): the hospitals' doctor rows ("orgDoctor") of that doctorId
        server.service("hcn.easyDoctor", "getDoctorDetail", (args, r) -> {
            JsonArray places = new JsonArray();
            for (JsonObject o : filter(server, "orgDoctor", "doctorId", str(args, 0))) places.add(place(server, o));
            if (places.size() == 0) return fail(713, "医生不提供该服务");
            JsonObject d = find(server, "doctor", "doctorId", str(args, 0));
            d = d == null ? places.get(0).getAsJsonObject().deepCopy() : d.deepCopy();
            d.add("doctorOrg", places);
            return ok(d);
        });
        // a hospital's doctors ("", deptId, level, orgId): rows "orgDoctor", by department when one is given
        server.service("hcn.orgDoctorsService", "queryDoctorList", (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : filter(server, "orgDoctor", "orgId", str(args, 3))) {
                String dept = str(args, 1);
                if (dept == null || dept.isEmpty() || text(d, "deptId").equals(dept)) out.add(place(server, d));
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
        // favourites of the signed-in user: (userId, objectId, objectType, ...), kept "collect" rows
        // (CollectVo); collecting again keeps the one row
        server.service("hcn.easyDoctor", "createPatientCollect", authed(server, (args, r) -> {
            JsonObject c = collect(server, args);
            if (c != null) return ok(c);
            c = new JsonObject();
            c.addProperty("id", server.list("collect").size() + 1);
            c.addProperty("userId", str(args, 0));
            c.addProperty("objectId", str(args, 1));
            c.addProperty("objectType", str(args, 2));
            c.addProperty("createDt", now());
            server.save("collect", c);
            return ok(c);
        }));
        server.service("hcn.easyDoctor", "removePatientCollect", authed(server, (args, r) -> {
            JsonObject c = collect(server, args);
            if (c == null) return fail(404, "未收藏");
            server.list("collect").remove(c);
            return ok(c);
        }));
        // the user's favourite, or null when not collected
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
            // a request may name several services ("0121,0122,0124"): the hospital offers one of them
            if (!h.has("serviceOpens") || java.util.Arrays.stream(String.valueOf(serviceCode).split(","))
                    .noneMatch(c -> h.getAsJsonArray("serviceOpens").toString().contains("\"" + c + "\""))) continue;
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
        // the hospitals taking the e-health card (tenant, ..., "0109", start, max)
        server.service("hcn.ehcService", "getOrgByServiceCode", (args, r) -> ok(orgsByService(server, str(args, 2), null, null)));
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
            server.save("hospital:taken", order);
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
        // my family's queues at a hospital ({hospitalCode}): rows "queue" (patientName or mpiId, orgId,
        // ...) of the user ("self") and the family, and the numbers they took at sign-in, grouped per patient
        server.service("hcn.hospitalFamilyQueueService", "queryHospitalFamilyQueueList", authed(server, (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : familyQueues(server, field(args, 0, "hospitalCode"))) {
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
        // the older queue screen: my family's queues at a hospital (orgId, type) as QueueVo
        server.service("hcn.queue", "queryPatientQueues", authed(server, (args, r) -> {
            JsonArray out = new JsonArray();
            for (JsonObject q : familyQueues(server, str(args, 0))) {
                JsonObject vo = new JsonObject();
                vo.addProperty("orgId", str(args, 0));
                vo.addProperty("name", text(q, "patientName"));
                vo.addProperty("regDeptName", text(q, "departmentName"));
                vo.addProperty("doctorName", text(q, "doctorName"));
                vo.addProperty("queueNo", text(q, "serialNumber"));
                vo.addProperty("currentNo", text(q, "currentNumber"));
                out.add(vo);
            }
            return ok(out);
        }));
        // its departments with queues (orgId, key), and a department's queues ({orgId, regDeptId} or orgId, departmentId)
        server.service("hcn.queue", "queryDeptList", (args, r) -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : filter(server, "deptQueue", "orgId", str(args, 0))) {
                if (!text(d, "departmentName").contains(nonNull(str(args, 1)))) continue;
                JsonObject vo = new JsonObject();
                vo.addProperty("orgId", str(args, 0));
                vo.addProperty("regDeptId", text(d, "departmentId"));
                vo.addProperty("regDeptName", text(d, "departmentName"));
                vo.addProperty("departmentId", text(d, "departmentId"));
                vo.addProperty("departmentName", text(d, "departmentName"));
                out.add(vo);
            }
            return ok(out);
        });
        server.service("hcn.queue", "queryDeptQueues", (args, r) -> ok(deptQueues(server, field(args, 0, "orgId"), field(args, 0, "regDeptId"))));
        server.service("hcn.queue", "searchDeptQueues", (args, r) -> ok(deptQueues(server, str(args, 0), str(args, 1))));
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
        // my ratings ({userId, doctName}), with the booking's doctor, hospital and department
        server.service("hcn.evaluation", "queryEvaluateList", authed(server, (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : filter(server, "evaluation", "userId", field(args, 0, "userId"))) {
                JsonObject reg = find(server, "regprepare", "id", text(e, "businessId"));
                JsonObject row = e.deepCopy();
                row.addProperty("doctName", text(reg, "doctorName"));
                row.addProperty("orgName", text(reg, "orgName"));
                if (reg != null) {
                    row.addProperty("deptName", text(reg.getAsJsonObject("odsRegprepare"), "regDeptName"));
                    row.addProperty("regDt", text(reg.getAsJsonObject("odsRegprepare"), "startDt"));
                }
                if (text(row, "doctName").contains(nonNull(field(args, 0, "doctName")))) out.add(row);
            }
            return ok(out);
        }));
        // the words patients used for a doctor ({doctId, userId, businessId, pageStart, pageLimit}) and
        // whether this booking's patient gave theirs: rows "impress" from saveImpresses
        server.service("hcn.evaluation", "queryImpressesByDoctId", authed(server, (args, r) -> {
            JsonArray words = new JsonArray();
            boolean given = false;
            for (JsonObject i : filter(server, "impress", "doctorId", field(args, 0, "doctId"))) {
                for (JsonElement w : i.getAsJsonArray("impressList")) if (!words.contains(w)) words.add(w);
                given |= text(i, "businessId").equals(nonNull(field(args, 0, "businessId"))) && text(i, "userId").equals(nonNull(field(args, 0, "userId")));
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("isEvaluated", given);
            vo.addProperty("count", words.size());
            vo.add("impressList", words);
            return ok(vo);
        }));
        server.service("hcn.evaluation", "saveImpresses", authed(server, (args, r) -> {
            if (args.size() == 0 || !args.get(0).isJsonObject()) return fail(500, "参数错误");
            server.save("hospital:impress", args.get(0).getAsJsonObject().deepCopy());
            return ok(null);
        }));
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
            e.addProperty("id", String.valueOf(server.list("hospital:evaluation").size() + 1));
            server.save("hospital:evaluation", e);
            return ok(null);
        }));
        server.service("hcn.evaluation", "queryById", (args, r) -> ok(find(server, "evaluation", "id", str(args, 0))));
    }

    private static void registerAppointments(final BackendServer server) {
        // the tabs of the appointment history
        server.service("pcn.odsRegprepareService", "queryRegType", (args, r) -> ok(rows(server, "regType")));
        // the bookings of a user and the user's family ({mpiId, queryType, pageNo, pageSize}), as history
        // rows made from the kept registrations, one page of them; queryType "01" all, "02" waiting for
        // payment, "03" waiting for the visit
        server.service("pcn.odsRegprepareService", "queryHistoryRegprepare", authed(server, (args, r) -> {
            String type = field(args, 0, "queryType");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject reg : rows(server, "regprepare")) {
                JsonObject ods = reg.getAsJsonObject("odsRegprepare");
                if (!text(ods, "mpiId").equals(field(args, 0, "mpiId")) && !ofFamily(server, text(ods, "mpiId"), "")) continue;
                String status = text(ods, "status");
                if ("02".equals(type) && !status.equals("7")) continue;                            // to pay
                if ("03".equals(type) && !status.equals("9") && !status.equals("8")) continue;     // to visit
                out.add(historyRow(reg));
            }
            String pageNo = field(args, 0, "pageNo"), pageSize = field(args, 0, "pageSize");
            if (pageNo != null && pageSize != null) {                                          // the page asked for
                int size = Integer.parseInt(pageSize), from = Math.min((Integer.parseInt(pageNo) - 1) * size, out.size());
                out = out.subList(from, Math.min(from + size, out.size()));
            }
            return ok(out);
        }));
        // the older history lists (no arguments, the session's user): every kept registration
        BackendServer.ServiceHandler history = authed(server, (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject reg : rows(server, "regprepare")) out.add(historyRow(reg));
            return ok(out);
        });
        server.service("hcn.registration", "getHistoryRegprepare", history);
        server.service("pcn.odsRegprepareService", "getHistoryRegprepare", history);
        // the cards of a family member (mpiId)
        server.service("hcn.person", "getCards", authed(server, (args, r) -> {
            for (JsonObject m : kept(server, "family")) {
                if (text(m, "mpiId").equals(str(args, 0))) return ok(m.has("cards") ? m.get("cards") : new JsonArray());
            }
            return ok(new JsonArray());
        }));
        // a family-doctor service booking (apptId) and its cancelling ({apptId, cancelInfo}): AppFamilyDoctorBackend's "familyDoctor:appt"
        server.service("pcn.pcnApptFamilyDoctorService", "queryPcnApptFamilyDoctorDetail", authed(server, (args, r) -> {
            JsonObject appt = appt(server, str(args, 0));
            if (appt == null) return fail(404, "预约不存在");
            JsonObject vo = new JsonObject();
            vo.add("pcnApptFamilyDoctor", appt);
            return ok(vo);
        }));
        server.service("pcn.pcnApptFamilyDoctorService", "cancelAppt", authed(server, (args, r) -> {
            JsonObject appt = appt(server, field(args, 0, "apptId"));
            if (appt == null) return fail(404, "预约不存在");
            if (!"1".equals(text(appt, "status"))) return fail(500, "当前预约不能取消");
            appt.addProperty("status", "4");
            appt.addProperty("cancelInfo", nonNull(field(args, 0, "cancelInfo")));
            JsonObject vo = new JsonObject();
            vo.add("pcnApptFamilyDoctor", appt);
            return ok(vo);
        }));
        // a registration's detail (its id): rows "regprepare" {id, orgName, doctorName, odsRegprepare{..}}
        BackendServer.ServiceHandler detail = authed(server, (args, r) -> {
            JsonObject d = find(server, "regprepare", "id", str(args, 0));
            if (d == null) return fail(404, "预约记录不存在");
            JsonObject out = d.deepCopy();
            String start = out.getAsJsonObject("odsRegprepare").has("startDt")
                    ? out.getAsJsonObject("odsRegprepare").get("startDt").getAsString() : null;
            out.addProperty("expire", start != null && start.compareTo(now()) < 0);
            // rated: a kept rating of this registration (businessId); a follow-up can still be added
            for (JsonObject e : rows(server, "evaluation")) {
                if (!text(e, "businessId").equals(str(args, 0))) continue;
                out.addProperty("evaluationFlag", true);
                out.addProperty("evaluationId", text(e, "id"));
                out.addProperty("addFlag", text(e, "addContent").isEmpty());
            }
            return ok(out);
        });
        server.service("hcr.registration", "getRegprepareDetail", detail);
        server.service("hcn.registration", "getRegprepareDetail", detail);
        // cancel: allowed while booked (status 9), paid (8) or unpaid (7) and not yet started
        server.service("hcr.registration", "cancelRegistration", authed(server, (args, r) -> {
            JsonObject d = find(server, "regprepare", "id", str(args, 0));
            if (d == null) return fail(404, "预约记录不存在");
            JsonObject ods = d.getAsJsonObject("odsRegprepare");
            String status = text(ods, "status");
            if (!status.equals("9") && !status.equals("8") && !status.equals("7")) return fail(500, "当前预约不能取消");
            if (ods.has("startDt") && ods.get("startDt").getAsString().compareTo(now()) < 0) return fail(500, "已过就诊时间,不能取消");
            ods.addProperty("status", "5");
            JsonObject slot = find(server, "slot", "workId", text(ods, "workId"));   // the number is free again
            if (slot != null) slot.addProperty("leftNumber", slot.get("leftNumber").getAsInt() + 1);
            server.save("hospital:cancelled", str(args, 0));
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
        // the triage page's booking report (the patient's form fields), kept as "triage:report"
        server.on(AppBackend.ROOT + "report/reportReqResult.do", r -> {
            server.save("triage:report", r.params());
            return BackendServer.Response.json(ok(null));
        });
        // an org's switches for a business (orgId, serviceCode, propertyCode); the cloud bills leave
        // orgId out when none is chosen: kept "property" rows {orgId, serviceCode, propertyCode, propertyData}
        server.service("hcn.baseLevelConfigService", "queryAllPropertyConfig", (args, r) -> {
            int n = args.size();
            String orgId = n >= 3 ? nonNull(str(args, 0)) : "";
            String service = n >= 2 ? nonNull(str(args, n - 2)) : "";
            String property = n >= 1 ? nonNull(str(args, n - 1)) : "";
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : kept(server, "property")) {
                if (orgId.equals(text(p, "orgId")) && service.equals(text(p, "serviceCode"))
                        && property.equals(text(p, "propertyCode"))) out.add(p);
            }
            return ok(out);
        });
        // texts an org configures ({orgId, configurationId}; orgId may be left out): kept "copywriter"
        // rows (ConfigContentVo + configurationId, orgId when the text is one org's)
        server.service("hcn.baseLevelConfigService", "getCopywriterByCode", (args, r) -> {
            String orgId = field(args, 0, "orgId");
            for (JsonObject o : kept(server, "copywriter")) {
                if (!text(o, "configurationId").equals(field(args, 0, "configurationId"))) continue;
                if (orgId == null || orgId.isEmpty() || text(o, "orgId").isEmpty() || text(o, "orgId").equals(orgId)) return ok(o);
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
            int n = server.list("hospital:regprepare").size() + 1;
            String id = String.valueOf(1000 + n);
            JsonObject ods = req.deepCopy();
            ods.addProperty("id", id);
            ods.addProperty("status", "1".equals(text(req, "payType")) ? "7" : "9");
            ods.addProperty("regDt", now());
            JsonObject reg = new JsonObject();
            reg.addProperty("id", id);
            JsonObject h = find(server, "hospital", "orgId", text(req, "orgId"));
            reg.addProperty("orgName", text(h, "fullName"));
            reg.addProperty("hisOrderNumber", "HIS" + id);
            reg.add("odsRegprepare", ods);
            server.save("hospital:regprepare", reg);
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
            double amount = Double.parseDouble(reg != null
                    ? text(reg.getAsJsonObject("odsRegprepare"), "regFee") : text(order, "regFee"));
            budget.addProperty("payAmount", amount);
            // no insurance on the stand-in: the patient pays it all
            budget.addProperty("settlementDetails", String.format(Locale.CHINA,
                    "本次应付%.2f元，其中个人自付：%.2f元，医保统筹：0.00元", amount, amount));
            // seconds left of the 15 minutes a booking waits for its payment
            long left = 15 * 60;
            String regDt = reg != null ? text(reg.getAsJsonObject("odsRegprepare"), "regDt") : "";
            if (!regDt.isEmpty()) {
                try {
                    long since = System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(regDt).getTime();
                    left = Math.max(0, left - since / 1000);
                } catch (java.text.ParseException e) {
                    // a registration without a readable time has its full time left
                }
            }
            budget.addProperty("remainingPaymentTime", left);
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
        // with the numbers left on its slots (rows "slot" by workId), and its days when a range is given
        BackendServer.ServiceHandler plansOf = (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : filter(server, "plan", "orgId", str(args, 0))) {
                if (!text(p, "regDeptId").equals(str(args, 1))) continue;
                String begin = str(args, 2);
                if (begin != null && !begin.isEmpty()) {   // with a range: the plan's days in it
                    out.add(withSchedules(server, p, begin, str(args, 3)));
                    continue;
                }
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
        };
        server.service("hcr.registration", "getAllRegPlanList", plansOf);
        server.service("hcn.registration", "getAllRegPlanList", plansOf);
    }

    /**
     * The booking chain. Kept rows: "deptGroup" {orgId, localDeptId, name} (a hospital's first-level
     * departments), "regDept" {orgId, localDeptId, regDeptId, regDeptName} (the registration departments
     * under them), "plan" (a doctor's plan at a department, DeptModelVo fields + workIds) and "slot"
     * {workId, planTime 1/2/3, serialNumber, beginTime, endTime, leftNumber, totalNumber, regFee}. A plan's
     * days (schedules) and numbers are counted from its slots.
     */
    private static void registerBooking(final BackendServer server) {
        // a hospital's first-level departments (orgId, type); the second level (orgId, localDeptId, type)
        BackendServer.ServiceHandler groups = (args, r) -> ok(filter(server, "deptGroup", "orgId", str(args, 0)));
        BackendServer.ServiceHandler regDepts = (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : filter(server, "regDept", "orgId", str(args, 0))) {
                if (text(d, "localDeptId").equals(str(args, 1))) out.add(d);
            }
            return ok(out);
        };
        server.service("hcn.department", "getDeptListByhasCode", groups);
        server.service("hcn.department", "getDeptRegByHasCode", regDepts);
        server.service("hcn.registration", "getDeptByExpert", groups);
        server.service("hcn.registration", "getDeptRegByExpert", regDepts);
        // the days (begin..end) of a department (orgId, regDeptId) with a number left: planStatus 1
        server.service("hcr.registration", "checkRegPlan", (args, r) -> {
            JsonArray out = new JsonArray();
            for (String day : days(str(args, 2), str(args, 3))) {
                int left = 0;
                for (JsonObject p : plans(server, str(args, 0), str(args, 1), null)) {
                    for (JsonObject slot : slots(server, p, day, null)) left += slot.get("leftNumber").getAsInt();
                }
                JsonObject d = new JsonObject();
                d.addProperty("time", day + " 00:00:00");
                d.addProperty("planStatus", left > 0 ? "1" : "0");
                out.add(d);
            }
            return ok(out);
        });
        // a department's (or, with no department, the hospital's) doctors with their days between begin and end
        server.service("hcr.registration", "getAllRegPlanListForHs", (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : plans(server, str(args, 0), str(args, 1), null)) out.add(withSchedules(server, p, str(args, 2), str(args, 3)));
            return ok(out);
        });
        // the numbers of a plan's half day (orgId, regDeptId, localDoctorId or "", day, planTime)
        server.service("hcr.registration", "queryRegPlanDetail", (args, r) -> {
            JsonArray numbers = new JsonArray();
            for (JsonObject p : plans(server, str(args, 0), str(args, 1), str(args, 2))) {
                for (JsonObject slot : slots(server, p, str(args, 3), str(args, 4))) numbers.add(slot);
            }
            JsonObject detail = new JsonObject();
            detail.add("regplans", numbers);
            return ok(detail);
        });
        // a doctor's page: (doctorId, orgId, regDeptId), or (orgId, regDeptId, doctorId) from a search;
        // the plan with its days from today on
        server.service("hcr.easyDoctoryService", "getDoctorDetail", (args, r) -> {
            for (JsonObject p : rows(server, "plan")) {
                boolean search = text(p, "orgId").equals(str(args, 0));
                String doctor = search ? str(args, 2) : str(args, 0);
                String dept = search ? str(args, 1) : str(args, 2);
                if (!text(p, "doctorId").equals(doctor) || !text(p, "orgId").equals(search ? str(args, 0) : str(args, 1))) continue;
                if (dept != null && !dept.isEmpty() && !text(p, "regDeptId").equals(dept)) continue;
                JsonObject d = withSchedules(server, p, day(0), day(6));
                d.addProperty("doctorName", text(p, "name"));
                d.addProperty("fullName", text(p, "orgFullName"));
                d.addProperty("dlevel", text(p, "level"));
                d.add("regplans", d.get("schedules"));
                return ok(d);
            }
            // a doctor the hospital lists without a plan: the profile, no numbers
            for (JsonObject o : rows(server, "orgDoctor")) {
                if ((text(o, "doctorId").equals(str(args, 0)) && text(o, "orgId").equals(str(args, 1)))
                        || (text(o, "orgId").equals(str(args, 0)) && text(o, "doctorId").equals(str(args, 2)))) {
                    JsonObject d = place(server, o);
                    d.addProperty("regDeptName", text(d, "deptName"));
                    d.add("regplans", new JsonArray());
                    return ok(d);
                }
            }
            return fail(404, "医生不存在");
        });
        // the departments a doctor (orgId, localDoctorId) has plans at
        server.service("hcn.registration", "getOtherRegPlanByDoctor", (args, r) ->
                ok(plans(server, str(args, 0), null, str(args, 1))));
        // whether the patient (mpiId, orgId) has filled in the hospital's questionnaire: rows "passCard"
        server.service("hcr.registration", "getPassCardValid", authed(server, (args, r) -> {
            boolean filled = false;
            for (JsonObject c : filter(server, "passCard", "mpiId", str(args, 0))) filled |= text(c, "orgId").equals(str(args, 1));
            JsonObject q = new JsonObject();
            q.addProperty("validStatus", filled ? 1 : 0);
            q.addProperty("writeStatus", filled ? 1 : 0);
            return ok(q);
        }));
    }

    /**
     * Finding a hospital, department or doctor, and the older booking screens. Kept rows besides the
     * booking chain's: "stdDept" {stardardDeptId, stardardDeptName, stardardDeptPid} (standard
     * departments), "disease" (CommonDiseaseVo), "drawing" {orgId, fileId, description} (a hospital's
     * plans); a hospital's "regionCode", "levelText", "natureText" and "regRule".
     */
    private static void registerFinding(final BackendServer server) {
        // 找医生: hot hospitals, doctors and diseases; their lists by page (pageNo, pageSize)
        server.service("hcn.easyDoctor", "getHomePageData", (args, r) -> {
            JsonObject home = new JsonObject();
            home.add("hospital", BackendServer.GSON.toJsonTree(rows(server, "hospital")));
            home.add("doctor", BackendServer.GSON.toJsonTree(rows(server, "doctor")));
            home.add("disease", BackendServer.GSON.toJsonTree(rows(server, "disease")));
            return ok(home);
        });
        server.service("hcn.easyDoctor", "getHotHospitals", (args, r) -> ok(page(rows(server, "hospital"), args, 0)));
        server.service("hcn.easyDoctor", "getHotOrgDoctors", (args, r) -> ok(page(rows(server, "doctor"), args, 0)));
        // doctors good at a disease (disease, pageNo, pageSize)
        server.service("hcn.easyDoctor", "searchSpecialitys", (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : rows(server, "doctor")) if (text(d, "diseaseName").contains(nonNull(str(args, 0)))) out.add(d);
            return ok(page(out, args, 1));
        });
        // a hospital's departments (orgId) and a department's doctors (orgId, deptId)
        server.service("hcn.department", "getDeptList", (args, r) -> ok(filter(server, "dept", "orgId", str(args, 0))));
        server.service("hcn.easyDoctor", "getDoctorsByDeptId", (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : filter(server, "orgDoctor", "orgId", str(args, 0))) {
                if (text(d, "deptId").equals(str(args, 1))) out.add(place(server, d));
            }
            return ok(out);
        });
        // a hospital's plans (orgId)
        server.service("hcn.easyDoctor", "getHospitalRrawing", (args, r) -> {
            JsonObject nav = new JsonObject();
            nav.add("layout", BackendServer.GSON.toJsonTree(filter(server, "drawing", "orgId", str(args, 0))));
            return ok(nav);
        });
        // a guide's page (its id) and the departments of the floor guide by a key (orgId, key)
        server.service("hcn.hospitalGuideService", "getConsultGuide", (args, r) -> {
            JsonObject g = find(server, "guide", "id", str(args, 0));
            return g == null ? fail(404, "指南不存在") : ok(g);
        });
        server.service("hcn.hospitalGuideService", "navigationDeptSearch", (args, r) -> {
            JsonArray out = new JsonArray();
            for (JsonObject building : filter(server, "navigation", "orgId", str(args, 0))) {
                if (!building.has("floorList")) continue;
                for (JsonElement floor : building.getAsJsonArray("floorList")) {
                    for (JsonElement dept : floor.getAsJsonObject().getAsJsonArray("deptList")) {
                        if (text(dept.getAsJsonObject(), "deptName").contains(nonNull(str(args, 1)))) out.add(dept);
                    }
                }
            }
            return ok(out);
        });
        // standard departments: the top level, a level's children (pid) and a search by name
        server.service("hcn.department", "getParentStandardDept", (args, r) -> ok(filter(server, "stdDept", "stardardDeptPid", "")));
        server.service("hcn.department", "getChildStandardDept", (args, r) -> ok(filter(server, "stdDept", "stardardDeptPid", str(args, 0))));
        server.service("hcn.department", "searchStandardDept", (args, r) -> ok(search(server, "stdDept", "stardardDeptName", args)));
        // the registration departments of a standard department in a region (stardardDeptId, regionCode)
        server.service("hcn.registration", "getAreaDeptReg", (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : filter(server, "regDept", "stardardDeptId", str(args, 0))) {
                JsonObject h = find(server, "hospital", "orgId", text(d, "orgId"));
                if (h == null || (str(args, 1) != null && !text(h, "regionCode").equals(str(args, 1)))) continue;
                JsonObject row = d.deepCopy();
                row.addProperty("orgFullName", text(h, "fullName"));
                out.add(row);
            }
            return ok(out);
        });
        // a department's doctors (orgId, orgId, regDeptId) without their days
        server.service("hcn.registration", "deptSearchResult", (args, r) -> ok(plans(server, str(args, 1), str(args, 2), null)));
        // the hospitals to book at, of a region (regionCode), all of them, and those the booking entry lists
        server.service("hcn.organization", "getAreaOrgList", (args, r) -> ok(filter(server, "hospital", "regionCode", str(args, 0))));
        server.service("hcn.organization", "queryOrgMain", (args, r) -> ok(rows(server, "hospital")));
        server.service("hcn.registration", "getHospitalOrgOrDept", (args, r) -> {
            JsonObject vo = new JsonObject();
            vo.addProperty("type", 1);
            vo.add("list", BackendServer.GSON.toJsonTree(orgsByService(server, "0101", null, null)));
            return ok(vo);
        });
        // hospitals offering a service: (tenant, serviceCode, start, max) or ({serviceCode, longitude,
        // latitude, level, nature, pageNo, pageSize}); level and nature are comma lists of codes
        server.service("hcn.serviceOpen", "getOrgByServiceCodeByHasCode", (args, r) -> {
            if (args.size() > 0 && args.get(0).isJsonObject()) {
                String level = nonNull(field(args, 0, "level")), nature = nonNull(field(args, 0, "nature"));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject h : orgsByService(server, field(args, 0, "serviceCode"), field(args, 0, "longitude"), field(args, 0, "latitude"))) {
                    if (!level.replace(",", "").isEmpty() && !("," + level).contains("," + text(h, "level") + ",")) continue;
                    if (!nature.replace(",", "").isEmpty() && !("," + nature).contains("," + text(h, "nature") + ",")) continue;
                    out.add(h);
                }
                JsonArray paging = new JsonArray();
                paging.add(field(args, 0, "pageNo"));
                paging.add(field(args, 0, "pageSize"));
                return ok(page(out, paging, 0));
            }
            return ok(orgsByService(server, str(args, 1), null, null));
        });
        // the levels and kinds among the hospitals that book (their texts)
        server.service("hcn.serviceOpen", "checkLevelAndClassify", (args, r) -> {
            JsonArray levels = new JsonArray(), kinds = new JsonArray();
            for (JsonObject h : orgsByService(server, "0101", null, null)) {
                JsonElement level = h.get("levelText"), kind = h.get("natureText");
                if (level != null && !levels.contains(level)) levels.add(level);
                if (kind != null && !kinds.contains(kind)) kinds.add(kind);
            }
            JsonObject types = new JsonObject();
            types.add("level", levels);
            types.add("classify", kinds);
            return ok(types);
        });
        // a hospital's booking rules (orgId, tenant)
        server.service("hcn.serviceOpen", "getRegRule", (args, r) -> {
            JsonObject h = find(server, "hospital", "orgId", str(args, 0));
            return h == null ? fail(404, "医院不存在") : ok(text(h, "regRule"));
        });
        // the search of the booking entry (regionCode, key, pageNo, pageSize): hospitals ("04"),
        // departments ("02") and doctors ("01") whose name holds the key
        server.service("hcn.hospitalResourceManager", "search", (args, r) -> {
            String key = nonNull(str(args, 1));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : rows(server, "hospital")) {
                if (!text(h, "fullName").contains(key)) continue;
                out.add(found("04", text(h, "fullName"), h, null, null));
            }
            for (JsonObject d : rows(server, "regDept")) {
                if (text(d, "regDeptName").contains(key)) out.add(found("02", text(d, "regDeptName"), find(server, "hospital", "orgId", text(d, "orgId")), d, null));
            }
            for (JsonObject p : rows(server, "plan")) {
                if (text(p, "name").contains(key)) out.add(found("01", text(p, "name"), find(server, "hospital", "orgId", text(p, "orgId")), null, p));
            }
            return ok(page(out, args, 2));
        });
        // a hospital's departments by a key (orgId, key, type, pageNo, pageSize)
        server.service("hcn.hospitalResourceManager", "searchBizDepartment", (args, r) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : filter(server, "regDept", "orgId", str(args, 0))) {
                if (!text(d, "regDeptName").contains(nonNull(str(args, 1)))) continue;
                JsonObject row = d.deepCopy();
                row.addProperty("departmentId", text(d, "regDeptId"));
                row.addProperty("departmentName", text(d, "regDeptName"));
                out.add(row);
            }
            return ok(page(out, args, 3));
        });
        // the numbers of a plan's half day (orgId, seqId regDeptId-localDoctorId-yyyy/MM/dd-planTime)
        server.service("hcn.registration", "getSourceDetail", (args, r) -> {
            String[] seq = nonNull(str(args, 1)).split("-");
            JsonArray out = new JsonArray();
            if (seq.length < 4) return ok(out);
            for (JsonObject p : plans(server, str(args, 0), seq[0], seq[1])) {
                for (JsonObject slot : slots(server, p, seq[2].replace('/', '-'), seq[3])) {
                    JsonObject n = new JsonObject();
                    n.addProperty("workId", text(slot, "workId"));
                    n.addProperty("startDt", text(slot, "beginTime"));
                    n.addProperty("endDt", text(slot, "endTime"));
                    n.addProperty("count", text(slot, "leftNumber"));
                    n.addProperty("charge", text(slot, "regFee"));
                    out.add(n);
                }
            }
            return ok(out);
        });
        // the hospital of the booking at hand: that of the latest registration of the user or the family; before
        // the first, the platform's own (the first kept)
        server.service("pcn.baseHosService", "detailOrg", authed(server, (args, r) -> {
            List<JsonObject> all = rows(server, "hospital");
            JsonObject h = all.isEmpty() ? null : all.get(0);
            for (JsonObject reg : rows(server, "regprepare")) {
                JsonObject ods = reg.getAsJsonObject("odsRegprepare");
                if (ofFamily(server, text(ods, "mpiId"), "")) h = find(server, "hospital", "orgId", text(ods, "orgId"));
            }
            return h == null ? fail(404, "医院不存在") : ok(h);
        }));
    }

    /** A hospital's doctor row as the doctor lists and pages show it (HotDoctorVo, DoctorOrgVo): with the
     *  doctor's name (doctorName), the hospital's (fullName) and the department's (deptName, from "dept"). */
    private static JsonObject place(BackendServer server, JsonObject doctor) {
        JsonObject p = doctor.deepCopy();
        if (!p.has("doctorName")) p.addProperty("doctorName", text(doctor, "name"));
        p.addProperty("fullName", text(find(server, "hospital", "orgId", text(doctor, "orgId")), "fullName"));
        for (JsonObject d : filter(server, "dept", "orgId", text(doctor, "orgId"))) {
            if (!p.has("deptName") && text(d, "deptId").equals(text(doctor, "deptId"))) p.addProperty("deptName", text(d, "name"));
        }
        return p;
    }

    /** A row of the booking search: bizType, title, and the hospital, department or doctor found. */
    private static JsonObject found(String bizType, String title, JsonObject hospital, JsonObject dept, JsonObject doctor) {
        JsonObject o = new JsonObject();
        o.addProperty("bizType", bizType);
        o.addProperty("title", title);
        o.addProperty("hospitalId", text(hospital, "orgId"));
        o.addProperty("hospitalName", text(hospital, "fullName"));
        o.addProperty("address", text(hospital, "address"));
        if (dept != null) {
            o.addProperty("departmentId", text(dept, "regDeptId"));
            o.addProperty("departmentName", text(dept, "regDeptName"));
        }
        if (doctor != null) {
            o.addProperty("doctorId", text(doctor, "doctorId"));
            o.addProperty("doctorName", text(doctor, "name"));
            o.addProperty("departmentId", text(doctor, "regDeptId"));
        }
        return o;
    }

    /** A hospital's plans, of a department and a doctor when given. */
    private static List<JsonObject> plans(BackendServer server, String orgId, String regDeptId, String localDoctorId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : filter(server, "plan", "orgId", orgId)) {
            if (regDeptId != null && !regDeptId.isEmpty() && !text(p, "regDeptId").equals(regDeptId)) continue;
            if (localDoctorId != null && !localDoctorId.isEmpty() && !text(p, "localDoctorId").equals(localDoctorId)) continue;
            out.add(p);
        }
        return out;
    }

    /** A plan's slots on a day (yyyy-MM-dd), of a half day when given. */
    private static List<JsonObject> slots(BackendServer server, JsonObject plan, String day, String planTime) {
        List<JsonObject> out = new ArrayList<>();
        if (!plan.has("workIds")) return out;
        for (JsonElement w : plan.getAsJsonArray("workIds")) {
            JsonObject slot = find(server, "slot", "workId", w.getAsString());
            if (slot == null || (day != null && !text(slot, "beginTime").startsWith(day))) continue;
            if (planTime == null || text(slot, "planTime").equals(planTime)) out.add(slot);
        }
        return out;
    }

    /** The plan with its half days (Schedule: workDate, planTime, charge, numbers left) between begin and end. */
    private static JsonObject withSchedules(BackendServer server, JsonObject plan, String begin, String end) {
        JsonObject out = plan.deepCopy();
        JsonArray schedules = new JsonArray();
        int left = 0;
        for (String day : days(begin, end)) {
            for (String half : new String[]{"1", "2", "3"}) {
                List<JsonObject> slots = slots(server, plan, day, half);
                if (slots.isEmpty()) continue;
                JsonObject s = new JsonObject();
                s.addProperty("workDate", day + " 00:00:00");
                s.addProperty("planTime", half);
                s.addProperty("workId", text(slots.get(0), "workId"));
                s.addProperty("regDeptId", text(plan, "regDeptId"));
                s.addProperty("charge", slots.get(0).get("regFee").getAsDouble());
                s.addProperty("address", text(slots.get(0), "address"));
                int count = 0;
                for (JsonObject slot : slots) count += slot.get("leftNumber").getAsInt();
                s.addProperty("count", count);
                s.addProperty("totalCount", slots.size());
                schedules.add(s);
                left += count;
            }
        }
        out.add("schedules", schedules);
        out.addProperty("signSoure", left > 0 ? 1 : schedules.size() > 0 ? 2 : 0);
        return out;
    }

    /** The days from begin to end (yyyy-MM-dd). */
    private static List<String> days(String begin, String end) {
        List<String> out = new ArrayList<>();
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(f.parse(begin.substring(0, 10)));
            Date last = f.parse(end.substring(0, 10));
            while (!c.getTime().after(last) && out.size() < 62) {
                out.add(f.format(c.getTime()));
                c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        } catch (Exception e) {
            // an unreadable range has no days
        }
        return out;
    }

    /** Today plus n days (yyyy-MM-dd), for a test's slots. */
    public static String day(int n) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + n * 86400000L));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The queues at a hospital of the user ("self") and the family: rows "queue" and the numbers taken at sign-in. */
    private static List<JsonObject> familyQueues(BackendServer server, String orgId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject q : filter(server, "queue", "orgId", orgId)) {
            JsonObject who = member(server, text(q, "mpiId"), text(q, "patientName"));
            if (who == null) continue;
            JsonObject row = q.deepCopy();
            row.addProperty("patientName", text(who, "personName"));
            mine.add(row);
        }
        for (JsonObject o : filter(server, "taken", "orgId", orgId)) {
            if (!ofFamily(server, text(o, "mpiId"), text(o, "name"))) continue;
            JsonObject q = new JsonObject();
            q.addProperty("patientName", text(o, "name"));
            q.addProperty("departmentName", text(o, "regDeptName"));
            q.addProperty("doctorName", text(o, "doctorName"));
            q.addProperty("serialNumber", text(o, "queueNo"));
            q.addProperty("currentNumber", "1");   // nobody called past the first number taken yet
            q.addProperty("frontNumber", String.valueOf(Integer.parseInt(text(o, "queueNo")) - 1));
            mine.add(q);
        }
        return mine;
    }

    /** A department's queues (DeptQueueVo) from its "deptQueue" row. */
    private static JsonArray deptQueues(BackendServer server, String orgId, String departmentId) {
        JsonArray out = new JsonArray();
        for (JsonObject d : filter(server, "deptQueue", "orgId", orgId)) {
            if (!text(d, "departmentId").equals(nonNull(departmentId)) || !d.has("listQueues")) continue;
            for (JsonElement e : d.getAsJsonArray("listQueues")) {
                JsonObject q = e.getAsJsonObject(), vo = new JsonObject();
                vo.addProperty("orgId", orgId);
                vo.addProperty("regDeptId", departmentId);
                vo.addProperty("regDeptName", text(q, "queueName"));
                vo.addProperty("doctorName", text(q, "doctorName"));
                vo.addProperty("currentNo", text(q, "currentNumber"));
                vo.addProperty("remainderCount", text(q, "waitingNumber").isEmpty() ? 0 : Integer.parseInt(text(q, "waitingNumber")));
                out.add(vo);
            }
        }
        return out;
    }

    /** A registration as a history row (AppointHistoryVo). */
    private static JsonObject historyRow(JsonObject reg) {
        JsonObject ods = reg.getAsJsonObject("odsRegprepare");
        JsonObject h = ods.deepCopy();
        h.addProperty("organizationName", text(reg, "orgName"));
        h.addProperty("doctorName", text(reg, "doctorName"));
        h.addProperty("deptRegName", text(ods, "regDeptName"));
        return h;
    }

    /** A family-doctor service booking kept by AppFamilyDoctorBackend. */
    private static JsonObject appt(BackendServer server, String apptId) {
        for (JsonObject a : kept(server, "familyDoctor:appt")) if (text(a, "apptId").equals(apptId)) return a;
        return null;
    }

    /** Whether a patient (mpiId, else name) is the user ("self") or one of the family (AppBackend's "family"). */
    private static boolean ofFamily(BackendServer server, String mpiId, String name) {
        return member(server, mpiId, name) != null;
    }

    /** The user ("self") or the family member a patient (mpiId, else name) is, or null. */
    private static JsonObject member(BackendServer server, String mpiId, String name) {
        List<JsonObject> people = kept(server, "family");
        people.addAll(kept(server, "self"));
        for (JsonObject m : people) {
            if (!mpiId.isEmpty() ? text(m, "mpiId").equals(mpiId) : text(m, "personName").equals(name)) return m;
        }
        return null;
    }

    private static JsonObject collect(BackendServer server, JsonArray args) {
        for (JsonObject c : kept(server, "collect")) {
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
        if (args.size() <= at + 1 || !args.get(at).isJsonPrimitive() || !args.get(at + 1).isJsonPrimitive()) return all;
        int no = args.get(at).getAsInt(), size = args.get(at + 1).getAsInt();
        int from = Math.max(0, (no - 1) * size);
        return from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** Rows of a kind several stand-ins share (not under "hospital:"). */
    private static List<JsonObject> kept(BackendServer server, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : server.list(kind)) if (o instanceof JsonObject) out.add((JsonObject) o);
        return out;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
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
