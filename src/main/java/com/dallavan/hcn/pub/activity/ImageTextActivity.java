/*
 * Fetches a rich-text detail by the intent extra "id" and shows its HTML in a WebView, with a
 * toast on failure or empty data. findView must run before initData because the request reads id
 * and the callback writes into wv_content.
 */
package com.dallavan.hcn.pub.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralvomex.mall.model.ImageTextModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

import okhttp3.Call;

public class ImageTextActivity extends BaseActivity {

	WebView wv_content;
	private HttpMall mHttpMall;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_text);
		findView();
		initData();
	}

	@Override
	public void findView() {
		addActionBar("图文详情");
		id=getIntent().getStringExtra("id");
		wv_content= (WebView) findViewById(R.id.wv_content);
	}

	private void initData() {
		new HttpMall(mContext, new OnRequestCallback() {
			@Override
			public void onFailure(Call call, int errCode, String errMsg) {
				showToast(errMsg);
			}

			@Override
			public void onSucsess(Call call, int apiId, int dataId, String method, NetResult result) {
				ImageTextModel model= (ImageTextModel) result.getResultData();
				if(model!=null){
					// A width style is added to every img tag so images shrink to the view. For
					// example, a 1200px-wide picture in a 400px-wide WebView shows 400px wide,
					// with its height kept in ratio.
					String content = model.note.replaceAll("<img", "<img style='max-width:100%;height:auto;'");
					// With a null base URL there is no base for relative links, and the text is
					// passed as utf-8 HTML.
					wv_content.loadDataWithBaseURL(null, content, "text/html", "utf-8",null);
				}else {
					showToast("加载失败");
				}
			}
		}).HttpGetImgText(id);
	}
}
