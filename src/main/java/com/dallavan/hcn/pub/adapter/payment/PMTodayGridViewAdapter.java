/*
 * Drives a grid of checkbox filters that works either as a multi-select cost-category grid
 * ("cast") or as a single-select time-range grid ("time"), chosen by the type string given at
 * construction. getView records each bound checkbox in the list for its mode and attaches a click
 * handler that enforces the selection rules. filterCast and filterTime later read those same
 * checkbox objects to build query values, and reset clears them. For the "自定义" time option, the
 * host is told through OnClickListenerTime to show a custom bar, and showDatePicker validates
 * picked start and end dates before reporting them back. The listener must be set before any
 * time-mode click or reset.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Toast;

import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PMTodayGridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * One label per grid cell; getCount and getItem read it directly, so its size is the cell
     * count.
     */
    private List<String> mList;

    //选中的类别条目,判断是否重复选中
    private List<CheckBox> checkBoxListCast;
    /**
     * Checkboxes of the time grid, scanned by the single-select click handler and by filterTime.
     */
    private List<CheckBox> checkBoxListTime;

    /**
     * Expected to be "cast" or "time". Any other value leaves checkboxes unregistered and without
     * handlers, and makes reset do nothing.
     */
    private String sType;

    /**
     * Label of the most recently clicked time checkbox, used to uncheck the previous choice. It
     * starts as a single space and is set to "" by reset.
     */
    private String categery = " ";

    /**
     * Custom range as "yyyy-MM-dd" text, written only in onDateSet. While empty, the date picker
     * opens on today.
     */
    private String sTime = "";
    private String eTime = "";

    /**
     * Number of non-"全部" items that must be checked before "全部" is checked automatically: the
     * ten labels filterCast maps, all of which the cost grid shows.
     */
    private   int ITEM_TOTAL = 10;

    /**
     * Stays null until setOnClickListenerTime is called. The time handler and reset call it
     * without a null check.
     */
    private OnClickListenerTime mOnClickListenerTime;

    public PMTodayGridViewAdapter(Context context, List<String> mList, String sType) {
        this.mContext = context;
        this.mList = mList;
        this.sType = sType;

        checkBoxListCast = new ArrayList<>();
        checkBoxListTime = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null root and tagged with its holder so that recycled views skip
            // findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_today_cb, null);
            viewHolder.cb_checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder finalViewHolder = viewHolder;
        // The text is set on every bind because a recycled view still carries the label of its
        // previous position.
        viewHolder.cb_checkBox.setText(mList.get(position));
        if (sType.equals("cast")) {
            // Each checkbox is registered once, so rebinding does not grow the list.
            if (!checkBoxListCast.contains(viewHolder.cb_checkBox)) {
                checkBoxListCast.add(viewHolder.cb_checkBox);
            }

            viewHolder.cb_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击了全部后,其他选项跟随全部的选中状态
                    if (finalViewHolder.cb_checkBox.getText().equals("全部")){
                        for (int i = 0; i < checkBoxListCast.size(); i++) {
                            checkBoxListCast.get(i).setChecked(finalViewHolder.cb_checkBox.isChecked());
                        }
                    }

                    //有任一选项未选中时，则关闭全部
                    for (int i = 0; i < checkBoxListCast.size(); i++) {
                        if (!checkBoxListCast.get(i).isChecked()) {
                            //取消选中
                            for (int j = 0; j < checkBoxListCast.size(); j++) {
                                if (checkBoxListCast.get(j).getText().toString().equals("全部")) {
                                    checkBoxListCast.get(j).setChecked(false);
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    //当选择了所有选项时，选中全部
                    int count = 0;
                    for (int i = 0; i < checkBoxListCast.size(); i++) {
                        if (!checkBoxListCast.get(i).getText().toString().equals("全部") && checkBoxListCast.get(i).isChecked() == true) {
                            count++;

                            //设置选中
                            if (count == ITEM_TOTAL) {
                                for (int j = 0; j < checkBoxListCast.size(); j++) {
                                    if (checkBoxListCast.get(j).getText().toString().equals("全部")) {
                                        checkBoxListCast.get(j).setChecked(true);
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
            });
        } else if (sType.equals("time")) {
            // Registration here has no contains check, unlike the cast branch.
            checkBoxListTime.add(viewHolder.cb_checkBox);
            viewHolder.cb_checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //当两次点击是同一个，吧选中状态变为选中
                    if (categery.equals(finalViewHolder.cb_checkBox.getText().toString())) {
                        //设置单选
                        finalViewHolder.cb_checkBox.setChecked(true);
                    } else {
                        // Unchecks the previous choice. It also reports the current state of "自定义"
                        // so the custom bar is shown only while that box is checked.
                        for (int j = 0; j < checkBoxListTime.size(); j++) {
                            if (checkBoxListTime.get(j).getText().toString().equals(categery)) {
                                checkBoxListTime.get(j).setChecked(false);
                            }
                            if (checkBoxListTime.get(j).getText().toString().equals("自定义")) {
                                mOnClickListenerTime.show(checkBoxListTime.get(j).isChecked());
                            }
                        }
                    }

                    // Remembered after the branch so that the next click can tell a repeat from a
                    // new choice.
                    categery = finalViewHolder.cb_checkBox.getText().toString();
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        public CheckBox cb_checkBox;
    }

    /**
     * Returns ["全部"] as soon as a checked "全部" box is met in list order. Otherwise it returns the
     * codes of the checked boxes in list order, and an empty list if none are checked.
     */
    public List<String> filterCast() {
        List<String> category = new ArrayList<>();
        for (int i = 0; i < checkBoxListCast.size(); i++) {
            //全部选项选中，category添加全部
            if (checkBoxListCast.get(i).getText().toString().equals("全部") && checkBoxListCast.get(i).isChecked() == true) {
                category.add("全部");
                return category;
            }
            if (checkBoxListCast.get(i).isChecked() == true) {

                switch (checkBoxListCast.get(i).getText().toString()) {
                    case "挂号":
                        category.add("11");
                        break;
                    case "诊疗":
                        category.add("12");
                        break;
                    case "诊查":
                        category.add("13");
                        break;
                    case "西药":
                        category.add("21");
                        break;
                    case "成药":
                        category.add("22");
                        break;
                    case "中草药":
                        category.add("23");
                        break;
                    case "检验":
                        category.add("31");
                        break;
                    case "检查":
                        category.add("41");
                        break;
                    case "治疗":
                        category.add("51");
                        break;
                    case "手术":
                        category.add("61");
                        break;
                    default:
                        // A checked label outside the ten known ones contributes a null entry
                        // rather than being skipped.
                        category.add(null);
                        break;
                }
            }
        }
        return category;
    }

    /**
     * Returns a start date as unpadded "y-M-d" text, such as "2024-3-8", for the first checked box
     * in list order. It returns "自定义" for the custom option and null when nothing is checked.
     */
    public String filterTime() {
        String time = null;

        // The month is converted to 1-based here, so the text built below reads naturally and
        // needs no +1 when formatted.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        for (int i = 0; i < checkBoxListTime.size(); i++) {
            //选中一天时计算日期
            if (checkBoxListTime.get(i).getText().toString().equals("一天") && checkBoxListTime.get(i).isChecked() == true) {
                // For "一天", the day is decremented and then 1 is added back when formatting, so
                // mid-month the result is today. For example, on 15 March it gives 2024-3-15. The
                // day never drops below 0, so the 1st of a month also gives today.
                day = day - 1;
                if (day<0){
                    month=month-1;
                    if (month<1){
                        year= (year-1);
                        SimpleDateFormat dateFormat = null;
                        dateFormat = new SimpleDateFormat("yyyy-MM");
                        try {
                            calendar.setTime(dateFormat.parse(calendar.get(Calendar.YEAR)+"-"+12));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        int a = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        day = a;
                        month = 12;
                    }
                }
                time = year+"-"+month+"-"+(day+1);
                break;
            }
            // "一天" is handled above with its own break, so this switch only sees the other labels.
            if (checkBoxListTime.get(i).isChecked() == true) {
                //拿到时间间隔
                switch (checkBoxListTime.get(i).getText().toString()) {
                    case "一周":
                        // Seven days back, borrowing from the previous month when needed. For
                        // example, on 3 March 2024 day becomes -4, month 2 has 29 days, and 29 +
                        // (-4) = 25 gives "2024-2-25"; on 15 March it gives "2024-3-8".
                        day = calendar.get(Calendar.DAY_OF_MONTH)-7;
                        //如果天数<1
                        if (day<1){
                            month=month-1;
                            if (month<1){
                                year= (year-1);
                                month = 12;
                            }
                            SimpleDateFormat dateFormat = null;
                            dateFormat = new SimpleDateFormat("yyyy-MM");
                            try {
                                // The month length is looked up with the calendar's own year, not
                                // the decremented one.
                                calendar.setTime(dateFormat.parse(calendar.get(Calendar.YEAR)+"-"+month));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            int a = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                            day = a+day;
                        }
                        time = year+"-"+month+"-"+day;
                        break;
                    case "一月":
                        month= month-1;
                        if (month<1){
                            year= (year-1);
                            month = 12;
                        }
                        // Thirty days back, counted from the same day in the previous month. For
                        // example, on 15 March 2024: month 2 has 29 days, so 29 + (15 - 30) = 14
                        // gives "2024-2-14".
                        day = (calendar.get(Calendar.DAY_OF_MONTH)-30);
                        SimpleDateFormat dateFormat = null;
                        dateFormat = new SimpleDateFormat("yyyy-MM");
                        try {
                            calendar.setTime(dateFormat.parse(calendar.get(Calendar.YEAR)+"-"+month));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        int b = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        day = b+day;
                        if (day > b) {
                            day = day - b;
                            // When the sum passes the month length it rolls into the next month.
                            // For example, on 31 March 2024 day = 29 + 1 = 30 > 29, so the result
                            // is "2024-3-1", and a December result rolls into January of the next
                            // year.
                            month = month % 12 + 1;
                            if (month == 1) {
                                year = year + 1;
                            }
                        }
                        time = year+"-"+month+"-"+day;
                        break;
                    case "自定义":
                        time = "自定义";
                        break;
                    default:
                        // Any other checked label yields today's date.
                        time = year+"-"+month+"-"+day;
                        break;
                }
                //只取第一个选中的条目
                break;
            }
        }

        return time;
    }


    /**
     * Only clears the checkboxes for the grid's mode. In time mode it also hides the custom bar
     * and forgets the last choice; if the list is empty, categery keeps its old value.
     */
    public void reset() {
        if (sType.equals("time")) {
            for (int i = 0; i < checkBoxListTime.size(); i++) {
                checkBoxListTime.get(i).setChecked(false);
                mOnClickListenerTime.show(false);
                categery = "";
            }
        }else if (sType.equals("cast")){
            for (int i = 0; i < checkBoxListCast.size(); i++) {
                checkBoxListCast.get(i).setChecked(false);
            }
        }
    }

    /**
     * Initial year, 0-based month and day for the date picker, filled from sTime or eTime on each
     * call.
     */
    private int m_year;
    private int m_month;
    private int m_day;
    /**
     * Shared "yyyy-MM-dd" format used to parse sTime/eTime, to format today and by
     * checkOutOfRange.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns {start, today} as "yyyy-MM-dd" text, where start is today with the month moved back
     * by interval. The day text is copied unchanged. For example, interval 3 on 2024-02-10 gives
     * month -1, which becomes 11 of 2023, so start is "2023-11-10".
     */
    private String[] getDate(int interval) {
        String[] times = new String[2];
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(new Date());
        String[] current = date.split("-");

        int month = Integer.parseInt(current[1]);
        month = month - interval;
        // Only one year is borrowed, so only intervals from 1 to 12 give a month in 1..12.
        if (month == 0){
            current[0] = String.valueOf(Integer.parseInt(current[0])-1);
            month = 12;
        }else if (month<0){
            current[0] = String.valueOf(Integer.parseInt(current[0])-1);
            month = 12+month;
        }
        if (month<10){
            String str = String.valueOf(month);
            current[1] = "0"+str;
        }else {
            current[1] = String.valueOf(month);
        }
        String sTiem = current[0]+"-"+current[1]+"-"+current[2];
        times[0] = sTiem;
        times[1] = date;
        return times;
    }
    //显示自定义选择时间
    public void showDatePicker(final int type) {
        // type 1 edits the start date and any other value edits the end date; type 2 opens on
        // eTime when it is a valid date.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.timepicker, null);

        // The context must be an Activity here, otherwise the cast throws.
        ScreenInfo screenInfo = new ScreenInfo((Activity) mContext);

        WheelMain wheelMain = new WheelMain(view, false);
        wheelMain.screenheight = screenInfo.getHeight();

        Calendar c = Calendar.getInstance();
        String date = sTime;
        if (type==2){
            if (JudgeDate.isDate(eTime,"yyyy-MM-dd")){
                date = eTime;
            }else {
                date = sTime;
            }
        }
        // sTime is "" until a start date is chosen. Parsing it then fails, so the picker opens on
        // today's date.
        try {
            c.setTime(dateFormat.parse(date));
        }catch (Exception e){
            e.printStackTrace();
        }

        m_year = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, as DatePickerDialog expects.
        m_month = c.get(Calendar.MONTH);
        m_day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog date1 = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String month = "";
                String day = "";
                // monthOfYear is 0-based, so 0..8 are the months 1..9 that need a leading zero.
                if (monthOfYear<=8) {
                    month = "0"+(monthOfYear+1);
                }else {
                    month = String.valueOf(monthOfYear+1);
                }
                if (dayOfMonth <=9){
                    day = "0"+dayOfMonth;
                }else {
                    day = String.valueOf(dayOfMonth);
                }
                //选择日期不能是超过今天
                if (DateUtil.check(year + "-" + month + "-" + day)){

                    // The new value is stored in sTime or eTime before validation, so a rejected
                    // date still becomes the picker's next starting point and the bound for later
                    // checks.
                    if (type==1){
                        sTime = year + "-" + month + "-" + day;
                        //开始日期选择不超过3个月
                        boolean b = checkOutOfRange(sTime,dateFormat.format(new Date()));
                        if (b){
                            Toast.makeText(mContext, "开始时间不能早于现在3个月", Toast.LENGTH_SHORT).show();
                        }else {//开始时间不能早于结束时间
                            if (DateUtil.check(sTime, eTime)) {
                                Toast.makeText(mContext, "开始时间不能早于结束时间", Toast.LENGTH_SHORT).show();
                            } else {
                                mOnClickListenerTime.startTime(sTime);
                            }
                        }
                    }else {
                        eTime = year + "-" + month + "-" + day;
                        //结束时间不能早于开始日期
                        if (DateUtil.check(sTime, year + "-" + month + "-" + day)) {
                            Toast.makeText(mContext, "结束时间不能早于起始时间", Toast.LENGTH_SHORT).show();
                        }else {
                            boolean b = checkOutOfRange(eTime,dateFormat.format(new Date()));
                            if (b){
                                Toast.makeText(mContext, "结束时间不能早于现在3个月", Toast.LENGTH_SHORT).show();
                            }else {
                                mOnClickListenerTime.endTime(eTime);
                            }
                        }
                    }
                }else {
                    Toast.makeText(mContext, "选择的时间不能是超过今天", Toast.LENGTH_SHORT).show();
                }
            }
        }, m_year, m_month, m_day);

        // Also stops the picker's own controls from moving past the current moment.
        date1.getDatePicker().setMaxDate((new Date()).getTime());
        date1.show();
    }

    /**
     * 监听
     */
    public interface OnClickListenerTime {
        //显示自定义栏
        public void show(boolean b);

        /**
         * Receives an accepted start date as zero-padded "yyyy-MM-dd" text.
         */
        public void startTime(String sTime);

        /**
         * Receives an accepted end date in the same format.
         */
        public void endTime(String eTime);
    }

    public void setOnClickListenerTime(OnClickListenerTime mOnClickListenerTime) {
        this.mOnClickListenerTime = mOnClickListenerTime;
    }


    /**
     * 判断两个日期的间隔是否超过90天
     */
    public boolean checkOutOfRange(String time1,String time2){
        // Returns true when the two "yyyy-MM-dd" dates are more than 90 days apart in either
        // order, for example 2024-01-01 and 2024-04-01, which are 91 days apart. Parsing uses the
        // shared dateFormat.
        try {
            Date date1 = dateFormat.parse(time1);
            Date date2 = dateFormat.parse(time2);
            LogUtil.e(Math.abs(date2.getTime()-date1.getTime())+"");
            return Math.abs(date2.getTime()-date1.getTime())>90L*24*60*60*1000;
        }catch (ParseException e){
            e.printStackTrace();
        }
        // Unparseable input, such as an empty string, counts as in range.
        return false;
    }

}
