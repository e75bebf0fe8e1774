/*
 * BaseAdapter whose filter method SearchBox calls with the full field text after every edit.
 */
package com.app.tanklib.searchbox;

import android.widget.BaseAdapter;

/**
 * @see 搜索框结果列表的适配器：输入变化时SearchBox调用filter
 */
public abstract class SearchAdapter extends BaseAdapter {

	public abstract void filter(String text);
}
