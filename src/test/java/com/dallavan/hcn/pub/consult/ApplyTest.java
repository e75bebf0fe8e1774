/*
 * Drives the online consultation booking flow through the real screens against an in-process
 * backend. setUp seeds a logged-in account, a doctor who asks about earlier visits, and one slot
 * for tomorrow. applyScreen then walks from the hub through the doctor list, doctor page, notice,
 * slot and patient pickers to the apply screen. Each test fills that screen and checks both what
 * the UI shows and what the backend stored in its "consult", "upload" and payment-order lists.
 * Every click that opens a screen is followed by ConsultSupport.next, which the tests use as the
 * newly started activity, so the steps must run in the order written.
 */
package com.dallavan.hcn.pub.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineWZApplyActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.URLDecoder;

import standin.AppPaymentBackend;
import standin.BackendServer;

/** From the hub, apply for a consultation (a complaint, a photo; not an empty complaint), then pay (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so each test reads back only its own records with get(0).
        server = ConsultSupport.start();
        ConsultSupport.logIn(server);
        // The returned record is edited in place before any screen loads the doctor.
        JsonObject d = ConsultSupport.doctor(server, "d1", "李明", "心内科");
        d.addProperty("returnVisitControlFlag", "1");                 // the doctor asks whether the patient was seen before
        // The slot id "21" comes back as the saved scheduleId, and tomorrow with 10:00 and 10:30
        // as the chosen time text.
        ConsultSupport.schedule(server, "21", 101, 1, ConsultSupport.tomorrow(), "10:00", "10:30");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hub, 在线问诊, the doctor, 图文问诊, the notice, the slot, the patient: the apply screen. */
    private OnLineWZApplyActivity applyScreen() throws Exception {
        ConsultSupport.hub().findViewById(R.id.rl_zxwz).performClick();
        Activity list = ConsultSupport.next();
        // The single seeded doctor is row 0.
        ConsultSupport.list(list, R.id.recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity page = ConsultSupport.next();
        // Clicking the consult type before the doctor page has loaded would act on an empty page,
        // so this waits for the seeded name.
        ConsultSupport.waitFor(() -> "李明".contentEquals(((TextView) page.findViewById(R.id.name)).getText()));
        page.findViewById(R.id.ll_tw).performClick();
        Activity notice = ConsultSupport.next();
        ((CheckBox) notice.findViewById(R.id.cb_13)).setChecked(true);
        notice.findViewById(R.id.tv_appoint).performClick();
        Activity time = ConsultSupport.next();
        // Slot items arrive asynchronously; the pick below needs at least one.
        ConsultSupport.waitFor(() -> ((android.view.ViewGroup) time.findViewById(R.id.layItem)).getChildCount() > 0);
        // A RecyclerView has no child views until it is laid out, so getChildAt(0) would be null
        // without this.
        ConsultSupport.layout(time);
        ((android.support.v7.widget.RecyclerView) time.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Activity patients = ConsultSupport.next();
        ConsultSupport.list(patients, R.id.recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        OnLineWZApplyActivity apply = (OnLineWZApplyActivity) ConsultSupport.next();
        // The apply screen is treated as ready only once rb_yes shows as checked; tests then
        // either switch to rb_no or open the past-diagnosis search.
        ConsultSupport.waitFor(() -> ((android.widget.RadioButton) apply.findViewById(R.id.rb_yes)).isChecked());
        return apply;
    }

    @Test
    public void aComplaintWithAPhotoIsSavedAwaitingPayment() throws Exception {
        OnLineWZApplyActivity apply = applyScreen();
        // startsWith, because the same text also carries sex and age, as in "张三  男  29岁".
        assertTrue(((TextView) apply.findViewById(R.id.tv_patient_name)).getText().toString().startsWith("张三"));
        assertEquals(ConsultSupport.tomorrow() + " 10:00-10:30", ((TextView) apply.findViewById(R.id.tv_choose_time)).getText().toString());

        apply.findViewById(R.id.rb_no).performClick();                // not seen before: no past diagnosis asked
        apply.findViewById(R.id.submit).performClick();
        // An empty complaint is rejected with a toast and no new screen opens.
        assertEquals("请先描述病情", ShadowToast.getTextOfLatestToast());

        // a photo from the camera, written where the app's FileProvider points it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the app keeps the storage root it first saw; each test here gets its own, so point this one there
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(
                com.dallavan.hcn.pub.util.multiphotopicker.MultiPhotoPicker.getSdcardFilePath("")));
        GridView photos = apply.findViewById(R.id.gridView);
        // With no photo yet, position 0 is the add tile, so this opens the source dialog.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);   // 拍照
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dallavan.hcn.pub.provider", out.getAuthority());
        // the provider's "external" root is the external storage (file_paths.xml)
        java.io.File shot = new java.io.File(android.os.Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
        try (OutputStream o = new java.io.FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The result carries no data, so the app must read the photo from the Uri it handed to the
        // camera.
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, photos.getAdapter().getCount());                // the photo and the add tile

        ((EditText) apply.findViewById(R.id.msg)).setText("头痛三天，夜间加重，伴有恶心");
        apply.findViewById(R.id.submit).performClick();
        // A valid complaint moves straight on to the pay screen.
        OnLineConsultPayActivity pay = (OnLineConsultPayActivity) ConsultSupport.next();

        JsonObject saved = (JsonObject) server.list("consult").get(0);
        assertEquals("imageAble", saved.get("consultType").getAsString());
        // The question is stored URL-encoded, so it is decoded before comparing.
        assertEquals("头痛三天，夜间加重，伴有恶心", URLDecoder.decode(saved.get("question").getAsString(), "UTF-8"));
        // With one upload, photoIds is exactly that upload's fileId, with no separator.
        assertEquals(((java.util.Map<?, ?>) server.list("upload").get(0)).get("fileId"), saved.get("photoIds").getAsString());
        assertEquals("21", saved.get("scheduleId").getAsString());
        // The status right after submitting, before any payment step.
        assertEquals(10, saved.get("consultStatus").getAsInt());
        assertEquals("李明", ((TextView) pay.findViewById(R.id.tv_doc_name)).getText().toString());
    }

    @Test
    public void thePatientsAgeIsInFullYearsBeforeTheBirthday() throws Exception {
        // The logged-in account's id keys the patient record the patient picker shows.
        String userId = (String) ((java.util.Map<?, ?>) server.list("account").get(0)).get("userId");
        // Born thirty years ago tomorrow: the birthday has not come yet this year, so the
        // full-year age is 29, not 30.
        String dob = java.time.LocalDate.now().minusYears(30).plusDays(1).toString();   // 30 tomorrow
        ((JsonObject) server.list("self:" + userId).get(0)).addProperty("dob", dob);
        // The birth date is changed before the flow starts, so the screens read the new value.
        OnLineWZApplyActivity apply = applyScreen();
        assertEquals("张三  男  29岁", ((TextView) apply.findViewById(R.id.tv_patient_name)).getText().toString());
    }

    @Test
    public void withoutADiscountTheListPriceIsSavedAsShown() throws Exception {
        ((JsonObject) server.list("consultDoctor").get(0)).addProperty("imageConsultDiscountPrice", 0.0);   // no discount
        OnLineWZApplyActivity apply = applyScreen();
        apply.findViewById(R.id.rb_no).performClick();
        ((EditText) apply.findViewById(R.id.msg)).setText("咽痛两天，吞咽时加重");
        apply.findViewById(R.id.submit).performClick();
        OnLineConsultPayActivity pay = (OnLineConsultPayActivity) ConsultSupport.next();
        // A discount price of 0.0 is not taken as free: the list price of 30 is both shown as "¥
        // 30.00" and saved as 30.0.
        assertEquals("¥ 30.00", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(30.0, ((JsonObject) server.list("consult").get(0)).get("price").getAsDouble(), 0.001);
    }

    @Test
    public void thePaymentIsOrderedAndTheConsultationWaitsUnpaidWithItsPastDiagnosis() throws Exception {
        // Registered before the flow, so the pay screen can offer rbWxpay.
        AppPaymentBackend.payType(server, "org-1", "3", "1");         // the hospital takes WeChat Pay
        JsonObject disease = new JsonObject();
        disease.addProperty("diseasesId", "D-7");
        disease.addProperty("diseasesName", "慢性支气管炎");
        // The search term below is part of this name, so the search returns exactly this one
        // disease.
        server.save("disease", disease);
        OnLineWZApplyActivity apply = applyScreen();
        // Opening the search instead of clicking rb_no keeps the answer "seen before".
        apply.findViewById(R.id.ll_clinic).performClick();             // seen before: the past diagnosis, searched
        Activity search = ConsultSupport.next();
        ((EditText) search.findViewById(R.id.et_search)).setText("支气管");
        search.findViewById(R.id.tv_search).performClick();
        // Picking the result returns to the apply screen, so no next() is taken here.
        ConsultSupport.list(search, R.id.recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) apply.findViewById(R.id.msg)).setText("咳嗽一周，有痰，夜间明显");
        apply.findViewById(R.id.submit).performClick();
        OnLineConsultPayActivity pay = (OnLineConsultPayActivity) ConsultSupport.next();
        TextView left = pay.findViewById(R.id.tvTimes);
        // "00:14:5" matches 00:14:50 to 00:14:59, so the countdown started at fifteen minutes and
        // has run for under ten seconds.
        ConsultSupport.waitFor(() -> left.getText().toString().contains("00:14:5"));  // 15 minutes to pay
        // With the seeded doctor's discount left as it is, the price is 20.00, against 30.00 when
        // the discount is zeroed.
        assertEquals("¥ 20.00", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());

        pay.findViewById(R.id.rbWxpay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // The order is created asynchronously after the pay click.
        ConsultSupport.waitFor(() -> !server.list(AppPaymentBackend.ORDER).isEmpty());
        JsonObject consult = (JsonObject) server.list("consult").get(0);
        // The ordered amount equals the price shown on the pay screen.
        assertEquals(20.0, ((JsonObject) server.list(AppPaymentBackend.ORDER).get(0)).get("amount").getAsDouble(), 0.001);
        assertEquals(10, consult.get("consultStatus").getAsInt());      // nothing is paid

        // 我的问诊: no prescription to look at yet; the detail names the past diagnosis
        ConsultSupport.hub().findViewById(R.id.rl_my_wz_his).performClick();
        android.support.v7.widget.RecyclerView rows = ConsultSupport.list(ConsultSupport.next(), R.id.recyclerview, 1);
        android.view.View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The unpaid consultation offers no prescription link.
        assertEquals(android.view.View.GONE, row.findViewById(R.id.tv_look_prescription).getVisibility());
        row.performClick();
        Activity detail = ConsultSupport.next();
        TextView past = detail.findViewById(R.id.tv_his_content);
        // The detail shows the diagnosis picked from the search.
        ConsultSupport.waitFor(() -> "慢性支气管炎".contentEquals(past.getText()));
    }
}
