/*
 * Builds an HPayApi that talks to one gateway URL over HTTP. Each call fills a SignedRequest with
 * the merchant number, function id, timestamp and package name. It POSTs the request's XML from a
 * new background thread through send, parses the XML answer, and posts the outcome to the listener
 * through a main-looper Handler. Connection and parse failures become CODE_ERROR with a fixed
 * message.
 */
package com.quadedex.payment.hpaysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quadedex.payment.hpaysdk.common.util.XmlElement;
import com.quadedex.payment.hpaysdk.common.util.XmlWriter;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;
import com.quadedex.payment.hpaysdk.model.PayChannel;
import com.quadedex.payment.hpaysdk.model.SignedRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 创建 hpay 接口：developerId 为商户号，url 为 hpay 网关地址。每次调用把签名请求（SignedRequest 的 XML）
 * POST 到网关，网关以 XML（ResultCode、ResultMsg，渠道查询另有 Channels）作答
 */
public class HPayAPIFactory {

    public static HPayApi createHPayApi(String developerId, String url) {
        return new Api(developerId, url);
    }

    private static final class Api implements HPayApi {
        private final String developerId;
        private final String url;
        /**
         * Bound to the main looper, so every listener call runs on the UI thread, whichever thread
         * posted it.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        Api(String developerId, String url) {
            this.developerId = developerId;
            this.url = url;
        }

        private SignedRequest request(Context context, String funcId, String signature, String data) {
            SignedRequest request = new SignedRequest();
            request.setMerchantNo(developerId);
            request.setFuncId(funcId);
            // Fourteen digits, from year to second, in the device's default time zone.
            request.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
            request.setSignature(signature);
            request.setBundleId(context.getPackageName());
            request.setData(data);
            return request;
        }

        private XmlElement send(SignedRequest request) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Allows up to 15 seconds to connect and 30 per read before an IOException ends
                // the call.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "application/xml;charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.toXml().getBytes(Charset.forName("UTF-8")));
                }
                // Any status other than 200 is a failure, raised before the body is read.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                }
                XmlElement root = XmlWriter.read(new String(body.toByteArray(), Charset.forName("UTF-8")));
                // A body that parses but lacks ResultCode at the top level is rejected too; parse
                // errors already arrive as IOException from XmlWriter.read.
                if (root == null || root.getChild("ResultCode") == null) {
                    throw new IOException("bad response");
                }
                return root;
            } finally {
                // Runs on success and failure alike, freeing the connection.
                connection.disconnect();
            }
        }

        /**
         * Returns null when the child is missing or has no text, so a ResultCode element with no
         * text still yields a null code.
         */
        private static String text(XmlElement root, String name) {
            XmlElement child = root.getChild(name);
            return child == null ? null : child.getText();
        }

        @Override
        public void doPay(Context context, String sign, String encryptData, HPayResultListener listener) {
            // The signature and the encrypted data travel as given, and the result code and
            // message come straight from the gateway.
            final SignedRequest request = request(context, "doPay", sign, encryptData);
            new Thread(() -> {
                String code;
                String msg;
                try {
                    XmlElement root = send(request);
                    code = text(root, "ResultCode");
                    msg = text(root, "ResultMsg");
                } catch (IOException e) {
                    code = CODE_ERROR;
                    msg = "支付服务连接失败";
                }
                // Copied to finals because the posted lambda can only capture effectively final
                // locals.
                final String resultCode = code;
                final String resultMsg = msg;
                mainHandler.post(() -> listener.result(resultCode, resultMsg));
            }).start();
        }

        @Override
        public void getOpenChannel(Context context, String openDate, String merchantCode, HPayResultGetChannelListener listener) {
            // Here the merchant code fills the signature slot and the open date fills the data
            // slot.
            final SignedRequest request = request(context, "getOpenChannel", merchantCode, openDate);
            new Thread(() -> {
                try {
                    XmlElement root = send(request);
                    final String code = text(root, "ResultCode");
                    XmlElement channels = root.getChild("Channels");
                    // A non-success code or a missing Channels element is reported with the
                    // gateway's message through the message form of result.
                    if (!CODE_SUCCESS.equals(code) || channels == null) {
                        final String msg = text(root, "ResultMsg");
                        mainHandler.post(() -> listener.result(code, msg));
                        return;
                    }
                    final List<PayChannel> list = new ArrayList<>();
                    // Each child of Channels becomes one PayChannel, whatever its tag, and missing
                    // fields stay null.
                    for (XmlElement element : channels.getChildren()) {
                        PayChannel channel = new PayChannel();
                        channel.setId(text(element, "Id"));
                        channel.setName(text(element, "Name"));
                        channel.setIsuse(text(element, "IsUse"));
                        channel.setErrMsg(text(element, "ErrMsg"));
                        list.add(channel);
                    }
                    mainHandler.post(() -> listener.result(code, list));
                } catch (IOException e) {
                    // Network and parse failures get the same fixed message as in doPay.
                    mainHandler.post(() -> listener.result(CODE_ERROR, "支付服务连接失败"));
                }
            }).start();
        }
    }
}
