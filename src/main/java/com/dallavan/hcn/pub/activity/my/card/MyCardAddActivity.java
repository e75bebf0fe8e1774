/*
 * Lets the user add or edit one card for the logged-in user or a family member and submit it to
 * the server. onCreate reads the optional card and family from the intent, builds the views and
 * registers a receiver. If no card was passed in, it also fills in a default card of type "01"
 * with a city looked up by name. The receiver takes the picks made on the type, city and hospital
 * screens and writes them into vo and the labels. Submit checks the input, then runs GetTask,
 * which posts vo and broadcasts the saved card on success.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的页面卡添加/编辑界面
 */
public class MyCardAddActivity extends BaseActivity {

	RelativeLayout layout1;
	RelativeLayout layout2;
	EditText card;
	ImageView cardclear;
	TextView cardText;
	TextView address;

	ChoiceItem cardTypeResult;// 选择的卡类型
	BaseRegionVo cityResult;// 选择的城市，仅社保卡有
	HosVo hosVo;// 选择的医院，仅就诊卡有
	CardVo vo;// 本次传入的卡信息
	FamilyVo familyVo;// 本次传入的家庭信息
	/**
	 * Kept so onDestroy can cancel a request that is still running.
	 */
	GetTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycard_add);

		vo = (CardVo) getIntent().getSerializableExtra("vo");
		familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");

		// findView runs before the default vo is created below, so the title shows "edit" only
		// when the intent carried a card.
		findView();
		setClick();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.mhealthp.my.card.add.cardtype");
		intentFilter.addAction("com.dallavan.mhealthp.my.card.add.city");
		intentFilter.addAction("com.dallavan.mhealthp.my.card.add.hos");
		// The receiver must be registered before any picker screen is opened, or the chosen values
		// would be lost. It stays registered until onDestroy.
		registerReceiver(broadcastReceiver, intentFilter);

		if (vo == null) {
			// 新增卡，需要给个默认的
			vo = new CardVo();
			vo.cardType = "01";// 社保卡
			vo.cardTypeText = "社保卡";
			cardTypeResult = new ChoiceItem(vo.cardType, vo.cardTypeText);
			// The submit check for type "01" needs cityResult to be set. For a new card, this
			// default already meets that check.
			cityResult = RegionCache.getInstance().getCityVoByName("盐城市");
			vo.source = cityResult.regionCode;
			vo.sourceText = cityResult.city;
		}
	}

	private void setClick() {
		card.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// The clear icon is shown only while the field holds text. For example, deleting the
			// last character hides it again.
			@Override
			public void afterTextChanged(Editable editable) {
				if (card.getText().toString().length() == 0) {
					cardclear.setVisibility(View.INVISIBLE);
				} else {
					cardclear.setVisibility(View.VISIBLE);
				}
			}
		});

		cardclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				card.setText("");
			}
		});
	}

	// 初始化View
	@Override
	public void findView() {
		findActionBar();
		if (vo == null) {
			actionBar.setTitle("新增卡");
		} else {
			actionBar.setTitle("编辑卡");
		}
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				// 软键盘隐藏
				if (MyCardAddActivity.this.getCurrentFocus() != null
						&& MyCardAddActivity.this.getCurrentFocus()
								.getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(MyCardAddActivity.this
							.getCurrentFocus().getWindowToken(), 0);
				}
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		actionBar.setRefreshTextView("提交", new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				String c = card.getText().toString();
				if (StringUtil.isEmpty(c)) {
					Toast.makeText(baseContext, "卡号为空，请输入",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Both limits are inclusive. A 3-character number is rejected, while lengths from
				// 4 to 50 pass.
				if (c.length() < 4 || c.length() > 50) {
					Toast.makeText(baseContext, "卡号数范围必须在4到50位之间",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// GetTask ignores its parameter and builds the request from vo, so cardNo must be
				// stored here before the task runs.
				vo.cardNo = c;
				// The per-type checks apply only when cardTypeResult is set, either by the default
				// in onCreate or by a type broadcast. Any other type code skips straight to
				// submit.
				if (cardTypeResult != null && "01".equals(cardTypeResult.index)) {
					if (cityResult == null) {
						Toast.makeText(baseContext, "归属地为空，请选择",
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (cardTypeResult != null && "02".equals(cardTypeResult.index)) {
					if (hosVo == null) {
						Toast.makeText(baseContext, "所属医院为空，请选择",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				task = new GetTask();
				task.execute(card.getText().toString());
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		card = (EditText) findViewById(R.id.card);
		cardclear = (ImageView) findViewById(R.id.cardclear);
		cardText = (TextView) findViewById(R.id.cardText);
		address = (TextView) findViewById(R.id.address);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			// Clearing the field keeps unregisterReceiver from being called twice.
			broadcastReceiver = null;
		}
	}

	class GetTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MyCardAddActivity.this.showLoadingDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			List<Object> list = new ArrayList<Object>();

			// The first argument is the family member's mpiId, or else the user's. If neither is
			// present, the list holds only the card map.
			if (familyVo != null) {
				list.add(familyVo.mpiId);
			} else if (AppApplication.userInfoVo != null) {
				list.add(AppApplication.userInfoVo.mpiId);
			}

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cardNo", vo.cardNo);
			map.put("source", vo.source);
			map.put("sourceText", vo.sourceText);
			map.put("cardType", vo.cardType);
			map.put("cardTypeText", vo.cardTypeText);
			list.add(map);

			return HttpApi.parserData(NullModel.class, "*.jsonRequest",
					"hcn.person", "addCard", list);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			MyCardAddActivity.this.closeLoadingDialog();
			if (result != null) {
				// A statue of 1 means success. Any other status shows the server's message, and a
				// null result only closes the dialog.
				if (result.statue == 1) {
					Toast.makeText(baseContext, "保存卡成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent("com.dallavan.mhealthp.my.card.add");
					// The extra carries the card, even though its key is "familyVo".
					intent.putExtra("familyVo", vo);
					sendBroadcast(intent);
					back();
				} else {
					result.showToast(baseContext);
				}
			}
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action fills a different field. The cardtype and hos actions read the extra
			// "result", while the city action reads "vo".
			if ("com.dallavan.mhealthp.my.card.add.cardtype".equals(intent
					.getAction())) {
				// 选择完卡类型
				cardTypeResult = (ChoiceItem) intent
						.getSerializableExtra("result");
				cardText.setText(cardTypeResult.itemName);
				// Choosing type "01" always resets the source to the default city, even if another
				// city was picked earlier.
				if ("01".equals(cardTypeResult.index)) {
					address.setText("盐城市");
					cityResult = RegionCache.getInstance().getCityVoByName(
							"盐城市");
					vo.source = cityResult.regionCode;
					vo.sourceText = cityResult.city;
					vo.cardType = cardTypeResult.index;
					vo.cardTypeText = cardTypeResult.itemName;
				} else if ("02".equals(cardTypeResult.index)) {
					address.setText("选择医院");
					vo.cardType = cardTypeResult.index;
					vo.cardTypeText = cardTypeResult.itemName;
				}
			} else if ("com.dallavan.mhealthp.my.card.add.city".equals(intent
					.getAction())) {
				// 选择完地址
				cityResult = (BaseRegionVo) intent.getSerializableExtra("vo");
				vo.source = cityResult.regionCode;
				vo.sourceText = cityResult.city;
				address.setText(cityResult.city);

			} else if ("com.dallavan.mhealthp.my.card.add.hos".equals(intent
					.getAction())) {
				hosVo = (HosVo) intent.getSerializableExtra("result");
				// For hospitals, vo.source holds the orgId, while for cities it holds the region
				// code.
				vo.source = hosVo.orgId;
				vo.sourceText = hosVo.fullName;
				address.setText(hosVo.fullName);
			}
		}
	};
}
