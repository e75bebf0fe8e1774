/*
 * Lets the user filter a hospital list handed in by the caller and return one hospital as the
 * result. initData stores the full list in listHospital and binds the adapter to a separate
 * showListHospital list. That list starts empty, so nothing is shown until a search runs. Typing
 * only records the key and toggles the clear icon; filtering happens when the keyboard's search
 * action fires with non-empty text. Tapping a row returns that hospital under "vo" with RESULT_OK
 * and closes the page.
 */
package com.dallavan.hcn.pub.activity.app.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.SelectServiceHosAdapter;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：医院搜索页面
 */
public class SearchServiceHosActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    /**
     * Full list from the caller; initData replaces it with the Intent extra, so it is null when
     * the "list" extra is absent.
     */
    private List<PMSelectHospitalVo> listHospital = new ArrayList<>();
    /**
     * Filtered rows shared with the adapter; search and the clear button change this list in place
     * and then call refresh.
     */
    private List<PMSelectHospitalVo> showListHospital = new ArrayList<>();
    private ListView listView;
    public SelectServiceHosAdapter adapter;
    private EditText et_search;
    private ImageView iv_clear;
    /**
     * Latest text, set on every keystroke and again just before search runs.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_service_hos);
        // findView must run first because initData attaches listeners to the views it looks up.
        findView();
        initData();
    }

    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.listView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
    }

    public void initData() {
        // The caller must put a serializable List of PMSelectHospitalVo under "list";
        // getSerializableExtra returns null if it is missing.
        listHospital = (List<PMSelectHospitalVo>) getIntent().getSerializableExtra("list");
        adapter = new SelectServiceHosAdapter(baseContext, showListHospital);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // position indexes showListHospital, the same list the adapter draws, so the
                // returned item is the tapped row.
                intent.putExtra("vo", (Serializable) showListHospital.get(position));
                setResult(Activity.RESULT_OK, intent);
                back();
            }
        });
        et_search.setHint("搜索医院");
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only stores the key without filtering; the clear icon is visible only while the
                // field has text.
                key = charSequence.toString();
                if (charSequence.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                }else{
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // 编辑框的搜索事件
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty text is ignored, so the previous results stay on screen.
                    if (!et_search.getText().toString().equals("")) {
                        key = et_search.getText().toString();
                        search();
                    }
                }
                // Returning false leaves the event unconsumed for default handling.
                return false;
            }
        });

        iv_clear.setOnClickListener(this);
    }

    /**
     * 查找医院
     */
    public void search() {
        // Each search rebuilds the list from scratch: for key "ab", every hospital whose fullName
        // contains "ab" anywhere is kept, and the match is case-sensitive.
        showListHospital.clear();
        if (listHospital != null) {
            for (int i = 0; i < listHospital.size(); i++) {
                PMSelectHospitalVo vo = listHospital.get(i);
                if (vo.fullName.contains(key)) {
                    showListHospital.add(vo);
                }
            }
            adapter.refresh(showListHospital);
        }
        // The toast also appears when listHospital is null, because the shown list then stays
        // empty.
        if (showListHospital.size() == 0) {
            Toast.makeText(baseContext, "搜索不到结果", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.iv_clear:
                // setText("") triggers onTextChanged, which hides the clear icon and sets key to
                // "".
                et_search.setText("");
                showListHospital.clear();
                adapter.refresh(showListHospital);
                break;
        }
    }
}
