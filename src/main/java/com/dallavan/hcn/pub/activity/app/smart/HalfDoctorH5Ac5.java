/*
 * An Android screen that shows a symptom-guidance web page for a chosen family member, built on
 * NewWebviewActivity. On creation it seeds the current member from the logged-in user's profile,
 * adds a title button, registers a receiver that reports appointment results, and starts loading
 * the family member list in the background. The title button opens a grid popup of members,
 * fetching the list first if it is not loaded yet. Picking a member stores it in
 * AppApplication.selectFamilyVo and mNowFamilyVo, then loads a page URL built from that member's
 * sex and age in months.
 */
package com.dallavan.hcn.pub.activity.app.smart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.core.net.OkHttpCore;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerSpaceDivider;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.NetImageView;
import com.dalroro.android.common.utils.ViewHolder;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class HalfDoctorH5Ac5 extends NewWebviewActivity {
    /**
     * Broadcast action this screen listens for; each broadcast triggers one report POST for the
     * currently selected member.
     */
    public static final String ACTION_HALF_APPOINTMENT_OK = "ACTION_HALF_APPOINTMENT_OK";
    private TextView mRightBtn;
    /**
     * Member whose page is shown and whose name appears in the title; it starts as a copy of the
     * logged-in user's fields and is replaced by the list entry the user picks.
     */
    private FamilyVo mNowFamilyVo;
    /**
     * Family members from the last completed fetch; null until GetFamilyInfoTask finishes.
     */
    private ArrayList<FamilyVo> mFamilyVos;
    private PopupWindow mTypePop;
    private GetFamilyInfoTask mGetFamilyInfoTask;
    private BaseAdapter<FamilyVo> mBaseAdapter;
    BroadcastReceiver mReceiver;
    /**
     * Read only for a non-empty "sessionId" entry, which is sent as the report's qid.
     */
    HashMap<String, String> mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.actionbar_bg));
        // Only sex, dob, name, mpiId and certificate are copied, so matching against list entries
        // later depends on how FamilyVo.equals compares these objects.
        mNowFamilyVo = new FamilyVo();
        mNowFamilyVo.sex = AppApplication.userInfoVo.sex;
        mNowFamilyVo.dob = AppApplication.userInfoVo.dob;
        mNowFamilyVo.personName = AppApplication.userInfoVo.personName;
        mNowFamilyVo.mpiId = AppApplication.userInfoVo.mpiId;
        mNowFamilyVo.certificate = AppApplication.userInfoVo.certificate;
        mRightBtn = onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "就诊人");
        addClickEffect(mRightBtn).setOnClickListener(this);
        mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrowdown_white, 0);
        // reports the selected patient (and the appointment qid, if any) after a successful appointment
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the global selection at broadcast time, not mNowFamilyVo, so the report
                // names whoever was last picked in the popup.
                FamilyVo familyVo = AppApplication.selectFamilyVo;
                FormBody.Builder formBodyBuilder = new FormBody.Builder()
                        .add("userId", familyVo.mpiId)
                        .add("name", familyVo.personName)
                        .add("idType", familyVo.certificate.certificateType)
                        .add("idNum", familyVo.certificate.certificateNo);
                // qid is optional: it is added only when the map exists and holds a non-empty
                // sessionId.
                if (mMap != null && mMap.containsKey("sessionId")) {
                    String sessionId = mMap.get("sessionId");
                    if (!TextUtils.isEmpty(sessionId)) {
                        formBodyBuilder.add("qid", sessionId);
                    }
                }
                Request request = new Request.Builder().url(HttpApi.resolveUrl("report/reportReqResult.do")).post(formBodyBuilder.build()).build();
                // Sent asynchronously and fire-and-forget: both outcomes are only logged, and
                // nothing on screen changes.
                OkHttpCore.getInstance().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Logger.i(result);
                    }
                });

            }
        };
        // Paired with unregisterReceiver in onDestroy; registering without that call would leak
        // the receiver when the activity goes away.
        registerReceiver(mReceiver, new IntentFilter(ACTION_HALF_APPOINTMENT_OK));

        // The initial fetch passes false, so the list is cached without opening the popup.
        mGetFamilyInfoTask = new GetFamilyInfoTask();
        mGetFamilyInfoTask.execute(false);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Ignores the page's own title and shows a fixed prefix followed by the current member's
        // name, so the title follows the member chosen in the popup.
        super.onReceivedTitle(view, "智能导诊-" + mNowFamilyVo.personName);
    }

    @Override
    public boolean loadUrl(final WebView view, final String url) {

        // The requested url is not used; the superclass always receives an empty string here.
        return super.loadUrl(view, "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_reight1) {
            // If the list is not cached yet (for example, a tap before the first fetch returns), a
            // progress dialog is shown and a fetch with true opens the popup once data arrives.
            if (StringUtils.isEmpty(mFamilyVos)) {
                showProgressDialog("");
                mGetFamilyInfoTask = new GetFamilyInfoTask();
                mGetFamilyInfoTask.execute(true);
            } else {
                showPop();
            }
            return;
        }
        super.onClick(v);
    }

    private void showPop() {
        // The popup and its adapter are built only once. The adapter is filled from mFamilyVos at
        // that point, and later calls just reuse and show it.
        if (mTypePop == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.act_half_family_pop, null);
            mTypePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTypePop.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
            mTypePop.setOutsideTouchable(true);
            mTypePop.setFocusable(true);
            mTypePop.setAnimationStyle(R.style.popCenterAnim);
            RecyclerView family_list = (RecyclerView) view.findViewById(R.id.family_list);
            // Four members per row, with a 10dp gap passed to the divider along with the same
            // column count.
            family_list.setLayoutManager(new GridLayoutManager(context, 4));
            family_list.addItemDecoration(new RecyclerSpaceDivider(ViewUtil.dip2px(context, 10.0F), 4));
            family_list.setAdapter(mBaseAdapter = new BaseAdapter<FamilyVo>(context) {
                @Override
                public void bindView(View view, int position, FamilyVo obj) {
                    setText(view, R.id.smart_name, obj.personName);
                    NetImageView netImageView = (NetImageView) ViewHolder.get(view, R.id.smart_img);
                    netImageView.loadWithCircle("http://upload.example/hcn-web/upload/" + obj.photoFileId, R.drawable.consultation_head);
                    ViewHolder.get(view, R.id.smart_bg).setVisibility(obj.isSelected ? View.VISIBLE : View.GONE);
                    ViewHolder.get(view, R.id.smart_flag).setVisibility(obj.isSelected ? View.VISIBLE : View.GONE);
                    setOnClick(HalfDoctorH5Ac5.this.addClickEffect(view), obj, position);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.act_smart_choose_resident_adapter;
                }
            });
            mBaseAdapter.setItemClick(new OnListItemPartClickListener() {
                @Override
                public void onListItemPartClick(View view, Object object, int position) {
                    // Clears the previous selection by finding the first entry equal to
                    // mNowFamilyVo. If none matches, as when the seed copy is not equal to any
                    // entry, nothing is cleared.
                    for (int i = 0; i < mBaseAdapter.getList().size(); i++) {
                        FamilyVo familyVo = mBaseAdapter.getList().get(i);
                        if (familyVo.equals(mNowFamilyVo)) {
                            familyVo.isSelected = false;
                            mBaseAdapter.notifyItemChanged(i, familyVo);
                            break;
                        }
                    }
                    FamilyVo familyVo = (FamilyVo) object;
                    // Updates both the global selection, which buildUrl and the broadcast receiver
                    // read, and the screen's own current member.
                    AppApplication.selectFamilyVo = familyVo;
                    mNowFamilyVo = familyVo;
                    familyVo.isSelected = true;
                    mBaseAdapter.notifyItemChanged(position, familyVo);
                    // buildUrl receives the stored location, and the result is loaded directly
                    // into the web view, bypassing the loadUrl override.
                    String urlNow = buildUrl(LocalDataUtil.getInstance().getlatitude(), LocalDataUtil.getInstance().getlongitude());
                    mWebView.loadUrl(urlNow);
                    backCanFinish = true;
                    mTypePop.dismiss();
                }
            });
            // Marks each entry equal to the current member as selected, so the grid opens with
            // that member highlighted.
            for (FamilyVo familyVo : mFamilyVos) {
                if (mNowFamilyVo.equals(familyVo)) {
                    familyVo.isSelected = true;
                }
            }
            mBaseAdapter.clear();
            mBaseAdapter.addItems(mFamilyVos);
            mTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrowdown_white, 0);
                }
            });
        }
        // The arrow points up while the popup is shown; the dismiss listener above turns it back
        // down.
        mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrowup_white, 0);
        mTypePop.showAsDropDown(mRightBtn);
    }

    /**
     * Fetches family members off the main thread; its single Boolean argument says whether to open
     * the popup once the result arrives.
     */
    private class GetFamilyInfoTask extends AsyncTask<Boolean, Void, ResultModel<ArrayList<FamilyVo>>> {
        boolean showPop;

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Boolean... params) {
            showPop = params[0];
            List<Object> list = new ArrayList<Object>();
            // The remote method receives one argument, the boolean true.
            list.add(true);
            String serviceId = "*.jsonRequest";
            String apiId = "hcn.person";
            String method = "getFamilyMemberList";
            return HttpApi.parserArray(FamilyVo.class, serviceId, apiId, method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            // Runs on the main thread, so it can close the dialog opened in onClick and touch the
            // views.
            dismissProgressDialog();
            mFamilyVos = result.list;
            if (showPop) {
                // An empty or missing list produces a toast only when the user asked for the
                // popup; the silent startup fetch just stores it.
                if (com.ralvomex.xlibs.utils.StringUtils.isEmpty(mFamilyVos)) {
                    showToast("家庭成员获取失败");
                    return;
                } else {
                    showPop();
                }
            }
        }
    }

    /**
     * Returns an empty string when no member is selected. Otherwise the page URL carries the
     * selected member's sex, age in months from getMonthSpace, and device=0.
     */
    public static String buildUrl(double latitude, double longitude) {
        String urlNow = "";
        if (AppApplication.selectFamilyVo != null) {
            String sex = AppApplication.selectFamilyVo.sex;
            String ageMonth = null;
            try {
                // If this throws ParseException, ageMonth stays null and is concatenated as is.
                ageMonth = getMonthSpace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            urlNow = "http://203.0.113.10:8020/wuwei/view/home"
                    + "?gender=" + sex
                    + "&ageMonth=" + ageMonth
                    + "&device=0";
        }
        return urlNow;
    }

    /**
     * 获取月份
     */
    public static String getMonthSpace() throws ParseException {
        String c_date = null;

        String b_date = null;
        if (AppApplication.selectFamilyVo.sex != null) {

        }
        // A null dob is treated like an empty one, and both lead to an empty result.
        if (AppApplication.selectFamilyVo.dob == null) {
            b_date = "";
        } else {
            b_date = AppApplication.selectFamilyVo.dob;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        c_date = sdf.format(new Date());


        String date = "";
        if (!TextUtils.isEmpty(b_date)) {
            // Expects dob to start with year-month separated by '-'. If there is no '-', only the
            // year is present and the result stays empty.
            String[] b_daterr = b_date.split("-");
            if (b_daterr != null) {

                if (b_daterr != null && b_daterr.length > 0) {
                    String r1 = b_daterr[0];  // 2004
                    int i = Integer.parseInt(c_date) - Integer.parseInt(r1);
                    if (b_daterr.length > 1) {
                        // "MM" yields 01 to 12, and parseInt accepts the leading zero. m can be
                        // negative, which lowers the year count as intended.
                        int m = Integer.parseInt(new SimpleDateFormat("MM").format(new Date())) - Integer.parseInt(b_daterr[1]);
                        date = String.valueOf(i * 12 + m);
                    }
                }
            }
        }
        return date;
    }

}
