/*
 * Drives the feedback form opened from the main activity, with a fresh in-test backend for every
 * test. `setUp` grants camera and storage permissions and marks external storage as mounted before
 * any photo is taken. A photo is a small JPEG written to the cache directory and returned as the
 * in-app camera's result. The assertions read the uploaded photos from the backend user and the
 * sent feedback from the server list keyed by that user's uid.
 */
package com.selsalor.excalibur;

import static com.selsalor.excalibur.LSeaTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selsalor.excalibur.view.ui.activity.LSeaMainActivity;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaCameraActivity;
import com.selsalor.excalibur.view.ui.activity.problem.LSeaProblemBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackendServer;
import standin.ExcaliburBackend;

/** Feedback from the H5 home, with text and a photo. */
@RunWith(RobolectricTestRunner.class)
public class LSeaFeedbackTest {
    /**
     * Started in `setUp` and stopped in `tearDown`, so each test gets an empty server.
     */
    private BackendServer server;
    private ExcaliburBackend.User user;
    private LSeaMainActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ExcaliburBackend backend = LSeaTestSupport.backend(server);
        home = LSeaTestSupport.home(backend);
        // The backend record for host-user; its `photos` and uid are what the assertions read.
        user = backend.userByUserid("host-user");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackWithTextAndPhotoReachesTheServer() throws Exception {
        final LSeaProblemBackActivity a = LSeaTestSupport.open(home, "意见反馈", LSeaProblemBackActivity.class);
        a.findViewById(R.id.tv_complete).performClick();
        // An empty description is rejected with a toast and the form stays open.
        assertEquals("问题描述不能为空，请输入", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.iv_4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // Runs queued main-thread work so the camera activity has been started before it is read
        // back.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LSeaCameraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = new File(a.getCacheDir(), "problem.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // A 30 by 30 bitmap compressed as a JPEG at quality 90 stands in for the camera's picture.
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The camera's result carries the file path under `return_path`.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("return_path", photo.getPath()));
        // Once `ll_1` is hidden the upload has finished, and the user holds exactly one photo.
        until(() -> a.findViewById(R.id.ll_1).getVisibility() == View.GONE);
        assertEquals(1, user.photos.size());

        ((EditText) a.findViewById(R.id.et_content)).setText("打开体征页面时很慢");
        a.findViewById(R.id.tv_complete).performClick();
        until(a::isFinishing);
        // The first entry of the server's feedback list for this user.
        JsonObject sent = (JsonObject) server.list("feedback:" + user.uid).get(0);
        assertEquals("打开体征页面时很慢", sent.get("fb_content").getAsString());
        assertEquals(LSeaTestSupport.PHONE, sent.get("fb_contact").getAsString());
        assertEquals("张三", sent.get("regisName").getAsString());
        // `pictures` ends with the file name of the uploaded photo.
        assertTrue(sent.get("pictures").getAsString().endsWith("problem.jpg"));
    }

    /** A photo taken with the in-app camera on the form, its upload awaited. */
    private static void addPhoto(final LSeaProblemBackActivity a, String name, final ExcaliburBackend.User user) throws Exception {
        // Counts photos before the upload, so the helper can be called repeatedly and wait for
        // exactly one more each time.
        final int before = user.photos.size();
        a.findViewById(R.id.iv_4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = new File(a.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("return_path", photo.getPath()));
        // The latest dialog right after the result is the loading dialog. The wait needs both the
        // photo count to grow and that dialog to close.
        final android.app.Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> user.photos.size() == before + 1 && !loading.isShowing());
    }

    /** Of two photos the first is deleted and another added: both kept photos show, in the first two places. */
    @Test
    public void photoAddedAfterDeletingTheFirstShowsBesideTheKeptOne() throws Exception {
        final LSeaProblemBackActivity a = LSeaTestSupport.open(home, "意见反馈", LSeaProblemBackActivity.class);
        addPhoto(a, "one.jpg", user);
        addPhoto(a, "two.jpg", user);
        a.findViewById(R.id.iv_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).performClick();
        // Deleting the first photo hides `iv_1`.
        assertEquals(View.GONE, a.findViewById(R.id.iv_1).getVisibility());
        addPhoto(a, "three.jpg", user);
        // The photo added next fills `iv_1` again, and the kept second photo still shows in
        // `iv_2`.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_2).getVisibility());
    }
}
