/*
 * Shows a loading page made of an image and a caption, which another class sets through
 * setLoading. The fragment loads no data itself and only reports page start and end to Umeng
 * analytics.
 */
package com.selsalor.excalibur.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.umeng.analytics.MobclickAgent;

public class LSeaHomeLoadFragment extends BasisFragment {


    private ImageView iv_loading;
    private TextView tv_loading;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页加载页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页加载页面");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_home_load, null);
        initView(view);
        return view;
    }


    private void initView(View view) {
        iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
    }

    /**
     * resId must be a drawable resource id. Both views are found in getAndInitView, so calling
     * this before the view exists fails on null fields.
     */
    public void setLoading(int resId, String str) {
        iv_loading.setImageResource(resId);
        tv_loading.setText(str);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void resetData() {

    }
}
