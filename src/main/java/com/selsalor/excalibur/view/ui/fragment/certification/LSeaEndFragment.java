/*
 * Shows the closing page of certification, which has a single back button. Its click finishes the
 * hosting activity. Page start and end are reported to Umeng analytics in onResume and onPause.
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

public class LSeaEndFragment extends BasisFragment {


    private View view;
    private TextView tv_click_back;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_End_certification");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_End_certification");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lsea_end, null);
        tv_click_back = (TextView) view.findViewById(R.id.tv_click_back);
        return view;
    }


    @Override
    public void loadData() {
        tv_click_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes the whole host activity, not just this fragment, so every page
                // of the flow shown in that activity goes with it.
                getActivity().finish();
            }
        });
    }

    @Override
    public void resetData() {

    }
}
