/*
 * Lists report summaries and, when a row is tapped, opens the detail screen that matches its
 * report type and view type, passing the whole ReportListVo as the listVo extra. The flag given at
 * construction decides whether rows show the unread marker and type icon. Data grows through
 * addData and is emptied through clearData, and each call is followed by a refresh. The source
 * label text comes from ModelCache, and its colours come from the source code value.
 */
package com.dallavan.hcn.pub.adapter.report;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.report.LisMicroReportActivity;
import com.dallavan.hcn.pub.activity.app.report.LisReptorActivity;
import com.dallavan.hcn.pub.activity.app.report.RisReptorActivity;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends SearchAdapter {
    /**
     * Only the value 1 turns on the unread marker and report-type icon in getView; any other value
     * hides the marker.
     */
    public int flag = 1;
    Context context;
    List<ReportListVo> datas;

    public ReportAdapter(Context context, List<ReportListVo> datas, int flag) {
        this.context = context;
        this.datas = datas;
        this.flag = flag;
        // A null list becomes an empty ArrayList so that the count, add and clear calls always
        // have a list. A non-null list is kept as the same object, so later adds and clears also
        // change the caller's list.
        if (datas == null) {
            this.datas = new ArrayList<ReportListVo>();
        }
    }

    /**
     * Appends rather than replaces; a null argument adds nothing, but the view is still refreshed.
     */
    public void addData(ArrayList<ReportListVo> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ReportListVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.report_list_item, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.flag = (TextView) convertView.findViewById(R.id.flag);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.org = (TextView) convertView.findViewById(R.id.org);
            viewHolder.tv_reportSource = (TextView) convertView.findViewById(R.id.tv_reportSource);
            viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ReportListVo vo = getItem(position);
        viewHolder.title.setText(vo.itemName);
        viewHolder.org.setText(vo.orgName);
        viewHolder.tv_reportSource.setText(ModelCache.getInstance().getReportSourceStr(vo.reportSource));
        // Source 01 gets the orange style; 04 and every other value get the same green style.
        if("01".equals(vo.reportSource)){
            viewHolder.tv_reportSource.setTextColor(context.getResources().getColor(R.color.orange));
            viewHolder.tv_reportSource.setBackgroundResource(R.drawable.orange_stroke);;
        }else if("04".equals(vo.reportSource)){
            viewHolder.tv_reportSource.setTextColor(context.getResources().getColor(R.color.green20));
            viewHolder.tv_reportSource.setBackgroundResource(R.drawable.green_stroke);
        }else {
            viewHolder.tv_reportSource.setTextColor(context.getResources().getColor(R.color.green20));
            viewHolder.tv_reportSource.setBackgroundResource(R.drawable.green_stroke);
        }
        String time = vo.reportDt;
        // Keeps the first 10 characters of values that are 10 or more long, so a 19-character
        // timestamp loses its last 9; shorter values are shown as they are.
        if (time.length() > 9) {
            time = time.substring(0, 10);
        }
        viewHolder.time.setText(time);

        if (flag == 1) {
            // A readFlag of 1 hides the marker; any other value, including null, shows it.
            if ("1".equals(vo.readFlag)) {
                viewHolder.flag.setVisibility(View.GONE);
            } else {
                viewHolder.flag.setVisibility(View.VISIBLE);
            }
            if ("1".equals(vo.reportType)) {
                viewHolder.iv_type.setImageResource(R.drawable.examine_report);
            } else {
                viewHolder.iv_type.setImageResource(R.drawable.inspect_report);
            }
        } else {
            viewHolder.flag.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so that a recycled row opens the report it now shows,
        // not the one it was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 goes to RisReptorActivity; type 2 splits on reportViewType, with 01 going
                // to LisReptorActivity and 02 to LisMicroReportActivity; any other combination
                // does nothing on tap.
                if ("1".equals(vo.reportType)) {
                    Intent activity_intent = new Intent(context, RisReptorActivity.class);
                    activity_intent.putExtra("listVo", vo);
                    context.startActivity(activity_intent);
                } else if ("2".equals(vo.reportType)) {//lis
                    if(vo.reportViewType.equals("01")){
                        Intent activity_intent = new Intent(context, LisReptorActivity.class);
                        activity_intent.putExtra("listVo", vo);
                        context.startActivity(activity_intent);
                    }else if(vo.reportViewType.equals("02")){
                        Intent activity_intent = new Intent(context, LisMicroReportActivity.class);
                        activity_intent.putExtra("listVo", vo);
                        context.startActivity(activity_intent);
                    }

                }
            }
        });

        return convertView;
    }


    @Override
    public void filter(String query) {

    }

    public class ViewHolder {
        public ImageView iv_type;
        public TextView org;
        public TextView time;
        public TextView title;
        public TextView flag;
        public TextView tv_reportSource;
    }
}
