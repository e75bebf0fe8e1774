/*
 * Search panel built in code and hidden until it is opened. It has a bar with a back icon, a
 * single-line search field, a hidden progress spinner and a clear icon, above a results list and
 * an empty-state label. Each edit toggles the clear icon, calls the adapter's filter and notifies
 * the listener, while the keyboard search action or Enter hides the keyboard and calls onSearch.
 * openSearch and closeSearch keep searchOpen in step with visibility and notify the listener;
 * closing also hides the keyboard and empties the field.
 */
package com.app.tanklib.searchbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * @see 覆盖在标题栏上的搜索框：输入框(回车/搜索键提交) + 加载圈 + 清除/关闭按钮，下面是结果列表及其空页面。
 *      revealFromMenuItem打开，hideCircularly或toggleSearch关闭
 */
public class SearchBox extends LinearLayout {

	public interface SearchListener {
		void onSearchOpened();

		void onSearchClosed();

		void onSearchTermChanged();

		void onSearch(String searchTerm);

		void onSearchCleared();
	}

	public interface MenuListener {
		void onMenuClick();
	}

	private final EditText search;
	private final ProgressBar progress;
	private final ImageView clear;
	private final ListView results;
	/** 无结果时显示 */
	public final TextView emptyView;
	private SearchListener searchListener;
	private MenuListener menuListener;
	private SearchAdapter adapter;
	private Activity activity;
	private boolean searchOpen;

	public SearchBox(Context context) {
		this(context, null);
	}

	public SearchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		ImageView menu = new ImageView(context);
		menu.setImageResource(android.R.drawable.ic_menu_revert);
		menu.setPadding(pad, pad, pad, pad);
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuListener != null)
					menuListener.onMenuClick();
				// The back icon notifies menuListener first and then toggles, so closing this way
				// also fires onSearchClosed.
				toggleSearch();
			}
		});
		bar.addView(menu);
		search = new EditText(context);
		search.setSingleLine(true);
		search.setHint("搜索");
		search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the keyboard's search action or a hardware Enter; checking ACTION_DOWN
				// keeps one key press from submitting twice on down and up.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					hideInput();
					if (searchListener != null)
						searchListener.onSearch(getSearchText());
					// Returning true consumes the action, so the keyboard does not handle it
					// again.
					return true;
				}
				return false;
			}
		});
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the field has text.
				clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				if (adapter != null)
					adapter.filter(s.toString());
				if (searchListener != null)
					searchListener.onSearchTermChanged();
			}
		});
		bar.addView(search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		bar.addView(progress, new LayoutParams(pad * 3, pad * 3));
		clear = new ImageView(context);
		clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		clear.setPadding(pad, pad, pad, pad);
		clear.setVisibility(View.GONE);
		clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") fires the text watcher, so filter("") and onSearchTermChanged run
				// before onSearchCleared.
				search.setText("");
				if (searchListener != null)
					searchListener.onSearchCleared();
			}
		});
		bar.addView(clear);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		FrameLayout body = new FrameLayout(context);
		results = new ListView(context);
		body.addView(results);
		emptyView = new TextView(context);
		emptyView.setText("未搜索到相关结果");
		emptyView.setTextColor(Color.GRAY);
		emptyView.setPadding(pad, pad, pad, pad);
		emptyView.setVisibility(View.GONE);
		body.addView(emptyView);
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The panel starts hidden with searchOpen false, so the first toggle opens it.
		setVisibility(View.GONE);
	}

	/**
	 * 搜索框所在界面(用于收起输入法)
	 */
	public void enableVoiceRecognition(Activity activity) {
		this.activity = activity;
	}

	public void setSearchListener(SearchListener listener) {
		searchListener = listener;
	}

	public void setMenuListener(MenuListener listener) {
		menuListener = listener;
	}

	public void setSearchAdapter(SearchAdapter adapter) {
		this.adapter = adapter;
		// The same adapter both receives filter calls and feeds the results list.
		results.setAdapter(adapter);
	}

	public String getSearchText() {
		return search.getText().toString();
	}

	public boolean searchOpen() {
		return searchOpen;
	}

	/**
	 * Only the spinner changes here; the results list and empty label are left as they are.
	 */
	public void showLoading(boolean show) {
		progress.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 在id所指的视图(标题栏或搜索入口)位置打开搜索框
	 */
	public void revealFromMenuItem(int id, Activity activity) {
		// Stores the activity and opens the panel.
		this.activity = activity;
		openSearch();
	}

	public void hideCircularly(Activity activity) {
		this.activity = activity;
		closeSearch();
	}

	public void toggleSearch() {
		if (searchOpen)
			closeSearch();
		else
			openSearch();
	}

	public void hideInput() {
		// Hides the keyboard using the search field's window token; the service lookup is
		// null-checked before use.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
	}

	private void openSearch() {
		setVisibility(View.VISIBLE);
		searchOpen = true;
		// Focus moves to the field so typing goes into it right after opening.
		search.requestFocus();
		if (searchListener != null)
			searchListener.onSearchOpened();
	}

	private void closeSearch() {
		hideInput();
		// Clearing the text fires the watcher, so filter("") and onSearchTermChanged run during
		// close, before onSearchClosed.
		search.setText("");
		setVisibility(View.GONE);
		searchOpen = false;
		if (searchListener != null)
			searchListener.onSearchClosed();
	}
}
