/*
 * Final closure step: shows the phone number as formatted by CommonUtil.getPhoneStr, gets a
 * verification code sent after an image check, and submits phone, code and reason to the server. A
 * click on the get-code button opens ShowImageVerifyDialog; a passed check starts a 60-second
 * countdown on that button and a failed one resets it. The submit button runs SubmitTask, and a
 * confirmed closure is reported to the host through CloseAccountSuccessListener.onSuccess, which
 * opens the sign-out dialog.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.dialog.ShowImageVerifyDialog;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CloseAccountStepThreeFragment extends BaseFragment {
    private TextView userMobile;
    private TextView btnGetCode;
    private EditText etCode;
    private TextView submitBtn;

    CloseAccountSuccessListener mListener;

    /**
     * Reason codes from step two, such as "3,1"; this stays null if the fragment has no arguments.
     */
    String reason;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (CloseAccountSuccessListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_close_account_step_three, container, false);
        // initView must run before showDefaultData and initClick, since both use the views it
        // finds and the click handlers use the timer it creates.
        initView();
        showDefaultData();
        initClick();
        return mainView;
    }

    private void showDefaultData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            reason = bundle.getString("reason");
        }
        userMobile.setText(CommonUtil.getPhoneStr(AppApplication.phone));
    }

    private void initClick() {
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the stored phone and the purpose string "cancellation"; its
                // verifyResult callback decides whether the countdown starts.
                new ShowImageVerifyDialog(baseContext, AppApplication.phone, "cancellation").setOnVerifyResultListener(new ShowImageVerifyDialog.OnVerifyResultListener() {
                    @Override
                    public void verifyResult(boolean result) {
                        if (result) {
                            countDownTimer.start();
                        }else {
                            resetCheckcard();
                        }
                    }
                });
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString().trim();
                // The code is trimmed first, so input of only spaces counts as empty and no
                // request is sent.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort("验证码不能为空");
                    return;
                }
                // A new task is created on each click, since an AsyncTask instance can be executed
                // only once.
                new SubmitTask(code, reason).execute();
            }
        });
    }

    private class SubmitTask extends AsyncTask<Void, Object, ResultModel<Boolean>> {
        private String code;
        private String reason;

        public SubmitTask(String code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<Boolean> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<Object>();
            // The list order (phone, code, reason) is the positional argument order for the
            // cancellation method of hcn.register.
            list.add(AppApplication.phone);
            list.add(code);
            list.add(reason);
            ResultModel<Boolean> resultModel = HttpApi.parserData(Boolean.class, "*.jsonRequest", "hcn.register", "cancellation", list);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> resultModel) {
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // Status 1 alone is not enough: data must also be a non-null true, otherwise
                    // the closure is treated as failed.
                    if (resultModel.data != null && resultModel.data) {
                        showToast("注销成功");
                        mListener.onSuccess();
                    } else {
                        showToast("注销失败");
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                showToast("注销失败");
            }
        }
    }

    private void initView() {
        userMobile = (TextView) mainView.findViewById(R.id.user_mobile);
        btnGetCode = (TextView) mainView.findViewById(R.id.btn_get_code);
        etCode = (EditText) mainView.findViewById(R.id.et_code);
        submitBtn = (TextView) mainView.findViewById(R.id.submit_btn);
        // Counts down 60000 ms with a 1 ms tick interval, so onTick fires as often as the main
        // thread allows and the label is refreshed far more often than its value changes.
        countDownTimer = new CountDownTimer(1000 * 60, 1) {
            @Override
            public void onTick(long l) {                //l = 剩余的毫秒数
                // Adding 15 ms before the integer division lets a first tick slightly under the
                // full minute still show 60: l = 59990 gives 60005 / 1000 = 60S, while l = 984
                // gives 999 / 1000 = 0S.
                btnGetCode.setText(String.valueOf((l + 15) / 1000) + "S");
            }

            @Override
            public void onFinish() {
                // When the minute runs out, the button returns to its get-code label and is
                // enabled again.
                resetCheckcard();
            }
        };
    }

    private CountDownTimer countDownTimer;


    /**
     * Shared by the failed image check, the finished countdown and CheckTask's failure paths; the
     * null check covers calls made before initView, and cancel() on a timer that is not running
     * has no effect.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        btnGetCode.setText("获取验证码");
        btnGetCode.setEnabled(true);
    }


    /**
     * Requests an SMS code directly and disables the button while the request runs. On status 1 it
     * starts the same countdown and recolors the submit button; otherwise it shows the error and
     * resets the button.
     */
    private class CheckTask extends AsyncTask<String, Object, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnGetCode.setEnabled(false);
            btnGetCode.setText("获取中...");
        }

        @Override
        protected ResultModel<String> doInBackground(String... strings) {
            List<Object> list = new ArrayList<Object>();
            // The four list values are positional arguments to getIdentifyingCode of
            // hcn.smsService, ending with the same "cancellation" purpose that the image dialog is
            // given.
            list.add("hcn.baoshihua");
            list.add("patient");
            list.add(AppApplication.phone);
            list.add("cancellation");
            ResultModel<String> resultModel = HttpApi.parserData(String.class, "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", list);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<String> resultModel) {
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    countDownTimer.start();
                    submitBtn.setBackgroundColor(Color.parseColor("#ff2abc6d"));
                    showToast("已成功发送短信");
                } else {
                    resultModel.showToast(baseContext);
                    resetCheckcard();
                }
            } else {
                showToast("请检查你的手机号");
                resetCheckcard();
            }
        }
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    public interface CloseAccountSuccessListener {
        void onSuccess();
    }
}
