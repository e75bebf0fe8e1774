/*
 * Hosts the sign-in and ticket-taking web page and lets the user switch which family member it is
 * for. onCreate seeds mNowFamilyVo from the logged-in user, adds a title button, and fetches the
 * family list in the background without opening the popup. The button opens a grid popup of
 * members, or refetches with showPop true if nothing is cached. Picking a member stores it both in
 * AppApplication.selectFamilyVo and in mNowFamilyVo, then loads the URL from buildUrl. buildUrl
 * and getMonthSpace are static and read the shared selectFamilyVo, so a member must be selected
 * before they give values.
 */
package com.dallavan.hcn.pub.activity.app.sign;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerSpaceDivider;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.NetImageView;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.healthy.view.base.WebviewActivity;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 签到取号h5页面
 */

public class SignTakeNumberH5Activity extends WebviewActivity {
    /**
     * Cached member list; null until a fetch completes, and replaced by every fetch result.
     */
    private ArrayList<FamilyVo> mFamilyVos;
    /**
     * Member the page is for; drives the title and, through equals, which popup entry is marked.
     */
    private FamilyVo mNowFamilyVo;
    /**
     * Built once on first showPop and reused; its adapter items are filled only at that moment.
     */
    private PopupWindow mTypePop;
    private BaseAdapter<FamilyVo> mBaseAdapter;
    private TextView mRightBtn;
    private GetFamilyInfoTask mGetFamilyInfoTask;
    HashMap<String, String> mMap;
    public static String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.actionbar_bg));

        // Starts as a copy of the logged-in user's fields, so before any choice the page is for
        // the user.
        mNowFamilyVo = new FamilyVo();
        mNowFamilyVo.sex = AppApplication.userInfoVo.sex;
        mNowFamilyVo.dob = AppApplication.userInfoVo.dob;
        mNowFamilyVo.personName = AppApplication.userInfoVo.personName;
        mNowFamilyVo.mpiId = AppApplication.userInfoVo.mpiId;
        mNowFamilyVo.certificate = AppApplication.userInfoVo.certificate;
        mRightBtn = onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "就诊人");
        addClickEffect(mRightBtn).setOnClickListener(this);
        mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrowdown_white, 0);
        mGetFamilyInfoTask = new GetFamilyInfoTask();
        // false means the fetched list is only cached and no popup is opened.
        mGetFamilyInfoTask.execute(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title shown is a fixed prefix plus the current member's name, not the page's own
        // title.
        super.onReceivedTitle(view, "签到取号-" + mNowFamilyVo.personName);
    }

    @Override
    public boolean loadUrl(WebView view, String url) {
        return super.loadUrl(view, url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_reight1:
                // With no members cached, the list is refetched with showPop true, so the popup
                // opens once data arrives.
                if (StringUtils.isEmpty(mFamilyVos)) {
                    // Closed by dismissProgressDialog in GetFamilyInfoTask.onPostExecute.
                    showProgressDialog("");
                    mGetFamilyInfoTask = new GetFamilyInfoTask();
                    mGetFamilyInfoTask.execute(true);
                } else
                    showPop();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 就诊人选择的pop
     */
    private void showPop() {
        if (mTypePop == null) {
            View typePopView = LayoutInflater.from(context).inflate(R.layout.act_half_family_pop, null);
            mTypePop = new PopupWindow(typePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTypePop.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
            mTypePop.setOutsideTouchable(true);
            mTypePop.setFocusable(true);
            mTypePop.setAnimationStyle(R.style.popCenterAnim);
            RecyclerView recyclerView = (RecyclerView) typePopView.findViewById(R.id.family_list);
            // Four columns, with a 10dp divider sized for four spans.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.addItemDecoration(new RecyclerSpaceDivider(ViewUtil.dip2px(context, 10), 4));
            recyclerView.setAdapter(mBaseAdapter = new BaseAdapter<FamilyVo>(context) {
                @Override
                public int getLayoutId() {
                    return R.layout.act_smart_choose_resident_adapter;
                }

                @Override
                public void bindView(View convertView, int position, final FamilyVo item) {
                    setText(convertView, R.id.smart_name, item.personName);
                    NetImageView head = (NetImageView) ViewHolder.get(convertView, R.id.smart_img);
                    head.loadWithCircle("http://upload-host.example/hcn-web/upload/" + item.photoFileId, R.drawable.consultation_head);
                    // The background and flag views show only for the member marked as selected.
                    ViewHolder.get(convertView, R.id.smart_bg).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
                    ViewHolder.get(convertView, R.id.smart_flag).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
                    setOnClick(SignTakeNumberH5Activity.this.addClickEffect(convertView), item, position);
                }
            });
            mBaseAdapter.setItemClick(new OnListItemPartClickListener() {
                @Override
                public void onListItemPartClick(View view, Object object, int position) {
                    // Unmarks the first entry equal to the previous choice before marking the
                    // tapped one, so at most one highlight moves.
                    for (int i = 0; i < mBaseAdapter.getList().size(); i++) {
                        FamilyVo temp = mBaseAdapter.getList().get(i);
                        if (temp.equals(mNowFamilyVo)) {
                            temp.isSelected = false;
                            mBaseAdapter.notifyItemChanged(i, temp);
                            break;
                        }
                    }
                    FamilyVo vo = (FamilyVo) object;
                    // Set before buildUrl, which reads this shared field to build the query.
                    AppApplication.selectFamilyVo = vo;
                    mNowFamilyVo = vo;
                    vo.isSelected = true;
                    mBaseAdapter.notifyItemChanged(position, vo);
                    // Uses the stored latitude and longitude; buildUrl cannot return "" here
                    // because selectFamilyVo was just set.
                    String url = buildUrl(LocalDataUtil.getInstance().getlatitude(),LocalDataUtil.getInstance().getlongitude());
                    mWebView.loadUrl(url);
                    backCanFinish = true;
                    mTypePop.dismiss();
                }
            });

            // Marks the entry equal to the current member so the grid highlights it on first
            // display.
            for (FamilyVo vo : mFamilyVos)
                if (mNowFamilyVo.equals(vo))
                    vo.isSelected = true;

            mBaseAdapter.clear();
            mBaseAdapter.addItems(mFamilyVos);
            mTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrowdown_white, 0);
                }
            });
        }
        // The arrow points up while the popup is open; the dismiss listener turns it back down.
        mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrowup_white, 0);
        mTypePop.showAsDropDown(mRightBtn);
    }

    /**
     * 获取不同的签到挂号h5页面
     */
    public static String buildUrl(double latitude, double longitude) {
        // Stays "" when no member has been selected, so callers get an empty URL.
        String timeout = "";
        if (AppApplication.selectFamilyVo != null) {
            String userName = AppApplication.selectFamilyVo.personName;
            String gender = AppApplication.selectFamilyVo.sex;
            String ageMonth = null;
            try {
                // If a ParseException is thrown, ageMonth stays null and string concatenation
                // writes "null" into the query.
                ageMonth = getMonthSpace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The query carries the member's gender code, age in months, location and name;
            // tenantType is fixed and areaCode is sent empty.
            timeout =  "https://h5.witspring.com/publiccloud/view/home?tenantId=TENANT_ID_PLACEHOLDER"+"&gender="+gender+"&ageMonth="+ageMonth+"&latitude="+latitude+"&longitude="+longitude+"&tenantType="+"02" +"&areaCode="+ "&userName=" +userName;
        }
        return timeout;
    }


    /**
     * 计算月份年龄
     */
    public static String getMonthSpace() throws ParseException {
        String gender = AppApplication.selectFamilyVo.sex;
        String dob ;
        if (gender != null) {
            gender = AppApplication.selectFamilyVo.sex;
        }

        dob = AppApplication.selectFamilyVo.dob;
        // A missing dob is treated as empty, which makes the result "".
        if (dob == null) {
            dob = "";
        }

        // The current year and, below, the current month come from the device clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        String  year = simpleDateFormat.format(new Date());
        String  birthYear ="";
        String  monthSpace ="";
        int yearr =0 ;
        if (!TextUtils.isEmpty(dob)) {
            String[] splits = dob.split("-");
            if (splits != null && splits.length > 0) {
                birthYear = splits[0];
                // Age in months is year difference times 12 plus current month minus birth month;
                // the day is ignored. Example: birth year 34 years back, birth month 7, current
                // month 3 gives 34*12+3-7 = 404.
                yearr = Integer.parseInt(year) - Integer.parseInt(birthYear);
                // A dob with only a year part leaves the result "".
                if(splits.length>1)
                    monthSpace =  String.valueOf(yearr * 12 + Integer.parseInt(new SimpleDateFormat("MM").format(new Date())) - Integer.parseInt(splits[1]));
            }}

        return monthSpace;
    }
    private class GetFamilyInfoTask extends AsyncTask<Boolean, Void, ResultModel<ArrayList<FamilyVo>>> {
        /**
         * Copied from the execute argument; true only when the user pressed the title button.
         */
        boolean showPop;

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Boolean... params) {
            showPop = params[0];
            List<Object> parmsList = new ArrayList<>();
            parmsList.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", parmsList);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            // Also runs after the silent first fetch, which opened no dialog.
            dismissProgressDialog();
            // Overwrites the cache even with an empty result; an already built popup keeps its old
            // items.
            mFamilyVos = result.list;
            // Only a user-triggered fetch gives feedback: a failure toast when the list is empty,
            // otherwise the popup.
            if (showPop)
                if (com.ralvomex.xlibs.utils.StringUtils.isEmpty(mFamilyVos))
                    showToast("家庭成员获取失败");
                else showPop();
        }
    }
}
