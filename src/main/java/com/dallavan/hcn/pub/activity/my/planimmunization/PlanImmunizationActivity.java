/*
 * Shows the children of the logged-in user's family and the vaccination plan of one selected
 * child. Setup registers with EventBus and starts a child-list request; when that succeeds, the
 * first child's mpiId drives a second request for the plan. The plan result is marked, given a
 * scroll target, handed to the adapter and scrolled into view through the handler. A dropdown
 * under the header lets the user switch child or open the add-family screen, and two events reload
 * either the child list or the current child's plan. The adapter draws pending and other entries
 * differently and opens the vaccine detail screen, sometimes through a substitute-vaccine picker.
 */
package com.dallavan.hcn.pub.activity.my.planimmunization;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyAddActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.event.PlanImmunizationAddEvent;
import com.dallavan.hcn.pub.model.event.RefreshChildPlanEvent;
import com.dallavan.hcn.pub.model.planimmuization.ChildListVo;
import com.dallavan.hcn.pub.model.planimmuization.PlanImmunizationVo;
import com.dallavan.hcn.pub.model.planimmuization.ReplaceVaccineVo;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the two request tasks in fields so each can be cancelled before it is replaced and again
 * in onDestroy.
 */
public class PlanImmunizationActivity extends BaseActivity implements View.OnClickListener {
    SwipeMenuRecyclerView recyclerview;
    RelativeLayout rlExchange;
    LinearLayout mainView;
    TextView tvChildName;
    ImageView ivSelect;
    RelativeLayout rlMoreChild;
    /**
     * Created once in findView with no data; each successful plan request replaces its list
     * through setDatas.
     */
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Replaced on every child-list reload; the previous instance is cancelled first.
     */
    private GetChildListTask getChildListTask;
    /**
     * Replaced whenever another child is chosen or a refresh event arrives.
     */
    private GetPatientImmunicationPlanListTask getPatientImmunicationPlanListTask;
    private int position;   //确定首页定位滑动的位置
    /**
     * Built lazily on the first header tap and reused afterwards; only its content view is
     * swapped.
     */
    private PopupWindow popupWindowChildList;
    private View viewChildList;
    /**
     * Stays null until a child-list request succeeds with a first child that has an mpiId, so
     * until then the dropdown shows only the add entry.
     */
    private List<ChildListVo> childListVoList;
    /**
     * Written by each plan request, so a RefreshChildPlanEvent reloads whichever child was
     * requested last.
     */
    private String lastMpiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_immunization);
        ButterKnife.bind(this);
        // All view lookup, listener wiring, EventBus registration and the first network request
        // happen inside findView.
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的家庭儿童");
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
        recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        rlExchange = (RelativeLayout) findViewById(R.id.rlExchange);
        mainView = (LinearLayout) findViewById(R.id.mainView);
        rlMoreChild = (RelativeLayout) findViewById(R.id.rlMoreChild);
        tvChildName = (TextView) findViewById(R.id.tvChildName);
        ivSelect = (ImageView) findViewById(R.id.ivSelect);
        // The adapter starts with a null data list; rows appear only after the plan request calls
        // setDatas.
        recyclerViewAdapter = new RecyclerViewAdapter();
        recyclerViewAdapter.setOnItemClickListener(onItemClickListener);

        recyclerview.setAdapter(recyclerViewAdapter);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.white
                , R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        rlMoreChild.setOnClickListener(this);
        // Paired with the unregister in onDestroy; both subscriber methods below run on the main
        // thread.
        EventBus.getDefault().register(this);
        getChildListTask = new GetChildListTask();
        // Starts the chain: child list first, then the first child's plan from its onPostExecute.
        getChildListTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header row is the only view given this listener.
            case R.id.rlMoreChild:
                showMoreChildPopWindow();
                break;
        }
    }

    private void showMoreChildPopWindow() {
        // A fresh view is inflated on every call, so child rows are rebuilt from scratch and never
        // pile up across openings.
        viewChildList = LayoutInflater.from(baseContext).inflate(R.layout.item_view_child_list, null);
        LinearLayout llChildList = viewChildList.findViewById(R.id.llChildList);

        if (popupWindowChildList == null) {
            popupWindowChildList = new PopupWindow(viewChildList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // A second tap while the dropdown is open acts as a toggle: it closes the dropdown and
            // returns without rebuilding it.
            if (popupWindowChildList.isShowing()) {
                ivSelect.setImageResource(R.drawable.arrow_white_up);
                popupWindowChildList.dismiss();
                return;
            }
            // The reused window gets the newly inflated view, which is filled with rows further
            // down.
            popupWindowChildList.setContentView(viewChildList);
        }

        TextView tvAdd = viewChildList.findViewById(R.id.tvAdd);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowChildList.dismiss();
                Intent intent = new Intent(baseContext, MyFamilyAddActivity.class);
                // The add screen is told it was opened from the vaccination plan page.
                intent.putExtra("isPlanImmunization", true);
                startActivity(intent);
            }
        });

        // With no loaded children, the dropdown shows only the add entry.
        if (childListVoList != null && childListVoList.size() > 0) {
            for (int i = 0; i < childListVoList.size(); i++) {
                View addView = LayoutInflater.from(baseContext).inflate(R.layout.child_list_textview, null);
                TextView tvContent = (TextView) addView.findViewById(R.id.tvContent);
                View vLine = addView.findViewById(R.id.vLine);

                tvContent.setText(childListVoList.get(i).personName);
                llChildList.addView(addView);
                // The last row hides its divider line.
                if (i == childListVoList.size() - 1)
                    vLine.setVisibility(View.GONE);
                // The loop index is copied into a final local so each row's click listener keeps
                // its own child.
                final int finalCount = i;
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindowChildList.dismiss();
                        // Any plan request still running is cancelled before the new child's
                        // request starts.
                        AsyncTaskUtil.cancelTask(getPatientImmunicationPlanListTask);
                        getPatientImmunicationPlanListTask = new GetPatientImmunicationPlanListTask();
                        // The header name changes at once, before the plan for that child arrives.
                        tvChildName.setText(childListVoList.get(finalCount).personName);
                        getPatientImmunicationPlanListTask.execute(childListVoList.get(finalCount).mpiId);
                    }
                });
            }
        }

        ivSelect.setImageResource(R.drawable.arrow_white_down);
        // A background drawable is set so that, together with outside-touchable, a tap outside the
        // dropdown dismisses it.
        popupWindowChildList.setBackgroundDrawable(new BitmapDrawable());
        popupWindowChildList.setOutsideTouchable(true);
        // The dropdown is anchored directly below the header row.
        popupWindowChildList.showAsDropDown(rlMoreChild);

        // This resets the arrow icon however the dropdown closes: row tap, add tap or outside
        // touch.
        popupWindowChildList.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivSelect.setImageResource(R.drawable.arrow_white_up);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershChildList(PlanImmunizationAddEvent planImmunizationAddEvent) {
        AsyncTaskUtil.cancelTask(getChildListTask);
        getChildListTask = new GetChildListTask();
        getChildListTask.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refershChildList(RefreshChildPlanEvent refreshChildPlanEvent) {
        if (TextUtils.isEmpty(lastMpiId))
            return;
        AsyncTaskUtil.cancelTask(getChildListTask);
        getPatientImmunicationPlanListTask = new GetPatientImmunicationPlanListTask();
        getPatientImmunicationPlanListTask.execute(lastMpiId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getPatientImmunicationPlanListTask);
        AsyncTaskUtil.cancelTask(getChildListTask);
        EventBus.getDefault().unregister(this);
    }

    //获取儿童列表，取第一个儿童的mpiId再调用getPatientImmunicationPlanListTask获取其接种计划
    class GetChildListTask extends AsyncTask<String, Object, ResultModel<List<ChildListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is skipped when the activity is already finishing.
            if (!PlanImmunizationActivity.this.isFinishing())
                PlanImmunizationActivity.this.showLoadingDialog();
        }

        @Override
        protected ResultModel<List<ChildListVo>> doInBackground(String... params) {
            ArrayList<Object> postValues = new ArrayList<>();
            postValues.add(AppApplication.loginUserVo.userId);
            return HttpApi2.parserArray(ChildListVo.class, "*.jsonRequest",
                    "pcn.immunityAppService", "queryFamilyChildren", postValues);
        }

        @Override
        protected void onPostExecute(ResultModel<List<ChildListVo>> result) {
            // The dialog is closed before any early return, so a null result still clears it.
            PlanImmunizationActivity.this.closeLoadingDialog();
            if (null == result)
                return;
            // A statue of 1 means success; any other value lets the result show its own message.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // If the first child has no mpiId, nothing is shown and childListVoList keeps
                    // its previous value.
                    if (TextUtils.isEmpty(result.list.get(0).mpiId))
                        return;
                    tvChildName.setText(result.list.get(0).personName);
                    // The list is kept only here, so the dropdown reflects the latest successful
                    // load.
                    childListVoList = result.list;
                    getPatientImmunicationPlanListTask = new GetPatientImmunicationPlanListTask();
                    getPatientImmunicationPlanListTask.execute(result.list.get(0).mpiId);

                } else {
                    ToastSingle.showToast(getApplicationContext(), "数据为空");
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    //查询儿童疫苗计划列表
    class GetPatientImmunicationPlanListTask extends AsyncTask<String, Object, ResultModel<List<PlanImmunizationVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!PlanImmunizationActivity.this.isFinishing())
                PlanImmunizationActivity.this.showLoadingDialog();
        }

        /**
         * params[0] must be the child's mpiId; it is the only value sent to
         * queryImmunityVaccinePlanList.
         */
        @Override
        protected ResultModel<List<PlanImmunizationVo>> doInBackground(String... params) {
            ArrayList<Object> postValues = new ArrayList<>();
            postValues.add(params[0]);
            // lastMpiId is recorded here, so the refresh event reuses the id of this request.
            lastMpiId = params[0];
            return HttpApi2.parserArray(PlanImmunizationVo.class, "*.jsonRequest",
                    "pcn.immunityAppService", "queryImmunityVaccinePlanList", postValues);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PlanImmunizationVo>> result) {
            PlanImmunizationActivity.this.closeLoadingDialog();
            // On a null result the list is hidden rather than left showing another child's plan.
            if (null == result) {
                recyclerview.setVisibility(View.INVISIBLE);
                return;
            }
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {      //获取成功后定位到最近的记录
                    // Finds the first entry whose status is "0" and marks every entry after it;
                    // for statuses 1,1,0,0,1 the first "0" is at index 2, so indices 3 and 4 get
                    // ifHeadNotDone = true and index 2 does not.
                    for (int m = 0; m < result.list.size(); m++) {
                        if (TextUtils.equals(result.list.get(m).status, "0")) {
                            for (int n = m + 1; n < result.list.size(); n++) {  //将待接种记录后面的列表项的ifHeadNotDone置为true
                                result.list.get(n).ifHeadNotDone = true;
                            }
                            break;
                        }
                    }

                    // The scroll target is reset on every load so it never points past a shorter
                    // new list.
                    position = 0;
                    for (int i = 0; i < result.list.size(); ) {
                        if (i + 1 == result.list.size())
                            break;
                        // Keeps the index with the smallest getTimeGap; for gaps 30, 5, 12, 40 the
                        // target becomes index 1.
                        if (result.list.get(i).getTimeGap() < result.list.get(position).getTimeGap()) {
                            position = i;
                        }
                        i++;
                    }
                    // The marked list goes to the adapter before scrolling, because the handler
                    // scrolls the laid-out rows.
                    recyclerViewAdapter.setDatas(result.list);      //设置计划列表
                    // The handler waits for rows to exist before scrolling to the chosen position.
                    handler.sendEmptyMessageAtTime(0, 500);
                    recyclerview.setVisibility(View.VISIBLE);
                } else {
                    ToastSingle.showToast(getApplicationContext(), "数据为空");
                    recyclerview.setVisibility(View.INVISIBLE);
                }
            } else {
                result.showToast(baseContext);
                recyclerview.setVisibility(View.INVISIBLE);
            }
        }
    }

    //接种计划列表的适配器
    static class RecyclerViewAdapter extends CommonAdapter<PlanImmunizationVo> {
        /**
         * Binds every row to item_plan_immunication and starts with no data.
         */
        public RecyclerViewAdapter() {
            super(R.layout.item_plan_immunication, null);
        }

        @Override
        protected void convert(ViewHolder holder, final PlanImmunizationVo planImmunizationVo, int position) {
            final List<ReplaceVaccineVo> substitutableVaccineList;
            View addView;
            ReplaceVaccineVo replaceVaccineVo;
            TextView tvContent;
            View vLine;

            TextView tvAgeStatus = (TextView) holder.getView(R.id.tvAgeStatus);
            TextView tvMedicine = (TextView) holder.getView(R.id.tvMedicine);
            TextView tvIsDone = (TextView) holder.getView(R.id.tvIsDone);
            TextView tvTotal = (TextView) holder.getView(R.id.tvTotal);
            TextView tvIsDelay = (TextView) holder.getView(R.id.tvIsDelay);
            LinearLayout llReplaceImmunication = (LinearLayout) holder.getView(R.id.llReplaceImmunication);
            LinearLayout llAll = (LinearLayout) holder.getView(R.id.llAll);
            if (TextUtils.equals(planImmunizationVo.status, "0")) {
                // Only the date part of startDt is shown, with dashes turned into dots: a value
                // shaped "yyyy-MM-dd HH:mm:ss" becomes "yyyy.MM.dd".
                tvAgeStatus.setText(new SpanUtils().append(planImmunizationVo.monthsAgeStr + " ").setForegroundColor(holder.getContext().getResources().getColor(R.color.money_color)).
                        append(planImmunizationVo.startDt.split(" ")[0].replace("-", ".")).setForegroundColor(holder.getContext().getResources().getColor(R.color.black_text)).create());
                tvMedicine.setText(planImmunizationVo.vaccineName);
                tvMedicine.setTextColor(holder.getContext().getResources().getColor(R.color.black_text));
                // Shows the dose number out of the total; no 2 and times 3 give "第2剂/共3剂".
                tvTotal.setText("第" + planImmunizationVo.no + "剂/" + "共" + planImmunizationVo.times + "剂");
                tvIsDone.setText(planImmunizationVo.getIsDone());
                tvIsDone.setBackgroundResource(R.drawable.orange_corners);
                tvIsDone.setTextColor(holder.getContext().getResources().getColor(R.color.white));

                // tvIsDelay is cleared when no delay value exists.
                if (!TextUtils.isEmpty(planImmunizationVo.getIsDelay()))
                    tvIsDelay.setText("已延期" + planImmunizationVo.getIsDelay() + "天");
                else
                    tvIsDelay.setText("");

                substitutableVaccineList = planImmunizationVo.substitutableVaccineList;
                // Rows are recycled, so previously added substitute lines are removed before new
                // ones are added.
                llReplaceImmunication.removeAllViews();
                if (substitutableVaccineList != null && substitutableVaccineList.size() > 0) {
                    int count = substitutableVaccineList.size();
                    int index = count;

                    for (int i = 0; i < index; i++) {
                        replaceVaccineVo = substitutableVaccineList.get(i);
                        // Each substitute gets its own inflated line showing its name and dose
                        // total.
                        addView = LayoutInflater.from(holder.getContext()).inflate(R.layout.common_textview, null);
                        tvContent = (TextView) addView.findViewById(R.id.tvContent);
                        vLine = addView.findViewById(R.id.vLine);

                        tvContent.setText(new SpanUtils().append("可替代疫苗：").setForegroundColor(holder.getContext().getResources().getColor(R.color.black_text))
                                .append(replaceVaccineVo.subVaccineName + "    共" + replaceVaccineVo.times + "剂").setForegroundColor(holder.getContext().getResources().getColor(R.color.money_color))
                                .setFontSize(12, true).create());
                        llReplaceImmunication.addView(addView);
                    }
                    llReplaceImmunication.setVisibility(View.VISIBLE);
                    // A pending entry with substitutes opens a picker popup on tap instead of
                    // going straight to the detail screen.
                    llAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The list is checked again at tap time because the tap can come long
                            // after binding.
                            if (planImmunizationVo.substitutableVaccineList == null || planImmunizationVo.substitutableVaccineList.size() <= 0)
                                return;
                            View viewReplaceVaccine = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_view_replace_vaccine, null);
                            LinearLayout llReplaceVaccine = (LinearLayout) viewReplaceVaccine.findViewById(R.id.llReplaceVaccine);
                            LinearLayout llBg = (LinearLayout) viewReplaceVaccine.findViewById(R.id.llBg);
                            ScrollView scView = (ScrollView) viewReplaceVaccine.findViewById(R.id.scView);
                            int windowWidth;
                            int windowHeight;
                            int count = 0;
                            // With four or more substitutes the scroll area is fixed at 124dp and
                            // count is 4; with fewer, count is size + 1 (the main vaccine line
                            // plus each substitute). count is used only to place the popup above
                            // the row.
                            if (planImmunizationVo.substitutableVaccineList.size() >= 4) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scView.getLayoutParams();
                                layoutParams.height = DensityUtil.dip2px(holder.getContext(), 124);
                                scView.setLayoutParams(layoutParams);
                                count = 4;
                            } else {
                                count = planImmunizationVo.substitutableVaccineList.size() + 1;
                            }
                            // Screen width sizes the popup; screen height decides whether it opens
                            // above or below the row.
                            windowWidth = ((WindowManager) holder.getContext().getSystemService(Context.WINDOW_SERVICE))
                                    .getDefaultDisplay().getWidth();
                            windowHeight = ((WindowManager) holder.getContext().getSystemService(Context.WINDOW_SERVICE))
                                    .getDefaultDisplay().getHeight();
                            // The popup is the screen width minus 15dp on each side; at a density
                            // of 3 on a 1080px screen that is 1080 − 90 = 990px.
                            final PopupWindow popupWindowReplaceVaccine = new PopupWindow(viewReplaceVaccine, windowWidth - DensityUtil.dip2px(holder.getContext(), 15) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);

                            //主要疫苗
                            View addView = LayoutInflater.from(holder.getContext()).inflate(R.layout.common_textview_replace_vaccine, null);
                            // The first popup line is the entry's own vaccine.
                            TextView tvContent = (TextView) addView.findViewById(R.id.tvContent);
                            tvContent.setText(planImmunizationVo.vaccineName);

                            // Choosing the main vaccine closes the popup and opens the detail
                            // screen with the entry's own ids and dates.
                            addView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindowReplaceVaccine.dismiss();
                                    if (TextUtils.isEmpty(planImmunizationVo.vaccineId))
                                        return;
                                    Intent intent = new Intent(holder.getContext(), MedicineDetailActivity.class);
                                    intent.putExtra("vaccineId", planImmunizationVo.vaccineId);
                                    intent.putExtra("status", planImmunizationVo.status);
                                    intent.putExtra("vaccineName", planImmunizationVo.vaccineName);
                                    intent.putExtra("inoculationDate", planImmunizationVo.inoculationDate);
                                    intent.putExtra("planId", planImmunizationVo.planId);
                                    intent.putExtra("ifHeadNotDone", planImmunizationVo.ifHeadNotDone);
                                    holder.getContext().startActivity(intent);
                                }
                            });
                            llReplaceVaccine.addView(addView);

                            // Each substitute line opens the detail screen with the substitute's
                            // subVaccineId, status, name, inoculation date and relationId, but
                            // with the ifHeadNotDone of the parent entry.
                            for (int j = 0; j < planImmunizationVo.substitutableVaccineList.size(); j++) {
                                ReplaceVaccineVo replaceVaccineVo = planImmunizationVo.substitutableVaccineList.get(j);
                                View addViewSub = LayoutInflater.from(holder.getContext()).inflate(R.layout.common_textview_replace_vaccine, null);
                                TextView tvContentSub = (TextView) addViewSub.findViewById(R.id.tvContent);
                                tvContentSub.setText(replaceVaccineVo.subVaccineName);
                                View vLineSub = addViewSub.findViewById(R.id.vLine);
                                // The last substitute line hides its divider.
                                if (j == substitutableVaccineList.size() - 1)
                                    vLineSub.setVisibility(View.GONE);
                                else
                                    vLineSub.setVisibility(View.VISIBLE);
                                // The loop index is copied into a final local so each listener
                                // opens its own substitute.
                                final int finalJ = j;
                                addViewSub.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (TextUtils.isEmpty(planImmunizationVo.vaccineId))
                                            return;
                                        Intent intent = new Intent(holder.getContext(), MedicineDetailActivity.class);
                                        intent.putExtra("vaccineId", planImmunizationVo.substitutableVaccineList.get(finalJ).subVaccineId);
                                        intent.putExtra("status", planImmunizationVo.substitutableVaccineList.get(finalJ).status);
                                        intent.putExtra("vaccineName", planImmunizationVo.substitutableVaccineList.get(finalJ).subVaccineName);
                                        intent.putExtra("inoculationDate", planImmunizationVo.substitutableVaccineList.get(finalJ).inoculationDate);
                                        intent.putExtra("planId", planImmunizationVo.substitutableVaccineList.get(finalJ).relationId);
                                        intent.putExtra("ifHeadNotDone", planImmunizationVo.ifHeadNotDone);
                                        holder.getContext().startActivity(intent);
                                        popupWindowReplaceVaccine.dismiss();
                                    }
                                });
                                llReplaceVaccine.addView(addViewSub);
                            }

                            popupWindowReplaceVaccine.setBackgroundDrawable(new BitmapDrawable());
                            popupWindowReplaceVaccine.setOutsideTouchable(true);
                            // The row's position in the window decides where the popup goes.
                            int[] location = new int[2];
                            llAll.getLocationInWindow(location);
                            // A row in the upper half gets the popup just below it; otherwise the
                            // popup is raised by count × 32dp above the row's top. With count 3 at
                            // density 3 that is 3 × 96 = 288px.
                            if (windowHeight / 2 > location[1]) {
                                llBg.setBackgroundResource(R.drawable.dropbox1_bg);
                                popupWindowReplaceVaccine.showAtLocation(llAll, Gravity.NO_GRAVITY, DensityUtil.dip2px(holder.getContext(), 15), location[1] + llAll.getHeight());
                            } else {
                                llBg.setBackgroundResource(R.drawable.dropbox_bg);
                                popupWindowReplaceVaccine.showAtLocation(llAll, Gravity.NO_GRAVITY, DensityUtil.dip2px(holder.getContext(), 15), location[1] - count * DensityUtil.dip2px(holder.getContext(), 32));
                            }
                        }
                    });
                } else {
                    // With no substitutes, the entry hides the substitute area and a tap goes
                    // straight to the detail screen.
                    llReplaceImmunication.setVisibility(View.GONE);
                    llAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(planImmunizationVo.vaccineId))
                                return;
                            Intent intent = new Intent(holder.getContext(), MedicineDetailActivity.class);
                            intent.putExtra("vaccineId", planImmunizationVo.vaccineId);
                            intent.putExtra("status", planImmunizationVo.status);
                            intent.putExtra("vaccineName", planImmunizationVo.vaccineName);
                            intent.putExtra("inoculationDate", planImmunizationVo.inoculationDate);
                            intent.putExtra("planId", planImmunizationVo.planId);
                            intent.putExtra("ifHeadNotDone", planImmunizationVo.ifHeadNotDone);
                            holder.getContext().startActivity(intent);
                        }
                    });
                }
            } else {
                // Non-pending entries show inoculationDate instead of startDt, with the same
                // dash-to-dot trimming, all in gray.
                tvAgeStatus.setText(new SpanUtils().append(planImmunizationVo.monthsAgeStr + " ").setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_text)).
                        append(planImmunizationVo.inoculationDate.split(" ")[0].replace("-", ".")).setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_text)).create());
                tvMedicine.setText(planImmunizationVo.vaccineName);
                tvMedicine.setTextColor(holder.getContext().getResources().getColor(R.color.gray_text));
                tvTotal.setText("第" + planImmunizationVo.no + "剂/" + "共" + planImmunizationVo.times + "剂");
                tvIsDone.setText(planImmunizationVo.getIsDone());
                tvIsDone.setTextColor(holder.getContext().getResources().getColor(R.color.gray_text));
                // A plain white background replaces the orange badge, which the pending branch
                // sets and a recycled row may still carry.
                tvIsDone.setBackgroundColor(holder.getContext().getResources().getColor(R.color.white));
                if (!TextUtils.isEmpty(planImmunizationVo.getIsDelay()))
                    tvIsDelay.setText("已延期" + planImmunizationVo.getIsDelay() + "天");
                else
                    tvIsDelay.setText("");
                // The substitute area is hidden for non-pending entries even if they have
                // substitutes.
                llReplaceImmunication.setVisibility(View.GONE);
                llAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(planImmunizationVo.vaccineId))
                            return;
                        Intent intent = new Intent(holder.getContext(), MedicineDetailActivity.class);
                        intent.putExtra("vaccineId", planImmunizationVo.vaccineId);
                        intent.putExtra("status", planImmunizationVo.status);
                        intent.putExtra("vaccineName", planImmunizationVo.vaccineName);
                        intent.putExtra("inoculationDate", planImmunizationVo.inoculationDate);
                        intent.putExtra("planId", planImmunizationVo.planId);
                        intent.putExtra("ifHeadNotDone", planImmunizationVo.ifHeadNotDone);
                        holder.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * All three callbacks are empty or return false; row taps are handled by the listeners set on
     * llAll in convert.
     */
    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, Object item, int position, int viewType) {
            switch (view.getId()) {
            }
        }
    };

    /**
     * Created on the main thread during construction, so handleMessage runs there and can touch
     * the list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Until rows are laid out, it checks again every 500ms; after that it smooth-scrolls
            // once to the target chosen by the plan request.
            if (recyclerview.getChildCount() == 0) {
                handler.sendEmptyMessageDelayed(0, 500);
            } else {
                recyclerview.smoothScrollToPosition(position);     //列表定位到最近的疫苗接种计划的滑动方法
            }
        }
    };
}
