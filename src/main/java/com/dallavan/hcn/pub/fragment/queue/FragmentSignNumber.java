/*
 * Lists a patient's registration records for one hospital so they can be signed in and take a
 * queue ticket. The hospital comes from the fragment arguments. Loading starts on first display or
 * on refresh() and runs SignTakeNumberAsyncTask; on a non-empty result, showTakenumberList reads
 * the hospital's service properties to decide which row actions the adapter enables. A row's scan
 * action stores that row and opens the scanner, whose result flows through onActivityResult into
 * PMVerifyBarcodeTask, a confirm dialog and PMVerifySignTakeNumberTask, which opens the record
 * list screen; returning from it reloads the list. hosVo, scanSingOrderList, canPay and dialog are
 * shared state that these steps read in that order.
 */
package com.dallavan.hcn.pub.fragment.queue;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignRegisterListActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.adapter.sign.SignTakeNumberAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  FragmentSignNumber extends BaseFragment {

    private ListView lv_listView;
    private LinearLayout ll_nodata;
    private TextView tv_empty;
    private Button btn_empty;
    private SignTakeNumberAdapter adapter;
    private TextView tv_out_distance;
    /**
     * Row whose scan button was tapped last; the barcode check, confirm dialog and ticket request
     * all read it, so it must be set before the scanner result arrives.
     */
    private SignOrderListVo scanSingOrderList;
    /**
     * List load started by first load and refresh(); refresh cancels it before starting another.
     */
    private SignTakeNumberAsyncTask task;
    /**
     * Separate list load started after returning from the record list screen.
     */
    private SignTakeNumberAsyncTask signTakeNumberAsyncTask;
    /**
     * Selected hospital; its orgId goes into every request here and hasSign gates whether loading
     * runs at all.
     */
    private PMSelectHospitalVo hosVo;
    private int REQUEST_HOSPITAL = 0;
    /**
     * Request code for the scanner; onActivityResult only parses results that come back with data
     * under this code.
     */
    private int REQUEST_SCAN = 1;
    /**
     * Request code for the record list screen; any return under it, whatever the result code,
     * reloads the list.
     */
    private int REQUEST_REGISTERLIST = 2;
    /**
     * Holds whichever confirm dialog was shown last; the sign and scan paths both overwrite it,
     * and their button handlers cancel through this field.
     */
    private Dialog dialog;
    //二维码验证是否可以扫描成功
    private PMVerifyBarcodeTask pmVerifyBarcodeTask;
    private boolean canPay = true;

    /**
     * Service and method sent by the list load; the barcode and ticket tasks pass the same service
     * name as a literal.
     */
    private String service_id="hcn.takeTicket";//取号接口

    private String service_method="regRecordList";

    /**
     * Records from the last successful non-empty load, handed to the adapter; left unchanged when
     * a load fails or returns nothing.
     */
    private List<SignOrderListVo> mSignOrderListVo;
    boolean hasCreateView;
    LayoutInflater mInflater;

    public static String sType = "SignTakeNumberActivity";

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView=inflater.inflate(R.layout.fragment_sign_number,container,false);
        mInflater=inflater;
        // Arguments must be set or getArguments() returns null and this call throws; a missing
        // hosVo entry only leads the load to the empty view.
        hosVo = (PMSelectHospitalVo) getArguments().getSerializable("hosVo");
        findView();
        return mainView;
    }

    private void findView(){
        lv_listView = (ListView) mainView.findViewById(R.id.lv_listview);
        ll_nodata = (LinearLayout) mainView.findViewById(R.id.ll_nodata);
        tv_empty = (TextView) mainView.findViewById(R.id.tv_empty);
        btn_empty = (Button) mainView.findViewById(R.id.btn_empty);
        // Lets the user pick another hospital. The request is started on the hosting activity, so
        // the picked result goes to the activity rather than to this fragment's onActivityResult.
        btn_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, PMSelectHospitalActivity.class);
                intent.putExtra("type", "0102");
                getActivity().startActivityForResult(intent, 1);
            }
        });
        tv_empty.setText("该医院暂无您的签到取号信息");
        tv_out_distance = (TextView) mainView.findViewById(R.id.tv_out_distance);
    }

    @Override
    protected void startFirstLoad() {
        super.startFirstLoad();
        LoadData();
    }

    /**
     * Offline, it hides the list and shows the empty view with a toast. Online, it loads only when
     * the hospital supports sign-in through hasSign; otherwise it shows the empty view without
     * hiding the list.
     */
    public void LoadData() {
        if (!CommonUtil.isNetworkAvailable(mContext)) {
            lv_listView.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.VISIBLE);
            showToast(R.string.net_error);
        } else {
                    if(hosVo != null &&hosVo.hasSign){
                        task = new SignTakeNumberAsyncTask();
                        task.execute();
                    }else{
                        VISIBLE(ll_nodata);
                    }
                }
    }

    /**
     * Switches to another hospital from outside the fragment. It does nothing until the fragment
     * is visible and its first load has run. The pending load is cancelled before hosVo is
     * replaced. Offline, it returns silently after storing the new hospital, leaving the old list
     * on screen.
     */
    public void refresh(PMSelectHospitalVo hosVo) {
        if (!getUserVisibleHint() || !hasFirstLoad) {
            return;
        }
        AsyncTaskUtil.cancelTask(task);
        this.hosVo = hosVo;
        if (!CommonUtil.isNetworkAvailable(baseContext)) {
            return;
        }
        if(this.hosVo != null && this.hosVo.hasSign){
            task = new SignTakeNumberAsyncTask();
            task.execute();
        }else{
           lv_listView.setVisibility(View.GONE);
           VISIBLE(ll_nodata);
        }
    }

    /**
     * Derives the adapter flags from the hospital's service properties, then binds the list and
     * its row callbacks. With no properties, both sign and cancel stay allowed. For code 010703
     * with flag "0", signing is off and cancel depends on the 010702 value: "1500" parses to
     * 1500.0, which is at least 1000, so cancel is off and the out-of-distance label shows, while
     * "500" keeps cancel on. Any other 010703 flag allows signing only when it is "1" and turns
     * cancel off. With several 010703 entries, the last one wins.
     */
    private void showTakenumberList(){
        boolean allowSign = true;
        boolean allowCancel = true;
        canPay = true;
        if(hosVo.servicePropertys !=null &&hosVo.servicePropertys.size()>0){
            double distanceRange = 0;
            for(int i=0;i<hosVo.servicePropertys.size();i++){
                if(hosVo.servicePropertys.get(i).exPropertyCode.equals("010703")){
                    if(hosVo.servicePropertys.get(i).effectiveFlag.equals("0")){
                        allowSign = false;
                        // 010702 holds the distance range
                        for(int j=0;j<hosVo.servicePropertys.size();j++){
                            if(hosVo.servicePropertys.get(j).exPropertyCode.equals("010702")){
                                // Double.parseDouble throws NumberFormatException on non-numeric
                                // data, and the last 010702 entry found wins.
                                distanceRange = Double.parseDouble(hosVo.servicePropertys.get(j).exPropertyData);
                            }
                        }
                        if(distanceRange >= 1000){
                            allowCancel = false;
                            tv_out_distance.setVisibility(View.VISIBLE);
                        }else{
                            allowCancel = true;
                        }
                    }else{
                        allowSign = hosVo.servicePropertys.get(i).effectiveFlag.equals("1") ?true:false;
                        allowCancel = false;
                    }
                }

                // canPay is reset to true at the start of each list build and only moves to false
                // here. After one 010701 entry with flag "0", scan results keep showing the
                // no-payment toast.
                if(hosVo.servicePropertys.get(i).exPropertyCode.equals("010701")){
                    if(hosVo.servicePropertys.get(i).effectiveFlag.equals("0")){
                       canPay = false;
                    }
                }
            }
        }

        // A new adapter is built on every successful load, so the row flags follow the current
        // hospital.
        adapter = new SignTakeNumberAdapter(getActivity(), mSignOrderListVo,allowSign,allowCancel);
        lv_listView.setAdapter(adapter);

        adapter.setStartActivityForResultListener(new SignTakeNumberAdapter.StartActivityForResultListener() {
            @Override
            public void scan(SignOrderListVo vo) {
                MobclickAgent.onEvent(baseContext, "signInScan");
                scanSingOrderList =vo;
                Intent intent=new Intent(mContext, CaptureActivity.class);
                intent.putExtra("title","扫一扫");
                intent.putExtra("type","03");
                startActivityForResult(intent,REQUEST_SCAN);
            }

            @Override
            public void sign(SignOrderListVo vo) {
                MobclickAgent.onEvent(baseContext, "signInBtn");
                dialog=new Dialog(mContext,R.style.dialog_fullscreen);
                View dialogView= LayoutInflater.from(mContext).inflate(R.layout.dialog_pm_signtakenumber,null);
                dialog.setContentView(dialogView);
                dialog.show();
                TextView tv_department=(TextView) dialogView.findViewById(R.id.tv_department);
                TextView tv_name=(TextView) dialogView.findViewById(R.id.tv_name);
                TextView tv_appointtime=(TextView) dialogView.findViewById(R.id.tv_appointtime);
                Button btn_cancel=(Button) dialogView.findViewById(R.id.btn_cancel);
                Button btn_sure=(Button) dialogView.findViewById(R.id.btn_sure);
                tv_department.setText(vo.deptName);
                tv_name.setText(vo.doctorName);
                // startDt and endDt must hold a date and a time separated by a space, with the
                // date split on '-' and the time on ':'. Values shaped Y-M-D h:m:s render as M-D
                // h:m-h:m, taking the date from the start only.
                String[] sd=vo.startDt.split(" ");
                String[] startD = sd[0].split("-");
                String[] startE = sd[1].split(":");

                String[] ed = vo.endDt.split(" ");
                String[] endD = ed[0].split("-");
                String[] endE = ed[1].split(":");
                tv_appointtime.setText(startD[1]+"-"+startD[2]+" "+startE[0]+":"+startE[1]+"-"+endE[0]+":"+endE[1]);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(baseContext, "signInSure");
                        dialog.cancel();
                    }
                });
            }

            @Override
            public void detail(SignOrderListVo vo) {
                MobclickAgent.onEvent(baseContext, "signInDetail");
                vo.orgId = hosVo.orgId;
                Intent intent=new Intent(mContext, SignRegisterListActivity.class);
                intent.putExtra("vo",vo);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN&&data!=null) {
            String result = data.getStringExtra("result");
            if(result == null || !result.contains("param=")){
                showToast("扫描的二维码格式不正确");
                return;
            }
            if(result != null && result.split("param=")[1] != null){
                String code = result.split("param=")[1];
                LogUtil.d("ASDF",code);
                pmVerifyBarcodeTask = new PMVerifyBarcodeTask();
                pmVerifyBarcodeTask.execute(code);
            }else{
                showToast("扫描的二维码格式不正确");
            }
        } if(requestCode == REQUEST_REGISTERLIST){
            signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
            signTakeNumberAsyncTask.execute();
        }
    }

    /**
     * Validates the scanned code with the server, sending the hospital id and then the code. On
     * success it shows the confirm dialog for the stored row, or only a toast when canPay is
     * false.
     */
    class PMVerifyBarcodeTask extends AsyncTask<String,Void,ResultModel<PMSelectHospitalVo>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PMSelectHospitalVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(hosVo.orgId);
            list.add(params[0]);
            return HttpApi.parserData(PMSelectHospitalVo.class, "*.jsonRequest",
                    "hcn.takeTicket", "validateQrCode",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMSelectHospitalVo> resultModel) {
            if (resultModel.statue == 1) {
                showToast("二维码通过验证");
                if(canPay){
                    dialog=new Dialog(mContext,R.style.dialog_fullscreen);
                    View dialogView= LayoutInflater.from(mContext).inflate(R.layout.dialog_pm_signtakenumber,null);
                    dialog.setContentView(dialogView);
                    dialog.show();
                    TextView tv_department=(TextView) dialogView.findViewById(R.id.tv_department);
                    TextView tv_name=(TextView) dialogView.findViewById(R.id.tv_name);
                    TextView tv_appointtime=(TextView) dialogView.findViewById(R.id.tv_appointtime);
                    Button btn_cancel=(Button) dialogView.findViewById(R.id.btn_cancel);
                    Button btn_sure=(Button) dialogView.findViewById(R.id.btn_sure);
                    tv_department.setText(scanSingOrderList.deptName);
                    tv_name.setText(scanSingOrderList.doctorName);
                    // Same date and time parsing as the sign dialog, applied to the row stored
                    // when the scan began.
                    String[] sd=scanSingOrderList.startDt.split(" ");
                    String[] startD = sd[0].split("-");
                    String[] startE = sd[1].split(":");

                    String[] ed = scanSingOrderList.endDt.split(" ");
                    String[] endD = ed[0].split("-");
                    String[] endE = ed[1].split(":");
                    tv_appointtime.setText(startD[1]+"-"+startD[2]+" "+startE[0]+":"+startE[1]+"-"+endE[0]+":"+endE[1]);
                    // Cancelling here reports the ticket as failed; confirming sends the ticket
                    // request and closes the dialog at once, without waiting for the result.
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("扫描取号失败");
                            dialog.cancel();
                        }
                    });
                    btn_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new PMVerifySignTakeNumberTask().execute();
                            dialog.cancel();
                        }
                    });
                }else{
                    showToast("您选择的医院暂不支持缴费");
                }
            } else {
                showToast("二维码未通过验证");
            }
        }
    }

    /**
     * Takes a ticket without payment for the stored row. The request body is one map with orgId,
     * patientId, regRecordId and a feeRecords list holding a single map of feeTypeCode and feeNo.
     */
    class PMVerifySignTakeNumberTask extends AsyncTask<Void,Void,ResultModel<PMSelectHospitalVo>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PMSelectHospitalVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            List<Object> list1 = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> map1 = new HashMap<String, Object>();
            map.put("orgId",hosVo.orgId);
            map.put("patientId",scanSingOrderList.patientId);
            map.put("regRecordId",scanSingOrderList.regRecordId);

            map1.put("feeTypeCode",scanSingOrderList.feeTypeCode);
            map1.put("feeNo",scanSingOrderList.feeNo);
            list1.add(map1);
            map.put("feeRecords",list1);
            list.add(map);
            return HttpApi.parserData(PMSelectHospitalVo.class, "*.jsonRequest",
                    "hcn.takeTicket", "takeTicketWithoutPay",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMSelectHospitalVo> resultModel) {
            // On success it opens the record list for a result, so returning reloads the list
            // through REQUEST_REGISTERLIST.
            if (resultModel.statue == 1) {
                showToast("扫描通过验证");
                Intent intent=new Intent(mContext, SignRegisterListActivity.class);
                scanSingOrderList.orgId = hosVo.orgId;
                intent.putExtra("vo",scanSingOrderList);
                startActivityForResult(intent,REQUEST_REGISTERLIST);
            }else {
                showToast("未通过验证");
            }
        }
    }

    /**
     * Fetches the registration records for the current hospital and person inside the activity's
     * loading dialog. The hosting activity must be a BaseActivity or the cast throws.
     */
    class SignTakeNumberAsyncTask extends AsyncTask<Void, Void, ResultModel<List<SignOrderListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((BaseActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<List<SignOrderListVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(hosVo.orgId);
            // Parameters are orgId, then the mpiId of the selected family member if any, else that
            // of the logged-in user; with neither, only orgId is sent.
            if (AppApplication.selectFamilyVo != null) {
                list.add(AppApplication.selectFamilyVo.mpiId);
            }else if (AppApplication.userInfoVo != null) {
                list.add(AppApplication.userInfoVo.mpiId);
            }
            return HttpApi.parserArray(SignOrderListVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<SignOrderListVo>> resultModel) {
            ((BaseActivity) getActivity()).closeLoadingDialog();
            // The list shows only on status 1 with at least one record. A failure and an empty
            // result both show the empty view, keeping the previous records in mSignOrderListVo.
            if (resultModel.statue == 1 && resultModel.list!= null &&resultModel.list.size() >0) {
                mSignOrderListVo = resultModel.list;
                showTakenumberList();
                lv_listView.setVisibility(View.VISIBLE);
                ll_nodata.setVisibility(View.GONE);
            }else {
                if (resultModel.statue != 1) {
                    String errorString= resultModel.message;
                }
                lv_listView.setVisibility(View.GONE);
                ll_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(pmVerifyBarcodeTask);
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(signTakeNumberAsyncTask);
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }
}
