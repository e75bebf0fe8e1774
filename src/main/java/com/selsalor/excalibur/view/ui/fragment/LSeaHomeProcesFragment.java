/*
 * Shows a static page for authentication in progress. It only inflates its layout and holds no
 * views or state. Page start and end are reported to Umeng analytics from onResume and onPause,
 * while loadData and resetData do nothing.
 */
package com.selsalor.excalibur.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.umeng.analytics.MobclickAgent;

public class LSeaHomeProcesFragment extends BasisFragment {


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页认证中页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页认证中页面");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_home_proces, null);
        return view;
    }


    @Override
    public void loadData() {

    }

    @Override
    public void resetData() {

    }
}
