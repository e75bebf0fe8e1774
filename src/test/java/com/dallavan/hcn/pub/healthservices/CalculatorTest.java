/*
 * Feeds values into CalculateActivity and checks the result screens it starts, for body mass index
 * and waist-to-hip ratio. calculate opens the calculator directly with a type, while
 * fromServiceTab reaches it through a service-tab tile. Both fill et_item1 and et_item2, tick
 * cb_sex for a man, press btn_sure and return the Intent the calculator started. Each test builds
 * BodyResultActivity or WaistResultActivity from that Intent. setUp starts the server and logs in
 * so that the service tab can open.
 */
package com.dallavan.hcn.pub.healthservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.familydoctor.FamilyDoctorSupport;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.BodyResultActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.CalculateActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.WaistResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The health calculators (body mass index, waist-to-hip ratio) and the formulas' bands. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private standin.BackendServer server;

    @org.junit.Before
    public void setUp() throws Exception {
        server = FamilyDoctorSupport.start();
        FamilyDoctorSupport.logIn(server);
    }

    @org.junit.After
    public void tearDown() {
        server.stop();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The calculator as the service tab opens it, filled in and confirmed; returns the result screen. */
    private Intent calculate(int type, String item1, String item2, boolean male) {
        Intent intent = new Intent(app, CalculateActivity.class).putExtra("type", type);
        CalculateActivity calc = Robolectric.buildActivity(CalculateActivity.class, intent).setup().get();
        ((EditText) calc.findViewById(R.id.et_item1)).setText(item1);
        ((EditText) calc.findViewById(R.id.et_item2)).setText(item2);
        // cb_sex is clicked only for a man; leaving it unticked gives the women's bands in the
        // waist cases.
        if (male) calc.findViewById(R.id.cb_sex).performClick();
        calc.findViewById(R.id.btn_sure).performClick();
        // Robolectric does not launch the result screen, so its Intent is taken from the
        // calculator's shadow and built separately.
        return shadowOf(calc).getNextStartedActivity();
    }

    /** A calculator tile of the service tab, filled in and confirmed; returns the result screen's Intent. */
    private Intent fromServiceTab(int tile, String item1, String item2, boolean male) {
        FamilyDoctorSupport.serviceTab().findViewById(tile).performClick();
        CalculateActivity calc = FamilyDoctorSupport.next(CalculateActivity.class);
        ((EditText) calc.findViewById(R.id.et_item1)).setText(item1);
        ((EditText) calc.findViewById(R.id.et_item2)).setText(item2);
        if (male) calc.findViewById(R.id.cb_sex).performClick();
        calc.findViewById(R.id.btn_sure).performClick();
        return shadowOf(calc).getNextStartedActivity();
    }

    @Test
    public void bodyMassIndexOfTheEnteredWeightAndHeight() {
        Intent result = fromServiceTab(R.id.iv_bmi, "80", "175", true);
        assertEquals(BodyResultActivity.class.getName(), result.getComponent().getClassName());
        BodyResultActivity bmi = Robolectric.buildActivity(BodyResultActivity.class, result).setup().get();
        // 80 / 3.0625 is 26.12, shown with one decimal as 26.1.
        assertEquals("26.1", text(bmi, R.id.tv_value));          // 80 / 1.75²
        assertEquals("偏胖", text(bmi, R.id.tv_state));
        assertEquals("72.5", text(bmi, R.id.tv_standard));       // standard weight of a 175 cm man
        assertEquals(app.getString(R.string.body_suggest_small_fat), text(bmi, R.id.tv_suggest));
    }

    @Test
    public void theWaistToHipTileComputesTheRatio() {
        Intent result = fromServiceTab(R.id.iv_sexy, "90", "100", true);   // the tile labelled 腰臀比
        WaistResultActivity ratio = Robolectric.buildActivity(WaistResultActivity.class, result).setup().get();
        // 90 / 100 gives 0.90 for a man, inside the men's normal band, which runs up to 0.95.
        assertEquals("正常", text(ratio, R.id.tv_body_type));
    }

    /**
     * The de qualifier runs this test in a German locale, whose default decimal separator is a
     * comma.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "de")
    public void theWaistToHipRatioShowsOnAPhoneWithADecimalComma() {
        Intent result = fromServiceTab(R.id.iv_sexy, "90", "100", true);
        WaistResultActivity ratio = Robolectric.buildActivity(WaistResultActivity.class, result).setup().get();
        // Idling a second lets any posted or delayed update of the result views run before they
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The ratio must read 0.90 with a point even though the locale's default would format it
        // with a comma.
        assertEquals("0.90", text(ratio, R.id.tv_scale));
        assertEquals("正常", text(ratio, R.id.tv_body_type));
    }

    @Test
    public void bandsOfTheBodyMassIndexAndTheWaistToHipRatio() {
        // Each weight at 170 cm sits beside a band edge: 53 / 2.89 is 18.34, 53.5 gives 18.51,
        // 69.4 gives 24.01 and 81 gives 28.03.
        String[][] bmi = {{"53", "170", "偏瘦"}, {"53.5", "170", "正常"}, {"69.4", "170", "偏胖"}, {"81", "170", "肥胖"}};
        for (String[] c : bmi) {
            BodyResultActivity r = Robolectric.buildActivity(BodyResultActivity.class,
                    calculate(CalculateActivity.TYPE_BODY, c[0], c[1], false)).setup().get();
            // The message names the weight, so a failing case can be told apart from the others in
            // the loop.
            assertEquals(c[0] + "kg", c[2], text(r, R.id.tv_state));
        }
        // women: below 0.67 pear, up to 0.80 normal, above apple; men: 0.85 and 0.95
        String[][] waist = {{"66", "100", "梨型", "f"}, {"80", "100", "正常", "f"}, {"81", "100", "苹果型", "f"},
                {"84", "100", "梨型", "m"}, {"95", "100", "正常", "m"}, {"96", "100", "苹果型", "m"}};
        // Each ratio sits on or just past an edge: 0.66, 0.80 and 0.81 for women, and 0.84, 0.95
        // and 0.96 for men.
        for (String[] c : waist) {
            WaistResultActivity r = Robolectric.buildActivity(WaistResultActivity.class,
                    calculate(CalculateActivity.TYPE_WAIST, c[0], c[1], "m".equals(c[3]))).setup().get();
            assertEquals(c[0] + "/" + c[1] + " " + c[3], c[2], text(r, R.id.tv_body_type));
        }
    }
}
