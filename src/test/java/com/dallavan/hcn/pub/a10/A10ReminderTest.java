package com.dallavan.hcn.pub.a10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.a8.A8Support;
import com.dallavan.hcn.pub.activity.medicineservice.AddMedicationReminderActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineRemindListActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineServiceActivity;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.BackendServer;

/** Job 2: a medication reminder added with its times, listed, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class A10ReminderTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = A8Support.start();
        A8Support.logIn(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addTwiceADayReminderThenListAndDeleteIt() throws Exception {
        // as the medicine home starts it for a family medicine without a reminder
        MedicineRemindListVo item = new MedicineRemindListVo();
        item.drugName = "阿莫西林胶囊";
        item.personName = A8Support.SELF_NAME;
        item.mpiId = A8Support.SELF_MPI;
        Intent intent = new Intent(app, AddMedicationReminderActivity.class).putExtra("item", item);
        AddMedicationReminderActivity add = Robolectric.buildActivity(AddMedicationReminderActivity.class, intent).setup().get();

        add.findViewById(R.id.rlRepeat).performClick();          // every day
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        add.findViewById(R.id.rlTimes).performClick();           // twice a day
        Dialog times = ShadowDialog.getLatestDialog();
        times.findViewById(R.id.rlTwo).performClick();
        times.findViewById(R.id.tv_sure).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        add.findViewById(R.id.rlStartDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        add.findViewById(R.id.rlRemindDays).performClick();      // for one day
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        add.findViewById(R.id.tvSure).performClick();
        A8Support.waitFor(add::isFinishing);

        assertEquals(1, server.list("a10:remind").size());
        JsonObject kept = (JsonObject) server.list("a10:remind").get(0);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime());
        assertEquals("08:00,12:00", kept.get("remindTime").getAsString());
        assertEquals("2", kept.get("remindCount").getAsString());
        assertEquals("1", kept.get("repeatInterval").getAsString());
        assertEquals(day, kept.get("startDate").getAsString());
        assertEquals(day + " 12:00:00", kept.get("endDate").getAsString());
        assertEquals("1", kept.get("remind").getAsString());
        assertEquals(A8Support.USER_ID, kept.get("userId").getAsString());
        assertEquals(MedicineServiceActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the reminders list shows it, not started yet, and deletes it
        MedicineRemindListActivity list = Robolectric.buildActivity(MedicineRemindListActivity.class).setup().get();
        A8Support.settle(server);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        A8Support.layout(rv);
        assertTrue(A8Support.texts(rv).contains("阿莫西林胶囊"));
        assertTrue(A8Support.texts(rv).contains("未开始"));
        View delete = rv.getChildAt(0).findViewById(R.id.right_view);
        delete.performClick();
        A8Support.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.list("a10:remind").isEmpty());
    }
}
