/*
 * Shows the route's start and end as text. The start is the city and coordinates from the intent;
 * the end is the full name and address of the hospital in the serialized "vo" extra. findView must
 * run before the texts are set, because it binds tv_start and tv_end.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;

/**
 * 到医院的路线：起点是 HospitalMapActivity 取到的当前位置（"city"、"latitude"、"longitude"），
 * 终点是医院（"vo"）。地图路线规划不可用（百度地图为替身），界面列出起点和终点。
 */
public class RouteActivity extends BaseActivity {
    private HospitalDetailVo vo;
    private TextView tv_start, tv_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        vo = (HospitalDetailVo) getIntent().getSerializableExtra("vo");
        findView();
        String city = getIntent().getStringExtra("city");
        // Missing coordinates default to 0, so a start without a location reads "(0.0, 0.0)".
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        tv_start.setText("我的位置 " + StringUtil.notNull(city) + " (" + latitude + ", " + longitude + ")");
        // With no hospital passed, the end field keeps whatever text the layout gives it.
        if (vo != null) {
            tv_end.setText(StringUtil.notNull(vo.fullName) + " " + StringUtil.notNull(vo.address));
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("路线");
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
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
    }
}
