/*
 * Base for a unit of work tied to either an activity or a fragment. The constructor used decides
 * which host is stored. For model-backed hosts it also picks up the host's data binding. Callers
 * then run actions through Execute, passing an action code and a result callback.
 */
package com.ralvomex.xlibs.core.work;

import android.content.Context;
import android.databinding.ViewDataBinding;

import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.MallBaseFragment;
import com.ralvomex.xlibs.core.MallBaseFragmentActivity;
import com.ralvomex.xlibs.core.MallBaseModelAct;
import com.ralvomex.xlibs.core.MallBaseModelFragment;

public abstract class IWork<U extends ViewDataBinding> {
    public static final int INIT_DATA = -100;
    public static final int SET_DATA = -101;
    public static final int INIT_UI = -102;

    private U mModel;
    public Context mContext;
    private MallBaseActivity mBaseActivity;
    private MallBaseFragment mMallBaseFragment;

    public MallBaseFragmentActivity getActivity() {
        // With a fragment host, the fragment's mActivity is returned; otherwise the activity given
        // to the constructor is returned.
        return mMallBaseFragment != null ? mMallBaseFragment.mActivity : mBaseActivity;
    }

    public MallBaseFragment getFragment() {
        return mMallBaseFragment;
    }

    public U getModel() {
        return mModel;
    }

    public IWork(MallBaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
        this.mContext = baseActivity;

        if (baseActivity instanceof MallBaseModelAct) {
            this.mModel = (U) ((MallBaseModelAct) baseActivity).getModel();
        }
    }

    public IWork(MallBaseFragment baseFragment) {
        this.mMallBaseFragment = baseFragment;
        // This is null if the fragment is not yet attached to an activity.
        this.mContext = baseFragment.getActivity();

        if (baseFragment instanceof MallBaseModelFragment) {
            this.mModel = (U) ((MallBaseModelFragment) baseFragment).getModel();
        }
    }

    public abstract <T> T Execute(int actionCode, IWorkResult iWorkResult, Object... args);
}
