/*
 * Stand-in handlers for the health monitor's (com.selverio) two back ends, registered on
 * BackendServer:
 *  - the measurement service: POST JSON to /rest/ with {"head": {openid, method, timestamp, version,
 *    sign}, "data": {...}}; the head's sign must be md5("openid;openkey;method;1.0;timestamp") or the
 *    answer is code "-24". Services: restMdcItemService (the vital-sign item catalogue),
 *    restMdcDataReceiverService (keeps each posted device record), restMdcListService /
 *    restMdcDailyDataService / restMdcLastDataService (give the kept records back, by card and
 *    classify, in a date range, latest first) and restmdcdevicedeleteservice (deletes one record).
 *    Success is code "0".
 *  - the device platform: form POST to /ecard/api with "method" (ecard.sem.device.*); answers
 *    {"content": ..., "error": {"code", "msg"}}. Keeps the devices bound per phone.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class JkjcBackend {
    /** The open id and key the app is configured with (resources jkjc_open_id / jkjc_open_key). */
    public static final String OPEN_ID = "jkjc_pub_app";
    public static final String OPEN_KEY = "3f2a9c7e51d84b6a";
    /** Kept kinds on the server. */
    public static final String RECORDS = "jkjc.records";
    public static final String BOUND = "jkjc.bound";

    /** The item catalogue: classify, item code, title, units. */
    private static final String[][] ITEMS = {
            {"1800", "SBP", "收缩压", "mmHg"}, {"1800", "DBP", "舒张压", "mmHg"}, {"1800", "HR", "心率", "次/分"},
            {"1803", "SPO2", "血氧饱和度", "%"}, {"1801", "TEMP", "体温", "℃"},
            {"1804", "WEIGHT", "体重", "kg"}, {"1804", "HEIGHT", "身高", "cm"}, {"1804", "BMI", "BMI", ""},
            {"3002", "GLU0", "空腹血糖", "mmol/L"}, {"3002", "GLU2", "餐后血糖", "mmol/L"},
            {"013", "STEP", "步数", "步"}, {"013", "DIST", "距离", "km"}, {"013", "KCAL", "消耗大卡", "kcal"},
            {"3001", "ECG", "心电", ""}};
    /** The device models the platform knows: btcode, dvtype, bind (1 classic, 0 BLE). */
    private static final String[][] MODELS = {
            {"BP:HC-503B", "1", "1"}, {"BG:HC-601B", "2", "1"}, {"SPO2:HC-801B", "3", "1"},
            {"MEDXING-IRT", "10", "1"}, {"VScale", "4", "0"}, {"RBP1702010169", "1", "1"}};

    private static final AtomicInteger IDS = new AtomicInteger(1000);

    private JkjcBackend() {
    }

    public static void register(BackendServer server) {
        server.on("/rest/", r -> BackendServer.Response.json(rest(server, JsonParser.parseString(r.body).getAsJsonObject())));
        server.on("/ecard/api", r -> BackendServer.Response.json(ecard(server, r.params())));
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static JsonObject answer(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject rest(BackendServer server, JsonObject body) throws Exception {
        JsonObject head = body.getAsJsonObject("head");
        String method = str(head, "method");
        String expected = md5(OPEN_ID + ";" + OPEN_KEY + ";" + method + ";" + str(head, "version") + ";" + str(head, "timestamp"));
        if (!OPEN_ID.equals(str(head, "openid")) || !expected.equals(str(head, "sign"))) {
            return answer("-24", "openid或者openkey验证失败");
        }
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
        JsonObject out = answer("0", "");
        switch (method) {
            case "restMdcItemService": {
                JsonArray items = new JsonArray();
                int id = 1;
                for (String[] i : ITEMS) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", id++);
                    item.addProperty("classifySn", i[0]);
                    item.addProperty("sn", i[1]);
                    item.addProperty("title", i[2]);
                    item.addProperty("units", i[3]);
                    item.addProperty("status", "A");
                    items.add(item);
                }
                JsonObject d = new JsonObject();
                d.add("items", items);
                out.add("data", d);
                return out;
            }
            case "restMdcDataReceiverService":
                return receive(server, data);
            case "restMdcListService": {
                List<JsonObject> rows = select(server, data);
                int pageNo = Math.max(1, data.has("pageNo") ? data.get("pageNo").getAsInt() : 1);
                int pageSize = Math.max(1, data.has("pageSize") ? data.get("pageSize").getAsInt() : 20);
                JsonArray list = new JsonArray();
                for (int i = (pageNo - 1) * pageSize; i < Math.min(rows.size(), pageNo * pageSize); i++) {
                    list.add(rows.get(i));
                }
                JsonObject d = new JsonObject();
                d.add("list", list);
                d.addProperty("hasNextPage", pageNo * pageSize < rows.size());
                d.addProperty("total_results", rows.size());
                out.add("data", d);
                return out;
            }
            case "restMdcDailyDataService": {
                JsonArray list = new JsonArray();
                select(server, data).forEach(list::add);
                out.add("data", list);
                return out;
            }
            case "restMdcLastDataService": {
                JsonArray list = new JsonArray();
                List<String> seen = new ArrayList<>();
                for (JsonObject row : select(server, data)) {
                    if (!seen.contains(str(row, "classify_sn"))) {
                        seen.add(str(row, "classify_sn"));
                        list.add(row);
                    }
                }
                out.add("data", list);
                return out;
            }
            case "restmdcdevicedeleteservice": {
                String id = str(data, "deviceId");
                boolean removed = server.list(RECORDS).removeIf(o -> id.equals(str((JsonObject) o, "device_id")));
                return removed ? out : answer("-1", "记录不存在");
            }
            default:
                return answer("-9", "接口不存在");
        }
    }

    private static String classifyOf(String itemSn) {
        for (String[] i : ITEMS) {
            if (i[1].equals(itemSn)) {
                return i[0];
            }
        }
        return "";
    }

    /** Keeps each posted device as one record: its items' values under their item codes. */
    private static JsonObject receive(BackendServer server, JsonObject data) {
        if (str(data, "cardNo").isEmpty() || !data.has("devices")) {
            return answer("1", "参数错误");
        }
        for (JsonElement e : data.getAsJsonArray("devices")) {
            JsonObject device = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            String id = String.valueOf(IDS.incrementAndGet());
            row.addProperty("id", id);
            row.addProperty("device_id", id);
            row.addProperty("card_no", str(data, "cardNo"));
            row.addProperty("card_type", str(data, "cardType"));
            row.addProperty("name", str(data, "name"));
            row.addProperty("mobile", str(data, "mobile"));
            row.addProperty("device_sn", str(device, "deviceSn"));
            row.addProperty("device_model", str(device, "deviceModel"));
            row.addProperty("device_title", str(device, "deviceTitle"));
            row.addProperty("inputer", str(device, "inputer"));
            row.addProperty("measure_date", str(device, "measureDate"));
            String classify = "";
            for (JsonElement it : device.getAsJsonArray("items")) {
                JsonObject item = it.getAsJsonObject();
                row.addProperty(str(item, "itemSn"), str(item, "measureValue"));
                if (classify.isEmpty()) {
                    classify = classifyOf(str(item, "itemSn"));
                }
            }
            row.addProperty("classify_sn", classify);
            server.save(RECORDS, row);
        }
        return answer("0", "");
    }

    /** The kept records of the card (and classify, and date range when given), latest first. */
    private static List<JsonObject> select(BackendServer server, JsonObject q) {
        List<JsonObject> rows = new ArrayList<>();
        for (Object o : server.list(RECORDS)) {
            JsonObject row = (JsonObject) o;
            String date = str(row, "measure_date");
            if (!str(q, "cardNo").equals(str(row, "card_no"))) continue;
            if (!str(q, "classifySn").isEmpty() && !str(q, "classifySn").equals(str(row, "classify_sn"))) continue;
            if (!str(q, "startTime").isEmpty() && date.compareTo(str(q, "startTime")) < 0) continue;
            if (!str(q, "endTime").isEmpty() && date.compareTo(str(q, "endTime")) > 0) continue;
            rows.add(row);
        }
        rows.sort((a, b) -> str(b, "measure_date").compareTo(str(a, "measure_date")));
        return rows;
    }

    private static JsonObject ecard(BackendServer server, Map<String, String> p) {
        JsonObject out = new JsonObject();
        JsonObject error = new JsonObject();
        error.addProperty("code", "0");
        error.addProperty("msg", "");
        out.add("error", error);
        String method = p.getOrDefault("method", "");
        String phone = p.getOrDefault("devicesn", "");
        switch (method) {
            case "ecard.sem.device.model.list": {
                JsonArray models = new JsonArray();
                int id = 1;
                for (String[] m : MODELS) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", String.valueOf(id++));
                    o.addProperty("btcode", m[0]);
                    o.addProperty("dvtype", Integer.parseInt(m[1]));
                    o.addProperty("bind", m[2]);
                    o.addProperty("status", "A");
                    models.add(o);
                }
                out.addProperty("content", models.toString());
                return out;
            }
            case "ecard.sem.device.register":
            case "ecard.sem.device.register.confirm": {
                String name = p.getOrDefault("btname", "");
                String[] model = null;
                for (String[] m : MODELS) {
                    if (name.contains(m[0])) {
                        model = m;
                    }
                }
                if (model == null) {
                    error.addProperty("code", "403");
                    error.addProperty("msg", "该设备未在平台注册");
                    out.add("content", null);
                    return out;
                }
                JsonObject o = new JsonObject();
                o.addProperty("devicesn", phone);
                o.addProperty("deviceaddress", p.getOrDefault("btaddr", ""));
                o.addProperty("btcode", name);
                o.addProperty("dvtype", model[1]);
                o.addProperty("bind", model[2]);
                o.addProperty("createdate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                server.save(BOUND, o);
                out.add("content", null);
                error.addProperty("msg", "绑定成功");
                return out;
            }
            case "ecard.sem.device.unregister": {
                String addr = p.getOrDefault("btaddr", "");
                Iterator<Object> i = server.list(BOUND).iterator();
                boolean found = false;
                while (i.hasNext()) {
                    JsonObject o = (JsonObject) i.next();
                    if (addr.equals(str(o, "deviceaddress")) && phone.equals(str(o, "devicesn"))) {
                        server.list(BOUND).remove(o);
                        found = true;
                    }
                }
                if (!found) {
                    error.addProperty("code", "1");
                    error.addProperty("msg", "设备未绑定");
                }
                out.add("content", null);
                return out;
            }
            case "ecard.sem.device.bind.list":
            case "ecard.sem.device.fetch": {
                JsonArray list = new JsonArray();
                for (Object o : server.list(BOUND)) {
                    if (phone.equals(str((JsonObject) o, "devicesn"))) {
                        list.add((JsonObject) o);
                    }
                }
                out.addProperty("content", list.toString());
                return out;
            }
            default:
                error.addProperty("code", "-9");
                error.addProperty("msg", "接口不存在");
                out.add("content", null);
                return out;
        }
    }
}
