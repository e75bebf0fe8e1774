/*
 * Shows the informed-consent text for an organization. onCreate reads an optional orgId, binds the
 * action bar, text view and image options, then starts GetConfigTask. The task fetches the
 * configured text through HttpApi on a background thread. It renders the returned HTML into the
 * text view, loading embedded images with URLImageGetter and the prepared options. findView must
 * run before the task, because onPostExecute uses both tv_content and options.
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
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.htmltextview.URLImageGetter;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReVisitNoticeActivity extends XBaseActivity {

    private String orgId;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("知情同意书");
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
        // Image options for pictures inside the HTML: the launcher icon is shown while loading and
        // for empty or failed URIs, images are cached in memory and on disk, decoded as RGB_565
        // and faded in over 300 ms.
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

    private DisplayImageOptions options;
    private TextView tv_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guide);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // May be null; the task then sends an empty orgId.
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
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            List<Object> argList = new ArrayList<>();
            Map<String, Object> arg = new HashMap<>();
            // The orgId key is always sent, as an empty string when no org id came with the
            // intent.
            if(orgId!=null){
                arg.put("orgId", orgId);
            }else {
                arg.put("orgId", "");
            }
            arg.put("tenantId", "hcn.baoshihua");
            arg.put("configurationId", "0122-01");
            argList.add(arg);
            // Calls getCopywriterByCode on hcn.baseLevelConfigService with the single argument map
            // and parses the result as ConfigContentVo.
            return HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest",
                    "hcn.baseLevelConfigService", "getCopywriterByCode", argList);
        }
        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> object) {
            super.onPostExecute(object);
            // Only a result with statue 1 and data changes the text; a null or failed result
            // leaves tv_content as it was.
            if (object != null && object.statue == 1 && object.data != null) {
                ConfigContentVo obj = object.data;
                if (!StringUtil.isEmpty(obj.getContent())) {
                    // The HTML's img tags load through URLImageGetter into tv_content; no tag
                    // handler is given.
                    tv_content.setText(Html.fromHtml(obj.getContent(), new URLImageGetter(obj.getContent(),ReVisitNoticeActivity.this,tv_content,options), null));
                } else {
                    tv_content.setText("");
                }
            }
        }
    }
}
