/*
 * Drives the cloud-clinic flow in Robolectric against an in-process BackendServer. setUp seeds
 * that server with one doctor, a notice text and one half-hour slot for tomorrow. The first test
 * walks the whole path from the hub through the doctor list, doctor page, price dialog, notice,
 * application form, confirmation and pay screen, then reads the consult the backend stored. The
 * second builds the confirmation screen straight from extras for a doctor with no discount. The
 * third seeds consults and a called number to check the waiting room. Each screen is taken with
 * ConsultSupport.next() in click order, and loads are polled with waitFor before asserting.
 */
package com.dallavan.hcn.pub.clinic;

import static com.dallavan.hcn.pub.clinic.ClinicSupport.json;
import static com.dallavan.hcn.pub.clinic.ClinicSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.consult.ConsultSupport;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudAppointConfirmActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudClinicApplyActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudNeedKnowActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.wait.WaitClinicListActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/** From the hub, the cloud clinic: the doctor's schedule, the notice, application, confirmation and payment; the waiting room. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CloudClinicTest {
    /**
     * Created and seeded by setUp before each test and stopped in tearDown.
     */
    private BackendServer server;
    /**
     * Tomorrow's date from ConsultSupport. The slot, its date and the expected time labels are all
     * built from it, so the slot always lies in the future.
     */
    private final String day = ConsultSupport.tomorrow();

    @Before
    public void setUp() throws Exception {
        server = ClinicSupport.server();
        // The only doctor. cloudClinicFlag 1 enables the cloud clinic, with a list price of 50 and
        // a discount price of 40. The first test expects 40 to be charged.
        server.save("consultDoctor", json("orgDoctorId", 8, "doctorId", "doc-8", "doctorName", "王医生", "deptName", "内分泌科",
                "orgId", "org-1", "orgName", "第一人民医院", "cloudClinicFlag", 1, "cloudClinicPrice", 50, "cloudClinicDiscountPrice", 40));
        // Notice content for the notice screen. The first test waits until part of this HTML text
        // appears in tv_content.
        server.save("copywriter", json("configurationId", "0121-01", "content", "<p>云诊室须知：请提前十分钟候诊</p>"));
        // A single slot for orgDoctorId 8 on day, from 09:00 to 09:30. resultTime is the label the
        // time picker lists, so choosing item 0 gives day + " 09:00-09:30".
        server.save("consultSchedule", json("orgDoctorId", 8, "schedulingId", "S-1", "schedulingType", 5, "schedulingDate", day + " 00:00:00",
                "startTime", day + " 09:00:00", "endTime", day + " 09:30:00", "resultTime", "09:00-09:30"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDoctorsCloudClinicIsBookedFromItsScheduleAndWaitsForPayment() throws Exception {
        // The family member who is later picked as the patient. Its mpiId, mpi-2, is checked at
        // the end as the consult's consultMpiId.
        JsonObject family = json("mpiId", "mpi-2", "personName", "李四", "sex", "2", "dob", "1990-02-03", "phoneNo", "13900139000",
                "certificate", json("certificateType", "01", "certificateNo", "330102199002030022"));
        server.save("family", family);
        // rl_zxwz opens the doctor list. Its row 0 is the one seeded doctor.
        ConsultSupport.hub().findViewById(R.id.rl_zxwz).performClick();
        Activity doctors = ConsultSupport.next();
        ConsultSupport.list(doctors, R.id.recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity page = ConsultSupport.next();
        // Waits for the cloud-clinic entry to become visible after the page has loaded the doctor,
        // so the click lands on a shown view.
        waitFor(() -> page.findViewById(R.id.ll_fzpy_yzs).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.ll_fzpy_yzs).performClick();
        // The price dialog shows the discount price, 40, not the list price, 50.
        assertEquals("40元/次", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_yzs_discount_price)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_yzs).performClick();   // 云诊室: the doctor's cloud schedule

        CloudNeedKnowActivity notice = (CloudNeedKnowActivity) ConsultSupport.next();
        TextView content = notice.findViewById(R.id.tv_content);
        waitFor(() -> content.getText().toString().contains("请提前十分钟候诊"));
        assertFalse(notice.findViewById(R.id.tv_appoint).isEnabled());            // the notice is agreed to first
        ((CheckBox) notice.findViewById(R.id.cb_13)).setChecked(true);
        assertTrue(notice.findViewById(R.id.tv_appoint).isEnabled());
        notice.findViewById(R.id.tv_appoint).performClick();

        CloudClinicApplyActivity form = (CloudClinicApplyActivity) ConsultSupport.next();
        // Waits for both schedule queries the form makes, so the time dialog opened below already
        // holds the slot.
        waitFor(() -> ClinicSupport.calls(server, "queryDoctorSchedulingList") == 2);
        form.findViewById(R.id.ll_choose_patient).performClick();
        Activity patients = ConsultSupport.next();
        ConsultSupport.list(patients, R.id.recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 of the patient picker is the family member saved above. The form shows its name
        // once the picker returns.
        waitFor(() -> "李四".contentEquals(((TextView) form.findViewById(R.id.tv_patient_name)).getText()));
        form.findViewById(R.id.ll_choose_time).performClick();
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is the only slot. The label joins day with the slot's resultTime.
        shadowOf(times).clickOnItem(0);
        assertEquals(day + " 09:00-09:30", ((TextView) form.findViewById(R.id.tv_choose_time)).getText().toString());
        ((EditText) form.findViewById(R.id.msg)).setText("近一个月血糖偏高，想复查调药");
        form.findViewById(R.id.submit).performClick();

        CloudAppointConfirmActivity confirmation = (CloudAppointConfirmActivity) ConsultSupport.next();
        // The chosen slot's schedulingId reaches the confirmation as an intent extra.
        assertEquals("S-1", confirmation.getIntent().getStringExtra("schedulingId"));
        // The discount price, 40, is shown as a double with the yuan sign: 40 becomes ￥40.0.
        assertEquals("￥40.0", ((TextView) confirmation.findViewById(R.id.tv_appoint_fee)).getText().toString());
        confirmation.findViewById(R.id.tv_submit).performClick();
        CloudPayActivity pay = (CloudPayActivity) ConsultSupport.next();
        // The pay screen receives the created consult as a serializable extra under the key
        // consultDetial.
        ConsultDetailVo toPay = (ConsultDetailVo) pay.getIntent().getSerializableExtra("consultDetial");
        assertEquals(40.0, toPay.getPrice(), 0.001);
        // The backend's first consult record is the one the confirmation's submit created. Its id
        // must match the one the pay screen received.
        JsonObject consult = (JsonObject) server.list("consult").get(0);
        assertEquals(consult.get("consultId").getAsString(), toPay.getConsultId());
        assertEquals("cloudClinic", consult.get("consultType").getAsString());
        assertEquals("mpi-2", consult.get("consultMpiId").getAsString());
        assertEquals("S-1", consult.get("scheduleId").getAsString());
        // the day and times the patient confirmed are kept as posted
        assertEquals(((TextView) confirmation.findViewById(R.id.tv_appoint_date)).getText().toString(), consult.get("appointmentDate").getAsString());
        assertEquals(((TextView) confirmation.findViewById(R.id.tv_estimated_date)).getText().toString(), consult.get("appointmentTimes").getAsString());
        assertEquals(10, consult.get("consultStatus").getAsInt());            // waits for the payment
    }

    @Test
    public void aDoctorWithoutADiscountIsConfirmedAtHisFullPrice() throws Exception {
        // A doctor with only cloudClinicPrice set and no discount price, so the test expects the
        // full 50.
        ConsultDocDetailVo doctor = new ConsultDocDetailVo();
        doctor.setDoctorName("王医生");
        doctor.setOrgDoctorId(8);
        doctor.setCloudClinicPrice(50);
        PatientVo patient = new PatientVo();
        patient.setMpiId("mpi-2");
        patient.setPersonName("李四");
        patient.setDob("1990-02-03");
        // Built straight from intent extras, bypassing the hub, notice and form. picList is empty,
        // so the consult carries no images.
        CloudAppointConfirmActivity confirmation = Robolectric.buildActivity(CloudAppointConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudAppointConfirmActivity.class)
                        .putExtra("mConsultDocDetailVo", doctor).putExtra("mPatientVo", patient)
                        .putExtra("picList", new java.util.ArrayList<>()).putExtra("etMsg", "近一个月血糖偏高，想复查调药")
                        .putExtra("schedulingId", "S-1").putExtra("date", day + " 09:00-09:30")).setup().get();
        // With no discount, 50 is shown as ￥50.0.
        assertEquals("￥50.0", ((TextView) confirmation.findViewById(R.id.tv_appoint_fee)).getText().toString());
        confirmation.findViewById(R.id.tv_submit).performClick();
        ConsultSupport.next();                                                   // the pay screen
        assertEquals(50.0, ((JsonObject) server.list("consult").get(0)).get("price").getAsDouble(), 0.001);   // saved as shown
    }

    @Test
    public void theWaitingRoomShowsMyNumberAndTheOneBeingSeenToday() throws Exception {
        // Today's date in yyyy-MM-dd, the same form as appointmentDate, so C-1 is dated today.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        // C-1 is under way (status 22), dated today, holds number 5 and belongs to mpi-1.
        server.save("consult", json("consultId", "C-1", "consultType", "cloudClinic", "consultMpiId", "mpi-1",
                "consultStatus", 22, "personName", "张三", "deptName", "内分泌科", "doctorId", "doc-8",
                "appointmentNumber", 5, "appointmentDate", today, "appointmentTimes", "09:00-09:30"));
        // C-2 has status 21, no appointment date, holds number 6 and belongs to mpi-2. The room is
        // expected to leave it out.
        server.save("consult", json("consultId", "C-2", "consultType", "cloudClinic", "consultMpiId", "mpi-2",
                "consultStatus", 21, "personName", "李四", "doctorId", "doc-8", "appointmentNumber", 6));
        // The number doc-8 is seeing now, keyed per doctor as calledNumber:<doctorId>. The row's
        // current-number field should read 3.
        server.save("calledNumber:doc-8", 3);

        ConsultSupport.hub().findViewById(R.id.ll_hzj).performClick();  // 候诊间: today's visit, under way, opens the room
        WaitClinicListActivity room = (WaitClinicListActivity) ConsultSupport.next();
        RecyclerView list = room.findViewById(R.id.recyclerview);
        // Exactly one row, because only C-1 qualifies.
        waitFor(() -> ClinicSupport.count(list) == 1);
        assertEquals("就诊人张三", ((TextView) ClinicSupport.row(list, 0).findViewById(R.id.tv_person_name)).getText().toString());
        assertEquals("5", ((TextView) ClinicSupport.row(list, 0).findViewById(R.id.tv_my_num)).getText().toString());
        assertEquals("3", ((TextView) ClinicSupport.row(list, 0).findViewById(R.id.tv_current_num)).getText().toString());
        // The waiting-list query is sent for mpi-1, the patient of the visit under way, not for
        // mpi-2.
        assertTrue(ClinicSupport.lastArg(server, "queryCloudWaitingVisitList").get("mpiId").getAsString().equals("mpi-1"));
    }
}
