/*
 * Builds one grid entry for a LinearLineWrapLayout: it inflates home_app_new, fills its icon and
 * title, fixes its width and hooks up the click listener.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

/**
 * 宫格入口：图标加名称（home_app_new），宽度 width，放进 LinearLineWrapLayout。
 */
public class CreateViewUtil {

    public static View createAppView(Context context, String title, int iconId, int width,
                                     View.OnClickListener listener) {
        // Inflated without a parent, so the layout's own root params are dropped; the next line
        // sets LinearLineWrapLayout params of the given width and a wrapped height.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_app_new, null);
        contentView.setLayoutParams(new LinearLineWrapLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView indexText = (TextView) contentView.findViewById(R.id.indexText);
        indexText.setText(title);
        ImageView index = (ImageView) contentView.findViewById(R.id.index);
        index.setImageResource(iconId);
        contentView.setOnClickListener(listener);
        return contentView;
    }
}
