/*
 * Sets up the screen for starting a consultation. onCreate inflates the layout, then findView
 * looks up the doctor-profile text views and round head image, the description editor with its
 * counter, the image strip with its add button, and the submit button. setClick then titles the
 * action bar, wires its back action to back(), and adds a text action on the right that opens
 * ConsulationHistoryActivity.
 */
package com.dallavan.hcn.pub.aaa.activity.consul;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class BeginConsulationActivity extends BaseActivity {
    /**
     * 医生资料
     */
    TextView tvTop;
    TextView tvName;
    TextView tvTeam;
    TextView tvTeamdesc;
    TextView tvType;

    RoundImageView rivHead;
    /**
     * 问题描述
     */
    EditText etDesc;
    TextView tvDescnumber;

    /**
     * 图片
     */
    TextView tvImagenumber;
    LinearLayout llImage;
    ImageView ivAdd;

    /**
     * 提交
     */
    Button btSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_beginconsulation);
        // findView comes first: it calls findActionBar, and setClick uses actionBar from its very
        // first line.
        findView();
        setClick();
    }

    private void setClick() {
        actionBar.setTitle("发起咨询");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                // The back action shows the back2 drawable, while the history action below returns
                // 0 as its drawable and is shown by its text label instead.
                return R.drawable.back2;
            }
        });
        actionBar.setRefreshTextView("历史咨询", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, ConsulationHistoryActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        tvTop = (TextView) findViewById(R.id.tv_top);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTeam = (TextView) findViewById(R.id.tv_team);
        tvTeamdesc = (TextView) findViewById(R.id.tv_teamdesc);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvDescnumber = (TextView) findViewById(R.id.tv_descnumber);
        tvImagenumber = (TextView) findViewById(R.id.tv_imagenumber);

        rivHead = (RoundImageView) findViewById(R.id.riv_head);

        etDesc = (EditText) findViewById(R.id.et_desc);
        llImage = (LinearLayout) findViewById(R.id.ll_image);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        btSubmit = (Button) findViewById(R.id.bt_submit);
    }
}
