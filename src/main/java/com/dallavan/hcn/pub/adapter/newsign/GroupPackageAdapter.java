/*
 * Renders each ServicePackageVo as a RecyclerView row with a header and an inline container of
 * service rows, and expands or collapses it from the package's isCheck flag. Header taps go to the
 * base adapter's item listener, while service-row taps open NewServiceAppointConfirmActivity
 * directly. setItemData must run before binding packages that have services, because it supplies
 * the inflater, the Context used to start the activity and the team sent with it.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServicePackageVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceAppointConfirmActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

public class GroupPackageAdapter extends CommonAdapter<ServicePackageVo> {
    private List<ServiceVo> serviceVoList;

    LayoutInflater mLayoutInflater;
    Context baseContext;

    TeamModel teamModel;

    /**
     * Starts with null data; packages are supplied later through the base class.
     */
    public GroupPackageAdapter() {
        super(R.layout.item_service_group, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final ServicePackageVo servicePackageVo, final int position) {
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        LinearLineWrapLayout layitem = viewHolder.getView(R.id.layitem);
        ImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
        RelativeLayout groupView = viewHolder.getView(R.id.groupView);

        tv_name.setText(servicePackageVo.spPackName);//服务名称
        // isCheck drives both the arrow and the container, so flipping that flag and rebinding the
        // row is what expands or collapses a package.
        if(servicePackageVo.isCheck){//展开
            iv_arrow.setImageResource(R.drawable.arrow_common_close);
            layitem.setVisibility(View.VISIBLE);//子项容器也要展开
        }else{//收缩
            iv_arrow.setImageResource(R.drawable.arrow_common_open);
            layitem.setVisibility(View.GONE);
        }

        //组项点击交给监听器处理
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v,viewHolder,servicePackageVo,position,position);
            }
        });

        //填充子项内容
        // Old child rows are cleared first, also for an empty or null list, otherwise a recycled
        // holder would keep or stack rows from earlier packages.
        layitem.removeAllViews();
        // A null or empty service list leaves the container empty after the clearing above.
        if(null!=servicePackageVo.serviceVoList && servicePackageVo.serviceVoList.size()>0) {
            for (int i = 0; i < servicePackageVo.serviceVoList.size(); i++) {
                // Inflates through mLayoutInflater, which exists only after setItemData.
                LinearLayout linerlayout = (LinearLayout) mLayoutInflater.inflate(R.layout.item_service_child, null);//服务的子项布局
                RelativeLayout mainView = (RelativeLayout) linerlayout.findViewById(R.id.mainView);
                TextView tv_name1 = (TextView) linerlayout.findViewById(R.id.tv_name);
                TextView tv_count = (TextView) linerlayout.findViewById(R.id.tv_count);
                TextView tv_content = (TextView) linerlayout.findViewById(R.id.tv_content);
                final ServiceVo item = servicePackageVo.serviceVoList.get(i);
                tv_name1.setText(StringUtil.notNull(item.serviceName));//服务项名称
                // The count shown comes from remainTimes, while the row's visibility below is
                // decided by the separate times field.
                tv_count.setText("剩余" + item.remainTimes + "次");
                tv_content.setText(StringUtil.notNull(item.serviceDesc));
                mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent carries the tapped service, the team and the whole package
                        // object under the keys "item", "teaminfo" and "mServicePackageVo".
                        Intent intent = new Intent(baseContext, NewServiceAppointConfirmActivity.class);
                        intent.putExtra("item", item);
                        intent.putExtra("teaminfo", teamModel);
                        intent.putExtra("mServicePackageVo", servicePackageVo);
                        baseContext.startActivity(intent);
                    }
                });
                // Each service row is freshly inflated, so hiding a row with times 0 needs no
                // branch to make it visible again.
                if (item.times == 0) {
                    mainView.setVisibility(View.GONE);
                }

                layitem.addView(linerlayout);
            }
        }
    }

    /**
     * Stores the team and context and gets the inflater from the context's system service; call it
     * before any package with services is bound.
     */
    public void setItemData(TeamModel teamModel,Context mContext){
        this.teamModel = teamModel;
        this.baseContext = mContext;
        mLayoutInflater = (LayoutInflater)baseContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }
}
