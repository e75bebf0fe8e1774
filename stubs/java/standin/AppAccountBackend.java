/*
 * Stand-in handlers (the app's start, account, main tabs and messages) on the app's
 * back-end stand-in (AppBackend): SMS codes, registration, log-in, password reset, the signed-in
 * user's record, banners, the latest version, the notification centre and the service tab (health
 * news and activities, the hotline, the user's preferences).
 *
 * Kept state (BackendServer.save/list): "sms" {phone, type, code} for each code sent (tests read the
 * code a user would get by SMS from there, see lastCode), "checkCodeImg" {phone, code} for each picture of the
 * image check (see lastPicture), "account" {phone, password(md5), userId},
 * "notification" {notificationId, userId, notificationType, businessType, title, content, sendTime, readFlag},
 * "banner:<code>" banners, "version" published versions, "self:<userId>" the user's own record,
 * "healthActivity" the published activities (the news, "healthNews", are AppFamilyDoctorBackend's), "hotline" the service number, "preference",
 * "resource" the hospitals, departments and doctors the home search finds ({type, hospitalName, ...}).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class AppAccountBackend {
    private static final Random RANDOM = new Random();

    private AppAccountBackend() {
    }

    public static void register(final BackendServer server) {
        // the image check: a new code for the phone, drawn as a PNG; kept under "checkCodeImg" {phone, code}
        server.on(AppBackend.ROOT + "getCheckCodeImg", r -> {
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("phone", r.param("phoneNo"));
            picture.put("code", String.format("%04d", RANDOM.nextInt(10000)));
            server.save("checkCodeImg", picture);
            return new BackendServer.Response(200, "image/png", picture((String) picture.get("code")));
        });

        // SMS code: [tenant, role, phone, type] or, through the image check, [tenant, role, phone, type, answer];
        // the answer must be the code of the phone's last picture, which serves one check only
        BackendServer.ServiceHandler sendCode = (args, r) -> {
            String phone = str(args, 2);
            if (!phone.matches("1\\d{10}")) return AppBackend.fail(601, "手机号格式不正确");
            if (args.size() > 4) {
                String shown = lastPicture(server, phone);
                server.list("checkCodeImg").removeIf(o -> phone.equals(((Map<?, ?>) o).get("phone")));
                if (shown == null || !shown.equals(str(args, 4))) return AppBackend.fail(606, "图片验证码错误");
            }
            String type = args.size() > 3 ? str(args, 3) : "register";
            Map<String, Object> sms = new LinkedHashMap<>();
            sms.put("phone", phone);
            sms.put("type", type);
            sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
            server.save("sms", sms);
            return AppBackend.ok(new JsonObject());
        };
        server.service("hcn.smsService", "getIdentifyingCode", sendCode);
        server.service("hcn.register", "getIdentifyingCode", sendCode);

        // [phone, code, type]
        server.service("hcn.smsService", "validateCodeV2", (args, r) ->
                codeMatches(server, str(args, 0), str(args, 1)) ? AppBackend.ok(null) : AppBackend.fail(602, "验证码错误"));

        // [tenant, phone, password(md5), code, inviteCode?]
        server.service("hcn.register", "registerPatientWithInviteCode", (args, r) -> {
            String phone = str(args, 1);
            if (!codeMatches(server, phone, str(args, 3))) return AppBackend.fail(602, "验证码错误");
            if (account(server, phone) != null) return AppBackend.fail(603, "该手机号已注册");
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("phone", phone);
            account.put("password", str(args, 2));
            account.put("userId", UUID.randomUUID().toString().replace("-", ""));
            server.save("account", account);
            return AppBackend.ok(null);
        });

        // [tenant, role, phone, password(md5), code?]
        server.service("hcn.register", "findPassword", (args, r) -> {
            Map<String, Object> account = account(server, str(args, 2));
            if (account == null) return AppBackend.fail(604, "该手机号未注册");
            if (args.size() > 4 && !codeMatches(server, str(args, 2), str(args, 4))) {
                return AppBackend.fail(602, "验证码错误");
            }
            account.put("password", str(args, 3));
            return AppBackend.ok(null);
        });

        // [tenant, phone, password(md5)] -> {accessToken, user: {id, loginName, name, roles: [{id, userId, userName}]}}
        server.service("hcn.logon", "login", (args, r) -> {
            Map<String, Object> account = account(server, str(args, 1));
            if (account == null || !account.get("password").equals(str(args, 2))) {
                return AppBackend.fail(605, "用户名或密码错误");
            }
            String token = UUID.randomUUID().toString();
            AppBackend.signIn(server, token);
            server.save("session:" + token, account);
            JsonObject role = new JsonObject();
            role.addProperty("id", "patient");
            role.addProperty("userId", (String) account.get("userId"));
            role.addProperty("userName", (String) account.get("phone"));
            JsonArray roles = new JsonArray();
            roles.add(role);
            JsonObject user = new JsonObject();
            user.addProperty("id", (String) account.get("userId"));
            user.addProperty("loginName", (String) account.get("phone"));
            user.add("roles", roles);
            JsonObject body = new JsonObject();
            body.addProperty("accessToken", token);
            body.add("user", user);
            return AppBackend.ok(body);
        });

        // the signed-in user's record: {user, properties, cards}
        server.service("hcn.device", "getAppInfoByDevice", AppBackend.authed(server, (args, r) -> {
            Map<String, Object> account = session(server, r);
            List<Object> self = server.list("self:" + account.get("userId"));
            JsonObject user;
            if (self.isEmpty()) {
                user = new JsonObject();
                user.addProperty("personName", "");
                user.addProperty("mpiId", "");
            } else {
                user = ((JsonObject) self.get(self.size() - 1)).deepCopy();
            }
            user.addProperty("phoneNo", (String) account.get("phone"));
            JsonObject body = new JsonObject();
            body.add("user", user);
            body.add("properties", new JsonObject());
            body.add("cards", new JsonArray());
            return AppBackend.ok(body);
        }));

        // [app, code] -> the banners kept under that code
        server.service("hcn.productBannerService", "queryProductBannerList", (args, r) ->
                AppBackend.ok(server.list("banner:" + str(args, 1))));

        // [{linkType, linkAddress}] -> the kept banner with that link: the address its page opens
        server.service("hcn.productBannerService", "getLinkAddress", (args, r) -> {
            JsonObject q = args.get(0).getAsJsonObject();
            for (String code : new String[]{"0101", "0102", "0104"}) {
                for (Object o : server.list("banner:" + code)) {
                    JsonObject b = (JsonObject) o;
                    if (b.has("linkAddress") && b.get("linkAddress").getAsString().equals(q.get("linkAddress").getAsString())
                            && b.get("linkType").getAsString().equals(q.get("linkType").getAsString())) {
                        return AppBackend.ok(b);
                    }
                }
            }
            return AppBackend.fail(404, "广告不存在");
        });

        // [app] -> the last published version
        server.service("hcn.version", "getLatestVersion", (args, r) -> {
            List<Object> versions = server.list("version");
            return versions.isEmpty() ? AppBackend.fail(404, "暂无版本信息") : AppBackend.ok(versions.get(versions.size() - 1));
        });

        // one summary per notification type of the user: {notificationType, count (unread), lastNotification}
        server.service("hcn.notification", "getAllNotificationCount", AppBackend.authed(server, (args, r) -> {
            String userId = (String) session(server, r).get("userId");
            Map<String, JsonObject> byType = new LinkedHashMap<>();
            for (Object o : server.list("notification")) {
                JsonObject n = (JsonObject) o;
                if (!userId.equals(n.get("userId").getAsString())) continue;
                String type = n.get("notificationType").getAsString();
                JsonObject sum = byType.get(type);
                if (sum == null) {
                    sum = new JsonObject();
                    sum.addProperty("notificationType", type);
                    sum.addProperty("count", 0);
                    byType.put(type, sum);
                }
                if (!"1".equals(n.get("readFlag").getAsString())) {
                    sum.addProperty("count", sum.get("count").getAsInt() + 1);
                }
                sum.add("lastNotification", n);
            }
            return AppBackend.ok(new ArrayList<>(byType.values()));
        }));

        // [device uuid, type, pageNo, pageSize] -> that page of the type's notifications of the user, newest
        // first; what is listed is read from then on
        server.service("hcn.notification", "getAllNotifications", AppBackend.authed(server, (args, r) -> {
            String userId = (String) session(server, r).get("userId");
            String type = str(args, 1);
            int pageNo = args.size() > 2 ? args.get(2).getAsInt() : 1;
            int pageSize = args.size() > 3 ? args.get(3).getAsInt() : 10;
            List<JsonObject> all = new ArrayList<>();
            for (Object o : server.list("notification")) {
                JsonObject n = (JsonObject) o;
                if (userId.equals(n.get("userId").getAsString()) && type.equals(n.get("notificationType").getAsString())) {
                    all.add(0, n);
                }
            }
            List<Object> page = new ArrayList<>();
            for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
                page.add(all.get(i).deepCopy());
                all.get(i).addProperty("readFlag", "1");
            }
            return AppBackend.ok(page);
        }));

        // [notificationId, ...]
        server.service("hcn.notification", "deleteNotification", AppBackend.authed(server, (args, r) -> {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < args.size(); i++) ids.add(str(args, i));
            server.list("notification").removeIf(o -> ids.contains(((JsonObject) o).get("notificationId").getAsString()));
            return AppBackend.ok(null);
        }));

        // [type]
        server.service("hcn.notification", "deleteAllNotifications", AppBackend.authed(server, (args, r) -> {
            String userId = (String) session(server, r).get("userId");
            String type = str(args, 0);
            server.list("notification").removeIf(o -> userId.equals(((JsonObject) o).get("userId").getAsString())
                    && type.equals(((JsonObject) o).get("notificationType").getAsString()));
            return AppBackend.ok(null);
        }));
        // the service tab: [{pageNo, pageSize, atype}] -> that page of the kept activities, newest first (the news,
        // "healthNews", are AppFamilyDoctorBackend's pcn.pcnHealthNewsService)
        server.service("pcn.pcnHealthActivitiesService", "getPcnHealthActivitiesList", (args, r) ->
                AppBackend.ok(page(server.list("healthActivity"), args)));
        // home search: [{queryType "03,04,05", keyword, pageNo, pageSize, orgId?, regDeptId?}] -> one group per type
        // {type, total, data: that page of the kept "resource" items of the type whose names hold the keyword}
        server.service("hcn.hospitalResourceManager", "searchTypeResource", (args, r) -> {
            JsonObject q = args.size() > 0 && args.get(0).isJsonObject() ? args.get(0).getAsJsonObject() : new JsonObject();
            String keyword = q.has("keyword") ? q.get("keyword").getAsString() : "";
            String orgId = q.has("orgId") ? q.get("orgId").getAsString() : "";
            List<Object> groups = new ArrayList<>();
            for (String type : (q.has("queryType") ? q.get("queryType").getAsString() : "").split(",")) {
                List<Object> found = new ArrayList<>();
                for (Object o : server.list("resource")) {
                    JsonObject item = (JsonObject) o;
                    String names = text(item, "hospitalName") + "|" + text(item, "departmentName") + "|" + text(item, "doctorName");
                    if (type.equals(text(item, "type")) && names.contains(keyword)
                            && (orgId.isEmpty() || orgId.equals(text(item, "hospitalId")))) {
                        found.add(item);
                    }
                }
                JsonArray pageArgs = new JsonArray();
                pageArgs.add(q);
                JsonObject group = new JsonObject();
                group.addProperty("type", type);
                group.addProperty("total", found.size());
                group.add("data", BackendServer.GSON.toJsonTree(page(reversed(found), pageArgs)));
                groups.add(group);
            }
            return AppBackend.ok(groups);
        });
        // [tenant] -> the service hotline kept under "hotline"
        server.service("pcn.pcnGetCloudPhoneNumService", "getCloudPhone", (args, r) -> {
            List<Object> hotline = server.list("hotline");
            if (hotline.isEmpty()) return AppBackend.fail(404, "暂无服务热线");
            JsonObject body = new JsonObject();
            body.addProperty("telephone", (String) hotline.get(hotline.size() - 1));
            return AppBackend.ok(body);
        });
        // the service tab's health monitor: [tenant?] -> the standard ranges of the health indicators
        // kept under "hpi" ({typeName, itemList: [{hpiName, upperLimit, lowerLimit}]})
        server.service("pcn.appPcnHpiService", "residentHpiList", (args, r) -> AppBackend.ok(server.list("hpi")));
        // [{userId, moduleId, moduleName, copywriterCode, copywriterTitle, versionNo}] -> kept: the user agreed
        // to that version of the privacy policy
        server.service("hcn.privacyRecordService", "savePrivacyRecord", AppBackend.authed(server, (args, r) -> {
            server.save("privacyRecord", args.size() > 0 ? args.get(0) : new JsonObject());
            return AppBackend.ok(null);
        }));
        // [{switches}] -> kept as the user's preference (privacy consent among them)
        server.service("hcn.userPreference", "saveUserPreference", AppBackend.authed(server, (args, r) -> {
            server.save("preference", args.size() > 0 ? args.get(0) : new JsonObject());
            return AppBackend.ok(null);
        }));
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static List<Object> reversed(List<Object> list) {
        List<Object> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }

    private static List<Object> page(List<Object> all, JsonArray args) {
        JsonObject query = args.size() > 0 && args.get(0).isJsonObject() ? args.get(0).getAsJsonObject() : new JsonObject();
        int pageNo = query.has("pageNo") ? query.get("pageNo").getAsInt() : 1;
        int pageSize = query.has("pageSize") ? query.get("pageSize").getAsInt() : 10;
        List<Object> newest = new ArrayList<>(all);
        java.util.Collections.reverse(newest);
        List<Object> page = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < newest.size() && i < pageNo * pageSize; i++) page.add(newest.get(i));
        return page;
    }


    /** The last SMS code sent to a phone (what the user reads on the phone). */
    public static String lastCode(BackendServer server, String phone) {
        String code = null;
        for (Object o : server.list("sms")) {
            Map<?, ?> sms = (Map<?, ?>) o;
            if (phone.equals(sms.get("phone"))) code = (String) sms.get("code");
        }
        return code;
    }

    /** The code drawn on the phone's last picture of the image check (what the user reads on it). */
    public static String lastPicture(BackendServer server, String phone) {
        String code = null;
        for (Object o : server.list("checkCodeImg")) {
            Map<?, ?> picture = (Map<?, ?>) o;
            if (phone.equals(picture.get("phone"))) code = (String) picture.get("code");
        }
        return code;
    }

    /** The code's digits drawn as seven-segment figures, dark on light, as a PNG. */
    private static byte[] picture(String code) throws java.io.IOException {
        // segments a..g of each digit: top, upper right, lower right, bottom, lower left, upper left, middle
        int[] digits = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] segments = {{4, 0, 16, 4}, {20, 4, 4, 14}, {20, 20, 4, 12}, {4, 32, 16, 4}, {0, 20, 4, 12},
                {0, 4, 4, 14}, {4, 16, 16, 4}};
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 44, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 44; y++) image.setRGB(x, y, 0xE8F0F8);
        for (int i = 0; i < code.length(); i++) {
            int on = digits[code.charAt(i) - '0'];
            for (int k = 0; k < 7; k++) {
                if ((on >> k & 1) == 0) continue;
                int[] seg = segments[k];
                for (int x = 0; x < seg[2]; x++) {
                    for (int y = 0; y < seg[3]; y++) image.setRGB(12 + i * 26 + seg[0] + x, 4 + seg[1] + y, 0x1F3A60);
                }
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Adds a notification for a user, as the hospital's systems would; businessType is the kind of business it is about.
     * Returns it kept, for the extras (JSON text) of the business it opens. */
    public static JsonObject notify(BackendServer server, String userId, String type, String businessType, String title,
                              String content, String sendTime) {
        JsonObject n = new JsonObject();
        n.addProperty("notificationId", UUID.randomUUID().toString().replace("-", ""));
        n.addProperty("userId", userId);
        n.addProperty("notificationType", type);
        n.addProperty("businessType", businessType);
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("sendTime", sendTime);
        n.addProperty("readFlag", "0");
        server.save("notification", n);
        return n;
    }

    private static boolean codeMatches(BackendServer server, String phone, String code) {
        String sent = lastCode(server, phone);
        return sent != null && !code.isEmpty() && sent.equals(code);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> account(BackendServer server, String phone) {
        for (Object o : server.list("account")) {
            if (phone.equals(((Map<String, Object>) o).get("phone"))) return (Map<String, Object>) o;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> session(BackendServer server, BackendServer.Request r) {
        return (Map<String, Object>) server.list("session:" + r.header("X-Access-Token")).get(0);
    }

    private static String str(JsonArray args, int i) {
        return args.size() > i && !args.get(i).isJsonNull() ? args.get(i).getAsString() : "";
    }
}
