/*
 * Builds the signed-in user's medication service screen from one backend call. The screen has two
 * sections: the reminders that are currently active, and each family member's medicines shown as
 * tags. onCreate finds and wires the views, then starts GetCurrentTimeTask and then
 * GetFamilyMedicineDataTask. The first task stores the server date in currentDate, which
 * setFamilyMedicineView passes to each reminder's getState when choosing which reminders to show.
 * A MedicineRemindEvent received over EventBus starts both tasks again, and onDestroy cancels the
 * latest instance of all three tasks. Taps on rows, tags, prompts and action bar buttons open the
 * reminder editor, the medicine search or the family medicine screen.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.FamilyMedicineListVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineServiceVo;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Renders both sections inside setFamilyMedicineView and keeps the running tasks in fields so
 * onDestroy can cancel them.
 */
public class MedicineServiceActivity extends BaseActivity {

    /**
     * person_medicine_service holds one row per family member and person_medicine_info holds the
     * reminder rows; each has a matching background view that is made visible only when its
     * section has nothing to show.
     */
    private LinearLayout person_medicine_service, person_medicine_service_background;
    private FlowLayout fl_disease;
    private LinearLayout lay_family_medicine, lay_medicine_remind;
    private TextView btn_remaind;
    private TextView text1, text2;// 列表为空时显示
    private LinearLayout person_medicine_info_background;

    LayoutInflater mLayoutInflater;
    /**
     * These three task fields are reassigned on every load, including each refresh and each tag
     * tap, so they always point at the most recently started instance.
     */
    private GetFamilyMedicineDataTask task;
    private GetDrugMedicineDataTask getDrugMedicineDataTask;
    private GetCurrentTimeTask getCurrentTimeTask;
    /**
     * Overwritten with each member in turn while the medicine section is built, so after a render
     * it holds the last member processed.
     */
    private FamilyMedicineListVo familyMedicineListVo;
    private LinearLayout person_medicine_info;
    /**
     * Stays null until GetCurrentTimeTask succeeds; a later success replaces it, and a response
     * with null data keeps the previous value.
     */
    private String currentDate;//当前日期

    /**
     * Colors the "加个提醒" part of the empty reminder prompt blue without an underline; taps on that
     * prompt are handled by the listener set on text2 in setClick.
     */
    ClickableSpan clickableSpan1 = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(Color.BLUE);
            paint.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    };

    /**
     * Does the same for the "添加药品" part of the empty medicine prompt, using the actionbar_bg
     * color; taps reach text1's own listener.
     */
    ClickableSpan clickableSpan2 = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(baseContext.getResources().getColor(R.color.actionbar_bg));
            paint.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

        }
    };

    /**
     * findView must run before setClick, because setClick attaches listeners to views that
     * findView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_service);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();

        getCurrentTimeTask = new GetCurrentTimeTask();
        getCurrentTimeTask.execute();

        task = new GetFamilyMedicineDataTask();
        task.execute();
        // The isRegistered check means a second register call on this instance is never attempted.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setClick() {
        lay_family_medicine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, FamilyMedicineActivity.class);
                startActivity(intent);
            }
        });

        lay_medicine_remind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MedicineRemindListActivity.class);
                startActivity(intent);
            }
        });

        // text1 is the empty-medicine prompt; it opens the medicine search with type 1 and remark
        // true, then finishes this screen.
        text1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, YpkSearchMoreMedicineAcitivty.class);
                intent.putExtra("type", 1);
                intent.putExtra("remark", true);
                startActivity(intent);
                finish();
            }
        });

        // text2 is the empty-reminder prompt; it opens the reminder editor with no "item" extra,
        // so the editor starts without an existing reminder.
        text2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("药事服务");
        btn_remaind = (TextView) findViewById(R.id.btn_remaind);

        btn_remaind = (TextView) findViewById(R.id.btn_remaind);

        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);

        person_medicine_service = (LinearLayout) findViewById(R.id.person_medicine_service);
        person_medicine_info = (LinearLayout) findViewById(R.id.person_medicine_info);
        person_medicine_service_background = (LinearLayout) findViewById(R.id.person_medicine_service_background);
        person_medicine_info_background = (LinearLayout) findViewById(R.id.person_medicine_info_background);

        lay_family_medicine = (LinearLayout) findViewById(R.id.lay_family_medicine);
        lay_medicine_remind = (LinearLayout) findViewById(R.id.lay_medicine_remind);
        // The add button shows a two-entry dialog; the tapped view's tag is cast to int and
        // compared with 0 and 1, matching the order in which the entries are added to the list.
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                ArrayList<String> list = new ArrayList<>();
                list.add("添加家庭药箱药品");
                list.add("添加用药提醒");
                showListDialog("请选择添加事项", list, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        if (index == 0) {   //添加家庭药箱药品
                            // This does the same as tapping text1, except that this screen stays
                            // open.
                            Intent intent = new Intent(baseContext, YpkSearchMoreMedicineAcitivty.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("remark", true);
                            startActivity(intent);
                        } else if (index == 1) {   //添加用药提醒
                            Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public int getDrawable() {
                return R.drawable.add_p;
            }
        });
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, SearchMedicineAcitivty.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.top_search_p;
            }
        });

        // Back always opens MainTabActivity explicitly and then finishes, rather than just popping
        // this screen.
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, MainTabActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    /**
     * Loads reminders and per-member medicines for the logged-in user and hands a successful
     * result to setFamilyMedicineView on the UI thread.
     */
    private class GetFamilyMedicineDataTask extends AsyncTask<Void, Void, ResultModel<MedicineServiceVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed at the start of onPostExecute on every
            // outcome, including a null result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MedicineServiceVo> doInBackground(Void... voids) {
            ArrayList<Object> data = new ArrayList<>();
            // The user id is the only request parameter for queryFamilyMedicationInfo.
            data.add(application.loginUserVo.userId);
            return HttpApi2.parserData(MedicineServiceVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryFamilyMedicationInfo", data);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineServiceVo> modelResultModel) {
            super.onPostExecute(modelResultModel);
            closeLoadingDialog();
            // A null result shows a "request failed" toast, a statue other than 1 shows the
            // model's own message, and only statue 1 with non-null data updates the views.
            if (modelResultModel != null) {
                if (modelResultModel.statue == 1) {
                    if (modelResultModel.data != null) {
                        MedicineServiceVo familyMedicineListVo = modelResultModel.data;
                        setFamilyMedicineView(modelResultModel.data);
                    }
                } else {
                    modelResultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds both sections from one response: reminders first, then members' medicines. Each
     * section is skipped entirely when its list is null, so the views from the previous load stay
     * on screen.
     */
    private void setFamilyMedicineView(final MedicineServiceVo medicineServiceVo) {
        List<MedicineRemindListVo> medDrugRemindList = medicineServiceVo.medDrugRemindList;
        if (medDrugRemindList != null) {
            // Clearing first stops a refresh from appending a second copy of every row.
            person_medicine_info.removeAllViews();
            // The empty-state background is shown here and hidden again when data arrives.
            if (medicineServiceVo.medDrugRemindList.size() == 0) {
                person_medicine_info_background.setVisibility(View.VISIBLE);

                text2.setText(new SpanUtils().append("怕忘记用药?").append("  试试").append("加个提醒").setClickSpan(clickableSpan1).append("~~").create());
            } else {
                person_medicine_info_background.setVisibility(View.GONE);
                // Every reminder row is inflated, but it is added to the screen only when the
                // condition further down holds. So a non-empty list can still leave the section
                // blank with its background hidden.
                for (int a = 0; a < medicineServiceVo.medDrugRemindList.size(); a++) {
                    Drawable icon_clcok03 = getResources().getDrawable(R.drawable.icon_clcok03);
                    Drawable icon_clcok02 = getResources().getDrawable(R.drawable.icon_clcok02);
                    Drawable icon_clcok01 = getResources().getDrawable(R.drawable.icon_clcok01);
                    icon_clcok02.setBounds(0, 0, icon_clcok03.getMinimumWidth(), icon_clcok03.getMinimumHeight());
                    icon_clcok03.setBounds(0, 0, icon_clcok03.getMinimumWidth(), icon_clcok03.getMinimumHeight());
                    icon_clcok01.setBounds(0, 0, icon_clcok01.getMinimumWidth(), icon_clcok01.getMinimumHeight());

                    final MedicineRemindListVo medicineRemindListVo = medicineServiceVo.medDrugRemindList.get(a);
                    if (medicineRemindListVo == null) {
                        return;
                    }
                    // Inflated without a parent, so the row is attached only when addView is
                    // called below.
                    LinearLayout layoutItem = (LinearLayout) mLayoutInflater.inflate(R.layout.item_medicine_info, null);
                    TextView tv_medicine_name = layoutItem.findViewById(R.id.tv_medicine_name);
                    TextView tv_useInfo = layoutItem.findViewById(R.id.tv_useInfo);
                    TextView tv_state = layoutItem.findViewById(R.id.tv_state);
                    TextView tv_name = layoutItem.findViewById(R.id.tv_name);
                    TextView tv_time = layoutItem.findViewById(R.id.tv_time);
                    LinearLayout lay_remind = layoutItem.findViewById(R.id.lay_remind);
                    tv_medicine_name.setText(medicineRemindListVo.drugName);
                    tv_name.setText(medicineRemindListVo.personName);
                    // Joins at most three times and then adds "...". For example,
                    // "08:00,12:00,18:00,21:00" gives "08:00 12:00 18:00 ...". With exactly three
                    // times the loop ends before count reaches 3, so no "..." is added.
                    if (medicineRemindListVo.remindTime != null) {
                        String[] remindTimes = medicineRemindListVo.remindTime.split(",");
                        int count = 0;
                        StringBuffer stringBuffer = new StringBuffer();
                        for (String remindTime : remindTimes) {
                            if (count >= 3) {
                                stringBuffer.append("...");
                                break;
                            }
                            stringBuffer.append(remindTime + " ");
                            count++;
                        }
                        tv_time.setText("提醒时间: " + stringBuffer.toString());
                    }

                    // Tapping a row opens the editor with this reminder passed as "item".
                    layoutItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                            intent.putExtra("item", medicineRemindListVo);
                            startActivity(intent);
                        }
                    });
                    // A row is added only when remind is "1" and getState(currentDate) returns
                    // "1"; the empty check keeps equals from running on a null remind.
                    if (!StringUtil.isEmpty(medicineRemindListVo.remind) && medicineRemindListVo.remind.equals("1") && medicineRemindListVo.getState(currentDate).equals("1")) {
                        tv_state.setText("提醒中");
                        tv_state.setTextColor(Color.parseColor("#FF6E03"));
                        tv_state.setCompoundDrawables(icon_clcok01, null, null, null);
                        // For repeatInterval 1, remindCount 3 and remainingDays 5 the text reads
                        // "每 1 日 3 次  剩余 5 天". The count and the days segments are each followed
                        // by a setForegroundColor call with the action bar color.
                        tv_useInfo.setText(new SpanUtils()
                                .append("每 ").append(medicineRemindListVo.repeatInterval + "").append(" 日 ")
                                .append(medicineRemindListVo.remindCount + "").setForegroundColor(baseContext.getResources().getColor(R.color.actionbar_bg)).append(" 次 ")
                                .append("  剩余 ").append(medicineRemindListVo.remainingDays + "").setForegroundColor(baseContext.getResources().getColor(R.color.actionbar_bg)).append(" 天")
                                .create());

                        lay_remind.setBackgroundResource(R.drawable.shape_medicine_green);
                        person_medicine_info.addView(layoutItem);
                    }

                }
            }
        }

        // Members' medicines are first gathered into one list only to decide whether the whole
        // section is empty; the rows themselves are built from medicationList below.
        if (medicineServiceVo.medicationList != null) {
            person_medicine_service.removeAllViews();
            List<MedicineRemindListVo> medDrugUsingLists = new ArrayList<>();
            for (FamilyMedicineListVo familyMedicineListVo1 : medicineServiceVo.medicationList) {
                List<MedicineRemindListVo> medDrugUsingList = familyMedicineListVo1.medDrugUsingList;
                // A member whose medDrugUsingList is null contributes no medicines.
                if (medDrugUsingList == null) {
                    continue;
                }
                for (MedicineRemindListVo medicineRemindListVo : medDrugUsingList) {
                    medDrugUsingLists.add(medicineRemindListVo);
                }
            }
            // If no member has any medicine, the clickable empty prompt is shown instead of member
            // rows.
            if (medDrugUsingLists.size() == 0) {
                person_medicine_service_background.setVisibility(View.VISIBLE);
                text1.setText(new SpanUtils().append("试试").append("  添加药品").setClickSpan(clickableSpan2).append("~~").create());
            } else {
                person_medicine_service_background.setVisibility(View.GONE);
                for (int i = 0; i < medicineServiceVo.medicationList.size(); i++) {
                    // The loop writes into the field rather than a local, and the tags built below
                    // read the member's name from that field.
                    familyMedicineListVo = medicineServiceVo.medicationList.get(i);
                    if (familyMedicineListVo == null) {
                        return;
                    }
                    final LinearLayout layout = (LinearLayout) mLayoutInflater.inflate(R.layout.item_person_medicine, null);
                    fl_disease = layout.findViewById(R.id.fl_disease);
                    TextView tv_name = layout.findViewById(R.id.name);
                    tv_name.setText(StringUtil.getTextLimit(familyMedicineListVo.personName, 10));
                    // A member with no medicines still gets a row, but it is hidden with GONE, so
                    // it takes no space.
                    if (familyMedicineListVo.medDrugUsingList == null || familyMedicineListVo.medDrugUsingList.size() <= 0) {
                        layout.setVisibility(View.GONE);
                    } else {
                        fl_disease.removeAllViews();
                        // At most ten tags are shown per member; for a member with 12 medicines,
                        // entries 0 to 9 are added and the rest are skipped.
                        for (int j = 0; j < familyMedicineListVo.medDrugUsingList.size(); j++) {
                            if (j >= 10) {
                                break;
                            } else {
                                final MedicineRemindListVo medicineRemindListVo = familyMedicineListVo.medDrugUsingList.get(j);
                                fl_disease.addView(getItem(fl_disease, medicineRemindListVo, familyMedicineListVo.personName));
                            }
                        }
                    }
                    person_medicine_service.addView(layout);
                }
            }
        }
    }

    /**
     * Builds one tag for a medicine. The icons show whether the medicine has a prescription and
     * whether a reminder is set, and tapping the tag leads to the reminder editor.
     */
    public View getItem(final FlowLayout viewGroup, final MedicineRemindListVo medicineRemindListVo, final String personName) {
        // Inflated with the FlowLayout as parent but not attached, so the caller can add it with
        // the parent's layout params.
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text1, viewGroup, false);
        TextView tv = (TextView) tagView.getTagView();
        Drawable icon_cf = getResources().getDrawable(R.drawable.icon_cf);
        Drawable icon_clcok01 = getResources().getDrawable(R.drawable.icon_clcok01);
        icon_cf.setBounds(0, 0, icon_cf.getMinimumWidth(), icon_cf.getMinimumHeight());
        icon_clcok01.setBounds(0, 0, icon_clcok01.getMinimumWidth(), icon_clcok01.getMinimumHeight());
        // prescriptionId present and remind "0" gives only the prescription icon on the left. Both
        // present with remind "1" adds the clock on the right. With no prescriptionId, "0" clears
        // the icons and "1" shows only the clock. Any other remind value leaves the drawables from
        // the layout.
        if (!StringUtil.isEmpty(medicineRemindListVo.prescriptionId) && !StringUtil.isEmpty(medicineRemindListVo.remind) && "0".equals(medicineRemindListVo.remind)) {
            tv.setCompoundDrawables(icon_cf, null, null, null);
        } else if (!StringUtil.isEmpty(medicineRemindListVo.prescriptionId) && !StringUtil.isEmpty(medicineRemindListVo.remind) && "1".equals(medicineRemindListVo.remind)) {
            tv.setCompoundDrawables(icon_cf, null, icon_clcok01, null);
        } else if (!StringUtil.isEmpty(medicineRemindListVo.remind) && "0".equals(medicineRemindListVo.remind)) {
            tv.setCompoundDrawables(null, null, null, null);
        } else if (!StringUtil.isEmpty(medicineRemindListVo.remind) && "1".equals(medicineRemindListVo.remind)) {
            tv.setCompoundDrawables(null, null, icon_clcok01, null);
        }

        tv.setCompoundDrawablePadding(10);
        tv.setText(medicineRemindListVo.drugName);

        // With remind "1" the saved reminder is fetched by useId before the editor opens.
        // Otherwise the user is asked whether to create a reminder.
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(medicineRemindListVo.remind) && medicineRemindListVo.remind.equals("1")) {
                    getDrugMedicineDataTask = new GetDrugMedicineDataTask(medicineRemindListVo);
                    getDrugMedicineDataTask.execute(medicineRemindListVo.useId);
                } else {
                    showDialog("是否设置用药提醒?", "", "去设置", "取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The new reminder copies the medicine's identifying fields and takes
                            // personName from the member row, because it is passed in rather than
                            // read from the medicine.
                            MedicineRemindListVo item = new MedicineRemindListVo();
                            item.drugName = medicineRemindListVo.drugName;
                            item.drugCode = medicineRemindListVo.drugCode;
                            item.personName = personName;
                            item.useId = medicineRemindListVo.useId;
                            item.frequencyType = medicineRemindListVo.frequencyType;
                            item.avatar = medicineRemindListVo.avatar;
                            item.mpiId = medicineRemindListVo.mpiId;
                            Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                            intent.putExtra("item", item);
                            startActivity(intent);
                        }
                    }, null);
                }
            }
        });

        return tagView;
    }

    /**
     * Each of the three task fields is passed to AsyncTaskUtil.cancelTask, and the subscriber is
     * unregistered only if it is registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getDrugMedicineDataTask);
        AsyncTaskUtil.cancelTask(getCurrentTimeTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so starting the AsyncTasks here is done from the UI thread.
     * The new instances replace the old ones in the fields, so onDestroy cancels these.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MedicineRemindEvent medicineRemindEvent) {
        getCurrentTimeTask = new GetCurrentTimeTask();
        getCurrentTimeTask.execute();

        task = new GetFamilyMedicineDataTask();
        task.execute();
    }


    /**
     * Fetches the saved reminder for one medicine and opens the editor with it. The tapped
     * medicine is kept so the editor can still open with it when the lookup returns no data.
     */
    private class GetDrugMedicineDataTask extends AsyncTask<Integer, Void, ResultModel<MedicineRemindListVo>> {
        MedicineRemindListVo medicineVo;

        public GetDrugMedicineDataTask(MedicineRemindListVo medicineRemindListVo) {
            this.medicineVo = medicineRemindListVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MedicineRemindListVo> doInBackground(Integer... integers) {
            ArrayList<Object> data = new ArrayList<>();
            // The only argument is the medicine's useId, passed through execute.
            data.add(integers[0]);
            return HttpApi2.parserData(MedicineRemindListVo.class, "*.jsonRequest", "pcn.medDrugAppService", "queryMedDrugRemind", data);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineRemindListVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // On statue 1 the editor always opens; a null data falls back to the tapped
                    // medicine, whose fields then describe the reminder.
                    if (resultModel.data != null) {
                        Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent.putExtra("item", resultModel.data);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent.putExtra("item", medicineVo);
                        startActivity(intent);
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取当前日期
     */
    private class GetCurrentTimeTask extends AsyncTask<Void, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends getNowTime with an empty parameter list and expects the current date as a string.
         */
        @Override
        protected ResultModel<String> doInBackground(Void... voids) {
            ArrayList<Object> data = new ArrayList<>();
            return HttpApi2.parserData(String.class, "*.jsonRequest", "pcn.medDrugAppService", "getNowTime", data);
        }

        @Override
        protected void onPostExecute(ResultModel<String> resultModel) {
            super.onPostExecute(resultModel);
            // Unlike the other tasks, it shows no loading dialog, but failures still show a toast.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        currentDate = resultModel.data;
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
