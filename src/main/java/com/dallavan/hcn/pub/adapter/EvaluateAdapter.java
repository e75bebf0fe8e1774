/*
 * Lists evaluation history entries for a search-capable list, showing doctor, hospital, visit date
 * and source. addData replaces the held list with a fresh copy, clear empties it, and both notify
 * the view. Each row in getView gets two listeners. Tapping the follow-up label opens
 * EvaluateInfoActivity for a result, and tapping the row opens EvaluateInfoDetailActivity. Both
 * pass the item as the "vo" extra. The follow-up label shows only for entries whose evaluationType
 * is "1" and whose source is the appointment registration text.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateHistroyActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends SearchAdapter {
    List<EvaluateListVo> data = new ArrayList<>();

    Context context;

    /**
     * The given list is held by reference, so until addData is called, clear() empties the
     * caller's list too.
     */
    public EvaluateAdapter(Context _context, List<EvaluateListVo> _data) {
        context = _context;
        data = _data;
    }

    public void addData(List<EvaluateListVo> _data) {
        if (_data != null && _data.size() > 0) {
            // Copying into a new ArrayList keeps later changes to the argument out of the adapter,
            // and clear() then never touches the caller's list; a null or empty argument leaves an
            // empty list.
            data = new ArrayList<>(_data);
        } else
            data = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public EvaluateListVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_evaluate_item, null);
            holder.tv_docname = (TextView) convertView.findViewById(R.id.tv_docname);
            holder.tv_hospname = (TextView) convertView.findViewById(R.id.tv_hospname);
            holder.tv_timeperiod = (TextView) convertView.findViewById(R.id.tv_timeperiod);
            holder.tv_add_evl = (TextView) convertView.findViewById(R.id.tv_add_evl);
            holder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
            holder.iv_evaluate = (ImageView) convertView.findViewById(R.id.iv_evaluate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EvaluateListVo item = getItem(position);

        // The doctor name falls back to an empty string so that a recycled row does not go on
        // showing the previous doctor.
        if (!StringUtil.isEmpty(item.doctName)) {
            holder.tv_docname.setText(item.doctName);
        } else holder.tv_docname.setText("");

        // Converts regDt from the yyyy-MM-dd HH:mm:ss pattern to yyyy-MM-dd, keeping only the day
        // part after a fixed label.
        holder.tv_timeperiod.setText("就诊时间：" + DateUtil.formatDateStr(item.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        if (!StringUtil.isEmpty(item.orgName)) {
            holder.tv_hospname.setText(item.orgName);
        }
        if (!StringUtil.isEmpty(item.source)) {
            holder.tv_source.setText(item.source);
        }
        // The label is made visible first and then hidden unless both conditions hold, so every
        // row starts from a known state. When the label is shown, the evaluation icon is hidden
        // instead.
        holder.tv_add_evl.setVisibility(View.VISIBLE);
        if ("1".equals(item.evaluationType) && "预约挂号".equals(item.source)) {
            holder.tv_add_evl.setText("追评");
            holder.iv_evaluate.setVisibility(View.GONE);
        } else {
            holder.tv_add_evl.setVisibility(View.GONE);
        }

        holder.tv_add_evl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the follow-up screen for a result with request code 256. The context is
                // cast to EvaluateHistroyActivity, so this adapter must be built with that
                // activity as its context, or the tap throws ClassCastException. Putting the item
                // in an extra requires EvaluateListVo to be Serializable or Parcelable.
                Intent intent = new Intent(context, EvaluateInfoActivity.class);
                intent.putExtra("vo", item);
                ((EvaluateHistroyActivity) context).startActivityForResult(intent, 256);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap opens the detail screen without waiting for a result and passes the
                // same "vo" extra.
                Intent intent = new Intent(context, EvaluateInfoDetailActivity.class);
                intent.putExtra("vo", item);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView tv_docname, tv_hospname, tv_timeperiod, tv_add_evl, tv_source;
        public ImageView iv_evaluate;
    }

    /**
     * 过滤
     */
    @Override
    public void filter(String filter_str) {
    }
}
