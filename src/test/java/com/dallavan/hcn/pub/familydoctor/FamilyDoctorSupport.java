package com.dallavan.hcn.pub.familydoctor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AppFamilyDoctorBackend;
import standin.AppBackend;
import standin.BackendServer;

/** Shared steps of the family doctor and health service tests: the back-end stand-in, a signed-in user, waiting, screen text. */
public final class FamilyDoctorSupport {
    public static final String USER_ID = "user-familydoctor";
    public static final String SELF_MPI = "mpi-self";
    public static final String SELF_NAME = "王芳";

    private FamilyDoctorSupport() {
    }

    /** The stand-in with the app's base handlers and the family doctor and health service ones. */
    public static BackendServer start() throws Exception {
        BackendServer server = BackendServer.start();
        AppBackend.register(server);
        AppFamilyDoctorBackend.register(server);
        standin.AppAccountBackend.register(server);     // the main screen's own calls, the health activities
        return server;
    }

    /** The state a log-in leaves: a valid token, the login user and their own profile. */
    public static void logIn(BackendServer server) {
        AppBackend.signIn(server, "token-familydoctor");
        server.save("session:token-familydoctor", java.util.Collections.singletonMap("userId", USER_ID));
        TPreferences.getInstance().setStringData("accessToken", "token-familydoctor");
        LoginUserVo login = new LoginUserVo();
        login.userId = USER_ID;
        login.id = USER_ID;
        login.userName = SELF_NAME;
        LocalDataUtil.getInstance().setLoginUserVo(login);
        UserInfoVo self = new UserInfoVo();
        self.mpiId = SELF_MPI;
        self.personName = SELF_NAME;
        self.phoneNo = "13800138000";
        LocalDataUtil.getInstance().setUserInfo(self);
    }

    /** The screen the app started last, created from the app's own Intent. */
    public static <T extends Activity> T next(Class<T> type) {
        android.content.Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        if (intent == null) fail("nothing started; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The service tab of the main screen, the service terms agreed before: its view. */
    public static View serviceTab() {
        com.app.tanklib.TPreferences.getInstance().setStringData("mPermissionRequest", "truex");
        com.app.tanklib.TPreferences.getInstance().setBooleanData("NeedShowDialog", false);
        com.dallavan.hcn.pub.activity.MainTabActivity main =
                org.robolectric.Robolectric.buildActivity(com.dallavan.hcn.pub.activity.MainTabActivity.class).setup().get();
        main.findViewById(com.dallavan.hcn.pub.R.id.rl_tab_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("service").getView();
    }

    /** The views of a tree (rows and their parts) whose own texts include the given one, deepest last. */
    public static List<View> rowsWithText(View view, String text) {
        List<View> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view.hasOnClickListeners() && texts(view).contains(text)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(rowsWithText(((ViewGroup) view).getChildAt(i), text));
        }
        return out;
    }

    /** The first RecyclerView in a view tree. */
    public static android.support.v7.widget.RecyclerView recycler(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) return (android.support.v7.widget.RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.support.v7.widget.RecyclerView r = recycler(((ViewGroup) view).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the screens' AsyncTasks run on their own threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Lets the background calls answer until the stand-in has been quiet for a while. */
    public static void settle(BackendServer server) throws InterruptedException {
        int quiet = 0;
        int seen = server.requests().size();
        for (int i = 0; i < 400 && quiet < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            int now = server.requests().size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Measures and lays out a view tree at phone size, so lists create their rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 1920));
    }

    /** Measures and lays out a screen at a phone's 720x1280, as it shows there. */
    public static void phone(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    /** Whether a view has room on the laid-out screen and ends above its bottom (or scrolls there). */
    public static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.getHeight() > 0 && at[1] + view.getHeight() <= 1280;
    }

    /** The health H5 page as a consultation's record opens it (title 我的档案). */
    public static android.app.Activity healthRecord() {
        String page = com.dallavan.hcn.pub.util.H5ParamsUtil.mHealthH5Url + "/#/app-consulting-detail";
        android.content.Intent record = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.dallavan.hcn.pub.activity.home.NewWebViewActivity.class).putExtra("title", "我的档案").putExtra("url", page);
        return org.robolectric.Robolectric.buildActivity(
                com.dallavan.hcn.pub.activity.home.NewWebViewActivity.class, record).setup().get();
    }

    /**
     * My doctor as the app reaches it: no tab or tile opens it; the health H5 page (opened by a consultation's
     * record, title 我的档案) has the family-doctor link (familyDoctor_me) that the web screen opens natively.
     */
    public static com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.MyDoctorNewActivity myDoctor(BackendServer server)
            throws InterruptedException {
        android.webkit.WebView view = healthRecord().findViewById(com.dallavan.hcn.pub.R.id.webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                com.dallavan.hcn.pub.util.H5ParamsUtil.mHealthH5Url + "/#/familyDoctor_me");
        com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.MyDoctorNewActivity my =
                next(com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.MyDoctorNewActivity.class);
        settle(server);
        return my;
    }

    /** Taps the row of a list whose text is name. */
    public static void tapRow(android.widget.ListView list, String name) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(name)) {
                list.performItemClick(row, list.getFirstVisiblePosition() + i, i);
                return;
            }
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    /**
     * From my doctor's 去签约: the login user (no doctor yet) gives an address in 杭州市西湖区北山街道 (the region asset,
     * the street dictionary and the area's organisations the test keeps) and gets the teams of that area (CHooseMyDoctorTeamActivity).
     */
    public static android.app.Activity teamsOfTheArea(BackendServer server) throws InterruptedException {
        myDoctor(server).findViewById(com.dallavan.hcn.pub.R.id.tv_go_sign).performClick();
        android.app.Activity choose = next(com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewChooseResidentActivity.class);
        settle(server);
        android.widget.GridView unsigned = choose.findViewById(com.dallavan.hcn.pub.R.id.gv_unsign);
        unsigned.getAdapter().getView(0, null, unsigned).performClick();

        android.app.Activity address = next(com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewMyInfoAddarssActivity.class);
        address.findViewById(com.dallavan.hcn.pub.R.id.layout1).performClick();
        android.app.Activity region = next(com.dallavan.hcn.pub.activity.my.info.MyInfoAddressChooseActivity.class);
        android.widget.ListView regions = region.findViewById(com.dallavan.hcn.pub.R.id.listView);
        tapRow(regions, "浙江省");
        tapRow(regions, "杭州市");
        tapRow(regions, "西湖区");
        android.app.Activity street = next(com.dallavan.hcn.pub.activity.my.info.MyInfoAddressStreetActivity.class);
        settle(server);
        tapRow((android.widget.ListView) street.findViewById(com.dallavan.hcn.pub.R.id.listView), "北山街道");
        settle(server);
        ((TextView) address.findViewById(com.dallavan.hcn.pub.R.id.et_detail)).setText("城东路1号");
        address.findViewById(com.dallavan.hcn.pub.R.id.tv_save).performClick();
        waitFor(() -> !server.list("familyDoctor:address").isEmpty());
        settle(server);
        android.app.Activity teams = next(com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.CHooseMyDoctorTeamActivity.class);
        settle(server);
        return teams;
    }
}
