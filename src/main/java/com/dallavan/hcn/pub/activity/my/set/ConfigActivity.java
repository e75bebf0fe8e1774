/*
 * Loads one piece of configured rich text from the server and shows it as HTML. onCreate reads the
 * title, code and orgId extras, builds the action bar and the image options in findView, then
 * starts GetConfigTask. The task calls getCopywriterByCode in the background with orgId, a fixed
 * tenant id and the code as configurationId. On the main thread the returned content is rendered
 * into tv_content, and embedded images are loaded through URLImageGetter with those options. The
 * extras are read before findView because the title is used there.
 */
package com.dallavan.hcn.pub.activity.my.set;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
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
import java.util.List;
import java.util.Map;

/**
 * @类描述 配置说明
 */
public class ConfigActivity extends XBaseActivity {

    private TextView tv_content, tv_appoint;
    private CheckBox cb_13;
    private String code;
    private String title;
    private String orgId;
    private HosVo mHosVo;
    private ConsultDocDetailVo mConsultDocDetailVo;
    private DisplayImageOptions options;

    @Override
    public void findView() {

        findActionBar();
        // With a null or empty title the action bar keeps whatever title it already had.
        if (!StringUtil.isEmpty(title)) {
            actionBar.setTitle(title);
        }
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

        // Shows the launcher icon while loading, for an empty URI and on failure, and caches in
        // memory and on disk. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and images
        // fade in over 300 ms.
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
        setContentView(R.layout.about_activity_config);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        title = getIntent().getStringExtra("title");
        code = getIntent().getStringExtra("code");
        orgId = getIntent().getStringExtra("orgId");
        findView();
        new GetConfigTask().execute();
    }

    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... arg0) {
            List<Object> params = new ArrayList<>();
            Map<String, String> params0 = new HashMap<>();
            // A null or empty orgId is sent as an empty string, so the orgId key is always
            // present.
            if (!StringUtil.isEmpty(orgId)) {
                params0.put("orgId", orgId);
            } else {
                params0.put("orgId", "");
            }
            params0.put("tenantId", "hcn.baoshihua");
            // configurationId is left out entirely when no code was passed.
            if (!StringUtil.isEmpty(code)) {
                params0.put("configurationId", code);
            }
            // The whole map is sent as one positional argument of the service call.
            params.add(params0);
            return HttpApi.parserData(ConfigContentVo.class
                    , "*.jsonRequest"
                    , "hcn.baseLevelConfigService", "getCopywriterByCode", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // Only status 1 with data is shown; a null result or any other status leaves the text
            // view as it was.
            if (null != result && result.statue == 1 && result.data != null) {
                ConfigContentVo vo = result.data;
                if (!StringUtil.isEmpty(vo.getContent())) {
                    tv_content.setText(Html.fromHtml(vo.getContent(), new URLImageGetter(vo.getContent(), ConfigActivity.this, tv_content, options), null));
                } else {
                    // Empty content clears the text rather than rendering empty HTML.
                    tv_content.setText("");
                }
            }
        }
    }

}
