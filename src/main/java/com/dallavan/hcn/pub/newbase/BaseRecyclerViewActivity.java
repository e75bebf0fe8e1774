/*
 * Sets up pull-to-refresh and a tap-to-retry state view for a paged list screen, and both send the
 * user to the subclass's onRefresh. The state-view overrides ask isEmpty first. While the list has
 * no rows, the inherited full-page loading, empty or error page shows. Once rows exist, the list
 * stays visible: errors and empty results only raise a toast, and loading shows nothing. The error
 * overrides also step pageNo back by one past the first page, so the next load-more asks for the
 * failed page again. initPtrFrameLayout looks views up by id, so it must run after the layout is
 * set.
 */
package com.dallavan.hcn.pub.newbase;

import android.view.View;
import android.widget.Toast;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hcn.pub.R;
import com.ralvomex.ylibs.utils.DensityUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Base of the paged list screens with pull-to-refresh (the activity twin of
 * BaseRecyclerViewFragment). Subclasses supply onRefresh and isEmpty; isEmpty decides whether the
 * full-page state views or only a toast appear.
 */
public abstract class BaseRecyclerViewActivity extends XBaseActivity {
    /**
     * pageNo equal to this value means a first load or a refresh rather than a load-more.
     */
    protected static final int FIRST_PAGE = 1;
    public PtrFrameLayout frame;
    /**
     * The text the StoreHouse header draws; the header is rebuilt from this value each time the
     * pull resets.
     */
    String loadingText = "Loading...";

    /**
     * Both views are optional: without R.id.ptrFrameLayout frame stays null and the helpers below
     * do nothing; without R.id.loadLay no viewHelper is made.
     */
    public void initPtrFrameLayout() {
        frame = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        if (frame != null) {
            final StoreHouseHeader header = new StoreHouseHeader(baseContext);
            header.setPadding(0, DensityUtil.dip2px(baseContext, 15), 0, 0);
            header.setTextColor(R.color.gray);
            header.initWithString(loadingText);
            // Only onUIReset does work here: it redraws the header text whenever the pull returns
            // to rest, and the other callbacks are left empty.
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
            // Registering the header as a UI handler is what lets it animate with the pull;
            // setHeaderView alone only places it.
            frame.addPtrUIHandler(header);
            frame.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull starts a refresh only when the content is scrolled to its top;
                    // otherwise the gesture just scrolls the list.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Both the pull and the retry tap call onRefresh, so a subclass handles
                    // reloading in one place.
                    onRefresh();
                }
            });
        }
        // The retry view is set up on its own, so it works without a pull frame, and the frame
        // works without it.
        View loadLayout = findViewById(R.id.loadLay);
        if (loadLayout != null) {
            // Once viewHelper is set, XBaseActivity shows its state pages through this helper
            // instead of the default empty layout.
            viewHelper = new LoadViewHelper(loadLayout);
            viewHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
        }
    }

    /**
     * Turns pulling on or off; it does nothing when the layout had no frame.
     */
    public void setEnable(boolean b) {
        if (frame != null) {
            frame.setEnabled(b);
        }
    }

    /**
     * Call this when each load ends, whether it succeeds or fails, or the header stays in its
     * refreshing state.
     */
    public void refreshComplete() {
        if (frame != null) {
            frame.refreshComplete();
        }
    }

    public abstract void onRefresh();

    public abstract boolean isEmpty();

    public boolean isFirstPage() {
        return pageNo == FIRST_PAGE;
    }

    @Override
    public void showErrorView() {
        // Example: a load-more for page 3 fails, pageNo drops back to 2, and the next load-more
        // requests page 3 again; on the first page pageNo stays at 1.
        if (pageNo != FIRST_PAGE) {
            pageNo--;
        }
        // When rows are already shown, a toast takes the place of the full-page error, so the
        // existing list stays visible.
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
    public void showEmptyView(View view) {
        // When rows exist, the given view is ignored and only a toast appears.
        if (isEmpty()) {
            super.showEmptyView(view);
        } else {
            Toast.makeText(baseContext.getApplicationContext(), "数据为空", Toast.LENGTH_SHORT).show();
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

    @Override
    public void showLoadingView() {
        // When the list has rows, nothing is shown, so a reload does not cover the existing rows.
        if (isEmpty()) {
            super.showLoadingView();
        }
    }
}
