/*
 * Shows the details of one service package passed in the intent under "service". onCreate reads
 * that bean and the "isSigned" flag, binds the views and fills in the price and suitable-person
 * text from the passed bean, then starts GetServiceDetailTask to fetch the full detail off the
 * main thread. Its onPostExecute hands a successful result to setData for the description, price
 * and discount rows. It then calls setProgram with the fetched item list, or with an empty list,
 * in which case the program area is left as it was.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.PriceBean;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.ServiceProgramBean;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务包/包服务 详情
 */
public class ServiceDetailActivity extends BaseActivity {
	ServicePackageBean servicePakage;
	/**
	 * Chooses which server call is made: true queries the signed-resident package detail by
	 * signPackId, false queries the plain package detail by spPackId.
	 */
	private boolean isSigned = false;
	GetServiceDetailTask getServiceDetailTask;
	TextView tvContent, tvPrice;
	LinearLayout llProgram;
	TextView tvSignPeople;
	LinearLayout llDiscount;
	TextView tvNoDiscount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aaa_activity_servicedetail);
		// The rest of the screen assumes this is non-null, because setClick, findView and the
		// background task all dereference servicePakage.
		servicePakage = (ServicePackageBean) getIntent().getSerializableExtra("service");
		isSigned = getIntent().getBooleanExtra("isSigned", false);
		findView();
		setClick();
		// Started after findView so that the views written in onPostExecute are already bound.
		getServiceDetailTask = new GetServiceDetailTask();
		getServiceDetailTask.execute();
	}

	private void setClick() {
		actionBar.setTitle(servicePakage.getSpPackName());
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
	}

	/**
	 * A null or empty list shows the "no discount" text and hides the container. Otherwise each
	 * PriceBean becomes one inflated item_discount row, for example "name: " beside "¥5". Rows are
	 * appended to whatever the container already holds.
	 */
	private void addDiscountView(List<PriceBean> list) {
		if (list == null || list.size() < 1) {
			tvNoDiscount.setVisibility(View.VISIBLE);
			llDiscount.setVisibility(View.GONE);
			return;
		}

		llDiscount.setVisibility(View.VISIBLE);
		tvNoDiscount.setVisibility(View.GONE);

		for (PriceBean priceBean : list) {
			View discountView = LayoutInflater.from(mContext).inflate(R.layout.item_discount, null);
			TextView tvName = (TextView) discountView.findViewById(R.id.name);
			TextView tvPrice = (TextView) discountView.findViewById(R.id.price);
			tvName.setText(priceBean.discountTypeName + ": ");
			tvPrice.setText("¥" + priceBean.discountAmount);
			llDiscount.addView(discountView);
		}
	}

	@Override
	public void findView() {
		findActionBar();
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		llProgram = (LinearLayout) findViewById(R.id.ll_program);
		tvSignPeople = (TextView) findViewById(R.id.tv_signPeople);
		llDiscount = (LinearLayout) findViewById(R.id.ll_discount);
		tvNoDiscount = (TextView) findViewById(R.id.tv_no_discount);
		// Shown at once from the passed bean. setData later writes the same servicePakage field
		// again, not the fetched bean's price.
		tvPrice.setText("¥" + servicePakage.price);
		if (servicePakage.getSuitableObject() != null) {
			// suitableObject is a comma-separated list of codes. Each code is mapped through
			// DictionariesUtil and the results are rejoined with commas, with no comma after the
			// last one, so "1,2" becomes "text1,text2".
			String[] targets = servicePakage.getSuitableObject().split(",");
			String target = "";
			for (int i = 0; i < targets.length; i++) {
				if (i == targets.length - 1)
					target += DictionariesUtil.getServicePackagePerson2Text(targets[i]);
				else
					target += DictionariesUtil.getServicePackagePerson2Text(targets[i]) + ",";
			}
			tvSignPeople.setText(target);
		}
	}

	private void setData(ServicePackageBean bean) {
		tvContent.setText(bean.getPackDesc());
		tvPrice.setText("¥" + servicePakage.price);
		addDiscountView(bean.getDiscountList());
	}

	/**
	 * A null or empty list returns before removeAllViews, so existing children stay. Otherwise
	 * each item adds three TextViews: a name numbered from 1 (with a placeholder when the name is
	 * null), its description, and its yearly count. The third view has a 10px bottom margin that
	 * separates entries.
	 */
	private void setProgram(List<ServiceProgramBean> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		llProgram.removeAllViews();
		int runtime = 0;
		for (ServiceProgramBean b : list) {
			runtime++;
			TextView tv = new TextView(baseContext);
			tv.setTextSize(14f);
			tv.setText(runtime + "." + (b.serviceName == null ? "服务项目名为空" : b.serviceName));
			TextView tv1 = new TextView(baseContext);
			tv1.setTextSize(14f);
			tv1.setText(b.serviceDesc == null ? "" : b.serviceDesc);
			TextView tv2 = new TextView(baseContext);
			tv2.setTextSize(14f);
			tv2.setText("年服务次数: " + b.times);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 10);
			tv2.setLayoutParams(lp);
			llProgram.addView(tv);
			llProgram.addView(tv1);
			llProgram.addView(tv2);
		}
	}

	/**
	 * 获取包服务详情 如果isSigned=true，表示已签约，按 servicePakage.signPackId 查询签约包详情。
	 */
	private class GetServiceDetailTask extends AsyncTask<Void, Void, ResultModel<ServicePackageBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ServicePackageBean> doInBackground(Void... params) {
			if (isSigned) {
				List<Object> objects = new ArrayList<>();
				objects.add(Long.valueOf(servicePakage.signPackId));
				return HttpApi2.parserData(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSignResidentPackService",
						"signResidentPackDetail", objects);
			} else {
				List<Object> objects = new ArrayList<>();
				objects.add(Long.valueOf(servicePakage.getSpPackId()));
				return HttpApi2.parserData(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSpPackService",
						"spPackDetail", objects);
			}
		}

		@Override
		protected void onPostExecute(ResultModel<ServicePackageBean> result) {
			super.onPostExecute(result);
			List<ServiceProgramBean> list = new ArrayList<>();
			// Success means statue 1 with non-null data. On failure the result shows its own
			// toast, and setProgram still runs with an empty list, which returns early.
			if (result.statue == 1 && result.data != null) {
				if (result.data.getItemList() != null && result.data.getItemList().size() > 0)
					list = result.data.getItemList();
				setData(result.data);
			} else {
				result.showToast(baseContext);
			}
			setProgram(list);
		}
	}

}
