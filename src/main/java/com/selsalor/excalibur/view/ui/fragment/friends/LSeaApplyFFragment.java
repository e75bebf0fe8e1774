/*
 * Shows the apply screen; tapping its apply text logs an analytics event and passes the tapped
 * view to the hosting activity, while loading and resetting do nothing.
 */
package com.selsalor.excalibur.view.ui.fragment.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.umeng.analytics.MobclickAgent;

public class LSeaApplyFFragment extends BasisFragment {

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_apply_f,null);
        final TextView tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"mh_rel_apply");
                // Hands the click to the host through the base-class callback with no extra data,
                // so the host decides what happens next.
                callbackActivityWhenFragmentItemClick(tv_apply,null);
            }
        });
        return view;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void resetData() {

    }
}
