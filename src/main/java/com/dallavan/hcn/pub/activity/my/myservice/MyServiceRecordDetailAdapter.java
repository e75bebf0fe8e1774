/*
 * Binds a list of service-record items to list rows, showing each item's date, executor, address,
 * service way and description, plus an evaluate link, up to six attachment thumbnails and a
 * vertical line sized to the row. setData supplies the list, and the list view then calls getView
 * for each position. getView reuses a ViewHolder stored as the row's tag, resets what a recycled
 * row showed, and loads thumbnails with Picasso from URLs built from each attachment's file id.
 * Tapping the evaluate link or a thumbnail starts another activity through the adapter's context;
 * showBigImage sends the viewer either all paths with the tapped index or a single path.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dalroro.healthy.view.base.ImageActivity;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.servicerecord.ServiceEvaluateActivity;
import com.dallavan.hcn.pub.model.servicerecord.AttchmentVo;
import com.dallavan.hcn.pub.model.servicerecord.ServiceBagItemVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyServiceRecordDetailAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount is 0 before setData; setData stores the caller's list reference, so
	 * later changes to that list reach the adapter.
	 */
	private List<ServiceBagItemVo> listData = new ArrayList<>();
	private Context mContext;
	private boolean showEvaluate;

	public void setData(List<ServiceBagItemVo> listData) {
		this.listData = listData;
	}

	public void setShowEvaluate(boolean showEvaluate) {
		this.showEvaluate = showEvaluate;
	}

	public MyServiceRecordDetailAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay with an item when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its views found once, then saved as the tag; a recycled row
		// takes its holder from the tag, so lookups happen only once per row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_service_record_detail_new, null);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tvPeople = (TextView) convertView
					.findViewById(R.id.tv_people);
			viewHolder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tvWay = (TextView) convertView.findViewById(R.id.tv_way);
			viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
			viewHolder.tvEvaluate = (TextView) convertView
					.findViewById(R.id.tv_evaluate);
			viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rel);
			viewHolder.lineV = convertView.findViewById(R.id.line_v);

			viewHolder.imageLinear1 = (LinearLayout) convertView
					.findViewById(R.id.linear_image1);
			viewHolder.imageLinear2 = (LinearLayout) convertView
					.findViewById(R.id.linear_image2);
			viewHolder.image1 = (ImageView) convertView
					.findViewById(R.id.image1);
			viewHolder.image2 = (ImageView) convertView
					.findViewById(R.id.image2);
			viewHolder.image3 = (ImageView) convertView
					.findViewById(R.id.image3);
			viewHolder.image4 = (ImageView) convertView
					.findViewById(R.id.image4);
			viewHolder.image5 = (ImageView) convertView
					.findViewById(R.id.image5);
			viewHolder.image6 = (ImageView) convertView
					.findViewById(R.id.image6);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Order matches attachment index, so attachment i goes to mImageViews[i].
		final ImageView[] mImageViews = {viewHolder.image1, viewHolder.image2,
				viewHolder.image3, viewHolder.image4, viewHolder.image5,
				viewHolder.image6};
		final ServiceBagItemVo bean = listData.get(position);
		// With a null exeDt the time text is not set, so a recycled row keeps whatever text it
		// had.
		if (bean.exeDt != null) {
			// Converts the full date-time string to its day part only.
			viewHolder.tvTime.setText(DateUtil.formatDateStr(bean.exeDt,
					"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		}

		viewHolder.tvPeople.setText(bean.exeUserName);
		viewHolder.tvAddress.setText(bean.exeAddr);
		// Way code "01" shows door-to-door service text; any other code shows phone service text.
		viewHolder.tvWay.setText(bean.exeWay.equals("01") ? "上门服务" : "电话服务");
		viewHolder.tvMsg.setText(bean.exeDesc);
		// Only evaluateFalg "0" shows the link; a tap sends the item under "Key1" and its exeId as
		// a string under "Key2", opening the evaluate screen for a result with request code 111.
		if (bean.evaluateFalg.equals("0")) {
			viewHolder.tvEvaluate.setVisibility(View.VISIBLE);
			viewHolder.tvEvaluate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("Key1", bean);
					bundle.putString("Key2", "" + bean.exeId);
					IntentHelper.openClassResult(mContext, ServiceEvaluateActivity.class, 111, bundle);
				}
			});
		} else {
			viewHolder.tvEvaluate.setVisibility(View.GONE);
		}
		// Only the first six attachments get a thumbnail, since only six image views exist. Views
		// shown for an earlier row are hidden first, so a recycled row shows only its own thumbnails.
		viewHolder.imageLinear1.setVisibility(View.GONE);
		viewHolder.imageLinear2.setVisibility(View.GONE);
		for (ImageView imageView : mImageViews) {
			imageView.setVisibility(View.GONE);
		}
		// Holds a URL for every attachment, including those past the sixth that get no thumbnail,
		// so the viewer can page through all of them.
		final String[] paths = new String[bean.attas.size()];
		for (int i = 0; i < bean.attas.size(); i++) {
			if (i == 0) {
				viewHolder.imageLinear1.setVisibility(View.VISIBLE);
			}
			// The second image row opens once a fourth attachment exists; with four attachments
			// both rows show, image1 to image4 are visible and image5 and image6 stay hidden.
			if (i == 3) {
				viewHolder.imageLinear2.setVisibility(View.VISIBLE);
			}
			AttchmentVo attchmentVo = bean.attas.get(i);
			if (i < mImageViews.length) {
				mImageViews[i].setVisibility(View.VISIBLE);
				Picasso.with(mContext).load("http://service.example/hcn-web/upload/" + attchmentVo.attaFileId).into(mImageViews[i]);
			}
			paths[i] = "http://service.example/hcn-web/upload/" + attchmentVo.attaFileId;
		}
		// Every thumbnail gets a handler, but only the shown ones, one per attachment, can be
		// tapped, so a tap stays within paths.
		viewHolder.image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBigImage(paths, 0);
			}
		});
		viewHolder.image2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBigImage(paths, 1);
			}
		});
		viewHolder.image3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBigImage(paths, 2);
			}
		});
		viewHolder.image4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBigImage(paths, 3);
			}
		});
		viewHolder.image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBigImage(paths, 0);
			}
		});
		viewHolder.image5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBigImage(paths, 4);
			}
		});
		viewHolder.image6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBigImage(paths, 5);
			}
		});
		// Final copies let the anonymous layout listener capture the row and its holder.
		final View rootView = convertView;
		final ViewHolder finalViewHolder = viewHolder;
		// Once laid out, stretch the vertical line to the full item height
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first callback, so it runs once per
				// registration; each getView call registers a new one.
				rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int height = rootView.getMeasuredHeight();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) finalViewHolder.lineV.getLayoutParams();
				// The line takes the row's measured height, so a row measured at 240 px gets a 240
				// px line; the cast needs lineV to sit inside a RelativeLayout.
				params.height = height;
				finalViewHolder.lineV.setLayoutParams(params);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so getView can skip view lookups on recycled rows.
	 */
	class ViewHolder {
		TextView tvTime;
		TextView tvPeople;
		TextView tvAddress;
		TextView tvWay;
		TextView tvMsg;
		TextView tvEvaluate;
		RelativeLayout rl;
		View lineV;

		LinearLayout imageLinear1;
		LinearLayout imageLinear2;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
		ImageView image5;
		ImageView image6;
	}

	public void showBigImage(String[] paths, int i) {
		Intent intent = new Intent(mContext, ImageActivity.class);
		// With several paths the viewer gets the whole array and the tapped index under the same
		// keys; with one path it gets a single string and index 0, so "key1" holds either a
		// String[] or a String. Tapping the third of three thumbnails sends the array and index 2.
		if (paths.length > 1) {
			intent.putExtra("key1", paths);
			intent.putExtra("key3", i);
		} else {
			intent.putExtra("key1", paths[0]);
			intent.putExtra("key3", 0);
		}
		mContext.startActivity(intent);
	}

}
