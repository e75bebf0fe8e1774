package com.dallavan.hcn.pub.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules of the foundation's utilities the screens rest on: the signing code tables, card
 * barcodes and 2D codes, the input filters, search highlighting and the password check.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFoundationRulesTest {

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void signingCodeTables() {
        // certificate types, from the pickers' table, and the region each belongs to
        assertEquals("居民身份证", DictionariesUtil.getIdtype("01"));
        assertEquals("护照", DictionariesUtil.getIdtype("03"));
        assertEquals("港澳居民来往内地通行证", DictionariesUtil.getIdtype("06"));
        assertEquals("01", DictionariesUtil.getSourceByidtype("01"));
        assertEquals("02", DictionariesUtil.getSourceByidtype("06"));
        assertEquals("03", DictionariesUtil.getSourceByidtype("07"));
        assertEquals("04", DictionariesUtil.getSourceByidtype("03"));
        assertEquals("", DictionariesUtil.getSourceByidtype("77"));
        // doctor types take one- or two-digit codes
        assertEquals("全科医生", DictionariesUtil.getDoctorType("1"));
        assertEquals("全科医生", DictionariesUtil.getDoctorType("01"));
        assertEquals("公卫护士", DictionariesUtil.getDoctorType("04"));
        // the crowds the signing screens match with women, small children and the elderly
        assertEquals("0-6岁儿童", DictionariesUtil.getServicePackagePerson2Text("06"));
        assertEquals("65岁及以上老年人", DictionariesUtil.getServicePackagePerson2Text("07"));
        // unknown codes come back as they are, null as ""
        assertEquals("77", DictionariesUtil.getIdtype("77"));
        assertEquals("88", DictionariesUtil.getDoctorType("88"));
        assertEquals("", DictionariesUtil.getDoctorType(null));
        assertEquals("", DictionariesUtil.getConfirmStyle2text(null));
    }

    @Test
    public void cardCodesCarryTheNumber() throws Exception {
        Bitmap barcode = GenerateBarcodes.creatBarcode(RuntimeEnvironment.getApplication(), "A1234567890", 600, 160, false);
        assertEquals(600, barcode.getWidth());
        assertEquals(160, barcode.getHeight());
        assertEquals("A1234567890", decode(barcode));

        Bitmap qr = GenerateBarcodes.Create2DCode("3209001122");
        assertEquals("3209001122", decode(qr));
        assertEquals("就诊卡3209", decode(GenerateBarcodes.Create2DCodeutf8("就诊卡3209", 300, 300)));

        // nothing to draw: no picture
        assertNull(GenerateBarcodes.creatBarcode(RuntimeEnvironment.getApplication(), "", 600, 160, false));
        assertNull(GenerateBarcodes.creatBarcode(RuntimeEnvironment.getApplication(), "1", 0, 0, true));
        assertNull(GenerateBarcodes.Create2DCode(null));
    }

    @Test
    public void inputFiltersDropWhatTheFieldRefuses() {
        EditText pwd = new EditText(RuntimeEnvironment.getApplication());
        pwd.addTextChangedListener(new FilterEmoji(pwd, RuntimeEnvironment.getApplication()));
        pwd.setText("ab\uD83D\uDE00c1");
        assertEquals("abc1", pwd.getText().toString());

        EditText name = new EditText(RuntimeEnvironment.getApplication());
        name.addTextChangedListener(new FilterEmojiorNumber(name, RuntimeEnvironment.getApplication()));
        name.setText("张3三\u2764");
        assertEquals("张三", name.getText().toString());

        TextView count = new TextView(RuntimeEnvironment.getApplication());
        EditText comment = new EditText(RuntimeEnvironment.getApplication());
        comment.addTextChangedListener(new FilterEmoji2(count, comment, RuntimeEnvironment.getApplication()));
        assertEquals("0/200", count.getText().toString());
        comment.setText("很好\uD83D\uDC4D");
        assertEquals("很好", comment.getText().toString());
        assertEquals("2/200", count.getText().toString());

        assertTrue(PwdCheckUtil.isContainChineseCharacters("abc密码1"));
        assertFalse(PwdCheckUtil.isContainChineseCharacters("Abc12345"));
    }

    @Test
    public void searchKeyIsHighlightedEverywhere() {
        SpannableString ss = SearchSpanUtil.getSS("第一人民医院（人民路院区）", "人民", Color.RED);
        ForegroundColorSpan[] spans = ss.getSpans(0, ss.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(2, ss.getSpanStart(spans[0]));
        assertEquals(7, ss.getSpanStart(spans[1]));
        assertEquals(0, SearchSpanUtil.getSS("医院", "", Color.RED).getSpans(0, 2, Object.class).length);
        assertEquals("", SearchSpanUtil.getSS(null, "x", Color.RED).toString());

        assertTrue(StringUtils.isEmpty(new ArrayList<String>()));
        assertFalse(StringUtils.isEmpty(Arrays.asList("a")));
    }
}
