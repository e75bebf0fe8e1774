/*
 * Lets the user edit one profile text value and returns it by broadcast. The "index" extra picks
 * the mode: 1 is a name, 2 a certificate number checked against "cardtype", 5 a phone number with
 * a phone keyboard, and any other index is edited freely with no check. onCreate reads the extras,
 * then findView binds the action bar and views, then setClick sets the title, hint, prefill,
 * listeners and confirm action. That order matters because setClick uses actionBar, edit and
 * clear. On confirm, the text is validated, broadcast with its index inside this app, the keyboard
 * is hidden and the screen closes.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.FilterEmoji;
import com.dallavan.hcn.pub.util.FilterEmojiorNumber;

public class MyInfoSettingActivity extends BaseActivity {
    /**
     * Mode selector from the "index" extra. It defaults to 0 when the extra is absent, which
     * matches no case, so both the mode setup and the validation are skipped.
     */
    int index = 0;
    View mainView;
    EditText edit;
    ImageView clear;
    String value;
    String type;
    String nationality;
    /**
     * In mode 2, "01" selects IDCard validation. Any other value, including null, only requires at
     * least eight characters.
     */
    String cardtype;
    private String certificateno;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_setting);
        index = getIntent().getIntExtra("index", 0);
        value = getIntent().getStringExtra("value");
        type = getIntent().getStringExtra("type");
        certificateno = getIntent().getStringExtra("certificateno");
        findView();
        setClick();
        edit.requestFocus();

        //禁止输入表情及特殊字符
        if (index == 1) {
            // Only mode 1 gets FilterEmojiorNumber, and every other mode, including 0, gets
            // FilterEmoji. These watchers are added after the clear-icon watcher in setClick, so
            // they are called after it on each change.
            edit.addTextChangedListener(new FilterEmojiorNumber(edit, this));
        } else {
            edit.addTextChangedListener(new FilterEmoji(edit, this));
        }
    }

    void setClick() {
        switch (index) {
            case 1:
                actionBar.setTitle("真实姓名");
                edit.setHint("请输入真实姓名");
                break;
            case 2:
                actionBar.setTitle("证件号码");
                edit.setHint("请输入证件号码");
                nationality = getIntent().getStringExtra("nationality");
                cardtype = getIntent().getStringExtra("cardtype");
                // Prefills the stored number unless it is empty or still the "请填写" placeholder
                // text.
                if (!TextUtils.isEmpty(certificateno) && !"请填写".equals(certificateno))
                    edit.setText(certificateno);
                break;
            case 5:
                actionBar.setTitle("手机号");
                edit.setHint("请输入手机号");
                edit.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }
        // This runs after the mode setup, so in mode 2 a non-empty value extra replaces the
        // certificateno prefill.
        if (!StringUtil.isEmpty(value)) {
            edit.setText(value + "");
        }
        edit
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Hides the clear icon whenever the field becomes empty, for example after
                        // tapping clear, and shows it again once a character is typed.
                        if (edit.getText().toString().length() == 0) {
                            clear.setVisibility(View.INVISIBLE);
                        } else {
                            clear.setVisibility(View.VISIBLE);
                        }
                    }
                });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit.setText("");
            }
        });

        // Touching the background closes the keyboard. Returning false leaves the touch
        // unconsumed, so normal handling continues.
        mainView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                return false;
            }
        });
        //过滤空格
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only a source that is exactly one space is dropped: a typed space inserts
                // nothing. Returning null keeps the input as typed.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces the whole filter array, so this space filter is the only InputFilter
        // left on the field.
        edit.setFilters(new InputFilter[]{filter});
        actionBar.setRefreshTextView("确定", new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                // Each failing check shows a toast and returns, which leaves the screen open.
                // Indexes without a case fall through to the broadcast unchecked, even with empty
                // text.
                switch (index) {
                    case 1:
                        // The name is trimmed only for the emptiness test. The untrimmed text is
                        // what gets sent.
                        if (StringUtil.isEmpty(edit.getText().toString().trim())) {
                            edit.requestFocus();
                            Toast.makeText(baseContext, "真实姓名为空，请输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 2:
                        if (StringUtil.isEmpty(edit.getText().toString())) {
                            edit.requestFocus();
                            Toast.makeText(baseContext, "证件号码为空，请输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if ("01".equals(cardtype)) {
                            // An empty message means the number passed. A non-empty message is
                            // shown as the toast text.
                            String errorMessage = IDCard.IDCardValidate(edit.getText().toString());
                            if (!StringUtil.isEmpty(errorMessage)) {
                                edit.requestFocus();
                                Toast.makeText(baseContext, errorMessage, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            // For other card types, a 7-character entry is rejected and an
                            // 8-character one is accepted. No character check is made.
                            if (edit.getText().toString().length() < 8) {
                                Toast.makeText(baseContext, "证件号码至少为8位，请确认", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;
                    case 5:
                        if (!StringUtil.isMobilPhoneNumber(edit.getText().toString())) {
                            edit.requestFocus();
                            Toast.makeText(baseContext, "手机号不合法", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                }

                Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
                // setPackage limits delivery to receivers inside this app.
                intent.setPackage(getPackageName());
                intent.putExtra("index", index);
                String value = edit.getText().toString();
                // The value is uppercased only when the separate "type" extra equals "居民身份证", so a
                // trailing "x" is sent as "X". Other types send the text unchanged.
                intent.putExtra("value", "居民身份证".equals(type) ? value.toUpperCase() : value);
                sendBroadcast(intent);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                back();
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
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                // Leaving through the back action sends no broadcast, so the edit is discarded.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        mainView = findViewById(R.id.mainView);
        edit = (EditText) findViewById(R.id.edit);
        clear = (ImageView) findViewById(R.id.clear);

    }
}
