/*
 * Shows a paged list of message details for the MessageVo passed in the "vo" intent extra, with
 * pull-to-refresh and load-more driven by the WaterDropListView callbacks. Each load runs
 * GetDataTask with the shared pageNo and either replaces or extends messageDetailVoList, which is
 * then handed to the adapter. A long press opens a popup offering multi-select, single delete or
 * copy. Deletes go through a confirmation dialog to DeleteOneMessageTask, which on success leaves
 * multi-select mode and reloads page one.
 */
package com.dallavan.hcn.pub.activity.message;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.message.MessageDetailJKHDAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情
 */
public class MessageDetailJKHDActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
	
	private WaterDropListView waterDropListView;
	private MessageDetailJKHDAdapter adapter;
	private MessageVo messageVo;

	private GetDataTask getDataTask;
	/**
	 * One-based page index sent to the server; onLoadMore raises it, and refresh, retry and delete
	 * reset it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Both the request size and the threshold in showResult: a page shorter than this turns off
	 * load-more.
	 */
	private int pageSize = 20;
	private String notificationId;
	/**
	 * Accumulates every loaded page, and is the list the adapter is refreshed with.
	 */
	private List<MessageDetailVo> messageDetailVoList = new ArrayList<MessageDetailVo>();

	private PopupWindow popupWindow;
	private View viewLong;
	/**
	 * Reused buffer for the long-pressed view's screen x and y.
	 */
	private int[] longClickLocation = new int[2];
	private Dialog builder;
	private View viewDialog;
	private RelativeLayout rel_phone;
	private TextView tv_phone,tv_call,tv_cancel;
    private Button btn_dele;
	/**
	 * 15dp in pixels, for example 30 px at density 2.
	 */
	private int paddingLR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_nodriver_dele);
		// findView reads messageVo's fields, so the extra has to be read before findView runs.
		messageVo = (MessageVo)getIntent().getSerializableExtra("vo");
		findView();
		// The first load uses flag false, so it replaces the list rather than appending.
		getDataFromServer(false);
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(messageVo.businessName);
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		adapter = new MessageDetailJKHDAdapter(messageVo, this);
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		btn_dele = (Button) findViewById(R.id.btn_dele);
		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, getResources().getDisplayMetrics()));
         /*删除当前界面的消息*/
		btn_dele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// findIndex holds the selected notification ids, and the same list is sent as the
				// delete arguments when "deleAll" is used.
				if (adapter.findIndex()!=null&&adapter.findIndex().size()>0) {
					// No id is passed; the prompt text alone makes the confirm button delete every
					// selected item.
					ifDeleDialog("是否删除选中信息",null);
				}else{
					Toast.makeText(MessageDetailJKHDActivity.this,"您还没有选中要删除的消息",Toast.LENGTH_SHORT).show();
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves multi-select mode by hiding the checkboxes and both multi-select
				// controls.
				adapter.hideCheckBox();
				adapter.hideCheckBox2();
				adapter.setIfCheckBox(false);
				btn_dele.setVisibility(View.GONE);
				tv_cancel.setVisibility(View.GONE);
			}
		});

		adapter.setLongClickListener(new MessageDetailJKHDAdapter.LongClick() {
			@Override
            public void longClick(final View finalVIew, MessageDetailVo vo,final View clickedView) {
                // A long press does nothing while clickedView is visible.
                if (clickedView.getVisibility()==View.VISIBLE)
                    return;
				// Kept in a field so that the popup's delete button can read the pressed item's
				// id.
				notificationId = vo.notificationId;
				viewLong = LayoutInflater.from(MessageDetailJKHDActivity.this).inflate(R.layout.item_long_click, null);
				if (popupWindow==null){
					// The popup is created once at half the screen width and 5.8% of its height,
					// for example 540 x 111 on a 1080 x 1920 screen, and its content is replaced
					// on later presses.
					popupWindow = new PopupWindow(viewLong,(int) (getResources().getDisplayMetrics().widthPixels * 0.5),(int) (getResources().getDisplayMetrics().heightPixels * 0.058));
				} else {
					// 使用本次新建的视图，使下面的点击事件作用于当前条目
					popupWindow.setContentView(viewLong);
				}
				// A PopupWindow needs a background drawable for a touch outside to dismiss it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				finalVIew.getLocationOnScreen(longClickLocation);
				// Centres the popup over the pressed view, for example a view at x 100 with width
				// 600 on a 1080 px screen gives 400 - 465 / 2 = 168.
				int xLocation = finalVIew.getWidth() / 2 + longClickLocation[0];
				xLocation = xLocation - (int) (getResources().getDisplayMetrics().widthPixels * 0.431) / 2;
				// Places the popup above the view's top edge by four fifths of its height, for
				// example y 300 - 111 * 4 / 5 = 212.
				popupWindow.showAtLocation(finalVIew, Gravity.NO_GRAVITY,xLocation, longClickLocation[1] - popupWindow.getHeight() * 4 / 5);
				//多选
				viewLong.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Turns on multi-select mode, showing the delete and cancel controls the
						// cancel listener hides again.
						btn_dele.setVisibility(View.VISIBLE);
						adapter.setIfCheckBox(true);
						tv_cancel.setVisibility(View.VISIBLE);
						popupWindow.dismiss();
						adapter.showCheckBox();
					}
				});
				//删除该条
				viewLong.findViewById(R.id.btn_dele).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ifDeleDialog("是否删除该条信息",notificationId);
					}
				});
				//复制
				viewLong.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						// Copying assumes the long-pressed view is a TextView, and the cast fails
						// for any other view.
						cmb.setText(((TextView) finalVIew).getText().toString());
						popupWindow.dismiss();
						Toast.makeText(MessageDetailJKHDActivity.this,"复制成功",Toast.LENGTH_SHORT).show();
					}
				});
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Runs on every dismissal, whether by a button or an outside touch, to
						// restore the default background. Setting a background can replace the
						// view's padding with the drawable's, so the 15dp sides are applied again.
						finalVIew.setBackgroundResource(R.drawable.default_message);
						finalVIew.setPadding(paddingLR, 0, paddingLR, 0);
					}
				});

			}
		});
	}

	/**
	 * The prompt text picks the action, a single delete of the given id or a delete of the
	 * adapter's selection, so callers must pass one of the two exact strings.
	 */
	private void ifDeleDialog(String finalDeleString, final String finalNotificationIdfinal) {
		// The long-press popup is closed first so that it does not stay above the dialog.
		popupWindow.dismiss();
		builder = new Dialog(MessageDetailJKHDActivity.this,R.style.dialog_fullscreen);
		builder.show();
		viewDialog = LayoutInflater.from(MessageDetailJKHDActivity.this).inflate(R.layout.dialog_photo, null);
		// The dialog content is laid out at the full screen width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
		builder.setContentView(viewDialog, layoutParams);
		final String finalDeleString1 = finalDeleString;
		((Button)viewDialog.findViewById(R.id.tv_title)).setText(finalDeleString1);
		viewDialog.findViewById(R.id.btn_camera).setVisibility(View.GONE);
		Button stv_btn = (Button)viewDialog.findViewById(R.id.btn_photo);
		stv_btn.setTextColor(getResources().getColor(R.color.green20));
		stv_btn.setText("确定");
		viewDialog.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exact string match: changing a prompt's wording without changing it here makes
				// the confirm button only close the dialog.
				if (finalDeleString1.equals("是否删除该条信息")){
					new DeleteOneMessageTask().execute(finalNotificationIdfinal);
				}else if ("是否删除选中信息".equals(finalDeleString1)){
					new DeleteOneMessageTask().execute("deleAll");
				}
				builder.dismiss();
			}
		});
		viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retry after an error starts over from page one with an emptied list.
			pageNo = 1;
			messageDetailVoList.clear();
			adapter.refresh(messageDetailVoList);
			getDataFromServer(false);
		}

	};

	private void getDataFromServer(boolean flag) {
		// Cancels any load still running so that only one page request is in flight; flag true
		// means append.
		if (getDataTask != null) {
			AsyncTaskUtil.cancelTask(getDataTask);
		}
		getDataTask = new GetDataTask(flag);
		getDataTask.execute();
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		getDataFromServer(false);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request, and GetDataTask rolls it back if that page comes
		// back empty.
		pageNo++;
		getDataFromServer(true);
	}

	private void showResult(List<MessageDetailVo> messageDetailVoList) {
		// The parameter shadows the field: the adapter gets the whole accumulated list, while the
		// size check uses only the new page. For example a page of 20 keeps load-more on and a
		// page of 7 turns it off.
		adapter.refresh(this.messageDetailVoList);
		Intent intent = new Intent();
		intent.setAction("com.dallavan.mhealthp.message.home");
		// A broadcast with this action goes out after every non-empty load.
		sendBroadcast(intent);
		if (messageDetailVoList.size() < pageSize) {
			waterDropListView.setPullLoadEnable(false);
		} else {
			waterDropListView.setPullLoadEnable(true);
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageDetailVo>>> {
		/**
		 * True for load-more, which appends; false for first load, refresh and retry, which
		 * replace.
		 */
		private boolean flag;
		public GetDataTask(boolean flag) {
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ArrayList<MessageDetailVo>> doInBackground(Void... params) {
			List<Object> objects = new ArrayList<Object>();
			// The server call takes its arguments by position: device uuid, business type, page
			// and page size.
			objects.add(DeviceUtil.getDeviceInfo(MessageDetailJKHDActivity.this).uuid);
			objects.add(messageVo.businessType);
			objects.add(pageNo);
			objects.add(pageSize);
			return HttpApi.parserArray(MessageDetailVo.class, "*.jsonRequest", "hcn.notification", "getAllNotifications", objects);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<MessageDetailVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// statue 1 marks success; anything else shows the error view, whose retry reloads from
			// page one.
			if (result.statue == 1) {
				if (result.list != null && result.list.size() > 0) {
					// A refresh or first load replaces the list, and load-more appends to it. An
					// empty page shows the empty view only outside load-more.
					if (!flag){
						messageDetailVoList.clear();
					}
					messageDetailVoList.addAll(result.list);
					showResult(result.list);
				} else if (flag) {
					// For example an empty page 3 sets pageNo back to 2, so the next load-more
					// asks for page 3 again.
					pageNo--;
					waterDropListView.setPullLoadEnable(false);
				} else {
					showEmptyView();
				}
			} else {
				showErrorView();
			}
			// Both indicators are stopped on every outcome, so the list never stays in a loading
			// state.
			waterDropListView.stopRefresh();
			waterDropListView.stopLoadMore();
		}
	}

	/*删除消息异步*/
	class DeleteOneMessageTask extends AsyncTask<String,Void,ResultModel<NullModel>> {
		//开始执行异步方法 可操作 UI
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}
		//执行异步方法 执行子线程
		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			List<Object> objectsAll = new ArrayList<Object>();
			// The "deleAll" marker replaces the arguments with the adapter's selected ids;
			// otherwise the single id is the only argument.
			if ("deleAll".equals(params[0])){
				objectsAll = adapter.findIndex();
			}else{
				objectsAll.add(params[0]);
			}
			return HttpApi.parserData2(NullModel.class, "*.jsonRequest", "hcn.notification", "deleteNotification",objectsAll);
		}
		//执行结束方法 可操作 UI
		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			// On success multi-select mode is left and page one is reloaded; on failure the list
			// and selection are left as they are.
			if (result.statue == 1) {
				Toast.makeText(MessageDetailJKHDActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
				adapter.hideCheckBox();
				adapter.setIfCheckBox(false);
				btn_dele.setVisibility(View.GONE);
				tv_cancel.setVisibility(View.GONE);
				pageNo = 1;
				getDataFromServer(false);
			}
			closeLoadingDialog();
		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a page load still running so that it does not update this activity after it is
		// destroyed.
		AsyncTaskUtil.cancelTask(getDataTask);
	}

}
