/*
 * Robolectric tests for four areas of the user section: sending feedback and listing it, the help
 * topics, the appeal history, and the certificate appeal. Each test runs against a backend server
 * that is started and signed in before the test and stopped after it. Data a screen needs is
 * seeded with server.save before the screen opens. Screens are either reached by tapping through
 * from the my tab with UserSupport.next, or built directly with Robolectric.buildActivity.
 * Outcomes are read from server.list, from the toasts, from list adapter rows, or from the intents
 * a screen tried to start.
 */
package com.dallavan.hcn.pub.user;

import static com.dallavan.hcn.pub.user.UserSupport.json;
import static com.dallavan.hcn.pub.user.UserSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.FeedbackActivity;
import com.dallavan.hcn.pub.activity.my.HelpInstructionActivity;
import com.dallavan.hcn.pub.activity.my.MyFeedbacksActivity;
import com.dallavan.hcn.pub.activity.my.appeal.AppealAccountCertificateActivity;
import com.dallavan.hcn.pub.activity.my.appeal.AppealDetailActivity;
import com.dallavan.hcn.pub.activity.my.appeal.AppealExplainActivity;
import com.dallavan.hcn.pub.activity.my.appeal.AppealHistoryActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.AppAccountBackend;
import standin.BackendServer;

/** Feedback and my feedbacks, help, appeals. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Started fresh for each test, so records saved in one test never show up in another.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = UserSupport.start();
        UserSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aProblemIsReportedWithTheUsersPhone() throws Exception {
        UserSupport.myTab().findViewById(R.id.rl_feedback).performClick();  // help, then 意见反馈
        UserSupport.next(HelpInstructionActivity.class).findViewById(R.id.ll_yjfk).performClick();
        FeedbackActivity screen = UserSupport.next(FeedbackActivity.class);
        screen.findViewById(R.id.tv_submit).performClick();
        // The expected toast text begins with a space and must match exactly.
        assertEquals(" 反馈信息为空，请输入", ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.et_feedback)).setText("预约挂号后没有收到短信");
        ((CheckBox) screen.findViewById(R.id.cb_problem)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cb_ifshowphone)).setChecked(true);
        ((TextView) screen.findViewById(R.id.ed_phonenum)).setText("13800138000");
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> server.list("feedback").size() == 1);
        JsonObject sent = (JsonObject) server.list("feedback").get(0);
        assertEquals("预约挂号后没有收到短信", sent.get("content").getAsString());
        assertEquals("02", sent.get("classify").getAsString());
        assertEquals("13800138000", sent.get("phoneNo").getAsString());

        // The list screen is built directly rather than reached by tapping, and it loads from the
        // same server records.
        MyFeedbacksActivity mine = Robolectric.buildActivity(MyFeedbacksActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lv_listview);
        // The adapter is null until loading completes, so the null check comes first to keep
        // getCount from throwing while waiting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Passing a null convertView makes the adapter inflate a fresh row, whose text can be read
        // without the list being laid out.
        assertEquals("预约挂号后没有收到短信", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_suggest_content)).getText().toString());
    }

    @Test
    public void theHelpTopicsAreListedAndOpenTheirPage() throws Exception {
        // Each topic's content becomes its list title, and its description is carried to the
        // detail page.
        server.save("help", json("id", "h-1", "content", "如何添加就诊人", "description", "在我的-家庭成员中添加"));
        server.save("help", json("id", "h-2", "content", "如何绑定就诊卡", "description", "在卡管理中绑定"));
        UserSupport.myTab().findViewById(R.id.rl_feedback).performClick();
        HelpInstructionActivity screen = UserSupport.next(HelpInstructionActivity.class);
        ListView list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TextView second = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content);
        assertEquals("如何绑定就诊卡", second.getText().toString());
        // Position 1 is the second topic; its content and description arrive as the title and des
        // extras.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The started intent is recorded rather than run, so its extras can be checked without
        // opening the detail screen.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("如何绑定就诊卡", detail.getStringExtra("title"));
        assertEquals("在卡管理中绑定", detail.getStringExtra("des"));
    }

    @Test
    public void theAppealsAreListedAndAPendingOneBlocksANewAppealOfItsKind() throws Exception {
        // ap-1 has type 01 and status 0, and ap-2 has type 02 and status 4; the assertions expect
        // ap-1 in row 0, labelled 账号申诉 and 待处理.
        server.save("appeal", json("appealId", "ap-1", "appealType", "01", "appealStatus", "0", "appealTime", "2026-12-01 09:00:00"));
        server.save("appeal", json("appealId", "ap-2", "appealType", "02", "appealStatus", "4", "appealTime", "2026-11-01 09:00:00"));
        AppealHistoryActivity screen = Robolectric.buildActivity(AppealHistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        android.view.View account = list.getAdapter().getView(0, null, list);
        assertEquals("账号申诉", ((TextView) account.findViewById(R.id.tv_appeal_type)).getText().toString());
        assertEquals("待处理", ((TextView) account.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("证件申诉", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_appeal_type)).getText().toString());

        // Tapping the account appeal starts the detail screen with a flag for each kind of appeal.
        list.performItemClick(account, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppealDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Each default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails the assertion.
        assertEquals(false, detail.getBooleanExtra("boolean", true));      // an account appeal is pending
        assertEquals(true, detail.getBooleanExtra("booleancer", false));   // the certificate appeal is finished
    }

    @Test
    public void theGreyCertificateButtonOpensNoAppealWhenTheAppealsCouldNotBeChecked() throws Exception {
        server.stop();                                                              // no network
        AppealExplainActivity explain = Robolectric.buildActivity(AppealExplainActivity.class).setup().get();
        // The explain screen checks the appeals as it opens; with the server stopped, that check
        // fails with this toast.
        waitFor(() -> "当前网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        com.dallavan.hcn.pub.familydoctor.FamilyDoctorSupport.phone(explain);
        android.view.View button = explain.findViewById(R.id.btn_certificate);   // a finger taps the grey button
        // The tap is sent as real down and up touch events at the button's centre, in window
        // coordinates, so it passes through the screen's touch handling as a finger would instead
        // of calling the click listener directly.
        int[] at = new int[2];
        button.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0 and ACTION_UP is 1, so the down event is stamped at t and the up
            // event at t + 50.
            explain.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * action, action, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f, 0));
        }
        // Running the main looper lets any click posted by the touch happen before the assertion
        // that no screen was started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(explain).getNextStartedActivity());
    }

    @Test
    public void aCertificateAppealIsSentOnlyWithTheSmsCodeSentToThePhone() throws Exception {
        LocalDataUtil.getInstance().setPhone("13800138000");                       // as the log-in keeps it
        AppealExplainActivity explain = Robolectric.buildActivity(AppealExplainActivity.class).setup().get();
        // The button only becomes clickable once the appeal check succeeds.
        waitFor(() -> explain.findViewById(R.id.btn_certificate).isClickable());
        explain.findViewById(R.id.btn_certificate).performClick();
        AppealAccountCertificateActivity screen = UserSupport.next(AppealAccountCertificateActivity.class);
        screen.findViewById(R.id.rl_ifaggree_appeal).performClick();
        ((EditText) screen.findViewById(R.id.et_name)).setText("张三");
        screen.findViewById(R.id.rl_sex).performClick();
        // Picking a sex returns its result to the appeal screen, and idling the looper delivers
        // that result before the card number is typed.
        UserSupport.next(MyInfoSexActivity.class).findViewById(R.id.rl_man).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.et_card_num)).setText("330102202003010029");
        screen.findViewById(R.id.btn_next).performClick();                         // step 2: the three photos
        int[] slots = {R.id.iv_face, R.id.iv_country, R.id.iv_hold_card};
        // Each slot gets its own PNG, 60 pixels wide and 40, 41 and 42 pixels high. A tap on a
        // slot opens a source dialog, which is dismissed; the picked file is then handed straight
        // in through onActivityResult with request code 1 and the file's URI.
        for (int i = 0; i < 3; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "appeal" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(60, 40 + i, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            screen.findViewById(slots[i]).performClick();
            ShadowDialog.getLatestDialog().dismiss();
            shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        screen.findViewById(R.id.btn_next).performClick();                         // step 3: the SMS code
        screen.findViewById(R.id.tv_checkcard).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        // The picture code is read from the server's record for this phone and typed into the
        // check dialog; confirming it makes the server issue the SMS code.
        waitFor(() -> AppAccountBackend.lastPicture(server, "13800138000") != null);
        ((EditText) check.findViewById(R.id.et_yzm)).setText(AppAccountBackend.lastPicture(server, "13800138000"));
        check.findViewById(R.id.btn_confirm).performClick();
        // This waits until the SMS code exists and the dialog has closed, so the code field on the
        // screen is the one being filled.
        waitFor(() -> AppAccountBackend.lastCode(server, "13800138000") != null && !check.isShowing());
        String code = AppAccountBackend.lastCode(server, "13800138000");
        ((EditText) screen.findViewById(R.id.et_identifycode)).setText("000000".equals(code) ? "111111" : "000000");
        screen.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code is refused with a toast, and no appeal is stored.
        assertEquals(0, server.list("appeal").size());

        ((EditText) screen.findViewById(R.id.et_identifycode)).setText(code);
        screen.findViewById(R.id.btn_next).performClick();
        waitFor(() -> server.list("appeal").size() == 1);
        JsonObject sent = (JsonObject) server.list("appeal").get(0);
        assertEquals("330102202003010029", sent.get("certificateNo").getAsString());
        // The three uploaded photos are sent as a single comma-separated value.
        assertEquals(3, sent.get("certificatePicture").getAsString().split(",").length);
        // The screen closes only after the appeal has been stored.
        waitFor(screen::isFinishing);
    }
}
