/*
 * Lists the user's appointment evaluations in a pull-down-to-refresh list, using the request and
 * adapter machinery of MyBaseRecycleFragment. refresh builds a one-map parameter list and calls
 * getData for queryEvaluateList, with the response parsed as EvaluateListVo items. Both the
 * pull-down gesture and the host activity's result handler go through refresh. Pull-up does
 * nothing, so there is no paging.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.evaluate.AppointEvaluateAdapter;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppointEvaluateFragment extends MyBaseRecycleFragment<EvaluateListVo> {
	@Override
	protected void initUI() {
		// Hides the base layout's own title bar.
		GONE($(R.id.title_bar_layout));
		// Allows only the pull-from-top gesture, so onPullUpToRefresh is not triggered by the
		// user.
		getRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected BaseAdapter initAdapter() {
		return new AppointEvaluateAdapter(mContext);
	}

	@Override
	public void onListItemPartClick(View view, Object item, int position) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		refresh();
	}

	public void refresh() {
		ArrayList<Object> param = new ArrayList<>();
		Map<String, Object> map = new HashMap<String, Object>();
		LoginUserVo loginUserVo = AppApplication.loginUserVo;
		// When no user is logged in, the userId key is left out of the map and only doctName is
		// sent.
		if (loginUserVo != null)
			map.put("userId", loginUserVo.userId);
		map.put("doctName", "");
		// The server expects a list whose single element is the parameter map.
		param.add(map);
		getData(EvaluateListVo.class, "*.jsonRequest", "hcn.evaluation", "queryEvaluateList", param, 1, false);
	}

	@Override
	protected boolean autoRefresh() {
		return true;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}
}
