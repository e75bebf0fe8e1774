/*
 * Tests the QR login scanner. setUp opens BaseCaptureActivity through AijkApi.openBarcodeCapture.
 * scanned builds that activity from the started intent and fires the surface callbacks. It then
 * renders the payload as a QR bitmap, converts it to an NV21 frame at the camera's preview size
 * and hands it to the preview callback. A payload beginning with aijk: finishes the scanner and
 * starts LoginActivity with user extras. Any other payload shows a toast and leaves the scanner
 * open.
 */
package com.ralvomex.barcode.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralvomex.barcode.zxing.camera.CameraManager;
import com.ralvomex.barcode.zxing.decoding.BarcodeUtils;
import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.gasstation.api.UserBean;
import com.ralvomex.loginlib.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.QrPreviewFrames;

/** Scanning a QR code to log in, and the payload check it rests on. */
@RunWith(RobolectricTestRunner.class)
public class HealthyScanLoginTest {

    private Activity host;

    @Before
    public void openScannerAsTheGridDoes() throws Exception {
        AijkApi.registApi("app-1", "key-1");
        // The user includes a birthday here, and the name and sex code appear later as
        // LoginActivity extras.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBean user = new UserBean();
        user.setIdcard("330102199001011234");
        user.setMobile("13800138000");
        user.setName("王芳");
        user.setSex("2");
        user.setBirthday("1990-01-01");
        AijkApi.openBarcodeCapture(host, user);
    }

    private BaseCaptureActivity scanned(String payload) throws Exception {
        Intent started = shadowOf(host).getNextStartedActivity();
        // The started intent must target BaseCaptureActivity before it is used to build the
        // scanner.
        assertEquals(BaseCaptureActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<BaseCaptureActivity> c = Robolectric.buildActivity(BaseCaptureActivity.class, started).setup();
        BaseCaptureActivity scanner = c.get();
        SurfaceView preview = findSurface(scanner.getWindow().getDecorView());
        SurfaceHolder holder = preview.getHolder();
        // Robolectric creates no surface by itself, so the holder's callbacks are invoked by hand.
        // The camera is read from CameraManager right after, so it has to be open by then.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // The camera lives in a private field of the CameraManager.get() instance, so it is read
        // by reflection.
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR side is the smaller preview dimension minus 20. For a 640x480 preview that is 460
        // px, so the code fits inside the frame with a margin.
        byte[] frame = QrPreviewFrames.nv21(BarcodeUtils.cretaeBitmap(payload, Math.min(size.width, size.height) - 20),
                size.width, size.height);
        shadowOf(camera).invokePreviewCallback(frame);
        // Polls for up to 50 rounds of 50 ms. Either outcome, the scanner finishing or a toast
        // appearing, ends the wait.
        for (int i = 0; i < 50 && !scanner.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return scanner;
    }

    /**
     * A depth-first search that returns the first SurfaceView in the view tree, or null if there
     * is none.
     */
    private static SurfaceView findSurface(android.view.View v) {
        if (v instanceof SurfaceView) return (SurfaceView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                SurfaceView s = findSurface(g.getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    @Test
    public void anAijkCodeGoesToTheLoginConfirmation() throws Exception {
        BaseCaptureActivity scanner = scanned("aijk:station-7:token-99");
        assertTrue(scanner.isFinishing());
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("aijk:station-7:token-99", next.getStringExtra("identify"));
        assertEquals("王芳", next.getStringExtra("title"));
        // The sex code "2" becomes "女" in the extras, and secret_id carries the app id passed to
        // registApi.
        assertEquals("女", next.getStringExtra("sex"));
        assertEquals("app-1", next.getStringExtra("secret_id"));
    }

    @Test
    public void anotherCodeIsRefusedAndTheScannerStays() throws Exception {
        BaseCaptureActivity scanner = scanned("https://example.org/not-a-login");
        assertEquals("不能识别结果", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        // The refused code starts no activity and the scanner stays open, so the user can scan
        // again.
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }
}
