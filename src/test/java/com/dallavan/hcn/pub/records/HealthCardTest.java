/*
 * Drives the electronic health card screens against the test server. A card record saved under ehc
 * decides which state view the main screen puts in its container, and the apply, confirm and
 * modify forms write back to that same list. Each test starts the server and signs the user in,
 * seeds records, builds screens with Robolectric, then polls through waitFor until the
 * asynchronous queries have filled the views; tearDown stops the server after every test.
 */
package com.dallavan.hcn.pub.records;

import static com.dallavan.hcn.pub.records.RecordsSupport.ID_NO;
import static com.dallavan.hcn.pub.records.RecordsSupport.json;
import static com.dallavan.hcn.pub.records.RecordsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.appointment.AppointmentSupport;
import com.dallavan.hcn.pub.activity.home.activity.healthcard.ApplyCardInfoFirstActivity;
import com.dallavan.hcn.pub.activity.home.activity.healthcard.ApplyCardInfoSecondActivity;
import com.dallavan.hcn.pub.activity.home.activity.healthcard.HealthCardMainActivity;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** The e-health card (HealthCardMainActivity): show it, apply, register, modify; the card states. */
@RunWith(RobolectricTestRunner.class)
public class HealthCardTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = RecordsSupport.start();
        RecordsSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Saves one card record for the signed-in user with the given verifyState; a null cardId
     * leaves ehealthCardId out altogether, which is how a card not yet issued looks. The saved
     * object is returned so a test can change its fields afterwards.
     */
    private JsonObject card(String verifyState, String cardId) {
        JsonObject c = json("idType", "01", "idNo", ID_NO, "mpiId", "mpi-zs", "name", "张三", "gender", "1",
                "nation", "01", "birthday", "19900101", "cellphone", "13800138000", "address", "杭州市西湖区",
                "unit", "示例公司", "verifyState", verifyState);
        if (cardId != null) c.addProperty("ehealthCardId", cardId);
        server.save("ehc", c);
        return c;
    }

    /**
     * The main screen places exactly one state view inside this container, and the tests look up
     * that view's parts here.
     */
    private static ViewGroup container(HealthCardMainActivity screen) {
        return screen.findViewById(R.id.container);
    }

    @Test
    public void anIssuedCardIsShownWithItsQrCode() throws Exception {
        card("1", "EHC0001");
        HealthCardMainActivity screen = Robolectric.buildActivity(HealthCardMainActivity.class).setup().get();
        // A child count of one does not say which state view it is; the QR image view marks the
        // issued-card layout.
        waitFor(() -> container(screen).getChildCount() == 1 && container(screen).findViewById(R.id.iv_code) != null);
        View shown = container(screen).getChildAt(0);
        // The label carries its own prefix and spacing, so the whole text is compared.
        assertEquals("姓  名： 张三", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(ID_NO, ((TextView) shown.findViewById(R.id.tv_cardnumber)).getText().toString());
        ImageView qr = shown.findViewById(R.id.iv_code);
        // The QR image is set after its view appears, hence a second wait.
        waitFor(() -> qr.getDrawable() != null);
        // The card id must have gone out in an apply call, matched by the X-Service-Method header
        // and by the request body.
        assertTrue(server.requests().stream().anyMatch(r -> "apply".equals(r.header("X-Service-Method"))
                && r.body.contains("EHC0001")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_changeinfo).getVisibility());
    }

    @Test
    public void withoutACardTheApplicationStartsAfterConsentAndSendsTheBirthday() throws Exception {
        // Starting from the home tile also proves that the tile leads to this screen.
        Intent tile = AppointmentSupport.homeTile("电子就诊卡");
        assertEquals(HealthCardMainActivity.class.getName(), tile.getComponent().getClassName());
        HealthCardMainActivity screen = Robolectric.buildActivity(HealthCardMainActivity.class, tile).setup().get();
        waitFor(() -> container(screen).getChildCount() == 1 && container(screen).findViewById(R.id.tv_apply) != null);
        View apply = container(screen).findViewById(R.id.tv_apply);
        apply.performClick();
        // With the consent box unticked, the tap is answered with this toast.
        assertEquals("请先先勾选同意", ShadowToast.getTextOfLatestToast());
        ((CheckBox) container(screen).findViewById(R.id.checkbox)).setChecked(true);
        apply.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ApplyCardInfoFirstActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 separates a missing extra from the expected 0.
        assertEquals(0, next.getIntExtra("authType", -1));
        assertEquals(ID_NO, ((FamilyVo) next.getSerializableExtra("family")).certificate.certificateNo);

        // the user's birthday (1990-01-01) is shown and sent as it is, not read as yyyyMMdd
        ApplyCardInfoFirstActivity form = Robolectric.buildActivity(ApplyCardInfoFirstActivity.class, next).setup().get();
        // The stored user's birth date keeps its dashes on the form; trim drops padding around the
        // text.
        assertEquals("1990-01-01", ((TextView) form.findViewById(R.id.tv_birth_date)).getText().toString().trim());
        ((TextView) form.findViewById(R.id.tv_address)).setText("杭州市西湖区文三路1号");
        ((TextView) form.findViewById(R.id.tv_work_address)).setText("示例公司");
        form.findViewById(R.id.tv_next).performClick();
        // No card exists at the start of this test, so the first ehc record is the one the form
        // sent; the dashed birth date shown above arrives as eight digits without dashes.
        waitFor(() -> !server.list("ehc").isEmpty());
        assertEquals("19900101", ((JsonObject) server.list("ehc").get(0)).get("birthday").getAsString());
    }

    @Test
    public void aVerifiedHolderIsIssuedTheCardOnConfirmingAndCanChangeIt() throws Exception {
        // A passed real-name check for the same mpiId and certificate; together with authType 1
        // below, confirming leads to an issued card.
        server.save("realName", json("mpiId", "mpi-zs", "idOrNo", ID_NO, "verifyState", "1"));
        FamilyVo family = new FamilyVo();
        family.personName = "张三";
        family.mpiId = "mpi-zs";
        family.sex = "1";
        // Here dob is already given as eight digits, unlike the stored user's dashed form.
        family.dob = "19900101";
        family.phoneNo = "13800138000";
        family.certificate.certificateType = "01";
        family.certificate.certificateNo = ID_NO;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ApplyCardInfoSecondActivity.class)
                .putExtra("family", family).putExtra("authType", 1);
        ApplyCardInfoSecondActivity confirm = Robolectric.buildActivity(ApplyCardInfoSecondActivity.class, start).setup().get();
        // The button reads 下一步 while applying and 保存 when the intent carries type=true, which the
        // modify half checks.
        assertEquals("下一步", ((TextView) confirm.findViewById(R.id.tv_next)).getText().toString());
        ((TextView) confirm.findViewById(R.id.tv_address)).setText("杭州市西湖区文三路1号");
        ((TextView) confirm.findViewById(R.id.tv_work_address)).setText("示例公司");
        confirm.findViewById(R.id.tv_next).performClick();
        // peek leaves the intent in the queue, so the next line can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertEquals(HealthCardMainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        JsonObject issued = (JsonObject) server.list("ehc").get(0);
        assertEquals("1", issued.get("verifyState").getAsString());
        assertEquals("杭州市西湖区文三路1号", issued.get("address").getAsString());
        // The issued id is put on the family as healthCard to reopen the same form in modify mode.
        String cardId = issued.get("ehealthCardId").getAsString();

        family.healthCard = cardId;
        Intent change = new Intent(RuntimeEnvironment.getApplication(), ApplyCardInfoSecondActivity.class)
                .putExtra("family", family).putExtra("type", true);
        ApplyCardInfoSecondActivity modify = Robolectric.buildActivity(ApplyCardInfoSecondActivity.class, change).setup().get();
        assertEquals("保存", ((TextView) modify.findViewById(R.id.tv_next)).getText().toString());
        ((TextView) modify.findViewById(R.id.tv_address)).setText("杭州市滨江区江南大道2号");
        ((TextView) modify.findViewById(R.id.tv_work_address)).setText("新公司");
        modify.findViewById(R.id.tv_next).performClick();
        // Waiting on the new unit makes sure the save has reached the server before the address is
        // read from the record at index 0.
        waitFor(() -> "新公司".equals(((JsonObject) server.list("ehc").get(0)).get("unit").getAsString()));
        assertEquals("杭州市滨江区江南大道2号", ((JsonObject) server.list("ehc").get(0)).get("address").getAsString());
    }

    @Test
    public void theCardStatesDecideWhatIsShown() throws Exception {
        // Each later state is set on this same saved object before the next screen is built, and
        // each new screen queries the card again.
        JsonObject c = card("2", null);                      // under review
        HealthCardMainActivity reviewing = Robolectric.buildActivity(HealthCardMainActivity.class).setup().get();
        waitFor(() -> container(reviewing).getChildCount() == 1);
        // findViewById gives null here: no apply button is offered while the card is under review.
        assertEquals(null, container(reviewing).findViewById(R.id.tv_apply));
        assertEquals(View.GONE, reviewing.findViewById(R.id.tv_changeinfo).getVisibility());

        c.addProperty("verifyState", "3");                  // refused: apply again
        HealthCardMainActivity refused = Robolectric.buildActivity(HealthCardMainActivity.class).setup().get();
        waitFor(() -> container(refused).findViewById(R.id.tv_apply) != null);

        c.addProperty("verifyState", "1");                  // passed without a card yet: apply, from the second step
        HealthCardMainActivity passed = Robolectric.buildActivity(HealthCardMainActivity.class).setup().get();
        // One queryEhc call per screen built, so a count of three means the third screen's query
        // has reached the server.
        waitFor(() -> container(passed).findViewById(R.id.tv_apply) != null
                && server.requests().stream().filter(r -> "queryEhc".equals(r.header("X-Service-Method"))).count() == 3);
        ((CheckBox) container(passed).findViewById(R.id.checkbox)).setChecked(true);
        container(passed).findViewById(R.id.tv_apply).performClick();
        // With a passed check but no card yet, applying skips the first form and opens the second.
        assertEquals(ApplyCardInfoSecondActivity.class.getName(), shadowOf(passed).getNextStartedActivity().getComponent().getClassName());
        // Applying from this state also leaves a user set on AppApplication.userInfoVo.
        assertNotNull(AppApplication.userInfoVo);
    }
}
