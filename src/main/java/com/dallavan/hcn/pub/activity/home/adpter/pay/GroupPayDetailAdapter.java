/*
 * Binds each ServicePackageVo to a collapsible group row that shows the package name, an open or
 * close arrow and, when isCheck is set, a wrap layout of service rows. For a package with
 * services, convert inflates one row per service into layItem and also gives the same list to a
 * new ChildAdapter on recyclerView_item. Each inflated row opens NewServiceAppointConfirmActivity
 * with the service, the team stored by setItemData and the package. setItemData must run before
 * the first bind, because convert uses the inflater and context it stores. Group taps only go to
 * mOnItemClickListener; this adapter never changes isCheck itself.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dallavan.hcn.pub.adapter.newsign.ChildAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

/**
 * 功能：服务组适配器 <br>
 */
public class GroupPayDetailAdapter extends CommonAdapter<ServicePackageVo> {
    /**
     * Set only by setItemData and null until it is called; used to start the appointment screen
     * and to set up recyclerView_item.
     */
    Context baseContext;
    LayoutInflater mLayoutInflater;

    public GroupPayDetailAdapter() {
        super(R.layout.item_wait_pay_group, null);
    }

    /**
     * Sent as the teaminfo extra on each service row tap.
     */
    TeamModel teamModel;

    private List<ServiceVo> serviceVoList;

    @Override
    protected void convert(final ViewHolder viewHolder, final ServicePackageVo servicePackageVo, final int position) {

        TextView tv_name = viewHolder.getView(R.id.tv_name);
        RecyclerView recyclerView_item = viewHolder.getView(R.id.recyclerView_item);
        LinearLineWrapLayout layItem = (LinearLineWrapLayout) viewHolder.getView(R.id.layitem);
        ImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
        RelativeLayout groupView = viewHolder.getView(R.id.groupView);
        tv_name.setText(servicePackageVo.spPackName);


        // isCheck drives only the arrow and layItem; recyclerView_item's visibility is set further
        // down, from whether the package has services.
        if (servicePackageVo.isCheck) {
            iv_arrow.setImageResource(R.drawable.arrow_common_close);
            layItem.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setImageResource(R.drawable.arrow_common_open);
            layItem.setVisibility(View.GONE);
        }
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOnItemClickListener must be set before a group row is tapped; position is
                // passed as both the parent and the child position.
                mOnItemClickListener.onItemViewClick(v, viewHolder, servicePackageVo, position, position);
            }
        });
        if (servicePackageVo.serviceVoList != null && servicePackageVo.serviceVoList.size() > 0) {

            // Cleared before rebuilding, so a recycled holder does not keep another package's
            // service rows.
            layItem.removeAllViews();

            for (int i = 0; i < servicePackageVo.serviceVoList.size(); i++) {

                // The root of item_service_child must be a LinearLayout for this cast, and
                // mLayoutInflater must already be set by setItemData.
                LinearLayout layout = (LinearLayout) mLayoutInflater.inflate(R.layout.item_service_child, null);
                final RelativeLayout mainView = (RelativeLayout) layout.findViewById(R.id.mainView);
                TextView tv_service_name = (TextView) layout.findViewById(R.id.tv_name);

                TextView tv_count = (TextView) layout.findViewById(R.id.tv_count);
                TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
                final ServiceVo item = servicePackageVo.serviceVoList.get(i);
                tv_service_name.setText(StringUtil.notNull(item.serviceName));
                // The label uses remainTimes, while the hide check below tests times.
                tv_count.setText("剩余" + item.remainTimes + "次");
                tv_content.setText(StringUtil.notNull(item.serviceDesc));


                // The listener captures this iteration's item and the package; the putExtra
                // overloads that compile here take Serializable or Parcelable values.
                mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(baseContext, NewServiceAppointConfirmActivity.class);
                        intent.putExtra("item", item);
                        intent.putExtra("teaminfo", teamModel);
                        intent.putExtra("mServicePackageVo", servicePackageVo);
                        baseContext.startActivity(intent);
                    }
                });

                // Rows are inflated fresh on each bind, so a zero-times row needs no reset to
                // VISIBLE.
                if (item.times == 0) {
                    mainView.setVisibility(View.GONE);
                }

                layItem.addView(layout);

            }

            // A new ChildAdapter is built on each bind and later given the same service list
            // already laid out in layItem.
            ChildAdapter childPayDetailAdapter = new ChildAdapter();

            childPayDetailAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemViewClick(View view, ViewHolder holder, Object object, int parentPosition, int position) {

                    ServiceVo serviceVo = (ServiceVo) object;

                }

                @Override
                public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {

                }


                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                    return false;
                }
            });

            RecyclerViewUtil.initLinearV(baseContext, recyclerView_item, R.color.white, R.dimen.dp2, R.dimen.dp15, R.dimen.dp0);
            recyclerView_item.setVisibility(View.VISIBLE);
            recyclerView_item.setAdapter(childPayDetailAdapter);
            // Clears the new adapter before setting the package's list as its data.
            childPayDetailAdapter.clear();
            childPayDetailAdapter.setDatas(servicePackageVo.serviceVoList);

        } else {


            // recyclerView_item is hidden here and made visible again in the other branch.
            layItem.removeAllViews();
            recyclerView_item.setVisibility(View.GONE);
        }


    }

    /**
     * Stores the team and the context and gets a LayoutInflater from that context; call it before
     * any row is bound.
     */
    public void setItemData(TeamModel teamModel, Context baseContext) {
        this.teamModel = teamModel;
        this.baseContext = baseContext;
        mLayoutInflater = (LayoutInflater) baseContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
