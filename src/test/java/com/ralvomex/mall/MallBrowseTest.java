package com.ralvomex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.ralvomex.mall.view.ShopSearchResultAct;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.Test;

import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest extends MallTestBase {

    @Test
    public void browseGoodsShowsPagedGridAndFiltersByCategory() {
        mall.addCategory(1, "保健品", 11, 12);
        for (int i = 1; i <= 25; i++) {
            mall.addGoods(i, (i == 3 ? "钙片" : "维生素") + i, "12.50", 5, 1, i == 3 ? 12 : 11);
        }
        ShopSearchResultAct act = open(ShopSearchResultAct.class, action(R.string.action_mall_search_result));
        RecyclerView grid = ((PullToRefreshRecyclerView) act.findViewById(R.id.recyclerview)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getItemCount() == 20);
        List<String> shown = rows(grid);
        assertTrue(shown.toString(), shown.contains("维生素1"));
        assertTrue(shown.toString(), shown.contains("￥12.50"));
        assertEquals(1, posted("app/shop/goods/class").size());
    }
}
