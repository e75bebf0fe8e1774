/*
 * Robolectric tests that start from the father's row on My doctor and drive the family-doctor
 * screens: asking the signed doctor a question and then chatting, booking a service of a signed
 * package for a chosen day, listing the signed packages, opening an empty package among six, and
 * rating a service record whose ids exceed the int range. setUp seeds the server before every test
 * and tearDown stops it. Each step taps a view, takes the started screen from
 * FamilyDoctorSupport.next, and settles or waits for background calls. The tests then check what
 * the server's lists kept or what the screens show.
 */
package com.dallavan.hcn.pub.familydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceAppointActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceAppointConfirmActivity;
import com.dallavan.hcn.pub.activity.consultation.AddConsultationAct;
import com.dallavan.hcn.pub.activity.consultation.ConsultationInfoAct;
import com.dallavan.hcn.pub.activity.my.myservice.MyServiceDetailActivity;
import com.dallavan.hcn.pub.activity.my.myservice.MyServiceListActivity;
import com.google.gson.JsonObject;

import android.view.View;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.MyDoctorNewActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestServiceAppointActivity;
import standin.AppFamilyDoctorBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import standin.BackendServer;

/** From my doctor, booking a service of the signed package for a day; asking the doctor, then the chat. */
@RunWith(RobolectricTestRunner.class)
public class DoctorServicesTest {
    /**
     * Started fresh in setUp and stopped in tearDown. Its named lists are both the data the
     * screens load and the place where submits land, so the assertions read them directly.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The order matters: start registers the handlers, logIn stores the token and the login
        // user, and seed adds the family, which signed and the lines below build on.
        server = FamilyDoctorSupport.start();
        FamilyDoctorSupport.logIn(server);
        FamilyDoctorData.seed(server);
        // Registers service 101, named 上门随访, under package id 11. That id must match the spPackId
        // attached to the signing on the next line, or the booking screen would list no service
        // for the package.
        AppFamilyDoctorBackend.service(server, 101, 11, "上门随访", 4);
        // Gives the father's signing a packs array that holds only package 11. The sixPackages
        // helper replaces this array later.
        FamilyDoctorData.signed(server, FamilyDoctorData.FATHER_MPI, "13").add("packs", com.google.gson.JsonParser.parseString("[{\"spPackId\":11}]"));
        // Kept so the rating test can read the Intent the app started last through shadowOf(app).
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** My doctor (from the health H5 page's link), the row of the father signed with 张伟's team. */
    private View fatherRow() throws Exception {
        // myDoctor opens the health record page, follows its familyDoctor_me link, takes the
        // started MyDoctorNewActivity and settles its loads.
        MyDoctorNewActivity my = FamilyDoctorSupport.myDoctor(server);
        ListView rows = my.findViewById(R.id.listview);
        // Builds the row directly from the adapter at position 1 without laying out the ListView.
        // The assertion below fails early if position 1 is not the father.
        View row = rows.getAdapter().getView(1, null, rows);
        assertTrue(FamilyDoctorSupport.texts(row).contains(FamilyDoctorData.FATHER));
        return row;
    }

    @Test
    public void aQuestionReachesTheSignedDoctorAndTheChatKeepsAMessage() throws Exception {
        fatherRow().findViewById(R.id.tv_zixun).performClick();              // 咨询
        FamilyDoctorSupport.settle(server);                                   // the questions left this year
        // next fails with the last toast if no screen was started. It also checks the started
        // class before it builds the activity from the app's own Intent.
        AddConsultationAct ask = FamilyDoctorSupport.next(AddConsultationAct.class);
        // The question form arrives filled in with the signed doctor and the member it is for.
        assertEquals("张伟", ((TextView) ask.findViewById(R.id.name)).getText().toString());
        assertEquals(FamilyDoctorData.FATHER, ((TextView) ask.findViewById(R.id.name_jm)).getText().toString());
        ((EditText) ask.findViewById(R.id.msg)).setText("最近血压偏高，药量要调整吗？");
        ask.findViewById(R.id.submit).performClick();
        // The submit posts on a background task. waitFor idles the main looper up to 400 times, 20
        // ms apart (about 8 s), until the form finishes.
        FamilyDoctorSupport.waitFor(ask::isFinishing);
        JsonObject kept = (JsonObject) server.list("familyDoctor:consult").get(0);
        assertEquals("doc-1", kept.get("doctorId").getAsString());
        assertEquals(FamilyDoctorData.FATHER_MPI, kept.get("memberId").getAsString());
        // serviceDesc is kept URL-encoded, so it is decoded as UTF-8 before it is compared with
        // the typed text.
        assertEquals("最近血压偏高，药量要调整吗？", URLDecoder.decode(kept.get("serviceDesc").getAsString(), "UTF-8"));

        // Finishing the form starts the chat of the new consultation, which settle lets load.
        ConsultationInfoAct chat = FamilyDoctorSupport.next(ConsultationInfoAct.class);
        FamilyDoctorSupport.settle(server);
        chat.findViewById(R.id.btn_more).performClick();                      // 更多: 拍照 and 相册 below the bar
        assertEquals(View.VISIBLE, chat.findViewById(R.id.more).getVisibility());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("每天早上量一次");
        chat.findViewById(R.id.btn_send).performClick();
        // Waits for exactly one chat message, so a duplicate send would keep the condition false
        // and time out.
        FamilyDoctorSupport.waitFor(() -> server.list("familyDoctor:chat").size() == 1);
        JsonObject message = (JsonObject) server.list("familyDoctor:chat").get(0);
        assertEquals("每天早上量一次", URLDecoder.decode(message.get("content").getAsString(), "UTF-8"));
        // The message is tied to the consultation just created: its serviceRecordId equals that
        // record's eId.
        assertEquals(kept.get("eId").getAsString(), message.get("serviceRecordId").getAsString());
    }

    @Test
    public void aServiceOfTheSignedPackageIsBookedForADay() throws Exception {
        fatherRow().findViewById(R.id.tv_yuyue).performClick();              // 预约: the signed packages' services
        NewestServiceAppointActivity services = FamilyDoctorSupport.next(NewestServiceAppointActivity.class);
        FamilyDoctorSupport.settle(server);
        // The RecyclerView creates no children until it is measured and laid out, so getChildAt(0)
        // below depends on this call.
        FamilyDoctorSupport.layout(services.getWindow().getDecorView());
        RecyclerView packs = services.findViewById(R.id.recyclerView);
        View pack = packs.getChildAt(0);
        assertTrue(FamilyDoctorSupport.texts(pack).toString(), FamilyDoctorSupport.texts(pack).contains("上门随访"));
        // Tapping the group header expands the package, and the second layout creates the new
        // service rows.
        pack.findViewById(R.id.groupView).performClick();
        FamilyDoctorSupport.layout(services.getWindow().getDecorView());
        View visit = null;
        // rowsWithText adds a parent before its children, so keeping the last match picks the
        // innermost clickable view. That is the service row, not the group that also contains the
        // text.
        for (View v : FamilyDoctorSupport.rowsWithText(packs, "上门随访")) visit = v;
        visit.performClick();
        FamilyDoctorSupport.settle(server);                                   // not booked already
        NewServiceAppointConfirmActivity book = FamilyDoctorSupport.next(NewServiceAppointConfirmActivity.class);
        book.findViewById(R.id.submit).performClick();
        // With no date chosen, submit only shows this toast and stays on the screen.
        assertEquals("请选择服务时间~", ShadowToast.getTextOfLatestToast());

        Calendar day = Calendar.getInstance();
        // A day three days ahead keeps the chosen date in the future whatever day the test runs
        // on.
        day.add(Calendar.DAY_OF_MONTH, 3);
        book.findViewById(R.id.ll_choose_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calls the dialog's date listener directly, as a tap on its OK button would.
        // Calendar.MONTH is zero-based, as onDateSet expects.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The screen is expected to show the date as yyyy-MM-dd, with month and day padded to two
        // digits.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        assertEquals(date, ((TextView) book.findViewById(R.id.serviceDate)).getText().toString());
        ((EditText) book.findViewById(R.id.edit_remark)).setText("上午在家");
        book.findViewById(R.id.submit).performClick();
        FamilyDoctorSupport.waitFor(book::isFinishing);

        JsonObject kept = (JsonObject) server.list("familyDoctor:appt").get(0);
        // The server keeps the same yyyy-MM-dd string that the screen showed.
        assertEquals(date, kept.get("apptExeDate").getAsString());
        assertEquals("上门随访", kept.get("serviceName").getAsString());
        assertEquals(FamilyDoctorData.FATHER_MPI, kept.get("mpiId").getAsString());
        // The team id comes from the father's signing, which the seeded data sets up.
        assertEquals("t-1", kept.get("teamId").getAsString());
        assertEquals("上午在家", kept.get("remark").getAsString());
        // The success toast is read only after the screen has finished, so it is the latest toast.
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSignedPackagesAreListedAsTheMembersServices() throws Exception {
        fatherRow().findViewById(R.id.tv_service).performClick();            // 服务
        // The 服务 action opens the package chooser for the member, which lists the signing's
        // packages.
        Activity services = FamilyDoctorSupport.next(com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestChooseServiceActivity.class);
        FamilyDoctorSupport.settle(server);
        FamilyDoctorSupport.layout(services.getWindow().getDecorView());
        RecyclerView packs = services.findViewById(R.id.bj_listview);
        // The signing holds only package 11 (from setUp), so exactly one row shows, bearing that
        // package's name.
        assertEquals(1, packs.getAdapter().getItemCount());
        assertTrue(FamilyDoctorSupport.texts(packs).toString(), FamilyDoctorSupport.texts(packs).contains("基础服务包"));
    }

    /** The father's signing holds six packages: 慢病管理包 has no services, 老年人服务包 after it has 健康评估. */
    private void sixPackages() {
        // Adds package 13 for team t-1 with one service, 131. This gives the empty package a
        // neighbour that has a service the empty package could wrongly show.
        AppFamilyDoctorBackend.pack(server, 13, "老年人服务包", 80, "t-1");
        AppFamilyDoctorBackend.service(server, 131, 13, "健康评估", 1);
        ((JsonObject) server.list("familyDoctor:sign").get(0)).add("packs", com.google.gson.JsonParser.parseString("[{\"spPackId\":11},"
                + "{\"spPackId\":12},{\"spPackId\":13},{\"spPackId\":14,\"spPackName\":\"康复服务包\"},"
                + "{\"spPackId\":15,\"spPackName\":\"孕产服务包\"},{\"spPackId\":16,\"spPackName\":\"儿童服务包\"}]"));
    }

    /** Opens 慢病管理包 on a package list at phone size: the list's visible texts then. */
    private java.util.List<String> openChronic(Activity services) throws Exception {
        // The layout at 720x1280 makes the list create its visible rows before they are searched.
        FamilyDoctorSupport.phone(services);
        RecyclerView packs = services.findViewById(R.id.recyclerView);
        View chronic = null;
        // As above, the last match is the innermost clickable view with the package name.
        for (View v : FamilyDoctorSupport.rowsWithText(packs, "慢病管理包")) chronic = v;
        chronic.performClick();
        FamilyDoctorSupport.settle(server);
        // Opening a package may load its services, so the list is settled and laid out again
        // before it is read.
        FamilyDoctorSupport.phone(services);
        // Returns only visible texts, in view order. If a service row of another package appeared
        // under the empty one, this list would hold more than the six names.
        return FamilyDoctorSupport.texts(packs);
    }

    /**
     * The six package names in the order the signing lists them. Packages 14 to 16 take theirs
     * from spPackName in the signing entry itself.
     */
    private static final java.util.List<String> SIX = Arrays.asList("基础服务包", "慢病管理包", "老年人服务包", "康复服务包", "孕产服务包", "儿童服务包");

    @Test
    public void aPackageWithNoServicesOpensWithNoneOfAnothersServices() throws Exception {
        // Replaces the one-package array that setUp attached.
        sixPackages();
        fatherRow().findViewById(R.id.tv_yuyue).performClick();
        NewestServiceAppointActivity services = FamilyDoctorSupport.next(NewestServiceAppointActivity.class);
        FamilyDoctorSupport.settle(server);
        assertEquals(SIX, openChronic(services));
    }

    @Test
    public void aPackageWithNoServicesOpensWithNoneOfAnothersServicesOnTheOlderBookingScreen() throws Exception {
        sixPackages();
        // The older screen reads the member only from the mpiId extra.
        Intent open = new Intent(app, NewServiceAppointActivity.class).putExtra("mpiId", FamilyDoctorData.FATHER_MPI);  // nothing opens it yet
        // setup() runs create, start and resume, so the screen's first loads are already under way
        // when settle runs.
        Activity services = Robolectric.buildActivity(NewServiceAppointActivity.class, open).setup().get();
        FamilyDoctorSupport.settle(server);
        assertEquals(SIX, openChronic(services));
    }

    @Test
    public void aServiceRecordWithTheServersLongIdsIsListedAndRated() throws Exception {
        // Both ids exceed the int range (2147483647), so the package and service lookups must
        // carry them as long values.
        AppFamilyDoctorBackend.service(server, 420000000254829807L, 420000000254938908L, "家庭病床", 4);   // the list's package and service too
        ((JsonObject) server.list("familyDoctor:sign").get(0)).getAsJsonArray("packs").add(com.google.gson.JsonParser.parseString("{\"spPackId\":420000000254938908}"));
        // One executed record of that service: exeId, signServiceId and exeUserId are long values,
        // evaluateFalg is "0", and it has no attachments.
        server.save("familyDoctor:exec", com.google.gson.JsonParser.parseString("{\"exeId\":420000000254829810,\"signServiceId\":420000000254830807,"
                + "\"exeUserId\":6000000000002073235,\"exeUserName\":\"张伟\",\"exeWay\":\"01\",\"exeDt\":\"2026-12-02 10:00:00\","
                + "\"exeAddr\":\"城东路1号\",\"exeDesc\":\"量血压\",\"evaluateFalg\":\"0\",\"attas\":[]}"));
        Activity records = Robolectric.buildActivity(MyServiceListActivity.class).setup().get();   // 服务记录: nothing opens it yet
        FamilyDoctorSupport.settle(server);
        View visit = null;
        // The last match is the innermost clickable view that holds the service name.
        for (View v : FamilyDoctorSupport.rowsWithText(records.getWindow().getDecorView(), "家庭病床")) visit = v;
        visit.performClick();
        MyServiceDetailActivity detail = FamilyDoctorSupport.next(MyServiceDetailActivity.class);
        FamilyDoctorSupport.settle(server);
        ListView done = detail.findViewById(R.id.listview);
        // Exactly one executed record is expected for the service.
        assertEquals(1, done.getAdapter().getCount());
        View row = done.getAdapter().getView(0, null, done);
        assertTrue(FamilyDoctorSupport.texts(row).toString(), FamilyDoctorSupport.texts(row).contains("量血压"));
        row.findViewById(R.id.tv_evaluate).performClick();                   // 评价
        // 420000000254829810 is above 2^53, so a trip through a double could change its last
        // digits. The exact string passed in Key2 shows that the id was carried as a long or as
        // text.
        assertEquals("420000000254829810", shadowOf(app).getNextStartedActivity().getStringExtra("Key2"));
    }
}
