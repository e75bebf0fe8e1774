/*
 * Shows a guide page whose body text comes from a backend configuration service. On creation it
 * reads an optional hospital from the intent, sets up the action bar, text view and image display
 * options, then runs GetConfigTask. That task requests the configured HTML off the main thread and
 * renders it into the text view, with inline images loaded through URLImageGetter using the same
 * display options. The layout must be set before findView, and findView must run before the task,
 * because the result handler uses both tv_content and options.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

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
import java.util.List;
import java.util.Map;

public class AddGuideActivity extends XBaseActivity {
    private HosVo mHosVo;
    private TextView tv_content;
    /**
     * Built once in findView and handed to URLImageGetter for every inline image in the fetched
     * HTML.
     */
    private DisplayImageOptions options;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("添加指南");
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
        // The launcher icon is the placeholder while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead
        // of 4 for ARGB_8888), and faded in over 300 ms.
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

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Null when the intent has no such extra; the task then sends an empty orgId.
        this.mHosVo = (HosVo) getIntent().getSerializableExtra("mHosVo");
        // Must follow setContentView, since findViewById only finds views after the layout is
        // inflated.
        findView();
        new GetConfigTask().execute();
    }

    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... voids) {
            List<Object> parameters = new ArrayList<Object>();
            Map<String, String> map = new HashMap<String, String>();
            // A missing hospital still sends the orgId key, with an empty value rather than no
            // key.
            if (mHosVo != null) {
                map.put("orgId", mHosVo.orgId);
            } else {
                map.put("orgId", "");
            }

            map.put("tenantId", "hcn.baoshihua");
            map.put("configurationId", "0119-02");
            // The service receives a single positional argument: this one map of query fields.
            parameters.add(map);
            // A blocking network call, which is why it runs in doInBackground rather than on the
            // main thread.
            ResultModel<ConfigContentVo> resultModel = HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", parameters);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> resultModel) {
            super.onPostExecute(resultModel);
            // Only status 1 with non-null data changes the text. A null result, another status or
            // missing data leaves the view as it was.
            if (null != resultModel && resultModel.statue == 1 && null != resultModel.data) {
                final ConfigContentVo data = resultModel.data;
                if (StringUtil.isEmpty(data.getContent())) {
                    tv_content.setText("");
                } else {
                    // The content is parsed as HTML. Image tags are resolved by URLImageGetter,
                    // and other tags get no custom handling because the tag handler is null.
                    tv_content.setText(Html.fromHtml(data.getContent(), new URLImageGetter(data.getContent(), AddGuideActivity.this, tv_content,options), null));
                }
            }

        }
    }
}
