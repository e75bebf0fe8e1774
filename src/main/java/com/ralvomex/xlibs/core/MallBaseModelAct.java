/*
 * Activity base that inflates getLayoutId() through data binding after the parent's onCreate and
 * exposes the binding through getModel, which stays null until then.
 */
package com.ralvomex.xlibs.core;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;

public abstract class MallBaseModelAct<T extends ViewDataBinding> extends MallBaseActivity {
	private T mModel;

	public T getModel() {
		return mModel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mModel = DataBindingUtil.setContentView(this, getLayoutId());
	}

	public abstract int getLayoutId();
}
