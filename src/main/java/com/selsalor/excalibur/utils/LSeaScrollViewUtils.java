/*
 * Fixes a ListView or GridView to a height that fits all its content. Each child is built through
 * the adapter and measured without constraints, and the summed height is written into the view's
 * layout params. Both methods return unchanged when no adapter is set.
 */
package com.selsalor.excalibur.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class LSeaScrollViewUtils
{
    public static void setListViewHeightBasedOnChildren(ListView myListView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = myListView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, myListView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Dividers sit only between rows, so n items add n-1 divider heights; with zero items no
        // divider height is added.
        params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // params.height最后得到整个ListView完整显示需要的高度
        myListView.setLayoutParams(params);
    }

    public static void setGridViewHeightBasedOnChildren(GridView mygrid, int column)
    {

        // 获取GridView对应的Adapter
        ListAdapter listAdapter = mygrid.getAdapter();
        if (listAdapter == null)
        {
            return;
        }

        int gridviewheight = 0;
        // 获得数据个数
        if (listAdapter.getCount() > 0 && listAdapter.getCount() <= column)
        {
            // With 1 to column items, everything sits in one row, so only item 0 is measured.
            View mView = listAdapter.getView(0, null, mygrid);
            mView.measure(0, 0);
            gridviewheight = gridviewheight + mView.getMeasuredHeight();
        }
        else if ((listAdapter.getCount() % column) != 0)
        {
            // A partial last row counts as a full row: 7 items in 3 columns give 7/3+1 = 3 rows.
            // Item i's height stands in for row i, so rows are taken as equal in height.
            for (int i = 0; i < listAdapter.getCount() / column + 1; i++)
            {
                View mView = listAdapter.getView(i, null, mygrid);
                mView.measure(0, 0);
                gridviewheight = gridviewheight + mView.getMeasuredHeight();
            }
        }
        else
        {
            // Exact multiples need no extra row: 6 items in 3 columns give 2. With zero items this
            // runs no times and the height becomes 0. column must be positive, since 0 makes the
            // modulo above throw once items exist.
            for (int i = 0; i < listAdapter.getCount() / column; i++)
            {
                View mView = listAdapter.getView(i, null, mygrid);
                mView.measure(0, 0);
                gridviewheight = gridviewheight + mView.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = mygrid.getLayoutParams();
        // Only measured item heights are summed; no spacing between rows is added.
        params.height = gridviewheight;
        mygrid.setLayoutParams(params);
    }
}
