/*
 * Robolectric tests for the rules the SDK relies on: the signed authorization header on backend
 * requests, decoding of temperature measurement bytes, error-code messages, and which features a
 * firmware version allows. The signing test runs against a local BackendServer and checks the
 * header by recomputing the signature. The other tests call the utility methods directly with
 * fixed inputs.
 */
package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.HealthThermometerServiceUtil;
import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.network.basic.impl.ErrorCode;
import cn.belvatix.android.thermometer.sdk.BelvatixSDK;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.be.model.User;
import standin.BackendServer;
import standin.ThermometerBackend;

/** The rules the jobs rest on: request signing, temperature bytes, error codes, firmware versions. */
@RunWith(RobolectricTestRunner.class)
public class ThermoRulesTest {
    /**
     * The Robolectric application, used as the context for every call in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void requestsAreSignedWithTheHashedPassword() throws Exception {
        // The server is stopped in finally, so it is released even when an assertion fails.
        BackendServer server = BackendServer.start();
        try {
            ThermometerBackend.register(server);
            BelvatixStorage.initialize(app);
            // Clearing the stored authorization first means createUser starts from a cleared
            // state.
            AuthorizationManager.getInstance(app).clear(app);
            // Copy-on-write because responses can be added from other threads while until polls
            // the size. Answer indexes follow call order: 0 is the create, 1 the first fetch and 2
            // the rejected fetch.
            final List<Response> answers = new CopyOnWriteArrayList<>();
            BelvatixSDK sdk = BelvatixSDK.getInstance();
            sdk.init(app);
            sdk.registerCallback(new BelvatixSDK.BelvatixCallback() {
                @Override public void createUser(Response response) { answers.add(response); }
                @Override public void login(Response response) { }
                @Override public void receiveTemperature(Temperature temperature) { }
                @Override public void connect() { }
                @Override public void disconnect() { }
            });
            // The reply arrives through the callback, so until below keeps the looper running
            // until it lands.
            sdk.createUser(app, "app-key", 13700000000L, "secret-3");
            ThermoBle.until(() -> answers.size() == 1);
            // Read after createUser has answered; key is the secret the next request is expected
            // to be signed with.
            int uid = AuthorizationManager.getInstance(app).getUserId();
            String key = AuthorizationManager.getInstance(app).getEncrypt();

            ICallback<User> cb = new ICallback<User>() {
                @Override public void onResponse(User user, Response response) { answers.add(response); }
                @Override public void onFailure(Throwable t) { }
            };
            UserBusinessManager.getInstance().getUserInfoFromService(app, cb);
            ThermoBle.until(() -> answers.size() == 2);
            assertTrue(answers.get(1).isSuccessful());
            BackendServer.Request sent = server.requests().get(server.requests().size() - 1);
            assertEquals("/v1/user/" + uid, sent.path);
            // The header splits on ":" into four parts: scheme tag, user id, Base64 signature and
            // app key.
            String[] auth = sent.header("authorization").split(":");
            assertEquals("Belvatix-V3", auth[0]);
            assertEquals(String.valueOf(uid), auth[1]);
            assertEquals("app-key", auth[3]);
            // The signed path leaves out the "/v1" prefix seen in the request path. Every line,
            // the last included, ends with a newline, and the date comes from the request's own
            // header, so the test needs no clock.
            String toSign = "GET\n/user/" + uid + "\ndate:" + sent.header("date") + "\ncontent-type:application/json; charset=utf-8\n";
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // HMAC-SHA1 over the UTF-8 string, using the stored key as UTF-8 bytes, then standard
            // Base64 with padding. Any change in line order or spacing changes this value.
            assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8))), auth[2]);

            // signed with another key, the server refuses it and the user reads why
            AuthorizationManager.getInstance(app).setEncrypt(app, "0000");
            // The same request signed with a different key must come back as 403 with the server's
            // authentication message.
            UserBusinessManager.getInstance().getUserInfoFromService(app, cb);
            ThermoBle.until(() -> answers.size() == 3);
            assertEquals(403, answers.get(2).getCode());
            assertEquals("认证信息错误", answers.get(2).getMessage());
        } finally {
            server.stop();
        }
    }

    @Test
    public void temperatureFromMeasurementBytes() {
        // flags: time stamp present, Celsius; mantissa 0x000E60 = 3680, exponent -2
        byte[] celsius = {0x02, 0x60, 0x0E, 0x00, (byte) 0xFE, (byte) 0xEA, 0x07, 12, 14, 7, 5, 0, (byte) 0x81};
        // getValue returns hundredths of a degree, since 3680 × 10^-2 is 36.80. The time stamp
        // starts at byte 5.
        assertEquals(3680, HealthThermometerServiceUtil.getValue(celsius));
        // getCalculateFlag gives 1 here and 0 for the Fahrenheit sample, the inverse of flag bit 0
        // in these two cases.
        assertEquals(1, HealthThermometerServiceUtil.getCalculateFlag(celsius));
        assertTrue(HealthThermometerServiceUtil.getTimestamp(celsius) > 0);
        // 98.60 degrees Fahrenheit is 37.00 Celsius
        byte[] fahrenheit = {0x03, (byte) 0x84, 0x26, 0x00, (byte) 0xFE, 0, 0, 0, 0, 0, 0, 0, 0};
        // Flags 0x03 mean Fahrenheit with a time stamp. The mantissa 0x002684 is 9860, and (9860 −
        // 3200) × 5 / 9 = 3700, so getValue converts to Celsius hundredths.
        assertEquals(3700, HealthThermometerServiceUtil.getValue(fahrenheit));
        assertEquals(0, HealthThermometerServiceUtil.getCalculateFlag(fahrenheit));
        // no time stamp flag: no time
        byte[] noTime = {0x00, 0x60, 0x0E, 0x00, (byte) 0xFE};
        // Flag bit 1 is clear, so the result is 0 even though only five bytes are given.
        assertEquals(0, HealthThermometerServiceUtil.getTimestamp(noTime));
        // a negative mantissa (two's complement, 24 bits) stays negative
        assertEquals(-150, HealthThermometerServiceUtil.getValue(new byte[]{0x00, 0x6A, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE}));
        byte[] over = {0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x00};
        byte[] measuring = {0x00, (byte) 0xEE, (byte) 0xEE, (byte) 0xEE, 0x00};
        // An all-0xFF mantissa counts as over range but not as measuring, while an all-0xEE
        // mantissa counts as measuring.
        assertTrue(HealthThermometerServiceUtil.checkOver(over));
        assertFalse(HealthThermometerServiceUtil.checkMeasuring(over));
        assertTrue(HealthThermometerServiceUtil.checkMeasuring(measuring));
    }

    @Test
    public void errorCodesGiveTheUsersMessage() {
        ErrorCode codes = ErrorCode.getInstance(app);
        // Several codes can share one message, as 10003 and 20022 do, and as 400 and 415 do.
        assertEquals("密码错误", codes.getMessage(10015));
        assertEquals("用户不存在", codes.getMessage(10003));
        assertEquals("用户不存在", codes.getMessage(20022));
        assertEquals("请求错误", codes.getMessage(400));
        assertEquals("请求错误", codes.getMessage(415));
        assertEquals("服务器异常，请稍后再试", codes.getMessage(500));
        // 10025 has no specific message and gets the unknown-error text.
        assertEquals("未知错误", codes.getMessage(10025));
    }

    @Test
    public void firmwareVersionRules() {
        // The version is stored through app, so each check below uses whichever set call came
        // last.
        DeviceInformationServiceUtil.setFirmwareVersion(app, "3.1.3");
        // From 3.1.3, a higher minor or patch version needs an update. The same version does not,
        // and neither does the new major version 4.0.0.
        assertTrue(DeviceInformationServiceUtil.needOta(app, "3.2.0"));
        assertTrue(DeviceInformationServiceUtil.needOta(app, "3.1.4"));
        assertFalse(DeviceInformationServiceUtil.needOta(app, "4.0.0"));
        assertFalse(DeviceInformationServiceUtil.needOta(app, "3.1.3"));
        assertTrue(DeviceInformationServiceUtil.canGetDebugInfo(app));
        assertTrue(DeviceInformationServiceUtil.canGetSN(app));
        // At 1.0.9 neither the alarm nor the serial number is available, unlike at 3.1.3.
        DeviceInformationServiceUtil.setFirmwareVersion(app, "1.0.9");
        assertFalse(DeviceInformationServiceUtil.canOpenAlarm(app));
        assertFalse(DeviceInformationServiceUtil.canGetSN(app));
    }
}
