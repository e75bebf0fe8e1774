/*
 * Lets the user enter one blood pressure reading on two scrolling rulers, pick a before-breakfast
 * or before-sleep slot, and submit it. getAndInitView finds the views, seeds the value object with
 * fixed index codes and the morning slot, and sets each ruler's range. loadData then attaches
 * every listener, so it depends on those views already existing. Ruler callbacks clamp the
 * readings and store them in small and big; the submit handler classifies each reading against its
 * normal band and rejects pairs with one low and one high reading; submit() then sends the object
 * as JSON through a PUT task that closes the host activity with RESULT_OK on success.
 */
package com.selsalor.excalibur.view.ui.fragment.indicators.add;

import android.content.Intent;
import android.os.Bundle;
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
import com.selsalor.excalibur.model.indicators.add.LSeaBloodPressureVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.selsalor.excalibur.view.LSeaRulerView;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.umeng.analytics.MobclickAgent;

/**
 *@desc    血压
 **/
public class LSeaBloodPressureFragment extends BasisFragment{

    /**
     * The most recent submit request; it stays null until the first submit and is handed to the
     * cancel helper in onDestroy.
     */
    private LSeaLocalDataTask task = null;
    private LSeaRulerView lsrv_1,lsrv_2;

    private ImageView iv_add ,iv_del,iv_add2,iv_del2;
    private TextView tv_morning,tv_evening;
    private TextView tv_number,tv_number2;
    private TextView tv_submit;
    /**
     * Latest clamped readings from lsrv_1 and lsrv_2. Each is -1 until its ruler reports a value,
     * and both feed the stepper guards and the submitted values.
     */
    private float small = -1,big = -1;

    /**
     * Created once per view inflation and then changed by the slot buttons and the submit handler,
     * so its fields carry the latest choices into submit().
     */
    private LSeaBloodPressureVo bloodPressureVo;
    private String nmResult1,nmResult2;
    /**
     * Classification of each reading: -1 below, 0 inside and 1 above its normal band, paired with
     * the matching text label.
     */
    private int cdResult1,cdResult2;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the last submit task to the cancel helper; the task is still null if the user
        // never submitted.
        LSeaAsyncTaskUtils.cancelTask(task);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name must match the one ended in onPause, so that each resume and
        // pause pair counts as one page visit.
        MobclickAgent.onPageStart("AI_Add_BloodPressure");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Add_BloodPressure");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_blood_pressure,null);
        lsrv_1 = (LSeaRulerView) view.findViewById(R.id.lsrv_1);
        lsrv_2 = (LSeaRulerView) view.findViewById(R.id.lsrv_2);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        iv_add2 = (ImageView) view.findViewById(R.id.iv_add2);
        iv_del2 = (ImageView) view.findViewById(R.id.iv_del2);
        tv_morning = (TextView) view.findViewById(R.id.tv_morning);
        tv_evening = (TextView) view.findViewById(R.id.tv_evening);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_number2 = (TextView) view.findViewById(R.id.tv_number2);
        tv_submit = (TextView) view.findViewById(R.id.tv_button);
        tv_submit.setText("提交");

        //传值
        bloodPressureVo = new LSeaBloodPressureVo();
        bloodPressureVo.setCdIndex("1001");
        bloodPressureVo.setProperty("100101,100102");
        // Starts in the morning slot so the scope fields are filled even if the user never taps a
        // slot button.
        customTime(ShowWho.MORNING);
        loadRulerView();
        return view;
    }

    /**
     * Turns the chosen slot green with a green border, greys out the other, and writes that slot's
     * label and code into the value object; ShowWho has only these two values, so the default case
     * never runs.
     */
    private void customTime(ShowWho showWho) {
        switch (showWho){
            case MORNING:
                tv_morning.setTextColor(0xFF35B46F);
                tv_morning.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_evening.setTextColor(0xff000000);
                tv_evening.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                bloodPressureVo.setNmScopeIndex("早餐前");
                bloodPressureVo.setSdScopeIndex("2");
                break;
            case EVENING:
                tv_evening.setTextColor(0xFF35B46F);
                tv_evening.setBackgroundResource(R.drawable.lsea_white_floor_green_border);
                tv_morning.setTextColor(0xff000000);
                tv_morning.setBackgroundResource(R.drawable.lsea_white_floor_grey_border);
                bloodPressureVo.setNmScopeIndex("睡前");
                bloodPressureVo.setSdScopeIndex("9");
                break;
            default:;
        }
    }

    private void loadRulerView(){
        // lsrv_1 spans 30 to 180 with origin 70; its 60 and 90 colour bounds match the normal band
        // the submit handler applies to the first reading.
        lsrv_1.setStartValue(30);
        lsrv_1.setEndValue(180);
        lsrv_1.setDisColorSmal(60);
        lsrv_1.setDisColorBig(90);
        lsrv_1.setOriginValue(70);
        lsrv_1.setOriginValueSmall(10);
        lsrv_1.setPartitionWidthInDP(50);
        lsrv_1.setPartitionValue(10);
        lsrv_1.setSmallPartitionCount(10);

        // lsrv_2 spans 60 to 250 with origin 90; its 90 and 130 colour bounds match the second
        // reading's normal band at submit.
        lsrv_2.setStartValue(60);
        lsrv_2.setEndValue(250);
        lsrv_2.setDisColorSmal(90);
        lsrv_2.setDisColorBig(130);
        lsrv_2.setOriginValue(90);
        lsrv_2.setOriginValueSmall(10);
        lsrv_2.setPartitionWidthInDP(50);
        lsrv_2.setPartitionValue(10);
        lsrv_2.setSmallPartitionCount(10);
    }

    /**
     * @desc 监听
     **/
    @Override
    public void loadData() {
        // Each stepper shifts its ruler's mMoveX by 15 and redraws. The add buttons subtract and
        // the delete buttons add, and each does nothing once the stored reading has reached its
        // ruler's bound.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guards test the stored reading, so while small is still -1 the add stepper
                // always moves and the delete stepper is blocked, since -1 is below 30.
                if (small >= 180){
                    return;
                }
                lsrv_1.mMoveX -= 15;
                lsrv_1.invalidate();
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(small <= 30) { return; }
                lsrv_1.mMoveX += 15;
                lsrv_1.invalidate();
            }
        });
        iv_add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (big >= 250){
                    return;
                }
                lsrv_2.mMoveX -= 15;
                lsrv_2.invalidate();
            }
        });
        iv_del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(big <= 60) { return; }
                lsrv_2.mMoveX += 15;
                lsrv_2.invalidate();
            }
        });

        lsrv_1.setValueChangeListener(new LSeaRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(int bigValue, int smallValue) {
                // The ruler reports two parts whose sum is the reading, clamped to 30..180; for
                // example, 170 + 15 = 185 shows 180mmHg and stores 180.
                int sm = bigValue + smallValue;
                if (sm <= 180 && sm >= 30){
                    tv_number.setText(sm + "mmHg");
                    small = sm;
                }else {
                    if (sm > 180){
                        tv_number.setText("180mmHg");
                        small = 180;
                    }
                    if (sm < 30){
                        tv_number.setText("30mmHg");
                        small = 30;
                    }
                }
            }
        });
        lsrv_2.setValueChangeListener(new LSeaRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(int bigValue, int smallValue) {
                tv_number2.setText((bigValue + smallValue) + "mmHg");
                big = (bigValue + smallValue);

                // Same clamp for the second reading over 60..250; for example, 40 + 5 = 45 shows
                // 60mmHg and stores big = 60.
                int sm = bigValue + smallValue;
                if (sm <= 250 && sm >= 60){
                    tv_number2.setText(sm + "mmHg");
                    big = sm;
                }else {
                    if (sm > 250){
                        tv_number2.setText("250mmHg");
                        big = 250;
                    }
                    if (sm < 60){
                        tv_number2.setText("60mmHg");
                        big = 60;
                    }
                }
            }
        });
        tv_morning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTime(ShowWho.MORNING);
            }
        });
        tv_evening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTime(ShowWho.EVENING);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Readings are truncated to ints and sent in two forms, slash-separated such as
                // 70/120 and comma-separated such as 70,120, with one unit for each reading.
                bloodPressureVo.setQuanIndex((int) small + "/" + (int) big);
                bloodPressureVo.setQuanValue((int) small + "," +(int) big );
                bloodPressureVo.setUnitValue("mmHg,mmHg");
                /*判断血压状态*/
                if (small < 60){//偏低
                    cdResult1 = -1;
                    nmResult1 = "低于";
                }
                else if(small >= 60 && small <= 90){
                    cdResult1 = 0;
                    nmResult1 = "正常";
                }
                else {
                    cdResult1 = 1;
                    nmResult1 = "高于";
                }
                // The second reading treats 90 to 130 inclusive as normal; for example, 85 gives
                // cdResult2 = -1.
                if (big < 90){//偏低
                    cdResult2 = -1;
                    nmResult2 = "低于";
                }else if(big >= 90 && big <= 130){
                    cdResult2 = 0;
                    nmResult2 = "正常";
                }else {
                    cdResult2 = 1;
                    nmResult2 = "高于";
                }
                // A pair with one low and one high reading is rejected with a toast and not
                // submitted. For example, 95 and 85 give 1 and -1 and stop here, while 70 and 120
                // give 0 and 0 and submit with cdResult "0,0".
                if (cdResult1 == -1 && cdResult2 == 1){
                    LSeaToastUtils.show(getContext(),"舒张压和收缩压不正常状态下，不能一个低于正常水平，一个高于正常水平");
                }
                else if (cdResult1 == 1 && cdResult2 == -1){
                    LSeaToastUtils.show(getContext(),"舒张压和收缩压不正常状态下，不能一个低于正常水平，一个高于正常水平");
                }
                else {
                    MobclickAgent.onEvent(getContext(),"mhealth_blood");
                    bloodPressureVo.setCdResult(cdResult1 + "," + cdResult2);
                    bloodPressureVo.setNmResult(nmResult1 + "," + nmResult2);
                    // The person id comes from the shared user-data singleton, so its user object
                    // must already be set when submit is tapped.
                    bloodPressureVo.setIdPern(LseaOftenData.getInstance().getUserVo().idPern);
                    submit();
                }
            }
        });
    }
    private void submit(){
        // the date and time rows as they are when the user submits; the cast requires this
        // fragment to be hosted by LSeaAddIActivity, or it throws ClassCastException.
        bloodPressureVo.setDtIndex(((LSeaAddIActivity) getContext()).getDate());
        bloodPressureVo.setTmScopeIndex(((LSeaAddIActivity) getContext()).getTime());
        // The PUT request reports back through these callbacks; showing and dismissing the loading
        // indicator casts the host to LSeaActionBarActivity.
        task = new LSeaLocalDataTask(LSeaConstants.PUT, new LSeaNetListener() {
            @Override
            public void onStart() {
                LSeaLogUtils.e("开始");
                ((LSeaActionBarActivity)getActivity()).showLoading();
            }

            @Override
            public void onSuccess(String msg, String result) {
                LSeaLogUtils.e("成功");
                ((LSeaActionBarActivity)getActivity()).dimessLoading();
                // On success the host gets RESULT_OK with an int extra type = 0 and is finished,
                // which closes this screen.
                Intent intent = new Intent();
                intent.putExtra("type",0);
                getActivity().setResult(getActivity().RESULT_OK,intent);
                getActivity().finish();
            }

            @Override
            public void onFailure(String msg, String result) {
                // On failure the screen stays open with its values unchanged, so the user can tap
                // submit again after the toast.
                LSeaLogUtils.e("失败");
                ((LSeaAddIActivity)getContext()).showToast("提交失败，请检查网络连接！");
                ((LSeaActionBarActivity)getActivity()).dimessLoading();
            }
        });
        // The task receives two strings in this order: the indicators URL and the value object
        // serialized by fastjson.
        task.execute(new String[]{LSeaNetUrl.getInstance().getIndicators(), JSON.toJSONString(bloodPressureVo)});
    }

    /**
     * Selects which time slot customTime highlights and records in the value object.
     */
    enum ShowWho{
        MORNING,EVENING
    }

    @Override
    public void resetData() {

    }
}
