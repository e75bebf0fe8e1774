/*
 * Drives the inpatient appointment screens under Robolectric against a back end that setUp starts
 * for each test and tearDown stops. Each test seeds JSON records, opens the screen from its home
 * tile through PaymentSupport, clicks through real views, and then checks the intents that were
 * started and the records the back end kept. The booking path runs from the main screen to the
 * confirm-info screen and then to the submit screen. pickAddress and tapRow drive the address and
 * region screens that the confirm screen opens for a result, and they hand that result back by
 * hand. Other tests cancel a stored appointment, remove a chosen paper-card picture, and pick
 * another hospital on an older Android level.
 */
package com.dallavan.hcn.pub.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentConfirmInfoActivity;
import com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentMainActivity;
import com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentSelectAddressActivity;
import com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentSubmitActivity;
import com.dallavan.hcn.pub.hospitalization.domain.ElectronicResidentCardInfo;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.AppPaymentBackend;
import standin.AppBackend;
import standin.BackendServer;

/** The inpatient appointment from the home tile 住院预约: admission proof, the patient's details, submit; cancel. */
@RunWith(RobolectricTestRunner.class)
public class InpatientAppointmentTest {
    /**
     * Shared by setUp, the test and tearDown. A new server is started for every test, so records
     * saved in one test are not seen by the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = PaymentSupport.start();
        PaymentSupport.visitedHospital();
    }

    @After
    public void tearDown() {
        // @After runs even when the test fails, so the server is stopped every time.
        server.stop();
    }

    @Test
    public void anAdmissionProofLeadsThroughThePatientsDetailsToASubmittedAppointment() throws Exception {
        // The admission proof the main screen loads. Its hospitalProveCode RYZ-9 is shown as
        // "NO.RYZ-9" and comes back in the saved appointment, and its deptName 外科 reaches the
        // submit screen.
        JsonObject proof = new JsonObject();
        proof.addProperty("hospitalCode", PaymentSupport.ORG);
        proof.addProperty("certificateNo", PaymentSupport.ID_NO);
        proof.addProperty("hospitalProveCode", "RYZ-9");
        proof.addProperty("deptCode", "01");
        proof.addProperty("deptName", "外科");
        proof.addProperty("doctorName", "李医生");
        proof.addProperty("proveDate", "2026-12-10 10:00:00");
        proof.addProperty("diagnosis", "阑尾炎");
        server.save(AppPaymentBackend.PROOF, proof);
        // The hospital's one ward record, code "01". Once the submit screen reads it, single_room
        // becomes visible and vip_room stays gone, and choosing the single room sends wardType
        // "01".
        JsonObject ward = new JsonObject();
        ward.addProperty("orgId", PaymentSupport.ORG);
        ward.addProperty("code", "01");
        server.save(AppPaymentBackend.WARD, ward);

        // One street under district 330102. It is the only row the street list shows, which
        // pickAddress relies on when it waits for a count of 1 and taps row 0, and its code
        // 330102001 must come back as person.street.
        AppBackend.dictionary(server, "hcn.base.dictionary.region", "330102001", "湖滨街道", "330102");

        HospitalizationAppointmentMainActivity main = (HospitalizationAppointmentMainActivity) PaymentSupport.tile("住院预约");
        // The screen fills in only after the back end answers, so the test polls until the view
        // exists before reading its text.
        PaymentSupport.waitFor(() -> main.findViewById(R.id.hospitalization_appointment_certificate_num) != null);
        assertEquals("NO.RYZ-9", ((TextView) main.findViewById(R.id.hospitalization_appointment_certificate_num)).getText().toString());
        main.findViewById(R.id.hospitalization_appointment_next_btn).performClick();
        // nextStarted hands back the intent the click started. The component and the serializable
        // extra are checked before the screen is opened.
        Intent toConfirm = PaymentSupport.nextStarted();
        assertEquals(HospitalizationAppointmentConfirmInfoActivity.class.getName(), toConfirm.getComponent().getClassName());
        assertEquals("02", ((ElectronicResidentCardInfo) toConfirm.getSerializableExtra("ElectronicResidentCardInfo")).getAppointmentType());

        // the patient's details: her addresses from the region pickers, marriage status and work from their lists
        HospitalizationAppointmentConfirmInfoActivity confirm = (HospitalizationAppointmentConfirmInfoActivity) PaymentSupport.open(toConfirm);
        // The button is found once and clicked several times. Each click made while a field is
        // still empty shows a toast for the first empty field: the current address first, then the
        // marital status.
        View next = confirm.findViewById(R.id.hospitalization_appointment_confirm_info_next_btn);
        next.performClick();
        assertEquals("现居住地址不能为空", ShadowToast.getTextOfLatestToast());
        // Only the current address and the household rows go down to a street and get a detail
        // line. Native place and birth place stop earlier.
        pickAddress(confirm, R.id.tv_address, true);
        pickAddress(confirm, R.id.tv_native_place, false);
        pickAddress(confirm, R.id.tv_birth_place, false);
        pickAddress(confirm, R.id.tv_household, true);
        // The shown text is province, city, district, street and the typed detail line joined
        // together, with nothing between them.
        assertEquals("浙江省杭州市上城区湖滨街道文三路1号", ((TextView) confirm.findViewById(R.id.tv_address)).getText().toString());
        next.performClick();
        assertEquals("婚姻状况不能为空", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.tv_matrimony).performClick();
        // The chooser is opened from the intent the row started. Its choice reaches the confirm
        // screen only after the click is handled, so the label is polled until it reads 已婚.
        Activity marriage = PaymentSupport.open(PaymentSupport.nextStarted());
        marriage.findViewById(R.id.rl_married).performClick();
        PaymentSupport.waitFor(() -> "已婚".equals(((TextView) confirm.findViewById(R.id.tv_matrimony)).getText().toString()));
        confirm.findViewById(R.id.tv_occupation).performClick();
        Activity work = PaymentSupport.open(PaymentSupport.nextStarted());
        work.findViewById(R.id.rl_commen).performClick();
        // The occupation chooser works the same way, and its label is polled until it reads 职员.
        PaymentSupport.waitFor(() -> "职员".equals(((TextView) confirm.findViewById(R.id.tv_occupation)).getText().toString()));
        ((EditText) confirm.findViewById(R.id.tv_company)).setText("示例公司");
        // With every field filled in, this click starts the submit screen instead of showing a
        // toast.
        next.performClick();

        Intent toSubmit = PaymentSupport.nextStarted();
        HospitalizationAppointmentSubmitActivity submit = (HospitalizationAppointmentSubmitActivity) PaymentSupport.open(toSubmit);
        assertEquals("外科", ((TextView) submit.findViewById(R.id.dept_name)).getText().toString());
        View single = submit.findViewById(R.id.single_room);
        // The room rows appear only after the ward record has loaded. Clicking before then would
        // hit a hidden row.
        PaymentSupport.waitFor(() -> single.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, submit.findViewById(R.id.vip_room).getVisibility());   // the hospital has no VIP ward
        single.performClick();
        // Submitting saves the appointment on the back end and starts the main screen again, which
        // the next assertion checks.
        submit.findViewById(R.id.submit_btn).performClick();
        Intent back = PaymentSupport.nextStarted();
        assertEquals(HospitalizationAppointmentMainActivity.class.getName(), back.getComponent().getClassName());
        // This reads the first saved appointment. If the submit never reached the back end, the
        // list is empty and get(0) fails.
        JsonObject kept = (JsonObject) server.list(AppPaymentBackend.APPOINTMENT).get(0);
        assertEquals("01", kept.get("wardType").getAsString());
        assertEquals("RYZ-9", kept.get("hospitalProveCode").getAsString());
        assertEquals(PaymentSupport.MPI, kept.get("mpiId").getAsString());
        JsonObject person = kept.getAsJsonObject("person");
        // The codes that 已婚 and 职员 are sent as, as the back end received them.
        assertEquals("20", person.get("maritalStatus").getAsString());
        assertEquals("17", person.get("profession").getAsString());
        assertEquals("示例公司", person.get("workPlace").getAsString());
        assertEquals("330102001", person.get("street").getAsString());
    }

    /** Picks an address on the address screen through the region lists (province, city, district, street). */
    private void pickAddress(Activity confirm, int row, boolean withStreet) throws Exception {
        // Clears earlier started activities so that the lookups below see only what this pick
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        confirm.findViewById(row).performClick();
        // The row starts the select screen for a result. The intent is kept so the result can be
        // handed back against it at the end.
        Intent toSelect = shadowOf(confirm).getNextStartedActivityForResult().intent;
        HospitalizationAppointmentSelectAddressActivity select = (HospitalizationAppointmentSelectAddressActivity) PaymentSupport.open(toSelect);
        select.findViewById(R.id.select_address_container).performClick();
        Activity regions = PaymentSupport.open(PaymentSupport.nextStarted());
        ListView list = regions.findViewById(R.id.listView);
        // The same ListView is tapped again and again, so after each tap it must show the next
        // level's rows, or tapRow throws.
        tapRow(list, "浙江省");
        tapRow(list, "杭州市");
        // Native place stops at the city. Every other row goes on to the district.
        if (row != R.id.tv_native_place) {
            tapRow(list, "上城区");
        }
        // A street opens its own screen. Its list is polled until it holds the single seeded
        // street, and then the detail line is typed on the select screen.
        if (withStreet) {
            Activity streets = PaymentSupport.open(PaymentSupport.nextStarted());
            ListView streetList = streets.findViewById(R.id.listView);
            PaymentSupport.waitFor(() -> streetList.getAdapter() != null && streetList.getAdapter().getCount() == 1);
            shadowOf(streetList).performItemClick(0);   // 湖滨街道
            ((EditText) select.findViewById(R.id.select_address_second_address)).setText("文三路1号");
        }
        // Saving before the region choice reaches the select screen would save an empty address.
        // The first address line having text shows that the choice has arrived.
        PaymentSupport.waitFor(() -> ((TextView) select.findViewById(R.id.select_address_first_address)).getText().length() > 0);
        select.findViewById(R.id.select_address_save_btn).performClick();
        // Robolectric does not deliver the select screen's result by itself. receiveResult passes
        // its result code and intent to the confirm screen's onActivityResult, matched by the
        // original intent.
        shadowOf(confirm).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Cleared again so that the confirm screen's next click is what nextStarted returns.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Taps the region list's row that shows this name. */
    private static void tapRow(ListView list, String name) {
        // Each row's view is built straight from the adapter, so no layout pass is needed. The
        // first row whose tv_name matches is clicked through the shadow, which calls the list's
        // item click listener at that position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // If no row carries the name, the test fails and the message names the missing row.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void anExistingAppointmentIsShownAndCanBeCancelled() throws Exception {
        // A stored appointment with status "01". The main screen shows it as 已预约 together with the
        // date part of expectDate.
        JsonObject appointment = new JsonObject();
        appointment.addProperty("recordId", 7);
        appointment.addProperty("status", "01");
        appointment.addProperty("orgId", PaymentSupport.ORG);
        appointment.addProperty("mpiId", PaymentSupport.MPI);
        appointment.addProperty("personName", "张三");
        appointment.addProperty("hospitalName", "示例医院");
        appointment.addProperty("deptName", "外科");
        appointment.addProperty("hospitalProveCode", "RYZ-7");
        appointment.addProperty("wardTypeName", "单人间");
        appointment.addProperty("expectDate", "2026-12-20 08:00:00");
        appointment.addProperty("contactsPhone", "13800138000");
        server.save(AppPaymentBackend.APPOINTMENT, appointment);

        HospitalizationAppointmentMainActivity main = (HospitalizationAppointmentMainActivity) PaymentSupport.tile("住院预约");
        PaymentSupport.waitFor(() -> main.findViewById(R.id.appointment_status) != null);
        assertEquals("已预约", ((TextView) main.findViewById(R.id.appointment_status)).getText().toString());
        // Only the part of expectDate before the space is shown.
        assertEquals("2026-12-20", ((TextView) main.findViewById(R.id.appointment_date)).getText().toString());

        main.findViewById(R.id.hospitalization_appointment_cancel_btn).performClick();
        // The cancel dialog is the latest dialog shown after the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cancel_reason)).setText("行程有变");
        dialog.findViewById(R.id.confirm_btn).performClick();
        // Confirming sends the cancel request, and then the main screen finishes. The test polls
        // isFinishing until that happens.
        PaymentSupport.waitFor(main::isFinishing);
        // These read the object saved above. The test expects the back end to record the cancel on
        // that same object: status 03 and the typed reason.
        assertEquals("03", appointment.get("status").getAsString());
        assertEquals("行程有变", appointment.get("cancelReason").getAsString());
    }

    @Test
    public void aPaperCardPictureTheUserDeletesIsNoLongerShown() throws Exception {
        // With this record the next button opens the paper-card screen instead of the confirm-info
        // screen.
        server.save(AppPaymentBackend.PAPER_ORG, PaymentSupport.ORG);        // the hospital takes the paper card
        HospitalizationAppointmentMainActivity main = (HospitalizationAppointmentMainActivity) PaymentSupport.tile("住院预约");
        PaymentSupport.waitFor(() -> main.findViewById(R.id.hospitalization_appointment_next_btn) != null);
        main.findViewById(R.id.hospitalization_appointment_next_btn).performClick();
        Activity paper = PaymentSupport.open(PaymentSupport.nextStarted());
        ImageView picture = paper.findViewById(R.id.img1);
        picture.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);     // 从相册选择
        // The album intent is kept so the picked photo can be handed back against it.
        Intent album = shadowOf(paper).getNextStartedActivityForResult().intent;
        // A real 200 by 120 PNG is written to the cache directory so the screen has a file it can
        // decode into a thumbnail.
        File card = new File(paper.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(card)) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is a list of PhotoBean under "selectedPhoto", each with an imagePath.
        PhotoBean photo = new PhotoBean();
        photo.imagePath = card.getAbsolutePath();
        ArrayList<PhotoBean> photos = new ArrayList<>();
        photos.add(photo);
        shadowOf(paper).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("selectedPhoto", photos));
        PaymentSupport.waitFor(() -> picture.getDrawable() != null);          // its thumbnail
        // Removing the picture clears the drawable at once, so it is checked without waiting.
        paper.findViewById(R.id.img1_x).performClick();
        assertNull(picture.getDrawable());
    }

    /** On a phone below Android 13 the hospital the user picks for the appointment is the one shown. */
    @Test
    public void theHospitalTheUserPicksIsShown() throws Exception {
        // Opens the tile on an Android level below 13.
        HospitalizationAppointmentMainActivity main = (HospitalizationAppointmentMainActivity) PaymentSupport.tileBelowAndroid13("住院预约");
        main.findViewById(R.id.rl_select_hospital).performClick();
        // PaymentSupport drives the hospital picker with the given code. The shown name must then
        // change to 第二医院.
        PaymentSupport.pickSecondHospital(server, "0111");
        TextView hospital = main.findViewById(R.id.tv_hospital_name);
        PaymentSupport.waitFor(() -> "第二医院".equals(hospital.getText().toString()));
    }
}
