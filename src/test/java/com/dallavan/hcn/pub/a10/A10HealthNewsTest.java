package com.dallavan.hcn.pub.a10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.a8.A8Support;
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

/** Job 5: health news by tag (the enabled tags after "最新"), and a news item liked. */
@RunWith(RobolectricTestRunner.class)
public class A10HealthNewsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = A8Support.start();
        A8Support.logIn(server);
        tag("01", "健康饮食", 1);
        tag("02", "疾病预防", 1);
        tag("03", "旧栏目", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void tag(String code, String name, int enabled) {
        JsonObject t = new JsonObject();
        t.addProperty("tagCode", code);
        t.addProperty("tagName", name);
        t.addProperty("tagType", "healthNewsType");
        t.addProperty("isEnable", enabled);
        server.save("a10:tag:healthNewsType", t);
    }

    @Test
    public void showsTheEnabledTagsAfterTheNewest() throws Exception {
        HealthyNewsActivity news = Robolectric.buildActivity(HealthyNewsActivity.class).setup().get();
        A8Support.settle(server);
        ViewPager pager = news.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        TabLayout tabs = news.findViewById(R.id.tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("最新", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("健康饮食", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("疾病预防", String.valueOf(tabs.getTabAt(2).getText()));
    }

    @Test
    public void aNewsItemLikedStaysLiked() throws Exception {
        HealthyNewsVo item = new HealthyNewsVo();     // as the news list opens a row
        item.id = "5";
        item.title = "秋季养生要点";
        item.praiseCount = 3;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthyNewsDetailActivity.class)
                .putExtra("key1", 701).putExtra("key2", item);
        HealthyNewsDetailActivity detail = Robolectric.buildActivity(HealthyNewsDetailActivity.class, intent).setup().get();
        A8Support.settle(server);
        assertEquals("(3)", ((TextView) detail.findViewById(R.id.praiseCount)).getText().toString());
        detail.findViewById(R.id.btn_praise).performClick();
        A8Support.waitFor(() -> "(4)".equals(((TextView) detail.findViewById(R.id.praiseCount)).getText().toString()));
        assertFalse(detail.findViewById(R.id.btn_praise).isEnabled());

        HealthyNewsDetailActivity again = Robolectric.buildActivity(HealthyNewsDetailActivity.class, intent).setup().get();
        A8Support.settle(server);
        assertFalse(again.findViewById(R.id.btn_praise).isEnabled());
    }
}
