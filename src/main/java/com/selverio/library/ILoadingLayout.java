/*
 * Lets callers change the pull, release and refreshing texts and the icon of a pull-to-refresh
 * label area without touching the label view itself.
 */
package com.selverio.library;

import android.graphics.drawable.Drawable;

/**
 * 下拉/上拉刷新提示区的文字与图标
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setLoadingDrawable(Drawable drawable);
}
