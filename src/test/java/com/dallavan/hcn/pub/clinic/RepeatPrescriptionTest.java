/*
 * Tests the repeat-prescription flow from clinic records and buying the drugs of a prescription.
 * setUp seeds two clinic records, only one of them for mpi-1, that record's two drugs, and a
 * doctor who takes return visits at a list price of 20 and a discount price of 15. The tests walk
 * the screens from ConsultSupport.hub() through ConsultSupport.next(), and check screen text, the
 * records the server stored, and which endpoints were called with what. These checks use
 * ClinicSupport.calls and lastArg. Drug orders are made either for pick-up or for delivery, and
 * the delivery case is also followed through the cloud payment bills.
 */
package com.dallavan.hcn.pub.clinic;

import static com.dallavan.hcn.pub.clinic.ClinicSupport.array;
import static com.dallavan.hcn.pub.clinic.ClinicSupport.json;
import static com.dallavan.hcn.pub.clinic.ClinicSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.consult.ConsultSupport;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineCosultChatDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineApplyActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineListActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicinePrescriptionPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitAddressAdministrationActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.RevisitPrescriptionPayDtailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event.AddressChooseEvent;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.AppHospitalBackend;
import standin.AppPaymentBackend;
import standin.AppConsultBackend;
import standin.AppClinicBackend;
import standin.BackendServer;

/** From the hub, repeat prescription from a clinic record; the prescription ordered for pick-up or delivery. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RepeatPrescriptionTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ClinicSupport.server();
        app = RuntimeEnvironment.getApplication();
        server.save("clinicRecord", json("mpiId", "mpi-1", "dcid", "d-1", "optDate", "2026-11-20", "title", "高血压",
                "orgName", "第一人民医院", "localOrgId", "L-1", "deptId", "dept-1", "deptName", "心内科",
                "localDeptId", "LD-1", "doctorId", "doc-1", "localDoctorId", "LDOC-1", "jzlsh", "J-1"));
        // A record for another person, which must not appear in this patient's list.
        server.save("clinicRecord", json("mpiId", "someone-else", "dcid", "d-2", "title", "感冒"));
        server.save("clinicMedicine", json("dcid", "d-1", "orgName", "第一人民医院",
                "drugList", array(json("orgDrugId", "drug-a", "orgDrugName", "苯磺酸氨氯地平片", "specification", "5mg*7片"),
                        json("orgDrugId", "drug-b", "orgDrugName", "阿司匹林肠溶片", "specification", "100mg*30片"))));
        // The doctor shares the record's doctorId and deptId and has returnVisitFlag 1. The
        // consult stores the discount price of 15 rather than 20.
        server.save("consultDoctor", json("orgDoctorId", 7, "doctorId", "doc-1", "deptId", "dept-1", "doctorName", "李医生",
                "deptName", "心内科", "orgId", "org-1", "orgName", "第一人民医院", "returnVisitFlag", 1,
                "returnVisitPrice", 20, "returnVisitDiscountPrice", 15));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aReturnVisitFromAClinicRecordNamesTheDrugTheHospitalLacksAndFollowsItsConsultation() throws Exception {
        // The hospital stocks only drug-a, so only drug-b's name may appear in the warning about
        // missing drugs.
        server.save("hospitalDrug:org-1", "drug-a");                  // the hospital stocks only drug-a
        ConsultSupport.hub().findViewById(R.id.rl_fzpy).performClick();
        Activity patients = ConsultSupport.next();
        ConsultSupport.list(patients, R.id.recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        ReVisitMedicineListActivity list = (ReVisitMedicineListActivity) ConsultSupport.next();
        RecyclerView records = list.findViewById(R.id.recyclerview);
        waitFor(() -> ClinicSupport.count(records) == 1);            // only this patient's record
        assertEquals("高血压", ((TextView) ClinicSupport.row(records, 0).findViewById(R.id.tv_question)).getText().toString());
        TextView result = ClinicSupport.row(records, 0).findViewById(R.id.tv_result);
        assertEquals("复诊配药", result.getText().toString());

        result.performClick();                                         // default doctor, then the record's drugs
        waitFor(() -> ClinicSupport.dialogWith(R.id.xy_recyclerView) != null);
        // The default doctor is looked up with defaultType "3" as soon as the record's action is
        // tapped.
        assertEquals("3", ClinicSupport.lastArg(server, "queryDefaultReturnVisitDoctor").get("defaultType").getAsString());
        Dialog sheet = ClinicSupport.dialogWith(R.id.xy_recyclerView);
        RecyclerView drugs = sheet.findViewById(R.id.xy_recyclerView);
        assertEquals(2, ClinicSupport.count(drugs));
        // Both of the record's drugs are ticked, and both names later appear in the consult
        // detail.
        ClinicSupport.row(drugs, 0).performClick();
        ClinicSupport.row(drugs, 1).performClick();
        sheet.findViewById(R.id.tv_confirm).performClick();

        ReVisitMedicineApplyActivity screen = (ReVisitMedicineApplyActivity) ConsultSupport.next();
        assertEquals("高血压", ((TextView) screen.findViewById(R.id.tv_disease)).getText().toString());
        ((EditText) screen.findViewById(R.id.msg)).setText("血压控制平稳，需要继续开药");
        screen.findViewById(R.id.submit).performClick();            // the consent is not ticked yet
        waitFor(() -> true);
        // Without consent no stock check is made, so submitting stops before any request.
        assertEquals(0, ClinicSupport.calls(server, "queryHospitalDrug"));
        ((CheckBox) screen.findViewById(R.id.cb_13)).setChecked(true);
        screen.findViewById(R.id.submit).performClick();

        // The stock check finds drug-b missing and asks before going on. No return visit has been
        // saved yet at that point.
        waitFor(() -> ClinicSupport.dialogWith(R.id.confirm) != null);
        Dialog lacking = ClinicSupport.dialogWith(R.id.confirm);
        assertTrue(((TextView) lacking.findViewById(R.id.title)).getText().toString().contains("阿司匹林肠溶片"));
        assertTrue(!((TextView) lacking.findViewById(R.id.title)).getText().toString().contains("苯磺酸氨氯地平片"));
        assertEquals(0, ClinicSupport.calls(server, "saveReturnVisit"));
        // Confirming the dialog is what saves the return visit and opens payment.
        lacking.findViewById(R.id.confirm).performClick();              // 继续提交

        OnLineConsultPayActivity pay = (OnLineConsultPayActivity) ConsultSupport.next();
        JsonObject consult = (JsonObject) server.list("consult").get(0);
        assertEquals(consult.get("consultId").getAsString(), ((ConsultDetailVo) pay.getIntent().getSerializableExtra("consultDetial")).getConsultId());
        // The consult keeps the record's dcid as pastRecordId and the doctor's discount price of
        // 15.
        assertEquals("d-1", consult.get("pastRecordId").getAsString());
        assertEquals(15.0, consult.get("price").getAsDouble(), 0.001);

        // 我的问诊 lists the return visit; its detail opens
        ConsultSupport.hub().findViewById(R.id.rl_my_wz_his).performClick();
        Activity tabs = ConsultSupport.next();
        ConsultSupport.list(tabs, R.id.recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        ReVisitMedicineConsultDetailActivity detail = (ReVisitMedicineConsultDetailActivity) ConsultSupport.next();
        waitFor(() -> "李医生".contentEquals(((TextView) detail.findViewById(R.id.tv_doc_name)).getText()));
        // The detail joins the chosen drug names with "、" in the record's order.
        assertEquals("苯磺酸氨氯地平片、阿司匹林肠溶片", ((TextView) detail.findViewById(R.id.tv_medicine_list)).getText().toString());

        // once paid, the clinic record leads to the return visit's chat, no longer its detail
        AppConsultBackend.markPaid(server, consult.get("consultId").getAsString());
        ConsultSupport.hub().findViewById(R.id.rl_fzpy).performClick();  // the patient is remembered now
        ReVisitMedicineListActivity again = (ReVisitMedicineListActivity) ConsultSupport.next();
        RecyclerView rows = again.findViewById(R.id.recyclerview);
        waitFor(() -> ClinicSupport.count(rows) == 1);
        ClinicSupport.row(rows, 0).findViewById(R.id.tv_result).performClick();
        // The patient picker is skipped on this second visit, so the activity after the record
        // list is the chat.
        assertEquals(OnLineCosultChatDetailActivity.class, ConsultSupport.next().getClass());
    }

    /** The record's doctor takes no return visits: the screen asks for a doctor and sends nothing. */
    @Test
    public void withoutADoctorTheApplicationAsksForOne() throws Exception {
        ((JsonObject) server.list("consultDoctor").get(0)).addProperty("returnVisitFlag", 0);
        ConsultSupport.hub().findViewById(R.id.rl_fzpy).performClick();
        Activity patients = ConsultSupport.next();
        ConsultSupport.list(patients, R.id.recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        ReVisitMedicineListActivity list = (ReVisitMedicineListActivity) ConsultSupport.next();
        RecyclerView records = list.findViewById(R.id.recyclerview);
        waitFor(() -> ClinicSupport.count(records) == 1);
        ClinicSupport.row(records, 0).findViewById(R.id.tv_result).performClick();
        waitFor(() -> ClinicSupport.dialogWith(R.id.xy_recyclerView) != null);
        Dialog sheet = ClinicSupport.dialogWith(R.id.xy_recyclerView);
        // Only the first drug is ticked; one is enough to reach the application screen.
        ClinicSupport.row(sheet.findViewById(R.id.xy_recyclerView), 0).performClick();
        sheet.findViewById(R.id.tv_confirm).performClick();

        ReVisitMedicineApplyActivity screen = (ReVisitMedicineApplyActivity) ConsultSupport.next();
        assertEquals("选择复诊医生", ((TextView) screen.findViewById(R.id.tv_visit_doc)).getText().toString());
        ((EditText) screen.findViewById(R.id.msg)).setText("血压控制平稳，需要继续开药");
        ((CheckBox) screen.findViewById(R.id.cb_13)).setChecked(true);
        screen.findViewById(R.id.submit).performClick();
        waitFor(() -> true);
        assertEquals("请先选择复诊医生", ShadowToast.getTextOfLatestToast());
        // Neither the stock check nor the save was called: submitting stops at the missing doctor.
        assertEquals(0, ClinicSupport.calls(server, "queryHospitalDrug") + ClinicSupport.calls(server, "saveReturnVisit"));
    }

    @Test
    public void thePrescriptionIsOrderedForPickUpAndPaidAtThePreSettledSum() throws Exception {
        // the doctor of a running return visit wrote two prescriptions; the hospital hands drugs out at its pharmacy
        JsonObject visit = ConsultSupport.consult(server, ClinicSupport.userId, (JsonObject) server.list("consultDoctor").get(0), 22);
        visit.addProperty("consultType", "returnVisit");
        // Two prescriptions of 23.5 and 12.25, whose sum of 35.75 must become the order's total.
        AppClinicBackend.prescribe(server, visit.get("consultId").getAsString(), json("prescriptionId", "p-1", "orgId", "org-1", "fee", 23.5,
                "drugList", array(json("drugName", "阿司匹林肠溶片", "price", 23.5, "quantity", 1))));
        AppClinicBackend.prescribe(server, visit.get("consultId").getAsString(), json("prescriptionId", "p-2", "orgId", "org-1", "fee", 12.25, "drugList", array()));
        // With propertyData "2" the order is saved with takeWay 2 and the screen shows the
        // pharmacy; the delivery test sets "1,2" and starts on delivery.
        server.save("property", json("orgId", "org-1", "serviceCode", "0122", "propertyCode", "012206", "propertyData", "2"));
        server.save("executeAddress", json("orgId", "org-1", "orgName", "第一人民医院", "address", "人民路1号",
                "contactNo", "0571-88888888", "executeAddress", "门诊楼一楼西药房"));
        // 我的问诊, the visit's 查看处方, 立即购药
        ConsultSupport.hub().findViewById(R.id.rl_my_wz_his).performClick();
        Activity tabs = ConsultSupport.next();
        ConsultSupport.list(tabs, R.id.recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_look_prescription).performClick();
        WebLookPrescriptionActivity prescription = (WebLookPrescriptionActivity) ConsultSupport.next();
        TextView buy = prescription.findViewById(R.id.tv_right);
        assertEquals("立即购药", buy.getText().toString());
        buy.performClick();
        RevisitPrescriptionPayDtailActivity screen = (RevisitPrescriptionPayDtailActivity) ConsultSupport.next();
        shadowOf(app).clearNextStartedActivities();                     // the system's permission requests on the way
        TextView takeAt = screen.findViewById(R.id.tv_take_address);
        // The pharmacy address comes from the executeAddress record once the screen has loaded.
        waitFor(() -> "门诊楼一楼西药房".equals(takeAt.getText().toString()));
        assertEquals("0571-88888888", ((TextView) screen.findViewById(R.id.tv_tel)).getText().toString());

        screen.findViewById(R.id.tv_submit).performClick();
        // The order is saved asynchronously, so the test waits for the next activity before
        // reading it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(ReVisitMedicinePrescriptionPayActivity.class.getName(), pay.getComponent().getClassName());
        MedicineOrderVo order = (MedicineOrderVo) pay.getSerializableExtra("mMedicineOrderVo");
        // The order's total is the sum of both prescriptions: 23.5 + 12.25 = 35.75.
        assertEquals(35.75, order.getTotalFee(), 0.001);
        assertEquals(2, order.getTakeWay());
        JsonObject saved = (JsonObject) server.list("drugOrder").get(0);
        assertEquals(saved.get("orderId").getAsString(), order.getOrderId());
        assertEquals("0", saved.get("orderStatus").getAsString());   // the payment stand-ins leave it unpaid
        // The saveDrugOrder request itself carried takeWay "2".
        assertEquals("2", ClinicSupport.lastArg(server, "saveDrugOrder").get("takeWay").getAsString());
    }

    /** Delivery needs a receiving address: without one nothing is ordered; the picked address goes with the order. */
    @Test
    public void deliveryNeedsAnAddressBeforeThePrescriptionIsOrdered() throws Exception {
        // A prescription of 8 with no drugs. The fee record below gives the hospital's bill for
        // it, which the cloud payment screen lists.
        server.save("prescription", json("prescriptionId", "p-1", "orgId", "org-1", "fee", 8, "drugList", array()));
        AppPaymentBackend.fee(server, "org-1", "mpi-1", "P-1", "p-1", "1", "西药费", "8");  // the hospital's bill of it
        server.save("property", json("orgId", "org-1", "serviceCode", "0122", "propertyCode", "012206", "propertyData", "1,2"));
        server.save("address", json("recipientId", "R-7", "consigneeName", "张三", "consigneeTelephone", "13900139000",
                "province", "浙江省", "city", "杭州市", "district", "西湖区", "consigneeDetailedAddress", "文三路100号"));
        // 云支付 finds the hospital near the user (it offers the cloud services)
        JsonObject hospital = AppHospitalBackend.hospital(server, "org-1", "第一人民医院");
        hospital.addProperty("latitude", 30.0);
        hospital.addProperty("longitude", 120.0);
        hospital.add("serviceOpens", array("0122"));
        // The location permission and the GPS provider are both enabled so the location lookup can
        // go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationClient.setStandInLocation(new BDLocation(30.0, 120.0, "杭州市", "179"));
        ConsultSupport.hub().findViewById(R.id.ll_yzf).performClick();
        Activity cloud = ConsultSupport.next();
        RecyclerView bills = ConsultSupport.list(cloud, R.id.recyclerView, 1);
        // Tapping the bill and then the confirm button opens the same prescription payment screen
        // used from the history list.
        ClinicSupport.row(bills, 0).findViewById(R.id.mainView).performClick();  // the prescription's bill, 去缴费
        cloud.findViewById(R.id.tv_confirm_sign).performClick();
        RevisitPrescriptionPayDtailActivity screen = (RevisitPrescriptionPayDtailActivity) ConsultSupport.next();
        shadowOf(app).clearNextStartedActivities();                     // the system's permission requests on the way
        assertTrue(screen.findViewById(R.id.tv_wlps).isSelected());              // delivery comes first
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> true);
        // No address has been chosen yet, so submitting saves no order.
        assertEquals(0, ClinicSupport.calls(server, "saveDrugOrder"));

        screen.findViewById(R.id.ll_address).performClick();
        // The address list is only started, not run. The choice is delivered below by posting the
        // event that screen would send.
        assertEquals(ReVisitAddressAdministrationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AddressAdminVo home = new AddressAdminVo();
        home.setRecipientId("R-7");
        home.setConsigneeName("张三");
        home.setConsigneeTelephone("13900139000");
        home.setProvince("浙江省");
        home.setCity("杭州市");
        home.setDistrict("西湖区");
        home.setConsigneeDetailedAddress("文三路100号");
        EventBus.getDefault().post(new AddressChooseEvent(home));                // as the address list answers
        assertTrue(((TextView) screen.findViewById(R.id.tv_address)).getText().toString().contains("文三路100号"));
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The order is now made for delivery (takeWay 1) and carries the chosen address's
        // recipientId.
        assertEquals(1, ((MedicineOrderVo) shadowOf(app).getNextStartedActivity().getSerializableExtra("mMedicineOrderVo")).getTakeWay());
        assertEquals("R-7", ClinicSupport.lastArg(server, "saveDrugOrder").get("recipientId").getAsString());

        // the hub's 药品订单: the order's detail names where it goes
        ConsultSupport.hub().findViewById(R.id.rl_my_yp_dj).performClick();
        Activity tabs = ConsultSupport.next();
        RecyclerView orders = ConsultSupport.list(tabs, R.id.recyclerview, 1);
        waitFor(() -> ClinicSupport.row(orders, 0).findViewById(R.id.tv_stateText) != null);  // the order, not the loading row
        ClinicSupport.row(orders, 0).performClick();
        Activity detail = ConsultSupport.next();
        waitFor(() -> detail.findViewById(R.id.tv_personname) != null);
        // The order detail shows the consignee's name and phone separated by two spaces. The
        // address is province, city, district and street joined with no separators.
        assertEquals("张三  13900139000", ((TextView) detail.findViewById(R.id.tv_personname)).getText().toString());
        assertEquals("浙江省杭州市西湖区文三路100号", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());

        // 云支付: the unpaid order leaves the bill to pay; paid, the bill is under 已支付 and is not ordered again
        ConsultSupport.hub().findViewById(R.id.ll_yzf).performClick();
        ConsultSupport.list(ConsultSupport.next(), R.id.recyclerView, 1);
        // With the order now paid, submitting again from the earlier screen shows the paid message
        // and does not create a second order.
        AppClinicBackend.markPaid(server, ((JsonObject) server.list("drugOrder").get(0)).get("orderId").getAsString());
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "处方已支付".equals(ShadowToast.getTextOfLatestToast()));
        // Still a single order, so the paid check runs before any save.
        assertEquals(1, server.list("drugOrder").size());
        ConsultSupport.hub().findViewById(R.id.ll_yzf).performClick();
        Activity paid = ConsultSupport.next();
        // Nothing remains to pay, so the first tab shows its empty state.
        waitFor(() -> paid.findViewById(R.id.buttonEmpty) != null);                // nothing left to pay
        ((ViewPager) paid.findViewById(R.id.mViewPager)).setCurrentItem(1);
        RecyclerView invoices = ConsultSupport.list(paid, R.id.recyclerview, 1);
        assertEquals(1, ClinicSupport.count(invoices));
        assertEquals("¥8.00", ((TextView) ClinicSupport.row(invoices, 0).findViewById(R.id.tv_fee)).getText().toString());
        // The bill's detail lists the hospital's fee item and the own-pay amount of 8 with two
        // decimals.
        ClinicSupport.row(invoices, 0).findViewById(R.id.itemView).performClick();  // its detail: the bill the order paid
        Activity invoice = ConsultSupport.next();
        RecyclerView items = ConsultSupport.list(invoice, R.id.recyclerView, 1);
        assertEquals("西药费", ((TextView) ClinicSupport.row(items, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("￥8.00", ((TextView) invoice.findViewById(R.id.tv_own_pay_fee)).getText().toString());
    }
}
