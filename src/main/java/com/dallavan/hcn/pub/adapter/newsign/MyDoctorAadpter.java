/*
 * Binds each NewMyDoctorVo row in the list of the user's signed family doctors: the avatar, a
 * badge that marks the logged-in user's own record apart from family members, the doctor, team and
 * organisation texts, a time bar, and a cancel button. The time bar's text, colors and click
 * handler depend on the renewal flag and the record's status. Some buttons start activities
 * directly, with extras built from the row's data. The others pass the row position to one of
 * three callback interfaces that the host sets through the setters. Row views are recycled, so
 * most branches set visibility and listeners explicitly on each bind.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewMyDoctorVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestChooseServiceActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestServiceAppointActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.SeeNewTeamDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineListActivity;
import com.dallavan.hcn.pub.adapter.base.CommonAdapter;
import com.dallavan.hcn.pub.adapter.base.ViewHolder;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;

/**
 * Extends the list-style CommonAdapter from the base package, which inflates the given layout for
 * each item and calls convert with a ViewHolder, the item and its position.
 */
public class MyDoctorAadpter extends CommonAdapter<NewMyDoctorVo> {

    /**
     * These two listeners are public, so the host can assign them directly or through the setters;
     * the renewal listener can only be set through its setter. A null listener makes the matching
     * tap do nothing.
     */
    public OnClickJieYueListener onClickJieYueListener;
    public OnClickZiXunListener onClickZiXunListener;

    private OnClickXuQainListenter onClickXuQainListenter;

    /**
     * layoutResId is the row layout that CommonAdapter inflates for each NewMyDoctorVo.
     */
    public MyDoctorAadpter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    /**
     * 初始化 item
     *
     * @param helper
     * @param myDoctorVO
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void convert(ViewHolder helper, final NewMyDoctorVo myDoctorVO, final int position) {
        // The avatar URL is the fixed upload prefix followed by the doctor's avatar file id; the
        // last argument is the fallback drawable handed to BitmapUtil.
        RoundImageView iv_head = (RoundImageView) helper.getView(R.id.iv_avatar);
        //设置头像
        BitmapUtil.showNetWorkImage(mContext, iv_head, "http://health.example/hcn-web/upload/"
                + (myDoctorVO.getDocInfo() == null ? null : myDoctorVO.getDocInfo().getAvatarFileId()), R.drawable.avatar_none);

        TextView tv_name = (TextView) helper.getView(R.id.tv_name);
        TextView tv_time = (TextView) helper.getView(R.id.tv_time);
        TextView tv_xieyi = (TextView) helper.getView(R.id.tv_xieyi);

        LinearLayout ll_time = (LinearLayout) helper.getView(R.id.ll_time);


        // TextUtils.equals is null-safe, and two nulls count as equal. A match shows a fixed label
        // on the own-record background. Any other person gets the family-member background and the
        // name cut by StringUtil.getTextLimit with a limit of 4.
        if (TextUtils.equals(myDoctorVO.getPersonName(), AppApplication.loginUserVo.userName)) {
            tv_name.setBackground(mContext.getResources().getDrawable(R.drawable.tab_wd_wdjy));
            tv_name.setText("我的");
        } else {
            tv_name.setBackground(mContext.getResources().getDrawable(R.drawable.tab_qtjr_wdjy));
            tv_name.setText(StringUtil.getTextLimit(myDoctorVO.getPersonName(), 4));
        }


        TextView tv_doc_name = (TextView) helper.getView(R.id.tv_doc_name);
        // Fake bold is applied through the view's Paint rather than a typeface, and it is set
        // again on every bind.
        tv_doc_name.getPaint().setFakeBoldText(true);
        // Team, doctor and organisation texts and the time bar come from docInfo; without it they
        // are emptied, as a fresh row shows them.
        if (myDoctorVO.getDocInfo() != null) {
            helper.setText(R.id.tv_team_name,
                    myDoctorVO.getDocInfo().getTeamName());
            tv_doc_name.setText(StringUtil.getTextLimit(myDoctorVO.getDocInfo().getName(), 6));
            helper.setText(R.id.tv_org_name,
                    myDoctorVO.getDocInfo().getOrgName());

            // The renewal flag is checked before the status, so renew == 1 wins even when the
            // status is "41" or "24". The status is only consulted when the cancel-check object is
            // missing or renew is not 1.
            if (myDoctorVO.getPcnSignCancelCheckVo() != null
                    && myDoctorVO.getPcnSignCancelCheckVo().getRenew() == 1) {
                //签约续签


                tv_time.setText("签约即将过期，请点击续签");
                ll_time.setBackgroundColor(mContext.getResources().getColor(R.color.orangbg));
                tv_time.setTextColor(mContext.getResources().getColor(R.color.white));

                // The listener is set in the renewal branches and cleared in the date branch, so a
                // recycled row view showing dates has no renewal click handler.
                tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickXuQainListenter != null) {
                            onClickXuQainListenter.onClick(position);
                        }
                    }
                });

            } else {

                // Only status "41" or "24" takes this branch. A null or any other status falls
                // through to the date display.
                if (TextUtils.equals(myDoctorVO.getStatus(), "41")
                        || TextUtils.equals(myDoctorVO.getStatus(), "24")) {
                    tv_time.setText("续签审核中，查看详情");
                    ll_time.setBackgroundColor(mContext.getResources().getColor(R.color.orange_bg));
                    // This branch reverses the colors of the renewal branch: a light orange bar
                    // with orange text instead of an orange bar with white text.
                    tv_time.setTextColor(mContext.getResources().getColor(R.color.orangbg));

                    tv_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onClickXuQainListenter != null) {
                                onClickXuQainListenter.onClick(position);
                            }
                        }
                    });


                } else {
                    // The colors are reset here because a recycled row may still carry the orange
                    // colors from a renewal row.
                    ll_time.setBackgroundColor(mContext.getResources().getColor(R.color.sign_bg));
                    tv_time.setTextColor(mContext.getResources().getColor(R.color.sign_bgtext));
                    tv_time.setOnClickListener(null);

                    // The text is begin date and end date, each passed through DateUtil.splitTime
                    // and joined by "--".
                    tv_time.setText(DateUtil.splitTime(myDoctorVO.getDocInfo().getBeginDate()) + "--"
                            + DateUtil.splitTime(myDoctorVO.getDocInfo().getEndDate()));
                }

            }

        } else {
            helper.setText(R.id.tv_team_name, "");
            tv_doc_name.setText("");
            helper.setText(R.id.tv_org_name, "");
            tv_time.setText("");
        }

        TextView tv_jieyue = (TextView) helper.getView(R.id.tv_jieyue);
        // Without the cancel-check object (no signing) the button is hidden, as in a fresh row.
        if (myDoctorVO.getPcnSignCancelCheckVo() != null) {
            // Any isCancel value other than 1 hides the button. VISIBLE must be set explicitly
            // because a recycled view may still be GONE from an earlier row.
            if (myDoctorVO.getPcnSignCancelCheckVo().getIsCancel() == 1) {
                // 可以解约

                tv_jieyue.setVisibility(View.VISIBLE);
            } else {
                tv_jieyue.setVisibility(View.GONE);
            }
        } else {
            tv_jieyue.setVisibility(View.GONE);
        }


        // The appointment button does nothing without docInfo, since the team's org id, team id
        // and team name all come from it. The mpiId goes both inside the serialized TeamModel
        // under "key1" and as its own "mpiId" string.
        helper.getView(R.id.tv_yuyue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDoctorVO.getDocInfo() == null) {
                    return;
                }

                TeamModel teamModel = new TeamModel();
                teamModel.setOrgId(myDoctorVO.getDocInfo().getOrgId());
                teamModel.setTeamId(myDoctorVO.getDocInfo().getTeamId());
                teamModel.setTeamName(myDoctorVO.getDocInfo().getTeamName());

                teamModel.setPersonName(myDoctorVO.getPersonName());
                teamModel.setMpiId(myDoctorVO.getMpiId());

                Bundle bundle = new Bundle();
                bundle.putSerializable("key1", teamModel);
                bundle.putString("mpiId", myDoctorVO.getMpiId());
                IntentHelper.openClass(mContext, NewestServiceAppointActivity.class, bundle);


            }
        });


        // The doctor area opens the team detail screen with a TeamsBean rebuilt from docInfo.
        // doctorId fills both the leader-org id and the team-leader id. The team name goes into
        // teamLeaderName and the doctor's name into leaderOrgName.
        helper.getView(R.id.ll_doc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (myDoctorVO.getDocInfo() == null) {
                    return;
                }


                Intent intent = new Intent(mContext, SeeNewTeamDetailActivity.class);

                SignApplyVo signApplyVo = new SignApplyVo();


                TeamsBean item = new TeamsBean();
                item.setPhoneNo(myDoctorVO.getPhoneNo());


                item.setOrgId(myDoctorVO.getDocInfo().getOrgId());
                item.setLeaderOrgId(myDoctorVO.getDocInfo().getDoctorId());

                item.setTeamLeaderName(myDoctorVO.getDocInfo().getTeamName());
                item.setOrgName(myDoctorVO.getDocInfo().getOrgName());
                item.setLeaderOrgName(myDoctorVO.getDocInfo().getName());
                item.setTeamLeaderId(myDoctorVO.getDocInfo().getDoctorId());
                item.setTeamId(myDoctorVO.getDocInfo().getTeamId());

                // The patient fields are copied one by one into a FamilymenberVo, which is wrapped
                // in a SignApplyVo. The id card number is written twice, through setIdOrNo and the
                // public idCard field.
                FamilymenberVo familymenberVo = new FamilymenberVo();
                familymenberVo.mpiId = myDoctorVO.getMpiId();

                familymenberVo.setSex(myDoctorVO.getSex());
                familymenberVo.setStreet(myDoctorVO.getStreet());
                familymenberVo.setStatus(myDoctorVO.getStatus());
                familymenberVo.signStatus = myDoctorVO.getSignStatus();
                familymenberVo.setProvince(myDoctorVO.getProvince());
                familymenberVo.setPhoneNo(myDoctorVO.getPhoneNo());
                familymenberVo.setIdOrNo(myDoctorVO.getIdCard());
                familymenberVo.idCard = myDoctorVO.getIdCard();
                familymenberVo.setIdType(myDoctorVO.getIdCardType());
                familymenberVo.setDob(myDoctorVO.getDob());
                familymenberVo.setDistrict(myDoctorVO.getDistrict());
                familymenberVo.setCity(myDoctorVO.getCity());

                familymenberVo.setApplyId(myDoctorVO.getApplyId());
                familymenberVo.setApplyDt(myDoctorVO.getApplyDt());
                familymenberVo.setEndDate(myDoctorVO.getEndDate());
                familymenberVo.setPersonName(myDoctorVO.getPersonName());
                familymenberVo.setNowDate(myDoctorVO.getNowDate());
                familymenberVo.setAddress(myDoctorVO.getAddress());


                signApplyVo.setFamilymenberVo(familymenberVo);

                intent.putExtra("item", item);
                intent.putExtra("signVo", signApplyVo);
                // The boolean "flag" extra is always true when this screen is opened from this
                // adapter.
                intent.putExtra("flag", true);
                mContext.startActivity(intent);


            }
        });


        helper.getView(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "1".equals is null-safe, so a null return-visit flag leads to the toast rather
                // than an exception. When the flag is "1" but docInfo is missing, the tap is
                // silently ignored.
                if ("1".equals(myDoctorVO.getReturnVisitFlag())) {
                    if (myDoctorVO.getDocInfo() == null) {
                        return;
                    }


                    // A PatientVo is built from the row, with the id card number and type wrapped
                    // in a CertificateVo. It is passed as "choosePatient" together with the whole
                    // row object and route "2".
                    PatientVo patientVo = new PatientVo();
                    patientVo.setPhotoFileId(myDoctorVO.getAvatar());
                    patientVo.setPersonName(myDoctorVO.getPersonName());
                    patientVo.setDob(myDoctorVO.getDob());
                    patientVo.setSex(myDoctorVO.getSex());
                    patientVo.setPhoneNo(myDoctorVO.getPhoneNo());
                    patientVo.setMpiId(myDoctorVO.getMpiId());
                    CertificateVo cert = new CertificateVo();
                    cert.certificateNo = myDoctorVO.getIdCard();
                    cert.certificateType = myDoctorVO.getIdCardType();
                    patientVo.setCertificate(cert);
                    Intent intent = new Intent(mContext, ReVisitMedicineListActivity.class);
                    intent.putExtra("route", "2");
                    intent.putExtra("myDoctorVO", myDoctorVO);
                    intent.putExtra("choosePatient", patientVo);
                    mContext.startActivity(intent);

                } else {
                    ToastUtil.showShort("家医暂未开通该服务");
                }


            }
        });


        helper.getView(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDoctorVO.getDocInfo() == null) {
                    return;
                }

                //跳转选择服务项目
                Intent intent = new Intent(mContext, NewestChooseServiceActivity.class);
                // Concatenating with "" passes the sign id as a String extra whatever its declared
                // type. The mpiId goes under "Key1", with a capital K, unlike "key1" in the
                // appointment flow.
                intent.putExtra("doctorid", "" + myDoctorVO.getDocInfo().getSignId());
                intent.putExtra("Key1", myDoctorVO.getMpiId());

                mContext.startActivity(intent);

            }
        });


        helper.getView(R.id.tv_zixun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Consultation and cancellation only report the position; the host has to look up
                // the item and act itself.
                if (onClickZiXunListener != null) {
                    onClickZiXunListener.onClick(position);
                }
            }
        });


        helper.getView(R.id.tv_jieyue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onClickJieYueListener != null) {
                    onClickJieYueListener.onClick(position);
                }
            }
        });
    }

    public void setOnClickJieYueListener(OnClickJieYueListener onClickJieYueListener) {
        this.onClickJieYueListener = onClickJieYueListener;
    }


    public void setOnClickZiXunListener(OnClickZiXunListener onClickZiXunListener) {
        this.onClickZiXunListener = onClickZiXunListener;
    }


    /**
     * The renewal listener serves both time-bar branches, the expiring-soon one and the
     * review-in-progress one, so the host cannot tell them apart from the position alone.
     */
    public void setOnClickXuQainListenter(OnClickXuQainListenter onClickXuQainListenter) {
        this.onClickXuQainListenter = onClickXuQainListenter;
    }

    /**
     * Each callback receives the adapter position of the tapped row, as captured when convert
     * bound it.
     */
    public interface OnClickJieYueListener {

        void onClick(int position);

    }


    public interface OnClickZiXunListener {

        void onClick(int position);
    }


    public interface OnClickXuQainListenter {

        void onClick(int position);
    }


}
