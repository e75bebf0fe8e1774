/*
 * Checks the input rules AijkApi enforces before it opens a screen, and how UserBean turns sex
 * codes into text. A shared helper runs each call and expects an AijkApiException with a given
 * code and exact message. Credentials are registered with registApi before the open calls, so the
 * user-field checks are what refuse them.
 */
package com.ralvomex.gasstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.gasstation.api.AijkApiException;
import com.ralvomex.gasstation.api.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules AijkApi checks before opening a screen, and the sex code mapping of UserBean. */
@RunWith(RobolectricTestRunner.class)
public class HealthyAijkApiRulesTest {

    private static UserBean user(String idcard, String mobile, String name, String sex) {
        UserBean u = new UserBean();
        u.setIdcard(idcard);
        u.setMobile(mobile);
        u.setName(name);
        u.setSex(sex);
        return u;
    }

    /**
     * Fails if the call returns normally; otherwise both the error code and the message must match
     * exactly.
     */
    private static void refused(String code, String message, ThrowingCall call) {
        try {
            call.run();
            fail("accepted");
        } catch (AijkApiException e) {
            assertEquals(code, e.getErrorCode());
            assertEquals(message, e.getMessage());
        }
    }

    interface ThrowingCall {
        void run() throws AijkApiException;
    }

    @Test
    public void credentialsAndRequiredUserFieldsAreChecked() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty key is refused with code -1, unlike the user-field checks below, which all use
        // 500.
        refused("-1", "应用key不能为空", () -> AijkApi.registApi("app-1", ""));
        AijkApi.registApi("app-1", "key-1");
        refused("500", "用户信息不能为空", () -> AijkApi.openGasstationIndex(host, null));
        refused("500", "用户身份证信息不能为空", () -> AijkApi.openGasstationIndex(host, user("", "138", "王芳", "2")));
        refused("500", "用户手机号不能为空", () -> AijkApi.openBarcodeCapture(host, user("3301", null, "王芳", "2")));
        refused("500", "用户性别不能为空", () -> AijkApi.openGasstationIndex(host, user("3301", "138", "王芳", "")));
        refused("500", "二维码内容不能为空", () -> AijkApi.barcodeLogin(host, user("3301", "138", "王芳", "2"), ""));
    }

    @Test
    public void sexCodesBecomeTheirText() {
        assertEquals("男", user("1", "1", "1", "1").getSexValue());
        assertEquals("女", user("1", "1", "1", "2").getSexValue());
        // A value that is already the text comes back unchanged.
        assertEquals("女", user("1", "1", "1", "女").getSexValue());
    }
}
