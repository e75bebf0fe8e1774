package com.ralvomex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvomex.mall.view.order.FragmentOrder;
import com.ralvomex.mall.view.order.MallOrderAct;
import com.ralvomex.mall.view.order.MallOrderDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MallOrderTest extends MallTestBase {

    static JsonObject order(long id, int state, String goodsName) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("orderSn", "SN" + id);
        o.addProperty("orderState", state);
        o.addProperty("evaluationState", 0);
        o.addProperty("orderAmount", "50.00");
        o.addProperty("buyer", "u" + MOBILE);
        o.addProperty("addTime", "2026-12-01 10:00:00");
        JsonArray goods = new JsonArray();
        JsonObject g = new JsonObject();
        g.addProperty("goodsId", 70);
        g.addProperty("goodsName", goodsName);
        g.addProperty("goodsPrice", "50.00");
        g.addProperty("goodsNum", 1);
        goods.add(g);
        o.add("goods", goods);
        JsonObject common = new JsonObject();
        common.addProperty("reciverName", "张三");
        common.addProperty("address", "文三路1号");
        o.add("common", common);
        return o;
    }

    private RecyclerView tab(MallOrderAct act, int state) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentOrder && f.getArguments().getInt("Key1") == state) {
                return ((FragmentOrder) f).getRecyclerView().getRefreshableView();
            }
        }
        throw new AssertionError("no tab " + state);
    }

    /** The row of the order that shows the goods name. */
    private View row(RecyclerView list, String goodsName) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(goodsName)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + goodsName + " in " + texts(list));
    }

    private void confirmDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private int state(long id) {
        for (JsonObject o : mall.kept("mall.order")) if (o.get("orderId").getAsLong() == id) return o.get("orderState").getAsInt();
        return -1;
    }

    @Test
    public void ordersListByTabAndCancelConfirmDeleteAndDetail() {
        server.save("mall.order", order(1, 10, "待付商品"));
        server.save("mall.order", order(2, 30, "在途商品"));
        server.save("mall.order", order(3, 0, "取消商品"));
        server.save("mall.order", order(4, 40, "完成商品"));
        login();
        MallOrderAct act = open(MallOrderAct.class, action(R.string.action_mall_order));
        RecyclerView all = tab(act, -1);
        waitFor(() -> all.getAdapter().getItemCount() == 4 && tab(act, 10).getAdapter().getItemCount() == 1);
        assertTrue(rows(tab(act, 10)).contains("待付商品"));
        assertTrue(texts(row(all, "在途商品")).contains("待收货"));

        row(all, "待付商品").findViewById(R.id.order_left_btn).performClick();
        confirmDialog();
        waitFor(() -> state(1) == 0);
        waitFor(() -> texts(row(all, "待付商品")).contains("已取消"));

        row(all, "在途商品").findViewById(R.id.order_right_btn).performClick();
        confirmDialog();
        waitFor(() -> state(2) == 40);
        waitFor(() -> texts(row(all, "在途商品")).contains("待评价"));

        View cancelled = row(all, "取消商品");
        assertEquals("删除订单", ((TextView) cancelled.findViewById(R.id.order_right_btn)).getText().toString());
        cancelled.findViewById(R.id.order_right_btn).performClick();
        confirmDialog();
        waitFor(() -> all.getAdapter().getItemCount() == 3);
        assertTrue(mall.kept("mall.order").get(2).get("isDelete").getAsBoolean());

        row(all, "完成商品").performClick();
        Intent detail = next(act);
        assertEquals(app.getString(R.string.action_mall_order_detail), detail.getAction());
        assertEquals(4L, detail.getLongExtra("Key1", 0));
        MallOrderDetail shown = open(MallOrderDetail.class, detail);
        waitFor(() -> texts(shown.findViewById(android.R.id.content)).contains("完成商品"));
        assertTrue(texts(shown.findViewById(android.R.id.content)).contains("待评价"));
    }
}
