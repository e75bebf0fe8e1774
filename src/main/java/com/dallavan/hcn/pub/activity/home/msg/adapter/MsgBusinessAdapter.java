/*
 * Binds each message-type row: icon, name, latest notification text and time, and the unread
 * badge. Both the row body and the swipe-out delete area share one click listener. That listener
 * passes the clicked view's id to onItemViewClick, so the caller can tell the two actions apart by
 * that id.
 */
package com.dallavan.hcn.pub.activity.home.msg.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.util.DateUtil;

/**
 * 业务消息：每种消息类型一行（图标、名称、最新一条、时间、未读数），行可左滑出删除；
 * 行（content_view）和删除（right_view）的点击都交给 onItemViewClick，按点击的 view 区分。
 */
public class MsgBusinessAdapter extends CommonAdapter<MessageVo> {

    public MsgBusinessAdapter() {
        // Starts with no data; rows are supplied later through the base adapter.
        super(R.layout.item_msg_business, null);
    }

    @Override
    protected void convert(final ViewHolder holder, final MessageVo item, final int position) {
        ImageView header = holder.getView(R.id.header);
        TextView name = holder.getView(R.id.name);
        TextView text = holder.getView(R.id.text);
        TextView time = holder.getView(R.id.time);
        TextView count = holder.getView(R.id.count);
        if (item.iconId != 0) {
            header.setImageResource(item.iconId);
        }
        name.setText(item.businessName);
        // Clearing both texts when there is no notification stops a recycled row from showing
        // another message type's text.
        if (item.lastNotification != null) {
            text.setText(item.lastNotification.content);
            // Parses the sendTime string into a time value, then formats it for display.
            time.setText(DateUtil.getDateTime(DateUtil.getTimeByString(item.lastNotification.sendTime)));
        } else {
            text.setText("");
            time.setText("");
        }
        if (item.count > 0) {
            count.setVisibility(View.VISIBLE);
            // A count of 150 shows "99+"; a count of 7 shows "7".
            count.setText(item.count > 99 ? "99+" : String.valueOf(item.count));
        } else {
            // INVISIBLE instead of GONE keeps the badge's space, so the row layout doesn't shift.
            count.setVisibility(View.INVISIBLE);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener comes from the base adapter and may be unset, so clicks are ignored
                // until a caller sets one.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, v.getId());
                }
            }
        };
        holder.getView(R.id.content_view).setOnClickListener(listener);
        holder.getView(R.id.right_view).setOnClickListener(listener);
    }
}
