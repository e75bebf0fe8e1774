/*
 * Each row is one CycloSearchMainVo group with a header, result rows built by hand into ll_items,
 * and a 查看更多 link. Names and detail intents come from CycloSearchAdapter's static helpers using
 * the group's type, and mark colours every keyword match in a name. refresh replaces the keyword
 * and the groups together, so the highlighting and the link always use the latest search.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.hcn.pub.model.cyclopedia.CycloBaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchMainVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The encyclopedia's search over all kinds: one section a kind (header, its first results with the
 * keyword marked, "查看更多" opening that kind's own search with the same keyword).
 */
public class CycloSearchMainAdapter extends BaseAdapter {
    private final Context context;
    private String key;
    private List<CycloSearchMainVo> list;

    public CycloSearchMainAdapter(String key, Context context, List<CycloSearchMainVo> list) {
        this.key = key;
        this.context = context;
        this.list = list == null ? new ArrayList<CycloSearchMainVo>() : list;
    }

    public void refresh(String key, List<CycloSearchMainVo> list) {
        this.key = key;
        this.list = list == null ? new ArrayList<CycloSearchMainVo>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CycloSearchMainVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cyclo_search_main, parent, false);
        }
        final CycloSearchMainVo group = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_header)).setText(group.header);
        LinearLayout ll_items = (LinearLayout) convertView.findViewById(R.id.ll_items);
        // A recycled row still holds the previous group's results; removing them first stops rows
        // piling up from group to group.
        ll_items.removeAllViews();
        if (group.list != null) {
            for (final CycloBaseVo vo : group.list) {
                // Result rows are inflated fresh on each bind and are not recycled, so a group of
                // n results costs n inflations every time its row is shown.
                View row = inflater.inflate(R.layout.item_cyclo_search, ll_items, false);
                ((TextView) row.findViewById(R.id.tv_name)).setText(mark(CycloSearchAdapter.nameOf(vo, group.type)));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = CycloSearchAdapter.detailIntent(context, vo, group.type);
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                });
                ll_items.addView(row);
            }
        }
        // Set on every bind so a recycled row links to the group it now shows. key is read at
        // click time, so the link carries the keyword from the latest refresh.
        convertView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CycloSearchItemActivity.class);
                intent.putExtra("type", group.type);
                intent.putExtra("key", key);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /** The name with each occurrence of the keyword in the accent colour. */
    private CharSequence mark(String name) {
        if (name == null) {
            return "";
        }
        SpannableString s = new SpannableString(name);
        // An empty keyword is skipped because indexOf("", from) returns from and from would never
        // advance, so the loop would never end.
        if (key != null && key.length() > 0) {
            int from = 0;
            int i;
            // Matches do not overlap: for the name "aaa" and the key "aa", only 0 to 2 is
            // coloured, because the search resumes at index 2.
            while ((i = name.indexOf(key, from)) >= 0) {
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6E03")), i, i + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = i + key.length();
            }
        }
        return s;
    }
}
