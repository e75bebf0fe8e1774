/*
 * Robolectric tests of the medicine service screens. They cover the home's family medicines,
 * search to a prescription or to an encyclopedia drug and on to the member chooser, and the
 * family-medicines list with swipe-to-delete and its calendar. They also check paging and retry
 * after a failed next page on the drug library and the reminder list. setUp seeds two medicines
 * (only the father's is linked to prescription rx-1), that prescription with one line, and one
 * encyclopedia drug. Gestures are MotionEvents dispatched to the activity after a 720x1280 layout.
 * Failures come from replacing a server method's handler, which is undone by registering the
 * family-doctor handlers again.
 */
package com.dallavan.hcn.pub.healthservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.familydoctor.FamilyDoctorData;
import com.dallavan.hcn.pub.familydoctor.FamilyDoctorSupport;
import com.dallavan.hcn.pub.activity.medicineservice.ChoosePatientActivity;
import com.dallavan.hcn.pub.activity.medicineservice.FamilyMedicineActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineRemindListActivity;
import com.dallavan.hcn.pub.activity.medicineservice.NewDrugDetailActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineServiceActivity;
import com.dallavan.hcn.pub.activity.medicineservice.RecipeDetailActivity;
import com.dallavan.hcn.pub.activity.medicineservice.SearchMedicineAcitivty;
import com.dallavan.hcn.pub.activity.medicineservice.YpkSearchMoreMedicineAcitivty;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.BackendServer;

/** The family's medicines on the medicine home, found by search, and a prescription's detail. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMedicineTest {
    /**
     * Started in setUp and stopped in tearDown; tests add records to its lists and inject failing
     * handlers.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = FamilyDoctorSupport.start();
        FamilyDoctorSupport.logIn(server);
        // Only the people are seeded here; no doctor signing is needed for the medicine screens.
        FamilyDoctorData.people(server);                         // the user and her father (我的家庭)
        app = RuntimeEnvironment.getApplication();
        // The user's own medicine, with no prescription.
        medicine(1, FamilyDoctorSupport.SELF_MPI, FamilyDoctorSupport.SELF_NAME, "布洛芬缓释胶囊", "");
        // The father's medicine, linked to rx-1. Search later opens it as a prescription.
        medicine(2, FamilyDoctorData.FATHER_MPI, FamilyDoctorData.FATHER, "二甲双胍片", "rx-1");
        JsonObject recipe = new JsonObject();
        // The id matches the father's medicine, so the detail screen can load this record by that
        // id.
        recipe.addProperty("prescriptionId", "rx-1");
        recipe.addProperty("yymc", "市第一人民医院");
        recipe.addProperty("jzks", "内分泌科");
        recipe.addProperty("ysxm", "李明");
        recipe.addProperty("kfsj", "2026-12-01 09:30:00");
        JsonObject drug = new JsonObject();
        drug.addProperty("ypmc", "二甲双胍片");
        drug.addProperty("gg", "0.5g*20片");
        drug.addProperty("sl", "2");
        drug.addProperty("dw", "盒");
        drug.addProperty("yf", "口服");
        drug.addProperty("pc", "一日三次");
        // mx holds the prescription's lines. The paging test copies its first entry to make ten
        // lines.
        JsonArray mx = new JsonArray();
        mx.add(drug);
        recipe.add("mx", mx);
        // Kept in the list that the prescription detail screen reads.
        server.save("healthService:recipe", recipe);
        JsonObject aspirin = new JsonObject();                  // a drug of the encyclopedia
        aspirin.addProperty("medicationId", "d-1");
        aspirin.addProperty("medicationName", "阿司匹林肠溶片");
        server.save("healthService:drug", aspirin);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds one medicine record for the login user. source is "1" only when a prescription id is
     * given; for example, medicine(1, ..., "") stores source "". All records share one createTime,
     * so they fall in the same month.
     */
    private void medicine(int useId, String mpiId, String person, String drugName, String prescriptionId) {
        JsonObject m = new JsonObject();
        m.addProperty("useId", useId);
        m.addProperty("userId", FamilyDoctorSupport.USER_ID);
        m.addProperty("mpiId", mpiId);
        m.addProperty("personName", person);
        m.addProperty("drugName", drugName);
        m.addProperty("prescriptionId", prescriptionId);
        m.addProperty("source", prescriptionId.isEmpty() ? "" : "1");
        m.addProperty("createTime", "2026-12-01 10:00:00");
        server.save("healthService:using", m);
    }

    @Test
    public void homeListsEachMembersMedicinesAndSearchOpensThePrescription() throws Exception {
        // Built directly with setup(), without going through another screen.
        MedicineServiceActivity home = Robolectric.buildActivity(MedicineServiceActivity.class).setup().get();
        FamilyDoctorSupport.settle(server);
        List<String> shown = FamilyDoctorSupport.texts(home);
        assertTrue(shown.toString(), shown.contains(FamilyDoctorSupport.SELF_NAME));
        assertTrue(shown.contains("王建国"));
        assertTrue(shown.contains("布洛芬缓释胶囊"));
        assertTrue(shown.contains("二甲双胍片"));

        SearchMedicineAcitivty search = Robolectric.buildActivity(SearchMedicineAcitivty.class).setup().get();
        EditText box = search.findViewById(R.id.edt_appoint_search);
        box.setText("二甲");
        // Acts as the keyboard's search key, which starts the query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FamilyDoctorSupport.settle(server);
        LinearLayout found = search.findViewById(R.id.lay_jtyx);
        assertEquals(1, found.getChildCount());      // only the matching family medicine
        found.getChildAt(0).performClick();
        // The Intent the row started, so the detail screen gets the prescription's extras.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), opened.getComponent().getClassName());

        RecipeDetailActivity recipe = Robolectric.buildActivity(RecipeDetailActivity.class, opened).setup().get();
        FamilyDoctorSupport.settle(server);
        List<String> detail = FamilyDoctorSupport.texts(recipe);
        assertTrue(detail.toString(), detail.contains("市第一人民医院"));
        assertTrue(detail.contains("内分泌科"));
        assertTrue(detail.contains("李明"));
        // The visit time is expected with only its date part shown.
        assertTrue(detail.contains("2026-12-01"));
        RecyclerView rows = recipe.findViewById(R.id.recyclerview);
        FamilyDoctorSupport.layout(rows);
        // Usage and frequency are joined with a comma and a space in one text.
        assertTrue(FamilyDoctorSupport.texts(rows).contains("口服, 一日三次"));
    }

    @Test
    public void aPrescriptionOfTenLinesShowsEachLineOnceWhenScrolledToItsEnd() throws Exception {
        JsonArray mx = ((JsonObject) server.list("healthService:recipe").get(0)).getAsJsonArray("mx");
        // deepCopy gives each added line its own JsonObject instead of the same instance nine
        // times.
        for (int i = 2; i <= 10; i++) mx.add(mx.get(0).deepCopy());          // ten lines: a full page of 10
        SearchMedicineAcitivty search = Robolectric.buildActivity(SearchMedicineAcitivty.class).setup().get();
        EditText box = search.findViewById(R.id.edt_appoint_search);
        box.setText("二甲");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FamilyDoctorSupport.settle(server);
        ((LinearLayout) search.findViewById(R.id.lay_jtyx)).getChildAt(0).performClick();
        RecipeDetailActivity recipe = Robolectric.buildActivity(RecipeDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        FamilyDoctorSupport.settle(server);
        FamilyDoctorSupport.phone(recipe);
        // Each drag starts 1000 ms after the previous one, so the down times of the gestures never
        // overlap.
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < 3; k++, t += 1000) {                 // the finger drags the lines up to their end
            dragUp(recipe, t);
            // Between drags, settle lets any load-more request answer before the list is laid out
            // again.
            FamilyDoctorSupport.settle(server);
            FamilyDoctorSupport.phone(recipe);
        }
        RecyclerView rows = recipe.findViewById(R.id.recyclerview);
        assertEquals(11, rows.getAdapter().getItemCount());     // the ten lines and the footer
        // The footer shows that paging ended. With a second copy of the page appended, the count
        // would be 21, not 11.
        assertTrue(FamilyDoctorSupport.texts(rows).contains("没有更多了"));
    }

    @Test
    public void theFamilyMedicinesListShowsEachMedicineOfItsMonth() throws Exception {
        FamilyMedicineActivity list = familyMedicines();
        List<String> shown = FamilyDoctorSupport.texts(list);
        // The list groups medicines under a year.month header taken from createTime.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("2026.12", "布洛芬缓释胶囊", "二甲双胍片", "王建国", "2026-12-01")));
        assertFalse(list.findViewById(R.id.ccvCalenderView).isShown());    // the calendar waits for its button

        // Only the user's medicine is removed; the server's list drops from 2 to 1.
        swipeDelete(list, "布洛芬缓释胶囊");
        FamilyDoctorSupport.waitFor(() -> server.list("healthService:using").size() == 1);
        FamilyDoctorSupport.settle(server);
        // A new layout is needed so the removed row is no longer among the drawn views.
        FamilyDoctorSupport.phone(list);
        assertFalse(FamilyDoctorSupport.texts(list).contains("布洛芬缓释胶囊"));

        swipeDelete(list, "二甲双胍片");                                     // the last one: the list empties
        FamilyDoctorSupport.waitFor(() -> server.list("healthService:using").isEmpty());
        FamilyDoctorSupport.settle(server);
        FamilyDoctorSupport.phone(list);
        assertFalse(FamilyDoctorSupport.texts(list).contains("二甲双胍片"));
    }

    @Test
    public void aMedicineAddedAfterADeleteIsDeletedAlone() throws Exception {
        // A third medicine for the user, useId 3, which the reminder below refers to.
        medicine(3, FamilyDoctorSupport.SELF_MPI, FamilyDoctorSupport.SELF_NAME, "舍曲林片", "");
        JsonObject remind = new JsonObject();                                  // running for 舍曲林片
        remind.addProperty("remindId", 1);
        remind.addProperty("useId", 3);
        remind.addProperty("userId", FamilyDoctorSupport.USER_ID);
        // Marks the reminder as on, so a tag with this useId would show a clock.
        remind.addProperty("remind", "1");
        server.save("healthService:remind", remind);
        // Deleting 舍曲林片 leaves two records, the ones seeded in setUp.
        swipeDelete(familyMedicines(), "舍曲林片");
        FamilyDoctorSupport.waitFor(() -> server.list("healthService:using").size() == 2);
        GridView people = chooserFor("阿司匹林").findViewById(R.id.gridView);
        // Position 0 of the chooser is the user herself; the new medicine brings the list back to
        // three.
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);    // for the user herself
        FamilyDoctorSupport.waitFor(() -> server.list("healthService:using").size() == 3);
        MedicineServiceActivity home = Robolectric.buildActivity(MedicineServiceActivity.class).setup().get();
        FamilyDoctorSupport.settle(server);
        // The last match is the innermost clickable view, the tag, which is cast to TagView.
        List<View> tags = FamilyDoctorSupport.rowsWithText(home.findViewById(android.R.id.content), "阿司匹林肠溶片");
        TextView tag = (TextView) ((com.dallavan.hcn.pub.view.flowLayout.TagView) tags.get(tags.size() - 1)).getTagView();
        // Index 2 is the right-hand compound drawable. The new medicine must not pick up the
        // reminder of the one deleted before it.
        assertNull(tag.getCompoundDrawables()[2]);                             // no reminder's clock
        FamilyMedicineActivity list = familyMedicines();
        swipeDelete(list, "阿司匹林肠溶片");
        // Waits on fewer than three rather than an exact count, since only this one delete is
        // expected.
        FamilyDoctorSupport.waitFor(() -> server.list("healthService:using").size() < 3);
        FamilyDoctorSupport.settle(server);
        FamilyDoctorSupport.phone(list);
        List<String> shown = FamilyDoctorSupport.texts(list);
        assertFalse(shown.contains("阿司匹林肠溶片"));
        assertTrue(shown.toString(), shown.contains("二甲双胍片"));           // the father's medicine stays
    }

    @Test
    public void aFullFirstPageKeepsItsMedicinesWhenTheNextPageIsEmpty() throws Exception {
        // Records 3 to 20 add eighteen, which makes twenty with the two from setUp.
        for (int i = 3; i <= 20; i++) medicine(i, FamilyDoctorSupport.SELF_MPI, FamilyDoctorSupport.SELF_NAME, "维生素C片" + i, "");  // one page of 20
        FamilyMedicineActivity list = familyMedicines();
        View rows = list.findViewById(R.id.parentRecyclerview);
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < 4; k++, t += 1000) dragUp(list, t);  // the finger drags the list up to its end
        FamilyDoctorSupport.settle(server);
        FamilyDoctorSupport.phone(list);
        // Exactly two queries of the medicine list: the first page and one next page that comes
        // back empty. The X-Service-Method header names the called method.
        assertEquals(2, server.requests().stream().filter(r -> "queryAllMedDrugUsing".equals(r.header("X-Service-Method"))).count());
        List<String> shown = FamilyDoctorSupport.texts(rows);
        // The last record of the full first page is still shown after the empty next page.
        assertTrue(shown.toString(), shown.contains("维生素C片20"));
        assertTrue(shown.contains("没有更多了"));
    }

    @Test
    public void aNewUsersCalendarShowsThisMonthAndTheShadeClosesIt() throws Exception {
        // Clears every medicine record, so the calendar has no marked dates.
        server.list("healthService:using").clear();                            // no medicine, no dates
        FamilyMedicineActivity list = familyMedicines();
        ViewGroup actions = list.findViewById(R.id.actionbar_actions);
        // The last action in the bar opens the calendar.
        actions.getChildAt(actions.getChildCount() - 1).performClick();       // the calendar
        FamilyDoctorSupport.settle(server);
        // Idling for a simulated second lets the calendar's opening animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Calendar now = Calendar.getInstance();
        List<String> header = FamilyDoctorSupport.texts(list.findViewById(R.id.ccvCalenderView));
        // MONTH is zero-based, hence the +1. The header shows the month without padding, followed
        // by 今天 and 清除.
        assertTrue(header.toString(), header.containsAll(Arrays.asList(
                now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", "今天", "清除")));
        // The transparent shade behind the calendar closes it when tapped.
        list.findViewById(R.id.vTransparent).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(list.findViewById(R.id.llCalendar).isShown());
    }

    @Test
    public void aFailedNextPageOfTheDrugLibraryIsRetriedByATapOnItsFooter() throws Exception {
        for (int i = 1; i <= 12; i++) {                                        // twelve drugs: two pages of 10
            JsonObject d = new JsonObject();
            d.addProperty("medicationId", "vc-" + i);
            d.addProperty("medicationName", "维生素C片" + i);
            server.save("healthService:drug", d);
        }
        ViewGroup actions = familyMedicines().findViewById(R.id.actionbar_actions);
        // The second-to-last action in the bar is 添加.
        actions.getChildAt(actions.getChildCount() - 2).performClick();        // 添加: the drug library
        YpkSearchMoreMedicineAcitivty library = FamilyDoctorSupport.next(YpkSearchMoreMedicineAcitivty.class);
        EditText box = library.findViewById(R.id.edt_appoint_search);
        box.setText("维生素");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FamilyDoctorSupport.settle(server);
        // From here on, every queryMedicationsByKey call answers 500. The first page is already
        // loaded, so only the next page fails.
        server.service("ckb.medicationRpcServer", "queryMedicationsByKey", (args, r) -> standin.AppBackend.fail(500, "服务繁忙"));
        FamilyDoctorSupport.phone(library);                                    // the list's end shows: the second page fails
        FamilyDoctorSupport.settle(server);
        // One drag after the retry reaches the list's end and shows the twelfth drug.
        List<String> shown = retriedFromFooter(library, 1);
        assertTrue(shown.toString(), shown.contains("维生素C片12"));
        assertTrue(shown.contains("没有更多了"));
    }

    @Test
    public void aFailedNextPageOfTheRemindersIsRetriedByATapOnItsFooter() throws Exception {
        for (int i = 1; i <= 12; i++) {                                        // twelve reminders: two pages of 10
            JsonObject m = new JsonObject();
            m.addProperty("remindId", i);
            m.addProperty("userId", FamilyDoctorSupport.USER_ID);
            m.addProperty("drugName", "维生素C片" + i);
            m.addProperty("createTime", String.format("2026-11-%02d 08:00:00", i));
            server.save("healthService:remind", m);
        }
        MedicineServiceActivity home = Robolectric.buildActivity(MedicineServiceActivity.class).setup().get();
        FamilyDoctorSupport.settle(server);
        home.findViewById(R.id.lay_medicine_remind).performClick();           // 用药提醒
        MedicineRemindListActivity list = FamilyDoctorSupport.next(MedicineRemindListActivity.class);
        FamilyDoctorSupport.settle(server);
        // The first page of reminders is already shown, so only the next page meets this failing
        // handler.
        server.service("pcn.medDrugAppService", "queryAllFamilyDrugRemind", (args, r) -> standin.AppBackend.fail(500, "服务繁忙"));
        FamilyDoctorSupport.phone(list);
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < 3; k++, t += 1000) dragUp(list, t);               // to the list's end: the second page fails
        FamilyDoctorSupport.settle(server);
        // Three drags, as the reminder rows need more scrolling than the drug rows to reach the
        // end.
        List<String> shown = retriedFromFooter(list, 3);
        assertTrue(shown.toString(), shown.contains("维生素C片12"));
        assertTrue(shown.contains("没有更多了"));
    }

    private FamilyMedicineActivity familyMedicines() throws Exception {
        // The medicine home, settled so its tiles have loaded before one is tapped.
        MedicineServiceActivity home = Robolectric.buildActivity(MedicineServiceActivity.class).setup().get();
        FamilyDoctorSupport.settle(server);
        home.findViewById(R.id.lay_family_medicine).performClick();
        FamilyMedicineActivity list = FamilyDoctorSupport.next(FamilyMedicineActivity.class);
        FamilyDoctorSupport.settle(server);
        // The layout creates the list's rows, which swipeDelete and the text checks rely on.
        FamilyDoctorSupport.phone(list);
        return list;
    }

    private static void swipeDelete(FamilyMedicineActivity list, String drug) {
        // The last match is the innermost clickable view that holds the drug name.
        List<View> rows = FamilyDoctorSupport.rowsWithText(list.findViewById(R.id.parentRecyclerview), drug);
        View row = rows.get(rows.size() - 1);                    // swiped open by a finger, then 删除 tapped where drawn
        int[] at = new int[2];
        // Finds the row on screen, so the swipe runs along its vertical middle.
        row.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Seven events, 20 ms apart: x goes 600, 520, 440, 360, 280, 200, and the up stays at 200.
        // That is a 400 px leftward swipe that opens the row's menu.
        for (int i = 0; i <= 6; i++) touch(list, i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP
                : MotionEvent.ACTION_MOVE, 600 - 80 * Math.min(i, 5), at[1] + row.getHeight() / 2, t, t + 20 * i);
        // Idling for a simulated second lets the menu finish sliding open before its button is
        // located.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // right_view is a sibling of the row in the same parent, and its child 1 is the 删除 text.
        View word = ((ViewGroup) ((View) row.getParent()).findViewById(R.id.right_view)).getChildAt(1);
        word.getLocationInWindow(at);
        // A separate tap at the word's centre, 2000 ms after the swipe began, lasting 50 ms.
        touch(list, MotionEvent.ACTION_DOWN, at[0] + word.getWidth() / 2, at[1] + word.getHeight() / 2, t + 2000, t + 2000);
        touch(list, MotionEvent.ACTION_UP, at[0] + word.getWidth() / 2, at[1] + word.getHeight() / 2, t + 2000, t + 2050);
    }

    /** One drag of the finger up the screen, from down at t, then a second for the list to settle. */
    /** Taps the failed page's footer once the server answers again, drags to the list's end and gives its rows. */
    private List<String> retriedFromFooter(android.app.Activity screen, int drags) throws Exception {
        // get(0) takes the first match, the outermost clickable view that holds the footer text.
        View footer = FamilyDoctorSupport.rowsWithText(screen.findViewById(R.id.recyclerview), "加载失败，点击重试").get(0);
        // Must come before the tap, so that the retried request is answered.
        standin.AppFamilyDoctorBackend.register(server);                       // the server answers again
        footer.performClick();
        FamilyDoctorSupport.settle(server);
        FamilyDoctorSupport.phone(screen);
        // Each drag starts at the current time, so its events follow those already sent.
        for (int k = 0; k < drags; k++) dragUp(screen, SystemClock.uptimeMillis());
        return FamilyDoctorSupport.texts(screen.findViewById(R.id.recyclerview));
    }

    private static void dragUp(android.app.Activity screen, long t) {
        // Seven events, 50 ms apart, at x 360: y goes 1100, 940, 780, 620, 460, 300, and the up
        // stays at 300. That is an 800 px upward drag within the 1280 px screen.
        for (int i = 0; i <= 6; i++) touch(screen, i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP
                : MotionEvent.ACTION_MOVE, 360, 1100 - 160 * Math.min(i, 5), t, t + 50 * i);
        // A simulated second for the scroll to settle and for any load-more request to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(android.app.Activity screen, int action, float x, float y, long down, long at) {
        // A fresh event with its own down and event times and no meta state. Dispatching it
        // through the activity passes it down the window's view tree.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        screen.dispatchTouchEvent(e);
        // Returns the event to the pool once it has been dispatched.
        e.recycle();
    }

    @Test
    public void aDrugFoundIsKeptForTheMemberChosenFromTheUsersFamily() throws Exception {
        GridView people = chooserFor("阿司匹林").findViewById(R.id.gridView);
        assertEquals(2, people.getAdapter().getCount());                       // the user and her father
        View father = people.getAdapter().getView(1, null, people);
        assertTrue(FamilyDoctorSupport.texts(father).contains(FamilyDoctorData.FATHER));
        // Position 1 of the chooser is the father, as checked just above.
        people.performItemClick(father, 1, 1);
        FamilyDoctorSupport.waitFor(() -> server.list("healthService:using").size() == 3);
        // Index 2: the new record follows the two seeded in setUp.
        JsonObject kept = (JsonObject) server.list("healthService:using").get(2);
        assertEquals(FamilyDoctorData.FATHER_MPI, kept.get("mpiId").getAsString());
        assertEquals("阿司匹林肠溶片", kept.get("drugName").getAsString());
        assertEquals(FamilyDoctorSupport.USER_ID, kept.get("userId").getAsString());  // one of the user's medicines
    }

    /** The member chooser for the first drug of the encyclopedia found by key, as the medicine home's 搜索 reaches it. */
    private ChoosePatientActivity chooserFor(String key) throws Exception {
        // Built directly, as the starting point of the path to the chooser.
        MedicineServiceActivity home = Robolectric.buildActivity(MedicineServiceActivity.class).setup().get();
        ViewGroup actions = home.findViewById(R.id.actionbar_actions);
        actions.getChildAt(actions.getChildCount() - 1).performClick();       // 搜索
        SearchMedicineAcitivty search = FamilyDoctorSupport.next(SearchMedicineAcitivty.class);
        EditText box = search.findViewById(R.id.edt_appoint_search);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FamilyDoctorSupport.settle(server);
        ((LinearLayout) search.findViewById(R.id.lay_ypk)).getChildAt(0).performClick();
        NewDrugDetailActivity detail = FamilyDoctorSupport.next(NewDrugDetailActivity.class);
        FamilyDoctorSupport.settle(server);
        // 选择 on the drug detail starts the member chooser.
        detail.findViewById(R.id.tv_choose).performClick();

        ChoosePatientActivity chooser = FamilyDoctorSupport.next(ChoosePatientActivity.class);
        // The chooser loads the user's family before its grid is read.
        FamilyDoctorSupport.settle(server);
        return chooser;
    }
}
