/*
 * Carries out the list page's data and view work for one monitoring type, choosing an action from
 * the integer tag passed to Execute together with positional arguments. INIT fetches a page of
 * records and toggles the see-more footer, and DELETE removes a record on the server and
 * broadcasts the change. INIT_SWIP builds the swipe delete menu, and INIT_BTNMORE adds the footer
 * button. Results travel back only through the caller's IWorkResult, since Execute returns null
 * for every tag. Requests go through the host fragment's getData, using identity and key values
 * read from DetectingGridActivity.
 */
package com.dalroro.healthy.view.index.detect.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureListWork extends IWork {
	//初始化
	public static final int INIT = 0;
	//删除
	public static final int DELETE = 1;
	//设置左滑删除
	public static final int INIT_SWIP = 2;
	//创建查看更多
	public static final int INIT_BTNMORE = 3;
	//血压数据类型 血压：0    血氧：1    体温：2    体重：4    血糖：5
	private int dataType;
	/**
	 * Message for the empty view when a page comes back without records.
	 */
	private String erroeToast;

	public BloodPressureListWork(BaseFragment host,int dataType,String erroeToast) {
		super(host);
		this.dataType = dataType;
		this.erroeToast = erroeToast;
	}

	/**
	 * Arguments per tag: INIT_BTNMORE takes the list view id; INIT takes the page number, then the
	 * page size; DELETE takes the record id string, then the category; INIT_SWIP takes none. Wrong
	 * types or too few arguments throw ClassCastException or ArrayIndexOutOfBoundsException, and
	 * an unknown tag does nothing.
	 */
	@Override
	public <T> T Execute(int tag, IWorkResult iWorkResult, Object... orgs) {
		switch (tag) {
		case INIT_BTNMORE:
			createMore((Integer)orgs[0]);
			break;
		case INIT:
			//获取血压列表
			getHealthyMonitorDetails(iWorkResult,(Integer)orgs[0],(Integer)orgs[1]);
			break;
		case DELETE:
			//删除血压记录列表
			deleteData(iWorkResult,(String)orgs[0],(Integer)orgs[1]);
			break;
		case INIT_SWIP:
			//设置左滑删除
			createSwip(iWorkResult);
			break;
		}
		return null;
	}
	
	private void createMore(int viewId) {
		// Looks the list up in the host fragment's view, so that view must already exist.
		ListView listView = (ListView) getFragment().$(viewId);
		// Inflating with the list as parent but without attaching gives the footer ListView layout
		// params; each call adds one more footer.
		View view = LayoutInflater.from(mContext).inflate(R.layout.ajk_layout_seemore, listView,false);
		Button more = (Button) view.findViewById(R.id.bloodlist_seemore);
		more.setText("查看更多");
		listView.addFooterView(view);
	}

	//初始化滑动菜单
	private SwipeMenuCreator createSwip(IWorkResult iWorkResult){
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				createMenuDelete(menu);// 创建左滑删除菜单
			}
		};
		// Delivered synchronously with tag INIT; the returned creator does not reach Execute's
		// caller.
		iWorkResult.OnPostResult(INIT, creator);
		return creator;
	}
	/**
	 * createMenuDelete 创建左滑删除菜单
	 */
	private void createMenuDelete(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
		deleteItem.setTitle("删除");
		deleteItem.setWidth(dp2px(85));
		deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 59, 47)));
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}
	/**
	 * dp2px 分辨大小转换
	 */
	private int dp2px(int dp) {
		// applyDimension multiplies by the display density and the cast truncates, so 85 dp at
		// density 1.5 gives 127.5, then 127 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, mContext.getResources().getDisplayMetrics());
	}
	//删除血压记录列表
	private void deleteData(final IWorkResult iWorkResult,String id,int categroy){
		getFragment()
		.getData(new BaseActivity.OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient baseClient,HttpRequestPath path, String tag, ALDResult result,String error) {
				// Tag "1" counts as success; only this branch shows the success toast, broadcasts
				// and calls back.
				if(tag.equals("1"))
				{
					getFragment().showToast("删除成功");
					Intent intent = new Intent();
					intent.setAction("bloodpressurelist");
					// Sends action "bloodpressurelist" so any receiver registered for it can react
					// to the deletion.
					mContext.sendBroadcast(intent);
					iWorkResult.OnPostResult(0, true);
				}else{
					// "-400" and "-100" get the network-error toast; any other tag gets the
					// generic failure toast, and neither branch calls back.
					if(tag.equals("-400")||tag.equals("-100"))
						getFragment().showToast("网络异常~");
					else
						getFragment().showToast("删除失败");
				}
			}
		},2348,IndexHttpClient.class)
		.deltetHealthyMonitorData(categroy, id, DetectingGridActivity.secret_id, DetectingGridActivity.secret_key);
	}
	
	

	//获取血压记录列表
	private void getHealthyMonitorDetails(
			final IWorkResult iWorkResult,
			final int pageNo,//页号
			final int pageSize){//页大小
		getFragment()
		.getData(new BaseActivity.OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient baseClient,HttpRequestPath path, String tag, ALDResult result,String error) {
				// The footer button's visibility follows hasNext on every response, before the
				// records are checked.
				if(result.isHasNext())
				{
					getFragment().VISIBLE(R.id.bloodlist_seemore);
				}
				if(!result.isHasNext())
				{
					getFragment().GONE(R.id.bloodlist_seemore);
				}
				List<MonitorDataBean> list = new ArrayList<MonitorDataBean>();
				list = (List<MonitorDataBean>)result.getObj();
				if(!StringUtils.isEmpty(list))
				{
					// Only page 1 hides an empty or error view shown earlier, because later pages
					// append to a list that is already visible.
					if(pageNo == 1)
						getFragment().HideEmptyView();
					iWorkResult.OnPostResult(INIT, list);
				}
				else{
					// The network tags show a reload view whose action repeats this request with
					// the same page and size; any other empty result shows erroeToast.
					if(tag.equals("-400")||tag.equals("-100"))
						//网络异常
						getFragment().showErroeReloadView(error, new BaseFragment.OnReload() {
							@Override
							public void onReload() {
								getHealthyMonitorDetails(iWorkResult, pageNo, pageSize);
							}
						});
					else//无数据
						getFragment().ShowEmptyView(erroeToast);
				}
			}
		}, 2347,IndexHttpClient.class)
		.getHealthyMontiorDetails(dataType, DetectingGridActivity.idcard, pageNo, pageSize, DetectingGridActivity.secret_id, DetectingGridActivity.secret_key);
	}
}
