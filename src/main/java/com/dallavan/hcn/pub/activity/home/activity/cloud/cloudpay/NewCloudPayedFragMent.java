/*
 * Fetches and lists outpatient payment records for one organization and family member by calling
 * the "getPayedRecords" method of the "hcn.diagnosisPayTrade" service in a background task, and
 * shows a patient barcode from the result. startHint reads the organization and family from the
 * host CloudMainActivity and starts the first fetch; the radio group, pull-to-refresh and EventBus
 * change events start later fetches. Every fetch is a GetDataTask built from the shared fields
 * type, orgVo and family, and only the first element of a successful result fills the barcode and
 * the invoice list. EventBus registration happens in onActivityCreated and is undone in onDestroy,
 * which also cancels the last task.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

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

public class NewCloudPayedFragMent extends BaseRecyclerViewFragment {
    private ImageView iv_barcodes;
    private TextView tv_barcodes;
    private LinearLayout ll_parent;
    private RecyclerView recyclerview;
    private PayedAdapter mPayedAdapter;
    private GetDataTask task;
    /**
     * Sent as executionType. It starts at 1 and the radio group sets it to 1, 2 or 3, so refreshes
     * and change events repeat whichever filter is currently chosen.
     */
    int type = 1;
    private RadioButton rbPayToday;
    private RadioButton rbWaitPay;
    private RadioButton rbAll;
    private MutilRadioGroup rgTimes;
    /**
     * First element of the last non-empty successful result; it is handed to the detail screen
     * together with each clicked invoice.
     */
    private PayedMianVo mPayedMianVo;
    private CardCodePreViewDialog dialogPreview;
    /**
     * orgVo and family are first copied from the host activity in startHint and later replaced by
     * EventBus events; both the background request and item clicks read them.
     */
    private PMSelectHospitalVo orgVo;
    private FamilyVo family;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view) {
        ll_parent = view.findViewById(R.id.ll_parent);
        iv_barcodes = view.findViewById(R.id.iv_barcodes);
        rgTimes = view.findViewById(R.id.rgTimes);
        recyclerview = view.findViewById(R.id.recyclerview);
        rbPayToday = view.findViewById(R.id.rbPayToday);
        // Highlights the button that matches the initial type of 1 before any check change
        // happens.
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
                // Each branch stores the new type before fetching, so later refreshes keep it,
                // then colours the chosen button actionbar_bg and the other two black_text_3.
                switch (checkedId) {
                    case R.id.rbPayToday://今日已付
                        type = 1;
                        setTimeHis(type);
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbAll://历史记录
                        type = 2;
                        setTimeHis(type);
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbWaitPay://待缴费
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

    /**
     * A new task is created on each call because an AsyncTask can run only once; the field keeps
     * only the newest task, the one onDestroy cancels.
     */
    private void setTimeHis(int type) {
        task = new GetDataTask(type);
        task.execute();
    }

    private void findView() {
    }

    @Override
    public void startHint() {
        // Loads at most once. If the host has no organization or family yet, it returns without
        // setting isLoaded, so a later call tries again.
        if (isLoaded){
            return;
        }
        orgVo = ((CloudMainActivity) getActivity()).pmSelectHospitalVo;
        family = ((CloudMainActivity) getActivity()).family;
        if (orgVo == null || family == null){
            return;
        }
        task = new GetDataTask(type);
        task.execute();
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_payed;
    }

    /**
     * Empty-state view whose button asks the host activity to run getFamilyTask.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.inflate_pay_empty_view, null);
        Button btn = (Button) view.findViewById(R.id.buttonEmpty);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CloudMainActivity) getActivity()).getFamilyTask();
            }
        });
        return view;
    }

    /**
     * Repeats the fetch with the currently selected type.
     */
    @Override
    public void onRefresh() {
        task = new GetDataTask(type);
        task.execute();
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<PayedMianVo>>> {
        /**
         * Copied at construction, so a later change to the fragment's type does not affect a task
         * already started.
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
        protected ResultModel<ArrayList<PayedMianVo>> doInBackground(String... params) {
            // The request body is a one-element list holding a single parameter map; executionType
            // goes as a string (type 3 becomes "3") while outpatientType goes as the integer 2.
            ArrayList<Object> objects = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            if (family != null) {
                map.put("mpiId", family.mpiId);
            }
            if (orgVo != null) {
                map.put("orgId", orgVo.orgId);
            }
            map.put("executionType", type + "");
            map.put("outpatientType", 2);

            Map<String, Object> map1 = new HashMap<>();
            List<Map<String, Object>> list = new ArrayList<>();

            // The cards list holds exactly one entry, built from the family member's name and
            // certificate number and type.
            map1.put("domain", family.personName);
            map1.put("cardNo", family.certificate.certificateNo);
            map1.put("cardType", family.certificate.certificateType);

            list.add(map1);

            map.put("cards", list);
            objects.add(map);
            // Parses the reply into a list of PayedMianVo wrapped in a ResultModel, which
            // onPostExecute receives on the UI thread.
            return HttpApi.parserArray(PayedMianVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getPayedRecords", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayedMianVo>> resultModel) {
            super.onPostExecute(resultModel);
            // When the fragment is no longer attached to an activity, getActivity() is null, so it
            // returns before the host cast and before any view is touched.
            if (getActivity() == null) {
                return;
            }
            ((CloudMainActivity) getActivity()).closeLoadingDialog();
            // Four outcomes: statue 1 with data restores the content and shows the first element's
            // barcode and invoices; statue 1 with no data clears the list and shows the retry
            // view; any other statue shows the error view; a null result shows the error view and
            // a toast.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.list != null && resultModel.list.size() > 0) {
                        mPayedMianVo = resultModel.list.get(0);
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


    @Override
    public boolean isEmpty() {
        // Also counts as empty before initView has created the adapter.
        return mPayedAdapter == null || mPayedAdapter.isEmpty();
    }

    private void setBarcodes(final String patientCode, final FamilyVo family) {
        // The barcode is drawn only for a non-empty code; post defers drawing to a later UI-thread
        // pass so the ImageView's laid-out width and height size the bitmap.
        if (!StringUtil.isEmpty(patientCode)) {
            iv_barcodes.post(new Runnable() {
                @Override
                public void run() {
                    iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(getContext(), patientCode, iv_barcodes.getWidth(), iv_barcodes.getHeight(), true));
                }
            });
        }
        // The preview listener is attached even when the code is empty.
        iv_barcodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a preview is already showing.
                if (dialogPreview != null && dialogPreview.isShowing()) return;
                // Snapshots the parent layout as the dialog background: the cache bitmap is shrunk
                // to a tenth per side (1080x1920 becomes 108x192) and blurred with radius 8, and
                // the cache is turned off again after show.
                ll_parent.setDrawingCacheEnabled(true);
                Bitmap bitmap = ll_parent.getDrawingCache();
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10, false);
                bitmap = FastBlur.doBlur(bitmap, 8, true);
                Calendar calendar = Calendar.getInstance();
                // The dialog's barcode is generated at a fixed 1000x400. Age is the current year
                // minus the first four characters of dob parsed as a year, and "0" when dob is
                // empty.
                dialogPreview = new CardCodePreViewDialog(getContext(), patientCode,
                        GenerateBarcodes.creatBarcode(getContext(), patientCode, 1000, 400, false), null, bitmap,
                        family.personName, family.getSexValue(), (StringUtil.isEmpty(family.dob) ? String.valueOf(0) : (calendar.get(Calendar.YEAR) - Integer.parseInt(family.dob.substring(0, 4)))) + "");
                dialogPreview.show();
                ll_parent.setDrawingCacheEnabled(false);
            }
        });
    };

    /**
     * --------------------------
     * Item Click Listener
     * --------------------------
     */
    MultiItemTypeAdapter.OnItemClickListener<PayedInvoiceListBeanVo> mPayedAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<PayedInvoiceListBeanVo>() {

        @Override
        public void onItemViewClick(View v, ViewHolder holder, PayedInvoiceListBeanVo data, int index, int position) {
            // Only taps on the item's root view open the detail screen, which gets the invoice,
            // organization, family and the whole first result.
            if (v.getId() == R.id.itemView) {
                Intent intent = new Intent(baseContext, CloudPayFeeDetailActivity.class);
                intent.putExtra("Key1", data);
                intent.putExtra("hos", orgVo);
                intent.putExtra("family", family);
                intent.putExtra("Key2", mPayedMianVo);
                startActivity(intent);
            }
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<PayedInvoiceListBeanVo> datas, int position) {

        }


        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<PayedInvoiceListBeanVo> datas, int position) {
            return false;
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event) {
        // Before the first load this value is overwritten again when startHint reads the host;
        // afterwards the list is cleared and refetched at once.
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
        // Builds a new FamilyVo holding only the name, mpiId and certificate number and type,
        // which are the family fields the request reads.
        family = new FamilyVo();
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
        family.certificate.certificateType = patientVo.getCertificate().certificateType;
        // Same rule as onChangeOrg: refetch at once only after the first load.
        if (isLoaded) {
            mPayedAdapter.clear();
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest task so it stops its work, then unregisters to balance the
        // registration in onActivityCreated.
        AsyncTaskUtil.cancelTask(task);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
