/*
 * Lays out every service a hospital has opened as icon tiles, one tile per entry in the list
 * passed through the intent. findView sets up the back action, reads the "list" and "vo" extras,
 * then builds the tiles. A click on a tile calls startActivityByCode on that tile's service item,
 * passing the hospital object.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.map.HosServiceVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.CreateViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

/**
 * 所有服务页
 */
public class AllServiceActivity extends XBaseActivity {
    private LinearLineWrapLayout hosOpenServiceApp;
    private HotHospitalVo hotHospitalVo;
    private List<HosServiceVo> datalist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_service);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医院服务");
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
        // The caller must supply "list" as a Serializable extra, because setOpenServiceView reads
        // its size directly.
        datalist = (List<HosServiceVo>) getIntent().getSerializableExtra("list");
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        hosOpenServiceApp = (LinearLineWrapLayout) findViewById(R.id.hosOpenServiceApp);
        setOpenServiceView(datalist);
    }

    /**
     * 绑定医院开通的服务
     *
     * @param list
     */
    private void setOpenServiceView(List<HosServiceVo> list) {
        // Each tile gets a quarter of the screen width, so a 1080-pixel-wide screen gives
        // 270-pixel tiles, four per screen width.
        int width = AppApplication.getWidthPixels() / 4;
        for (int i = 0; i < list.size(); i++) {
            // Declared final so the click listener captures this iteration's item. hotHospitalVo
            // is read when the tile is clicked, not when it is built.
            final HosServiceVo item = list.get(i);
            View view = CreateViewUtil.createAppView(AllServiceActivity.this, item.serviceName, item.drawableId(), width, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.startActivityByCode(hotHospitalVo);
                }
            });
            hosOpenServiceApp.addView(view);
        }
    }
}
