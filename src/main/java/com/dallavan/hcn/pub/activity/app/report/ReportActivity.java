/*
 * Shows a paged list of the current patient's reports, with a keyword search overlay and a popup
 * under the title that filters by report source. GetDataTask fetches one page using the shared
 * pageNo, pageSize and reportSource fields. onRefresh resets to page 1, onLoadMore advances the
 * page, and the filter grid changes reportSource before refreshing. SearchTask runs a single
 * keyword query into a separate adapter shown inside the search box. A broadcast receiver
 * registered in onCreate marks matching reports as read in place, and onDestroy cancels both tasks
 * and unregisters it.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.report.ReportAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.view.guide.Guide;
import com.dallavan.hcn.pub.view.guide.GuideBuilder;
import com.dallavan.hcn.pub.view.guide.component.report.SeniorQueryComponent;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {

	WaterDropListView waterDropListView;
	ProgressBar emptyProgress;
	ReportAdapter adapter;
	ReportAdapter searchAdapter;
	SearchBox searchBox;
	LinearLayout ll_search;
	GetDataTask task;
	SearchTask searchTask;
	private PopupWindow mPopView;
	FilterAdapter filterAdater;
	private View arrow;
	GridView grid_filter;
	View layoutView;
	LayoutInflater mLayoutInflater;

	/**
	 * Handed to the main adapter when it is built; the read broadcast receiver updates entries of
	 * this list and then notifies that adapter.
	 */
	List<ReportListVo> datas = new ArrayList<ReportListVo>();
	List<ReportListVo> searchDatas = new ArrayList<ReportListVo>();
	/**
	 * Page to request next, starting at 1; onRefresh resets it and onLoadMore increments it before
	 * each fetch.
	 */
	int pageNo = 1;
	int pageSize = 50;
	/**
	 * True when the last page came back full, so another page may exist; GetDataTask also reads it
	 * to decide whether to append to the list or replace it.
	 */
	boolean isLoadMore = false;
	/**
	 * Lets onDestroy unregister the receiver only after onCreate has registered it.
	 */
	boolean registerReceiver = false;
	AlertDialog dialog;

	/**
	 * Source code sent with list requests; "00" is the starting value and is left out of the
	 * request, and the filter grid sets the other values.
	 */
	String reportSource = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_waterlist_searchbar);
		mLayoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		findView();
		task = new GetDataTask();
		// The task reads pageNo, pageSize and reportSource from the fields, so those must hold
		// their wanted values before execute.
		task.execute(reportSource);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.mhealthp.app.report.read");
		registerReceiver(broadcastReceiver, intentFilter);
		registerReceiver = true;
	}


	@Override
	public void findView() {

		initActionBar();

		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		adapter = new ReportAdapter(baseContext, datas, 1);
		waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
		waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		waterDropListView.setAdapter(adapter);
		waterDropListView.setWaterDropListViewListener(this);
		// Pull-to-load starts off; GetDataTask turns it on only after a full page arrives.
		waterDropListView.setPullLoadEnable(false);

		searchBox = (SearchBox) findViewById(R.id.searchbox);
		searchBox.enableVoiceRecognition(this);
		// Search results live in their own list and adapter, so a query never replaces the main
		// list.
		searchAdapter = new ReportAdapter(baseContext, searchDatas, 1);
		searchBox.setSearchAdapter(searchAdapter);

		mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
		mEmptyLayout.setEmptyMessage("暂无您的报告信息\n\n如果未显示你的报告，您可以点击右上角的\"高级查询\"进行批量查找",
				R.id.textViewMessage);

		layoutView = findViewById(R.id.layoutView);
		// Builds the filter popup now without showing it; layoutView must already be found,
		// because the popup's dismiss listener hides it.
		showPopupWindow(false);
		
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setVisibility(View.VISIBLE);
		TextView tv_search_hint = (TextView) ll_search.findViewById(R.id.tv_search_hint);
		tv_search_hint.setText("输入报告关键字搜索");
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearch();
			}
		});

		// The guide shows until the "guide_report" preference holds "1"; an empty or any other
		// value shows it again.
		if (StringUtil.isEmpty(TPreferences.getInstance().getStringData("guide_report"))
				|| !"1".equals(TPreferences.getInstance().getStringData("guide_report"))) {
			// Waits for a layout pass so the action bar text view has a real position for the
			// guide to highlight.
			getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// Removes itself first so later layout passes don't show the guide again; the
					// removal method takes a different name below API 16.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					showSeniorQueryView();
				}
			});
		}
	}

	/**
	 * Runs one keyword search, always page 1 with up to 100 rows, independent of the main list's
	 * paging state.
	 */
	private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<ReportListVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchBox.showLoading(true);
		}

		@Override
		protected ResultModel<ArrayList<ReportListVo>> doInBackground(String... arg0) {

			List<Object> params = new ArrayList<Object>();

			Map<String, Object> paraMap = new HashMap<String, Object>();
			// Queries the selected family member if one is set, otherwise the logged-in user; with
			// neither, no mpiId is sent.
			if (AppApplication.selectFamilyVo != null)
				paraMap.put("mpiId", AppApplication.selectFamilyVo.mpiId);
			else if (AppApplication.userInfoVo != null)
				paraMap.put("mpiId", AppApplication.userInfoVo.mpiId);
			paraMap.put("pageNo", 1);
			paraMap.put("pageSize", 100);
			paraMap.put("keyWords", arg0[0]);
			params.add(paraMap);

			ResultModel<ArrayList<ReportListVo>> result = HttpApi.parserArray(ReportListVo.class,
					"*.jsonRequest", "hcn.report", "queryList",
					params);
			return result;
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ReportListVo>> result) {
			super.onPostExecute(result);
			if (null != result) {
				// Status -6 opens a non-cancelable dialog whose only button dismisses it and
				// closes this activity.
				if (result.statue == -6) {
					dialog = new AlertDialog(baseContext)
							.build(false, getDialogWidth())
							.message(
									StringUtil.isEmpty(result.message) ? "当前模块你无权限可访问!"
											: result.message).color(R.color.actionbar_bg)
							.setButton("确定", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							});
					dialog.show();
				} else if (result.statue == 1) {
					// A successful but empty search keeps the previous results on screen and only
					// shows a toast.
					if (null != result.list && result.list.size() > 0) {
						searchAdapter.clearData();
						searchAdapter.addData(result.list);
					} else {
						Toast.makeText(baseContext, "未搜索到相关数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// Runs after every outcome, so the search box spinner is always turned off.
			searchBox.showLoading(false);
		}
	}

	/**
	 * Highlights the "高级查询" action bar text with a guide overlay; dismissing the guide opens
	 * HistoryReportActivity, the same screen that button opens. If the text view is missing,
	 * nothing is shown.
	 */
	public void showSeniorQueryView() {
		TextView tv = (TextView) actionBar.findViewById(R.id.refreshTextView);
		if (tv != null) {
			GuideBuilder builder = new GuideBuilder();
			builder.setTargetView(tv).setAlpha(150).setHighTargetGraphStyle(0).setOverlayTarget(false)
			.setOutsideTouchable(false);
			builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
				@Override
				public void onShown() {
				}
				@Override
				public void onDismiss() {
					Intent intent = new Intent(baseContext, HistoryReportActivity.class);
					startActivity(intent);
				}
			});
			builder.addComponent(new SeniorQueryComponent());
			Guide guide = builder.createGuide();
			guide.setShouldCheckLocInWindow(true);
			guide.show(this);
		}
	}

	private void initActionBar() {
		findActionBar();
		actionBar.setTitleClick("全部报告", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the title opens the source filter popup below the action bar.
				showPopupWindow(true);
			}
		});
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
		actionBar.setRefreshTextView("高级查询", new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				Intent intent = new Intent(baseContext, HistoryReportActivity.class);
				startActivity(intent);
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});
		// the title arrow is a private field of DallavanActionBar
		try {
			// If the lookup fails, the exception is only printed and arrow stays null.
			Field field = DallavanActionBar.class.getDeclaredField("arrow");
			field.setAccessible(true);
			arrow = (View) field.get(actionBar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onRefresh() {
		// Restarts from page 1 with isLoadMore false, so the result replaces the list instead of
		// being appended; any running task is cancelled before a new one starts.
		pageNo = 1;
		isLoadMore = false;
		AsyncTaskUtil.cancelTask(task);
		task = new GetDataTask();
		task.execute(reportSource);
	}

	@Override
	public void onLoadMore() {
		// isLoadMore is still true from the last full page, because pull-to-load is only enabled
		// then, so the fetched page is appended.
		pageNo++;
		AsyncTaskUtil.cancelTask(task);
		task = new GetDataTask();
		task.execute(reportSource);
	}

	// 获取报告列表
	private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<ReportListVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<ReportListVo>> doInBackground(String... arg0) {
			List<Object> params = new ArrayList<Object>();
			Map<String, Object> paraMap = new HashMap<String, Object>();
			if (AppApplication.selectFamilyVo != null)
				paraMap.put("mpiId", AppApplication.selectFamilyVo.mpiId);
			else if (AppApplication.userInfoVo != null)
				paraMap.put("mpiId", AppApplication.userInfoVo.mpiId);
			paraMap.put("pageNo", pageNo);
			paraMap.put("pageSize", pageSize);
			// The field decides whether a source is sent, and the argument supplies its value;
			// every execute call in this class passes reportSource, so both match.
			if (!"00".equals(reportSource)) {
				paraMap.put("reportSource", arg0[0]);
			}
			params.add(paraMap);

			ResultModel<ArrayList<ReportListVo>> result = HttpApi.parserArray(ReportListVo.class,
					"*.jsonRequest", "hcn.report", "queryList",
					params);
			return result;
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ReportListVo>> result) {
			super.onPostExecute(result);
			if (null != result) {
				if (result.statue == -6) {
					dialog = new AlertDialog(baseContext)
							.build(false, getDialogWidth())
							.message(
									StringUtil.isEmpty(result.message) ? "当前模块你无权限可访问!"
											: result.message).color(R.color.actionbar_bg)
							.setButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									finish();
								}
							});
					dialog.show();
				} else if (result.statue == 1) {
					// A refresh clears the adapter before adding rows; a load-more keeps the
					// existing rows.
					if (!isLoadMore) {
						adapter.clearData();
					}
					if (null != result.list && result.list.size() > 0) {
						adapter.addData(result.list);
						// A full page means more may follow: with pageSize 50, a 50-row page
						// enables pull-to-load and a 49-row page disables it.
						isLoadMore = result.list.size() == pageSize ? true : false;
					} else if (isLoadMore) {
						isLoadMore = false;
						Toast.makeText(baseContext, "没有更多报告啦", Toast.LENGTH_SHORT).show();
					} else {
						showEmptyView();
					}
					waterDropListView.setPullLoadEnable(isLoadMore);
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// Both stop calls run on every outcome, so neither the refresh indicator nor the
			// load-more indicator is left running.
			waterDropListView.stopRefresh();
			waterDropListView.stopLoadMore();
		}
	}

	void hideInput() {
		searchBox.hideInput();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
		AsyncTaskUtil.cancelTask(searchTask);
		// Clearing broadcastReceiver after unregistering makes a repeated call skip the unregister
		// step.
		if (broadcastReceiver != null && registerReceiver) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Marks every loaded report whose odsId equals the broadcast "id" extra as read ("1")
			// and redraws the list; an empty id or an empty list changes nothing.
			if ("com.dallavan.mhealthp.app.report.read".equals(intent.getAction())) {
				String odsId = intent.getStringExtra("id");
				if (!StringUtil.isEmpty(odsId) && datas != null && datas.size() > 0) {
					for (ReportListVo vo : datas) {
						if (odsId.equals(vo.odsId)) {
							vo.readFlag = "1";
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * The retry button on the error layout reloads with the current pageNo, isLoadMore and
	 * reportSource, without resetting them.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AsyncTaskUtil.cancelTask(task);
			task = new GetDataTask();
			task.execute(reportSource);
		}
	};

	/**
	 * Reveals the search box from the action bar and wires its callbacks: submitting starts a
	 * SearchTask with the box's current text, and closing clears the results.
	 */
	public void openSearch() {
		searchBox.revealFromMenuItem(R.id.actionbar, this);

		searchBox.setMenuListener(new SearchBox.MenuListener() {
			@Override
			public void onMenuClick() {
				Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG).show();
			}
		});

		searchBox.setSearchListener(new SearchBox.SearchListener() {

			@Override
			public void onSearchOpened() {
			}

			@Override
			public void onSearchClosed() {
				closeSearch();
			}

			@Override
			public void onSearchTermChanged() {
			}

			@Override
			public void onSearch(String searchTerm) {
				searchTask = new SearchTask();
				searchTask.execute(searchBox.getSearchText());
			}

			@Override
			public void onSearchCleared() {
			}

		});
	}

	protected void closeSearch() {
		// Clears the search results so the box is empty the next time it opens.
		searchAdapter.clearData();
		searchBox.hideCircularly(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open search box instead of leaving the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
			searchBox.toggleSearch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void filterReports(String filter) {
		// Reloads from page 1 using the reportSource the filter grid has already set.
		onRefresh();
	}

	/**
	 * Creates the popup lazily; with show false it only ensures the popup exists. Showing it hides
	 * the soft keyboard, rotates the title arrow and drops the popup under the action bar.
	 */
	private void showPopupWindow(boolean show) {
		if (mPopView == null) {
			mPopView = createPopWindow();
		}
		if (show) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			arrowAnim(show);
			mPopView.showAsDropDown(actionBar);
		}
	}

	private void arrowAnim(boolean show) {
		if (show) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", 0f, 180f);
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					// The dimming overlay appears at half opacity once the arrow finishes turning;
					// the popup's dismiss listener hides it again.
					ViewHelper.setAlpha(layoutView, 0.5f);
					layoutView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			animator.start();
		} else {
			// Turns the arrow back to its resting angle when the popup closes.
			ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", 180f, 0f);
			animator.start();
		}
	}

	public PopupWindow createPopWindow() {
		View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_report_filter, null);
		initView(view);
		// A focusable popup with outside touches enabled and a transparent background, so a tap
		// outside dismisses it; on dismiss the arrow turns back and the overlay is hidden.
		PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setOutsideTouchable(true);
		pw.setAnimationStyle(R.style.popAnims);
		pw.setBackgroundDrawable(new ColorDrawable(0));
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrowAnim(false);
				layoutView.setVisibility(View.GONE);
			}
		});
		return pw;
	}

	private void initView(View view) {
		// Grid positions map to source codes in the switch below: 0 to "00", 1 to "01", 2 to "04".
		final List<String> filters = Arrays.asList("全部报告", "门诊报告", "住院报告");

		grid_filter = (GridView) view.findViewById(R.id.grid);
		filterAdater = new FilterAdapter(baseContext, filters, 2);
		filterAdater.setCurrentFilter("全部报告");
		grid_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filter = filters.get(position);
				// Choosing the filter that is already active only closes the popup, with no
				// reload.
				if (filterAdater.getCurrentFilter().equals(filter)) {
					mPopView.dismiss();
					return;
				}
				switch (position) {
				case 0:
					reportSource = "00";
					break;
				case 1:
					reportSource = "01";
					break;
				case 2:
					reportSource = "04";
					break;
				case 3:
					reportSource = "05";
					break;
				default:
					break;
				}
				// Updates the highlighted cell and the title, closes the popup, then reloads page
				// 1 for the new source.
				filterAdater.setCurrentFilter(filter);
				filterAdater.notifyDataSetChanged();
				actionBar.setTitle(filter);
				mPopView.dismiss();
				filterReports(filter);
			}
		});
		grid_filter.setAdapter(filterAdater);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ReportActivity");        //统计页面
		MobclickAgent.onResume(baseContext);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReportActivity");
		MobclickAgent.onPause(baseContext);
		// Hides the soft keyboard each time the screen is paused.
		hidekybroad();
	}
}
