/*
 * Shows a signing agreement: onCreate reads the resident, team, sign record and an optional person
 * from intent extras, then runs GetDataTask. That task calls the sign protocol service with one
 * request map and, on success, renders the returned HTML in the WebView. A loading dialog stays up
 * for the length of the request.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.SignProtocalVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.SignPersonBean;
import com.dallavan.hcn.pub.util.FieldUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签约协议
 */
public class AgreementDetailActivity extends BaseActivity {
    private WebView wv_content;
    private String orgId;
    public String teamId;
    private String mpiId;
    private String signId;
    public String from;

    private SignPersonBean signPersonBean;

    /**
     * Holds the agreement HTML after a successful load.
     */
    public String rule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_rule);
        findView();
        // The starting intent must carry an extras bundle, since getExtras is dereferenced
        // directly.
        mpiId = getIntent().getExtras().getString("Key1");
        teamId = getIntent().getExtras().getString("Key2");
        signId = getIntent().getExtras().getString("Key3");

        // Key4 is optional; when present, the person replaces mpiId in the request.
        if (getIntent().getExtras().getSerializable("Key4") != null) {
            signPersonBean = (SignPersonBean) getIntent().getExtras().getSerializable("Key4");
        }

        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("签约协议");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        wv_content = (WebView) findViewById(R.id.wv_content);
    }

    public AgreementDetailActivity.GetDataTask getDataTask;

    class GetDataTask extends AsyncTask<String, Void, ResultModel<SignProtocalVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SignProtocalVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // With no signId the agreement is looked up by team plus person or mpiId, with signId
            // sent empty; with a signId such as "S1" the map becomes {mpiId:"", teamId:"",
            // signId:"S1"}.
            if (StringUtil.isEmpty(signId)) {
                map.put("teamId", teamId);
                if (signPersonBean != null) {
                    new HashMap<String, Object>();
                    // The bean is sent as the map FieldUtil.getHashmap builds from it.
                    map.put("person", FieldUtil.getHashmap(signPersonBean));
                } else {
                    map.put("mpiId", mpiId);
                }
                map.put("signId", "");
            } else {
                map.put("mpiId", "");
                map.put("teamId", "");
                map.put("signId", signId);
            }
            // The service takes this map as the only element of its argument list.
            list.add(map);
            return HttpApi2.parserData(SignProtocalVo.class, "*.jsonRequest", " pcn.signProtocalService", "getSignProtocal", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignProtocalVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Anything other than statue 1 with data leaves the page blank, and only the dialog is
            // closed.
            if (result.statue == 1 && result.data != null) {
                rule = result.data.protocalText;
                // With a null base URL the HTML is rendered as given, with no page address to
                // resolve relative links against.
                wv_content.loadDataWithBaseURL(null, rule, "text/html", "utf-8", null);
            }
        }
    }

}
