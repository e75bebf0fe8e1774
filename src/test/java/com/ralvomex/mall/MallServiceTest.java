/*
 * Checks two mall services against the backend. The customer-service button on a goods detail
 * fetches the hotline, offers it in a dialog and starts the dialer. HttpMall's image-text request
 * hands a banner article's HTML back unchanged through its callback.
 */
package com.ralvomex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.ralvomex.mall.model.ImageTextModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.mall.view.XMallDetailAct;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallServiceTest extends MallTestBase {

    @Test
    public void customerServiceFetchesHotlineAndDials() {
        mall.hotline = "400-800-1234";
        mall.addGoods(7, "电子血压计", "199.00", 3, 1, 11);
        XMallDetailAct act = detail(7);
        act.findViewById(R.id.good_qr_code).performClick();
        // the loading dialog shows first: wait for the one that offers the call
        waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage() != null
                && shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().length() > 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("拨打:400-800-1234", shadowOf(dialog).getMessage().toString());
        // The positive button starts an ACTION_DIAL intent whose data is tel: plus the hotline;
        // the looper is drained before the started intent is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent dial = next(act);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void bannerArticleGivesWhatTheServerReturns() {
        mall.addBanner("b1", "健康讲座", "<p>讲座<img src='x'></p>");
        List<NetResult> got = new ArrayList<>();
        // Only successful results are collected, so a failure leaves the list empty and the wait
        // below times out after ten seconds.
        OnRequestCallback keep = new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int errCode, String errMsg) {
            }

            @Override
            public void onSucsess(Call call, int apiId, int code, String msg, NetResult result) {
                got.add(result);
            }
        };
        // The request runs asynchronously; waitFor drives the looper until the callback has
        // delivered one result.
        new HttpMall(app, keep).HttpGetImgText("b1");
        waitFor(() -> got.size() == 1);
        // The note field carries the HTML exactly as stored, tags included.
        assertEquals("<p>讲座<img src='x'></p>", ((ImageTextModel) got.get(0).getResultData()).note);

    }
}
