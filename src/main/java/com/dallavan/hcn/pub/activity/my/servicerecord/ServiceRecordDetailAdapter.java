/*
 * Binds each service execution record to one list row. The row shows the time, executor, address,
 * service way and description, an evaluate button, up to six attachment thumbnails in two rows,
 * and a vertical line stretched to the row's height. The owner passes records through setData and
 * sets the evaluate switch through setShowEvaluate; getView reads both on every bind. Tapping a
 * thumbnail hands that row's full path array and the slot index to showBigImage. Tapping evaluate
 * starts the evaluation screen for a result.
 */
package com.dallavan.hcn.pub.activity.my.servicerecord;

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
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordExeList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordDetailAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 before setData is called; setData stores the caller's
	 * list reference itself.
	 */
	private List<ServiceRecordExeList> listData = new ArrayList<>();
	/**
	 * When false, every row hides its evaluate button whatever the record's flag says.
	 */
	private boolean showEvaluate;

	public void setData(List<ServiceRecordExeList> ReportList) {
		this.listData = ReportList;
	}

	public void setShowEvaluate(boolean showEvaluate) {
		this.showEvaluate = showEvaluate;
	}

	/**
	 * Rebuilt on every getView call, so it only holds the paths of the row bound most recently.
	 */
	String paths[];

	public ServiceRecordDetailAdapter(Context mContext) {
        this.mContext = mContext;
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
		// The id is just the position, so it follows the list order rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its child views looked up once; a recycled row gets its
		// ViewHolder back from the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_service_record_detail, null);

			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvPeople = (TextView) convertView.findViewById(R.id.tv_people);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tvWay = (TextView) convertView.findViewById(R.id.tv_way);
			viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
			viewHolder.tvEvaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
			viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rel);
			viewHolder.lineV = convertView.findViewById(R.id.line_v);
			viewHolder.imageLinear1 = (LinearLayout) convertView.findViewById(R.id.linear_image1);
			viewHolder.imageLinear2 = (LinearLayout) convertView.findViewById(R.id.linear_image2);
			viewHolder.image1 = (ImageView) convertView.findViewById(R.id.image1);
			viewHolder.image2 = (ImageView) convertView.findViewById(R.id.image2);
			viewHolder.image3 = (ImageView) convertView.findViewById(R.id.image3);
			viewHolder.image4 = (ImageView) convertView.findViewById(R.id.image4);
			viewHolder.image5 = (ImageView) convertView.findViewById(R.id.image5);
			viewHolder.image6 = (ImageView) convertView.findViewById(R.id.image6);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ImageView[] imageViews = {viewHolder.image1, viewHolder.image2, viewHolder.image3, viewHolder.image4, viewHolder.image5, viewHolder.image6};

		final ServiceRecordExeList bean = listData.get(position);
		if (bean.exeDt != null) {
			// Shows at most the first ten characters: a 19-character value is cut to 10, and an
			// 8-character value is shown whole.
			viewHolder.tvTime.setText(bean.exeDt.length() > 9 ? bean.exeDt.substring(0, 10) : bean.exeDt);
		}
		viewHolder.tvPeople.setText(bean.exeUserName);
		viewHolder.tvAddress.setText(bean.exeAddr);
		// Way 1 shows the home-visit label; any other value, including 0, shows the phone-service
		// label.
		viewHolder.tvWay.setText(bean.exeWay == 1 ? "上门服务" : "电话服务");
		viewHolder.tvMsg.setText(bean.exeDesc);
		// The button appears only when evaluation is switched on and the record's flag is exactly
		// "0".
		if (showEvaluate && bean.evaluateFalg.equals("0")) {
			viewHolder.tvEvaluate.setVisibility(View.VISIBLE);
			viewHolder.tvEvaluate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("Key1", bean);
					bundle.putString("Key2", bean.exeId + "");
					// Starts the evaluation screen for a result with request code 111, passing the
					// record under "Key1" and its exeId as a string under "Key2".
					IntentHelper.openClassResult(mContext, ServiceEvaluateActivity.class, 111, bundle);
				}
			});
		} else {
			// A recycled row may have shown the button for another record, so it must be hidden
			// explicitly here.
			viewHolder.tvEvaluate.setVisibility(View.GONE);
		}
		// Only the first six attachments get a thumbnail, since only six image views exist; all
		// paths are kept for the viewer.
		viewHolder.imageLinear1.setVisibility(View.GONE);
		viewHolder.imageLinear2.setVisibility(View.GONE);
		for (ImageView imageView : imageViews) {
			imageView.setVisibility(View.INVISIBLE);
		}
		// Sized to the full attachment count, so a record with nine attachments gets nine paths
		// but only six thumbnails.
		paths = new String[listData.get(position).attas.size()];
		for (int i = 0; i < listData.get(position).attas.size(); i++) {
			// The first image row is shown once there is at least one image, the second once there
			// is a fourth; rows and images are hidden before the loop, so a recycled row does not
			// keep showing the previous row's images.
			if (i == 0) {
				viewHolder.imageLinear1.setVisibility(View.VISIBLE);
			}
			if (i == 3) {
				viewHolder.imageLinear2.setVisibility(View.VISIBLE);
			}

			AttchmentVo vo = listData.get(position).attas.get(i);
			if (i < imageViews.length) {
				imageViews[i].setVisibility(View.VISIBLE);
				// The thumbnail and the viewer path use the same upload base followed by the
				// attachment's file id.
				Picasso.with(mContext).load("http://healthapp.example/hcn-web/upload/" + vo.attaFileId).into(imageViews[i]);
			}
			paths[i] = "http://healthapp.example/hcn-web/upload/" + vo.attaFileId;
		}
		// 每一行的图片点击使用本行自己的图片列表
		final String[] itemPaths = paths;


		// Only the shown image slots, one per attachment, can be tapped, so the index stays within
		// the array.
		viewHolder.image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBigImage(itemPaths, 0);
			}
		});
		viewHolder.image2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBigImage(itemPaths, 1);
			}
		});
		viewHolder.image3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBigImage(itemPaths, 2);
			}
		});
		viewHolder.image4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBigImage(itemPaths, 3);
			}
		});


		viewHolder.image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBigImage(itemPaths, 0);
			}
		});
		viewHolder.image5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBigImage(itemPaths, 4);
			}
		});
		viewHolder.image6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBigImage(itemPaths, 5);
			}
		});

		final View view1 = convertView;
		final ViewHolder viewHolder1 = viewHolder;
		// The row's height is only known after layout, so the line's height is set from a one-shot
		// global layout callback.
		convertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on the first call, because every getView adds a new listener and each
				// one would otherwise run on every later layout pass.
				view1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int height = view1.getMeasuredHeight();

				// This cast assumes lineV's parent in the row layout is a RelativeLayout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder1.lineV.getLayoutParams();
				params.height = height;

				viewHolder1.lineV.setLayoutParams(params);
			}
		});


		return convertView;
	}

	class ViewHolder {
		TextView tvTime, tvPeople, tvAddress, tvWay, tvMsg, tvEvaluate;
		RelativeLayout rl;
		View lineV;
		ImageView image1, image2, image3, image4, image5, image6;
		LinearLayout imageLinear1, imageLinear2;
	}

	public void showBigImage(String path[], int i) {
		//打开大图查看页面
		Intent intent = new Intent(mContext, ImageActivity.class);
		// With two or more paths the viewer gets the whole array and the tapped index. With
		// exactly one path it gets that single string and index 0.
		if (path.length > 1) {
			intent.putExtra("key1", path);
			intent.putExtra("key3", i);
		} else {
			intent.putExtra("key1", path[0]);
			intent.putExtra("key3", 0);
		}
		mContext.startActivity(intent);
	}

}
