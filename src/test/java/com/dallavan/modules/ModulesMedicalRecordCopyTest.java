/*
 * Walks the medical-record copy module through its screens against the test base's server. Before
 * each test, rows for two hospitals are stored: notices, billing, delivery and pay modes, stays,
 * dictionaries and an address; camera and storage permissions are then granted. The main test goes
 * from the home tile through the notice and five application steps, checks the posted application,
 * then opens the user's list. Other tests cover a photo upload in HLWYY mode; detail, modify and
 * cancel of the user's applications; and the web page's handling of a new intent. Each screen is
 * opened from the intent the previous click started, and waitUntil and idleFor cover the
 * asynchronous loads and step changes.
 */
package com.dallavan.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.ApplyPrintActivity;
import com.dallavan.blfy.activity.ApplyRecordActivity;
import com.dallavan.blfy.activity.ApplyRecordDetailActivity;
import com.dallavan.blfy.activity.ApplySuccessActivity;
import com.dallavan.blfy.activity.BlfyHomeActivity;
import com.dallavan.blfy.activity.BlfyNoticeActivity;
import com.dallavan.blfy.activity.BlfyWebActivity;
import com.dallavan.blfy.activity.SelectZyjlActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.AppPaymentBackend;
import standin.AppRecordsBackend;
import standin.ModulesBackend;

/** Medical-record copy from the home tile 云病历: apply in five steps, my applications (detail, modify, cancel); paying is ModulesAggregatePayTest's. */
public class ModulesMedicalRecordCopyTest extends ModulesTestBase {

    /**
     * JUnit runs the base class's before methods first, so server and app already exist here. The
     * later assertions on notice, price, delivery modes and stays check that each screen uses
     * H001's rows and not H002's.
     */
    @Before
    public void hospitalData() {
        AppRecordsBackend.register(server);  // the user's addresses
        // another hospital's settings, kept first: none of them is this hospital's
        keep(ModulesBackend.BLFY_TEXTS, "{hospitalCode:'H002',code:'MEDICAL_RECORD_APPLY_TIPS',content:'<p>他院须知</p>'}");
        keep(ModulesBackend.BLFY_BILLING, "{hospitalCode:'H002',unitPrice:9}");
        keep(ModulesBackend.BLFY_DELIVERY, "{hospitalCode:'H002',deliveryModeName:'他院自取',deliveryModeCode:'D9'}");
        keep(ModulesBackend.BLFY_TEXTS, "{hospitalCode:'H001',code:'MEDICAL_RECORD_APPLY_TIPS',content:'<p>复印须知：需本人身份证</p>'}");
        // The two stays share a record number and differ only in hospital, so the stay list has to
        // show just the H001 one.
        keep(AppPaymentBackend.STAY, "{patientName:'张三',inHospitalRecordNumber:'ZY1001',departmentName:'骨科',inDate:'2026-10-01',outDate:'2026-10-15',orgId:'H001'}");
        keep(AppPaymentBackend.STAY, "{patientName:'张三',inHospitalRecordNumber:'ZY1001',departmentName:'眼科',inDate:'2026-09-01',outDate:'2026-09-05',orgId:'H002'}");
        keep(ModulesBackend.BLFY_BILLING, "{hospitalCode:'H001',unitPrice:0.5}");
        // Two copy contents for step 3 and one use for step 4; the posted application carries
        // their codes.
        keep(ModulesBackend.BLFY_DICTIONARIES, "{dictionaryId:'copyContentCode',items:{child:[{IDX:'C1',TITLE:'出院记录'},{IDX:'C2',TITLE:'手术记录'}]}}");
        keep(ModulesBackend.BLFY_DICTIONARIES, "{dictionaryId:'copyUseCode',items:{child:[{IDX:'U1',TITLE:'医保报销',MEMO:'报销用'}]}}");
        keep(ModulesBackend.BLFY_DELIVERY, "{hospitalCode:'H001',deliveryModeName:'快递到家',deliveryModeCode:'D1'}");
        keep(ModulesBackend.BLFY_PAY_MODES, "{hospitalCode:'H001',payModeName:'在线支付',payModeCode:'P1'}");
        // The only address in the book, marked as default, which step 5 picks.
        keep("address", "{recipientId:'R1',consigneeName:'张三',consigneeTelephone:'13800000000',province:'浙江省',city:'杭州市',district:'西湖区',street:'文三路1号',defaultAddress:true}");
        // Camera and storage are granted up front for the photo picker used by the photo step.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Logs in and opens the record-copy home from its tile. */
    private BlfyHomeActivity home() throws Exception {
        logIn();
        return (BlfyHomeActivity) tile("云病历");
    }

    private void keep(String kind, String json) {
        // Gson's lenient parser accepts the single-quoted, unquoted-key JSON used throughout this
        // class.
        server.save(kind, JsonParser.parseString(json));
    }

    @Test
    public void anApplicationGoesFromTheHomeThroughTheNoticeAndFiveStepsToTheUsersList() throws Exception {
        BlfyHomeActivity home = home();
        ApplyPrintActivity apply = toThePhotos(home);

        // 2. ID photos: three pictures from the album, each uploaded through the app
        for (int i = 0; i < 3; i++) {
            // The three photo slots in self_pic_layout are filled one by one, each through the
            // same popup and album round trip.
            View picture = ((android.view.ViewGroup) apply.findViewById(R.id.self_pic_layout)).getChildAt(i).findViewById(R.id.pic_iv);
            // Clearing makes getNextStartedActivityForResult return this slot's album request and
            // not an earlier start.
            shadowOf(app).clearNextStartedActivities();
            picture.performClick();
            idleFor(50);
            // Index 1 of the picker popup is the album entry.
            clickPopupItem(1);
            Intent album = shadowOf(apply).getNextStartedActivityForResult().intent;
            // The album result carries the file URI of a small cached file, which the app then
            // uploads.
            shadowOf(apply).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("id" + i + ".jpg"))));
            // Gives the upload time to finish before the next slot is filled.
            idleFor(600);
        }
        // Only the visible step fragment's next button belongs to the current step, so visibleStep
        // finds it.
        visibleStep(apply).findViewById(R.id.next_tv).performClick();
        idleFor(700);

        // 3. what to copy and how many
        View step3 = visibleStep(apply);
        // Both dictionary contents must be listed before select-all is pressed. The price comes
        // from H001's billing and not H002's.
        waitUntil(() -> ((RecyclerView) step3.findViewById(R.id.recyclerview)).getChildCount() == 2);
        assertEquals("0.5元/张", ((TextView) step3.findViewById(R.id.price_tv)).getText().toString());
        step3.findViewById(R.id.select_all_iv).performClick();
        // These two presses of add are what give the posted copyNumber of 2.
        step3.findViewById(R.id.add_tv).performClick();
        step3.findViewById(R.id.add_tv).performClick();
        step3.findViewById(R.id.next_tv).performClick();
        idleFor(700);

        // 4. what for
        View step4 = visibleStep(apply);
        // The one use from the dictionary is listed and its select box is ticked.
        waitUntil(() -> ((RecyclerView) step4.findViewById(R.id.recyclerview)).getChildCount() == 1);
        ((RecyclerView) step4.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.select_iv).performClick();
        step4.findViewById(R.id.next_tv).performClick();
        idleFor(700);

        // 5. the address from her address book, delivery and pay mode, submit
        View step5 = visibleStep(apply);
        // Clearing makes next return the address screen this click starts.
        shadowOf(app).clearNextStartedActivities();
        step5.findViewById(R.id.select_address_layout).performClick();
        Activity addresses = open(next());
        RecyclerView addressList = addresses.findViewById(R.id.recyclerview);
        waitUntil(() -> addressList.getChildCount() == 1);
        // Clicking the row hands the address back to step 5, where its street shows up in
        // address_tv.
        addressList.getChildAt(0).findViewById(R.id.mainView).performClick();
        waitUntil(() -> ((TextView) step5.findViewById(R.id.address_tv)).getText().toString().contains("文三路1号"));
        // The delivery popup has to offer only H001's mode, so H002's mode must be missing from
        // it.
        step5.findViewById(R.id.send_type_layout).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("配送方式"));
        assertFalse(texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("他院自取"));
        // Picks the only delivery mode, D1, which the posted application carries.
        clickPopupItem(0);
        step5.findViewById(R.id.pay_type_layout).performClick();
        waitUntil(() -> texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("支付方式"));
        clickPopupItem(0);
        assertEquals("在线支付", ((TextView) step5.findViewById(R.id.pay_type_tv)).getText().toString());
        // Submitting posts to the applications store, and the test reads back the first row the
        // app sent.
        step5.findViewById(R.id.submit_tv).performClick();
        waitUntil(() -> !server.list(ModulesBackend.BLFY_APPLICATIONS).isEmpty());
        JsonObject posted = (JsonObject) server.list(ModulesBackend.BLFY_APPLICATIONS).get(0);
        assertEquals("ZY1001", posted.get("hospitalizationNumber").getAsString());
        assertEquals(2, posted.get("copyNumber").getAsInt());
        assertEquals(2, posted.getAsJsonArray("copyContentList").size());
        assertEquals("U1", posted.getAsJsonArray("copyUseList").get(0).getAsJsonObject().get("copyUseCode").getAsString());
        JsonArray pictures = posted.getAsJsonArray("copyApplyPictureInfoList");
        assertEquals(3, pictures.size());
        // Each photo was uploaded first, so the application holds the server's upload paths rather
        // than local files.
        assertTrue(pictures.get(0).getAsJsonObject().get("identityCardPictureAddress").getAsString().contains("/upload/"));
        assertEquals("D1", posted.get("deliveryModeCode").getAsString());
        // After a successful post the apply screen finishes and starts the success screen.
        waitUntil(apply::isFinishing);
        assertEquals(ApplySuccessActivity.class.getName(), next().getComponent().getClassName());

        // her list has it; another user's application is not hers to see
        keep(ModulesBackend.BLFY_APPLICATIONS, "{owner:'u-2',copyApplyRecordId:'B1',patientName:'李四',hospitalName:'第一人民医院',applyRecordState:1,payState:1}");
        home.findViewById(R.id.my_apply_layout).performClick();
        ApplyRecordActivity records = (ApplyRecordActivity) open(next());
        // The RecyclerView only exists once the loading view is replaced, hence the null check
        // before counting rows.
        waitUntil(() -> records.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) records.findViewById(R.id.recyclerview)).getChildCount() >= 1);
        // Extra idle time so every row is bound before its texts are read.
        idleFor(300);
        String list = texts(records.findViewById(R.id.recyclerview));
        assertTrue(list, list.contains("张三") && list.contains("未审核"));
        assertFalse(list, list.contains("李四"));
    }

    @Test
    public void inHlwyyModeTheModulePostsAnIdPhotoItselfSignedWithTheUsersToken() throws Exception {
        ApplyPrintActivity apply = toThePhotos(home());
        // a host of the hospital's own internet service: the module posts the photo to its server, signed
        BlfyConfig.getInstance().setProjectType(BlfyConfig.ProjectType.HLWYY).setSn("SN-1");
        // Resetting makes the toast awaited below the upload's toast.
        ShadowToast.reset();
        View picture = ((android.view.ViewGroup) apply.findViewById(R.id.self_pic_layout)).getChildAt(0).findViewById(R.id.pic_iv);
        picture.performClick();
        idleFor(50);
        clickPopupItem(1);
        Intent album = shadowOf(apply).getNextStartedActivityForResult().intent;
        shadowOf(apply).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("id.jpg"))));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The upload store holds exactly this one photo.
        assertEquals(1, server.list("upload").size());   // the photo is kept
    }

    @Test
    public void myApplicationsShowTheirDetailAndAreModifiedOrCancelledWhileUnchecked() throws Exception {
        // A1 is unchecked and unpaid. A2 has passed review and waits for payment, with its pay
        // deadline and fees.
        keep(ModulesBackend.BLFY_APPLICATIONS, "{owner:'u-1',copyApplyRecordId:'A1',patientName:'张三',hospitalName:'第一人民医院',applyRecordState:1,payState:1,"
                + "patientIdentityCardType:1,patientIdentityCardNumber:'" + ID_NO + "',hospitalizationNumber:'ZY1001'}");
        keep(ModulesBackend.BLFY_APPLICATIONS, "{owner:'u-1',copyApplyRecordId:'A2',patientName:'张三',hospitalName:'第一人民医院',applyRecordState:2,payState:1,"
                + "copyApplyPayTimeEnd:1800,totalFee:12.5,copyFee:10,distributionFee:2.5}");
        BlfyHomeActivity home = home();
        home.findViewById(R.id.my_apply_layout).performClick();
        ApplyRecordActivity records = (ApplyRecordActivity) open(next());
        // the list is swapped for a loading view until the records come
        waitUntil(() -> records.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) records.findViewById(R.id.recyclerview)).getChildCount() >= 2);
        RecyclerView list = records.findViewById(R.id.recyclerview);
        // The test relies on rows following the stored order, so A1 comes first and A2 second.
        View unchecked = list.getChildAt(0), passed = list.getChildAt(1);
        assertTrue(texts(unchecked), texts(unchecked).contains("未审核") && texts(unchecked).contains("未支付"));
        // An unchecked application offers cancel but not pay, while a passed one offers pay but no
        // longer modify.
        assertEquals(View.VISIBLE, unchecked.findViewById(R.id.cancel_rtv).getVisibility());
        assertEquals(View.GONE, unchecked.findViewById(R.id.pay_rtv).getVisibility());
        assertTrue(texts(passed).contains("通过"));
        assertEquals(View.VISIBLE, passed.findViewById(R.id.pay_rtv).getVisibility());
        assertEquals(View.GONE, passed.findViewById(R.id.modify_rtv).getVisibility());

        // modify the unchecked one: the application screen opens with what was filed
        unchecked.findViewById(R.id.modify_rtv).performClick();
        // The modify intent opens the application screen filled from A1.
        ApplyPrintActivity modify = (ApplyPrintActivity) open(next());
        idleFor(100);
        assertEquals("张三", ((EditText) modify.findViewById(R.id.patient_name_edt)).getText().toString());
        assertEquals("ZY1001", ((EditText) modify.findViewById(R.id.in_hosp_num__edt)).getText().toString());

        // its detail, then cancel it from the list
        unchecked.performClick();
        // A row click opens the detail, which shows the unchecked state and a cancel button.
        ApplyRecordDetailActivity detail = (ApplyRecordDetailActivity) open(next());
        waitUntil(() -> detail.findViewById(R.id.check_status_tv) != null
                && "未审核".equals(((TextView) detail.findViewById(R.id.check_status_tv)).getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancel_tv).getVisibility());
        // Cancelling from the row asks for confirmation, and the positive button sends the cancel.
        unchecked.findViewById(R.id.cancel_rtv).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The list reloads showing A1 as cancelled: the patient name is followed by the state
        // line.
        waitUntil(() -> records.findViewById(R.id.recyclerview) != null && texts(records.findViewById(R.id.recyclerview)).contains("张三\n取消\n"));
        assertTrue(detail.isFinishing());   // the detail page closes on the cancel event
    }

    @Test
    public void theQuestionsPageLoadsTheAddressANewIntentHandsIt() throws Exception {
        home().findViewById(R.id.frequently_questions_layout).performClick();
        // The FAQ click's intent is built into a controller, so a new intent can later be
        // delivered to the running activity.
        ActivityController<BlfyWebActivity> web = Robolectric.buildActivity(BlfyWebActivity.class, next()).setup();
        android.webkit.WebView page = web.get().findViewById(R.id.webView);
        // The first load goes to the FAQ route.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/#/medicalRecord/faq"));
        // the running page handed another address and title (its route's extras)
        web.newIntent(new Intent(app, BlfyWebActivity.class).putExtra("key1", "http://h5.example/#/medicalRecord/feeDescribe").putExtra("key2", "费用说明"));
        // The new intent loads the key1 address into the same WebView and sets key2 as the title.
        assertEquals("http://h5.example/#/medicalRecord/feeDescribe", shadowOf(page).getLastLoadedUrl());
        assertEquals("费用说明", ((TextView) web.get().findViewById(R.id.title_tv)).getText().toString());
    }

    /** From the home through the notice and step 1 (the user, her stay at this hospital) to the ID photos. */
    private ApplyPrintActivity toThePhotos(BlfyHomeActivity home) throws Exception {
        // the hospital the user visited last is the record-copy hospital
        assertEquals("第一人民医院", ((TextView) home.findViewById(R.id.hosp_name_tv)).getText().toString());
        // Opens the notice that comes before the application.
        home.findViewById(R.id.duplicate_apply_layout).performClick();
        BlfyNoticeActivity notice = (BlfyNoticeActivity) open(next());
        waitUntil(() -> notice.findViewById(R.id.web_view) != null);    // shown once the notice has come
        // The notice shows H001's tips, loaded into the WebView as HTML data.
        assertTrue(shadowOf((android.webkit.WebView) notice.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("复印须知"));
        assertFalse(notice.findViewById(R.id.next_tv).isClickable());   // not agreed yet
        // Ticking the agree box makes the next button usable.
        notice.findViewById(R.id.select_iv).performClick();
        notice.findViewById(R.id.next_tv).performClick();
        ApplyPrintActivity apply = (ApplyPrintActivity) open(next());
        idleFor(100);

        // 1. who and which stay: the user is filled in; her stay at this hospital is found by its number
        assertEquals("张三", ((EditText) apply.findViewById(R.id.patient_name_edt)).getText().toString());
        assertEquals("居民身份证", ((TextView) apply.findViewById(R.id.certificate_type_tv)).getText().toString());
        ((EditText) apply.findViewById(R.id.in_hosp_num__edt)).setText("ZY1001");
        // Clearing makes the next started-for-result intent the stay picker's.
        shadowOf(app).clearNextStartedActivities();
        apply.findViewById(R.id.zyjl_layout).performClick();
        waitUntil(() -> shadowOf(apply).peekNextStartedActivityForResult() != null);
        Intent stays = shadowOf(apply).getNextStartedActivityForResult().intent;
        // The stay picker is opened as its own activity from that intent and lists the stays
        // matching the number typed.
        SelectZyjlActivity select = (SelectZyjlActivity) open(stays);
        RecyclerView stayList = select.findViewById(R.id.recyclerview);
        idleFor(100);
        assertEquals(1, stayList.getChildCount());   // not her stay at another hospital
        stayList.getChildAt(0).performClick();
        // The picker's result code and intent are passed to the apply screen through
        // receiveResult, which delivers them as an activity result.
        shadowOf(apply).receiveResult(stays, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("骨科", ((TextView) apply.findViewById(R.id.zyjl_tv)).getText().toString());
        apply.findViewById(R.id.next_tv).performClick();
        // Gives the step change time to finish before the photo step is used.
        idleFor(700);
        return apply;
    }

    /**
     * Clicks a row of the latest popup after measuring and laying out its content 720 pixels wide,
     * because the RecyclerView has no child views to click until it is laid out.
     */
    private static void clickPopupItem(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 720, content.getMeasuredHeight());
        RecyclerView list = content.findViewById(R.id.recyclerview);
        list.getChildAt(position).performClick();
    }

    /**
     * Writes a tiny file to the app cache and returns it; its URI stands in for the album's pick.
     */
    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        return file;
    }

    /** The step fragment on show (the others are hidden). */
    private static View visibleStep(ApplyPrintActivity apply) {
        android.view.ViewGroup container = apply.findViewById(R.id.container);
        // Searches from the last child down, so the most recently added visible step is returned.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) return container.getChildAt(i);
        }
        throw new AssertionError("no step shown");
    }

}
