/*
 * Shows the logged-in user's collected doctors as a paged, pull-to-refresh list built on
 * MyBaseRecycleFragment. loadData sends the user id, the code "031", the current page and the page
 * size to getPatientCollectDetail, and the base class's getData parses the reply into CMDoctorVo
 * rows. Each row shows the doctor's name, level, hospital and department, plus two action labels
 * whose icon and colour follow regFlag and consultFlag. Tapping an enabled label opens the
 * appointment or online-consult screen, while a disabled one only shows a toast.
 */
package com.dallavan.hcn.pub.fragment.collectionmanage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.my.collectionmanage.CMDoctorVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class CMNewDoctorFragmentV2 extends MyBaseRecycleFragment<CMDoctorVo> {
    @Override
    protected void initUI() {
        // Enables automatic loading of further pages, hides the base layout's title bar and shows
        // row dividers.
        setAutoLoadMore();
        GONE($(R.id.title_bar_layout));
        setDividerShow();
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<CMDoctorVo>(mContext) {
            @Override
            public void bindView(View convertView, int position, CMDoctorVo bean) {
                // setCompoundDrawables draws each drawable at its own bounds, so every icon is
                // given bounds before use; without setBounds the icons would have empty bounds and
                // would not be drawn. All five drawables are fetched again on every bind.
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_right_gray);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                Drawable mzYYDrawableOn = getResources().getDrawable(R.drawable.wdsc_icon_mzyy2);
                mzYYDrawableOn.setBounds(0, 0, mzYYDrawableOn.getMinimumWidth(), mzYYDrawableOn.getMinimumHeight());
                Drawable mzYYDrawableOff = getResources().getDrawable(R.drawable.wdsc_icon_mzyy1);
                mzYYDrawableOff.setBounds(0, 0, mzYYDrawableOff.getMinimumWidth(), mzYYDrawableOn.getMinimumHeight());
                Drawable zxzxDrawableOn = getResources().getDrawable(R.drawable.wdsc_icon_zxzx2);
                zxzxDrawableOn.setBounds(0, 0, zxzxDrawableOn.getMinimumWidth(), mzYYDrawableOn.getMinimumHeight());
                Drawable zxzxDrawableOff = getResources().getDrawable(R.drawable.wdsc_icon_zxzx1);
                zxzxDrawableOff.setBounds(0, 0, zxzxDrawableOff.getMinimumWidth(), mzYYDrawableOn.getMinimumHeight());
                TextView deptConsultationOrLevel = ViewHolder.get(convertView, R.id.tv_title);
                TextView mzAppointView = ViewHolder.get(convertView, R.id.tv_mzAppoint);
                TextView onLineConsultView = ViewHolder.get(convertView, R.id.tv_onLine_consult);
                setText(convertView, R.id.tv_name, bean.doctorName);
                // The level line is hidden rather than left blank when dlevelText is null or
                // empty, so a recycled row never shows the previous doctor's level.
                if (!TextUtils.isEmpty(bean.dlevelText)) {
                    deptConsultationOrLevel.setText(bean.dlevelText);
                    deptConsultationOrLevel.setVisibility(View.VISIBLE);
                } else {
                    deptConsultationOrLevel.setVisibility(View.GONE);
                }

                // The left icon switches between its on and off variants by flag, and both labels
                // share the same right arrow; for example, regFlag false with consultFlag true
                // gives the off appointment icon and the on consult icon.
                mzAppointView.setCompoundDrawables(!bean.regFlag ? mzYYDrawableOff : mzYYDrawableOn, null, drawable, null);
                onLineConsultView.setCompoundDrawables(!bean.consultFlag ? zxzxDrawableOff : zxzxDrawableOn, null, drawable, null);

                // When deptName is null or empty, tv_hos shows only the hospital name.
                if (!TextUtils.isEmpty(bean.deptName)) {
                    // The department text is passed through StringUtil.getTextLimit with a limit
                    // of 6, then joined to the hospital name with two spaces.
                    setText(convertView, R.id.tv_hos, bean.orgName + "  " + StringUtil.getTextLimit(bean.deptName, 6));
                } else {
                    setText(convertView, R.id.tv_hos, bean.orgName);
                }

                // The colours mirror the icon choice: action_text_3 when the service flag is set,
                // gray_text_6 when it is not.
                mzAppointView.setTextColor(bean.regFlag ? getResources().getColor(R.color.action_text_3) : getResources().getColor(R.color.gray_text_6));
                onLineConsultView.setTextColor(bean.consultFlag ? getResources().getColor(R.color.action_text_3) : getResources().getColor(R.color.gray_text_6));
                // The avatar URL is the upload base path followed by fileId, with male_doctor as
                // the placeholder image.
                BitmapUtil.showNetWorkImage(mContext, ViewHolder.<ImageView>get(convertView, R.id.iv_round), "http://hcn.example/hcn-web/upload/" + bean.fileId, R.drawable.male_doctor);

                mzAppointView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The appointment screen receives a HotDoctorVo whose doctorId comes from
                        // objectId and whose name comes from name, along with isFromCollect set to
                        // true; the consult path below uses doctorId instead.
                        if (bean.regFlag) {
                            Intent intent = new Intent(getContext(), DoctorActivity.class);
                            HotDoctorVo doctorVo = new HotDoctorVo();
                            doctorVo.name = bean.name;
                            doctorVo.doctorId = bean.objectId;
                            intent.putExtra("isFromCollect", true);
                            intent.putExtra("vo", doctorVo);
                            getActivity().startActivity(intent);
                        } else {
                            ToastUtil.showLong("未开通门诊预约");
                        }
                    }
                });

                onLineConsultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When consultFlag is false, no screen opens and only a long toast
                        // appears; otherwise the doctor, department and organisation ids go in a
                        // ConsultHotDoctorVo under the extra "item".
                        if (bean.consultFlag) {
                            Intent intent = new Intent(getContext(), OnLineDocDetailActivity.class);
                            ConsultHotDoctorVo vo = new ConsultHotDoctorVo();
                            vo.setDoctorId(bean.doctorId);
                            vo.setDeptId(bean.deptId);
                            vo.setOrgId(bean.orgId);
                            intent.putExtra("item", vo);
                            getActivity().startActivity(intent);
                        } else {
                            ToastUtil.showLong("未开通在线咨询");
                        }
                    }
                });

            }

            @Override
            public int getLayoutId() {
                return R.layout.item_cm_doctor_new;
            }
        };
    }


    @Override
    public void onListItemPartClick(View v, Object item, int position) {
        final CMDoctorVo bean = (CMDoctorVo) item;
        switch (v.getId()) {
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(true);
    }


    public void refreshData() {
        // Loading is skipped only when the page is not visible and the base class has not yet done
        // its first load; in every other case it reloads through loadData(false).
        if (!getUserVisibleHint() && !hasFirstLoad) {
            return;
        }
        loadData(false);
    }

    public void loadData(boolean is_show) {
        List<Object> object = new ArrayList<>();
        // The arguments are positional: user id, the code "031", page index and page size, in that
        // order. AppApplication.loginUserVo is dereferenced, so it must already be set.
        object.add(AppApplication.loginUserVo.userId);
        object.add("031");
        object.add(mPage);
        object.add(mPageCount);
        getData(CMDoctorVo.class, "*.jsonRequest", "hcn.easyDoctor", "getPatientCollectDetail", object, 1, is_show);

    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }
}
