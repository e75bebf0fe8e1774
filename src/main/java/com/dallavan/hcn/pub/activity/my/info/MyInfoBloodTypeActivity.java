/*
 * Lets the user pick a blood type from five rows and sends the choice back by broadcast. The
 * "bloodtype" extra holds a code from "1" to "5". onCreate reads it, findView binds the rows and
 * their check images, and initData shows the check for the current code. A tap on a row marks that
 * row, broadcasts index 7 with a "label,code" value, then calls back().
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class MyInfoBloodTypeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_a, rl_b, rl_o, rl_ab, rl_donotknow;
    private ImageView iv_a, iv_b, iv_o, iv_ab, iv_donotknow;
    /**
     * Holds the code string from the launching intent; it is read only by initData.
     */
    private String defultBloodType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.myinfo_bloodtype);
        // Read before initData runs, and initData also needs the image views bound by findView, so
        // the order in onCreate matters.
        defultBloodType = getIntent().getStringExtra("bloodtype");
        findView();
        initData();
    }

    private void initData() {
        // A null, empty or unrecognised code leaves every check image as the layout defines it.
        if (!TextUtils.isEmpty(defultBloodType)) {
            switch (defultBloodType) {
                case "1":
                    iv_a.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    iv_b.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    iv_o.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    iv_ab.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    iv_donotknow.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("血型");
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
        rl_a = (RelativeLayout) findViewById(R.id.rl_a);
        rl_b = (RelativeLayout) findViewById(R.id.rl_b);
        rl_o = (RelativeLayout) findViewById(R.id.rl_o);
        rl_ab = (RelativeLayout) findViewById(R.id.rl_ab);
        rl_donotknow = (RelativeLayout) findViewById(R.id.rl_donotknow);

        iv_a = (ImageView) findViewById(R.id.iv_a);
        iv_b = (ImageView) findViewById(R.id.iv_b);
        iv_o = (ImageView) findViewById(R.id.iv_o);
        iv_ab = (ImageView) findViewById(R.id.iv_ab);
        iv_donotknow = (ImageView) findViewById(R.id.iv_donotknow);

        rl_a.setOnClickListener(this);
        rl_b.setOnClickListener(this);
        rl_o.setOnClickListener(this);
        rl_ab.setOnClickListener(this);
        rl_donotknow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tap builds a fresh intent, so the index and value extras always describe only the
        // row just tapped.
        Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
        // Index 7 tells the listener which profile field this value belongs to.
        intent.putExtra("index", 7);// 修改血型
        // Each case pairs a display label with the same code that initData accepts. For example, a
        // tap on the B row sends "B型,2", and that same "2" would preselect B on the next visit.
        switch (view.getId()) {
            case R.id.rl_a:
                intent.putExtra("value", "A型,1");
                // The visibility changes keep exactly one check image visible, even though the
                // screen closes right after.
                iv_a.setVisibility(View.VISIBLE);
                iv_b.setVisibility(View.INVISIBLE);
                iv_o.setVisibility(View.INVISIBLE);
                iv_ab.setVisibility(View.INVISIBLE);
                iv_donotknow.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_b:
                intent.putExtra("value", "B型,2");
                iv_a.setVisibility(View.INVISIBLE);
                iv_b.setVisibility(View.VISIBLE);
                iv_o.setVisibility(View.INVISIBLE);
                iv_ab.setVisibility(View.INVISIBLE);
                iv_donotknow.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_o:
                intent.putExtra("value", "O型,3");
                iv_a.setVisibility(View.INVISIBLE);
                iv_b.setVisibility(View.INVISIBLE);
                iv_o.setVisibility(View.VISIBLE);
                iv_ab.setVisibility(View.INVISIBLE);
                iv_donotknow.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_ab:
                intent.putExtra("value", "AB型,4");
                iv_a.setVisibility(View.INVISIBLE);
                iv_b.setVisibility(View.INVISIBLE);
                iv_o.setVisibility(View.INVISIBLE);
                iv_ab.setVisibility(View.VISIBLE);
                iv_donotknow.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_donotknow:
                intent.putExtra("value", "未知血型,5");
                iv_a.setVisibility(View.INVISIBLE);
                iv_b.setVisibility(View.INVISIBLE);
                iv_o.setVisibility(View.INVISIBLE);
                iv_ab.setVisibility(View.INVISIBLE);
                iv_donotknow.setVisibility(View.VISIBLE);
                break;
        }
        // Only the five rows register this listener, so every broadcast carries a value from one
        // of the cases.
        sendBroadcast(intent);
        back();
    }
}
