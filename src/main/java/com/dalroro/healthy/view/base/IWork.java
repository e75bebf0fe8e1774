/*
 * Business-logic workers bound to either an activity or a fragment, which the subclass runs
 * through Execute with a work code and a result callback. The view helpers use the fragment when
 * one was given and the activity otherwise.
 */
package com.dalroro.healthy.view.base;

import android.content.Context;
import android.view.View;

/***
 * 处理业务逻辑
 * 
 * **/
public abstract class IWork {
	/*** 业务请求码 */
	public static final int INIT_DATA = -100, SET_DATA = -101, INIT_UI = -102;

	/**
	 * The subclass decides what each work code does, such as the INIT_DATA, SET_DATA and INIT_UI
	 * constants.
	 */
	public abstract <T> T Execute(int WorkCode, IWorkResult result,
			Object... params);

	public Context mContext;
	private BaseActivity mBaseActivity;
	private BaseFragment mBaseFragment;

	public BaseActivity getActivity() {
		return mBaseActivity;
	}

	public BaseFragment getFragment() {
		return mBaseFragment;
	}

	public IWork(BaseActivity baseActivity) {
		this.mBaseActivity = baseActivity;
		this.mContext = mBaseActivity;
	}

	public IWork(BaseFragment baseFragment) {
		this.mBaseFragment = baseFragment;
		// Uses the fragment's current activity as the context.
		this.mContext = mBaseFragment.getActivity();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		if (mBaseFragment != null)
			return (T) mBaseFragment.$(id);
		else
			return (T) mBaseActivity.$(id);
	}

	public void VISIBLE(int id) {
		if (mBaseFragment != null)
			mBaseFragment.VISIBLE(id);
		else
			mBaseActivity.VISIBLE(id);
	}

	public void GONE(int id) {
		if (mBaseFragment != null)
			mBaseFragment.GONE(id);
		else
			mBaseActivity.GONE(id);
	}
}
