/*
 * Abstract list adapter that keeps a List of items and changes it through add, insert, remove,
 * clear and sort helpers, each of which calls notifyDataSetChanged while mNotifyOnChange is true.
 * Subclasses supply getView and bind rows with the inherited helpers. loadImage goes through a
 * lazily created ImageLoader, setText fills a TextView found via ViewHolder, and setOnClick
 * forwards clicks to an optional OnListItemPartClickListener.
 */
package com.selverio.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverio.android.common.imageloaderv2.ImageLoader;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.android.common.view.OnListItemPartClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * BaseAdapter基类<br/>
 * 
 */
public abstract class ALDBaseAdapter<T> extends BaseAdapter {
	private static final String TAG = "BaseAdapter";
	/**
	 * 显示
	 */
	protected static final int VISIBLE = 0;
	/**
	 * 隐藏
	 */
	protected static final int GONE = 8;
	protected Context mContext;
	protected List<T> listData;
	protected LayoutInflater mInflater;

	private ImageLoader loader;

	protected OnListItemPartClickListener onItemPartClick;

	/**
	 * Every mutator checks this before notifying, and notifyDataSetChanged sets it back to true.
	 */
	private boolean mNotifyOnChange = true;

	/**
	 * The flag is set before setListData, so the initial list triggers a notify.
	 */
	public ALDBaseAdapter(Context context, List<T> ajk_listData) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mNotifyOnChange = true;
		setListData(ajk_listData);
	}

	/**
	 * Creates the loader from the adapter's context on first use, then reuses it.
	 */
	public ImageLoader getImageLoader() {
		if (loader == null) {
			loader = ImageLoader.getInstance(mContext);
		}
		return loader;
	}

	public void setOnItemPartClick(OnListItemPartClickListener onItemPartClick) {
		this.onItemPartClick = onItemPartClick;
	}

	/**
	 * The listener is read when the click happens, so it may be set after rows are bound; obj and
	 * state are passed through unchanged.
	 */
	protected void setOnClick(View v, final Object obj, final int state) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemPartClick != null)
					onItemPartClick.onListItemPartClick(v, obj, state);
			}
		});
	}

	protected LayoutInflater getInflater() {
		return mInflater;
	}

	/**
	 * A null argument becomes an empty ArrayList, so later add and remove calls have a list to
	 * work on; a non-null list is kept as given.
	 */
	public void setListData(List<T> ajk_listData) {
		listData = ajk_listData;
		if (listData == null)
			listData = new ArrayList<T>();
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return isEmpty(listData) ? 0 : listData.size();
	}

	@Override
	public T getItem(int position) {
		// Returns null when the list is empty; on a non-empty list, a position outside its size
		// throws from List.get.
		if (isEmpty(listData)) {
			LogCat.v(TAG, " getItem null ");
			return null;
		}
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	public boolean isEmpty(List<T> list) {
		return (list == null || list.size() < 1);
	}

	public void addItem(T item) {
		listData.add(item);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Positions at or beyond the count append, while a negative position throws from List.add.
	 */
	public void insertItems(T item, int poi) {
		if (poi >= this.getCount()) { // 表示 索引不在该集合内
			addItem(item);
		} else {
			listData.add(poi, item);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * A null or empty list only logs an error and skips the notify.
	 */
	public void addItems(List<T> ajk_list) {
		if (!isEmpty(ajk_list) && listData != null) {
			listData.addAll(ajk_list);
			if (mNotifyOnChange) {
				notifyDataSetChanged();
			}
		} else {
			LogCat.e("ajk_list is null ");
		}
	}

	/**
	 * Unlike addItems, an empty list still reaches the notify below.
	 */
	public void insertItems(List<T> ajk_list, int poi) {
		if (ajk_list == null) {
			LogCat.e("ajk_list is null ");
			return;
		}
		if (poi >= getCount()) {
			addItems(ajk_list);
		} else {
			listData.addAll(poi, ajk_list);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void insert(T object, int index) {
		if (index >= getCount()) {
			addItem(object);
		} else {
			listData.add(index, object);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void removeItem(T obj) {
		listData.remove(obj);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void removeItem(int index) {
		listData.remove(index);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void clearItems() {
		if (listData != null) {
			listData.clear();
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void sort(Comparator<T> comparator) {
		Collections.sort(listData, comparator);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mNotifyOnChange = true;
	}

	/**
	 * Returns the live list, so changing it directly does not notify observers.
	 */
	public List<T> getAllList() {
		return listData;
	}

	/**
	 * After this, getCount reports 0 until setListData supplies a new list.
	 */
	public void onDestroy() {
		if (listData != null) {
			listData.clear();
			listData = null;
		}
	}

	public void loadImage(String iconUrl, ImageView iv, int sizeDimen) {
		if (loader == null) {
			loader = getImageLoader();
		}
		try {
			loader.loadImage(iconUrl, iv, sizeDimen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadImage(String iconUrl, ImageView iv, int width, int height) {
		if (loader == null) {
			loader = getImageLoader();
		}
		try {
			// Strings starting with "http" load remotely and anything else loads as a local path.
			// The last argument is height/4*3 in integer math, so 200 gives 150 and 10 gives 6. A
			// null url throws at startsWith and is caught below.
			if (iconUrl.startsWith("http")) {
				loader.loadImage(iconUrl, iv, width, height, height / 4 * 3);
			} else {
				loader.loadLocalImage(iconUrl, iv, width, height, height / 4
						* 3);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only shrinks, keeping the aspect ratio: an 800x600 bitmap with width 400 gives scale 2.0 and
	 * a 400x300 result, while narrower bitmaps come back unchanged.
	 */
	public Bitmap getMoreBitmap(Bitmap bitmap, int width) {
		if (bitmap.getWidth() > width) {
			float scale = bitmap.getWidth() / Float.parseFloat("" + width);
			return Bitmap.createScaledBitmap(bitmap, width,
					(int) (bitmap.getHeight() / scale), true);
		}
		return bitmap;
	}

	public String getString(int id) {
		return mContext.getResources().getString(id);
	}

	public int getColor(int id) {
		return mContext.getResources().getColor(id);
	}

	public Drawable getDrawable(int id) {
		return mContext.getResources().getDrawable(id);
	}

	/**
	 * Returns the TextView so callers can style it further.
	 */
	public TextView setText(View view, int id, String content) {
		TextView tv = ViewHolder.get(view, id);
		tv.setText(content);
		return tv;
	}
}
