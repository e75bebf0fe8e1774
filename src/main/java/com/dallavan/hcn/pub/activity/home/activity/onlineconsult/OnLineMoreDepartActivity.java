/*
 * Shows every consult department in a grid and opens the doctor list of the tapped one. The list
 * arrives as the "dataList" extra and is kept in a field. A missing extra becomes an empty list,
 * so the grid simply shows nothing. Each tap starts OnLineDepartConsultActivity with the tapped
 * department and the same full list, and this screen stays open underneath.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDepartDepartVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部咨询科室：首页科室宫格的"更多"。"dataList" 为全部科室，点击一个科室进入该科室的医生列表
 * （OnLineDepartConsultActivity，带上该科室与全部科室）。
 */
public class OnLineMoreDepartActivity extends XBaseActivity {

    private RecyclerView recyclerView;
    /**
     * Never null after onCreate. The same list backs the grid and is forwarded whole to the next
     * screen.
     */
    private List<ConsultDepartDepartVo> dataList;
    private DepartAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_activity_more_depart);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The cast is unchecked, hence the annotation; an element of another type would only fail
        // later, when it is read as ConsultDepartDepartVo.
        dataList = (List<ConsultDepartDepartVo>) getIntent().getSerializableExtra("dataList");
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("全部科室");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initGrid(baseContext, recyclerView, 4, R.color.white, R.dimen.dp0);
        adapter = new DepartAdapter();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ConsultDepartDepartVo>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultDepartDepartVo> datas, int position) {
                Intent intent = new Intent(baseContext, OnLineDepartConsultActivity.class);
                intent.putExtra("item", datas.get(position));
                // The cast to Serializable is for putExtra. The list is either the one read from
                // the extra or the ArrayList put in its place, and both are serializable.
                intent.putExtra("dataList", (Serializable) dataList);
                // finish() is not called, so going back from the doctor list returns here.
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultDepartDepartVo> datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, ConsultDepartDepartVo item, int position, int viewType) {
            }
        });
        recyclerView.setAdapter(adapter);
        // The data is set once after the adapter is attached; the grid is never reloaded from the
        // network.
        adapter.setDatas(dataList);
    }

    /**
     * A static nested class, so it holds no reference to the activity. Each cell shows the
     * department name and the drawable resource id that its vo returns.
     */
    static class DepartAdapter extends CommonAdapter<ConsultDepartDepartVo> {
        DepartAdapter() {
            super(R.layout.home_app_new);
        }

        @Override
        protected void convert(ViewHolder holder, ConsultDepartDepartVo item, int position) {
            ((TextView) holder.getView(R.id.indexText)).setText(item.getConsultDeptName());
            ((ImageView) holder.getView(R.id.index)).setImageResource(item.geDrawableIamge());
        }
    }
}
