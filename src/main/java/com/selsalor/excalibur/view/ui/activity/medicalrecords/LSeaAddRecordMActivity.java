/*
 * Collects a new visit record and posts it as JSON. Visit type and hospital come back from other
 * screens through onActivityResult, using request codes 1 and 2. The department comes from a
 * dialog filled by a GET on each click, and the date comes from LSeaDateDialog. Each choice is
 * written straight into addRecordVo. save checks the required fields, copies the three free-text
 * fields, POSTs the whole object, and finishes with RESULT_OK on success.
 */
package com.selsalor.excalibur.view.ui.activity.medicalrecords;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.medicalrecords.LSeaAddRecordVo;
import com.selsalor.excalibur.model.medicalrecords.LSeaLabelVo;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;
import com.selsalor.excalibur.view.ui.adapter.medicalrecords.LSeaDepartmentAdapter;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaDateDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增就诊记录：就诊类型、医院、科室、就诊日期、医生、诊断、症状描述，保存后返回RESULT_OK
 */
public class LSeaAddRecordMActivity extends LSeaActionBarActivity {

    private RelativeLayout rl_1, rl_2, rl_3, rl_4;
    private TextView tv_1, tv_2, tv_3, tv_4, tv_save;
    private EditText et_5, et_6, et_7;
    /**
     * Created in logicData with the current user's idPern. Every picker and save writes into this
     * same object.
     */
    private LSeaAddRecordVo addRecordVo;
    private LSeaLocalDataTask task = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no data, keeps the earlier choice.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Request code 1 is the dictionary pick launched from rl_1, and code 2 is the hospital
        // pick launched from rl_2. Both return the code in the "cd" extra and the name in the "nm"
        // extra.
        if (requestCode == 1) {//就诊类型
            tv_1.setText(data.getStringExtra("nm"));
            addRecordVo.setCdPvType(data.getStringExtra("cd"));
            addRecordVo.setNmPvType(data.getStringExtra("nm"));
        } else if (requestCode == 2) {//医院
            tv_2.setText(data.getStringExtra("nm"));
            addRecordVo.setCdOrg(data.getStringExtra("cd"));
            addRecordVo.setNmOrg(data.getStringExtra("nm"));
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_lsea_add_record_m);
        tv_title_center.setText("新增就诊记录");
    }

    @Override
    protected void findViews() {
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_save = (TextView) findViewById(R.id.tv_save);
        et_5 = (EditText) findViewById(R.id.et_5);
        et_6 = (EditText) findViewById(R.id.et_6);
        et_7 = (EditText) findViewById(R.id.et_7);
    }

    @Override
    protected void logicData() {
        addRecordVo = new LSeaAddRecordVo();
        addRecordVo.setIdPern(LseaOftenData.getInstance().getUserVo().idPern);
    }

    @Override
    protected void addListener() {
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 7);
                // Passes the visit-type code chosen so far as "key". It is null before the first
                // pick.
                bundle.putString("key", addRecordVo.getCdPvType());
                openActivityForResult(LSeaDictionaryActivity.class, 1, bundle);
            }
        });
        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(LSeaHospitalMActivity.class, 2);
            }
        });
        rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Departments are fetched again on every click, and nothing is cached between
                // clicks.
                loadDepartment();
            }
        });
        rl_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSeaDateDialog dialog = new LSeaDateDialog(baseContext, true);
                dialog.show();
                dialog.setDateListener(new LSeaDateDialog.OnDateListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        // The date text is built as year-month-day from the strings the dialog
                        // returns, with any padding they carry. The same text is shown and stored.
                        tv_4.setText(year + "-" + month + "-" + day);
                        addRecordVo.setDateBegin(year + "-" + month + "-" + day);
                    }
                });
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    //科室选择
    private void loadDepartment() {
        task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String tag, String data) {
                dimessLoading();
                final LSeaDepartmentAdapter adapter = new LSeaDepartmentAdapter(baseContext, -1);
                try {
                    // getJSONArray throws when "data" is missing. The exception is caught below,
                    // and the dialog then opens with whatever rows were parsed, possibly none.
                    JSONArray array = new JSONObject(data).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        adapter.addDataToAdapter(JSON.parseObject(array.getString(i), LSeaLabelVo.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ListView listView = new ListView(baseContext);
                listView.setAdapter(adapter);
                // The click listener is attached after show(), so it can capture the dialog and
                // close it once a department is picked.
                final AlertDialog dialog = new AlertDialog.Builder(baseContext).setTitle("选择科室").setView(listView).show();
                listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                        // The chosen department's code and name go into the record, and its name
                        // is shown in tv_3.
                        LSeaLabelVo vo = adapter.getItem(position);
                        tv_3.setText(vo.getNm());
                        addRecordVo.setCdDeptPhy(vo.getCd());
                        addRecordVo.setNmDeptPhy(vo.getNm());
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onFailure(String tag, String data) {
                dimessLoading();
                showToast(data);
            }
        });
        task.execute(LSeaNetUrl.getInstance().getDepartment(), null);
    }

    /**
     * Validation order is visit type, then hospital, then date. The first missing field stops the
     * save with its own message. The hospital is checked by its name; the department, doctor,
     * diagnosis and symptoms are optional.
     */
    private void save() {
        if (addRecordVo.getCdPvType() == null) {
            showToast("请选择就诊类型");
            return;
        }
        if (addRecordVo.getNmOrg() == null) {
            showToast("请选择就诊医院");
            return;
        }
        if (addRecordVo.getDateBegin() == null) {
            showToast("请选择就诊日期");
            return;
        }
        // The free-text fields are copied only at save time and trimmed, so blank input is sent as
        // an empty string.
        addRecordVo.setNmPsnPhy(et_5.getText().toString().trim());
        addRecordVo.setNmDiagMaj(et_6.getText().toString().trim());
        addRecordVo.setDescSymp(et_7.getText().toString().trim());
        task = new LSeaLocalDataTask(LSeaConstants.POST, new LSeaNetListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String tag, String data) {
                dimessLoading();
                showToast("保存成功！");
                // The caller receives RESULT_OK with no data. It is only told that a record was
                // saved.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String tag, String data) {
                dimessLoading();
                // On failure the screen stays open with every field intact, so the user can save
                // again.
                showToast("保存失败！");
            }
        });
        task.execute(LSeaNetUrl.getInstance().getAddRecord(), JSON.toJSONString(addRecordVo));
    }
}
