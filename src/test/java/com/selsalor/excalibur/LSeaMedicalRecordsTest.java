/*
 * Walks the history and visit-record screens opened from the main activity, with a fresh in-test
 * backend per test. Each child screen is built by Robolectric from the intent its caller started
 * for a result. The result is then handed back with `receiveResult`, which chains history, visit
 * list, add-visit and pickers. Saved data is checked in server lists keyed by the user's uid and
 * in the raw requests the server received. The second test makes every save fail and checks what
 * two save taps send.
 */
package com.selsalor.excalibur;

import static com.selsalor.excalibur.LSeaTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsalor.excalibur.view.ui.activity.LSeaMainActivity;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaCameraActivity;
import com.selsalor.excalibur.view.ui.activity.medicalrecords.LSeaAddMActivity;
import com.selsalor.excalibur.view.ui.activity.medicalrecords.LSeaAddRecordMActivity;
import com.selsalor.excalibur.view.ui.activity.medicalrecords.LSeaHospitalMActivity;
import com.selsalor.excalibur.view.ui.activity.medicalrecords.LSeaRecordMActivity;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BackendServer;
import standin.ExcaliburBackend;

/** History and visits from the H5 home: a visit added (hospital by search) and chosen, the history saved; the visit deleted. */
@RunWith(RobolectricTestRunner.class)
public class LSeaMedicalRecordsTest {
    private BackendServer server;
    private ExcaliburBackend backend;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        backend = LSeaTestSupport.backend(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks row `position` of a picker screen started for a result and hands the result back. */
    static Intent pick(Activity caller, Class<? extends Activity> picker, int position) throws Exception {
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), started.getComponent().getClassName());
        final Activity p = Robolectric.buildActivity(picker, started).setup().get();
        final ListView lv = (ListView) p.findViewById(R.id.lv_1);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > position);
        lv.performItemClick(null, position, position);
        Intent result = shadowOf(p).getResultIntent();
        shadowOf(caller).receiveResult(started, shadowOf(p).getResultCode(), result);
        return result;
    }

    @Test
    public void visitAddedFromHistoryThenChosenAndHistorySavedWithPhoto() throws Exception {
        LSeaMainActivity home = LSeaTestSupport.home(backend);
        final LSeaAddMActivity history = LSeaTestSupport.open(home, "门诊病史", LSeaAddMActivity.class);
        ExcaliburBackend.User user = backend.userByUserid("host-user");

        // the visit: chosen from the visit records, where it is first added (hospital by search)
        history.findViewById(R.id.rl_1).performClick();
        Intent visitsIntent = shadowOf(history).getNextStartedActivityForResult().intent;
        final LSeaRecordMActivity visits = Robolectric.buildActivity(LSeaRecordMActivity.class, visitsIntent).setup().get();
        final ListView list = (ListView) visits.findViewById(R.id.swipe_target);
        // An empty visit list shows one header view; it disappears once a visit exists.
        until(() -> list.getHeaderViewsCount() == 1);
        visits.getWindow().getDecorView().findViewById(R.id.iv_title_right).performClick();
        Intent addIntent = shadowOf(visits).getNextStartedActivityForResult().intent;
        final LSeaAddRecordMActivity add = Robolectric.buildActivity(LSeaAddRecordMActivity.class, addIntent).setup().get();
        add.findViewById(R.id.rl_1).performClick();
        pick(add, LSeaDictionaryActivity.class, 0);

        add.findViewById(R.id.rl_2).performClick();
        Intent started = shadowOf(add).getNextStartedActivityForResult().intent;
        final LSeaHospitalMActivity h = Robolectric.buildActivity(LSeaHospitalMActivity.class, started).setup().get();
        final ListView lv = (ListView) h.findViewById(R.id.lv_1);
        // The unfiltered hospital list holds three hospitals; searching 博爱 narrows it to one.
        until(() -> lv.getAdapter().getCount() == 3);
        EditText search = (EditText) h.findViewById(R.id.et_search);
        search.setText("博爱");
        search.onEditorAction(0);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        until(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        assertEquals("中山市博爱医院", shadowOf(h).getResultIntent().getStringExtra("nm"));
        // The hospital's result is returned to the add screen as RESULT_OK.
        shadowOf(add).receiveResult(started, Activity.RESULT_OK, shadowOf(h).getResultIntent());

        add.findViewById(R.id.rl_4).performClick();
        // `rl_4` opens a dialog that must be confirmed with `tv_sure`.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ((EditText) add.findViewById(R.id.et_6)).setText("上呼吸道感染");
        add.findViewById(R.id.tv_save).performClick();
        until(add::isFinishing);
        // The saved visit is the first entry in the user's trtmtrcd list. Its organisation code
        // and main diagnosis come from the choices made above.
        JsonObject posted = (JsonObject) server.list("trtmtrcd:" + user.uid).get(0);
        assertEquals("H003", posted.get("cdOrg").getAsString());
        assertEquals("上呼吸道感染", posted.get("nmDiagMaj").getAsString());

        // Returning the add screen's result makes the visit list reload to one row, with no
        // header.
        shadowOf(visits).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        until(() -> list.getAdapter().getCount() == 1 && list.getHeaderViewsCount() == 0);
        // Builds the first row straight from the adapter, so its views can be read and clicked
        // without layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("中山市博爱医院", ((TextView) row.findViewById(R.id.tv_2)).getText().toString());
        row.findViewById(R.id.rl_1).performClick();
        // Choosing the row sets the visits screen's result, which is then passed back to the
        // history screen.
        shadowOf(history).receiveResult(visitsIntent, shadowOf(visits).getResultCode(), shadowOf(visits).getResultIntent());
        assertEquals("中山市博爱医院", ((TextView) history.findViewById(R.id.tv_1)).getText().toString());

        history.findViewById(R.id.rl_2).performClick();
        pick(history, LSeaDictionaryActivity.class, 0);

        // photo from the in-app camera
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent camera = LSeaTestSupport.cameraPhoto(history, "record.jpg");
        assertEquals(LSeaCameraActivity.class.getName(), camera.getComponent().getClassName());

        ((EditText) history.findViewById(R.id.et_5)).setText("咳嗽三天，低热");
        history.findViewById(R.id.tv_complete).performClick();
        until(history::isFinishing);
        // The saved history links to the visit by id. The server's `idPhrmed` and the history's
        // `idphrmed` hold the same value.
        JsonObject saved = (JsonObject) server.list("mdc:" + user.uid).get(0);
        assertEquals(posted.get("idPhrmed").getAsString(), saved.get("idphrmed").getAsString());
        assertEquals("咳嗽三天，低热", saved.get("note").getAsString());
        // Strips the last path segment, so only the folder photo/uid/ is compared, whatever file
        // name was given.
        assertEquals("photo/" + user.uid + "/", saved.get("pictures").getAsString().replaceAll("[^/]+$", ""));

        // the visit can be deleted from the records
        LSeaAddMActivity history2 = LSeaTestSupport.open(home, "门诊病史", LSeaAddMActivity.class);
        history2.findViewById(R.id.rl_1).performClick();
        final LSeaRecordMActivity again = Robolectric.buildActivity(LSeaRecordMActivity.class,
                shadowOf(history2).getNextStartedActivityForResult().intent).setup().get();
        final ListView list2 = (ListView) again.findViewById(R.id.swipe_target);
        until(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 1);
        list2.getAdapter().getView(0, null, list2).findViewById(R.id.tv_del).performClick();
        // Deleting the visit empties the server list and brings the empty-list header back.
        until(() -> server.list("trtmtrcd:" + user.uid).isEmpty() && list2.getHeaderViewsCount() == 1);
    }

    /** The first save fails on the network; the second tap on save sends the photo once, not twice. */
    @Test
    public void saveAfterAFailedSaveSendsEachPhotoOnce() throws Exception {
        LSeaMainActivity home = LSeaTestSupport.home(backend);
        ExcaliburBackend.User user = backend.userByUserid("host-user");
        JsonObject visit = new JsonObject();
        visit.addProperty("idPhrmed", "v1");
        visit.addProperty("nmOrg", "中山市博爱医院");
        // A visit is put on the server beforehand, so the list shows one row without adding one.
        server.list("trtmtrcd:" + user.uid).add(visit);
        final LSeaAddMActivity history = LSeaTestSupport.open(home, "门诊病史", LSeaAddMActivity.class);
        history.findViewById(R.id.rl_1).performClick();
        Intent visitsIntent = shadowOf(history).getNextStartedActivityForResult().intent;
        final LSeaRecordMActivity visits = Robolectric.buildActivity(LSeaRecordMActivity.class, visitsIntent).setup().get();
        final ListView list = (ListView) visits.findViewById(R.id.swipe_target);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_1).performClick();
        shadowOf(history).receiveResult(visitsIntent, shadowOf(visits).getResultCode(), shadowOf(visits).getResultIntent());
        history.findViewById(R.id.rl_2).performClick();
        pick(history, LSeaDictionaryActivity.class, 0);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LSeaTestSupport.cameraPhoto(history, "record.jpg");

        // the network fails on every save
        final String path = "/myh/v1/usr/" + user.uid + "/note/mdc";
        // Every save to this path answers 500.
        server.on(path, r -> BackendServer.Response.status(500));
        final java.util.List<String> sent = new java.util.ArrayList<>();
        for (int tap = 1; tap <= 2; tap++) {
            history.findViewById(R.id.tv_complete).performClick();
            final int n = tap;
            // The request list is rebuilt on each poll, so `sent` always holds all save requests
            // so far. Tap `n` is done once there are exactly `n` and the screen is still open.
            until(() -> {
                sent.clear();
                for (BackendServer.Request r : server.requests()) if (r.path.equals(path)) sent.add(r.body);
                return sent.size() == n && !history.isFinishing();
            });
        }
        String first = JsonParser.parseString(sent.get(0)).getAsJsonObject().get("pictures").getAsString();
        // The first request carries one picture; a comma-separated list of one has length 1.
        assertEquals(1, first.split(",").length);
        // The second tap sends the same single picture rather than a second copy.
        assertEquals(first, JsonParser.parseString(sent.get(1)).getAsJsonObject().get("pictures").getAsString());
    }
}
