/*
 * Shows one shipment: its status text, courier name, courier phone and list of tracking entries,
 * all read from an ExpressListVo passed in the arguments under "param_data". initView binds the
 * views first. onActivityCreated then fills them, makes the phone number tappable and builds the
 * tracking list.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.MyExpressDtailAdapter;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExpressListVo;
import com.dallavan.hcn.pub.newbase.XBaseFragment;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

public class SingleExpressFragment extends XBaseFragment {

    private TextView tv_state;
    private TextView tv_express_name;
    private TextView tv_tel;
    private RecyclerView recyclerView;

    ExpressListVo mExpressListVo;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be non-null; if the object is missing, the text fields stay blank and the
        // list is still set up empty.
        mExpressListVo = (ExpressListVo) getArguments().getSerializable("param_data");
        if (mExpressListVo != null){
            tv_state.setText(mExpressListVo.getExportStatusText());
            tv_express_name.setText(mExpressListVo.getExpressName());
            tv_tel.setText(mExpressListVo.getExpressPhone());
            tv_tel.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onClick(View view) {
                    // An empty phone number only shows a toast and requests no permission.
                    if(StringUtil.isEmpty(mExpressListVo.getExpressPhone())){
                        ToastUtil.showShort("电话不能为空");
                    }else {
                        // ACTION_CALL dials directly, which requires CALL_PHONE, so the call is
                        // placed only when the request reports it granted.
                        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(b -> {
                            if (b) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + mExpressListVo.getExpressPhone());
                                intent.setData(data);
                                startActivity(intent);
                            } else {
                                ToastUtil.showShort("电话权限获取失败");
                            }
                        });
                    }
                }
            });
        }
        // Runs even when the data is null, because initRecyclerView checks for that itself.
        initRecyclerView();
    }

    @Override
    protected void initView(View view) {
        tv_state = view.findViewById(R.id.tv_state);
        tv_express_name = view.findViewById(R.id.tv_express_name);
        tv_tel = view.findViewById(R.id.tv_tel);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void initRecyclerView(){
        MyExpressDtailAdapter mMyExpressListAdapter = new MyExpressDtailAdapter(baseContext, R.layout.revisit_item_medicine_express_detail);
        // Vertical list on a white background with zero-size dividers.
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.white,R.dimen.dp_0, R.dimen.dp_0, R.dimen.dp0);
        recyclerView.setAdapter(mMyExpressListAdapter);

        // The adapter is left empty unless the tracking list has at least one entry; the shipment
        // status is passed only together with that data.
        if(mExpressListVo != null && mExpressListVo.getExpressInfoList() != null && mExpressListVo.getExpressInfoList().size() > 0){
            mMyExpressListAdapter.setDatas(mExpressListVo.getExpressInfoList());
            mMyExpressListAdapter.setStatus(mExpressListVo.getExpressStatus());
        }
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.revisit_fragment_medicine_express_detail;
    }
}
