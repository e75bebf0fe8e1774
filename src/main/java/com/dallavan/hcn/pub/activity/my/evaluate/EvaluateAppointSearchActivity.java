/*
 * Searches the evaluation records passed in the "list" extra and shows the matches through
 * EvaluateAppointSearchAdapter. initData reads the list and binds the adapter to showDatas. search
 * refills showDatas with the records whose doctor, department or hospital name contains key, then
 * shows a toast if nothing matched. clear empties both showDatas and the adapter.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dallavan.hcn.pub.activity.base.BaseSearchActivity;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAppointSearchActivity extends BaseSearchActivity {

	private List<EvaluateListVo> datas = new ArrayList<EvaluateListVo>();
	private EvaluateAppointSearchAdapter searchAdapter;
	private List<EvaluateListVo> showDatas = new ArrayList<EvaluateListVo>();

	@Override
	public void initData() {
		// Null when the starting intent carries no "list" extra; search checks for that before
		// filtering.
		datas = (List) getIntent().getSerializableExtra("list");
		searchAdapter = new EvaluateAppointSearchAdapter(baseContext,
				showDatas);
		listView.setAdapter(searchAdapter);
		et_search.setHint("搜索历史评价");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

			}
		});
	}

	@Override
	public void search() {
		// Emptied first so each search starts fresh. For example, a key found in two of five
		// records leaves exactly those two.
		showDatas.clear();
		if (null != datas) {
			if (datas != null && datas.size() > 0) {
				for (EvaluateListVo data : datas) {
					// Matches a record when the key occurs in doctor, department or hospital name;
					// a null field does not match.
					if ((null != data.doctName && -1 != data.doctName.indexOf(key)) || (null != data.deptName && -1 != data.deptName.indexOf(key)) || (null != data.orgName && -1 != data.orgName.indexOf(key))) {
						showDatas.add(data);
					}
				}
			}
			// Passes the same list object the adapter was built with, so this only triggers a
			// redraw of the new contents.
			searchAdapter.refresh(showDatas);
			et_search.clearFocus();
		}
		// The toast also appears when no source list was passed at all.
		if (showDatas.size() == 0) {
			Toast.makeText(baseContext, "搜索不到相关记录", Toast.LENGTH_SHORT).show();
		}
		hidekybroad();
	}

	@Override
	public void clear() {
		showDatas.clear();
		searchAdapter.clear();
	}
}
