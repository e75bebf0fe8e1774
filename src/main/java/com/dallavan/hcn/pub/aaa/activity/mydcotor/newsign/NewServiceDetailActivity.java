/*
 * Shows the details of one service package, or of a single service when the "spbag" extra is true,
 * starting from a ServicePackageBean passed as the "service" extra. onCreate reads the extras,
 * binds views in findView, then starts one of two tasks. GetSpServiceDetailTask fetches by
 * spServiceId from getPcnSpService; GetServiceDetailTask fetches by spPackId from spPackDetail.
 * Both feed the returned bean to setData, which fills the name, prices, description and
 * suitable-person tags, and pass its item list to ItemAdapter for the MaxListView. The intent bean
 * stays in servicePakage, and setData reads it again for its spServiceId check.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.base.CommonAdapter;
import com.dallavan.hcn.pub.adapter.base.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.PriceBean;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.ServiceProgramBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.ExpandTextView;
import com.dallavan.hcn.pub.view.MaxListView;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务包详情
 */
public class NewServiceDetailActivity extends XBaseActivity {
    private NewFlowLayout flowlayout;
    private TextView tvPrice;
    private TextView tvSignPeople;
    private TextView tv_pack_name;
    private TextView tv_nonghe_price, tv_shebao_price, tv_other_price, tv_discount_price;
    private ExpandTextView expandTextView;
    private TextView tvContent;
    private MaxListView mlistview;
    private ScrollView scrollView;
    ServicePackageBean servicePakage;
    private ItemAdapter itemAdapter;
    LinearLayout llDiscount;
    private TextView tvNoDiscount;
    private boolean isSigned;
    private GetSpServiceDetailTask mGetSpServiceDetailTask;
    private boolean spbag; //判断是否单项服务 单项服务true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_servicedetail_new);
        // Calls StatusBarUtil so the root does not fit system windows and the status bar colour is
        // transparent; the layout supplies its own back button, iv_go_back.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // servicePakage must be non-null, because findView and both tasks read it before any
        // response arrives.
        servicePakage = (ServicePackageBean) getIntent().getSerializableExtra("service");
        isSigned = getIntent().getBooleanExtra("isSigned", false);
        spbag = getIntent().getBooleanExtra("spbag", false);
        findView();
        setClick();
        // spbag picks the request: a single service by spServiceId, otherwise a package by
        // spPackId.
        if (spbag) {
            mGetSpServiceDetailTask = new GetSpServiceDetailTask();
            mGetSpServiceDetailTask.execute();
        } else {
            getServiceDetailTask = new GetServiceDetailTask();
            getServiceDetailTask.execute();
        }
    }

    private void setClick() {

        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addDiscountView(List<PriceBean> list) {
        if (list == null || list.size() < 1) {
            tvNoDiscount.setVisibility(View.VISIBLE);
            llDiscount.setVisibility(View.GONE);
        } else {
            llDiscount.setVisibility(View.VISIBLE);
            tvNoDiscount.setVisibility(View.GONE);
            for (PriceBean priceBean : list) {
                View view = LayoutInflater.from(baseContext).inflate(R.layout.item_discount, null);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView price = (TextView) view.findViewById(R.id.price);
                name.setText(priceBean.discountTypeName + ": ");
                price.setText("¥" + priceBean.discountAmount);
                llDiscount.addView(view);
            }
        }
    }

    GetServiceDetailTask getServiceDetailTask;

    @Override
    public void findView() {
        expandTextView = (ExpandTextView) findViewById(R.id.expandTextView);
        flowlayout = (NewFlowLayout) findViewById(R.id.flowlayout);
        tv_pack_name = (TextView) findViewById(R.id.tv_pack_name);
        // Fake bold makes the Paint draw the package name heavier without needing a bold typeface.
        tv_pack_name.getPaint().setFakeBoldText(true);

        tvPrice = (TextView) findViewById(R.id.tv_price);

        tv_discount_price = (TextView) findViewById(R.id.tv_discount_price);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mlistview = (MaxListView) findViewById(R.id.mlistview);
        // The adapter starts empty; whichever task runs fills it in onPostExecute.
        itemAdapter = new ItemAdapter(baseContext, R.layout.item_service_deatails);
        mlistview.setAdapter(itemAdapter);
        double price = servicePakage.price;
    }

    /**
     * Inflates a tag against flowLayout to get its layout params but does not attach it, so the
     * caller adds the returned view.
     */
    public View getItem(NewFlowLayout flowLayout, String tagName) {
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text2, flowLayout, false);
        TextView tv_tag = ((TextView) tagView.getTagView());
        tv_tag.setText(tagName);
        return tagView;
    }

    /**
     * 填充界面数据
     *
     * @param servicePakage
     */
    private void setData(ServicePackageBean servicePakage) {
        // Single services show serviceName; packages show their package name.
        tv_pack_name.setText(spbag?servicePakage.serviceName:servicePakage.getSpPackName());
        // 优惠价
        if (NumUtil.isIntegerForDouble(servicePakage.discountPrice)) {
            tvPrice.setText("¥ " + new Double(servicePakage.discountPrice).intValue());
        } else {
            tvPrice.setText("¥ " + NumUtil.numberFormatString(servicePakage.discountPrice));
        }

        //原价
        if (NumUtil.isIntegerForDouble(servicePakage.price)) {
            tv_discount_price.setText("¥ " + new Double(servicePakage.price).intValue());
        } else {
            tv_discount_price.setText("¥ " + NumUtil.numberFormatString(servicePakage.price));

        }
        tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线
        // When the discount and original prices are equal, the struck-through price is hidden;
        // INVISIBLE keeps its space, so the layout does not shift.
        if(servicePakage.discountPrice == servicePakage.price){
            tv_discount_price.setVisibility(View.INVISIBLE);
        }
        // 简介
        if (!StringUtil.isEmpty(servicePakage.packDesc)) {
            // packDesc fills the intro first; a non-empty serviceDesc below replaces it, so
            // serviceDesc wins when both exist.
            expandTextView.setText(new SpanUtils()
                    .append("简介  ").setBold()
                    .append(servicePakage.packDesc)
                    .create());
        }
        if (!StringUtil.isEmpty(servicePakage.serviceDesc)) {
            expandTextView.setText(new SpanUtils()
                    .append("简介  ").setBold()
                    .append(servicePakage.serviceDesc)
                    .create());
        }
        // Checks the bean from the intent, not the fetched one: a non-zero spServiceId hides the
        // scroll view.
        if (this.servicePakage.spServiceId != 0) {
            scrollView.setVisibility(View.GONE);
        }

        // 适用对象
        if (servicePakage != null) {
            // Cleared first so that running setData again does not duplicate tags.
            flowlayout.removeAllViews();
            if (servicePakage.getSuitableObject() != null) {
                // suitableObject is a comma-separated list of codes; DictionariesUtil turns each
                // code into display text before it becomes a tag.
                String[] suitables = servicePakage.getSuitableObject().split(",");
                for (int i = 0; i < suitables.length; i++) {
                    flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(suitables[i])));
                }
            }
        }
    }

    /**
     * Loads a single service by spServiceId through pcn.pcnSpServiceService.getPcnSpService.
     */
    private class GetSpServiceDetailTask extends AsyncTask<Void, Void, ResultModel<ServicePackageBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ServicePackageBean> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add(servicePakage.getSpServiceId());
            return HttpApi2.parserData(
                    ServicePackageBean.class,
                    "*.jsonRequest",
                    "pcn.pcnSpServiceService",
                    "getPcnSpService",
                    param);
        }

        @Override
        protected void onPostExecute(
                ResultModel<ServicePackageBean> resultModel) {
            super.onPostExecute(resultModel);
            // Defaults to an empty list, so a failed call or a missing item list clears the
            // adapter instead of leaving old rows.
            List<ServiceProgramBean> list = new ArrayList<ServiceProgramBean>();
            // The dialog closes before branching, so it goes away on success and failure alike.
            closeLoadingDialog();
            if (resultModel.statue == 1 && resultModel.data != null) {
                if (resultModel.data.getItemList() != null
                        && resultModel.data.getItemList().size() > 0) {
                    list = resultModel.data.getItemList();
                }
                setData(resultModel.data);
            } else {
                // Failure shows the result model's own message; setData is skipped and the views
                // keep their layout defaults.
                resultModel.showToast(baseContext);
            }
            itemAdapter.setmList(list);
        }
    }


    class ItemAdapter extends CommonAdapter<ServiceProgramBean> {
        public ItemAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ServiceProgramBean item,
                               int layoutPosition) {
            // A null name shows placeholder text instead of an empty row.
            holder.setText(R.id.tv_service_name,
                    null == item.serviceName ? "服务项目名为空" : item.serviceName);
            TextView tv_times = (TextView) holder.getView(R.id.tv_times);
            // Zero times means no fixed count and shows 按需执行 (as needed); otherwise a label is
            // followed by the count, coloured actionbar_bg through SpanUtils.
            if (item.times != 0) {
                tv_times.setText(new SpanUtils()
                        .append("服务次数  ").append(item.times + "")
                        .setForegroundColor(holder.getConvertView().getResources().getColor(R.color.actionbar_bg))
                        .create());
            } else {
                tv_times.setText(("按需执行"));
            }

            holder.setText(R.id.tv_service_des, item.serviceDesc);

        }
    }


    /**
     * Loads a package through pcn.pcnSpPackService.spPackDetail; both isSigned branches send the
     * same spPackId request.
     */
    private class GetServiceDetailTask extends AsyncTask<Void, Void, ResultModel<ServicePackageBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ServicePackageBean> doInBackground(Void... params) {
            if (isSigned) {
                List<Object> param = new ArrayList<>();
                param.add(servicePakage.getSpPackId());
                return HttpApi2.parserData(
                        ServicePackageBean.class,
                        "*.jsonRequest",
                        "pcn.pcnSpPackService",
                        "spPackDetail",
                        param);
            } else {
                List<Object> param = new ArrayList<>();
                param.add(servicePakage.getSpPackId());
                return HttpApi2.parserData(
                        ServicePackageBean.class,
                        "*.jsonRequest",
                        "pcn.pcnSpPackService",
                        "spPackDetail",
                        param);
            }
        }

        @Override
        protected void onPostExecute(
                ResultModel<ServicePackageBean> resultModel) {
            super.onPostExecute(resultModel);
            List<ServiceProgramBean> list = new ArrayList<ServiceProgramBean>();
            closeLoadingDialog();
            // Same handling as the single-service task: success renders through setData and lists
            // the items, anything else shows a toast.
            if (resultModel.statue == 1 && resultModel.data != null) {
                if (resultModel.data.getItemList() != null
                        && resultModel.data.getItemList().size() > 0) {
                    list = resultModel.data.getItemList();
                }
                setData(resultModel.data);
            } else {
                resultModel.showToast(baseContext);
            }
            itemAdapter.setmList(list);
        }
    }

}
