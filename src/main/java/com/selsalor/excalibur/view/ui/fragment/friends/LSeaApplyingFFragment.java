/*
 * Inflates the application-in-progress layout and nothing else: it wires no listeners, and its
 * load and reset hooks are empty.
 */
package com.selsalor.excalibur.view.ui.fragment.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;

/**
 *@desc     申请中
 **/
public class LSeaApplyingFFragment extends BasisFragment {


    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the parent passed is null, the layout root's own layout parameters are dropped
        // and the container argument goes unused.
        View view = inflater.inflate(R.layout.fragment_lsea_applying_f,null);
        return view;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void resetData() {

    }
}
