/*
 * Renders feedback entries: suggestion text and time, up to three attached pictures from a
 * comma-separated avatar field, and a reply block shown only when statusType is "1". Row views are
 * cached per position in map instead of recycling convertView. Picture taps are forwarded to the
 * PicClick listener with the split name list and the tapped index.
 */
package com.dallavan.hcn.pub.adapter.my;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.MyFeedbacksVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFeedbacksAdapter extends BaseAdapter{
	private List<MyFeedbacksVo>list;
	private Context context;
	private ViewHold hold;
	private LayoutInflater mLayoutInflater;
	/**
	 * Keyed by position only, so a cached row is rebound with whatever item now sits at that
	 * position.
	 */
	private Map<Integer, View> map;
	/**
	 * Must be set through setPicClick before any picture is tapped, since the click handlers call
	 * it directly.
	 */
	private PicClick picClick;

	public MyFeedbacksAdapter(Activity context,List<MyFeedbacksVo>list) {
		this.list=list;
		map = new HashMap<>();
		this.context=context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// convertView is ignored; a position builds its view once and reuses it afterwards.
		if(map.get(position)==null){
			hold=new ViewHold();
			view=mLayoutInflater.inflate(R.layout.my_feedbacks_item, null);
			
			hold.iv_pic1=(ImageView) view.findViewById(R.id.iv_pic1);
			hold.iv_pic2=(ImageView) view.findViewById(R.id.iv_pic2);
			hold.iv_pic3=(ImageView) view.findViewById(R.id.iv_pic3);
			hold.tv_answer_content=(TextView) view.findViewById(R.id.tv_answer_content);
			hold.tv_answer_time=(TextView) view.findViewById(R.id.tv_answer_time);
			hold.tv_suggest_content=(TextView) view.findViewById(R.id.tv_suggest_content);
			hold.tv_suggest_time=(TextView) view.findViewById(R.id.tv_suggest_time);
			hold.ll_pics=(LinearLayout) view.findViewById(R.id.ll_pics);
			hold.rl_responce_statue=(RelativeLayout) view.findViewById(R.id.rl_responce_statue);
			hold.v_divider=view.findViewById(R.id.v_divider);
			hold.v_bg=view.findViewById(R.id.v_bg);
			view.setTag(hold);
			map.put(position, view);
		}else{
			view=map.get(position);
			hold=(ViewHold) view.getTag();
		}
		final String pic=list.get(position).avatar;//1234.jpg,1234.jpg,1234.jpg
		// Null or empty avatar hides the whole picture strip.
		if(pic==null || "".equals(pic)){
			hold.ll_pics.setVisibility(View.GONE);
		}else{
			hold.ll_pics.setVisibility(View.VISIBLE);
			//split到页面显示
			final List<String> stringList=Arrays.asList(pic.split(","));
			if(stringList.size()==1){
				BitmapUtil.showNetWorkImage(context, hold.iv_pic1,"http://upload.example/hcn-web/upload/"+stringList.get(0), R.drawable.add_picture);
				hold.iv_pic1.setVisibility(View.VISIBLE);
				hold.iv_pic2.setVisibility(View.GONE);
				hold.iv_pic3.setVisibility(View.GONE);
			}else if(stringList.size()==2){
				BitmapUtil.showNetWorkImage(context, hold.iv_pic1,"http://upload.example/hcn-web/upload/"+stringList.get(0), R.drawable.add_picture);
				BitmapUtil.showNetWorkImage(context, hold.iv_pic2,"http://upload.example/hcn-web/upload/"+stringList.get(1), R.drawable.add_picture);
				hold.iv_pic1.setVisibility(View.VISIBLE);
				hold.iv_pic2.setVisibility(View.VISIBLE);
				hold.iv_pic3.setVisibility(View.GONE);
			}else if(stringList.size()==3){
				BitmapUtil.showNetWorkImage(context, hold.iv_pic1,"http://upload.example/hcn-web/upload/"+stringList.get(0), R.drawable.add_picture);
				BitmapUtil.showNetWorkImage(context, hold.iv_pic2,"http://upload.example/hcn-web/upload/"+stringList.get(1), R.drawable.add_picture);
				BitmapUtil.showNetWorkImage(context, hold.iv_pic3,"http://upload.example/hcn-web/upload/"+stringList.get(2), R.drawable.add_picture);
				hold.iv_pic1.setVisibility(View.VISIBLE);
				hold.iv_pic2.setVisibility(View.VISIBLE);
				hold.iv_pic3.setVisibility(View.VISIBLE);
			}
			// All three listeners are set whatever the count; each passes its fixed index 0, 1 or
			// 2 into the same name list.
			hold.iv_pic1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					picClick.picClic(stringList,0);
				}
			});
			hold.iv_pic2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					picClick.picClic(stringList,1);
				}
			});
			hold.iv_pic3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					picClick.picClic(stringList,2);
				}
			});
		}
		hold.tv_suggest_time.setText(list.get(position).createDt);
		// The single-argument decode uses the platform default charset and turns "+" into a space.
		hold.tv_suggest_content.setText(URLDecoder.decode(list.get(position).content));
		// A null statusType and any value other than "1" both hide the reply block and divider and
		// show v_bg.
		if(list.get(position).statusType!=null){//1 为已应答
			if("1".equals(list.get(position).statusType)){
				hold.rl_responce_statue.setVisibility(View.VISIBLE);
				hold.v_divider.setVisibility(View.VISIBLE);
				hold.v_bg.setVisibility(View.GONE);
				hold.tv_answer_content.setText(list.get(position).replyContent);
				hold.tv_answer_time.setText(list.get(position).replyDt);
			}else{
				hold.rl_responce_statue.setVisibility(View.GONE);
				hold.v_divider.setVisibility(View.GONE);
				hold.v_bg.setVisibility(View.VISIBLE);
			}
		}else{
			hold.rl_responce_statue.setVisibility(View.GONE);
			hold.v_divider.setVisibility(View.GONE);
			hold.v_bg.setVisibility(View.VISIBLE);
		}
		return view;
	}


	public void setPicClick(PicClick picClick){
		this.picClick = picClick;
	}

	/**
	 * Receives the raw file names, without the upload prefix, and the index of the tapped picture.
	 */
	public interface PicClick {
		public abstract void picClic(List<String> picList, Integer index);
	}

	private class ViewHold{
		public TextView tv_answer_content;
		public TextView tv_answer_time;
		public TextView tv_suggest_content;
		public TextView tv_suggest_time;
		public ImageView iv_pic1;
		public ImageView iv_pic2;
		public ImageView iv_pic3;
		public LinearLayout ll_pics;
		public RelativeLayout rl_responce_statue;
		public View v_divider;
		public View v_bg;
	}

}
