/*
 * Shows the details and progress of one appeal and lets the user cancel it, resubmit it or call a
 * service line. initData reads an AppealHistoryVo from the launching intent, hides every optional
 * view, sets the title and starts GetAppealDetailTask. When that task succeeds, it stores the
 * AppealDetailVo and calls setView. setView picks a step layout and button behaviour from
 * appealStatus. The cancel button runs CancelTask with the same detail object; the resubmit button
 * opens AppealAccountCertificateActivity with it. Views must be bound before initData hides them,
 * and setView must wait until the detail object exists.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.appeal.AppealDetailVo;
import com.dallavan.hcn.pub.model.my.appeal.AppealExplainVo;
import com.dallavan.hcn.pub.model.my.appeal.AppealHistoryVo;
import com.dallavan.hcn.pub.util.ToastSingle;

import java.util.ArrayList;
import java.util.List;

public class AppealDetailActivity extends BaseActivity {
    private LinearLayout ll_message;
    private RelativeLayout rl_step, rl_step1, rl_step2, rl_step3, rl_contact;
    private LinearLayout ll_account;
    private TextView tv_name, tv_sex, tv_id_type, tv_id_num, tv_phone_num, tv_submit_time, tv_submit, tv_appeal_accept,
            tv_accept, tv_submit_describe, tv_verifytime;
    private TextView tv_deny, tv_accept_explain, tv_phone_num_origin, tv_phone_num_new, tv_feedback;
    /**
     * The same button is reused for every status: setView replaces its text, background,
     * visibility and click listener for each case.
     */
    private Button btn_cancel_or_recommit, btn_servant;   //取消或者重新提交
    private ImageView iv_step1, iv_step2, iv_step3;
    /**
     * Each field holds only the latest task instance. A new CancelTask is created on every click,
     * because an AsyncTask can be executed only once.
     */
    private GetAppealDetailTask getAppealDetailTask;
    private CancelTask cancelTask;

    /**
     * Comes from the "vo" intent extra. It supplies the appealId for the detail request and the
     * appealType that chooses the account or certificate layout. initData dereferences it without
     * a check, so the extra is required.
     */
    private AppealHistoryVo appealHistoryVo;
    /**
     * Stays null until GetAppealDetailTask returns data. setView, CancelTask and the resubmit
     * intents all read it afterwards.
     */
    private AppealDetailVo appealDetailVo;
    private List<AppealExplainVo> appealExplainVoList;
    /**
     * A two-slot buffer for getLocationInWindow. Slot 1 receives the window y coordinate of
     * ll_message.
     */
    private int[] messageLocation;

    /**
     * Set from the intent extras "boolean" and "booleancer", defaulting to true when absent. They
     * decide whether the resubmit button may appear, for account appeals and certificate appeals
     * respectively.
     */
    private boolean ifCanTouchReSub = true;
    private boolean ifCanTouchReSubCer = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView sets up actionBar, which initData later titles, and initID binds the views that
        // initData hides. Reordering these calls would leave those references null when initData
        // runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_detail);
        findView();
        initID();
        initData();
    }

    private void initID() {
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_account = (LinearLayout) findViewById(R.id.ll_account);
        rl_step = (RelativeLayout) findViewById(R.id.rl_step);
        rl_step1 = (RelativeLayout) findViewById(R.id.rl_step1);
        rl_step2 = (RelativeLayout) findViewById(R.id.rl_step2);
        rl_step3 = (RelativeLayout) findViewById(R.id.rl_step3);
        rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_id_type = (TextView) findViewById(R.id.tv_id_type);
        tv_id_num = (TextView) findViewById(R.id.tv_id_num);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_submit_time = (TextView) findViewById(R.id.tv_submit_time);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_appeal_accept = (TextView) findViewById(R.id.tv_appeal_accept);
        tv_submit_describe = (TextView) findViewById(R.id.tv_submit_describe);
        tv_accept = (TextView) findViewById(R.id.tv_accept);
        tv_verifytime = (TextView) findViewById(R.id.tv_verifytime);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_deny = (TextView) findViewById(R.id.tv_deny);
        tv_phone_num_origin = (TextView) findViewById(R.id.tv_phone_num_origin);
        tv_phone_num_new = (TextView) findViewById(R.id.tv_phone_num_new);
        btn_servant = (Button) findViewById(R.id.btn_servant);
        tv_accept_explain = (TextView) findViewById(R.id.tv_accept_explain);
        btn_cancel_or_recommit = (Button) findViewById(R.id.btn_cancel_or_recommit);
        iv_step1 = (ImageView) findViewById(R.id.iv_step1);
        iv_step2 = (ImageView) findViewById(R.id.iv_step2);
        iv_step3 = (ImageView) findViewById(R.id.iv_step3);
    }

    private void initData() {
        appealHistoryVo = (AppealHistoryVo) getIntent().getSerializableExtra("vo");
        ifCanTouchReSub = getIntent().getBooleanExtra("boolean", true);
        ifCanTouchReSubCer = getIntent().getBooleanExtra("booleancer", true);
        getAppealDetailTask = new GetAppealDetailTask();
        // execute runs onPreExecute at once but delivers onPostExecute later on the main thread.
        // So the hiding below always finishes before setView shows anything again.
        getAppealDetailTask.execute(appealHistoryVo.appealId);
        messageLocation = new int[2];
        // Only "01" selects the account layout. Any other appealType, including null, is treated
        // as a certificate appeal. Later code reads ll_account and rl_contact visibility to
        // recover this choice.
        if ("01".equals(appealHistoryVo.appealType)) {
            actionBar.setTitle("账号申诉");
            ll_account.setVisibility(View.VISIBLE);
            rl_contact.setVisibility(View.GONE);
        } else {
            actionBar.setTitle("证件申诉");
            ll_account.setVisibility(View.GONE);
            rl_contact.setVisibility(View.VISIBLE);
        }
        // Every optional view starts hidden, and setView re-shows only what the current status
        // needs.
        btn_servant.setVisibility(View.GONE);
        btn_cancel_or_recommit.setVisibility(View.GONE);
        tv_submit_describe.setVisibility(View.GONE);
        rl_step1.setVisibility(View.GONE);
        rl_step2.setVisibility(View.GONE);
        rl_step3.setVisibility(View.GONE);
        tv_accept_explain.setVisibility(View.GONE);
        tv_feedback.setVisibility(View.GONE);
    }

    /**
     * Must only be called once appealDetailVo is non-null; onPostExecute guarantees this before
     * calling it.
     */
    private void setView() {
        tv_phone_num_origin.setText(appealDetailVo.oldAccountNo);
        tv_phone_num_new.setText(appealDetailVo.newAccountNo);
        tv_name.setText(appealDetailVo.personName);
        // A sex value other than "1" or "2" leaves the layout's default text untouched. The same
        // applies to certificateType values other than "01".
        if ("1".equals(appealDetailVo.sex)) {
            tv_sex.setText("男");
        } else if ("2".equals(appealDetailVo.sex)) {
            tv_sex.setText("女");
        }
        if ("01".equals(appealDetailVo.certificateType)) {
            tv_id_type.setText("居民身份证");
        }
        tv_id_num.setText(appealDetailVo.certificateNo);
        tv_phone_num.setText(appealDetailVo.contactNo);
        // In this branch only the first step is shown, highlighted, with its description and a
        // cancel button.
        if ("0".equals(appealDetailVo.appealStatus)) {
            rl_step1.setVisibility(View.VISIBLE);
            rl_step2.setVisibility(View.GONE);
            rl_step3.setVisibility(View.GONE);
            tv_submit_time.setText(appealDetailVo.appealTime);
            tv_submit.setTextColor(getResources().getColor(R.color.money_color));
            tv_submit_describe.setVisibility(View.VISIBLE);
            btn_cancel_or_recommit.setBackgroundResource(R.drawable.red_select_bg);
            btn_cancel_or_recommit.setText("取消");
            btn_cancel_or_recommit.setVisibility(View.VISIBLE);
            btn_cancel_or_recommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTask = new CancelTask();
                    cancelTask.execute();
                }
            });
        } else if ("2".equals(appealDetailVo.appealStatus)) {
            rl_step1.setVisibility(View.VISIBLE);
            rl_step2.setVisibility(View.VISIBLE);
            rl_step3.setVisibility(View.GONE);
            tv_accept_explain.setVisibility(View.VISIBLE);
            tv_submit_time.setText(appealDetailVo.appealTime);
            tv_appeal_accept.setText(appealDetailVo.acceptTime);
            tv_accept.setTextColor(getResources().getColor(R.color.money_color));
            iv_step1.setImageResource(R.drawable.green_oval_colorprimary);
            btn_cancel_or_recommit.setBackgroundResource(R.drawable.red_select_bg);
            btn_cancel_or_recommit.setText("取消");
            btn_cancel_or_recommit.setVisibility(View.VISIBLE);
            btn_cancel_or_recommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTask = new CancelTask();
                    cancelTask.execute();
                }
            });
        } else if ("1".equals(appealDetailVo.appealStatus)) {// 取消申诉
            rl_step1.setVisibility(View.VISIBLE);
            rl_step2.setVisibility(View.GONE);
            rl_step3.setVisibility(View.VISIBLE);
            tv_submit_time.setText(appealDetailVo.appealTime);
            // acceptTime is written even while step 2 is hidden. Step 2 becomes visible only when
            // that time is non-empty, for example when a cancellation came after acceptance.
            tv_appeal_accept.setText(appealDetailVo.acceptTime);
            tv_verifytime.setVisibility(View.GONE);
            tv_feedback.setText("您已取消申诉, 如有需要, 请重新提交");
            tv_feedback.setVisibility(View.VISIBLE);
            iv_step1.setImageResource(R.drawable.green_oval_colorprimary);
            iv_step3.setImageResource(R.drawable.orange_solid_oval);
            tv_deny.setText("已取消");
            if (!TextUtils.isEmpty(appealDetailVo.acceptTime)) {
                tv_appeal_accept.setText(appealDetailVo.acceptTime);
                rl_step2.setVisibility(View.VISIBLE);
                iv_step2.setImageResource(R.drawable.green_oval_colorprimary);
            }
            // Example: for an account appeal with ifCanTouchReSub false, the first test fails. The
            // second also fails because rl_contact is GONE, so the button keeps the GONE state set
            // in initData. For a certificate appeal the flag decides explicitly.
            if (ll_account.getVisibility() == View.VISIBLE && ifCanTouchReSub) {
                btn_cancel_or_recommit.setVisibility(View.VISIBLE);
            } else if (rl_contact.getVisibility() == View.VISIBLE) {
                if (ifCanTouchReSubCer) {
                    btn_cancel_or_recommit.setVisibility(View.VISIBLE);
                } else {
                    btn_cancel_or_recommit.setVisibility(View.GONE);
                }
            }
            btn_cancel_or_recommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout visibility is checked at click time to choose the "type" extra,
                    // "account" or "certificate", for the resubmission screen.
                    Intent intent = new Intent(AppealDetailActivity.this, AppealAccountCertificateActivity.class);
                    intent.putExtra("appealdetail", appealDetailVo);
                    if (ll_account.getVisibility() == View.VISIBLE) {
                        intent.putExtra("type", "account");
                    } else {
                        intent.putExtra("type", "certificate");
                    }
                    startActivity(intent);
                }
            });//重新提交
        } else if ("4".equals(appealDetailVo.appealStatus)) {
            rl_step1.setVisibility(View.VISIBLE);
            rl_step2.setVisibility(View.VISIBLE);
            rl_step3.setVisibility(View.VISIBLE);
            iv_step1.setImageResource(R.drawable.green_oval_colorprimary);
            iv_step2.setImageResource(R.drawable.green_oval_colorprimary);
            iv_step3.setImageResource(R.drawable.orange_solid_oval);
            tv_submit_time.setText(appealDetailVo.appealTime);
            tv_appeal_accept.setText(appealDetailVo.acceptTime);
            tv_verifytime.setText(appealDetailVo.verifyTime);
            String verifyDesc;
            // A null or empty reason is replaced with "其他" (other), so the message never shows a
            // blank reason.
            if (TextUtils.isEmpty(appealDetailVo.verifyDesc)) {
                verifyDesc = "其他";
            } else {
                verifyDesc = appealDetailVo.verifyDesc;
            }
            tv_feedback.setText("您的申诉审核不通过。\n原因：" + verifyDesc + "\n请重新提交审核，如有疑问请致电客服");
            tv_feedback.setVisibility(View.VISIBLE);
            btn_servant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> phoneNo = new ArrayList<>();
                    // The configured telephone string is split on commas, so "a,b" gives two dial
                    // choices. A missing config or number yields an empty list, and call then
                    // shows a toast instead.
                    if (AppApplication.propertiesVo != null && AppApplication.propertiesVo.telephone != null) {
                        String temp[] = AppApplication.propertiesVo.telephone.split(",");
                        for (int i = 0; i < temp.length; i++) {
                            phoneNo.add(temp[i]);
                        }
                    }
                    call(phoneNo);
                }
            });
            btn_servant.setVisibility(View.VISIBLE);
            iv_step1.setImageResource(R.drawable.green_oval_colorprimary);
            iv_step2.setImageResource(R.drawable.green_oval_colorprimary);
            if (ll_account.getVisibility() == View.VISIBLE && ifCanTouchReSub) {
                btn_cancel_or_recommit.setVisibility(View.VISIBLE);
            } else if (rl_contact.getVisibility() == View.VISIBLE) {
                if (ifCanTouchReSubCer) {
                    btn_cancel_or_recommit.setVisibility(View.VISIBLE);
                } else {
                    btn_cancel_or_recommit.setVisibility(View.GONE);
                }
            }
            btn_cancel_or_recommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppealDetailActivity.this, AppealAccountCertificateActivity.class);
                    intent.putExtra("appealdetail", appealDetailVo);
                    if (ll_account.getVisibility() == View.VISIBLE) {
                        intent.putExtra("type", "account");
                    } else {
                        intent.putExtra("type", "certificate");
                    }
                    startActivity(intent);
                }
            });//重新提交
        } else if ("3".equals(appealDetailVo.appealStatus)) {
            rl_step1.setVisibility(View.VISIBLE);
            rl_step2.setVisibility(View.VISIBLE);
            rl_step3.setVisibility(View.VISIBLE);
            tv_submit_time.setText(appealDetailVo.appealTime);
            tv_appeal_accept.setText(appealDetailVo.acceptTime);
            tv_verifytime.setText(appealDetailVo.verifyTime);
            tv_deny.setText("审核已通过");
            if ("01".equals(appealHistoryVo.appealType)) {
                tv_feedback.setText("您的申诉已经审核通过，请使用新登录账号登录");
            } else {
                tv_feedback.setText("您的申诉已经审核通过，已更改为新证件号码");
            }
            tv_feedback.setVisibility(View.VISIBLE);
            iv_step1.setImageResource(R.drawable.green_oval_colorprimary);
            iv_step2.setImageResource(R.drawable.green_oval_colorprimary);
            iv_step3.setImageResource(R.drawable.orange_solid_oval);
        } else {
            rl_step.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty list only shows a "no hotline" toast. Otherwise a list dialog offers each
     * number, and the tapped row's tag is cast to int and used as the index into phoneNo.
     */
    public void call(final List<String> phoneNo) {
        if (phoneNo != null && phoneNo.size() != 0) {
            showListDialog("服务热线", phoneNo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int result = (int) v.getTag();
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phoneNo.get(result)));
                    // Without the CALL_PHONE permission the tap simply returns without dialing. No
                    // permission request is made here.
                    if (ActivityCompat.checkSelfPermission(baseContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    baseContext.startActivity(intent);
                }
            });
        } else {
            ToastSingle.showToast(baseContext, "暂无服务热线");
        }

    }

    @Override
    public void findView() {
        findActionBar();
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
    }

    /**
     * Resizes rl_step to fill the space from the bottom of ll_message to the bottom of the screen.
     * Example: screen height 1920, ll_message at y 300 and 400 tall gives 1920 - 400 - 300 = 1220.
     * The height reads as 0 until layout has run, and the cast requires rl_step's parent to be a
     * LinearLayout.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ll_message.getLocationInWindow(messageLocation);
            int viewHeight = ll_message.getHeight();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int height = dm.heightPixels;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_step.getLayoutParams();
            layoutParams.height = height - viewHeight - messageLocation[1];
            rl_step.setLayoutParams(layoutParams);
        }
    };

    /**
     * Sends deleteAppealInfo for the detail's appealId. Arguments passed to execute are ignored.
     */
    class CancelTask extends AsyncTask<String, Void, ResultModel<AppealDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is skipped when the activity is already finishing, so no dialog
            // is attached to a closing window.
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<AppealDetailVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(appealDetailVo.appealId);
            return HttpApi.parserData(AppealDetailVo.class, "*.jsonRequest", "hcn.appealService", "deleteAppealInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<AppealDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 means success. The "action_appeal_cancel_success" broadcast notifies
            // any registered receiver, and back() then leaves this screen. Any other value keeps
            // the screen open with a failure toast.
            if (result.statue == 1) {
                ToastSingle.showToast(AppealDetailActivity.this, "取消申诉成功");
                Intent intent = new Intent("action_appeal_cancel_success");
                sendBroadcast(intent);
                back();
            } else {
                ToastSingle.showToast(AppealDetailActivity.this, "取消申诉失败");
            }
        }
    }

    /**
     * Loads the full appeal detail for the id in appealHistoryVo. On success it hands the result
     * to setView, which builds the visible state.
     */
    class GetAppealDetailTask extends AsyncTask<String, Void, ResultModel<AppealDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<AppealDetailVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            // The id is read from the field rather than from params, so the value given to execute
            // has no effect.
            list.add(appealHistoryVo.appealId);
            return HttpApi.parserData(AppealDetailVo.class, "*.jsonRequest", "hcn.appealService", "getUserAppealDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<AppealDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // When the call succeeds but data is null, the dialog still closes and the views
                // stay in the hidden state from initData, with no message.
                if (result.data != null) {
                    appealDetailVo = result.data;
                    setView();
                }
            } else {
                ToastSingle.showToast(AppealDetailActivity.this, "网络错误获取申诉详情失败");
            }
        }
    }
}
