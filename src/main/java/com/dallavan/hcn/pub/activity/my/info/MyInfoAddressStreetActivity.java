/*
 * Shows a list of streets fetched from the server for the region whose key arrives in the
 * "parentKey" extra, and reports the user's choice back by broadcast. onCreate runs findView,
 * initData and setClick in that order, and the last one starts the fetch. getStreet parses the
 * response on a worker thread into streetVoList and posts message code 1 or 2 to the handler. The
 * handler runs on the UI thread that created the activity, where it closes the loading dialog and
 * either fills the adapter or shows a toast and calls setBack. setBack broadcasts the province,
 * city and district that were passed in, plus the picked street, then calls back().
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.MyInfoAddressStreetAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyInfoAddressStreetActivity extends BaseActivity {
    ListView listView;
    MyInfoAddressStreetAdapter adapter;
    /**
     * Replaced wholesale on the worker thread by the parsed result, so the adapter and the
     * broadcast "streetList" extra both see whatever list the last fetch produced.
     */
    List<StreetVo> streetVoList = new ArrayList<>();
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;
    String parentKey;
    /**
     * Stays null until a row is clicked, so a broadcast sent from the no-data path carries a null
     * "street".
     */
    BaseRegionVo street;

    /**
     * Message code 1 means at least one street was parsed; code 2 covers an empty response, an
     * empty or null list, and any exception.
     */
    private Handler hander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            //获取完数据就关闭dialog
            closeLoadingDialog();
            switch (msg.what) {
                case 1:
                    adapter.addData(streetVoList);
                    break;
                case 2:
                    Toast.makeText(baseContext, "暂无街道数据", Toast.LENGTH_SHORT).show();
                    // With no streets, the result is still sent back (type 1 with a null street)
                    // before the screen closes.
                    setBack();
                    break;
                default:

                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dic);
        findView();
        initData();
        setClick();
    }


    /**
     * Must run after findView and initData, because it needs listView and getStreet reads
     * parentKey.
     */
    public void setClick() {
        adapter = new MyInfoAddressStreetAdapter(this);
        listView.setAdapter(adapter);
        getStreet();
    }

    public void initData() {
        Intent intent = getIntent();
        province = (BaseRegionVo) intent.getSerializableExtra("province");
        city = (BaseRegionVo) intent.getSerializableExtra("city");
        district = (BaseRegionVo) intent.getSerializableExtra("district");
        // Appended unencoded to the query string built in getStreet.
        parentKey = getIntent().getStringExtra("parentKey");
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择街道");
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
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a fresh region object that carries only the street text and its key as
                // regionCode. position indexes streetVoList directly, which assumes the adapter
                // shows that list in the same order.
                street = new BaseRegionVo();
                street.street = streetVoList.get(position).text;
                street.regionCode = streetVoList.get(position).key;
                setBack();
            }

        });
    }

    /**
     * Requests the region dictionary with sliceType=4 for parentKey, then reads the "items" array
     * of the JSON response as StreetVo objects.
     */
    public void getStreet() {
        showLoadingDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String responseJson = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" + parentKey + "&sliceType=4", "", "").responseJson;

                    // A null or empty body is handled like an empty list, so the user gets the
                    // same message for both.
                    if (responseJson != null && !responseJson.equals("")) {
                        JSONObject json = new JSONObject(responseJson);
                        streetVoList = JSON.parseArray(json.getString("items"), StreetVo.class);
                        if (streetVoList != null && streetVoList.size() > 0) {
                            hander.sendEmptyMessage(1);
                        } else {
                            hander.sendEmptyMessage(2);
                        }
                    } else {
                        hander.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    // Parsing errors, a missing "items" key or network failures all end in message
                    // 2, so the loading dialog is closed in every case.
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Hands the selection back to whatever receiver listens for this action, then calls back().
     */
    public void setBack() {
        Intent intent = new Intent("com.dallavan.mhealthp.my.address");
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(getPackageName());
        intent.putExtra("type", 1);// 1代表街道
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        intent.putExtra("street", street);
        // The cast relies on the runtime list object being Serializable.
        intent.putExtra("streetList", (Serializable) streetVoList);
        sendBroadcast(intent);
        back();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
