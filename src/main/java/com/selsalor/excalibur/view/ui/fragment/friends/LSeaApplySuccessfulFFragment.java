/*
 * Inflates the application-succeeded layout as a plain support Fragment rather than the base
 * fragment class, so it has no click callback and no load or reset hooks.
 */
package com.selsalor.excalibur.view.ui.fragment.friends;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsalor.excalibur.R;

/**
 *@desc  申请成功
 **/
public class LSeaApplySuccessfulFFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_apply_successful_f, container, false);

        return view;
    }
}
