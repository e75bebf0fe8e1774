/*
 * Shows a consultation notice that the user must agree to before booking a doctor, then sends them
 * to the next booking step. onCreate reads the doctor record and consultation type from the
 * launching intent and calls findView to wire the views. It then starts GetConfigTask, which
 * fetches the notice off the main thread and renders it as HTML, with remote images, in
 * tv_content. Tapping the appoint button goes either to the patient picker or to the time chooser,
 * depending on the doctor's schedule flag for the chosen consultation type.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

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
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DataConverUtil;
import com.dallavan.hcn.pub.util.htmltextview.URLImageGetter;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.opcommon.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OnlineNeedKnowActivity extends XBaseActivity {

    /**
     * Doctor record taken from the "item" extra; forwarded as docInfo to the next screen and used
     * for the orgId of the notice request.
     */
    private ConsultHotDoctorVo item;
    private TextView tv_appoint;
    private TextView tv_content;
    private CheckBox cb_13;
    /**
     * Consultation type from the "type" extra; only "imageAble", "telephone" and "video" lead
     * anywhere from the appoint button, and any other value makes a checked click do nothing.
     */
    private String type;
    /**
     * Image display options handed to URLImageGetter for pictures embedded in the notice HTML.
     */
    private DisplayImageOptions options;
    private HosVo mHosVo;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("在线问诊");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            public void performAction(View view) {
                finish();
            }

            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_content = (TextView) findViewById(R.id.tv_content);
        // Built here because onCreate calls findView before starting GetConfigTask, so
        // onPostExecute always finds options set.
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

        tv_appoint = (TextView) findViewById(R.id.tv_appoint);
        cb_13 = (CheckBox) findViewById(R.id.cb_13);
        // The checkbox only recolours the appoint button and never disables it, which is why the
        // click handler checks the box state again itself.
        cb_13.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked)
                    tv_appoint.setBackgroundColor(getResources().getColor(R.color.image_backgroud));
                else
                    tv_appoint.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
            }
        });
        tv_appoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Refuses to continue until the notice is accepted, showing a toast instead of
                // navigating.
                if (!cb_13.isChecked()) {
                    ToastUtil.showLength("请确认同意预约挂号须知");
                    return;
                }
                // The three type branches share one shape: a schedule flag of 2 skips the time
                // chooser and opens ChoosePatientPersonActivity with service code "0121" and
                // support=true, and any other flag opens OnlineNeedKnowTimeChooseActivity with the
                // raw doctor record.
                if (type.equals("imageAble")) {
                    if (item.getImageScheduleFlag() == 2) {
                        Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                        intent.putExtra("serviceCode", "0121");/////咨询编码
                        intent.putExtra("support", true);
                        // The patient picker is given the doctor converted to ConsultDocDetailVo,
                        // while the time-chooser branch passes the original ConsultHotDoctorVo
                        // unchanged.
                        intent.putExtra("docInfo", DataConverUtil.convertAtoB(item, ConsultDocDetailVo.class));//////咨询医生的
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, OnlineNeedKnowTimeChooseActivity.class);

                        intent.putExtra("docInfo", item);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                } else if (type.equals("telephone")) {
                    if (item.getPhoneScheduleFlag() == 2) {
                        Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                        intent.putExtra("serviceCode", "0121");/////咨询编码
                        intent.putExtra("support", true);
                        intent.putExtra("docInfo", DataConverUtil.convertAtoB(item, ConsultDocDetailVo.class));//////咨询医生的
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, OnlineNeedKnowTimeChooseActivity.class);

                        intent.putExtra("docInfo", item);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                } else if (type.equals("video")) {
                    if (item.getVideoScheduleFlag() == 2) {
                        Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                        intent.putExtra("serviceCode", "0121");/////咨询编码
                        intent.putExtra("support", true);
                        intent.putExtra("docInfo", DataConverUtil.convertAtoB(item, ConsultDocDetailVo.class));//////咨询医生的
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, OnlineNeedKnowTimeChooseActivity.class);
                        intent.putExtra("docInfo", item);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_need_know_activity);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The extras must be read before findView and the task run, since the click handler and
        // the request both read item and type.
        item = (ConsultHotDoctorVo) getIntent().getSerializableExtra("item");
        type = getIntent().getStringExtra("type");
        findView();
        // Fire-and-forget: the task result only fills tv_content, and a failed request leaves the
        // layout's default text in place.
        new GetConfigTask().execute();
    }

    /**
     * 咨询服务必读
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... strings) {
            // The service call takes a list of positional arguments; here the list holds one map
            // carrying orgId, tenantId and configurationId.
            ArrayList<Object> params = new ArrayList<>();
            Map<String, Object> p = new HashMap<>();
            // With no doctor record, the request still goes out with an empty orgId rather than
            // being skipped.
            if (item != null) {
                p.put("orgId", item.getOrgId());
            } else {
                p.put("orgId", "");
            }
            p.put("tenantId", "hcn.baoshihua");
            p.put("configurationId", "0121-01");
            params.add(p);
            // Runs synchronously on the background thread; the ResultModel returned here is what
            // onPostExecute receives.
            ResultModel<ConfigContentVo> resultModel = HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", params);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // Text changes only when the result is non-null, statue equals 1 and data is present;
            // every other outcome leaves tv_content untouched.
            if (null != result) {
                if (result.statue == 1) {
                    if (null != result.data) {
                        ConfigContentVo mConfigContentVo = result.data;
                        if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
                            // Html.fromHtml gets a URLImageGetter built from the same HTML, the
                            // target TextView and the display options, so img tags can be loaded
                            // into the text; no tag handler is supplied.
                            tv_content.setText(Html.fromHtml(mConfigContentVo.getContent(), //此处加载富文本图片
                                    new URLImageGetter(mConfigContentVo.getContent(), OnlineNeedKnowActivity.this,
                                            tv_content, options), null));
                        } else {
                            // An empty content string clears the view rather than keeping the
                            // previous or default text.
                            tv_content.setText("");
                        }
                    }
                }
            }
        }
    }
}
