/*
 * Tests the mall's goods search screen, ShopSearchResultAct, against goods and categories put in
 * the mall data set by MallTestBase, whose helpers open, tap, read rows, wait and list posted
 * requests. The first test walks through paging, price sorting, the two-level category popup and
 * the user-group filter. The second checks that a reopened category popup comes back to the parent
 * whose child was last chosen. Server requests are checked by path and by the parameters of the
 * latest one.
 */
package com.ralvomex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.ralvomex.mall.view.ShopSearchResultAct;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.Test;

import java.util.List;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.view.FragmentMallMall;

import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest extends MallTestBase {

    @Test
    public void browseGoodsShowsPagedGridAndFiltersByCategory() {
        // Of the 25 goods, goods 3 is the only one under child category 12 and goods 25 the only
        // one priced 99.00. The later filter and sort each pick out one of them.
        mall.addCategory(1, "保健品", 11, 12);
        for (int i = 1; i <= 25; i++) {
            mall.addGoods(i, (i == 3 ? "钙片" : "维生素") + i, i == 25 ? "99.00" : "12.50", 5, 1, i == 3 ? 12 : 11);
        }
        ShopSearchResultAct act = open(ShopSearchResultAct.class, action(R.string.action_mall_search_result));
        RecyclerView grid = ((PullToRefreshRecyclerView) act.findViewById(R.id.recyclerview)).getRefreshableView();
        // The first page holds 20 of the 25 goods.
        waitFor(() -> grid.getAdapter().getItemCount() == 20);
        List<String> shown = rows(grid);
        assertTrue(shown.toString(), shown.contains("维生素1"));
        assertTrue(shown.toString(), shown.contains("￥12.50"));
        assertEquals(1, posted("app/shop/goods/class").size());

        // the list's end in view (all its rows shown above) loads the next page, once
        FragmentMallMall page = (FragmentMallMall) act.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> grid.getAdapter().getItemCount() == 25 && !page.getRecyclerView().isRefreshing());
        // Two list requests, for the first page and the second, show that the next page loaded
        // exactly once.
        assertEquals(2, posted("app/shop/goods/list").size());

        // price sort, dearest first (the screen takes it once its loading has ended)
        act.findViewById(R.id.filter_sort_by_price).performClick();
        // Only goods 25 costs more than 12.50, so dearest-first puts it in the first row.
        waitFor(() -> rows(grid).indexOf("维生素25") == 0 && !page.getRecyclerView().isRefreshing());

        // a second-level category from the category popup
        act.findViewById(R.id.mall_filter_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's content is taken from the application shadow's latest popup window.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        RecyclerView left = pop.findViewById(R.id.left_list);
        // The left list puts 全部 before the server's categories, and each child is shown as parent
        // name, a hyphen and its id.
        assertEquals("[全部, 保健品]", rows(left).toString());
        tap(left, "保健品");
        RecyclerView right = ((PullToRefreshRecyclerView) pop.findViewById(R.id.right_list)).getRefreshableView();
        assertEquals("[保健品-11, 保健品-12]", rows(right).toString());
        tap(right, "保健品-12");
        // Child 12 holds only goods 3, so one row remains.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("钙片3", rows(grid).get(0));
        assertEquals("保健品-12", ((TextView) act.findViewById(R.id.type_name)).getText().toString());

        // the user-group filter (适用人群): the groups the server holds
        mall.addGroup(5, "老年人", 3);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));   // the screen ignores a second tap within its guard time
        act.findViewById(R.id.mall_filter_filter).performClick();
        // The groups are loaded after the popup opens, so the wait covers both the list existing
        // and the group arriving in it.
        waitFor(() -> shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mall_sort_list) != null
                && rows((RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mall_sort_list)).contains("老年人"));
        RecyclerView groups = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mall_sort_list);
        assertEquals("[全部人群, 老年人]", rows(groups).toString());
        tap(groups, "老年人");
        // The latest list request carries ucId "5" once the group is chosen.
        waitFor(() -> {
            List<standin.BackendServer.Request> lists = posted("app/shop/goods/list");   // one read: the server may post meanwhile
            return "5".equals(lists.get(lists.size() - 1).param("ucId"));
        });
        waitFor(() -> grid.getAdapter().getItemCount() == 1 && rows(grid).contains("钙片3"));
        assertEquals("老年人", ((TextView) act.findViewById(R.id.filter_name)).getText().toString());
    }

    @Test
    public void categoryChildGoesOutWithTheParentItIsShownUnder() {
        // Parent 1 has children 11 and 12, and parent 2 has child 21.
        mall.addCategory(1, "保健品", 11, 12);
        mall.addCategory(2, "器械", 21);
        mall.addGoods(3, "钙片3", "12.50", 5, 1, 12);
        ShopSearchResultAct act = open(ShopSearchResultAct.class, action(R.string.action_mall_search_result));
        RecyclerView grid = ((PullToRefreshRecyclerView) act.findViewById(R.id.recyclerview)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        act.findViewById(R.id.mall_filter_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        RecyclerView left = pop.findViewById(R.id.left_list);
        RecyclerView right = ((PullToRefreshRecyclerView) pop.findViewById(R.id.right_list)).getRefreshableView();
        rows(left);
        tap(left, "保健品");
        rows(right);
        tap(right, "保健品-11");
        // The chosen child's id goes out as gcId1.
        waitFor(() -> "11".equals(lastList().param("gcId1")));

        // the popup again: a look at 器械, closed without a choice
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        act.findViewById(R.id.mall_filter_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rows(left);
        tap(left, "器械");
        // The popup is dismissed with no child of 器械 chosen.
        shadowOf(app).getLatestPopupWindow().dismiss();

        // once more: it shows 保健品 again, and its other child is chosen
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        act.findViewById(R.id.mall_filter_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reopened popup lists the children of 保健品, whose child was last chosen, not those of
        // 器械, the parent last viewed.
        assertEquals("[保健品-11, 保健品-12]", rows(right).toString());
        tap(right, "保健品-12");
        waitFor(() -> "12".equals(lastList().param("gcId1")));
        // The parent's id goes out as gcId alongside the child's gcId1.
        assertEquals("1", lastList().param("gcId"));
    }

    /**
     * Reads the posted list once and takes its last entry, the most recent goods-list request.
     */
    private standin.BackendServer.Request lastList() {
        List<standin.BackendServer.Request> lists = posted("app/shop/goods/list");
        return lists.get(lists.size() - 1);
    }
}
