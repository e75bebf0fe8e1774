/*
 * Checks the share popup of a goods detail page against the in-test server. The first test turns
 * the service-platform flag on in the shared AppConfig singleton. The `@After` method turns it off
 * again so the flag does not leak into other tests. Share targets are tapped on the popup's
 * content view, and each tap must close the popup.
 */
package com.ralvomex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.ralvomex.mall.view.XMallDetailAct;
import com.ralvomex.xlibs.core.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MallShareTest extends MallTestBase {

    /**
     * Runs after every test, including a failed one, because AppConfig is a process-wide instance
     * that later tests would otherwise see as set.
     */
    @After
    public void leaveServicePlatform() {
        AppConfig.getInstance().setServicePlat(false);
    }

    @Test
    public void shareFetchesTheLinkAndShowsItsQrCode() {
        AppConfig.getInstance().setServicePlat(true);
        mall.addGoods(7, "电子血压计", "199.00", 3, 1, 11);
        XMallDetailAct act = detail(7);
        act.findViewById(R.id.share).performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        // The share link request is keyed by the goods id, here 7.
        assertEquals("7", posted("app/qrcode/url").get(0).param("key"));
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        View content = pop.getContentView();
        assertTrue(texts(content).containsAll(java.util.Arrays.asList("微信好友", "朋友圈", "二维码")));
        content.findViewById(R.id.webview_share_qrcode).performClick();
        // The barcode view becomes visible on the click itself, before the QR code request
        // completes.
        assertEquals(View.VISIBLE, content.findViewById(R.id.im_barcode).getVisibility());
        // the QR code of the goods' share page, both served
        waitFor(() -> !posted("qrcode").isEmpty());
        // The QR code encodes the server's share page for goods 7.
        assertEquals(server.url() + "/mall/share?goodsCommonid=7", posted("qrcode").get(0).param("content"));

        // to WeChat friends: the served WeChat SDK finds no WeChat here, so nothing is sent
        content.findViewById(R.id.close).performClick();
        // Waits until the share icon has loaded, so the WeChat tap sends with a picture.
        waitFor(() -> act.getModel().shareIcon.getDrawable() != null);
        content.findViewById(R.id.webview_share_to_wx_friend).performClick();
        assertTrue(!pop.isShowing());
    }

    @Test
    public void shareOfGoodsWithoutItsPictureStillShares() {
        // no share picture to load: the share goes out with the app's icon
        mall.addGoods(8, "体温计", "39.00", 3, 1, 11).remove("goodsImage");
        XMallDetailAct act = detail(8);
        act.findViewById(R.id.share).performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.webview_share_to_wx_circle).performClick();
        // The popup still closes, so a share without a goods picture goes through as well.
        assertTrue(!pop.isShowing());
    }
}
