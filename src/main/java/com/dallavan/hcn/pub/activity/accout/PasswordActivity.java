/*
 * Runs a three-step forgotten-password flow: enter a mobile number, enter the SMS verification
 * code, then set and confirm a new password. One int, step (0 to 2), decides which layout is
 * visible, the button label, the title colours and the progress markers; setView, changeText and
 * changeStatue all read it, so they must run after step changes. Forward moves go through
 * startAnimation, which slides ivPp between marker positions and increments step when the slide
 * ends, while the action-bar back button uses startAnimationBack to decrement it. Server work runs
 * in PassTask, which picks its request from step. A 60 s CountDownTimer drives the resend-code
 * label.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.dialog.ShowImageVerifyDialog;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.IdentifyingCodeVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PasswordActivity extends BaseActivity {
    /**
     * Only one of these three layouts is visible at a time; setView switches them according to
     * step.
     */
    private LinearLayout step1Layout, step2Layout, step3Layout;
    private EditText etMobile, etCheckcard, etPwd, etPwd2;
    /**
     * tvT1 to tvT3 are the step titles recoloured by changeText, and tvCheckcard is the
     * resend-code label whose text the countdown rewrites each tick.
     */
    private TextView tvPhone, tvCheckcard, tvT1, tvT2, tvT3;
    /**
     * ivP1 to ivP3 are the three step markers; ivPp is the image that slides between them and is
     * visible only while an animation runs.
     */
    private ImageView ivMobileclear, ivPwdclear, ivPwdclear2, ivP1, ivP2, ivP3, ivPp;
    TextView tvNext;
    CheckTask checkTask;
    /**
     * A new PassTask is built on every Next click because an AsyncTask instance may be executed
     * only once; onDestroy cancels the latest one held here.
     */
    PassTask task;
    ProgressDialog progressDialog;
    private View mainView;
    /**
     * These four bars link the markers; changeStatue colours the first pair once step 1 is reached
     * and the second pair at step 2.
     */
    private View view_line_1_1;
    private View view_line_1_2;
    private View view_line_2_1;
    private View view_line_2_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before setClick because the listeners are attached to the views it
        // looks up; changeText and changeStatue then draw the step-0 state.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        findView();
        setClick();
        changeText();
        changeStatue();
    }
    public boolean hascard = false;

    /**
     * 初始化点击事件
     */
    private void setClick() {
//        60s倒计时
        countDownTimer = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before integer division rounds near-boundary values up, e.g. 59990
                // ms gives 60005 / 1000 = 60 and 985 ms gives 1000 / 1000 = 1 second.
                tvCheckcard.setText("(" + (millisUntilFinished + 15) / 1000 + "秒)");
            }

            @Override
            public void onFinish() {
                // When the minute runs out the label becomes a clickable resend option again.
                resetCheckcard();
            }
        };
//        重新获取验证码,获取动态密码
        tvCheckcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked here as well as at step 0 because the user may edit
                // etMobile after leaving step 0.
                if (StringUtil.isEmpty(etMobile.getText().toString())) {
                    etMobile.requestFocus();
                    Toast.makeText(PasswordActivity.this, "电话号码不能为空，请输入", Toast.LENGTH_SHORT).show();
                } else if (!StringUtil.isMobilPhoneNumber(etMobile.getText().toString())) {
                    etMobile.requestFocus();
                    Toast.makeText(PasswordActivity.this, "电话号码不符合，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
//                    弹出验证框
                    new ShowImageVerifyDialog(baseContext, etMobile.getText().toString().trim(), "findPwd").setOnVerifyResultListener(new ShowImageVerifyDialog.OnVerifyResultListener() {
                        @Override
                        public void verifyResult(boolean verifyResult) {
                            if (verifyResult){
                                countDownTimer.start();
                            }else {
                                resetCheckcard();
                            }
                        }
                    });
                }
            }
        });
//        编辑框，清除按钮
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field has text; INVISIBLE keeps its space
                // in the layout so the field does not shift.
                if (etMobile.getText().toString().length()==0) {
                    ivMobileclear.setVisibility(View.INVISIBLE);
                }else {
                    ivMobileclear.setVisibility(View.VISIBLE);
                }
            }
        });
        ivMobileclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged above, which hides the clear icon
                // again.
                etMobile.setText("");
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPwd.getText().toString().length()==0) {
                    ivPwdclear.setVisibility(View.INVISIBLE);
                }else {
                    ivPwdclear.setVisibility(View.VISIBLE);
                }
            }
        });
        etPwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPwd2.getText().toString().length()==0) {
                    ivPwdclear2.setVisibility(View.INVISIBLE);
                }else {
                    ivPwdclear2.setVisibility(View.VISIBLE);
                }
            }
        });
        ivPwdclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPwd.setText("");
            }
        });
        ivPwdclear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPwd2.setText("");
            }
        });
//        下一步事件
        tvNext.setOnClickListener(new View.OnClickListener() {
            // Validates the inputs of the current step and then either shows the verification
            // dialog (step 0) or runs PassTask (steps 1 and 2); a failed check returns early and
            // leaves step unchanged.
            @Override
            public void onClick(View v) {
                // The positions are reset first so that a rejected input cannot leave stale
                // values; each accepted case sets its own pair.
                fromx = 0;
                tox = 0;
                task = new PassTask();
                switch (step) {
                    case 0:
//                        判断手机号
                        if (StringUtil.isEmpty(etMobile.getText().toString())) {
                            etMobile.requestFocus();
                            Toast.makeText(PasswordActivity.this, "手机号不能为空，请输入", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (!StringUtil.isMobilPhoneNumber(etMobile.getText().toString())) {
                            etMobile.requestFocus();
                            Toast.makeText(PasswordActivity.this, "手机号不符合规则，请重新输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
//                        设置动画位置
                        fromx = AppApplication.getWidthPixels() / 8 - ivPp.getWidth() / 2;
                        tox = AppApplication.getWidthPixels() * 3 / 8 - ivPp.getWidth() / 2;
//                        显示验证码框
                        new ShowImageVerifyDialog(baseContext, etMobile.getText().toString().trim(), "findPwd").setOnVerifyResultListener(new ShowImageVerifyDialog.OnVerifyResultListener() {
                            @Override
                            public void verifyResult(boolean verifyResult) {
                                if (verifyResult){
                                    startAnimation();
                                }
                            }
                        });
                        break;
                    case 1:
//                        判断验证码
                        if (StringUtil.isEmpty(etCheckcard.getText().toString())) {
                            etCheckcard.requestFocus();
                            Toast.makeText(PasswordActivity.this, "验证码不能为空，请输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
//                        设置动画位置
                        fromx = AppApplication.getWidthPixels() * 3 / 8 - ivPp.getWidth() / 2;
                        tox = AppApplication.getWidthPixels() * 5 / 8 - ivPp.getWidth() / 2;
                        // params[0] is the mobile number and params[1] the entered code; PassTask
                        // sends both to the validation request.
                        task.execute(etMobile.getText().toString(), etCheckcard.getText().toString());
                        break;
                    case 2:
//                        判断密码
                        if (StringUtil.isEmpty(etPwd.getText().toString())) {
                            etPwd.requestFocus();
                            Toast.makeText(PasswordActivity.this, "密码不能为空，请输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On rejection the message describes the rule as upper- and lower-case
                        // letters plus digits, optional special characters, and a length of 8 to
                        // 20.
                        if (!StringUtils.validatePwd(etPwd.getText().toString())) {
                            etPwd.requestFocus();
                            showToast("密码必须包含大小写字母和数字，可以使用特殊字符，长度在8-20之间");
                            return;
                        }
                        // Equality is checked only after the first password passes the rule, so
                        // the mismatch message appears only for an acceptable password.
                        if (!etPwd.getText().toString().equals(etPwd2.getText().toString())) {
                            Toast.makeText(PasswordActivity.this, "两次密码输入不一样，请重新输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
//                        提交新密码
                        task.execute(etMobile.getText().toString(), MD5.getMD5(etPwd.getText().toString()));
                        break;
                }
            }
        });
//        隐藏键盘的一些操作
        mainView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both the focused view and its window token must be non-null before the keyboard
                // can be dismissed.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed, so child views still receive it.
                return false;
            }
        });
    }
    /**
     * fromx and tox are the horizontal start and end offsets of ivPp's slide; callers set them
     * before startAnimation or startAnimationBack, and the back animation runs from tox to fromx.
     */
    float fromx = 0;
    float tox = 0;
    /**
     * Current step index: 0 for the number, 1 for the code, 2 for the new password; it changes
     * only when a slide animation ends.
     */
    int step = 0;

    /**
     * 前进一步的动画
     * */
    private void startAnimation() {
        // The slide is horizontal only (both y values are 0) and lasts 600 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(fromx, tox, 0, 0);
        translateAnimation.setDuration(600);
        ivPp.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // When the slide starts, the marker of the step being left is drawn as completed
                // (pwd_q2) at once, before step moves on.
                ivPp.setVisibility(View.VISIBLE);
                switch (step) {
                    case 0:
                        ivP1.setImageResource(R.drawable.pwd_q2);
                        // Leaving step 0 disables the resend label and starts the 60 s countdown;
                        // the label is enabled again only by resetCheckcard.
                        tvCheckcard.setEnabled(false);
                        countDownTimer.start();
                        Toast.makeText(PasswordActivity.this, "已成功发送短信", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        ivP2.setImageResource(R.drawable.pwd_q2);
                        break;
                    case 2:
                        ivP3.setImageResource(R.drawable.pwd_q2);
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // step must be incremented before the three refresh calls because each of them
                // switches on step.
                step = step + 1;
                setView();
                ivPp.setVisibility(View.GONE);
                changeText();
                changeStatue();
            }
        });
    }

    private void startAnimationBack() {
        // The from and to positions are swapped, so the same fromx/tox pair a forward move uses
        // plays in reverse.
        TranslateAnimation translateAnimation = new TranslateAnimation(tox, fromx, 0, 0);
        translateAnimation.setDuration(600);
        ivPp.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                ivPp.setVisibility(View.VISIBLE);
                // The marker of the step being left returns to its pending image (pwd_q1) before
                // step is decremented.
                switch (step) {
                    case 0:
                        ivP1.setImageResource(R.drawable.pwd_q1);
                        break;
                    case 1:
                        ivP2.setImageResource(R.drawable.pwd_q1);
                        break;
                    case 2:
                        ivP3.setImageResource(R.drawable.pwd_q1);
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After decrementing, each case hides ivPp and redraws the page for the new step.
                step = step - 1;
                switch (step) {
                    case 0:
                        // Going back to step 0 empties the code field, so step 1 starts with no
                        // code once the number is entered again.
                        etCheckcard.setText("");
                        ivPp.setVisibility(View.GONE);
                        setView();
                        changeText();
                        changeStatue();
                        break;
                    case 1:
                        ivPp.setVisibility(View.GONE);
                        setView();
                        changeText();
                        changeStatue();
                        break;
                    case 2:
                        etPwd.setText("");
                        ivPp.setVisibility(View.GONE);
                        setView();
                        changeText();
                        changeStatue();
                        break;
                    case -1:
                        ivPp.setVisibility(View.GONE);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Shows the layout for the current step, moves focus to its input and sets the Next button
     * text; it has no case for other step values.
     */
    private void setView() {
        switch (step) {
            case 0:
                etMobile.requestFocus();
                step1Layout.setVisibility(View.VISIBLE);
                step2Layout.setVisibility(View.GONE);
                step3Layout.setVisibility(View.GONE);
                tvNext.setText("下一步");
                break;
            case 1:
                etCheckcard.requestFocus();
                // The step-1 prompt repeats the number from step 0 in the form
                // CommonUtil.getPhoneStr returns.
                tvPhone.setText("已向" + CommonUtil.getPhoneStr(etMobile.getText().toString()) + "手机发送验证码，请输入");
                step1Layout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.VISIBLE);
                step3Layout.setVisibility(View.GONE);
                tvNext.setText("下一步");
                break;
            case 2:
                etPwd.requestFocus();
                step1Layout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.GONE);
                step3Layout.setVisibility(View.VISIBLE);
                // The last step's button reads "完成" instead of "下一步".
                tvNext.setText("完成");
                break;
        }
    }

    /**
     * The current step's title uses pwdtest1, finished steps use pwdtest3 and later steps use
     * pwdtest2.
     */
    private void changeText() {
        switch (step) {
            case 0:
                tvT1.setTextColor(getResources().getColor(R.color.pwdtest1));
                tvT2.setTextColor(getResources().getColor(R.color.pwdtest2));
                tvT3.setTextColor(getResources().getColor(R.color.pwdtest2));
                break;
            case 1:
                tvT1.setTextColor(getResources().getColor(R.color.pwdtest3));
                tvT2.setTextColor(getResources().getColor(R.color.pwdtest1));
                tvT3.setTextColor(getResources().getColor(R.color.pwdtest2));
                break;
            case 2:
                tvT1.setTextColor(getResources().getColor(R.color.pwdtest3));
                tvT2.setTextColor(getResources().getColor(R.color.pwdtest3));
                tvT3.setTextColor(getResources().getColor(R.color.pwdtest1));
                break;
        }
    }

    /**
     * The current marker uses pwd_q3, finished markers pwd_q2 and later ones pwd_q1; the
     * connecting bars turn pwd_view_2 once the step they lead to is reached.
     */
    private void changeStatue() {
        switch (step) {
            case 0:
                ivP1.setImageResource(R.drawable.pwd_q3);
                ivP2.setImageResource(R.drawable.pwd_q1);
                ivP3.setImageResource(R.drawable.pwd_q1);
                view_line_1_1.setBackgroundResource(R.color.pwd_view_1);
                view_line_1_2.setBackgroundResource(R.color.pwd_view_1);
                view_line_2_1.setBackgroundResource(R.color.pwd_view_1);
                view_line_2_2.setBackgroundResource(R.color.pwd_view_1);
                break;
            case 1:
                ivP1.setImageResource(R.drawable.pwd_q2);
                ivP2.setImageResource(R.drawable.pwd_q3);
                ivP3.setImageResource(R.drawable.pwd_q1);
                view_line_1_1.setBackgroundResource(R.color.pwd_view_2);
                view_line_1_2.setBackgroundResource(R.color.pwd_view_2);
                view_line_2_1.setBackgroundResource(R.color.pwd_view_1);
                view_line_2_2.setBackgroundResource(R.color.pwd_view_1);
                break;
            case 2:
                ivP1.setImageResource(R.drawable.pwd_q2);
                ivP2.setImageResource(R.drawable.pwd_q2);
                ivP3.setImageResource(R.drawable.pwd_q3);
                view_line_1_1.setBackgroundResource(R.color.pwd_view_2);
                view_line_1_2.setBackgroundResource(R.color.pwd_view_2);
                view_line_2_1.setBackgroundResource(R.color.pwd_view_2);
                view_line_2_2.setBackgroundResource(R.color.pwd_view_2);
                break;
        }
    }

    /**
     * findViewById
     */
    @Override
    public void findView() {
        // The action bar is set up first so the back action is registered before the views are
        // looked up.
        findActionBar();
        actionBar.setTitle("忘记密码");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                // Back on step 0 closes the screen; on steps 1 and 2 it replays the segment that
                // led to the current step in reverse.
                fromx = 0;
                tox = 0;
                switch (step) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        // These are the same coordinates a forward move from step 0 uses, so the
                        // slide returns from the second marker to the first.
                        fromx = AppApplication.getWidthPixels() / 8 - ivPp.getWidth() / 2;
                        tox = AppApplication.getWidthPixels() * 3 / 8 - ivPp.getWidth() / 2;
                        startAnimationBack();
                        break;
                    case 2:
                        // From the third marker back to the second, mirroring the forward move
                        // from step 1.
                        fromx = AppApplication.getWidthPixels() * 3 / 8 - ivPp.getWidth() / 2;
                        tox = AppApplication.getWidthPixels() * 5 / 8 - ivPp.getWidth() / 2;
                        startAnimationBack();
                        break;
                    case 3:
                        if (hascard) {
                            fromx = AppApplication.getWidthPixels() * 5 / 8 - ivPp.getWidth() / 2;
                            tox = AppApplication.getWidthPixels() * 7 / 8 - ivPp.getWidth() / 2;
                        } else {
                            fromx = AppApplication.getWidthPixels() * 3 / 8 - ivPp.getWidth() / 2;
                            tox = AppApplication.getWidthPixels() * 7 / 8 - ivPp.getWidth() / 2;
                            step = step - 1;
                        }
                        startAnimationBack();
                        break;
                }
            }
        });
        etMobile = (EditText) findViewById(R.id.et_mobile);
        ivMobileclear = (ImageView) findViewById(R.id.iv_mobileclear);
        tvNext = (TextView) findViewById(R.id.tv_next);
        etCheckcard = (EditText) findViewById(R.id.et_checkcard);
        tvCheckcard = (TextView) findViewById(R.id.tv_checkcard);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etPwd2 = (EditText) findViewById(R.id.et_pwd_2);
        ivPwdclear = (ImageView) findViewById(R.id.iv_pwdclear);
        ivPwdclear2 = (ImageView) findViewById(R.id.iv_pwdclear_2);
        mainView = findViewById(R.id.mainView);

        ivP1 = (ImageView) findViewById(R.id.iv_p1);
        ivP2 = (ImageView) findViewById(R.id.iv_p2);
        ivP3 = (ImageView) findViewById(R.id.iv_p3);
        ivPp = (ImageView) findViewById(R.id.iv_pp);

        tvT1 = (TextView) findViewById(R.id.tv_t1);
        tvT2 = (TextView) findViewById(R.id.tv_t2);
        tvT3 = (TextView) findViewById(R.id.tv_t3);

        tvPhone = (TextView) findViewById(R.id.textphone);

        step1Layout = (LinearLayout) findViewById(R.id.step1Layout);
        step2Layout = (LinearLayout) findViewById(R.id.step2Layout);
        step3Layout = (LinearLayout) findViewById(R.id.step3Layout);

        view_line_1_1 = findViewById(R.id.view_line_1_1);
        view_line_1_2 = findViewById(R.id.view_line_1_2);
        view_line_2_1 = findViewById(R.id.view_line_2_1);
        view_line_2_2 = findViewById(R.id.view_line_2_2);
    }

    private CountDownTimer countDownTimer;

    /**
     * Stops any running countdown so onTick cannot overwrite the label, then re-enables the resend
     * option with the btn_yellow background.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        tvCheckcard.setText("重新获取");
        tvCheckcard.setEnabled(true);
        tvCheckcard.setBackgroundResource(R.drawable.btn_yellow);
    }

    class CheckTask extends AsyncTask<String, Object, ResultModel<IdentifyingCodeVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tvCheckcard.setBackgroundResource(R.drawable.recheckcard);
            tvCheckcard.setText("获取中...");
        }

        @Override
        protected ResultModel<IdentifyingCodeVo> doInBackground(String... params) {
            List<Object> params_ = new ArrayList<Object>();
            params_.add("hcn.baoshihua");
            params_.add("patient");
            params_.add(params[0]);
            params_.add("pwd");
            return HttpApi.parserData(IdentifyingCodeVo.class, "*.jsonRequest", "hcn.register", "getIdentifyingCode", params_);
        }

        @Override
        protected void onPostExecute(ResultModel<IdentifyingCodeVo> result) {
            if (result != null) {
                if (result.statue == 1) {
                    countDownTimer.start();
                    Toast.makeText(PasswordActivity.this, "已成功发送短信", Toast.LENGTH_SHORT).show();
                } else {
                    result.showToast(PasswordActivity.this);
                    resetCheckcard();
                }
            } else {
                Toast.makeText(PasswordActivity.this, "请检查你的手机号码", Toast.LENGTH_SHORT).show();
                resetCheckcard();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * 根据结果集修改步骤
     * */
    class PassTask extends AsyncTask<String, Object, ResultModel<IdentifyingCodeVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<IdentifyingCodeVo> doInBackground(String... params) {
            // The request is chosen from the step at the time the task runs, so the meaning of
            // params[1] depends on it: the SMS code at step 1 and the password digest at step 2.
            switch (step) {
                case 0:
                    List<Object> params_ = new ArrayList<Object>();
                    params_.add("hcn.baoshihua");
                    params_.add("patient");
                    params_.add(params[0]);
                    params_.add("pwd");
                    return HttpApi.parserData(IdentifyingCodeVo.class, "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", params_);
                case 1:
                    // The code validation sends the number, the entered code and "findPwd".
                    List<Object> params_1 = new ArrayList<Object>();
                    params_1.add(params[0]);
                    params_1.add(params[1]);
                    params_1.add("findPwd");
                    return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "validateCodeV2", params_1);
                case 2:
                    // The password reset sends two fixed strings, the number and the MD5 digest.
                    List<Object> params_2 = new ArrayList<Object>();
                    params_2.add("hcn.baoshihua");
                    params_2.add("patient");
                    params_2.add(params[0]);
                    params_2.add(params[1]);
                    return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.register", "findPassword", params_2);
                default:
                    return null;
            }

        }

        @Override
        protected void onPostExecute(ResultModel<IdentifyingCodeVo> result) {
            // The loading dialog is closed before the outcome is checked, so it goes away on
            // success, on a server error and on a null result alike.
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 counts as success; any other value shows the message that
                // result.showToast gives, and a null result shows a generic failure toast, and in
                // both failure cases step stays where it is.
                if (result.statue == 1) {
                    switch (step) {
                        case 0:
                            startAnimation();
                            break;
                        // At step 1 a valid code slides to the password page using the positions
                        // the Next handler stored.
                        case 1:
                            startAnimation();
                            break;
                        case 2:
                            // At step 2 there is no animation; a dialog confirms the reset
                            // instead.
                            AlertDialog.Builder builder = new AlertDialog.Builder(PasswordActivity.this);
                            builder.setIcon(android.R.drawable.ic_dialog_info);
                            builder.setTitle("操作成功");
                            builder.setMessage("密码设置成功，点击返回登录");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // RESULT_OK tells the calling screen that the password was
                                    // reset before this screen finishes.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                            builder.create().show();
                            break;
                    }
                } else {
                    result.showToast(PasswordActivity.this);
                }
            } else {
                Toast.makeText(PasswordActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
