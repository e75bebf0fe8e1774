/*
 * Exercises the friend screens reached from the home screen, on Robolectric against a local
 * BackendServer. Each screen is built by hand from the intent the previous one recorded. Results
 * are handed back with receiveResult, because activities built separately are not linked. The
 * first test adds a friend by ID number, edits them, uploads three proof photos to certify them
 * and deletes them, checking the server's relfre list along the way. The second scans a registered
 * user's QR code, adds her and asks for access to her record.
 */
package com.selsalor.excalibur;

import static com.selsalor.excalibur.LSeaMedicalRecordsTest.pick;
import static com.selsalor.excalibur.LSeaTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selsalor.excalibur.view.ui.activity.LSeaMainActivity;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaAddFActivity;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaAddQRCodeFActivity;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaAuthFActivity;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaCaptureActivity;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaModifyFActivity;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaPermissionsFActivity;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaRecordFActivity;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.ExcaliburBackend;

/** Friends from the H5 home: one added by hand, edited, certified with proof photos, deleted; one scanned and asked for access. */
@RunWith(RobolectricTestRunner.class)
public class LSeaFriendsTest {
    private BackendServer server;
    private ExcaliburBackend backend;
    private ExcaliburBackend.User user;
    private LSeaMainActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        backend = LSeaTestSupport.backend(server);
        // The main screen that every test opens the friend list from.
        home = LSeaTestSupport.home(backend);
        // Read after home is built, once the host user exists on the backend.
        user = backend.userByUserid("host-user");
        // Granted up front because the proof-photo steps go to the camera and write JPEG files.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void friendAddedEditedCertifiedWithProofPhotosAndDeleted() throws Exception {
        // Opens the 亲友 entry on the home screen and returns the friend list activity.
        final LSeaRecordFActivity records = LSeaTestSupport.open(home, "亲友", LSeaRecordFActivity.class);
        // rl_1 becomes visible once the list's first load has answered.
        until(() -> records.findViewById(R.id.rl_1).getVisibility() == View.VISIBLE);
        records.getWindow().getDecorView().findViewById(R.id.iv_title_right2).performClick();
        // The add form is started for a result, so its result can be fed back to the list
        // afterwards.
        Intent addIntent = shadowOf(records).getNextStartedActivityForResult().intent;
        final LSeaAddFActivity add = Robolectric.buildActivity(LSeaAddFActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_3)).setText("440200198001011238");
        assertEquals("1980-01-01", ((TextView) add.findViewById(R.id.tv_6)).getText().toString());
        assertEquals("男", ((TextView) add.findViewById(R.id.tv_5)).getText().toString());
        ((EditText) add.findViewById(R.id.et_4)).setText("张父");
        ((EditText) add.findViewById(R.id.et_7)).setText("13912345678");
        add.findViewById(R.id.rl_8).performClick();
        // pick, shared with the medical-records test, completes the dictionary choice opened by
        // rl_8 with index 0.
        pick(add, LSeaDictionaryActivity.class, 0);
        add.findViewById(R.id.tv_complete).performClick();
        // The form finishes once its save has been answered.
        until(add::isFinishing);
        // Friends are kept per user in a server list keyed by relfre and the uid; this same object
        // is polled again later.
        JsonObject friend = (JsonObject) server.list("relfre:" + user.uid).get(0);
        assertEquals("张父", friend.get("nmPermRl").getAsString());
        assertEquals("13912345678", friend.get("phone").getAsString());

        // Delivers the form's result to the list as Android would on return; the wait below
        // expects the list to show one row.
        shadowOf(records).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        final ListView lv = (ListView) records.findViewById(R.id.lv_1);
        until(() -> lv.getAdapter().getCount() == 1);
        // A row is built from the adapter to read what the list shows for entry 0.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("张父", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // A newly added friend starts uncertified.
        assertEquals("未认证", ((TextView) row.findViewById(R.id.tv_audit)).getText().toString());

        // edit: the phone number comes back decrypted and a new one is saved
        lv.performItemClick(row, 0, 0);
        Intent modifyIntent = shadowOf(records).getNextStartedActivityForResult().intent;
        final LSeaModifyFActivity modify = Robolectric.buildActivity(LSeaModifyFActivity.class, modifyIntent).setup().get();
        final EditText phone = (EditText) modify.findViewById(R.id.et_7);
        until(() -> "13912345678".contentEquals(phone.getText()));
        assertEquals("去认证", ((TextView) modify.findViewById(R.id.tv_9)).getText().toString());

        // certify the friend: proof photos from 去认证
        modify.findViewById(R.id.rl_9).performClick();
        // Built from the intent that rl_9 started.
        final LSeaAuthFActivity a = Robolectric.buildActivity(LSeaAuthFActivity.class, shadowOf(modify).getNextStartedActivity()).setup().get();
        // the screen first loads the friend's stored photos under its loading dialog, the one each upload
        // shows too: let that load answer first, so that the dialog closes next on the upload's own answer
        final android.app.Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> !loading.isShowing());
        int[] slots = {R.id.ll_front, R.id.ll_reverse, R.id.ll_appearance};
        // The same three slots as the user's own certification; each upload must be stored and its
        // dialog closed before the next slot is tapped.
        for (int i = 0; i < slots.length; i++) {
            a.findViewById(slots[i]).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
            // Lets the choice dialog's posted work start the camera request before it is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
            // A real 60 by 40 JPEG serves as the camera's output, and its path comes back under
            // return_path.
            java.io.File photo = new java.io.File(a.getCacheDir(), "proof" + i + ".jpg");
            java.io.FileOutputStream out = new java.io.FileOutputStream(photo);
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("return_path", photo.getPath()));
            final int uploaded = i + 1;
            // the stand-in keeps the photo before it answers: wait for the screen to take the answer too
            // (its loading dialog, shown while the upload runs, closes on the answer)
            until(() -> backend.user(user.uid).photos.size() == uploaded && !loading.isShowing());
        }
        a.findViewById(R.id.tv_complete).performClick();
        // friend is the object read from the server list earlier; the wait relies on the server
        // setting its fgIdtstatus to 1 when the proof is submitted.
        until(() -> friend.get("fgIdtstatus").getAsInt() == 1);
        JsonObject proof = friend.getAsJsonObject("proof");
        // Strips the file name after the last slash, so photo/<uid>/a.jpg becomes photo/<uid>/;
        // the proof photo must lie in this user's folder.
        assertEquals("photo/" + user.uid + "/", proof.get("facepic").getAsString().replaceAll("[^/]+$", ""));
        // idPernMa holds the uid after a one-character prefix, which substring(1) drops.
        assertEquals(user.uid, proof.get("idPernMa").getAsString().substring(1));

        // back on the edit screen: saved
        modify.findViewById(R.id.tv_complete).performClick();
        until(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

        // delete from the list
        until(() -> lv.getAdapter().getCount() == 1);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleted on both sides: the server list is empty and the adapter has no rows.
        until(() -> server.list("relfre:" + user.uid).isEmpty() && lv.getAdapter().getCount() == 0);
    }

    @Test
    public void friendAddedByScanningTheirQrCode() throws Exception {
        // A second registered user, whose ID details the add form reads once her code is scanned.
        ExcaliburBackend.User mother = backend.signedIn("host-user-m", "13700001111", "李母", 2);
        mother.idnum = "440200195505051221";
        mother.idType = "01";
        mother.gen = "2";
        // The QR text is MYH:P followed by her uid. BitMatrix is not an image, so its 200 by 200
        // cells are copied into a bitmap as black and white pixels.
        com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter()
                .encode("MYH:P" + mother.uid, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, qr.get(x, y) ? 0xff000000 : 0xffffffff);
        }

        final LSeaRecordFActivity records = LSeaTestSupport.open(home, "亲友", LSeaRecordFActivity.class);
        // The other title button starts the QR capture screen.
        records.getWindow().getDecorView().findViewById(R.id.iv_title_right).performClick();
        // Lets the click's posted work run, so the start is recorded before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent scan = shadowOf(records).getNextStartedActivity();
        LSeaCaptureActivity capture = Robolectric.buildActivity(LSeaCaptureActivity.class, scan).setup().get();
        // The capture screen asks the camera for a picture, and the QR bitmap comes back under
        // data, the extra that holds a camera thumbnail.
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        Intent photo = new Intent();
        photo.putExtra("data", bitmap);
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, photo);
        // Capture passes the decoded text on whole, prefix included.
        Intent form = shadowOf(capture).getNextStartedActivity();
        assertEquals("MYH:P" + mother.uid, form.getStringExtra("idPern"));

        final LSeaAddQRCodeFActivity add = Robolectric.buildActivity(LSeaAddQRCodeFActivity.class, form).setup().get();
        // The form fills the name from the scanned user's record once that lookup answers, and the
        // birthday 1955-05-05 comes from digits 7 to 14 of her ID number.
        until(() -> "李母".contentEquals(((EditText) add.findViewById(R.id.et_4)).getText()));
        assertEquals("1955-05-05", ((TextView) add.findViewById(R.id.tv_6)).getText().toString());
        add.findViewById(R.id.rl_8).performClick();
        pick(add, LSeaDictionaryActivity.class, 0);
        add.findViewById(R.id.tv_complete).performClick();
        until(add::isFinishing);
        // a registered user: the next screen asks them for access
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(LSeaPermissionsFActivity.class.getName(), next.getComponent().getClassName());
        // comTele carries the friend's phone number.
        assertEquals("13700001111", next.getStringExtra("comTele"));
        JsonObject friend = (JsonObject) server.list("relfre:" + user.uid).get(0);
        // The server stores idPern without the MYH: prefix of the QR text.
        assertEquals("P" + mother.uid, friend.get("idPern").getAsString());

        // ask her for access to her record
        final LSeaPermissionsFActivity permissions = Robolectric.buildActivity(LSeaPermissionsFActivity.class, next).setup().get();
        // The apply button exists only once the screen has loaded.
        until(() -> permissions.findViewById(R.id.tv_apply) != null);
        permissions.findViewById(R.id.tv_apply).performClick();
        until(permissions::isFinishing);
        // Asking for access sets the friend's status to 1, the same value that certification gave
        // in the first test.
        assertEquals(1, friend.get("fgIdtstatus").getAsInt());
        // The request lands in an apply list keyed by the requester, and idPernReq holds the
        // requester's uid after a one-character prefix.
        assertEquals(user.uid, ((JsonObject) server.list("apply:" + user.uid).get(0)).get("idPernReq").getAsString().substring(1));
    }
}
