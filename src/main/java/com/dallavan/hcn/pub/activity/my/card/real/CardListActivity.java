/*
 * Lists the physical cards tied to a health card number, received as the "cardnum" extra, leaving
 * out social security cards. initData wires the adapter and item clicks, starts a GetRealCardTask,
 * and registers a receiver for the card-list broadcast. Each broadcast starts a fresh task. The
 * task sends the logged-in user's certificate fields and the card number to queryIcCards off the
 * main thread. On success it replaces list and hands it through filterData to the adapter.
 * onDestroy cancels the latest task and unregisters the receiver.
 */
package com.dallavan.hcn.pub.activity.my.card.real;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.RealCardAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.card.RealCardVo;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体卡列表
 *
 */

public class CardListActivity extends BaseActivity {

    private TextView tv_cardnumber;
    private ListView listView;
    private RelativeLayout rl_card_result;
    private RealCardAdapter adapter;
    /**
     * Each successful load replaces this list, and item clicks index into it by position. It
     * therefore has to be the same filtered list that filterData gives the adapter.
     */
    private List<RealCardVo> list = new ArrayList<>();
    private String cardnum;
    private GetRealCardTask getRealCardTask;
    private MyBroadCastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getResources().getString(R.string.health_card_name_manager));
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
        tv_cardnumber = this.findViewById(R.id.tv_cardnumber);
        listView = this.findViewById(R.id.listView);
        rl_card_result = this.findViewById(R.id.rl_card_result);
    }

    private void initData() {

        cardnum = getIntent().getStringExtra("cardnum");

        tv_cardnumber.setText(cardnum);
        adapter = new RealCardAdapter(baseContext, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(baseContext, CardInfoActivity.class);
                // Sent as "vo" because CardInfoActivity reads it with getSerializableExtra under
                // that key.
                intent.putExtra("vo", (Serializable) list.get(position));
                startActivity(intent);

            }
        });

        getRealCardTask = new GetRealCardTask();
        getRealCardTask.execute();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.cardlist");
        receiver = new MyBroadCastReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * 异步获取实体卡列表
     *
     */
    class GetRealCardTask extends AsyncTask<String, Void, ResultModel<List<RealCardVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<RealCardVo>> doInBackground(String... params) {

            List<Object> paramList = new ArrayList<>();
            Map<String, Object> data = new HashMap<>();
            // Reads the certificate from AppApplication.userInfoVo on the background thread, so
            // that object and its certificate must be set before this task runs.
            data.put("nationality", AppApplication.userInfoVo.certificate.source);
            data.put("docuType",
                    AppApplication.userInfoVo.certificate.certificateType);
            data.put("docuId",
                    AppApplication.userInfoVo.certificate.certificateNo);
            data.put("healthCardId", cardnum);
            // The whole map goes to the server as one single parameter, not as separate values.
            paramList.add(data);
            return HttpApi.parserArray(RealCardVo.class, "*.jsonRequest",
                    "hcn.healthpaycardService", "queryIcCards", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<List<RealCardVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 counts as success. A null list then shows 暂无实体卡, while an empty but
            // non-null list reaches filterData and leaves the adapter empty with no message. Any
            // other statue shows the result's own toast.
            if (result.statue == 1) {
                if (result.list != null) {

                    list = result.list;

                    filterData();

                } else {
                    Toast.makeText(baseContext, "暂无实体卡", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                result.showToast(baseContext);
            }

        }
    }

    /**
     * 收到卡列表广播后重新加载列表
     *
     */
    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dallavan.mhealthp.my.cardlist")) {
                // A new task is created on each broadcast because an Android AsyncTask instance
                // can be executed only once. The field keeps only the newest task, for
                // cancellation.
                getRealCardTask = new GetRealCardTask();
                getRealCardTask.execute();
            }
        }

    }

    public void filterData() {
        // After a removal, i is stepped back so the element that shifted into slot i is checked
        // too. For example, with types [1, 1, 0], index 0 is removed twice and the type-0 card
        // stays.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type.equals("1")) {//如果是社保卡，则删除
                list.remove(i);
                i--;
            }
        }
        adapter.refresh(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the task the field refers to, which is the one most recently started.
        AsyncTaskUtil.cancelTask(getRealCardTask);
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page name matches the one in onPause so Umeng can pair the start and end calls.
        MobclickAgent.onPageStart("CardListActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CardListActivity");
        MobclickAgent.onPause(baseContext);
    }
}
