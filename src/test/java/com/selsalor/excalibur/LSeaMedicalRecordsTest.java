package com.selsalor.excalibur;

import static com.selsalor.excalibur.LSeaTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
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

import java.io.File;
import java.io.FileOutputStream;

import standin.BackendServer;
import standin.ExcaliburBackend;

/** Job 6: visit records added (with hospital search), listed and deleted; outpatient history saved. */
@RunWith(RobolectricTestRunner.class)
public class LSeaMedicalRecordsTest {
    private BackendServer server;
    private ExcaliburBackend.User user;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        user = LSeaTestSupport.signIn(LSeaTestSupport.backend(server));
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
    public void visitRecordAddedFromHospitalSearchThenListedAndDeleted() throws Exception {
        final LSeaAddRecordMActivity add = Robolectric.buildActivity(LSeaAddRecordMActivity.class).setup().get();
        add.findViewById(R.id.rl_1).performClick();
        pick(add, LSeaDictionaryActivity.class, 0);

        add.findViewById(R.id.rl_2).performClick();
        Intent started = shadowOf(add).getNextStartedActivityForResult().intent;
        final LSeaHospitalMActivity h = Robolectric.buildActivity(LSeaHospitalMActivity.class, started).setup().get();
        final ListView lv = (ListView) h.findViewById(R.id.lv_1);
        until(() -> lv.getAdapter().getCount() == 3);
        EditText search = (EditText) h.findViewById(R.id.et_search);
        search.setText("博爱");
        search.onEditorAction(0);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        until(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        assertEquals("中山市博爱医院", shadowOf(h).getResultIntent().getStringExtra("nm"));
        shadowOf(add).receiveResult(started, Activity.RESULT_OK, shadowOf(h).getResultIntent());

        add.findViewById(R.id.rl_4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ((EditText) add.findViewById(R.id.et_6)).setText("上呼吸道感染");
        add.findViewById(R.id.tv_save).performClick();
        until(add::isFinishing);
        JsonObject posted = (JsonObject) server.list("trtmtrcd:" + user.uid).get(0);
        assertEquals("H003", posted.get("cdOrg").getAsString());
        assertEquals("上呼吸道感染", posted.get("nmDiagMaj").getAsString());

        final LSeaRecordMActivity records = Robolectric.buildActivity(LSeaRecordMActivity.class).setup().get();
        final ListView list = (ListView) records.findViewById(R.id.swipe_target);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("中山市博爱医院", ((TextView) row.findViewById(R.id.tv_2)).getText().toString());
        row.findViewById(R.id.tv_del).performClick();
        until(() -> server.list("trtmtrcd:" + user.uid).isEmpty() && list.getHeaderViewsCount() == 1);
    }

    @Test
    public void outpatientHistorySavedWithVisitTypeAndPhoto() throws Exception {
        JsonObject visit = new JsonObject();
        visit.addProperty("idPhrmed", "V77");
        visit.addProperty("nmOrg", "中山市人民医院");
        visit.addProperty("nmDeptPhy", "内科");
        visit.addProperty("dateBegin", "2026-12-01");
        server.list("trtmtrcd:" + user.uid).add(visit);

        final LSeaAddMActivity add = Robolectric.buildActivity(LSeaAddMActivity.class).setup().get();
        add.findViewById(R.id.rl_1).performClick();
        Intent started = shadowOf(add).getNextStartedActivityForResult().intent;
        final LSeaRecordMActivity records = Robolectric.buildActivity(LSeaRecordMActivity.class, started).setup().get();
        final ListView list = (ListView) records.findViewById(R.id.swipe_target);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_1).performClick();
        shadowOf(add).receiveResult(started, shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
        assertEquals("中山市人民医院", ((TextView) add.findViewById(R.id.tv_1)).getText().toString());

        add.findViewById(R.id.rl_2).performClick();
        pick(add, LSeaDictionaryActivity.class, 0);

        // photo from the in-app camera
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView gv = (GridView) add.findViewById(R.id.gv_1);
        gv.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(LSeaCameraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = new File(app.getCacheDir(), "record.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("return_path", photo.getPath()));
        until(() -> gv.getAdapter().getCount() == 2);

        ((EditText) add.findViewById(R.id.et_5)).setText("咳嗽三天，低热");
        add.findViewById(R.id.tv_complete).performClick();
        until(add::isFinishing);
        JsonObject saved = (JsonObject) server.list("mdc:" + user.uid).get(0);
        assertEquals("V77", saved.get("idphrmed").getAsString());
        assertEquals("咳嗽三天，低热", saved.get("note").getAsString());
        assertEquals("photo/" + user.uid + "/", saved.get("pictures").getAsString().replaceAll("[^/]+$", ""));
    }
}
