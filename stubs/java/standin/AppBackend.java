/*
 * Stand-in for the app's own back end (hcn-web) on the BackendServer core: the *.jsonRequest
 * services (answer envelope {"code": 200 | error code, "msg": .., "body": ..}), the *.dic dictionaries
 * ({"items": [{key, text, parent}]}), the upload path (multipart "file" -> {fileId, path, contentType,
 * fileName, uploadTime}, the file served back under upload/<fileId>) and logon/logout.
 *
 * Sessions: signIn(server, token) makes a token valid; logout ends it; a service wrapped in authed(..)
 * answers code 401 (the token-invalid answer) to any other token.
 *
 * The pattern for the other App*Backend handlers: register their services with server.service(id, method,
 * authed(server, (args, request) -> ok(...))), keep what a job posts with server.save(kind, value) and
 * answer the matching query from server.list(kind).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class AppBackend {

    public static final String ROOT = "/hcn-web/";
    public static final int TOKEN_INVALID = 401;

    private AppBackend() {
    }

    public static void register(final BackendServer server) {
        BackendServer.Handler upload = new BackendServer.Handler() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                return upload(server, request);
            }
        };
        server.on(ROOT + "upload", upload);
        server.on(ROOT + "/upload", upload);
        server.on(ROOT + "upload/*", r -> download(server, r));
        server.on(ROOT + "logon/logout", r -> logout(server, r));
        server.on(ROOT + "*", r -> dictionary(server, r));

        // the family members of the signed-in user, as hcn.person.saveFamilyMember (AppRecordsBackend) keeps them
        server.service("hcn.person", "getFamilyMemberList", authed(server, (args, r) -> ok(server.list("family"))));
    }

    /** A successful answer carrying body. */
    public static Map<String, Object> ok(Object body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("msg", "");
        m.put("body", body);
        return m;
    }

    /** A failed answer with the server's code and message. */
    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** Makes a token valid, as a log-in would. */
    public static void signIn(BackendServer server, String token) {
        server.save("token", token);
    }

    /** A service that needs a valid X-Access-Token; any other token gets the token-invalid answer. */
    public static BackendServer.ServiceHandler authed(final BackendServer server, final BackendServer.ServiceHandler h) {
        return (args, request) -> server.list("token").contains(request.header("X-Access-Token"))
                ? h.handle(args, request) : fail(TOKEN_INVALID, "登录已失效,请重新登录");
    }

    /** Adds an entry to a dictionary (e.g. "hcn.base.dictionary.region"); parent may be null. */
    public static void dictionary(BackendServer server, String dic, String key, String text, String parent) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("key", key);
        item.put("text", text);
        if (parent != null) item.put("parent", parent);
        server.save("dic:" + dic, item);
    }

    private static BackendServer.Response dictionary(BackendServer server, BackendServer.Request request) {
        String name = request.path.substring(ROOT.length());
        if (!name.endsWith(".dic")) return BackendServer.Response.status(404);
        String dic = name.substring(0, name.length() - ".dic".length());
        String parent = request.params().get("parentKey");
        List<Object> items = new ArrayList<>();
        for (Object o : server.list("dic:" + dic)) {
            if (parent == null || parent.equals(((Map<?, ?>) o).get("parent"))) items.add(o);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("items", items);
        return BackendServer.Response.json(answer);
    }

    private static BackendServer.Response logout(BackendServer server, BackendServer.Request request) {
        String token = request.header("X-Access-Token");
        server.list("token").remove(token);
        server.save("logout", token == null ? "" : token);
        return BackendServer.Response.json(ok(null));
    }

    /** Keeps the multipart "file" part (its bytes as received) and answers its record. */
    static BackendServer.Response upload(BackendServer server, BackendServer.Request request) {
        String type = request.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return BackendServer.Response.json(fail(400, "不是文件上传"));
        String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "");
        // one char a byte, so that the file's bytes come back as they were sent
        String raw = new String(request.bytes, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = new String(part.substring(0, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            if (!head.contains("name=\"file\"")) continue;
            String fileName = between(head, "filename=\"", "\"");
            String contentType = between(head, "Content-Type: ", "\r\n");
            String text = part.substring(headEnd + 4);
            if (text.endsWith("\r\n")) text = text.substring(0, text.length() - 2);
            byte[] content = text.getBytes(StandardCharsets.ISO_8859_1);
            Map<String, Object> file = new LinkedHashMap<>();
            String fileId = UUID.randomUUID().toString().replace("-", "");
            file.put("fileId", fileId);
            file.put("path", ROOT + "upload/" + fileId);
            file.put("contentType", contentType == null ? "application/octet-stream" : contentType.trim());
            file.put("fileName", fileName);
            file.put("uploadTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            file.put("size", content.length);
            server.save("upload", file);
            server.save("upload-content:" + fileId, content);
            return BackendServer.Response.json(ok(file));
        }
        return BackendServer.Response.json(fail(400, "没有文件"));
    }

    private static BackendServer.Response download(BackendServer server, BackendServer.Request request) {
        String fileId = request.path.substring(request.path.lastIndexOf('/') + 1);
        List<Object> content = server.list("upload-content:" + fileId);
        if (content.isEmpty()) return BackendServer.Response.status(404);
        return new BackendServer.Response(200, "application/octet-stream", (byte[]) content.get(0));
    }

    private static String between(String s, String start, String end) {
        int i = s.indexOf(start);
        if (i < 0) return null;
        i += start.length();
        int j = s.indexOf(end, i);
        return j < 0 ? s.substring(i) : s.substring(i, j);
    }

    /** The arguments a service received, for the tests. */
    public static JsonArray args(BackendServer.Request request) {
        JsonElement e = request.json();
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
