/*
 * Binds ConsultationBean items into adapter_consultation rows on top of the ylibs recycler
 * BaseAdapter. For each item, bindView loads the avatar from a fixed upload URL followed by the
 * avatar id and shows the shortened display name. It URL-decodes the message text and turns the
 * status code into a label and background. Finally it chooses which separator to show by whether
 * the item is last, sets the time and attaches the row's click handling.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.net.URLDecoder;

public class ConsultationAdapter extends BaseAdapter<ConsultationBean> {
    private boolean showTips = true;
    public ConsultationAdapter(Context mContext) {
        super(mContext);
    }
    public ConsultationAdapter(Context mContext,boolean tips) {
        super(mContext);
        showTips = tips;
    }

    @Override
    public void bindView(View convertView, int position, ConsultationBean mData) {
        ImageView head = (ImageView) ViewHolder.get(convertView,R.id.head);
        BitmapUtil.showNetWorkImage(mContext,head, "http://health-portal.example/hcn-web/upload/"+mData.avatarId,R.drawable.consultation_head);
        setText(convertView,R.id.name, StringUtil.getTextLimit(mData.displayName,7));

        // The text is URL-decoded before display, so percent escapes and plus signs become
        // characters and spaces; the one-argument URLDecoder.decode uses the platform default
        // charset.
        setText(convertView,R.id.content,URLDecoder.decode(mData.displayText));
        //{"01":"待回复","02":"已回复","08":"结束"}
        TextView st = (TextView) ViewHolder.get(convertView,R.id.status);
        // Codes "01", "02" and "08" map to the waiting, replied and ended labels, each with a
        // matching background; any other code sets neither text nor background here.
        if(mData.status.equals("01")){
            st.setText("待回复");
            st.setBackgroundResource(R.drawable.consultation_wait);
        }else if(mData.status.equals("02")){
            st.setText("已回复");
            st.setBackgroundResource(R.drawable.consultation_replay);
        }else if(mData.status.equals("08")){
            st.setText("已结束");
            st.setBackgroundResource(R.drawable.consultation_finished);
        }

        // The last item shows line_bottom instead of line. Both views are set on every bind
        // because rows are reused, so with 6 items only position 5 shows the bottom line.
        if(position==getList().size() - 1){
            ViewHolder.get(convertView,R.id.line_bottom).setVisibility(View.VISIBLE);
            ViewHolder.get(convertView,R.id.line).setVisibility(View.GONE);
        }else{
            ViewHolder.get(convertView,R.id.line_bottom).setVisibility(View.GONE);
            ViewHolder.get(convertView,R.id.line).setVisibility(View.VISIBLE);
        }
        setText(convertView,R.id.time,mData.dispayTime);
        setOnClick(convertView,mData,position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_consultation;
    }
}
