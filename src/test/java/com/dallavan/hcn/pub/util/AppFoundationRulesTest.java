/*
 * Checks two utility rules directly: generated barcodes and 2D codes must decode back to the text
 * they were made from, and the emoji and number filters must strip input as text is set. Decoding
 * reads the bitmap's pixels into ZXing's luminance source and lets MultiFormatReader find the
 * format.
 */
package com.dallavan.hcn.pub.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules the screens rest on that no feature test reaches: the card codes shown at the hospital carry
 * the card number, and the name and password fields refuse what they filter out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFoundationRulesTest {

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Copies all w*h ARGB pixels row by row with stride w; a 600 by 160 barcode fills 96,000
        // ints.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void cardCodesCarryTheNumber() throws Exception {
        assertEquals("A1234567890", decode(GenerateBarcodes.creatBarcode(
                RuntimeEnvironment.getApplication(), "A1234567890", 600, 160, false)));
        assertEquals("3209001122", decode(GenerateBarcodes.Create2DCode("3209001122")));
    }

    @Test
    public void inputFiltersDropWhatTheFieldRefuses() {
        EditText pwd = new EditText(RuntimeEnvironment.getApplication());
        pwd.addTextChangedListener(new FilterEmoji(pwd, RuntimeEnvironment.getApplication()));
        // The emoji between "ab" and "c1" is a surrogate pair, and removing both halves leaves
        // "abc1".
        pwd.setText("ab\uD83D\uDE00c1");
        assertEquals("abc1", pwd.getText().toString());

        EditText name = new EditText(RuntimeEnvironment.getApplication());
        name.addTextChangedListener(new FilterEmojiorNumber(name, RuntimeEnvironment.getApplication()));
        // The name filter drops the digit as well as the symbol, leaving only the two characters.
        name.setText("张3三\u2764");
        assertEquals("张三", name.getText().toString());
    }
}
