/*
 * Lets the user pick a reason for cancelling a family-doctor signing and submit it. onCreate reads
 * the sign id under "Key1" and an optional cancel-check bean from the extras, builds the UI, then
 * starts getReason. getReason fetches the reason dictionary on a plain thread and signals hander,
 * which fills the adapter on the main thread. The confirm button checks both the sign id and the
 * chosen reason, then runs UnSignTask, which sends them to the cancel service. On success the task
 * broadcasts, sets RESULT_OK and opens the result screen with the returned status.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.JieYueVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.PcnSignCancelCheckVoBean;
import com.dallavan.hcn.pub.adapter.ChooseUnsignReasonAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.UnSignReasonBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnsignNewReasonActivity extends XBaseActivity {
    ListView listView;
    ChooseUnsignReasonAdapter adapter;
    TextView next;
    String signId;
    List<UnSignReasonBean> listUnSignReason;
    UnSignTask unSignTask;
    private TextView tv_tips;
    private PcnSignCancelCheckVoBean pcnSignCancelVo;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so adapter updates run there. The message content is ignored: the handler pushes
     * whatever list the background thread last assigned.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            adapter.setData(listUnSignReason);
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unSignTask is still null if confirm was never tapped.
        AsyncTaskUtil.cancelTask(unSignTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsign_reason_new);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent1));
        Intent intent = getIntent();
        // getExtras() returns null when the intent carries no extras, so starting this screen
        // without them throws a NullPointerException here.
        signId = intent.getExtras().getString("Key1");
        pcnSignCancelVo = (PcnSignCancelCheckVoBean) intent.getExtras().getSerializable("pcnSignCancelVo");
        initUI();
        getReason();
    }

    @Override
    public void findView() {

    }

    private void initUI() {
        findViewById(R.id.iv_go_back).setOnClickListener(view -> finish());
        tv_tips = findViewById(R.id.tv_tips);
        tv_tips.getPaint().setFakeBoldText(true);
        if (pcnSignCancelVo != null) {
            // A cancelTotalTimes of -1 drops the yearly maximum from the tip. For example, with
            // getSignTimes() 2 the tip reads only that two cancellations happened, with the number
            // coloured through Html.fromHtml.
            if (pcnSignCancelVo.getCancelTotalTimes() == -1) {
                tv_tips.setText(Html.fromHtml("温馨提示:您已发生解约<font color='#FF6C0A'>" + pcnSignCancelVo.getSignTimes() + "</font>次，请谨慎解约"));
            } else {
                tv_tips.setText(Html.fromHtml("温馨提示:每个签约居民当年最多可以解约<font color='#FF6C0A'>" + pcnSignCancelVo.getCancelTotalTimes() + "</font>次,您已发生解约<font color='#FF6C0A'>" + pcnSignCancelVo.getSignTimes() + "</font>次，请谨慎解约"));
            }
        }
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ChooseUnsignReasonAdapter(baseContext);
        listView.setAdapter(adapter);
        next = (TextView) findViewById(R.id.confirm);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both checks run before any network call, so an empty id or an empty selection
                // never reaches the server.
                if (StringUtils.isEmpty(signId)) {
                    showToast("签约状态异常");
                    return;
                }
                if (StringUtils.isEmpty(adapter.getSelectedStr())) {
                    showToast("请选择解约原因");
                    return;
                }
                // An AsyncTask can execute only once, so each tap builds a new one. The field
                // keeps just the latest task, for onDestroy.
                unSignTask = new UnSignTask();
                unSignTask.execute(adapter.getSelectedStr());
            }
        });
        // The list starts empty; getReason's thread replaces this reference rather than adding to
        // it.
        listUnSignReason = new ArrayList<>();
    }

    private void getReason() {
        closeLoadingDialog();
        // The request runs off the main thread. The handler is signalled only for a non-empty
        // parsed list, so an empty, missing or failing response leaves the list empty with no
        // message to the user.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject json;
                    String str = HttpApi2.get("pcn.core.dictionary.signCancelReason.dic", "", "").responseJson;
                    if (str != null && !str.equals("")) {
                        json = new JSONObject(str);
                        // The outer response is read with org.json, and its "items" array is then
                        // mapped to beans with fastjson.
                        listUnSignReason = JSON.parseArray(json.getString("items"), UnSignReasonBean.class);
                        if (listUnSignReason != null && listUnSignReason.size() > 0) {
                            hander.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    class UnSignTask extends AsyncTask<String, Void, ResultModel<JieYueVo>> {

        @Override
        protected ResultModel<JieYueVo> doInBackground(String... params) {
            // The request body is a single-element list holding one map with the reason and the
            // sign id.
            List<Object> data = new ArrayList<Object>();
            Map<String, Object> item = new HashMap<>();
            item.put("reason", params[0]);
            item.put("signId", signId);
            data.add(item);
            ResultModel<JieYueVo> modelResultModel = (ResultModel<JieYueVo>) HttpApi2.parserData(JieYueVo.class, "*.jsonRequest", "fds.pcnSignCancelService", "pcnSignCancel", data);
            return modelResultModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<JieYueVo> result) {
            closeLoadingDialog();
            // A statue of 1 takes the success path. The cancel broadcast and RESULT_OK are sent
            // before data is inspected, so they go out even when data is null.
            if (result.statue == 1) {
                Intent intent = new Intent();
                intent.setAction("com.dallavan.mhealthp.sign.cancel");
                sendBroadcast(intent);
                setResult(RESULT_OK, null);
                if (result.data != null) {
                    JieYueVo vo = result.data;
                    showToast(vo.getMsg());
                    // Statuses 0, 1 and 2 each open NewUnSignResultActivity with that status as a
                    // string and finish this screen. Any other status, or null data, leaves the
                    // user here after the toast.
                    if (vo.getStatus() == 0) {
                        Intent intent1 = new Intent(baseContext, NewUnSignResultActivity.class);
                        intent1.putExtra("status", "0");
                        startActivity(intent1);
                        finish();
                    } else if (vo.getStatus() == 1) {
                        Intent intent1 = new Intent(baseContext, NewUnSignResultActivity.class);
                        intent1.putExtra("status", "1");
                        startActivity(intent1);
                        finish();
                    } else if (vo.getStatus() == 2) {
                        Intent intent1 = new Intent(baseContext, NewUnSignResultActivity.class);
                        intent1.putExtra("status", "2");
                        startActivity(intent1);
                        finish();
                    }
                }
            } else {
                // On failure only the server message is shown, and the user can pick a reason and
                // confirm again.
                showToast(result.message);
            }
        }
    }
}
