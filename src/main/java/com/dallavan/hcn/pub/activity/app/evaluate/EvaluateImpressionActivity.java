/*
 * Shows a paged list of impression tags for one doctor, lets the user tick existing tags or type
 * new ones, and submits the chosen set. onCreate reads the doctor, organisation and business ids
 * from the intent and starts GetDataTask. That task's result decides whether editing is allowed
 * and feeds addFlowViews, which lays the tags into the FlowLayout. A trailing "..." tag, present
 * while hasNext is true, fetches the next page. Checked tags are tracked in myImpressions through
 * each tag's check listener and through addImpression, and SaveDataTask posts that set and closes
 * the screen on success.
 */
package com.dallavan.hcn.pub.activity.app.evaluate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.evaluate.ImpressionVo;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EvaluateImpressionActivity extends BaseActivity {
    RelativeLayout rl_add_impression;
    FlowLayout mFlowLayout;
    TextView tv_add_imp, tv_empty, tv_submit;
    EditText et_content;

    ProgressDialog progressDialog;

    /**
     * pageNo is the next page to request, sent as pageStart; it starts at 1 and advances only
     * after a full page arrives. hasNext records whether the last page was full, which decides
     * whether the "..." tag is shown.
     */
    int pageNo = 1, pageSize = 15;
    boolean hasNext;
    /**
     * isEdit becomes true once the server reports the user has not yet evaluated. Each tag takes
     * its enabled state from this value when it is built, so only tags created after it is set are
     * clickable.
     */
    boolean isEdit;

    String doctId, localDoctorId, orgId, businessId;

    GetDataTask getDataTask;
    SaveDataTask saveDataTask;

    /**
     * impressions holds the text of every tag shown, in display order, and its size tells whether
     * the list is still empty. myImpressions holds the texts currently checked or added; it is
     * what gets submitted, and as a set it keeps each text once.
     */
    private List<String> impressions = new ArrayList<>();
    private Set<String> myImpressions = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evlauate_impression);

        doctId = getIntent().getStringExtra("doctId");
        localDoctorId = getIntent().getStringExtra("localDoctorId");
        orgId = getIntent().getStringExtra("orgId");
        businessId = getIntent().getStringExtra("businessId");

        findView();
        setClick();

        getDataTask = new GetDataTask(false);
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                hideKeyborad();
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        rl_add_impression = (RelativeLayout) findViewById(R.id.rl_add_impression);
        tv_add_imp = (TextView) findViewById(R.id.tv_add_imp);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_content = (EditText) findViewById(R.id.et_content);
        mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);

        actionBar.setTitle("医生印象");
    }

    private void hideKeyborad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    /**
     * Adds a user-typed tag, already checked, unless the same text is already selected. With no
     * tags yet it swaps the empty label for the layout; otherwise it inserts the tag before the
     * "..." tag. Example: after one full page there are 15 tags plus "...", so count 16 drops to
     * 15 and the new tag lands at index 15, just before "...".
     */
    private void addImpression(String text) {
        if (myImpressions.contains(text)) {
            Toast.makeText(baseContext, "您已添加过该印象啦", Toast.LENGTH_SHORT).show();
        } else {
            if (impressions.size() == 0) {
                tv_empty.setVisibility(View.INVISIBLE);
                mFlowLayout.setVisibility(View.VISIBLE);
                mFlowLayout.addView(getItem(text, true));
            } else {
                // insert before the trailing "..." load-more item if present
                int count = mFlowLayout.getChildCount();
                if (hasNext) {
                    --count;
                }
                mFlowLayout.addView(getItem(text, true), count);
            }
            myImpressions.add(text);
            impressions.add(text);
        }
    }

    /**
     * Appends one page of server tags, unchecked, and refreshes the "..." tag. On a load-more call
     * the last child is the old "..." tag, so it is removed first, even when the page is empty. A
     * new one is added at the end only if hasNext is still true, and the loop runs one step past
     * the list so that extra step can add it.
     */
    private void addFlowViews(List<String> dataList, boolean isLoadMore) {
        if (dataList == null || dataList.size() == 0) {
            if (isLoadMore) {
                mFlowLayout.removeViewAt(mFlowLayout.getChildCount() - 1);
            }
        } else {
            if (impressions.size() == 0) {
                tv_empty.setVisibility(View.INVISIBLE);
                mFlowLayout.setVisibility(View.VISIBLE);
            }
            if (isLoadMore) {
                mFlowLayout.removeViewAt(mFlowLayout.getChildCount() - 1);
            }
            int len = dataList.size();
            for (int i = 0; i <= len; i++) {
                if (i < len) {
                    mFlowLayout.addView(getItem(dataList.get(i), false));
                } else {
                    if (hasNext) {
                        mFlowLayout.addView(getLastItem());
                    }
                }
            }
            impressions.addAll(dataList);
        }
    }

    /**
     * Builds the "..." tag, which fetches the next page with a load-more GetDataTask. It is not
     * recorded in impressions or myImpressions.
     */
    public View getLastItem() {
        LayoutInflater mInflater = LayoutInflater.from(baseContext);
        TagView tv = (TagView) mInflater.inflate(R.layout.layout_impression_text, mFlowLayout, false);
        TextView tvItem = (TextView) tv.getTagView();
        tvItem.setText("...");
        tvItem.setBackgroundResource(R.drawable.gray_stroke_corners_selector);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasNext) {
                    getDataTask = new GetDataTask(true);
                    getDataTask.execute();
                } else {
                    Toast.makeText(baseContext, "没有更多印象啦", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return tv;
    }

    /**
     * Builds one tag. Its listener keeps myImpressions in step with the check state and colours
     * the text orange when checked and gray when not. The listener is attached before setChecked
     * so the initial state can reach it, and the enabled state comes from isEdit at this moment.
     */
    public View getItem(String text, boolean isChecked) {
        LayoutInflater mInflater = LayoutInflater.from(baseContext);
        TagView tv = (TagView) mInflater.inflate(R.layout.layout_impression_text, mFlowLayout, false);
        TextView tvItem = (TextView) tv.getTagView();
        tvItem.setText(text);
        tv.setOnCheckedChangeListener(new TagView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(TagView tagView, boolean isChecked) {
                int color = isChecked ? R.color.orange : R.color.gray_text;
                TextView tvItem = (TextView) tagView.getTagView();
                tvItem.setTextColor(getResources().getColor(color));
                String impression = tvItem.getText().toString();
                if (isChecked) {
                    if (!myImpressions.contains(impression)) {
                        myImpressions.add(impression);
                    }
                } else {
                    if (myImpressions.contains(impression)) {
                        myImpressions.remove(impression);
                    }
                }
            }
        });
        tv.setChecked(isChecked);
        tv.setEnabled(isEdit);
        return tv;
    }

    /**
     * The add button ignores empty input and clears the field after adding. Submit needs at least
     * one selected impression.
     */
    void setClick() {
        tv_add_imp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_content.getText().toString();
                if (!StringUtil.isEmpty(text)) {
                    addImpression(text);
                    et_content.setText("");
                } else {
                    Toast.makeText(baseContext, "印象词不能为空哦", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myImpressions.size() == 0) {
                    Toast.makeText(baseContext, "请选择印象词，或者添加新的印象词", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataTask = new SaveDataTask();
                    saveDataTask.execute();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // saveDataTask stays null unless submit was pressed, so cancelTask can receive null here.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(saveDataTask);
    }

    /**
     * Loads one page of impressions for the doctor. isLoadMore tells addFlowViews whether a "..."
     * tag already sits at the end and must be replaced.
     */
    private class GetDataTask extends AsyncTask<Integer, Void, ResultModel<ImpressionVo>> {
        boolean isLoadMore;

        public GetDataTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hideKeyborad();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ImpressionVo> doInBackground(Integer... params) {
            List<Object> conditions = new ArrayList<Object>();
            Map<String, Object> condition = new HashMap<String, Object>();
            // Only non-empty doctor ids are sent, so a request can carry doctId, localDoctorId,
            // both or neither. userId is added only when a user is logged in.
            if (!StringUtil.isEmpty(doctId)) {
                condition.put("doctId", doctId);
            }
            if (!StringUtil.isEmpty(localDoctorId)) {
                condition.put("localDoctorId", localDoctorId);
            }
            LoginUserVo loginUserVo = AppApplication.loginUserVo;
            if (loginUserVo != null) {
                condition.put("userId", loginUserVo.userId);
            }
            condition.put("businessId", businessId);
            condition.put("pageStart", pageNo);
            condition.put("pageLimit", pageSize);

            conditions.add(condition);

            ResultModel<ImpressionVo> resultModel = HttpApi.parserData(ImpressionVo.class, "*.jsonRequest", "hcn.evaluation", "queryImpressesByDoctId", conditions);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ImpressionVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    ImpressionVo impressionVo = resultModel.data;
                    if (impressionVo != null) {
                        // Editing is unlocked only when the user has not yet evaluated. This
                        // happens before addFlowViews runs, so the tags in this page are created
                        // enabled.
                        if (!impressionVo.isEvaluated) {
                            isEdit = true;
                            if (!rl_add_impression.isShown())
                                rl_add_impression.setVisibility(View.VISIBLE);
                            if (!tv_submit.isShown())
                                tv_submit.setVisibility(View.VISIBLE);
                        }
                        if (impressionVo.count > 0) {
                            // A page counts as full only when exactly 15 items come back. Example:
                            // 15 items on page 1 sets hasNext, moves pageNo to 2 and keeps a "..."
                            // tag; 8 items clears hasNext, shows the all-loaded toast and adds no
                            // "..." tag.
                            hasNext = impressionVo.impressList != null && impressionVo.impressList.size() == 15;
                            if (hasNext) {
                                ++pageNo;
                            } else {
                                Toast.makeText(baseContext, "已加载全部印象", Toast.LENGTH_SHORT).show();
                            }
                            addFlowViews(impressionVo.impressList, isLoadMore);
                        } else {
                            // A zero count shows the empty label. On a load-more call the old
                            // "..." tag stays in place, since addFlowViews is not called.
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Any status other than 1 lets the result model show its own message.
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Submits the selected impressions and closes the screen on success. On failure the screen
     * stays open with the selection unchanged.
     */
    private class SaveDataTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> conditions = new ArrayList<Object>();
            Map<String, Object> condition = new HashMap<String, Object>();
            if (!StringUtil.isEmpty(doctId)) {
                // The save call sends the doctor id under doctorId, not the query's doctId key,
                // and always puts orgId and businessId, even when they are null.
                condition.put("doctorId", doctId);
            }
            if (!StringUtil.isEmpty(localDoctorId)) {
                condition.put("localDoctorId", localDoctorId);
            }
            condition.put("orgId", orgId);
            LoginUserVo loginUserVo = AppApplication.loginUserVo;
            if (loginUserVo != null) {
                condition.put("userId", loginUserVo.userId);
            }
            condition.put("businessId", businessId);
            // The set is copied into a list. Because it is a HashSet, the list order need not
            // match the order in which tags were added or shown.
            condition.put("impressList", new ArrayList<>(myImpressions));

            conditions.add(condition);

            ResultModel<NullModel> resultModel = HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.evaluation", "saveImpresses", conditions);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    Toast.makeText(baseContext, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
