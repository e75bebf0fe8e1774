/*
 * One input screen serves five calculators, chosen by the int "type" extra. initData sets the
 * title, labels, units and which rows are visible for that type. The confirm button checks the
 * inputs for the current type and starts the matching result screen with them as extras. A date
 * field, filled through a picker capped at today, feeds the due-date and child-check types, while
 * a sex checkbox feeds the BMI and waist-hip types. The child birth date is also kept in
 * preferences so the field is prefilled on the next visit.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.tools;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

public class CalculateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set once from the launch Intent in initData; it picks both the layout set-up and the branch
     * the confirm button takes. Any value outside 1–5 (the missing-extra default is 0) leaves the
     * screen untitled and makes the confirm button do nothing.
     */
    public int type;
    private TextView tv_item1, tv_item2, tv_type;
    private EditText et_item1, et_item2;
    private TextView tv_unit1, tv_unit2, tv_time;
    private CheckBox cb_sex;
    private Button btn_sure;
    /**
     * 控件
     */
    private LinearLayout ll_sex, ll_item1, ll_item2;
    /**
     * Callers must pass one of these values as the "type" extra.
     */
    public static final int TYPE_INS = 1;//日胰岛素计算
    public static final int TYPE_PREGNANT = 2;    //预产期计算
    public static final int TYPE_BODY = 3;        //体质指数计算
    public static final int TYPE_WAIST = 4;        //腰臀比
    public static final int TYPE_CHILD = 5;        //儿童体格检查
    /**
     * The date the picker opens on, with a zero-based month as Calendar and DatePicker use.
     * initData seeds it with today and each accepted pick overwrites it, so reopening the picker
     * starts at the last chosen date.
     */
    public int m_year, m_month, m_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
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
        tv_item1 = (TextView) findViewById(R.id.tv_item1);
        tv_item2 = (TextView) findViewById(R.id.tv_item2);
        tv_type = (TextView) findViewById(R.id.tv_type);
        et_item1 = (EditText) findViewById(R.id.et_item1);
        et_item2 = (EditText) findViewById(R.id.et_item2);
        tv_unit1 = (TextView) findViewById(R.id.tv_unit1);
        tv_unit2 = (TextView) findViewById(R.id.tv_unit2);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        cb_sex = (CheckBox) findViewById(R.id.cb_sex);
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // The activity handles clicks for these three views itself, and onClick dispatches them by
        // view id.
        btn_sure.setOnClickListener(this);
        cb_sex.setOnClickListener(this);
        tv_time.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                // A new dialog is built on each click so it opens on the current m_year, m_month
                // and m_day.
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String month, day;
                        // monthOfYear is zero-based, so 0–8 are months 1–9 and get a leading zero,
                        // as do days 1–9. Picking the third month's fifth day builds "yyyy-03-05".
                        if (monthOfYear <= 8) {
                            month = "0" + (monthOfYear + 1);
                        } else {
                            month = "" + (monthOfYear + 1);
                        }
                        if (dayOfMonth <= 9) {
                            day = "0" + dayOfMonth;
                        } else {
                            day = "" + dayOfMonth;
                        }
                        // The text and the stored fields change only when DateUtil.check accepts
                        // the formatted string; otherwise the previous date stays.
                        if (DateUtil.check(year + "-" + month + "-" + day)) {
                            tv_time.setText(year + "-" + month + "-" + day);
                            m_year = year;
                            // Kept zero-based, unlike the displayed text, because it is passed
                            // straight back to the DatePickerDialog constructor on the next open.
                            m_month = monthOfYear;
                            m_day = dayOfMonth;
                        }
                    }
                }, m_year, m_month, m_day);
                // Dates after the current moment cannot be selected.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
                break;
            case R.id.cb_sex:
                // Checked means male, the same mapping the confirm branches use when they send the
                // sex code. Padding and gravity push the label to the right for male and to the
                // left for female, over the matching background drawable.
                if (cb_sex.isChecked()) {
                    cb_sex.setText("男");
                    cb_sex.setPadding(0, 0, 15, 0);
                    cb_sex.setBackgroundResource(R.drawable.cb_male);
                    cb_sex.setGravity(Gravity.RIGHT | Gravity.CENTER);
                } else {
                    cb_sex.setText("女");
                    cb_sex.setPadding(15, 0, 0, 0);
                    cb_sex.setBackgroundResource(R.drawable.cb_female);
                    cb_sex.setGravity(Gravity.LEFT | Gravity.CENTER);
                }
                break;
            case R.id.btn_sure:
                // Each branch checks its own inputs first, shows a short toast on an empty field,
                // and then either returns or skips the launch.
                switch (type) {
                    case TYPE_INS:
                        // Only empty text is rejected here; the value is passed on exactly as
                        // typed, as a string.
                        if (et_item1.getText().toString().equals("")) {
                            Toast.makeText(baseContext, "请输入正确的体重", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (et_item2.getText().toString().equals("")) {
                            Toast.makeText(baseContext, "请输入正确的血糖", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(this, InsResultActivity.class);
                        intent.putExtra("extra_weight", et_item1.getText().toString());
                        intent.putExtra("extra_sugar", et_item2.getText().toString());
                        startActivity(intent);
                        break;
                    case TYPE_PREGNANT:
                        // tv_time stays empty until a date is accepted, or, for the child type,
                        // restored from preferences, so empty text means no date has been chosen.
                        if (tv_time.getText().toString().equals("")) {
                            Toast.makeText(baseContext, "请选择时间", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent1 = new Intent(this, PregnantActivity.class);
                            intent1.putExtra("extra_time", tv_time.getText().toString());
                            startActivity(intent1);
                        }
                        break;
                    case TYPE_BODY:
                        if (et_item1.getText().toString().equals("")) {
                            Toast.makeText(baseContext, "请输入正确的体重", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (et_item2.getText().toString().equals("")) {
                            Toast.makeText(baseContext, "请输入正确的身高", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent2 = new Intent(this, BodyResultActivity.class);
                        // Weight comes from the first input and height from the second, matching
                        // the labels initData sets for this type. The keys are
                        // BodyResultActivity's own constants, so they stay in step with what it
                        // reads.
                        intent2.putExtra(BodyResultActivity.EXTRA_WEIGHT, et_item1.getText().toString());
                        intent2.putExtra(BodyResultActivity.EXTRA_HEIGHT, et_item2.getText().toString());
                        // Checked sends SEX_MALE, unchecked SEX_FEMALE, following the checkbox's
                        // male/female display above.
                        if (cb_sex.isChecked()) {
                            intent2.putExtra(BodyResultActivity.EXTRA_SEX, BodyResultActivity.SEX_MALE);
                        } else {
                            intent2.putExtra(BodyResultActivity.EXTRA_SEX, BodyResultActivity.SEX_FEMALE);
                        }
                        startActivity(intent2);
                        break;
                    case TYPE_WAIST:
                        if (et_item1.getText().toString().equals("")) {
                            Toast.makeText(baseContext, "请输入正确的腰围", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (et_item2.getText().toString().equals("")) {
                            Toast.makeText(baseContext, "请输入正确的臀围", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent3 = new Intent(this, WaistResultActivity.class);
                        intent3.putExtra("extra_waist", et_item1.getText().toString());
                        intent3.putExtra("extra_hip", et_item2.getText().toString());
                        // Sends the same 1 and 2 codes as BodyResultActivity.SEX_MALE and
                        // SEX_FEMALE, written here as literals.
                        if (cb_sex.isChecked()) {
                            intent3.putExtra("extra_sex", 1);
                        } else {
                            intent3.putExtra("extra_sex", 2);
                        }
                        startActivity(intent3);
                        break;
                    case TYPE_CHILD:
                        if (tv_time.getText().toString().equals("")) {
                            Toast.makeText(baseContext, "请选择", Toast.LENGTH_SHORT).show();
                        } else {
                            // Saving the date before launching lets initData prefill the field the
                            // next time this type is opened.
                            TPreferences tp = TPreferences.getInstance();
                            tp.setStringData("childbodycheck", tv_time.getText().toString());
                            Intent intent4 = new Intent(this, ChildBodyActivity.class);
                            intent4.putExtra("extra_time", tv_time.getText().toString());
                            startActivity(intent4);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Must run after findView, because it writes to actionBar and to the views bound there.
     */
    public void initData() {
        // A missing "type" extra gives 0, which matches no case below.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case TYPE_INS:
                actionBar.setTitle("日胰岛素计算");
                ll_sex.setVisibility(View.GONE);
                ll_item1.setVisibility(View.VISIBLE);
                tv_item1.setText("体重");
                tv_item2.setText("空腹血糖");
                tv_unit1.setText("(kg)");
                tv_unit2.setText("(mmol/L)");
                break;
            case TYPE_PREGNANT:
                actionBar.setTitle("预产期计算");
                ll_item1.setVisibility(View.GONE);
                ll_item2.setVisibility(View.VISIBLE);
                break;
            case TYPE_BODY:
                actionBar.setTitle("体质指数计算");
                ll_sex.setVisibility(View.VISIBLE);
                ll_item1.setVisibility(View.VISIBLE);
                ll_item2.setVisibility(View.GONE);
                tv_item1.setText("体重");
                tv_unit1.setText("(kg)");
                tv_item2.setText("身高");
                tv_unit2.setText("(cm)");
                break;
            case TYPE_WAIST:
                actionBar.setTitle("腰臀比计算");
                ll_sex.setVisibility(View.VISIBLE);
                ll_item1.setVisibility(View.VISIBLE);
                ll_item2.setVisibility(View.GONE);
                tv_item1.setText("腰围");
                tv_unit1.setText("(cm)");
                tv_item2.setText("臀围");
                tv_unit2.setText("(cm)");
                break;
            case TYPE_CHILD:
                actionBar.setTitle("儿童体格检查");
                tv_type.setText("儿童出生日期");

                // Reads back the birth date saved by the confirm branch. TextUtils.isEmpty treats
                // both null and "" as empty, so either leaves the field blank and the confirm
                // check still asks for a date.
                TPreferences tp = TPreferences.getInstance();
                String chechtime = tp.getStringData("childbodycheck");

                if (!TextUtils.isEmpty(chechtime)) {
                    tv_time.setText(chechtime);
                }
                ll_item1.setVisibility(View.GONE);
                ll_item2.setVisibility(View.VISIBLE);
                break;
        }
        // Seeds the picker's starting date with today for every type, even when tv_time was
        // prefilled from preferences, so the picker first opens on today rather than on the
        // restored date.
        Calendar cal = Calendar.getInstance();
        m_year = cal.get(Calendar.YEAR);
        m_month = cal.get(Calendar.MONTH);
        m_day = cal.get(Calendar.DAY_OF_MONTH);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause so Umeng records time on
        // this screen under this page name.
        MobclickAgent.onPageStart("CalculateActivity");
        MobclickAgent.onResume(baseContext);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CalculateActivity");
        MobclickAgent.onPause(baseContext);
    }
}
