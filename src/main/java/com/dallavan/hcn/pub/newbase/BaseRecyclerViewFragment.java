/*
 * Base for paged list fragments. It wires an optional pull-to-refresh frame and an optional
 * tap-to-retry loading layout to the subclass's onRefresh, and keeps the page cursor in pageNo
 * with a page size of 20. Subclasses supply onRefresh and isEmpty. isEmpty decides whether error,
 * empty and loading states take over the screen through the superclass views or, with data already
 * listed, appear only as a toast or not at all. A failed load beyond the first page steps pageNo
 * back by one. initPtrFrameLayout must run on the inflated view before setEnable or
 * refreshComplete have any effect.
 */
package com.dallavan.hcn.pub.newbase;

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
    protected static final int FIRST_PAGE = 1;
    public PtrFrameLayout frame;
    String loadingText = "Loading...";
    /**
     * Starts at FIRST_PAGE, so pages are numbered from 1.
     */
    protected int pageNo = FIRST_PAGE;
    protected int pageSize = 20;


    /**
     * Both views are looked up by id inside the given view and both are optional, so a layout may
     * contain either one, both or neither.
     */
    public void initPtrFrameLayout(View view) {
        frame = view.findViewById(R.id.ptrFrameLayout);
        if (frame != null) {
            StoreHouseHeader header = new StoreHouseHeader(baseContext);
            header.setPadding(0, DensityUtil.dip2px(baseContext, 15), 0, 0);
            header.setTextColor(R.color.gray);
            header.initWithString(loadingText);
            // Rebuilds the header from loadingText each time the pull UI resets, so every pull
            // starts from the same text.
            frame.addPtrUIHandler(new PtrUIHandler() {
                @Override
                public void onUIReset(PtrFrameLayout ptrFrameLayout) {
                    header.initWithString(loadingText);
                }

                @Override
                public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {

                }

                @Override
                public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {

                }

                @Override
                public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {

                }

                @Override
                public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean b, byte b1, PtrIndicator ptrIndicator) {

                }
            });

            frame.setHeaderView(header);
            // The header is also registered as a UI handler so it receives pull position and
            // refresh events for its animation.
            frame.addPtrUIHandler(header);
            frame.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull starts a refresh only when the content is scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onRefresh();
                }
            });
        }
        // When present, tapping the loading layout calls onRefresh, which gives the loading, error
        // or empty state a retry action.
        View loadLayout = view.findViewById(R.id.loadLay);
        if (loadLayout != null) {
            viewHelper = new LoadViewHelper(loadLayout);
            viewHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
        }
    }

    public void setEnable(boolean b) {
        if (frame != null) {
            frame.setEnabled(b);
        }
    }

    /**
     * Ends the pull-to-refresh animation, and does nothing when the layout has no ptrFrameLayout.
     */
    public void refreshComplete() {
        if (frame != null) {
            frame.refreshComplete();
        }
    }

    public abstract void onRefresh();

    protected void onLoadMore() {

    }

    public abstract boolean isEmpty();


    public boolean isFirstPage() {
        return pageNo == FIRST_PAGE;
    }

    @Override
    public void showErrorView() {
        // Example: loading page 3 fails, so pageNo drops back to 2, and the next increment asks
        // for page 3 again.
        if (pageNo != FIRST_PAGE) {
            pageNo--;
        }
        // With nothing listed, the full error view replaces the list. Otherwise the loaded items
        // stay visible and only a toast appears.
        if (isEmpty()) {
            super.showErrorView();
        } else {
            Toast.makeText(baseContext.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorView(String msg) {
        if (pageNo != FIRST_PAGE) {
            pageNo--;
        }
        if (isEmpty()) {
            super.showErrorView(msg);
        } else {
            Toast.makeText(baseContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showEmptyView(View contentView) {

        if (isEmpty()) {
            super.showEmptyView(contentView);
        } else {
            Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showEmptyView() {
        if (isEmpty()) {
            super.showEmptyView();
        } else {
            Toast.makeText(baseContext.getApplicationContext(), "数据为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the given id to showEmptyViewLayoutId when the list is empty, and otherwise only
     * shows a toast.
     */
    public void showEmptyView(int imageViewId) {
        if (isEmpty()) {
            super.showEmptyViewLayoutId(imageViewId);
        } else {
            Toast.makeText(baseContext.getApplicationContext(), "数据为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoadingView() {
        // With items already listed, nothing is shown here, so a reload does not cover the list.
        if (isEmpty()) {
            super.showLoadingView();
        }
    }
}
