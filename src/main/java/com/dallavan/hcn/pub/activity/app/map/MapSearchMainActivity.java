/*
 * Sets up a combined search screen over hospitals, doctors and departments. findView wires the
 * back button and the search box, and initData then writes a fixed prompt into the box, inflates
 * the header and footer item layouts, and builds hospital and doctor adapters over the initially
 * empty lists.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.map.SearchDeptAdapter;
import com.dallavan.hcn.pub.adapter.map.SearchDocAdapter;
import com.dallavan.hcn.pub.adapter.map.SearchHosAdapter;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.view.MaxListView;

import java.util.ArrayList;
import java.util.List;

public class MapSearchMainActivity extends BaseActivity {

    private ImageView iv_back;
    private EditText et_search;
    public List<HotHospitalVo> hosList = new ArrayList<HotHospitalVo>();
    private SearchHosAdapter hosAdapter;
    public List<HotDoctorVo> doctorList = new ArrayList<HotDoctorVo>();
    private SearchDocAdapter docAdapter;
    private SearchDeptAdapter deptAdapter;
    private View footer_dept, footer_doc, footer_hospital, header_dept, header_doc, header_hospital;
    private MaxListView lv_hospital, lv_doctor, lv_dept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search_main);
        findView();
        initData();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

    }

    private void initData() {
        et_search.setText("输入医院、医生、科室、疾病搜索");
        // Each call inflates the shared header layout; the three calls differ only in the argument
        // passed.
        initHeader(header_doc);
        initHeader(header_dept);
        initHeader(header_hospital);
        initFooter(footer_dept);
        initFooter(footer_doc);
        initFooter(footer_hospital);

        // The adapters wrap the field lists, so entries added to hosList or doctorList go through
        // these adapters.
        hosAdapter = new SearchHosAdapter(baseContext, hosList);
        docAdapter = new SearchDocAdapter(baseContext, doctorList);
    }


    private void initHeader(View view) {
        // Inflated with no parent view, so no layout parameters from a container are applied.
        view = LayoutInflater.from(baseContext).inflate(R.layout.view_search_item_header, null);
    }

    private void initFooter(View view) {
        view = LayoutInflater.from(baseContext).inflate(R.layout.view_search_item_footer, null);
    }
}
