/*
 * Runs paged list screens. A pull-to-refresh frame and a tap-to-retry load view both call the
 * subclass's onRefresh, and the current page number is tracked in pageNo. Error, empty and loading
 * states go to the full views of XBaseFragment when isEmpty reports no data, and to a short toast
 * when data is already on screen. Subclasses implement onRefresh and isEmpty. initPtrFrameLayout
 * must run on the inflated view before setEnable or refreshComplete do anything.
 */
package com.dallavan.hcn.pub.activity.home.msg.base;

import android.view.View;
import android.widget.Toast;

import com.ralvomex.ylibs.utils.DensityUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hcn.pub.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public abstract class BaseRecyclerViewFragment extends XBaseFragment {
	/**
	 * Pages are numbered from 1, so isFirstPage and the error handlers compare against this value.
	 */
	protected static final int FIRST_PAGE = 1;
	public PtrFrameLayout frame;
	String loadingText = "Loading...";
	/**
	 * On a failed load past the first page, showErrorView lowers this by one. If the request had
	 * moved it to 3 and failed, it drops back to 2, so a later increment asks for page 3 again.
	 */
	protected int pageNo = FIRST_PAGE;
	protected int pageSize = 20;

	public BaseRecyclerViewFragment() {
		super();
	}


	/**
	 * Both views are optional. A layout without ptrFrameLayout leaves frame null, and a layout
	 * without loadLay gets no retry helper.
	 */
	public void initPtrFrameLayout(View view) {
		frame = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
		if(frame!=null){
			final StoreHouseHeader header = new StoreHouseHeader(baseContext);
			header.setPadding(0, DensityUtil.dip2px(baseContext, 15), 0, 0);
			header.setTextColor(R.color.gray);
			header.initWithString(loadingText);

			frame.addPtrUIHandler(new PtrUIHandler() {
				@Override
				public void onUIReset(PtrFrameLayout frame) {
					// Each reset redraws loadingText on the header, so the next pull starts from
					// the same text.
					header.initWithString(loadingText);
				}

				@Override
				public void onUIRefreshPrepare(PtrFrameLayout frame) {

				}

				@Override
				public void onUIRefreshBegin(PtrFrameLayout frame) {

				}

				@Override
				public void onUIRefreshComplete(PtrFrameLayout frame) {

				}

				@Override
				public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

				}
			});

			frame.setHeaderView(header);
			// The header is also added as a UI handler so it follows the pull position and refresh
			// state.
			frame.addPtrUIHandler(header);
			frame.setPtrHandler(new PtrHandler() {
				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					// A refresh is only allowed when the content can no longer scroll up.
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				}

				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					onRefresh();
				}
			});
		}
		View loadView = view.findViewById(R.id.loadLay);
		if (loadView != null) {
			viewHelper = new LoadViewHelper(loadView);
			// Tapping the load view retries through the same onRefresh path as a pull.
			viewHelper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRefresh();
				}
			});

		}

	}
	public abstract void onRefresh();
	
	protected void onLoadMore(){

	}

	/**
	 * Does nothing when initPtrFrameLayout found no frame.
	 */
	public void setEnable(boolean enable) {
		if (frame != null) {
			frame.setEnabled(enable);
		}
	}

	public void refreshComplete() {
		if (frame != null) {
			frame.refreshComplete();
		}
	}

	public abstract boolean isEmpty();

	public boolean isFirstPage() {
		return pageNo == FIRST_PAGE;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showErrorView() {
		// Steps the page back so a failed page can be requested again. The first page is never
		// lowered below 1.
		if (pageNo != FIRST_PAGE) {
			pageNo--;
		}
		if (isEmpty())
			super.showErrorView();
		else
			Toast.makeText(baseContext.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT)
					.show();

	}

	@SuppressWarnings("deprecation")
	@Override
	public void showErrorView(String msg) {
		if (pageNo != FIRST_PAGE) {
			pageNo--;
		}
		if (isEmpty())
			super.showErrorView(msg);
		else
			Toast.makeText(baseContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

	}

	@SuppressWarnings("deprecation")
	@Override
	public void showEmptyView(View view) {
		// With data already listed, the full empty view would hide it, so only a toast is shown.
		if (isEmpty())
			super.showEmptyView(view);
		else
			Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void showEmptyView() {
		if (isEmpty())
			super.showEmptyView();
		else
			Toast.makeText(baseContext.getApplicationContext(), "数据为空", Toast.LENGTH_SHORT)
					.show();
	}

	@SuppressWarnings("deprecation")
	public void showEmptyView(int errorLayoutId) {
		if (isEmpty())
			super.showEmptyViewLayoutId(errorLayoutId);
		else
			Toast.makeText(baseContext.getApplicationContext(), "数据为空`", Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * When data is already shown, no loading view appears at all.
	 */
	@Override
	public void showLoadingView() {
		if (isEmpty())
			super.showLoadingView();
	}
}
