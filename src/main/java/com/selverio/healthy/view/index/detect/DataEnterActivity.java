/*
 * Presents one form for entering or viewing a single health reading and hands the actual work to a
 * DataEnterWork through numbered Execute calls. onCreate must run handleIntent first, because
 * initTag reads the measure kind and the edit/view mode that it stores. mIWork must also exist
 * before initUI, since initTag calls it. In edit mode initTag shows only the panel for the chosen
 * kind. The date and time dialogs write their picks into two text views, and saveData sends a
 * kind-specific save code. The blood-sugar input also gets a watcher that normalises typed
 * numbers.
 */
package com.selverio.healthy.view.index.detect;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.IWork;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataEnterActivity extends BaseActivity {

    /**
     * Created together with the activity, so both dialogs open preset to the moment the activity
     * was constructed, not the moment they are shown.
     */
    private Calendar calendar = Calendar.getInstance();
    private IWork mIWork;
    private MonitorDataBean tra_bean;
    /**
     * Selects TYPE_EDIT or TYPE_VIEW in initTag; any other value makes initTag do nothing.
     */
    private int mType = 0;//默认录入界面
    private TextView date_1;
    private TextView time_1;
    /**
     * Measurement kind from the "typeTag" extra: 0, 1, 2, 4 and 5 are handled, while 3 matches no
     * branch in initTag or saveData.
     */
    private int mMeasureTag = 0;
    public static final int TYPE_EDIT = 0;//录入界面
    public static final int TYPE_VIEW = 1;//查看界面
    private EditText temperature;
    private UpdateBean updateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_bloodpressureenter);
        handleIntent();
        mIWork = new DataEnterWork(this);
        initUI();
    }

    /**
     * Reads all extras up front. "uiTag" decides between the entry form and the view, and "bean"
     * is the record passed on in view mode.
     */
    private void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        mMeasureTag = bundle.getInt("typeTag");
        mType = bundle.getInt("uiTag");//获取区分界面标志
        tra_bean = (MonitorDataBean) bundle.getSerializable("bean");
        updateBean = (UpdateBean) getIntent().getSerializableExtra("key1");
    }

    protected void initUI() {
        onCreateBack();
        date_1 = (TextView) findViewById(R.id.bpenter_date);
        time_1 = (TextView) findViewById(R.id.bpenter_time);
        initTag();
    }

    /**
     * Each edit-mode case hides the panels of the kinds before it in the layout, shows its own
     * panel and hides its extra rows. It then asks the worker to set up kind N through Execute(N,
     * null). View mode only forwards the same kind code together with the passed-in record.
     */
    public void initTag() {
        if (mType == TYPE_EDIT) {//录入界面
            switch (mMeasureTag) {
                case 0://血压
                    mIWork.Execute(0,null);
                    VISIBLE($(R.id.bloodpressure_enter));

                    GONE(new View[]{$(R.id.linear_shousuoya_taarget),
                            $(R.id.linear_shuzhangya_target),
                            $(R.id.line_shousuoya),
                            $(R.id.line_shuzhangya)});
                    break;
                case 1://血氧
                    GONE($(R.id.bloodpressure_enter));
                    VISIBLE($(R.id.show_xueyang));

                    GONE(new View[]{$(R.id.linear_xueyang),
                            $(R.id.line_xueyang)});
                    mIWork.Execute(1,null);
                    break;
                case 2://体温
                    GONE($(R.id.bloodpressure_enter));
                    GONE($(R.id.show_xueyang));
                    VISIBLE($(R.id.show_tiwen));
                    GONE(new View[]{$(R.id.linear_tiwen),
                            $(R.id.line_tiwen)});
                    mIWork.Execute(2,null);
                    break;
                case 4://体重
                    GONE($(R.id.bloodpressure_enter));
                    GONE($(R.id.show_xueyang));
                    GONE($(R.id.show_tiwen));
                    VISIBLE($(R.id.show_tizhong));

                    GONE(new View[]{$(R.id.linear_tizhong),
                            $(R.id.line_tizhong)});
                    mIWork.Execute(4,null);
                    break;
                case 5://血糖
                    // filterEnter is attached only in this branch, so only the blood-sugar field
                    // is normalised here.
                    EditText bloodSugar = (EditText) findViewById(R.id.enter_bloodsugar);
                    VISIBLE($(R.id.bloodsugar_enter));
                    GONE($(R.id.bloodpressure_enter));
                    GONE($(R.id.show_xueyang));
                    GONE($(R.id.show_tiwen));
                    GONE($(R.id.show_tizhong));

                    GONE(new View[]{$(R.id.linear_xuetang),
                            $(R.id.line_xuetang),
                            $(R.id.linear_xuetang_hou),
                            $(R.id.line_xuetang_hou)});

                    filterEnter(bloodSugar);
                    mIWork.Execute(5,null);
                    break;
            }
        } else if (mType == TYPE_VIEW) {//查看界面
            // tra_bean is null when the intent carried no "bean" extra, and it is passed on as is.
            switch (mMeasureTag) {
                case 0://血压
                    mIWork.Execute(0,null,tra_bean);
                    break;
                case 1://血氧
                    mIWork.Execute(1,null,tra_bean);
                    break;
                case 2://体温
                    mIWork.Execute(2,null,tra_bean);
                    break;
                case 4://体重
                    mIWork.Execute(4,null,tra_bean);
                    break;
                case 5://血糖
                    mIWork.Execute(5,null,tra_bean);
                    break;
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showDateDialog(View v) {
        // Returns without opening a dialog when isClick rejects the view.
        if(!isClick(v)) return;
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added before padding. Month 0 and day 5
                // become "01" and "05", giving year-01-05.
                String date = year + "-" + String.format(
                        Locale.getDefault(), "%02d", (monthOfYear + 1)) + "-" + String.format(
                        Locale.getDefault(), "%02d", dayOfMonth);
                date_1.setText(date);
            }
        },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current time, so no future day can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();

    }

    public void showTimeDialog(View v) {
        if(!isClick(v)) return;
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-pads both parts, so hour 9 and minute 5 give "09:05". The final true
                // argument below makes the picker 24-hour.
                String time = String.format(Locale.getDefault(), "%02d", hourOfDay) +
                        ":" +
                        String.format(Locale.getDefault(), "%02d", minute);

                time_1.setText(time);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();

    }

    //添加数据
    public void saveData(View view) {
        if(!isClick(view)) return;
        // Save codes differ from the setup codes: kinds 0, 1, 2, 4 and 5 map to Execute codes 8,
        // 9, 6, 7 and 10.
        if (mMeasureTag == 0) {
            mIWork.Execute(8,null);
        } else if (mMeasureTag == 1) {
            mIWork.Execute(9,null);
        } else if (mMeasureTag == 2) {
            mIWork.Execute(6,null);
        } else if (mMeasureTag == 4) {
            mIWork.Execute(7,null);
        } else if (mMeasureTag == 5) {
            mIWork.Execute(10,null);
        }

    }

    /**
     * Rewrites the text on every change, applying three rules in order: at most one digit after
     * the point, a lone "." becomes "0.", and a leading 0 followed by a non-point character is cut
     * to "0". Each setText fires this watcher again with the corrected text.
     */
    private void filterEnter(final EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //小数点后只保留一位
                if (s.toString().contains(".")) {
                    // Counts the characters after the first point. For "12.34" the point is at
                    // index 2 and the length is 5, so 5-1-2 = 2 > 1 and the text is cut to "12.3".
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2);
                        mEditText.setText(s);
                        mEditText.setSelection(s.length());
                    }
                }
                //如果“.”在起始位置,则起始位置自动补0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mEditText.setText(s);
                    mEditText.setSelection(2);
                }

                //以0开头且第二位不是小数点时只保留0
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mEditText.setText(s.subSequence(0, 1));
                        mEditText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

}
