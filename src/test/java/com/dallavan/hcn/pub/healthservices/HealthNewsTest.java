/*
 * Robolectric tests that drive the health news screens against a backend server started and logged
 * in through FamilyDoctorSupport. setUp seeds three news tags: two enabled and one disabled. The
 * tests then reach the news list from the service tab, open the first item's detail with
 * openFirst, and check its tabs, likes, favourites and web page. Because screens fill in after
 * backend replies, each step waits through settle, idleFor or waitFor before it reads views, and
 * tearDown stops the server after each test.
 */
package com.dallavan.hcn.pub.healthservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.familydoctor.FamilyDoctorSupport;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.model.TagVo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Health news by tag (the enabled tags after "最新"), and a news item liked. */
@RunWith(RobolectricTestRunner.class)
public class HealthNewsTest {
    /**
     * Each test gets a fresh server from setUp, which the helpers read and tearDown stops.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = FamilyDoctorSupport.start();
        FamilyDoctorSupport.logIn(server);
        tag("01", "健康饮食", 1);
        tag("02", "疾病预防", 1);
        // Stored with isEnable 0, so showsTheEnabledTagsAfterTheNewest expects this tag to be
        // missing from the tabs.
        tag("03", "旧栏目", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Stores one tag record under the healthNewsType tag key, with enabled passed through as
     * isEnable (1 or 0).
     */
    private void tag(String code, String name, int enabled) {
        JsonObject t = new JsonObject();
        t.addProperty("tagCode", code);
        t.addProperty("tagName", name);
        t.addProperty("tagType", "healthNewsType");
        t.addProperty("isEnable", enabled);
        server.save("healthService:tag:healthNewsType", t);
    }

    @Test
    public void showsTheEnabledTagsAfterTheNewest() throws Exception {
        FamilyDoctorSupport.serviceTab().findViewById(R.id.rl_healthy_news).performClick();
        HealthyNewsActivity news = FamilyDoctorSupport.next(HealthyNewsActivity.class);
        FamilyDoctorSupport.settle(server);
        ViewPager pager = news.findViewById(R.id.viewpager);
        // Three pages means the fixed 最新 page plus the two enabled tags.
        assertEquals(3, pager.getAdapter().getCount());
        TabLayout tabs = news.findViewById(R.id.tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("最新", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("健康饮食", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("疾病预防", String.valueOf(tabs.getTabAt(2).getText()));
    }

    /** The list opened from a service-tab row, its first item opened. */
    private HealthyNewsDetailActivity openFirst(int row) throws Exception {
        FamilyDoctorSupport.serviceTab().findViewById(row).performClick();
        HealthyNewsActivity list = FamilyDoctorSupport.next(HealthyNewsActivity.class);
        FamilyDoctorSupport.settle(server);
        // settle alone does not run the delayed load, so two seconds of main-looper time are
        // advanced before the rows are read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the list loads after a delay
        android.support.v7.widget.RecyclerView rows = FamilyDoctorSupport.recycler(list.getWindow().getDecorView());
        FamilyDoctorSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Laying out the decor view makes the RecyclerView create child views, so getChildAt(0)
        // below returns a row and not null.
        FamilyDoctorSupport.layout(list.getWindow().getDecorView());
        rows.getChildAt(0).performClick();
        HealthyNewsDetailActivity detail = FamilyDoctorSupport.next(HealthyNewsDetailActivity.class);
        FamilyDoctorSupport.settle(server);
        return detail;
    }

    @Test
    public void aNewsItemLikedAndKeptStaysSo() throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("id", "5");
        item.addProperty("title", "秋季养生要点");
        item.addProperty("praiseCount", 3);
        server.save("healthNews", item);
        HealthyNewsDetailActivity detail = openFirst(R.id.rl_healthy_news);
        assertEquals("(3)", ((TextView) detail.findViewById(R.id.praiseCount)).getText().toString());
        detail.findViewById(R.id.btn_praise).performClick();
        // The praise reply comes back asynchronously, so the test polls until the count moves from
        // (3) to (4).
        FamilyDoctorSupport.waitFor(() -> "(4)".equals(((TextView) detail.findViewById(R.id.praiseCount)).getText().toString()));
        assertFalse(detail.findViewById(R.id.btn_praise).isEnabled());
        detail.findViewById(R.id.btn_collect).performClick();                // a favourite
        // Two recorded actions mean both the like and the favourite reached the server.
        FamilyDoctorSupport.waitFor(() -> server.list("healthService:action").size() == 2);

        // A second, freshly built detail screen shows that the liked state and the count of 4 come
        // back from the server and not from the first screen.
        HealthyNewsDetailActivity again = openFirst(R.id.rl_healthy_news);
        assertFalse(again.findViewById(R.id.btn_praise).isEnabled());
        assertEquals("(4)", ((TextView) again.findViewById(R.id.praiseCount)).getText().toString());
    }

    @Test
    public void theNewsPageWithTheTokenIsLoadedOverHttps() throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("id", "5");
        item.addProperty("title", "秋季养生要点");
        server.save("healthNews", item);
        HealthyNewsDetailActivity detail = openFirst(R.id.rl_healthy_news);
        WebView web = (WebView) ((FrameLayout) detail.findViewById(R.id.web_layout)).getChildAt(0);
        // The URL carries the item's id 5 and the logged-in token.
        assertEquals("https://health-portal.example/pcn-core/h5/views/resident/healthnews.html?id=5&token=token-familydoctor",
                org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anActivityIsLikedThroughItsOwnService() throws Exception {
        JsonObject activity = new JsonObject();
        activity.addProperty("id", 9);
        activity.addProperty("title", "社区义诊");
        server.save("healthActivity", activity);
        HealthyNewsDetailActivity detail = openFirst(R.id.rl_healthy_activities);
        detail.findViewById(R.id.btn_praise).performClick();
        FamilyDoctorSupport.waitFor(() -> !detail.findViewById(R.id.btn_praise).isEnabled());
        // For an activity, the recorded action path is token, then likes/activity, then the
        // numeric id 9.
        assertEquals("token-familydoctor/likes/activity/9", server.list("healthService:action").get(0));
    }
}
