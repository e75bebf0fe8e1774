/*
 * Loads and shows the paid charge records for one patient at one hospital, using the patient and
 * hospital held by the host PmPayMainActivity. startHint, the radio-group filter, pull-to-refresh
 * and two EventBus events each start a GetDataTask, which posts a getPayedRecords request and
 * fills the adapter with the invoices of the first returned record. The patient code from that
 * record is drawn as a barcode, and tapping it opens a large preview over a blurred snapshot of
 * the screen. Tapping an invoice opens PayFeeDetailActivity with the invoice, hospital, patient
 * and whole record. The EventBus subscription lasts from onActivityCreated to onDestroy.
 */
package com.dallavan.hcn.pub.util.helper.fragement;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PayFeeDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay.PayedAdapter;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedInvoiceListBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedMianVo;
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

public class PayedFragMent extends BaseRecyclerViewFragment {
    private RecyclerView recyclerview;
    private LinearLayout ll_parent;
    /**
     * Hospital sent as orgId and passed on to the detail screen; set from the host activity or by
     * ClinicPayChangeOrgEvent.
     */
    private PMSelectHospitalVo orgVo;
    /**
     * Patient whose cards and mpiId go into each request; set from the host activity or rebuilt
     * from PatientEvent.
     */
    private FamilyVo family;
    private PayedAdapter mPayedAdapter;
    /**
     * First record of the latest successful response, passed whole to the detail screen as "Key2".
     */
    private PayedMianVo mPayedMianVo;
    /**
     * Latest load task, kept so that setTimeHis and onDestroy can cancel it.
     */
    private GetDataTask task;
    private TextView tv_barcodes;
    private ImageView iv_barcodes;
    /**
     * Kept so that a second tap on the barcode does not open another preview while one is showing.
     */
    private CardCodePreViewDialog dialogPreview;

    private MutilRadioGroup rgTimes;
    /**
     * Filter code sent as executionType: 1 for rbPayToday, 3 for rbWaitPay, 2 for rbAll; starts at
     * 1 to match the button highlighted in initView.
     */
    int type = 1;
    private RadioButton rbPayToday, rbWaitPay, rbAll;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, and onActivityCreated can run
        // again for the same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_payed;
    }

    @Override
    protected void initView(View view) {
        ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        iv_barcodes = (ImageView) view.findViewById(R.id.iv_barcodes);
        rgTimes = (MutilRadioGroup) view.findViewById(R.id.rgTimes);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        rbPayToday = view.findViewById(R.id.rbPayToday);
        // Only the colour is set here; setClick keeps the checked button in this colour and greys
        // the other two.
        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
        rbWaitPay = view.findViewById(R.id.rbWaitPay);
        rbAll = view.findViewById(R.id.rbAll);
        initPtrFrameLayout(view);
        setEnable(false);
        mPayedAdapter = new PayedAdapter();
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
                // Each case stores the filter in the field, so a later refresh reuses it, then
                // reloads and recolours the three buttons.
                switch (checkedId) {
                    case R.id.rbPayToday:
                        type = 1;
                        setTimeHis(1);
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbWaitPay:
                        type = 3;
                        setTimeHis(3);
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbAll:
                        type = 2;
                        setTimeHis(2);
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                }
            }
        });
    }

    /**
     * Each call cancels the previous task and replaces it with a new one; the latest is cancelled
     * in onDestroy.
     */
    private void setTimeHis(int type) {
        // Before a patient is known, the new filter is only stored in the field and is used by the
        // first load.
        if (family == null) return;
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask(type);
        task.execute();
    }

    private void findView() {

    }

    @Override
    public void startHint() {
        // isLoaded lets this first load happen only once; later loads come from the filter,
        // refresh and the two events.
        if (isLoaded) return;
        // The casts require the host to be PmPayMainActivity, otherwise a ClassCastException is
        // thrown.
        orgVo = ((PmPayMainActivity) getActivity()).pmSelectHospitalVo;
        family = ((PmPayMainActivity) getActivity()).family;
        // If either value is still missing, isLoaded stays false, so the next startHint reads the
        // activity again and retries.
        if (orgVo != null && family != null) {
            task = new GetDataTask(type);
            task.execute();
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    private View createView() {
        // Empty state whose button asks the host activity to fetch the patient list again.
        View view = View.inflate(baseContext, R.layout.inflate_pay_empty_view, null);
        Button button = view.findViewById(R.id.buttonEmpty);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PmPayMainActivity) getActivity()).getFamilyTask();
            }
        });
        return view;
    }


    @Override
    public void onRefresh() {
        // Reloads with the filter last chosen in the radio group.
        task = new GetDataTask(type);
        task.execute();
    }

    @Override
    public boolean isEmpty() {
        // A null adapter, before initView has run, also counts as empty.
        return mPayedAdapter == null || mPayedAdapter.isEmpty();
    }


    /**
     * Only onItemViewClick acts; plain clicks and long clicks do nothing, and long clicks are
     * reported as not consumed.
     */
    MultiItemTypeAdapter.OnItemClickListener<PayedInvoiceListBeanVo> mPayedAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<PayedInvoiceListBeanVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<PayedInvoiceListBeanVo> mDatas, int position) {


        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<PayedInvoiceListBeanVo> mDatas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, PayedInvoiceListBeanVo data, int zPosition, int cPosition) {
            // Only clicks on the R.id.itemView child open the detail screen.
            if (view.getId() == R.id.itemView) {
                Intent intent = new Intent(baseContext, PayFeeDetailActivity.class);
                intent.putExtra("Key1", data);
                intent.putExtra("hos", orgVo);
                intent.putExtra("family", family);
                intent.putExtra("Key2", mPayedMianVo);
                startActivity(intent);
            }

        }
    };

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<PayedMianVo>>> {
        /**
         * Copied at construction, so changing the fragment's filter later does not change a task
         * already running.
         */
        int type;

        public GetDataTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PmPayMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PayedMianVo>> doInBackground(String... params) {
            // The server call takes one argument, a list holding the single request map.
            List<Object> request = new ArrayList<>();
            Map<String, Object> requestMap = new HashMap<>();
            if (family != null)
                requestMap.put("mpiId", family.mpiId);
            if (orgVo != null) {
                requestMap.put("orgId", orgVo.orgId);
            }
            // executionType is sent as a string such as "3", while outpatientType is the integer
            // 1.
            requestMap.put("executionType", type + "");
            requestMap.put("outpatientType", 1);

            Map<String, Object> dataMap = new HashMap<>();
            List<Map<String, Object>> datalist = new ArrayList<>();
            // One card entry is built from the patient, so family and its certificate must be
            // non-null here.
            dataMap.put("domain", family.personName);
            dataMap.put("cardNo", family.certificate.certificateNo);
            dataMap.put("cardType", family.certificate.certificateType);
            datalist.add(dataMap);

            requestMap.put("cards", datalist);
            request.add(requestMap);

            return HttpApi.parserArray(PayedMianVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getPayedRecords", request);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayedMianVo>> resultMode) {
            super.onPostExecute(resultMode);
            ((PmPayMainActivity) getActivity()).closeLoadingDialog();
            // Four outcomes: a null result shows the error view and a toast; a status other than 1
            // shows the error view; status 1 with no records clears the list and shows the empty
            // view; otherwise the first record fills the list.
            if (resultMode != null) {
                if (resultMode.statue == 1) {
                    if (resultMode.list != null && resultMode.list.size() > 0) {
                        // Only the first record is used; any further records are ignored.
                        mPayedMianVo = resultMode.list.get(0);
                        viewHelper.restore();
                        setBarcodes(mPayedMianVo.getPatientCode(), family);
                        mPayedAdapter.setDatas(mPayedMianVo.getInvoiceList());
                    } else {
                        mPayedAdapter.clear();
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
        // With an empty patient code no barcode is drawn, but the tap listener below is still set.
        if (!StringUtil.isEmpty(patientCode)) {
            // Posted so that it runs after layout, when the image view has a real width and height
            // to size the barcode.
            iv_barcodes.post(new Runnable() {
                @Override
                public void run() {
                    iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(getContext(), patientCode, iv_barcodes.getWidth(), iv_barcodes.getHeight(), true));
                }
            });
        }
        // Each successful load replaces the listener, so the preview shows the latest patient code
        // and patient.
        iv_barcodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogPreview != null && dialogPreview.isShowing()) {
                    return;
                }
                // A snapshot of the whole parent layout becomes the dialog's blurred background.
                ll_parent.setDrawingCacheEnabled(true);
                Bitmap bmp = ll_parent.getDrawingCache();
                // The snapshot is shrunk to a tenth before blurring with radius 8; for example,
                // 1080 by 1920 becomes 108 by 192, which keeps the blur cheap.
                Bitmap srcBitmap = FastBlur.doBlur(Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 10,
                        bmp.getHeight() / 10, false), 8, true);
                Calendar calendar = Calendar.getInstance();
                dialogPreview = new CardCodePreViewDialog(
                        getContext(),
                        patientCode,
                        GenerateBarcodes.creatBarcode(getContext(),
                                patientCode, 1000, 400, false),
                        null, srcBitmap, family.personName, family.getSexValue(), StringUtil.isEmpty(family.dob) ? String.valueOf(0) : calendar.get(Calendar.YEAR) - Integer.parseInt(family.dob.substring(0, 4)) + ""
                );
                dialogPreview.show();
                // Switched off once the bitmap has been taken, so that the cache is not kept
                // around.
                ll_parent.setDrawingCacheEnabled(false);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event) {
        // Stored even before the first load; startHint then reads the host activity again anyway.
        orgVo = event.getOrgVo();
        if (isLoaded) {
            mPayedAdapter.clear();
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo patientVo = event.getPatientVo();
        // Only the name, mpiId and certificate number and type are copied from the chosen patient.
        family = new FamilyVo();
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
        family.certificate.certificateType = patientVo.getCertificate().certificateType;
        // Before the first load nothing is fetched here; startHint does the first load.
        if (isLoaded) {
            mPayedAdapter.clear();
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending load and ends the subscription made in onActivityCreated.
        AsyncTaskUtil.cancelTask(task);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
