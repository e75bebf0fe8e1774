/*
 * Lets the user choose one of a doctor's practice locations and hands the choice back to the
 * calling screen. It reads a DoctorDetail from the "vo" extra, lists its doctorOrg entries, and on
 * a tap returns that entry's doctorId as the "vo" result extra with result code 1, then goes back.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.map.WorkPlaceAdapter;
import com.dallavan.hcn.pub.model.app.map.DoctorDetail;
import com.dallavan.hcn.pub.model.app.map.DoctorOrgVo;

import java.util.List;

public class WorkPlaceActivity extends BaseActivity {


    private ListView lv_listview;
    private WorkPlaceAdapter workPlaceAdapter;
    private List<DoctorOrgVo> doctorOrg;
    /**
     * Result code passed to setResult together with the chosen doctorId.
     */
    private int RESULT_CODE=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workplace);
        findView();
        initID();
        // Must run after initID, since it attaches the adapter and click listener to lv_listview.
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("执业点选取");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();// 回退
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;// 设置返回按钮
            }
        });
    }

    private void initData() {
        // Expects a DoctorDetail stored as a Serializable under "vo"; its doctorOrg list supplies
        // the rows.
        DoctorDetail vo= (DoctorDetail) getIntent().getSerializableExtra("vo");
        doctorOrg=vo.doctorOrg;
        workPlaceAdapter=new WorkPlaceAdapter(this,doctorOrg);
        lv_listview.setAdapter(workPlaceAdapter);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes doctorOrg directly with no offset, and only the entry's
                // doctorId is returned, not the whole entry.
                intent.putExtra("vo", doctorOrg.get(position).doctorId);
                setResult(RESULT_CODE,intent);
                back();
            }
        });
    }

    private void initID() {
        lv_listview= (ListView) findViewById(R.id.lv_listview);

    }
    }
