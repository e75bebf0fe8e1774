/*
 * Lists the user's submitted feedback and previews attached pictures full screen. onCreate sets
 * the layout, findView sets up the action bar, and initID finds the list and starts
 * MyFeedbacksTask, which loads feedback records in the background. When the task gets a non-empty
 * list, iniData builds the adapter and routes its picture clicks to previewPic, which opens a
 * full-screen dialog with a swipeable banner opened at the tapped picture. onDestroy passes the
 * task to AsyncTaskUtil.cancelTask.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.MyFeedbacksAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.MyFeedbacksVo;
import com.dallavan.hcn.pub.view.ZoomLocalImageHolderView;

import java.util.ArrayList;
import java.util.List;

public class MyFeedbacksActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {

    private ListView lv_listview;
    private MyFeedbacksAdapter myFeedbacksAdapter;
    private MyFeedbacksTask myFeedbacksTask;
    /**
     * The dialog, its inflated view and the banner are recreated on every preview;
     * convenientBanner is shared with initNetworkBanner and the dismiss listener, so it always
     * points at the latest preview.
     */
    private Dialog builder;
    private View viewDialog;
    private ConvenientBanner convenientBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfeedbacks);
        findView();
        initID();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的反馈");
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
    }

    private void initID() {
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        // Turns off the over-scroll effect at the list's ends.
        lv_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        myFeedbacksTask = new MyFeedbacksTask();
        myFeedbacksTask.execute();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    private void iniData(List<MyFeedbacksVo> myFeedbacksVos) {
        // The adapter is created only here, after a non-empty result arrives, so until then the
        // list has no adapter at all.
        myFeedbacksAdapter = new MyFeedbacksAdapter((Activity) baseContext, myFeedbacksVos);
        lv_listview.setAdapter(myFeedbacksAdapter);
        myFeedbacksAdapter.setPicClick(new MyFeedbacksAdapter.PicClick() {
            @Override
            public void picClic(List<String> mmPicLoaction, Integer picLoaction) {
                previewPic(mmPicLoaction, picLoaction);
            }
        });
    }

    private void previewPic(List<String> mmPicLoaction, Integer picLoaction) {
        // The dialog is shown before its content is set; the content then takes the app's screen
        // width and wraps its height.
        builder = new Dialog(this, R.style.dialog_fullscreen);
        builder.show();
        // 获取Dialog布局
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_previewpic, null);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels(),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, linearParams);

        // 图片预览
        List<Integer> networkList = new ArrayList<Integer>();
        networkList.add(R.drawable.id);
        networkList.add(R.drawable.id);
        networkList.add(R.drawable.id);

        convenientBanner = (ConvenientBanner) viewDialog.findViewById(R.id.cb_convenientBanner);
        // The banner is made square: its width is the display width and its height copies it, so a
        // 1080-pixel-wide screen gives a 1080 by 1080 banner.
        final ViewGroup.LayoutParams layoutParams = convenientBanner.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = layoutParams.width;
        convenientBanner.setLayoutParams(layoutParams);

        viewDialog.findViewById(R.id.iv_shutup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });

        // Pages are set only after the banner is sized; on dismiss its child views are removed,
        // and a later preview inflates a new dialog layout anyway.
        initNetworkBanner(mmPicLoaction, picLoaction);
        builder.setCanceledOnTouchOutside(true);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                convenientBanner.removeAllViews();
            }
        });
    }

    private void initNetworkBanner(List<String> networkList, Integer picLoaction) {
        // With one picture no page indicator is set, as there is nothing to swipe between; with
        // two or more, unfocused and focused indicator drawables are added and centred
        // horizontally.
        if (networkList.size() == 1) {
            convenientBanner.setPages(new CBViewHolderCreator<ZoomLocalImageHolderView>() {
                @Override
                public ZoomLocalImageHolderView createHolder() {
                    return new ZoomLocalImageHolderView();
                }
            }, networkList);
        } else {
            convenientBanner.setPages(
                    new CBViewHolderCreator<ZoomLocalImageHolderView>() {
                        @Override
                        public ZoomLocalImageHolderView createHolder() {
                            return new ZoomLocalImageHolderView();
                        }
                    }, networkList)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }
        // Opens on the tapped picture, so picLoaction 2 with three pictures shows the third page
        // first.
        convenientBanner.setcurrentitem(picLoaction);
    }

    /**
     * 获取我的反馈列表
     */
    class MyFeedbacksTask extends AsyncTask<Void, Void, ResultModel<MyFeedbacksVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MyFeedbacksVo> doInBackground(Void... voids) {
            // The remote getFeedbackList call is made with a null parameter list.
            ResultModel<MyFeedbacksVo> resultModel = HttpApi.parserArray(MyFeedbacksVo.class, "*.jsonRequest",
                    "hcn.feedback", "getFeedbackList", null);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<MyFeedbacksVo> resultModel) {
            super.onPostExecute(resultModel);
            // Only statue 1 with a non-null list goes on, and an empty list leaves the adapter
            // unset; the loading dialog opened in onPreExecute closes in every branch afterwards.
            if (resultModel.statue == 1 && resultModel.list != null) {
                // The raw List cast lets the result's list field be used as List<MyFeedbacksVo>.
                List<MyFeedbacksVo> myFeedbacksVos = (List) resultModel.list;
                if (myFeedbacksVos.size() > 0) {
                    iniData(myFeedbacksVos);
                }
            }
            closeLoadingDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, handing the feedback task to AsyncTaskUtil for cancellation.
        AsyncTaskUtil.cancelTask(myFeedbacksTask);
    }
}
