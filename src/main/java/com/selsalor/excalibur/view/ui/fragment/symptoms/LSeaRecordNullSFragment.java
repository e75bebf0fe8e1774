/*
 * Empty-state screen for symptom records that offers only pull-to-refresh and passes each refresh
 * to callbackActivityWhenFragmentItemClick; closeRefresh stops the spinner afterwards.
 */
package com.selsalor.excalibur.view.ui.fragment.symptoms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;

public class LSeaRecordNullSFragment extends BasisFragment {

    private SwipeToLoadLayout stll_1;

    @Override
    public void resetData() {

    }

    public void closeRefresh(){
        // stll_1 stays null until getAndInitView has run, so an earlier call does nothing.
        if(stll_1 != null){
            stll_1.setRefreshing(false);
        }
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_record_null_s, null);
        stll_1 = (SwipeToLoadLayout) view.findViewById(R.id.stll_1);
        // Only pull-to-refresh stays active on this screen.
        stll_1.setLoadMoreEnabled(false);
        return view;
    }

    @Override
    public void loadData() {
        stll_1.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes the layout and null onward; no fetch happens in this fragment.
                callbackActivityWhenFragmentItemClick(stll_1, null);
            }
        });
    }
}
