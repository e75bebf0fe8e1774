/*
 * Lets the signed-in user report a physical card lost or lift that report, chosen by the optType
 * of the OperateCardInfoVo passed in the launching Intent under "vo". The card number and the
 * user's phone are filled in and locked, so the user only types the SMS code. Tapping tv_checkcard
 * runs CheckTask to request a code and, on success, starts a 60-second countdown that keeps that
 * button disabled. btn_sure runs SubmitTask, which sends phone, code and the card object to the
 * card service. A successful reply broadcasts a card-list action and closes the screen, and
 * onDestroy stops the timer and both tasks.
 */
package com.dallavan.hcn.pub.activity.my.card.real;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.card.CardLostReturnVo;
import com.dallavan.hcn.pub.model.my.card.OperateCardInfoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体卡挂失、解挂。
 */
public class CardLostReleaseActivity extends BaseActivity implements android.view.View.OnClickListener {
    private EditText et_card, et_code, et_phone;
    private TextView tv_checkcard;
    private Button btn_sure;

    /**
     * Read once in findView from the Intent; it sets the title, picks the success message and is
     * sent whole with the submit request.
     */
    public OperateCardInfoVo operateCardInfoVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_lost_release);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        // The Intent must carry a non-null OperateCardInfoVo with a non-null optType, because both
        // are dereferenced right away.
        operateCardInfoVo = (OperateCardInfoVo) getIntent().getSerializableExtra("vo");
        // Only "1" selects the loss title; any other optType shows the release title.
        if(operateCardInfoVo.optType.equals("1")){
            actionBar.setTitle("实体卡挂失");
        }else{
            actionBar.setTitle("实体卡解挂");
        }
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

        et_card = (EditText) findViewById(R.id.et_card);
        et_code = (EditText) findViewById(R.id.et_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_checkcard = (TextView) findViewById(R.id.tv_checkcard);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        et_card.setText(operateCardInfoVo.icCardId);
        et_phone.setText(AppApplication.userInfoVo.phoneNo);
        // Both fields are locked to the Intent and profile values, so et_code is the only field
        // the user edits.
        et_card.setEnabled(false);
        et_phone.setEnabled(false);

        tv_checkcard.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        // The timer is only created here and is started by CheckTask after a code is sent. It runs
        // for 60 s with a 1 ms tick interval.
        countDownTimer = new CountDownTimer(60 * 1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before the integer division keeps the first label from dropping a
                // second early: at 59 990 ms left, (59 990 + 15) / 1000 = 60, so the label reads
                // "(60秒)" instead of "(59秒)".
                tv_checkcard.setText("(" + (millisUntilFinished + 15) / 1000 + "秒)");
            }

            @Override
            public void onFinish() {
                resetCheckcard();
            }
        };
        et_code.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_checkcard://获取验证码
                // The phone field is prefilled from the profile and disabled, so this branch only
                // toasts when the profile supplied no phone number.
                if (!et_phone.getText().toString().equals("")) {
                    checkTask = new CheckTask();
                    checkTask.execute(et_phone.getText().toString());
                } else {
                    Toast.makeText(baseContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btn_sure:
                // The checks run in order card, phone, code, and only the first empty field gets a
                // toast.
                if (!et_card.getText().toString().equals("")) {
                    if (!et_phone.getText().toString().equals("")) {
                        if (!et_code.getText().toString().equals("")) {
                            submitTask = new SubmitTask();
                            // params[0] is the phone and params[1] the code, the order
                            // SubmitTask.doInBackground reads them in.
                            submitTask.execute(et_phone.getText().toString(), et_code.getText().toString());
                        } else {
                            Toast.makeText(baseContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(baseContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(baseContext, "请输入实体卡号", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shared by findView, which creates it, CheckTask, which starts it, and resetCheckcard and
     * onDestroy, which cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Called when the countdown ends and when a code request fails. Cancelling first stops a
     * running countdown from overwriting the restored label on its next tick.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        tv_checkcard.setText("获取验证码");
        tv_checkcard.setEnabled(true);
        tv_checkcard.setBackgroundResource(R.drawable.btn_yellow);
    }

    /**
     * Kept in a field so onDestroy can cancel it. Each tap builds a new instance because an
     * AsyncTask can run only once.
     */
    public CheckTask checkTask;

    class CheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the label here blocks repeat taps for the whole request. On success it
            // stays disabled until the countdown calls resetCheckcard.
            tv_checkcard.setBackgroundResource(R.drawable.yellow_corners_p);
            tv_checkcard.setEnabled(false);
            tv_checkcard.setText("获取中...");
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // The server reads these arguments by position, so their order must stay as built
            // here.
            List<Object> postData = new ArrayList<Object>();
            postData.add("hcn.baoshihua");
            postData.add("patient");//身份类型
            postData.add(params[0]);//手机号
            postData.add("getCode");//标识
            ResultModel<NullModel> resultModel = HttpApi.parserData(NullModel.class,
                    "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", postData);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // A null result means no usable reply, a non-1 statue means the server refused. Both
            // re-enable the label at once, and only statue 1 starts the countdown.
            if (result != null) {
                if (result.statue == 1) {
                    countDownTimer.start();
                    Toast.makeText(baseContext, "已成功发送短信", Toast.LENGTH_SHORT).show();
                } else {
                    result.showToast(baseContext);
                    resetCheckcard();
                }
            } else {
                Toast.makeText(baseContext, "请检查你的手机号", Toast.LENGTH_SHORT).show();
                resetCheckcard();
            }
        }
    }

    /**
     * Kept in a field so onDestroy can cancel it.
     */
    public SubmitTask submitTask;

    class SubmitTask extends AsyncTask<String, Void, ResultModel<CardLostReturnVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CardLostReturnVo> doInBackground(String... params) {
            List<Object> postData = new ArrayList<Object>();
            postData.add(params[0]);
            postData.add(params[1]);
            // Loss and release use the same healthCardLoss call. The only thing telling them apart
            // in this request is the card object, including its optType.
            postData.add(operateCardInfoVo);
            ResultModel<CardLostReturnVo> resultModel = HttpApi.parserData(
                    CardLostReturnVo.class,
                    "*.jsonRequest",
                    "hcn.healthpaycardService",
                    "healthCardLoss",
                    postData);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<CardLostReturnVo> result) {
            super.onPostExecute(result);
            // The dialog is closed before any branch so it never stays up, whatever the result.
            closeLoadingDialog();
            if (result == null) {
                Toast.makeText(baseContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            } else if (result.statue == 1) {
                if (result.data != null) {
                    // Only retCode "0000" counts as success. Any other code shows the server's
                    // errmsg and leaves the screen open for another try.
                    if (result.data.retCode.equals("0000")) {
                        if(operateCardInfoVo.optType.equals("1")) {
                            Toast.makeText(baseContext, "挂失成功", Toast.LENGTH_SHORT).show();
                        }else if(operateCardInfoVo.optType.equals("2")){
                            Toast.makeText(baseContext, "解挂成功", Toast.LENGTH_SHORT).show();
                        }
                        Intent intent = new Intent();
                        // Receivers registered for this action are notified before the activity
                        // finishes.
                        intent.setAction("com.dallavan.mhealthp.my.cardlist");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        Toast.makeText(baseContext, result.data.errmsg, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer and both tasks keeps their callbacks from touching views of a
        // destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AsyncTaskUtil.cancelTask(checkTask);
        AsyncTaskUtil.cancelTask(submitTask);
    }
}
