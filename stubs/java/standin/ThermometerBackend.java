/*
 * Stand-in for the thermometer maker's REST server (the Belvatix API under /v1), which can't be had
 * here: handlers on BackendServer for the paths the SDK (cn.belvatix) calls. Accounts, family
 * members, verification codes, devices and temperatures live in memory as they are posted and are
 * given back to the matching query. Signed requests ("Belvatix-V1/V3:userId:signature") are checked
 * against the account's hashed password (HMAC-SHA1 over method, path after /v1, date and content
 * type), as the SDK signs them. A phone registration with a country code carries the SMS code sent to
 * that phone, an e-mail one comes after its code was checked; the SDK's partner registration (country
 * code 0) carries the partner code the SDK sends. A phone's SMS code (with the user's country code)
 * also logs its user in with a service access token, which stands for a signature on that user's later
 * requests; "uid" answers the id of the user kept with the country code and phone, or e-mail, asked.
 * The temperature paths are the signed-in user's; readings move only to one of that user's members.
 * Errors answer {"error_code":..,"error_reason":..}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class ThermometerBackend {
    private final BackendServer server;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, Integer> codes = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new LinkedHashMap<>();
    /** The verify code the SDK's partner registration (UserController.createUser) sends. */
    private static final int PARTNER_CODE = 82806102;
    private final Set<String> checked = new HashSet<>();
    private final Map<Integer, JsonObject> firmware = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Random random = new Random();

    private ThermometerBackend(BackendServer server) {
        this.server = server;
    }

    public static ThermometerBackend register(BackendServer server) {
        ThermometerBackend b = new ThermometerBackend(server);
        server.on("/v1/*", b::route);
        server.on("/files/*", r -> {
            byte[] bytes = b.files.get(r.path);
            return bytes == null ? BackendServer.Response.status(404)
                    : new BackendServer.Response(200, "application/octet-stream", bytes);
        });
        return b;
    }

    /** Puts a firmware for a device type on the server (what the maker would upload). */
    public synchronized void publishFirmware(int deviceType, String version, byte[] image) {
        String path = "/files/firmware-" + deviceType + "-" + version + ".bin";
        files.put(path, image);
        JsonObject info = new JsonObject();
        info.addProperty("deviceType", deviceType);
        info.addProperty("version", version);
        info.addProperty("downloadAddress", server.url() + path);
        firmware.put(deviceType, info);
    }

    /** The last verification code sent to a phone number or e-mail address (what the user reads). */
    public synchronized Integer codeSentTo(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    public synchronized JsonObject user(int id) {
        return users.get(id);
    }

    private synchronized BackendServer.Response route(BackendServer.Request r) throws Exception {
        String p = r.path.substring("/v1".length());
        String m = r.method;
        Matcher g;
        if (m.equals("POST") && p.equals("/user")) return createUser(r.json().getAsJsonObject());
        if (m.equals("POST") && p.equals("/login")) return login(r.json().getAsJsonObject());
        if ((g = match("/sms_verify_code/(\\d+)/(\\d+)", p)) != null) {
            String phone = g.group(2);
            if (m.equals("GET")) return sendCode(phone);
            return checkCode(phone, r.json().getAsJsonObject().get("verifyCode").getAsInt());
        }
        if (m.equals("PUT") && p.equals("/email/code")) return sendCode(r.json().getAsJsonObject().get("email").getAsString());
        if (m.equals("PUT") && p.equals("/sms_verify_code/email")) {
            JsonObject o = r.json().getAsJsonObject();
            return checkCode(o.get("email").getAsString(), o.get("verifyCode").getAsInt());
        }
        if (m.equals("GET") && p.equals("/email")) {
            return findUser("email", r.param("email")) == null ? ok() : error(400, 10009, "user exists");
        }
        if (m.equals("GET") && p.equals("/verify_code_access_token")) return tokenByCode(r);
        if (m.equals("GET") && p.equals("/uid")) {
            JsonObject user = r.param("email") != null ? findUser("email", r.param("email")) : phoneUser(r);
            if (user == null) return error(400, 10003, "user not found");
            JsonObject o = new JsonObject();
            o.addProperty("uid", user.get("id").getAsInt());
            return BackendServer.Response.json(o);
        }
        if (m.equals("PUT") && p.equals("/password/phone")) return resetPassword(r.json().getAsJsonObject());
        if (m.equals("PUT") && p.equals("/password")) {
            JsonObject o = r.json().getAsJsonObject();
            String email = o.get("email").getAsString();
            if (findUser("email", email) == null) return error(400, 10003, "user not found");
            server.save("passwordMail", email);
            return ok();
        }
        if (m.equals("PUT") && p.equals("/device")) {
            server.save("device", r.json());
            return ok();
        }
        if ((g = match("/device/([^/]+)/debug", p)) != null) {
            JsonObject o = r.json().getAsJsonObject();
            o.addProperty("address", g.group(1));
            server.save("deviceDebug", o);
            return ok();
        }
        if ((g = match("/firmware/(\\d+)", p)) != null) {
            JsonObject info = firmware.get(Integer.parseInt(g.group(1)));
            return info == null ? error(404, 10012, "firmware info not found") : BackendServer.Response.json(info);
        }

        // everything below is the signed-in user's own data
        Integer uid = signedUser(r);
        if (uid == null) return error(403, 10008, "signature not match");
        if ((g = match("/user/(\\d+)(/.*)?", p)) != null || (g = match("/(\\d+)(/.*)", p)) != null
                || (g = match("/family_member/list/(\\d+)()", p)) != null) {
            int id = Integer.parseInt(g.group(1));
            String rest = g.group(2) == null ? "" : g.group(2);
            if (p.startsWith("/family_member/list/")) rest = "/family_member/list";
            if (id != uid) return error(403, 10007, "permission denied");
            return userData(r, id, rest);
        }
        if ((g = match("/family_member/(\\d+)", p)) != null && m.equals("PUT")) {
            JsonObject member = members.get(Integer.parseInt(g.group(1)));
            if (member == null || member.get("userId").getAsInt() != uid) return error(400, 10004, "no such member");
            JsonObject o = r.json().getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().equals("id")) member.add(e.getKey(), e.getValue());
            return ok();
        }
        if ((g = match("/temperature/(\\d+)/.*", p)) != null && Integer.parseInt(g.group(1)) != uid) {
            return error(403, 10007, "permission denied");
        }
        if ((g = match("/temperature/(\\d+)/(\\d+)/(\\d+)", p)) != null && m.equals("POST")) {
            JsonObject t = r.json().getAsJsonObject();
            t.addProperty("userId", Integer.parseInt(g.group(1)));
            t.addProperty("familyMemberId", Integer.parseInt(g.group(2)));
            t.addProperty("timestamp", Integer.parseInt(g.group(3)));
            server.save("temperature", t);
            return ok();
        }
        if ((g = match("/temperature/(\\d+)/(\\d+)/family_member", p)) != null) {
            int to = Integer.parseInt(g.group(2));
            JsonObject member = members.get(to);
            if (member == null || member.get("userId").getAsInt() != uid) return error(400, 10004, "no such member");
            for (JsonElement e : r.json().getAsJsonArray()) {
                for (Object o : server.list("temperature")) {
                    JsonObject t = (JsonObject) o;
                    if (t.get("userId").getAsInt() == uid
                            && t.get("timestamp").getAsInt() == e.getAsJsonObject().get("timestamp").getAsInt()) t.addProperty("familyMemberId", to);
                }
            }
            return ok();
        }
        if ((g = match("/temperature/(\\d+)/(\\d+|all_members)/(\\d+)/report/(\\d+)", p)) != null) {
            return report(uid, g.group(2), Integer.parseInt(g.group(3)), Integer.parseInt(g.group(4)));
        }
        if ((g = match("/temperature/(\\d+)/(\\d+)/habit/(\\d+)/(\\d+)", p)) != null) {
            return habit(g.group(2), Integer.parseInt(g.group(3)), Integer.parseInt(g.group(4)));
        }
        return BackendServer.Response.status(404);
    }

    private BackendServer.Response userData(BackendServer.Request r, int id, String rest) {
        JsonObject user = users.get(id);
        if (user == null) return error(400, 10003, "user not found");
        String m = r.method;
        if (rest.isEmpty() && m.equals("GET")) return BackendServer.Response.json(user);
        if (rest.isEmpty() && m.equals("PUT")) {
            for (Map.Entry<String, JsonElement> e : r.json().getAsJsonObject().entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("password")) user.add(e.getKey(), e.getValue());
            }
            return ok();
        }
        if (rest.isEmpty() && m.equals("DELETE")) {
            // with a social account flag set only that binding goes; with none, the whole account
            boolean unbind = false;
            for (String social : new String[]{"qq", "weibo", "weixin"}) {
                if ("true".equals(r.param(social))) {
                    user.remove(social + "Id");
                    unbind = true;
                }
            }
            if (unbind) return ok();
            users.remove(id);
            members.values().removeIf(o -> o.get("userId").getAsInt() == id);
            server.save("deletedUser", id);
            return ok();
        }
        if (rest.equals("/password")) {
            JsonObject o = r.json().getAsJsonObject();
            if (!o.get("oldPassword").getAsString().equals(user.get("password").getAsString())) {
                return error(400, 10015, "wrong password");
            }
            user.addProperty("password", o.get("newPassword").getAsString());
            return ok();
        }
        if (rest.equals("/detail") && m.equals("GET")) {
            JsonObject d = new JsonObject();
            d.add("user", user);
            if (user.has("userAppInfo")) d.add("userAppInfo", user.get("userAppInfo"));
            if (user.has("doctor")) d.add("doctor", user.get("doctor"));
            return BackendServer.Response.json(d);
        }
        if (rest.equals("/detail") && m.equals("POST")) {
            JsonObject d = r.json().getAsJsonObject();
            if (d.has("user")) for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("user").entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("password")) user.add(e.getKey(), e.getValue());
            }
            if (d.has("userAppInfo")) user.add("userAppInfo", d.get("userAppInfo"));
            if (d.has("doctor")) user.add("doctor", d.get("doctor"));
            return ok();
        }
        if (rest.equals("/user_app_info")) {
            user.add("userAppInfo", r.json());
            return ok();
        }
        if (rest.equals("/email")) {
            server.save("mail", r.json());
            return ok();
        }
        if (rest.equals("/avatar_upload_info")) {
            JsonObject o = new JsonObject();
            String address = server.url() + "/files/avatar-" + id + ".jpg";
            o.addProperty("uploadUrl", address);
            o.addProperty("token", Integer.toHexString(random.nextInt()));
            o.addProperty("avatarAddress", address);
            user.addProperty("avatarAddress", address);
            return BackendServer.Response.json(o);
        }
        if (rest.equals("/avatar")) {
            if (!user.has("avatarAddress")) return error(404, 10022, "avatar not found");
            JsonObject o = new JsonObject();
            o.addProperty("address", user.get("avatarAddress").getAsString());
            return BackendServer.Response.json(o);
        }
        if (rest.equals("/family_member") && m.equals("POST")) {
            JsonObject member = r.json().getAsJsonObject();
            int memberId = ids.incrementAndGet();
            member.addProperty("id", memberId);
            member.addProperty("userId", id);
            member.addProperty("status", 1);
            members.put(memberId, member);
            JsonObject o = new JsonObject();
            o.addProperty("familyMemberId", memberId);
            return BackendServer.Response.json(o);
        }
        if (rest.equals("/family_member/list")) {
            JsonArray list = new JsonArray();
            for (JsonObject member : members.values()) if (member.get("userId").getAsInt() == id) list.add(member);
            return BackendServer.Response.json(list);
        }
        return BackendServer.Response.status(404);
    }

    private BackendServer.Response createUser(JsonObject user) {
        if (user.has("phoneNo") && user.get("phoneNo").getAsLong() > 0 && findUser("phoneNo", user.get("phoneNo").getAsString()) != null
                || user.has("email") && findUser("email", user.get("email").getAsString()) != null) {
            return error(400, 10009, "user exists");
        }
        if (user.has("email") ? !checked.contains(user.get("email").getAsString())
                : user.get("countryCode").getAsInt() > 0 ? !sentCode(user.get("phoneNo").getAsString(), user)
                : user.get("verifyCode").getAsInt() != PARTNER_CODE) {
            return error(400, 10020, "invalid verify code");
        }
        int id = ids.incrementAndGet();
        int memberId = ids.incrementAndGet();
        user.addProperty("id", id);
        user.addProperty("selfMemberId", memberId);
        user.remove("verifyCode");
        users.put(id, user);
        JsonObject self = new JsonObject();
        self.addProperty("id", memberId);
        self.addProperty("userId", id);
        self.addProperty("nickname", user.has("nickname") ? user.get("nickname").getAsString() : "");
        self.addProperty("gender", "UNKNOWN");
        self.addProperty("status", 1);
        members.put(memberId, self);
        JsonObject o = new JsonObject();
        o.addProperty("userId", id);
        o.addProperty("familyMemberId", memberId);
        return BackendServer.Response.json(o);
    }

    private BackendServer.Response login(JsonObject request) {
        JsonObject user = request.has("email") ? findUser("email", request.get("email").getAsString())
                : findUser("phoneNo", request.get("phoneNo").getAsString());
        if (user == null) return error(400, 10003, "user not found");
        if (!request.has("password") || !request.get("password").getAsString().equals(user.get("password").getAsString())) {
            return error(400, 10015, "wrong password");
        }
        return BackendServer.Response.json(user);
    }

    private BackendServer.Response sendCode(String to) {
        int code = 100000 + random.nextInt(900000);
        codes.put(to, code);
        server.save("code", to);
        return ok();
    }

    private BackendServer.Response checkCode(String to, int code) {
        Integer sent = codes.get(to);
        if (sent == null || sent != code) return error(400, 10020, "invalid verify code");
        checked.add(to);
        return ok();
    }

    /** Whether the request carries the code last sent to the phone or address. */
    private boolean sentCode(String to, JsonObject request) {
        Integer sent = codes.get(to);
        return sent != null && request.has("verifyCode") && sent == request.get("verifyCode").getAsInt();
    }

    /** Logs the phone's user in with the SMS code last sent to that phone: a new service access token. */
    private BackendServer.Response tokenByCode(BackendServer.Request r) {
        String phone = r.param("phone_no");
        Integer sent = codes.get(phone);
        if (sent == null || !String.valueOf(sent).equals(r.param("verify_code"))) return error(400, 10020, "invalid verify code");
        JsonObject user = phoneUser(r);
        if (user == null) return error(400, 10003, "user not found");
        JsonObject o = new JsonObject();
        o.addProperty("token", Long.toHexString(random.nextLong()));
        // The token is reported to expire in 7200 seconds, but this stub never expires it, unlike
        // an OAuth2 issuer that honours the expiry it reports.
        o.addProperty("expire", 7200);
        o.addProperty("type", "OAuth2");
        tokens.put(o.get("token").getAsString(), user.get("id").getAsInt());
        return BackendServer.Response.json(o);
    }

    private BackendServer.Response resetPassword(JsonObject request) {
        String phone = request.get("phoneNo").getAsString();
        if (!sentCode(phone, request)) {
            return error(400, 10020, "invalid verify code");
        }
        JsonObject user = findUser("phoneNo", phone);
        if (user == null) return error(400, 10003, "user not found");
        user.addProperty("password", request.get("password").getAsString());
        return ok();
    }

    /** The readings of the user (one member or all) taken in the interval (seconds) up to the time stamp. */
    private BackendServer.Response report(int uid, String member, int to, int interval) {
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        for (Object x : server.list("temperature")) {
            JsonObject t = (JsonObject) x;
            int ts = t.get("timestamp").getAsInt();
            if (t.get("userId").getAsInt() == uid && (member.equals("all_members") || t.get("familyMemberId").getAsString().equals(member))
                    && ts >= to - interval && ts <= to) data.add(t);
        }
        o.add("reportData", data);
        return BackendServer.Response.json(o);
    }

    /**
     * The member's measuring habit over the interval (seconds) before the time stamp: NOT_ON_TIME (1)
     * when the readings' times of day spread over more than an hour, NOT_SMOOTH (2) when two readings
     * in a row differ by more than 0.5 degrees, else NORMAL (0).
     */
    private BackendServer.Response habit(String member, int to, int interval) {
        List<JsonObject> readings = new ArrayList<>();
        for (Object x : server.list("temperature")) {
            JsonObject t = (JsonObject) x;
            int ts = t.get("timestamp").getAsInt();
            if (t.get("familyMemberId").getAsString().equals(member) && ts >= to - interval && ts < to) readings.add(t);
        }
        readings.sort((a, b) -> a.get("timestamp").getAsInt() - b.get("timestamp").getAsInt());
        int minSecond = 86400, maxSecond = 0, habit = 0;
        for (int i = 0; i < readings.size(); i++) {
            int second = readings.get(i).get("timestamp").getAsInt() % 86400;
            minSecond = Math.min(minSecond, second);
            maxSecond = Math.max(maxSecond, second);
            if (i > 0 && Math.abs(value(readings.get(i)) - value(readings.get(i - 1))) > 50) habit = 2;
        }
        if (maxSecond - minSecond > 3600) habit = 1;
        JsonObject o = new JsonObject();
        o.addProperty("habitType", habit);
        return BackendServer.Response.json(o);
    }

    private static int value(JsonObject t) {
        int real = t.has("realResult") ? t.get("realResult").getAsInt() : 0;
        return real > 0 ? real : t.get("accurateResult").getAsInt();
    }

    private JsonObject findUser(String field, String value) {
        for (JsonObject u : users.values()) {
            if (u.has(field) && u.get(field).getAsString().equals(value)) return u;
        }
        return null;
    }

    /** The kept user with the country code and phone number the request's query names, else null. */
    private JsonObject phoneUser(BackendServer.Request r) {
        JsonObject user = findUser("phoneNo", r.param("phone_no"));
        return user != null && user.has("countryCode") && user.get("countryCode").getAsString().equals(r.param("country_code")) ? user : null;
    }

    /** The user id of a correctly signed request, else null. */
    private Integer signedUser(BackendServer.Request r) throws Exception {
        String auth = r.header("authorization");
        if (r.param("service_access_token") != null) return tokens.get(r.param("service_access_token"));
        if (auth == null || !auth.startsWith("Belvatix-V")) return null;
        String[] parts = auth.split(":");
        if (parts.length < 3) return null;
        int uid = Integer.parseInt(parts[1]);
        JsonObject user = users.get(uid);
        if (user == null || !user.has("password")) return null;
        String toSign = r.method + "\n" + r.path.substring("/v1".length()) + "\n" + "date:" + r.header("date") + "\n"
                + "content-type:application/json; charset=utf-8\n";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(user.get("password").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        return expected.equals(parts[2]) ? uid : null;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static BackendServer.Response ok() {
        return BackendServer.Response.status(200);
    }

    private static BackendServer.Response error(int status, int code, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_reason", reason);
        byte[] body = o.toString().getBytes(StandardCharsets.UTF_8);
        return new BackendServer.Response(status, "application/json;charset=UTF-8", body);
    }

}
