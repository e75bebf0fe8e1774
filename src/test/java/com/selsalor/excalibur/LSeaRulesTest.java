/*
 * Checks, on Robolectric against a local BackendServer, the rules other tests depend on. Payloads
 * encrypted with the signed-in user's secret must decrypt on both app and server, and requests
 * with a wrong secret or token must get errcode 402. The friend form must validate Chinese ID
 * numbers and derive birthday and sex from them. The visit-date picker must end at today, while
 * the birthday picker allows full years.
 */
package com.selsalor.excalibur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsalor.excalibur.controller.net.LSeaBasisClient;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.sdk.LSeaAclVo;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaAddFActivity;
import com.selsalor.excalibur.view.ui.activity.medicalrecords.LSeaAddMActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import standin.BackendServer;
import standin.ExcaliburBackend;

/** Rules the jobs rest on: request signing and encryption, the ID-card rule, the date rules. */
@RunWith(RobolectricTestRunner.class)
public class LSeaRulesTest {
    private BackendServer server;
    /**
     * The host user as the backend holds it; its secret must match the app's.
     */
    private ExcaliburBackend.User user;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ExcaliburBackend backend = LSeaTestSupport.backend(server);
        LSeaTestSupport.home(backend);
        user = backend.userByUserid("host-user");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedRequestsPassAndForgedOnesAreRefused() throws Exception {
        String secret = LseaOftenData.getInstance().getLSeaAclVo().secret;
        // An encrypt then decrypt with the same secret must give back the input.
        String enc = LSeaDataUtils.getEncrypt("{\"phone\":\"13800138000\"}", secret);
        assertEquals("{\"phone\":\"13800138000\"}", LSeaDataUtils.getDecrypt(enc, secret));
        // undes on the backend reads the app's ciphertext with the user's secret, so both sides
        // hold the same key.
        assertEquals("{\"phone\":\"13800138000\"}", ExcaliburBackend.undes(enc, user.secret));
        // A different key must give different output for the same input.
        assertNotEquals(LSeaDataUtils.getEncrypt("x", secret), LSeaDataUtils.getEncrypt("x", "otherKey9"));

        String url = LSeaNetUrl.getInstance().getAuthoIn() + "&data={}";
        // A GET with an empty data object must succeed with errcode 0 and status 2.
        JSONObject ok = new JSONObject(LSeaBasisClient.connNet(url, null, "get"));
        assertEquals("0", ok.getJSONObject("head").getString("errcode"));
        assertEquals(2, ok.getJSONObject("data").getInt("status"));

        // acl is the object the app signs with; changing its fields changes the next request.
        LSeaAclVo acl = LseaOftenData.getInstance().getLSeaAclVo();
        acl.secret = "forged12";
        JSONObject forged = new JSONObject(LSeaBasisClient.connNet(LSeaNetUrl.getInstance().getAuthoIn() + "&data={}", null, "get"));
        assertEquals("402", forged.getJSONObject("head").getString("errcode"));
        // The secret is restored, so the second refusal is caused by the token alone.
        acl.secret = secret;
        acl.token = "stolen";
        JSONObject stolen = new JSONObject(LSeaBasisClient.connNet(LSeaNetUrl.getInstance().getAuthoIn() + "&data={}", null, "get"));
        assertEquals("402", stolen.getJSONObject("head").getString("errcode"));
    }

    @Test
    public void idNumberIsCheckedAndFillsBirthdayAndSex() {
        LSeaAddFActivity a = Robolectric.buildActivity(LSeaAddFActivity.class).setup().get();
        EditText id = (EditText) a.findViewById(R.id.et_3);
        // The last character is a check character: ...0021 fails it and is refused with no
        // birthday filled, while ...002X passes.
        id.setText("110105194912310021");
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) a.findViewById(R.id.tv_6)).getText().toString());
        // Month 13 in the birth digits 19491331 gives the birthday error.
        id.setText("110105194913310027");
        assertEquals("身份证生日无效", ShadowToast.getTextOfLatestToast());

        // Digits 7 to 14, 19491231, give the birthday, and the even 17th digit 2 gives 女.
        id.setText("11010519491231002X");
        assertEquals("1949-12-31", ((TextView) a.findViewById(R.id.tv_6)).getText().toString());
        assertEquals("女", ((TextView) a.findViewById(R.id.tv_5)).getText().toString());
        // Seventeen digits; the length message is checked after complete is tapped with a name
        // filled.
        id.setText("11010519491231001");
        ((EditText) a.findViewById(R.id.et_4)).setText("李四");
        a.findViewById(R.id.tv_complete).performClick();
        assertEquals("身份证号码长度应该为15位或18位", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Column i of the date wheel: 0 is years, 1 is months, 2 is days, as this test uses them.
     */
    private static ListView column(Dialog d, int i) {
        return (ListView) ((LinearLayout) d.findViewById(R.id.ll_wheel)).getChildAt(i);
    }

    @Test
    public void visitDatesStopAtTodayWhileOtherDatesDoNot() {
        Calendar today = Calendar.getInstance();
        LSeaAddMActivity m = Robolectric.buildActivity(LSeaAddMActivity.class).setup().get();
        m.findViewById(R.id.rl_3).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The last year offered is the current one. For that year only months up to the current
        // one are offered, since Calendar.MONTH counts from 0 and March gives 3. Only days up to
        // today are offered.
        int years = column(d, 0).getAdapter().getCount();
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), column(d, 0).getAdapter().getItem(years - 1));
        assertEquals(today.get(Calendar.MONTH) + 1, column(d, 1).getAdapter().getCount());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), column(d, 2).getAdapter().getCount());
        // Selecting the previous year brings back all 12 months.
        column(d, 0).performItemClick(null, years - 2, years - 2);
        assertEquals(12, column(d, 1).getAdapter().getCount());
        // Current year, January, position 30, which is the 31st.
        column(d, 0).performItemClick(null, years - 1, years - 1);
        column(d, 1).performItemClick(null, 0, 0);
        column(d, 2).performItemClick(null, 30, 30);
        d.findViewById(R.id.tv_sure).performClick();
        // After January the 31st is kept; in January the expectation is today's day, zero-padded,
        // so on the 9th it is 09.
        String expected = new SimpleDateFormat("yyyy").format(new Date()) + "-01-" + (today.get(Calendar.MONTH) == 0 ? String.format("%02d", Math.min(31, today.get(Calendar.DAY_OF_MONTH))) : "31");
        assertEquals(expected, ((TextView) m.findViewById(R.id.tv_3)).getText().toString());

        LSeaAddFActivity f = Robolectric.buildActivity(LSeaAddFActivity.class).setup().get();
        f.findViewById(R.id.rl_6).performClick();
        Dialog birthday = ShadowDialog.getLatestDialog();
        // The birthday picker has no cap at today: it offers 12 months and more years than the
        // visit picker.
        assertEquals(12, column(birthday, 1).getAdapter().getCount());
        assertTrue(column(birthday, 0).getAdapter().getCount() > years);
    }
}
