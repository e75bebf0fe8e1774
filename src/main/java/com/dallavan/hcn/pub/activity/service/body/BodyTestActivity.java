/*
 * Runs a traditional Chinese medicine constitution questionnaire, one question at a time.
 * GetDataTask fetches the question set, filter keeps the questions for the sex passed in the
 * intent, and showResult rebuilds the option rows and the progress bar for the current index.
 * Answers are collected in answerMap, keyed by questionId. Touch and click listeners on each row
 * select an option, record it and advance. On submit, caculateResult builds the JSON payload,
 * SubmitDataTask posts it, and dealResut opens the result screen. Leaving with any recorded
 * answers asks for confirmation first.
 */
package com.dallavan.hcn.pub.activity.service.body;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.AnswerVo;
import com.dallavan.hcn.pub.model.cyclopedia.BodyTestResultVo;
import com.dallavan.hcn.pub.model.cyclopedia.OptionVo;
import com.dallavan.hcn.pub.model.cyclopedia.QuestionSetNewVo;
import com.dallavan.hcn.pub.model.cyclopedia.QuestionSetVo;
import com.dallavan.hcn.pub.model.cyclopedia.QuestionVo;
import com.dallavan.hcn.pub.model.cyclopedia.ScoreVo;
import com.dallavan.hcn.pub.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中医体质辨识测评
 */
public class BodyTestActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_leftnum, tv_current, tv_all, tv_question_name;
    private LinearLayout ll_question, ll_content;
    private Button btn_pre, btn_next, btn_submit;
    private List<QuestionVo> questionList = new ArrayList<QuestionVo>();
    /**
     * Zero-based position in questionList of the question on screen; it is shared by the buttons,
     * the option click handler and showResult.
     */
    public int index = 0;
    private int totalNum;// 题目总数加一，用于进度
    // 前一个选择得view
    private View lastView;
    /**
     * Each answer maps a questionId to its chosen option, or to null once a selection is cleared;
     * a cleared key still counts toward size().
     */
    private GetDataTask task;
    private SubmitDataTask submitTask;
    public HashMap<Integer, AnswerVo> answerMap = new HashMap<Integer, AnswerVo>();
    /**
     * Counts ACTION_MOVE events per option image so that a drag can be told apart from a tap.
     */
    public HashMap<View, Integer> moveMap = new HashMap<View, Integer>();

    private ImageView iv_bg, iv_move, iv_progress;
    private int progressBgW, progressMW;
    private int leftMarginM;
    private int[] locationBg = new int[2];

    /**
     * Sex from the launching intent, defaulting to 0; it selects which questions filter keeps.
     */
    private int sex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("中医体质辨识");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                exit();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        tv_current = (TextView) findViewById(R.id.tv_current_num);
        tv_all = (TextView) findViewById(R.id.tv_all_num);
        tv_question_name = (TextView) findViewById(R.id.tv_question_name);
        tv_leftnum = (TextView) findViewById(R.id.tv_leftnum);
        ll_question = (LinearLayout) findViewById(R.id.ll_question);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        btn_pre = (Button) findViewById(R.id.btn_pre);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_move = (ImageView) findViewById(R.id.iv_move);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);

        btn_pre.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // Views are measured with UNSPECIFIED specs so that their intrinsic widths are available
        // before the first layout pass.
        iv_progress.getLocationInWindow(locationBg);
        int wid = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int hei = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        iv_bg.measure(wid, hei);
        progressBgW = iv_bg.getMeasuredWidth();
        iv_move.measure(wid, hei);
        progressMW = iv_move.getMeasuredWidth();

        // 计算进度图片宽度
        progressBgW = getResources().getDisplayMetrics().widthPixels
                - (Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()))) * 2;
        // The bar width is the screen width minus 50dp on each side, e.g. 1080px at density 3
        // gives 1080 − 2×150 = 780px. The marker's base offset is 40dp.
        leftMarginM = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));

        // Once the first layout has run, the real marker width is read; the listener then removes
        // itself so this happens only once.
        iv_move.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                iv_move.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                progressMW = iv_move.getMeasuredWidth();
            }
        });
    }

    /**
     * The bar width is current/totalNum of the full width. With 10 questions totalNum is 11, so on
     * a 770px bar index 0 passes 2 and gets 140px, and the last index passes 11 and gets the full
     * 770px. The marker's left margin centres it on the bar's end.
     */
    private void refreshProgress(int current) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_progress.getLayoutParams();
        lp.width = (int) (((float) progressBgW / totalNum) * current);
        iv_progress.setLayoutParams(lp);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv_move.getLayoutParams();
        lp2.leftMargin = leftMarginM + lp.width - progressMW / 2;
        iv_move.setLayoutParams(lp2);
    }

    private void initData() {
        ll_content.setVisibility(View.GONE);
        sex = getIntent().getIntExtra("sex", 0);
        task = new GetDataTask();
        task.execute();
    }

    /**
     * Next and submit both require an answer for the current question, so the user cannot skip
     * one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pre:
                index--;
                showResult(index);
                break;
            case R.id.btn_next:
                if (answerMap.get(questionList.get(index).questionId) != null) {
                    index++;
                    showResult(index);
                } else {
                    Toast.makeText(baseContext, "请先选择答案", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_submit:
                if (answerMap.get(questionList.get(index).questionId) != null) {
                    submitTask = new SubmitDataTask();
                    // The payload is built on the UI thread and passed to the task as its single
                    // parameter.
                    submitTask.execute(caculateResult());
                } else {
                    Toast.makeText(baseContext, "请先选择答案", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * The payload has the form
     * {"num":{questionId:optionId,…},"questionType":2,"doctorRecordFlag":"0"}. Every question in
     * questionList needs an answer. If one is missing, the exception is caught and printed before
     * "num" is put, so an empty object is returned.
     */
    private Object caculateResult() {
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        JSONObject obj3 = new JSONObject();
        Map<String, Integer> map = new HashMap<String, Integer>();
        try {
            for (int i = 0; i < questionList.size(); i++) {
                int questionId = questionList.get(i).questionId;
                int optionId = answerMap.get(questionId).optionId;
                // Scores are added up per fileId, for ids 2 to 10, into a local map.
                for (int k = 2; k < 11; k++) {
                    if (answerMap.get(questionId).fileId == k) {
                        if (map.get(k + "") != null) {
                            int mapValue = map.get(k + "") + answerMap.get(questionId).score;
                            map.put(k + "", mapValue);
                        } else {
                            map.put(k + "", answerMap.get(questionId).score);
                        }
                    }
                }
                obj2.put(questionId + "", optionId);
            }
            obj1.put("num", obj2);
            obj1.put("questionType", 2);
            obj1.put("doctorRecordFlag", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("jsonData:" + obj1.toJSONString());
        return obj1;
    }

    /**
     * 筛选题目
     *
     * @param questions
     */
    public void filter(List<QuestionVo> questions) {
        // A question is kept when its sex equals the requested sex or is 0, the value shared by
        // both. With sex 2, questions marked 2 or 0 stay and those marked 1 are dropped.
        questionList.clear();
        for (int i = 0; i < questions.size(); i++) {
            QuestionVo qv = questions.get(i);
            if (qv.sex == sex) {
                questionList.add(qv);
            } else if (qv.sex == 0) {
                questionList.add(qv);
            }
        }
        // With no matching questions, the content area stays hidden and nothing is shown.
        if (questionList != null && questionList.size() > 0) {
            ll_content.setVisibility(View.VISIBLE);
            // The extra 1 lets refreshProgress reach a full bar at the last question.
            totalNum = questionList.size() + 1;
            showResult(index);
        }
    }

    /**
     * Every caller passes the field index, so the parameter and this.index agree. The option rows
     * are rebuilt from scratch on each call.
     */
    public void showResult(int index) {
        ll_question.removeAllViews();
        tv_current.setText("第" + String.valueOf(index + 1) + "题/");
        tv_all.setText("共" + questionList.size() + "题");
        //更新进度
        refreshProgress(index + 2);
        // Done once the answerMap size equals the question count; otherwise the remaining count is
        // the question count minus that size.
        if (answerMap.size() + 1 == totalNum) {
            tv_leftnum.setText("答题完成，提交查看结果吧！");
        } else
            tv_leftnum.setText("剩余" + String.valueOf(questionList.size() - answerMap.size()) + "题，加油！");

        // The previous button is not touched in the last-question branch, so it keeps the
        // visibility it had from the middle range.
        if (index == 0) {//第一题
            btn_pre.setVisibility(View.GONE);
            btn_next.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.GONE);
        } else if (index > 0 && index < questionList.size() - 1) {// 中间
            btn_pre.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.GONE);

        } else if (index == questionList.size() - 1) {// 最后一题
            btn_next.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
        }

        final QuestionVo questionVo = questionList.get(this.index);
        tv_question_name.setText("\t(" + (index + 1) + ")\t" + questionVo.question);
        List<OptionVo> options = questionVo.options;
        for (int i = 0; i < options.size(); i++) {
            final int currentIndex = index;
            final OptionVo optionVo = options.get(i);
            // One row is inflated per option, and its check image and text are captured for the
            // listeners below.
            View baseView = LayoutInflater.from(baseContext).inflate(R.layout.layout_body_test_question_item, null);
            final ImageView iv_qustion = (ImageView) baseView.findViewById(R.id.cb_question);
            final TextView tv_question_content = (TextView) baseView.findViewById(R.id.tv_question_content);
            // An option is drawn as selected only when the stored answer for this question has the
            // same optionId.
            if (answerMap.get(questionVo.questionId) != null && answerMap.get(questionVo.questionId).optionId == optionVo.optionId) {
                iv_qustion.setBackgroundResource(R.drawable.btn_checked_n);
                tv_question_content.setTextColor(getResources().getColor(R.color.black));

            } else {
                iv_qustion.setBackgroundResource(R.drawable.btn_checked_p);
                tv_question_content.setTextColor(getResources().getColor(R.color.gray));
            }
            tv_question_content.setText(optionVo.option);
            moveMap.put(iv_qustion, 0);
            // The touch listener marks a row as pressed, and the click listener that follows reads
            // that mark from the image tag.
            baseView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Pressing a different row resets the previously touched image to
                            // unselected; in both branches the pressed image is marked selected
                            // with tag true.
                            if (lastView != null && !lastView.equals(v)) {
                                lastView.setBackgroundResource(R.drawable.btn_checked_p);
                                lastView.setTag(false);
                                iv_qustion.setBackgroundResource(R.drawable.btn_checked_n);
                                tv_question_content.setTextColor(getResources().getColor(R.color.black));
                                iv_qustion.setTag(true);
                            } else {
                                iv_qustion.setBackgroundResource(R.drawable.btn_checked_n);
                                tv_question_content.setTextColor(getResources().getColor(R.color.black_text));
                                iv_qustion.setTag(true);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // More than 7 move events on one row count as a scroll: the row is
                            // unselected, its tag is cleared and the question's answer is reset to
                            // null.
                            moveMap.put(iv_qustion, moveMap.get(iv_qustion) + 1);
                            if (moveMap.get(iv_qustion) > 7) {
                                moveMap.put(iv_qustion, 0);
                                iv_qustion.setBackgroundResource(R.drawable.btn_checked_p);
                                tv_question_content.setTextColor(getResources().getColor(R.color.gray_text));
                                iv_qustion.setTag(false);
                                answerMap.put(questionVo.questionId, null);
                            }
                            break;
                        // The released image becomes lastView, and its move counter restarts for
                        // the next gesture.
                        case MotionEvent.ACTION_UP:
                            lastView = iv_qustion;
                            moveMap.put(iv_qustion, 0);
                            break;

                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires after ACTION_UP.
                    return false;
                }
            });

            baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the touch outcome; true records the chosen option together
                    // with its fileId and score.
                    if ((Boolean) iv_qustion.getTag()) {
                        AnswerVo rv = new AnswerVo();
                        rv.fileId = questionVo.fileId;
                        rv.qustionId = questionVo.questionId;
                        rv.optionId = optionVo.optionId;
                        rv.score = optionVo.score;
                        answerMap.put(rv.qustionId, rv);
                        // currentIndex is captured when the row is built. For any question but the
                        // last, index advances and lastView is cleared because the rows are
                        // replaced. On the last question the screen is only redrawn so the
                        // completion text appears.
                        if (currentIndex < questionList.size() - 1) {
                            BodyTestActivity.this.index++;
                            showResult(BodyTestActivity.this.index);
                            lastView = null;
                        } else {
                            //最后一题
                            showResult(BodyTestActivity.this.index);
                        }
                    } else {
                        // A row whose touch turned into a scroll removes the answer for this
                        // question.
                        answerMap.put(questionVo.questionId, null);
                    }
                }
            });

            ll_question.addView(baseView);
        }
    }

    /**
     * Each ScoreVo becomes a BodyTestResultVo: fileId as a string type, score and state. The list
     * goes to the result screen with type 2, and this screen then closes through back().
     */
    public void dealResut(List<ScoreVo> result) {
        List<BodyTestResultVo> results = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            BodyTestResultVo v = new BodyTestResultVo();
            v.physiqueType = String.valueOf(result.get(i).fileId);
            v.exchangeCore = result.get(i).score;
            v.identifyResult = result.get(i).state;
            results.add(v);
        }
        Intent intent = new Intent(baseContext, BodyTestResultActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("list", (Serializable) results);
        startActivity(intent);
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exit so that unsaved answers trigger a confirmation. The method
        // returns false for every key and does not call super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return false;
    }

    private void exit() {
        // Any entry in answerMap, even one reset to null, brings up the dialog. "继续" only
        // dismisses it, and "退出" dismisses it and closes the screen.
        if (answerMap != null && answerMap.size() > 0) {
            showDialog("提示", "数据未提交是否退出", "继续", "退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    back();
                }
            });
        } else {
            back();
        }
    }


    class GetDataTask extends AsyncTask<Void, Void, ResultModel<QuestionSetNewVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<QuestionSetNewVo> doInBackground(Void... params) {

            final List<Object> list = new ArrayList<Object>();
            list.add("2");
            // The request calls getTcmQuestions on hcn.physiqueService with the single argument
            // "2" and parses the response into a QuestionSetNewVo.
            return HttpApi.parserData(QuestionSetNewVo.class, "*.jsonRequest", "hcn.physiqueService", "getTcmQuestions", list);
        }

        @Override
        protected void onPostExecute(ResultModel<QuestionSetNewVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Only statue 1 with non-null data and questions gets through: the data is converted
            // via QuestionSetVo.mapping and then filtered. Every other case shows the same
            // no-content toast.
            if (result.statue == 1) {
                if (result.data != null) {
                    if (result.data.questions != null) {
                        QuestionSetVo vo = new QuestionSetVo();
                        vo = vo.mapping(result.data);
                        filter(vo.questions);
                    } else {
                        Toast.makeText(baseContext, "暂无测试内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(baseContext, "暂无测试内容", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(baseContext, "暂无测试内容", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class SubmitDataTask extends AsyncTask<Object, Void, ResultModel<List<ScoreVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<ScoreVo>> doInBackground(Object... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            // The JSON built by caculateResult is the only argument to getTcmResults, and the
            // response is parsed as a list of ScoreVo.
            return HttpApi.parserArray(ScoreVo.class, "*.jsonRequest", "hcn.physiqueService", "getTcmResults", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ScoreVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A successful response with a null list does nothing; a failure shows the server's
            // message.
            if (result.statue == 1) {
                if (result.list != null) {
                    dealResut(result.list);
                }
            } else {
                Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
