/*
 * Exercises the family-member screens opened from the my tab against a local backend: listing,
 * deleting a member or oneself, adding members through the two-step form with its ID-number, phone
 * and SMS-code checks, and editing a member's details. setUp seeds two members, the signed-in
 * user's own record first and a child second, so each test opens on a list of two. Small helpers
 * follow the app's pattern of tapping a form row, filling the setting or list screen it opens, and
 * returning. add chains these helpers into the whole add flow. The server keeps deletions,
 * logouts, picture codes and SMS codes, which the tests read back to check what the app sent.
 */
package com.dallavan.hcn.pub.user;

import static com.dallavan.hcn.pub.user.UserSupport.ID_NO;
import static com.dallavan.hcn.pub.user.UserSupport.json;
import static com.dallavan.hcn.pub.user.UserSupport.rows;
import static com.dallavan.hcn.pub.user.UserSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.familydoctor.FamilyDoctorSupport;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyAddActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyDetailActivity1;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSettingActivity;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.AppAccountBackend;
import standin.BackendServer;

/** The family members from the my tab: list, add two, edit one, delete; an invalid ID number or phone is refused. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = UserSupport.start();
        UserSupport.signIn(server);
        // Order matters: row 0 carries the signed-in user's ID_NO and is the one the self-delete
        // test removes, and row 1 is the child.
        server.save("family", member("mpi-zs", "张三", "0", ID_NO));
        server.save("family", member("mpi-xm", "张小明", "2", "330102201501011234"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * dob is built from the four digits after the six-digit area prefix of the ID number, which is
     * the birth year in the 18-digit format, plus January 1. idNo must therefore have at least 10
     * characters, or substring throws.
     */
    private static JsonObject member(String mpiId, String name, String relation, String idNo) {
        JsonObject m = json("mpiId", mpiId, "personName", name, "relation", relation, "sex", "1",
                "dob", idNo.substring(6, 10) + "-01-01", "phoneNo", "13800138000");
        JsonObject certificate = json("certificateType", "01", "certificateNo", idNo, "source", "01");
        m.add("certificate", certificate);
        return m;
    }

    /**
     * The one-element array hands the list view back to the caller alongside the returned screen.
     * The wait for exactly two rows means the helper fits only the list as seeded by setUp.
     */
    private MyFamilyActivity openList(ListView[] list) throws Exception {
        UserSupport.myTab().findViewById(R.id.rl_myFamily).performClick();
        MyFamilyActivity screen = UserSupport.next(MyFamilyActivity.class);
        list[0] = screen.findViewById(R.id.waterDropListView);
        // rows returns null until the list has its adapter, so the null check must come first.
        waitFor(() -> rows(list[0]) != null && rows(list[0]).getCount() == 2);
        return screen;
    }

    @Test
    public void theMembersAreListedAndOneIsDeleted() throws Exception {
        ListView[] list = new ListView[1];
        MyFamilyActivity screen = openList(list);
        // getView with a null convertView builds a new row from the adapter rather than the one on
        // screen, but its delete button still reaches the adapter's handler.
        View child = rows(list[0]).getView(1, null, list[0]);
        assertEquals("张小明", ((TextView) child.findViewById(R.id.tv_name)).getText().toString());

        child.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> rows(list[0]).getCount() == 1);
        assertEquals(1, server.list("family").size());
        // The server records the id of each deleted member.
        assertEquals("mpi-xm", server.list("deletedMember").get(0));
        // The notice counts the members left after the delete, here 1.
        assertEquals("您目前已添加1位成员，最多可添加10位成员",
                ((TextView) screen.findViewById(R.id.tv_notice)).getText().toString());
    }

    @Test
    public void theNextMemberTakesNoVerifyBadgeFromTheRowOfOneDeleted() throws Exception {
        ((JsonObject) server.list("family").get(1)).addProperty("certified", "0");  // 张小明, not verified yet
        // The third member has no certificate and no certified field.
        server.save("family", json("mpiId", "mpi-xh", "personName", "张小红", "relation", "3", "sex", "2",
                "dob", "2020-03-01", "phoneNo", "13800138000"));
        UserSupport.myTab().findViewById(R.id.rl_myFamily).performClick();
        ListView list = UserSupport.next(MyFamilyActivity.class).findViewById(R.id.waterDropListView);
        // Besides the adapter count, the wait also needs row 1 to be laid out, since the badge is
        // read from the view on screen.
        waitFor(() -> rows(list) != null && rows(list).getCount() == 3 && shown(list, 1) != null);
        assertEquals("去实名认证", ((TextView) shown(list, 1).findViewById(R.id.tv_auth_type)).getText().toString());
        shown(list, 1).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // After the delete, the next member takes position 1 and the row laid out there.
        waitFor(() -> rows(list).getCount() == 2 && shown(list, 1) != null
                && "张小红".contentEquals(((TextView) shown(list, 1).findViewById(R.id.tv_name)).getText()));
        TextView badge = shown(list, 1).findViewById(R.id.tv_auth_type);
        assertEquals("", badge.getText().toString());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing the queue lets the null check below see only what the badge tap starts.
        app.clearNextStartedActivities();                                           // the tabs' permission ask
        badge.performClick();                                                       // opens no verification of 张小明
        assertNull(app.getNextStartedActivity());
    }

    /** The row laid out on the screen for the member at the position. */
    private static View shown(ListView list, int position) {
        // A position becomes a child index by adding the header rows and subtracting the first
        // visible position. For example, position 1 with one header and nothing scrolled gives
        // child 2. A row that is not laid out gives null.
        int child = position + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        return child >= 0 && child < list.getChildCount() ? list.getChildAt(child) : null;
    }

    @Test
    public void deletingOneselfRemovesTheWholeFamilyAndEndsTheSession() throws Exception {
        ListView[] list = new ListView[1];
        MyFamilyActivity screen = openList(list);
        // Row 0 is the member with the signed-in user's own ID number.
        rows(list[0]).getView(0, null, list[0]).findViewById(R.id.iv_delete).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()
                .startsWith("删除本人将同时删除其他就诊人"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Deleting oneself closes the screen, so the wait is for finishing and not for a row
        // count.
        waitFor(screen::isFinishing);
        assertTrue(server.list("family").isEmpty());
        // This delete is recorded with a leading "*" on the id, unlike the plain id of a single
        // delete.
        assertEquals("*mpi-zs", server.list("deletedMember").get(0));
        assertEquals(1, server.list("logout").size());
        // The session also ends in the app, as well as on the server.
        assertNull(AppApplication.loginUserVo);
    }

    /** The action bar's 确定 of a setting screen. */
    private static void confirm(Activity screen) {
        // Several views may carry 确定, and the last one in the decor view's order is taken.
        List<View> found = FamilyDoctorSupport.rowsWithText(screen.getWindow().getDecorView(), "确定");
        found.get(found.size() - 1).performClick();
        // Idling runs the work the confirmation posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the form, types the value on the setting screen it opens and confirms. */
    private static MyInfoSettingActivity type(Activity form, int row, String value) {
        // The setting screen is returned so that a caller can check it stays open when the input
        // is refused.
        form.findViewById(row).performClick();
        MyInfoSettingActivity setting = UserSupport.next(MyInfoSettingActivity.class);
        ((EditText) setting.findViewById(R.id.edit)).setText(value);
        confirm(setting);
        return setting;
    }

    /** Taps a row of the form and picks the item from the list it opens. */
    private static void pick(Activity form, int row, String item) {
        form.findViewById(row).performClick();
        DicActivity dic = UserSupport.next(DicActivity.class);
        ListView items = dic.findViewById(R.id.listView);
        // Items are matched by itemName. The click passes the index as both the position and the
        // id.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(((ChoiceItem) items.getAdapter().getItem(i)).itemName)) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An item missing from the list fails the test here, instead of leaving the form
        // unchanged.
        throw new AssertionError(item + " not offered");
    }

    /** From the family list's +: the ID number, 下一步 (checked, then the step slides on), name, phone with its SMS code, relation, 提交. */
    private void add(MyFamilyActivity family, String idNo, String name, String phone, String relation) throws Exception {
        // The add screen has two steps. Only the ID number is taken first, and 下一步 checks it
        // before the second step slides in. The remaining rows, the codes and 提交 belong to that
        // second step.
        family.findViewById(R.id.btn_add).performClick();
        MyFamilyAddActivity add = UserSupport.next(MyFamilyAddActivity.class);
        type(add, R.id.rl_idcard_no, idNo);
        add.findViewById(R.id.tv_next).performClick();
        waitFor(() -> {
            // Idling 100 ms on each poll moves the slide forward until layout2 appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the step's slide (600 ms)
            return add.findViewById(R.id.layout2).getVisibility() == View.VISIBLE;
        });
        type(add, R.id.rl_personname, name);
        type(add, R.id.rl_phone_no, phone);
        pick(add, R.id.rl_relation_choose, relation);
        add.findViewById(R.id.tv_checkcard).performClick();             // 获取验证码: the image check first
        Dialog check = ShadowDialog.getLatestDialog();
        // The server keeps the last picture code issued for the phone, and the test types that
        // code into the check dialog.
        waitFor(() -> AppAccountBackend.lastPicture(server, phone) != null);
        ((EditText) check.findViewById(R.id.et_yzm)).setText(AppAccountBackend.lastPicture(server, phone));
        check.findViewById(R.id.btn_confirm).performClick();
        // The SMS code is issued only after the picture check passes, and the dialog closes then.
        waitFor(() -> AppAccountBackend.lastCode(server, phone) != null && !check.isShowing());
        ((EditText) add.findViewById(R.id.et_checkcard)).setText(AppAccountBackend.lastCode(server, phone));
        add.findViewById(R.id.tv_submit).performClick();
        // The add screen finishes only once the submission has been accepted.
        waitFor(add::isFinishing);
    }

    @Test
    public void twoMembersAreAddedAndOneIsEditedAnInvalidIdOrPhoneIsRefused() throws Exception {
        ListView[] list = new ListView[1];
        MyFamilyActivity family = openList(list);
        family.findViewById(R.id.btn_add).performClick();
        MyFamilyAddActivity add = UserSupport.next(MyFamilyAddActivity.class);
        MyInfoSettingActivity bad = type(add, R.id.rl_idcard_no, "330102202003010020");   // a wrong check digit
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        // The refused number keeps the setting screen open, and the form row keeps its
        // placeholder.
        assertTrue(!bad.isFinishing());
        assertEquals("请填写", ((TextView) add.findViewById(R.id.tv_idcard_no)).getText().toString());
        // 下一步 is refused while no valid number has been entered.
        add.findViewById(R.id.tv_next).performClick();
        assertEquals("请填写对应证件号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.rl_idcard_no, "330102202003010029");
        assertEquals("女", ((TextView) add.findViewById(R.id.tv_sex)).getText().toString());   // the 17th digit is even
        // The birthday is also taken from the ID number, from its eight digits after the area
        // prefix.
        assertEquals("2020-03-01", ((TextView) add.findViewById(R.id.tv_birthday)).getText().toString());
        add.findViewById(R.id.tv_next).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return add.findViewById(R.id.layout2).getVisibility() == View.VISIBLE;
        });
        // A seven-digit phone is refused, and the setting screen stays open.
        assertTrue(!type(add, R.id.rl_phone_no, "1380013").isFinishing());
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        // The half-filled form is dropped so that add starts a new one from the family list.
        add.finish();

        add(family, "330102202003010029", "张小红", "13900139000", "女");
        add(family, "330102196505050049", "李秀英", "13700137000", "父母");
        // Two seeded members plus two added ones give four rows.
        waitFor(() -> rows(list[0]).getCount() == 4);
        assertEquals("您目前已添加4位成员，最多可添加10位成员",
                ((TextView) family.findViewById(R.id.tv_notice)).getText().toString());
        // Index 2 is the first added member, after the two seeded ones.
        JsonObject girl = (JsonObject) server.list("family").get(2);
        assertEquals("张小红", girl.get("personName").getAsString());
        // The relation picked as 女 is stored as code 3, and sex 2 comes from the ID number.
        assertEquals("3", girl.get("relation").getAsString());
        assertEquals("2", girl.get("sex").getAsString());
        assertEquals("2020-03-01", girl.get("dob").getAsString());
        assertEquals("330102202003010029", girl.getAsJsonObject("certificate").get("certificateNo").getAsString());
        assertEquals("张小红", ((JsonObject) server.list("child").get(0)).get("personName").getAsString());   // a child of 8 or less gets a vaccine plan
        assertEquals("李秀英", ((TextView) rows(list[0]).getView(3, null, list[0]).findViewById(R.id.tv_name)).getText().toString());

        rows(list[0]).getView(3, null, list[0]).findViewById(R.id.rl_more).performClick();   // her page, then her details
        MyFamilyDetailActivity1 page = UserSupport.next(MyFamilyDetailActivity1.class);
        page.findViewById(R.id.rl_name_relationship).performClick();
        NewMyInfoActivity info = UserSupport.next(NewMyInfoActivity.class);
        waitFor(() -> "李秀英".equals(((TextView) info.findViewById(R.id.et_personname)).getText().toString()));
        pick(info, R.id.rl_nationchoose, "汉族");
        pick(info, R.id.rl_relation_choose, "祖辈");
        info.findViewById(R.id.tvSave).performClick();
        // Saving asks for confirmation before the update is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(info::isFinishing);
        // The edit changes the record in place at index 3, and the count stays 4.
        JsonObject edited = (JsonObject) server.list("family").get(3);
        assertEquals("李秀英", edited.get("personName").getAsString());
        assertEquals("6", edited.get("relation").getAsString());
        assertEquals("汉族", edited.get("nationText").getAsString());
        assertEquals(4, server.list("family").size());
    }
}
