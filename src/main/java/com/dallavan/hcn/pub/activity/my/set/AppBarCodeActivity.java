/*
 * Shows the activity_app_barcode layout under an action bar titled with the QR code label, whose
 * back button calls back(); it loads no data.
 */
package com.dallavan.hcn.pub.activity.my.set;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * @类描述 应用二维码
 */
public class AppBarCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_barcode);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("二维码");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }


}
