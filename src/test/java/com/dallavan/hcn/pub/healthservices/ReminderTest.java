/*
 * Drives the medicine-reminder flow under Robolectric against a backend server that is started and
 * logged into before each test and stopped after it. The test first saves one medicine-use row
 * with no reminder, then opens the medicine home screen and taps that medicine to reach the
 * add-reminder screen. It fills the repeat, times, start-date and days dialogs, submits, and
 * checks the single reminder the server stored. It then follows the app back home, opens the
 * reminder list, checks the row's texts and deletes it through the row's delete view. Every step
 * that loads data waits through FamilyDoctorSupport.settle or waitFor before the next step reads
 * the screen.
 */
package com.dallavan.hcn.pub.healthservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

/** A medication reminder added with its times, listed, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Started anew in setUp for each test, so the store is empty at the start; the single-reminder
     * and empty-store checks depend on that.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before logIn, because logIn takes this server as its argument.
        server = FamilyDoctorSupport.start();
        FamilyDoctorSupport.logIn(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Each test owns the server started in its setUp, and the server ends here.
        server.stop();
    }

    /** The view in a tree whose text is the given one. */
    private static View withText(View view, String text) {
        // Depth-first search in child order that returns the first view whose whole text equals
        // the given text. A TextView that only contains the text does not match, and null means no
        // view in the tree matched.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aFamilyMedicineGetsATwiceADayReminderListedThenDeleted() throws Exception {
        // useId 1 is read back from the saved reminder at the end, which ties the reminder to this
        // medicine use.
        JsonObject using = new JsonObject();                  // a medicine of the family without a reminder
        using.addProperty("useId", 1);
        using.addProperty("userId", FamilyDoctorSupport.USER_ID);
        using.addProperty("mpiId", FamilyDoctorSupport.SELF_MPI);
        using.addProperty("personName", FamilyDoctorSupport.SELF_NAME);
        using.addProperty("drugName", "阿莫西林胶囊");
        using.addProperty("createTime", "2026-12-01 09:00:00");
        // Saved before the home activity is built, so the screen's first load already sees it.
        server.save("healthService:using", using);
        MedicineServiceActivity home = Robolectric.buildActivity(MedicineServiceActivity.class).setup().get();
        FamilyDoctorSupport.settle(server);
        // The click goes to the parent of the matched text. If the medicine is not shown, tag is
        // null and the next line fails the test.
        View tag = withText(home.getWindow().getDecorView(), "阿莫西林胶囊");
        ((View) tag.getParent()).performClick();
        // The confirm button is pressed only when a dialog is showing after the tap, so the flow
        // goes on the same way whether or not the screen asks first.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        }
        AddMedicationReminderActivity add = FamilyDoctorSupport.next(AddMedicationReminderActivity.class);

        // Each option row opens its own dialog. The latest dialog is taken as that option's dialog
        // and closed with its tv_sure button.
        add.findViewById(R.id.rlRepeat).performClick();          // every day
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        add.findViewById(R.id.rlTimes).performClick();           // twice a day
        // Kept in a variable because two clicks go to the same dialog: first the two-times choice,
        // then the confirm.
        Dialog times = ShadowDialog.getLatestDialog();
        times.findViewById(R.id.rlTwo).performClick();
        times.findViewById(R.id.tv_sure).performClick();
        Calendar today = Calendar.getInstance();
        // With one day of reminders starting tomorrow and a last time of 12:00, the expected
        // endDate is tomorrow's date followed by " 12:00:00", as asserted below.
        today.add(Calendar.DAY_OF_MONTH, 1);                     // from tomorrow (its last dose must lie ahead)
        add.findViewById(R.id.rlStartDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date-set callback is called directly instead of through the picker's buttons.
        // Calendar.MONTH is zero-based, which is the month form onDateSet takes.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        add.findViewById(R.id.rlRemindDays).performClick();      // for one day
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        add.findViewById(R.id.tvSure).performClick();
        // The save finishes the screen only after its server call returns, so the test polls
        // isFinishing rather than checking once.
        FamilyDoctorSupport.waitFor(add::isFinishing);

        assertEquals(1, server.list("healthService:remind").size());
        JsonObject kept = (JsonObject) server.list("healthService:remind").get(0);
        // Uses the same pattern as the stored startDate. Locale.CHINA fixes how the digits are
        // formatted, so the string comparison does not depend on the machine's locale.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(today.getTime());
        // Choosing two times a day gives two times joined by a comma, and a remindCount of "2".
        assertEquals("08:00,12:00", kept.get("remindTime").getAsString());
        assertEquals("2", kept.get("remindCount").getAsString());
        assertEquals(day, kept.get("startDate").getAsString());
        assertEquals(day + " 12:00:00", kept.get("endDate").getAsString());
        assertEquals(1, kept.get("useId").getAsInt());

        MedicineServiceActivity again = FamilyDoctorSupport.next(MedicineServiceActivity.class);  // the app goes back home
        FamilyDoctorSupport.settle(server);

        again.findViewById(R.id.lay_medicine_remind).performClick();
        MedicineRemindListActivity list = FamilyDoctorSupport.next(MedicineRemindListActivity.class);
        FamilyDoctorSupport.settle(server);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        FamilyDoctorSupport.layout(rv);
        assertTrue(FamilyDoctorSupport.texts(rv).contains("阿莫西林胶囊"));
        // The reminder starts tomorrow, so the list shows it in its not-yet-started state.
        assertTrue(FamilyDoctorSupport.texts(rv).contains("未开始"));
        // The saved reminder is the only one, so it is the first child of the laid-out list.
        View delete = rv.getChildAt(0).findViewById(R.id.right_view);
        delete.performClick();
        // The delete answers through a toast after its server call; the store is checked only once
        // that toast has appeared.
        FamilyDoctorSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.list("healthService:remind").isEmpty());
        // Advancing the main looper's clock by one second lets posted work that is delayed after
        // the delete run before the final settle.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        FamilyDoctorSupport.settle(server);  // the reload the delete starts ends here, not in the next test
    }
}
