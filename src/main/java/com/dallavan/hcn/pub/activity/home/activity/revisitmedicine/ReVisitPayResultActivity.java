/*
 * Shows the outcome of a consultation payment and lets the user go on. onCreate reads resultCode
 * and consultType from the intent, binds views and click listeners in initView, and then findView
 * sets the title, message, icon and button for code 2 (processing), 1 (success) or 0 (failure).
 * Any other code, or a null one, leaves the layout as it is. onClick uses the same codes to decide
 * where the result button leads.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.ActivityManager;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReVisitPayResultActivity extends BaseActivity implements View.OnClickListener {
	private RoundImageView imageview;
	private TextView tv_title,tv_content,tv_back;
	private Button bt_result;
	private String resultCode;
	private String consultType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_activity_consult_pay_result_new);
		resultCode = getIntent().getStringExtra("resultCode");
		consultType = getIntent().getStringExtra("consultType");
		initView();
		findView();
		setClick();
	}

	private void setClick() {

	}

	@Override
	public void findView() {
		// A null resultCode leaves the layout's default texts and icon.
		if(resultCode!=null)
		{
			// 交易状态，1-成功 0-失败，2-处理中
			if(resultCode.equals("2"))
			{
				tv_title.setText("交易处理中");
				tv_content.setText("交易处理中，请等待......");
				imageview.setImageResource(R.drawable.icon_common_inhand);
				// Hidden because onClick has no branch for code 2.
				bt_result.setVisibility(View.GONE);
			} else if(resultCode.equals("1")) {
				tv_title.setText("交易成功");
				tv_content.setText(new SpanUtils()
						.append("支付成功\n").setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
						.append("恭喜您已成功购买" + initConsultType().get(consultType) + "服务,\n请等待医生回复!").setForegroundColor(baseContext.getResources().getColor(R.color.gray_text_6))
						.create());
				imageview.setImageResource(R.drawable.icon_common_success);
				bt_result.setText("查看问诊记录");
			} else if(resultCode.equals("0"))
			{
				tv_title.setText("支付失败");
				tv_content.setText("sorry, 支付失败");
				imageview.setImageResource(R.drawable.icon_common_fail);
				bt_result.setText("重新支付");
			}
		}
	}

	private Map<String, String> initConsultType() {
		Map<String, String> map = new HashMap<>();
		map.put("imageAble", "图文问诊");
		map.put("telephone", "电话问诊");
		map.put("video", "视频问诊");
		map.put("returnVisit", "复诊配药");
		return map;
	}
	private void initView()
	{
		// initView must run before findView, which writes into these views.
		imageview = (RoundImageView)findViewById(R.id.imageview);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_content = (TextView)findViewById(R.id.tv_content);
		bt_result = (Button)findViewById(R.id.bt_result);
		tv_back = (TextView)findViewById(R.id.tv_back);
		bt_result.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_result:
			// On success, opens the consultation history tab, closes the open
			// OnLineConsultPayActivity through ActivityManager and then this page. On failure,
			// only this page closes, which returns to the previous screen.
			if(resultCode.equals("1")) {
				startActivity(new Intent(baseContext, OnLineHistoryTabActivity.class));
				ActivityManager.getInstance().finish(OnLineConsultPayActivity.class);
				finish();
			}
			else if(resultCode.equals("0"))
			{
				finish();
			}

			break;
			case R.id.tv_back:
				// Back closes ReVisitMedicinePayActivity, posts a NullEvent to subscribers and
				// finishes this page.
				ActivityManager.getInstance().finish(ReVisitMedicinePayActivity.class);
				EventBus.getDefault().post(new NullEvent());
				finish();
				break;
		default:
			break;
		}
	}
}
