/*
 * Shared base for fragments hosted by ApplyPrintActivity: it inflates the layout id a subclass
 * returns, keeps that root view, holds the typed host activity, and checks the project type
 * through the BlfyConfig singleton.
 */
package com.dallavan.blfy.fragment.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.baselib.fragment.BaseLoadingFragment;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.activity.ApplyPrintActivity;

public abstract class BlfyBaseFragment extends BaseLoadingFragment {

    protected View mMainView;

    protected ApplyPrintActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast assumes the host is ApplyPrintActivity; any other host throws
        // ClassCastException here.
        mActivity = (ApplyPrintActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mMainView = inflater.inflate(getLayoutId(), container, false);

        return mMainView;
    }

    protected abstract int getLayoutId();


    protected boolean isJkcsProject() {
        return BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS;
    }

}
