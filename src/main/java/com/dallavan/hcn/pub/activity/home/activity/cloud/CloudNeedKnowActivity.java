/*
 * Shows an appointment notice for a cloud clinic and sends the user on to the application form
 * once they tick the agreement box. onCreate reads the doctor details from the intent, sets up the
 * views and the box-to-button gate in findView, then starts GetConfigTask. That task fetches the
 * notice's HTML for the doctor's org from "hcn.baseLevelConfigService" in the background and
 * renders it, images included, into tv_content. The doctor details are passed unchanged to
 * CloudClinicApplyActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.htmltextview.URLImageGetter;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CloudNeedKnowActivity extends XBaseActivity {

	private TextView tv_appoint, tv_content;
	private CheckBox cb_13;
	private HosVo mHosVo;
	/**
	 * Image-loading settings used by URLImageGetter for pictures embedded in the notice HTML, with
	 * the launcher icon shown while loading, for empty URLs and on failure.
	 */
	private DisplayImageOptions options;
	/**
	 * Received as "docInfo" and forwarded under the same key. It may be null, which GetConfigTask
	 * handles.
	 */
	private ConsultDocDetailVo mConsultDocDetailVo;

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("云诊室预约须知");
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		tv_content = (TextView) findViewById(R.id.tv_content);

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_launcher)
				.showImageForEmptyUri(R.mipmap.ic_launcher).showImageOnFail(R.mipmap.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
				.build();
		tv_appoint = (TextView) findViewById(R.id.tv_appoint);
		cb_13 = (CheckBox) findViewById(R.id.cb_13);

		// Unticking greys the button with image_backgroud and blocks clicks. Ticking restores
		// actionbar_bg and re-enables it.
		cb_13.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Both clickable and enabled are toggled, and the background color shows the
				// state.
				if (!b) {
					tv_appoint.setClickable(false);
					tv_appoint.setEnabled(false);
					tv_appoint.setBackgroundColor(getResources().getColor(R.color.image_backgroud));
				} else {
					tv_appoint.setClickable(true);
					tv_appoint.setEnabled(true);
					tv_appoint.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));

				}
			}
		});
		// the gate starts closed until the box is ticked (the layout is shared with
		// OnlineNeedKnowActivity, whose button stays enabled and checks the box itself)
		tv_appoint.setEnabled(false);
		tv_appoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The apply screen gets the same doctor object this screen received, or null if
				// none was passed.
				Intent intent = new Intent(CloudNeedKnowActivity.this.baseContext, CloudClinicApplyActivity.class);
				intent.putExtra("docInfo", mConsultDocDetailVo);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.cloud_need_know_activity);
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("docInfo");
		findView();
		// Started after findView because onPostExecute writes into tv_content and reads options,
		// both set there.
		new GetConfigTask().execute();

	}

	private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ConfigContentVo> doInBackground(String... params) {
			ArrayList<Object> list = new ArrayList<Object>();
			Map<String, String> map = new HashMap<String, String>();
			// Without doctor details the request still goes out, with an empty orgId.
			if (mConsultDocDetailVo != null) {
				map.put("orgId", mConsultDocDetailVo.getOrgId() );
			} else {
				map.put("orgId","");
			}
			// The tenant and configuration ids are fixed values that select which notice text the
			// service returns.
			map.put("tenantId", "hcn.baoshihua");
			map.put("configurationId", "0121-01");

			list.add(map);
			return (ResultModel<ConfigContentVo>) HttpApi.parserData(ConfigContentVo.class,"*.jsonRequest", "hcn.baseLevelConfigService",
					"getCopywriterByCode", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ConfigContentVo> result) {

			super.onPostExecute(result);
			// Failures and null results are silently ignored, leaving the layout's default text.
			if (result != null && result.statue == 1) {
				if (result.data != null) {
					ConfigContentVo configContentVo = result.data;
					if (!StringUtil.isEmpty(configContentVo.getContent())){
						// Renders the content as HTML, with URLImageGetter loading embedded images
						// into tv_content. No tag handler is given, so unsupported tags are
						// dropped.
						tv_content.setText(Html.fromHtml(configContentVo.getContent(), new URLImageGetter(
								configContentVo.getContent(),CloudNeedKnowActivity.this,tv_content,options), null));
					}else {
						tv_content.setText("");
					}
				}
			}
		}
	}


}
