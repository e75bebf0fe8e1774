/*
 * Checks the goods detail screen reached from a home banner. With stock, it shows the price, an
 * enabled buy button and the first stored review, and its all-reviews link opens a list holding
 * every review. With no stock, the button is disabled and relabelled, and the empty-review view
 * shows.
 */
package com.ralvomex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvomex.mall.view.MallEvaluatAct;
import com.ralvomex.mall.view.XMallDetailAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallDetailTest extends MallTestBase {

    @Test
    public void detailShowsPriceStockAndFirstReview() {
        mall.addGoods(7, "电子血压计", "199.00", 3, 1, 11);
        // Two reviews are stored in order; the detail shows the first one's text and the date part
        // of its time.
        review(7, "李四", "很好用", 5);
        review(7, "王五", "一般", 3);
        XMallDetailAct act = detail(7);
        assertEquals("￥199.00", ((TextView) act.findViewById(R.id.good_price)).getText().toString());
        TextView buy = act.findViewById(R.id.buyNow);
        assertTrue(buy.isEnabled());
        assertEquals("立即购买", buy.getText().toString());
        assertEquals("很好用", ((TextView) act.findViewById(R.id.eva_content)).getText().toString());
        assertEquals("2026-12-01", ((TextView) act.findViewById(R.id.eva_time)).getText().toString());

        act.findViewById(R.id.mall_eva_all).performClick();
        Intent all = next(act);
        assertEquals(MallEvaluatAct.class.getName(), all.getComponent().getClassName());
        MallEvaluatAct list = open(MallEvaluatAct.class, all);
        // The review list loads asynchronously, so the test waits for the second review before
        // checking the first.
        waitFor(() -> rows(list.getRecyclerView().getRefreshableView()).contains("一般"));
        assertTrue(rows(list.getRecyclerView().getRefreshableView()).contains("很好用"));
    }

    @Test
    public void noStockDisablesBuying() {
        mall.addGoods(8, "体温计", "39.00", 0, 1, 11);
        XMallDetailAct act = detail(8);
        TextView buy = act.findViewById(R.id.buyNow);
        assertFalse(buy.isEnabled());
        assertEquals("暂时缺货", buy.getText().toString());
        assertTrue(act.findViewById(R.id.mall_eva_nodata).isShown());
    }
}
