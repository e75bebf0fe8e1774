package com.selsalor.excalibur;

import static com.selsalor.excalibur.LSeaTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaMoreIActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.ExcaliburBackend;

/** Job 5: add a blood-pressure reading, see it in the history tab, delete it. */
@RunWith(RobolectricTestRunner.class)
public class LSeaVitalSignsTest {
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

    @Test
    public void addBloodPressureThenSeeAndDeleteItInHistory() throws Exception {
        ExcaliburBackend.User u = LSeaTestSupport.signIn(backend);
        Intent intent = new Intent().putExtra("LSeaIndicatorsActivity", 0);
        final LSeaAddIActivity add = Robolectric.buildActivity(LSeaAddIActivity.class, intent).setup().get();
        until(() -> add.findViewById(R.id.iv_add) != null);
        add.findViewById(R.id.iv_add).performClick();
        final String shown = ((TextView) add.findViewById(R.id.tv_number)).getText().toString();
        assertTrue(shown, shown.matches("7[1-9]mmHg"));
        assertEquals("90mmHg", ((TextView) add.findViewById(R.id.tv_number2)).getText().toString());
        add.findViewById(R.id.tv_button).performClick();
        until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject posted = server.list("hrcd:" + u.uid).isEmpty() ? null
                : ((JsonObject) server.list("hrcd:" + u.uid).get(0)).getAsJsonObject("posted");
        String value = shown.replace("mmHg", "");
        assertEquals(value + "/90", posted.get("quanIndex").getAsString());
        assertEquals("0,0", posted.get("cdResult").getAsString());

        final LSeaMoreIActivity more = Robolectric.buildActivity(LSeaMoreIActivity.class).setup().get();
        final ListView[] list = new ListView[1];
        until(() -> {
            list[0] = (ListView) more.findViewById(R.id.swipe_target);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == 2;
        });
        View row = list[0].getAdapter().getView(1, null, list[0]);
        assertEquals(value + "/90mmHg", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());

        row.findViewById(R.id.iv_1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> server.list("hrcd:" + u.uid).isEmpty() && list[0].getAdapter().getCount() == 1
                && list[0].getHeaderViewsCount() == 1);
    }
}
