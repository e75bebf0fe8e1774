/*
 * Drives the app from the consultation hub through the doctor list, one doctor's detail page, the
 * booking notice and the time-choice screen, checking each against data seeded on the
 * BackendServer before the first click. setUp starts the server and signs in before each test, and
 * tearDown stops it, so every test sees only its own doctors, schedules, consultations and
 * evaluations. Each screen comes from ConsultSupport.next, which builds the activity the previous
 * click started, so the steps must run in the order a user would take them.
 */
package com.dallavan.hcn.pub.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDocMainNewestActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnlineNeedKnowActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnlineNeedKnowTimeChooseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/** From the hub, choose a doctor (two listed, with their schedules); a booked slot is not offered again. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDoctorTest {
    /**
     * Created in setUp and stopped in tearDown; the seeding helpers write into it and the app
     * reads from it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ConsultSupport.start();
        ConsultSupport.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void twoDoctorsAreListedAndTheChosenOnesFreeSlotsOffered() throws Exception {
        JsonObject li = ConsultSupport.doctor(server, "d1", "李明", "心内科");
        ConsultSupport.doctor(server, "d2", "王芳", "儿科");
        String day = ConsultSupport.tomorrow();
        // Both slots are phone slots (type 2) for orgDoctorId 101, which ConsultSupport.doctor
        // derives from "d1" as 100 + 1, so they belong to the first doctor.
        ConsultSupport.schedule(server, "11", 101, 2, day, "09:00", "09:30");
        ConsultSupport.schedule(server, "12", 101, 2, day, "14:00", "14:30");
        // The booking is another user's paid consultation (status 21) that points at schedule 11;
        // the returned object is the one stored, so a property added after saving still reaches
        // the app.
        ConsultSupport.consult(server, "another-user", li, 21).addProperty("schedulingId", "11");  // 09:00 is booked
        // One earlier evaluation of d1 with a single label, so the detail page's label count reads
        // (1).
        JsonObject rated = new JsonObject();
        rated.addProperty("objectId", "d1");
        rated.addProperty("businessId", "C-old");
        JsonArray labels = new JsonArray();
        JsonObject label = new JsonObject();
        label.addProperty("content", "耐心细致");
        labels.add(label);
        rated.add("labelList", labels);
        server.save("evaluation", rated);

        ConsultSupport.hub().findViewById(R.id.rl_zxwz).performClick();
        OnLineConsultDocMainNewestActivity list = (OnLineConsultDocMainNewestActivity) ConsultSupport.next();
        // list waits until two data rows exist and lays the screen out, so both rows are bound
        // before shows searches them.
        RecyclerView doctors = ConsultSupport.list(list, R.id.recyclerview, 2);
        assertTrue(ConsultSupport.shows(doctors, "李明"));
        assertTrue(ConsultSupport.shows(doctors, "王芳"));

        // Row 0 is opened; the name check on the detail page confirms it is d1's.
        doctors.findViewHolderForAdapterPosition(0).itemView.performClick();
        OnLineDocDetailActivity page = (OnLineDocDetailActivity) ConsultSupport.next();
        TextView name = page.findViewById(R.id.name);
        ConsultSupport.waitFor(() -> "李明".contentEquals(name.getText()));
        ConsultSupport.waitFor(() -> ConsultSupport.shows(page.findViewById(R.id.layAppItem), "耐心细致(1)"));
        page.findViewById(R.id.ll_dh).performClick();                 // 电话问诊: the doctor has phone slots
        OnlineNeedKnowActivity notice = (OnlineNeedKnowActivity) ConsultSupport.next();
        // The first tap is made with the agreement box unchecked, so the screen must refuse with a
        // toast instead of moving on; only after cb_13 is checked does the second tap start the
        // next screen.
        notice.findViewById(R.id.tv_appoint).performClick();
        assertEquals("请确认同意预约挂号须知", ShadowToast.getTextOfLatestToast());
        ((CheckBox) notice.findViewById(R.id.cb_13)).setChecked(true);
        notice.findViewById(R.id.tv_appoint).performClick();

        OnlineNeedKnowTimeChooseActivity time = (OnlineNeedKnowTimeChooseActivity) ConsultSupport.next();
        ViewGroup parts = time.findViewById(R.id.layItem);
        // The slots load in the background; the extra layout binds each part's RecyclerView rows,
        // because getChildCount counts only rows already bound.
        ConsultSupport.waitFor(() -> parts.getChildCount() > 0);
        ConsultSupport.layout(time);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < parts.getChildCount(); i++) {
            RecyclerView slots = parts.getChildAt(i).findViewById(R.id.recyclerView);
            for (int j = 0; j < slots.getChildCount(); j++) {
                offered.add(((TextView) slots.getChildAt(j).findViewById(R.id.text)).getText().toString());
            }
        }
        // Of the two slots, 09:00 is taken by the booking on schedule 11, which leaves exactly one
        // row.
        assertEquals("[14:00-14:30]", offered.toString());
    }
}
