/*
 * Fragment base that inflates getLayoutId() with data binding in onCreateView without attaching it
 * to the container. It keeps the binding for getModel and stores the binding's root in the
 * inherited mainView before returning it.
 */
package com.ralvomex.xlibs.core;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class MallBaseModelFragment<T extends ViewDataBinding> extends MallBaseFragment {
	private T mModel;

	public T getModel() {
		return mModel;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
							 Bundle savedInstanceState) {
		mModel = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
		mainView = mModel.getRoot();
		return mainView;
	}
	public abstract int getLayoutId();
}
