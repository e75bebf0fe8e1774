/*
 * Binds each ServicePackageBean to a list row. The row shows the package name and a line of
 * suitable signing targets, and a click opens NewServiceDetailActivity for that package. The
 * context given to the constructor is the one used to start that activity, so it must be able to
 * launch activities.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceDetailActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.util.DictionariesUtil;

public class NewServiceAdapter extends CommonAdapter<ServicePackageBean> {

    Context context;

    public NewServiceAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final ServicePackageBean servicePackageBean, int position) {

        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvDesc = holder.getView(R.id.tv_desc);
        RelativeLayout mainView = holder.getView(R.id.mainView);

        tvName.setText(servicePackageBean.getSpPackName());

        // The suitable-object value is a comma-separated list of codes. Each code is turned into
        // display text and the results are joined with commas, so "a,b" becomes text(a) + "," +
        // text(b), and the last index adds no trailing comma.
        if (servicePackageBean.getSuitableObject() != null) {
            String[] suitables = servicePackageBean.getSuitableObject().split(",");
            String perList = "";
            for (int index = 0; index < suitables.length; index++) {
                if (index == suitables.length - 1) {
                    perList = perList + DictionariesUtil.getServicePackagePerson2Text(suitables[index]);
                } else {
                    perList = perList + DictionariesUtil.getServicePackagePerson2Text(suitables[index]) + ",";
                }
            }
            tvDesc.setText("签约适合对象: " + perList);
        } else {
            // With no suitable object, the label is still shown, followed by an empty list.
            tvDesc.setText("签约适合对象: ");
        }

        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewServiceDetailActivity.class);
                intent.putExtra("service", servicePackageBean);
                // spbag is true for any nonzero spServiceId and false when it is 0, so the detail
                // screen can tell the two kinds of package apart.
                intent.putExtra("spbag", servicePackageBean.getSpServiceId()==0?false:true);
                context.startActivity(intent);

            }
        });

    }
}
