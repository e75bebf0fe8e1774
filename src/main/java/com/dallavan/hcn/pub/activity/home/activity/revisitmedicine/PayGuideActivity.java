/*
 * Shows the payment instructions ("支付说明") as HTML fetched from the configuration service for the
 * hospital passed in the "mHosVo" extra. onCreate must run findView before starting GetConfigTask,
 * because the task's result handler writes to tv_content and uses the image options built there.
 * Images embedded in the HTML are loaded through URLImageGetter with those options.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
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

public class PayGuideActivity extends XBaseActivity{
    private TextView tv_content;
    private DisplayImageOptions options;
    private HosVo mHosVo;
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付说明");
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
        tv_content = (TextView)findViewById(R.id.tv_content);
        // The launcher icon is the placeholder while an image loads, when its URL is empty and
        // when it fails. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving
        // bitmap memory. Images fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guide);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        // The extra may be absent, leaving mHosVo null; the request then sends an empty orgId
        // instead of omitting the key.
        mHosVo = (HosVo)getIntent().getSerializableExtra("mHosVo");
        findView();
        // The task is started only after findView, so tv_content and options are set before
        // onPostExecute can use them.
        new GetConfigTask().execute();
    }

    private class GetConfigTask extends AsyncTask<String,Void,ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... strings) {
            ArrayList<Object> params = new ArrayList<>();
            Map map = new HashMap();
            if(mHosVo != null) {
                map.put("orgId", mHosVo.orgId);
            }else {
                map.put("orgId", "");
            }
            // The tenant and configuration identifiers are fixed values that select which text is
            // returned; only orgId varies with the hospital.
            map.put("tenantId", "hcn.baoshihua");
            map.put("configurationId", "0122-02");
            params.add(map);
            return HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> model) {
            super.onPostExecute(model);
            // On a failed request, a null result or a missing data object, the text view is left
            // as the layout defines it.
            if(model != null && model.statue == 1 && model.data != null){
                ConfigContentVo vo = model.data;
                if(!StringUtil.isEmpty(vo.getContent())){
                    // Html.fromHtml calls the image getter once for each img tag; URLImageGetter
                    // receives the text view and options so the downloaded images can be shown in
                    // it.
                    Html.ImageGetter imageGetter= new URLImageGetter(vo.getContent(), PayGuideActivity.this, tv_content ,options);
                    tv_content.setText(Html.fromHtml(vo.getContent(), imageGetter, null));
                }else{
                    // An empty content string clears the text instead of leaving the layout's
                    // default text in place.
                    tv_content.setText("");
                }
            }
        }
    }
}
