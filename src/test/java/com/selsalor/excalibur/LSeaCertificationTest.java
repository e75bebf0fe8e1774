/*
 * Drives real-name certification from start to finish on Robolectric against a local
 * BackendServer. setUp starts the server, grants camera and storage and mounts storage. certify
 * walks the onboarding host into LSeaCertificationActivity and through its steps: details, three
 * ID photos, the agreement and an SMS code. The two tests then assert what the backend recorded.
 * The first test keeps the prefilled details and expects a submission under review; the second
 * types an ID number that fails the check and expects nothing to be submitted.
 */
package com.selsalor.excalibur;

import static com.selsalor.excalibur.LSeaTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selsalor.excalibur.controller.sdk.LSeaRequestClient;
import com.selsalor.excalibur.view.ui.activity.LSeaHealthActivity;
import com.selsalor.excalibur.view.ui.activity.certification.LSeaCertificationActivity;
import com.selsalor.excalibur.view.ui.activity.certification.LseaAgreementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackendServer;
import standin.ExcaliburBackend;

/** Real-name certification as onboarding hands over to it, with the agreement; a wrong ID number is refused. */
@RunWith(RobolectricTestRunner.class)
public class LSeaCertificationTest {
    /**
     * Started fresh for each test in setUp and stopped in tearDown; the tests read the requests it
     * recorded through list.
     */
    private BackendServer server;
    private ExcaliburBackend backend;
    /**
     * Set inside certify once the host has finished, so the tests read it only after certify
     * returns.
     */
    private ExcaliburBackend.User user;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        backend = LSeaTestSupport.backend(server);
        // Granted before any screen is built, since the photo steps below go to the camera and
        // write JPEG files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The host starts an uncertified user (authstatus 0): onboarding hands over to certification, whose
     * four steps run; with typedId the ID type is picked and the number typed by hand.
     */
    private LSeaCertificationActivity certify(String typedId) throws Exception {
        // setup runs the host through onCreate to onResume; it hands over to certification and
        // finishes, which the next line waits for.
        final LSeaHealthActivity host = Robolectric.buildActivity(LSeaHealthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LSeaHealthActivity.class)).setup().get();
        until(host::isFinishing);
        // Looked up only after the host has finished, once its startup requests have reached the
        // backend.
        user = backend.userByUserid("host-user");
        // Robolectric records the start instead of launching it, so the certification screen is
        // built by hand from the recorded intent.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LSeaCertificationActivity.class.getName(), next.getComponent().getClassName());
        final LSeaCertificationActivity a = Robolectric.buildActivity(LSeaCertificationActivity.class, next).setup().get();
        // Each step's views appear only once the previous step has answered, so every tap is
        // preceded by a wait for the view to exist and be shown.
        until(() -> a.findViewById(R.id.tv_click) != null);
        a.findViewById(R.id.tv_click).performClick();
        until(() -> a.findViewById(R.id.tv_click_info) != null && a.findViewById(R.id.tv_click_info).isShown());
        if (typedId != null) {
            // Runs only when a number is given: the first ID type in the dialog's list is chosen,
            // the number is typed, and the birthday picker is confirmed with whatever it shows.
            a.findViewById(R.id.ll_idtype).performClick();
            ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_1);
            types.performItemClick(null, 0, 0);
            ((EditText) a.findViewById(R.id.et_idcard)).setText(typedId);
            a.findViewById(R.id.ll_birthday).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        }
        a.findViewById(R.id.tv_click_info).performClick();
        until(() -> a.findViewById(R.id.tv_click_phone) != null && a.findViewById(R.id.tv_click_phone).isShown());

        // ID photos: front, back, holding the card
        int[] slots = {R.id.ll_front, R.id.ll_reverse, R.id.ll_appearance};
        // Slot i must ask the camera with type i + 1: front 1, back 2, card in hand 3.
        for (int i = 0; i < slots.length; i++) {
            a.findViewById(slots[i]).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
            // The choice dialog's click posts work to the main looper; idling it lets the camera
            // request start before it is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(i + 1, camera.getIntExtra("type", 0));
            // A real 60 by 40 JPEG in the cache dir serves as the camera's output, and its path
            // comes back under return_path.
            File photo = new File(a.getCacheDir(), "id" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(photo);
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("return_path", photo.getPath()));
            // Copied into a final local for the lambda: after slot i, i + 1 photos must be stored.
            final int uploaded = i + 1;
            // the stand-in keeps the photo before it answers: wait for the screen to take the answer too
            // (its loading dialog, shown while the upload runs, closes on the answer)
            final android.app.Dialog loading = ShadowDialog.getLatestDialog();
            until(() -> backend.user(user.uid).photos.size() == uploaded && !loading.isShowing());
        }
        a.findViewById(R.id.tv_click_phone).performClick();
        until(() -> a.findViewById(R.id.tv_click_verify) != null && a.findViewById(R.id.tv_click_verify).isShown());

        // the user agreement, from the phone step
        a.findViewById(R.id.tv_license).performClick();
        // Built from the intent that tv_license started. Its text arrives later, so the test waits
        // for the heading before checking the identity-verification clause.
        final LseaAgreementActivity agreement = Robolectric.buildActivity(LseaAgreementActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        final TextView text = (TextView) agreement.findViewById(R.id.tv_agreement);
        until(() -> text.getText().toString().contains("用户服务协议"));
        assertTrue(text.getText().toString().contains("仅用于身份核验"));

        // SMS code
        a.findViewById(R.id.tv_code).performClick();
        // The backend keeps the last code sent to the phone, and the test reads it back from
        // there.
        until(() -> backend.smsCode(LSeaTestSupport.PHONE) != null);
        ((EditText) a.findViewById(R.id.et_code)).setText(backend.smsCode(LSeaTestSupport.PHONE));
        a.findViewById(R.id.tv_click_verify).performClick();
        // Waiting for the code to be cleared waits for the backend to consume it, which means the
        // verify request has reached it.
        until(() -> backend.smsCode(LSeaTestSupport.PHONE) == null);
        // Twenty waits on a condition that already holds, which give the screen further turns to
        // take the verify answer before the activity is returned.
        for (int i = 0; i < 20; i++) until(() -> true);
        return a;
    }

    @Test
    public void certificationGoesToReviewWithDataPhotosAndSmsCode() throws Exception {
        // Host parameters for an uncertified user; certify(null) then submits the prefilled
        // details without changing them.
        LSeaTestSupport.setParameter("host-user", "0");
        final LSeaCertificationActivity a = certify(null);
        // The back button shows only on the review screen that follows a submission.
        until(() -> a.findViewById(R.id.tv_click_back) != null && a.findViewById(R.id.tv_click_back).isShown());
        assertEquals("审核中", ((TextView) a.getWindow().getDecorView().findViewById(R.id.tv_title_center)).getText().toString());
        // Status 1 after submitting; the refused case keeps 0.
        assertEquals(1, user.status);
        // The first request recorded under certification carries the name, number and birthday as
        // the form sent them.
        JsonObject sent = (JsonObject) server.list("certification").get(0);
        assertEquals("张三", sent.get("nmUsr").getAsString());
        assertEquals(LSeaTestSupport.ID_NUMBER, sent.get("idCert").getAsString());
        assertEquals("1949-12-31", sent.get("bod").getAsString());
        assertEquals(3, user.photos.size());
        // Strips the file name after the last slash, so photo/<uid>/a.jpg becomes photo/<uid>/;
        // the photo must lie in this user's folder.
        assertEquals("photo/" + user.uid + "/", sent.get("facepic").getAsString().replaceAll("[^/]+$", ""));
    }

    @Test
    public void wrongIdNumberIsRefused() throws Exception {
        // The full host parameter list is given directly; certify then types a number whose check
        // character fails, the same number LSeaRulesTest shows refused.
        LSeaRequestClient.setParameter("host-user", LSeaTestSupport.APP_KEY, LSeaTestSupport.PHONE, "张三", "2",
                "", "0", "1", "99", LSeaTestSupport.APP_SECRET);
        final LSeaCertificationActivity a = certify("110105194912310021");
        // Nothing was submitted: the status stays 0 and the certification list stays empty.
        assertEquals(0, user.status);
        assertEquals(0, server.list("certification").size());
        // assertNull on a ternary, so a failure reports "review" when the review screen's back
        // button is showing.
        assertNull(a.findViewById(R.id.tv_click_back) != null && a.findViewById(R.id.tv_click_back).isShown() ? "review" : null);
    }
}
