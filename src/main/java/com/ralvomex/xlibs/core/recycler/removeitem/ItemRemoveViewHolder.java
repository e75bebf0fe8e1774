/*
 * Holds the text and layout views of a list row that has a delete control. Each is looked up once
 * by id, so binding code can reuse them without searching again.
 */
package com.ralvomex.xlibs.core.recycler.removeitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.recycler.BaseHolder;

public class ItemRemoveViewHolder extends BaseHolder {
    public TextView content, delete;
    public LinearLayout layout;

    public ItemRemoveViewHolder(View itemView) {
        super(itemView);
        content = (TextView) itemView.findViewById(R.id.item_content);
        delete = (TextView) itemView.findViewById(R.id.item_delete);
        layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
    }
}
