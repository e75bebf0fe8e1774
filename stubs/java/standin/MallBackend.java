/*
 * Stand-in for the mall's back end (the "app/..." and "user/autologin" form POSTs of com.ralvomex.mall,
 * signed with the open secret): checks each request's MD5 sign over the sorted fields, keeps what
 * the app posts (orders, addresses, reviews, sign-ons) and answers queries from what is kept and
 * from the catalogue a test puts in (goods with their pictures, categories, user groups, regions,
 * banners, hotline). Orders, addresses and payments belong to the user the form's token signed on.
 * Serves the goods' pictures and share pages, and QR codes of any content (/qrcode?content=).
 * Answers take the mall's shape {"code":0,"msg":"...","data":{...}}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MallBackend {
    private final BackendServer server;
    private final String secret;
    private final AtomicLong ids = new AtomicLong(1000);
    public String hotline = "";
    /** The goods' supplier (提供商). */
    public String supplier = "健康商城";
    /** How long an order waits for payment before it closes, in ms. */
    public static final long PAY_WINDOW = 30 * 60 * 1000L;

    private MallBackend(BackendServer server, String secret) {
        this.server = server;
        this.secret = secret;
    }

    public static MallBackend register(BackendServer server, String secret) {
        MallBackend m = new MallBackend(server, secret);
        m.routes();
        m.pages();
        return m;
    }

    // ---- catalogue a test puts in ----

    public JsonObject addGoods(long commonId, String name, String price, long storage, long gcId, long gcId1) {
        JsonObject g = new JsonObject();
        g.addProperty("goodsCommonid", commonId);
        g.addProperty("goodsId", commonId * 10);
        g.addProperty("goodsName", name);
        g.addProperty("goodsPrice", price);
        g.addProperty("goodsMarketprice", price);
        g.addProperty("goodsStorage", storage);
        g.addProperty("supplierName", supplier);
        g.addProperty("goodsImage", server.url() + "/mall/img/" + commonId + ".png");
        JsonArray images = new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("goodsImage", g.get("goodsImage").getAsString());
        images.add(image);
        g.add("goodsImageList", images);
        g.addProperty("gcId", gcId);
        g.addProperty("gcId1", gcId1);
        JsonArray specs = new JsonArray();
        JsonObject spec = new JsonObject();
        spec.addProperty("goodsId", commonId * 10);
        spec.addProperty("goodsPrice", price);
        spec.addProperty("goodsSpecName", "标准装");
        spec.addProperty("goodsMarketprice", price);
        spec.addProperty("goodsStorage", storage);
        specs.add(spec);
        g.add("goodsList", specs);
        server.save("mall.goods", g);
        return g;
    }

    public void addCategory(long gcId, String name, long... childIds) {
        JsonObject c = new JsonObject();
        c.addProperty("gcId", gcId);
        c.addProperty("gcName", name);
        JsonArray children = new JsonArray();
        for (long id : childIds) {
            JsonObject child = new JsonObject();
            child.addProperty("gcId", id);
            child.addProperty("gcName", name + "-" + id);
            children.add(child);
        }
        c.add("childGcList", children);
        server.save("mall.category", c);
    }

    /** A user group (适用人群) of the filter, holding the goods given. */
    public void addGroup(long ucId, String name, long... goodsCommonIds) {
        JsonObject group = new JsonObject();
        group.addProperty("ucId", ucId);
        group.addProperty("ucName", name);
        server.save("mall.group", group);
        for (long id : goodsCommonIds) {
            JsonObject g = find("mall.goods", "goodsCommonid", id);
            if (!g.has("ucList")) g.add("ucList", new JsonArray());
            JsonObject uc = new JsonObject();
            uc.addProperty("ucId", ucId);
            uc.addProperty("ucName", name);
            g.getAsJsonArray("ucList").add(uc);
        }
    }

    /** A user as user/autologin signs them on (the app does it after its own login); answers the token. */
    public String signedOn(String mobile) {
        String token = md5(mobile + ids.incrementAndGet());
        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("openuid", "u" + mobile);
        u.addProperty("token", token);
        server.save("mall.user", u);
        return token;
    }

    public void addRegion(long id, String title, int level, long pid) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("title", title);
        r.addProperty("level", level);
        r.addProperty("pid", pid);
        server.save("mall.region", r);
    }

    public void addBanner(String id, String title, String note) {
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("title", title);
        b.addProperty("note", note);
        server.save("mall.banner", b);
    }

    public List<JsonObject> kept(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : server.list(kind)) out.add((JsonObject) o);
        return out;
    }

    /** What the payment provider would tell the back end once a test says an order is paid. */
    public void markPaid(long orderId) {
        JsonObject o = find("mall.order", "orderId", orderId);
        if (o != null && o.get("orderState").getAsInt() == 10) {
            o.addProperty("orderState", 20);
            o.addProperty("paySn", "P" + o.get("orderSn").getAsString() + ids.incrementAndGet());
            o.addProperty("paymentTime", now());
        }
    }

    /**
     * An order the signed-on user placed earlier, kept as app/shopOrder/save keeps it (tests that
     * start from the orders); answers its id.
     */
    public long placed(String token, long goodsId, int num, String name, String mobile, String address) {
        Map<String, String> p = new TreeMap<>();
        p.put("token", token);
        p.put("reciverName", name);
        p.put("mobPhone", mobile);
        p.put("address", address);
        p.put("orders", "[{\"goodsVat\":0,\"goods\":[{\"goodsId\":" + goodsId + ",\"num\":" + num + "}]}]");
        return Long.parseLong(((JsonObject) orderSave(p)).get("orderIds").getAsString());
    }

    /** The merchant ships a paid order: carrier, tracking number, shipping time. */
    public void ship(long orderId, String carrier, String trackingNumber) {
        JsonObject o = find("mall.order", "orderId", orderId);
        if (o == null || o.get("orderState").getAsInt() != 20) return;
        o.addProperty("orderState", 30);
        o.addProperty("companyName", carrier);
        o.addProperty("shippingCode", trackingNumber);
        o.getAsJsonObject("common").addProperty("shippingExpressName", carrier);
        o.getAsJsonObject("common").addProperty("shippingTime", now());
    }

    // ---- routes ----

    private void routes() {
        on("app/shop/goods/class", (p) -> array(kept("mall.category")));
        on("app/shop/goods/filter", (p) -> array(kept("mall.group")));
        on("app/shop/goods/list", this::goodsList);
        on("app/shop/goods/detail", this::goodsDetail);
        on("app/shop/goods/evaluationList", this::evaluations);
        on("app/hotline/get", (p) -> obj("tel", hotline));
        // the goods' share page; the app shows it as a QR code through /qrcode?content=
        on("app/qrcode/url", (p) -> obj("content", server.url() + "/mall/share?goodsCommonid=" + p.get("key")));
        on("app/shopOrder/save", this::orderSave);
        on("app/shopOrder/list", this::orderList);
        on("app/shopOrder/detail", (p) -> withTimeLeft(order(p)));
        on("app/shopOrder/cancel", (p) -> setState(p, 0, "cancelTime"));
        on("app/shopOrder/succ", (p) -> setState(p, 40, "receiptTime"));
        on("app/shopOrder/delete", (p) -> {
            order(p).addProperty("isDelete", true);
            return new JsonObject();
        });
        on("app/shopOrder/goodsEvaluation", this::review);
        on("app/alipay/pay", (p) -> obj("orderInfo", "out_trade_no=" + p.get("outTradeNos") + "&total_amount=" + total(p, "ALIPAY")));
        on("app/wx/pay", (p) -> obj("orderInfo", "appid=wxmall&partnerid=mall&prepayid=wx" + p.get("outTradeNos")
                + "&noncestr=" + ids.incrementAndGet() + "&timestamp=" + (System.currentTimeMillis() / 1000) + "&sign=" + p.get("sign")
                + "&total_fee=" + total(p, "WXPAY")));
        on("app/servant/delivery/address/get", (p) -> {
            JsonObject d = new JsonObject();
            d.add("addressList", array(mine(p, "mall.address")));
            return d;
        });
        on("app/servant/delivery/address/modify", this::addressModify);
        on("app/servant/delivery/address/delete", (p) -> {
            server.list("mall.address").remove(mine(p, "mall.address", "id", num(p, "id")));
            return new JsonObject();
        });
        on("app/bas/region/province", (p) -> regions(1, -1));
        on("app/bas/region/city", (p) -> regions(2, p.containsKey("id") ? num(p, "id") : -1));
        on("app/bas/region/district", (p) -> regions(3, num(p, "id")));
        on("app/banner/list", (p) -> {
            JsonObject d = new JsonObject();
            d.add("banlist", array(kept("mall.banner")));
            return d;
        });
        on("app/banner/get", (p) -> {
            for (JsonObject b : kept("mall.banner")) if (b.get("id").getAsString().equals(p.get("id"))) return b;
            throw new IllegalArgumentException("没有该资讯");
        });
        on("user/autologin", (p) -> {
            JsonObject u = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) u.addProperty(e.getKey(), e.getValue());
            String token = md5(p.get("mobile") + ids.incrementAndGet());
            u.addProperty("openuid", "u" + p.get("mobile"));
            u.addProperty("token", token);
            server.save("mall.user", u);
            return obj("openuid", "u" + p.get("mobile"), "token", token);
        });
    }

    private static final byte[] NONE = new byte[0];

    /** The goods' pictures, their share pages and QR codes of any content. */
    private void pages() {
        server.on("/mall/img/*", (r) -> {
            long id = Long.parseLong(r.path.replaceAll(".*/(\\d+)\\.png$", "$1"));
            if (find("mall.goods", "goodsCommonid", id) == null) return BackendServer.Response.status(404);
            // a plain picture per goods: a square in the goods' own colour
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(java.awt.Color.getHSBColor((id * 0.17f) % 1f, 0.5f, 0.9f));
            g.fillRect(0, 0, 120, 120);
            g.dispose();
            return png(img);
        });
        server.on("/mall/share", (r) -> {
            JsonObject g = find("mall.goods", "goodsCommonid", Long.parseLong(r.param("goodsCommonid")));
            if (g == null) return BackendServer.Response.status(404);
            String html = "<html><head><meta charset=\"utf-8\"><title>" + g.get("goodsName").getAsString() + "</title></head><body>"
                    + "<img src=\"" + g.get("goodsImage").getAsString() + "\"><h3>" + g.get("goodsName").getAsString()
                    + "</h3><p>￥" + g.get("goodsPrice").getAsString() + "</p></body></html>";
            return new BackendServer.Response(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
        server.on("/qrcode", (r) -> {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(r.param("content"), com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
            return png(img);
        });
    }

    private static BackendServer.Response png(java.awt.image.BufferedImage img) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return new BackendServer.Response(200, "image/png", out.toByteArray());
    }

    private interface Route {
        JsonElement answer(Map<String, String> params) throws Exception;
    }

    private void on(String path, Route route) {
        server.on("/" + path, (req) -> {
            Map<String, String> p = req.params();
            if (!signed(p)) return BackendServer.Response.json(result(1, "签名错误", null));
            try {
                return BackendServer.Response.json(result(0, "成功", route.answer(p)));
            } catch (IllegalArgumentException e) {
                return BackendServer.Response.json(result(1, e.getMessage(), null));
            }
        });
    }

    private JsonObject result(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (data != null) r.add("data", data);
        return r;
    }

    /** The sign is the MD5 of key=value over the fields sorted by name, followed by the secret. */
    private boolean signed(Map<String, String> p) {
        String sign = p.get("sign");
        if (sign == null) return false;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sign.equals(md5(sb.append(secret).toString()));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- handlers ----

    private JsonElement goodsList(Map<String, String> p) {
        List<JsonObject> hits = new ArrayList<>();
        String key = p.get("keyWord");
        for (JsonObject g : kept("mall.goods")) {
            if (key != null && !g.get("goodsName").getAsString().contains(key)) continue;
            if (p.containsKey("gcId") && num(p, "gcId1") != g.get("gcId1").getAsLong()) continue;
            if (p.containsKey("ucId") && !inGroup(g, num(p, "ucId"))) continue;
            hits.add(g);
        }
        // "orderId" carries the sort: 10/11 sales high-low/low-high, 20/21 price low-high/high-low
        String sort = p.getOrDefault("orderId", "");
        for (String order : sort.split(",")) {
            if (order.isEmpty()) continue;
            final String field = order.startsWith("1") ? "goodsSalenum" : "goodsPrice";
            final boolean desc = order.equals("10") || order.equals("21");
            hits.sort((a, b) -> {
                int c = new BigDecimal(a.has(field) ? a.get(field).getAsString() : "0")
                        .compareTo(new BigDecimal(b.has(field) ? b.get(field).getAsString() : "0"));
                return desc ? -c : c;
            });
        }
        int size = (int) num(p, "pagesize");
        int page = (int) num(p, "pagenum");
        int from = Math.min(hits.size(), (page - 1) * size);
        int to = Math.min(hits.size(), from + size);
        JsonObject d = new JsonObject();
        d.add("goods", array(hits.subList(from, to)));
        d.addProperty("hasmore", to < hits.size());
        return d;
    }

    private static boolean inGroup(JsonObject goods, long ucId) {
        if (!goods.has("ucList")) return false;
        for (JsonElement uc : goods.getAsJsonArray("ucList")) if (uc.getAsJsonObject().get("ucId").getAsLong() == ucId) return true;
        return false;
    }

    private JsonElement goodsDetail(Map<String, String> p) {
        JsonObject g = find("mall.goods", "goodsCommonid", num(p, "goodsCommonid"));
        if (g == null) throw new IllegalArgumentException("商品不存在");
        JsonObject d = g.deepCopy();
        JsonArray evas = new JsonArray();
        for (JsonObject e : kept("mall.evaluation")) {
            if (e.get("goodsCommonid").getAsLong() == g.get("goodsCommonid").getAsLong()) evas.add(e);
        }
        d.add("evaluationList", evas);
        return d;
    }

    private JsonElement evaluations(Map<String, String> p) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject e : kept("mall.evaluation")) {
            if (e.get("goodsCommonid").getAsLong() == num(p, "goodsCommonid")) hits.add(e);
        }
        int size = (int) num(p, "pagesize");
        int from = Math.min(hits.size(), ((int) num(p, "pagenum") - 1) * size);
        JsonObject d = new JsonObject();
        d.add("evaluations", array(hits.subList(from, Math.min(hits.size(), from + size))));
        d.addProperty("hasmore", from + size < hits.size());
        return d;
    }

    private JsonElement orderSave(Map<String, String> p) {
        String buyer = user(p);
        JsonArray orders = JsonParser.parseString(p.get("orders")).getAsJsonArray();
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement oe : orders) {
            JsonObject posted = oe.getAsJsonObject();
            long orderId = this.ids.incrementAndGet();
            JsonArray goods = new JsonArray();
            BigDecimal amount = BigDecimal.ZERO;
            for (JsonElement ge : posted.getAsJsonArray("goods")) {
                JsonObject item = ge.getAsJsonObject();
                JsonObject g = findGoods(item.get("goodsId").getAsLong());
                if (g == null) throw new IllegalArgumentException("商品不存在");
                int num = item.get("num").getAsInt();
                JsonObject line = g.deepCopy();
                line.addProperty("goodsNum", num);
                line.addProperty("goodsSpecName", "标准装");
                goods.add(line);
                amount = amount.add(new BigDecimal(g.get("goodsPrice").getAsString()).multiply(BigDecimal.valueOf(num)));
                names.add(g.get("goodsName").getAsString());
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderId", orderId);
            o.addProperty("orderSn", "SN" + orderId);
            o.addProperty("orderState", 10);
            o.addProperty("evaluationState", 0);
            o.addProperty("orderAmount", amount.toPlainString());
            o.addProperty("buyer", buyer);
            o.addProperty("addTime", now());
            o.addProperty("addedAt", System.currentTimeMillis());
            o.add("goods", goods);
            JsonObject common = new JsonObject();
            common.addProperty("reciverName", p.get("reciverName"));
            common.addProperty("mobPhone", p.get("mobPhone"));
            common.addProperty("address", p.get("address"));
            common.addProperty("goodsVat", posted.get("goodsVat").getAsInt());
            if (posted.has("invoiceInfo")) common.addProperty("invoiceInfo", posted.get("invoiceInfo").getAsString());
            if (posted.has("orderMessage")) common.addProperty("orderMessage", posted.get("orderMessage").getAsString());
            o.add("common", common);
            server.save("mall.order", o);
            ids.add(String.valueOf(orderId));
            total = total.add(amount);
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderIds", String.join(",", ids));
        d.addProperty("orderSns", "SN" + String.join(",SN", ids));
        d.addProperty("totalFees", total.toPlainString());
        d.addProperty("goodsNames", String.join(",", names));
        d.addProperty("surplusTimes", PAY_WINDOW / 1000);
        return d;
    }

    private JsonElement orderList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject o : mine(p, "mall.order")) {
            if (o.has("isDelete") && o.get("isDelete").getAsBoolean()) continue;
            if (p.containsKey("orderState") && o.get("orderState").getAsLong() != num(p, "orderState")) continue;
            list.add(withTimeLeft(o));
        }
        JsonObject d = new JsonObject();
        d.add("orders", list);
        return d;
    }

    private JsonElement setState(Map<String, String> p, int state, String timeField) {
        JsonObject o = order(p);
        o.addProperty("orderState", state);
        o.getAsJsonObject("common").addProperty(timeField, now());
        if (state == 40) o.addProperty("finnshedTime", now());
        return new JsonObject();
    }

    /** The signed-on user's order named by the form's orderId. */
    private JsonObject order(Map<String, String> p) {
        JsonObject o = mine(p, "mall.order", "orderId", num(p, "orderId"));
        if (o == null) throw new IllegalArgumentException("订单不存在");
        return o;
    }

    /** The order as answered: an unpaid one with the ms left to pay (0 once the window has passed). */
    private static JsonObject withTimeLeft(JsonObject o) {
        if (o.has("addedAt")) {
            long left = o.get("addedAt").getAsLong() + PAY_WINDOW - System.currentTimeMillis();
            o.addProperty("surplusTime", o.get("orderState").getAsInt() == 10 ? Math.max(0, left) : 0);
        }
        return o;
    }

    private JsonElement review(Map<String, String> p) {
        JsonObject o = order(p);
        o.addProperty("evaluationState", 1);
        JsonObject e = new JsonObject();
        JsonObject g = findGoods(num(p, "goodsId"));
        e.addProperty("id", ids.incrementAndGet());
        e.addProperty("goodsCommonid", g == null ? 0 : g.get("goodsCommonid").getAsLong());
        e.addProperty("buyerName", o.getAsJsonObject("common").get("reciverName").getAsString());
        e.addProperty("evaluationInfo", p.get("evaluationInfo"));
        e.addProperty("evaluationLevel", Integer.parseInt(p.get("evaluationLevel")));
        e.addProperty("evaluationTime", now());
        o.getAsJsonObject("common").addProperty("evaluationTime", now());
        server.save("mall.evaluation", e);
        return new JsonObject();
    }

    private JsonElement addressModify(Map<String, String> p) {
        String owner = user(p);
        JsonObject a = p.containsKey("id") ? mine(p, "mall.address", "id", num(p, "id")) : null;
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", ids.incrementAndGet());
            a.addProperty("buyer", owner);
            server.save("mall.address", a);
        }
        if ("1".equals(p.get("isDefault"))) {
            for (JsonObject other : mine(p, "mall.address")) other.addProperty("isDefault", 0);
        }
        for (String k : new String[]{"address", "area", "name", "mobile"}) a.addProperty(k, p.get(k));
        a.addProperty("cityId", num(p, "cityId"));
        a.addProperty("provinceId", num(p, "provinceId"));
        a.addProperty("isDefault", (int) num(p, "isDefault"));
        return a;
    }

    private JsonElement regions(int level, long pid) {
        JsonArray list = new JsonArray();
        for (JsonObject r : kept("mall.region")) {
            if (r.get("level").getAsInt() == level && (pid < 0 || r.get("pid").getAsLong() == pid)) list.add(r);
        }
        return list;
    }

    /** The total of the user's orders being paid (outTradeNos), each marked with the way it is paid. */
    private String total(Map<String, String> p, String paymentCode) {
        BigDecimal total = BigDecimal.ZERO;
        for (String id : p.get("outTradeNos").split(",")) {
            JsonObject o = mine(p, "mall.order", "orderId", Long.parseLong(id.trim()));
            if (o == null) throw new IllegalArgumentException("订单不存在");
            o.addProperty("paymentCode", paymentCode);
            total = total.add(new BigDecimal(o.get("orderAmount").getAsString()));
        }
        return total.toPlainString();
    }

    /** The openuid of the user the form's token signed on; refuses a form without a known token. */
    private String user(Map<String, String> p) {
        String token = p.get("token");
        for (JsonObject u : kept("mall.user")) {
            if (token != null && token.equals(u.get("token").getAsString())) return u.get("openuid").getAsString();
        }
        throw new IllegalArgumentException("请先登录");
    }

    /** What of a kind belongs to the signed-on user. */
    private List<JsonObject> mine(Map<String, String> p, String kind) {
        String buyer = user(p);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : kept(kind)) if (o.has("buyer") && buyer.equals(o.get("buyer").getAsString())) out.add(o);
        return out;
    }

    private JsonObject mine(Map<String, String> p, String kind, String key, long value) {
        for (JsonObject o : mine(p, kind)) if (o.has(key) && o.get(key).getAsLong() == value) return o;
        return null;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    // ---- helpers ----

    private JsonObject findGoods(long goodsId) {
        for (JsonObject g : kept("mall.goods")) {
            for (JsonElement s : g.getAsJsonArray("goodsList")) {
                if (s.getAsJsonObject().get("goodsId").getAsLong() == goodsId) return g;
            }
        }
        return null;
    }


    private JsonObject find(String kind, String key, long value) {
        for (JsonObject o : kept(kind)) if (o.has(key) && o.get(key).getAsLong() == value) return o;
        return null;
    }

    private static long num(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }
}
