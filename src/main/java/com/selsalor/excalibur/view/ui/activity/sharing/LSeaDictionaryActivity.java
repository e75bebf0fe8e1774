/*
 * Shows one local dictionary list, picked by the integer "type" extra, and returns the tapped
 * entry's key and value to the caller as the activity result. loadViewLayout reads the "type" and
 * "key" extras and findViews binds the list. logicData then builds the adapter, sets the title and
 * fills the list for that type. The item click listener uses the adapter field, which only
 * logicData assigns, so that method must have run before any tap.
 */
package com.selsalor.excalibur.view.ui.activity.sharing;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.model.dictionary.LSeaDictionaryVo;
import com.selsalor.excalibur.model.dictionary.LseaLocalDictionary;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.sharing.LSeaDictionaryAdapter;

public class LSeaDictionaryActivity extends LSeaActionBarActivity {

    private ListView lv_1;
    /**
     * Chooses which dictionary list logicData loads, from 1 to 7; it is -1 when the extra is
     * missing, which falls to the default case and leaves the list empty and the title unchanged.
     */
    private int type;
    private LSeaDictionaryAdapter adapter;
    /**
     * Handed unchanged to the adapter; the symptom screen passes the code of the entry it last got
     * back, or an empty string on the first open.
     */
    private String key;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_lsea_dictionary);
        type = getIntent().getIntExtra("type", -1);
        key = getIntent().getStringExtra("key");
    }

    @Override
    protected void findViews() {
        lv_1 = (ListView) findViewById(R.id.lv_1);
    }

    @Override
    protected void addListener() {
        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the adapter directly, because no header views are added to
                // this list.
                LSeaDictionaryVo vo = adapter.getItem(i);
                Intent intent = new Intent();
                // "cd" carries the entry key and "nm" its display text; LSeaAddSActivity reads
                // both in onActivityResult.
                intent.putExtra("cd",vo.getKey());
                intent.putExtra("nm",vo.getValue());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void logicData() {
        adapter = new LSeaDictionaryAdapter(key, baseContext);
        lv_1.setAdapter(adapter);

        // Each case sets the title and appends one list. For example, the symptom screen sends
        // type 6, which loads the duration list under the title meaning duration.
        switch (type) {
            case 1:
                tv_title_center.setText("国籍");
                adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getNationalityList());
                adapter.notifyDataSetChanged();
                break;
            case 2:
                tv_title_center.setText("证件类型");
                adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getDocumentTypeList());
                adapter.notifyDataSetChanged();
                break;
            case 3:
                tv_title_center.setText("性别");
                adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getSexList());
                adapter.notifyDataSetChanged();
                break;
            case 4:
                tv_title_center.setText("亲友关系");
                adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getFamilyTiesList());
                adapter.notifyDataSetChanged();
                break;
            case 5:
                tv_title_center.setText("病历类型");
                adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getCaseHistoryList());
                adapter.notifyDataSetChanged();
                break;
            case 6:
                tv_title_center.setText("持续时间");
                adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getDurationTimeList());
                adapter.notifyDataSetChanged();
                break;
            case 7:
                tv_title_center.setText("就诊类型");
                adapter.addDataToAdapter(LseaLocalDictionary.getInstance().getSeeDoctorTypeList());
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
