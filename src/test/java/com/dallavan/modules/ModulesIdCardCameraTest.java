/*
 * Starts the ID-card camera for the card's back from a plain caller activity and checks the
 * request code and the back-side prompt. It then presses the shutter and feeds one preview frame
 * through Robolectric's camera shadow. The screen is expected to finish with result code 18 and a
 * path to a non-empty image file.
 */
package com.dallavan.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.dallavan.pub.module_healthcard.util.idcardcamera.camera.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class ModulesIdCardCameraTest extends ModulesTestBase {

    @Test
    public void backOfTheCardIsShotAndItsPathReturned() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Argument 2 selects the back of the card, as the prompt checked below confirms.
        CameraActivity.toCameraActivity(caller, 2);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(17, started.requestCode);

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        assertTrue(texts((ViewGroup) camera.findViewById(android.R.id.content)).contains("请将身份证反面（国徽面）放入框内"));
        ViewGroup root = (ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(2).performClick();   // 拍照
        // The camera is kept in a private field, so reflection is the way to reach Robolectric's
        // camera shadow and its preview callback.
        Camera device = ReflectionHelpers.getField(camera, "mCamera");
        Camera.Size size = device.getParameters().getPreviewSize();
        // One frame at the default preview format takes width × height × 3/2 bytes, e.g. 640 × 480
        // gives 460800.
        shadowOf(device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);

        assertTrue(camera.isFinishing());
        // The camera screen finishes synchronously on this frame, with result code 18 and the
        // image path in its intent.
        assertEquals(18, shadowOf(camera).getResultCode());
        String path = CameraActivity.getImagePath(shadowOf(camera).getResultIntent());
        assertTrue(path, path.contains("idcard_back_") && new File(path).length() > 0);
    }
}
