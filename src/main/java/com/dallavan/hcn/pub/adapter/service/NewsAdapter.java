/*
 * Lists news items with their source, title and upload date, and on a tap opens NewsDetailActivity
 * with the tapped NewsVo as the vo extra. refresh swaps in a new list and redraws. Rows are
 * recycled through a ViewHolder held in the view tag.
 */
package com.dallavan.hcn.pub.adapter.service;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.news.NewsDetailActivity;
import com.dallavan.hcn.pub.model.service.NewsVo;

import java.io.Serializable;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private Context context;
    private List<NewsVo> list;

    public NewsAdapter(Context context, List<NewsVo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The list reference is replaced, not copied into, so the caller's list becomes the one the
     * adapter reads.
     */
    public void refresh(List<NewsVo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_news, null);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_content.setText(list.get(position).dataSource);
        holder.tv_title.setText(list.get(position).title);
        holder.tv_time.setText(list.get(position).uploadDate);
        
        // The listener is replaced on each bind and looks the item up by position only at tap
        // time, so after refresh it opens whatever item now sits at that position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                // The cast needs NewsVo to be Serializable; otherwise the tap throws a
                // ClassCastException.
                intent.putExtra("vo", (Serializable) list.get(position));
                context.startActivity(intent);
            }
        });

        return view;
    }

    class ViewHolder {
        TextView tv_content;
        TextView tv_title;
        TextView tv_time;
    }
}
