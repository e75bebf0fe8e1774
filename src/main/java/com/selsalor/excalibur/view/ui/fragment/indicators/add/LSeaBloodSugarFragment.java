/*
 * Lets the user pick a blood-sugar reading on a ruler between 1 and 33 mmol/L, tag it with one of
 * eight meal-related time slots, and upload it. getAndInitView binds the views, creates the
 * LSeaBloodSugarVo, preselects the second slot and configures the ruler. loadData then wires the
 * buttons and the ruler listener, so it relies on those views already being bound. The ruler
 * listener keeps needNum and the value object's quantity in step, and customTime keeps the slot
 * highlight and the slot codes in step. On submit the reading is graded against limits that depend
 * on the slot, the object is sent as JSON with a PUT task, and a successful upload returns
 * RESULT_OK with extra "type" = 1 to the host activity and closes it.
 */
package com.selsalor.excalibur.view.ui.fragment.indicators.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.indicators.add.LSeaBloodSugarVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.LSeaRulerView;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Class Note: 血糖模块
 * <p>goal</p> 填写血糖
 *
 * @see BasisFragment 继承的Fragment
 */

public class LSeaBloodSugarFragment extends BasisFragment {

    /**
     * Selects which of the eight time-slot TextViews customTime highlights; ONE to EIGH map to
     * tv_time1 to tv_time8 in order.
     */
    enum ShowWho {//谁出现
        ONE, TWO, THREE, FOUR, FIVW, SIX, SEVEN, EIGH
    }

    /**
     * Ruler configured by loadRulerView; the plus and minus buttons move it by changing its public
     * mMoveX offset, and it reports readings through its value-change listener.
     */
    private LSeaRulerView lsrv_1; //尺规
    private ImageView iv_add;
    private ImageView iv_del;
    /**
     * tv_time1 to tv_time8 are the eight slot buttons; exactly one carries the green border at a
     * time, chosen by customTime.
     */
    private TextView tv_time1;
    private TextView tv_time2;
    private TextView tv_time3;
    private TextView tv_time4;
    private TextView tv_time5;
    private TextView tv_time6;
    private TextView tv_time7;
    private TextView tv_time8;
    /**
     * Shows the clamped reading followed by "mmol/L", as written by the ruler listener.
     */
    private TextView tv_number;//数值
    private TextView tv_submit;//提交按钮

    /**
     * Created in getAndInitView and filled step by step: cdIndex at creation, slot code and label
     * in customTime, quantity in the ruler listener, result, user and unit on the submit click,
     * and date and time in submit.
     */
    private LSeaBloodSugarVo bloodSugarVo;
    /**
     * Null until the first submission; each submit replaces it, and onDestroy cancels whichever
     * task it last held.
     */
    private LSeaLocalDataTask task = null;
    /**
     * Latest ruler reading, clamped to 1..33 by the listener; it stays 0 until the ruler first
     * reports a value, and both the plus/minus guards and the submit grading read it.
     */
    private float needNum;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending upload so its callbacks do not run after the fragment is destroyed.
        LSeaAsyncTaskUtils.cancelTask(task);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics; this onPageStart is paired with onPageEnd under the same page name in
        // onPause.
        MobclickAgent.onPageStart("AI_Add_BloodSugar");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Add_BloodSugar");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_blood_sugar, null);

        lsrv_1 = (LSeaRulerView) view.findViewById(R.id.lsrv_1);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        tv_time1 = (TextView) view.findViewById(R.id.tv_time1);
        tv_time2 = (TextView) view.findViewById(R.id.tv_time2);
        tv_time3 = (TextView) view.findViewById(R.id.tv_time3);
        tv_time4 = (TextView) view.findViewById(R.id.tv_time4);
        tv_time5 = (TextView) view.findViewById(R.id.tv_time5);
        tv_time6 = (TextView) view.findViewById(R.id.tv_time6);
        tv_time7 = (TextView) view.findViewById(R.id.tv_time7);
        tv_time8 = (TextView) view.findViewById(R.id.tv_time8);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        // The submit button is looked up by the id tv_button, not tv_submit.
        tv_submit = (TextView) view.findViewById(R.id.tv_button);

        tv_submit.setText("提交");

        // Must exist before customTime runs below, because customTime writes the slot code and
        // label into it.
        bloodSugarVo = new LSeaBloodSugarVo();
        // Fixed indicator code that goes out with every upload from this screen.
        bloodSugarVo.setCdIndex("1003");

        // Preselecting the second slot guarantees sdScopeIndex is set before the submit click
        // compares it with equals; the ruler's upper colour threshold of 7 from loadRulerView
        // matches this slot.
        customTime(ShowWho.TWO);
        loadRulerView();

        return view;
    }

    @Override
    public void loadData() {
        // Each press nudges the ruler by 15 offset units and redraws; the ruler then reports the
        // new reading through the listener below, which updates needNum. The guard stops the plus
        // button once needNum has reached the ceiling of 33.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needNum >= 33) {
                    return;
                }
                // Plus lowers mMoveX and minus raises it; the direction depends on how the ruler
                // turns its offset into a value.
                lsrv_1.mMoveX -= 15;
                lsrv_1.invalidate();
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the minus button at the floor of 1.
                if (needNum <= 1) {
                    return;
                }
                lsrv_1.mMoveX += 15;
                lsrv_1.invalidate();
            }
        });

        lsrv_1.setValueChangeListener(new LSeaRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(int intPart, int scalePart) {
                // A negative scalePart means the reading lies below intPart: intPart 6 with
                // scalePart -3 gives 6 - 0.3 = 5.7. Any result at or below 1 is pinned to 1.0.
                if (scalePart < 0) {
                    float num = intPart - Float.parseFloat("0." + Math.abs(scalePart));
                    if (num <= 1) {
                        tv_number.setText("1.0mmol/L");
                        needNum = 1;
                    } else {
                        tv_number.setText(num + "mmol/L");
                        needNum = num;
                    }
                } else {
                    // A non-negative scalePart is appended as the decimal digits: intPart 5 with
                    // scalePart 3 parses "5.3". Readings at or above 33 are pinned to 33.0.
                    float num = Float.parseFloat(intPart + "." + Math.abs(scalePart));
                    if (num >= 33) {
                        tv_number.setText("33.0mmol/L");
                        needNum = 33;
                    } else {
                        tv_number.setText(Float.parseFloat(intPart + "." + Math.abs(scalePart)) + "mmol/L");
                        needNum = Float.parseFloat(intPart + "." + Math.abs(scalePart));
                    }
                }

                // Redraws the ruler after the value has been clamped and shown.
                lsrv_1.invalidate();
                // The quantity is stored as the decimal string of needNum, for example "5.7".
                bloodSugarVo.setQuanIndex(needNum + "");
            }
        });

        // Each slot click highlights its button and moves the ruler's upper colour threshold: 10
        // for buttons 1 and 5 to 8, and 7 for buttons 2 to 4. Buttons 2 to 4 carry the codes "2",
        // "4" and "6", which the submit grading checks against 7.
        tv_time1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTime(ShowWho.ONE);
                lsrv_1.setDisColorBig(10);
            }
        });

        tv_time2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTime(ShowWho.TWO);
                lsrv_1.setDisColorBig(7);
            }
        });

        tv_time3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTime(ShowWho.THREE);
                lsrv_1.setDisColorBig(7);
            }
        });

        tv_time4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTime(ShowWho.FOUR);
                lsrv_1.setDisColorBig(7);
            }
        });

        tv_time5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTime(ShowWho.FIVW);
                lsrv_1.setDisColorBig(10);
            }
        });

        tv_time6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTime(ShowWho.SIX);
                lsrv_1.setDisColorBig(10);
            }
        });

        tv_time7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTime(ShowWho.SEVEN);
                lsrv_1.setDisColorBig(10);
            }
        });

        tv_time8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTime(ShowWho.EIGH);
                lsrv_1.setDisColorBig(10);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any reading under 4.4 is low ("-1"). Otherwise the before-meal codes "2", "4"
                // and "6" count as normal up to and including 7 and high above it, and every other
                // slot counts as normal up to and including 10. For example, 7.5 with code "2" is
                // high ("1"), while 7.5 with code "3" is normal ("0").
                if (needNum < 4.4) {
                    bloodSugarVo.setCdResult("-1");
                    bloodSugarVo.setNmResult("低于");
                } else if (bloodSugarVo.getSdScopeIndex().equals("2") ||
                        bloodSugarVo.getSdScopeIndex().equals("4") ||
                        bloodSugarVo.getSdScopeIndex().equals("6")) {
                    if (needNum <= 7) {
                        bloodSugarVo.setCdResult("0");
                        bloodSugarVo.setNmResult("正常");
                    } else {
                        bloodSugarVo.setCdResult("1");
                        bloodSugarVo.setNmResult("高于");
                    }
                } else if (needNum <= 10) {
                    bloodSugarVo.setCdResult("0");
                    bloodSugarVo.setNmResult("正常");
                } else {
                    bloodSugarVo.setCdResult("1");
                    bloodSugarVo.setNmResult("高于");
                }
                // Takes the user id from the LseaOftenData singleton, so getUserVo() must return a
                // user when submit is tapped.
                bloodSugarVo.setIdPern(LseaOftenData.getInstance().getUserVo().idPern);
                bloodSugarVo.setUnitValue("mmol/L");
                // The analytics event fires before the upload starts, so it counts submit taps,
                // not successful uploads.
                MobclickAgent.onEvent(getContext(), "mhealth_bloodsugar");
                submit();
            }
        });
    }

    /**
     * Nothing to reset; the form keeps its state.
     */
    @Override
    public void resetData() {

    }

    /**
     * The ruler spans 1 to 33 in steps of 1, each step split into 10 minor ticks of 0.1 and drawn
     * 50 dp wide. The colour thresholds 4.4 and 7 match the low limit and the before-meal high
     * limit used on submit, and setOriginValue and setOriginValueSmall set its starting position.
     */
    private void loadRulerView() {
        lsrv_1.setStartValue(1);
        lsrv_1.setEndValue(33);
        lsrv_1.setDisColorSmal(4.4f);
        lsrv_1.setDisColorBig(7f);
        lsrv_1.setOriginValue(5);
        lsrv_1.setOriginValueSmall(10);
        lsrv_1.setPartitionWidthInDP(50);
        lsrv_1.setPartitionValue(1);
        lsrv_1.setSmallPartitionCount(10);
    }

    /**
     * Turns the chosen slot button green and resets the other seven to black text with grey
     * borders, then stores the slot's code and label in the value object. The codes do not follow
     * button order: buttons 1 to 8 map to "1", "2", "4", "6", "9", "3", "5", "7".
     */
    private void customTime(ShowWho who) {
        switch (who) {
            case ONE:
                tv_time1.setTextColor(0xff35B46F);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);

                // Code "1" with the label 凌晨, graded against the limit of 10.
                bloodSugarVo.setSdScopeIndex("1");
                bloodSugarVo.setNmScopeIndex("凌晨");
                break;
            case TWO:
                tv_time2.setTextColor(0xff35B46F);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);

                // Before-breakfast slot; code "2" is one of the three codes graded against the
                // limit of 7.
                bloodSugarVo.setSdScopeIndex("2");
                bloodSugarVo.setNmScopeIndex("早餐前");
                break;
            case THREE:
                tv_time3.setTextColor(0xff35B46F);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);

                // Before-lunch slot with code "4", also graded against 7.
                bloodSugarVo.setSdScopeIndex("4");
                bloodSugarVo.setNmScopeIndex("午餐前");
                break;
            case FOUR:
                tv_time4.setTextColor(0xff35B46F);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);

                // Before-dinner slot with code "6", also graded against 7.
                bloodSugarVo.setSdScopeIndex("6");
                bloodSugarVo.setNmScopeIndex("晚餐前");
                break;
            case FIVW:
                tv_time5.setTextColor(0xff35B46F);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);

                // The fifth button (bedtime) uses code "9" and is graded against 10.
                bloodSugarVo.setSdScopeIndex("9");
                bloodSugarVo.setNmScopeIndex("睡前");
                break;
            case SIX:
                tv_time6.setTextColor(0xff35B46F);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);

                // After-breakfast slot with code "3", graded against 10.
                bloodSugarVo.setSdScopeIndex("3");
                bloodSugarVo.setNmScopeIndex("早餐后");
                break;
            case SEVEN:
                tv_time7.setTextColor(0xff35B46F);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time8.setTextColor(0xff000000);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);

                // After-lunch slot with code "5", graded against 10.
                bloodSugarVo.setSdScopeIndex("5");
                bloodSugarVo.setNmScopeIndex("午餐后");
                break;
            case EIGH:
                tv_time8.setTextColor(0xff35B46F);
                tv_time8.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_time2.setTextColor(0xff000000);
                tv_time2.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time3.setTextColor(0xff000000);
                tv_time3.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time4.setTextColor(0xff000000);
                tv_time4.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time5.setTextColor(0xff000000);
                tv_time5.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time6.setTextColor(0xff000000);
                tv_time6.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time7.setTextColor(0xff000000);
                tv_time7.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                tv_time1.setTextColor(0xff000000);
                tv_time1.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);

                // After-dinner slot with code "7", graded against 10.
                bloodSugarVo.setSdScopeIndex("7");
                bloodSugarVo.setNmScopeIndex("晚餐后");
                break;
        }
    }

    /**
     * Fills in the date and time held by the host LSeaAddIActivity, then uploads. The casts
     * require the fragment to be hosted by that activity.
     */
    private void submit() {
        bloodSugarVo.setDtIndex(((LSeaAddIActivity) getContext()).getDate());
        bloodSugarVo.setTmScopeIndex(((LSeaAddIActivity) getContext()).getTime());
        // PUT task; onStart shows the host's loading indicator, and both onSuccess and onFailure
        // dismiss it.
        task = new LSeaLocalDataTask(LSeaConstants.PUT, new LSeaNetListener() {

            @Override
            public void onStart() {
                LSeaLogUtils.e("开始");
                ((LSeaActionBarActivity) getActivity()).showLoading();
            }

            @Override
            public void onSuccess(String code, String data) {
                LSeaLogUtils.e("成功");
                ((LSeaActionBarActivity) getActivity()).dimessLoading();
                // On success the host receives RESULT_OK with extra "type" = 1 and is finished,
                // which closes this screen.
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                getActivity().setResult(FragmentActivity.RESULT_OK, intent);
                getActivity().finish();
            }

            // A failure leaves the form unchanged, so the user can tap submit again, which creates
            // a new task.
            @Override
            public void onFailure(String code, String e) {
                ((LSeaAddIActivity) getContext()).showToast("提交失败，请检查网络连接！");
                ((LSeaActionBarActivity) getActivity()).dimessLoading();
                LSeaLogUtils.e("失败");
            }
        });
        // Passes the indicators endpoint and the value object serialized to JSON by fastjson.
        task.execute(LSeaNetUrl.getInstance().getIndicators(), JSON.toJSONString(bloodSugarVo));
    }
}
