/*
 * Shows an authentication-failure page made of a message view and a button. loadData copies
 * errorString from the host activity into the message and forwards button clicks to
 * callbackActivityWhenFragmentItemClick with no payload. The fragment must be hosted by
 * LSeaHealthActivity, because loadData casts getActivity() to that type. loadData also needs the
 * views found in getAndInitView.
 */
package com.selsalor.excalibur.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.view.ui.activity.LSeaHealthActivity;
import com.umeng.analytics.MobclickAgent;

public class LSeaHomeErrorFragment extends BasisFragment {


    private TextView tv_failure;
    private TextView tv_data_click;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("用户认证失败");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户认证失败");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_home_error, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_failure = (TextView) view.findViewById(R.id.tv_failure);
        tv_data_click = (TextView) view.findViewById(R.id.tv_data_click);
    }

    @Override
    public void loadData() {
        // The message is copied when loadData runs, so a later change to errorString shows only if
        // loadData runs again.
        tv_failure.setText(((LSeaHealthActivity)getActivity()).errorString);
        tv_data_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackActivityWhenFragmentItemClick(v, null);
            }
        });
    }

    @Override
    public void resetData() {

    }
}
