/*
 * Shows the opening page of certification, which has one continue button. Its click sends a Umeng
 * event and then passes the view to callbackActivityWhenFragmentItemClick with no payload. Page
 * start and end are reported in onResume and onPause.
 */
package com.selsalor.excalibur.view.ui.fragment.certification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.umeng.analytics.MobclickAgent;

public class LSeaFirstFragment extends BasisFragment {


    private View view;
    private TextView tv_click;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_First_certification");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_First_certification");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lsea_first, null);
        return view;
    }


    @Override
    public void loadData() {
        // The button is looked up here rather than in getAndInitView. So loadData depends on the
        // view field having been set there first, and it throws on a null view if called earlier.
        tv_click = (TextView) view.findViewById(R.id.tv_click);
        tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"muser_realinfo_click");
                callbackActivityWhenFragmentItemClick(v, null);
            }
        });
    }

    @Override
    public void resetData() {

    }
}
