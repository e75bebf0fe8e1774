/*
 * Base for units of work that run against either an activity or a fragment host. The constructor
 * chosen records the host and its Context. View lookup and visibility calls go to the fragment
 * when one was given, otherwise to the activity. Subclasses implement Execute, which takes a type
 * code and can report back through an IWorkResult.
 */
package com.selverio.healthy.view.base;

import android.content.Context;
import android.view.View;

public abstract class IWork {
    /**
     * Negative type codes that can be passed to Execute.
     */
    public static final int INIT_DATA = -100;
    public static final int SET_DATA = -101;
    public static final int INIT_UI = -102;

    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    public Context mContext;

    public BaseActivity getActivity() {
        return mBaseActivity;
    }

    public BaseFragment getFragment() {
        return mBaseFragment;
    }

    public IWork(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mContext = baseActivity;
    }

    public IWork(BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
        // Fragment.getActivity returns null while the fragment is detached, so mContext is null in
        // that case.
        mContext = baseFragment.getActivity();
    }

    public <T extends View> T $(int id) {
        if (mBaseFragment != null)
            return mBaseFragment.$(id);

        return mBaseActivity.$(id);
    }

    public void VISIBLE(int id) {
        if (mBaseFragment != null) {
            mBaseFragment.VISIBLE(id);
        } else {
            mBaseActivity.VISIBLE(id);
        }
    }

    public void GONE(int id) {
        if (mBaseFragment != null) {
            mBaseFragment.GONE(id);
        } else {
            mBaseActivity.GONE(id);
        }
    }

    public abstract <T> T Execute(int type, IWorkResult result, Object... param);
}
