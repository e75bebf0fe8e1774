/*
 * Shows one consultation's details and lets the user pay, cancel or consult again, depending on
 * its status. onCreate reads a ConsultDetailVo from the intent, binds the views, then starts
 * GetConsultDetailDataTask, which sends that consult's id to the "pcn.consult" service off the
 * main thread. On success, setData fills the views, rebuilds the photo thumbnails and wires the
 * action buttons through setClick, and for status 10 starts a once-a-second countdown driven by
 * handler and runnable. Tapping a thumbnail opens ImageActivity through showBigImage. onDestroy
 * cancels both the task and any pending countdown tick.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultCancelActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetail;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.opcommon.utils.ToastUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudConsultDetailActivity extends XBaseActivity{
    private TextView tv_doc_name,professionaltitle,tv_patient_name,tv_hos_name,tv_depart_name,tv_price,
            tv_consult_type,tv_date,tv_content,tv_cancel,tv_pay,tv_his_content,tv_consult_time;
    /**
     * Holds one thumbnail per photo id; setData adds them and nothing removes them.
     */
    private LinearLineWrapLayout imageLayout;
    private LinearLayout ll_head,midlayout,ll_consult_time,ll_phone;

    private GetConsultDetailDataTask mGetConsultDetailDataTask;

    /**
     * mConsultHistoryVo comes from the launching intent and only supplies the consult id for the
     * request. mConsultDetailVo is the server's copy, filled in by setData and passed on to the
     * screens opened from the action buttons.
     */
    private ConsultDetailVo mConsultDetailVo,mConsultHistoryVo;

    private RoundImageView header;

    /**
     * pictures holds the raw photo ids split from the detail. paths holds their full URLs, built
     * on the first thumbnail tap by showBigImage and reused after that.
     */
    private String[] pictures;
    String[] paths;

    private TextView tvTimes;

    /**
     * Created as a field while the activity is built on the main thread, so the runnable's view
     * updates run on that thread.
     */
    Handler handler = new Handler();
    private long countdownTime;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // setTimeDown stores the server's payRemainingSeconds here as it comes, in milliseconds
            // despite its name, and each tick takes away 1000.
            countdownTime -= 1000;
            // The count is formatted as a time value, so minutes and seconds come out modulo an
            // hour. For example, 90000 becomes 89000 on the first tick and shows "01分29秒".
            String str = new SimpleDateFormat("mm分ss秒").format(countdownTime);
            tvTimes.setText("未支付, " + " 剩余 时间:  " + str);
            // The next tick is posted before the zero check, so the removeCallbacks below must
            // come after it to cancel that tick. With the order swapped, the countdown would keep
            // running.
            handler.postDelayed(this, 1000);
            // Stops once the formatted text reaches zero, e.g. a count of 1000 ticks to 0. It then
            // hides both the timer and the pay button.
            if (str.equals("00分00秒")) {
                tvTimes.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                tv_pay.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void findView() {
        // Sets up the shared action bar with a fixed title and a back arrow that just closes this
        // screen.
        findActionBar();
        actionBar.setTitle("咨询详情");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_consult_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The intent extra key is spelled "consultDetial", and callers must use the same spelling.
        mConsultHistoryVo = (ConsultDetailVo) getIntent().getSerializableExtra("consultDetial");
        // Views are bound before the task starts because the task's onPostExecute writes into them
        // through setData.
        initView();
        findView();
        mGetConsultDetailDataTask = new GetConsultDetailDataTask();
        mGetConsultDetailDataTask.execute();
    }

    /**
     * Called from setData once mConsultDetailVo is set. Status 14 turns the pay button into a
     * "再次咨询" entry to the doctor page. Every other status wires cancel and pay instead. The
     * listeners read the field when clicked, so values setData adds after this call still reach
     * the next screen.
     */
    private void setClick(){
        if (mConsultDetailVo.getConsultStatus() == 14){
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setText("再次咨询");
            tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConsultDetailVo != null) {
                        Intent intent = new Intent(baseContext, OnLineDocDetailActivity.class);
                        // The doctor page gets a fresh ConsultHotDoctorVo holding only the doctor,
                        // department and org ids, plus the full detail under "consultDetial".
                        ConsultHotDoctorVo consultDocDetailVo = new ConsultHotDoctorVo();
                        consultDocDetailVo.setDoctorId(mConsultDetailVo.getDoctorId());
                        consultDocDetailVo.setDeptId(mConsultDetailVo.getDeptId());
                        consultDocDetailVo.setOrgId(mConsultDetailVo.getOrgId());
                        intent.putExtra("item", consultDocDetailVo);
                        intent.putExtra("consultDetial",mConsultDetailVo);
                        startActivity(intent);
                    }
                }
            });
        }else {
            EffectUtil.addClickEffect(tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext,
                            OnLineConsultCancelActivity.class);
                    // The cancel screen gets the flag "type" = true along with the detail under
                    // "item".
                    intent.putExtra("type",
                            true);
                    intent.putExtra("item",
                            mConsultDetailVo);
                    startActivity(intent);
                }
            });
            EffectUtil.addClickEffect(tv_pay);
            tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConsultDetailVo != null) {
                        Intent intent = new Intent(baseContext, OnLineConsultPayActivity.class);
                        intent.putExtra("consultDetial",mConsultDetailVo);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Looks up every view from cloud_activity_consult_detail. It must run after setContentView and
     * before setData.
     */
    private void initView(){
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_date = (TextView) findViewById(R.id.tv_date);
        header = (RoundImageView) findViewById(R.id.header);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        professionaltitle = (TextView) findViewById(R.id.professionaltitle);
        tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
        tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
        midlayout = (LinearLayout) findViewById(R.id.midlayout);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        tv_consult_type = (TextView) findViewById(R.id.tv_consult_type);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        imageLayout = (LinearLineWrapLayout) findViewById(R.id.imageLayout);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_consult_time = (LinearLayout) findViewById(R.id.ll_consult_time);
        tv_his_content = (TextView) findViewById(R.id.tv_his_content);
        tv_consult_time = (TextView) findViewById(R.id.tv_consult_time);
    }

    /**
     * Copies one server response into the views and onto mConsultDetailVo. It returns at once if
     * the response has no detail object, leaving the screen with only its layout defaults.
     */
    private void setData(ConsultDetail consultDetail){
        mConsultDetailVo = consultDetail.getConsultDetail();
        if (mConsultDetailVo == null) return;
        // The avatar id sits on the outer ConsultDetail, so it is copied onto the detail object
        // that the action buttons pass on.
        mConsultDetailVo.setAvatarFileId(consultDetail.getAvatarFileId());

        // Runs before the null check below; a response without a detail object has returned above.
        setClick();

        if (mConsultDetailVo != null) {
            BitmapUtil.showNetWorkImage(baseContext,header,"http://files.example/upload/" + consultDetail.getAvatarFileId(), R.drawable.avatar_none_doctor);
            StringUtil.isEmpty(mConsultDetailVo.getConsultType());
            tv_doc_name.setText(StringUtil.notNull(mConsultDetailVo.getDoctorName()));
            if (!StringUtil.isEmpty(mConsultDetailVo
                    .getLevel())) {
                // Level is a key into the map from initConsultDocTitle. A level missing from that
                // map gives null, which notNull turns into a displayable value.
                professionaltitle.setText(StringUtil.notNull(mConsultDetailVo.initConsultDocTitle().get(
                        mConsultDetailVo.getLevel())));
            } else {
                professionaltitle.setVisibility(View.GONE);
            }
            tv_hos_name.setText(StringUtil.notNull(mConsultDetailVo.getOrgName()));
            tv_depart_name.setText(StringUtil.notNull(mConsultDetailVo.getDeptName()));
            // Unlike the other fields, the consult-type lookup is not passed through notNull, so a
            // type missing from the map sets null text.
            tv_consult_type.setText(mConsultDetailVo.initConsultType().get(mConsultDetailVo.getConsultType()));
            tv_price.setText("¥" + NumUtil.numberFormatString(mConsultDetailVo.getPrice()));
            tv_patient_name.setText(StringUtil.notNull(mConsultDetailVo.getPersonName()));
            // Uses the one-argument URLDecoder.decode, which decodes with the platform default
            // charset. An empty result falls back to "无".
            tv_content.setText(StringUtil.notNull(URLDecoder.decode(mConsultDetailVo.getQuestion()), "无"));
            tv_date.setText(StringUtil.notNull(mConsultDetailVo.getCreateTime()));
            // 添加图片
            if (mConsultDetailVo.getPhotoIds() != null) {
                imageLayout.setVisibility(View.VISIBLE);
                // Photo ids are comma-separated. Each becomes one thumbnail, in order, whose tag
                // is its index into pictures.
                pictures = mConsultDetailVo.getPhotoIds().split(",");
                // 初始化图片的布局和大小
                int padding = DensityUtil.dip2px(baseContext, 5);
                // Fits three thumbnails per row across the screen minus 15dp on each side. For
                // example, if 15dp is 45px on a 1080px screen, each is (1080 - 90) / 3 = 330px
                // square. All the thumbnails share this one LayoutParams.
                int width = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 15) * 2) / 3;
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, width);
                for (int i = 0; i < pictures.length; i++) {
                    ImageView imageView = new ImageView(baseContext);
                    imageView.setPadding(padding, padding, padding * 2, padding);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setLayoutParams(imageParams);
                    imageView.setTag(i);
                    imageLayout.addView(imageView);
                    String url = "http://files.example/upload/" + pictures[i];
                    BitmapUtil.showNetWorkImage(baseContext, imageView, url, R.drawable.pic_default);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag set in the loop tells showBigImage which image to open
                            // first.
                            int index = (Integer)v.getTag();
                            showBigImage(index);
                        }
                    });
                }
            } else {
                imageLayout.setVisibility(View.GONE);
            }

        }

        // Status 14 shows the fixed "已关闭" label. Status 10 starts the countdown only when the
        // server reports a positive remaining value. Any other status leaves tvTimes as the layout
        // set it.
        if (mConsultDetailVo.getConsultStatus() == 14){
            tvTimes.setText("已关闭");
            tvTimes.setVisibility(View.VISIBLE);
        }else if (mConsultDetailVo.getConsultStatus() == 10){
            if (consultDetail != null && consultDetail.getPayRemainingSeconds() > 0) {
                setTimeDown(consultDetail.getPayRemainingSeconds());
                tvTimes.setVisibility(View.VISIBLE);
            }else {
                tvTimes.setVisibility(View.GONE);
            }
        }
        // Stores the resolved title and the remaining payment value on the detail. The pay and
        // cancel screens receive these, since their intents are built at click time.
        mConsultDetailVo.setDoctorTitle(mConsultDetailVo.initConsultDocTitle().get(mConsultDetailVo.getLevel()));
        mConsultDetailVo.setPayRemainingSeconds(consultDetail.getPayRemainingSeconds());
    }

    /**
     * The first tick fires one second later, so the initial value is never shown before it has
     * been reduced by 1000.
     */
    private void setTimeDown(long time) {
        countdownTime = time;
        handler.postDelayed(runnable, 1000);
    }

    /** 显示大图 */
    private void showBigImage(int Position) {
        // Builds the URL list once and caches it in paths, so later taps skip the rebuild.
        if (paths == null) {
            paths = new String[0];
            List<String> li = new ArrayList<>();
            if (pictures != null && pictures.length > 0) {
                for (int i = 0; i < pictures.length; i++) {
                    li.add("http://files.example/upload/" + pictures[i]);
                }
                paths = li.toArray(paths);
            }
        }
        Intent intent = new Intent(baseContext, ImageActivity.class);
        // ImageActivity gets a String array when there are several images but a single String when
        // there is one, under the same "key1". "key3" gives the index to start on.
        if (paths.length > 1) {
            intent.putExtra("key1", paths);
        } else {
            intent.putExtra("key1", paths[0]);
        }
        intent.putExtra("key3", Position);
        startActivity(intent);
    }

    // 获取订单详情
    private class GetConsultDetailDataTask
            extends AsyncTask<Void, Void, ResultModel<ConsultDetail>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The loading dialog shown here is closed in onPostExecute whatever the result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultDetail> doInBackground(Void... params)
        {
            List<Object> list = new ArrayList<Object>();
            Map<String, String> map = new HashMap<String, String>();
            // The request body is a list holding one map with just the consult id taken from the
            // intent's object.
            map.put("consultId", mConsultHistoryVo.getConsultId());
            list.add(map);
            return (ResultModel<ConsultDetail>) HttpApi
                    .parserData(ConsultDetail.class, "*.jsonRequest", "pcn.consult",
                            "consultDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDetail> resultModel)
        {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // A null result, such as a failed request, closes the dialog and nothing else. A non-1
            // statue shows the server's message. A success with null data leaves the screen
            // unchanged.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        setData(resultModel.data);
                    }
                } else {
                    ToastUtil.showLength(resultModel.message);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消异步任务
        AsyncTaskUtil.cancelTask(mGetConsultDetailDataTask);
        handler.removeCallbacks(runnable);
    }
}
