/*
 * Shows a title-less list of dictionary entries passed in at construction; tapping one hands that
 * entry to the DataListener, if set, and closes the dialog.
 */
package com.selsalor.excalibur.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.model.dictionary.LSeaDictionaryVo;
import com.selsalor.excalibur.view.ui.adapter.sharing.LSeaDictionaryAdapter;

import java.util.ArrayList;

/**
 * 字典选择弹框：点选一项回传后关闭
 */
public class LSeaDictionaryDialog extends Dialog {

    public interface DataListener {
        void onDataListener(LSeaDictionaryVo vo);
    }

    private final ArrayList<LSeaDictionaryVo> list;
    private DataListener dataListener;

    public LSeaDictionaryDialog(Context context, ArrayList<LSeaDictionaryVo> list) {
        super(context);
        this.list = list;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lsea_dictionary);
        ListView lv_1 = (ListView) findViewById(R.id.lv_1);
        // Entries are loaded into the adapter when onCreate runs on first show.
        final LSeaDictionaryAdapter adapter = new LSeaDictionaryAdapter("", getContext());
        adapter.addDataToAdapter(list);
        lv_1.setAdapter(adapter);
        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at tap time, so it may be set any time before the tap.
                if (dataListener != null) {
                    dataListener.onDataListener(adapter.getItem(position));
                }
                // Closes even when no listener is set.
                dismiss();
            }
        });
    }
}
