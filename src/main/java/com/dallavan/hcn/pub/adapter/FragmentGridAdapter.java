/*
 * Binds a list of IndexListVo items to grid cells, choosing one of three cell layouts from a type
 * fixed at construction. Because the type never changes, every cell of one adapter uses the same
 * layout, so the holder read back from a recycled view's tag always matches it. Types 0 and 2 show
 * an image and a name. Type 1 also shows a content line.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.IndexListVo;

import java.util.ArrayList;
import java.util.List;

public class FragmentGridAdapter extends BaseAdapter {

	/**
	 * Never null after construction: a null list passed in is replaced with an empty one, so
	 * getCount returns 0 instead of throwing.
	 */
	public List<IndexListVo> datas;
	Context context;
	/**
	 * Selects the layout in getView: 0 and 2 show an image and a name, and 1 shows an image, a
	 * name and content. The two-argument constructor leaves it at 0.
	 */
	int type=0;

	public FragmentGridAdapter(Context context, List<IndexListVo> datas) {
		this.context = context;
		this.datas = datas;
		if (datas == null)
			this.datas = new ArrayList<IndexListVo>();
	}

	public FragmentGridAdapter(Context context, List<IndexListVo> datas, int type) {
		this.context = context;
		this.datas = datas;
		this.type = type;
		if (datas == null)
			this.datas = new ArrayList<IndexListVo>();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public IndexListVo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexListVo indexListVo = getItem(position);

		// Stays null only when the type matches neither branch; in that case nothing is bound and
		// convertView is returned exactly as it was passed in.
		ViewHolder holder = null;

		// 9宫格
		if (type == 0 || type==2) {
			// Types 0 and 2 differ only in the inflated layout. Both fill iv_top and
			// tv_bottom_title, and the latter is bound to the view whose id is tv_title.
			int layout = R.layout.layout_my_fragment_grid;
			if (type == 2)
				layout = R.layout.layout_cyclopedie_grid;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(layout, parent, false);
				holder = new ViewHolder();
				holder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
				holder.tv_bottom_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.iv_top.setImageResource(indexListVo.imgId);
			holder.tv_bottom_title.setText(indexListVo.name);
		} else if (type == 1) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_service_grid, parent, false);
				holder = new ViewHolder();
				holder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.iv_top.setImageResource(indexListVo.imgId);
			holder.tv_title.setText(indexListVo.name);
			holder.tv_content.setText(indexListVo.content);
		}

		return convertView;
	}

	/**
	 * Caches one cell's child views in its tag so recycled cells skip findViewById. Each type
	 * fills only the fields its own layout provides.
	 */
	class ViewHolder {
		ImageView iv_top;
		TextView tv_bottom_title;
		TextView tv_title;
		TextView tv_content;

	}
}
