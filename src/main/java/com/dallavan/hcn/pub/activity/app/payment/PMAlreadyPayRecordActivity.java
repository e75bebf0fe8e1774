/*
 * Shows a patient's paid records at one hospital in one of three modes, picked by the "type"
 * extra: today's payments, unexecuted records, or history. On create it binds the views, reads the
 * HosVo and the mode, and starts PMAlreadyPayTask. That task queries the hcn.diagnosisPayTrade
 * service in the background and fills the ListView through a new PMTodayListViewAdapter. The
 * filter popup offers a fee-type grid, plus a time-range grid in history mode. Its confirm button
 * either filters the loaded listVos in place by feeTypeCode, or stores the selections in dayType
 * and stringCast and fetches again; onPostExecute then applies stringCast. Tapping a record shows
 * a barcode dialog over a blurred snapshot of the screen.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.card.CardCodePreViewDialog;
import com.dallavan.hcn.pub.adapter.payment.PMTodayGridViewAdapter;
import com.dallavan.hcn.pub.adapter.payment.PMTodayListViewAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMGetAlreadyPayListVo;
import com.dallavan.hcn.pub.util.FastBlur;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PMAlreadyPayRecordActivity extends BaseActivity implements View.OnClickListener {
    private PMTodayListViewAdapter pmTodayListViewAdapter;
    /**
     * Fee-type grid adapter; it is rebuilt each time the popup opens, so earlier selections do not
     * carry over.
     */
    private PMTodayGridViewAdapter pmTodayGridViewAdapterCast;
    /**
     * Time-range grid adapter; it is created only in history mode and stays null otherwise. The
     * confirm branch in onClick depends on that null.
     */
    private PMTodayGridViewAdapter pmTodayGridViewAdapterTime;
    private ImageView iv_refresh;
    private RelativeLayout rl_today_pay;
    private View v_filter;
    private TextView tv_type;
    private ImageView iv_filter;
    /**
     * Time option stored when history filters are confirmed; while null, history queries use the
     * default three-month range.
     */
    private String dayType = null;
    private String service_method = "getPayedRecords";
    private String service_id = "hcn.diagnosisPayTrade";
    /**
     * Used instead of service_method only for the unexecuted-records mode.
     */
    private String service_methodF = "filterPayedRecords";
    /**
     * Mode label from the intent, matched against three fixed strings and also used in the
     * empty-result toast. Several methods call equals on it without a null check.
     */
    private String sType;
    private PopupWindow popupWindow;
    private HosVo hosVo;
    private PMAlreadyPayTask pmAlreadyPayTask;
    private ListView lv_listview;
    private CardCodePreViewDialog dialogPreview;
    private LinearLayout ll_parent;
    /**
     * Set only after a successful non-empty load; until then, tapping the filter icon does
     * nothing.
     */
    private boolean flagFilter = false;
    /**
     * Fee types stored by the history confirm path, applied to each fetched result in
     * onPostExecute.
     */
    private List<String> stringCast;
    /**
     * Last successful result, which the non-history confirm path filters locally without calling
     * the server.
     */
    private List<PMGetAlreadyPayListVo> listVos;
    /**
     * Refresh-icon spin; kept so onPostExecute can stop it once data arrives.
     */
    private ObjectAnimator anim;

    /**
     * Custom range bounds, seeded with the popup's default range and updated by the date-picker
     * callbacks.
     */
    private String s_Time;
    private String e_Time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmtodayrecord);
        // Order matters: initData needs the action bar from findView and tv_type/lv_listview from
        // initIDListener.
        findView();
        initIDListener();
        initData();
    }

    private void initIDListener() {
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        iv_filter = (ImageView) findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(this);
        rl_today_pay = (RelativeLayout) findViewById(R.id.rl_today_pay);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        tv_type = (TextView) findViewById(R.id.tv_type);
        v_filter = findViewById(R.id.v_filter);
        v_filter.setOnClickListener(this);
    }

    private void initData() {
        sType = getIntent().getStringExtra("type");

        hosVo = (HosVo) getIntent().getSerializableExtra("vo");
        // The "vo" extra must be present, because fullName is read from it without a check.
        actionBar.setTitle(hosVo.fullName);

        if (sType != null)
            tv_type.setText(sType);
        pmAlreadyPayTask = new PMAlreadyPayTask();
        // Loads the records as soon as the screen opens; the filter only becomes usable after this
        // load succeeds.
        pmAlreadyPayTask.execute();

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }
        });
    }

    private void roateAnim(View v) {

        // One full turn over 500 ms; onPostExecute ends it on success.
        anim = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f);
        anim.setRepeatMode(-1);
        anim.setDuration(500);
        anim.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // With no time grid (today or unexecuted mode), the confirm button filters the
                // already-loaded list without a new request. If listCast is ["检验"], a record whose
                // feeTypeCode equals "检验" is kept and all others are dropped.
                if (pmTodayGridViewAdapterTime == null && pmTodayGridViewAdapterCast != null) {
                    List<String> listCast = pmTodayGridViewAdapterCast.filterCast();
                    List<PMGetAlreadyPayListVo> listFilter = new ArrayList<>();
                    if (listCast != null && listCast.size() > 0 && !listCast.get(0).equals("全部")) {
                        for (int i = 0; i < listVos.size(); i++) {
                            for (int j = 0; j < listCast.size(); j++) {
                                if (listVos.get(i).feeTypeCode.equals(listCast.get(j))) {
                                    listFilter.add(listVos.get(i));
                                }
                            }
                        }
                        pmTodayListViewAdapter = new PMTodayListViewAdapter(this, listFilter, sType, hosVo, lv_listview);
                        lv_listview.setAdapter(pmTodayListViewAdapter);
                        lv_listview.postInvalidate();
                    } else {
                        // When the first selected type is "全部" outside history mode, the full list
                        // is fetched again to undo an earlier local filter. An empty selection
                        // leaves the list unchanged.
                        if (!sType.equals("历史记录") && listCast != null && listCast.size() > 0 && listCast.get(0).equals("全部")) {
                            pmAlreadyPayTask = new PMAlreadyPayTask();
                            pmAlreadyPayTask.execute();
                        }
                    }
                } else {
                    // History mode stores both selections and refetches; the request uses dayType
                    // for the date range, and onPostExecute filters by stringCast.
                    dayType = pmTodayGridViewAdapterTime.filterTime();
                    stringCast = pmTodayGridViewAdapterCast.filterCast();
                    pmAlreadyPayTask = new PMAlreadyPayTask();
                    pmAlreadyPayTask.execute();
                }
                // Dismissing fires the popup's dismiss listener, which puts the filter icon back
                // to its default image.
                popupWindow.dismiss();
                break;
            case R.id.btn_reset:
                // The cast adapter exists only after the popup has been built, which these buttons
                // imply.
                pmTodayGridViewAdapterCast.reset();
                if (pmTodayGridViewAdapterTime != null)
                    pmTodayGridViewAdapterTime.reset();
                break;
            case R.id.iv_filter:
            case R.id.v_filter:
                // Each mode sends its own analytics event id for the filter tap.
                if (sType != null)  //友盟统计
                    if (sType.equals("今日支付记录")) {
                        MobclickAgent.onEvent(baseContext, "diagPayTodayFilter ");
                    } else if (sType.equals("未执行记录")) {
                        MobclickAgent.onEvent(baseContext, "diagPayUnExecuteFilter");
                    } else if (sType.equals("历史记录")) {
                        MobclickAgent.onEvent(baseContext, "diagPayHistoryFileter");
                    }

                if (flagFilter) {
                    // Builds a fresh popup on each tap; after initPopupWindow the popup is
                    // focusable, so the icon switches to its selected image.
                    initPopupWindow();
                    changeFilterSrc(popupWindow.isFocusable());
                }
                break;
            case R.id.iv_refresh:
                if (sType != null)  //友盟统计
                    if (sType.equals("今日支付记录")) {
                        MobclickAgent.onEvent(baseContext, "diagPayTodayRefresh");
                    } else if (sType.equals("未执行记录")) {
                        MobclickAgent.onEvent(baseContext, "diagPayUnExecuteRefresh");
                    } else if (sType.equals("历史记录")) {
                        MobclickAgent.onEvent(baseContext, "diagPayHistoryRefresh");
                    }

                // Refresh keeps any stored dayType/stringCast, so a refetch reapplies the last
                // confirmed history filter.
                pmAlreadyPayTask = new PMAlreadyPayTask();
                pmAlreadyPayTask.execute();
                roateAnim(iv_refresh);
                showLoadingDialog();
                break;
            case R.id.v_bottom:
                popupWindow.dismiss();
                break;
            case R.id.tv_begin:
                // 1 asks the adapter for the start date and 2 for the end date; the picked values
                // come back through the OnClickListenerTime callbacks.
                pmTodayGridViewAdapterTime.showDatePicker(1);
                break;
            case R.id.tv_end:
                pmTodayGridViewAdapterTime.showDatePicker(2);
                break;
        }
    }

    private void changeFilterSrc(boolean focusable) {

        // Selected image while the popup is focused or open, default image once it is dismissed.
        if (focusable) {
            iv_filter.setImageResource(R.drawable.filter_select);
        } else {
            iv_filter.setImageResource(R.drawable.filter_default);
        }
    }

    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_history_filter, null);
        final RelativeLayout rl_time = (RelativeLayout) contentView.findViewById(R.id.rl_time);
        final TextView tv_begin = (TextView) contentView.findViewById(R.id.tv_begin);
        // getDate(3) gives [the same day three months ago, today]; these are the default start and
        // end.
        tv_begin.setText(getDate(3)[0]);
        final TextView tv_end = (TextView) contentView.findViewById(R.id.tv_end);
        tv_end.setText(getDate(3)[1]);
        LinearLayout ll_history = (LinearLayout) contentView.findViewById(R.id.ll_history);
        GridView mGridViewTime = (GridView) contentView.findViewById(R.id.gv_gridview_time);
        GridView mGridViewCast = (GridView) contentView.findViewById(R.id.gv_gridview_cast);
        Button reset = (Button) contentView.findViewById(R.id.btn_reset);
        Button complete = (Button) contentView.findViewById(R.id.btn_complete);

        // Only history mode gets the time grid and the date fields; choosing a custom range shows
        // or hides rl_time through the show callback.
        if (sType.equals("历史记录")) {
            List<String> listTime = new ArrayList<>();
            listTime.add("一天");
            listTime.add("一周");
            listTime.add("一月");
            listTime.add("自定义");
            pmTodayGridViewAdapterTime = new PMTodayGridViewAdapter(this, listTime, "time");
            mGridViewTime.setAdapter(pmTodayGridViewAdapterTime);
            tv_begin.setOnClickListener(this);
            tv_end.setOnClickListener(this);
            // Seeding from the displayed defaults means confirming "自定义" without picking dates
            // queries the three-month range.
            s_Time = tv_begin.getText().toString();
            e_Time = tv_end.getText().toString();
            pmTodayGridViewAdapterTime.setOnClickListenerTime(new PMTodayGridViewAdapter.OnClickListenerTime() {
                @Override
                public void startTime(String date) {
                    s_Time = date;
                    tv_begin.setText(date);
                }

                @Override
                public void endTime(String date) {
                    e_Time = date;
                    tv_end.setText(date);
                }

                @Override
                public void show(boolean flag) {
                    if (flag) {
                        rl_time.setVisibility(View.VISIBLE);
                    } else {
                        rl_time.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Other modes hide the whole history section and leave pmTodayGridViewAdapterTime
            // null.
            ll_history.setVisibility(View.GONE);
        }
        List<String> listCast = new ArrayList<>();
        listCast.clear();
        // "全部" must stay first; the filter code only checks index 0 to mean no fee-type
        // restriction.
        listCast.add("全部");
        listCast.add("挂号");
        listCast.add("诊查");
        listCast.add("诊疗");
        listCast.add("西药");
        listCast.add("成药");
        listCast.add("中草药");
        listCast.add("检验");
        listCast.add("检查");
        listCast.add("治疗");
        listCast.add("手术");
        pmTodayGridViewAdapterCast = new PMTodayGridViewAdapter(this, listCast, "cast");
        mGridViewCast.setAdapter(pmTodayGridViewAdapterCast);
        View v_bottom = contentView.findViewById(R.id.v_bottom);
        // Full-width popup dropped below rl_today_pay on a translucent dark background; touching
        // outside it dismisses it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(rl_today_pay);
        v_bottom.setOnClickListener(this);
        complete.setOnClickListener(this);
        reset.setOnClickListener(this);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeFilterSrc(false);
            }
        });

    }

    /**
     * Returns [today shifted back i months, today] as yyyy-MM-dd by changing only the month and
     * year parts. For month 02 and i = 3, monthNew is -1, so the year drops by one and the month
     * becomes 11. For month 03 it is 0, which becomes 12 of the previous year. With i = 0 both
     * entries are today.
     */
    private String[] getDate(int i) {
        String[] date = new String[2];
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String m = sf.format(new Date());
        String[] ms = m.split("-");
        int monthNew = Integer.parseInt(ms[1]) - i;
        if (monthNew == 0) {
            ms[0] = String.valueOf(Integer.parseInt(ms[0]) - 1);
            monthNew = 12;
        } else if (monthNew < 0) {
            ms[0] = String.valueOf(Integer.parseInt(ms[0]) - 1);
            monthNew += 12;
        }
        // Pads one-digit months back to two digits so the format stays yyyy-MM-dd.
        if (monthNew < 10) {
            ms[1] = "0" + String.valueOf(monthNew);
        } else {
            ms[1] = String.valueOf(monthNew);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ms[0]).append("-").append(ms[1]).append("-").append(ms[2]);
        date[0] = sb.toString();
        date[1] = m;
        return date;

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently started task is referenced, since each refresh or filter
        // overwrites the field.
        AsyncTaskUtil.cancelTask(pmAlreadyPayTask);
    }

    class PMAlreadyPayTask extends AsyncTask<Void, Void, ResultModel<List<PMGetAlreadyPayListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMGetAlreadyPayListVo>> doInBackground(Void... params) {
            String method = "";
            List<Object> list = new ArrayList<>();
            // The query is made for the selected family member if one is set, otherwise for the
            // logged-in user.
            if (AppApplication.selectFamilyVo != null)
                list.add(AppApplication.selectFamilyVo.mpiId);
            else
                list.add(AppApplication.userInfoVo.mpiId);
            // Unexecuted mode uses the filter method with orgId and the "2" status flag instead of
            // a date range.
            if (sType.equals("未执行记录")) {
                method = service_methodF;
                list.add(hosVo.orgId);
                list.add("2");  //未执行的处方

            } else if (sType.equals("历史记录")) {
                method = service_method;
                list.add(hosVo.orgId);
                // History parameters are orgId, start and end: the three-month default, the custom
                // picks, or the chosen time label passed as the start with today as the end.
                if (dayType == null) {
                    list.add(getDate(3)[0]);
                    list.add(getDate(3)[1]);
                } else if (dayType.equals("自定义")) {
                    list.add(s_Time);
                    list.add(e_Time);
                } else {
                    list.add(dayType);
                    list.add(getDate(3)[1]);
                }
            } else {
                // Today mode sends today's date as both start and end.
                method = service_method;
                list.add(hosVo.orgId);
                list.add(getDate(0)[1]);
                list.add(getDate(0)[1]);
            }
            // Posts the service id, method and parameter list to the "*.jsonRequest" endpoint and
            // parses the response into a list of PMGetAlreadyPayListVo.
            return HttpApi.parserArray(PMGetAlreadyPayListVo.class, "*.jsonRequest", service_id, method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMGetAlreadyPayListVo>> resultModel) {
            closeLoadingDialog();
            if (listVos != null)
                listVos.clear();
            // Success requires statue 1 and a non-empty list; anything else falls through to the
            // empty-list branch.
            if (resultModel.statue == 1 && resultModel.list != null && resultModel.list.size() > 0) {
                listVos = resultModel.list;
                // No filter has been confirmed yet, so every record is shown.
                if (dayType == null && stringCast == null) {
                    pmTodayListViewAdapter = new PMTodayListViewAdapter(PMAlreadyPayRecordActivity.this, listVos, sType, hosVo, lv_listview);
                    lv_listview.setAdapter(pmTodayListViewAdapter);
                    lv_listview.postInvalidate();
                } else {
                    List<PMGetAlreadyPayListVo> listFilter = new ArrayList<PMGetAlreadyPayListVo>();
                    // stringCast is set together with dayType in the history confirm path, so it
                    // is non-null here. The same feeTypeCode matching as the local filter runs on
                    // the fresh result.
                    if (stringCast.size() > 0 && !stringCast.get(0).equals("全部")) {
                        for (int i = 0; i < listVos.size(); i++) {
                            for (int j = 0; j < stringCast.size(); j++) {
                                if (listVos.get(i).feeTypeCode.equals(stringCast.get(j))) {
                                    listFilter.add(listVos.get(i));
                                }
                            }
                        }
                        pmTodayListViewAdapter = new PMTodayListViewAdapter(PMAlreadyPayRecordActivity.this, listFilter, sType, hosVo, lv_listview);
                        lv_listview.setAdapter(pmTodayListViewAdapter);
                        lv_listview.postInvalidate();
                    } else {
                        pmTodayListViewAdapter = new PMTodayListViewAdapter(PMAlreadyPayRecordActivity.this, listVos, sType, hosVo, lv_listview);
                        lv_listview.setAdapter(pmTodayListViewAdapter);
                        lv_listview.postInvalidate();
                    }
                }
                // Enables the filter popup now that there is data to filter.
                flagFilter = true;

                if (anim != null) {
                    anim.end();
                    anim = null;
                }
            } else {
                // An empty adapter replaces the old rows, and the toast reads "暂无" followed by the
                // mode label.
                List<PMGetAlreadyPayListVo> listnull = new ArrayList<PMGetAlreadyPayListVo>();
                pmTodayListViewAdapter = new PMTodayListViewAdapter(PMAlreadyPayRecordActivity.this, listnull, sType, hosVo, lv_listview);
                lv_listview.setAdapter(pmTodayListViewAdapter);
                Toast.makeText(baseContext, "暂无" + sType, Toast.LENGTH_SHORT).show();
            }

            // Registered on whichever adapter was just built, so tapping a row works after every
            // load, including an empty one.
            pmTodayListViewAdapter.setOnClickShowDialog(new PMTodayListViewAdapter.OnClickShowDialog() {
                @Override
                public void onClickShowDialog(String itemName, String people, String date, String money) {
                    // Ignores taps while a preview dialog is already open.
                    if (dialogPreview != null && dialogPreview.isShowing()) {
                        return;
                    }
                    ll_parent.setDrawingCacheEnabled(true);
                    Bitmap bitmap1 = ll_parent.getDrawingCache();
                    // Captures ll_parent, scales it to a tenth of its width and height, and blurs
                    // it with radius 8 to use as the dialog background.
                    Bitmap bitmap = FastBlur.doBlur(Bitmap.createScaledBitmap(bitmap1, bitmap1.getWidth() / 10, bitmap1.getHeight() / 10, false), 8, true);
                    // The barcode encodes itemName at 1000 by 400 pixels.
                    Bitmap creatBarcode = GenerateBarcodes.creatBarcode(PMAlreadyPayRecordActivity.this, itemName, 1000, 400, false);
                    dialogPreview = new CardCodePreViewDialog(PMAlreadyPayRecordActivity.this, itemName, creatBarcode, null, bitmap, people, date, money);
                    dialogPreview.show();
                    // Turns the drawing cache off once the snapshot has been taken.
                    ll_parent.setDrawingCacheEnabled(false);
                }
            });
        }
    }
}
