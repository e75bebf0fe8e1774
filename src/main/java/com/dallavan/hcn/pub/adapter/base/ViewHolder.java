/*
 * Holds one list row: the constructor inflates the layout and tags the new view with the holder,
 * so `getHolder` can get it back from a recycled view. `getView` looks up child views by id and
 * caches them, and the setters build on it and return the holder so calls can be chained.
 */
package com.dallavan.hcn.pub.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 给 ViewHolder 不同的赋值属性
 */

public class ViewHolder {
    private View convertView;//对象视图

    /**
     * Caches child views by resource id, so each id costs one `findViewById` per row.
     */
    SparseArray mViews = new SparseArray<>();

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param layoutId 布局id
     */
    public ViewHolder(Context context, View convertView, int layoutId) {
        View view = View.inflate(context, layoutId, null);
        // Tagging the view with this holder is what lets `getHolder` return it when the row is
        // recycled.
        view.setTag(this);

        this.convertView = view;
    }

    public static ViewHolder getHolder(Context context, View convertView, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, convertView, layoutId);
        } else {
            return (ViewHolder) convertView.getTag();
        }
    }

    public View getConvertView() {
        return convertView;
    }

    public ViewHolder setText(int id, String text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int id, int imgResId) {
        ImageView imageView = getView(id);
        imageView.setImageResource(imgResId);
        return this;
    }


    public ViewHolder setImageUrl(int id, String url, Context context) {
        ImageView imageView = getView(id);
        // Shows the placeholder drawable while Glide loads the image from the URL.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_empty);
        Glide.with(context).load(url).apply(options).into(imageView);
        return this;
    }


    /**
     * 通过一个 id 找到一个 view，使用了缓存机制。
     *
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int id) {
        // A cache miss searches the row's view tree and stores the result. The cast to `T` is
        // unchecked, so a wrong type fails where the caller assigns it.
        View view = (View) mViews.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            mViews.put(id, view);
        }

        return (T) view;
    }


}
