/*
 * Collects an online consultation request for one doctor and one patient, for the consult type
 * held in type ("imageAble", "telephone" or "video"). onCreate binds views, sets up the
 * past-diagnosis list and the click handlers, then runs GetConfigDataTask, whose
 * returnVisitControlFlag decides whether past diagnoses are required. Chosen diagnoses and the
 * chosen time slot come back from picker screens as EventBus events that update the adapter and
 * mAppointNumVo. Submit runs validate, then GetSchedulDataTask, and only on success starts the
 * inherited UploadImage; getParamsInfo builds the request body from that shared state and jump
 * opens the payment screen.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.event.ChooseClinicEvent;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.event.ChooseTimeEvent;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineHisClinicAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.OnlineHisClinicVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.DrawableTextView;
import com.dallavan.hcn.pub.view.MutilRadioGroup;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 在线医院-问诊申请
 */
public class OnLineWZApplyActivity extends OnLineNewApplyBaseActivity {
    private LinearLayout ll_phone,ll_choose_time;
    private TextView tv_illness,tv_choose_time;
    private RecyclerView recyclerView;
    private OnlineHisClinicAdapter mOnlineHisClinicAdapter;
    private List<OnlineHisClinicVo> mClinicList = new ArrayList<>();
    private ImageView iv_arrow;
    private LinearLayout ll_clinic;
    private NestedScrollView scrollView;
    private int hight;
    private MutilRadioGroup rg_tab;
    private DrawableTextView zzzc_tv, jzjg_tv, yyqk_tv, gmqk_tv;
    /**
     * The submit-time check is kept in a field so onDestroy can cancel it; the config task runs
     * once from onCreate.
     */
    private GetConfigDataTask mGetConfigDataTask;
    private GetSchedulDataTask mGetSchedulDataTask;
    /**
     * Decides whether past diagnoses are required and sent. It starts true, so validate demands a
     * diagnosis until the config response or the radio group changes it, and getParamsInfo adds
     * diseaseList only while it is true.
     */
    private boolean isHavedGoHosCliniced = true;
    private View time_divider;
    @Override
    public void findView() {
        super.findView();
        actionBar.setTitle("病情描述");
        ll_choose_time = findViewById(R.id.ll_choose_time);
        tv_choose_time = findViewById(R.id.tv_choose_time);
        tv_illness = findViewById(R.id.tv_illness);
        recyclerView = findViewById(R.id.recyclerView);
        ll_phone = findViewById(R.id.ll_phone);
        rg_tab = (MutilRadioGroup) findViewById(R.id.rg_tab);
        zzzc_tv = (DrawableTextView) findViewById(R.id.zzzc_tv);
        jzjg_tv = (DrawableTextView) findViewById(R.id.jzjg_tv);
        yyqk_tv = (DrawableTextView) findViewById(R.id.yyqk_tv);
        gmqk_tv = (DrawableTextView) findViewById(R.id.gmqk_tv);
        scrollView = findViewById(R.id.nestedScrollView);
        ll_clinic = findViewById(R.id.ll_clinic);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        // Lets the description box scroll its own text when the text grows past the box height
        // inside the outer scroll view.
        etMsg.setVerticalScrollBarEnabled(true);
        etMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        time_divider=findViewById(R.id.time_divider);
        if(type.equals("imageAble")){
            if(mConsultDocDetailVo.getImageScheduleFlag()==2){
                time_divider.setVisibility(View.GONE);
                ll_choose_time.setVisibility(View.GONE);
            }else {
                time_divider.setVisibility(View.VISIBLE);
                ll_choose_time.setVisibility(View.VISIBLE);
            }
            ll_phone.setVisibility(View.GONE);
        }else if(type.equals("telephone")){
            if(mConsultDocDetailVo.getPhoneScheduleFlag()==2){
                time_divider.setVisibility(View.GONE);
                ll_choose_time.setVisibility(View.GONE);
            }else {
                time_divider.setVisibility(View.VISIBLE);
                ll_choose_time.setVisibility(View.VISIBLE);
            }
            ll_phone.setVisibility(View.VISIBLE);
        }else if(type.equals("video")){
            if(mConsultDocDetailVo.getVideoScheduleFlag()==2){
                time_divider.setVisibility(View.GONE);
                ll_choose_time.setVisibility(View.GONE);
            }else {
                time_divider.setVisibility(View.VISIBLE);
                ll_choose_time.setVisibility(View.VISIBLE);
            }
            ll_phone.setVisibility(View.GONE);
        }
        // A slot may already be set when the screen opens. It is shown as its start date plus
        // start-end times, so a slot from 09:00:00 to 09:30:00 shows its date followed by "
        // 09:00-09:30". onChooseTime uses the same format, and validate only checks that this
        // label is non-empty.
        if(mAppointNumVo != null ){
            tv_choose_time.setText(
                    DateUtil.formatDateStr(mAppointNumVo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
                            + " " + DateUtil.formatDateStr(mAppointNumVo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm") + "-"
                            + DateUtil.formatDateStr(mAppointNumVo.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, and findView must run before
        // initFlowLayoutManager and setClick, which use the bound views. The config task starts
        // last because its result calls initRadioGroup, which needs rg_tab and ll_clinic.
        setContentView(R.layout.onlien_activity_wz_apply);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        setImageData();
        initFlowLayoutManager();
        setClick();
        mGetConfigDataTask = new GetConfigDataTask();
        mGetConfigDataTask.execute();
    }

    // 1:已就诊，显示历史诊断选择；其他:未就诊
    private void initRadioGroup(String flag) {
        // Writing "1".equals keeps a null flag from throwing, so null or any other value selects
        // "no". Each branch sets the flag, the tab styling and the clinic row together so they
        // stay in step.
        if ("1".equals(flag)) {
            rg_tab.check(R.id.rb_yes);
            isHavedGoHosCliniced = true;
            changeTab(R.id.rb_yes, R.drawable.bt_yes1, R.drawable.bt_yes2);
            ll_clinic.setVisibility(View.VISIBLE);
        } else {
            rg_tab.check(R.id.rb_no);
            isHavedGoHosCliniced = false;
            changeTab(R.id.rb_no, R.drawable.bt_no2, R.drawable.bt_no1);
            ll_clinic.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the interactive controls. The four quick-insert buttons append a fixed heading to the
     * description, and the radio group toggles whether past diagnoses apply. The clinic and time
     * rows open picker screens whose choices return as events, and submit starts the check chain.
     */
    private void setClick() {
        etMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        zzzc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the heading on a new line, or writes it alone when the box is empty, so
                // the text "发热" becomes "发热\n症状描述:". The cursor then moves to the end so typing
                // continues after the heading.
                String s = etMsg.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    etMsg.setText("症状描述:");
                } else {
                    etMsg.setText(s + "\n症状描述:");
                }
                int all = etMsg.getText().length();
                etMsg.setSelection(all);
            }
        });
        jzjg_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the symptom button, with the exam-result heading.
                String s = etMsg.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    etMsg.setText("检查结果:");
                } else {
                    etMsg.setText(s + "\n检查结果:");
                }
                int all = etMsg.getText().length();
                etMsg.setSelection(all);
            }
        });

        yyqk_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with the medication heading.
                String s = etMsg.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    etMsg.setText("用药情况:");
                } else {
                    etMsg.setText(s + "\n用药情况:");
                }
                int all = etMsg.getText().length();
                etMsg.setSelection(all);
            }
        });

        gmqk_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with the allergy heading.
                String s = etMsg.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    etMsg.setText("过敏情况:");
                } else {
                    etMsg.setText(s + "\n过敏情况:");
                }
                int all = etMsg.getText().length();
                etMsg.setSelection(all);
            }
        });
        rg_tab.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                // Mirrors initRadioGroup. "Yes" shows the clinic row and makes a diagnosis
                // required, while "no" hides the row and leaves diseaseList out of the request.
                switch (checkedId) {
                    case R.id.rb_yes:
                        isHavedGoHosCliniced = true;
                        changeTab(R.id.rb_yes, R.drawable.bt_yes1, R.drawable.bt_yes2);
                        ll_clinic.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_no:
                        isHavedGoHosCliniced = false;
                        changeTab(R.id.rb_no, R.drawable.bt_no2, R.drawable.bt_no1);
                        ll_clinic.setVisibility(View.GONE);
                        break;

                }
            }
        });
        ll_clinic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The diagnosis at position 0 is passed to the search screen; it is the newest
                // because onChangeClinic inserts at the front. With two diagnoses listed the click
                // does nothing, which stops a third search from opening, and the arrow is hidden
                // in that state as well.
                Intent intent = new Intent(baseContext, OnLineChooseClinicSearchActivity.class);
                if (mOnlineHisClinicAdapter.getDatas() != null && mOnlineHisClinicAdapter.getDatas().size() > 0) {
                    intent.putExtra("chooseItem", (Serializable) mOnlineHisClinicAdapter.getDatas().get(0));
                }
                if (mOnlineHisClinicAdapter.getDatas() != null && mOnlineHisClinicAdapter.getDatas().size() == 2) {
                    return;
                }
                startActivity(intent);
            }
        });
        ll_choose_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the doctor, the consult type and any current slot. The picked slot comes
                // back through onChooseTime, not through an activity result.
                Intent intent = new Intent(baseContext, OnlineApplyTimeChooseActivity.class);
                intent.putExtra("docInfo", mConsultDocDetailVo);
                intent.putExtra("type", type);
                if (mAppointNumVo != null ){
                    intent.putExtra("appointNumVo", mAppointNumVo);
                }
                startActivity(intent);
            }
        });
        EffectUtil.addClickEffect(tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure GetSchedulDataTask closes the loading dialog shown here; on success
                // the inherited upload continues the submit.
                boolean validate = validate(true);
                if (validate) {
                    showLoadingDialog();
                    mGetSchedulDataTask = new GetSchedulDataTask();
                    mGetSchedulDataTask.execute();
                }
            }
        });
    }

    /**
     * Both radio ids that changeTab restyles. The selected id gets white text and the selected
     * background, and the other id gets grey text and the unselected background.
     */
    int[] tabs = {R.id.rb_yes, R.id.rb_no};

    /**
     * The two drawables are per-state backgrounds. For "yes", bt_yes1 goes on the selected yes
     * button and bt_yes2 on the no button; for "no" the pair is bt_no2 and bt_no1.
     */
    private void changeTab(int select, int selectdrawableId, int unselectdrawableId) {
        getResources().getDrawable(selectdrawableId);
        getResources().getDrawable(unselectdrawableId);
        for (int id : tabs) {
            if (id == select) {
                ((RadioButton) findViewById(id)).setTextColor(getResources().getColor(R.color.white));
                ((RadioButton) findViewById(id)).setBackgroundResource(selectdrawableId);
            } else {
                ((RadioButton) findViewById(id)).setTextColor(getResources().getColor(R.color.black_text_3));
                ((RadioButton) findViewById(id)).setBackgroundResource(unselectdrawableId);
            }
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, toasting only when toastFlag
     * is true. The order is: patient; then, for telephone only, a non-empty and valid mobile
     * number; then a time slot unless the type's schedule flag is 2; then at least one past
     * diagnosis when required; then the description.
     */
    private boolean validate(boolean toastFlag) {
        if (TextUtils.isEmpty(tv_patient_name.getText().toString().trim())) {
            if (toastFlag) {
                showToast("请先选择就诊人");
            }
            return false;
        }
        if (type.equals("telephone")) {
            if (TextUtils.isEmpty(phone_num_edt.getText().toString().trim())) {
                if (toastFlag) {
                    showToast("请先填写接听电话");
                }
                return false;
            }
            if (!StringUtil.isMobilPhoneNumber(phone_num_edt.getText().toString().trim())) {
                if (toastFlag) {
                    showToast("手机号不符合规则，请重新输入");
                }
                return false;
            }
        }
        if(type.equals("imageAble")){
            if(mConsultDocDetailVo.getImageScheduleFlag() != 2) {
                if (TextUtils.isEmpty(tv_choose_time.getText().toString().trim())) {
                    if (toastFlag) {
                        showToast("请先选择咨询时间");
                    }
                    return false;
                }
            }
        }else if(type.equals("telephone")){
            if(mConsultDocDetailVo.getPhoneScheduleFlag() != 2) {
                if (TextUtils.isEmpty(tv_choose_time.getText().toString().trim())) {
                    if (toastFlag) {
                        showToast("请先选择咨询时间");
                    }
                    return false;
                }
            }
        }else if(type.equals("video")){
            if(mConsultDocDetailVo.getVideoScheduleFlag() != 2) {
                if (TextUtils.isEmpty(tv_choose_time.getText().toString().trim())) {
                    if (toastFlag) {
                        showToast("请先选择咨询时间");
                    }
                    return false;
                }
            }
        }

        if (isHavedGoHosCliniced) {
            if (mOnlineHisClinicAdapter.getDatas() == null || mOnlineHisClinicAdapter.getDatas().size() == 0) {
                if (toastFlag) {
                    showToast("请先填写历史诊断");
                }
                return false;
            }
        }
        if (TextUtils.isEmpty(etMsg.getText().toString())) {
            if (toastFlag) {
                showToast("请先描述病情");
            }
            return false;
        }
        // After trimming, the description must be at least 10 characters counted as Java chars. A
        // four-character Chinese phrase fails, and a ten-character phrase passes.
        if (!TextUtils.isEmpty(etMsg.getText().toString().trim())) {
            if (etMsg.getText().toString().trim().length() < 10) {
                if (toastFlag) {
                    showToast("病情描述不得少于10个字");
                }
                return false;
            }
        }
        return true;
    }

    @Override
    protected List<Object> getParamsInfo() {
        List<Object> list = new ArrayList<>();
        Map<String, Object> pamamsMap = new HashMap<>();
        // Appending "" sends the doctor id as a string.
        pamamsMap.put("orgDoctorId", mConsultDocDetailVo.getOrgDoctorId() + ""); //	医生团队标识
        pamamsMap.put("consultType", type);  //咨询类型
        pamamsMap.put("consultMpiId", mPatientVo.getMpiId()); //咨询对象mpi
        pamamsMap.put("personName", mPatientVo.getPersonName()); //咨询人
        pamamsMap.put("doctorName", mConsultDocDetailVo.getDoctorName());  //要咨询的医生姓名
        pamamsMap.put("consultAskPhoneNo", phone_num_edt.getText().toString().trim());  //咨询电话
        if(type.equals("imageAble")){
            // A discounted price of 0 means no discount, so the list price is sent, as jump() shows it.
            pamamsMap.put("price", mConsultDocDetailVo.getImageConsultDiscountPrice()==0 ? mConsultDocDetailVo.getImageConsultPrice() : mConsultDocDetailVo.getImageConsultDiscountPrice()); //	价格
        }else if(type.equals("telephone")){
            pamamsMap.put("price", mConsultDocDetailVo.getPhoneConsultDiscountPrice()==0 ? mConsultDocDetailVo.getPhoneConsultPrice() : mConsultDocDetailVo.getPhoneConsultDiscountPrice()); //	价格
        }else if(type.equals("video")){
            pamamsMap.put("price", mConsultDocDetailVo.getVideoConsultDiscountPrice()==0 ? mConsultDocDetailVo.getVideoConsultPrice() : mConsultDocDetailVo.getVideoConsultDiscountPrice()); //	价格
        }
        // The trimmed description is URL-encoded before it is put in the map.
        pamamsMap.put("question", URLEncoder.encode(etMsg.getText().toString().trim())); //	问题描述
        // photoIds joins the non-empty fileIds with commas and skips pictures that have none.
        // Three pictures whose middle one lacks a fileId give "id1,id3". The key is left out when
        // the picture list is empty.
        if(adapter.getAllList()!=null&& adapter.getAllList().size()>0){
            StringBuilder stringBuilder = new StringBuilder();
            for (PictureBeanVo bean : adapter.getAllList()) {
                if(!TextUtils.isEmpty(bean.fileId)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("," + bean.fileId);
                    } else {
                        stringBuilder.append(bean.fileId);
                    }
                }
            }
            pamamsMap.put("photoIds", stringBuilder.toString());
        }
        pamamsMap.put("scheduleId",mAppointNumVo == null ? "" : mAppointNumVo.getSchedulingId());
        // The slot's start and end, both in "yyyy-MM-dd HH:mm:ss" form, are split into a date and
        // an "HH:mm-HH:mm" range, so 09:00:00 to 09:30:00 gives "09:00-09:30".
        pamamsMap.put("appointmentDate", mAppointNumVo == null ? "" :   DateUtil.formatDateStr(mAppointNumVo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        pamamsMap.put("appointmentTimes",mAppointNumVo == null ? "" :  DateUtil.formatDateStr(mAppointNumVo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm") + "-"
                + DateUtil.formatDateStr(mAppointNumVo.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm") );

        if (isHavedGoHosCliniced) {
            List<Map<String, Object>> pamamsList = new ArrayList<>();
            // Each listed diagnosis becomes an entry with diseasesType "1" and its diseasesId.
            for (OnlineHisClinicVo mHisClinicVo : mOnlineHisClinicAdapter.getDatas()) {
                Map<String, Object> paramsMap1 = new HashMap<>();
                paramsMap1.put("diseasesType", "1");
                paramsMap1.put("diseasesId", mHisClinicVo.getDiseasesId());
                pamamsList.add(paramsMap1);
            }
            pamamsMap.put("diseaseList", pamamsList);
        }
        pamamsMap.put("age", DateUtil.getAge(mPatientVo.getDob()));
        pamamsMap.put("level", mConsultDocDetailVo.getLevel());
        list.add(pamamsMap);
        return list;
    }

    @Override
    protected void jump(String code, long remainingSeconds) {
        Intent intent = new Intent(baseContext, OnLineConsultPayActivity.class);
        ConsultDetailVo mConsultDetailVo = new ConsultDetailVo();
        mConsultDetailVo.setConsultId(code);
        mConsultDetailVo.setPayRemainingSeconds(remainingSeconds);
        mConsultDetailVo.setConsultType(type);
        if(type.equals("imageAble")){
            mConsultDetailVo.setPrice(mConsultDocDetailVo.getImageConsultDiscountPrice()==0 ? mConsultDocDetailVo.getImageConsultPrice() :mConsultDocDetailVo.getImageConsultDiscountPrice());
        }else if(type.equals("telephone")){
            mConsultDetailVo.setPrice(mConsultDocDetailVo.getPhoneConsultDiscountPrice()==0 ? mConsultDocDetailVo.getPhoneConsultPrice() : mConsultDocDetailVo.getPhoneConsultDiscountPrice());
        }else if(type.equals("video")){
            mConsultDetailVo.setPrice(mConsultDocDetailVo.getVideoConsultDiscountPrice()==0 ? mConsultDocDetailVo.getVideoConsultPrice() :mConsultDocDetailVo.getVideoConsultDiscountPrice());
        }
        mConsultDetailVo.setOrgId(mConsultDocDetailVo.getOrgId());
        mConsultDetailVo.setOrgName(mConsultDocDetailVo.getOrgName());
        mConsultDetailVo.setOrgId(mConsultDocDetailVo.getOrgId());
        mConsultDetailVo.setDeptName(mConsultDocDetailVo.getDeptName());
        mConsultDetailVo.setDeptId(mConsultDocDetailVo.getDeptId());
        mConsultDetailVo.setDoctorTitle(mConsultDocDetailVo.getLevelText());
        mConsultDetailVo.setDoctorId(mConsultDocDetailVo.getDoctorId());
        mConsultDetailVo.setDoctorName(mConsultDocDetailVo.getDoctorName());
        mConsultDetailVo.setAvatarFileId(mConsultDocDetailVo.getAvatarFileId());
        // Any screen reading this object has to use the key exactly as it is spelled here.
        intent.putExtra("consultDetial", mConsultDetailVo);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the submit-time check when the screen is destroyed.
        AsyncTaskUtil.cancelTask(mGetSchedulDataTask);
    }

    /**
     * 历史诊断流式列表
     */
    private void initFlowLayoutManager() {
        // Diagnosis chips flow left to right, wrap onto new lines and pack to the start.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(baseContext);
        //设置主轴排列方式
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        //设置是否换行
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            // The adapter is shared state. onChangeClinic inserts into it and the delete icon
            // removes from it, while validate, getParamsInfo and the clinic row read it.
            mOnlineHisClinicAdapter = new OnlineHisClinicAdapter(baseContext, R.layout.online_item_clinic_list);
            mOnlineHisClinicAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List lists, int position) {

                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List lists, int position) {
                    return false;
                }

                @Override
                public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int childPostion) {
                    // Only the delete icon acts. After removal an empty list shows the placeholder
                    // text again, and in both cases the arrow returns so another diagnosis can be
                    // picked.
                    OnlineHisClinicVo baseOnlineHisClinicTypeVo = (OnlineHisClinicVo) o;
                    switch (view.getId()) {
                        case R.id.imgDelete:
                            mOnlineHisClinicAdapter.remove(position);
                            if (mOnlineHisClinicAdapter.getDatas().size() == 0) {
                                tv_illness.setVisibility(View.VISIBLE);
                                iv_arrow.setVisibility(View.VISIBLE);
                            } else {
                                tv_illness.setVisibility(View.GONE);
                                iv_arrow.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            });
            recyclerView.setAdapter(mOnlineHisClinicAdapter);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeClinic(ChooseClinicEvent chooseClinicEvent) {
        OnlineHisClinicVo mOnlineHisClinicVo = chooseClinicEvent.getOnlineHisClinicVo();
            mOnlineHisClinicAdapter.insert(0, mOnlineHisClinicVo);
            if (mOnlineHisClinicAdapter.getDatas().size() == 2) {
                tv_illness.setVisibility(View.GONE);
                iv_arrow.setVisibility(View.GONE);
            } else {
                tv_illness.setVisibility(View.GONE);
                iv_arrow.setVisibility(View.VISIBLE);
            }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseTime(ChooseTimeEvent chooseTimeEvent) {
        // Stores the picked slot for getParamsInfo and GetSchedulDataTask and shows it in the same
        // format findView uses. The non-empty label is what validate checks.
        mAppointNumVo = chooseTimeEvent.getAppointNumVo();
        tv_choose_time.setText(
                DateUtil.formatDateStr(mAppointNumVo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
                        + " " + DateUtil.formatDateStr(mAppointNumVo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm") + "-"
                        + DateUtil.formatDateStr(mAppointNumVo.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
    }

    /**
     * Submit-time check task. On success (statue == 1) it starts the inherited image upload, which
     * goes on to place the order. On any other status it closes the loading dialog shown by the
     * submit button and toasts.
     */
    public class GetSchedulDataTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            // Sends the patient's mpiId and the slot's scheduling date, or an empty date when
            // there is no slot. It calls the same checkHistoryRecord that GetConfigDataTask calls
            // with those two fields blank.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgId",mConsultDocDetailVo.getOrgId());
            map.put("deptId", mConsultDocDetailVo.getDeptId());
            map.put("doctorId", mConsultDocDetailVo.getDoctorId());
            map.put("mpiId", mPatientVo.getMpiId());
            map.put("scheduleDate",mAppointNumVo == null ? "" : mAppointNumVo.getSchedulingDate());
            list.add(map);
            return HttpApi.parserData(String.class, "*.jsonRequest","pcn.consult", "checkHistoryRecord", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> vo) {
            if (vo.statue == 1) {
                uploadImage = new UploadImage();
                uploadImage.execute((String) null);
            } else {
                closeLoadingDialog();
                vo.showToast(baseContext);
            }
        }
    }

    /**
     * Runs once from onCreate. It asks checkHistoryRecord about the doctor's org, department and
     * id with an empty patient and date, then reads returnVisitControlFlag to set the visited
     * yes/no tabs. On a failed status it toasts and leaves the tabs untouched. With null data it
     * does nothing, so isHavedGoHosCliniced keeps its starting value of true.
     */
    public class GetConfigDataTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgId",mConsultDocDetailVo.getOrgId());
            map.put("deptId", mConsultDocDetailVo.getDeptId());
            map.put("doctorId", mConsultDocDetailVo.getDoctorId());
            map.put("mpiId", "");
            map.put("scheduleDate","");
            list.add(map);
            return HttpApi.parserData(String.class, "*.jsonRequest","pcn.consult", "checkHistoryRecord", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> vo) {
            closeLoadingDialog();
            if (vo.statue == 1) {
                if(vo.data != null) {
                    // data is parsed as a JSON object string. A missing flag reads as null and so
                    // selects "no" in initRadioGroup.
                    com.alibaba.fastjson.JSONObject consultDict = JSONObject.parseObject(vo.data);
                    String returnVisitControlFlag = consultDict.getString("returnVisitControlFlag");
                    initRadioGroup(returnVisitControlFlag);
                }
            } else {
                vo.showToast(baseContext);
            }
        }
    }
}
