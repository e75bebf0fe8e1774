/*
 * Handlers of the health-record ("myh") REST server that com.selsalor.excalibur calls, on
 * the loopback BackendServer under /myh/. Every answer is {"head":{"errcode","errmsg"},"data":...}.
 * Requests carry "acl" (URL-encoded JSON: idUser, timstamp, ticket, signature, ...): the ticket is
 * checked by decrypting it with the user's secret (DES, as LSeaDESUtil) and comparing the token.
 * What a job posts is kept per user and given back by the matching query.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class ExcaliburBackend {

    /** One user of an app (appKey), made by registration. */
    public static final class User {
        public String uid, userid, appKey, phone, name, idnum, gen, idType, token, secret, rfmsg;
        public int status;
        public String headpicurl = "";
        public final JsonObject certification = new JsonObject();
        public final Map<String, JsonObject> photos = new LinkedHashMap<>();
    }

    private interface Route {
        Object handle(Matcher m, BackendServer.Request r, User u) throws Exception;
    }

    private final BackendServer server;
    private final Map<String, String> appSecrets = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> photoBytes = new ConcurrentHashMap<>();
    private final List<Object[]> routes = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final SecureRandom random = new SecureRandom();
    public String verno = "1.01.0003";
    /** Agreement texts (HTML) by code; A001 is the user agreement of real-name certification. */
    public final Map<String, String> protocols = new ConcurrentHashMap<>();

    private ExcaliburBackend(BackendServer server) {
        this.server = server;
    }

    /** Registers the /myh/ handlers; appKey and secret are the app's, as passed to setParameter. */
    public static ExcaliburBackend register(BackendServer server, String appKey, String appSecret) {
        ExcaliburBackend b = new ExcaliburBackend(server);
        b.appSecrets.put(appKey, appSecret);
        b.routes();
        b.protocols.put("A001", "<h3>用户服务协议</h3><p>您提交的实名信息仅用于身份核验与健康档案服务。</p>");
        server.on("/myh/*", b::dispatch);
        return b;
    }

    public User user(String uid) {
        return users.get(uid);
    }

    public User userByUserid(String userid) {
        for (User u : users.values()) if (u.userid.equals(userid)) return u;
        return null;
    }

    /** A user who already holds a token and secret (as after registration and the token call). */
    public User signedIn(String userid, String phone, String name, int status) {
        User u = new User();
        u.uid = newId();
        u.userid = userid;
        u.appKey = appSecrets.keySet().iterator().next();
        u.phone = phone;
        u.name = name;
        u.status = status;
        u.token = Long.toHexString(random.nextLong());
        u.secret = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
        users.put(u.uid, u);
        return u;
    }

    /** The last SMS code sent to a phone (what the user reads on the phone). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---- crypto as the app's LSeaDESUtil / LSeaBase64 ----
    public static String des(String text, String key) throws Exception {
        Cipher c = Cipher.getInstance("DES");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes()));
    }

    public static String undes(String text, String key) throws Exception {
        Cipher c = Cipher.getInstance("DES");
        c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
        return new String(c.doFinal(Base64.getDecoder().decode(text.replaceAll("\\s", ""))));
    }

    private static String dec(String s) throws Exception {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static BackendServer.Response ok(Object data) {
        JsonObject o = new JsonObject();
        JsonObject head = new JsonObject();
        head.addProperty("errcode", "0");
        head.addProperty("errmsg", "");
        o.add("head", head);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : BackendServer.GSON.toJsonTree(data));
        return BackendServer.Response.json(o.toString());
    }

    private static BackendServer.Response fail(String code, String msg) {
        JsonObject o = new JsonObject();
        JsonObject head = new JsonObject();
        head.addProperty("errcode", code);
        head.addProperty("errmsg", msg);
        o.add("head", head);
        return BackendServer.Response.json(o.toString());
    }

    private static final class Refused extends Exception {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static Map<String, String> query(BackendServer.Request r) throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        if (r.query == null) return out;
        for (String pair : r.query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return out;
    }

    /** The "data" query parameter as JSON (URL-encoded or not). */
    private static JsonObject dataParam(BackendServer.Request r) throws Exception {
        String d = query(r).get("data");
        if (d == null || d.isEmpty()) return new JsonObject();
        String s = d.startsWith("{") ? d : dec(d);
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** Checks the acl: known user, signature and ticket made with the user's secret and token. */
    private User acl(BackendServer.Request r) throws Exception {
        String raw = query(r).get("acl");
        if (raw == null) throw new Refused("401", "缺少acl");
        JsonObject acl = JsonParser.parseString(dec(raw)).getAsJsonObject();
        User u = users.get(acl.get("idUser").getAsString());
        if (u == null || u.secret == null) throw new Refused("401", "用户不存在");
        String stamp = acl.get("timstamp").getAsString();
        String signature = new String(Base64.getDecoder().decode(acl.get("signature").getAsString()));
        boolean valid;
        try {
            valid = undes(signature, u.secret).equals(stamp)
                    && undes(acl.get("ticket").getAsString(), u.secret).startsWith(u.token + "&");
        } catch (java.security.GeneralSecurityException e) {
            valid = false;
        }
        if (!valid) throw new Refused("402", "acl校验失败");
        return u;
    }

    /** The body's "data" field, URL-encoded DES text under the user's secret, as JSON. */
    private static JsonObject secretData(BackendServer.Request r, User u) throws Exception {
        String enc = JsonParser.parseString(r.body).getAsJsonObject().get("data").getAsString();
        // some screens URL-encode the cipher text, some send it as it is (Base64 holds no '%')
        return JsonParser.parseString(undes(enc.contains("%") ? dec(enc) : enc, u.secret)).getAsJsonObject();
    }

    private BackendServer.Response dispatch(BackendServer.Request r) throws Exception {
        String path = r.path.substring("/myh/".length());
        for (Object[] route : routes) {
            if (!route[0].equals(r.method)) continue;
            Matcher m = ((Pattern) route[1]).matcher(path);
            if (!m.matches()) continue;
            try {
                User u = (Boolean) route[2] ? acl(r) : null;
                Object data = ((Route) route[3]).handle(m, r, u);
                return data instanceof BackendServer.Response ? (BackendServer.Response) data : ok(data);
            } catch (Refused e) {
                return fail(e.code, e.getMessage());
            } catch (Exception e) {
                System.err.println("ExcaliburBackend " + r.method + " " + r.path + ": " + e);
                throw e;
            }
        }
        return BackendServer.Response.status(404);
    }

    private void on(String method, String regex, boolean acl, Route route) {
        routes.add(new Object[]{method, Pattern.compile(regex), acl, route});
    }

    private String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private List<Object> kept(User u, String kind) {
        return server.list(kind + ":" + u.uid);
    }

    private JsonObject userinfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("idUsr", u.uid);
        o.addProperty("idPern", "P" + u.uid);
        o.addProperty("nmUsr", u.name);
        o.addProperty("nmPern", u.name);
        o.addProperty("mobileRg", u.phone);
        o.addProperty("sdCerttp", u.idType);
        o.addProperty("idCert", u.idnum);
        o.addProperty("sdSex", u.gen);
        o.addProperty("headpicurl", u.headpicurl);
        o.addProperty("fgIdtstatus", String.valueOf(u.status));
        return o;
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private void routes() {
        // version and server time
        on("GET", "v1/usrmne/vernotime/info", false, (m, r, u) -> {
            if (!appSecrets.containsKey(String.valueOf(query(r).get("appkey")))) throw new Refused("403", "appkey无效");
            JsonObject d = new JsonObject();
            d.addProperty("verno", verno);
            d.addProperty("time", System.currentTimeMillis());
            return d;
        });
        // registration of a first entry: name, id number and phone come DES-encrypted with the app secret
        on("POST", "v1/usr/user/reg", false, (m, r, u0) -> {
            JsonObject b = json(r.body);
            String secret = appSecrets.get(str(b, "appkey"));
            if (secret == null) throw new Refused("403", "appkey无效");
            User u = userByUserid(str(b, "userid"));
            if (u == null) {
                u = new User();
                u.uid = newId();
                u.userid = str(b, "userid");
                u.appKey = str(b, "appkey");
                u.status = "2".equals(str(b, "authstatus")) ? 2 : 0;
                users.put(u.uid, u);
            }
            u.name = undes(dec(str(b, "un")), secret);
            u.idnum = undes(dec(str(b, "idnum")), secret);
            u.phone = undes(dec(str(b, "phone")), secret);
            u.gen = str(b, "gen");
            u.idType = str(b, "sdCerttp");
            JsonObject d = new JsonObject();
            d.addProperty("uid", u.uid);
            return d;
        });
        // token: the token and the user's secret, each DES-encrypted with the app secret
        on("GET", "v1/usr/(\\w+)/token", false, (m, r, u0) -> {
            User u = users.get(m.group(1));
            JsonObject q = dataParam(r);
            String secret = appSecrets.get(str(q, "appKey"));
            if (u == null || secret == null || !u.phone.equals(undes(str(q, "phone"), secret))) {
                throw new Refused("403", "身份校验失败");
            }
            u.token = Long.toHexString(random.nextLong());
            u.secret = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
            JsonObject d = new JsonObject();
            d.addProperty("token", des(u.token + "&" + random.nextInt(1000000), secret));
            d.addProperty("secret", des(u.secret, secret));
            return d;
        });
        on("GET", "v1/usr/(\\w+)/auth/status", true, (m, r, u) -> {
            JsonObject d = new JsonObject();
            d.addProperty("status", u.status);
            if (u.status == 2) d.addProperty("userinfo", userinfo(u).toString());
            if (u.status == 9) d.addProperty("rfmsg", u.rfmsg);
            return d;
        });
        on("GET", "v1/usr/(\\w+)/idtinfo/photo", true, (m, r, u) -> {
            JsonObject d = new JsonObject();
            String[][] keys = {{"1", "figurepic"}, {"2", "nationalpic"}, {"3", "facepic"}};
            for (String[] k : keys) {
                for (JsonObject p : u.photos.values()) {
                    if (str(p, "address").equals(str(u.certification, k[1]))) {
                        d.addProperty(k[0], str(p, "address") + "," + str(p, "uuid"));
                    }
                }
            }
            return d;
        });
        // SMS code: sent (GET) and checked (POST)
        on("GET", "v1/usr/(\\w+)/sms", true, (m, r, u) -> {
            String phone = undes(str(dataParam(r), "phone"), u.secret);
            String code = String.valueOf(100000 + random.nextInt(900000));
            smsCodes.put(phone, code);
            JsonObject d = new JsonObject();
            d.addProperty("msg", "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
            return d;
        });
        on("POST", "v1/usr/(\\w+)/sms", true, (m, r, u) -> {
            JsonObject d0 = secretData(r, u);
            String code = smsCodes.get(str(d0, "phone"));
            JsonObject d = new JsonObject();
            boolean right = code != null && code.equals(str(d0, "code"));
            if (right) smsCodes.remove(str(d0, "phone"));
            d.addProperty("status", right ? 1 : 0);
            return d;
        });
        // real-name certification: goes to review (status 1)
        on("POST", "v1/usr/(\\w+)/idt", true, (m, r, u) -> {
            JsonObject vo = secretData(r, u);
            if ("01".equals(str(vo, "sdCerttp")) && !validIdCard(String.valueOf(str(vo, "idCert")))) {
                throw new Refused("200006", "证件号码有误");
            }
            for (Map.Entry<String, JsonElement> e : vo.entrySet()) u.certification.add(e.getKey(), e.getValue());
            u.status = 1;
            server.save("certification", vo);
            JsonObject d = new JsonObject();
            d.addProperty("statu", 1);
            return d;
        });
        // photo upload (multipart: uuid, upFile): answers the stored address
        on("POST", "v1/usr/upload", true, (m, r, u) -> {
            Matcher uuid = Pattern.compile("name=\"uuid\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]*)").matcher(r.body);
            Matcher file = Pattern.compile("name=\"upFile\"; filename=\"([^\"]*)\"").matcher(r.body);
            if (!uuid.find() || !file.find()) throw new Refused("400", "上传内容不完整");
            JsonObject p = new JsonObject();
            p.addProperty("uuid", uuid.group(1));
            p.addProperty("filename", file.group(1));
            p.addProperty("address", "photo/" + u.uid + "/" + uuid.group(1));
            p.addProperty("size", r.body.length());
            // the file part's bytes as sent, served back under the address
            String raw = new String(r.bytes, StandardCharsets.ISO_8859_1);
            int from = raw.indexOf("\r\n\r\n", raw.indexOf("name=\"upFile\"")) + 4;
            photoBytes.put(p.get("address").getAsString(), java.util.Arrays.copyOfRange(r.bytes, from,
                    raw.indexOf("\r\n--" + r.header("Content-Type").replaceAll(".*boundary=", ""), from)));
            u.photos.put(uuid.group(1), p);
            server.save("photo", p);
            return p.get("address").getAsString();
        });
        // the photo at an address that upload answered, for its owner
        on("GET", "photo/(\\w+)/([^/]+)", true, (m, r, u) -> {
            byte[] photo = photoBytes.get("photo/" + m.group(1) + "/" + m.group(2));
            if (photo == null || !u.uid.equals(m.group(1))) return BackendServer.Response.status(404);
            return new BackendServer.Response(200, "image/jpeg", photo);
        });
        // ---- vital signs (hrcd): PUT adds, GET lists the latest of each kind or one kind by day, DELETE removes
        on("PUT", "v1/eharchiv/(\\w+)/hrcd", true, (m, r, u) -> {
            JsonObject vo = json(r.body);
            JsonObject rec = new JsonObject();
            String code = str(vo, "cdIndex");
            rec.addProperty("idMyent", newId());
            rec.addProperty("idBodyindex", code);
            rec.addProperty("nmIndex", INDEX_NAMES.getOrDefault(code, code));
            rec.addProperty("nmScopeIndex", str(vo, "nmScopeIndex") == null ? "" : str(vo, "nmScopeIndex"));
            rec.addProperty("quanIndex", str(vo, "quanIndex"));
            String unit = str(vo, "unitValue") != null ? str(vo, "unitValue") : str(vo, "unitIndex");
            rec.addProperty("unitIndex", unit == null ? "" : unit.split(",")[0]);
            String result = String.valueOf(str(vo, "cdResult"));
            rec.addProperty("cdResult", ("," + result + ",").contains(",1,") ? "1" : result.contains("-1") ? "-1" : "0");
            rec.addProperty("dtIndex", str(vo, "dtIndex") + " " + (str(vo, "tmScopeIndex") == null ? "" : str(vo, "tmScopeIndex")));
            rec.add("posted", vo);
            kept(u, "hrcd").add(0, rec);
            return 1;
        });
        on("GET", "v1/eharchiv/(\\w+)/hrcd", true, (m, r, u) -> {
            JsonArray out = new JsonArray();
            Map<String, Boolean> seen = new LinkedHashMap<>();
            for (Object o : kept(u, "hrcd")) {
                JsonObject rec = (JsonObject) o;
                if (seen.put(str(rec, "idBodyindex"), true) == null) out.add(rec);
            }
            return out;
        });
        on("GET", "v1/eharchiv/(\\w+)/hrcd/(\\w+)", true, (m, r, u) -> {
            List<JsonObject> recs = new ArrayList<>();
            for (Object o : kept(u, "hrcd")) {
                if (m.group(2).equals(str((JsonObject) o, "idBodyindex"))) recs.add((JsonObject) o);
            }
            return byDay(page(recs, dataParam(r)), "dtIndex");
        });
        on("DELETE", "v1/eharchiv/(\\w+)/hrcd/(\\w+)", true, (m, r, u) -> remove(kept(u, "hrcd"), "idMyent", m.group(2)) ? 1 : 0);
        // ---- outpatient medical history and visit records
        on("PUT", "v1/usr/(\\w+)/note/mdc", true, (m, r, u) -> {
            JsonObject vo = json(r.body);
            vo.addProperty("idMdc", newId());
            kept(u, "mdc").add(vo);
            return 1;
        });
        on("POST", "v1/usr/(\\w+)/note/trtmtrcd", true, (m, r, u) -> {
            JsonObject vo = json(r.body);
            vo.addProperty("idPhrmed", newId());
            kept(u, "trtmtrcd").add(0, vo);
            return 1;
        });
        on("GET", "v1/usr/(\\w+)/note/trtmtrcd", true, (m, r, u) -> {
            List<JsonObject> recs = new ArrayList<>();
            for (Object o : kept(u, "trtmtrcd")) recs.add((JsonObject) o);
            JsonArray out = new JsonArray();
            for (JsonObject o : page(recs, dataParam(r))) out.add(o);
            return out;
        });
        on("DELETE", "v1/usr/(\\w+)/note/trtmtrcd/(\\w+)", true, (m, r, u) -> remove(kept(u, "trtmtrcd"), "idPhrmed", m.group(2)) ? 1 : 0);
        on("POST", "v1/medical/hosptal", true, (m, r, u) -> {
            String keyword = str(json(r.body), "keyword");
            JsonArray out = new JsonArray();
            for (String[] h : HOSPITALS) {
                if (keyword != null && !h[1].contains(keyword)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("cd", h[0]);
                o.addProperty("nm", h[1]);
                out.add(o);
            }
            return out.size() == 0 ? "" : out;
        });
        on("GET", "v1/medical/trtmtroom", true, (m, r, u) -> {
            JsonArray out = new JsonArray();
            for (String[] h : DEPARTMENTS) {
                JsonObject o = new JsonObject();
                o.addProperty("cd", h[0]);
                o.addProperty("nm", h[1]);
                out.add(o);
            }
            return out;
        });
        // ---- symptoms: body parts, PUT adds, GET lists by day or one record, DELETE removes
        on("GET", "v1/medical/bodypart", true, (m, r, u) -> {
            JsonArray out = new JsonArray();
            for (String[] b : BODY_PARTS) {
                JsonObject o = new JsonObject();
                o.addProperty("sdBodySite", b[0]);
                o.addProperty("nmBodySite", b[1]);
                out.add(o);
            }
            return out;
        });
        on("PUT", "v1/usr/(\\w+)/note/smp", true, (m, r, u) -> {
            JsonObject vo = json(r.body);
            JsonObject rec = new JsonObject();
            rec.addProperty("idMyhred", newId());
            rec.addProperty("idPern", str(vo, "idPern"));
            rec.addProperty("nmBodypart", str(vo, "nmbodypart"));
            rec.addProperty("cdBodypart", str(vo, "cdbodypart"));
            rec.addProperty("dtmEntBegin", str(vo, "dtmentbegin"));
            rec.addProperty("timeDur", str(vo, "timedur"));
            rec.addProperty("euStatus", str(vo, "eustatus"));
            rec.addProperty("descHep", str(vo, "deschep"));
            rec.addProperty("dateEntry", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
            JsonArray files = new JsonArray();
            String pictures = str(vo, "pictures");
            for (String pic : pictures == null ? new String[0] : pictures.split(",")) {
                if (pic.isEmpty()) continue;
                JsonObject f = new JsonObject();
                f.addProperty("flStore", server.url() + "/myh/" + pic + "?id=" + pic);
                files.add(f);
            }
            rec.addProperty("flStoreList", files.toString());
            kept(u, "smp").add(0, rec);
            return 1;
        });
        on("GET", "v1/eharchiv/(\\w+)/hthd", true, (m, r, u) -> {
            List<JsonObject> recs = new ArrayList<>();
            for (Object o : kept(u, "smp")) recs.add((JsonObject) o);
            if (recs.isEmpty()) return "";
            JsonArray days = byDay(page(recs, dataParam(r)), "dateEntry");
            for (JsonElement day : days) {
                JsonArray list = new JsonArray();
                for (JsonElement rec : day.getAsJsonObject().getAsJsonArray("dataList")) list.add(rec.toString());
                day.getAsJsonObject().add("list", list);
            }
            JsonObject d = new JsonObject();
            d.add("dataList", days);
            return d;
        });
        on("GET", "v1/eharchiv/(\\w+)/hthd/(\\w+)", true, (m, r, u) -> {
            for (Object o : kept(u, "smp")) {
                if (m.group(2).equals(str((JsonObject) o, "idMyhred"))) return o;
            }
            throw new Refused("404", "记录不存在");
        });
        on("DELETE", "v1/eharchiv/(\\w+)/hthd/(\\w+)", true, (m, r, u) -> remove(kept(u, "smp"), "idMyhred", m.group(2)));
        // ---- linked friends: PUT adds, GET lists or shows one, PATCH edits, DELETE removes, apply asks for access
        on("PUT", "v1/usrmne/(\\w+)/relfre", true, (m, r, u) -> {
            JsonObject vo = secretData(r, u);
            JsonObject f = new JsonObject();
            String idCert = str(vo, "idCert");
            User other = null;
            for (User x : users.values()) if (idCert != null && idCert.equals(x.idnum)) other = x;
            f.addProperty("idPernrl", newId());
            f.addProperty("idPern", other != null ? "P" + other.uid : "F" + newId());
            f.addProperty("nmPermRl", str(vo, "nmPern"));
            f.addProperty("sdCerttp", str(vo, "sdCerttp"));
            f.addProperty("nmCerttp", str(vo, "nmCerttp"));
            f.addProperty("sdCountry", str(vo, "sdCountry") == null ? "" : str(vo, "sdCountry"));
            f.addProperty("nmCountry", str(vo, "nmCountry") == null ? "" : str(vo, "nmCountry"));
            f.addProperty("idCertFull", idCert);
            f.addProperty("idCert", idCert.substring(0, 4) + "**********" + idCert.substring(idCert.length() - 4));
            f.addProperty("sdSex", Integer.parseInt(str(vo, "sdSex")));
            f.addProperty("nmSex", str(vo, "nmSex"));
            f.addProperty("bod", str(vo, "bod"));
            f.addProperty("bodformate", str(vo, "bod"));
            f.addProperty("phone", str(vo, "comTele"));
            f.addProperty("sdPernlkrole", str(vo, "sdPernlkrole"));
            f.addProperty("nmPernlkrole", str(vo, "nmPernlkrole"));
            f.addProperty("fgIdtstatus", 0);
            f.addProperty("fgIdtusr", other != null ? 1 : 0);
            f.addProperty("des", "");
            kept(u, "relfre").add(f);
            JsonObject d = new JsonObject();
            d.addProperty("result", 1);
            d.addProperty("fgIdtusr", f.get("fgIdtusr").getAsInt());
            d.addProperty("idPernrl", str(f, "idPernrl"));
            d.addProperty("idPern", str(f, "idPern"));
            d.addProperty("comTele", des(str(f, "phone"), u.secret));
            return d;
        });
        // the person behind a scanned QR code ("P" + uid), with the private fields encrypted for the scanner
        on("GET", "v1/usr/(\\w+)/codeinfo", true, (m, r, u) -> {
            String idPern = String.valueOf(str(dataParam(r), "idPern"));
            User x = idPern.startsWith("P") ? users.get(idPern.substring(1)) : null;
            if (x == null) throw new Refused("404", "二维码无效");
            JsonObject d = new JsonObject();
            d.addProperty("idPern", idPern);
            d.addProperty("sdCountry", "");
            d.addProperty("nmCountry", "");
            d.addProperty("sdCerttp", x.idType);
            d.addProperty("nmCerttp", "居民身份证");
            d.addProperty("sdSex", x.gen);
            d.addProperty("nmSex", "1".equals(x.gen) ? "男" : "女");
            d.addProperty("bodformate", x.idnum.substring(6, 10) + "-" + x.idnum.substring(10, 12) + "-" + x.idnum.substring(12, 14));
            d.addProperty("idCert", x.idnum.substring(0, 4) + "**********" + x.idnum.substring(14));
            d.addProperty("nmPernSect", des(x.name, u.secret));
            d.addProperty("comTeleSect", des(x.phone, u.secret));
            d.addProperty("idCertSect", des(x.idnum, u.secret));
            return d;
        });
        on("GET", "v1/usrmne/(\\w+)/relfre", true, (m, r, u) -> {
            JsonArray out = new JsonArray();
            for (Object o : kept(u, "relfre")) out.add((JsonObject) o);
            return out;
        });
        on("GET", "v1/usrmne/(\\w+)/relfre/(\\w+)", true, (m, r, u) -> {
            for (Object o : kept(u, "relfre")) {
                JsonObject f = ((JsonObject) o).deepCopy();
                if (!m.group(2).equals(str(f, "idPernrl"))) continue;
                f.addProperty("nmPern", str(f, "nmPermRl"));
                String phone = str(f, "phone");
                f.addProperty("comTele", phone == null || phone.isEmpty() ? "" : phone.substring(0, 3) + "****" + phone.substring(7));
                f.addProperty("comTeleSect", phone == null || phone.isEmpty() ? "" : des(phone, u.secret));
                f.addProperty("nmPernSect", des(str(f, "nmPermRl"), u.secret));
                f.addProperty("idCertSect", des(str(f, "idCertFull"), u.secret));
                return f;
            }
            throw new Refused("404", "亲友不存在");
        });
        on("PATCH", "v1/usrmne/(\\w+)/relfre/", true, (m, r, u) -> {
            JsonObject vo = secretData(r, u);
            for (Object o : kept(u, "relfre")) {
                JsonObject f = (JsonObject) o;
                if (!String.valueOf(str(vo, "idPernRl")).equals(str(f, "idPern"))) continue;
                for (String k : new String[]{"sdPernlkrole", "nmPernlkrole", "sdCountry", "nmCountry"}) {
                    if (str(vo, k) != null) f.addProperty(k, str(vo, k));
                }
                if (str(vo, "comTele") != null) f.addProperty("phone", str(vo, "comTele"));
                return 1;
            }
            throw new Refused("404", "亲友不存在");
        });
        // proof photos for a friend's certification: PUT sends the three uploaded names, GET gives them back
        on("PUT", "v1/usrmne/(\\w+)/relfrePic/", true, (m, r, u) -> {
            JsonObject vo = json(r.body);
            for (Object o : kept(u, "relfre")) {
                JsonObject f = (JsonObject) o;
                if (String.valueOf(str(vo, "idPernrl")).equals(str(f, "idPernrl"))) {
                    f.add("proof", vo);
                    f.addProperty("fgIdtstatus", 1);
                    return 1;
                }
            }
            throw new Refused("404", "亲友不存在");
        });
        on("GET", "v1/usrmne/(\\w+)/relfrePic/", true, (m, r, u) -> {
            JsonArray out = new JsonArray();
            for (Object o : kept(u, "relfre")) {
                JsonObject f = (JsonObject) o;
                if (!String.valueOf(str(dataParam(r), "idPernrl")).equals(str(f, "idPernrl")) || !f.has("proof")) continue;
                for (String k : new String[]{"figurepic", "nationalpic", "facepic"}) {
                    String name = str(f.getAsJsonObject("proof"), k);
                    JsonObject p = new JsonObject();
                    p.addProperty("flStore", name.contains(".") ? name : name + ".jpg");
                    p.addProperty("flStorePic", server.url() + "/myh/" + name + "?name=" + name);
                    out.add(p);
                }
            }
            return out;
        });
        on("DELETE", "v1/usrmne/(\\w+)/relfre/(\\w+)", true, (m, r, u) -> {
            JsonObject d = new JsonObject();
            d.addProperty("isDelete", remove(kept(u, "relfre"), "idPernrl", m.group(2)));
            return d;
        });
        on("POST", "v1/usrmne/(\\w+)/addRelfreApply", true, (m, r, u) -> {
            JsonObject vo = secretData(r, u);
            for (Object o : kept(u, "relfre")) {
                JsonObject f = (JsonObject) o;
                if (String.valueOf(str(vo, "idPernrl")).equals(str(f, "idPernrl"))) {
                    f.addProperty("fgIdtstatus", 1);
                    kept(u, "apply").add(vo);
                    return 1;
                }
            }
            throw new Refused("404", "亲友不存在");
        });
        // ---- agreements by code
        on("GET", "v1/protocal/protocolInfo", true, (m, r, u) -> {
            String content = protocols.get(String.valueOf(str(dataParam(r), "cd")));
            if (content == null) throw new Refused("404", "协议不存在");
            JsonObject d = new JsonObject();
            d.addProperty("content", content);
            return d;
        });
        // ---- feedback
        on("POST", "v1/usr/(\\w+)/feedback", true, (m, r, u) -> {
            JsonObject vo = json(r.body);
            kept(u, "feedback").add(vo);
            return 1;
        });
    }

    private static final Map<String, String> INDEX_NAMES = new LinkedHashMap<>();
    private static final String[][] HOSPITALS = {{"H001", "中山市人民医院"}, {"H002", "中山市中医院"}, {"H003", "中山市博爱医院"}};
    private static final String[][] BODY_PARTS = {{"A01", "头部"}, {"A02", "咽喉"}, {"A03", "胸"}, {"A04", "左上肢"},
            {"A05", "右上肢"}, {"A06", "腹"}, {"A07", "腰"}, {"A08", "臀"}, {"A09", "会阴"}, {"A10", "左下肢"}, {"A11", "右下肢"},
            {"A99", "其他"}};
    private static final String[][] DEPARTMENTS = {{"D01", "内科"}, {"D02", "外科"}, {"D03", "儿科"}, {"D04", "妇产科"}};

    static {
        INDEX_NAMES.put("1001", "血压");
        INDEX_NAMES.put("1002", "体温");
        INDEX_NAMES.put("1003", "血糖");
        INDEX_NAMES.put("1004", "心率");
        INDEX_NAMES.put("1005", "呼吸频率");
    }

    private static List<JsonObject> page(List<JsonObject> all, JsonObject q) {
        int per = q.has("per_page") ? q.get("per_page").getAsInt() : all.size();
        int page = q.has("page") ? q.get("page").getAsInt() : 1;
        int from = Math.min(all.size(), (page - 1) * per);
        return all.subList(from, Math.min(all.size(), from + per));
    }

    /** Groups records by the date part of a field: [{dayWeek, dateDay, dataList:[...]}]. */
    private static JsonArray byDay(List<JsonObject> recs, String field) throws Exception {
        JsonArray out = new JsonArray();
        JsonObject day = null;
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        for (JsonObject rec : recs) {
            String date = str(rec, field).trim().split(" ")[0];
            if (day == null || !date.equals(str(day, "dateDay"))) {
                day = new JsonObject();
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(date));
                day.addProperty("dayWeek", weeks[c.get(java.util.Calendar.DAY_OF_WEEK) - 1]);
                day.addProperty("dateDay", date);
                day.addProperty("date", date);
                day.add("dataList", new JsonArray());
                out.add(day);
            }
            rec.addProperty("dayWeek", str(day, "dayWeek"));
            day.getAsJsonArray("dataList").add(rec);
        }
        return out;
    }

    /** Mainland resident ID: 18 characters, a real birth date, the ISO 7064 mod 11-2 check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            if (f.parse(id.substring(6, 14)).after(new java.util.Date())) return false;
        } catch (java.text.ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static boolean remove(List<Object> list, String key, String id) {
        for (Object o : list) {
            if (id.equals(str((JsonObject) o, key))) return list.remove(o);
        }
        return false;
    }
}
