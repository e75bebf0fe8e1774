/*
 * Shows a patient's paid-fee list for one hospital in a RecyclerView, with a barcode of the visit
 * number above it. The hosting CloudMainActivity supplies the hospital and family on the first
 * startHint; later changes arrive as EventBus events that replace orgVo or family and refetch.
 * Each fetch is a GetDataTask that posts mpiId, orgId and the selected status code to a remote
 * service, then fills the adapter or shows an empty or error view. Rows open a detail activity,
 * and the barcode opens a preview dialog over a blurred snapshot of the screen. Registration
 * happens in onActivityCreated; onDestroy unregisters and cancels the last task.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter.CloudPayedAdapter;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudPayedMianVo;
import com.dallavan.hcn.pub.activity.my.card.CardCodePreViewDialog;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.FastBlur;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.MutilRadioGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudPayedFragMent extends BaseRecyclerViewFragment {
    /**
     * Current patient: taken from the activity in startHint or rebuilt in onChangeFamily, then
     * sent as mpiId and handed to the detail screen and barcode dialog.
     */
    private FamilyVo family;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered check stops a repeated onActivityCreated from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Holds only the most recently started task, so onDestroy can cancel just that one.
     */
    private GetDataTask task;
    private CloudPayedAdapter mPayedAdapter;
    private RecyclerView recyclerview;
    /**
     * Last successful response, kept so the whole object can go to the detail screen with each
     * clicked row.
     */
    private CloudPayedMianVo mPayedMianVo;
    private ImageView iv_barcodes;
    private LinearLayout ll_parent;
    private CardCodePreViewDialog dialogPreview;
    private PMSelectHospitalVo orgVo;
    private MutilRadioGroup rgTimes;
    private RadioButton rbPayToday;
    private RadioButton rbWaitPay;
    private RadioButton rbAll;
    private TextView tv_barcodes;
    /**
     * 1今天，2所有，3待缴费
     */
    int type = 1;

    @Override
    protected void initView(View view) {
        ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        iv_barcodes = (ImageView) view.findViewById(R.id.iv_barcodes);
        rgTimes = (MutilRadioGroup) view.findViewById(R.id.rgTimes);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);

        rbPayToday = (RadioButton) view.findViewById(R.id.rbPayToday);
        // The today button starts highlighted to match the initial type of 1.
        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
        rbWaitPay = (RadioButton) view.findViewById(R.id.rbWaitPay);
        rbAll = (RadioButton) view.findViewById(R.id.rbAll);
        initPtrFrameLayout(view);
        setEnable(false);
        mPayedAdapter = new CloudPayedAdapter();
        mPayedAdapter.setOnItemClickListener(mPayedAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(mPayedAdapter);
        setClick();
        findView();

    }


    private void setClick() {
        rgTimes.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                // Each case stores the status code, starts a fetch with it, and gives the checked
                // button actionbar_bg while the other two get black_text_3; any other id changes
                // nothing.
                switch (checkedId) {
                    case R.id.rbPayToday:
                        type = 1;
                        setTimeHis(type);
                        rbWaitPay.setTextColor(CloudPayedFragMent.this.getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbAll:
                        type = 2;
                        setTimeHis(type);
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbWaitPay:
                        type = 3;
                        setTimeHis(type);
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                }
            }
        });
    }

    private void setTimeHis(int type) {
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once.
        task = new GetDataTask(type);
        task.execute();
    }


    /**
     * 缴费历史，适配器监听
     */
    MultiItemTypeAdapter.OnItemClickListener<CloudPayedMianVo.PrescriptionInfoListBean> mPayedAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<CloudPayedMianVo.PrescriptionInfoListBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<CloudPayedMianVo.PrescriptionInfoListBean> datas, int position) {
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, CloudPayedMianVo.PrescriptionInfoListBean vo, int position, int viewId) {
            // Only clicks on the itemView id open the detail screen; clicks on other child views
            // are ignored.
            if (view.getId() == R.id.itemView) {
                Intent intent = new Intent(baseContext, CloudPayFeeDetailActivity.class);
                // The row goes under Key1 and the full response under Key2, beside the hospital
                // and family.
                intent.putExtra("Key1", vo);
                intent.putExtra("hos", orgVo);
                intent.putExtra("family", family);
                intent.putExtra("Key2", mPayedMianVo);
                startActivity(intent);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<CloudPayedMianVo.PrescriptionInfoListBean> datas, int position) {
            return false;
        }
    };

    @Override
    public void startHint() {
        // Only the first hint loads; later reloads come from the radio buttons, pull-to-refresh or
        // the change events.
        if (isLoaded) {
            return;
        }
        orgVo = ((CloudMainActivity) getActivity()).pmSelectHospitalVo;
        family = ((CloudMainActivity) getActivity()).family;
        // With no hospital or family nothing is fetched, yet isLoaded still turns true, so a later
        // change event triggers the first load through onRefresh.
        if (orgVo != null && family != null) {
            task = new GetDataTask(type);
            task.execute();
        }
        isLoaded = true;

    }

    @Override
    public void endHint() {

    }

    /**
     * Builds the empty view whose button asks the activity to pick a family member; it is shown
     * when the response has no data or no orders.
     */
    private View createView() {
        View inflate = View.inflate(baseContext,
                com.dallavan.hcn.pub.R.layout.inflate_pay_empty_view, null);
        Button buttonEmpty = (Button) inflate
                .findViewById(com.dallavan.hcn.pub.R.id.buttonEmpty);

        buttonEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CloudMainActivity) getActivity()).setFamilyClick();
            }
        });
        return inflate;
    }

    @Override
    protected int getLayoutRes() {
        return com.dallavan.hcn.pub.R.layout.fragment_payed;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with whichever status button is currently selected.
        task = new GetDataTask(type);
        task.execute();
    }

    @Override
    public boolean isEmpty() {
        // A null adapter counts as empty, covering calls made before initView has run.
        return mPayedAdapter == null || mPayedAdapter.isEmpty();
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<CloudPayedMianVo>> {
        /**
         * The status is fixed at construction, so switching buttons later does not change what a
         * running task asks for.
         */
        int type;

        public GetDataTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CloudMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<CloudPayedMianVo> doInBackground(String... params) {
            // The body map is the single element of the argument list; a missing family omits
            // mpiId, a missing hospital sends an empty orgId, and status goes as a decimal string,
            // e.g. 3 becomes "3".
            List<Object> postData = new ArrayList<>();
            Map<String, String> body = new HashMap<>();
            if (family != null) {
                body.put("mpiId", family.mpiId);
            }
            if (orgVo != null)
                body.put("orgId", orgVo.orgId);
            else
                body.put("orgId", "");
            body.put("status", type + "");
            postData.add(body);
            return HttpApi.parserData(CloudPayedMianVo.class, "*.jsonRequest", "pcn.cloudPayService", "findAlreadyCloudPayList", postData);
        }

        @Override
        protected void onPostExecute(ResultModel<CloudPayedMianVo> result) {
            super.onPostExecute(result);
            // If the fragment is detached the task returns before closing the loading dialog
            // opened in onPreExecute.
            if (getActivity() == null) {
                return;
            }
            ((CloudMainActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                // statue 1 marks success; any other value shows the error view without a toast,
                // while a null result shows the error view plus a "request failed" toast.
                if (result.statue == 1) {
                    if (result.data != null) {
                        mPayedMianVo = result.data;
                        viewHelper.restore();
                        // The barcode is set before the order list is checked, so it appears even
                        // when the empty view is shown.
                        setBarcodes(mPayedMianVo.getVisitNumber(), family);
                        if (mPayedMianVo.getOrderList() != null && mPayedMianVo.getOrderList().size() > 0) {
                            mPayedAdapter.setDatas(mPayedMianVo.getOrderList());
                        } else {
                            showEmptyView(createView());
                        }

                    } else {
                        showEmptyView(createView());
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setBarcodes(final String patientCode, final FamilyVo family) {
        // A blank code keeps whatever image was there, but the click listener below is still
        // installed.
        if (!StringUtil.isEmpty(patientCode)) {
            // post runs the generation on a later main-thread message, by which time the ImageView
            // has normally been laid out, so its width and height size the barcode.
            iv_barcodes.post(new Runnable() {
                @Override
                public void run() {

                    iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(getContext(), patientCode, iv_barcodes.getWidth(), iv_barcodes.getHeight(), true));
                }
            });

        }

        iv_barcodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning while a dialog is showing keeps repeated taps from stacking previews.
                if (dialogPreview != null && dialogPreview.isShowing()) {
                    return;
                }
                // The layout is snapshotted through its drawing cache, shrunk to a tenth (a 1080
                // by 1920 snapshot becomes 108 by 192) and blurred with radius 8, which keeps the
                // blur small to compute and softer once stretched as a background.
                ll_parent.setDrawingCacheEnabled(true);
                android.graphics.Bitmap bmp = ll_parent.getDrawingCache();
                android.graphics.Bitmap bitmap = android.graphics.Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 10, bmp.getHeight() / 10, false);
                bitmap = FastBlur.doBlur(bitmap, 8, true);
                Calendar instance = Calendar.getInstance();
                // The dialog gets a larger 1000 by 400 barcode; age is the current year minus the
                // leading four characters of dob, or 0 when dob is empty.
                dialogPreview = new CardCodePreViewDialog(getContext(), patientCode, GenerateBarcodes.creatBarcode(getContext(), patientCode, 1000, 400, false), null, bitmap, family.personName, family.getSexValue(), StringUtil.isEmpty(family.dob) ? String.valueOf(0) : ((instance.get(Calendar.YEAR) - Integer.parseInt(family.dob.substring(0, 4))) + ""));
                dialogPreview.show();
                // The drawing cache is switched off again once the snapshot has been taken.
                ll_parent.setDrawingCacheEnabled(false);
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event) {
        // The hospital is replaced at once, but the list is cleared and refetched only after the
        // first load has happened.
        orgVo = event.getOrgVo();
        if (isLoaded) {
            mPayedAdapter.clear();
            onRefresh();
        }
    }

    /**
     * 切换就诊人
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo patientVo = event.getPatientVo();
        // A fresh FamilyVo receives only the name, mpiId and certificate number and type, so
        // fields such as dob and sex from the previous family are not carried over.
        family = new FamilyVo();
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
        family.certificate.certificateType = patientVo.getCertificate().certificateType;
        if (isLoaded) {
            mPayedAdapter.clear();
            onRefresh();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the last started task; the event subscription is then removed so no event
        // reaches the destroyed fragment.
        AsyncTaskUtil.cancelTask(task);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void findView() {
    }
}
