package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.AijkJsonObjectReuqest;
import com.selverio.healthy.net.BaseHealthyRequest;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.midefen.equipment.BluetoothIDCardInde;
import com.selverio.midefen.utils.DataUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import standin.BackendServer;
import standin.BluetoothPeer;
import standin.JkjcBackend;

/** The rules the monitor's jobs rest on: standard ranges, the signed request head, device frames. */
@RunWith(RobolectricTestRunner.class)
public class JkjcRulesTest {
    /**
     * The Robolectric application is the Context for every call below, including the ones that
     * store the height and the user's range.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void standardRangeStates() {
        // The systolic limit is inclusive: 140 is still normal and 141 is high.
        assertEquals("high", StandardValueUtils.getSystolicStatus(ctx, "141"));
        assertEquals("normal", StandardValueUtils.getSystolicStatus(ctx, "140"));
        assertEquals("low", StandardValueUtils.getDiastolicStatus(ctx, "59"));
        assertEquals("low", StandardValueUtils.getOxygenStatus(ctx, "93"));
        assertEquals("high", StandardValueUtils.getFastingBloodStatus(ctx, "6.2"));
        assertEquals("normal", StandardValueUtils.getPostprandialBloodStatus(ctx, "9.4"));
        assertEquals("high", StandardValueUtils.getTemperatureStatus(ctx, "37.6"));
        // weight is judged by BMI, which needs the height
        assertEquals("normal", StandardValueUtils.getWeightStatus(ctx, "95"));
        // With a height of 175 stored, 95 becomes a BMI of about 31.0 (95 / 1.75²) and reads high,
        // and 50 gives about 16.3 and reads low.
        StandardValueUtils.setHeight(ctx, "175");
        assertEquals("high", StandardValueUtils.getWeightStatus(ctx, "95"));
        assertEquals("low", StandardValueUtils.getWeightStatus(ctx, "50"));
        // a user's own range replaces the default
        StandardValueUtils.setStandardSystolic(ctx, "130", "90");
        assertEquals("high", StandardValueUtils.getSystolicStatus(ctx, "135"));
    }

    @Test
    public void requestHeadIsSignedAndCheckedByTheServer() throws Exception {
        server = BackendServer.start();
        JkjcBackend.register(server);
        JkjcTestSupport.resetCache();
        // A one-element array lets the callback lambda set the flag that await polls.
        final boolean[] done = {false};
        AijkApi2.registerApi(ctx);
        com.selverio.healthy.utils.GetValueUtils.getLastValue(ctx, "1", "01", "", "", d -> done[0] = true);
        JkjcTestSupport.await(() -> done[0]);
        // The head is parsed from the raw JSON body of the first request the server received.
        JsonObject head = JsonParser.parseString(server.requests().get(0).body).getAsJsonObject().getAsJsonObject("head");
        assertEquals("jkjc_pub_app", head.get("openid").getAsString());
        assertEquals("1.0", head.get("version").getAsString());
        // The expected sign is the MD5 hex of openid, open key, method, version and timestamp
        // joined by semicolons. Method and timestamp are taken from the head itself, so the test
        // checks the signing rule rather than a fixed value.
        String expected = com.selverio.android.common.utils.Md5Utils.md5ToHex("jkjc_pub_app;" + JkjcBackend.OPEN_KEY + ";"
                + head.get("method").getAsString() + ";1.0;" + head.get("timestamp").getAsString());
        assertEquals(expected, head.get("sign").getAsString());
    }

    /** The default headers go into a request that keeps its own; a plain JSON request, which has none, still goes out. */
    @Test
    public void defaultHeaderOnEitherRequest() throws Exception {
        // No server is involved; the headers are only added and read back.
        ALDBaseHttpClient client = new ALDBaseHttpClient(ctx, null);
        AijkJsonObjectReuqest get = new AijkJsonObjectReuqest(Request.Method.GET, "http://127.0.0.1/", null, null, null);
        // AijkJsonObjectReuqest keeps a header map, so the default x_platform header can be read
        // back from it.
        client.addDefaultHeader(get);
        assertEquals("android", get.getHeaders().get("x_platform"));
        // No assertion follows. The test passes as long as adding default headers to a plain
        // Volley JsonObjectRequest does not throw.
        client.addDefaultHeader(new JsonObjectRequest(Request.Method.POST, "http://127.0.0.1/", new JSONObject(), null, null));
    }

    @Test
    public void responseCodesAreMappedForCallers() throws Exception {
        BaseHealthyRequest request = new BaseHealthyRequest(ctx, null);
        ALDResult ok = new ALDResult();
        // A server code of "0" counts as success and is rewritten to "1" in the result that
        // callers read.
        assertTrue(request.checkResponseState(new JSONObject("{\"code\":\"0\"}"), ok));
        assertEquals("1", ok.getCode());
        ALDResult badKey = new ALDResult();
        assertFalse(request.checkResponseState(new JSONObject("{\"code\":\"-24\"}"), badKey));
        assertEquals("openid或者openkey验证失败", badKey.getErrorMsg());
        ALDResult expired = new ALDResult();
        // For "-12" the return value is not checked, only that the result asks the caller to log
        // in again.
        request.checkResponseState(new JSONObject("{\"code\":\"-12\"}"), expired);
        assertTrue(expired.isNeedLogin());
    }

    @Test
    public void deviceFramesGoodAndBroken() {
        // A complete frame decodes to the three labelled values; the shorter ASCII string below
        // decodes to an empty string.
        byte[] bp = BluetoothPeer.bloodPressureHC503B(120, 80, 72);
        assertEquals("收缩压:120,舒张压:80,脉搏:72", DataUtil.getResults("BP:HC-503B", bp, bp.length));
        byte[] bpCut = "02A0000078".getBytes(StandardCharsets.US_ASCII);
        assertEquals("", DataUtil.getResults("BP:HC-503B", bpCut, bpCut.length));

        byte[] spo2 = BluetoothPeer.oximeterHC801B(97, 68);
        assertEquals("血氧:97,脉率:68", DataUtil.getResults("SPO2", spo2, spo2.length));
        // A four-byte array under the oximeter name gives an empty result.
        assertEquals("", DataUtil.getResults("SPO2", new byte[]{0, 68, 97, (byte) 0x80}, 4));

        byte[] glu = BluetoothPeer.glucoseHC601B(5.0);
        assertEquals("血糖:5.0", DataUtil.getResults("BG:HC-601B", glu, glu.length));
        // The same valid glucose frame with a length of 10 gives an empty result, so the decoder
        // goes by the length argument, not the array size.
        assertEquals("", DataUtil.getResults("BG:HC-601B", glu, 10));

        byte[] temp = BluetoothPeer.thermometerIRT(36.5, 24.0);
        assertEquals("体温:36.5,环境温度:24.0", DataUtil.getResults("MEDXING-IRT", temp, temp.length));
        // Overwriting the one byte at index 5 of a valid thermometer frame yields the text "错误",
        // not an empty string.
        byte[] tempError = temp.clone();
        tempError[5] = 'f';
        assertEquals("错误", DataUtil.getResults("MEDXING-IRT", tempError, tempError.length));

        // the scale's weight bytes are unsigned: 65.5 kg is 02 8F
        byte[] scale = BluetoothPeer.scaleRecord(65.5, 170);
        // The weight is reported in tenths: 65.5 kg shows as 655.
        assertTrue(DataUtil.getResults("体重接收", scale, scale.length).contains(" 体重：655 "));
        // The record's first 20 bytes alone give an empty result.
        assertEquals("", DataUtil.getResults("体重接收", java.util.Arrays.copyOf(scale, 20), 20));

        // an ID-card answer that is not a card record gives nothing
        assertEquals("", BluetoothIDCardInde.decode(new byte[20]));
    }

    @Test
    public void beitaiPressureAndWl1GlucoseFrames() {
        // systolic is (value[9] & 0x7F) * 128 + value[10]; bit 7 of value[9] is the arrhythmia flag
        byte[] history = {0x05, 0x11, 0, 0, 0, 0, 0, 0, 0, (byte) 0x81, 7, 80, 72};
        assertTrue(DataUtil.getResults(DataUtil.commands[5], history, 13).startsWith("高压 135低压 80脉搏 72诊断 心律不齐"));
        // In the live frame value[9] is 0, so the systolic is value[10] alone, 120.
        byte[] live = {0x05, 0x22, 0, 0, 0, 0, 0, 0, 0, 0, 120, 80, 72};
        assertTrue(DataUtil.getResults("倍泰血压", live, 13).startsWith("高压 120低压 80"));
        // WL-1 reading 0x00 0x96 is 150 tenths
        byte[] glu = {0, 0, 0, 0, 0, 0x04, 24, 5, 1, 8, 30, 0x00, (byte) 0x96};
        assertTrue(DataUtil.getResults("WL-1测试", glu, 13).endsWith("测试值为：15.0mmol/L"));
    }
}
