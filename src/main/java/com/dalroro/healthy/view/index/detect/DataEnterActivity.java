/*
 * Lets the user enter or view one health measurement, with the kind and the mode taken from the
 * intent extras "typeTag" and "uiTag". initUI must call handleIntent before initTag, since initTag
 * branches on both values. In edit mode it shows the matching input section and runs the
 * DataEnterWork step for that kind. In view mode it passes the saved MonitorDataBean to the same
 * step. The date, time and save handlers take a View, and saveData sends the kind's save code to
 * the same IWork.
 */
package com.dalroro.healthy.view.index.detect;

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

import com.ralvomex.healthylib.R;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.IWork;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataEnterActivity extends BaseActivity {

	public final static int TYPE_VIEW = 1;//查看界面
	public final static int TYPE_EDIT = 0;//编辑界面
	
	private IWork mIWork;
	private int mType = TYPE_EDIT;
	private int mMeasureTag = 0;
	private Calendar calendar = Calendar.getInstance();
	private TextView date_1;
	private TextView time_1;
	private EditText temperature;
	private MonitorDataBean tra_bean;//查看的数据bean
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajk_activity_bloodpressureenter);
		mIWork = new DataEnterWork(this);
		initUI();
	}

	/*
	 * 获取传入参数
	 * 
	 */
	private void handleIntent(){
		// typeTag holds the measurement kind, uiTag holds TYPE_EDIT or TYPE_VIEW, and bean holds
		// the record shown in view mode.
		Bundle b = this.getIntent().getExtras();
		mMeasureTag = b.getInt("typeTag");
		mType = b.getInt("uiTag");
		tra_bean = (MonitorDataBean)b.getSerializable("bean");
	}

	
	protected void initUI() {
		handleIntent();
		onCreateBack();
		date_1 = (TextView) findViewById(R.id.bpenter_date);
		time_1 = (TextView) findViewById(R.id.bpenter_time);
		initTag();
	}
	/**
	 * 初始化数据
	 * 
	 */
	public void initTag() {
		// In edit mode each case from kind 1 on hides the sections of the kinds before it and
		// shows its own. Kind 5 also shows bloodsugar_enter and attaches the one-decimal filter.
		// Execute receives the kind as its first argument in both modes.
		if (mType == TYPE_EDIT) {
			switch (mMeasureTag) {
			case 0:
				mIWork.Execute(0, null);
				VISIBLE($(R.id.bloodpressure_enter));
				break;
			case 1:
				GONE($(R.id.bloodpressure_enter));//血压控件隐藏
				VISIBLE($(R.id.show_xueyang));
				mIWork.Execute(1, null);
				break;
			case 2:
				GONE($(R.id.bloodpressure_enter));
				GONE($(R.id.show_xueyang));
				VISIBLE($(R.id.show_tiwen));
				mIWork.Execute(2, null);
				break;
			case 4:
				GONE($(R.id.bloodpressure_enter));
				GONE($(R.id.show_xueyang));
				GONE($(R.id.show_tiwen));
				VISIBLE($(R.id.show_tizhong));
				mIWork.Execute(4, null);
				break;
			case 5:
				EditText enter_bloodsugar=(EditText)findViewById(R.id.enter_bloodsugar);
				VISIBLE($(R.id.bloodsugar_enter));
				GONE($(R.id.bloodpressure_enter));
				GONE($(R.id.show_xueyang));
				GONE($(R.id.show_tiwen));
				GONE($(R.id.show_tizhong));
				filterEnter(enter_bloodsugar);
				mIWork.Execute(5, null);
				break;
			}
		} else if (mType == TYPE_VIEW) {
			switch (mMeasureTag) {
			case 0:
				mIWork.Execute(0, null,tra_bean);
				break;
			case 1:
				mIWork.Execute(1, null,tra_bean);
				break;
			case 2:
				mIWork.Execute(2, null,tra_bean);
				break;
			case 4:
				mIWork.Execute(4, null,tra_bean);
				break;
			case 5:
				mIWork.Execute(5, null,tra_bean);
				break;
			}
		}
	}
	/**
	 * 显示日期对话框
	 * 
	 * @param view
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showDateDialog(View view){
		if (!isClick(view)) return;
		// The dialog opens on calendar, which was read when the activity was created and is never
		// updated afterwards.
		DatePickerDialog datePicker=new  DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The picker's month is zero-based, hence the +1; monthOfYear 0 and dayOfMonth 5
				// give the suffix "-01-05".
				String date=year+"-"+ String.format(Locale.getDefault(), "%02d", (monthOfYear+1))+"-"+
						   String.format(Locale.getDefault(), "%02d", dayOfMonth);
				date_1.setText(date);	
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
		calendar.get(Calendar.DAY_OF_MONTH));
		// Capping the picker at the current moment keeps future days from being chosen.
		datePicker.getDatePicker().setMaxDate(new Date().getTime());
	  datePicker.show();	
	}
	
	/**
	 * 显示时间对话框
	 * 
	 * @param view
	 */
	public void showTimeDialog(View view){
		if (!isClick(view)) return;
		TimePickerDialog timePicker=new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Uses 24-hour format with zero padding, so hour 9 and minute 7 give "09:07".
				String date=String.format(Locale.getDefault(), "%02d", hourOfDay)+
						   ":"+ String.format(Locale.getDefault(), "%02d", minute);
				time_1.setText(date);	
			}
		}, calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE ),true);
	  timePicker.show();	
	}
	/**
	 * 保存数据
	 * 
	 * @param view
	 */
	public void saveData(View view) {
		if (!isClick(view)) return;
		// Save codes differ from the load codes: kinds 0, 1, 2, 4 and 5 map to 8, 9, 6, 7 and 10,
		// and any other kind saves nothing.
		if (mMeasureTag == 0) {
			mIWork.Execute(8, null);
		} else if (mMeasureTag == 1) {
			mIWork.Execute(9, null);
		} else if (mMeasureTag == 2) {
			mIWork.Execute(6, null);
		} else if (mMeasureTag == 4) {
			mIWork.Execute(7, null);
		} else if (mMeasureTag == 5) {
			mIWork.Execute(10, null);
		}
	}

	/**
	 * 过滤输入框，只能输入小数点后一位
	 * @param mEditText
	 */
	private void filterEnter(EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps one digit after the point: for "12.34" the point is at index 2, and 5-1-2
				// = 2 exceeds 1, so the text becomes "12.3". Calling setText here fires this
				// watcher again with the shorter text.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 1) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 2);
						mEditText.setText(s);
						mEditText.setSelection(s.length());

					}
				}
				// When the whole text is ".", it becomes "0." with the cursor after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					mEditText.setText(s);
					mEditText.setSelection(2);
				}

				// A leading zero must be followed by a point, so "05" is cut back to "0".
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

}
