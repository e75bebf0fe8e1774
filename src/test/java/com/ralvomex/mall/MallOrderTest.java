/*
 * Checks the order list and its follow-up screens against the in-test mall backend. Each test
 * seeds goods and orders through `mall`, logs in, and opens the order activity. It then finds rows
 * by their text in the RecyclerView of a state tab and taps their buttons. Actions that open a
 * confirmation are always followed by `confirmDialog`. Results are checked in two places: the
 * state kept by the backend (`state`) and what the list or detail screen shows after it reloads.
 */
package com.ralvomex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.google.gson.JsonObject;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvomex.mall.view.order.FragmentOrder;
import com.ralvomex.mall.view.order.MallOrderAct;
import com.ralvomex.mall.view.order.MallOrderAppraise;
import com.ralvomex.mall.view.order.MallOrderDetail;
import com.ralvomex.mall.view.order.MallOrderPayAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallOrderTest extends MallTestBase {

    /**
     * Finds the FragmentOrder whose "Key1" argument equals `state` and returns the RecyclerView
     * inside its refreshable list. The tab passed -1 is the one the tests treat as holding every
     * order.
     */
    private RecyclerView tab(MallOrderAct act, int state) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentOrder && f.getArguments().getInt("Key1") == state) {
                return ((FragmentOrder) f).getRecyclerView().getRefreshableView();
            }
        }
        // Fails the test at once instead of returning null, so a missing tab cannot surface later
        // as a NullPointerException.
        throw new AssertionError("no tab " + state);
    }

    /** The row of the order that shows the goods name. */
    private View row(RecyclerView list, String goodsName) {
        // Matches by the texts of each attached child, so a row that is not laid out cannot be
        // found. An AssertionError then lists every text the list shows.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(goodsName)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + goodsName + " in " + texts(list));
    }

    /**
     * Clicks the positive button of the most recently shown AlertDialog. It must be called right
     * after the tap that opens the confirmation, or it clicks an older dialog.
     */
    private void confirmDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Scans the orders kept by the backend for `id`. It returns -1 when the order is absent, a
     * value none of the waits in this file expect.
     */
    private int state(long id) {
        for (JsonObject o : mall.kept("mall.order")) if (o.get("orderId").getAsLong() == id) return o.get("orderState").getAsInt();
        return -1;
    }

    @Test
    public void ordersByStatePaidUnpaidCancelledDeletedReceivedAndReviewed() {
        mall.addGoods(7, "电子血压计", "50.00", 9, 1, 11);
        login();
        String token = token();
        // Both orders belong to the logged-in user. The rows are told apart by the texts "x1" and
        // "x2", which line up with the third argument, 1 or 2.
        long unpaid = mall.placed(token, 70, 1, "张三", MOBILE, "文三路1号");
        long shipped = mall.placed(token, 70, 2, "张三", MOBILE, "文三路1号");
        mall.markPaid(shipped);
        mall.ship(shipped, "顺丰速运", "SF1001");
        // someone else's order is not listed
        mall.placed(mall.signedOn("13900000000"), 70, 1, "李四", "13900000000", "文三路2号");

        MallOrderAct act = orders();
        RecyclerView all = tab(act, -1);
        waitFor(() -> all.getAdapter().getItemCount() == 2 && tab(act, 10).getAdapter().getItemCount() == 1
                && tab(act, 30).getAdapter().getItemCount() == 1);
        assertTrue(texts(row(all, "x1")).contains("待付款"));
        assertTrue(texts(row(all, "x2")).contains("待收货"));

        // pay the unpaid one from its row, through the app's Alipay: nothing is paid here
        tap(row(all, "x1"), "立即支付");
        // `next(act)` is the intent the row tap started; the pay screen is opened from it.
        MallOrderPayAct pay = open(MallOrderPayAct.class, next(act));
        // One item of goods priced 50.00 gives the shown total of ￥50.00.
        assertEquals("￥50.00", ((TextView) pay.findViewById(R.id.mall_pay_price)).getText().toString());
        pay.findViewById(R.id.buyNow).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The pay request names the unpaid order's id as `outTradeNos`. Because the payment fails,
        // the kept state below is unchanged.
        assertEquals(String.valueOf(unpaid), posted("app/alipay/pay").get(0).param("outTradeNos"));
        assertEquals(10, state(unpaid));

        // cancel it, then delete it
        tap(row(all, "x1"), "取消订单");
        confirmDialog();
        // The wait on the kept state comes first and the wait on the row text second, because the
        // row shows 已取消 only after the list reloads.
        waitFor(() -> state(unpaid) == 0);
        waitFor(() -> texts(row(all, "x1")).contains("已取消"));
        tap(row(all, "x1"), "删除订单");
        confirmDialog();
        // Deleting the cancelled order drops the all tab from two rows to one.
        waitFor(() -> all.getAdapter().getItemCount() == 1);

        // the shipped one is received
        tap(row(all, "x2"), "确认收货");
        confirmDialog();
        // After receipt is confirmed, the kept state becomes 40 and the row's label changes to
        // 待评价.
        waitFor(() -> state(shipped) == 40);
        waitFor(() -> texts(row(all, "x2")).contains("待评价"));

        // its detail: payment and shipping as kept
        row(all, "x2").performClick();
        Intent detail = next(act);
        // The detail screen is reached through an action string, not a component, so the action
        // itself is asserted.
        assertEquals(app.getString(R.string.action_mall_order_detail), detail.getAction());
        MallOrderDetail shown = open(MallOrderDetail.class, detail);
        // Waits for the goods name, which shows that the detail has loaded, before collecting the
        // texts.
        waitFor(() -> texts(shown.findViewById(android.R.id.content)).contains("电子血压计"));
        List<String> texts = texts(shown.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.contains("承运来源：顺丰速运"));
        assertTrue(texts.toString(), texts.contains("单号：SF1001"));
        // `get()` throws if no text starts with 订单编号, which fails the test.
        String description = texts.stream().filter(t -> t.startsWith("订单编号")).findFirst().get();
        // The description must carry the trade number PSN followed by the order id and a ship
        // time. It must not contain the literal null that a missing field would print.
        assertTrue(description, description.contains("支付交易号：PSN" + shipped) && description.contains("发货时间：")
                && !description.contains("null"));

        // and its review, from the detail, shown on the product
        tap(shown.findViewById(android.R.id.content), "评价");
        MallOrderAppraise appraise = open(MallOrderAppraise.class, next(shown));
        appraise.findViewById(R.id.appraise_submit).performClick();
        // Submitting with no rating and no text sends no evaluation request.
        assertTrue(posted("app/shopOrder/goodsEvaluation").isEmpty());
        ((RatingBar) appraise.findViewById(R.id.ratingBar1)).setRating(4);
        ((EditText) appraise.findViewById(R.id.edit)).setText("测得准");
        // The counter shows 3/200 because 测得准 is three characters long.
        assertEquals("3/200", ((TextView) appraise.findViewById(R.id.tip)).getText().toString());
        // Lets two seconds of delayed main-thread work run before the second submit.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        appraise.findViewById(R.id.appraise_submit).performClick();
        waitFor(appraise::isFinishing);
        assertEquals(1, mall.kept("mall.order").get(1).get("evaluationState").getAsInt());
        // The review text then shows on the detail page of goods 7.
        assertEquals("测得准", ((TextView) detail(7).findViewById(R.id.eva_content)).getText().toString());
    }
    @Test
    public void orderDeletedFromItsDetailLeavesTheList() {
        mall.addGoods(7, "电子血压计", "50.00", 9, 1, 11);
        login();
        mall.placed(token(), 70, 1, "张三", MOBILE, "文三路1号");
        MallOrderAct act = orders();
        RecyclerView all = tab(act, -1);
        waitFor(() -> all.getAdapter().getItemCount() == 1);
        tap(row(all, "x1"), "取消订单");
        confirmDialog();
        waitFor(() -> texts(row(all, "x1")).contains("已取消"));

        // the cancelled order's detail, with no time left to count: loaded once, not every second
        row(all, "x1").performClick();
        Intent detail = next(act);
        // The detail activity gets a copy of the intent, while `detail` itself is kept to hand the
        // result back later.
        MallOrderDetail shown = open(MallOrderDetail.class, new Intent(detail));
        waitFor(() -> texts(shown.findViewById(android.R.id.content)).contains("删除订单"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Three idle seconds still leave a single detail request, so a cancelled order starts no
        // repeating reload.
        assertEquals(1, posted("app/shopOrder/detail").size());

        // deleted there: back on the list it is gone
        tap(shown.findViewById(android.R.id.content), "删除订单");
        confirmDialog();
        waitFor(shown::isFinishing);
        // Passes the finished detail's result code and intent back to the list as the result for
        // `detail`. The list drops the row only once it receives that result.
        shadowOf(act).receiveResult(detail, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        waitFor(() -> all.getAdapter().getItemCount() == 0);
    }
}
