/*
 * Hosts the form for entering one new indicator reading. An integer from the launching Intent
 * picks which of five entry fragments fills R.id.fl_1 and which title shows. Two rows above the
 * fragment hold the reading's date and time. Both labels start from LSeaTimeUtils values and are
 * overwritten when the user confirms the date or time dialog, and getDate and getTime return
 * whatever the labels currently show.
 */
package com.selsalor.excalibur.view.ui.activity.indicators;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.utils.LSeaTimeUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaDateDialog;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaTimeDialog;
import com.selsalor.excalibur.view.ui.fragment.indicators.add.LSeaBloodPressureFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.add.LSeaBloodSugarFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.add.LSeaBodyTemperatureFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.add.LSeaBreathingRateFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.add.LSeaHeartRateFragment;
import com.umeng.analytics.MobclickAgent;

public class LSeaAddIActivity extends LSeaActionBarActivity {

    /**
     * tv_1 shows the date and tv_2 the time; rl_1 and rl_2 are the tappable rows that open the
     * matching pickers.
     */
    private TextView tv_1;
    private TextView tv_2;
    private RelativeLayout rl_1;
    private RelativeLayout rl_2;

    /**
     * Only the fragment matching indicatorIndex is created; the other four stay null.
     */
    private LSeaBloodPressureFragment bloodPressureFragment = null; // 血压指标
    private LSeaBloodSugarFragment bloodSugarFragment = null; // 血糖指标
    private LSeaBodyTemperatureFragment bodyTemperatureFragment = null; // 体温指标
    private LSeaBreathingRateFragment breathingRateFragment = null; // 呼吸频率
    private LSeaHeartRateFragment heartRateFragment = null; // 心率指标

    /**
     * Read from the Intent extra keyed "LSeaIndicatorsActivity": 0 to 4 select blood pressure,
     * blood sugar, body temperature, breathing rate and heart rate, and the -1 default for a
     * missing extra matches no case.
     */
    private int indicatorIndex;

    @Override
    protected void onResume() {
        // The Umeng resume call is paired with the onPause call below so the analytics session
        // covers this screen.
        super.onResume();
        //友盟统计启动
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计暂停
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_lsea_add_i);
        // The index is only stored here and acted on in logicData.
        indicatorIndex = getIntent().getIntExtra("LSeaIndicatorsActivity", -1);
    }

    @Override
    protected void findViews() {
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
    }

    public String getDate() {
        return tv_1.getText().toString().trim();
    }

    public String getTime() {
        return tv_2.getText().toString().trim();
    }

    @Override
    protected void addListener() {
        // 日期
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, and the label changes only when its listener
                // fires.
                LSeaDateDialog dateDialog = new LSeaDateDialog(baseContext);
                dateDialog.setDateListener(new LSeaDateDialog.OnDateListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        // Joins the three strings with hyphens exactly as the dialog supplies
                        // them, so year y, month m, day d gives "y-m-d"; any padding comes from
                        // the dialog.
                        tv_1.setText(year + "-" + month + "-" + day);
                    }
                });
                dateDialog.show();
            }
        });
        // 时间
        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSeaTimeDialog timeDialog = new LSeaTimeDialog(baseContext);
                timeDialog.setTimeListener(new LSeaTimeDialog.OnTimeListener() {
                    @Override
                    public void onClick(String time, String time2) {
                        // Hour and minute strings are joined with a colon, so h and mm give
                        // "h:mm".
                        tv_2.setText(time + ":" + time2);
                    }
                });
                timeDialog.show();
            }
        });
    }

    @Override
    protected void logicData() {
        // Seeds both labels so getDate and getTime return a value even if the user never opens a
        // picker.
        tv_1.setText(LSeaTimeUtils.getCurrentTime2());
        tv_2.setText(LSeaTimeUtils.getCurrentTime3());
        // Each case sets the title, keeps its fragment in the matching field and places it in
        // R.id.fl_1. An index outside 0 to 4 leaves the container empty and the title unchanged.
        switch (indicatorIndex) {
            case 0: {
                tv_title_center.setText("血压指标");
                // 血压指标
                bloodPressureFragment = new LSeaBloodPressureFragment();
                smartFragmentReplace(R.id.fl_1, bloodPressureFragment);
                break;
            }
            case 1: {
                tv_title_center.setText("血糖指标");
                // 血糖指标
                bloodSugarFragment = new LSeaBloodSugarFragment();
                smartFragmentReplace(R.id.fl_1, bloodSugarFragment);
                break;
            }
            case 2: {
                tv_title_center.setText("体温指标");
                // 体温指标
                bodyTemperatureFragment = new LSeaBodyTemperatureFragment();
                smartFragmentReplace(R.id.fl_1, bodyTemperatureFragment);
                break;
            }
            case 3: {
                tv_title_center.setText("呼吸频率");
                // 呼吸频率
                breathingRateFragment = new LSeaBreathingRateFragment();
                smartFragmentReplace(R.id.fl_1, breathingRateFragment);
                break;
            }
            case 4: {
                tv_title_center.setText("心率指标");
                // 心率指标
                heartRateFragment = new LSeaHeartRateFragment();
                smartFragmentReplace(R.id.fl_1, heartRateFragment);
                break;
            }
            default:
                break;
        }
    }

}
