/*
 * Adapts a list of message summaries into swipeable list rows. Each row shows a sender name, icon,
 * last message text, send time and an unread badge. `addData` swaps in a new list and redraws.
 * `getView` builds or recycles a row and binds one item. Tapping the row clears all push
 * notifications and opens a screen chosen by the item's notification type. Tapping the row's
 * `holder` view passes the item to the `DeleClick` listener set through `setDeleClick`, which must
 * be set before that view is tapped. `setMessageType` and `text` are helpers that map a business
 * code to a label and icon, and clip a string.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.tanklib.view.BadgeView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.message.MessageDetailJKHDActivity;
import com.dallavan.hcn.pub.activity.message.NewMessageDetailActivity;
import com.dallavan.hcn.pub.activity.webview.WebMessageFWJLActivity;
import com.dallavan.hcn.pub.activity.webview.WebMessageJKJCActivity;
import com.dallavan.hcn.pub.fragment.MessageFragment;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DeviceUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.FlingLeftView;
import com.dallavan.hcn.pub.view.FlingWaterDropListView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    Context baseActivity;
    /**
     * Backs `getCount`, `getItem` and `getView`. `addData` replaces this reference with the
     * caller's list, so later changes the caller makes to that list show up here on the next
     * redraw.
     */
    private List<MessageVo> dataList = new ArrayList<MessageVo>();
    public MessageFragment messageFragment;

    /**
     * `mLayoutInflater` is taken from the given context, so the context must be usable for
     * inflating layouts before `getView` runs.
     */
    public MessageAdapter(Context baseActivity, MessageFragment messageFragment, FlingWaterDropListView flingWaterDropListView) {
        this.baseActivity = baseActivity;
        this.messageFragment = messageFragment;
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.flingWaterDropListView = flingWaterDropListView;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MessageVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the whole list rather than appending, then triggers a full redraw.
     */
    public void addData(List<MessageVo> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    /**
     * `position` is final because both click listeners capture it; the delete listener reads the
     * list again at click time, not at bind time.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        FlingLeftView newView = (FlingLeftView) convertView;
        ViewHolder holder = null;
        // A fresh row inflates the item layout and wraps it in a `FlingLeftView`. The holder is
        // stored as the wrapper's tag, because a recycled `convertView` is the wrapper itself.
        if (newView == null) {
            holder = new ViewHolder();
            View view = mLayoutInflater.inflate(R.layout.message_item, null);
            newView = new FlingLeftView(baseActivity);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.count = (BadgeView) view.findViewById(R.id.count);
            holder.header = (ImageView) view.findViewById(R.id.header);
            newView.setContentView(view);
            newView.setTag(holder);
        } else {
            holder = (ViewHolder) newView.getTag();
        }

        // Assumes `lastNotification` is set on every item, since its content and send time are
        // read without a check.
        final MessageVo item = dataList.get(position);
        holder.text.setText(item.lastNotification.content);
        // The send-time string is parsed into a time value first and then formatted back, so the
        // display format does not depend on the server's format.
        holder.time.setText(DateUtil.getDateTime(DateUtil.getTimeByString(item.lastNotification.sendTime)));

        // A count of 0 or less hides the badge with `INVISIBLE` rather than `GONE`, so the badge
        // keeps its space and rows stay aligned. The placeholder text "1" keeps the hidden badge
        // sized like a one-digit count.
        if (item.count > 0) {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText("" + item.count);
        } else {
            holder.count.setText("1");
            holder.count.setVisibility(View.INVISIBLE);
        }
        // Called on every bind before `businessName` and `iconId` are read into the row.
        item.setMessageNotificationnType();
        holder.name.setText(item.businessName);
        holder.header.setImageResource(item.iconId);
        newView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before any navigation, so opening any message clears every notification in
                // the tray, not just the ones for this item.
                JPushInterface.clearAllNotifications(baseActivity);
                // Routing is by `notificationType`: "14" and "16" each open their own web screen,
                // "15" opens the item detail screen, and every other value opens the generic
                // detail screen.
                if (item.notificationType.equals("14")) {
                    Intent intent = new Intent(baseActivity, WebMessageJKJCActivity.class);
                    // The page URL carries the device uuid, the stored access token and the
                    // notification type as query parameters, so the web page can identify the user
                    // and the message kind.
                    intent.putExtra("url", "https://health.example/pcn-core/h5/views/resident/residenthmonitor.html?devicetoken=" +
                            DeviceUtil.getDeviceInfo(baseActivity).uuid + "&token=" + LocalDataUtil.getInstance().getAccessToken()
                            + "&type=" + item.notificationType);
                    intent.putExtra("title", "健康监测");
                    baseActivity.startActivity(intent);
                } else if (item.notificationType.equals("16")) {
                    Intent intent = new Intent(baseActivity, WebMessageFWJLActivity.class);
                    intent.putExtra("url", "https://health.example/pcn-core/h5/views/resident/servicehistory.html?devicetoken=" +
                            DeviceUtil.getDeviceInfo(baseActivity).uuid + "&token=" + LocalDataUtil.getInstance().getAccessToken()
                            + "&type=" + item.notificationType);
                    intent.putExtra("title", "服务记录");
                    baseActivity.startActivity(intent);
                } else if (item.notificationType.equals("15")) {
                    // The item itself goes into the intent as the "vo" extra, which requires
                    // `MessageVo` to be storable as an intent extra.
                    Intent intent = new Intent(baseActivity, MessageDetailJKHDActivity.class);
                    intent.putExtra("vo", item);
                    baseActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(baseActivity, NewMessageDetailActivity.class);
                    intent.putExtra("vo", item);
                    baseActivity.startActivity(intent);
                }
            }
        });

        /*设置滑动删除事件*/
        newView.findViewById(R.id.holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads `dataList` at tap time, so if `addData` swapped the list after this row
                // was bound, the item at the same position in the new list is passed.
                deleClick.deleClick(dataList.get(position));
            }
        });
        // Runs on every bind, fresh or recycled, just before the row is returned.
        newView.shrink();
        return newView;
    }

    /**
     * Stays null until `setDeleClick` is called.
     */
    private DeleClick deleClick;

    public void setDeleClick(DeleClick deleClick) {
        this.deleClick = deleClick;
    }

    public interface DeleClick {
        void deleClick(MessageVo msg);
    }

    public static class ViewHolder {
        public TextView name;
        public TextView text;
        public TextView time;
        public ImageView header;
        public BadgeView count;
    }

    private FlingWaterDropListView flingWaterDropListView;

    /**
     * Clips to at most 20 characters and turns null into an empty string. For example, a
     * 25-character input returns its first 20 characters, while a 20-character input is returned
     * whole.
     */
    public static String text(String input) {
        if (input == null) return "";
        if (input.length() > 19) {
            return input.substring(0, 20);
        }
        return input;
    }

    /**
     * Maps `businessType` codes to a display name and icon by exact string match, writing both
     * into the given object. For example, "003" sets the appointment label and `icon_news_yygh`.
     * Several codes share an icon.
     */
    public void setMessageType(MessageVo messageVo) {
        if (messageVo.businessType.equals("24")) {
            messageVo.businessName = "电子健康卡";
            messageVo.iconId = R.drawable.icon_news_xtxx;
        } else if (messageVo.businessType.equals("23")) {
            messageVo.businessName = "住院服务";
            messageVo.iconId = R.drawable.icon_news_jtgl;
        } else if (messageVo.businessType.equals("001")) {
            messageVo.businessName = "数据完善";
            messageVo.iconId = R.drawable.icon_news_xtxx;
        } else if (messageVo.businessType.equals("002")) {
            messageVo.businessName = "家庭管理";
            messageVo.iconId = R.drawable.icon_news_jtgl;
        } else if (messageVo.businessType.equals("003")) {
            messageVo.businessName = "预约挂号";
            messageVo.iconId = R.drawable.icon_news_yygh;
        } else if (messageVo.businessType.equals("004")) {
            messageVo.businessName = "排队叫号";
            messageVo.iconId = R.drawable.icon_news_qhpd;
        } else if (messageVo.businessType.equals("007")) {
            messageVo.businessName = "报告提醒";
            messageVo.iconId = R.drawable.icon_news_bgcx;
        } else if (messageVo.businessType.equals("014")) {
            messageVo.businessName = "报告历史查询";
            messageVo.iconId = R.drawable.icon_news_lsbg;
        } else if (messageVo.businessType.equals("088")) {
            messageVo.businessName = "家医签约";
            messageVo.iconId = R.drawable.icon_news_jyqy;
        } else if (messageVo.businessType.equals("520")) {
            messageVo.businessName = "咨询互动";
            messageVo.iconId = R.drawable.icon_news_zxhd;
        } else if (messageVo.businessType.equals("612")) {
            messageVo.businessName = "健康活动";
            messageVo.iconId = R.drawable.icon_news_jkhd;
        } else if (messageVo.businessType.equals("611")) {
            messageVo.businessName = "健康监测";
            messageVo.iconId = R.drawable.icon_news_jkjc;
        } else if (messageVo.businessType.equals("613")) {
            messageVo.businessName = "服务记录";
            messageVo.iconId = R.drawable.icon_news_jtfw;
        } else if (messageVo.businessType.equals("615")) {
            messageVo.businessName = "健康商城";
            messageVo.iconId = R.drawable.msg_jksc;
        } else if (messageVo.businessType.equals("616")) {
            messageVo.businessName = "家医通知";
            messageVo.iconId = R.drawable.icon_news_jytz;
        } else if (messageVo.businessType.equals("618")) {
            messageVo.businessName = "用药提醒";
            messageVo.iconId = R.drawable.icon_news_medicine;
        } else if (messageVo.businessType.equals("619")) {
            messageVo.businessName = "计划免疫";
            messageVo.iconId = R.drawable.icon_news_medicine;
        } else if (messageVo.businessType.equals("619")) {
            messageVo.businessName = "计划免疫";
            messageVo.iconId = R.drawable.icon_news_medicine;
        } else {
            // Any code not matched above, including codes with a different number of leading
            // zeros, gets the generic system notice label and icon.
            messageVo.businessName = "系统通知";
            messageVo.iconId = R.drawable.icon_news_xtxx;
        }
    }
}
