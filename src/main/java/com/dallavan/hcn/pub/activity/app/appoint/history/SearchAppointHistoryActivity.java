/*
 * Searches the user's appointment history on the server and lists the results. initData must run
 * first: it builds searchAdapter over showDatas, binds it to listView and wires item clicks to the
 * detail screen. search() empties the adapter and, for a non-empty key from the base search
 * screen, starts GetDataTask off the main thread. The task sends the user's mpiId, fixed paging
 * and the key, then appends any returned records to searchAdapter on the main thread. initAdapter
 * separately builds a row binder that turns each record's flags and status code into labels and
 * icon states.
 */
package com.dallavan.hcn.pub.activity.app.appoint.history;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointDetailActivity;
import com.dallavan.hcn.pub.activity.base.BaseSearchActivity;
import com.dallavan.hcn.pub.adapter.appoint.NewAppointHistoryAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAppointHistoryActivity extends BaseSearchActivity {
    private NewAppointHistoryAdapter searchAdapter;
    /**
     * datas is overwritten in initData with the intent's "list" extra; showDatas is the list
     * handed to searchAdapter, so both are emptied together by clear().
     */
    private List<AppointHistoryVo> datas = new ArrayList<>();
    private List<AppointHistoryVo> showDatas = new ArrayList<>();
    private GetDataTask mGetDataTask;
    /**
     * Sent with every request and never changed in this class, so each search asks for page 1 with
     * up to 20 records.
     */
    int pageNo = 1;
    int pageSize = 20;

    @Override
    public void initData() {

        // Unchecked cast of the caller's "list" extra; getSerializableExtra returns null when the
        // caller sent none.
        datas = (List<AppointHistoryVo>) getIntent().getSerializableExtra("list");
        searchAdapter = new NewAppointHistoryAdapter(baseContext, showDatas);
        listView.setAdapter(searchAdapter);
        et_search.setHint("搜索历史预约");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent localIntent = new Intent(SearchAppointHistoryActivity.this,
                        NewAppointDetailActivity.class);
                // The detail screen gets only the record's id under the "id" extra, read through
                // the adapter's getAppointHistory at position + 1.
                localIntent.putExtra("id", searchAdapter.getAppointHistory(position + 1).id);
                startActivity(localIntent);
            }
        });
    }

    public void search() {
        // Clearing before the key check means an empty key just empties the list and sends no
        // request.
        searchAdapter.clear();
        if (!StringUtil.isEmpty(key)) {
            mGetDataTask = new GetDataTask();
            mGetDataTask.execute();
        }
        // The keyboard is hidden whether or not a request was started.
        hidekybroad();

    }

    public void clear() {
        showDatas.clear();
        searchAdapter.clear();
    }

    private View createView() {
        //这里代码添加自定义空view的代码
        View emptyView = View.inflate(baseContext, R.layout.inflate_seach_appoint_empty_view, null);
        Button buttonEmpty = (Button) emptyView.findViewById(R.id.buttonEmpty);
        return emptyView;
    }

    /**
     * Row binder for layout_appoint_history_item_new; each call fills every view of a possibly
     * recycled row from one AppointHistoryVo.
     */
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<AppointHistoryVo>(mContext) {
            @Override
            public void bindView(View convertView, int position, AppointHistoryVo item) {
                // regDt is parsed with the seconds pattern and shown to the minute, so the seconds
                // part is dropped.
                setText(convertView, R.id.tv_createdatefmt, "提交时间：" + DateUtil.formatDateStr(item.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                setText(convertView, R.id.tv_hospname, item.organizationName);
                String deptname = item.deptRegName;
                TextView tv_docname = ViewHolder.get(convertView, R.id.tv_docname);
                tv_docname.getPaint().setFakeBoldText(true);

                // With a doctor name, the doctor title (when doctorLevel is set) is put before the
                // department on its own line; without one, the department name takes the doctor
                // line instead.
                if (!StringUtil.isEmpty(item.doctorName)) {
                    setText(convertView, R.id.tv_docname, item.doctorName);
                    if (!TextUtils.isEmpty(item.doctorLevel)) {
                        deptname = ModelCache.getInstance().getDoctorTitleStr(item.doctorLevel) + "  " + deptname;
                    }
                    setText(convertView, R.id.tv_deptname, deptname);
                } else {
                    setText(convertView, R.id.tv_docname, deptname);
                }

                ImageView appoint_org = ViewHolder.get(convertView, R.id.iv_appoint_org);
                ImageView appoint_time = ViewHolder.get(convertView, R.id.iv_appoint_regtime);
                // Both icons are re-enabled first because a recycled row may have been disabled by
                // an earlier record.
                appoint_org.setEnabled(true);
                appoint_time.setEnabled(true);
                // Label rule: name plus identity type and masked identity number, replaced by name
                // plus card type and card number when both cardNo and cardType are set; with
                // neither, the label is empty.
                String regname = !StringUtil.isEmpty(item.identityType)
                        ? item.regName + "(" + ModelCache.getInstance().getMyCardTypeStr1(item.identityType) + "-" + CommonUtil.getCardStrToHide(item.identityNo) + ")" : "";
                regname = (!StringUtil.isEmpty(item.cardNo) && !StringUtil.isEmpty(item.cardType))
                        ? item.regName + "(" + ModelCache.getInstance().getCardTypeStr(item.cardType) + "-" + CommonUtil.getCardStr(item.cardNo) + ")" : regname;
                setText(convertView, R.id.tv_regname, regname);
                setText(convertView, R.id.tv_timeperiod, DateUtil.formatDateStr(item.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
                        + " " + DateUtil.formatDateStr(item.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                        + " - " + DateUtil.formatDateStr(item.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                // Hidden on every bind so a recycled row never keeps the evaluated badge; only an
                // evaluated visit shows it again.
                GONE(ViewHolder.get(convertView, R.id.iv_evaluate));
                TextView tv_status = ViewHolder.get(convertView, R.id.tv_regpwd);
                // Checks run in priority order: clinicFlag "1" wins over failFlag "1", which wins
                // over status. Statuses "2", "8" and "7" turn into "expired" when expire is true.
                // An unlisted status sets no text on tv_status.
                if ("1".equals(item.clinicFlag)) {
                    if (item.evaluationFlag) {
                        VISIBLE(ViewHolder.get(convertView, R.id.iv_evaluate));
                        setTextView(tv_status, "已评价", R.color.orange_text);
                    } else {
                        setTextView(tv_status, "已就诊", R.color.orange_text);
                    }
                } else if ("1".equals(item.failFlag)) {
                    setTextView(tv_status, "预约未就诊", R.color.orange_text);
                    appoint_org.setEnabled(false);
                    appoint_time.setEnabled(false);
                } else if ("2".equals(item.status)) {
                    if (!item.expire) {
                        setTextView(tv_status, "预约成功", R.color.orange_text);
                    } else {
                        setTextView(tv_status, "已过期", R.color.orange_text);
                        appoint_org.setEnabled(false);
                        appoint_time.setEnabled(false);
                    }
                } else if ("8".equals(item.status)) {
                    if (!item.expire) {
                        setTextView(tv_status, "已支付", R.color.orange_text);
                    } else {
                        setTextView(tv_status, "已过期", R.color.orange_text);
                        appoint_org.setEnabled(false);
                        appoint_time.setEnabled(false);
                    }
                } else if ("3".equals(item.status)) {
                    setTextView(tv_status, "预约失败", R.color.orange_text);
                } else if ("5".equals(item.status)) {
                    setTextView(tv_status, "已取消", R.color.orange_text);
                    appoint_org.setEnabled(false);
                    appoint_time.setEnabled(false);
                } else if ("7".equals(item.status)) {
                    if (!item.expire) {
                        setTextView(tv_status, "待支付", R.color.orange_text);
                    } else {
                        setTextView(tv_status, "已过期", R.color.orange_text);
                        appoint_org.setEnabled(false);
                        appoint_time.setEnabled(false);
                    }
                } else if ("10".equals(item.status)) {
                    setTextView(tv_status, "挂号异常", R.color.orange_text);
                    appoint_org.setEnabled(false);
                    appoint_time.setEnabled(false);
                } else if ("11".equals(item.status)) {
                    setTextView(tv_status, "已停诊", R.color.orange_text);
                    appoint_org.setEnabled(false);
                    appoint_time.setEnabled(false);
                } else if ("12".equals(item.status)) {
                    setTextView(tv_status, "缴费超时", R.color.orange_text);
                    appoint_org.setEnabled(false);
                    appoint_time.setEnabled(false);
                } else if ("13".equals(item.status)) {
                    setTextView(tv_status, "医院挂号处理中", R.color.orange_text);
                    appoint_org.setEnabled(false);
                    appoint_time.setEnabled(false);
                }

                // Click handling for the row's content area is delegated to the base adapter
                // together with the item and position.
                setOnClick(ViewHolder.get(convertView, R.id.content), item, position);
            }

            // Resolves the colour resource through the activity's Resources before applying it.
            private void setTextView(TextView textView, String text, int colorId) {
                textView.setText(text);
                textView.setTextColor(mContext.getResources().getColor(colorId));
            }

            @Override
            public int getLayoutId() {
                return R.layout.layout_appoint_history_item_new;
            }
        };
    }

    /**
     * One network search per execution; it reads key, pageNo and pageSize from the activity at run
     * time.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointHistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<AppointHistoryVo>> doInBackground(Void... params) {
            List<Object> params2 = new ArrayList<>();
            Map<String, Object> params0 = new HashMap<>();
            // The request body is a one-element list holding this map; mpiId comes from the
            // logged-in user kept on AppApplication, while tenantId and queryType are fixed.
            params0.put("mpiId", AppApplication.userInfoVo.mpiId);
            params0.put("tenantId", "hcn.baoshihua");
            params0.put("queryType", "01");
            params0.put("pageNo", pageNo);
            params0.put("pageSize", pageSize);
            params0.put("keyWord", key);
            params2.add(params0);

            // Calls queryHistoryRegprepare on pcn.odsRegprepareService and parses the reply as a
            // list of AppointHistoryVo.
            return HttpApi2.parserArray(AppointHistoryVo.class, "*.jsonRequest", "pcn.odsRegprepareService", "queryHistoryRegprepare", params2);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointHistoryVo>> rm) {
            super.onPostExecute(rm);
            // Outcomes: a null result shows "request failed"; statue 1 with records appends them;
            // statue 1 with no records shows the empty view; any other statue shows the "no
            // records" toast. The final else pairs with the statue check.
            if(rm!=null) {
                if(rm.statue == 1)
                    if (rm != null && rm.list != null && rm.list.size()>0) {
                        // Appends rather than replaces; search() already cleared the adapter
                        // before the task started.
                        searchAdapter.addData(rm.list);

                    } else {
                        listView.setEmptyView(empty);
                    }
                else
                        Toast.makeText(baseContext, "搜索不到相关记录2", Toast.LENGTH_SHORT).show();

            }else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }

        }



    }
}
