/*
 * Shows a paged list of ECG records (title "心电图") fetched through IndexHttpClient, where each row
 * shows the measurement day and tapping it opens ImageActivity. BaseListActivity drives the flow.
 * initUI configures the list and registers the part-click listener, and initAdapter builds the
 * rows. Both pull callbacks send the same details request, using the base class's page counter and
 * the identity and key values that DetectingGridActivity holds in static fields and that are read
 * at request time.
 */
package com.dalroro.healthy.view.index.detect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.base.ImageActivity;
import com.pulltorefresh.library.PullToRefreshBase;

public class XDTListActivity extends BaseListActivity<MonitorDataBean> implements View.OnClickListener{

	@Override protected void initUI() {
		setTitleStr("心电图");
		onCreateBack();
		setAutoLoadMore();
		setDividerShow();
		getAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
			@Override public void onListItemPartClick(View convertView, Object item, int position) {
				MonitorDataBean bean = (MonitorDataBean)item;
				// The tapped record's value field is the only data handed to ImageActivity.
				IntentHelper.openClass(context, ImageActivity.class, bean.value);
			}
		});
	}
	/**
	 * Returning true asks BaseListActivity to refresh automatically; no other method in this class
	 * issues an initial request.
	 */
	@Override protected boolean autoRefresh() { return true; }
	
	@Override public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	}

	@Override protected ALDBaseAdapter<MonitorDataBean> initAdapter() {
		return new ALDBaseAdapter<MonitorDataBean>(context,null) {
			@Override public View getView(int position, View convertView, ViewGroup parent) {
				convertView = (convertView != null) ? convertView : mInflater.inflate(R.layout.ajk_layout_xindiantu, parent, false);
				MonitorDataBean item = getItem(position);
				// Only the text before the first space of date is shown, so a value "A B" displays
				// as "测量时间：A"; a date with no space is shown whole.
				setText(convertView, R.id.xdt_text, "测量时间：" + item.date.split(" ")[0]);
				// Passes the row, its item and its position on, so a tap reaches the part-click
				// listener registered in initUI.
				setOnClick(convertView, item, position);
				return convertView;
			}
		};
	}

	@Override public void onClick(View v) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for category 5, the base class's current page and 20 rows per page, passing
		// "暂无心电图数据" as the no-data message.
		getHttpClient(false, 2347, "暂无心电图数据", IndexHttpClient.class)
			.getHealthyMontiorDetails(5, DetectingGridActivity.idcard, page, 20,DetectingGridActivity.secret_id,DetectingGridActivity.secret_key);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// hasNext is kept by the base class; when it is false no request is sent and
		// LoadMoreDoneToast ends the pull-up with an empty message.
		if(hasNext){
			getHttpClient(false, 2347, "暂无心电图数据", IndexHttpClient.class)
			.getHealthyMontiorDetails(5, DetectingGridActivity.idcard, page, 20,DetectingGridActivity.secret_id,DetectingGridActivity.secret_key);
		} else {
			LoadMoreDoneToast("",getListView());
		}
	}
}
