/*
 * Binds one service package per list row, showing the package name and an arrow, and adds one
 * child row per ServiceVo to an expandable block. The package's isCheck flag decides whether that
 * block is shown. A tap on the header goes to the inherited item click listener. A tap on a child
 * starts CheckTask, which asks the server whether that service can be booked, then either opens
 * NewServiceAppointConfirmActivity with the service and team or shows a toast. setItemData must be
 * called before any row is bound, because convert needs the inflater and the child tap path needs
 * the id, team and context that it stores.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageNewVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceAppointConfirmActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGroupPackageAdapter extends CommonAdapter<ServicePackageNewVo> {

	/**
	 * Filled by setItemData; mpiId goes into every status query and teamModel is added to the
	 * launch intent as "teaminfo".
	 */
	String mpiId;
	TeamModel teamModel;

	/**
	 * Used both to obtain mLayoutInflater and as the context that starts the confirmation
	 * activity.
	 */
	Context baseContext;
	LayoutInflater mLayoutInflater;

	private List<ServiceVo> serviceVoList;


	public NewGroupPackageAdapter() {
		// The row layout is item_service_group and no data is given at construction.
		super(R.layout.item_service_group, null);
	}

	@Override
	protected void convert(final ViewHolder viewHolder, final ServicePackageNewVo servicePackageVo, final int pos) {
		TextView tv_name = viewHolder.getView(R.id.tv_name);
		LinearLineWrapLayout layitem = viewHolder.getView(R.id.layitem);
		ImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
		RelativeLayout groupView = viewHolder.getView(R.id.groupView);
		tv_name.setText(servicePackageVo.spPackName);
		// When isCheck is true the row shows the close arrow with its children visible; otherwise
		// it shows the open arrow with the children removed from layout by GONE.
		if(servicePackageVo.isCheck){
			iv_arrow.setImageResource(R.drawable.arrow_common_close);
			layitem.setVisibility(View.VISIBLE);
		}else{
			iv_arrow.setImageResource(R.drawable.arrow_common_open);
			layitem.setVisibility(View.GONE);
		}

		groupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mOnItemClickListener is inherited and gets the same pos in both index arguments;
				// it must be set before a header is tapped.
				mOnItemClickListener.onItemViewClick(v, viewHolder, servicePackageVo, pos, pos);
			}
		});

		// The old child rows are cleared first, so a recycled row bound to a package with a null or
		// empty list keeps none of the previous package's children.
		layitem.removeAllViews();
		if (servicePackageVo.list != null && servicePackageVo.list.size() > 0) {
			for(int i=0;i<servicePackageVo.list.size();i++){
				// Inflated with a null parent, so the child root's own layout params are not
				// applied before addView.
				LinearLayout item_childview = (LinearLayout) mLayoutInflater.inflate(R.layout.item_service_child, null);
				RelativeLayout mainView = (RelativeLayout) item_childview.findViewById(R.id.mainView);

				TextView tv_childname = (TextView) item_childview.findViewById(R.id.tv_name);
				TextView tv_count = (TextView) item_childview.findViewById(R.id.tv_count);
				TextView tv_content = (TextView) item_childview.findViewById(R.id.tv_content);

				final ServiceVo item = servicePackageVo.list.get(i);
				tv_childname.setText(StringUtil.notNull(item.serviceName));
				// Shows the remaining count, e.g. remainTimes 3 gives "剩余3次".
				tv_count.setText("剩余" + item.remainTimes + "次");
				tv_content.setText(StringUtil.notNull(item.serviceDesc));


				mainView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// item is fixed when the row is bound, but mpiId is read from the field at
						// tap time, so a later setItemData changes what is sent.
						new CheckTask(item,mpiId).execute();
					}
				});

				// A service with times 0 still gets its child view added, but the clickable
				// mainView is hidden, so it can't be tapped.
				if(item.times == 0){
					mainView.setVisibility(View.GONE);
				}
				layitem.addView(item_childview);
			}
		}
	}

	/**
	 * 查询服务是否在预约中
	 */
	private class CheckTask extends AsyncTask<String, Void, ResultModel<Integer>> {
		ServiceVo item;
		String mpiId;

		public CheckTask(ServiceVo item, String mpiId) {
			this.item = item;
			this.mpiId = mpiId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<Integer> doInBackground(String... params) {
			// The request argument is a one-element list holding a map with mpiId and the
			// service's signServiceId.
			List<Object> list = new ArrayList<Object>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mpiId", mpiId);
			map.put("signServiceId", item.signServiceId);
			list.add(map);
			ResultModel<Integer> resultModel = HttpApi2.parserData(Integer.class, "*.jsonRequest", "pcn.pcnApptFamilyDoctorService", "queryServiceStatus", list);

			return resultModel;
		}

		@Override
		protected void onPostExecute(ResultModel<Integer> resultModel) {
			super.onPostExecute(resultModel);
			// statue 1 counts as success. Then only data whose string form is "1" opens the
			// confirmation screen; e.g. data 1 gives "1" and navigates, while 0 or null shows the
			// already-booking toast.
			if(resultModel.statue == 1){
				if (resultModel.data != null && "1".equals(String.valueOf("" + resultModel.data))) {
					Intent intent = new Intent(baseContext, NewServiceAppointConfirmActivity.class);
					intent.putExtra("item", item);
					intent.putExtra("teaminfo", teamModel);
					baseContext.startActivity(intent);
				} else {
					ToastUtil.showLong("预约中的服务请勿重复选择!");
				}
			}else{
				ToastUtil.showShort("请求失败");
			}
		}

	}

	/**
	 * Must run before the first bind, since it creates the inflater that convert uses for every
	 * child row.
	 */
	public void setItemData(String mpiId, TeamModel teamModel, Context baseContext) {
		this.mpiId = mpiId;
		this.teamModel = teamModel;
		this.baseContext = baseContext;
		mLayoutInflater = (LayoutInflater) baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
}
