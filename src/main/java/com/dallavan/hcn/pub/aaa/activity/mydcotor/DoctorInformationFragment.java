/*
 * Fragment that shows a fixed doctor information layout and adds no behaviour of its own.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.hcn.pub.R;

public class DoctorInformationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the root view's layout params from XML are not applied.
        View view = inflater.inflate(R.layout.aaa_fragmrnt_doctorinformation, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
