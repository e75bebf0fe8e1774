/*
 * Binds one doctor entry per list row for a single chosen day. Each row shows the doctor's photo,
 * name, title, hospital, department and introduction, then picks that day's morning, afternoon and
 * night schedules from the doctor's schedule list and fills three slot rows with counts, date and
 * fee. The day string comes from setDay and the summary-versus-slot mode from setAllChecked, and
 * both are read on every bind, so they must be set before rows are bound or refreshed. Tapping a
 * slot row passes that slot's schedule, the doctor and a slot code to the listener from
 * setOnClickNumItemListener, except for slots marked stopped.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.base.CommonAdapter;
import com.dallavan.hcn.pub.adapter.base.ViewHolder;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.appiont.Schedule;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointDocAdapterByDate extends CommonAdapter<DeptModelVo> {
    /**
     * Maps the level code in DeptModelVo.level to the title text shown in tv_type; it is filled
     * once by an instance initializer in an anonymous HashMap subclass and is public, so other
     * classes can read it.
     */
    public static final Map<String, String> DOCTOR_LEVEL = new HashMap<String, String>() {
        {
            put("231", "主任医师");
            put("232", "副主任医师");
            put("233", "主治医生");
            put("234", "医师");
            put("235", "医士");
        }
    };

    /**
     * Day string in yyyy-MM-dd form; each schedule's workDate is cut to that form and compared
     * against it, and it is also printed as the date of all three slots.
     */
    private String day;

    /**
     * True selects summary mode, where the three slot rows and the divider are hidden and
     * tv_detail shows availability from signSoure; false shows only the slot rows that have a
     * positive count. Starts as true.
     */
    boolean isAllChecked = true;

    /**
     * Receives slot taps; while it is null, taps that pass the stop check do nothing.
     */
    private OnClickNumItemListener onClickNumItemListener;

    public AppointDocAdapterByDate(Context context, int resId) {
        super(context, resId);
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setAllChecked(boolean allChecked) {
        isAllChecked = allChecked;
    }

    /**
     * Fills one row from docModel; since a holder's views may keep settings from a row bound
     * earlier, the branches below set text, color and visibility in both directions rather than
     * only on one side.
     */
    @Override
    protected void convert(ViewHolder holder, final DeptModelVo docModel, int position) {
        // A null entry leaves the row showing whatever it was last bound with.
        if (docModel == null) {
            return;
        }
		ImageView header = holder.getView(R.id.header);
		// A non-empty avatar file id is appended to the upload path and loaded from the network
		// with the male doctor drawable as placeholder; otherwise that drawable is set directly.
		if (docModel.avatarFileId != null && !docModel.avatarFileId.equals("")) {
			BitmapUtil.showNetWorkImage(mContext, header, "http://hospital.example/hcn-web/upload/" + docModel.avatarFileId, R.drawable.male_doctor);
		} else {
			header.setImageResource(R.drawable.male_doctor);
		}
		holder.setText(R.id.tv_name, docModel.name);
		TextView tvType = holder.getView(R.id.tv_type);
         // An empty level hides the title view; any other level is looked up in DOCTOR_LEVEL, and
         // a code that is not in the map gives null as the text.
         if (!TextUtils.isEmpty(docModel.level)) {
             tvType.setVisibility(View.VISIBLE);
			 holder.setText(R.id.tv_type, DOCTOR_LEVEL.get(docModel.level));
		} else {
             tvType.setVisibility(View.GONE);
		}
		holder.setText(R.id.tv_hos, docModel.orgFullName);
		holder.setText(R.id.tv_dept, docModel.regDeptName);

		ImageView ivSex = holder.getView(R.id.iv_sex);
		// A sex value of "男" or "1" picks the men icon, and any other non-empty value picks the
		// women icon.
		if (StringUtil.isEmpty(docModel.sex)) {
            ivSex.setVisibility(View.GONE);
		} else {
            ivSex.setVisibility(View.VISIBLE);
			if (docModel.sex.equals("男")|| docModel.sex.equals("1")) {
				ivSex.setBackgroundResource(R.drawable.icon_common_men);
			} else {
				ivSex.setBackgroundResource(R.drawable.icon_common_women);
			}
		}
        ivSex.setVisibility(View.GONE);
		// Falls back to "暂无" when the introduction is empty.
		holder.setText(R.id.tv_adept, StringUtil.isEmpty(docModel.introduce) ? "暂无" : docModel.introduce);
        TextView tv_morningOrderCount = holder.getView(R.id.tv_morningOrderCount);
        TextView tv_afternoonOrderCount = holder.getView(R.id.tv_afternoonOrderCount);
        TextView tv_nightOrderCount = holder.getView(R.id.tv_nightOrderCount);
        TextView tv_morningCount = holder.getView(R.id.tv_morningCount);
        TextView tv_afternoonCount = holder.getView(R.id.tv_afternoonCount);
        TextView tv_nightCount = holder.getView(R.id.tv_nightCount);
        TextView tv_total_des1 = holder.getView(R.id.tv_total_des1);
        TextView tv_total_des2 = holder.getView(R.id.tv_total_des2);
        TextView tv_total_des3 = holder.getView(R.id.tv_total_des3);
        TextView tv_money1 = holder.getView(R.id.tv_money1);
        TextView tv_money2 = holder.getView(R.id.tv_money2);
        TextView tv_money3 = holder.getView(R.id.tv_money3);
        TextView tv_time1 = holder.getView(R.id.tv_time1);
        TextView tv_time2 = holder.getView(R.id.tv_time2);
        TextView tv_time3 = holder.getView(R.id.tv_time3);
        TextView tv_shangwu = holder.getView(R.id.tv_shangwu);
        TextView tv_xiawu = holder.getView(R.id.tv_xiawu);
        TextView tv_wanshang = holder.getView(R.id.tv_wanshang);
        TextView tv_yu1 = holder.getView(R.id.tv_yu1);
        TextView tv_yu2 = holder.getView(R.id.tv_yu2);
        TextView tv_yu3 = holder.getView(R.id.tv_yu3);
        final ImageView iv_morning_arrow_right = holder.getView(R.id.iv_morning_arrow_right);
        final ImageView iv_afternoon_arrow_right = holder.getView(R.id.iv_afternoon_arrow_right);
        final ImageView iv_night_arrow_right = holder.getView(R.id.iv_night_arrow_right);

        // Picks at most one schedule per slot for the chosen day: planTime "1", "2" and "3" select
        // morning, afternoon and night, and workDate, stored with a time part, is cut to
        // yyyy-MM-dd before it is compared with day. When two entries match the same slot, the
        // later one in the list wins; entries with other planTime values or other dates are
        // ignored. The loop needs docModel.schedules to be non-null.
        List<Schedule> schedules = docModel.schedules;
        Schedule morningSchedule = null;
        Schedule afternoonSchedule = null;
        Schedule nightSchedule = null;
        for (int i = 0; i < schedules.size(); i++) {
            Schedule schedule = schedules.get(i);
            if ("1".equals(schedule.planTime) && DateUtil.formatDateStr(schedule.workDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd").equals(day)) {
                morningSchedule = schedule;
            } else if ("2".equals(schedule.planTime) && DateUtil.formatDateStr(schedule.workDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd").equals(day)) {
                afternoonSchedule = schedule;
            } else if ("3".equals(schedule.planTime) && DateUtil.formatDateStr(schedule.workDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd").equals(day)) {
                nightSchedule = schedule;
            }
        }

        // Final copies let the click listeners created below capture this row's schedules.
        final Schedule finalMorningSchedule = morningSchedule;
        final Schedule finalAfternoonSchedule = afternoonSchedule;
        final Schedule finalNightSchedule = nightSchedule;
        // A slot with no schedule shows "0" for both counts and "¥0" as its fee; otherwise the
        // schedule's count, totalCount and charge are printed as they are.
        tv_morningCount.setText(morningSchedule != null ? "" + morningSchedule.count : "0");
        tv_afternoonCount.setText(afternoonSchedule != null ? "" + afternoonSchedule.count : "0");
        tv_nightCount.setText(nightSchedule != null ? "" + nightSchedule.count : "0");

        tv_morningOrderCount.setText(morningSchedule != null ? "" + morningSchedule.totalCount : "0");
        tv_afternoonOrderCount.setText(afternoonSchedule != null ? "" + afternoonSchedule.totalCount : "0");
        tv_nightOrderCount.setText(nightSchedule != null ? "" + nightSchedule.totalCount : "0");

        tv_time1.setText(day);
        tv_time2.setText(day);
        tv_time3.setText(day);
        if (morningSchedule != null) {
            tv_money1.setText("¥" + morningSchedule.charge);
        } else {
            tv_money1.setText("¥0");
        }
        if (afternoonSchedule != null) {
            tv_money2.setText("¥" + afternoonSchedule.charge);
        } else {
            tv_money2.setText("¥0");
        }
        if (nightSchedule != null) {
            tv_money3.setText("¥" + nightSchedule.charge);
        } else {
            tv_money3.setText("¥0");
        }

        // A slot whose count is above zero is drawn active, with an orange fee, darker text and
        // the label "余" beside the visible count. A missing slot, or one whose count is 0 or less,
        // is grayed, labeled "约满" and has its count hidden. For example, count 3 shows "余" and 3,
        // while count 0 shows "约满" alone.
        if (morningSchedule != null && morningSchedule.count > 0) {
            tv_money1.setTextColor(mContext.getResources().getColor(R.color.orange_text));
            tv_total_des1.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_time1.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_shangwu.setTextColor(mContext.getResources().getColor(R.color.black_text_3));
            tv_yu1.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_morningOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_yu1.setText("余");
            tv_morningCount.setVisibility(View.VISIBLE);
        } else {
            tv_total_des1.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_money1.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_time1.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_shangwu.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_yu1.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_morningOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_yu1.setText("约满");
            tv_morningCount.setVisibility(View.GONE);
        }
        // The row listens for taps even when there is no schedule. A schedule with stopFlag "1"
        // swallows the tap; otherwise the listener gets this slot's schedule (possibly null), the
        // doctor and slot code "1".
        LinearLayout ll_Shangwu = holder.getView(R.id.ll_shangwu);
        ll_Shangwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalMorningSchedule != null && "1".equals(finalMorningSchedule.stopFlag)) {
                    return;
                }
                if (onClickNumItemListener != null) {
                    onClickNumItemListener.onClick(finalMorningSchedule, docModel, "1");
                }
            }
        });

        // Same count-based styling as the morning slot, applied to the afternoon views.
        if (afternoonSchedule != null && afternoonSchedule.count > 0) {
            tv_money2.setTextColor(mContext.getResources().getColor(R.color.orange_text));
            tv_total_des2.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_time2.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_xiawu.setTextColor(mContext.getResources().getColor(R.color.black_text_3));
            tv_yu2.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_afternoonOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_yu2.setText("余");
            tv_afternoonCount.setVisibility(View.VISIBLE);
        } else {
            tv_total_des2.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_money2.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_time2.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_xiawu.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_yu2.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_afternoonOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_yu2.setText("约满");
            tv_afternoonCount.setVisibility(View.GONE);
        }
        // Afternoon taps go out with slot code "2", under the same stop rule.
        LinearLayout ll_Xiawu = holder.getView(R.id.ll_xiawu);
        ll_Xiawu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalAfternoonSchedule != null && "1".equals(finalAfternoonSchedule.stopFlag)) {
                    return;
                }
                if (onClickNumItemListener != null) {
                    onClickNumItemListener.onClick(finalAfternoonSchedule, docModel, "2");
                }
            }
        });
        // Same count-based styling for the night slot.
        if (nightSchedule != null && nightSchedule.count > 0) {
            tv_money3.setTextColor(mContext.getResources().getColor(R.color.orange_text));
            tv_total_des3.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_time3.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_wanshang.setTextColor(mContext.getResources().getColor(R.color.black_text_3));
            tv_yu3.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_nightOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_yu3.setText("余");
            tv_nightCount.setVisibility(View.VISIBLE);
        } else {
            tv_total_des3.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_money3.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_time3.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_wanshang.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_yu3.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_nightOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_yu3.setText("约满");
            tv_nightCount.setVisibility(View.GONE);
        }
        // Night taps use slot code "3".
        LinearLayout ll_Wanshang = holder.getView(R.id.ll_wanshang);
        ll_Wanshang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalNightSchedule != null && "1".equals(finalNightSchedule.stopFlag)) {
                    return;
                }
                if (onClickNumItemListener != null) {
                    onClickNumItemListener.onClick(finalNightSchedule, docModel, "3");
                }
            }
        });

        // Row visibility is set after the styling, so that the mode alone decides which slot rows
        // appear.
        View lineH = holder.getView(R.id.line_h);
        TextView tv_detail = holder.getView(R.id.tv_detail);
        // In summary mode signSoure drives tv_detail: 0 gives "无号" in gray, 1 gives "有号" in
        // orange, 2 gives "约满" in gray, and any other value gives "详情" in gray.
        if (isAllChecked) {
            ll_Shangwu.setVisibility(View.GONE);
            ll_Xiawu.setVisibility(View.GONE);
            ll_Wanshang.setVisibility(View.GONE);
            lineH.setVisibility(View.GONE);
            if (docModel.signSoure == 0) {
                tv_detail.setText("无号");
                tv_detail.setTextColor(Color.parseColor("#999999"));
            } else if (1 == docModel.signSoure) {
                tv_detail.setText("有号");
                tv_detail.setTextColor(Color.parseColor("#ff6c0a"));
            } else if (2 == docModel.signSoure) {
                tv_detail.setText("约满");
                tv_detail.setTextColor(Color.parseColor("#999999"));
            } else {
                tv_detail.setText("详情");
                tv_detail.setTextColor(Color.parseColor("#999999"));
            }
        } else {
            // In slot mode only slots with a positive count are shown, so on a day where all three
            // slots are absent or at 0, only the divider and "详情" appear.
            if (finalMorningSchedule != null && finalMorningSchedule.count > 0) {
                ll_Shangwu.setVisibility(View.VISIBLE);
            } else {
                ll_Shangwu.setVisibility(View.GONE);
            }
            if (afternoonSchedule != null && afternoonSchedule.count > 0) {
                ll_Xiawu.setVisibility(View.VISIBLE);
            } else {
                ll_Xiawu.setVisibility(View.GONE);
            }
            if (nightSchedule != null && nightSchedule.count > 0) {
                ll_Wanshang.setVisibility(View.VISIBLE);
            } else {
                ll_Wanshang.setVisibility(View.GONE);
            }
            lineH.setVisibility(View.VISIBLE);
            tv_detail.setText("详情");
            tv_detail.setTextColor(Color.parseColor("#999999"));
        }

        // This stop-state pass runs last. For any slot that has a schedule, it replaces the label
        // text, the visibility of both counts and the total label, and the fee color set above. A
        // stopped slot shows "停诊", hides its arrow while keeping its space (INVISIBLE) and gets a
        // gray fee. Any other schedule gets "余", visible counts and arrow, and an orange fee,
        // whatever its count.
        if (finalMorningSchedule != null) {
            if ("1".equals(finalMorningSchedule.stopFlag)) {
                iv_morning_arrow_right.setVisibility(View.INVISIBLE);
                tv_yu1.setText("停诊");
                tv_morningCount.setVisibility(View.GONE);
                tv_total_des1.setVisibility(View.GONE);
                tv_morningOrderCount.setVisibility(View.GONE);
                tv_money1.setTextColor(Color.parseColor("#666666"));
            } else {
                iv_morning_arrow_right.setVisibility(View.VISIBLE);
                tv_yu1.setText("余");
                tv_morningCount.setVisibility(View.VISIBLE);
                tv_total_des1.setVisibility(View.VISIBLE);
                tv_morningOrderCount.setVisibility(View.VISIBLE);
                tv_money1.setTextColor(Color.parseColor("#fb9925"));
            }
        }

        // Same stop handling for the afternoon slot.
        if (finalAfternoonSchedule != null) {
            if ("1".equals(finalAfternoonSchedule.stopFlag)) {
                iv_afternoon_arrow_right.setVisibility(View.INVISIBLE);
                tv_yu2.setText("停诊");
                tv_afternoonCount.setVisibility(View.GONE);
                tv_total_des2.setVisibility(View.GONE);
                tv_afternoonOrderCount.setVisibility(View.GONE);
                tv_money2.setTextColor(Color.parseColor("#666666"));
            } else {
                iv_afternoon_arrow_right.setVisibility(View.VISIBLE);
                tv_yu2.setText("余");
                tv_afternoonCount.setVisibility(View.VISIBLE);
                tv_total_des2.setVisibility(View.VISIBLE);
                tv_afternoonOrderCount.setVisibility(View.VISIBLE);
                tv_money2.setTextColor(Color.parseColor("#fb9925"));
            }
        }

        // Same stop handling for the night slot.
        if (finalNightSchedule != null) {
            if ("1".equals(finalNightSchedule.stopFlag)) {
                iv_night_arrow_right.setVisibility(View.INVISIBLE);
                tv_yu3.setText("停诊");
                tv_nightCount.setVisibility(View.GONE);
                tv_total_des3.setVisibility(View.GONE);
                tv_nightOrderCount.setVisibility(View.GONE);
                tv_money3.setTextColor(Color.parseColor("#666666"));
            } else {
                iv_night_arrow_right.setVisibility(View.VISIBLE);
                tv_yu3.setText("余");
                tv_nightCount.setVisibility(View.VISIBLE);
                tv_total_des3.setVisibility(View.VISIBLE);
                tv_nightOrderCount.setVisibility(View.VISIBLE);
                tv_money3.setTextColor(Color.parseColor("#fb9925"));
            }

        }
	}

    /**
     * Replaces any earlier listener; rows bound before read the field only at tap time, so they
     * use the new listener too.
     */
    public void setOnClickNumItemListener(OnClickNumItemListener onClickNumItemListener) {
        this.onClickNumItemListener = onClickNumItemListener;
    }

    /**
     * Callback for slot taps; type is the slot code "1", "2" or "3", and scheduleItem is null when
     * no schedule matched that slot for the day.
     */
    public interface OnClickNumItemListener {
        void onClick(Schedule scheduleItem, DeptModelVo docModel, String type);
    }
}
