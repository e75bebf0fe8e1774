package com.dallavan.hcn.pub.a4;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.OutHospital.NewOutHosSettlementActivity;
import com.dallavan.hcn.pub.activity.home.activity.OutHospital.NewOutHosSettlementPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.oneday.OneDayInventoryActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.OutFeeMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.OutpatientCostDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.fragment.OutDepartmentFragMent;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutPrecalVo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AppA4Backend;
import standin.BackendServer;

/** Job 3: discharge settlement, the daily bill and the fee inquiry of a patient's hospital stays and visits. */
@RunWith(RobolectricTestRunner.class)
public class A4InpatientFeesTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = A4Support.start();
        A4Support.visitedHospital();
        AppA4Backend.stay(server, A4Support.ORG, A4Support.ID_NO, "张三", "1001", "851.00", "500.00");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    @Test
    public void dischargeSettlementShowsWhatIsLeftToPayAndPrecalculatesIt() throws Exception {
        AppA4Backend.dayCost(server, "1001", day(2), "床位费", "普通床位", "10", "80");
        AppA4Backend.dayCost(server, "1001", day(1), "西药费", "头孢克肟", "2", "25.5");
        // as a discharge message (type 062) opens it
        Intent intent = new Intent().putExtra("orgId", A4Support.ORG).putExtra("orgName", "示例医院").putExtra("isMsg", true);
        NewOutHosSettlementActivity main = Robolectric.buildActivity(NewOutHosSettlementActivity.class, intent).setup().get();
        TextView pending = main.findViewById(R.id.tv_dtje_fee);
        A4Support.waitFor(() -> pending.getText().length() > 0);
        assertEquals("¥851.00", ((TextView) main.findViewById(R.id.tv_inhos_total)).getText().toString());
        assertEquals("¥500.00", ((TextView) main.findViewById(R.id.tv_yjze_fee)).getText().toString());
        assertEquals("¥351.00", pending.getText().toString());
        assertEquals("待缴金额", ((TextView) main.findViewById(R.id.tv4)).getText().toString());

        main.findViewById(R.id.btn_pay).performClick();
        Intent toPay = A4Support.nextStarted();
        assertEquals(NewOutHosSettlementPayActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals("351", ((OutPrecalVo) toPay.getSerializableExtra("Key1")).getPayAmount());
        NewOutHosSettlementPayActivity pay = Robolectric.buildActivity(NewOutHosSettlementPayActivity.class, toPay).setup().get();
        assertEquals("351", ((TextView) pay.findViewById(R.id.tv_total_money)).getText().toString());
    }

    @Test
    public void dailyBillShowsYesterdaysCostsByCategory() throws Exception {
        AppA4Backend.dayCost(server, "1001", day(1), "床位费", "普通床位", "1", "80");
        AppA4Backend.dayCost(server, "1001", day(1), "西药费", "头孢克肟", "2", "25.5");
        AppA4Backend.dayCost(server, "1001", day(1), "西药费", "布洛芬", "1", "9");
        AppA4Backend.dayCost(server, "1001", day(2), "检查费", "血常规", "1", "30");   // another day
        OneDayInventoryActivity bill = Robolectric.buildActivity(OneDayInventoryActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        TextView dayFee = bill.findViewById(R.id.tvOneDayFee);
        A4Support.waitFor(() -> dayFee.getText().length() > 0);
        assertEquals(day(1), ((TextView) bill.findViewById(R.id.tvCHooseDate)).getText().toString());
        assertEquals("¥140.00", dayFee.getText().toString());
        assertEquals("¥851.00", ((TextView) bill.findViewById(R.id.tv_total_fee)).getText().toString());
        RecyclerView groups = bill.findViewById(R.id.recyclerView);
        assertEquals(2, groups.getAdapter().getItemCount());
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 2000);
        View drugs = groups.getChildAt(1);
        assertEquals("西药费", ((TextView) drugs.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("¥60.00", ((TextView) drugs.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void feeInquiryListsTheYearsVisitsAndOpensAnInvoice() throws Exception {
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        JsonObject invoice = new JsonObject();
        invoice.addProperty("mpiId", A4Support.MPI);
        invoice.addProperty("executionType", "1");
        invoice.addProperty("hospitalCode", A4Support.ORG);
        invoice.addProperty("hospitalName", "示例医院");
        invoice.addProperty("invoiceNumber", "I-1");
        invoice.addProperty("invoiceStatus", "0");
        invoice.addProperty("amount", "110.5");
        invoice.addProperty("reimburseAmount", "60");
        invoice.addProperty("costDate", year + "-03-05 10:00:00");
        invoice.addProperty("patientName", "张三");
        JsonArray items = new JsonArray();
        JsonObject group = new JsonObject();
        group.addProperty("itemName", "检查费");
        group.addProperty("itemType", "4");
        JsonArray lines = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("itemName", "血常规");
        line.addProperty("itemUnitPrice", "30.5");
        line.addProperty("itemQuantity", "2");
        line.addProperty("itemUnit", "次");
        lines.add(line);
        JsonObject line2 = new JsonObject();
        line2.addProperty("itemName", "CT");
        line2.addProperty("itemUnitPrice", "49.5");
        line2.addProperty("itemQuantity", "1");
        line2.addProperty("itemUnit", "次");
        lines.add(line2);
        group.add("itemList", lines);
        items.add(group);
        invoice.add("items", items);
        server.save(AppA4Backend.INVOICE, invoice);

        OutFeeMainActivity main = Robolectric.buildActivity(OutFeeMainActivity.class).setup().get();
        View outpatient = A4Support.fragment(main, OutDepartmentFragMent.class).getView();
        TextView total = outpatient.findViewById(R.id.tv_total);
        A4Support.waitFor(() -> total.getText().toString().contains("110.50"));
        RecyclerView rows = outpatient.findViewById(R.id.recyclerview);
        A4Support.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).findViewById(R.id.mainView).performClick();
        Intent open = A4Support.nextStarted();
        assertEquals(OutpatientCostDetailActivity.class.getName(), open.getComponent().getClassName());

        OutpatientCostDetailActivity detail = Robolectric.buildActivity(OutpatientCostDetailActivity.class, open).setup().get();
        TextView detailTotal = detail.findViewById(R.id.tv_total);
        A4Support.waitFor(() -> detailTotal.getText().length() > 0);
        assertEquals("¥110.50", detailTotal.getText().toString());          // 30.5 x 2 + 49.5
        assertEquals("¥50.50", ((TextView) detail.findViewById(R.id.tv_pay_fee)).getText().toString());
    }
}
