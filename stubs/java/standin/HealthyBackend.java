/*
 * Stand-in for the health devices' and scan login's back ends, on the loopback BackendServer: the health monitor platform
 * (form POSTs to health/data/save|list|list_page|delete and user/scann/login, answering
 * {"code","msg","data"} with code "0" for success; each call is signed: "sign" is the md5 of the
 * other parameters as name=value sorted by name, then the open key, and a wrong openid or sign
 * answers "-24") and the device platform router (form POST to /router/rest with "method" =
 * ecard.sem.device.*). Posted readings and device bindings (per phone, "devicesn") are kept and
 * given back by the matching queries.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class HealthyBackend {

    public static final String READINGS = "health_data";
    public static final String QR_CODES = "scan_qr";
    public static final String LOGINS = "scan_login";
    public static final String DEVICES = "ecard_device";
    public static final String DEVICE_MODELS = "ecard_device_model";

    private static final AtomicInteger IDS = new AtomicInteger(1);
    private static final String OPEN_ID = "YOUR_OPEN_ID";
    private static final String OPEN_KEY = "YOUR_OPEN_KEY";

    private HealthyBackend() {
    }

    public static void register(BackendServer s) {
        s.on("/user/scann/login", r -> signed(r.params()) ? login(s, r.params()) : refused());
        s.on("/health/data/save", r -> signed(r.params()) ? save(s, r.params()) : refused());
        s.on("/health/data/list", r -> signed(r.params()) ? answer("0", "", readings(s, r.params())) : refused());
        s.on("/health/data/list_page", r -> signed(r.params()) ? page(s, r.params()) : refused());
        s.on("/health/data/delete", r -> signed(r.params()) ? delete(s, r.params()) : refused());
        s.on("/router/rest", r -> device(s, r.params()));
    }

    /** A QR code the platform issued for a login at a station; only these log in. */
    public static void issueQr(BackendServer s, String identify) {
        s.save(QR_CODES, identify);
    }

    /** A device model the platform knows (its Bluetooth name code and device type). */
    public static void addDeviceModel(BackendServer s, String btcode, int dvtype) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("btcode", btcode);
        model.put("dvtype", dvtype);
        s.save(DEVICE_MODELS, model);
    }

    private static BackendServer.Response answer(String code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return BackendServer.Response.json(body);
    }

    /** The openid is the app's and the sign matches its parameters and the open key. */
    private static boolean signed(Map<String, String> p) {
        List<String> names = new ArrayList<>(p.keySet());
        names.remove("sign");
        names.remove("_debug_");
        java.util.Collections.sort(names);
        StringBuilder source = new StringBuilder();
        for (String name : names) {
            source.append(name).append('=').append(p.get(name));
        }
        source.append(OPEN_KEY);
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(source.toString().getBytes("UTF-8"));
            return OPEN_ID.equals(p.get("openid"))
                    && String.format("%032x", new java.math.BigInteger(1, d)).equalsIgnoreCase(String.valueOf(p.get("sign")));
        } catch (Exception e) {
            return false;
        }
    }

    private static BackendServer.Response refused() {
        return answer("-24", "openid或者openkey验证失败", null);
    }

    private static BackendServer.Response login(BackendServer s, Map<String, String> p) {
        if (!s.list(QR_CODES).contains(p.get("identify"))) {
            return answer("-1", "二维码已失效，请刷新后重新扫描", null);
        }
        if (isEmpty(p.get("birthday")) || "0".equals(p.get("sex"))) {
            return answer("01110001", "用户信息不全", null);
        }
        s.save(LOGINS, new LinkedHashMap<>(p));
        return answer("0", "登录成功", null);
    }

    private static BackendServer.Response save(BackendServer s, Map<String, String> p) {
        if (isEmpty(p.get("idcard")) || isEmpty(p.get("category"))) {
            return answer("-1", "请求参数无效", null);
        }
        Map<String, Object> reading = new LinkedHashMap<>();
        reading.put("id", String.valueOf(IDS.getAndIncrement()));
        reading.put("idcard", p.get("idcard"));
        reading.put("category", Integer.parseInt(p.get("category")));
        reading.put("date", p.get("date"));
        reading.put("desc", p.get("desc"));
        reading.put("systolic", p.get("systolic"));
        reading.put("diastolic", p.get("diastolic"));
        reading.put("value", p.get("value"));
        reading.put("title", p.get("title"));
        reading.put("operator", p.get("operator"));
        reading.put("source", p.get("source") == null ? 0 : Integer.parseInt(p.get("source")));
        s.save(READINGS, reading);
        return answer("0", "保存成功", null);
    }

    /** The user's readings of the category, newest first; with start/end dates, those days only. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> readings(BackendServer s, Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        String start = p.get("start_time");
        String end = p.get("end_time");
        for (Object o : s.list(READINGS)) {
            Map<String, Object> r = (Map<String, Object>) o;
            String date = String.valueOf(r.get("date"));
            String day = date.length() >= 10 ? date.substring(0, 10) : date;
            if (!String.valueOf(r.get("idcard")).equals(p.get("idcard"))
                    || !String.valueOf(r.get("category")).equals(p.get("category"))
                    || (!isEmpty(start) && day.compareTo(start.substring(0, Math.min(10, start.length()))) < 0)
                    || (!isEmpty(end) && day.compareTo(end.substring(0, Math.min(10, end.length()))) > 0)) {
                continue;
            }
            out.add(0, r);
        }
        return out;
    }

    private static BackendServer.Response page(BackendServer s, Map<String, String> p) {
        List<Map<String, Object>> all = readings(s, p);
        int num = Math.max(1, Integer.parseInt(p.getOrDefault("pageNum", "1")));
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "10")));
        int from = Math.min(all.size(), (num - 1) * size);
        int to = Math.min(all.size(), from + size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(all.subList(from, to)));
        data.put("hasNextPage", to < all.size());
        data.put("total_results", all.size());
        return answer("0", "", data);
    }

    @SuppressWarnings("unchecked")
    private static BackendServer.Response delete(BackendServer s, Map<String, String> p) {
        boolean removed = s.list(READINGS).removeIf(o -> String.valueOf(((Map<String, Object>) o).get("id")).equals(p.get("id")));
        return removed ? answer("0", "删除成功", null) : answer("-1", "记录不存在", null);
    }

    @SuppressWarnings("unchecked")
    private static BackendServer.Response device(BackendServer s, Map<String, String> p) {
        String method = String.valueOf(p.get("method"));
        switch (method) {
            case "ecard.sem.device.model.list":
                return answer("0", "", new ArrayList<>(s.list(DEVICE_MODELS)));
            case "ecard.sem.device.register":
            case "ecard.sem.device.add": {
                String address = p.containsKey("btaddr") ? p.get("btaddr") : p.get("deviceaddress");
                if (isEmpty(address)) {
                    return answer("-1", "设备地址不能为空", null);
                }
                Map<String, Object> device = new LinkedHashMap<>(p);
                device.remove("method");
                device.put("deviceaddress", address);
                device.put("btcode", p.get("btname"));
                device.put("bind", "1");
                for (Object o : s.list(DEVICE_MODELS)) {
                    Map<String, Object> model = (Map<String, Object>) o;
                    if (p.get("btname") != null && p.get("btname").contains(String.valueOf(model.get("btcode")))) {
                        device.put("dvtype", String.valueOf(model.get("dvtype")));
                    }
                }
                s.list(DEVICES).removeIf(o -> address.equals(((Map<String, Object>) o).get("deviceaddress")));
                s.save(DEVICES, device);
                return answer("0", "绑定成功", null);
            }
            case "ecard.sem.device.unregister": {
                String address = p.get("btaddr");
                boolean removed = s.list(DEVICES).removeIf(o -> String.valueOf(((Map<String, Object>) o).get("deviceaddress")).equals(address)
                        && String.valueOf(((Map<String, Object>) o).get("devicesn")).equals(p.get("devicesn")));
                return removed ? answer("0", "解绑成功", null) : answer("-1", "设备未绑定", null);
            }
            case "ecard.sem.device.list":
            case "ecard.sem.device.bind.list": {
                List<Object> mine = new ArrayList<>();
                for (Object o : s.list(DEVICES)) {
                    if (String.valueOf(((Map<String, Object>) o).get("devicesn")).equals(p.get("devicesn"))) {
                        mine.add(o);
                    }
                }
                return answer("0", "", mine);
            }
            default:
                return answer("-9", "接口不存在", null);
        }
    }

    private static boolean isEmpty(String v) {
        return v == null || v.isEmpty() || "null".equals(v);
    }
}
