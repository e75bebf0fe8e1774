/*
 * Binds photos to square grid cells and tracks how many are selected, up to a limit. Each cell
 * loads its thumbnail, opens the full image in ImageActivity on tap, and toggles the photo's
 * isSelected flag through its check mark. The running count lives in mSelectedCount, which callers
 * can seed with setmSelectedCount. Every redraw of a check mark reports the photo and the count to
 * the OnSelect listener.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.ImageActivity;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.util.ToastUtils;

import java.util.List;

public class PhotoAdapter extends ALDBaseAdapter<PhotoBean> {

	private int mMaxCount;
	private OnSelect mOnSelect;
	private int mSelectedCount;
	private static final int DEF_MAX_COUNT = 9;
	/**
	 * The cell side is a third of the screen width after two 1dp gaps; on a 1080px screen where
	 * 1dp is 3px that is (1080 - 6) / 3 = 358px.
	 */
	private int imgMaxWidth = (ImageUtils.getScreenWidth(mContext) - 2* Utils.dip2px(mContext,1))/3;

	public void addOnSelect(OnSelect onSelect) {
		mOnSelect = onSelect;
	}

	public int getmSelectedCount() {
		return mSelectedCount;
	}

	public void setmSelectedCount(int mSelectedCount) {
		this.mSelectedCount = mSelectedCount;
	}

	public PhotoAdapter(Context ctx, List<PhotoBean> list) {
		super(ctx, list);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PhotoBean bean = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_ablum_detail, parent, false);
		}

		ImageView img = ViewHolder.get(convertView, R.id.img);
		// Width and height are both set to the same value so every cell is square, and the same
		// size is passed to loadImage.
		img.getLayoutParams().height = imgMaxWidth ;
		img.getLayoutParams().width = imgMaxWidth ;
		
		loadImage(bean.imagePath, img, R.drawable.pic, imgMaxWidth);

		final ImageView select = ViewHolder.get(convertView, R.id.selected);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ApiUtils.isLolinpop()) {
					v.setTransitionName("itemImage");
				}

				Bundle bundle = new Bundle();
				bundle.putString("key1", bean.imagePath);
				IntentHelper.openClass(mContext, ImageActivity.class, bundle);
			}

		});
		setSelect(select, bean);
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An unselected photo is refused once the count reaches the limit, while a
				// selected one can always be cleared. setMaxCount must run first, since with the
				// default limit of 0 every unselected photo is refused.
				if (mSelectedCount >= getMaxCount() && !bean.isSelected) {
					ToastUtils.showMessage(mContext, 0x11,
							"最多可选择" + getMaxCount() + "张图片", -1);
					return;
				}
				bean.isSelected = !bean.isSelected;
				if (bean.isSelected) {
					mSelectedCount++;
				} else {
					mSelectedCount--;
				}
				setSelect(select, bean);
			}

		});
		return convertView;
	}

	private void setSelect(ImageView select, PhotoBean bean) {
		if (bean.isSelected) {
			select.setImageResource(R.drawable.photo_selected);
		} else {
			select.setImageResource(R.drawable.photo_noselect);
		}
		// Runs for every bound cell as well as on taps, so the listener also hears about unchanged
		// photos whenever cells are rebound.
		if (mOnSelect != null) {
			mOnSelect.onSelected(bean, mSelectedCount);
		}
	}

	/**
	 * Only clears the flags; mSelectedCount and the displayed check marks keep their values until
	 * they are set or redrawn.
	 */
	public void unSelect() {
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).isSelected) {
				getItem(i).isSelected = false;
			}
		}
	}

	public int getMaxCount() {
		return mMaxCount;
	}

	public void setMaxCount(int maxCount) {
		// A limit of zero or less falls back to 9.
		this.mMaxCount = maxCount <= 0 ? DEF_MAX_COUNT : maxCount;
	}

	public static interface OnSelect {
		public void onSelected(PhotoBean bean, int selectedCount);
	}
}
