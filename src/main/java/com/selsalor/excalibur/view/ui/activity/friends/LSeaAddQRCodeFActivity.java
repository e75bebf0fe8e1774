/*
 * Shows a relative's profile fetched from a scanned code and submits it as a new relative of the
 * current user. logicData trims the incoming "idPern" extra and calls getData, whose GET response
 * fills the shared LSeaAddFVo, decrypting name, phone and certificate number with the ACL secret,
 * and shows it in locked fields. The relation row opens a dictionary picker whose result
 * onActivityResult writes back into the same object. The complete button validates, then
 * loadNetData encrypts the object and sends it by PUT. On success it either finishes with
 * RESULT_OK or hands the new relation to LSeaPermissionsFActivity.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.friends.LSeaAddFVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫二维码添加亲友
 */
public class LSeaAddQRCodeFActivity extends LSeaActionBarActivity {
	private RelativeLayout rl_1, rl_2, rl_5, rl_6, rl_8;
	private TextView tv_1, tv_2, tv_5, tv_6, tv_8, tv_complete;
	private EditText et_3, et_4, et_7;
	/**
	 * 国籍
	 */
	private String nmCountry = "中国大陆", sdCountry = "01";
	/**
	 * 证件类型
	 */
	private String sdCerttp = "01";
	/**
	 * Single request object shared by getData, the picker result and loadNetData; created in
	 * logicData before any of them run.
	 */
	private LSeaAddFVo addFVo = null;
	/**
	 * Kept as fields so onDestroy can cancel both the lookup and the submit.
	 */
	private LSeaLocalDataTask task = null, getTask = null;
	private String idPern = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 3 matches the relation picker started from rl_8; its extras "cd" and "nm"
		// become the relation code and name.
		case 3:
			if (resultCode == RESULT_OK) {
				LSeaLogUtils.e("cd=" + data.getStringExtra("cd") + " nm=" + data.getStringExtra("nm"));
				addFVo.sdPernlkrole = data.getStringExtra("cd");
				addFVo.nmPernlkrole = data.getStringExtra("nm");
				tv_8.setText(data.getStringExtra("nm"));
			}
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops both requests so their callbacks do not touch views of a destroyed activity.
		LSeaAsyncTaskUtils.cancelTask(task);
		LSeaAsyncTaskUtils.cancelTask(getTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AI_AddQRCode_friends");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_AddQRCode_friends");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("亲友添加");
		setContentView(R.layout.activity_lsea_add_qrcode_f);
	}

	@Override
	protected void findViews() {
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
		rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
		rl_8 = (RelativeLayout) findViewById(R.id.rl_8);

		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_6 = (TextView) findViewById(R.id.tv_6);
		tv_8 = (TextView) findViewById(R.id.tv_8);

		tv_complete = (TextView) findViewById(R.id.tv_complete);

		et_3 = (EditText) findViewById(R.id.et_3);
		et_4 = (EditText) findViewById(R.id.et_4);
		et_7 = (EditText) findViewById(R.id.et_7);

	}

	@Override
	protected void addListener() {

		// Opens the dictionary picker with type 4 and the current relation code as "key".
		rl_8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extra = new Bundle();
				extra.putInt("type", 4);
				extra.putString("key", addFVo.sdPernlkrole);
				openActivityForResult(LSeaDictionaryActivity.class, 3, extra);
			}
		});

		tv_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the type matches "01", certificate number and name come from the server, so
				// only those two and the relation are checked. Otherwise the editable certificate
				// field, name, sex, birth date and relation are all required.
				if (sdCerttp.equals(addFVo.sdCerttp)) {
					if (addFVo.idCert == null) {
						showToast("请填写亲友的证件号");
						return;
					}
					if ("".equals(et_4.getText().toString().trim())) {
						showToast("请填写亲友的姓名");
						return;
					} else {
						addFVo.nmPern = et_4.getText().toString().trim();
					}
					if (addFVo.sdPernlkrole == null) {
						showToast("请选择亲友关系");
						return;
					}
				} else {
					if ("".equals(et_3.getText().toString().trim())) {
						showToast("请填写亲友的证件号");
						return;
					} else {
						addFVo.idCert = et_3.getText().toString();
					}
					if (("").equals(et_4.getText().toString())) {
						showToast("请填写亲友的姓名");
						return;
					} else {
						addFVo.nmPern = et_4.getText().toString();
					}
					if ("".equals(tv_5.getText().toString())) {
						showToast("请选择性别");
						return;
					}
					if ("".equals(tv_6.getText().toString())) {
						showToast("请选择出生日期");
						return;
					}
					if (addFVo.sdPernlkrole == null) {
						showToast("请选择亲友关系");
						return;
					}

				}
				// Phone is optional and copied as typed, even when empty.
				addFVo.comTele = et_7.getText().toString();
				LSeaLogUtils.e(addFVo.toString());
				loadNetData();
			}
		});
	}

	@Override
	protected void logicData() {
		addFVo = new LSeaAddFVo();
		idPern = getIntent().getStringExtra("idPern");
		// Drops the first four characters of the scanned value, for example "ABCD1234" becomes
		// "1234". This relies on findViews having run, since the fields are locked right after.
		idPern = idPern.substring(4, idPern.length());
		et_3.setEnabled(false);
		et_4.setEnabled(false);
		et_7.setEnabled(false);
		rl_1.setEnabled(false);
		rl_2.setEnabled(false);
		rl_5.setEnabled(false);
		rl_6.setEnabled(false);
		getData();
	}

	/**
	 * 拼凑并 加载网络数据
	 */
	private void loadNetData() {
		// The app key goes in the URL, not in the encrypted body.
		String appKey = LseaOftenData.getInstance().getlSeaSdkVo().appKey;
		String url = LSeaNetUrl.getInstance().getAddFriends();
		task = new LSeaLocalDataTask(LSeaConstants.PUT, new LSeaNetListener() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String json, String data) {
				LSeaLogUtils.e("成功" + data);
				// Loading is dismissed before parsing, so a parse failure still clears it and
				// falls through to the "添加亲友失败" toast.
				dimessLoading();
				JSONObject jsonjson = null;
				try {
					jsonjson = new JSONObject(data);
					// Any "result" other than 1 counts as failure; a missing key throws and
					// reaches the catch.
					if (1 != jsonjson.getJSONObject("data").getInt("result")) {
						showToast("操作失败，请重试！");
					} else {
						final Intent intent = new Intent();
						// RESULT_OK is set before either branch, so the caller sees success
						// whether this screen finishes or hands over.
						setResult(RESULT_OK, intent);
						if (1 == jsonjson.getJSONObject("data").getInt("fgIdtusr")) {
							Bundle bundle = new Bundle();
							bundle.putInt("fgIdtstatus", 0);
							bundle.putString("idPernrl", jsonjson.getJSONObject("data").getString("idPernrl"));
							bundle.putString("idPern", jsonjson.getJSONObject("data").getString("idPern"));
							// The returned phone is decrypted with the same secret before being
							// passed on.
							bundle.putString("comTele", LSeaDataUtils.getDecrypt(jsonjson.getJSONObject("data").getString("comTele"), LseaOftenData.getInstance().getLSeaAclVo().secret));
							openActivityAndCloseThis(LSeaPermissionsFActivity.class, bundle);
						} else {
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("添加亲友失败");
				}
			}

			@Override
			public void onFailure(String code, String msg) {
				LSeaLogUtils.e("错误码：：code=" + code);
				showToast(msg);
				dimessLoading();
			}
		});
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> webMap = new HashMap<String, Object>();
		// Replaces the relative's id set by getData with the current user's id before serialising,
		// so the encrypted body carries the user's own idPern.
		addFVo.idPern = LseaOftenData.getInstance().getUserVo().idPern;

		String data = LSeaDataUtils.getEncrypt(JSON.toJSONString(addFVo), LseaOftenData.getInstance().getLSeaAclVo().secret);

		map.put("data", data);

		webMap.put("idPern", addFVo.idPern);
		// The URL query holds URL-encoded JSON such as {"idPern":"..."} plus the app key, while
		// the PUT body is {"data": <encrypted addFVo JSON>}.
		url += "&data=" + LSeaDataUtils.getEncode(LSeaDataUtils.hashMapToJson((HashMap) webMap)) + "&appKey=" + appKey;
		task.execute(url, LSeaDataUtils.hashMapToJson((HashMap) map));
	}

	private void getData() {
		String appKey = LseaOftenData.getInstance().getlSeaSdkVo().appKey;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("idPern", idPern);
		map.put("appKey", appKey);
		// Query data is the plain JSON of idPern and appKey, with no encoding step.
		String url = LSeaNetUrl.getInstance().getFriendsInfo() + "&data=" + LSeaDataUtils.hashMapToJson((HashMap) map);
		getTask = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onSuccess(String code, String str) {
				JSONObject jsonjson;
				try {
					jsonjson = new JSONObject(str).getJSONObject("data");
					et_3.setEnabled(false);
					et_4.setEnabled(false);
					et_7.setEnabled(false);
					rl_1.setEnabled(false);
					rl_2.setEnabled(false);
					rl_5.setEnabled(false);
					rl_6.setEnabled(false);

					// Empty country code falls back to the "01"/"中国大陆" defaults; otherwise both
					// code and name come from the response.
					if (jsonjson.getString("sdCountry").equals("")) {
						addFVo.sdCountry = sdCountry;
						addFVo.nmCountry = nmCountry;
						tv_1.setText(addFVo.nmCountry);
					} else {
						addFVo.sdCountry = jsonjson.getString("sdCountry");
						addFVo.nmCountry = jsonjson.getString("nmCountry");
						tv_1.setText(addFVo.nmCountry);
					}
					addFVo.sdCerttp = jsonjson.getString("sdCerttp");
					addFVo.nmCerttp = jsonjson.getString("nmCerttp");
					addFVo.idPern = jsonjson.getString("idPern");
					addFVo.nmSex = jsonjson.getString("nmSex");
					addFVo.sdSex = jsonjson.getString("sdSex");
					// Birth date comes from the preformatted "bodformate" field, which tv_6 shows
					// as is.
					addFVo.bod = jsonjson.getString("bodformate");

					tv_2.setText(addFVo.nmCerttp);
					tv_5.setText(addFVo.nmSex);
					tv_6.setText(addFVo.bod);
					// The field shows the certificate value as sent, while addFVo.idCert below
					// holds the decrypted "idCertSect" value that is submitted.
					et_3.setText(jsonjson.getString("idCert"));

					// Fields ending in "Sect" arrive encrypted and are decrypted with the ACL
					// secret before use.
					addFVo.nmPern = LSeaDataUtils.getDecrypt(jsonjson.getString("nmPernSect"), LseaOftenData.getInstance().getLSeaAclVo().secret);

					addFVo.comTele = LSeaDataUtils.getDecrypt(jsonjson.getString("comTeleSect"), LseaOftenData.getInstance().getLSeaAclVo().secret);

					addFVo.idCert = LSeaDataUtils.getDecrypt(jsonjson.getString("idCertSect"), LseaOftenData.getInstance().getLSeaAclVo().secret);
					et_4.setText(addFVo.nmPern);
					et_7.setText(addFVo.comTele);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try/catch, so loading is dismissed even when parsing fails.
				dimessLoading();
			}

			@Override
			public void onFailure(String code, String str) {
				LSeaLogUtils.e(str);
				dimessLoading();
			}
		});
		getTask.execute(url, null);
	}
}
