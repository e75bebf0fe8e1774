/*
 * Reads the picture list and the start position from the intent extras, turning them into an array
 * and a valid index. These feed a ViewPager whose adapter builds one zoomable image view per page
 * and loads each picture from the network or from disk depending on its prefix. Tapping any
 * picture closes the screen. A page-change listener plus one initial call keep the counter text in
 * step with the current page.
 */
package com.dalroro.healthy.view.base;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.widget.ScaleImageview;
import com.ralvomex.healthylib.R;

/**
 * Full-screen picture viewer. "key1" holds one picture (a String) or several (a String[]) as URLs
 * or local paths; "key3" the position to open at. The pictures page sideways, each can be
 * pinch-zoomed, and "n/total" shows where the user is.
 */
public class ImageActivity extends BaseActivity {

	private String[] mPaths;
	private TextView mIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajk_activity_image);
		Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("key1");
		// A single String, or any other non-null extra, becomes a one-element array through
		// toString, so the adapter only ever deals with a String[]; no extra at all gives an empty
		// pager.
		if (extra instanceof String[]) {
			mPaths = (String[]) extra;
		} else if (extra != null) {
			mPaths = new String[] { extra.toString() };
		} else {
			mPaths = new String[0];
		}
		int position = getIntent().getIntExtra("key3", 0);
		// An out-of-range start, such as 5 with 3 pictures, falls back to the first picture.
		if (position < 0 || position >= mPaths.length) {
			position = 0;
		}
		mIndex = (TextView) findViewById(R.id.image_index);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPaths.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ScaleImageview image = new ScaleImageview(ImageActivity.this);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				String path = mPaths[position];
				// The screen size is passed to the loader as the target size for each page.
				int width = ImageUtils.getScreenWidth(ImageActivity.this);
				int height = ImageUtils.getScreenHeight(ImageActivity.this);
				if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
					ImageLoader.getInstance(ImageActivity.this).loadImage(path, image, R.drawable.ajk_pic, width, height);
				} else {
					ImageLoader.getInstance(ImageActivity.this).loadLocalImage(path, image, R.drawable.ajk_pic, width, height);
				}
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The page view itself is the key that instantiateItem returns, which is why
				// isViewFromObject compares by identity.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		pager.setCurrentItem(position);
		// The listener does not fire when the page does not change, as with a start position of 0,
		// so the counter is set here directly.
		showIndex(position);
	}

	private void showIndex(int position) {
		// Positions are zero-based, so the third of five pictures shows "3/5"; an empty list shows
		// nothing.
		mIndex.setText(mPaths.length == 0 ? "" : (position + 1) + "/" + mPaths.length);
	}
}
