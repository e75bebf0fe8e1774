/*
 * Shows one album's photos in a grid and lets the user pick up to a maximum count. It returns the
 * picked list to the caller. The album, title, origin and maximum count arrive as intent extras.
 * When no album is passed, initTasks loads the 100 newest images in the background and fills the
 * adapter when it finishes. A selection callback on PhotoAdapter keeps selectedList and the
 * preview and confirm buttons in step with the adapter's count. Confirm returns the list as a
 * Serializable extra with RESULT_OK, and cancel returns RESULT_FIRST_USER. The back path can chain
 * to AblumListActivity and pass its result through.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.photo.AblumBean;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AblumDetailActivity extends BaseActivity implements View.OnClickListener {
	public static final String VIEWFROMKEY = "view_from";
	public static final String TITLE = "title";
	public static final String ABLUM = "ablumBean";
	public static final String SELECTED_PHOTO = "selectedPhoto";
	public static final String SELECTED_PHOTO_MAX_COUNT = "selectedPhotoCount";
	/**
	 * onActivityResult accepts this request code together with RESULT_OK and passes the selected
	 * photos back to this activity's caller.
	 */
	public static final int SYNC_PHOTO = 0x123;

	private LinearLayout emptyView;
	private GridView gridView;
	private TextView preview;
	private TextView confirm;

	private AblumBean ablum;
	private List<PhotoBean> photoList;
	private PhotoAdapter adapter;
	private String whichFrom;

	private String title;

	private List<PhotoBean> selectedList;

	private int mSeletctedMaxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ablum_detail);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.ablum = (AblumBean) extras.get(ABLUM);
			this.title = extras.getString(TITLE);
			if (ablum != null)
				this.photoList = ablum.photoList;

			this.whichFrom = extras.getString(VIEWFROMKEY);
			// An absent extra gives getInt's default of 0, which is then passed to the adapter as
			// its maximum.
			this.mSeletctedMaxCount = extras.getInt(SELECTED_PHOTO_MAX_COUNT);
		}

		// The list starts empty, so both action buttons begin disabled, and findView sets that.
		this.selectedList = new ArrayList<PhotoBean>();
		findView();
		initTasks();
	}

	@Override
	public void findView() {
		findActionBar();
		// The title is set before the background load. An album fetched by initTasks therefore
		// does not change it, and with no title and no album the title is null.
		if (title == null && ablum != null) {
			actionBar.setTitle(ablum.ablumName);
		} else {
			actionBar.setTitle(title);
		}
		actionBar.setRefreshTextView("取消", new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				// Cancel returns RESULT_FIRST_USER with no data, which the caller can tell apart
				// from RESULT_OK and RESULT_CANCELED.
				AblumDetailActivity.this.setResult(RESULT_FIRST_USER);
				AblumDetailActivity.this.finish();
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});

		emptyView = (LinearLayout) findViewById(R.id.empty);
		gridView = (GridView) findViewById(R.id.gridview);
		preview = (TextView) findViewById(R.id.preview);
		confirm = (TextView) findViewById(R.id.confirm);

		preview.setOnClickListener(this);
		confirm.setOnClickListener(this);
		preview.setEnabled(false);
		confirm.setEnabled(false);

		// The adapter starts with no data; setListData in onPostExecute supplies the photos.
		adapter = new PhotoAdapter(baseContext, null);
		adapter.setMaxCount(mSeletctedMaxCount);
		adapter.addOnSelect(new PhotoAdapter.OnSelect() {

			@Override
			public void onSelected(PhotoBean photo, int count) {
				// Compares the adapter's new count with the list size to decide whether this photo
				// was just selected or deselected. For example, with 2 selected, a count of 3 adds
				// the photo, a count of 1 removes it, and a count of 2 changes nothing.
				if (count > AblumDetailActivity.this.selectedList.size()) {
					AblumDetailActivity.this.selectedList.add(photo);
				} else if (count < AblumDetailActivity.this.selectedList.size()) {
					AblumDetailActivity.this.selectedList.remove(photo);
				}
				// Zero selections show the confirmSelected1 text with both buttons disabled.
				// Otherwise the count goes into the confirmSelected format and both buttons are
				// enabled.
				if (count == 0) {
					confirm.setText(getString(R.string.confirmSelected1));
					preview.setEnabled(false);
					confirm.setEnabled(false);
				} else {
					confirm.setText(getString(R.string.confirmSelected, count));
					preview.setEnabled(true);
					confirm.setEnabled(true);
				}
			}
		});
		gridView.setAdapter(adapter);
	}

	public void initTasks() {
		ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(getString(R.string.loadingTips));
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Loads the 100 most recent images only when no album was passed in the intent
				// extras.
				AblumBean ablum = AblumDetailActivity.this.ablum;
				if (ablum == null)
					ablum = AblumHelper.getHelper(baseContext).getLatestImage(100);
				// The field is written here off the UI thread and written again in onPostExecute
				// on the UI thread.
				AblumDetailActivity.this.ablum = ablum;
				return ablum;
			}

			@Override
			protected void onPostExecute(Object result) {
				AblumBean ablum = (AblumBean) result;
				if (ablum != null) {
					AblumDetailActivity.this.ablum = ablum;
					AblumDetailActivity.this.photoList = ablum.photoList;
				}
				// The empty view shows when StringUtils.isEmpty reports the list empty. This
				// covers the case where neither the extras nor the background load produced
				// photos. The dialog is dismissed in both branches.
				if (StringUtils.isEmpty(photoList)) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
					adapter.setListData(photoList);
				}
				dismissProgressDialog();
			}
		}, new Object[] { null });
	}

	/**
	 * Sorting uses PhotoBean's natural ordering, which Collections.sort requires to be Comparable.
	 * A null or empty list returns without change.
	 */
	public void sortPhotoList(List<PhotoBean> photos) {
		if (photos == null || photos.size() < 1)
			return;

		Collections.sort(photos);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.preview) {
			// The image paths are copied in selection order and passed under "key1" to
			// ImageActivity for a read-only preview. The activity stays open afterwards.
			String[] urls = new String[selectedList.size()];
			for (int i = 0; i < selectedList.size(); i++) {
				urls[i] = selectedList.get(i).imagePath;
			}
			Bundle bundle = new Bundle();
			bundle.putStringArray("key1", urls);
			IntentHelper.openClass(baseContext, ImageActivity.class, bundle);
		} else if (v.getId() == R.id.confirm) {
			Intent intent = new Intent();
			// The list is sent as a Serializable extra, so the caller receives its own
			// deserialized copy of the beans.
			intent.putExtra(SELECTED_PHOTO, (Serializable) selectedList);
			setResult(RESULT_OK, intent);
			finish();
		} else if (v.getId() == R.id.title_back) {
			backAction();
		} else if (v.getId() == 7) {
			setResult(RESULT_FIRST_USER);
			finish();
		}
	}

	public void backAction() {
		boolean res = true;
		// The picker chains to the album list only when an origin was given and it is not
		// AblumListActivity. It passes the current album and plays a slide-back animation. A null
		// origin, or arrival from the list, just finishes.
		if (whichFrom != null && whichFrom.equals(AblumListActivity.class.getName()) == false) {
			Intent intent = new Intent(this, AblumListActivity.class);
			if (ablum != null)
				intent.putExtra(ABLUM, ablum);
			this.startActivityForResult(intent, 4137);
			res = false;
		} else {
			this.finish();
		}
		if (!res)
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SYNC_PHOTO && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra(SELECTED_PHOTO, data.getSerializableExtra(SELECTED_PHOTO));
			setResult(RESULT_OK, intent);
			finish();
		} else if (requestCode == 4137) {
			setResult(resultCode, data);
			finish();
		}
	}
}
