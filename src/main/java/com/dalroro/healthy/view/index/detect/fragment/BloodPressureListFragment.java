/*
 * Lists a user's records for one monitoring type inside BloodListActivity, whose type field picks
 * the column header, the empty-data message and the category used for deletes. onViewCreated wires
 * everything through a BloodPressureListWork. It adds a "see more" footer, loads page 1 of 20 rows
 * into the adapter, installs a swipe-to-delete menu and routes row taps to DataEnterActivity. The
 * footer button advances page1 and appends the next page. Deletes run behind a confirmation dialog
 * and remove the row once the work reports success.
 */
package com.dalroro.healthy.view.index.detect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.widget.Dialog;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.BloodPressureListViewAdapter;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;
import com.dalroro.healthy.view.index.detect.BloodListActivity;
import com.dalroro.healthy.view.index.detect.DataEnterActivity;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.List;

/**
 * 页面 监测id
 *  血压：0    血氧：1    体温：2    体重：4   血糖：5
 * */
public class BloodPressureListFragment extends BaseFragment{
	private SwipeMenuListView lv1;
	private TextView text2,text3;
	/**
	 * Page last requested; starts at 1 and only the see-more button raises it, by one per click.
	 */
	private int page1 = 1;//数据页
	private IWork mIWork;
	private BloodPressureListViewAdapter adapter1;
	private int deleteCategroy;//删除数据监测id
	private String erroeToast = "";//无数据提示
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.ajk_fragment_bloodpressurelist, container, false);
		return mainView;
	}


	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		text2 = (TextView) view.findViewById(R.id.bloodpressurelist_two);
		text3 = (TextView) view.findViewById(R.id.bloodpressurelist_three);
		
		// 根据监测id判断显示数据
		switch(((BloodListActivity)getActivity()).type)
		{
		// A type outside 0, 1, 2, 4 and 5 matches no case, leaving deleteCategroy at 0 and
		// erroeToast empty.
		case 0:
			deleteCategroy = 0;//写入删除数据的id
			erroeToast = "真没劲，你都没有记录血压数据";//写入错误数据提示
			// Type 0 keeps the header that text2 has from the layout; every listed case blanks
			// text3.
			text3.setText("");
			break;
		case 1:
			deleteCategroy = 1;
			erroeToast = "真没劲，你都没有记录血氧数据";
			text2.setText("血氧（%）");
			text3.setText("");
			break;
		case 2:
			deleteCategroy = 2;
			erroeToast = "真没劲，你都没有记录体温数据";
			text2.setText("体温（°C）");
			text3.setText("");
			break;
		case 4:
			deleteCategroy = 4;
			erroeToast = "真没劲，你都没有记录体重数据";
			text2.setText("体重（kg）");
			text3.setText("");
			break;
		case 5:
			deleteCategroy = 5;
			erroeToast = "真没劲，你都没有记录血糖数据";
			text2.setText("mmol/L");
			text3.setText("");
			break;
		}

		lv1 = (SwipeMenuListView) view.findViewById(R.id.fragment_liebiao_listview);
		adapter1 = new BloodPressureListViewAdapter(context, null,((BloodListActivity)getActivity()).type);
		lv1.setAdapter(adapter1);
		// The work takes erroeToast by value, so it has to be built after the switch has set the
		// message.
		mIWork = new BloodPressureListWork(this, ((BloodListActivity)getActivity()).type,erroeToast);
		// Must run before the bloodlist_seemore lookup below, because that button lives in the
		// footer this call inflates and adds to the list.
		mIWork.Execute(BloodPressureListWork.INIT_BTNMORE, null, R.id.fragment_liebiao_listview);
		//获取血压列表
		mIWork.Execute(BloodPressureListWork.INIT, new IWorkResult() {
			@Override
			public void OnPostResult(int tag, Object... result) {
				if(tag == BloodPressureListWork.INIT)
				{
					// Each result page is appended to the adapter, never replacing earlier rows.
					adapter1.addItems((List<MonitorDataBean>) result[0]);
				}
			}
		}, page1, 20);
		setSwipeListView();
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView adds a footer with no data, so tapping the see-more footer yields a
				// null item and returns here.
				MonitorDataBean bean = (MonitorDataBean)parent.getAdapter().getItem(position);
				if(bean == null) return;
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				bundle.putInt("uiTag", 1);
				bundle.putInt("typeTag", ((BloodListActivity)getActivity()).type);
				IntentHelper.openClass(context,DataEnterActivity.class, bundle);
			}
		});
		$(R.id.bloodlist_seemore).setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) {
				if(!isClick(v)) return;
				// The counter rises before the request, so the first click asks for page 2 and the
				// second click asks for page 3.
				page1 = page1+1;
				//获取血压列表
				mIWork.Execute(BloodPressureListWork.INIT, new IWorkResult() {
					@Override
					public void OnPostResult(int tag, Object... result) {
						if(tag == BloodPressureListWork.INIT)
						{
							adapter1.addItems((List<MonitorDataBean>) result[0]);
						}
					}
				}, page1, 20);
			}
		});
	}
	/**
	 * setSwipeListView 初始化滑动菜单
	 */
	private void setSwipeListView() {
		mIWork.Execute(BloodPressureListWork.INIT_SWIP, new IWorkResult() {
			@Override
			public void OnPostResult(int tag, Object... result) {
				// createSwip calls back before returning, so the menu creator is set before
				// setSwipeListView continues.
				lv1.setMenuCreator((SwipeMenuCreator)result[0]);
			}
		});
		lv1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The dialog returns at once; deletion happens only in confirm, using the position
				// captured when the menu item was tapped.
				Dialog.showSelectDialog(context,"温馨提示","您确定要删除该记录吗",new Dialog.DialogClickListener() {
					@Override public void confirm() {
						// 获取listview对应位置的item项
						MonitorDataBean bean = adapter1.getAllList().get(position);
						mIWork.Execute(BloodPressureListWork.DELETE, new IWorkResult() {
							@Override
							public void OnPostResult(int code,Object... args) {
								//判断是否删除成成功
								if((Boolean)args[0]){
									adapter1.removeItem(position);
								}
								//判断删除后是否还有数据
								if(adapter1.getAllList().size()==0)
								{
									// Reached when removal leaves no rows, for example after
									// deleting the only record of this type.
									ShowEmptyView(erroeToast);
								}
							}
						}, bean.id, deleteCategroy);
					}
					@Override public void cancel() {}
				});
				return false;
			}
		});
	}
	@Override
	public View ShowEmptyView(String msg) {
		return ShowEmptyView(msg, R.drawable.ajk_tip, false, null);
	}

}
