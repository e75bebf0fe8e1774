/*
 * Implements an in-memory hospital search screen: a hospital list arrives in the launching intent,
 * and the single list view shows either saved search keywords or matching hospitals, tracked by
 * the type field. Typing, the keyboard search action, or tapping a history row leads to goSearch,
 * which runs GetDataTask to filter the list off the main thread by substring match on fullName.
 * The task then fills the result adapter or shows the empty view. The show*View overrides clear
 * the history list so its rows and footer never sit under a loading, empty or error state, and a
 * running task is cancelled on destroy.
 */
package com.dallavan.hcn.pub.activity.app.queue;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.QueueHosAdapter;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

public class QueueHosSearchActivity extends BaseActivity implements OnTouchListener {
    private ImageView iv_back, iv_clear;
    private EditText edt_appoint_search;
    private ListView list_string_result;
    /**
     * Full hospital list from the "data" extra; never null after onCreate, since a missing extra
     * becomes an empty list, and each search filters it without changing it.
     */
    List<HosVo> datas;
    FilterAdapter stringAdapter;
    QueueHosAdapter resultAdapter;
    // 0: search history is listed, 1: search results are listed
    int type = 0;
    GetDataTask getStringDataTask;
    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_search);
        // The keyboard is requested twice, once for the search field and once through a forced
        // toggle, so it comes up on entry without a tap.
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        datas = (ArrayList<HosVo>) getIntent().getSerializableExtra("data");
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // findView must run before setClick, because the listeners are attached to the views it
        // looks up.
        findView();
        setClick();
        showKeyHistory();
        imm.showSoftInput(edt_appoint_search, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void setClick() {
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Any text hides the history and shows the clear button; clearing the text back to
                // empty brings the history back.
                if (cs.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                } else {
                    iv_clear.setVisibility(View.GONE);
                    showKeyHistory();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int after,
                                          int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
            }
        });
        iv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_appoint_search.setText("");
                showKeyHistory();
            }
        });
        edt_appoint_search.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hidekybroad();
                // An empty keyword is neither saved nor searched, though the keyboard is still
                // hidden and the action is still consumed.
                String keyWords = edt_appoint_search.getText().toString();
                if (TextUtils.isEmpty(keyWords))
                    return true;
                // Saves the keyword under history slot 1, the same slot that showKeyHistory reads
                // and the footer clears.
                LocalDataUtil.getInstance().addToKeyHistory(keyWords, baseContext, 1);
                goSearch();
                return true;
            }
        });
        list_string_result.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In history mode the row is a keyword string: it is put in the field with the
                // cursor at its end, which also triggers the text watcher, and the search is
                // posted 200 ms later instead of running inline.
                if (type == 0) {
                    String text = (String) stringAdapter.getItem(position);
                    edt_appoint_search.setText(text);
                    edt_appoint_search.setSelection(text.length());
                    edt_appoint_search.requestFocus();
                    edt_appoint_search.requestFocusFromTouch();
                    list_string_result.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goSearch();
                        }
                    }, 200);
                } else {
                    // In result mode the row is a HosVo, passed on as "hosVo" to the hospital
                    // queue screen.
                    HosVo entity = resultAdapter.getItem(position);
                    Intent intent = new Intent(baseContext, QueueOfHosActivity.class);
                    intent.putExtra("hosVo", entity);
                    startActivity(intent);
                }
            }
        });
        list_string_result.setOnTouchListener(this);
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edt_appoint_search.setHint("医院");
        // The keyword adapter starts with no data; showKeyHistory fills it.
        stringAdapter = new FilterAdapter(baseContext, null, 0);
        list_string_result = (ListView) findViewById(R.id.list_string_result);
        list_string_result.setFooterDividersEnabled(false);
        // The error button repeats the search with whatever text is currently in the field.
        mEmptyLayout = new EmptyLayout(baseContext, list_string_result);
        mEmptyLayout.setEmptyMessage("未搜索到相关结果");
        mEmptyLayout.setErrorButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch();
            }
        });
    }

    private TextView tv_footerView;

    /**
     * Nothing changes when there is no saved history, so the list keeps whatever it was showing.
     * Otherwise it switches to history mode and reloads the keywords.
     */
    public void showKeyHistory() {
        List<String> history = LocalDataUtil.getInstance().getSearchKeysList(
                baseContext, 1);
        if (history == null || history.size() == 0) {
            return;
        }
        // The footer is built and added once, guarded by the null check, so repeated calls do not
        // stack extra footers; later calls only make it visible again.
        if (tv_footerView == null) {
            tv_footerView = new TextView(baseContext);
            LinearLayout l = new LinearLayout(baseContext);
            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            tv_footerView.setLayoutParams(p);
            tv_footerView.setTextSize(14);
            tv_footerView.setText("清空历史纪录");
            int padding10 = baseContext.getResources().getDimensionPixelSize(
                    R.dimen.padding10);
            tv_footerView.setPadding(padding10, padding10, padding10, padding10);
            tv_footerView.setSingleLine(true);
            tv_footerView.setGravity(Gravity.CENTER);
            tv_footerView.setTextColor(baseContext.getResources().getColor(
                    R.color.blue));
            tv_footerView.setBackgroundResource(R.drawable.dialog_select);
            tv_footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalDataUtil.getInstance().removeAllKeys(1);
                    hideKeyHistory();
                }
            });
            list_string_result.addFooterView(tv_footerView);
        }
        hideView();
        type = 0;
        list_string_result.setAdapter(stringAdapter);
        stringAdapter.clear();
        stringAdapter.addData(history);
        tv_footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the keyword adapter and hides the footer; the type field is left as it is.
     */
    private void hideKeyHistory() {
        stringAdapter.clear();
        if (tv_footerView != null)
            tv_footerView.setVisibility(View.GONE);
    }

    private void goSearch() {
        list_string_result.setVisibility(View.VISIBLE);
        // A new task is created on every call because an AsyncTask instance can be executed only
        // once; the field keeps the latest task so onDestroy can cancel it.
        getStringDataTask = new GetDataTask();
        getStringDataTask.execute(edt_appoint_search.getText().toString());
    }

    private class GetDataTask extends AsyncTask<String, Void, ArrayList<HosVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ArrayList<HosVo> doInBackground(String... params) {
            ArrayList<HosVo> result = new ArrayList<>();
            if (datas != null && datas.size() > 0) {
                for (HosVo string : datas) {
                    // Plain substring match: for example, a keyword that appears anywhere in a
                    // hospital's fullName keeps that hospital. An empty keyword matches every
                    // entry, because indexOf of an empty string returns 0.
                    if (-1 != (string.fullName.indexOf(params[0]))) {
                        result.add(string);
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<HosVo> result) {
            super.onPostExecute(result);
            // Matches switch the list to result mode. The result adapter is created on the first
            // hit and reused afterwards.
            if (result != null && result.size() > 0) {
                type = 1;
                if (resultAdapter == null) {
                    resultAdapter = new QueueHosAdapter(baseContext);
                }
                list_string_result.setAdapter(resultAdapter);
                resultAdapter.addData(result);
                hideKeyHistory();
            } else {
                // With no matches, both adapters are given null and the empty view is shown.
                stringAdapter.addData(null);
                if (resultAdapter != null)
                    resultAdapter.addData(null);
                showEmptyView();
            }

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the list still scroll and handle item clicks after the keyboard is
        // hidden.
        hidekybroad();
        return false;
    }

    @Override
    public void showErrorView() {
        // Each state override calls the base version first, then clears the history so its rows
        // and footer are not left under the state view.
        super.showErrorView();
        hideKeyHistory();
    }

    @Override
    public void showErrorView(String msg) {
        super.showErrorView(msg);
        hideKeyHistory();
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        hideKeyHistory();
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        hideKeyHistory();
    }

    @Override
    public void onDestroy() {
        // Hands the running search task to AsyncTaskUtil.cancelTask before the activity is torn
        // down.
        AsyncTaskUtil.cancelTask(getStringDataTask);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the screen closes.
        hidekybroad();
        super.onBackPressed();
    }
}
