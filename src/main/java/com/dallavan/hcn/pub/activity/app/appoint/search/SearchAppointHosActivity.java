/*
 * Filters a hospital list handed over by the launching screen, in memory, by full name. The chosen
 * hospital opens either a bed screen or a department screen. The bornbed intent flag, read once in
 * initData, decides which of the two screens every click opens. search and clear both rebuild
 * showDatas and pass it to the adapter, and clicks read rows from showDatas by position.
 */
package com.dallavan.hcn.pub.activity.app.appoint.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity1;
import com.dallavan.hcn.pub.activity.app.map.BedActivity;
import com.dallavan.hcn.pub.activity.base.BaseSearchActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointHosAdater;
import com.dallavan.hcn.pub.model.HosVo;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchAppointHosActivity extends BaseSearchActivity {
    private AppointHosAdater searchAdapter;
    private List<HosVo> datas = new ArrayList<HosVo>();
    private List<HosVo> showDatas = new ArrayList<HosVo>();
    private boolean bornbed;

    @Override
    public void initData() {
        datas = (List<HosVo>) getIntent().getSerializableExtra("list");
        bornbed = getIntent().getBooleanExtra("bornbed", false);
        // The adapter starts with no data; rows arrive through addData on each search.
        searchAdapter = new AppointHosAdater(baseContext, null, 0);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // bornbed defaults to false when the extra is absent, so the department screen is
                // the default target.
                if (bornbed) {
                    Intent intent = new Intent(baseContext, BedActivity.class);
                    intent.putExtra("vo", (Serializable) showDatas.get(arg2));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(baseContext, DeptInHosActivity1.class);
                    intent.putExtra("hosVo", (Serializable) showDatas.get(arg2));
                    // The department screen receives type 0 along with the hospital.
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });
        et_search.setHint("搜索医院");
    }

    @Override
    public void search() {
        showDatas.clear();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                HosVo model = datas.get(i);
                // This is a case-sensitive substring test on the hospital's full name.
                if (model.fullName.contains(key)) {
                    showDatas.add(model);
                }
            }
            // The filtered rows are handed to the adapter, and focus leaves the search field.
            searchAdapter.addData(showDatas);
            et_search.clearFocus();
        }
        // This check is also reached when datas is null, so a missing list still reports no match.
        if (showDatas.size() == 0) {
            Toast.makeText(baseContext, "搜索不到该医院", Toast.LENGTH_SHORT).show();
        }
        hidekybroad();
    }

    @Override
    public void clear() {
        showDatas.clear();
        // Passing the now-empty list to addData empties the shown rows.
        searchAdapter.addData(showDatas);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchAppointHosActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchAppointHosActivity");
        MobclickAgent.onPause(baseContext);
    }
}
