/*
 * Runs a two-step phone-number change for a card: the user first proves ownership of the existing
 * number, then registers and proves a new one. In each step one button sends a verification-code
 * request ("sendPhoneCode") for the typed number and starts a 60-second countdown. A second button
 * submits the number and code ("validatePhoneCode"). The field step picks the visible layout and
 * what the back button does. The flag newPhone tells the shared verify task whether a successful
 * check should advance to step 1 or finish the change. The two request objects are created once
 * and overwritten before every call, and each background task reads whatever they hold when it
 * runs.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.card.CardCodeRequestVo;
import com.dallavan.hcn.pub.model.my.card.ChangePhoneRequestVo;
import com.dallavan.hcn.pub.model.my.card.ChangePhoneReturnVo;
import com.dallavan.hcn.pub.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that holds both steps in one layout and swaps between layout1 and layout2 instead of
 * starting a second activity.
 */
public class CDPhoneChangeActivity extends BaseActivity {
    private TextView tv_down, tv_down1;
    private EditText et_mobile, et_number, et_mobile1, et_number1;
    private ImageView iv_mobileclear, iv_mobileclear1;
    private Button btn_obtain, btn_obtain1;
    private LinearLayout layout1, layout2;
    /**
     * Current step: 0 verifies the existing number, 1 sets the new one; only these two values are
     * handled by setView and the back action.
     */
    private int step = 0;

    /**
     * Shared by both code-request tasks; phoneNo is set from the step's own mobile field just
     * before each task is started.
     */
    private CardCodeRequestVo codeRequestVo;
    private ChangePhoneRequestVo cardPhoneRequestVo; // 手机号变更

    /**
     * Set to 1 only when the step-1 submit button is tapped and reset to 0 when going back to step
     * 0; VerifyCodeTask reads it to decide between advancing and finishing.
     */
    private int newPhone = 0; // 是否正在验证新手机号
    private String phone = ""; // 上一页传过来的已有的手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdphone_change);
        // 已有的手机号
        phone = getIntent().getStringExtra("phone");
        LogUtil.d(phone);

        // Both request objects live for the whole activity, so a value left from step 0 stays in
        // place until step 1 overwrites it.
        cardPhoneRequestVo = new ChangePhoneRequestVo();
        codeRequestVo = new CardCodeRequestVo();

        findActionBar();
        actionBar.setTitle("手机号变更");
        findView();

    }

    @Override
    public void findView() {
        // The back arrow walks back through the steps: from step 1 it returns to step 0 and clears
        // newPhone; only from step 0 does it leave the screen.
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                // Any step value other than 0 or 1 makes the back arrow do nothing.
                switch (step) {
                    case 0:
                        back();
                        break;
                    case 1:
                        step--;
                        newPhone = 0;
                        setView();
                        break;
                }
            }
        });

        // Views must be looked up here before setClick and setView run, because both dereference
        // these fields right away.
        tv_down = (TextView) findViewById(R.id.tv_down);
        tv_down1 = (TextView) findViewById(R.id.tv_down1);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_number = (EditText) findViewById(R.id.et_number);
        iv_mobileclear = (ImageView) findViewById(R.id.iv_mobileclear);
        btn_obtain = (Button) findViewById(R.id.btn_obtain);
        et_mobile1 = (EditText) findViewById(R.id.et_mobile1);
        et_number1 = (EditText) findViewById(R.id.et_number1);
        iv_mobileclear1 = (ImageView) findViewById(R.id.iv_mobileclear1);
        btn_obtain1 = (Button) findViewById(R.id.btn_obtain1);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);

        setClick();
        setView();
    }

    /**
     * Shows the layout for the current step and focuses its mobile field; entering step 1 also
     * wires up that step's listeners.
     */
    void setView() {
        switch (step) {
            case 0:
                et_mobile.requestFocus();

                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                break;
            case 1:
                et_mobile1.requestFocus();

                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                // Runs on every entry into step 1, so countDownTimer2 and the step-1 listeners are
                // created again each time the user comes back to this step.
                setClick2();
                break;
        }
    }

    /**
     * 第一步点击
     */
    void setClick() {
        // Counts 60 seconds and ticks every millisecond; it is only started after a successful
        // code request, and onFinish restores the button.
        countDownTimer1 = new CountDownTimer(60 * 1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds, rounded down after adding 15 ms: with 59,990 ms left,
                // (59990+15)/1000 = 60 gives "(60秒)"; with 985 ms left it shows 1; with 984 ms
                // left it shows 0.
                btn_obtain.setText("(" + (millisUntilFinished + 15) / 1000
                        + "秒)");
            }

            @Override
            public void onFinish() {
                resetCheckcard1();
            }
        };

        // Requests a code for the existing number once three checks pass: the field is not empty,
        // it looks like a mobile number, and it matches the number passed in (when one was
        // passed).
        btn_obtain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(et_mobile.getText().toString())) {
                    et_mobile.requestFocus();
                    Toast.makeText(baseContext, "电话号码不能为空，请输入",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (!StringUtil.isMobilPhoneNumber(et_mobile.getText()
                        .toString())) {
                    et_mobile.requestFocus();
                    Toast.makeText(baseContext, "电话号码不符合，请重新输入",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (!StringUtil.isEmpty(phone)
                        && !phone.equals(et_mobile.getText().toString())) {
                    et_mobile.requestFocus();
                    Toast.makeText(baseContext, "输入的手机号不是原来手机号，请重新输入",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // phoneNo must be set before execute(), because doInBackground reads codeRequestVo
                // on the worker thread.
                oldTask = new OldCheckTask();
                codeRequestVo.phoneNo = et_mobile.getText().toString();
                oldTask.execute();
            }
        });

        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The next button is clickable only while a code has been typed; only the
                // background drawable changes, because both branches set the same white text
                // color.
                if (et_number.getText().toString().length() == 0) {
                    // 没内容禁用
                    tv_down.setClickable(false);
                    tv_down.setTextColor(Color.parseColor("#FFFFFFFF"));
                    tv_down.setBackgroundResource(R.drawable.cd_next_bg);
                } else {
                    // 有内容能点
                    tv_down.setClickable(true);
                    tv_down.setTextColor(Color.parseColor("#FFFFFFFF"));
                    tv_down.setBackgroundResource(R.drawable.btn_green);
                }
            }
        });

        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (et_mobile.getText().toString().length() == 0) {
                    iv_mobileclear.setVisibility(View.INVISIBLE);
                } else {
                    iv_mobileclear.setVisibility(View.VISIBLE);
                }
            }
        });

        // The clear icon empties the field, which fires the watcher above and hides the icon
        // again.
        iv_mobileclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_mobile.setText("");
            }
        });

        // Submits step 0: checks the mobile field and that a code was entered, then validates the
        // code on the server; it does not compare against phone.
        tv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(et_mobile.getText().toString())) {
                    et_mobile.requestFocus();
                    Toast.makeText(baseContext, "电话号码不能为空，请输入",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (!StringUtil.isMobilPhoneNumber(et_mobile.getText()
                        .toString())) {
                    et_mobile.requestFocus();
                    Toast.makeText(baseContext, "电话号码不符合，请重新输入",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (StringUtil.isEmpty(et_number.getText().toString())) {
                    et_number.requestFocus();
                    Toast.makeText(baseContext, "验证码不能为空，请输入", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Overwrites the shared change request so VerifyCodeTask sends the step-0 number
                // and code.
                cardPhoneRequestVo.phoneNo = et_mobile.getText().toString();
                cardPhoneRequestVo.identifyingCode = et_number.getText()
                        .toString();

                // 验证验证码
                verifyTask = new VerifyCodeTask();
                verifyTask.execute();
            }
        });

        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (et_mobile.getText().toString().length() == 0) {
                    iv_mobileclear.setVisibility(View.INVISIBLE);
                } else {
                    iv_mobileclear.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_mobileclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_mobile.setText("");
            }
        });
    }

    /**
     * 可以去更换手机号了
     */
    void setClick2() {
        // Same timing as countDownTimer1, but it drives btn_obtain1 and is reset through
        // resetCheckcard2.
        countDownTimer2 = new CountDownTimer(60 * 1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_obtain1.setText("(" + (millisUntilFinished + 15) / 1000
                        + "秒)");
            }

            @Override
            public void onFinish() {
                resetCheckcard2();
            }
        };

        // Submits step 1 with the same field checks as step 0 and marks newPhone so a successful
        // verification finishes the change.
        tv_down1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(et_mobile1.getText().toString())) {
                    et_mobile1.requestFocus();
                    Toast.makeText(baseContext, "电话号码不能为空，请输入",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (!StringUtil.isMobilPhoneNumber(et_mobile1.getText()
                        .toString())) {
                    et_mobile1.requestFocus();
                    Toast.makeText(baseContext, "电话号码不符合，请重新输入",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (StringUtil.isEmpty(et_number1.getText().toString())) {
                    et_number1.requestFocus();
                    Toast.makeText(baseContext, "验证码不能为空，请输入", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Set before the task starts; a failed verification leaves it at 1 until the back
                // arrow resets it.
                newPhone = 1;

                cardPhoneRequestVo.phoneNo = et_mobile1.getText().toString();
                cardPhoneRequestVo.identifyingCode = et_number1.getText()
                        .toString();

                // 验证验证码
                verifyTask = new VerifyCodeTask();
                verifyTask.execute();
            }
        });

        // Requests a code for the new number; the last check is the reverse of step 0, rejecting a
        // number equal to the existing one.
        btn_obtain1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(et_mobile1.getText().toString())) {
                    et_mobile1.requestFocus();
                    Toast.makeText(baseContext, "电话号码不能为空，请输入",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (!StringUtil.isMobilPhoneNumber(et_mobile1.getText()
                        .toString())) {
                    et_mobile1.requestFocus();
                    Toast.makeText(baseContext, "电话号码不符合，请重新输入",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (!StringUtil.isEmpty(phone)
                        && phone.equals(et_mobile1.getText().toString())) {
                    et_mobile1.requestFocus();
                    Toast.makeText(baseContext, "输入的手机号是原来手机号，请重新输入",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // As in step 0, codeRequestVo.phoneNo is filled in before execute() so the worker
                // thread sees the new number.
                newTask = new NewCheckTask();
                codeRequestVo.phoneNo = et_mobile1.getText().toString();
                newTask.execute();
            }
        });

        // Enables the step-1 submit button only while a code is present, in the same way as the
        // step-0 watcher.
        et_number1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (et_number1.getText().toString().length() == 0) {
                    // 没内容禁用
                    tv_down1.setClickable(false);
                    tv_down1.setTextColor(Color.parseColor("#FFFFFFFF"));
                    tv_down1.setBackgroundResource(R.drawable.cd_next_bg);
                } else {
                    // 有内容能点
                    tv_down1.setClickable(true);
                    tv_down1.setTextColor(Color.parseColor("#FFFFFFFF"));
                    tv_down1.setBackgroundResource(R.drawable.btn_green);
                }
            }
        });

        et_mobile1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (et_mobile1.getText().toString().length() == 0) {
                    iv_mobileclear1.setVisibility(View.INVISIBLE);
                } else {
                    iv_mobileclear1.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_mobileclear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_mobile1.setText("");
            }
        });

    }

    /**
     * Each field holds the most recently started task of its kind so onDestroy can cancel it; each
     * is null until its request is first made.
     */
    private OldCheckTask oldTask;
    private VerifyCodeTask verifyTask;
    private NewCheckTask newTask;
    private CountDownTimer countDownTimer1, countDownTimer2;

    /**
     * 变更手机号1获取验证码
     *
     */
    class OldCheckTask extends
            AsyncTask<String, Object, ResultModel<NullModel>> {
        /**
         * Disables the button and shows a busy label so the user cannot send repeated code
         * requests while one is in flight.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btn_obtain.setBackgroundResource(R.drawable.green_corners_p);
            btn_obtain.setEnabled(false);
            btn_obtain.setText("获取中...");
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> vos = new ArrayList<Object>();
            vos.add(codeRequestVo);
            // Sends codeRequestVo to the "sendPhoneCode" service method; the result may be null,
            // which onPostExecute handles.
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.healthpaycardService", "sendPhoneCode", vos);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // statue 1 starts the countdown and keeps the button disabled until the timer
            // finishes; a server error or a null result re-enables the button at once.
            if (result != null) {
                if (result.statue == 1) {
                    countDownTimer1.start();
                    Toast.makeText(CDPhoneChangeActivity.this, "已成功发送短信",
                            Toast.LENGTH_SHORT).show();
                } else {
                    result.showToast(CDPhoneChangeActivity.this);
                    resetCheckcard1();
                }
            } else {
                Toast.makeText(CDPhoneChangeActivity.this, "请检查你的手机号",
                        Toast.LENGTH_SHORT).show();
                resetCheckcard1();
            }
        }
    }

    /**
     * Returns the step-0 code button to its idle state; it is called from the timer's onFinish and
     * from every failure path of OldCheckTask.
     */
    private void resetCheckcard1() {
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
        }
        btn_obtain.setText("获取验证码");
        btn_obtain.setEnabled(true);
        btn_obtain.setBackgroundResource(R.drawable.btn_green);
    }

    /**
     * Same request as OldCheckTask, but it drives btn_obtain1 and countDownTimer2 for the new
     * number in step 1.
     */
    class NewCheckTask extends
            AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btn_obtain1.setBackgroundResource(R.drawable.green_corners_p);
            btn_obtain1.setEnabled(false);
            btn_obtain1.setText("获取中...");
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> vos = new ArrayList<Object>();
            vos.add(codeRequestVo);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.healthpaycardService", "sendPhoneCode", vos);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            if (result != null) {
                if (result.statue == 1) {
                    // Starts the countdown that keeps btn_obtain1 disabled until onFinish calls
                    // resetCheckcard2.
                    countDownTimer2.start();
                    Toast.makeText(CDPhoneChangeActivity.this, "已成功发送短信",
                            Toast.LENGTH_SHORT).show();
                } else {
                    result.showToast(CDPhoneChangeActivity.this);
                    resetCheckcard2();
                }
            } else {
                Toast.makeText(CDPhoneChangeActivity.this, "请检查你的手机号",
                        Toast.LENGTH_SHORT).show();
                resetCheckcard2();
            }
        }
    }

    /**
     * Step-1 counterpart of resetCheckcard1; the null check covers a call made before setClick2
     * has built the timer.
     */
    private void resetCheckcard2() {
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        btn_obtain1.setText("获取验证码");
        btn_obtain1.setEnabled(true);
        btn_obtain1.setBackgroundResource(R.drawable.btn_green);
    }

    /**
     * 验证手机号
     *
     */
    class VerifyCodeTask extends
            AsyncTask<String, Object, ResultModel<ChangePhoneReturnVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ChangePhoneReturnVo> doInBackground(
                String... params) {
            List<Object> vos = new ArrayList<Object>();
            vos.add(cardPhoneRequestVo);
            // Calls "validatePhoneCode" with whichever number and code the last submit button
            // stored in cardPhoneRequestVo.
            return HttpApi.parserData(ChangePhoneReturnVo.class,
                    "*.jsonRequest", "hcn.healthpaycardService",
                    "validatePhoneCode", vos);
        }

        @Override
        protected void onPostExecute(ResultModel<ChangePhoneReturnVo> result) {
            // A null result ends silently with no toast and no change of step.
            if (result != null) {
                if (result.statue == 1) {
                    ChangePhoneReturnVo data = result.data;
                    // An empty status counts as failure; "1" means verified, "0" wrong code and
                    // "2" expired code; any other value shows nothing.
                    if (StringUtil.isEmpty(result.data.status)) {
                        Toast.makeText(CDPhoneChangeActivity.this, "手机号修改失败",
                                Toast.LENGTH_SHORT).show();
                    } else if ("1".equals(data.status)) {
                        // In step 1 (newPhone 1) a verified code completes the change; in step 0
                        // it only unlocks the next step.
                        if (newPhone == 1) {
                            Toast.makeText(CDPhoneChangeActivity.this, "手机号修改成功",
                                    Toast.LENGTH_SHORT).show();
                            // Broadcasts the new number under this action with index 3, then
                            // closes the screen through back().
                            Intent intent = new Intent(
                                    "com.dallavan.mhealthp.my.card.applycard.cardsetting");
                            intent.putExtra("index", 3);
                            intent.putExtra("value",
                                    cardPhoneRequestVo.phoneNo);
                            sendBroadcast(intent);
                            back();
                        } else {
                            // Advances to step 1; setView then swaps the layouts and wires up
                            // setClick2.
                            step++;
                            setView();
                        }
                    } else if ("0".equals(data.status)) {
                        Toast.makeText(CDPhoneChangeActivity.this, "验证码不正确",
                                Toast.LENGTH_SHORT).show();
                    } else if ("2".equals(data.status)) {
                        Toast.makeText(CDPhoneChangeActivity.this, "验证码失效",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(CDPhoneChangeActivity.this);
                }
            }
        }
    }

    /**
     * Stops both countdowns so their callbacks no longer update the buttons after the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
        }
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        // Hands each task to AsyncTaskUtil.cancelTask; any of them may still be null if that
        // request was never made.
        AsyncTaskUtil.cancelTask(oldTask);
        AsyncTaskUtil.cancelTask(newTask);
        AsyncTaskUtil.cancelTask(verifyTask);
    }

}
