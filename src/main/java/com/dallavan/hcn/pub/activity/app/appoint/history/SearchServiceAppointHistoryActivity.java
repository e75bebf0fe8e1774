/*
 * Filters service appointment records that the caller passed in, with no network request. search()
 * keeps the records whose service, person, package or team name contains the key, stores them in
 * showDatas and reloads searchAdapter. getView reads rows from showDatas by position rather than
 * from the adapter's own items, so both must hold the same records in the same order. Tapping part
 * of a row opens the detail screen for a result; a RESULT_OK reply makes this screen also return
 * RESULT_OK and finish.
 */
package com.dallavan.hcn.pub.activity.app.appoint.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.ServiceAppointDetailActivity;
import com.dallavan.hcn.pub.activity.base.BaseSearchActivity;
import com.dallavan.hcn.pub.model.app.appoint.ServiceAppointRecordVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索预约服务记录
 */

public class SearchServiceAppointHistoryActivity extends BaseSearchActivity {
    private ALDBaseAdapter searchAdapter;
    private List<ServiceAppointRecordVo> datas = new ArrayList<>();
    private List<ServiceAppointRecordVo> showDatas = new ArrayList<>();

    @Override
    public void initData() {
        // The caller's "list" extra is the whole search space; when it is absent, datas becomes
        // null and search() finds nothing.
        datas = (List<ServiceAppointRecordVo>) getIntent().getSerializableExtra("list");
        searchAdapter = initAdapter();
        searchAdapter.setOnItemPartClick(new OnListItemPartClickListener() {
            public void onListItemPartClick(View v, Object item, int position) {
                Bundle bundle = new Bundle();
                // Passes the whole record under "key1"; request code 100 is the one
                // onActivityResult checks.
                bundle.putSerializable("key1", (Serializable) showDatas.get(position));
                IntentHelper.openClassForResult(mContext, ServiceAppointDetailActivity.class,
                        100, bundle);
            }
        });
        listView.setAdapter(searchAdapter);
        et_search.setHint("搜索历史预约");
    }

    private ALDBaseAdapter initAdapter() {
        // Starts with no items; rows come from showDatas, kept in step by search() and clear().
        return new ALDBaseAdapter<ServiceAppointRecordVo>(mContext, null) {

            @Override
            public View getView(int position, View v, ViewGroup parent) {
                // A layout is inflated only when no recycled view is offered.
                if (v == null)
                    v = LayoutInflater.from(mContext).inflate(R.layout.layout_appoint_service_his_item, null);
                ServiceAppointRecordVo item = showDatas.get(position);
                // Missing values keep the label prefix, so each row shows the same labels; only
                // the server line is blanked entirely.
                if (!StringUtils.isEmpty(item.serviceName))
                    setText(v, R.id.serviceName, "服务项：" + item.serviceName);
                else
                    setText(v, R.id.serviceName, "服务项：");
                if (!StringUtils.isEmpty(item.personName))
                    setText(v, R.id.regname, "服务对象：" + item.personName);
                else
                    setText(v, R.id.regname, "服务对象：");
                if (!StringUtils.isEmpty(item.apptDt))
                    setText(v, R.id.regDate, "就诊时间：" + DateFormatUtils
                            .formatDateStr(item.apptDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                else setText(v, R.id.regDate, "就诊时间：");
                if (!StringUtils.isEmpty(item.memberName)) {
                    setText(v, R.id.server, "服务人：" + item.memberName);
                } else {
                    setText(v, R.id.server, "");
                }
                TextView tv_status = (TextView) ViewHolder.get(v, R.id.tv_status);
                // A null apptStatus makes the string switch throw NullPointerException; unknown
                // codes hide the status view.
                switch (item.apptStatus) {
                    case "0":
                        tv_status.setText("预约中");
                        tv_status.setBackgroundResource(R.drawable.service_rec_yellow_selector);
                        break;
                    case "1":
                        tv_status.setText("待服务");
                        tv_status.setBackgroundResource(R.drawable.service_rec_green_selector);
                        break;
                    case "2":
                        tv_status.setText("已完成");
                        tv_status.setBackgroundResource(R.drawable.service_rec_orang_selector);
                        break;
                    case "3":
                        tv_status.setText("已取消");
                        tv_status.setBackgroundResource(R.drawable.service_rec_gray_selector);
                        break;
                    case "4":
                        tv_status.setText("未通过");
                        tv_status.setBackgroundResource(R.drawable.service_rec_red_selector);
                        break;
                    default:
                        GONE(tv_status);
                        break;
                }
                setOnClick(v, item, position);
                return v;
            }
        };
    }

    @Override
    public void search() {
        showDatas.clear();
        // Example: key "ab" matches a record whose packName is "xaby". An empty key matches every
        // record with at least one non-null field among the four, because indexOf("") returns 0.
        if (datas != null && datas != null && datas.size() > 0) {
            for (ServiceAppointRecordVo data : datas) {
                // A null field never matches.
                if ((data.serviceName != null && -1 != data.serviceName.indexOf(key))
                        || (data.personName != null && -1 != data.personName.indexOf(key))
                        || (data.packName != null && -1 != data.packName.indexOf(key))
                        || (data.teamName != null && -1 != data.teamName.indexOf(key))) {
                    showDatas.add(data);
                }
            }
        }
        // When nothing matches, the list is cleared and the empty view is shown.
        if (showDatas.size() == 0) {
            // With no matches the adapter is emptied, a toast is shown and listView falls back to
            // the empty view.
            searchAdapter.clearItems();
            Toast.makeText(baseContext, "搜索不到相关记录", Toast.LENGTH_SHORT).show();
            listView.setEmptyView(empty);
        } else {
            // Cleared before adding so the adapter's items line up with showDatas indexes used in
            // getView.
            searchAdapter.clearItems();
            searchAdapter.addItems(showDatas);
            et_search.clearFocus();
        }
        hidekybroad();

    }

    @Override
    public void clear() {
        showDatas.clear();
        searchAdapter.clearItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen opened with code 100 can close this search screen, passing
        // RESULT_OK on to the caller.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
