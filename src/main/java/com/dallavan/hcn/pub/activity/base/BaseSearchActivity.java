/*
 * Provides a shared search screen: it loads a layout with a list, an empty view, a search box and
 * back and clear icons, then hands the work to subclass hooks. Each edit copies the text into key
 * and shows the clear icon, or hides it and calls clear() once the box is empty. Pressing the
 * keyboard's search action with non-empty text calls search(). onCreate binds views before
 * initData runs.
 */
package com.dallavan.hcn.pub.activity.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

public abstract class BaseSearchActivity extends BaseActivity implements
		View.OnClickListener {
	public ListView listView;
	public View empty;
	public EditText et_search;
	public ImageView iv_back, iv_clear;
	public String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_search);
		// Views and listeners are bound first, so initData can already use listView, empty and
		// et_search.
		findView();
		initData();
	}

	@Override
	public void findView() {
		listView = (ListView) findViewById(R.id.listView);
		empty = findViewById(R.id.empty);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// key follows every edit, so it becomes an empty string when the box is emptied.
				key = s.toString();
				if (s.length() > 0)
					iv_clear.setVisibility(View.VISIBLE);
				else {
					iv_clear.setVisibility(View.GONE);
					// This runs for any change that leaves the box empty, including deleting the
					// last character by hand.
					clear();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// 判断是否是搜索键
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// Blank input skips the call, so search() only runs with a non-empty
							// key.
							if (!et_search.getText().toString().equals("")) {
								key = BaseSearchActivity.this.et_search.getText()
										.toString();
								search();
							}
						}
						// Returning false leaves the editor action unconsumed, so default handling
						// still follows.
						return false;

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.iv_clear:
			// setText("") fires onTextChanged with empty text, which hides the icon and calls
			// clear() before the explicit call below.
			et_search.setText("");
			clear();
			break;
		}

	}

	abstract public void search();
	abstract public void clear();
	abstract public void initData();
}
