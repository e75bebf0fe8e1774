/*
 * Drives the mall's address flow end to end against the backend set up by MallTestBase. A first
 * purchase with no address leads from the order confirmation to an empty address list, and a new
 * address is added by picking three region levels in turn. It is then chosen back into the
 * confirmation, and finally edited from the list opened by its own action. Results pass between
 * screens by handing one screen's result intent to its caller by hand, and saved records are read
 * back from the backend.
 */
package com.ralvomex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.view.MallOrderConfirmAct;
import com.ralvomex.mall.view.XMallDetailAct;
import com.ralvomex.mall.view.receive.AddAddressAct;
import com.ralvomex.mall.view.receive.ChooseProvinceAct;
import com.ralvomex.mall.view.receive.GoodsAddressAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallAddressTest extends MallTestBase {

    /**
     * Opens one level of the region picker, waits until the wanted name is among its rows, then
     * clicks every row showing it; that click starts the next level's picker, which the caller
     * fetches.
     */
    private void pick(Intent intent, String title) {
        ChooseProvinceAct act = open(ChooseProvinceAct.class, intent);
        RecyclerView list = act.getRecyclerView().getRefreshableView();
        waitFor(() -> rows(list).contains(title));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) list.getChildAt(i).performClick();
        }
    }

    private void fill(AddAddressAct add, String name, String detail) {
        ((EditText) add.findViewById(R.id.add_goods_address_name)).setText(name);
        ((EditText) add.findViewById(R.id.add_goods_address_mobile)).setText("13900000000");
        ((EditText) add.findViewById(R.id.add_goods_address_detail)).setText(detail);
    }

    @Test
    public void addWithRegionsThenChooseAndModify() {
        mall.addRegion(1, "浙江省", 1, 0);
        mall.addRegion(11, "杭州市", 2, 1);
        mall.addRegion(111, "西湖区", 3, 11);
        mall.addGoods(7, "电子血压计", "199.00", 3, 1, 11);
        login();
        // buying with no address yet: the confirm screen asks for one
        XMallDetailAct detail = detail(7);
        detail.findViewById(R.id.buyNow).performClick();
        Dialog specs = ShadowDialog.getLatestDialog();
        ((ViewGroup) specs.findViewById(R.id.tags)).getChildAt(0).performClick();
        specs.findViewById(R.id.buyNow).performClick();
        MallOrderConfirmAct confirm = (MallOrderConfirmAct) open(next(detail));
        tap(confirm.findViewById(android.R.id.content), "请选择收货地址");
        Intent choosing = next(confirm);
        GoodsAddressAct list = (GoodsAddressAct) open(choosing);
        RecyclerView rows = list.getRecyclerView().getRefreshableView();
        waitFor(() -> texts(list.findViewById(android.R.id.content)).contains("暂无收货地址"));

        list.findViewById(R.id.title_bar_right_txt).performClick();
        // The add screen is started for a result, so its intent comes from the for-result queue
        // and is kept to hand back to receiveResult later.
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        AddAddressAct add = open(AddAddressAct.class, addIntent);
        fill(add, "张三", "文三路1号");
        add.findViewById(R.id.add_goods_address_area).performClick();
        // The area field starts the first picker from the add screen, but the later levels are
        // started from the application context, so they are read from the app's queue.
        pick(next(add), "浙江省");
        pick(shadowOf(app).getNextStartedActivity(), "杭州市");
        pick(shadowOf(app).getNextStartedActivity(), "西湖区");
        waitFor(() -> "浙江省 杭州市 西湖区".equals(((TextView) add.findViewById(R.id.add_goods_address_area)).getText().toString()));
        add.findViewById(R.id.title_bar_right_txt).performClick();
        waitFor(add::isFinishing);
        JsonObject saved = mall.kept("mall.address").get(0);
        assertEquals("浙江省 杭州市 西湖区", saved.get("area").getAsString());
        assertEquals(1, saved.get("isDefault").getAsInt());

        // Hands the list a result as if the add screen had returned, after which the new row
        // appears.
        shadowOf(list).receiveResult(addIntent, 0, null);
        waitFor(() -> rows(rows).contains("张三"));
        tap(rows.getChildAt(0), "张三");
        // Tapping a row while choosing finishes the list with RESULT_OK and the address under
        // Key1, whose detail joins area and street with a space.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        GoodsAddressModel chosen = (GoodsAddressModel) shadowOf(list).getResultIntent().getSerializableExtra("Key1");
        assertEquals("浙江省 杭州市 西湖区 文三路1号", chosen.getDetail());
        // The confirmation receives that result by hand and shows the chosen receiver.
        shadowOf(confirm).receiveResult(choosing, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor(() -> "收货人：张三".contentEquals(((TextView) confirm.findViewById(R.id.address_user_name)).getText()));

        // the address list to manage (the screen's own action; nothing in the app opens it so): a row opens its edit
        GoodsAddressAct manage = open(GoodsAddressAct.class, action(R.string.action_mall_receive_manager_address));
        RecyclerView mine = manage.getRecyclerView().getRefreshableView();
        waitFor(() -> rows(mine).contains("张三"));
        tap(mine.getChildAt(0), "浙江省 杭州市 西湖区 文三路1号");
        // In the managing list a row opens the edit screen instead of returning a result.
        AddAddressAct modify = open(AddAddressAct.class, next(manage));
        assertTrue(texts(modify.findViewById(android.R.id.content)).contains("修改收货地址"));
        fill(modify, "李四", "文三路2号");
        modify.findViewById(R.id.title_bar_right_txt).performClick();
        waitFor(modify::isFinishing);
        // Editing replaces the stored record rather than adding a second one.
        assertEquals(1, mall.kept("mall.address").size());
        assertEquals("李四", mall.kept("mall.address").get(0).get("name").getAsString());
    }
}
