/*
 * Shows one visit-guide tab as a zoomable image loaded from the server. The host activity passes
 * the tab under the "item" argument. initView binds the image view, reads that argument and calls
 * startHint, which starts GetDetailDataTask while isLoaded is unset and the network is available.
 * The task asks getConsultGuide for the tab's detail and, on success, loads the guide file into
 * the image view. The host's loading dialog is shown for the duration of the request.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.baselib.view.ZoomImageView;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.ClinicGuideDetailVo;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.ClinicGuideTabVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.XBaseFragment;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ClinicGuideFragment extends XBaseFragment {

    private ClinicGuideTabVo mClinicGuideTabVo;

    private ZoomImageView iv_clinic;

    private GetDetailDataTask mGetDetailDataTask;

    @Override
    public void startHint() {
        // isLoaded is set even when the network check fails, so a tab first opened offline does
        // not retry on later calls.
        if (isLoaded) {
            return;
        }
        if (CommonUtil.isNetworkAvailable(getActivity())) {
            mGetDetailDataTask = new GetDetailDataTask();
            mGetDetailDataTask.execute();
        }
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_clinic;
    }

    @Override
    protected void initView(View contentView) {
        iv_clinic = (ZoomImageView) contentView.findViewById(R.id.iv_clinic);
        initData();
    }

    private void initData() {
        if (getArguments() != null) {
            mClinicGuideTabVo = (ClinicGuideTabVo) getArguments().getSerializable("item");
        }
        startHint();
    }

    private class GetDetailDataTask extends AsyncTask<Void, Void, ResultModel<ClinicGuideDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ClinicGuideAcitivty) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ClinicGuideDetailVo> doInBackground(Void... params) {
            List<Object> objects = new ArrayList<Object>();
            // mClinicGuideTabVo is set only when arguments exist. The tab id is the request's only
            // parameter.
            objects.add(mClinicGuideTabVo.getId());
            return HttpApi.parserData(ClinicGuideDetailVo.class, "*.jsonRequest", "hcn.hospitalGuideService", "getConsultGuide", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<ClinicGuideDetailVo> result) {
            super.onPostExecute(result);
            ((ClinicGuideAcitivty) getActivity()).closeLoadingDialog();
            if (result != null) {
                // A success with null data shows nothing. Any other status shows the server
                // message as a toast, and a null result does neither.
                if (result.statue == 1) {
                    if (result.data != null) {
                        BitmapUtil.showNetWorkImage(getContext(),
                                iv_clinic,
                                "http://health.example/hcn-web/upload/" + result.data.getGuideFileId(), R.drawable.pic_default);
                        // FIT_XY stretches the image to the view's bounds without keeping its
                        // aspect ratio.
                        iv_clinic.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                } else {
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetDetailDataTask);
    }
}
