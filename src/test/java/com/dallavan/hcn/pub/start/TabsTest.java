/*
 * Robolectric tests that drive MainTabActivity, and the screens it opens, against a BackendServer
 * started in setUp and stopped in tearDown. They cover the home banners and service tiles, the
 * service tab's rolling entries, the message tab's unread badge and type rows, one type's message
 * list with swipe, long-press and ticked deletion, message rows that open a notice, a
 * consultation, a doctor page or a chat, the update dialog and its download, and home search.
 * Tests seed the server with JsonObject records saved under string keys, build activities, click
 * views and then poll with StartSupport.waitFor until the asynchronous result shows. Private
 * helpers log in through LoginActivity, open a single message type's screen from the message tab,
 * and find, swipe or unwrap list rows; logIn runs before any step that needs a signed-in user.
 */
package com.dallavan.hcn.pub.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.app.ad.BannerActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity1;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchActivity;
import com.dallavan.hcn.pub.activity.message.DoctorNoticeAct;
import com.dallavan.hcn.pub.activity.consultation.ConsultationInfoAct;
import com.dallavan.hcn.pub.activity.home.MBActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineCosultChatDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.consult.ConsultSupport;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.dallavan.hcn.pub.activity.message.NewMessageDetailActivity;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.FlingLeftView;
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
import java.nio.file.Files;

import standin.AppConsultBackend;
import standin.AppFamilyDoctorBackend;
import standin.AppAccountBackend;
import standin.AppBackend;
import standin.BackendServer;

/** The home, service, message and my tabs of MainTabActivity, a message type and a doctor's notice, the update. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * The same number is used to create the account in setUp and to type into the login form, so
     * the two must stay equal.
     */
    private static final String PHONE = "13900139000";
    private BackendServer server;
    private Application app;
    /**
     * Id of the account created in setUp; notifications and the self record are addressed by it,
     * so records for any other id stay invisible to this user.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Handlers are registered on the server only after it has started, and before any activity
        // is built, so the first requests an activity makes already get answers.
        AppBackend.register(server);
        AppAccountBackend.register(server);
        AppFamilyDoctorBackend.register(server);  // the health news
        app = RuntimeEnvironment.getApplication();
        // Creates the account with the password that logIn types, and returns its user id.
        userId = StartSupport.account(server, PHONE, "Abcd1234");
        JsonObject self = new JsonObject();
        self.addProperty("personName", "张三");
        self.addProperty("mpiId", "mpi-1");
        // The user's own profile: the my tab and AppApplication.userInfoVo show its personName,
        // and its mpiId is the memberId a consultation must carry to belong to this user.
        server.save("self:" + userId, self);
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started, so its records do not reach the next test.
        server.stop();
    }

    /**
     * Signs in through the real login screen: it fills both fields, taps login and waits until
     * LoginActivity finishes, which happens after a successful login.
     */
    private void logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_user)).setText(PHONE);
        ((TextView) login.findViewById(R.id.et_pwd)).setText("Abcd1234");
        login.findViewById(R.id.btn_login).performClick();
        StartSupport.waitFor(login::isFinishing);
        // Drops the activities that login started, so the next getNextStartedActivity sees only
        // what the test itself triggers.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void homeShowsTheBannersAndItsTilesOpenTheServicesAfterLogin() throws Exception {
        JsonObject banner = new JsonObject();
        banner.addProperty("fileId", "f-1");
        banner.addProperty("name", "春季义诊");
        // The same banner is saved under both keys: the pager shows the 0102 list, and the 0101
        // list is checked straight from LocalDataUtil.
        server.save("banner:0102", banner);
        server.save("banner:0101", banner);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // getBannerList can be null before the load answers, so it is checked for null before
        // isEmpty.
        StartSupport.waitFor(() -> LocalDataUtil.getInstance().getBannerList("0102") != null
                && !LocalDataUtil.getInstance().getBannerList("0102").isEmpty());
        ViewPager pager = main.findViewById(R.id.vp_banner);
        // Runs the main looper so that the pager builds its pages from the banners that were just
        // cached.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(pager.getChildAt(0).findViewById(R.id.iv_banner).hasOnClickListeners()); // a server banner, not the local one
        assertEquals("f-1", LocalDataUtil.getInstance().getBannerList("0101").get(0).fileId);

        GridView tiles = main.findViewById(R.id.gv_service);
        // Builds the tile at position 1 straight from the grid's adapter, so the test does not
        // depend on the grid having been laid out.
        View queue = tiles.getAdapter().getView(1, null, tiles);
        assertEquals("候诊排队", ((TextView) queue.findViewById(R.id.tv_name)).getText().toString());
        queue.performClick();
        // Without a session the tile asks for login through startActivityForResult, which is why
        // the result-started queue of the activity shadow is read.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        logIn();
        // After login, a click on the same tile view opens the queue screen, and that start is
        // read from the application's queue.
        queue.performClick();
        assertEquals(QueueMainActivity1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.tv_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets the query types as one comma-separated string, the same value the
        // home search test passes.
        assertEquals("03,04,05", search.getStringExtra("queryType"));
    }

    @Test
    public void aWebBannerOpensThePageTheServerGivesForItsLink() throws Exception {
        JsonObject banner = new JsonObject();
        banner.addProperty("id", 6);
        banner.addProperty("fileId", "f-1");
        banner.addProperty("name", "健康讲座");
        // Link type 04, with a linkAddress on the server, makes the banner open a web page.
        banner.addProperty("linkType", "04");
        banner.addProperty("linkAddress", server.url() + "/pages/talk.html");
        server.save("banner:0102", banner);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_banner);
        // Only a banner built from server data has a click listener, so the wait also makes sure
        // the local placeholder has been replaced.
        StartSupport.waitFor(() -> pager.getChildCount() > 0 && pager.getChildAt(0).findViewById(R.id.iv_banner).hasOnClickListeners());
        pager.getChildAt(0).findViewById(R.id.iv_banner).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), opened.getComponent().getClassName());
        // Builds BannerActivity from the captured intent, so it receives the extras that carry the
        // link.
        BannerActivity page = Robolectric.buildActivity(BannerActivity.class, opened).setup().get();
        WebView web = page.findViewById(R.id.wv_content);
        // The page load can come later than setup, so the URL is polled before it is compared.
        StartSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.url() + "/pages/talk.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void messageTabCountsTheUnreadOpensATypeAndItsRed删除DeletesIt() throws Exception {
        logIn();
        AppAccountBackend.notify(server, userId, "02", "008", "预约成功", "您已预约内科门诊", "2026-12-01 09:00:00");
        AppAccountBackend.notify(server, userId, "02", "008", "就诊提醒", "明天上午就诊", "2026-12-02 09:00:00");
        AppAccountBackend.notify(server, userId, "05", "016", "报告提醒", "您的检验报告已出", "2026-12-03 09:00:00");
        // A notification for another user: it must count neither in the badge nor in this user's
        // type 05 list.
        AppAccountBackend.notify(server, "someone-else", "05", "016", "报告提醒", "别人的报告", "2026-12-03 09:00:00");

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.tv_msg_count);
        StartSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // 3 is this user's two type 02 and one type 05 notification; the other user's is left out.
        assertEquals("3", badge.getText().toString());

        main.findViewById(R.id.rl_tab_message).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.waterDropListView);
        // Two type rows, 02 and 05, must have arrived, and one row must have a height, before a
        // row can be clicked or swiped.
        StartSupport.waitFor(() -> rows(list) != null && rows(list).getCount() == 2 && shownRow(list) != null);
        StartSupport.settle();

        View newest = shownRow(list);   // newest first: the report reminder
        assertEquals("报告提醒", ((TextView) newest.findViewById(R.id.name)).getText().toString());
        newest.performClick();
        NewMessageDetailActivity detail = StartSupport.next(main, NewMessageDetailActivity.class);
        ListView messages = detail.findViewById(R.id.waterDropListView);
        // One message, because only one type 05 notification belongs to this user.
        StartSupport.waitFor(() -> rows(messages).getCount() == 1);
        assertEquals("您的检验报告已出", ((MessageDetailVo) rows(messages).getItem(0)).content);

        TextView delete = newest.findViewById(R.id.holder);      // the row's red 删除, beside it until swiped
        assertEquals("删除", delete.getText().toString());
        // A false visible rect means the delete label lies outside the screen while the row is
        // closed.
        assertFalse(delete.getGlobalVisibleRect(new Rect()));
        StartSupport.settle();
        swipeLeft(list, newest);
        assertTrue(delete.getGlobalVisibleRect(new Rect()));
        delete.performClick();                                    // delete all of this type
        // Confirms the dialog that asks before the whole type is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // The type 05 row is gone and only the type 02 row is left.
        StartSupport.waitFor(() -> rows(list).getCount() == 1);
        // Exactly one type 05 notification stays on the server, the other user's, so the delete
        // removed this user's type only.
        assertEquals(1, server.list("notification").stream()
                .filter(o -> "05".equals(((JsonObject) o).get("notificationType").getAsString())).count());
    }

    @Test
    public void aMessageDeletedAfterTheSecondPageLeavesTheFirstPageShown() throws Exception {
        logIn();
        for (int i = 1; i <= 25; i++) {                            // a page of 20 and a page of 5
            AppAccountBackend.notify(server, userId, "05", "016", "报告提醒", "检验报告" + i, String.format("2026-12-%02d 09:00:00", i));
        }
        // 20 is the first page's size; the other 5 wait behind the footer.
        NewMessageDetailActivity detail = theTypesMessages(20);
        ListView messages = detail.findViewById(R.id.waterDropListView);
        View screen = detail.getWindow().getDecorView();
        // The first pass lays out the top of the list; the second moves the selection to the row
        // before the footer and lays out again, so the footer becomes a child.
        for (int i = 0; i < 2; i++) {                               // scrolled to the last message: 查看更多 below it
            if (i == 1) messages.setSelection(messages.getCount() - 2);
            // The window gets an explicit 720 by 1280 size so that the list creates child views
            // for the visible positions.
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1280);
        }
        // After the second layout the last child is the footer that loads the next page.
        TextView more = (TextView) messages.getChildAt(messages.getChildCount() - 1);
        assertEquals("查看更多", more.getText().toString());
        more.performClick();
        // 25 is the first page of 20 plus the second page of 5.
        StartSupport.waitFor(() -> rows(messages).getCount() == 25);
        StartSupport.settle();

        View row = messages.getChildAt(1);                          // a message shown: long pressed, 删除, 确定
        // Keeps the text of the deleted message, because which message sits at row 1 decides the
        // newest one left.
        String gone = ((TextView) row.findViewById(R.id.text)).getText().toString();
        row.performLongClick();
        // A long press opens a popup whose delete button starts the single delete.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_dele).performClick();
        // In this dialog the confirm button is btn_photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
        // The server drops to 24, so the delete reached it before the list is checked.
        StartSupport.waitFor(() -> server.list("notification").size() == 24);
        StartSupport.waitFor(() -> rows(messages).getCount() != 25);  // the delete's reload has answered
        StartSupport.settle();
        assertEquals(20, rows(messages).getCount());               // the first page again, newest first
        // Message i gets a later time for a larger i, so 检验报告25 is the newest; if it was the one
        // deleted, 检验报告24 heads the list instead.
        assertEquals("检验报告25".equals(gone) ? "检验报告24" : "检验报告25", ((MessageDetailVo) rows(messages).getItem(0)).content);
    }

    @Test
    public void aDoctorsNoticeOpensFromItsMessage() throws Exception {
        logIn();
        // Type 02 with code 049 is a doctor's notice, opened in DoctorNoticeAct.
        AppAccountBackend.notify(server, userId, "02", "049", "医生通知", "李医生12月5日停诊，请改约其他时间", "2026-12-03 09:00:00");
        NewMessageDetailActivity detail = theOnlyTypesMessages();
        ListView messages = detail.findViewById(R.id.waterDropListView);
        // The row view is built from the adapter and clicked; its click listener is set when the
        // adapter builds the view.
        rows(messages).getView(0, null, messages).performClick();
        DoctorNoticeAct notice = StartSupport.next(detail, DoctorNoticeAct.class);
        assertEquals("通知详情", ((TextView) notice.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals("李医生12月5日停诊，请改约其他时间", ((TextView) notice.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aConsultationsMessageOpensTheConsultationWithTheMembersProfile() throws Exception {
        // The consultation is opened through its reply message, and the chat list is waited for
        // until it has rows.
        ListView chat = consultationChat(consultation("1990-01-01"));             // a man born 1990-01-01
        View question = rows(chat).getView(0, null, chat);
        assertEquals("最近血压偏高，药量要调整吗？", ((TextView) question.findViewById(R.id.tv_chatcontent)).getText().toString());
        // The age is the difference of years, which for a birthday on the first day of the year
        // equals the full years on any day.
        int age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990;
        assertEquals("男  " + age + "岁", ((TextView) question.findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void aConsultationShowsTheAgeInFullYearsBeforeTheBirthday() throws Exception {
        java.time.LocalDate dob = java.time.LocalDate.now().minusYears(30).plusDays(1);  // 30 tomorrow
        ListView chat = consultationChat(consultation(dob.toString()));
        View question = rows(chat).getView(0, null, chat);
        // With the 30th birthday tomorrow, only 29 full years have passed, so the plain year
        // difference of 30 would be wrong here.
        assertEquals("男  29岁", ((TextView) question.findViewById(R.id.tv_info)).getText().toString());
    }

    /** The user's consultation of doctor 张伟, opened from its reply message; the user is a man born on dob. */
    private ConsultationInfoAct consultation(String dob) throws Exception {
        logIn();
        // The self record saved in setUp, given a sex and a birth date so the chat can show the
        // member's profile.
        JsonObject self = (JsonObject) server.list("self:" + userId).get(0);
        // Sex 1 shows as 男 in the chat row.
        self.addProperty("sex", "1");
        self.addProperty("dob", dob);
        AppFamilyDoctorBackend.doctor(server, "doc-1", "张伟", "13700000001");
        JsonObject consult = new JsonObject();                                   // as the user asked it (pubTheme)
        consult.addProperty("eId", 7);
        consult.addProperty("doctorId", "doc-1");
        // Matches the mpiId of the self record, tying the consultation to this user.
        consult.addProperty("memberId", "mpi-1");
        // The question is stored URL-encoded; the chat row must show it decoded.
        consult.addProperty("serviceDesc", java.net.URLEncoder.encode("最近血压偏高，药量要调整吗？", "UTF-8"));
        consult.addProperty("createDt", "2026-12-01 09:00:00");
        server.save("familyDoctor:consult", consult);
        // Type 09 with code 042 is a consultation reply; its extras name serviceRecordId 7, the
        // eId of the consultation saved above.
        AppAccountBackend.notify(server, userId, "09", "042", "咨询回复", "张伟医生回复了您的咨询", "2026-12-01 10:00:00")
                .addProperty("extras", "{\"serviceRecordId\":\"7\"}");
        NewMessageDetailActivity detail = theOnlyTypesMessages();
        ListView messages = detail.findViewById(R.id.waterDropListView);
        rows(messages).getView(0, null, messages).performClick();
        // The click starts ConsultationInfoAct only after an asynchronous step, so the test waits
        // for a started activity.
        StartSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return StartSupport.next(detail, ConsultationInfoAct.class);
    }

    private static ListView consultationChat(ConsultationInfoAct consultation) throws Exception {
        // The chat sits inside a PullToRefreshListView; getRefreshableView gives the inner
        // ListView that holds the rows.
        ListView chat = ((com.app.tanklib.pulltorefresh.PullToRefreshListView) consultation.findViewById(R.id.listPullToRefreshListView)).getRefreshableView();
        StartSupport.waitFor(() -> rows(chat) != null && rows(chat).getCount() > 0);
        return chat;
    }

    @Test
    public void anUpdateWithAThreePartVersionIsOffered() throws Exception {
        JsonObject version = new JsonObject();                                   // installed: 1.0
        // A three-part version, 1.0.1, must still rank above the installed 1.0 and bring up the
        // dialog.
        version.addProperty("version", "1.0.1");
        version.addProperty("content", "修复已知问题");
        version.addProperty("updateType", "0");
        version.addProperty("url", server.url() + "/hcn-web/upload/app-101");
        server.save("version", version);
        logIn();
        // Storage write permission is granted before the activity is built, so the update step has
        // it from the start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // The version check answers asynchronously, so the test polls until the dialog is showing.
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("版本号：1.0.1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void aDoctorLinkedOnAMessagesPageOpensThatDoctorsConsultationPage() throws Exception {
        logIn();
        AppConsultBackend.register(server);
        ConsultSupport.doctor(server, "d1", "王医生", "心内科");                       // the hospital's doctor 101 at org-1
        AppAccountBackend.notify(server, userId, "08", "088", "我的任务", "您有一项新的随访任务", "2026-12-01 10:00:00")
                .addProperty("extras", "{\"cardNo\":\"330102199001011234\",\"cardType\":\"01\"}");
        NewMessageDetailActivity detail = theOnlyTypesMessages();
        ListView messages = detail.findViewById(R.id.waterDropListView);
        rows(messages).getView(0, null, messages).performClick();
        MBActivity page = StartSupport.next(detail, MBActivity.class);
        WebView web = page.findViewById(R.id.webview);
        // Business type 16, with an organization, a department and doctor id 101, is the shape of
        // a doctor link on the page.
        String link = H5ParamsUtil.mDistH5Url + "/#/doctor?com_dallavan_app_business_type=16&orgId=org-1&departmentId=d-7&docid=101";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));   // the user taps the doctor on the page
        // The intercepted link starts the doctor screen asynchronously, so the test waits for the
        // start.
        StartSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        OnLineDocDetailActivity doctor = StartSupport.next(page, OnLineDocDetailActivity.class);
        TextView name = doctor.findViewById(R.id.name);
        StartSupport.waitFor(() -> "王医生".equals(name.getText().toString()));
        assertEquals("第一人民医院", ((TextView) doctor.findViewById(R.id.tv_hos_name)).getText().toString());
    }

    @Test
    public void aRunningConsultationsMessageWithoutARatingOpensItsChat() throws Exception {
        logIn();
        AppConsultBackend.register(server);
        // A consultation with status 22 with the doctor just created; its record supplies the
        // fields copied into the message extras.
        JsonObject consult = ConsultSupport.consult(server, userId, ConsultSupport.doctor(server, "d1", "李明", "心内科"), 22);
        JsonObject extras = new JsonObject();                                   // in progress, not rated: no evaluationId
        // The message carries the consultation's id, type, doctor id and doctor name, as the chat
        // screen needs them.
        for (String k : new String[]{"consultId", "consultType", "doctorId", "doctorName"}) extras.add(k, consult.get(k));
        extras.addProperty("consultStatus", "22");
        // Type 09 with code 056 is a reply to an online consultation; without an evaluationId, the
        // row opens the chat.
        AppAccountBackend.notify(server, userId, "09", "056", "咨询回复", "李明医生回复了您的咨询", "2026-12-14 10:00:00")
                .addProperty("extras", extras.toString());
        NewMessageDetailActivity detail = theOnlyTypesMessages();
        ListView messages = detail.findViewById(R.id.waterDropListView);
        rows(messages).getView(0, null, messages).performClick();
        StartSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(OnLineCosultChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries an OrderInfoVo parcelable whose consultId must be the
        // consultation's.
        assertEquals(consult.get("consultId").getAsString(), ((OrderInfoVo) chat.getParcelableExtra("OrderInfoVo")).consultId);
    }

    @Test
    public void onlyTheTickedMessagesAreDeleted() throws Exception {
        logIn();
        AppAccountBackend.notify(server, userId, "02", "008", "预约成功", "您已预约内科门诊", "2026-12-01 09:00:00");
        AppAccountBackend.notify(server, userId, "02", "008", "预约成功", "您已预约外科门诊", "2026-12-02 09:00:00");
        AppAccountBackend.notify(server, userId, "02", "008", "预约成功", "您已预约眼科门诊", "2026-12-03 09:00:00");
        NewMessageDetailActivity detail = theTypesMessages(3);
        ListView messages = detail.findViewById(R.id.waterDropListView);
        deleteTicked(detail, messages, 0);                                      // 眼科, the newest
        // Both the list and the server must drop to 2 before the second delete, so the two deletes
        // cannot overlap.
        StartSupport.waitFor(() -> rows(messages).getCount() == 2 && server.list("notification").size() == 2);
        deleteTicked(detail, messages, 1);                                      // 内科, now the second row
        // Waits for the second delete to reach the server and then settles, so an extra deletion
        // would still show in the exact count of 1 below.
        StartSupport.waitFor(() -> server.list("notification").size() < 2);
        StartSupport.settle();
        assertEquals(1, server.list("notification").size());
        // The middle message is the one left, as the newest and the oldest were ticked.
        assertEquals("您已预约外科门诊", ((JsonObject) server.list("notification").get(0)).get("content").getAsString());
    }

    /** Long-press a message, 更多 (select), tick the row, 删除 and confirm. */
    private void deleteTicked(NewMessageDetailActivity detail, ListView messages, int row) {
        // A long press on row 0 opens the popup whatever row is ticked afterwards.
        rows(messages).getView(0, null, messages).performLongClick();
        // btn_more puts the list into selection mode, in which a row click ticks the row instead
        // of opening it.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_more).performClick();
        rows(messages).getView(row, null, messages).performClick();
        // In selection mode the delete button is on the activity, not in the popup.
        detail.findViewById(R.id.btn_dele).performClick();
        // Confirms the delete; in this dialog the confirm button is btn_photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
    }

    /** The message tab and its one type's row: the screen of that type's messages, with the one message. */
    private NewMessageDetailActivity theOnlyTypesMessages() throws Exception {
        return theTypesMessages(1);
    }

    /** The message tab and its one type's row: the screen of that type's messages, with the count of them. */
    private NewMessageDetailActivity theTypesMessages(int count) throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rl_tab_message).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.waterDropListView);
        // Waits until a type row has been laid out, because shownRow only returns rows with a
        // height.
        StartSupport.waitFor(() -> shownRow(list) != null);
        // Clicks the first type row shown; these tests seed a single type, so it is that type's
        // row.
        shownRow(list).performClick();
        NewMessageDetailActivity detail = StartSupport.next(main, NewMessageDetailActivity.class);
        ListView messages = detail.findViewById(R.id.waterDropListView);
        // Waits for the exact number of messages, so the returned screen already holds the seeded
        // data.
        StartSupport.waitFor(() -> rows(messages).getCount() == count);
        shadowOf(app).clearNextStartedActivities();          // the main tabs' own asks (storage permission)
        return detail;
    }

    /** The first message row laid out on the screen. */
    private static View shownRow(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only FlingLeftView children count as rows, which skips headers and footers, and a
            // zero height means the row is not laid out yet.
            if (list.getChildAt(i) instanceof FlingLeftView && list.getChildAt(i).getHeight() > 0) return list.getChildAt(i);
        }
        // Null when no row is laid out yet; callers poll until it is not null.
        return null;
    }

    /** A finger drags the row to the left, as a user opens it. */
    private static void swipeLeft(ListView list, View row) {
        // The finger starts at the row's vertical middle, so every event lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        // 20 pixels in from the list's right edge, leaving room to drag left.
        float x = list.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        // The events share the down time t, so they form one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 16 ms apart, each 30 pixels further left: the finger ends 300 pixels to
            // the left after 160 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        // Lifts the finger at the last move's x, 200 ms after the down.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 300, y, 0));
        // Runs what the gesture posted to the main looper, so the row has moved when the method
        // returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Gives the list's data adapter: once a header or footer is added, the ListView wraps its
     * adapter in a HeaderViewListAdapter whose count and positions include them.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwrapped, a count of 25 means 25 messages, without the 查看更多 footer; null is returned
        // while the list has no adapter.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void myTabShowsTheUserAndTheUpdateDownloadsTheNewVersion() throws Exception {
        byte[] apk = {'P', 'K', 3, 4, (byte) 0xff, (byte) 0x80, 0, 1};   // the new version's package on the server
        // Saved under the same app-99 name as the end of the version's url, so the download
        // fetches exactly these bytes.
        server.save("upload-content:app-99", apk);
        JsonObject version = new JsonObject();
        version.addProperty("version", "99.0");
        version.addProperty("content", "修复已知问题");
        // Update type 1 is used for the download tests, while the three-part version test uses 0.
        version.addProperty("updateType", "1");
        version.addProperty("url", server.url() + "/hcn-web/upload/app-99");
        server.save("version", version);
        logIn();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The newUp preference is set to 1 once the update has been found, before the dialog
        // appears.
        StartSupport.waitFor(() -> "1".equals(TPreferences.getInstance().getStringData("newUp")));
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本号：99.0", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
        update.findViewById(R.id.tv_sure).performClick();                 // 立即更新
        // One-element array, because the lambda cannot assign a local variable; each poll stores
        // the intent it took.
        Intent[] install = new Intent[1];
        StartSupport.waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The installer intent is typed with the MIME type of an Android package.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File downloaded = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update_99.0.apk");
        // The file is named after the version, and its bytes must match the bytes the server
        // served.
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));

        main.findViewById(R.id.rl_tab_my).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The my tab is a fragment added with the tag my.
        View my = main.getSupportFragmentManager().findFragmentByTag("my").getView();
        assertEquals("张三", ((TextView) my.findViewById(R.id.tv_name)).getText().toString());
        // The static user info carries the personName from the self record saved in setUp.
        assertEquals("张三", AppApplication.userInfoVo.personName);
        assertTrue(main.getCurrentTab() == MainTabActivity.TAB_MY);
    }

    @Test
    public void anUpdateWhoseDownloadFailsTellsTheUser() throws Exception {
        JsonObject version = new JsonObject();
        version.addProperty("version", "99.0");
        version.addProperty("updateType", "1");
        // Nothing is saved under upload-content:app-99, so the download fails.
        version.addProperty("url", server.url() + "/hcn-web/upload/app-99");   // no such package on the server
        server.save("version", version);
        logIn();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Clears earlier toasts, so the toast checked below comes from the failed download.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();   // 立即更新
        StartSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("更新包下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());   // no installer
    }

    @Test
    public void serviceTabRollsTheLatestActivitiesAndNews() throws Exception {
        for (String title : new String[]{"糖尿病防治讲座", "社区义诊"}) {
            JsonObject activity = new JsonObject();
            // The title length gives the two entries different ids: 7 and 4.
            activity.addProperty("id", title.length());
            activity.addProperty("title", title);
            server.save("healthActivity", activity);
        }
        JsonObject news = new JsonObject();
        news.addProperty("title", "冬季养生小常识");
        server.save("healthNews", news);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rl_tab_service).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView activities = main.findViewById(R.id.tv_healthactivitie);
        TextView newsLine = main.findViewById(R.id.tv_healthnew);
        assertTrue(main.findViewById(R.id.refresh_layout).getHeight() > 0);   // the entries show under the title
        // The entry saved last shows first, beside the single news title.
        StartSupport.waitFor(() -> "社区义诊".equals(activities.getText().toString())
                && "冬季养生小常识".equals(newsLine.getText().toString()));
        // Three seconds on the main looper let the roll move on to the next entry.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("糖尿病防治讲座", activities.getText().toString());
    }

    @Test
    public void completingTheProfileAnswers100AndReplaysTheTap() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The view passed is the tap to replay once the profile is complete, here the my tab.
        main.showPerfectInfoDialog(main.findViewById(R.id.rl_tab_my));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // "完善信息"
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NewMyInfoActivity.class.getName(), asked.getComponent().getClassName());

        shadowOf(main).receiveResult(asked, 100, null);                 // still no mpiId: nothing happens
        assertEquals(MainTabActivity.TAB_HOME, main.getCurrentTab());
        // Shows the dialog again, so that a tap is pending when the next result arrives.
        main.showPerfectInfoDialog(main.findViewById(R.id.rl_tab_my));
        AppApplication.userInfoVo = new UserInfoVo();
        // With an mpiId in the static user info, result code 100 counts as a completed profile and
        // replays the tap on the my tab.
        AppApplication.userInfoVo.mpiId = "mpi-1";
        shadowOf(main).receiveResult(asked, 100, null);
        assertEquals(MainTabActivity.TAB_MY, main.getCurrentTab());
    }

    @Test
    public void homeSearchGroupsHospitalsAndDoctorsAndSaysWhenNothingIsFound() throws Exception {
        // For the query 人民 the first two entries match, a hospital of type 04 and a doctor of type
        // 05, giving two groups; the third matches neither query.
        String[][] resources = {{"04", "人民医院", "", ""}, {"05", "人民医院", "内科", "李医生"}, {"04", "中医院", "", ""}};
        for (String[] res : resources) {
            JsonObject item = new JsonObject();
            item.addProperty("type", res[0]);
            item.addProperty("hospitalId", res[1]);
            item.addProperty("hospitalName", res[1]);
            item.addProperty("departmentName", res[2]);
            item.addProperty("doctorName", res[3]);
            server.save("resource", item);
        }
        Intent intent = new Intent(app, HomeSearchActivity.class).putExtra("queryType", "03,04,05")
                .putExtra("title", "请输入医院、科室、医生搜索");
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, intent).setup().get();
        TextView box = search.findViewById(R.id.edt_search);
        assertEquals("请输入医院、科室、医生搜索", box.getHint().toString());
        android.support.v7.widget.RecyclerView results = search.findViewById(R.id.recyclerview);

        box.setText("人民");
        search.findViewById(R.id.tv_search).performClick();
        StartSupport.waitFor(() -> results.getAdapter().getItemCount() == 2);  // hospitals, doctors

        // No resource name contains this text, so the search shows its empty view.
        box.setText("儿童医院");
        search.findViewById(R.id.tv_search).performClick();
        StartSupport.waitFor(() -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }
}
