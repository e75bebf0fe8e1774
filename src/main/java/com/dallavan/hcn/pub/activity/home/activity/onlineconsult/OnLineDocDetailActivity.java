/*
 * Shows one doctor's online-consultation details. onCreate reads the doctor summary and a
 * scheduling date from the launching intent, then starts four background requests: collect state,
 * doctor detail, evaluation labels, and the first page of patient evaluations. The detail response
 * is stored in mConsultDocDetailVo and also converted into a new mConsultHotDoctorVo. That data
 * then drives setData, which shows prices, icons and rows for each consult channel, and setClick,
 * which wires the entry points. The collect button flips the shared isCollected flag through
 * CollectTask. Several tasks open and close the shared loading dialog, and onDestroy cancels the
 * tasks that onCreate started.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.AppContext;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.cloud.dialog.ShowFzpyBottomDialog;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlinePatientEvaluateAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocEvaluateLabelVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultPatientEvaluateItemVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.CollectVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DataConverUtil;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.ExpandTextView;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 在线咨询-》推荐医生详情
 */
public class OnLineDocDetailActivity extends XBaseActivity {
    /**
     * The view fields that setData and the tasks write to are looked up in initView, which has to
     * run before any task result arrives.
     */
    private RoundImageView header;
    private TextView name;
    private TextView professionaltitle;
    private TextView tv_hos_name;
    private TextView tv_depart_name;
    private TextView tv_tw;
    private TextView tv_tw_discount_price;
    private TextView tv_sp;
    private TextView tv_sp_price;
    private TextView tv_sp_discount_price;
    private TextView tv_phone;
    private TextView tv_dh_price;
    private TextView tv_dh_discount_price;
    private TextView tv_amount;
    private TextView tv_grade;
    private RoundImageView iv_tuwen;
    private RoundImageView iv_dianhua;
    private RoundImageView iv_fuzhen;
    private LinearLayout ll_tw;
    private LinearLayout ll_dh;
    private LinearLayout ll_sp;
    private LinearLayout ll_fz;
    private LinearLayout ll_fzxf;
    private TextView tv_tw_price;
    private ImageView iv_online;
    private TextView tv_fz_price;
    private TextView tv_fz_discount_price;
    private TextView tv_evaluate_more;
    private ExpandTextView ep_tv_speciality;
    private ExpandTextView ep_tv_introduce;
    private RecyclerView recyclerView;
    /**
     * Holds the first page of patient evaluations from GetPatientEvaluateDataTask; the rows it
     * shows are not clickable.
     */
    private OnlinePatientEvaluateAdapter mOnlinePatientEvaluateAdapter;
    private LinearLineWrapLayout layAppItem;
    private LinearLayout ll_online_con;
    /**
     * Task references are kept so onDestroy can cancel them.
     */
    private GetDocDetailDataTask mGetDocDetailDataTask;
    private GetPatientEvaluateDataTask mGetPatientEvaluateDataTask;
    private GetDocEvaluateLabelTask mGetDocEvaluateLabelTask;
    private TextView tv_dh;
    private TextView tv_fz;
    private TextView tv_dianhua;
    private TextView tv_collect;
    private GetCollectStateTask getCollectStateTask;

    private RoundImageView iv_phone_icon;
    private RoundImageView iv_tw_icon;
    private RoundImageView iv_sp_icon;

    /**
     * Starts as the "item" intent extra and supplies doctorId, orgId and deptId to every request.
     * After the detail loads it is replaced by a ConsultHotDoctorVo converted from the detail, and
     * that converted object is what the booking screens receive.
     */
    private ConsultHotDoctorVo mConsultHotDoctorVo;
    /**
     * Stays null until GetDocDetailDataTask succeeds; the service-row listeners read it, which is
     * why setClick is called only after it is assigned.
     */
    private ConsultDocDetailVo mConsultDocDetailVo;
    /**
     * Passed unchanged to the detail request; it is null when the launching intent has no
     * "schedulingDate" extra.
     */
    private String schedulingDate;
    private TextView tv_shipin;

    @Override
    public void findView() {
        // findActionBar must run before actionBar is used.
        findActionBar();
        actionBar.setTitle("医生详情");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // tv_collect is already bound here because onCreate calls initView before findView.
        EffectUtil.addClickEffect(tv_collect);
        tv_collect.setOnClickListener(new View.OnClickListener() {
            // A new CollectTask is created on each click because an AsyncTask instance can be
            // executed only once.
            private CollectTask collectTask;

            @Override
            public void onClick(View v) {
                // 收藏
                if (isCollected) {
                    // Removing a collection asks for confirmation first, while adding runs
                    // straight away. Both paths rely on CollectTask reading isCollected in the
                    // background to pick remove or create.
                    showDialog("提示", "您确定要取消收藏该医院吗?", "取消收藏", "关闭",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    collectTask = new CollectTask();
                                    collectTask.execute();
                                }
                            }, null);
                } else {
                    collectTask = new CollectTask();
                    collectTask.execute();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_doc_detail);
        // initView has to run before findView, since findView attaches the click handler to
        // tv_collect, which initView looks up.
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The "item" extra is required: every task's doInBackground calls methods on
        // mConsultHotDoctorVo, so a missing extra fails inside the background request.
        mConsultHotDoctorVo = (ConsultHotDoctorVo) getIntent().getSerializableExtra("item");
        schedulingDate = getIntent().getStringExtra("schedulingDate");
        findView();
        initRcyclerView();
        // Started with plain execute, so on current Android these four run one after another on
        // AsyncTask's default serial executor, in this order.
        getCollectStateTask = new GetCollectStateTask();
        getCollectStateTask.execute();
        mGetDocDetailDataTask = new GetDocDetailDataTask();
        mGetDocDetailDataTask.execute();
        mGetDocEvaluateLabelTask = new GetDocEvaluateLabelTask();
        mGetDocEvaluateLabelTask.execute();
        mGetPatientEvaluateDataTask = new GetPatientEvaluateDataTask();
        mGetPatientEvaluateDataTask.execute();
    }

    /**
     * Called from GetDocDetailDataTask after each successful detail load. If the detail never
     * loads, the service rows and the more-evaluations link get no listeners at all.
     */
    private void setClick() {
        EffectUtil.addClickEffect(tv_evaluate_more);
        tv_evaluate_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, OnLineMoreEvaluateActivity.class);
                // The more-evaluations screen receives the full detail object, not the hot-doctor
                // summary.
                intent.putExtra("item", mConsultDocDetailVo);
                startActivity(intent);
            }
        });
        // 复诊配药 and 云诊室 are offered in their own sheet; its booking screens come back here
        // (OnLineHistoryTabActivity and CloudPayResultActivity finish this screen with them)
        findViewById(R.id.ll_fzpy_yzs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is built from the detail object, so it needs the detail load to have
                // finished, which setClick's call site guarantees.
                new ShowFzpyBottomDialog(baseContext, mConsultDocDetailVo);
            }
        });
        EffectUtil.addClickEffect(ll_tw);
        // setData disables this row when the image consult flag is not 1, so a click lands here
        // only for an offered service. A schedule flag of 0 then shows a toast instead of opening
        // the notice screen. The phone and video rows below follow the same pattern with types
        // "telephone" and "video".
        ll_tw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConsultDocDetailVo.getImageScheduleFlag() == 0) {
                    com.dallavan.opcommon.utils.ToastUtil.showLength("暂无排班");
                } else {
                    Intent intent = new Intent(baseContext, OnlineNeedKnowActivity.class);
                    intent.putExtra("item", mConsultHotDoctorVo);
                    intent.putExtra("type", "imageAble");
                    startActivity(intent);
                }
            }
        });
        EffectUtil.addClickEffect(ll_dh);
        // Phone row: the same schedule check, using getPhoneScheduleFlag.
        ll_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConsultDocDetailVo.getPhoneScheduleFlag() == 0) {
                    com.dallavan.opcommon.utils.ToastUtil.showLength("暂无排班");
                } else {
                    Intent intent = new Intent(baseContext, OnlineNeedKnowActivity.class);
                    intent.putExtra("item", mConsultHotDoctorVo);
                    intent.putExtra("type", "telephone");
                    startActivity(intent);
                }
            }
        });
        EffectUtil.addClickEffect(ll_sp);
        // Video row: the same schedule check, using getVideoScheduleFlag.
        ll_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConsultDocDetailVo.getVideoScheduleFlag() == 0) {
                    com.dallavan.opcommon.utils.ToastUtil.showLength("暂无排班");
                } else {
                    Intent intent = new Intent(baseContext, OnlineNeedKnowActivity.class);
                    intent.putExtra("item", mConsultHotDoctorVo);
                    intent.putExtra("type", "video");
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        // Sets the initial collect icon; GetCollectStateTask later swaps it for drawableL or
        // drawableLed.
        tv_collect.setCompoundDrawables(getResources().getDrawable(R.drawable.news_collect), null, null, null);
        header = (RoundImageView) findViewById(R.id.header);
        name = (TextView) findViewById(R.id.name);
        professionaltitle = (TextView) findViewById(R.id.professionaltitle);
        tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
        tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
        tv_tw = (TextView) findViewById(R.id.tv_tw);
        tv_sp = (TextView) findViewById(R.id.tv_sp);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        iv_online = (ImageView) findViewById(R.id.iv_online);
        iv_phone_icon = (RoundImageView) findViewById(R.id.iv_phone_icon);
        iv_tw_icon = (RoundImageView) findViewById(R.id.iv_tw_icon);
        iv_sp_icon = (RoundImageView) findViewById(R.id.iv_sp_icon);
        ll_sp = (LinearLayout) findViewById(R.id.ll_sp);
        ll_tw = (LinearLayout) findViewById(R.id.ll_tw);
        ll_dh = (LinearLayout) findViewById(R.id.ll_dh);
        ep_tv_speciality = (ExpandTextView) findViewById(R.id.ep_tv_speciality);
        ep_tv_introduce = (ExpandTextView) findViewById(R.id.ep_tv_introduce);
        tv_evaluate_more = (TextView) findViewById(R.id.tv_evaluate_more);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layAppItem = (LinearLineWrapLayout) findViewById(R.id.layAppItem);
        tv_tw_discount_price = (TextView) findViewById(R.id.tv_tw_discount_price);
        tv_tw_price = (TextView) findViewById(R.id.tv_tw_price);
        tv_dh_discount_price = (TextView) findViewById(R.id.tv_dh_discount_price);
        tv_dh_price = (TextView) findViewById(R.id.tv_dh_price);
        tv_sp_discount_price = (TextView) findViewById(R.id.tv_sp_discount_price);
        tv_sp_price = (TextView) findViewById(R.id.tv_sp_price);


        // setCompoundDrawables uses a drawable's existing bounds, unlike the WithIntrinsicBounds
        // variant. Bounds are therefore set once here, or the collect icons would draw at zero
        // size.
        drawableL = getResources().getDrawable(R.drawable.icon_mine_save1);// 收藏
        drawableLed = getResources().getDrawable(R.drawable.icon_mine_save2);// 已收藏
        drawableL.setBounds(0, 0, drawableL.getMinimumWidth(),
                drawableL.getMinimumHeight());
        drawableLed.setBounds(0, 0, drawableLed.getMinimumWidth(),
                drawableLed.getMinimumHeight());
    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp_15, R.dimen.dp0);
        mOnlinePatientEvaluateAdapter = new OnlinePatientEvaluateAdapter(baseActivity, R.layout.onlien_paitent_evaluate_item);
        // All three callbacks do nothing, and onItemLongClick returns false so a long press is not
        // consumed.
        mOnlinePatientEvaluateAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object user, int position, int viewtype) {
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(mOnlinePatientEvaluateAdapter);
    }

    /**
     * For each channel (image, phone, video), a flag of 1 means offered. An offered channel shows
     * its label, a discounted price, a struck-through original price and a coloured icon. A
     * channel that is not offered gets "暂未开通", a blank original price and a grey icon, and its row
     * is hidden further down. Example: a price of 50.0 discounted to 30.0 gives "30元/次", plus
     * "50元/次" shown struck through.
     */
    private void setData(ConsultDocDetailVo consultDocDetailVo) {
        name.setText(StringUtil.notNull(consultDocDetailVo.getDoctorName()));
        professionaltitle.setText(StringUtil.notNull(consultDocDetailVo.getLevelText()));//专业技术职称
        tv_hos_name.setText(StringUtil.notNull(consultDocDetailVo.getOrgName()));
        tv_depart_name.setText(StringUtil.notNull(consultDocDetailVo.getDeptName()));
        iv_online.setVisibility(consultDocDetailVo.getOnline() == 1 ? View.VISIBLE : View.GONE);
        tv_tw.setVisibility(consultDocDetailVo.getImageConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        tv_phone.setVisibility(consultDocDetailVo.getPhoneConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        tv_sp.setVisibility(consultDocDetailVo.getVideoConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        // String concatenation turns the numeric quantity into text; setText with a bare int would
        // be treated as a resource id.
        tv_amount.setText("" + consultDocDetailVo.getConsultQuantity());
        // Rounds the score to one decimal place using the default locale, so 4.66 becomes "4.7"
        // and 4.0 becomes "4.0".
        tv_grade.setText(String.format("%.1f", consultDocDetailVo.getAverageScore()));
        tv_tw_discount_price.setText(consultDocDetailVo.getImageConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(consultDocDetailVo.getImageConsultDiscountPrice()) + "元/次") : "暂未开通");
        tv_dh_discount_price.setText(consultDocDetailVo.getPhoneConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(consultDocDetailVo.getPhoneConsultDiscountPrice()) + "元/次") : "暂未开通");
        tv_sp_discount_price.setText(consultDocDetailVo.getVideoConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(consultDocDetailVo.getVideoConsultDiscountPrice()) + "元/次") : "暂未开通");
        tv_tw_price.setText(consultDocDetailVo.getImageConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(consultDocDetailVo.getImageConsultPrice()) + "元/次") : "");
        tv_dh_price.setText(consultDocDetailVo.getPhoneConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(consultDocDetailVo.getPhoneConsultPrice()) + "元/次") : "");
        tv_sp_price.setText(consultDocDetailVo.getVideoConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(consultDocDetailVo.getVideoConsultPrice()) + "元/次") : "");
        iv_tw_icon.setImageResource(consultDocDetailVo.getImageConsultFlag() == 1 ? R.drawable.icon_tuwen : R.drawable.icon_tuwen2);
        iv_phone_icon.setImageResource(consultDocDetailVo.getPhoneConsultFlag() == 1 ? R.drawable.icon_phone : R.drawable.icon_phone2);
        iv_sp_icon.setImageResource(consultDocDetailVo.getVideoConsultFlag() == 1 ? R.drawable.icon_video : R.drawable.icon_video2);
        // The doubles are compared exactly. When the prices are equal there is no discount, so the
        // original price is hidden; otherwise it is struck through beside the discounted one.
        if (consultDocDetailVo.getImageConsultPrice() == consultDocDetailVo.getImageConsultDiscountPrice()) {
            tv_tw_price.setVisibility(View.GONE);
        } else {
            tv_tw_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (consultDocDetailVo.getPhoneConsultPrice() == consultDocDetailVo.getPhoneConsultDiscountPrice()) {
            tv_dh_price.setVisibility(View.GONE);
        } else {
            tv_dh_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (consultDocDetailVo.getVideoConsultPrice() == consultDocDetailVo.getVideoConsultDiscountPrice()) {
            tv_sp_price.setVisibility(View.GONE);
        } else {
            tv_sp_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // A disabled row receives no click events, which keeps its listener in setClick from
        // firing for a service that is not offered.
        ll_tw.setEnabled(consultDocDetailVo.getImageConsultFlag() == 1);
        ll_dh.setEnabled(consultDocDetailVo.getPhoneConsultFlag() == 1);
        ll_sp.setEnabled(consultDocDetailVo.getVideoConsultFlag() == 1);
        // An offered service with no schedule (schedule flag 0) keeps its row enabled but greys
        // out its icon, price and label. A scheduled one gets the normal black_text_3 label
        // colour.
        if (consultDocDetailVo.getImageConsultFlag() == 1) {//图文
            if (consultDocDetailVo.getImageScheduleFlag() == 0) {
                iv_tw_icon.setImageResource(R.drawable.icon_tuwen2);
                tv_tw_discount_price.setTextColor(AppContext.getContext().getResources().getColor(R.color.hintTxt));
                tv_tw.setTextColor(AppContext.getContext().getResources().getColor(R.color.hintTxt));
            } else {
                tv_tw.setTextColor(AppContext.getContext().getResources().getColor(R.color.black_text_3));
            }
        }
        // Phone channel: the same greying rule as image.
        if (consultDocDetailVo.getPhoneConsultFlag() == 1) {//电话
            if (consultDocDetailVo.getPhoneScheduleFlag() == 0) {
                iv_phone_icon.setImageResource(R.drawable.icon_phone2);
                tv_dh_discount_price.setTextColor(AppContext.getContext().getResources().getColor(R.color.hintTxt));
                tv_phone.setTextColor(AppContext.getContext().getResources().getColor(R.color.hintTxt));
            } else {
                tv_phone.setTextColor(AppContext.getContext().getResources().getColor(R.color.black_text_3));
            }
        }
        // Video channel: the same greying rule as image.
        if (consultDocDetailVo.getVideoConsultFlag() == 1) {//视频
            if (consultDocDetailVo.getVideoScheduleFlag() == 0) {
                iv_sp_icon.setImageResource(R.drawable.icon_video2);
                tv_sp_discount_price.setTextColor(AppContext.getContext().getResources().getColor(R.color.hintTxt));
                tv_sp.setTextColor(AppContext.getContext().getResources().getColor(R.color.hintTxt));
            } else {
                tv_sp.setTextColor(AppContext.getContext().getResources().getColor(R.color.black_text_3));
            }
        }
        // Speciality and introduction fall back to "暂无" through StringUtil.notNull.
        ep_tv_speciality.setText(StringUtil.notNull(consultDocDetailVo.getSpeciality(), "暂无"));
        ep_tv_introduce.setText(StringUtil.notNull(consultDocDetailVo.getIntroduce(), "暂无"));
        // The avatar loads from a fixed upload path joined with getAvatarFileId, with
        // avatar_none_doctor as the placeholder.
        BitmapUtil.showNetWorkImage(baseContext, header, "http://images.example/hcn-web/upload/" + consultDocDetailVo.getAvatarFileId(), R.drawable.avatar_none_doctor);
        // Hides a whole row when its consult flag is not 1, on top of the disabled state set
        // earlier.
        ll_tw.setVisibility(consultDocDetailVo.getImageConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        ll_dh.setVisibility(consultDocDetailVo.getPhoneConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        ll_sp.setVisibility(consultDocDetailVo.getVideoConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        // The shared sheet entry shows when the return-visit flag or the cloud-clinic flag is 1.
        findViewById(R.id.ll_fzpy_yzs).setVisibility(consultDocDetailVo.getReturnVisitFlag() == 1
                || consultDocDetailVo.getCloudClinicFlag() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Prints whole numbers without a decimal part by checking whether rounding leaves the value
     * unchanged. For example, 30.0 rounds to 30 with a difference of 0 and gives "30", while 29.5
     * rounds to 30 with a difference of 0.5 and gives "29.5".
     */
    public static String doubleTrans(double num) {
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }

    /**
     * 是否已收藏
     */
    public boolean isCollected = false;
    /**
     * drawableL is the not-collected icon and drawableLed the collected one; both are created and
     * given bounds in initView.
     */
    private Drawable drawableL;
    private Drawable drawableLed;

    /**
     * Looks up the current user's collection record for this doctor. Status 1 with data means
     * collected, status 1 with null data means not collected, and any other status shows the
     * server's message. It sets isCollected, which the collect click handler and CollectTask later
     * read.
     */
    class GetCollectStateTask extends
            AsyncTask<Void, Void, ResultModel<CollectVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<CollectVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                if (result.data != null) {
                    isCollected = true;
                    tv_collect.setCompoundDrawables(drawableLed, null, null, null);
                } else {
                    isCollected = false;
                    tv_collect.setCompoundDrawables(drawableL, null, null, null);
                }
            } else {
                result.showToast(baseContext);
                closeLoadingDialog();
            }
        }

        @Override
        protected ResultModel<CollectVo> doInBackground(Void... params) {
            // postValues is the remote method's positional argument list: userId, doctorId, then
            // the fixed "031". It needs a logged-in user in AppApplication.loginUserVo.
            List<Object> postValues = new ArrayList<>();
            postValues.add(AppApplication.loginUserVo.userId);
            postValues.add(mConsultHotDoctorVo.getDoctorId());
            postValues.add("031");
            return HttpApi.parserData(CollectVo.class, "*.jsonRequest",
                    "hcn.easyDoctor", "getPatientCollectByObjectId",
                    postValues);
        }

    }

    /**
     * Adds or removes the collection, depending on isCollected when doInBackground runs. It sends
     * the same first three values as GetCollectStateTask, then orgId, an empty string and deptId.
     */
    class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    // The flag is flipped rather than set because the request was chosen from its
                    // previous value. A failed status or null data leaves the flag and icon
                    // unchanged.
                    isCollected = !isCollected;
                    if (isCollected) {
                        tv_collect.setCompoundDrawables(drawableLed, null, null, null);
                        Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        tv_collect.setCompoundDrawables(drawableL, null, null, null);
                        Toast.makeText(baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    // 通知我的收藏进行刷新
                    if (getIntent().getBooleanExtra("isFromCollect", false)) {// 来自我的收藏
                        // Sent only when this screen was opened with isFromCollect true. It
                        // broadcasts "action_collec_refresh" with key1=1 so the collection list
                        // can reload.
                        Intent intent = new Intent();
                        intent.setAction("action_collec_refresh");
                        // 添加数据
                        intent.putExtra("key1", 1);
                        // 发送一个无序广播
                        sendBroadcast(intent);
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<Boolean> doInBackground(Void... params) {
            List<Object> postValues = new ArrayList<>();
            postValues.add(AppApplication.loginUserVo.userId);
            postValues.add(mConsultHotDoctorVo.getDoctorId());
            postValues.add("031");
            postValues.add(mConsultHotDoctorVo.getOrgId());
            postValues.add("");
            postValues.add(mConsultHotDoctorVo.getDeptId());
            if (isCollected) {
                return HttpApi.parserData(CollectVo.class, "*.jsonRequest",
                        "hcn.easyDoctor", "removePatientCollect", postValues);
            }
            return HttpApi.parserData(CollectVo.class, "*.jsonRequest",
                    "hcn.easyDoctor", "createPatientCollect",
                    postValues);
        }
    }

    /**
     * 获取医生详情
     */
    private class GetDocDetailDataTask extends AsyncTask<Void, Void, ResultModel<ConsultDocDetailVo>> {
        /**
         * Opens the shared loading dialog, which onPostExecute closes even when the result is
         * null.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultDocDetailVo> doInBackground(Void... voids) {
            // The detail request sends a single map with doctorId, orgId, deptId and the
            // scheduling date taken from the intent.
            List<Object> postValues = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("doctorId", mConsultHotDoctorVo.getDoctorId());
            map.put("orgId", mConsultHotDoctorVo.getOrgId());
            map.put("deptId", mConsultHotDoctorVo.getDeptId());
            map.put("schedulingDate", schedulingDate);//医生排班日期
            postValues.add(map);
            return HttpApi.parserData(ConsultDocDetailVo.class, "*.jsonRequest", "pcn.consult", "getConsultDoctorDetail", postValues);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDocDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result closes the dialog and does nothing else; a non-1 status shows the
            // server message as a toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        mConsultDocDetailVo = result.data;
                        // Later booking intents carry this converted object. Any task whose
                        // doInBackground has not yet run will also read ids from it instead of
                        // from the intent extra.
                        mConsultHotDoctorVo = DataConverUtil.convertAtoB(mConsultDocDetailVo, ConsultHotDoctorVo.class);
                        setData(result.data);
                        // setData runs before setClick so the rows are enabled or disabled before
                        // the listeners that rely on that are attached.
                        setClick();
                    }
                } else {
                    com.dallavan.opcommon.utils.ToastUtil.showLength(result.message);
                }
            }
        }
    }

    /**
     * 获取医生对应的标签
     */
    private class GetDocEvaluateLabelTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultDocEvaluateLabelVo>>> {
        /**
         * This task also opens and closes the shared loading dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultDocEvaluateLabelVo>> doInBackground(Void... voids) {
            List<Object> postValues = new ArrayList<>();
            // The only argument is the doctor id.
            postValues.add(mConsultHotDoctorVo.getDoctorId());
            return HttpApi.parserArray(ConsultDocEvaluateLabelVo.class, "*.jsonRequest", "pcn.doctorEvaluateService", "queryDoctorEvaluateLabelList", postValues);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultDocEvaluateLabelVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // An empty or missing label list hides the label area; otherwise setHeadView
                    // fills it.
                    if (result.list != null && result.list.size() > 0) {
                        setHeadView(result.list);
                    } else {
                        layAppItem.setVisibility(View.GONE);
                    }
                } else {
                    com.dallavan.opcommon.utils.ToastUtil.showShort(result.message);
                }
            }
        }
    }

    /**
     * Builds one rounded chip per label, clearing old chips first so a repeated call does not
     * duplicate them. Each slot is a third of the screen width minus 15dp, and the chip takes that
     * slot minus its 15dp left margin. For example, if dip2px(15) is 45 on a 1080px screen, each
     * slot is (1080-45)/3 = 345 px and each chip is 300 px wide.
     */
    private void setHeadView(ArrayList<ConsultDocEvaluateLabelVo> items) {
        layAppItem.removeAllViews();
        int width = (AppApplication.getWidthPixels() - DensityUtil.dip2px(15)) / 3;
        for (ConsultDocEvaluateLabelVo appItem : items) {
            TextView textView = new TextView(baseContext);
            LinearLineWrapLayout.LayoutParams lp = new LinearLineWrapLayout.LayoutParams(width - DensityUtil.dip2px(15), LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtil.dip2px(15), DensityUtil.dip2px(5), DensityUtil.dip2px(0), DensityUtil.dip2px(5));
            textView.setLayoutParams(lp);
            textView.setTextSize(12);
            // The chip text is the label content followed by its count in brackets.
            textView.setText(appItem.getContent() + "(" + appItem.getCount() + ")");
            // The chip padding is half of the padding10 dimension on every side.
            int pad = this.baseContext.getResources().getDimensionPixelSize(R.dimen.padding10) / 2;
            textView.setPadding(pad, pad, pad, pad);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#d7f0e3"))
                    .setStrokeColor(Color.parseColor("#d7f0e3"))
                    .setStrokeWidth(DensityUtil.dip2px(1))
                    .build());
            textView.setTextColor(getResources().getColor(R.color.black_text_3));

            layAppItem.addView(textView);
        }
    }

    /**
     * 获取医生对应的病人评价列表
     */
    private class GetPatientEvaluateDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultPatientEvaluateItemVo>>> {
        /**
         * This task also shares the loading dialog with the other tasks.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultPatientEvaluateItemVo>> doInBackground(Void... voids) {
            List<Object> postValues = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("doctorId", mConsultHotDoctorVo.getDoctorId());
            map.put("pageNo", 1);
            map.put("pageSize", 5);
            postValues.add(map);
            return HttpApi.parserArray(ConsultPatientEvaluateItemVo.class, "*.jsonRequest", "pcn.doctorEvaluateService", "queryPatientEvaluateList", postValues);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultPatientEvaluateItemVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // An empty list, a non-1 status or a null result leaves the adapter untouched
                    // and shows no toast.
                    if (result.list != null && result.list.size() > 0) {
                        mOnlinePatientEvaluateAdapter.setDatas(result.list);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getCollectStateTask);
        AsyncTaskUtil.cancelTask(mGetDocEvaluateLabelTask);
        AsyncTaskUtil.cancelTask(mGetDocDetailDataTask);
        AsyncTaskUtil.cancelTask(mGetDocEvaluateLabelTask);
        AsyncTaskUtil.cancelTask(mGetPatientEvaluateDataTask);
    }

}
