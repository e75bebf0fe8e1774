package com.dallavan.hcn.pub.a9;

import static com.dallavan.hcn.pub.a9.A9Support.ID_NO;
import static com.dallavan.hcn.pub.a9.A9Support.json;
import static com.dallavan.hcn.pub.a9.A9Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/** Job 2: the profile (NewMyInfoActivity): shown from the back end, the sex changed with its picker, saved. */
@RunWith(RobolectricTestRunner.class)
public class A9ProfileTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = A9Support.start();
        A9Support.signIn(server);
        JsonObject self = (JsonObject) server.list("self").get(0);
        self.addProperty("sex", "1");
        self.addProperty("dob", "1990-01-01");
        self.addProperty("nation", "01");
        self.addProperty("nationText", "汉族");
        self.add("certificate", json("source", "01", "certificateType", "01", "certificateNo", ID_NO));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theProfileIsShownAndASexChangeIsSaved() throws Exception {
        NewMyInfoActivity profile = Robolectric.buildActivity(NewMyInfoActivity.class).setup().get();
        EditText name = profile.findViewById(R.id.et_personname);
        waitFor(() -> "张三".equals(name.getText().toString()));
        assertEquals("中国", ((TextView) profile.findViewById(R.id.tv_nationality)).getText().toString());
        assertEquals("男", ((TextView) profile.findViewById(R.id.tv_sex)).getText().toString());

        profile.findViewById(R.id.rl_sexchoose).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(MyInfoSexActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("sex", 0));
        MyInfoSexActivity sex = Robolectric.buildActivity(MyInfoSexActivity.class, pick).setup().get();
        sex.findViewById(R.id.rl_woman).performClick();
        waitFor(() -> "女".equals(((TextView) profile.findViewById(R.id.tv_sex)).getText().toString()));

        profile.findViewById(R.id.tvSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "2".equals(((JsonObject) server.list("self").get(0)).get("sex").getAsString()));
        assertEquals("mpi-zs", ((JsonObject) server.list("family").get(0)).get("mpiId").getAsString());
    }
}
