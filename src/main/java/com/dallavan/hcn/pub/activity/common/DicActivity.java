/*
 * Shows a single-choice list handed over in the launching intent, marks the previously chosen
 * entry, and returns the tapped entry by broadcasting it under the caller-supplied action before
 * closing. onCreate reads the extras and fixes the selection flags, then calls findView so that
 * listView exists before the adapter and click listener are attached.
 */
package com.dallavan.hcn.pub.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.DicAdapter;

import java.util.ArrayList;

public class DicActivity extends BaseActivity {
	ArrayList<ChoiceItem> dataList;
	ListView listView;
	DicAdapter adapter;
	String title,action;
	ChoiceItem choiceResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        Intent intent=getIntent();
        action=intent.getStringExtra("action");
        title=intent.getExtras().getString("title");
        dataList=(ArrayList<ChoiceItem>)intent.getSerializableExtra("data");
        choiceResult=(ChoiceItem)intent.getSerializableExtra("result");
        // Every flag is cleared first, so only the incoming result can end up marked, whatever
        // flags the passed list carried.
        for(ChoiceItem choice:dataList){
            choice.isChoice =false;
        }
        if(choiceResult!=null){
            // indexOf matches through ChoiceItem's equals; when nothing matches it returns -1 and
            // no row is marked.
            int i=dataList.indexOf(choiceResult);
            if(i!=-1)
                dataList.get(i).isChoice =true;
        }
        findView();
        adapter=new DicAdapter(this,dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

    @Override
	public void findView() {
		findActionBar();
        actionBar.setTitle(title);
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        listView=(ListView)findViewById(R.id.listView);
	}
	private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The choice goes back as a broadcast named by the caller's "action" extra, with the
			// item under "result", instead of through setResult; only receivers registered for
			// that action see it.
			Intent intent=new Intent(action);
			intent.putExtra("result", adapter.getItem(position));
			sendBroadcast(intent);
			finish();
		}
	};
}
