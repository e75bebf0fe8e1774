package com.dallavan.hcn.pub.healthservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.familydoctor.FamilyDoctorSupport;
import com.dallavan.hcn.pub.activity.medicineservice.AddMedicationReminderActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineRemindListActivity;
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
import java.util.Date;
import java.util.Locale;

import standin.BackendServer;

/** Rules: a reminder's state by its times against the server's clock, a switched-off one, and one already over. */
@RunWith(RobolectricTestRunner.class)
public class ReminderStatesTest {
    /**
     * One day in milliseconds, 86,400,000. The L suffix makes the product a long before the date
     * offsets are added.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = FamilyDoctorSupport.start();
        FamilyDoctorSupport.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * startDate is stored as the day only, and endDate as the day plus noon. Each record has two
     * daily times (08:00 and 12:00), is switched on when remind is "1" and off when it is "0", and
     * is created at the current time. id fills both remindId and useId.
     */
    private void reminder(int id, String drug, long start, long end, String remind) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        JsonObject m = new JsonObject();
        m.addProperty("remindId", id);
        m.addProperty("useId", id);
        m.addProperty("userId", FamilyDoctorSupport.USER_ID);
        m.addProperty("drugName", drug);
        m.addProperty("personName", FamilyDoctorSupport.SELF_NAME);
        m.addProperty("repeatInterval", "1");
        m.addProperty("remindCount", "2");
        m.addProperty("frequencyType", "03");
        m.addProperty("remindTime", "08:00,12:00");
        m.addProperty("days", "3");
        m.addProperty("startDate", day.format(new Date(start)));
        m.addProperty("endDate", day.format(new Date(end)) + " 12:00:00");
        m.addProperty("remind", remind);
        m.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        server.save("healthService:remind", m);
    }

    @Test
    public void listShowsNotStartedRunningEndedAndOff() throws Exception {
        long now = System.currentTimeMillis();
        // The reminders run from two days ahead to four days ahead (not started), from yesterday
        // to tomorrow (running), and from four days ago to two days ago (over). The fourth has the
        // running span but is switched off.
        reminder(1, "未来药", now + 2 * DAY, now + 4 * DAY, "1");
        reminder(2, "当前药", now - DAY, now + DAY, "1");
        reminder(3, "过去药", now - 4 * DAY, now - 2 * DAY, "1");
        reminder(4, "关闭药", now - DAY, now + DAY, "0");
        MedicineRemindListActivity list = Robolectric.buildActivity(MedicineRemindListActivity.class).setup().get();
        FamilyDoctorSupport.settle(server);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        FamilyDoctorSupport.layout(rv);
        assertEquals("未开始", state(rv, "未来药"));
        assertEquals("提醒中", state(rv, "当前药"));
        assertTrue(FamilyDoctorSupport.texts(rv).toString(), FamilyDoctorSupport.texts(rv).stream().anyMatch(s -> s.contains("剩余 2 天"))); // today and tomorrow
        assertEquals("已结束", state(rv, "过去药"));
        // The switched-off reminder spans today yet is expected to show as ended, the same label
        // as a past one.
        assertEquals("已结束", state(rv, "关闭药"));
    }

    @Test
    public void aReminderWhoseLastDoseHasPassedIsRefused() throws Exception {
        // Only the drug and person are set. The form gets everything else from the dialogs below.
        MedicineRemindListVo item = new MedicineRemindListVo();
        item.drugName = "阿莫西林胶囊";
        item.personName = FamilyDoctorSupport.SELF_NAME;
        AddMedicationReminderActivity add = Robolectric.buildActivity(AddMedicationReminderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddMedicationReminderActivity.class).putExtra("item", item)).setup().get();
        add.findViewById(R.id.rlRepeat).performClick();
        // Confirms the repeat dialog with whatever it preselects.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        add.findViewById(R.id.rlTimes).performClick();          // morning once, 08:00
        Dialog times = ShadowDialog.getLatestDialog();
        times.findViewById(R.id.rlAm).performClick();
        times.findViewById(R.id.tv_sure).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        add.findViewById(R.id.rlStartDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calling the captured date listener sets the start day as if it had been picked, without
        // driving the DatePicker widget. MONTH is passed unchanged because both use months counted
        // from 0.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        add.findViewById(R.id.rlRemindDays).performClick();     // one day: it ended yesterday at 08:00
        // Confirms the remind-days dialog with its preselected value. With a start yesterday and a
        // single 08:00 dose, the last dose time has already passed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        add.findViewById(R.id.tvSure).performClick();
        assertEquals("您提交的用药提醒已过期", ShadowToast.getTextOfLatestToast());
        // An empty store shows the refusal happened before any save request was sent.
        assertEquals(0, server.list("healthService:remind").size());
    }

    /**
     * Climbs from the drug's name view to the first ancestor that holds a tv_state, which is that
     * drug's row. The drug must be shown: find returns null otherwise, and getParent then throws.
     */
    private static String state(View root, String drug) {
        TextView name = find(root, drug);
        View row = (View) name.getParent();
        while (row.findViewById(R.id.tv_state) == null) row = (View) row.getParent();
        return ((TextView) row.findViewById(R.id.tv_state)).getText().toString();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given string, or null when none matches. contentEquals compares against the CharSequence, so
     * styled text also matches.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
