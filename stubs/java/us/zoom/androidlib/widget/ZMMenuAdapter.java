// Stand-in for the Zoom SDK's us.zoom.androidlib.widget.ZMMenuAdapter, not served: a list adapter
// of menu items, each shown as its label.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ZMMenuAdapter<T extends ZMSimpleMenuItem> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mItems = new ArrayList<>();
    private boolean mShowSelectedStatus;

    public ZMMenuAdapter(Context context, boolean showSelectedStatus) {
        mContext = context;
        mShowSelectedStatus = showSelectedStatus;
    }

    public void setShowSelectedStatus(boolean show) {
        mShowSelectedStatus = show;
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        Object item = getItem(position);
        view.setText(item == null ? "" : item.toString());
        return view;
    }
}
