/*
 * Shows the signed-in user's friends, loaded by a GET request into a list adapter, and lets the
 * user delete a friend after confirming, open an edit screen, or add a friend by form or by QR
 * scan. lenth holds the friend count after each load and delete, and both add paths check it
 * against the limit of 10. The list is reloaded on a REFRESH broadcast and when a child screen
 * opened with request code 3 returns RESULT_OK. The banner about the limit stays visible until the
 * user closes it, which stores "0" in preferences under the user's idPern.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.LSeaPreferences;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.friends.LSeaRecordFVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.friends.LSeaRecordFAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 亲友列表页面
 */
public class LSeaRecordFActivity extends LSeaActionBarActivity {
    /**
     * 亲友列表
     */
    private ListView lv_1;
    /**
     * 暂无亲友
     */
    private RelativeLayout rl_1;
    /**
     * 最多只能添加10位
     */
    private RelativeLayout rl_2;
    /**
     * 关闭
     */
    private ImageView iv_close;
    /**
     * 显示多少人
     */
    private TextView tv_number;
    /**
     * 亲友列表适配器
     */
    private LSeaRecordFAdapter adapter;
    /**
     * 获取亲友列表 异步
     */
    private LSeaLocalDataTask task = null;
    /**
     * 异步 删除亲友
     */
    private LSeaLocalDataTask delTask = null;
    /**
     * SP 工具
     */
    private LSeaPreferences lSeaPreferences = null;
    /**
     * 代表是否点击关闭提示
     */
    private String isShow = null;
    /**
     * 代表亲友的数量
     */
    private int lenth = -1;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_Record_friends");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Record_friends");
        MobclickAgent.onPause(this);
    }

    /**
     * Activity广播
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fired by LSeaPermissionsFActivity after an application is sent; loadData clears the
            // adapter and fetches the whole list again.
            if (intent.getAction().equals(LSeaConstants.REFRESH)) {

                loadData();
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        tv_title_center.setText("亲友列表");
        iv_title_right2.setImageResource(R.mipmap.lsea_right_add);
        iv_title_right.setImageResource(R.mipmap.lsea_scanning);
        setContentView(R.layout.activity_lsea_record_f);
    }

    @Override
    protected void findViews() {
        lv_1 = (ListView) findViewById(R.id.lv_1);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_number = (TextView) findViewById(R.id.tv_number);
        // The limit banner starts hidden; only setIsShow, called after a successful load, can make
        // it visible.
        rl_2 .setVisibility(View.GONE);
    }

    @Override
    protected void addListener() {
        //返回
        iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //亲友列表扫码添加
        iv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The scan and add buttons use the same check, for example with lenth 10 both show
                // the toast instead of opening a screen.
                if (lenth >= 10) {
                    showToast("最多只能添加10位亲友");
                } else {
                    takePhoto();
                }

            }
        });
        //最多只能添加10位
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_2.setVisibility(View.GONE);
                // Storing "0" under the user's idPern keeps the banner hidden on later loads,
                // because setIsShow shows it only when that value is missing or not "0".
                lSeaPreferences.setStringData(LseaOftenData.getInstance().getUserVo().idPern, "0");
            }
        });
        //添加亲友
        iv_title_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lenth >= 10) {
                    showToast("最多只能添加10位亲友");
                } else {
                    // Add and edit screens share request code 3, so onActivityResult reloads the
                    // list after either one returns RESULT_OK.
                    openActivityForResult(LSeaAddFActivity.class, 3);
                }

            }
        });

        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LSeaRecordFVo o = adapter.getItem(position);
                Bundle b = new Bundle();
                b.putString("idPernrl", o.getIdPernrl());
                b.putString("idPern", o.getIdPern());
                b.putString("sdPernlkrole", o.getSdPernlkrole());
                b.putString("nmPernlkrole", o.getNmPernlkrole());
                // The item's status goes to the edit screen; LSeaPermissionsFActivity reads the
                // same "fgIdtstatus" key to pick its fragment.
                b.putInt("fgIdtstatus", o.getFgIdtstatus());
                openActivityForResult(LSeaModifyFActivity.class, 3, b);
            }
        });
    }

    @Override
    protected void logicData() {
        lSeaPreferences = new LSeaPreferences(baseContext);
        // Read once per screen creation; closing the banner later hides it but does not update
        // this field, so a reload in the same session can show it again.
        isShow = lSeaPreferences.getStringData(LseaOftenData.getInstance().getUserVo().idPern);

        adapter = new LSeaRecordFAdapter(this, new LSeaRecordFAdapter.FriendListener() {
            @Override
            public void listener(LSeaRecordFVo vo) {
                // The adapter calls this listener for a row's delete action, which opens a
                // confirmation dialog before any request is made.
                showDialog(vo);
            }
        });
        lv_1.setAdapter(adapter);
        loadData();
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LSeaConstants.REFRESH);
        // The receiver is registered here and unregistered in onDestroy, so it is active for the
        // whole life of the screen.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results with other codes, or canceled results, leave the list as it is.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            loadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        LSeaAsyncTaskUtils.cancelTask(task);
        LSeaAsyncTaskUtils.cancelTask(delTask);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * A stored value of null (never closed) or anything other than "0" shows the banner; for n = 4
     * the text reports 4 members out of a maximum of 10.
     */
    private void setIsShow(int n) {
        if (isShow == null) {
            rl_2.setVisibility(View.VISIBLE);
            tv_number.setText("您目前已添加" + n + "成员，最多可添加10位成员");
        } else if (!isShow.equals("0")) {
            rl_2.setVisibility(View.VISIBLE);
            tv_number.setText("您目前已添加" + n + "成员，最多可添加10位成员");
        }
    }

    /**
     * 扫码
     */
    @SuppressLint("SimpleDateFormat")
    private void takePhoto() {
        // RxPermissions emits a single true only when both camera and storage access are granted;
        // if either is denied the scanner does not open.
        mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    openActivity(LSeaCaptureActivity.class);
                } else {
                    showToast("权限被拒绝，请手动开启权限");
                }

            }
        });
    }

    /**
     * 显示提示
     */
    private void showDialog(final LSeaRecordFVo vo) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(baseContext);
        dialog.setMessage("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                delListData(vo);
            }

        }).setNegativeButton("取消", null).setNeutralButton("", null);
        dialog.show();
    }

    /**
     * 删除亲友
     */
    private void delListData(final LSeaRecordFVo vo) {
        //以参数的形式删除
        String url = LSeaNetUrl.getInstance().getDelFriend(vo.getIdPernrl()) + "&data={}";
        // 网络操作
        delTask = new LSeaLocalDataTask(LSeaConstants.DELETE, new LSeaNetListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String TAG, String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // The server must return data.isDelete as true; false shows a failure toast,
                    // and a missing key or invalid JSON ends in the catch block with the same
                    // toast.
                    boolean isDel = jo.getJSONObject("data").getBoolean("isDelete");
                    if (isDel) {
                        // The local count and banner text change without a reload, for example 4
                        // friends become 3, and the adapter drops this entry.
                        lenth--;
                        tv_number.setText("您目前已添加" + lenth + "成员，最多可添加10位成员");
                        showToast("删除成功");
                        adapter.removeDataFromAdapter(vo);
                        // Removing the last friend shows the empty-list view, matching what
                        // loadData shows for an empty response.
                        if (adapter.getCount() == 0) {
                            rl_1.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showToast("删除失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("删除失败");
                }
            }

            @Override
            public void onFailure(String TAG, String error) {
                showToast(error);
            }
        });
        delTask.execute(url, null);
    }

    /**
     * 获取亲友列表
     */
    private void loadData() {
        String url = "";
        Map<String, String> map = new HashMap();
        map.put("idPern", LseaOftenData.getInstance().getUserVo().idPern);
        // The data query parameter is the JSON of a one-entry map holding the current user's
        // idPern.
        url = LSeaNetUrl.getInstance().getFriendList() + "&data=" + LSeaDataUtils.hashMapToJson((HashMap) map);
        // 网络操作
        task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
                // Clearing in onStart means a failed or malformed response leaves the list empty
                // instead of showing stale rows.
                adapter.clearAdapter();
                showLoading();
            }

            @Override
            public void onSuccess(String TAG, String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray data = obj.getJSONArray("data");
                    // With an empty array the banner shows 0 and the empty view appears; the early
                    // return dismisses the loading indicator itself and skips the parsing below.
                    if (data.length() == 0) {//数据是空的
                        setIsShow(0);
                        rl_1.setVisibility(View.VISIBLE);
                        dimessLoading();
                        return;
                    }
                    for (int i = 0; i < data.length(); i++) {
                        // Each array element is turned back into a string and bound by fastjson to
                        // LSeaRecordFVo, so field names must match that class.
                        LSeaRecordFVo newsInformationVo = JSON.parseObject(String.valueOf(data.getJSONObject(i)), LSeaRecordFVo.class);
                        adapter.addDataToAdapter(newsInformationVo);
                    }
                    rl_1.setVisibility(View.GONE);
                    // The count comes from the response array, not from the adapter, for example 3
                    // entries make lenth 3 and the banner reads 3.
                    lenth = data.length();
                    setIsShow(lenth);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error hides the banner but leaves any rows already added, and it
                    // does not change lenth.
                    rl_2.setVisibility(View.GONE);
                }
                dimessLoading();
            }

            @Override
            public void onFailure(String TAG, String error) {
                showToast("亲友列表加载失败");
                dimessLoading();
            }
        });
        task.execute(url, null);
    }
}
