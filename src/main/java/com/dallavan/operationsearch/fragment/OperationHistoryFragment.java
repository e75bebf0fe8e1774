/*
 * Shows the selected patient's operations whose status is 11. It sends the same getSurgeryInfo
 * query as OperationCurrentFragment, with the endpoint chosen by user type and the patient
 * identity read from OpSearchConfig. It then keeps only the status-11 records and passes them to
 * showContent. Rows show department, name, status and time as returned, and a tap opens
 * OperationDetailActivity with the record's id and the record itself.
 */
package com.dallavan.operationsearch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.opbaselib.http.exception.ApiException;
import com.dallavan.opbaselib.utils.RxUtil;
import com.dallavan.opcommon.adapter.CommonAdapter;
import com.dallavan.opcommon.adapter.ViewHolder;
import com.dallavan.opcommon.fragment.MyBaseFragment;
import com.dallavan.opcommon.http.BaseObserver;
import com.dallavan.opcommon.http.ResultConverter;
import com.dallavan.opcommon.utils.ToastUtil;
import com.dallavan.operationsearch.OperationDetailActivity;
import com.dallavan.operationsearch.R;
import com.dallavan.operationsearch.model.OperationVo;
import com.dallavan.operationsearch.model.PatientIdentityCardVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;

import java.util.ArrayList;
import java.util.List;

public class OperationHistoryFragment extends MyBaseFragment<OperationVo> {
    @Override
    public void loadData() {
        // This request is identical to the one in the current-operations fragment; the two lists
        // are split only in onSuccess.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Method", "getSurgeryInfo")
                .addUrl(OpSearchConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/operation/listQuery" : "*.jsonRequest")
                .addParam("hospitalCode", OpSearchConfig.getOrgCode())
                .addParam("queryType", 2)
                .addParam("patientIdentityCardList",getPatientIdentityCardList())
                .post(new ResultConverter<List<OperationVo>>() {
                })
                .compose(RxUtil.applyLifecycleLCESchedulers(this, this))
                .subscribe(new BaseObserver<List<OperationVo>>() {
                    @Override
                    protected void onSuccess(List<OperationVo> operationVoList) {
                        // A null or empty response leaves listVo empty, so onSuccess always calls
                        // showContent and never showEmpty, unlike the current-operations fragment.
                        List<OperationVo> listVo=new ArrayList<>();
                        if (operationVoList!=null&&!operationVoList.isEmpty()){
                            for (int i = 0; i < operationVoList.size(); i++) {
                                OperationVo operationVo=operationVoList.get(i);
                                // This is the exact complement of OperationCurrentFragment's
                                // filter: only status 11 is kept, in server order.
                                if (operationVo.status==11){
                                    listVo.add(operationVo);
                                }
                            }
                        }
                        showContent(listVo);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Toasts the error message, then shows the error view.
                        ToastUtil.showLength(e.getMessage());
                        showError();
                    }
                });
    }
    /**
     * Same helper as in OperationCurrentFragment: it builds a single entry with the stored
     * patient's card number and type, so OpSearchConfig must hold a patient before loadData runs.
     */
    public List<PatientIdentityCardVo> getPatientIdentityCardList(){
        List<PatientIdentityCardVo> mList=new ArrayList<>();
        PatientIdentityCardVo patientIdentityCardVo=new PatientIdentityCardVo();
        patientIdentityCardVo.patientIdentityCardNumber=  OpSearchConfig.getPatientInfoVo().getPatientIdCardNumber();
        patientIdentityCardVo.patientIdentityCardType=   OpSearchConfig.getPatientInfoVo().getPatientIdCardType();
        mList.add(patientIdentityCardVo);
        return mList;
    }

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_swipe_refresh;
    }

    @Override
    public CommonAdapter<OperationVo> getAdapter(List<OperationVo> mList) {
        return new CommonAdapter<OperationVo>(mContext, R.layout.recycle_item_operation_history, mList) {
            @Override
            protected void convert(ViewHolder holder, OperationVo operationVo, int position) {
                // Unlike the current list, no placeholders or date formatting are applied:
                // statusStr and operativeTime are set as received, and the room and location
                // fields are not bound.
                holder.setText(R.id.operation_department_tv, operationVo.departmentName)
                        .setText(R.id.operation_name_tv, operationVo.operationName)
                        .setText(R.id.operation_state_tv, operationVo.statusStr)
                        .setText(R.id.operation_time_tv, operationVo.operativeTime);
                // Rebinding replaces the row's listener, so a tap opens the record currently bound
                // to that row.
                holder.getConvertView().setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, OperationDetailActivity.class);
                    intent.putExtra("operationId", operationVo.operationId);
                    intent.putExtra("item", operationVo);
                    startActivity(intent);
                });
            }
        };
    }

    @Override
    public RecyclerView.LayoutManager getRvLayoutManager() {
        return new LinearLayoutManager(mContext);
    }
}
