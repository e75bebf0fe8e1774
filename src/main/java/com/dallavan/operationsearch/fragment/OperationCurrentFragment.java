/*
 * Shows the selected patient's operations whose status is not 11. loadData posts a getSurgeryInfo
 * query built from the organization code and the patient identity held in OpSearchConfig, then
 * drops records with status 11 and hands the rest to showContent. getAdapter binds each record to
 * a row and fills unset fields with placeholder text. Tapping a row opens OperationDetailActivity
 * for that record.
 */
package com.dallavan.operationsearch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.opbaselib.http.exception.ApiException;
import com.dallavan.opbaselib.utils.RxUtil;
import com.dallavan.opcommon.adapter.CommonAdapter;
import com.dallavan.opcommon.adapter.ViewHolder;
import com.dallavan.opcommon.fragment.MyBaseFragment;
import com.dallavan.opcommon.http.BaseObserver;
import com.dallavan.opcommon.http.ResultConverter;
import com.dallavan.opcommon.utils.DateUtil;
import com.dallavan.opcommon.utils.ToastUtil;
import com.dallavan.operationsearch.OperationDetailActivity;
import com.dallavan.operationsearch.R;
import com.dallavan.operationsearch.model.OperationVo;
import com.dallavan.operationsearch.model.PatientIdentityCardVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;

import java.util.ArrayList;
import java.util.List;

public class OperationCurrentFragment extends MyBaseFragment<OperationVo> {

    @Override
    public void loadData() {
        // The endpoint depends on the user type: HWLYY uses auth/operation/listQuery, any other
        // type uses *.jsonRequest. queryType 2 and the other parameters match
        // OperationHistoryFragment exactly, so both fragments receive the same list and split it
        // only by status.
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
                        List<OperationVo> newOpList=new ArrayList<>();
                        // A null or empty response shows the empty view, and no row is bound.
                        if (operationVoList == null || operationVoList.isEmpty()) {
                            showEmpty();
                        } else {
                            for (OperationVo operationVo : operationVoList) {
                                // Records with status 11 belong to the history list and are
                                // dropped here; every other status is kept in server order.
                                if (operationVo.status!=11){
                                    newOpList.add(operationVo);
                                }
                            }
                            // If every record had status 11, this receives an empty list instead
                            // of going through showEmpty.
                            showContent(newOpList);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The error message is toasted before the error view is shown.
                        ToastUtil.showLength(e.getMessage());
                        showError();
                    }
                });
    }

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_swipe_refresh;
    }
    /**
     * Builds a one-element list from the patient stored in OpSearchConfig. getPatientInfoVo() must
     * return a patient before loadData runs, because its card number and type are read without a
     * null check.
     */
    public List<PatientIdentityCardVo> getPatientIdentityCardList(){
        List<PatientIdentityCardVo> mList=new ArrayList<>();
        PatientIdentityCardVo patientIdentityCardVo=new PatientIdentityCardVo();
        patientIdentityCardVo.patientIdentityCardNumber= OpSearchConfig.getPatientInfoVo().getPatientIdCardNumber();
        patientIdentityCardVo.patientIdentityCardType= OpSearchConfig.getPatientInfoVo().getPatientIdCardType();
        mList.add(patientIdentityCardVo);
        return mList;
    }

    @Override
    public CommonAdapter<OperationVo> getAdapter(List<OperationVo> mList) {
        return new CommonAdapter<OperationVo>(mContext, R.layout.recycle_item_operation_current, mList) {
            @Override
            protected void convert(ViewHolder holder, OperationVo operationVo, int position) {
                // Missing status, room, time and place get fixed placeholder text. Time and place
                // are wrapped in the operation_time and operation_location formats, and the time
                // goes through DateUtil.getYMDHM only when it is non-empty.
                holder.setText(R.id.operation_department_tv, operationVo.departmentName)
                        .setText(R.id.operation_name_tv, operationVo.operationName)
                        .setText(R.id.operation_state_tv, TextUtils.isEmpty(operationVo.statusStr) ? "待安排" : operationVo.statusStr)
                        .setText(R.id.operation_room_tv, TextUtils.isEmpty(operationVo.operatingRoom) ? "暂未安排" : operationVo.operatingRoom)
                        .setText(R.id.operation_time_tv, getString(R.string.operation_time,TextUtils.isEmpty(operationVo.operativeTime) ? "暂无安排" : DateUtil.getYMDHM(operationVo.operativeTime)))
                        .setText(R.id.operation_location_tv, getString(R.string.operation_location,TextUtils.isEmpty(operationVo.operativePlace) ? "暂无安排" : operationVo.operativePlace));
                // Each bind sets a new listener and replaces the one for the row's previous
                // record.
                holder.getConvertView().setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, OperationDetailActivity.class);
                    intent.putExtra("operationId", operationVo.operationId);
                    // Passing the whole record as an extra requires OperationVo to be Serializable
                    // or Parcelable.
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
