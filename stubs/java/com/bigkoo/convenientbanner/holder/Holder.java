/*
 * Stand-in for com.bigkoo.convenientbanner.holder.Holder (ConvenientBanner, not served): makes
 * and fills one page of the banner.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
