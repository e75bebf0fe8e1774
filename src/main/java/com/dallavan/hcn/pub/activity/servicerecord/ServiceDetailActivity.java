/*
 * Shows the details of one service execution record and links to rating it. onCreate runs findView
 * first, which reads the record id and a type flag from the launching extras, and only then starts
 * GetTask, whose background call reads that id. When the reply succeeds, setData fills the text
 * views, wires the rate button to open ServiceEvaluateActivity with the record and id, and builds
 * a grid of tappable attachment thumbnails that open a full image viewer. A broadcast receiver,
 * registered in onCreate and removed in onDestroy, closes the screen when the rating screen
 * reports a saved rating.
 */
package com.dallavan.hcn.pub.activity.servicerecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.servicerecord.AttchmentVo;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordExeList;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务记录 服务记录详情
 *
 */
public class ServiceDetailActivity extends BaseActivity {
    /**
     * Background load started once in onCreate; AsyncTask delivers its result on the main thread,
     * where it goes to setData.
     */
    GetTask task;
    /**
     * Attachments of the loaded record, kept so showBigImage can build the full image list after
     * setData has run.
     */
    List<AttchmentVo> attas;

    /**
     * Record id from extra "Key1"; it is sent to the server and forwarded to the rating screen.
     */
    String exeId;
    /**
     * Extra "Key2"; findView hides the rate button when this is "2".
     */
    String type;
    /**
     * Full image URLs, built on the first tap in showBigImage and reused on later taps.
     */
    String[] paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        findView();

        task = new GetTask();
        task.execute();

        // 用于刷新页面关闭的广播接收器
        IntentFilter filter=new IntentFilter();
        // ServiceEvaluateActivity broadcasts this same action string after a rating is saved, so
        // the two strings must stay equal.
        filter.addAction("com.dallavan.hcn.pub.activity.servicerecord.refresh");
        registerReceiver(receiver, filter);
    }

    /**
     * Runs only with a non-null record from a statue-1 reply; each field is passed to setText as
     * it comes from the server.
     */
    private void setData(ServiceRecordExeList bean) {
        if (bean != null) {
            setText(R.id.service_term, bean.serviceName);
            setText(R.id.service_package, bean.spPackName);
            setText(R.id.service_people, bean.personName);
            setText(R.id.service_provide, bean.exeUserName);
            setText(R.id.service_address, bean.exeAddr);
            if (bean.exeDt != null) {
                String time;
                // Values longer than nine characters keep their first ten: a 19-character value
                // shows its first 10, and a 9-character value is shown whole.
                if (bean.exeDt.length() > 9) {
                    time = bean.exeDt.substring(0, 10);
                } else {
                    time = bean.exeDt;
                }
                setText(R.id.service_time, time);
            }
            // Only exeWay 1 gives the home-visit label; every other value, including 0, gives the
            // phone-service label.
            setText(R.id.service_way, bean.exeWay == 1 ? "上门服务" : "电话服务");
            setText(R.id.service_detail, bean.exeDesc);

            // Visibility was already set in findView from the type flag; this only sets the label
            // and the click action.
            setText(R.id.submit, "评价").setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Bundle bundle = new Bundle();
                            // ServiceEvaluateActivity reads "Key1" as its record and "Key2" as the
                            // execution id, so these keys must match on both screens.
                            bundle.putSerializable("Key1", bean);
                            bundle.putString("Key2", exeId);
                            IntentHelper.openClass(ServiceDetailActivity.this, com.dallavan.hcn.pub.activity.servicerecord.ServiceEvaluateActivity.class, bundle);
                        }
                    });

            if (bean.attas != null && !StringUtils.isEmpty(bean.attas)) {
                attas = bean.attas;

                LinearLineWrapLayout layout = (LinearLineWrapLayout) $(R.id.imageLayout);
                VISIBLE(layout);
                int padding = DensityUtil.dip2px(mContext, 5);
                // Three widths plus four paddings fill the screen width. With a 1080-pixel screen
                // and 15-pixel padding, each square is (1080 - 60) / 3 = 340 pixels.
                int width = (AppApplication.getWidthPixels() - padding * 4) / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                for (int i = 0; i < attas.size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setPadding(padding, padding, padding, padding);
                    imageView.setLayoutParams(params);
                    // The position is stored as the tag so the shared click handler knows which
                    // image was tapped and can open the viewer at that index.
                    imageView.setTag(i);
                    layout.addView(imageView);
                    // Each image URL is a fixed upload prefix plus the attachment's file id;
                    // showBigImage builds the same URLs for the viewer.
                    String s = "http://images.example/hcn-web/upload/" + attas.get(i).attaFileId;
                    BitmapUtil.showNetWorkImage(mContext, imageView, s, R.drawable.pic);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (Integer) v.getTag();
                            showBigImage(index);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the URL array once from attas and then reuses it. With more than one URL the whole
     * array goes under "key1"; with one URL only that string goes there. The tapped position
     * always goes under "key3".
     */
    private void showBigImage(int index) {
        if (paths == null) {
            paths = new String[]{};
            List<String> list = new ArrayList<>();
            if (!com.ralvomex.xlibs.utils.StringUtils.isEmpty(attas)) {
                for (AttchmentVo t : attas) {
                    list.add("http://images.example/hcn-web/upload/" + t.attaFileId);
                }
                paths = list.toArray(paths);
            }
        }
        Intent intent = new Intent(baseContext, ImageActivity.class);
        if (paths.length > 1) {
            intent.putExtra("key1", paths);
        } else {
            intent.putExtra("key1", paths[0]);
        }
        intent.putExtra("key3", index);
        startActivity(intent);
    }

    /**
     * Loads the record by id through the queryByExecId call of pcnServiceExecService, with a
     * loading dialog shown from start to finish.
     */
    private class GetTask extends AsyncTask<Integer, Void, ResultModel<ServiceRecordExeList>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ServiceRecordExeList> doInBackground(Integer... params) {
            List<Object> list = new ArrayList<>();
            list.add(exeId);

            return HttpApi2.parserData(ServiceRecordExeList.class,
                    "*.jsonRequest",
                    "pcn.pcnServiceExecService",
                    "queryByExecId",
                    list);
        }


        @Override
        protected void onPostExecute(ResultModel<ServiceRecordExeList> result) {
            super.onPostExecute(result);

            closeLoadingDialog();

            // There are three failure outcomes. A null result means the request failed, a statue
            // other than 1 shows the server's message, and statue 1 with null data shows the
            // no-data toast.
            if (result != null) {

                if (result.statue == 1) {
                    ServiceRecordExeList info = result.data;
                    if (info != null) {
                        setData(info);
                    } else {
                        Toast.makeText(baseContext, "无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }

            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void findView() {

        setTitle("服务详情",false);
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
        // The launching intent must carry extras. "Key1" is the record id that GetTask reads
        // later, and "Key2" is the type flag.
        Bundle extras = getIntent().getExtras();
        exeId = extras.getString("Key1");
        type = extras.getString("Key2");
        // Only the exact string "2" hides the rate button; null or any other value shows it.
        if (("2").equals(type)) {
            setText(R.id.submit, "评价").setVisibility(View.GONE);
        } else {
            setText(R.id.submit, "评价").setVisibility(View.VISIBLE);
        }

    }

    // 用于刷新页面的广播接收器，在评价部分完成后关闭页面
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes only on the refresh action sent by ServiceEvaluateActivity, so this details
            // screen closes once the rating is saved.
            if (intent.getAction().equals("com.dallavan.hcn.pub.activity.servicerecord.refresh")) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the single registration is removed
        // when the screen is destroyed.
        unregisterReceiver(receiver);
    }
}
