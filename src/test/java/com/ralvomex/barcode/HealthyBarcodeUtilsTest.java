/*
 * Checks BarcodeUtils. cretaeBitmap encodes text into a square QR bitmap, and scanningImage
 * decodes a bitmap back into a ZXing Result, or returns null. decodeCard turns vCard or MeCard
 * text into a map of named fields.
 */
package com.ralvomex.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.ralvomex.barcode.zxing.decoding.BarcodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The QR utilities. */
@RunWith(RobolectricTestRunner.class)
public class HealthyBarcodeUtilsTest {

    @Test
    public void makesAQrBitmapAndDecodesItBack() throws Exception {
        // The second argument is the side length, so a 200 gives a width of 200.
        Bitmap qr = BarcodeUtils.cretaeBitmap("aijk:login-42", 200);
        assertEquals(200, qr.getWidth());
        Result result = BarcodeUtils.scanningImage(qr);
        assertEquals("aijk:login-42", result.getText());
    }

    @Test
    public void aPictureWithoutCodeGivesNull() {
        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xffffffff);
        // Neither a plain white bitmap nor a null bitmap throws; both give null.
        assertNull(BarcodeUtils.scanningImage(blank));
        assertNull(BarcodeUtils.scanningImage((Bitmap) null));
    }

    @Test
    public void readsAVCard() {
        // The map keys follow the vCard fields: N gives name, TITLE gives position, ORG gives
        // company, TEL;CELL gives telephone_cell and EMAIL;WORK gives work_email.
        Map<String, String> card = BarcodeUtils.decodeCard(
                "BEGIN:VCARD\nN:张三\nTITLE:主任\nORG:人民医院\nTEL;CELL:13800138000\nEMAIL;WORK:z@h.cn\nEND:VCARD");
        assertEquals("张三", card.get("name"));
        assertEquals("主任", card.get("position"));
        assertEquals("人民医院", card.get("company"));
        assertEquals("13800138000", card.get("telephone_cell"));
        assertEquals("z@h.cn", card.get("work_email"));
    }

    @Test
    public void readsAMeCardAndIgnoresOtherText() {
        // MeCard fields are separated by semicolons, and its TEL lands under telephone_cell too.
        Map<String, String> card = BarcodeUtils.decodeCard("MECARD:TEL:13900139000;ORG:社区中心;;");
        assertEquals("13900139000", card.get("telephone_cell"));
        assertEquals("社区中心", card.get("company"));
        // A vCard without END:VCARD gives an empty map, not a partial one.
        assertTrue(BarcodeUtils.decodeCard("BEGIN:VCARD\nN:缺少结尾").isEmpty());
    }
}
