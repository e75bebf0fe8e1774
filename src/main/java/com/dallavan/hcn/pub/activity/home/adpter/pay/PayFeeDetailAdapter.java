/*
 * Binds service packages as expandable group rows. Each row shows the package name and an arrow.
 * When the package's isCheck flag is set, it also shows a wrapping layout with one row per
 * service, giving its name, remaining count and description. A tap on the header goes to the item
 * click listener of the base adapter. A tap on a service row opens
 * NewServiceAppointConfirmActivity with the service, the team and the package. setItemData must
 * run before the first bind, because binding uses the inflater, team and context it stores.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay;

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

/**
 * 费用详情适配器
 */
public class PayFeeDetailAdapter extends CommonAdapter<ServicePackageVo> {
    /**
     * Inflater, team and context are assigned only in setItemData; convert uses them to build
     * service rows and to launch the appointment screen.
     */
    LayoutInflater mLayoutInflater;
    TeamModel teamModel;
    Context baseContext;

    /**
     * Uses the group row layout and starts with no data list.
     */
    public PayFeeDetailAdapter() {
        super(R.layout.item_pay_fee_group, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final ServicePackageVo servicePackageVo, final int position) {

        TextView title = viewHolder.getView(R.id.tv_name);
        final LinearLineWrapLayout detailLayout = viewHolder.getView(R.id.layitem);
        final ImageView ivType = viewHolder.getView(R.id.iv_arrow);
        RelativeLayout groupView = viewHolder.getView(R.id.groupView);
        title.setText(servicePackageVo.spPackName);
        // isCheck decides both the arrow drawable and whether the service rows are shown, so the
        // two stay in step on every rebind.
        if (servicePackageVo.isCheck) {
            ivType.setImageResource(R.drawable.arrow_common_close);
            detailLayout.setVisibility(View.VISIBLE);
        } else {
            ivType.setImageResource(R.drawable.arrow_common_open);
            detailLayout.setVisibility(View.GONE);
        }
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the listener held by CommonAdapter, passing the adapter position as
                // both position arguments.
                mOnItemClickListener.onItemViewClick(v, viewHolder, servicePackageVo, position, position);
            }
        });
        // Cleared first, also for a package with no services, because holders are recycled;
        // without it a rebind would keep or append the service rows of another package.
        detailLayout.removeAllViews();
        // A package with a null or empty service list keeps the now empty detail layout.
        if (servicePackageVo.serviceVoList == null || servicePackageVo.serviceVoList.size() <= 0) {
            return;
        }
        // Adds one freshly inflated child per service in list order.
        for (int i = 0; i < servicePackageVo.serviceVoList.size(); i++) {
            LinearLayout cyfChild, jcfChild, jyfChild, xyfChild;
            cyfChild = (LinearLayout) mLayoutInflater.inflate(R.layout.item_pay_fee_cyf_child, null);
            jcfChild = (LinearLayout) mLayoutInflater.inflate(R.layout.item_pay_fee_jcf_child, null);
            jyfChild = (LinearLayout) mLayoutInflater.inflate(R.layout.item_pay_fee_jyf_child, null);
            xyfChild = (LinearLayout) mLayoutInflater.inflate(R.layout.item_pay_fee_xyf_child, null);
            // All the views filled below come from the cyf child, which is the only one added to
            // the detail layout.
            RelativeLayout mainView = cyfChild.findViewById(R.id.mainView);
            final TextView tvName = cyfChild.findViewById(R.id.tv_name);
            TextView tvCount = cyfChild.findViewById(R.id.tv_count);
            TextView tvContent = cyfChild.findViewById(R.id.tv_content);
            // Held in a final local so each click listener captures the service of its own
            // iteration rather than the loop variable.
            final ServiceVo item = servicePackageVo.serviceVoList.get(i);
            tvName.setText(StringUtil.notNull(item.serviceName));
            // With remainTimes 3 the count reads "剩余3次".
            tvCount.setText("剩余" + item.remainTimes + "次");
            tvContent.setText(StringUtil.notNull(item.serviceDesc));
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The service, team and whole package go as extras under these keys, so their
                    // types must be Serializable or Parcelable for putExtra to accept them.
                    Intent intent = new Intent(baseContext, NewServiceAppointConfirmActivity.class);
                    intent.putExtra("item", item);
                    intent.putExtra("teaminfo", teamModel);
                    intent.putExtra("mServicePackageVo", servicePackageVo);
                    baseContext.startActivity(intent);
                }
            });
            // Hides the clickable main view for a service whose times is 0, though its child still
            // goes into the layout. Since the child is inflated fresh on each bind, no else branch
            // is needed to show it again.
            if (item.times == 0) {
                mainView.setVisibility(View.GONE);
            }
            detailLayout.addView(cyfChild);
        }
    }

    /**
     * Must be called before the adapter binds; it also derives the inflater from the given
     * context.
     */
    public void setItemData(TeamModel model, Context context) {
        this.teamModel = model;
        this.baseContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private List<ServiceVo> serviceVoList;

}
