/*
 * Tests medical-card management against the backend server, which setUp starts and signs into.
 * Bound cards live in the server's "card" records, and what a hospital holds for an identity
 * number lives in "cardManage". Physical cards live in "icCard". The flows covered are listing and
 * unbinding in MyCardsActivity, and binding social or hospital cards in NewMyCardAddActivity with
 * a hospital picked from HosByAreaActivity. PubAddCardActivity is also tested, where an unknown
 * card offers CreateRecordOnlineActivity. That screen gets its patient and hospital as EventBus
 * posts rather than through navigation.
 */
package com.dallavan.hcn.pub.user;

import static com.dallavan.hcn.pub.user.UserSupport.ID_NO;
import static com.dallavan.hcn.pub.user.UserSupport.json;
import static com.dallavan.hcn.pub.user.UserSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.common.HosByAreaActivity;
import com.dallavan.hcn.pub.activity.my.card.NewMyCardAddActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.activity.my.card.add.CreateRecordOnlineActivity;
import com.dallavan.hcn.pub.activity.my.card.add.PubAddCardActivity;
import com.dallavan.hcn.pub.activity.my.card.real.CardListActivity;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppHospitalBackend;
import standin.BackendServer;

/** The medical cards: the list and unbinding (MyCardsActivity), binding at a hospital (619 offers a new record). */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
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

    /**
     * Saves a bound card for one fixed mpiId and person, sourced from org-1. The list reads
     * cardTypeText and cardNo from the nested "card" object and the name from
     * "mpiDemographicinfo".
     */
    private void card(String type, String typeText, String no) {
        JsonObject entry = json("mpiId", "mpi-zs");
        entry.add("card", json("cardType", type, "cardTypeText", typeText, "cardNo", no, "source", "org-1", "sourceText", "示例医院"));
        entry.add("mpiDemographicinfo", json("personName", "张三"));
        server.save("card", entry);
    }

    @Test
    public void theCardsAreListedAndOneIsUnbound() throws Exception {
        // Saved first, so it shows as row 0.
        card("02", "诊疗卡", "ZL0001");
        card("01", "社保卡", "SB0001");
        UserSupport.myTab().findViewById(R.id.rl_card_manage).performClick();
        MyCardsActivity screen = UserSupport.next(MyCardsActivity.class);
        ListView list = screen.findViewById(R.id.lv_cards);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("诊疗卡", ((TextView) first.findViewById(R.id.cardtext)).getText().toString());
        // The number is shown with an "NO " prefix.
        assertEquals("NO ZL0001", ((TextView) first.findViewById(R.id.cardnum)).getText().toString());
        assertEquals("张三", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());

        // Unbinding row 0 removes ZL0001 after the dialog is confirmed, which leaves SB0001 both
        // in the list and on the server.
        first.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, server.list("card").size());
        assertEquals("SB0001", ((JsonObject) server.list("card").get(0)).getAsJsonObject("card").get("cardNo").getAsString());
    }

    @Test
    public void aSocialCardOfItsCityAndAHospitalCardTheHospitalHoldsAreBound() throws Exception {
        // Registers org-1 so the hospital list has exactly one row to pick.
        AppHospitalBackend.hospital(server, "org-1", "示例医院");
        UserSupport.myTab().findViewById(R.id.rl_card_manage).performClick();
        MyCardsActivity cards = UserSupport.next(MyCardsActivity.class);
        cards.findViewById(R.id.tv_add).performClick();
        NewMyCardAddActivity add = UserSupport.next(NewMyCardAddActivity.class);

        add.findViewById(R.id.tv_shebao).performClick();                     // 社保卡: its city is 盐城市
        assertEquals("盐城市", ((TextView) add.findViewById(R.id.address)).getText().toString());
        ((TextView) add.findViewById(R.id.card)).setText("SB320900");
        // The social card is sent with type 01, and its source is the code the social tab set for
        // its city, not a hospital id.
        add.findViewById(R.id.tv_save).performClick();
        waitFor(add::isFinishing);
        JsonObject social = ((JsonObject) server.list("card").get(0)).getAsJsonObject("card");
        assertEquals("01", social.get("cardType").getAsString());
        assertEquals("320900", social.get("source").getAsString());

        // The second card is added again from the cards screen, so next returns a new
        // NewMyCardAddActivity.
        cards.findViewById(R.id.tv_add).performClick();
        add = UserSupport.next(NewMyCardAddActivity.class);                 // 就诊卡 at a hospital
        add.findViewById(R.id.layout2).performClick();
        HosByAreaActivity hospitals = UserSupport.next(HosByAreaActivity.class);
        ListView list = hospitals.findViewById(R.id.waterDropListView);
        // The adapter can be null until the hospitals load, hence the null check before counting.
        waitFor(() -> UserSupport.rows(list) != null && UserSupport.rows(list).getCount() == 1);
        UserSupport.rows(list).getView(0, null, list).performClick();
        // add was reassigned above, so it is not effectively final. The lambdas use this copy
        // instead.
        NewMyCardAddActivity form = add;
        waitFor(() -> "示例医院".equals(((TextView) form.findViewById(R.id.address)).getText().toString()));
        ((TextView) add.findViewById(R.id.card)).setText("ZL0001");
        add.findViewById(R.id.tv_save).performClick();
        // No "cardManage" record exists yet for org-1, so the lookup fails and nothing new is
        // bound.
        waitFor(() -> "未查询到卡".equals(ShadowToast.getTextOfLatestToast()));   // the hospital does not hold it
        assertEquals(1, server.list("card").size());

        // Registers, under org-1 and the signed-in user's ID_NO, a held card of type 02 matching
        // ZL0001. The same form then binds it on a second save, which makes two cards in total.
        JsonObject registered = json("orgId", "org-1", "identityNo", ID_NO);
        JsonArray held = new JsonArray();
        held.add(json("cardType", "02", "cardNo", "ZL0001"));
        registered.add("listMedicalCard", held);
        server.save("cardManage", registered);
        add.findViewById(R.id.tv_save).performClick();
        waitFor(form::isFinishing);
        assertEquals(2, server.list("card").size());
    }

    @Test
    public void aHospitalCardPickedAgainAfterTheSocialTabIsSentUnderTheHospitalsName() throws Exception {
        AppHospitalBackend.hospital(server, "org-1", "示例医院");
        JsonObject registered = json("orgId", "org-1", "identityNo", ID_NO);
        JsonArray held = new JsonArray();
        held.add(json("cardType", "02", "cardNo", "ZL0001"));
        registered.add("listMedicalCard", held);
        server.save("cardManage", registered);
        UserSupport.myTab().findViewById(R.id.rl_card_manage).performClick();
        UserSupport.next(MyCardsActivity.class).findViewById(R.id.tv_add).performClick();
        NewMyCardAddActivity add = UserSupport.next(NewMyCardAddActivity.class);
        add.findViewById(R.id.layout2).performClick();
        HosByAreaActivity hospitals = UserSupport.next(HosByAreaActivity.class);
        ListView list = hospitals.findViewById(R.id.waterDropListView);
        waitFor(() -> UserSupport.rows(list) != null && UserSupport.rows(list).getCount() == 1);
        UserSupport.rows(list).getView(0, null, list).performClick();
        waitFor(() -> "示例医院".equals(((TextView) add.findViewById(R.id.address)).getText().toString()));
        add.findViewById(R.id.tv_shebao).performClick();                     // a look at 社保卡
        add.findViewById(R.id.tv_jiuzhen).performClick();                    // and back to 就诊卡
        ((TextView) add.findViewById(R.id.card)).setText("ZL0001");
        add.findViewById(R.id.tv_save).performClick();
        waitFor(add::isFinishing);
        JsonObject card = ((JsonObject) server.list("card").get(0)).getAsJsonObject("card");
        // Both source and sourceText are the hospital's, not the social tab's city.
        assertEquals("org-1", card.get("source").getAsString());
        assertEquals("示例医院", card.get("sourceText").getAsString());
    }

    /**
     * Clicks the option tagged index in the latest dialog. findViewWithTag compares with equals,
     * so the int is boxed to an Integer and matches Integer tags only.
     */
    private static void pick(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialogLayout).findViewWithTag(index).performClick();
    }

    /** 张三 (born on dob, or with no birth date) asks 示例医院 for hospital card ZL0001, which it does not know. */
    private PubAddCardActivity aCardTheHospitalDoesNotKnow(String dob) throws Exception {
        // The screen is built directly and set up before the posts. The wait on the hospital name
        // below confirms it received the HosVo.
        PubAddCardActivity add = Robolectric.buildActivity(PubAddCardActivity.class).setup().get();
        PatientVo patient = new PatientVo();
        patient.setPersonName("张三");
        patient.setMpiId("mpi-zs");
        // dob may be null, giving a patient with no birth date.
        patient.setDob(dob);
        CertificateVo certificate = new CertificateVo();
        certificate.certificateType = "01";
        certificate.certificateNo = ID_NO;
        patient.setCertificate(certificate);
        EventBus.getDefault().post(new PatientEvent(patient, null));
        HosVo hospital = new HosVo();
        hospital.orgId = "org-1";
        hospital.fullName = "示例医院";
        EventBus.getDefault().post(hospital);
        waitFor(() -> "示例医院".equals(((TextView) add.findViewById(R.id.tv_hospital_name)).getText().toString()));

        // Each pick(1) takes the second option of the dialog just opened: first for how to look
        // the card up, then for the card type.
        add.findViewById(R.id.tv_check_type).performClick();
        pick(1);                                                            // by card number
        add.findViewById(R.id.tv_card_type).performClick();
        pick(1);                                                            // a hospital card
        ((TextView) add.findViewById(R.id.et_card_num)).setText("ZL0001");
        add.findViewById(R.id.tv_confirm).performClick();
        // The latest dialog may still be missing or may lack tv_content, so both are checked
        // before its text is compared.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && "未查询到卡，是否在线建档".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
        return add;
    }

    @Test
    public void aCardTheHospitalDoesNotKnowOffersANewRecordAndAKnownOneIsBound() throws Exception {
        PubAddCardActivity add = aCardTheHospitalDoesNotKnow(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();   // 去建档
        // Confirming the offer starts CreateRecordOnlineActivity with the hospital's orgId and
        // type 1, and no card is bound yet.
        Intent record = shadowOf(add).getNextStartedActivity();
        assertEquals(CreateRecordOnlineActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("org-1", record.getStringExtra("orgId"));
        assertEquals(1, record.getIntExtra("type", 0));
        assertTrue(server.list("card").isEmpty());

        // Once the hospital holds ZL0001 for ID_NO, confirming on the same screen binds it and
        // finishes.
        JsonObject registered = json("orgId", "org-1", "identityNo", ID_NO, "phone", "13800138000");
        JsonArray cards = new JsonArray();
        cards.add(json("cardType", "02", "cardNo", "ZL0001", "patientNature", "自费"));
        registered.add("listMedicalCard", cards);
        server.save("cardManage", registered);
        add.findViewById(R.id.tv_confirm).performClick();
        waitFor(add::isFinishing);
        assertEquals(1, server.list("card").size());
        assertEquals("ZL0001", ((JsonObject) server.list("card").get(0)).getAsJsonObject("card").get("cardNo").getAsString());
    }

    @Test
    public void aGuardianRemovedBeforeTheNewRecordIsConfirmedIsNotSent() throws Exception {
        PubAddCardActivity add = aCardTheHospitalDoesNotKnow("1990-01-01 00:00:00");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();   // 去建档
        // Built from the intent the card screen started, so the new-record screen gets the same
        // extras.
        CreateRecordOnlineActivity record = Robolectric.buildActivity(CreateRecordOnlineActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();

        // A guardian row is added and a patient is posted as the chooser would send it. The row is
        // then removed and added again, and it must come back empty.
        record.findViewById(R.id.add_guardian_container).performClick();
        PatientVo guardian = new PatientVo();                              // the guardian picked in the chooser
        guardian.setPersonName("李四");
        guardian.setMpiId("mpi-ls");
        guardian.setDob("1960-01-01 00:00:00");
        guardian.setCertificate(new CertificateVo());
        EventBus.getDefault().post(new PatientEvent(guardian, null));
        record.findViewById(R.id.reduce_guardian_container).performClick();   // and dropped again
        record.findViewById(R.id.add_guardian_container).performClick();      // an empty guardian row shows
        assertEquals("", ((TextView) record.findViewById(R.id.tv_guardian_name)).getText().toString());
        record.findViewById(R.id.confirm_btn).performClick();
        // Matches getCardManageList requests whose body, with spaces stripped, holds operationType
        // "2". Stripping spaces lets both compact and spaced JSON match.
        java.util.function.Predicate<BackendServer.Request> newRecord = r -> "getCardManageList".equals(r.header("X-Service-Method"))
                && r.body.replace(" ", "").contains("\"operationType\":\"2\"");
        waitFor(() -> server.requests().stream().anyMatch(newRecord));
        // No such request carries guarderName, so the dropped guardian is not sent.
        assertTrue(server.requests().stream().filter(newRecord).noneMatch(r -> r.body.contains("guarderName")));
    }

    @Test
    public void thePhysicalCardsOfTheUserAreListedWithTheirState() throws Exception {
        // Four records are saved, but only two are expected in the list: the type-1 record is left
        // out, and so is H003, whose docuId is not ID_NO.
        server.save("icCard", json("docuId", ID_NO, "healthCardId", "H001", "icCardId", "IC001", "type", "0", "status", "1"));
        server.save("icCard", json("docuId", ID_NO, "healthCardId", "H002", "icCardId", "IC002", "type", "0", "status", "2"));
        server.save("icCard", json("docuId", ID_NO, "healthCardId", "H004", "icCardId", "IC004", "type", "1", "status", "1")); // a social card: not listed here
        server.save("icCard", json("docuId", "110101198001010000", "healthCardId", "H003", "icCardId", "IC003", "type", "0", "status", "1"));
        CardListActivity screen = Robolectric.buildActivity(CardListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View health = list.getAdapter().getView(0, null, list);
        // Type 0 shows as 居民健康卡. Status 1 shows as 正常 and status 2 as 已挂失.
        assertEquals("居民健康卡", ((TextView) health.findViewById(R.id.cardtext)).getText().toString());
        assertEquals("正常", ((TextView) health.findViewById(R.id.tv_state)).getText().toString());
        View lost = list.getAdapter().getView(1, null, list);
        // The number shown is the icCardId with an "NO " prefix.
        assertEquals("NO IC002", ((TextView) lost.findViewById(R.id.cardnum)).getText().toString());
        assertEquals("已挂失", ((TextView) lost.findViewById(R.id.tv_state)).getText().toString());
    }
}
