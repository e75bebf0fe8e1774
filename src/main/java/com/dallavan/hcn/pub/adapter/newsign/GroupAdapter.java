/*
 * Drives an expandable list where each group is a title from parentList and has exactly one child
 * row. That child holds a RecyclerView that lists the whole childList of services through the
 * inner MyChildAdapter. Group headers swap the arrow icon with the expansion state. Before any
 * child is drawn, setServicePackageAppointBean must supply datalist with an entry for each group
 * index, and setTaeam supplies the team. Tapping a service row then opens
 * NewServiceAppointConfirmActivity with the service, the team and a package summary built for that
 * group.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceAppointConfirmActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseExpandableListAdapter {

	public List<String> parentList;
	public List<ServiceVo> childList;
	public Context context;
	TeamModel teamModel;
	/**
	 * Set through setServicePackageAppointBean and read by group index in getChildView; it stays
	 * null until then.
	 */
	ArrayList<ServicePackageVo> datalist ;
	public GroupAdapter(Context context, List<String> list_parent,List<ServiceVo> childList) {
		this.context = context;
		this.parentList = list_parent;
		this.childList=childList;
	}
	/**
	 * Both lists are swapped by reference, then the list redraws.
	 */
	public void refresh(List<String> list_parent,List<ServiceVo> childList) {
		this.parentList = list_parent;
		this.childList=childList;
		notifyDataSetChanged();
	}


	@Override
	public int getGroupCount() {
		return parentList.size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child per group: that child is the container row holding every service, not a
		// single service.
		return 1;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the service at the group's index; childPosition is not used.
		return childList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		ViewHolderGroup holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolderGroup();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_service_group, null);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolderGroup) view.getTag();
		}

		String title = parentList.get(groupPosition);
		holder.tv_name.setText(title);
		// Expanded groups show the close arrow and collapsed ones the open arrow; both branches
		// run, so a recycled header never keeps a stale icon.
		if (isExpanded) {
			holder.iv_arrow.setImageResource(R.drawable.arrow_common_close);
		} else {
			holder.iv_arrow.setImageResource(R.drawable.arrow_common_open);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolderChild();
			view = LayoutInflater.from(context).inflate(R.layout.item_child,
					null);
			holder.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (ViewHolderChild) view.getTag();
		}
		// A new summary is built on each bind and captured by the click listener, so a tap sends
		// the package of the group this child row was last bound to. The name comes from
		// parentList, and the end date, id and package name come from datalist at the same index.
		final ServicePackageVo mServicePackageVo = new ServicePackageVo();
		mServicePackageVo.servicename = parentList.get(groupPosition);
		mServicePackageVo.endtime = datalist.get(groupPosition).endDate;
		mServicePackageVo.signPackId = datalist.get(groupPosition).signPackId;
		mServicePackageVo.spPackName = datalist.get(groupPosition).spPackName;

		// A new MyChildAdapter with its own listener is made on every bind, even when the
		// RecyclerView comes from a recycled row.
		MyChildAdapter adapter = new MyChildAdapter();
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View view, ViewHolder viewHolder, List list, int position) {
			}

			@Override
			public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder viewHolder, List list, int position) {
				return false;
			}

			@Override
			public void onItemViewClick(View view, ViewHolder viewHolder, Object o, int position, int layoutPosition) {

				// position is the row index inside the inner list, which was given childList, so
				// it picks the service shown in that row: tapping the third row sends
				// childList.get(2).
				ServiceVo vo=childList.get(position);
				Intent intent=new Intent(context,NewServiceAppointConfirmActivity.class);
				intent.putExtra("item",vo);
				intent.putExtra("teaminfo",teamModel);
				intent.putExtra("mServicePackageVo",mServicePackageVo);
				context.startActivity(intent);
			}
		});
		// The RecyclerView is set up again through RecyclerViewUtil.initLinearV on every bind,
		// with the white colour and the dp0_6 and dp0 dimensions.
		RecyclerViewUtil.initLinearV(context, holder.recyclerView, R.color.white,R.dimen.dp0_6, R.dimen.dp0,R.dimen.dp0);
		// Every group's child receives the same full childList.
		adapter.setDatas(childList);
		holder.recyclerView.setAdapter(adapter);
		return view;
	}

	public void setTaeam(TeamModel teamModel){
		this.teamModel=teamModel;
	}

	public void setServicePackageAppointBean(ArrayList<ServicePackageVo> datalist){
		this.datalist=datalist;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves unselectable; taps are handled instead by the row listeners
		// inside the RecyclerView.
		return false;
	}

	class ViewHolderGroup {
		TextView tv_name;
		ImageView iv_arrow;
	}

	class ViewHolderChild {
		RecyclerView recyclerView;
	}

	/**
	 * Binds rows the same way as ChildAdapter: services with times 0 are hidden, and taps go to
	 * the listener set in getChildView.
	 */
	public class MyChildAdapter extends CommonAdapter<ServiceVo>{
		String teamLeaderId;

		public MyChildAdapter() {
			super(R.layout.item_service_child, null);
		}

		@Override
		protected void convert(final ViewHolder viewHolder, final ServiceVo item, final int position) {
			RelativeLayout mainView = viewHolder.getView(R.id.mainView);
			TextView tv_name = viewHolder.getView(R.id.tv_name);
			TextView tv_count = viewHolder.getView(R.id.tv_count);
			TextView tv_content = viewHolder.getView(R.id.tv_content);

			tv_name.setText(StringUtil.notNull(item.serviceName));
			tv_count.setText("剩余" + item.times+"次");
			tv_content.setText(StringUtil.notNull(item.serviceDesc));
			mainView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickListener.onItemViewClick(v,viewHolder,item,position,position);
				}
			});
			if(item.times==0){
				mainView.setVisibility(View.GONE);
			} else {
				mainView.setVisibility(View.VISIBLE);
			}

		}
	}
}
