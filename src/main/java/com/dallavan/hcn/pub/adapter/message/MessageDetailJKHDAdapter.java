/*
 * Binds MessageDetailVo rows into swipeable FlingRightView rows, each wrapping an inflated item
 * layout and a delete CheckBox. Rows are cached by list position in converMap instead of being
 * recycled through convertView, so a position gets back the same view, and its checkbox state, on
 * every redraw. Each row's content comes from its extras JSON, and a tap either toggles the
 * checkbox (when setIfCheckBox enabled selection) or opens a screen chosen by the adapter-level
 * messageVo.businessType. showCheckBox, hideCheckBox2 and findIndex walk the cache to show, clear
 * or collect the ticked notification ids.
 */
package com.dallavan.hcn.pub.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.alibaba.fastjson.JSONObject;
import com.dalroro.android.common.utils.LogCat;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.view.FlingRightView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageDetailJKHDAdapter extends BaseAdapter{
	/**
	 * Starts empty so getCount returns 0 before the first refresh; refresh replaces this reference
	 * with the caller's list rather than copying it.
	 */
	private List<MessageDetailVo>dataList=new ArrayList<MessageDetailVo>();
	private LayoutInflater mLayoutInflater;
	private Context context;
	private LongClick longClickListener;
	private List<FlingRightView> flingRightViewList;
	/**
	 * Controls whether getView shows or hides the checkbox; it is set by showCheckBox and the
	 * hideCheckBox methods, independently of isIfCheckBox.
	 */
	private boolean ifCheckBox=false;
	private List<Object> deleIndex ;
	/**
	 * Controls what a row tap does (toggle the checkbox or navigate); only setIfCheckBox changes
	 * it, so visibility and tap mode must be switched separately.
	 */
	private boolean isIfCheckBox=false;
	private MessageVo messageVo;
	/**
	 * Maps a list position to its FlingRightView; findIndex and hideCheckBox2 iterate it, so they
	 * only reach rows that getView has built at least once.
	 */
	private Map<Integer, View> converMap;
	private int paddingLR;//内边距padding值

	public MessageDetailJKHDAdapter(MessageVo messageVo,Context context) {
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //增加布局
		this.messageVo = messageVo;
		this.context=context;
		flingRightViewList=new ArrayList<FlingRightView>();
		deleIndex = new ArrayList<Object>();
		converMap = new HashMap<>();
		// Converts 15dp to pixels with the screen density, e.g. density 3.0 gives 45.0, rounded to
		// 45.
		paddingLR= Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15,this.context.getResources().getDisplayMetrics()));
	}
	
	public void refresh(List<MessageDetailVo> data){
		// The cached views, whose checkboxes still carry the previous rows' notificationId tags,
		// are handed to the helper together with the new data before dataList is swapped.
		MessageDetailAdapter.keepTicksOfTheirMessages(converMap, data);
		this.dataList=data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MessageDetailVo getItem(int paramInt) {
		return dataList.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		// The id is just the position, so it changes when rows shift.
		return paramInt;
	}

	/**
	 * getView stores this holder as the tag of the FlingRightView wrapper, not of the inflated
	 * layout, and reads it back from there.
	 */
	static public class ViewHolder {
		public TextView name;
		public TextView text;
		public TextView time;
		public ImageView header;
		public CheckBox cb_delete;
		public RelativeLayout rel_all;
		public RelativeLayout rl_holder;
		public LinearLayout lin_jkhd;
		public LinearLayout lin_fwjl;//服务记录的整个布局		
		public TextView tv_fwjl;//服务记录的内容
		public RelativeLayout rel_fwjl;//服务记录
		public LinearLayout lin_public;	//公告公益广告的整个布局
		public TextView tv_jkhd_content;
		public TextView tv_jkhd_title;
		public ImageView img_jkhd;
		public TextView tv_sendname;
		public TextView tv_remarks;
		public TextView tv_look;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		FlingRightView flingRightView=null;
		ViewHolder holder;
		// paramView is ignored; lookup is by position only, so a position keeps one wrapper and
		// its tick state while scrolling.
		if(converMap.get(paramInt)==null){
			holder=new ViewHolder();
			paramView=mLayoutInflater.inflate(R.layout.message_detail_jkhd_item, null);
			flingRightView=new FlingRightView(context);
			holder.time=(TextView) paramView.findViewById(R.id.time);
			holder.header=(ImageView) paramView.findViewById(R.id.header);
			// The checkbox is looked up in the wrapper rather than the inflated layout, because it
			// belongs to FlingRightView.
			holder.cb_delete=(CheckBox) flingRightView.findViewById(R.id.cb_delete);
			holder.rl_holder=(RelativeLayout)paramView.findViewById(R.id.rl_holder);		
			holder.rel_all = (RelativeLayout) paramView.findViewById(R.id.rel_all);	
			holder.lin_jkhd=(LinearLayout) paramView.findViewById(R.id.lin_jkhd);		
			holder.tv_jkhd_title = (TextView) paramView.findViewById(R.id.tv_jkhd_title);
			holder.img_jkhd = (ImageView) paramView.findViewById(R.id.img_jkhd);
			holder.tv_jkhd_content = (TextView) paramView.findViewById(R.id.tv_jkhd_content);
			holder.tv_sendname = (TextView) paramView.findViewById(R.id.tv_sendname);
			holder.tv_remarks = (TextView) paramView.findViewById(R.id.tv_remarks);
			holder.tv_look = (TextView) paramView.findViewById(R.id.tv_look);
			flingRightView.setContentView(paramView);
			flingRightView.setTag(holder);
			converMap.put(paramInt, flingRightView);
		}else{
			flingRightView=(FlingRightView)converMap.get(paramInt);
			holder=(ViewHolder) flingRightView.getTag();
		}
		final ViewHolder holder1=holder;
		final MessageDetailVo item = dataList.get(paramInt);
		// Extras are parsed on every bind; the keys read below (sendMsgName, remarks, img, id,
		// flag, url) all come from this object.
		final JSONObject jsStr = JSONObject.parseObject(item.extras);
		// Rows of type "615" hide the title, show sender and remarks, and use img as a complete
		// address; other rows show the title and prefix img with the upload base. Both branches
		// set all three visibilities.
		if(item.businessType.equals("615")){
			holder1.tv_jkhd_title.setVisibility(View.GONE);
			holder1.tv_sendname.setVisibility(View.VISIBLE);
			holder1.tv_remarks.setVisibility(View.VISIBLE);
			holder1.tv_sendname.setText("推送人："+jsStr.getString("sendMsgName"));
			holder1.tv_remarks.setText("备注："+jsStr.getString("remarks"));
			holder1.tv_look.setText("去看看");
			BitmapUtil.showNetWorkImage(context, holder1.img_jkhd,jsStr.getString("img"), R.drawable.ic_default_img);
		}else{
			holder1.tv_jkhd_title.setVisibility(View.VISIBLE);
			holder1.tv_sendname.setVisibility(View.GONE);
			holder1.tv_remarks.setVisibility(View.GONE);
			holder1.tv_look.setText("查看全部");
			BitmapUtil.showNetWorkImage(context, holder1.img_jkhd,"http://upload.example/hcn-web/upload/"+jsStr.getString("img"), R.drawable.ic_default_img);
		}
		// The tag carries the notificationId that findIndex later collects for ticked rows.
		holder1.cb_delete.setTag(item.notificationId);
		holder1.time.setText(item.sendTime);
		holder1.lin_jkhd.setTag(dataList.get(paramInt));//标记数据
		holder1.tv_jkhd_title.setText(item.title);
		holder1.tv_jkhd_content.setText(item.content);
		flingRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In selection mode a tap only flips the checkbox, so no navigation happens.
				if(isIfCheckBox){
					holder1.cb_delete.setChecked(!holder1.cb_delete.isChecked());
				}else{
					// The branch uses messageVo.businessType, the same for every row, not the
					// row's own businessType used above.
					if(messageVo.businessType.equals("612")){
							//跳转到详情页
							HealthyActivitiesVo vo3= new HealthyActivitiesVo();
							vo3.title=item.title;
							// The id in extras must be a numeric string; otherwise parseLong
							// throws NumberFormatException.
							vo3.id= Long.parseLong(jsStr.getString("id"));
							Intent it=new Intent(context,HealthyNewsDetailActivity.class);
							it.putExtra("key1", 702);
							it.putExtra("key2",vo3);
							it.putExtra("key3",jsStr.getString("flag"));
							context.startActivity(it);
					}else if(messageVo.businessType.equals("615")){
						String url = jsStr.getString("url");
						if(StringUtils.isEmpty(url)){
							return;
						}
						// With no "?" indexOf is -1 and substring(0) keeps the whole url; e.g.
						// "a?id=7&x=1" gives "id=7&x=1", then id 7.
						int indexOf = url.indexOf("?");
						String substring = url.substring(indexOf+1);
						Map<String, String> urlPars = parseUrlParams(substring);
						// Rows whose url query has no id parameter do nothing on tap.
						if(urlPars.get("id")==null){
							return;
						}
						final long id=Long.parseLong(urlPars.get("id"));
						// Supplies the URI from a string resource and the parsed id as the "Key1"
						// extra for IntentHelper.openClass.
						MallIntent mallIntent = new MallIntent(){

							@Override
							public String createUri(Context context) {
								return context.getResources().getString(R.string.action_mall_detail);
							}

							@Override
							public Intent createIntent() {
								return new Intent().putExtra("Key1" , id);
							}
						};
						IntentHelper.openClass(context, mallIntent);
					}
				}
				
			}
		});		
		flingRightViewList.add(flingRightView);
		//根据状态显示或隐藏CheckBox
		if(ifCheckBox){
			flingRightView.checkBoxShow();
		}else{
			flingRightView.checkBoxGone();
		}
		return flingRightView;
	}
	
	public void setLongClickListener(LongClick longClickListener) {
		this.longClickListener = longClickListener;
	}
	//点击长按回调接口
	public interface LongClick {
		public abstract void longClick(View paramView,MessageDetailVo item,View view);
	}
	//设置CheckBox是否显示
	public void showCheckBox() {
		ifCheckBox = true;
		notifyDataSetChanged();
	}

	//设置CheckBox是否隐藏
	public void hideCheckBox() {
		ifCheckBox = false;
	}
	
	//设置CheckBox是否隐藏
	public void hideCheckBox2() {
		ifCheckBox = false;
		Iterator<Integer>iterator=converMap.keySet().iterator();
		while (iterator.hasNext()) {
			int key = iterator.next();
			View view2 = converMap.get(key);
			CheckBox cb_delete=(CheckBox) view2.findViewById(R.id.cb_delete);
			if(cb_delete.isChecked()){
				 cb_delete.setChecked(false);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 遍历所有条目，收集被勾选项的id
	 */
	public List<Object> findIndex() {
		// 存储要删除的id
		deleIndex.clear();
		Iterator<Integer> iterator = converMap.keySet().iterator();
		while (iterator.hasNext()) {
			int key = iterator.next();
			View view2 = converMap.get(key);
			CheckBox cb_delete = (CheckBox) view2.findViewById(R.id.cb_delete);
			if (cb_delete.isChecked() == true) {
				deleIndex.add(cb_delete.getTag());
			}
		}
		return deleIndex;
	}

	/**
	 * Sets only the tap mode; checkbox visibility is untouched.
	 */
	public void setIfCheckBox(boolean ifCheckBox){
		this.isIfCheckBox = ifCheckBox;
	}

	/**
	 * 解析出url参数中的键值对
	 * 如 "index.jsp?Action=del&id=123"，解析出Action:del,id:123存入map中
	 *
	 * @param URL url地址
	 * @return url请求参数部分
	 */
	public HashMap<String, String> parseUrlParams(String URL) {
		HashMap<String, String> map = new HashMap<String, String>();
		// A null query yields an empty map.
		if(URL==null){return  map;}
		String[] params = URL.split("&");
		for (String param : params) {
			// Only p[1] is kept, so "a=b=c" maps a to "b"; "id=" splits into one element (trailing
			// empties are dropped) and is skipped.
			String[] p = param.split("=");
			if (p.length >= 2) {
				String name = p[0].trim();
				try {
					// A malformed "%" escape throws here; the pair is logged and dropped, and a
					// repeated name overwrites the earlier value.
					String value = URLDecoder.decode(p[1].trim(), "UTF-8");
					map.put(name, value);
				} catch (Exception e) {
					LogCat.e("WebviewActivity", "parseUrlParams", e);
				}
			}
		}
		return map;
	}

}
