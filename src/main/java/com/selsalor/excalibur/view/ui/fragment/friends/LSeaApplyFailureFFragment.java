/*
 * Shows the application-failed screen; tapping its text view passes that view to the host
 * activity, and nothing is loaded or reset.
 */
package com.selsalor.excalibur.view.ui.fragment.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;

/**
 *@desc  申请失败  
 **/
public class LSeaApplyFailureFFragment extends BasisFragment {


    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_apply_failure_f,null);
        final TextView tv_apply_failure = (TextView) view.findViewById(R.id.tv_apply_failure);
        tv_apply_failure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the apply screen, this click sends no analytics event; it only passes the
                // view and a null payload to the host.
                callbackActivityWhenFragmentItemClick(tv_apply_failure,null);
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
