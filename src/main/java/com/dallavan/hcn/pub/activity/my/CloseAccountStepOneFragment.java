/*
 * Shows the first closure step, whose next button hands control back to the host activity through
 * nextStep(); the activity then swaps in step two.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.fragment.BaseFragment;

public class CloseAccountStepOneFragment extends BaseFragment {
    View btn_next;

    CloseAccountStepOneNextClickListener mNextClickListener;

    public interface CloseAccountStepOneNextClickListener {
        void nextStep();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement CloseAccountStepOneNextClickListener, or this cast throws
        // ClassCastException when the fragment attaches.
        mNextClickListener = (CloseAccountStepOneNextClickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_close_account_step_one, container, false);
        btn_next = mainView.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mNextClickListener is set in onAttach, which runs before onCreateView, so it is
                // non-null by the time this click can fire.
                mNextClickListener.nextStep();
            }
        });

        return mainView;
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }
}
