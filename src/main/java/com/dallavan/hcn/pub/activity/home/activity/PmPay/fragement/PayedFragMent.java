/*
 * A screen inside PmPayMainActivity that lists the paid records for the selected family member and
 * hospital, with a barcode of the patient's card number. startHint copies the hospital and family
 * from the host activity and starts the first GetDataTask once both are present. After that, the
 * tab group, pull-to-refresh and the EventBus hospital and patient events each start a new task.
 * Each task builds one request map in the background, calls HttpApi.parserArray and then shows the
 * first returned record's barcode and invoice list, or an empty or error view. Tapping a list row
 * opens PayFeeDetailActivity. Tapping the barcode opens an enlarged preview over a blurred
 * snapshot of the screen.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay.fragement;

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
    private RadioButton rbPayToday, rbWaitPay, rbAll;
    private MutilRadioGroup rgTimes;
    private ImageView iv_barcodes;
    private TextView tv_barcodes;
    private RecyclerView recyclerview;
    private GetDataTask task;
    /**
     * Query range sent as executionType: 1 for today's payments, 2 for all and 3 for awaiting
     * payment. It starts at 1, which matches rbPayToday being highlighted in initView.
     */
    int type = 1;
    /**
     * Set from the host activity in startHint and replaced by onChangeFamily. Its mpiId and
     * certificate feed the request, and its name, sex and dob feed the barcode preview.
     */
    private FamilyVo family;
    private PMSelectHospitalVo orgVo;
    private LinearLayout ll_parent;
    /**
     * Kept in a field so a second tap on the barcode can see that a preview is already showing.
     */
    private CardCodePreViewDialog dialogPreview;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first. onDestroy undoes it.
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

        rbPayToday = (RadioButton) view.findViewById(R.id.rbPayToday);
        // Only the checked tab's label uses actionbar_bg. Today's tab starts highlighted because
        // type starts at 1.
        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
        rbWaitPay = (RadioButton) view.findViewById(R.id.rbWaitPay);
        rbAll = (RadioButton) view.findViewById(R.id.rbAll);

        initPtrFrameLayout(view);
        setEnable(false);
        mPayedAdapter = new PayedAdapter();
        mPayedAdapter.setOnItemClickListener(mPayedAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(mPayedAdapter);
        setClick();
        findView();
    }

    private void findView() {
    }

    /**
     * First element of the latest successful response. Its card number drives the barcode, and the
     * detail screen receives it as "Key2".
     */
    private PayedMianVo mPayedMianVo;

    private void setClick() {
        rgTimes.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                // Each case stores the new range in type, reloads with it and recolours the three
                // labels so only the checked one is highlighted. For example, checking rbAll sets
                // type to 2 and sends executionType "2".
                switch (checkedId) {
                    case R.id.rbWaitPay:
                        //待缴费
                        type = 3;
                        setTimeHis(3);
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbAll:
                        //所有
                        type = 2;
                        setTimeHis(2);
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                    case R.id.rbPayToday:
                        //今日缴费
                        type = 1;
                        setTimeHis(1);
                        rbWaitPay.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbAll.setTextColor(getContext().getResources().getColor(R.color.black_text_3));
                        rbPayToday.setTextColor(getContext().getResources().getColor(R.color.actionbar_bg));
                        break;
                }
            }
        });
    }

    private void setTimeHis(int vauleTime) {
        // The running task is handed to AsyncTaskUtil.cancelTask before the field is pointed at
        // the new one, so onDestroy later cancels the newest task.
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask(vauleTime);
        task.execute();
    }

    /**
     * Each tab switch, refresh or event starts a new task and overwrites the task field (a tab
     * switch cancels the previous one first), so only the latest task can be cancelled in onDestroy.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<PayedMianVo>>> {
        /**
         * The task's own copy of the range, fixed at construction. A later tab switch changes the
         * fragment's type but not this request.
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
        protected ResultModel<ArrayList<PayedMianVo>> doInBackground(String... strings) {
            // The request body is a list holding a single parameter map.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> ite = new HashMap<>();
            // mpiId and orgId are added only when set. startHint loads only after both are
            // non-null, but the events can run a refresh with either one still null.
            if (family != null) {
                ite.put("mpiId", family.mpiId);
            }
            if (orgVo != null) {
                ite.put("orgId", orgVo.orgId);
            }
            //设定查询范围
            ite.put("executionType", type + "");
            //默认为1
            ite.put("outpatientType", 1);
            // A one-entry cards list built from the family member's name and certificate.
            if (family != null) {
                Map<String, Object> cars = new HashMap<>();
                List<Map<String, Object>> cards = new ArrayList<>();
                cars.put("domain", family.personName);
                cars.put("cardNo", family.certificate.certificateNo);
                cars.put("cardType", family.certificate.certificateType);
                cards.add(cars);

                ite.put("cards", cards);
            }
            list.add(ite);
            // Calls getPayedRecords on hcn.diagnosisPayTrade and parses the reply into a list of
            // PayedMianVo.
            return HttpApi.parserArray(PayedMianVo.class, "*.jsonRequest",
                    "hcn.diagnosisPayTrade", "getPayedRecords", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayedMianVo>> model) {
            super.onPostExecute(model);
            // If the fragment has been detached, getActivity() is null, so the result is dropped
            // before the cast below.
            if (getActivity() == null) {
                return;
            }
            ((PmPayMainActivity) getActivity()).closeLoadingDialog();
            if (model != null) {
                // Status 1 with a non-empty list counts as success, and only the first element is
                // shown. Status 1 with an empty list gives the empty view. Any other status, or no
                // model at all, gives the error view.
                if (model.statue == 1) {
                    if (model.list != null && model.list.size() > 0) {
                        mPayedMianVo = model.list.get(0);
                        viewHelper.restore();
                        setBarcodes(mPayedMianVo.getPatientMedicalCardNumber(), family);
                        mPayedAdapter.setDatas(mPayedMianVo.getInvoiceList());
                    } else {
                        // Old rows are cleared so the empty view doesn't sit over the previous
                        // query's invoices.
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

    /**
     * The empty view's button asks the host activity to run getFamilyTask, for when no records
     * were found.
     */
    private View createView() {
        View empty_view = View.inflate(baseContext, R.layout.inflate_pay_empty_view, null);
        Button btnAddPatient = (Button) empty_view.findViewById(R.id.buttonEmpty);
        btnAddPatient.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PmPayMainActivity) getActivity()).getFamilyTask();
            }
        });
        return empty_view;
    }

    @Override
    public void startHint() {
        // isLoaded makes this load run only once. Later reloads come from the tabs, refresh or the
        // events.
        if (isLoaded) return;
        orgVo = ((PmPayMainActivity) getActivity()).pmSelectHospitalVo;
        family = ((PmPayMainActivity) getActivity()).family;
        // If either value is still missing, isLoaded stays false, so the next startHint tries
        // again.
        if (null != orgVo && null != family) {
            task = new GetDataTask(type);
            task.execute();
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {
    }

    @Override
    public void onRefresh() {
        // Reloads with the current tab's range. The previous task is not cancelled here.
        task = new GetDataTask(type);
        task.execute();
    }

    @Override
    public boolean isEmpty() {
        // Before initView creates the adapter, the list counts as empty.
        if (null == mPayedAdapter || mPayedAdapter.isEmpty()) {
            return true;
        } else
            return false;
    }

    private void setBarcodes(final String barcodesNo, final FamilyVo family) {
        // The barcode is drawn inside post() so the ImageView has been laid out and its width and
        // height are non-zero. An empty card number leaves the image unchanged.
        if (!StringUtil.isEmpty(barcodesNo)) {
            iv_barcodes.post(new Runnable() {
                @Override
                public void run() {
                    iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(getContext(), barcodesNo, iv_barcodes.getWidth(), iv_barcodes.getHeight(), true));
                }
            });
        }
        // The preview listener is attached even when there is no card number. It captures that
        // number and the family passed in.
        iv_barcodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogPreview != null && dialogPreview.isShowing()) {
                    return;
                }
                // The drawing cache is turned on only long enough to snapshot ll_parent for the
                // blurred background, then turned off.
                ll_parent.setDrawingCacheEnabled(true);
                Bitmap bm = ll_parent.getDrawingCache();
                // The snapshot is shrunk to a tenth before blurring with radius 8. For example,
                // 1080x1920 becomes 108x192, which makes the blur cheaper.
                Bitmap overlay = FastBlur.doBlur(Bitmap.createScaledBitmap(bm, bm.getWidth() / 10, bm.getHeight() / 10, false), 8, true);
                Calendar calendar = Calendar.getInstance();
                // Age is the current year minus the first four characters of dob, or 0 when dob is
                // empty. The dialog's barcode is redrawn at a fixed 1000x400 rather than the
                // ImageView's size.
                dialogPreview = new CardCodePreViewDialog(getContext(), barcodesNo, GenerateBarcodes.creatBarcode(getContext(), barcodesNo, 1000, 400, false), null, overlay,family.personName,family.getSexValue(),(StringUtil.isEmpty(family.dob)?0:calendar.get(Calendar.YEAR)-Integer.parseInt(family.dob.substring(0,4)))+"");
                dialogPreview.show();
                ll_parent.setDrawingCacheEnabled(false);
            }
        });
    }

    private PayedAdapter mPayedAdapter;
    //列表点击事件
    MultiItemTypeAdapter.OnItemClickListener mPayedAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<PayedInvoiceListBeanVo>() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, PayedInvoiceListBeanVo item, int position, int viewId) {
            // Only taps on the row's itemView open the detail screen. It receives the invoice,
            // hospital, family and whole record.
            if (view.getId() == R.id.itemView) {
                Intent intent = new Intent(baseContext, PayFeeDetailActivity.class);
                intent.putExtra("Key1", item);
                intent.putExtra("hos", orgVo);
                intent.putExtra("family", family);
                intent.putExtra("Key2", mPayedMianVo);
                startActivity(intent);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<PayedInvoiceListBeanVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<PayedInvoiceListBeanVo> datas, int position) {
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event) {
        // The new hospital is stored even before the first load. Records are cleared and reloaded
        // only once isLoaded is true.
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
        // A new FamilyVo carries only the name, mpiId and certificate from the chosen patient. It
        // replaces the host-supplied one for later requests.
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
        // Cancels the newest task so its onPostExecute doesn't act on a destroyed fragment, then
        // stops receiving events.
        AsyncTaskUtil.cancelTask(task);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
