/*
 * Collects a residence address, made of a street picked from a server-fetched list and a free-text
 * detail line, then broadcasts both and closes. The step field switches between the edit form
 * (sv_1) and the street list (ll_1). Tapping rl_2 moves to step 2 and starts GetDataTask, which
 * loads the list into the adapter. A pick writes region and the street label, then returns to step
 * 1. Each setView call replaces the confirm action, so which confirm handler runs depends on
 * whether the list has ever been opened.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.CDRegionAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.card.CardRegionRequestVo;
import com.dallavan.hcn.pub.model.my.card.CardRegionReturnVo;

import java.util.ArrayList;

/**
 * 居住地址
 */
public class CDRegionActivity extends BaseActivity {
    /**
     * Built only after a successful fetch with a non-empty list; the item click reads entries from
     * it.
     */
    private CDRegionAdapter adapter;
    private LinearLayout ll_1;
    private ScrollView sv_1;
    private ListView lv_1;
    private RelativeLayout rl_1, rl_2;
    private EditText et_detail;
    private TextView tv_street;
    // 1: 地址编辑页，2: 街道选择列表
    private int step = 1;
    /**
     * Town code from the launching intent; it becomes the middle part of region when the street
     * comes from the intent rather than a list pick.
     */
    private String towncode;
    /**
     * From the "HaveNot" extra, -1 when absent: 0 shows the "街道" placeholder, 1 prefills street
     * and detail from the intent, and other values leave the layout's text.
     */
    private int haveNot;
    /**
     * region holds the address key sent on confirm and stays "" until a pick or a confirm fills
     * it; street is only a scratch buffer for one pick.
     */
    private String region = "", street = "";

    /**
     * Request body for the street list; its code is fixed in onCreate, and it is sent as the only
     * element of a list.
     */
    private CardRegionRequestVo vo;
    private GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdregion);
        haveNot = getIntent().getIntExtra("HaveNot", -1);

        towncode = getIntent().getStringExtra("towncode");

        vo = new CardRegionRequestVo();
        vo.code = "4420";
        // Runs after the extras are read, because findView uses haveNot and the intent to prefill
        // the form.
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("居住地址");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }

            @Override
            public void performAction(View view) {
                // Step 2 backs out to the form instead of leaving. It cancels the pending fetch
                // through AsyncTaskUtil and closes the loading dialog here, because otherwise only
                // onPostExecute closes it.
                switch (step) {
                    case 1:
                        back();
                        break;
                    case 2:
                        step--;
                        AsyncTaskUtil.cancelTask(getDataTask);
                        closeLoadingDialog();
                        actionBar.endTitleRefresh();
                        setView();
                        break;
                }
            }
        });
        actionBar.setRefreshTextView("确定", new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                // This confirm action only applies until setView() first runs. Once the list has
                // been opened, the step-1 action in setView() replaces it, and that one reads
                // region, or the street text when none was picked.
                String streetText = tv_street.getText().toString();
                String detailTemp = et_detail.getText().toString();
                if (TextUtils.isEmpty(streetText) || "街道".equals(streetText)) {
                    Toast.makeText(CDRegionActivity.this, "请选择街道", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(detailTemp)) {
                    Toast.makeText(CDRegionActivity.this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Builds the key from the intent's town code and the shown street; for example,
                // towncode T and street S give "zhongfu:T:S".
                region = "zhongfu:" + towncode + ":" + streetText;
                if (!StringUtil.isEmpty(region)) {
                    Intent intent = new Intent("com.dallavan.mhealthp.my.card.applycard.cardaddress");
                    intent.putExtra("region", region);
                    intent.putExtra("detail", et_detail.getText().toString());
                    sendBroadcast(intent);
                    back();
                } else {
                    Toast.makeText(CDRegionActivity.this, "信息有误，请您核对",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        sv_1 = (ScrollView) findViewById(R.id.sv_1);
        lv_1 = (ListView) findViewById(R.id.lv_1);

        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);

        et_detail = (EditText) findViewById(R.id.et_detail);
        tv_street = (TextView) findViewById(R.id.tv_street);

        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the list panel first, then starts a new fetch; each tap creates a
                // fresh GetDataTask.
                step++;
                setView();
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        });


        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CardRegionReturnVo ca = (CardRegionReturnVo) adapter.getItem(position);
                // street is empty before each pick and cleared after it, so the label shows just
                // the picked name. region becomes level:code:name; for example, level 3, code 100
                // and name A give "3:100:A".
                street += ca.name;
                region = ca.level + ":" + ca.code + ":" + ca.name;
                tv_street.setText(street);
                street = "";
                // Returning to step 1 through setView also installs the confirm handler that reads
                // region.
                step--;
                setView();
            }
        });

        switch (haveNot) {
            case 0:
                tv_street.setText("街道");
                break;
            case 1:

                tv_street.setText(getIntent().getStringExtra("townname"));
                et_detail.setText(getIntent().getStringExtra("address"));
                break;
        }

    }

    /**
     * Shows the panel for the current step and sets the matching confirm action; callers change
     * step first and then call this.
     */
    void setView() {
        switch (step) {
            case 1:
                actionBar.setRefreshTextView("确定", new DallavanActionBar.Action() {
                    @Override
                    public int getDrawable() {
                        return 0;
                    }

                    @Override
                    public void performAction(View view) {
                        // region starts as "" and is set by a list pick. Without a pick, a shown
                        // street is used the same way as in the first handler.
                        if (StringUtil.isEmpty(region)) {
                            String streetText = tv_street.getText().toString();
                            if (TextUtils.isEmpty(streetText) || "街道".equals(streetText)) {
                                Toast.makeText(CDRegionActivity.this, "请选择街道", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            region = "zhongfu:" + towncode + ":" + streetText;
                        }
                        if (!et_detail.getText().toString().equals("")) {
                            Intent intent = new Intent("com.dallavan.mhealthp.my.card.applycard.cardaddress");
                            intent.putExtra("region", region);
                            // Unlike the first confirm handler, this one sends the detail trimmed
                            // and with its line breaks removed.
                            intent.putExtra("detail", et_detail.getText().toString().trim().replaceAll("\n", ""));
                            sendBroadcast(intent);
                            back();
                        } else {
                            Toast.makeText(CDRegionActivity.this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                sv_1.setVisibility(View.VISIBLE);
                ll_1.setVisibility(View.GONE);

                break;
            case 2:
                sv_1.setVisibility(View.GONE);
                ll_1.setVisibility(View.VISIBLE);
                // While the list is shown, the confirm text is blank and its action does nothing;
                // the only ways out are a pick or back.
                actionBar.setRefreshTextView("", new DallavanActionBar.Action() {
                    @Override
                    public int getDrawable() {
                        return 0;
                    }

                    @Override
                    public void performAction(View view) {

                    }
                });
                break;
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardRegionReturnVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CardRegionReturnVo>> doInBackground(Void... params) {
            ArrayList<CardRegionRequestVo> vos = new ArrayList<>();
            vos.add(vo);
            return HttpApi.parserArray(CardRegionReturnVo.class, "*.jsonRequest",
                    "hcn.healthpaycardService", "getRegionalismCode", vos);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardRegionReturnVo>> result) {
            super.onPostExecute(result);
            // A null result shows a load failure, and status 1 with no items shows a fetch
            // failure. Any other status lets the result show its own message. The loading dialog
            // is closed after every branch.
            if (result != null) {
                if (result.statue == 1) {
                    if (null == result.list || result.list.size() == 0) {
                        Toast.makeText(baseContext, "获取卡信息失败", Toast.LENGTH_SHORT).show();
                    } else {
                        adapter = new CDRegionAdapter(CDRegionActivity.this, result.list);
                        lv_1.setAdapter(adapter);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }
}
