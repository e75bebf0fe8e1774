/*
 * Shows a list of photo albums, hands the chosen one to AblumDetailActivity, and passes that
 * screen's result back to whoever started this one. onCreate reads the title and an optional
 * preselected album from the intent, builds the list and its cancel action, then loads albums on a
 * background task. That task fills the adapter and closes the progress dialog. A result from the
 * detail screen under SELECT_PHOTO with RESULT_OK or 1 is forwarded unchanged and this screen
 * finishes; cancel and Back finish with RESULT_CANCELED.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.photo.AblumBean;

import java.util.ArrayList;
import java.util.List;

public class AblumListActivity extends BaseActivity {

	private ALDBaseAdapter<AblumBean> adapter;
	private ListView listView;
	private List<AblumBean> ablumList;
	private AblumBean ablum;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ablum);

		// Intent extras are read first because the item click passes the title on and initTasks
		// puts the passed album at the head of the list.
		handleIntent();
		findView();

		showProgressDialog(getString(R.string.loadingTips));
		// Runs after findView so the adapter exists when the background task's onPostExecute calls
		// setListData on it.
		initTasks();
		System.out.println("--count:" + adapter.getAllList().size());
		for (AblumBean ablumBean : adapter.getAllList()) {
			System.out.println("--adapter:" + ablumBean.ablumName + ","
					+ ablumBean.count + "," + ablumBean);
		}
	}

	@Override
	public void findView() {
		findActionBar();

		actionBar.setRefreshTextView("取消",
				new DallavanActionBar.Action() {

					@Override
					public void performAction(View view) {
						backAction();
					}

					@Override
					public int getDrawable() {
						return 0;
					}
				});
		actionBar.setTitle(getString(R.string.choose_photo_ablum));

		listView = (ListView) findViewById(R.id.listview);
		adapter = new AblumAdapter(baseContext, ablumList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked album goes to the detail screen with this screen's title and class
				// name; its result comes back through onActivityResult under SELECT_PHOTO.
				AblumBean ablum = (AblumBean) parent.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ablumBean", ablum);
				bundle.putString("title", title);
				bundle.putString("view_from", AblumListActivity.this.getClass()
						.getName());
				IntentHelper.openClassForResult(baseContext,
						AblumDetailActivity.class, MultiPhotoPicker.SELECT_PHOTO, bundle);
			}
		});
	}

	private void handleIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			ablum = (AblumBean) bundle.get("ablumBean");
		}
	}

	public void initTasks() {
		ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// A fresh list is built on each run: the album from the intent, if any, comes
				// first, followed by those AblumHelper returns.
				ablumList = new ArrayList<AblumBean>();
				if (ablum != null) {
					ablumList.add(ablum);
				}
				ablumList.addAll(AblumHelper.getHelper(baseContext).getAblum(
						true));

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				adapter.setListData(ablumList);
				dismissProgressDialog();
			}

		}, new Object[]{null});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MultiPhotoPicker.SELECT_PHOTO
				&& (resultCode == RESULT_OK || resultCode == 1)) {
			setResult(resultCode, data);
			finish();
		}
	}

	public void backAction() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		// Key code 4 is KEYCODE_BACK; handling it here makes Back report RESULT_CANCELED and
		// consumes the event.
		if (keyCode == 4) {
			backAction();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
