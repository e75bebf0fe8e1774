/*
 * Displays one registration slip for an order passed in through the "vo" intent extra. onCreate
 * binds the views and sizes the card and barcode area, then initData starts a background request
 * keyed by the order's orgId and hisOrderNumber. When that request returns status 1 with data, the
 * detail is stored in mSignVo and setData fills the text views from it. The paid/unpaid badge
 * comes from the passed order and the hospital name from a separate extra. The request is
 * cancelled in onDestroy, and Umeng page timing is paired between onResume and onPause.
 */
package com.dallavan.hcn.pub.qdqh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ZXingUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.sign.SignRegisterlistAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.sign.SignListDetailVo;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GhdActivity extends BaseActivity {

    private ImageView mQrCodeIv;
    private TextView mNameTv;
    private TextView mSexTv;
    private TextView mAgeTv;
    private TextView mNumberTv;
    private TextView mGhfyTv;
    private RoundTextView mPayStatusTv;
    private TextView mDeptTv;
    private TextView mDocTv;
    private TextView mDateTv;
    private TextView mTimeTv;
    private TextView mJzxhTv;
    private TextView mAddressTv;
    private TextView mBalanceTv;
    private TextView mTipsTv;
    private TextView mRechargeTv;
    private TextView mGetNumTimeTv;
    private TextView mOrgTv;

    /**
     * Order handed in by the caller; its orgId and hisOrderNumber drive the request and its
     * payStatus drives the payment badge.
     */
    private SignOrderListVo signOrderListVo;
    /**
     * Detail returned by the server; it stays null until onPostExecute succeeds, so setData must
     * only run after that.
     */
    private SignListDetailVo mSignVo;
    private String hospitalName;

    /**
     * Service id and method name sent with the detail request built in doInBackground.
     */
    private String service_id = "hcr.takeTicket";
    private String service_method = "getRegDetail";

    private SignRegisterlistAdapter signRegisterlistAdapter;

    /**
     * Kept as a field so onDestroy can cancel the request started in initData.
     */
    private SignRegisterListAsyncTask signRegisterListAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_activity_ghd);
        findView();
        initView();
        // Loading starts last, so every view field is bound before setData can write to it.
        initData();
    }

    @Override
    public void findView() {
        // findActionBar has to run first because it provides the actionBar used below.
        findActionBar();
        actionBar.setTitle("挂号单");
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

    private void initView() {
        mQrCodeIv = (ImageView) findViewById(R.id.qr_code_iv);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mSexTv = (TextView) findViewById(R.id.sex_tv);
        mAgeTv = (TextView) findViewById(R.id.age_tv);
        mNumberTv = (TextView) findViewById(R.id.number_tv);
        mGhfyTv = (TextView) findViewById(R.id.ghfy_tv);
        mPayStatusTv = (RoundTextView) findViewById(R.id.pay_status_tv);
        mDeptTv = (TextView) findViewById(R.id.dept_tv);
        mDocTv = (TextView) findViewById(R.id.doc_tv);
        mDateTv = (TextView) findViewById(R.id.date_tv);
        mTimeTv = (TextView) findViewById(R.id.time_tv);
        mJzxhTv = (TextView) findViewById(R.id.jzxh_tv);
        mAddressTv = (TextView) findViewById(R.id.address_tv);
        mBalanceTv = (TextView) findViewById(R.id.balance_tv);
        mTipsTv = (TextView) findViewById(R.id.tips_tv);
        mRechargeTv = (TextView) findViewById(R.id.recharge_tv);
        mGetNumTimeTv = (TextView) findViewById(R.id.get_num_time_tv);
        mOrgTv = (TextView) findViewById(R.id.org_tv);

        // Runs after the views are bound because it rewrites mQrCodeIv's layout params.
        setWidthAndHeight();
    }

    /**
     * Sizes the background card to the screen width minus dp_36 at a 680:1040 aspect, and the
     * barcode view to the screen width minus dp_76 at 600:120. Integer division rounds down: a
     * card 680 px wide gets height 680*1040/680 = 1040, and a 600 px barcode area gets height 120.
     */
    private void setWidthAndHeight() {
        LinearLayout bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
        int width = ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_36);
        // Both casts assume the views sit in a LinearLayout parent; any other parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams bgLp = (LinearLayout.LayoutParams) bgLayout.getLayoutParams();
        bgLp.width = width;
        bgLp.height = width * 1040 / 680;
        bgLayout.setLayoutParams(bgLp);

        int qrWidth = ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_76);
        LinearLayout.LayoutParams qrLp = (LinearLayout.LayoutParams) mQrCodeIv.getLayoutParams();
        qrLp.width = qrWidth;
        qrLp.height = qrWidth * 120 / 600;
        mQrCodeIv.setLayoutParams(qrLp);
    }

    /**
     * Fills the screen from mSignVo and signOrderListVo, so it is only valid after a successful
     * request.
     */
    private void setData() {
        String qrStr = mSignVo.patientMedicalCardNumber;
        // The barcode image and the "NO." label are set only when a card number is present. The
        // bitmap takes the view's current width and height, so it depends on layout having already
        // run.
        if (!TextUtils.isEmpty(qrStr)) {
            Bitmap bitmap = ZXingUtil.creatBarcode(mContext, qrStr, mQrCodeIv.getWidth(),
                    mQrCodeIv.getHeight(), false);
            mQrCodeIv.setImageBitmap(bitmap);
            mNumberTv.setText("NO." + qrStr);
        }
        mNameTv.setText(mSignVo.name);

        // sex must be non-null or equals throws. "2" shows female and "1" shows male; any other
        // value leaves the view unchanged.
        if (mSignVo.sex.equals("2")) {
            mSexTv.setText("女");
        } else if (mSignVo.sex.equals("1")) {
            mSexTv.setText("男");
        }

        if (mSignVo.age != null) {
            mAgeTv.setText(mSignVo.age + "岁");
        }
        mGhfyTv.setText("¥ " + String.valueOf(mSignVo.regFee));

        // The badge reads the passed-in order, not the fetched detail: "1" is paid, "2" is unpaid,
        // and any other value, including null, hides it.
        if ("1".equals(signOrderListVo.payStatus)) {
            mPayStatusTv.setVisibility(View.VISIBLE);
            mPayStatusTv.setText("已支付");
        } else if ("2".equals(signOrderListVo.payStatus)) {
            mPayStatusTv.setVisibility(View.VISIBLE);
            mPayStatusTv.setText("未支付");
        } else {
            mPayStatusTv.setVisibility(View.GONE);
        }
        // Comes from the intent extra, not the response, and is null when the caller omitted it.
        mOrgTv.setText(hospitalName);
        mDeptTv.setText(mSignVo.regDeptName);
        mDocTv.setText(mSignVo.doctorName);
        mAddressTv.setText(mSignVo.departmentLocation);

        // Both startDt and endDt must be non-null and contain a space between date and time;
        // otherwise indexing [1] throws ArrayIndexOutOfBoundsException.
        String startDt = mSignVo.startDt;
        String[] startDtSplit = startDt.split(" ");
        String date = startDtSplit[0];
        String[] split = date.split("-");
        String time = startDtSplit[1];
        String[] s = time.split(":");
        String endDt = mSignVo.endDt;
        String[] endDtSplit = endDt.split(" ");
        String endDate = endDtSplit[0];
        String[] endSplit = endDate.split("-");
        String endTime = endDtSplit[1];
        String[] endS = endTime.split(":");
        // The date is the date part of startDt. The time range joins the HH:mm of start and end,
        // so 08:30:00 and 11:30:00 give 08:30-11:30.
        mDateTv.setText(DateUtil.formatDateStr(startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        String startTimeAll = DateUtil.formatDateStr(startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        String endTimeAll = DateUtil.formatDateStr(endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        mTimeTv.setText(startTimeAll + "-" + endTimeAll);
        mJzxhTv.setText(mSignVo.queueNo);
        mGetNumTimeTv.setText(mSignVo.takeNumberDt);
    }

    /**
     * Without the "vo" Serializable extra the method returns before any request, leaving the views
     * unfilled.
     */
    private void initData() {
        Intent intent = getIntent();
        signOrderListVo = (SignOrderListVo) intent.getSerializableExtra("vo");
        if (signOrderListVo == null) {
            return;
        }
        hospitalName = intent.getStringExtra("hospitalName");

        signRegisterListAsyncTask = new SignRegisterListAsyncTask();
        signRegisterListAsyncTask.execute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the detail request started in initData, which is left null when initData
        // returned early.
        AsyncTaskUtil.cancelTask(signRegisterListAsyncTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start/end and session resume/pause calls are paired across onResume and onPause for
        // Umeng analytics.
        MobclickAgent.onPageStart("SignRegisterListActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SignRegisterListActivity");
        MobclickAgent.onPause(baseContext);
    }


    /**
     * Fetches the slip detail off the main thread. onPreExecute shows the loading dialog,
     * doInBackground performs the request, and onPostExecute fills the views and closes the
     * dialog.
     */
    class SignRegisterListAsyncTask extends AsyncTask<Void, Void, ResultModel<SignListDetailVo>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SignListDetailVo> doInBackground(Void... voids) {
            // The arguments are positional: orgId first, then hisOrderNumber.
            List<Object> list = new ArrayList<>();
            list.add(signOrderListVo.orgId);
            list.add(signOrderListVo.hisOrderNumber);
            return HttpApi.parserData(SignListDetailVo.class,
                    "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignListDetailVo> result) {
            // Only status 1 with non-null data fills the screen; any other result leaves the views
            // as laid out and shows no message.
            if (result.statue == 1) {
                if (result.data != null) {
                    mSignVo = result.data;
                    setData();
                }
            }

            // Runs whatever the outcome, so the loading dialog does not stay up.
            closeLoadingDialog();
        }
    }
}
