/*
 * Filters the evaluation records passed in through the intent by the current search key and lists
 * the matches, and tapping a match opens its detail page. initData reads the record list and
 * attaches an adapter that shares the showDatas list. search rebuilds showDatas from datas by a
 * substring match on objectName and hands the result to the adapter. clear empties that shared
 * list.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dalroro.android.common.utils.StringUtils;
import com.dallavan.hcn.pub.activity.base.BaseSearchActivity;
import com.dallavan.hcn.pub.model.EvaluateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务历史评价搜索页
 */
public class EvaluateServiceSearchActivity extends BaseSearchActivity {
    private List<EvaluateBean> datas = new ArrayList<EvaluateBean>();
    private List<EvaluateBean> showDatas = new ArrayList<EvaluateBean>();

    private EvaluateServiceSearchAdapter searchAdapter;

    @Override
    public void initData() {
        // With no "list" extra, datas is null, so search skips filtering and always ends with the
        // "no records found" toast.
        datas = (List<EvaluateBean>) getIntent().getSerializableExtra("list");
        // The adapter receives showDatas itself, so clearing or filling showDatas changes what the
        // adapter lists.
        searchAdapter = new EvaluateServiceSearchAdapter(baseContext, showDatas);
        listView.setAdapter(searchAdapter);
        et_search.setHint("搜索服务历史评价");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EvaluateBean model = searchAdapter.getItem(position);
                IntentHelper.openClass(baseContext, EvaluateDetailActivity.class, model.id);
            }
        });
    }

    @Override
    public void search() {
        showDatas.clear();
        if (datas != null) {
            if (datas != null && datas.size() > 0) {
                for (EvaluateBean model : datas) {
                    // The match is a case-sensitive substring test, so key "体检" matches an
                    // objectName of "年度体检服务". Records with an empty or null name never match.
                    if (!StringUtils.isEmpty(model.objectName) && -1 != model.objectName.indexOf(key)) {
                        showDatas.add(model);
                    }
                }
            }
            searchAdapter.refresh(showDatas);
            et_search.clearFocus();
        }
        // This also runs when datas is null, because showDatas was cleared first.
        if (showDatas.size() == 0) {
            Toast.makeText(baseContext, "搜索不到相关记录", Toast.LENGTH_SHORT).show();
        }
        hidekybroad();
    }

    @Override
    public void clear() {
        showDatas.clear();
        searchAdapter.clear();
    }
}
