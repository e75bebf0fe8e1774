/*
 * Shows card records as list rows, one per RealCardVo, and picks each row's label, background and
 * status badge from the record's type and status codes. getView reuses a recycled row through its
 * ViewHolder tag and sets the card number, label, background and badge on each pass. refresh swaps
 * in a whole new list and redraws. The static text helper trims strings on its own, apart from the
 * adapter.
 */
package com.dallavan.hcn.pub.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.card.RealCardVo;

import java.util.List;

public class RealCardAdapter extends BaseAdapter {
	public Context mCon;
	public List<RealCardVo> mList;

	public RealCardAdapter(Context con, List<RealCardVo> CardVolist) {
		mCon = con;
		mList = CardVolist;
	}

	/**
	 * Replaces the list reference rather than copying into it, so later changes the caller makes
	 * to that same list appear on the next redraw.
	 */
	public void refresh(List<RealCardVo> CardVolist) {
		mList = CardVolist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public RealCardVo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_realcard, null);
			holder.cardtext = (TextView) view.findViewById(R.id.cardtext);
			holder.address = (TextView) view.findViewById(R.id.address);
			holder.cardnum = (TextView) view.findViewById(R.id.cardnum);
			holder.mainView = (RelativeLayout) view.findViewById(R.id.mainView);
			holder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			// The holder is stored as the view's tag, so a recycled convertView skips all the
			// findViewById lookups.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		RealCardVo item = mList.get(position);
		holder.cardnum.setText("NO " + item.icCardId);
		if (item.type.equals("0")) {
			holder.cardtext.setText("居民健康卡");
			holder.mainView.setBackgroundResource(R.drawable.card3_bg);
		} else if (item.type.equals("1")) {
			holder.cardtext.setText("社保卡");
			holder.mainView.setBackgroundResource(R.drawable.card1_bg);
		}
		// The status check runs after the type check on purpose: for status "0" the cancelled
		// background set at the end overwrites the type background, so a social security card
		// (type "1") with status "0" ends with card_lost_bg, not card1_bg.
		if (item.status.equals("1")) {
			holder.tv_state.setText("正常");
			holder.tv_state.setBackgroundResource(R.drawable.card_state_normal);
		} else if (item.status.equals("2")) {
			holder.tv_state.setText("已挂失");
			holder.tv_state.setBackgroundResource(R.drawable.card_state_lost);
		} else if (item.status.equals("0")) {
			holder.tv_state.setText("已注销");
			holder.tv_state.setBackgroundResource(R.drawable.card_state_cancel);
			holder.mainView.setBackgroundResource(R.drawable.card_lost_bg);
		}
		return view;
	}

	/**
	 * Null becomes the empty string, and longer strings are cut to their first 20 characters: a
	 * 25-character string keeps 20, while a 20-character string passes the length test but
	 * substring(0, 20) returns it whole.
	 */
	public static String text(String str) {
		if (str == null) {
			str = "";
		}
		if (str.length() > 19) {
			str = str.substring(0, 20);
		}
		return str;
	}
	
	/**
	 * Caches a row's child views; address and iv_delete are looked up, but getView sets nothing on
	 * them.
	 */
	public static class ViewHolder {
		public TextView cardtext;
		public TextView address;
		public TextView cardnum;
		public RelativeLayout mainView;
		public ImageView iv_delete;
		public TextView tv_state;
	}
}
