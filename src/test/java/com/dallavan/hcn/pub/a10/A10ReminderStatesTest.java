package com.dallavan.hcn.pub.a10;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.a8.A8Support;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineRemindListActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.BackendServer;

/** Rules: a reminder's state by its times against the server's clock, and a switched-off one. */
@RunWith(RobolectricTestRunner.class)
public class A10ReminderStatesTest {
    private static final long DAY = 24L * 3600 * 1000;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = A8Support.start();
        A8Support.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void reminder(int id, String drug, long start, long end, String remind) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        JsonObject m = new JsonObject();
        m.addProperty("remindId", id);
        m.addProperty("useId", id);
        m.addProperty("userId", A8Support.USER_ID);
        m.addProperty("drugName", drug);
        m.addProperty("personName", A8Support.SELF_NAME);
        m.addProperty("repeatInterval", "1");
        m.addProperty("remindCount", "2");
        m.addProperty("frequencyType", "03");
        m.addProperty("remindTime", "08:00,12:00");
        m.addProperty("days", "3");
        m.addProperty("remainingDays", "2");
        m.addProperty("startDate", day.format(new Date(start)));
        m.addProperty("endDate", day.format(new Date(end)) + " 12:00:00");
        m.addProperty("remind", remind);
        m.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        server.save("a10:remind", m);
    }

    @Test
    public void listShowsNotStartedRunningEndedAndOff() throws Exception {
        long now = System.currentTimeMillis();
        reminder(1, "未来药", now + 2 * DAY, now + 4 * DAY, "1");
        reminder(2, "当前药", now - DAY, now + DAY, "1");
        reminder(3, "过去药", now - 4 * DAY, now - 2 * DAY, "1");
        reminder(4, "关闭药", now - DAY, now + DAY, "0");
        MedicineRemindListActivity list = Robolectric.buildActivity(MedicineRemindListActivity.class).setup().get();
        A8Support.settle(server);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        A8Support.layout(rv);
        assertEquals("未开始", state(rv, "未来药"));
        assertEquals("提醒中", state(rv, "当前药"));
        assertEquals("已结束", state(rv, "过去药"));
        assertEquals("已结束", state(rv, "关闭药"));
    }

    private static String state(View root, String drug) {
        TextView name = find(root, drug);
        View row = (View) name.getParent();
        while (row.findViewById(R.id.tv_state) == null) row = (View) row.getParent();
        return ((TextView) row.findViewById(R.id.tv_state)).getText().toString();
    }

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
