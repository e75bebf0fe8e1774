/*
 * Shows an HTML text page, titled as common questions, fetched from a server configuration service
 * when the activity opens. onCreate sets the layout, calls findView to wire the action bar, the
 * text view and the image-loading options, then starts GetConfigTask. The task requests the
 * configured copy in the background and, on success, renders its HTML into the text view, with
 * embedded images loaded through URLImageGetter using those options.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.wait;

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

public class CloudQustionActivity extends XBaseActivity {
    private HosVo mHosVo;
    /**
     * Built in findView and handed to URLImageGetter for every image in the fetched HTML.
     */
    private DisplayImageOptions options;
    private TextView tv_content;

    @Override
    public void findView() {
        // The back action only finishes this activity.
        findActionBar();
        actionBar.setTitle("常见问题");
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
        tv_content = findViewById(R.id.tv_content);
        // Each placeholder, failure and empty-URI image is the launcher icon, and images are
        // cached in memory and on disk and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_launcher)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.ic_launcher) //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .displayer(new FadeInBitmapDisplayer(300))//是否图片加载好后渐入的动画时间
                .build();//构建完成
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guide);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The hospital extra is read from the intent and may be null if the caller did not pass
        // it.
        mHosVo = (HosVo) getIntent().getSerializableExtra("mHosVo");
        // findView must run before the task starts, because onPostExecute writes into tv_content
        // and uses options.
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
            // The request body holds fixed organisation, tenant and configuration values, sent as
            // a one-element parameter list.
            ArrayList<Object> paramlList = new ArrayList<>();

            Map<String, Object> body = new HashMap<>();
            body.put("orgId", "");
            body.put("tenantId", "hcn.baoshihua");
            body.put("configurationId", "0121-02");
            paramlList.add(body);
            return HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest",
                    "hcn.baseLevelConfigService", "getCopywriterByCode", paramlList);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // A null result, a failure status or missing data leaves the text view as the layout
            // defined it, with no error shown.
            if (result != null && result.statue == 1) {
                if (result.data != null) {
                    ConfigContentVo configContentVo = result.data;
                    if (!StringUtil.isEmpty(configContentVo.getContent())) {
                        // The HTML is parsed with an image getter for inline images and no custom
                        // tag handler.
                        tv_content.setText(Html.fromHtml(configContentVo.getContent(),
                                new URLImageGetter(configContentVo.getContent(), CloudQustionActivity.this, tv_content, options),null));
                    } else {
                        // Empty content clears the text rather than leaving any earlier value.
                        tv_content.setText("");
                    }
                }
            }
        }
    }
}
