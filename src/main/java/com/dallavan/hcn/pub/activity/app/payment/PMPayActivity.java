/*
 * Runs the registration payment screen. It reads the submitted appointment from the launching
 * intent, shows the amount and a fixed breakdown, and starts a countdown of the seconds given in
 * that result. When the amount is above zero, the user must pick one of the payment rows revealed
 * by showPayType; the pay button then builds the order map in getOrderInfo and sends it through
 * CreateOrderTask. A zero amount skips the choice and submits with payType "99". A successful
 * order either goes to the inherited pay step or, for a free registration, straight to the success
 * dialog, which leads to AppointSuccessActivity.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointSuccessActivity;
import com.dallavan.hcn.pub.activity.base.BasePayActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.appoint.AppointSuccessVo;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMItemsVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.model.appiont.AppiontSubmitResult;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 挂号支付
 *
 */
public class PMPayActivity extends BasePayActivity implements View.OnClickListener {
	private String hospitalId;// 医院id
	private String patientId;// 患者id
	// 图形控件 -s-
	private RelativeLayout rl_weixin, rl_alipay, rl_paytype, rl_yinlian;
	private TextView tv_money, tv_total_money, tv_extraFeeDesc, tv_countdown,
			tv_appoint_des;

	private CheckBox cb_alipay, cb_weixin, cb_yinlian;
	private Button btn_pay;
	private LinearLayout ll_pay_item;
	private LinearLayout ll_view;
	/**
	 * Payment countdown. It is set to null when it finishes or the activity is destroyed, and
	 * onClick treats null as timed out.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Seconds left to pay, parsed from the submitted result's time field; the timer multiplies it
	 * by 1000.
	 */
	private long countTime;
	// 成功界面时间 用于回调 关闭时处理
	CountDownTimer downTimer;
	/**
	 * Appointment result passed in the intent. Its payAmount, time, paymentBudgetNumber and
	 * registrationId feed the display, the countdown and the order map.
	 */
	private AppiontSubmitResult mAppiontSubmitResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmpay);
		// findView must run before initData, because showPreView and the countdown write to the
		// views it binds.
		findView();
		initData();
		initIDListener();
	}

	private void initData() {
		Intent intent = getIntent();
		hospitalId = intent.getStringExtra("hospitalId");
		patientId = intent.getStringExtra("patientId");
		mAppiontSubmitResult = (AppiontSubmitResult) intent
				.getSerializableExtra("AppiontSubmitResult");
		// pmPreSettlementResultVo, optType and tradeType are not declared in this class, so they
		// are inherited from BasePayActivity; they are filled before getPayType is called.
		pmPreSettlementResultVo = new PMPreSettlementResultVo();
		pmPreSettlementResultVo.totalFee = mAppiontSubmitResult.payAmount;
		countTime = Long.valueOf(mAppiontSubmitResult.time);
		showPreView();
		//判断是否支付
		if (Double.parseDouble(mAppiontSubmitResult.payAmount)>0) {
			rl_paytype.setVisibility(View.VISIBLE);
			optType = "2";
			tradeType = "08";
			getPayType(hospitalId);
		} else {
			rl_paytype.setVisibility(View.GONE);
		}
		shouCountdown();
	}

	private void initIDListener() {
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_alipay.setOnClickListener(this);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_weixin.setOnClickListener(this);
		rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
		rl_yinlian.setOnClickListener(this);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
		cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("支付");
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.back_p;
			}
		});
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_extraFeeDesc = (TextView) findViewById(R.id.tv_extraFeeDesc);
		rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
		btn_pay.setOnClickListener(this);
		ll_pay_item = (LinearLayout) findViewById(R.id.ll_pay_item);
		ll_view = (LinearLayout) findViewById(R.id.ll_view);
		ll_view.setVisibility(View.GONE);
		tv_countdown = (TextView) findViewById(R.id.tv_countdown);
		tv_appoint_des = (TextView) findViewById(R.id.tv_appoint_des);
	}

	/**
	 * Selected method code: "2", "3" or "4" for the three rows, "99" for a zero amount, and empty
	 * when nothing is chosen.
	 */
	public String payType = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// A null timer means the countdown has finished, so the button acts as the relabelled
			// return button.
			if (countDownTimer == null) {
				back();
				break;
			}
			if (Double.parseDouble(mAppiontSubmitResult.payAmount)>0) {
				if (!payType.equals("")) {
					createOrderTask = new CreateOrderTask();
					createOrderTask.execute();
				} else {
					Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT)
							.show();
				}
			}else {
				// A free registration needs no method; "99" also makes CreateOrderTask skip the
				// pay step.
				payType = "99";
				createOrderTask = new CreateOrderTask();
				createOrderTask.execute();
			}
			break;
		case R.id.rl_alipay:
			// Each row toggles. Tapping alipay once selects "2", and tapping it again clears
			// payType to empty. The other two boxes are unchecked on every tap, so at most one box
			// is checked.
			payType = "2";
			if (cb_alipay.isChecked()) {
				payType = "";
				cb_alipay.setChecked(false);
			} else {
				cb_alipay.setChecked(true);
			}
			cb_weixin.setChecked(false);
			cb_yinlian.setChecked(false);
			break;
		case R.id.rl_weixin:
			payType = "3";
			cb_alipay.setChecked(false);
			if (cb_weixin.isChecked()) {
				payType = "";
				cb_weixin.setChecked(false);
			} else {
				cb_weixin.setChecked(true);
			}
			cb_yinlian.setChecked(false);
			break;
		case R.id.rl_yinlian:
			payType = "4";
			cb_alipay.setChecked(false);
			cb_weixin.setChecked(false);
			if (cb_yinlian.isChecked()) {
				payType = "";
				cb_yinlian.setChecked(false);
			} else {
				cb_yinlian.setChecked(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 支付倒计时
	 */
	private void shouCountdown() {
		if (countTime == 0) {
			ToastSingle.showToast(baseContext, "支付超时,已释放号源");
			back();
		}
		tv_countdown.setVisibility(View.VISIBLE);
		tv_appoint_des.setVisibility(View.VISIBLE);
		// Ticks every millisecond so the label follows the remaining time closely.
		countDownTimer = new CountDownTimer(countTime * 1000, 1) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Adding 15 ms lets a tick that lands just before a whole second show that second:
				// 899990 ms gives 900 s, shown as "00:15:00". The leading "00:" is fixed, and
				// minutes are not wrapped into hours.
				long totalSecond = (millisUntilFinished + 15) / 1000;
				long min = totalSecond / 60;
				long second = totalSecond % 60;
				String countTime = "00:";
				if (min >= 10) {
					countTime += min + ":";
				} else {
					countTime += "0" + min + ":";
				}
				if (second >= 10) {
					countTime += second;
				} else {
					countTime += "0" + second;
				}
				tv_countdown.setText(Html.fromHtml("请在 "
						+ "<font color='#35b46f'>" + countTime + "</font>"
						+ " 内完成支付"));
			}

			@Override
			public void onFinish() {
				// Nulling the field is what onClick checks to stop further payment attempts.
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
				payOutTime();
			}
		};
		countDownTimer.start();
	}

	/**
	 * 支付超时
	 */
	private void payOutTime() {
		// Only the display is changed here. The pay button relabels to "重新预约"; once the
		// countdown has ended, tapping it goes back instead of submitting an order.
		tv_countdown.setText("缴费超时");
		tv_countdown.setTextColor(Color.parseColor("#ff6c0a"));
		tv_money.setTextColor(Color.parseColor("#999999"));
		tv_appoint_des.setText("如需继续预约挂号，请重新预约");
		btn_pay.setText("重新预约");
	}

	/**
	 * Shows the amount in both labels and appends three breakdown rows, each fixed at 0.00. Rows
	 * are added without clearing ll_pay_item; initData is its only caller here.
	 */
	public void showPreView() {
		ll_view.setVisibility(View.VISIBLE);
		tv_total_money.setText(mAppiontSubmitResult.payAmount);
		tv_money.setText("¥" + mAppiontSubmitResult.payAmount);
		List<PMItemsVo> list = new ArrayList<PMItemsVo>();
		PMItemsVo itemsVo = new PMItemsVo();
		itemsVo.displayName = "现金支付  ";
		itemsVo.value = "0.00";
		list.add(itemsVo);
		itemsVo = new PMItemsVo();
		itemsVo.displayName = "账户支付  ";
		itemsVo.value = "0.00";
		list.add(itemsVo);
		itemsVo = new PMItemsVo();
		itemsVo.displayName = "统筹支付  ";
		itemsVo.value = "0.00";
		list.add(itemsVo);
		View view; 
		TextView tv_display_name;
		TextView tv_fee;
		PMItemsVo vo;
		for (int i = 0; i < list.size(); i++) {
			vo = list.get(i);
			view = LayoutInflater.from(baseContext).inflate(
					R.layout.item_pay_display, null);
			tv_display_name = (TextView) view
					.findViewById(R.id.tv_display_name);
			tv_fee = (TextView) view.findViewById(R.id.tv_fee);
			tv_display_name.setText(vo.displayName);
			tv_fee.setText(vo.value);
			ll_pay_item.addView(view);
		}
	}

	/**
	 * Reveals one row for each returned code 2, 3 or 4, the same codes onClick stores in payType.
	 * Other codes are ignored, and no row is hidden here.
	 */
	@Override
	public void showPayType(List<PMGetPayTypeVo> payTypeVos) {
		PMGetPayTypeVo getPayTypeVo;
		for (int i = 0; i < payTypeVos.size(); i++) {
			getPayTypeVo = payTypeVos.get(i);
			if (getPayTypeVo.payType.equals("2")) {
				rl_alipay.setVisibility(View.VISIBLE);
			} else if (getPayTypeVo.payType.equals("3")) {
				rl_weixin.setVisibility(View.VISIBLE);
			} else if (getPayTypeVo.payType.equals("4")) {
				rl_yinlian.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Any result other than "0" counts as success; CreateOrderTask passes "2" for a free
	 * registration.
	 */
	@Override
	public void dealResult(String result) {
		if (result.equals("0")) {
			showPayFailDialog();
		} else {
			showPaySuccessDialog();
		}
	}

	/**
	 * Full-screen dialog that counts down three seconds in one-second steps, then dismisses itself
	 * and opens the success page. The skip link does the same at once.
	 */
	private void showPaySuccessDialog() {
		final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
		dialog.show();
		View view = LayoutInflater.from(baseContext).inflate(
				R.layout.pay_success_dialog, null);
		final TextView timeTv = (TextView) view
				.findViewById(R.id.pay_success_dialog_time);
		downTimer = new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				timeTv.setText((millisUntilFinished / 1000) + "s");
			}

			@Override
			public void onFinish() {
				if (downTimer != null) {
					downTimer.cancel();
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				goToSuccessPage();
			}
		};
		downTimer.start();
		View skipTv = view
				.findViewById(R.id.pay_success_dialog_skip);
		skipTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The skip path cancels downTimer so goToSuccessPage runs only once.
				if (downTimer != null) {
					downTimer.cancel();
				}
				goToSuccessPage();
			}
		});
		int width = DensityUtil.dip2px(baseContext, 300);
		dialog.setContentView(view, new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	/**
	 * 预约成功界面
	 */
	private void goToSuccessPage() {
		// Forwards the "vo" and "card" extras this activity received, then finishes it so that
		// back does not return to the payment screen.
		Intent intent = new Intent(baseContext, AppointSuccessActivity.class);
		intent.putExtra("vo",
				(AppointSuccessVo) getIntent().getSerializableExtra("vo"));
		intent.putExtra("card", getIntent().getStringExtra("card"));
		startActivity(intent);
		finish();
	}

	/**
	 * Tapping only dismisses the dialog. The activity stays open with the payment countdown still
	 * running, so the user can choose again.
	 */
	private void showPayFailDialog() {
		final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
		dialog.show();
		View view = LayoutInflater.from(baseContext).inflate(
				R.layout.pay_fail_dialog, null);
		View skipTv = view
				.findViewById(R.id.pay_success_dialog_skip);
		skipTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		int width = DensityUtil.dip2px(baseContext, 300);
		dialog.setContentView(view, new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The order task and both countdown timers are stopped here, so their callbacks cannot
		// reach this finished activity.
		AsyncTaskUtil.cancelTask(createOrderTask);
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (downTimer != null) {
			downTimer.cancel();
		}
	}

	/**
	 * 支付参数
	 */
	public Map<String, Object> getOrderInfo() {
		// One map forms the whole request argument. paymentBudgetNumber fills both externalTradeNo
		// and precalId, each falling back to an empty string when it is null.
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("invoiceNumber", "");
		info.put("payType", payType);
		if (mAppiontSubmitResult.paymentBudgetNumber != null) {
			info.put("externalTradeNo", mAppiontSubmitResult.paymentBudgetNumber);
		} else {
			info.put("externalTradeNo", "");
		}
		info.put("totalFee", mAppiontSubmitResult.payAmount);// 支付金额
		info.put("tradeType", "08");// 交易类型 08 挂号
		info.put("orgId", hospitalId);
		if (mAppiontSubmitResult.paymentBudgetNumber != null) {
			info.put("precalId", mAppiontSubmitResult.paymentBudgetNumber);
		} else {
			info.put("precalId", "");
		}
		info.put("patientId", patientId);
		info.put("registrationId", mAppiontSubmitResult.registrationId);
		return info;
	}

	CreateOrderTask createOrderTask;

	/**
	 * Sends the order on a background thread, with a loading dialog shown until the reply arrives.
	 */
	class CreateOrderTask extends
			AsyncTask<Void, Void, ResultModel<PMTradeVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<PMTradeVo> doInBackground(Void... params) {
			// The service takes a single positional argument: the map from getOrderInfo.
			List<Object> list = new ArrayList<Object>();
			list.add(getOrderInfo());
			return HttpApi.parserData(PMTradeVo.class, "*.jsonRequest",
					"hcn.payTradeV2", "createPaymentOrder", list);
		}

		@Override
		protected void onPostExecute(ResultModel<PMTradeVo> result) {
			closeLoadingDialog();
			// For "99" no third-party payment happens, and the success dialog opens directly.
			// Otherwise the returned trade is kept in pmTradeVo and handed, with payType, to the
			// inherited pay method. A failed or empty result only shows its own message.
			if (result.statue == 1 && result.data != null) {
				if (payType.equals("99")) {
					dealResult("2");
				} else {
					pmTradeVo = result.data;
                	pay(payType, pmTradeVo);
				}
			} else {
				result.showToast(baseContext);
			}
		}
	}

	public PMTradeVo pmTradeVo;

	/**
	 * Page-view tracking: onPageStart here is paired with onPageEnd in onPause under the same page
	 * name.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PMPayActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PMPayActivity");
		MobclickAgent.onPause(baseContext);
	}
}
