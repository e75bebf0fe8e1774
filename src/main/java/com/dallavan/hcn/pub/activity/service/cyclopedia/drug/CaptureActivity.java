package com.dallavan.hcn.pub.activity.service.cyclopedia.drug;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.ScanCHooseMyDoctorTeamActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;

/**
 * 扫一扫：the barcode module's scanner (camera preview, viewfinder, beep) opened with a "type" and
 * an optional "title".
 * <ul>
 * <li>"01" 药品百科: a drug's barcode is looked up in the drug search (CycloSearchItemActivity,
 * type 1, the code as key).</li>
 * <li>"06" 首页: a family doctor's QR code (type=doctorQRCode ... doctorId=...) opens the doctor's
 * teams for signing (ScanCHooseMyDoctorTeamActivity, "qrcode"); any other code goes back to the
 * caller.</li>
 * <li>every other type (02 报告/注册, 03 签到取号, 04 家庭成员 ...): the text goes back to the caller
 * as the "result" extra.</li>
 * </ul>
 */
public class CaptureActivity extends com.ralvomex.barcode.zxing.CaptureActivity {

    /**
     * Both type values are compared as strings, so the caller must pass the extra as a String such
     * as "01"; an Integer extra is read as null and falls to the default return.
     */
    public static final String TYPE_DRUG = "01";
    public static final String TYPE_HOME = "06";

    private String type;

    @Override
    public void initUI() {
        super.initUI();
        type = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");
        TextView tvTitle = (TextView) findViewById(R.id.title);
        // The title is optional; when it is empty or the layout has no title view, the layout's
        // own text stays.
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    protected Object decodeBarcode(String decoded) {
        // Any decoded text becomes the drug search key, with no check of its format. finish()
        // drops the scanner, so Back from the search skips it.
        if (TYPE_DRUG.equals(type)) {
            Intent intent = new Intent(this, CycloSearchItemActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("key", decoded);
            startActivity(intent);
            finish();
            // The scan is fully handled here, so the superclass's decode handling is never
            // reached.
            return null;
        }
        // A home-page scan that is not a doctor card falls through and goes back to the caller.
        if (TYPE_HOME.equals(type) && isDoctorQrCode(decoded)) {
            Intent intent = new Intent(this, ScanCHooseMyDoctorTeamActivity.class);
            intent.putExtra("qrcode", decoded);
            startActivity(intent);
            finish();
            return null;
        }
        return super.decodeBarcode(decoded);
    }

    /** The doctor card's code: "...appDownload.html?type=doctorQRCode&orgId=..&doctorId=..&qrVersion=1.0". */
    static boolean isDoctorQrCode(String code) {
        // Both parts may appear anywhere, in any order. "...?type=doctorQRCode&doctorId=12"
        // passes; "type=doctorQRCode" alone fails, and so does null.
        return code != null && code.contains("type=doctorQRCode") && code.contains("doctorId=");
    }
}
