/*
 * Shows one person's electronic health card and lets the user apply for it, switch to another
 * person, or refresh its QR code. onCreate fills `family` from the logged-in user, then
 * getHealthCardData asks the hcn.ehcService service (queryEhc) for that person's card. setView
 * then rebuilds `container` from the returned verify state. For an approved card that has an
 * ehealthCardId, createHealthCardView sets `iv_code`, and GetQrcodeTask then decodes the returned
 * base64 image into it. Tapping the name loads the family list into a bottom dialog. A FamilyVo
 * posted on the EventBus then reaches onChangeFamily, which replaces `family` and repeats the
 * query.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomAuthDialogx;
import com.dallavan.hcn.pub.activity.home.model.healthcard.CardQrcodeVo;
import com.dallavan.hcn.pub.activity.home.model.healthcard.HealthCardInfoVo;
import com.dallavan.hcn.pub.activity.home.model.healthcard.PersonHealthCardVo;
import com.dallavan.hcn.pub.activity.home.model.healthcard.RegisterHealthCardVo;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 健康卡首页
 */
public class HealthCardMainActivity extends XBaseActivity {

    //业务代码：0待申请，1审核通过，2提交申请但未审核，3审核未通过，可以重新申请
    public static final String APPUNATH = "0";
    /**
     * These constants are matched against HealthCardInfoVo.getVerifyState() in setView. APPLYPASS
     * is the only one that sets authType to 1.
     */
    public static final String APPLYPASS = "1";
    public static final String APPLYING = "2";
    public static final String APPLYUNPASS = "3";

    private ImageView iv_back;
    //切换就诊人
    private TextView tv_family_number;

    //申请流程
    private LinearLayout container;


    /**
     * Assigned only inside createHealthCardView. setBitmap writes into it, so a QR request must
     * start after that view is built; setView and the refresh button both keep that order.
     */
    private ImageView iv_code;
    private TextView tv_organ;
    private TextView tv_card_manager;
    private TextView tv_changeinfo;
    /**
     * Holds the latest card query. Each reload creates a new instance because an AsyncTask can
     * execute only once, and onDestroy cancels whichever instance is current.
     */
    private getHealthCardData task;
    private GetQrcodeTask mGetQrcodeTask;
    private GetPersonDetailTask getPersonDetailTask;
    private GetFamilyDataTask mGetFamilyDataTask;

    /**
     * The person whose card is shown. Every request reads its certificate fields, and it is passed
     * as an extra to the apply, change-info and card-list screens. It is replaced by
     * onChangeFamily, and by setView when the server returns an id number.
     */
    private FamilyVo family;
    private RegisterHealthCardVo mRegisterHealthCardVo;

    /**
     * Set by setView: 1 for an approved card, 0 for every other state. createNoHealthCardView and
     * GetPersonDetailTask forward it, and it picks which apply screen opens.
     */
    int authType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_card);
        // initView must run before initData, because initData writes the name into
        // tv_family_number. The query starts only after initData, because doInBackground reads
        // family's certificate and mpiId.
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initView();
        initData();
        setOnClick();
        task = new getHealthCardData();
        task.execute();
        // The guard keeps the activity from registering twice, since onNewIntent repeats this same
        // sequence on an instance that may already be subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reruns the full setup for a new intent. Because family is already set, initData keeps
        // the current person and only relabels the name. The click listeners are attached again,
        // replacing the earlier ones, and the card state is queried afresh.
        super.onNewIntent(intent);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initView();
        initData();
        setOnClick();
        task = new getHealthCardData();
        task.execute();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initData() {
        // Only the first call copies the logged-in user's identity, birth date, sex, nation and
        // phone. Later calls keep whichever person was chosen or rebuilt from the server.
        if (family == null) {
            family = new FamilyVo();
            family.personName = AppApplication.userInfoVo.personName;
            family.mpiId = AppApplication.userInfoVo.mpiId;
            family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
            family.nation = AppApplication.userInfoVo.nation;
            family.nationality = AppApplication.userInfoVo.nationality;
            family.dob = AppApplication.userInfoVo.dob;
            family.sex = AppApplication.userInfoVo.sex;
            family.phoneNo = AppApplication.userInfoVo.phoneNo;
        }
        tv_family_number.setText(StringUtil.getTextLimit(family.personName, 3));
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_family_number = findViewById(R.id.tv_family_number);
        container = findViewById(R.id.container);

        tv_organ = findViewById(R.id.tv_organ);
        tv_card_manager = findViewById(R.id.tv_card_manager);
        tv_changeinfo = findViewById(R.id.tv_changeinfo);
    }

    private void setOnClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        EffectUtil.addClickEffect(tv_organ);
        tv_organ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens hospital selection with the fixed "type" extra, independent of the current
                // person.
                Intent it = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                it.putExtra("type", "0109");
                startActivity(it);
            }
        });

        EffectUtil.addClickEffect(tv_card_manager);
        tv_card_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(baseContext, MyCardsActivity.class);
                // Passes the current person so the card list concerns them rather than always the
                // logged-in user.
                it.putExtra("familyVo", family);
                startActivity(it);
            }
        });
        EffectUtil.addClickEffect(tv_changeinfo);
        tv_changeinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Change-info goes straight to the second apply screen with the boolean "type"
                // extra set to true. This button is visible only while an approved card view is
                // shown.
                Intent intent1 = new Intent(baseContext, ApplyCardInfoSecondActivity.class);
                intent1.putExtra("family", family);
                intent1.putExtra("type", true);
                startActivity(intent1);
            }
        });

        EffectUtil.addClickEffect(tv_family_number);
        tv_family_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh task is needed for every tap. onDestroy cancels only the most recent
                // one.
                mGetFamilyDataTask = new GetFamilyDataTask();
                mGetFamilyDataTask.execute();
            }
        });
    }

    private void setView(HealthCardInfoVo data) {
        // Clearing first matters because setView runs again after every person switch; without it,
        // the card views would stack in the container.
        container.removeAllViews();
        // A missing or empty state is treated exactly like "0" (not applied): authType 0, the
        // apply view, and change-info hidden.
        if (StringUtil.isEmpty(data.getVerifyState())) {
            authType = 0;
            container.addView(createNoHealthCardView());
            tv_changeinfo.setVisibility(View.GONE);

        } else {
            //0未提交；1通过；2审核中；3拒绝
            switch (data.getVerifyState()) {
                case APPUNATH:
                    authType = 0;
                    container.addView(createNoHealthCardView());
                    tv_changeinfo.setVisibility(View.GONE);
                    break;

                case APPLYPASS:
                    authType = 1;
                    // For an approved card, family is rebuilt from the server record when it
                    // carries an id number, so later screens receive the server's identity data.
                    // Example: state "1" with ehealthCardId present shows the card and requests
                    // its QR code. State "1" with an empty ehealthCardId shows the apply view
                    // instead, but authType stays 1, so its apply button opens the second screen.
                    if (data.getIdNo() != null)
                        family = data.buildFamilyVo();
                    if (!StringUtil.isEmpty(data.getEhealthCardId())) {
                        container.addView(createHealthCardView(data));
                        tv_changeinfo.setVisibility(View.VISIBLE);
                        mGetQrcodeTask = new GetQrcodeTask(data.getEhealthCardId());
                        mGetQrcodeTask.execute();
                    } else {
                        container.addView(createNoHealthCardView());
                        tv_changeinfo.setVisibility(View.GONE);
                    }
                    break;

                case APPLYING:
                    authType = 0;
                    container.addView(createApplyingHealthCardView());
                    tv_changeinfo.setVisibility(View.GONE);
                    break;
                case APPLYUNPASS:
                    authType = 0;
                    // A rejected application also adopts the server's identity data when present,
                    // so a new application starts from what was submitted before.
                    if (data.getIdNo() != null)
                        family = data.buildFamilyVo();
                    container.addView(createNoHealthCardView());
                    tv_changeinfo.setVisibility(View.GONE);
                    break;
                // Any unrecognised state code is handled like a rejection.
                default:
                    authType = 0;
                    if (data.getIdNo() != null)
                        family = data.buildFamilyVo();
                    container.addView(createNoHealthCardView());
                    tv_changeinfo.setVisibility(View.GONE);
                    break;
            }
        }
    }


    @Override
    public void findView() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the card query and the family-list load so their callbacks do not touch views
        // after destruction.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        //注销订阅者
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because it updates the name label and starts the query that
     * rebuilds the container.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo familyVo) {
        family = familyVo;
        tv_family_number.setText(StringUtil.getTextLimit(family.personName, 3));
        task = new getHealthCardData();
        task.execute();
    }

    private View createApplyingHealthCardView() {
        // The pending-review view is inflated with no listeners, so nothing on it can be tapped.
        View view = View.inflate(baseContext, R.layout.layout_health_card_check, null);
        return view;
    }

    //已生成电子健康卡
    private View createHealthCardView(HealthCardInfoVo data) {
        // Inflates the approved-card layout and fills the name and sex labels. The id number goes
        // into the card-number label.
        View view = View.inflate(baseContext, R.layout.layout_haved_health_card, null);
        TextView tv_tittle = view.findViewById(R.id.tv_tittle);
        TextView tv_name = view.findViewById(R.id.tv_name);//姓名
        TextView tv_sex = view.findViewById(R.id.tv_sex);//性别
        TextView tv_cardnumber = view.findViewById(R.id.tv_cardnumber);//卡号
        // This is the only place iv_code is bound, so the QR code always targets the most recently
        // built card view.
        iv_code = view.findViewById(R.id.iv_code);
        TextView tv_algin = view.findViewById(R.id.tv_algin);//刷新二维码

        tv_name.setText("姓  名： " + data.getName());
        tv_sex.setText("性  别： " + data.getSexValue());
        tv_cardnumber.setText(data.getIdNo());
        tv_algin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh button captures this data's ehealthCardId and requests a new code
                // with a fresh timestamp each time it is pressed.
                mGetQrcodeTask = new GetQrcodeTask(data.getEhealthCardId());
                mGetQrcodeTask.execute();
            }
        });
        return view;
    }


    //未申请健康卡
    private View createNoHealthCardView() {
        View view = View.inflate(baseContext, R.layout.layout_no_health_card, null);
        CheckBox checkbox = view.findViewById(R.id.checkbox);//针对协议选择
        TextView tv_apply = view.findViewById(R.id.tv_apply);//申请
        TextView protocol = view.findViewById(R.id.seeProtecal);// 协议

        // The apply button's background only reflects the agreement checkbox. The click handler
        // below checks isChecked() again itself.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tv_apply.setBackgroundResource(R.drawable.btn_green);
                } else {
                    tv_apply.setBackgroundResource(R.drawable.gray_corners_n);
                }
            }
        });

        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, WebHealCardActivity.class);
                // The agreement page is a web route appended to the H5 base URL from H5ParamsUtil.
                intent.putExtra("url", H5ParamsUtil.mDistH5Url + "/#/healthCard/protocol");
                intent.putExtra("title", "电子健康卡协议");
                startActivity(intent);
            }
        });

        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applying requires the agreement to be ticked; otherwise only a toast is shown.
                // authType 0 opens the first apply screen. Any other value skips to the second
                // one, and both receive family and authType.
                if (checkbox.isChecked()) {
                    if (authType == 0) {
                        Intent intent = new Intent(baseContext, ApplyCardInfoFirstActivity.class);
                        intent.putExtra("family", family);
                        intent.putExtra("authType", authType);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, ApplyCardInfoSecondActivity.class);
                        intent.putExtra("family", family);
                        intent.putExtra("authType", authType);
                        startActivity(intent);
                    }
                } else {
                    showToast("请先先勾选同意");
                }

            }
        });


        return view;
    }

    /**
     * Base64 flag 0 is Base64.DEFAULT. Base64.decode throws IllegalArgumentException on malformed
     * input. BitmapFactory.decodeByteArray returns null when the bytes are not an image, and a
     * null bitmap simply clears iv_code.
     */
    private void setBitmap(String base64Code) {
        byte[] decodedString =
            Base64.decode(base64Code, 0);
        Bitmap decodedByte =
            BitmapFactory.decodeByteArray(decodedString, 0,
                decodedString.length);
        iv_code.setImageBitmap(decodedByte);
    }

    /**
     * Queries card state for the current family. The server takes one positional parameter: a map
     * of idType, idNo and patientId (the mpiId).
     */
    private class getHealthCardData extends AsyncTask<Void, Void, ResultModel<HealthCardInfoVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<HealthCardInfoVo> doInBackground(Void... voids) {
            List<Object> paramMap = new ArrayList();
            Map<String, Object> info = new HashMap<>();
            info.put("idType", family.certificate.certificateType);
            info.put("idNo", family.certificate.certificateNo);
            info.put("patientId", family.mpiId);
            paramMap.add(info);
            return HttpApi.parserData(HealthCardInfoVo.class, "*.jsonRequest",
                "hcn.ehcService", "queryEhc",
                paramMap);
        }

        @Override
        protected void onPostExecute(ResultModel<HealthCardInfoVo> resultModel) {
            closeLoadingDialog();
            // statue 1 means success. A successful reply with null data leaves the current view
            // unchanged. A failure status shows the server's own message, and a null result,
            // meaning no parsed response, shows a generic load-failure toast.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        setView(resultModel.data);
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests a QR code for one card id, captured at construction so a later person switch does
     * not change the card being refreshed.
     */
    private class GetQrcodeTask extends AsyncTask<Void, Void, ResultModel<CardQrcodeVo>> {

        String mEhealthCardId;

        public GetQrcodeTask(String ehealthCardId) {
            mEhealthCardId = ehealthCardId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CardQrcodeVo> doInBackground(Void... voids) {

            // generateTime is the current local time as a 14-digit string, year first and down to
            // seconds. generateNo is sent empty and codeType is fixed at "0".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            java.util.Date date = calendar.getTime();
            String dateTime = sdf.format(date);

            List<Object> paramMap = new ArrayList();
            Map<String, Object> info = new HashMap<>();
            info.put("eHealthCardId", mEhealthCardId);
            info.put("generateNo", "");
            info.put("generateTime", dateTime);
            info.put("codeType", "0");
            paramMap.add(info);

            return HttpApi.parserData(CardQrcodeVo.class, "*.jsonRequest",
                "hcn.ehcService", "apply",
                paramMap);
        }

        @Override
        protected void onPostExecute(ResultModel<CardQrcodeVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // The image is drawn only when data, its response and a non-empty ehealth_code
                    // are all present. Any missing link falls back to the server's message.
                    if (resultModel.data != null && resultModel.data.getResponse() != null
                        && !StringUtils.isEmpty(resultModel.data.getResponse().getEhealth_code())) {

                        setBitmap(resultModel.data.getResponse().getEhealth_code());
                    } else {
                        resultModel.showToast(baseContext);
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                showToast("网络异常,请点击重试");
            }
        }
    }

    /**
     * Builds a registration request from the current family: a current timestamp, applyType "1",
     * identity, name and gender.
     */
    private class RegisterCardTask extends AsyncTask<Void, Void, ResultModel<RegisterHealthCardVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<RegisterHealthCardVo> doInBackground(Void... voids) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            java.util.Date date = calendar.getTime();
            String dateTime = sdf.format(date);

            List<Object> paramMap = new ArrayList();
            Map<String, Object> info = new HashMap<>();
            info.put("registerNo", "");
            info.put("registerTime", dateTime);
            info.put("applyType", "1");
            info.put("idType", family.certificate.certificateType);
            info.put("idNo", family.certificate.certificateNo);
            info.put("name", family.personName);
            info.put("gender", family.sex);
            // When family has no nation value, the fixed code "01" is sent instead, so the field
            // is never empty.
            if (!StringUtils.isEmpty(family.nation)) {
                info.put("nation", family.nation);
            } else {
                info.put("nation", "01");
            }
            paramMap.add(info);

            return HttpApi.parserData(RegisterHealthCardVo.class, "*.jsonRequest",
                "hcn.ehcService", "register",
                paramMap);
        }

        @Override
        protected void onPostExecute(ResultModel<RegisterHealthCardVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        // On success with data, the reply is kept in mRegisterHealthCardVo; a
                        // successful reply without data shows the server's message.
                        mRegisterHealthCardVo = resultModel.data;
                    } else {
                        resultModel.showToast(baseContext);
                    }
                } else {

                    resultModel.showToast(baseContext);
                }
            } else {
                showToast("提交失败，请稍后重试");
            }
        }
    }

    /**
     * Loads the logged-in user's family members. The only parameter is the positional boolean
     * true.
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... voids) {
            List<Object> paramMap = new ArrayList<>();
            paramMap.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest",
                "hcn.person", "getFamilyMemberList",
                paramMap);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // The picker opens only for a non-empty list, so an empty but successful reply
                    // shows nothing at all.
                    if (resultModel.list != null && resultModel.list.size() > 0) {
                        ShowFamilyBottomAuthDialogx.showBottomDialogx(HealthCardMainActivity.this, resultModel.list);
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up stored card details by certificate type and number, sent as two positional
     * parameters rather than a map.
     */
    private class GetPersonDetailTask extends AsyncTask<Void, Void, ResultModel<PersonHealthCardVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PersonHealthCardVo> doInBackground(Void... voids) {
            List<Object> paramMap = new ArrayList();
            paramMap.add(family.certificate.certificateType);
            paramMap.add(family.certificate.certificateNo);

            return HttpApi.parserData(PersonHealthCardVo.class, "*.jsonRequest",
                "hcn.ehcService", "getEhcInfo",
                paramMap);
        }

        @Override
        protected void onPostExecute(ResultModel<PersonHealthCardVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {

                    // On success, the first apply screen always opens. With data, family's
                    // identity, contact and address fields are overwritten from the server, but
                    // mpiId comes from the logged-in user rather than the reply. With null data,
                    // the existing family is passed unchanged, together with authType.
                    Intent intent = new Intent(baseContext, ApplyCardInfoFirstActivity.class);
                    if (resultModel.data != null) {
                        family.personName = resultModel.data.getName();
                        family.mpiId = AppApplication.userInfoVo.mpiId;
                        family.certificate.certificateNo = resultModel.data.getIdNo();
                        family.certificate.certificateType = resultModel.data.getIdType();
                        family.nation = resultModel.data.getNation();
                        family.nationText = resultModel.data.getNationText();
                        family.dob = resultModel.data.getBirthday();
                        family.sex = resultModel.data.getGender();
                        family.phoneNo = resultModel.data.getCellphone();
                        family.address = resultModel.data.getAddress();
                        family.workaddress = resultModel.data.getUnit();

                    }
                    intent.putExtra("family", family);
                    intent.putExtra("authType", authType);
                    startActivity(intent);
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                showToast("提交失败，请稍后重试");
            }
        }
    }

}
