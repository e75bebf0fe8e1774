/*
 * Checks the profile screen against records held by an in-process back end. It covers what the
 * screen shows from the signed-in user's record, how a choice made in the sex picker flows back
 * and is saved, and that editing one address keeps the other address's fields. It also checks that
 * real-name verification of a family member needs a picture and sends it. setUp fills in the
 * user's "self" row before any screen loads, so every test starts from the same full profile.
 * Screens the app opens are rebuilt from the Intents it started, and saves go through a confirm
 * dialog before the back end row changes.
 */
package com.dallavan.hcn.pub.user;

import static com.dallavan.hcn.pub.user.UserSupport.ID_NO;
import static com.dallavan.hcn.pub.user.UserSupport.json;
import static com.dallavan.hcn.pub.user.UserSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/** The profile (NewMyInfoActivity): shown, the sex changed with its picker, saved; real-name verification with a picture. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = UserSupport.start();
        UserSupport.signIn(server);
        // The first "self" row was written by signIn. These properties are added to that same
        // object, so the profile screen reads them when it loads.
        JsonObject self = (JsonObject) server.list("self").get(0);
        self.addProperty("sex", "1");
        self.addProperty("dob", "1990-01-01");
        self.addProperty("nation", "01");
        self.addProperty("nationText", "汉族");
        // The certificate number matches the one signIn stored locally.
        self.add("certificate", json("source", "01", "certificateType", "01", "certificateNo", ID_NO));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theProfileIsShownAndASexChangeIsSaved() throws Exception {
        UserSupport.myTab().findViewById(R.id.tv_info).performClick();
        NewMyInfoActivity profile = UserSupport.next(NewMyInfoActivity.class);
        EditText name = profile.findViewById(R.id.et_personname);
        // The name appears only after the profile loads from the back end, so it is polled for
        // instead of read at once.
        waitFor(() -> "张三".equals(name.getText().toString()));
        assertEquals("中国", ((TextView) profile.findViewById(R.id.tv_nationality)).getText().toString());
        // The shown sex follows the stored "1" set in setUp.
        assertEquals("男", ((TextView) profile.findViewById(R.id.tv_sex)).getText().toString());

        profile.findViewById(R.id.rl_sexchoose).performClick();
        // Clicking the row only records an Intent. The picker is built by hand from that Intent,
        // which carries the current sex as an int extra.
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(MyInfoSexActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("sex", 0));
        MyInfoSexActivity sex = Robolectric.buildActivity(MyInfoSexActivity.class, pick).setup().get();
        sex.findViewById(R.id.rl_woman).performClick();
        // The change is checked on the profile screen, not the picker, so the picker's answer must
        // reach the profile before saving.
        waitFor(() -> "女".equals(((TextView) profile.findViewById(R.id.tv_sex)).getText().toString()));

        profile.findViewById(R.id.tvSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // After tv_confirm in the confirm dialog, the stored sex turns from "1" to "2", matching
        // the woman choice.
        waitFor(() -> "2".equals(((JsonObject) server.list("self").get(0)).get("sex").getAsString()));
        // Saving also leaves a family row holding the user's own mpiId.
        assertEquals("mpi-zs", ((JsonObject) server.list("family").get(0)).get("mpiId").getAsString());
    }

    @Test
    public void theRegisteredAddressKeepsItsOwnStreetWhenItsDetailIsChanged() throws Exception {
        JsonObject self = (JsonObject) server.list("self").get(0);
        // Both the residential and the registered address get province, city, district, street and
        // detail, each with distinct codes, so a mixed-up save would show in the assertions.
        for (String[] kv : new String[][]{{"province", "330000"}, {"city", "330100"}, {"district", "330102"},
                {"street", "330102001"}, {"streetText", "清波街道"}, {"address", "河坊街1号"},
                {"registeredProvince", "110000"}, {"registeredCity", "110100"}, {"registeredDistrict", "110101"},
                {"registeredStreet", "110101001"}, {"registeredStreetText", "东华门街道"}, {"registeredAddress", "南池子大街1号"}}) {
            self.addProperty(kv[0], kv[1]);
        }
        UserSupport.myTab().findViewById(R.id.tv_info).performClick();
        NewMyInfoActivity profile = UserSupport.next(NewMyInfoActivity.class);
        waitFor(() -> "张三".equals(((EditText) profile.findViewById(R.id.et_personname)).getText().toString()));

        profile.findViewById(R.id.rl_residence_booklet_place).performClick();   // 户籍地址: only the detail changes
        Activity registered = UserSupport.next(com.dallavan.hcn.pub.activity.my.info.MyInfoAddarssActivity.class);
        ((EditText) registered.findViewById(R.id.et_detail)).setText("南池子大街2号");
        registered.findViewById(R.id.tv_save).performClick();
        // Advances the main looper by one second so that delayed work from the address screen's
        // save runs before the profile is saved.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        profile.findViewById(R.id.tvSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "南池子大街2号".equals(((JsonObject) server.list("self").get(0)).get("registeredAddress").getAsString()));
        JsonObject saved = (JsonObject) server.list("self").get(0);
        // Only the detail was edited, so the registered street code and text must come back
        // unchanged, and the residential street must not be overwritten.
        assertEquals("110101001", saved.get("registeredStreet").getAsString());
        assertEquals("东华门街道", saved.get("registeredStreetText").getAsString());
        assertEquals("330102001", saved.get("street").getAsString());
    }

    @Test
    public void aMembersIdentityIsSentForVerificationWithItsPicture() throws Exception {
        // A real 60 by 40 PNG is written to the app's cache directory, so the screen reads an
        // actual file from the URI it is handed.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "idcard.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FamilyVo member = new FamilyVo();
        member.mpiId = "mpi-xm";
        member.personName = "张小明";
        member.certificate.certificateType = "01";
        member.certificate.certificateNo = "330102201501011234";
        // The member goes in as the "family" extra, with "type" set to true.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)
                .putExtra("family", member).putExtra("type", true);
        AuthenticationActivity screen = Robolectric.buildActivity(AuthenticationActivity.class, start).setup().get();
        assertEquals("张小明", ((TextView) screen.findViewById(R.id.et_name)).getText().toString());

        screen.findViewById(R.id.tv_next).performClick();                           // no picture yet
        // Without a picture, tapping next sends no verification.
        assertEquals(0, server.list("realName").size());
        // Request code 1 with RESULT_OK and the file URI imitates the album returning a picture.
        // The delete icon becoming visible shows the screen took it.
        shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK,                // the album's answer (REQUEST_ALBUM)
                new Intent().setData(Uri.fromFile(picture)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_delete).getVisibility());
        screen.findViewById(R.id.tv_next).performClick();
        waitFor(() -> server.list("realName").size() == 1);
        JsonObject sent = (JsonObject) server.list("realName").get(0);
        assertEquals("330102201501011234", sent.get("idOrNo").getAsString());
        // The avatar sent is the fileId returned by the upload service, so the picture is uploaded
        // before the verification row is written.
        assertEquals(((java.util.Map<?, ?>) server.list("upload").get(0)).get("fileId"), sent.get("avatar").getAsString());
        assertEquals("2", sent.get("verifyState").getAsString());                  // under review
        // The screen closes itself after a successful send.
        waitFor(screen::isFinishing);
    }
}
