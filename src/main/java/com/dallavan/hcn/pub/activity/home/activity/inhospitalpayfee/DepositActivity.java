/*
 * Shows one deposit payment record, passed as the serialized "item" extra, as a printable deposit
 * slip with its channel, payment time, amount and bill number, plus a barcode of the bill number.
 * findView both reads the extra and fills the views. Tapping the barcode opens PayBIlloCodeDialog
 * with a larger barcode and a 2D code of the same bill number. Both code paths are skipped when
 * the bill number is empty.
 */
package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.ylibs.utils.DensityUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.PaymentRecordBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.view.SimpleToolbar;

public class DepositActivity extends XBaseActivity {
    private PaymentRecordBean paymentRecordBean;
    private SimpleToolbar simple_toolbar;
    private TextView tvTpye,tvMoney,tvDate,tvDeposit;
    private ImageView ivQrocde;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        findView();
    }


    @Override
    public void findView() {
        // The record is read here rather than in onCreate; every view filled below depends on it.
        paymentRecordBean= (PaymentRecordBean) getIntent().getSerializableExtra("item");
        simple_toolbar= (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("押金单打印");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTpye= (TextView) findViewById(R.id.tv_type);
        tvMoney= (TextView) findViewById(R.id.tv_money);
        tvDate= (TextView) findViewById(R.id.tv_date);
        tvDeposit= (TextView) findViewById(R.id.tv_deposit);
        ivQrocde= (ImageView) findViewById(R.id.iv_qcorde);
        tvTpye.setText(paymentRecordBean.getPaymentChannel());
        tvDate.setText(paymentRecordBean.getPayedTime());
        // The amount gets the currency sign prefixed, with no formatting applied: 500.00 from
        // getPayAmount is shown as ¥500.00.
        tvMoney.setText("¥"+paymentRecordBean.getPayAmount());
        tvDeposit.setText(paymentRecordBean.getPayBillNo());
        if (!StringUtils.isEmpty(paymentRecordBean.getPayBillNo())) {
            // The inline barcode is 300 by 60 dp, converted to pixels for the device's density.
            ivQrocde.setImageBitmap(GenerateBarcodes.creatBarcode(baseContext,paymentRecordBean.getPayBillNo(), DensityUtil.dip2px(baseContext,300), DensityUtil.dip2px(baseContext,60),true));
        }
        ivQrocde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(paymentRecordBean.getPayBillNo())) {
                    // The dialog gets a 1000 by 200 pixel barcode, a 2D code and a null background
                    // bitmap, so it falls back to its transparent color background.
                    PayBIlloCodeDialog dialog = new PayBIlloCodeDialog(DepositActivity.this, paymentRecordBean.getPayBillNo(), GenerateBarcodes.creatBarcode(baseContext, paymentRecordBean.getPayBillNo(), 1000, 200, false), GenerateBarcodes.Create2DCode(paymentRecordBean.getPayBillNo()), null);
                    dialog.show();
                }
            }
        });
    }
}
