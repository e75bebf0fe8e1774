/*
 * Shows the details of one operation record as a screen of text fields, reached through the router
 * path on the annotation. The configured user type picks the data source: for JKCS it uses the
 * OperationVo parcelled into the intent as "item"; otherwise it posts the "operationId" extra to
 * the list query endpoint and shows the first result. initData and onNewIntent both read the same
 * two extras and choose the same way. Every path ends in setData, which needs initView to have
 * bound the fields first.
 */
package com.dallavan.operationsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.opbaselib.http.exception.ApiException;
import com.dallavan.opbaselib.utils.RxUtil;
import com.dallavan.opcommon.activity.BaseActivity;
import com.dallavan.opcommon.http.BaseObserver;
import com.dallavan.opcommon.http.ResultConverter;
import com.dallavan.opcommon.utils.ToastUtil;
import com.dallavan.operationsearch.model.OperationVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;

import java.util.List;

@Route(path = "/operationsearch/DetailActivity")
public class OperationDetailActivity extends BaseActivity {

    /**
     * Id read from the intent, used only when the user type is not JKCS, to look the record up
     * remotely.
     */
    private String operationId;
    private TextView mPatientNameTv;
    private TextView mOperationStateTv;
    private TextView mOperationNameTv;
    private TextView mOperationTimeTv;
    private TextView mOperationRoomTv;
    private TextView mOperationLocationTv;
    private TextView mOperationDepartmentTv;
    private TextView mOperationNumTv;
    private TextView mOperationAnestheticMethodTv;
    private TextView mOperationDoctotTv;
    private TextView mAnesthesiologistTv;
    private TextView mOperationNurseTv;
    private TextView mOperationNoteTv;
    /**
     * Record passed in the intent, shown directly for JKCS users and replaced by each new intent.
     */
    private OperationVo operationVo;

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_operation_detail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initDefaultToolbar("手术详情");
        // Views must be bound before either branch below reaches setData, which writes into them.
        initView();
        operationId = getIntent().getStringExtra("operationId");
        operationVo = getIntent().getParcelableExtra("item");

        if (OpSearchConfig.getTypeOfUser() == TypeOfUser.JKCS) {
            setData(operationVo);
        } else {
            fetchData(operationId);
        }
    }

    private void initView() {
        mPatientNameTv = (TextView) findViewById(R.id.patient_name_tv);
        mOperationStateTv = (TextView) findViewById(R.id.operation_state_tv);
        mOperationNameTv = (TextView) findViewById(R.id.operation_name_tv);
        mOperationTimeTv = (TextView) findViewById(R.id.operation_time_tv);
        mOperationRoomTv = (TextView) findViewById(R.id.operation_room_tv);
        mOperationLocationTv = (TextView) findViewById(R.id.operation_location_tv);
        mOperationDepartmentTv = (TextView) findViewById(R.id.operation_department_tv);
        mOperationNumTv = (TextView) findViewById(R.id.operation_num_tv);
        mOperationAnestheticMethodTv = (TextView) findViewById(R.id.operation_anesthetic_method_tv);
        mOperationDoctotTv = (TextView) findViewById(R.id.operation_doctor_tv);
        mAnesthesiologistTv = (TextView) findViewById(R.id.anesthesiologist_tv);
        mOperationNurseTv = (TextView) findViewById(R.id.operation_nurse_tv);
        mOperationNoteTv = (TextView) findViewById(R.id.operation_note_tv);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        operationId = intent.getStringExtra("operationId");
        operationVo = intent.getParcelableExtra("item");

        if (OpSearchConfig.getTypeOfUser() == TypeOfUser.JKCS) {
            if (operationVo != null) {
                setData(operationVo);
            }
        } else {
            if (operationId != null) {
                fetchData(operationId);
            }
        }
    }

    private void fetchData(String operationId) {

        // Posts the hospital code, query type and id to the query endpoint; the anonymous
        // ResultConverter subclass names List<OperationVo> as the expected result type.
        HttpEnginer.newInstance()
                .addUrl("auth/operation/listQuery")
                .addParam("hospitalCode", OpSearchConfig.getOrgCode())
                .addParam("queryType", 4)
                .addParam("operationId", operationId)
                .post(new ResultConverter<List<OperationVo>>() {})
                .compose(RxUtil.<List<OperationVo>>applyLifecycleLCESchedulers(this,this))
                .subscribe(new BaseObserver<List<OperationVo>>() {
                    @Override
                    protected void onSuccess(List<OperationVo> operationVoList) {
                        // Only the first element is shown, even if the query returns several; a
                        // null or empty list shows a short toast instead and leaves the fields
                        // unchanged.
                        if (operationVoList != null && !operationVoList.isEmpty()) {
                            setData(operationVoList.get(0));
                        } else {
                            ToastUtil.showShort("返回数据为空");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failure only shows the exception message, and the fields keep their
                        // earlier text.
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }

    /**
     * Fills every field from vo except the patient name, which comes from the patient info held in
     * OpSearchConfig.
     */
    private void setData(OperationVo vo) {
        mPatientNameTv.setText(OpSearchConfig.getPatientInfoVo().getPatientName());
        mOperationStateTv.setText(getStr(vo.statusStr));
        mOperationNameTv.setText(getStr(vo.operationName));
        mOperationTimeTv.setText(getStr(vo.operativeTime));
        mOperationRoomTv.setText(getStr(vo.operatingRoom));
        mOperationLocationTv.setText(getStr(vo.operativePlace));
        mOperationDepartmentTv.setText(getStr(vo.departmentName));
        mOperationNumTv.setText(getStr(vo.tableNumber));
        mOperationAnestheticMethodTv.setText(getStr(vo.anestheticMethods));
        mOperationDoctotTv.setText(getStr(vo.surgeon));
        mAnesthesiologistTv.setText(getStr(vo.anesthesiologist));
        mOperationNurseTv.setText(getStr(vo.nurse));
        // Notes use their own fallback text instead of the dash placeholder from getStr.
        mOperationNoteTv.setText(vo.considerations != null ? vo.considerations : "暂无注意事项");

    }

    /**
     * Maps null to a dash placeholder so unset fields still show something; for example a null
     * surgeon displays "——", while any non-null value passes through unchanged.
     */
    private String getStr(String str) {
        return str == null ? "——" : str;
    }
}
