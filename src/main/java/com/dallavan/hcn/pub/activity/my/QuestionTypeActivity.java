/*
 * Shows the feedback question types as a list and returns the tapped one to the caller. onCreate
 * builds the views, then starts GetTypeTask, which fetches the type dictionary off the main
 * thread, parses it into a QuestionTypeVo and refills the items list. Both the adapter and the
 * click handler read that list. A tap puts items.get(position) into the result Intent under "vo"
 * with RESULT_OK and finishes, so the caller must start this screen for a result. The task is
 * handed to AsyncTaskUtil.cancelTask in onDestroy.
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.QuestionTypeAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.model.my.QuestionTypeItemsVo;
import com.dallavan.hcn.pub.model.my.QuestionTypeVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈问题类型：从问题类型字典读出各项，点选一项后以 extra "vo"（QuestionTypeItemsVo）返回意见反馈页。
 */
public class QuestionTypeActivity extends BaseActivity {
    private ListView listView;
    /**
     * Final and shared with the adapter and the click handler. It is refilled in place rather than
     * replaced, so the position from a tap indexes the same entries the list shows.
     */
    private final List<QuestionTypeItemsVo> items = new ArrayList<>();
    private QuestionTypeAdapter adapter;
    private GetTypeTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_type);
        findView();
        // findView must run first, because the task's onPostExecute uses adapter, which findView
        // creates.
        task = new GetTypeTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("问题类型");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        adapter = new QuestionTypeAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("vo", items.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private class GetTypeTask extends AsyncTask<Void, Void, QuestionTypeVo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected QuestionTypeVo doInBackground(Void... voids) {
            try {
                ResponseVo response = HttpApi.get("hcn.base.dictionary.feedbackType.dic", "", "");
                // A null response, a missing body or an empty body all fall through to return
                // null, as does any exception while fetching or parsing.
                if (response != null && response.responseJson != null && !response.responseJson.isEmpty()) {
                    return JSON.parseObject(response.responseJson, QuestionTypeVo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(QuestionTypeVo result) {
            closeLoadingDialog();
            // A parsed object with no items list also counts as a failure and gets the same toast.
            // On success the old entries are cleared before the new ones are added, so a rerun
            // never duplicates them.
            if (result != null && result.items != null) {
                items.clear();
                items.addAll(result.items);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }
}
