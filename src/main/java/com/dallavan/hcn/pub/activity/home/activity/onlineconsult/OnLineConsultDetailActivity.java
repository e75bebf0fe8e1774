/*
 * Shows the details of one online consultation and offers the next action for its state. onCreate
 * reads the consultation passed in the intent under "consultDetial" and starts
 * GetConsultDetailDataTask, which fetches the full record by its consultId on a worker thread. On
 * success, setData fills the doctor, patient, question and image views and shows the sections for
 * the consult type. It then sets the buttons and countdown for the consult status. The countdown
 * runs as an RxJava subscription held in mDisposable, and onDestroy disposes it and cancels the
 * task so neither touches the views after the screen is gone.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudPayActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetail;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.opcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @类描述 在线问诊详情
 */
public class OnLineConsultDetailActivity extends XBaseActivity {
    /**
     * Kept in a field so onDestroy can cancel the request if the screen closes while it is still
     * loading.
     */
    private GetConsultDetailDataTask mGetConsultDetailDataTask;
    /**
     * The consultation passed in by the caller; only its consultId is read, by the background
     * task.
     */
    private ConsultDetailVo mConsultHistoryVo;
    private TextView tvTimes, tv_date;
    private RoundImageView header ;
    private TextView tv_doc_name, professionaltitle, tv_hos_name, tv_depart_name;
    private TextView tv_consult_type, tv_price, tv_patient_name, tv_content;
    private LinearLineWrapLayout imageLayout;
    private TextView tv_cancel, tv_pay;
    private LinearLayout ll_jzxh, ll_phone, ll_consult_time,ll_hisclinic;//图文问诊、电话问诊、电话问诊、his问诊
    private View jzxh_divider;
    private TextView tv_patient_phone, tv_consult_time;//电话问诊
    private TextView tv_his_content, tv_zxr, tv_jzkh, tv_jzxh;//his问诊
    private LinearLayout midlayout, ll_head;
    private RelativeLayout rl_content;
    private LinearLayout ll_appoint_time;
    private View time_divider;
    private LinearLayout ll_cancel_reason;
    private TextView tv_cancel_reason;
    /**
     * Handle of the countdown subscription, set in onSubscribe each time startCountDown runs, so
     * onDestroy can stop the ticks.
     */
    private Disposable mDisposable;
    private long countdownTime;
    Handler handler = new Handler();
    // 每秒刷新一次未支付剩余时间，到 0 时隐藏
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countdownTime = countdownTime - 1000;
            String time = new SimpleDateFormat("mm分ss秒").format(Long.valueOf(countdownTime));
            tvTimes.setText("未支付,  剩余时间:  " + time);
            handler.postDelayed(this, 1000);
            if (time.equals("00分00秒")) {
                tvTimes.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                tv_pay.setVisibility(View.GONE);
            }
        }
    };
    /**
     * The full record returned by the server, set in setData; the countdown text and every click
     * listener read this one rather than the intent copy.
     */
    private ConsultDetailVo mConsultDetailVo;

    /**
     * Counts down once per second from timeSeconds - 1 to 0, with the first tick one second after
     * subscribing. Example: timeSeconds = 3 makes interval emit 0, 1, 2; take(3) stops it there,
     * and the map turns these into 2, 1, 0. A zero argument starts nothing, and the label keeps
     * its current text.
     */
    private void startCountDown(long timeSeconds) {
        if (timeSeconds == 0) {
            return;
        }
        Observable.interval(1, TimeUnit.SECONDS)
                .take(timeSeconds)
                .map(aLong -> timeSeconds - aLong - 1)//倒计时递减到 0
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long count) {
                        // Status 10 shows plain minutes and seconds without padding: count 125
                        // gives "2分5秒". Every other status uses formatSeconds, which adds hours
                        // and the refund suffix.
                        if (mConsultDetailVo != null && mConsultDetailVo.getConsultStatus() == 10) {
                            tvTimes.setText("未支付,  剩余时间:  " + count / 60 + "分" + count % 60 + "秒");
                        } else {
                            tvTimes.setText("待接诊：" + formatSeconds(count));
                        }
                        // In status 21 tv_pay has become the cancel button, so reaching zero hides
                        // that button too.
                        if(count == 0){
                            tv_pay.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Splits a second count into hours, minutes and seconds, drops the leading zero parts, and
     * always appends "后自动退款". Example: 3725 gives 1 hour, 2 minutes, 5 seconds, so "1小时2分5秒后自动退款".
     * 3605 has zero minutes inside the hours branch, so it gives "1小时5秒后自动退款". 0 gives only the
     * suffix.
     */
    private String formatSeconds(Long timeSeconds) {
        String time = "";
        long hours = timeSeconds / 3600;
        long minutes = timeSeconds % 3600 / 60;
        // Taking % 3600 before % 60 gives the same result as timeSeconds % 60.
        long seconds = timeSeconds % 3600 % 60;

        if (hours > 0) {
            if (minutes == 0) {
                time = hours + "小时" + seconds + "秒";
            } else {
                time = hours + "小时" + minutes + "分" + seconds + "秒";
            }
        } else if (minutes > 0) {
            time = minutes + "分" + seconds + "秒";
        } else if (seconds > 0) {
            time = seconds + "秒";
        }
        time += "后自动退款";
        return time;
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("问诊详情");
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
        setContentView(R.layout.onlien_activity_consult_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mConsultHistoryVo = (ConsultDetailVo) getIntent().getSerializableExtra("consultDetial");
        initView();
        findView();
        mGetConsultDetailDataTask = new GetConsultDetailDataTask();
        mGetConsultDetailDataTask.execute();
    }

    /**
     * Binds every view field once; setData assumes all of them are set.
     */
    private void initView() {
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_date = (TextView) findViewById(R.id.tv_date);
        header = findViewById(R.id.header);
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
        time_divider = findViewById(R.id.time_divider);
        ll_jzxh = (LinearLayout) findViewById(R.id.ll_jzxh);
        jzxh_divider = findViewById(R.id.jzxh_divider);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_consult_time = (LinearLayout) findViewById(R.id.ll_consult_time);
        tv_patient_phone = (TextView) findViewById(R.id.tv_patient_phone);
        tv_consult_time = (TextView) findViewById(R.id.tv_consult_time);
        tv_his_content = (TextView) findViewById(R.id.tv_his_content);
        ll_hisclinic = (LinearLayout) findViewById(R.id.ll_hisclinic);
        tv_zxr = (TextView) findViewById(R.id.tv_zxr);
        tv_jzkh = (TextView) findViewById(R.id.tv_jzkh);
        tv_jzxh = (TextView) findViewById(R.id.tv_jzxh);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        ll_cancel_reason = (LinearLayout) findViewById(R.id.ll_cancel_reason);
        tv_cancel_reason = (TextView) findViewById(R.id.tv_cancel_reason);
    }
    
    /**
     * Runs on the main thread from onPostExecute. If the response holds no inner detail, it
     * returns at once and leaves the layout as inflated. Otherwise it fills the shared fields
     * first, then the type-specific rows, then the status-specific buttons and countdown.
     */
    private void setData(ConsultDetail consultDetail) {
        mConsultDetailVo = consultDetail.getConsultDetail();
        if (mConsultDetailVo == null) {
            return;
        }
        // Copies the avatar id onto the record so the pay and cancel screens, which receive this
        // object, also get it.
        mConsultDetailVo.setAvatarFileId(consultDetail.getAvatarFileId());
        if (mConsultDetailVo != null) {
            BitmapUtil.showNetWorkImage(baseContext,
                    header, "http://files.example/hcn-web/upload/" + consultDetail.getAvatarFileId(), R.drawable.avatar_none_doctor);
            // Tapping the avatar opens the doctor page, built only from the doctor, org and dept
            // ids of this record.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, OnLineDocDetailActivity.class);
                    ConsultHotDoctorVo item = new ConsultHotDoctorVo();
                    item.setDoctorId(mConsultDetailVo.getDoctorId());
                    item.setOrgId(mConsultDetailVo.getOrgId());
                    item.setDeptId(mConsultDetailVo.getDeptId());
                    intent.putExtra("item", item);
                    startActivity(intent);
                }
            });
            tv_his_content.setText(StringUtil.notNull(mConsultDetailVo.getHistoryDiagnosis(), "无"));
            tv_doc_name.setText(StringUtil.notNull(mConsultDetailVo.getDoctorName()));
            // Level is a key into the map from initConsultDocTitle. An empty level hides the title
            // view instead of looking it up.
            if (!StringUtil.isEmpty(mConsultDetailVo.getLevel())) {
                professionaltitle.setText(StringUtil.notNull(mConsultDetailVo.initConsultDocTitle().get(mConsultDetailVo.getLevel())));
            } else {
                professionaltitle.setVisibility(View.GONE);
            }
            tv_hos_name.setText(StringUtil.notNull(mConsultDetailVo.getOrgName()));
            tv_depart_name.setText(StringUtil.notNull(mConsultDetailVo.getDeptName()));
            // The raw consult type code is turned into display text through the map from
            // initConsultType.
            tv_consult_type.setText(mConsultDetailVo.initConsultType().get(mConsultDetailVo.getConsultType()));
            tv_price.setText("¥" + NumUtil.numberFormatString(mConsultDetailVo.getPrice()));
            tv_patient_name.setText(StringUtil.notNull(mConsultDetailVo.getPersonName())+" "+ mConsultDetailVo.getSexValue()+" "+mConsultDetailVo.getAge()+"岁");
            // The question is stored URL-encoded. The "无" fallback is applied before decoding, so
            // a missing question is shown as "无".
            tv_content.setText(StringUtil.notNull(URLDecoder.decode(StringUtil.notNull(mConsultDetailVo.getQuestion(), "无")), "无"));
            tv_date.setText(StringUtil.notNull(mConsultDetailVo.getCreateTime()));

            // photoIds is a comma-separated list of file ids. Each id becomes one square ImageView
            // whose URL is the upload prefix plus the id.
            if (mConsultDetailVo.getPhotoIds() != null) {
                imageLayout.setVisibility(View.VISIBLE);
                // Kept in a field because showBigImage later builds the full-size URLs from the
                // same ids.
                pictures = mConsultDetailVo.getPhotoIds().split(",");
                int margin = DensityUtil.dip2px(baseContext, 5);
                // Fits three images per row: the screen width minus two 15dp margins, divided by
                // 3. If 15dp came to 45px on a 1080px screen, each side would be (1080 - 90) / 3 =
                // 330px. The same params object is shared by every image.
                int imgWidth = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 15) * 2) / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);

                for (int i = 0; i < pictures.length; i++) {
                    ImageView iv = new ImageView(baseContext);
                    iv.setPadding(margin, margin, margin * 2, margin);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setLayoutParams(params);
                    // The tag stores the image's position so the click handler can open the viewer
                    // at that picture.
                    iv.setTag(i);
                    imageLayout.addView(iv);
                    String picUrlBack = "http://files.example/hcn-web/upload/" + pictures[i];
                    BitmapUtil.showNetWorkImage(baseContext, iv, picUrlBack, R.drawable.pic_default);
                    iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int id = (int) v.getTag();
                            showBigImage(id);
                        }
                    });
                }

            } else {
                imageLayout.setVisibility(View.GONE);
            }
        }
        // The title text and pay time are copied onto the record here because it is passed whole
        // to the cancel and pay screens.
        mConsultDetailVo.setDoctorTitle(mConsultDetailVo.initConsultDocTitle().get(mConsultDetailVo.getLevel()));
        mConsultDetailVo.setPayRemainingSeconds(consultDetail.getPayRemainingSeconds());
        // Only imageAble, telephone and video set the consult time. Any other type, such as
        // cloudClinic, leaves those rows unchanged. Only telephone shows the phone number and the
        // numbered visit row.
        if (!StringUtil.isEmpty(mConsultDetailVo.getConsultType())) {
            if (mConsultDetailVo.getConsultType().equals("imageAble")) {//图文问诊
                ll_phone.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mConsultDetailVo.getAppointmentTimes())) {
                    String appointmentDate = mConsultDetailVo.getAppointmentDate();
                    // The appointment date is cut down from "yyyy-MM-dd HH:mm:ss" to its date
                    // part, and the time slot text is added after a space. With no slot, the
                    // creation time is shown instead.
                    tv_consult_time.setText(DateUtil.formatDateStr(appointmentDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd ")+ " "+ StringUtil.notNull(mConsultDetailVo.getAppointmentTimes()));
                } else {
                    tv_consult_time.setText(mConsultDetailVo.getCreateTime());
                }
            } else if (mConsultDetailVo.getConsultType().equals("telephone")) {//电话问诊
                ll_phone.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mConsultDetailVo.getAppointmentTimes())) {
                    String appointmentDate = mConsultDetailVo.getAppointmentDate();
                    tv_consult_time.setText(DateUtil.formatDateStr(appointmentDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd ")+ " "+ StringUtil.notNull(mConsultDetailVo.getAppointmentTimes()));
                } else {
                    tv_consult_time.setText(mConsultDetailVo.getCreateTime());
                }
                tv_patient_phone.setText(mConsultDetailVo.getConsultAskPhoneNo());
                ll_jzxh.setVisibility(View.VISIBLE);
                jzxh_divider.setVisibility(View.VISIBLE);
                // The visit number is shown with a "号" suffix.
                tv_jzxh.setText(StringUtil.notNull(mConsultDetailVo.getAppointmentNumber()) + "号");
            } else if (mConsultDetailVo.getConsultType().equals("video")) {
                ll_phone.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mConsultDetailVo.getAppointmentTimes())) {
                    String appointmentDate = mConsultDetailVo.getAppointmentDate();
                    tv_consult_time.setText(DateUtil.formatDateStr(appointmentDate, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd ")+ " "+ StringUtil.notNull(mConsultDetailVo.getAppointmentTimes()));
                } else {
                    tv_consult_time.setText(mConsultDetailVo.getCreateTime());
                }
            }
        }
        // The card number is set for every consult type, outside the type branches.
        tv_jzkh.setText(StringUtil.notNull(mConsultDetailVo.getVisitingCardNumber()));

        // The status code chooses the buttons: 10 is unpaid, 21 is waiting for the doctor, 12 is
        // cancelled and 14 is closed. Any other code hides both buttons.
        switch (mConsultDetailVo.getConsultStatus()) {
            case 10://待支付
                // In the pending-payment state, the countdown and tvTimes appear only when the
                // remaining pay time (milliseconds, as the pay screen counts it) is positive.
                if(consultDetail != null && consultDetail.getPayRemainingSeconds() > 0){
                    // Converted to whole seconds for startCountDown. Example: 90000 gives 90, and
                    // the first tick shows "1分29秒".
                    startCountDown(consultDetail.getPayRemainingSeconds() / 1000);
                    tvTimes.setVisibility(View.VISIBLE);
                }else {
                    tvTimes.setVisibility(View.GONE);
                }
                // Cancelling opens the cancel screen with "type" true and the whole record as
                // "item".
                EffectUtil.addClickEffect(tv_cancel);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseContext, OnLineConsultCancelActivity.class);
                        intent.putExtra("type", true);
                        intent.putExtra("item", mConsultDetailVo);
                        startActivity(intent);
                    }
                });
                EffectUtil.addClickEffect(tv_pay);
                tv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mConsultDetailVo != null) {
                            // Cloud clinic consultations pay through CloudPayActivity with
                            // "arouter" set to "3". All other types use OnLineConsultPayActivity.
                            // Both receive the record under the same "consultDetial" key that
                            // onCreate reads.
                            if (mConsultDetailVo.getConsultType().equals("cloudClinic")) {
                                Intent intent = new Intent(baseContext, CloudPayActivity.class);
                                intent.putExtra("consultDetial", mConsultDetailVo);
                                intent.putExtra("arouter", "3");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(baseContext, OnLineConsultPayActivity.class);
                                intent.putExtra("consultDetial", mConsultDetailVo);
                                startActivity(intent);
                            }
                        }
                    }
                });
                break;
            // The countdown here has no positive-value guard like status 10. Because the status is
            // not 10, its ticks are formatted by formatSeconds as time left before an automatic
            // refund. tv_pay is reused as the cancel button, and tv_cancel is hidden.
            case 21://待接诊
                tvTimes.setVisibility(View.VISIBLE);
                startCountDown(consultDetail.getAcceptRemainingSeconds()/1000);
                rl_content.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.GONE);
                tv_pay.setText("取消问诊");
                tv_pay.setBackgroundColor(getResources().getColor(R.color.beginText));

                tv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseContext, OnLineConsultCancelActivity.class);
                        intent.putExtra("type", true);
                        intent.putExtra("item", mConsultDetailVo);
                        startActivity(intent);
                    }
                });
                break;
            // Shows the cancel reason from the record. tv_pay is relabelled to start a new
            // consultation with the same doctor.
            case 12://已取消
                tvTimes.setText("已取消");
                tvTimes.setVisibility(View.VISIBLE);
                ll_cancel_reason.setVisibility(View.VISIBLE);
                tv_cancel_reason.setVisibility(View.VISIBLE);
                tv_cancel_reason.setText(mConsultDetailVo.getCancelReason());
                tv_cancel.setVisibility(View.GONE);
                tv_pay.setText("再次咨询");
                tv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mConsultDetailVo != null) {
                            Intent intent1 = new Intent(baseContext, OnLineDocDetailActivity.class);
                            ConsultHotDoctorVo doctorVo = new ConsultHotDoctorVo();
                            doctorVo.setDoctorId(mConsultDetailVo.getDoctorId());
                            doctorVo.setDeptId(mConsultDetailVo.getDeptId());
                            doctorVo.setOrgId(mConsultDetailVo.getOrgId());
                            intent1.putExtra("item", doctorVo);
                            startActivity(intent1);
                        }
                    }
                });
                break;
            // Same "再次咨询" action as the cancelled state, but with no reason row.
            case 14://已关闭
                tvTimes.setText("已关闭");
                tvTimes.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.GONE);
                tv_pay.setText("再次咨询");
                tv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mConsultDetailVo != null) {
                            Intent intent1 = new Intent(baseContext, OnLineDocDetailActivity.class);
                            ConsultHotDoctorVo doctorVo = new ConsultHotDoctorVo();
                            doctorVo.setDoctorId(mConsultDetailVo.getDoctorId());
                            doctorVo.setDeptId(mConsultDetailVo.getDeptId());
                            doctorVo.setOrgId(mConsultDetailVo.getOrgId());
                            intent1.putExtra("item", doctorVo);
                            startActivity(intent1);
                        }
                    }
                });
                break;
            default:
                tv_cancel.setVisibility(View.GONE);
                tv_pay.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Image file ids from the last setData call, in display order; image tags index into this
     * array.
     */
    private String[] pictures;
    /**
     * Full image URLs, built on the first showBigImage call and reused after that.
     */
    String[] paths;

    /**
     * Builds the full URLs once from pictures. It then passes them to ImageActivity under "key1":
     * as an array when there are several, or as a single string when there is one. The tapped
     * index goes under "key3".
     */
    private void showBigImage(int id) {
        if (paths == null) {
            paths = new String[]{};

            List<String> stringList = new ArrayList<String>();
            if (pictures != null && pictures.length > 0) {
                for (int i = 0; i < pictures.length; i++) {
                    stringList.add("http://files.example/hcn-web/upload/" + pictures[i]);
                }
                paths = stringList.toArray(paths);
            }
        }

        Intent intent = new Intent(baseContext, ImageActivity.class);
        if (paths.length > 1)
            intent.putExtra("key1", paths);
        else
            intent.putExtra("key1", paths[0]);
        intent.putExtra("key3", id);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetConsultDetailDataTask);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Fetches the consultation detail off the main thread and hands it to setData; a loading
     * dialog is shown for the duration.
     */
    private class GetConsultDetailDataTask extends AsyncTask<Void, Void, ResultModel<ConsultDetail>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultDetail> doInBackground(Void... params) {
            List<Object> vars = new ArrayList<>();
            Map<String, Object> param1 = new HashMap<>();
            param1.put("consultId", mConsultHistoryVo.getConsultId());
            vars.add(param1);
            return HttpApi.parserData(ConsultDetail.class, "*.jsonRequest", "pcn.consult", "consultDetail", vars);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDetail> consultDetail) {
            super.onPostExecute(consultDetail);
            closeLoadingDialog();
            // A null result only closes the dialog. Status 1 with data fills the screen, and
            // status 1 without data shows nothing more. Any other status shows the server message
            // as a toast.
            if (consultDetail != null) {
                if (consultDetail.statue == 1) {
                    if (consultDetail.data != null) {
                        setData(consultDetail.data);
                    }
                } else {
                    ToastUtil.showLength(consultDetail.message);
                }
            }
        }
    }

}
