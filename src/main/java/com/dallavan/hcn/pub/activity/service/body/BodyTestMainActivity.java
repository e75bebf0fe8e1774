/*
 * Entry screen for constitution identification with two buttons. The test button opens a
 * full-width sex-selection dialog, and the history button opens BodyTestHistoryActivity. The
 * activity is the one click listener for both buttons and for the dialog's three images, and
 * onClick dispatches on the view id. Picking male or female dismisses the dialog and starts
 * BodyTestActivity with the int extra "sex" set to 1 or 2. The close image only dismisses the
 * dialog.
 */
package com.dallavan.hcn.pub.activity.service.body;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 中医体质辨识首页
 */
public class BodyTestMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 体质测试,点击后显示性别选择框
     */
    private Button btn_test,
    /**
     * 历史测试记录,跳转到BodyTestHistoryActivity
     */
    btn_history;
    /**
     * 点击测试出现选择性别的对话框
     */
    private View viewDialog;
    /**
     * Holds the most recently shown sex dialog so onClick can dismiss it. It is null until the
     * test button is first pressed, which is why each dismiss is guarded.
     */
    private Dialog builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test_main);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("中医体质辨识");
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

        /**
         * 中医体质,以下4行设置onClick与点击效果
         */
        btn_test = (Button) findViewById(R.id.btn_test);//中医体质测试
        btn_history = (Button) findViewById(R.id.btn_history);//历史测试记录
        btn_test.setOnClickListener(this);
        btn_history.setOnClickListener(this);

        addClickEffect(btn_test);
        addClickEffect(btn_history);
    }


    @Override
    public void onClick(View v) {
        //设置Button的操作
        switch (v.getId()) {
            case R.id.btn_test:
                // 进行体质测试,动态显示dialog,填入性别
                showSelectSexDialog();
                break;
            case R.id.btn_history:
                // 历史测试,跳转页面
                Intent intent1 = new Intent(baseContext,
                        BodyTestHistoryActivity.class);
                startActivity(intent1);
                break;
            // These ids belong to views inside the dialog layout. They reach this switch only
            // because showSelectSexDialog registers this activity as their listener.
            case R.id.iv_clear:
                // 取消dialog
                if (builder != null) {
                    builder.dismiss();
                }
                break;
            case R.id.iv_male:
                // 启动体质测试页面,填入性别
                if (builder != null) {
                    builder.dismiss();
                }
                Intent intent3 = new Intent(baseContext,
                        BodyTestActivity.class);
                // The male image sends 1 under "sex", and the female branch below sends 2.
                intent3.putExtra("sex", 1);
                startActivity(intent3);
                break;
            case R.id.iv_female:
                // 启动体质测试页面,填入性别
                if (builder != null) {
                    builder.dismiss();
                }
                Intent intent4 = new Intent(baseContext,
                        BodyTestActivity.class);
                intent4.putExtra("sex", 2);
                startActivity(intent4);
                break;
            default:
                break;
        }
    }

    /**
     * 显示性别选择框
     */
    public void showSelectSexDialog() {
        // A new Dialog is made on each press and replaces the field, so only the latest one can be
        // dismissed through builder.
        builder = new Dialog(baseContext,R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_select_sex, null);
        // The dialog content spans the full width reported by AppApplication.getWidthPixels, and
        // its height wraps the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog,layoutParams);

        ImageView ivClear = (ImageView) viewDialog.findViewById(R.id.iv_clear);
        ImageView ivMale = (ImageView) viewDialog.findViewById(R.id.iv_male);
        ImageView ivFemale = (ImageView) viewDialog.findViewById(R.id.iv_female);
        // All three images route back into onClick above, where their ids pick close, male or
        // female.
        ivClear.setOnClickListener(this);
        ivMale.setOnClickListener(this);
        ivFemale.setOnClickListener(this);
    }
}
