/*
 * Shows an organization's appointment rules as HTML with inline images. onCreate sets the layout,
 * reads the orgId extra and lets findView wire the views and image options. It then starts
 * GetConfigTask, which fetches the configured text from the server in the background and renders
 * it into tv_content on the UI thread.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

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

public class AppointGuideActivity extends XBaseActivity {
    private TextView tv_content;
    private String orgId;
    /**
     * Image loading settings handed to URLImageGetter for pictures inside the HTML; they are built
     * in findView, which runs before the task starts, so they exist by the time the result
     * arrives.
     */
    private DisplayImageOptions options;

    @Override
    public void findView() {
        // The back action simply finishes this screen.
        findActionBar();
        actionBar.setTitle("预约规则");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                AppointGuideActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_content = (TextView) findViewById(R.id.tv_content);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .displayer(new FadeInBitmapDisplayer(300))// 设置图片渐显的时间
                .build();// 构建完成
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guide);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        orgId = getIntent().getStringExtra("orgId");
        // Must follow setContentView, because findView looks up tv_content in the layout. It must
        // also come before the task, whose result needs tv_content and options.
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
            // The service takes one argument, a map holding orgId, a fixed tenant id and the
            // configuration id of the text to fetch. orgId becomes an empty string when the extra
            // was absent.
            List<Object> uParams = new ArrayList<>();
            Map<String,String> obj = new HashMap<>();
            if(orgId!=null){
                obj.put("orgId",orgId);
            }else{
                obj.put("orgId","");
            }
            obj.put("tenantId", "hcn.baoshihua");
            obj.put("configurationId", "0101-01");
            uParams.add(obj);
            // Runs the jsonRequest call on the background thread and parses the reply into a
            // ConfigContentVo result.
            return HttpApi.parserData(ConfigContentVo.class,
                    "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode",
                    uParams);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> resultModel) {
            super.onPostExecute(resultModel);
            // Only a result with statue 1 and data changes the view; a null or failed result
            // leaves the text as laid out. Empty content clears the text; otherwise the HTML is
            // parsed with URLImageGetter supplying images and no tag handler.
            if (resultModel != null && resultModel.statue == 1 && resultModel.data != null) {
                ConfigContentVo vo = resultModel.data;
                if (!StringUtil.isEmpty(vo.getContent())) {
                    tv_content.setText(Html.fromHtml(vo.getContent(),
                            new URLImageGetter(vo.getContent(),AppointGuideActivity.this, tv_content,options), null));
                } else {
                    tv_content.setText("");
                }
            }
        }
    }
}
