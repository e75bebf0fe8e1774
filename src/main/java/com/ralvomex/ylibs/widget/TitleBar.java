package com.ralvomex.ylibs.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvomex.ylibs.R;

/**
 * The title bar included in a screen's layout (title_bar_layout): its title text and a back
 * button that acts as the system back. Views found are put into the screen's view cache.
 */
public class TitleBar {
    private final View mLayout;
    private final SparseArray<View> mViewCache;

    /**
     * With a null layout, show does nothing, but the other methods need a layout. The cache is
     * shared with the screen, so views found here are cached there too.
     */
    public TitleBar(View layout, SparseArray<View> viewCache) {
        mLayout = layout;
        mViewCache = viewCache;
    }

    public TitleBar show(String title) {
        if (mLayout == null) {
            return this;
        }
        mLayout.setVisibility(View.VISIBLE);
        TextView titleView = find(R.id.title_bar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = find(R.id.title_bar_back);
        if (back != null) {
            // Set again on each show call, replacing the previous click listener.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's context may wrap the activity, so it is unwrapped to reach
                    // onBackPressed.
                    Activity activity = activity(v.getContext());
                    if (activity != null) activity.onBackPressed();
                }
            });
        }
        return this;
    }

    /** Shows the text button at the right end of the bar and returns it. */
    public TextView getRight(String text) {
        // There is no null check, so the layout must contain title_bar_right_txt.
        TextView right = find(R.id.title_bar_right_txt);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        return right;
    }

    /** Shows the image button at the right end of the bar and returns it. */
    public ImageButton getRightBtn() {
        ImageButton right = find(R.id.title_bar_right_btn);
        right.setVisibility(View.VISIBLE);
        return right;
    }

    /** Shows the image button at the right end of the bar (title_bar_right_img) with this image and returns it. */
    public ImageButton setRightImage(int resId) {
        ImageButton right = find(R.id.title_bar_right_img);
        right.setVisibility(View.VISIBLE);
        right.setImageResource(resId);
        return right;
    }

    /** Hides the back button, for a screen the user must not leave that way. */
    public TitleBar setBackGone() {
        View back = find(R.id.title_bar_back);
        if (back != null) back.setVisibility(View.GONE);
        return this;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        View view = mViewCache.get(id);
        if (view == null) {
            view = mLayout.findViewById(id);
            // Only views that are found get cached, so a missing id is searched again on every
            // call.
            if (view != null) mViewCache.put(id, view);
        }
        return (T) view;
    }

    private static Activity activity(Context context) {
        // Follows base contexts until an Activity is found. Returns null when the chain ends
        // without one, e.g. at the application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
