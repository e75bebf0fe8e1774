/*
 * Filters a doctor list handed over by the launching screen, entirely in memory, and opens a
 * doctor page for the chosen row. initData reads the list and the current area from the intent.
 * Each search rebuilds showDatas from the rows whose doctor name contains the typed key, then
 * refreshes the adapter. A row opens only when its signSoure is above zero, and the area is
 * forwarded along with it.
 */
package com.dallavan.hcn.pub.activity.app.appoint.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.base.BaseSearchActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDoctorAdapter;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchAppointDoctorActivity extends BaseSearchActivity {
    public AppointDoctorAdapter searchAdapter;
    /**
     * The full list comes from the intent. It is null if the extra is missing, and search then
     * finds nothing.
     */
    private List<DeptModelVo> datas = new ArrayList<DeptModelVo>();
    private List<DeptModelVo> showDatas = new ArrayList<DeptModelVo>();
    private BaseRegionVo currentCity;

    @Override
    public void initData() {
        datas = (List<DeptModelVo>) getIntent().getSerializableExtra("list");
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");

        searchAdapter = new AppointDoctorAdapter(baseContext, showDatas);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Clicks on rows whose signSoure is zero or less do nothing.
                if (showDatas.get(arg2).signSoure > 0) {
                    Intent intent = new Intent(baseContext, DoctorActivity1.class);
                    intent.putExtra("data", (Serializable) showDatas.get(arg2));
                    intent.putExtra("area", currentCity);
                    startActivity(intent);
                }
            }
        });
        et_search.setHint("搜索医生");
    }

    @Override
    public void search() {
        showDatas.clear();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                DeptModelVo model = datas.get(i);
                // Rows without a doctor are skipped. The match is a case-sensitive substring test:
                // key "Li" matches a name containing "Li" but not one containing only "li".
                if (model.doctor != null
                        && -1 != model.doctor.name
                        .indexOf(key)) {
                    showDatas.add(model);
                }
            }
            // The adapter is refreshed with the filtered rows, and focus leaves the search field.
            searchAdapter.refresh(showDatas);
            et_search.clearFocus();
        }
        // This check is also reached when datas is null, so a missing list still reports no match.
        if (showDatas.size() == 0) {
            Toast.makeText(baseContext, "搜索不到该医生", Toast.LENGTH_SHORT).show();
        }
        hidekybroad();
    }

    @Override
    public void clear() {
        // Empties both the filtered list and the adapter's rows.
        showDatas.clear();
        searchAdapter.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchAppointDoctorActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchAppointDoctorActivity");
        MobclickAgent.onPause(baseContext);
    }
}
