/*
 * Shows a patient evaluation form for one consultation and submits it. onCreate reads the
 * consultation passed under the "item" extra, and GetEvaluateTask then fetches the evaluation
 * definition for that consultation's type. setView turns the definition's items into rating rows
 * and its labels into toggle chips. As the user acts, ratings go into scoreItemMap and checked
 * chips go into scoreLabelMap. The submit button runs validate and then SubmitTask, which builds
 * the request from both maps, the typed text and the consultation.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultEvaluateItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultEvaluateLabelVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultEvaluateVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.RatingBar;
import com.dallavan.hcn.pub.view.ScrollEditText;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OnLineGoEvaluateActivity extends XBaseActivity implements View.OnClickListener {
    private TextView tv_submit;
    private GetEvaluateTask mGetEvaluateTask;
    private SubmitTask mSubmitTask;
    private LinearLineWrapLayout layItem, layEvaluateItem;
    private ScrollEditText msg;
    private TextView msg_num;
    /**
     * Consultation from the intent; it supplies the consult type used for both lookups plus the
     * org, consult and doctor fields of the submitted record.
     */
    private ConsultDetailVo mConsultHistoryVo;
    /**
     * Stays null until GetEvaluateTask succeeds; the submit click and validate both depend on it.
     */
    private ConsultEvaluateVo mConsultEvaluateVo;
    /**
     * Every chip created by setView, walked by onClick to rebuild the label selection.
     */
    private List<CheckBox> checkBoxs = new ArrayList<>();
    //评分项以及评分标签
    public HashMap<Integer, Integer> scoreItemMap = new HashMap<>();
    /**
     * scoreItemMap is keyed by item itemId and holds the rating as an int; an item appears only
     * after its rating bar reports a change. scoreLabelMap is keyed by label id with the chip text
     * and holds just the chips checked at the last chip click.
     */
    public HashMap<Integer, String> scoreLabelMap = new HashMap<>();

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("患者评价");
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
        layItem = findViewById(R.id.layItem);
        layEvaluateItem = findViewById(R.id.layEvaluateItem);
        msg = findViewById(R.id.msg);
        msg_num = findViewById(R.id.msg_num);
        tv_submit = findViewById(R.id.tv_submit);
        msg.setTextChangeListener(baseContext, 300, msg_num);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_online_consult_go_evaluate);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The caller must put a ConsultDetailVo under "item"; both tasks read it without a null
        // check.
        mConsultHistoryVo = (ConsultDetailVo) getIntent().getSerializableExtra("item");
        findView();
        setClick();
        // The load starts at once; until it succeeds the form has no rows or chips and submit is
        // ignored.
        mGetEvaluateTask = new GetEvaluateTask();
        mGetEvaluateTask.execute();
    }

    private void setClick() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the definition has loaded, since its id and item list are
                // needed.
                if (mConsultEvaluateVo == null) {
                    return;
                }
                //参数校验
                if (validate(true)) {
                    // 提交
                    getParamsInfo();
                    // SubmitTask builds its own parameter list in doInBackground, so the request
                    // reflects the maps and text at the moment it runs.
                    mSubmitTask = new SubmitTask();
                    mSubmitTask.execute();
                }
            }
        });
    }

    /**
     * Wraps a single map in a list: "accasion" set to "1", an evaluationRecord built from the
     * definition id, the consultation and the trimmed text, an itemList with one {itemId, level}
     * per rated item, and a labelList with one {id, content} per checked chip. Entry order follows
     * HashMap iteration, not screen order.
     */
    private List<Object> getParamsInfo() {
        List<Object> mList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("accasion","1");
        Map<String, Object> recordMap = new HashMap<>();
        recordMap.put("defineId",mConsultEvaluateVo.getId());
        recordMap.put("orgId",mConsultHistoryVo.getOrgId());
        // The consult type is mapped through initBusinessType; for example "video" gives "3", and
        // a type not in that map puts null.
        recordMap.put("businessType",initBusinessType().get(mConsultHistoryVo.getConsultType()));
        recordMap.put("businessId",mConsultHistoryVo.getConsultId());
        recordMap.put("objectType","2");
        recordMap.put("objectId",mConsultHistoryVo.getDoctorId());
        recordMap.put("objectName",mConsultHistoryVo.getDoctorName());
        recordMap.put("content",msg.getText().toString().trim());
        map.put("evaluationRecord",recordMap);
        List<Map<String, Object>> iList2=new ArrayList<>();
        for (Integer itemId:scoreItemMap.keySet()){
            Map<String, Object> itemMap2=new HashMap<>();
            itemMap2.put("itemId",itemId);
            itemMap2.put("level",scoreItemMap.get(itemId));
            iList2.add(itemMap2);
        }
        map.put("itemList",iList2);
        List<Map<String, Object>> iList=new ArrayList<>();
        // With no chip checked an empty labelList is still sent rather than left out.
        if (scoreLabelMap!=null&&scoreLabelMap.size()>0){
            for (Integer id:scoreLabelMap.keySet()){
                Map<String, Object> map2=new HashMap<>();
                map2.put("id",id);
                map2.put("content",scoreLabelMap.get(id));
                iList.add(map2);
            }
        }
        map.put("labelList",iList);
        mList.add(map);
        return mList;
    }

    /**
     * Posts the built list to saveEvaluation through HttpApi2, with the loading dialog shown for
     * the whole call.
     */
    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> list = getParamsInfo();
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "pcn.baseEvaluationRecordService", "saveEvaluation", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Success needs statue 1 and non-null data; the activity then posts a NullEvent for
            // subscribers, shows a toast and closes. Any other result shows the server message or
            // a fixed fallback text and leaves the form open for another try.
            if (result.statue == 1) {
                if (result.data != null) {
                    EventBus.getDefault().post(new NullEvent());
                    ToastUtil.showLong("提交成功");
                    finish();
                } else {
                    String message = result.message;
                    if (TextUtils.isEmpty(message)) {
                        message = "加载推荐数据失败";
                    }
                    showToast(message);
                }
            } else {
                String message = result.message;
                if (TextUtils.isEmpty(message)) {
                    message = "加载推荐数据失败";
                }
                showToast(message);
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: at least one rating exists, every item in
     * the definition has a rating, and the trimmed text is not empty. Toasts appear only when
     * showMessage is true. For example, with items A and B and only A rated, the toast names B.
     */
    private boolean validate(boolean showMessage) {
        if (scoreItemMap == null || scoreItemMap.size() == 0) {
            if (showMessage) {
                showToast("请先评分");
            }
            return false;
        }
        if (mConsultEvaluateVo.getItemList() != null && mConsultEvaluateVo.getItemList().size() > 0) {
            for (int i = 0; i < (mConsultEvaluateVo.getItemList().size()); i++) {
                ConsultEvaluateItemVo consultEvaluateItemVo = mConsultEvaluateVo.getItemList().get(i);
                // Only presence is checked, so any recorded level, even 0, passes.
                if (scoreItemMap.get(consultEvaluateItemVo.itemId) == null) {
                    if (showMessage) {
                        showToast("请对" + consultEvaluateItemVo.itemName + "进行评分");
                    }
                    return false;
                }
            }
        }
        if (TextUtils.isEmpty(msg.getText().toString().trim())) {
            if (showMessage) {
                ToastUtil.showShort("请填写评价");
            }
            return false;
        }
        return true;
    }

    /**
     * Handles every chip tap. A CheckBox flips its checked state before the click listener runs,
     * so the loop sees the new state. The loop rebuilds scoreLabelMap and each chip's style from
     * all chips, not just the tapped one. A checked chip gets a filled background with white text,
     * and an unchecked chip gets a white fill with an outline and actionbar_bg text.
     */
    @Override
    public void onClick(View v) {
        for (CheckBox mCheckBox : checkBoxs) {
            if (mCheckBox.isChecked()) {
                // The tag is the ConsultEvaluateLabelVo that setView attached, so its id is the
                // map key.
                ConsultEvaluateLabelVo mConsultEvaluateLabelVo = (ConsultEvaluateLabelVo) mCheckBox.getTag();
                scoreLabelMap.put(mConsultEvaluateLabelVo.id, (String) mCheckBox.getText());
                Drawable drawable3 = new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(20)).setSolidColor(Color.parseColor("#35b46f")).setStrokeColor(Color.parseColor("#35b46f")).setStrokeWidth(DensityUtil.dip2px(1)).build();
                mCheckBox.setBackground(drawable3);
                mCheckBox.setTextColor(getResources().getColor(R.color.white));
            } else {
                ConsultEvaluateLabelVo mConsultEvaluateLabelVo = (ConsultEvaluateLabelVo) mCheckBox.getTag();
                scoreLabelMap.remove(mConsultEvaluateLabelVo.id);
                Drawable drawable3 = new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(20)).setSolidColor(Color.parseColor("#FFFFFF")).setStrokeColor(Color.parseColor("#35b46f")).setStrokeWidth(DensityUtil.dip2px(1)).build();
                mCheckBox.setBackground(drawable3);
                mCheckBox.setTextColor(getResources().getColor(R.color.actionbar_bg));
            }
        }
    }

    /**
     * Fetches the evaluation definition through HttpApi from the consultation's business type and
     * id. On success it stores the definition and builds the form. On failure it shows a message
     * and leaves the form empty.
     */
    private class GetEvaluateTask extends AsyncTask<Void, Void, ResultModel<ConsultEvaluateVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultEvaluateVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("businessType", initBusinessType().get(mConsultHistoryVo.getConsultType()));
            // For example "returnVisit" gives businessType "18" and businessId 42, while
            // "imageAble", "telephone" and "video" all give "3" and 26.
            map.put("businessId", initBusinessId().get(mConsultHistoryVo.getConsultType()));
            list.add(map);
            return HttpApi.parserData(ConsultEvaluateVo.class, "*.jsonRequest", "pcn.baseEvaluationDefineService", "queryEvaluationDefineAndItemsByBussinessType", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultEvaluateVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    mConsultEvaluateVo = result.data;
                    setView(mConsultEvaluateVo);
                } else {
                    String message = result.message;
                    if (TextUtils.isEmpty(message)) {
                        message = "加载推荐数据失败";
                    }
                    showToast(message);
                }
            } else {
                String message = result.message;
                if (TextUtils.isEmpty(message)) {
                    message = "加载推荐数据失败";
                }
                showToast(message);
            }
        }
    }

    //问诊类型对应的评价业务类型
    public Map<String, String> initBusinessType() {
        // A new map is built on each call; getParamsInfo and GetEvaluateTask each look up the
        // consult type in it.
        Map<String, String> map = new HashMap<>();
        map.put("imageAble", "3");
        map.put("telephone", "3");
        map.put("video", "3");
        map.put("returnVisit", "18");
        map.put("cloudClinic", "19");
        return map;
    }

    //问诊类型对应的评价业务id
    public Map<String, Integer> initBusinessId() {
        // Has the same keys as initBusinessType, so an unmapped consult type yields null from
        // both.
        Map<String, Integer> map = new HashMap<>();
        map.put("imageAble", 26);
        map.put("telephone", 26);
        map.put("video", 26);
        map.put("returnVisit", 42);
        map.put("cloudClinic", 43);
        return map;
    }

    /**
     * Clears both layouts first and then rebuilds one rating row per item and one chip per label
     * from the loaded definition.
     */
    private void setView(final ConsultEvaluateVo item) {
        //初始化评分项
        layEvaluateItem.removeAllViews();
        if (item.getItemList() != null && item.getItemList().size() > 0) {
            for (int i = 0; i < item.getItemList().size(); i++) {
                final ConsultEvaluateItemVo consultEvaluateItemVo = item.getItemList().get(i);
                View view = View.inflate(baseContext, R.layout.onlien_go_evaluate_item, null);
                TextView tv_evaluate_name = view.findViewById(R.id.tv_evaluate_name);
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                tv_evaluate_name.setText(consultEvaluateItemVo.itemName);
                ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float ratingCount) {
                        // Each change overwrites the item's entry, and the float is truncated, so
                        // 3.5 is stored as 3.
                        scoreItemMap.put(consultEvaluateItemVo.itemId, (int) ratingCount);
                    }
                });
                layEvaluateItem.addView(view);
            }
        }
        //初始化评分标签
        layItem.removeAllViews();
        // Splits the screen width less 15dp into three columns. If dip2px(15) gives 45 on a 1080px
        // screen, width is (1080 - 45) / 3 = 345.
        int width = (AppApplication.getWidthPixels() - DensityUtil.dip2px(15)) / 3;
        if (item.getLabelList() != null && item.getLabelList().size() > 0) {
            for (int i = 0; i < item.getLabelList().size(); i++) {
                final ConsultEvaluateLabelVo consultEvaluateLabelVo = item.getLabelList().get(i);
                CheckBox checkBox = new CheckBox(baseContext);
                // Each chip is the column width less 15dp, and that 15dp goes back as the left
                // margin, so each chip takes 345px in the example and three fit on a row.
                LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(width - DensityUtil.dip2px(15), ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtil.dip2px(15), DensityUtil.dip2px(5), DensityUtil.dip2px(0), DensityUtil.dip2px(5));
                checkBox.setLayoutParams(params);
                checkBox.setTextSize(12);
                checkBox.setText(consultEvaluateLabelVo.content);
                int value = baseContext.getResources().getDimensionPixelSize(R.dimen.dp_8); //设定padding值
                // Vertical padding is half the horizontal; if dp_8 resolves to 24px, the padding
                // is 24 left and right and 12 top and bottom.
                int valueV = value / 2;
                checkBox.setPadding(value, valueV, value, valueV);
                checkBox.setGravity(Gravity.CENTER);
                // Drops the check mark, so the background and text color alone show the state.
                checkBox.setButtonDrawable(null);
                Drawable drawableUnSelect = new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(20)).setSolidColor(Color.parseColor("#FFFFFF")).setStrokeColor(Color.parseColor("#35b46f")).setStrokeWidth(DensityUtil.dip2px(1)).build();
                checkBox.setBackground(drawableUnSelect);
                checkBox.setTextColor(getResources().getColor(R.color.actionbar_bg));
                checkBox.setTag(consultEvaluateLabelVo);
                // The activity is the listener, so every chip tap goes through onClick.
                checkBox.setOnClickListener(this);
                checkBoxs.add(checkBox);
                layItem.addView(checkBox);
            }
        }
    }
}
