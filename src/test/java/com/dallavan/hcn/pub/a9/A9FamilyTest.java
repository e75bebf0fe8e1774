package com.dallavan.hcn.pub.a9;

import static com.dallavan.hcn.pub.a9.A9Support.ID_NO;
import static com.dallavan.hcn.pub.a9.A9Support.json;
import static com.dallavan.hcn.pub.a9.A9Support.rows;
import static com.dallavan.hcn.pub.a9.A9Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyAddActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Job 1: the family members (MyFamilyActivity): list, delete; the family-member, ID-number and phone rules. */
@RunWith(RobolectricTestRunner.class)
public class A9FamilyTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = A9Support.start();
        A9Support.signIn(server);
        server.save("family", member("mpi-zs", "张三", "0", ID_NO));
        server.save("family", member("mpi-xm", "张小明", "2", "330102201501011234"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JsonObject member(String mpiId, String name, String relation, String idNo) {
        JsonObject m = json("mpiId", mpiId, "personName", name, "relation", relation, "sex", "1",
                "dob", idNo.substring(6, 10) + "-01-01", "phoneNo", "13800138000");
        JsonObject certificate = json("certificateType", "01", "certificateNo", idNo, "source", "01");
        m.add("certificate", certificate);
        return m;
    }

    private MyFamilyActivity openList(ListView[] list) throws Exception {
        A9Support.myTab().findViewById(R.id.rl_myFamily).performClick();
        MyFamilyActivity screen = A9Support.next(MyFamilyActivity.class);
        list[0] = screen.findViewById(R.id.waterDropListView);
        waitFor(() -> rows(list[0]) != null && rows(list[0]).getCount() == 2);
        return screen;
    }

    @Test
    public void theMembersAreListedAndOneIsDeleted() throws Exception {
        ListView[] list = new ListView[1];
        MyFamilyActivity screen = openList(list);
        View child = rows(list[0]).getView(1, null, list[0]);
        assertEquals("张小明", ((TextView) child.findViewById(R.id.tv_name)).getText().toString());

        child.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> rows(list[0]).getCount() == 1);
        assertEquals(1, server.list("family").size());
        assertEquals("mpi-xm", server.list("deletedMember").get(0));
        assertEquals("您目前已添加1位成员，最多可添加10位成员",
                ((TextView) screen.findViewById(R.id.tv_notice)).getText().toString());
    }

    @Test
    public void deletingOneselfRemovesTheWholeFamilyAndEndsTheSession() throws Exception {
        ListView[] list = new ListView[1];
        MyFamilyActivity screen = openList(list);
        rows(list[0]).getView(0, null, list[0]).findViewById(R.id.iv_delete).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()
                .startsWith("删除本人将同时删除其他就诊人"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(screen::isFinishing);
        assertTrue(server.list("family").isEmpty());
        assertEquals("*mpi-zs", server.list("deletedMember").get(0));
        assertEquals(1, server.list("logout").size());
        assertNull(AppApplication.loginUserVo);
    }

    @Test
    public void anIdCardNumberGivesTheSexAndBirthdayAndThePhoneIsChecked() throws Exception {
        ListView[] list = new ListView[1];
        openList(list).findViewById(R.id.btn_add).performClick();
        MyFamilyAddActivity add = A9Support.next(MyFamilyAddActivity.class);
        add.sendBroadcast(new Intent("com.dallavan.mhealthp.my.info.nationality").putExtra("result", new ChoiceItem("01", "中国")));
        add.sendBroadcast(new Intent("com.dallavan.hcn.pub.info.setting.action").putExtra("index", 2).putExtra("value", "33010220150101122X"));
        waitFor(() -> "33010220150101122X".equals(((TextView) add.findViewById(R.id.tv_idcard_no)).getText().toString()));
        assertEquals("居民身份证", ((TextView) add.findViewById(R.id.tv_idcard_type)).getText().toString());
        assertEquals("女", ((TextView) add.findViewById(R.id.tv_sex)).getText().toString());   // the 17th digit is even
        assertEquals("2015-01-01", ((TextView) add.findViewById(R.id.tv_birthday)).getText().toString());

        add.sendBroadcast(new Intent("com.dallavan.hcn.pub.info.setting.action").putExtra("index", 5).putExtra("value", "1380013"));
        waitFor(() -> "1380013".equals(((TextView) add.findViewById(R.id.tv_phone)).getText().toString()));
        add.findViewById(R.id.tv_checkcard).performClick();
        assertEquals("手机号不符合规则，请重新输入", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.tv_next).performClick();                 // step 0 complete: the certificate is checked
        waitFor(() -> server.requests().stream().anyMatch(r -> "checkFamilyMember".equals(r.header("X-Service-Method"))));
        assertTrue(server.requests().stream().filter(r -> "checkFamilyMember".equals(r.header("X-Service-Method")))
                .findFirst().get().body.contains("33010220150101122X"));
    }
}
