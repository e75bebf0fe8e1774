/*
 * Helpers the appointment tests share to drive the app's screens under Robolectric without real
 * transitions. waitFor idles the main looper and sleeps in turn until a condition holds, because
 * the screens load data on background threads and post the results back. homeTile and tabTile tap
 * into a service from the main tabs, answer the prompt the first tap can raise (the hospital
 * chooser or a terms dialog), and return the Intent of the service's screen. signedIn stores a
 * token, a login user and the user's own record, and tests call it before opening any screen.
 */
package com.dallavan.hcn.pub.appointment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;

import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.AppBackend;
import standin.BackendServer;

/** Shared steps of the appointment tests: waiting for the screens' AsyncTasks, the signed-in state, a home tile's way in. */
public final class AppointmentSupport {
    /**
     * Identifiers of the signed-in user: signedIn puts USER_ID in both id fields of the login user
     * and MPI_ID on the user's own record.
     */
    static final String USER_ID = "user-appointment";
    static final String MPI_ID = "mpi-appointment";

    /**
     * Only static helpers, so no instances are made.
     */
    private AppointmentSupport() {
    }

    /** Runs the main looper until the condition holds (the AsyncTasks' background work runs on its own threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds with a 20 ms sleep each, so a condition that never holds fails after
        // about 8 seconds plus idling time.
        for (int i = 0; i < 400; i++) {
            // Idling first runs what background threads have posted to the main looper, such as
            // AsyncTask results, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The sleep gives the background threads time to work; without it the 400 rounds would
            // pass almost at once.
            Thread.sleep(20);
        }
        // fail throws an AssertionError, so a caller that returns normally knows the condition
        // held.
        fail("timed out");
    }

    /** The row a list shows at a position, bound by its adapter as the list would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View row(RecyclerView list, int position) {
        // Raw types are used because the adapter's view holder type is unknown here.
        RecyclerView.Adapter adapter = list.getAdapter();
        // createViewHolder and bindViewHolder are the calls the list itself makes, so the row
        // comes back with its data and listeners set, but it is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The row a list lays out at a position (a row that takes clicks needs the list laid out). */
    public static View laidOutRow(RecyclerView list, int position) {
        // Measuring at exactly 1080 by 1920 pixels and then laying out gives the list room to
        // create and attach its first rows; an unmeasured list has no holders to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only positions that fit in the 1920-pixel height have a holder after this layout.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps the home tab's tile of a service and, when the app first asks for the hospital
     * (NewPMSelectHospitalActivity, the user has visited none), picks the nearest one; returns the
     * Intent of the service's screen.
     */
    public static Intent homeTile(String name) throws Exception {
        // Grants fine location and turns the GPS provider on, so the code that asks for either
        // gets it.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // LocationClient reports the fixed point 30.0, 120.0 with the city 杭州市 until it is reset
        // at the end of this method.
        LocationClient.setStandInLocation(new BDLocation(30.0, 120.0, "杭州市", "179"));
        // setup takes the activity through create, start and resume, so the home tab's tile grid
        // is filled.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        GridView tiles = main.findViewById(R.id.gv_service);
        // Each tile is built from the adapter with no convertView rather than read from the
        // laid-out grid, so every tile can be reached however many fit on screen; every tile whose
        // name matches is clicked.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            View tile = tiles.getAdapter().getView(i, null, tiles);
            if (name.equals(((TextView) tile.findViewById(R.id.tv_name)).getText().toString())) {
                // Clearing the queue first drops Intents started while the activity was set up, so
                // only the tap's Intents are read below.
                shadowOf(app).clearNextStartedActivities();
                tile.performClick();
            }
        }
        // The hospital chooser, when the app asks for it, is started for a result from the main
        // activity; a null or other Intent means the tap did not ask for a hospital.
        ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
        if (choose != null && NewPMSelectHospitalActivity.class.getName().equals(choose.intent.getComponent().getClassName())) {
            NewPMSelectHospitalActivity chooser = Robolectric.buildActivity(NewPMSelectHospitalActivity.class, choose.intent).setup().get();
            RecyclerView hospitals = chooser.findViewById(R.id.recyclerView);
            // The first hospital row is clicked only after the list holds at least two rows, so it
            // is read after the background load has finished.
            waitFor(() -> hospitals.getAdapter() != null && hospitals.getAdapter().getItemCount() > 1);   // and the load-more row
            laidOutRow(hospitals, 0).findViewById(R.id.mainView).performClick();
            // Hands the chooser's result code and Intent to the main activity as onActivityResult,
            // so it can go on from the chosen hospital.
            shadowOf(main).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        }
        // Clears the fixed location so it does not carry over to code that runs later.
        LocationClient.setStandInLocation(null);
        Intent next = null;
        // Drains every Intent the application started and keeps the last one that is not the
        // hospital chooser; with none, the method returns null.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (!NewPMSelectHospitalActivity.class.getName().equals(i.getComponent().getClassName())) next = i;
        }
        return next;
    }

    /** Taps a tile of a main tab (服务, 我的), agreeing to the services' terms that the first tap asks for; the Intent it starts. */
    public static Intent tabTile(int tab, int tile) {
        // The first tile tap may show a terms dialog instead of the screen, so the dialog's
        // confirm is clicked and the tile is tapped again; each 500 ms idle lets the work posted
        // after a click run.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Any showing dialog with a confirm button is taken as the terms dialog; when the first
        // tap started the screen directly no dialog matches, and the second tap starts it once
        // more.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.confirm) != null) d.findViewById(R.id.confirm).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Intents with no component are skipped until an explicit screen Intent comes up.
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (intent.getComponent() == null) intent = shadowOf(main).getNextStartedActivity();
        return intent;
    }

    /** The state a log-in leaves: a valid token, the user and the user's own record. */
    public static void signedIn(BackendServer server) {
        // The same token goes to the server and to local storage, so both sides hold one value.
        AppBackend.signIn(server, "token-appointment");
        LocalDataUtil.setAccessToken("token-appointment");
        // The login user as a log-in would leave it, with id and userId both set to USER_ID.
        LoginUserVo user = new LoginUserVo();
        user.id = USER_ID;
        user.userId = USER_ID;
        user.userName = "13900139002";
        LocalDataUtil.getInstance().setLoginUserVo(user);
        // The user's own record with an ID certificate, holding MPI_ID and kept apart from the
        // family members a test saves on the server.
        UserInfoVo self = new UserInfoVo();
        self.personName = "赵六";
        self.mpiId = MPI_ID;
        self.sex = "1";
        self.certificate.certificateType = "01";
        self.certificate.certificateNo = "330102199001011234";
        LocalDataUtil.getInstance().setUserInfo(self);
    }
}
