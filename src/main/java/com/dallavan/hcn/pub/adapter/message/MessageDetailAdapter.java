/*
 * Shows the messages of one notification category as swipeable rows. Each row is a FlingRightView
 * wrapping the message_detail_item layout, and a delete checkbox can be shown across all rows.
 * Rows are cached per position in converMap instead of being recycled through convertView, so each
 * position keeps its own view and tick. refresh clears ticks whose position now holds another
 * message, and findIndex reads the ticked ids from the cache. A tap either toggles the tick or
 * opens a screen chosen by notificationType, and a long press goes to the LongClick listener.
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
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.history.SignHistoryListActivity;
import com.dallavan.hcn.pub.activity.app.report.LisMicroReportActivity;
import com.dallavan.hcn.pub.activity.app.report.LisReptorActivity;
import com.dallavan.hcn.pub.activity.app.report.RisReptorActivity;
import com.dallavan.hcn.pub.activity.message.DoctorNoticeAct;
import com.dallavan.hcn.pub.activity.message.MessageDetailActivity;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.view.FlingRightView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MessageDetailAdapter extends BaseAdapter {
	public interface LongClick{
		void longClick(View view, MessageDetailVo hisMessageVo, View holderLayout);
	}

	/**
	 * Must be set through setLongClickListener before any row is long-pressed, because the
	 * long-click handler calls it directly.
	 */
	private LongClick longClickListener;
	private List<MessageDetailVo> dataList = new ArrayList<MessageDetailVo>();
	private MessageVo messageVo;
	private MessageDetailActivity context;
	private LayoutInflater mLayoutInflater;
	private List<FlingRightView> flingRightViewList;
	/**
	 * ifCheckBox decides whether getView shows or hides each row's checkbox. isIfCheckBox, set by
	 * setIfCheckBox, decides whether a tap toggles the tick or opens a screen. The two are set
	 * independently.
	 */
	private boolean ifCheckBox = false;
	private boolean isIfCheckBox = false;
	private List<Object> deleIndex;
	/**
	 * Maps a position to its row view. The shown code removes no entries, so each row is reused
	 * for its position in getView.
	 */
	private Map<Integer, View> converMap;

	private int paddingLR;
	public MessageDetailAdapter(MessageVo messageVo, MessageDetailActivity context) {
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.messageVo = messageVo;
		this.context = context;
		flingRightViewList = new ArrayList<>();
		deleIndex = new ArrayList<Object>();
		converMap = new HashMap<Integer, View>();
		// 15 dp converted to pixels for the current screen, for example 30 px at density 2. It is
		// used as the left and right padding of a long-pressed message.
		paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));
	}
	public void refresh(List<MessageDetailVo> dataList) {
		// Runs before the new list replaces dataList, so ticks are compared with what each cached
		// row will show once redrawn.
		keepTicksOfTheirMessages(converMap, dataList);
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	/** A tick stays only where the row's position still holds the message it was given for. */
	public static void keepTicksOfTheirMessages(Map<Integer, View> rows, List<MessageDetailVo> dataList) {
		for (Map.Entry<Integer, View> entry : rows.entrySet()) {
			CheckBox cb_delete = (CheckBox) entry.getValue().findViewById(R.id.cb_delete);
			// A row's checkbox tag is the notificationId it was last drawn with. For example, a
			// row cached at position 3 with a three-item list is out of range and gets unticked. A
			// row at position 0 whose position now holds a different id is unticked too.
			if (entry.getKey() >= dataList.size() || !String.valueOf(cb_delete.getTag()).equals(dataList.get(entry.getKey()).notificationId)) {
				cb_delete.setChecked(false);
			}
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MessageDetailVo getItem(int i) {
		return dataList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public void setLongClickListener(LongClick longClickListener) {
		this.longClickListener = longClickListener;
	}

	public static class ViewHolder {
		public ImageView header;
		public TextView text;
		public TextView time;
		public TextView name;
		public LinearLayout lin_jkhd;
		public TextView tv_jkhd_title;
		public TextView tv_jkhd_content;
		public ImageView img_jkhd;
		public RelativeLayout rel_fwjl;
		public TextView tv_fwjl;
		public LinearLayout lin_fwjl;
		public CheckBox cb_delete;
		//长按状态下 出现的模块
		public RelativeLayout rl_holder;
		//主要信息布局
		public LinearLayout lin_public;
	}

	public void showCheckBox() {
		ifCheckBox = true;
		notifyDataSetChanged();
	}
	public void hideCheckBox() {
		// Unlike hideCheckBox2, this neither clears ticks nor asks for a redraw, so rows change
		// only at the next getView.
		ifCheckBox = false;
	}

	public void hideCheckBox2(){
		ifCheckBox = false;
		Iterator iter = converMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			View view = (View) entry.getValue();
			CheckBox cb_delete = (CheckBox) view.findViewById(R.id.cb_delete);
			if (cb_delete.isChecked()) {
				cb_delete.setChecked(false);
			}
		}
		notifyDataSetChanged();
	}

	public List<Object> findIndex() {
		// deleIndex is reused on every call, so a caller that keeps the returned list sees it
		// emptied and refilled by the next call.
		deleIndex.clear();
		Iterator iter = converMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			View view = (View) entry.getValue();
			CheckBox cb_delete = (CheckBox) view.findViewById(R.id.cb_delete);
			if (cb_delete.isChecked()) {
				// The tag is the notificationId set in getView, so the result holds ids, in the
				// map's iteration order, not positions.
				deleIndex.add(cb_delete.getTag());
			}
		}
		return deleIndex;
	}
	public void setIfCheckBox(boolean ifCheckBox) {
		isIfCheckBox = ifCheckBox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FlingRightView flingView;
		ViewHolder viewHolder;
		// A row is created only the first time a position is drawn; the convertView from the list
		// widget is not used.
		if(converMap.get(position)==null){
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.message_detail_item, null);
			flingView = new FlingRightView(context);
			viewHolder.text = (TextView)convertView.findViewById(R.id.text);
			viewHolder.time = (TextView)convertView.findViewById(R.id.time);
			viewHolder.header = (ImageView)convertView.findViewById(R.id.header);
			viewHolder.cb_delete = (CheckBox) flingView.findViewById(R.id.cb_delete);
			viewHolder.rl_holder = (RelativeLayout)convertView.findViewById(R.id.rl_holder);
			viewHolder.lin_public = (LinearLayout)convertView.findViewById(R.id.lin_public);
			flingView.setContentView(convertView);
			flingView.setTag(viewHolder);
			converMap.put(position,flingView);
		}else{
			flingView = (FlingRightView) converMap.get(position);
			viewHolder = (ViewHolder) flingView.getTag();
		}
		final MessageDetailVo item = dataList.get(position);
		// Rebinding on every call keeps the checkbox tag equal to the current message's id, which
		// keepTicksOfTheirMessages and findIndex rely on.
		viewHolder.cb_delete.setTag(item.notificationId);
		viewHolder.time.setText(item.sendTime);
		// Line breaks are removed so the message shows as one run of text; content must not be
		// null.
		viewHolder.text.setText(item.content.replace("\n", ""));
		viewHolder.text.setTag(dataList.get(position));
		viewHolder.header.setImageResource(messageVo.iconId);
		final ViewHolder holder = viewHolder;
		flingView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				View view_text = v.findViewById(R.id.text);
				View view_holder = v.findViewById(R.id.rl_holder);
				longClickListener.longClick(view_text, (MessageDetailVo) holder.text.getTag(), view_holder);
				//holder未显示时 设置背景 和 paddingLeft paddingRight
				if (view_holder.getVisibility() == View.GONE) {
					holder.text.setBackgroundResource(R.drawable.select_message);
					holder.text.setPadding(paddingLR, 0, paddingLR, 0);
				}
				return true;
			}
		});

		flingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isIfCheckBox) {
					holder.cb_delete.setChecked(!holder.cb_delete.isChecked());
				} else {
					if ("014".equals(messageVo.notificationType)) {
						if(item.extras!=null && !"{}".equals(item.extras)){
							// Extras are parsed by hand: quotes are removed, then the text is
							// split on commas into exactly two key:value pairs, otherwise the tap
							// does nothing. For example, {"a":"55","b":"2"} becomes {a:55,b:2},
							// which splits into {a:55 and b:2. That gives id 55 and, after cutting
							// at the closing brace, reportType 2.
							String extra = item.extras.replaceAll("\"", "");
							String[] extras = extra.split(",");
							if(extras==null||extras.length!=2){
								return;
							}else{
								if(extras[0].split(":")==null||extras[0].split(":").length!=2){
									return;
								}
								if(extras[1].split(":")==null||extras[1].split(":").length!=2){
									return;
								}
								String id= extras[0].split(":")[1];
								String reportType = extras[1].split(":")[1].split(Pattern.quote("}"))[0];
								//ris
								if(reportType.equals("1")){
									ReportListVo listVo = new ReportListVo();
									listVo.odsId = id;
									listVo.reportType = reportType;
									listVo.readFlag ="0";
									JPushInterface.clearAllNotifications(context);
									Intent intent = new Intent(context, RisReptorActivity.class);
									intent.putExtra("listVo",listVo);
									context.startActivity(intent);
								}else if (reportType.equals("2")){ //LIS检验
									ReportListVo listVo = new ReportListVo();
									listVo.odsId = id;
									listVo.reportType = reportType;
									listVo.readFlag ="0";
									JPushInterface.clearAllNotifications(context);
									Intent intent = new Intent(context, LisReptorActivity.class);
									intent.putExtra("listVo",listVo);
									context.startActivity(intent);
								}else if (reportType.equals("3")){ //LIS微生物
									ReportListVo listVo = new ReportListVo();
									listVo.odsId = id;
									// Microbiology reports are opened with reportType 2, the same
									// value as a regular lab report; only the target screen
									// differs.
									listVo.reportType = "2";
									listVo.readFlag ="0";
									JPushInterface.clearAllNotifications(context);
									Intent intent = new Intent(context, LisMicroReportActivity.class);
									intent.putExtra("listVo",listVo);
									context.startActivity(intent);
								}
							}
						}else{
							Toast.makeText(context, "暂无可查询的报告", 0).show();
						}
					}else if(messageVo.notificationType.equals("088")){
						Intent intent = new Intent(context, SignHistoryListActivity.class);
						context.startActivity(intent);
					}else if(messageVo.notificationType.equals("520")){
						// Here extras must be valid JSON, and its serviceRecordId is passed to the
						// hosting activity.
						String id = JSONObject.parseObject(item.extras).getString("serviceRecordId");
						context.getConsulationInfo(id);
					}else if(messageVo.notificationType.equals("616")){//医生通知
						Intent intent = new Intent(context, DoctorNoticeAct.class);
						intent.putExtra("content", item.content);
						context.startActivity(intent);
					}
				}
			}
		});

		flingRightViewList.add(flingView);
		// Checkbox visibility is applied on every bind, so a cached row follows the current mode.
		if(ifCheckBox){
			flingView.checkBoxShow();
		}else{
			flingView.checkBoxGone();
		}
		return flingView;
	}

}
