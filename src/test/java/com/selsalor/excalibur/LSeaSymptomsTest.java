/*
 * Runs the symptom flow end to end against a local backend server. The support class signs in and
 * opens the records list from the H5 home. Each child screen (add form, body-part picker,
 * dictionary picker, camera, detail, viewer) is then built by hand from the Intent its parent
 * started, and its result is handed back with receiveResult. The server keeps symptoms in a list
 * keyed "smp:" plus the user's uid, which tests seed directly or read to check what was saved or
 * deleted. A new server is started before each test and stopped after it, so lists and route
 * overrides never carry over.
 */
package com.selsalor.excalibur;

import static com.selsalor.excalibur.LSeaMedicalRecordsTest.pick;
import static com.selsalor.excalibur.LSeaTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsalor.excalibur.view.ui.activity.LSeaMainActivity;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaPhotoShowActivity;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaAddSActivity;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaDetailsSActivity;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaPartsSActivity;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaRecordSActivity;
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

/** Symptoms from the H5 home: added with body part, severity and photo, listed, shown with the photo, deleted. */
@RunWith(RobolectricTestRunner.class)
public class LSeaSymptomsTest {
    private BackendServer server;
    private ExcaliburBackend backend;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        backend = LSeaTestSupport.backend(server);
        // Set before any activity is built, so every screen in the test sees the camera and
        // storage permissions granted and external storage mounted when the photo step runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void symptomAddedListedShownAndDeleted() throws Exception {
        // home() signs in as host-user and lands on the H5 home; open() follows the home link with
        // this text and builds the page it starts.
        final LSeaRecordSActivity records = LSeaTestSupport.open(LSeaTestSupport.home(backend), "症状记录", LSeaRecordSActivity.class);
        ExcaliburBackend.User user = backend.userByUserid("host-user");
        final ListView list = (ListView) records.findViewById(R.id.swipe_target);
        // One header view marks the empty list, so seeing it means the first load has come back.
        // Once rows arrive the header count drops to 0.
        until(() -> list.getHeaderViewsCount() == 1);
        records.findViewById(R.id.iv_measure).performClick();
        Intent addIntent = shadowOf(records).getNextStartedActivityForResult().intent;
        // Robolectric records started activities without launching them. Each child is therefore
        // built from the Intent its parent asked for, and its result is fed back through
        // receiveResult.
        final LSeaAddSActivity add = Robolectric.buildActivity(LSeaAddSActivity.class, addIntent).setup().get();

        add.findViewById(R.id.rl_1).performClick();
        Intent started = shadowOf(add).getNextStartedActivityForResult().intent;
        final LSeaPartsSActivity parts = Robolectric.buildActivity(LSeaPartsSActivity.class, started).setup().get();
        final ListView body = (ListView) parts.findViewById(R.id.lv_body);
        // The body-part list fills asynchronously; the wait ends when the adapter exists and holds
        // all 12 parts.
        until(() -> body.getAdapter() != null && body.getAdapter().getCount() == 12);
        // Row 1 is the part whose name the form must then show and whose code the saved record
        // must carry as "A02".
        body.performItemClick(null, 1, 1);
        // The picker's result Intent is delivered to the form by hand, as it would arrive when the
        // picker finishes.
        shadowOf(add).receiveResult(started, Activity.RESULT_OK, shadowOf(parts).getResultIntent());
        assertEquals("咽喉", ((TextView) add.findViewById(R.id.tv_1)).getText().toString());

        add.findViewById(R.id.rl_3).performClick();
        // pick, shared with the medical-records test, answers the dictionary picker that the rl_3
        // row started by choosing its row 0.
        pick(add, LSeaDictionaryActivity.class, 0);
        // tap clicks the first clickable view from the button upward and does nothing if that view
        // is disabled. The euStatus of "3" checked after saving comes from this choice.
        LSeaTestSupport.tap(add.findViewById(R.id.rb_serious));
        ((EditText) add.findViewById(R.id.et_5)).setText("咽痛两天，吞咽时加重");

        // Adds one camera photo to the form's grid, which the save then uploads with the record.
        LSeaTestSupport.cameraPhoto(add, "throat.jpg");

        add.findViewById(R.id.tv_complete).performClick();
        // The save runs off the main thread, and the form finishes only after it has returned, so
        // waiting for finishing means the server already holds the record.
        until(add::isFinishing);
        JsonObject saved = (JsonObject) server.list("smp:" + user.uid).get(0);
        assertEquals("A02", saved.get("cdBodypart").getAsString());
        assertEquals("3", saved.get("euStatus").getAsString());
        shadowOf(records).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // After the refresh, the empty-list header is gone and the adapter holds two rows. The new
        // symptom's row sits at position 1.
        until(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() && list.getHeaderViewsCount() == 0);

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("咽痛两天，吞咽时加重", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
        // tap climbs from the text to the clickable row element, whose click starts the detail for
        // a result.
        LSeaTestSupport.tap(row.findViewById(R.id.tv_info));
        Intent detailIntent = shadowOf(records).getNextStartedActivityForResult().intent;
        final LSeaDetailsSActivity detail = Robolectric.buildActivity(LSeaDetailsSActivity.class, detailIntent).setup().get();
        // The detail loads the record asynchronously; the body-part name appearing is the sign
        // that the load has arrived.
        until(() -> "咽喉".contentEquals(((TextView) detail.findViewById(R.id.tv_body_part)).getText()));
        assertEquals("严重", ((TextView) detail.findViewById(R.id.tv_level)).getText().toString());
        // the photo as uploaded, in the grid and in the viewer
        final GridView photos = (GridView) detail.findViewById(R.id.gv_1);
        assertEquals(1, photos.getAdapter().getCount());
        final ImageView thumb = (ImageView) photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_pic);
        // Waiting for a BitmapDrawable, not just any drawable, means a decoded image has been set
        // in the cell.
        until(() -> thumb.getDrawable() instanceof BitmapDrawable);
        // The thumbnail starts the viewer with a plain start, which is why getNextStartedActivity
        // is used rather than the ForResult form.
        photos.performItemClick(null, 0, 0);
        final LSeaPhotoShowActivity viewer = Robolectric.buildActivity(LSeaPhotoShowActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final ImageView shown = (ImageView) viewer.findViewById(R.id.iv_show);
        until(() -> shown.getDrawable() instanceof BitmapDrawable);

        // The detail's complete button asks for confirmation. Its positive button deletes the
        // record, and the detail finishes after the delete returns.
        detail.findViewById(R.id.tv_complete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(detail::isFinishing);
        // An empty list on the server shows the delete reached it.
        assertEquals(0, server.list("smp:" + user.uid).size());
    }

    /** 21 symptoms kept on one day: the records show the first page of 20, and pulling up brings the 21st. */
    @Test
    public void recordsPagePastAFullPage() throws Exception {
        LSeaMainActivity home = LSeaTestSupport.home(backend);
        ExcaliburBackend.User user = backend.userByUserid("host-user");
        // One more record than the page size of 20, all on a single entry date. The first load's
        // adapter count of 21 is the 20 records plus one further row, which puts the 21st record
        // at position 21 after the second page.
        for (int i = 1; i <= 21; i++) {
            JsonObject rec = new JsonObject();
            rec.addProperty("idMyhred", "s" + i);
            rec.addProperty("descHep", "症状" + i);
            rec.addProperty("dateEntry", "2025-03-15");
            // Seeded straight into the server's list before the page opens, so its first request
            // already finds them.
            server.list("smp:" + user.uid).add(rec);
        }
        final LSeaRecordSActivity records = LSeaTestSupport.open(home, "症状记录", LSeaRecordSActivity.class);
        final ListView list = (ListView) records.findViewById(R.id.swipe_target);
        until(() -> list.getAdapter().getCount() == 21);
        ((SwipeToLoadLayout) records.findViewById(R.id.stll_1)).setLoadingMore(true);
        until(() -> list.getAdapter().getCount() == 22);
        View last = list.getAdapter().getView(21, null, list);
        assertEquals("症状21", ((TextView) last.findViewById(R.id.tv_info)).getText().toString());
    }

    /** The first save fails on the network; the second tap on save sends the photo once, not twice. */
    @Test
    public void saveAfterAFailedSaveSendsEachPhotoOnce() throws Exception {
        final LSeaRecordSActivity records = LSeaTestSupport.open(LSeaTestSupport.home(backend), "症状记录", LSeaRecordSActivity.class);
        ExcaliburBackend.User user = backend.userByUserid("host-user");
        records.findViewById(R.id.iv_measure).performClick();
        Intent addIntent = shadowOf(records).getNextStartedActivityForResult().intent;
        final LSeaAddSActivity add = Robolectric.buildActivity(LSeaAddSActivity.class, addIntent).setup().get();
        add.findViewById(R.id.rl_1).performClick();
        Intent started = shadowOf(add).getNextStartedActivityForResult().intent;
        final LSeaPartsSActivity parts = Robolectric.buildActivity(LSeaPartsSActivity.class, started).setup().get();
        final ListView body = (ListView) parts.findViewById(R.id.lv_body);
        until(() -> body.getAdapter() != null && body.getAdapter().getCount() == 12);
        body.performItemClick(null, 1, 1);
        shadowOf(add).receiveResult(started, Activity.RESULT_OK, shadowOf(parts).getResultIntent());
        add.findViewById(R.id.rl_3).performClick();
        pick(add, LSeaDictionaryActivity.class, 0);
        ((EditText) add.findViewById(R.id.et_5)).setText("咽痛两天");
        LSeaTestSupport.cameraPhoto(add, "throat.jpg");

        // the network fails on every save
        final String path = "/myh/v1/usr/" + user.uid + "/note/smp";
        // From here on, every post to the symptom path answers 500, so both saves fail and the
        // form stays open.
        server.on(path, r -> BackendServer.Response.status(500));
        final java.util.List<String> sent = new java.util.ArrayList<>();
        for (int tap = 1; tap <= 2; tap++) {
            add.findViewById(R.id.tv_complete).performClick();
            // A final copy of tap, so the lambda can compare against it.
            final int n = tap;
            // The request log is rescanned on each poll. The wait ends when exactly this many
            // posts to the path have been sent and the failure left the form open.
            until(() -> {
                sent.clear();
                for (BackendServer.Request r : server.requests()) if (r.path.equals(path)) sent.add(r.body);
                return sent.size() == n && !add.isFinishing();
            });
        }
        // The first save's pictures field must hold one comma-separated reference. The retry must
        // send the identical value, so the photo's reference is reused rather than a second one
        // added.
        String first = JsonParser.parseString(sent.get(0)).getAsJsonObject().get("pictures").getAsString();
        assertEquals(1, first.split(",").length);
        assertEquals(first, JsonParser.parseString(sent.get(1)).getAsJsonObject().get("pictures").getAsString());
    }
}
