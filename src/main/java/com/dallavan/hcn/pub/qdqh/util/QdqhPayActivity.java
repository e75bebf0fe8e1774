/*
 * Payment screen for an order whose budget was settled beforehand: initIntentData reads the extras
 * set by QdqhPayUtil, findView draws the amount header from that budget, and the pay button starts
 * taskTradeInfo from XBasePayActivity, which builds its request from the getter overrides and
 * getOrderInfo. handleTradeState receives the outcome, and an EventBus subscription carrying the
 * available pay types decides whether the pay button is shown.
 */
package com.dallavan.hcn.pub.qdqh.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.model.appiont.PaymentBudgetVo;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QdqhPayActivity extends XBasePayActivity {
	private Button btn_pay;
	private LinearLineWrapLayout layApp;
	private String hisOrderNumber;
	private PaymentBudgetVo mPaymentBudgetVo;
	private String orgId;
	public static final String QDQH_PAY_SUCCESSS = "qdqh_pay_successs";

	/**
	 * Maps the trade state string to feedback: "0" and "2" only show a toast and leave the screen
	 * open. "1" shows a toast, broadcasts QDQH_PAY_SUCCESSS with the order number locally and
	 * finishes. Any other value, including null, is ignored.
	 */
	@Override
	protected void handleTradeState(String state) {
		if ("0".equals(state)) {
			ToastUtils.showMessage(QdqhPayActivity.this, "交易失败");
		} else if ("1".equals(state)) {
			ToastUtils.showMessage(QdqhPayActivity.this, "交易成功");
			Intent intent = new Intent(QDQH_PAY_SUCCESSS);
			intent.putExtra("hisOrderNumber", hisOrderNumber);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			finish();
		} else if ("2".equals(state)) {
			ToastUtils.showMessage(QdqhPayActivity.this, "获取交易结果出错");
		}
	}

	/**
	 * The organisation id doubles as the pay type id, so the click check in setListener only
	 * insists on a chosen pay type when orgId is non-empty.
	 */
	@Override
	protected String getPayTypeId() {
		return orgId;
	}

	@Override
	protected void initIntentData() {
		final Intent intent = getIntent();
		hisOrderNumber = intent.getStringExtra("hisOrderNumber");
		orgId = intent.getStringExtra("orgId");
		mPaymentBudgetVo = (PaymentBudgetVo) intent.getSerializableExtra("PaymentBudgetVo");
	}
	
	@Override
	protected String getModuleId() {
		return "13";
	}

	@Override
	protected String getOptionType() {
		return "2";
	}
	
	/**
	 * Fixed amount; getOrderInfo writes the same literal as "amt", so both must change together,
	 * and the click check passes because 0.01 is above zero.
	 */
	@Override
	protected String getPayPrice() {
		return "0.01";
	}

	/**
	 * Builds a one-element list holding a single map with hospital code, external trade number,
	 * amount, chosen pay type and a nested "body" map.
	 */
	@Override
	protected List<Object> getOrderInfo() {
		final List<Object> myList = new ArrayList<Object>();
		Map<String, Object> m1 = new HashMap<>();
		m1.put("hospitalCode", orgId);
		m1.put("externalTradeNo", hisOrderNumber);
		m1.put("amt", "0.01");
		m1.put("payType", getCurPayType());
		Map<String, String> m2 = new HashMap<>();
		m2.put("busType", getModuleId());
		// The budget number and an empty invoice number are added only when a budget was passed
		// in; without one the body carries just busType and hisOrderNumber.
		if (mPaymentBudgetVo != null) {
			m2.put("paymentBudgetNumber", mPaymentBudgetVo.getPaymentBudgetNumber());
			m2.put("invoiceNumber", "");
		}
		m2.put("hisOrderNumber", hisOrderNumber);
		m1.put("body", m2);
		myList.add(m1);
		return myList;
	}

	/**
	 * Views are bound before setListener attaches to btn_pay, and the isRegistered check avoids a
	 * second registration, which EventBus rejects with an exception.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_pmpay);
		findView();
		taskPayTypeList();
		setListener();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks with a toast only when no pay type is selected while a pay type id
				// exists; an empty price or one of zero or less returns silently.
				if (TextUtils.isEmpty(getCurPayType()) && !TextUtils.isEmpty(getPayTypeId())) {
					showToast("请先选择支付方式");
					return;
				}
				if (StringUtil.isEmpty(getPayPrice()) || Double.valueOf(getPayPrice()) <= 0) {
					return;
				}
				taskTradeInfo();
			}
		});
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("支付");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				finish();
			}
			
			@Override
			public int getDrawable() {
				return R.drawable.icon_common_back_black;
			}
		});
		btn_pay = (Button) findViewById(R.id.btn_pay);
		layApp = (LinearLineWrapLayout) findViewById(R.id.layApp);
		if (mPaymentBudgetVo != null) 
			showPreView();
	}

	/**
	 * Clears layApp first so repeated calls replace the header instead of stacking copies; the
	 * four amount fields all show the budget's pay amount with a ¥ prefix, while the
	 * overall-payment field always shows ¥0.00.
	 */
	public void showPreView() {
		layApp.removeAllViews();
		View headRecipe = View.inflate(baseContext, R.layout.layout_pay_pm_header, null);
		TextView tv_need_pay = ((TextView) headRecipe.findViewById(R.id.tv_need_pay));
		TextView tv_total_money = ((TextView) headRecipe.findViewById(R.id.tv_total_money));
		TextView tv_human_cash_payment = ((TextView) headRecipe.findViewById(R.id.tv_cash_payment));
		TextView tv_acount_pay = ((TextView) headRecipe.findViewById(R.id.tv_acount_pay));
		TextView tv_money = ((TextView) headRecipe.findViewById(R.id.tv_overall_payment));
		
		tv_need_pay.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(mPaymentBudgetVo.getPayAmount()), "0.00"));
		tv_total_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(mPaymentBudgetVo.getPayAmount()), "0.00"));
		tv_human_cash_payment.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(mPaymentBudgetVo.getPayAmount()), "0.00"));
		tv_acount_pay.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(mPaymentBudgetVo.getPayAmount()), "0.00"));
		tv_money.setText(StringUtil.notNull("¥0.00"));
		
		layApp.addView(headRecipe);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	/**
	 * Runs on the main thread for posted List events, showing btn_pay for a list with at least one
	 * entry and hiding it for null or empty; EventBus dispatches by runtime class, so the PayType
	 * element type is not checked.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void changePayButton(List<PayType> mPayTypes) {
		/** 当有可支付的方式的时候按钮才可用 **/
		if (mPayTypes != null && mPayTypes.size() > 0) 
			btn_pay.setVisibility(View.VISIBLE);
		else 
			btn_pay.setVisibility(View.GONE);
	}
}
