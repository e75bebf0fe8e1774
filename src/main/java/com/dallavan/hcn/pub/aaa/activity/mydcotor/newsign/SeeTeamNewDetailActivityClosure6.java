package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.view.View;

import com.dallavan.hcn.pub.aaa.activity.model.DoctorDetailVo;

/**
 * Click handler for the phone button on the team detail screen; holds the activity and the team so
 * the nested listener can reach both.
 */
class SeeTeamNewDetailActivityClosure6 implements View.OnClickListener {

    final SeeTeamNewDetailActivity activity;
    final DoctorDetailVo.TeamInfoBean teamInfoBean;

    SeeTeamNewDetailActivityClosure6(SeeTeamNewDetailActivity activity, DoctorDetailVo.TeamInfoBean bean) {
        this.activity = activity;
        this.teamInfoBean = bean;
    }

    @Override
    public void onClick(View v) {
        // The last argument is null, so choosing cancel only closes the dialog.
        activity.showDialog(
                "提示",
                "是否拨打" + activity.doctorDetailVo.getDocInfo().getPhoneNo(),
                "拨打",
                "取消",
                new CallPhonePermissionListener(this),
                null
        );
    }
}
