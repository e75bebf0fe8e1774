/*
 * Lets the user edit a phone number and returns it by broadcast. onCreate reads the field code
 * from the "index" extra, defaulting to 5, and builds the views in findView. It then pre-fills the
 * field from the "phone" extra. The 确定 action trims the text and checks it with
 * StringUtil.isMobilPhoneNumber; only when the check passes does it broadcast index and value,
 * hide the keyboard and go back. The back action also hides the keyboard before leaving.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 修改手机号：extra "phone" 为当前号码，"index" 为回传的字段代码（5）。确认时号码须为合法手机号，
 * 以 index 和 value 广播 com.dallavan.hcn.pub.info.setting.action；号码与原号不同时，资料页要求短信验证。
 */
public class MyPhoneSettingActivity extends BaseActivity {
    /**
     * Field code sent with the new value so the receiver can tell which setting changed; 5 when
     * the caller gives none.
     */
    private int index;
    private EditText edit;
    private ImageView clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_setting);
        index = getIntent().getIntExtra("index", 5);
        // Must run before the pre-fill below, because edit is only assigned inside findView;
        // calling setText first would throw a NullPointerException.
        findView();
        String phone = getIntent().getStringExtra("phone");
        if (!StringUtil.isEmpty(phone)) {
            edit.setText(phone);
            // Puts the cursor after the last digit (an 11-digit number gives selection 11), so
            // typing appends rather than inserts.
            edit.setSelection(phone.length());
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("手机号");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                hideKeyboard();
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        edit = (EditText) findViewById(R.id.edit);
        clear = (ImageView) findViewById(R.id.clear);
        edit.setHint("请输入手机号");
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit.setText("");
            }
        });
        actionBar.setRefreshTextView("确定", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                String phone = edit.getText().toString().trim();
                // An invalid number keeps the screen open, returns focus to the field and sends
                // nothing.
                if (!StringUtil.isMobilPhoneNumber(phone)) {
                    edit.requestFocus();
                    Toast.makeText(baseContext, "手机号不合法", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
                // setPackage limits delivery to receivers inside this app's own package.
                intent.setPackage(getPackageName());
                intent.putExtra("index", index);
                intent.putExtra("value", phone);
                sendBroadcast(intent);
                // Hidden while the field is still attached to its window, since the token comes
                // from edit.
                hideKeyboard();
                back();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard however it was opened, not only when it was shown implicitly.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
}
