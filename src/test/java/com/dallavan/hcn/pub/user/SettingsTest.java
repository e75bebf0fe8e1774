/*
 * Follows the path from the my tab to settings, about and the version-notes list, checking which
 * saved version notes the list shows and what the notes screen reads. Every version row shares the
 * same tenantPCode, so versions are separated only by how they compare with the installed version.
 * The first test shows that versions above the installed one are dropped and the rest are listed
 * newest first. The second shows that a three-part version just above it is also dropped.
 */
package com.dallavan.hcn.pub.user;

import static com.dallavan.hcn.pub.user.UserSupport.json;
import static com.dallavan.hcn.pub.user.UserSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.SettingActivity;
import com.dallavan.hcn.pub.activity.my.set.AboutActivity;
import com.dallavan.hcn.pub.activity.my.set.ExplainActivity;
import com.dallavan.hcn.pub.activity.my.set.UpdateExplainActivity;
import com.dallavan.hcn.pub.model.update.UpdateVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/** Settings from the my tab: about, the version notes (logging out is AccountTest's). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = UserSupport.start();
        UserSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theNotesOfTheInstalledAndOlderVersionsAreListedAndRead() throws Exception {
        // Three versions are saved: one older than, one equal to and one newer than the installed
        // 1.0.
        server.save("version", json("version", "0.9", "content", "首个版本", "createDt", "2026-01-01 00:00:00", "tenantPCode", "hcn.baoshihua.patient_android"));
        server.save("version", json("version", "1.0", "content", "新增电子健康卡", "createDt", "2026-06-01 00:00:00", "tenantPCode", "hcn.baoshihua.patient_android"));
        server.save("version", json("version", "2.0", "content", "尚未安装的版本", "createDt", "2026-12-01 00:00:00", "tenantPCode", "hcn.baoshihua.patient_android"));

        UserSupport.myTab().findViewById(R.id.rl_set).performClick();         // my tab, 设置, 关于, 版本说明
        SettingActivity settings = UserSupport.next(SettingActivity.class);
        settings.findViewById(R.id.rl_about).performClick();
        AboutActivity about = UserSupport.next(AboutActivity.class);
        about.findViewById(R.id.ll_explain).performClick();
        UpdateExplainActivity notes = UserSupport.next(UpdateExplainActivity.class);
        ListView list = notes.findViewById(R.id.lv_listview);
        waitFor(() -> list.getAdapter() != null);
        // Rows are titled "V" plus the version. Position 0 holding 1.0 means the list runs newest
        // first.
        assertEquals(2, list.getAdapter().getCount());                 // the installed 1.0 and older
        assertEquals("V1.0主要更新说明",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());

        // Clicking passes the chosen row to ExplainActivity as a serializable "vo" extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ExplainActivity explain = UserSupport.next(ExplainActivity.class);
        assertEquals("1.0", ((UpdateVo) explain.getIntent().getSerializableExtra("vo")).version);
        TextView text = explain.findViewById(R.id.tv_textview);
        // The notes text is filled in after the screen opens, so it is awaited.
        waitFor(() -> "新增电子健康卡".equals(text.getText().toString()));
    }

    @Test
    public void aThreePartVersionNewerThanTheInstalledOneIsLeftOut() throws Exception {
        server.save("version", json("version", "1.0", "content", "新增电子健康卡", "createDt", "2026-06-01 00:00:00", "tenantPCode", "hcn.baoshihua.patient_android"));
        // 1.0.1 differs from 1.0 only in a third part. The test checks that the comparison treats
        // it as newer rather than equal.
        server.save("version", json("version", "1.0.1", "content", "尚未安装的版本", "createDt", "2026-12-01 00:00:00", "tenantPCode", "hcn.baoshihua.patient_android"));

        UserSupport.myTab().findViewById(R.id.rl_set).performClick();
        UserSupport.next(SettingActivity.class).findViewById(R.id.rl_about).performClick();
        UserSupport.next(AboutActivity.class).findViewById(R.id.ll_explain).performClick();
        UpdateExplainActivity notes = UserSupport.next(UpdateExplainActivity.class);
        ListView list = notes.findViewById(R.id.lv_listview);
        waitFor(() -> list.getAdapter() != null);
        // Once the adapter exists, one more second lets any later list update land before
        // counting, so a row added late would still be counted.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, list.getAdapter().getCount());                 // only the installed 1.0
        assertEquals("V1.0主要更新说明",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
    }
}
