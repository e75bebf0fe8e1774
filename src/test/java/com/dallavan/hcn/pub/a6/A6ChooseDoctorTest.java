package com.dallavan.hcn.pub.a6;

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

/** Job 1: from the hub, choose a doctor (two listed, with their schedules); a booked slot is not offered again. */
@RunWith(RobolectricTestRunner.class)
public class A6ChooseDoctorTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = A6Support.start();
        A6Support.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void twoDoctorsAreListedAndTheChosenOnesFreeSlotsOffered() throws Exception {
        // Doctor "d1" becomes orgDoctorId 101, the id both slots below use.
        JsonObject li = A6Support.doctor(server, "d1", "李明", "心内科");
        A6Support.doctor(server, "d2", "王芳", "儿科");
        String day = A6Support.tomorrow();
        // Type 2 means phone slots, which matches the 电话问诊 entry clicked below.
        A6Support.schedule(server, "11", 101, 2, day, "09:00", "09:30");
        A6Support.schedule(server, "12", 101, 2, day, "14:00", "14:30");
        // Another user's consultation on slot "11" marks 09:00 as taken for this doctor.
        A6Support.consult(server, "another-user", li, 21).addProperty("schedulingId", "11");   // 09:00 is booked
        // One past rating with one label, shown on the doctor's page as "耐心细致(1)".
        JsonObject rated = new JsonObject();
        rated.addProperty("objectId", "d1");
        rated.addProperty("businessId", "C-old");
        JsonArray labels = new JsonArray();
        JsonObject label = new JsonObject();
        label.addProperty("content", "耐心细致");
        labels.add(label);
        rated.add("labelList", labels);
        server.save("evaluation", rated);

        A6Support.hub().findViewById(R.id.rl_zxwz).performClick();
        OnLineConsultDocMainNewestActivity list = (OnLineConsultDocMainNewestActivity) A6Support.next();
        RecyclerView doctors = A6Support.list(list, R.id.recyclerview, 2);
        assertTrue(A6Support.shows(doctors, "李明"));
        assertTrue(A6Support.shows(doctors, "王芳"));

        // The name check below confirms that row 0 is 李明.
        doctors.findViewHolderForAdapterPosition(0).itemView.performClick();
        OnLineDocDetailActivity page = (OnLineDocDetailActivity) A6Support.next();
        TextView name = page.findViewById(R.id.name);
        A6Support.waitFor(() -> "李明".contentEquals(name.getText()));
        A6Support.waitFor(() -> A6Support.shows(page.findViewById(R.id.layAppItem), "耐心细致(1)"));
        page.findViewById(R.id.ll_dh).performClick();                 // 电话问诊: the doctor has phone slots
        OnlineNeedKnowActivity notice = (OnlineNeedKnowActivity) A6Support.next();
        notice.findViewById(R.id.tv_appoint).performClick();
        // Without the tick the notice only shows this toast and starts nothing.
        assertEquals("请确认同意预约挂号须知", ShadowToast.getTextOfLatestToast());
        ((CheckBox) notice.findViewById(R.id.cb_13)).setChecked(true);
        notice.findViewById(R.id.tv_appoint).performClick();

        OnlineNeedKnowTimeChooseActivity time = (OnlineNeedKnowTimeChooseActivity) A6Support.next();
        ViewGroup parts = time.findViewById(R.id.layItem);
        A6Support.waitFor(() -> parts.getChildCount() > 0);
        // A layout pass is needed before the slot RecyclerViews have bound children to read.
        A6Support.layout(time);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < parts.getChildCount(); i++) {
            RecyclerView slots = parts.getChildAt(i).findViewById(R.id.recyclerView);
            for (int j = 0; j < slots.getChildCount(); j++) {
                offered.add(((TextView) slots.getChildAt(j).findViewById(R.id.text)).getText().toString());
            }
        }
        // Only 14:00 remains; the booked 09:00 slot is not offered.
        assertEquals("[14:00-14:30]", offered.toString());
    }
}
