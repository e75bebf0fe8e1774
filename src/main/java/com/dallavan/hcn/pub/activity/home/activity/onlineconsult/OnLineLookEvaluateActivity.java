/*
 * Loads one stored evaluation by its id and draws it read-only. onCreate reads the id, builds the
 * views and starts GetEvaluateDetailTask, which fetches the record through HttpApi2 and, on
 * success with data, passes it to show(). show() rebuilds two containers from scratch: one
 * inflated row per scored item with its star rating, and one text view per chosen label. It then
 * fills the decoded content and the time.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultEvaluateDetailItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultEvaluateDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultEvaluateLabelVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看评价：已提交的评价（"id" 为评价记录 id），各评分项的星级、所选标签与评价内容。
 */
public class OnLineLookEvaluateActivity extends XBaseActivity {
    /**
     * Record id from the "id" extra; it is 0 when the extra is absent, and the request is still
     * sent with 0.
     */
    private int mEvaluationId;
    private LinearLayout layEvaluateItem;
    private LinearLayout layItem;
    private TextView tvContent;
    private TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_online_consult_look_evaluate);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mEvaluationId = getIntent().getIntExtra("id", 0);
        findView();
        new GetEvaluateDetailTask().execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("查看评价");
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
        layEvaluateItem = (LinearLayout) findViewById(R.id.layEvaluateItem);
        layItem = (LinearLayout) findViewById(R.id.layItem);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    private void show(ConsultEvaluateDetailVo vo) {
        // Children are removed first, so a second call to show() does not stack rows on top of
        // those from an earlier call.
        layEvaluateItem.removeAllViews();
        if (vo.itemList != null) {
            for (ConsultEvaluateDetailItemVo item : vo.itemList) {
                // The row is inflated against the container with attachToRoot false, so it gets
                // the container's layout params, and it is added by hand below.
                View view = LayoutInflater.from(baseContext).inflate(R.layout.online_item_look_evaluate, layEvaluateItem, false);
                ((TextView) view.findViewById(R.id.tv_evaluate_name)).setText(item.content);
                ((RatingBar) view.findViewById(R.id.ratingBar)).setRating(item.level);
                layEvaluateItem.addView(view);
            }
        }
        layItem.removeAllViews();
        if (vo.labelList != null) {
            for (ConsultEvaluateLabelVo label : vo.labelList) {
                TextView tv = (TextView) LayoutInflater.from(baseContext).inflate(R.layout.online_item_look_evaluate_label, layItem, false);
                tv.setText(label.content);
                layItem.addView(tv);
            }
        }
        // The label area is hidden when labelList is null or empty, because in both cases no child
        // was added.
        layItem.setVisibility(layItem.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        // Null content becomes an empty string, so the decode and the isEmpty check below never
        // see null.
        String content = vo.content == null ? "" : vo.content;
        try {
            // The text is URL-decoded as UTF-8, so "a%20b" and "a+b" both become "a b". If
            // decoding throws, for example on a broken "%" escape, the raw text is kept.
            content = URLDecoder.decode(content, "UTF-8");
        } catch (Exception e) {
            // shown as sent
        }
        // Only an empty string gets the placeholder; text made only of spaces is shown as it is.
        tvContent.setText(content.isEmpty() ? "未填写评价内容" : content);
        tvTime.setText(vo.evaluationTime == null ? "" : vo.evaluationTime);
    }

    private class GetEvaluateDetailTask extends AsyncTask<Void, Void, ResultModel<ConsultEvaluateDetailVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultEvaluateDetailVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            // The id is the only positional argument, sent bare rather than inside a map as in the
            // other requests of these screens.
            params.add(mEvaluationId);
            return HttpApi2.parserData(ConsultEvaluateDetailVo.class, "*.jsonRequest", "pcn.baseEvaluationRecordService", "getEvaluationRecord", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultEvaluateDetailVo> result) {
            closeLoadingDialog();
            if (result == null) {
                return;
            }
            // A success with null data falls into the else branch and shows the result's toast,
            // just as a failure does.
            if (result.statue == 1 && result.data != null) {
                show(result.data);
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
