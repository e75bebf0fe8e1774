/*
 * Binds ServiceVo records into RecyclerView rows that show a name, a remaining-use count and a
 * description. A tap on a row is forwarded to the item-click listener held by the CommonAdapter
 * base class.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

public class ChildAdapter extends CommonAdapter<ServiceVo>{

    public ChildAdapter() {
        // Starts with a null data list; rows come from data supplied later through the base class.
        super(R.layout.item_service_child, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final ServiceVo item, final int position) {
        RelativeLayout mainView = viewHolder.getView(R.id.mainView);
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_count = viewHolder.getView(R.id.tv_count);
        TextView tv_content = viewHolder.getView(R.id.tv_content);

        tv_name.setText(StringUtil.notNull(item.serviceName));
        // times is concatenated straight in, so 3 gives 剩余3次, while the name and description pass
        // through StringUtil.notNull first.
        tv_count.setText("剩余" + item.times+"次");
        tv_content.setText(StringUtil.notNull(item.serviceDesc));
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same adapter position fills both position arguments; mOnItemClickListener is
                // called without a check, so it must be set before any row is tapped.
                mOnItemClickListener.onItemViewClick(v,viewHolder,item,position,position);
            }
        });
        // Exhausted services are hidden; other rows are shown.
        if(item.times==0){
            mainView.setVisibility(View.GONE);
        }else{
            mainView.setVisibility(View.VISIBLE);
        }

    }

}
