/*
 * Lets the user pick one record from a list of BlfyInHospRecordVo passed as the parcelable extra
 * "key2". Each row shows patient name, department and admission and discharge dates. Tapping a row
 * returns that record to the caller and closes the screen.
 */
package com.dallavan.blfy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;

public class SelectZyjlActivity extends BlfyBaseActivity {
    /**
     * Extra key under which the chosen record goes back to the caller in the result intent.
     */
    public static final String ZYJL = "zyjl";

    private ArrayList<BlfyInHospRecordVo> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_select_zyjl);
        mList = getIntent().getParcelableArrayListExtra("key2");
        initView();
    }

    private void initView() {
        initToolbar("住院记录选择");
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new CommonAdapter<BlfyInHospRecordVo>(mContext, R.layout.blfy_item_in_hosp_record, mList) {
            @Override
            protected void convert(ViewHolder holder, BlfyInHospRecordVo itemVo, int position) {

                // Rows are bound straight from the record fields, with no formatting of the date
                // strings.
                holder.setText(R.id.name_tv, itemVo.patientName);
                holder.setText(R.id.dept_tv, itemVo.departmentName);
                holder.setText(R.id.in_hos_date_tv, itemVo.inDate);
                holder.setText(R.id.out_hos_date_tv, itemVo.outDate);

                RxUtil.setOnClickListener(holder.getConvertView(), view -> {
                    Intent intent = new Intent();
                    intent.putExtra(ZYJL, itemVo);
                    // Result code 6, not RESULT_OK, marks a selection, so the caller must test for
                    // 6. Leaving with Back sets no result and returns no record.
                    setResult(6, intent);
                    finish();
                });
            }
        });
    }


}
