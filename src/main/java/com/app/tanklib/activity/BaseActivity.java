/*
 * Base for the app's screens. onCreate keeps the activity as baseContext and an inflater, then
 * registers it on ActivityManager's stack. onDestroy unregisters it and, if a subclass created
 * urlMap, empties that cache. Subclasses implement findView and may call findActionBar once their
 * layout, which must contain R.id.actionbar, is set.
 */
package com.app.tanklib.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.app.tanklib.R;
import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.view.DallavanActionBar;

/**
 * @see 基础界面：登记到ActivityManager，提供公共标题栏(R.id.actionbar)和图片地址缓存
 */
public abstract class BaseActivity extends FragmentActivity {

	public Context baseContext;
	public LayoutInflater baseLayoutInflater;
	public DallavanActionBar actionBar;
	public IndexUrlCache urlMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = this;
		baseLayoutInflater = LayoutInflater.from(this);
		ActivityManager.getInstance().attach(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getInstance().detach(this);
		// urlMap is only assigned by subclasses, so it may still be null here.
		if (urlMap != null)
			urlMap.cleanAll();
		super.onDestroy();
	}

	public abstract void findView();

	/**
	 * 查找公共标题栏
	 */
	public void findActionBar() {
		actionBar = (DallavanActionBar) findViewById(R.id.actionbar);
	}

	/**
	 * 返回键
	 */
	public void back() {
		finish();
	}
}
