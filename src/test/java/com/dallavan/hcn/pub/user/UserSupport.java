/*
 * Shared setup and polling helpers for the my-account tests. start registers every service these
 * screens call on a fresh server. signIn writes the same signed-in user both to the app's local
 * storage and to the server. The navigation helpers open the my tab and rebuild each screen the
 * app starts from its own Intent. waitFor pumps the main looper between short sleeps so that
 * results posted back by background work are delivered; tests call start, then signIn, then
 * navigate.
 */
package com.dallavan.hcn.pub.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AppHospitalBackend;
import standin.AppRecordsBackend;
import standin.AppFamilyDoctorBackend;
import standin.AppAccountBackend;
import standin.AppBackend;
import standin.BackendServer;

/** Shared steps of the my-account tests: the stand-in with their services, a signed-in user, waiting. */
final class UserSupport {
    /**
     * The certificate number shared by the local user and by tests that seed the server-side
     * profile, so both sides agree.
     */
    static final String ID_NO = "330102199001011234";

    private UserSupport() {
    }

    static BackendServer start() throws Exception {
        BackendServer server = BackendServer.start();
        AppBackend.register(server);
        AppAccountBackend.register(server);
        AppRecordsBackend.register(server);
        AppHospitalBackend.register(server);  // the orgs' texts, favourites, the hospitals by area
        AppFamilyDoctorBackend.register(server);  // the health-card platform
        return server;
    }

    /** The user 张三 signed in, as the log-in leaves the app and the back end. */
    static UserInfoVo signIn(BackendServer server) {
        String token = "token-myaccount";
        // The same token goes to the server and to local storage, so the server knows the token
        // the app holds. The close-account test checks that this token list empties.
        AppBackend.signIn(server, token);
        LocalDataUtil.setAccessToken(token);
        UserInfoVo user = new UserInfoVo();
        user.personName = "张三";
        user.mpiId = "mpi-zs";
        user.sex = "1";
        user.dob = "1990-01-01";
        user.phoneNo = "13800138000";
        user.certificate = new CertificateVo();
        user.certificate.certificateType = "01";
        user.certificate.certificateNo = ID_NO;
        user.certificate.source = "01";
        LocalDataUtil.getInstance().setUserInfo(user);
        LoginUserVo login = new LoginUserVo();
        login.userId = "user-zs";
        LocalDataUtil.getInstance().setLoginUserVo(login);
        // The server-side "self" row holds only name, mpiId and phone. Tests add further fields to
        // this same object.
        server.save("self", json("personName", "张三", "mpiId", "mpi-zs", "phoneNo", "13800138000"));
        return user;
    }

    /** A JSON object of key/value pairs. */
    static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        // Pairs are read two at a time, and an odd trailing key has no value and is skipped. For
        // example, json("a", "1", "b") gives only a: "1".
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** A date days before now, in the given pattern. */
    static String daysAgo(int days, String pattern) {
        // The long literal keeps the product in long. For 30 days the result is 2,592,000,000 ms,
        // which is beyond int's maximum of 2,147,483,647.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /** Runs the main looper until the condition holds (the AsyncTasks' background work runs on its own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds with a 20 ms sleep each, about eight seconds plus idling time, before
        // the test fails.
        for (int i = 0; i < 400; i++) {
            // Runs main-looper tasks that are already queued, including results that background
            // threads have posted back.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Headers and footers wrap the data adapter; unwrapping it makes positions count data rows
        // only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Binds row position of a RecyclerView's adapter into a fresh view (no layout pass needed). */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        // Creating and binding by hand uses the item's own view type, so rows of mixed types get
        // the right layout.
        RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The my tab of the main screen, the service terms agreed before: its view. */
    static View myTab() {
        // These two preference values are stored before the main screen is built, so the
        // first-start prompts keyed by them don't get in the way of the tab click.
        TPreferences.getInstance().setStringData("mPermissionRequest", "truex");
        TPreferences.getInstance().setBooleanData("NeedShowDialog", false);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rl_tab_my).performClick();
        // Idling lets the fragment transaction from the tab click finish, so the fragment tagged
        // "my" exists when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("my").getView();
    }

    /** The screen the app started last, created from the app's own Intent. */
    static <T extends Activity> T next(Class<T> type) {
        // Each call takes the next started Intent off the queue, so consecutive calls follow the
        // screens in the order the app opened them.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) fail("nothing started");
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the app's own Intent, so
        // its extras are the ones the app put there.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
