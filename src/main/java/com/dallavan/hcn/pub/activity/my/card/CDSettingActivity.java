/*
 * One text field edits one of three values, chosen by the "index" extra: a real name, an ID number
 * or a phone number. setClick sets the title, hint and input rules for that index, and it wires
 * the clear icon, keyboard hiding and the confirm action. Confirm validates according to the
 * index, broadcasts the index and the typed text, and goes back. setClick depends on the views
 * that findView looks up, so it must run after findView.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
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

public class CDSettingActivity extends BaseActivity {
    /**
     * Which field is edited: 1 name, 2 ID number, 3 phone; 0 when the extra is absent.
     */
    int index = 0;
    View mainView;
    EditText edit;
    ImageView clear;
    String value, cardtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdsetting);
        index = getIntent().getIntExtra("index", 0);
        findView();
        // Must follow findView, which assigns the actionBar, edit, clear and mainView fields that
        // setClick uses.
        setClick();
        edit.requestFocus();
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
                cardtype = getIntent().getStringExtra("cardtype");
                // Type "01" restricts input to digits and X or x; any other type, including none,
                // uses input type 2, the number class.
                if ("01".equals(cardtype)) {
                    edit.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
                } else {
                    edit.setInputType(2);
                }
                break;
            case 3:
                actionBar.setTitle("手机号");
                edit.setHint("请输入手机号");
                edit.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }
        if (!StringUtil.isEmpty(value)) {
            edit.setText("" + value);
        }
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the field has text; before the first edit,
                // its visibility is whatever the layout sets.
                if (edit.getText().toString().length() == 0) {
                    clear.setVisibility(View.INVISIBLE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("");
            }
        });
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) CDSettingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0); //强制隐藏键盘
                return false;
            }
        });

        actionBar.setRefreshTextView("确定", new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                // Each case returns early on a failed check and leaves the page open. Index values
                // other than 1 to 3 skip validation and broadcast the text as typed.
                switch (index) {
                    case 1:
                        if (StringUtil.isEmpty(edit.getText().toString())) {
                            edit.requestFocus();
                            Toast.makeText(CDSettingActivity.this.baseContext, "真实姓名为空，请输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 2:
                        if (StringUtil.isEmpty(edit.getText().toString())) {
                            edit.requestFocus();
                            Toast.makeText(CDSettingActivity.this.baseContext, "证件号码为空，请输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only type "CN" goes through IDCard.IDCardValidate, where a non-empty
                        // return is the message shown. Other types need at least 8 characters, so
                        // "1234567" is rejected.
                        if ("CN".equals(cardtype)) {
                            String error = IDCard.IDCardValidate(edit.getText().toString());
                            if (!StringUtil.isEmpty(error)) {
                                edit.requestFocus();
                                Toast.makeText(CDSettingActivity.this.baseContext, error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (edit.getText().toString().length() < 8) {
                                Toast.makeText(CDSettingActivity.this.baseContext, "证件号码至少为8位，请确认", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;
                    case 3:
                        if (!StringUtil.isMobilPhoneNumber(edit.getText().toString())) {
                            edit.requestFocus();
                            Toast.makeText(CDSettingActivity.this.baseContext, "手机号不合法", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                }
                // The broadcast carries the index and the raw text, so the receiver tells the
                // fields apart by index. The keyboard is hidden before back().
                Intent intent = new Intent("com.dallavan.mhealthp.my.card.applycard.cardsetting");
                intent.putExtra("index", index);
                intent.putExtra("value", edit.getText().toString());
                sendBroadcast(intent);
                InputMethodManager imm = (InputMethodManager) CDSettingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0); //强制隐藏键盘
                back();
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        // Back hides the keyboard and leaves without broadcasting, so nothing typed is passed on.
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                InputMethodManager imm = (InputMethodManager) CDSettingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0); //强制隐藏键盘
                back();
            }
        });
        mainView = findViewById(R.id.mainView);
        edit = (EditText) findViewById(R.id.edit);
        clear = (ImageView) findViewById(R.id.clear);
    }
}
