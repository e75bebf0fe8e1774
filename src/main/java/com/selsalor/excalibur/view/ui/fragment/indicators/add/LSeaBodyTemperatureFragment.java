/*
 * Lets the user pick a body temperature on a ruler widget, shows it, grades it against a normal
 * band of 35 to 37 and sends it as JSON in a PUT request. getAndInitView finds the views and sets
 * up the ruler, and loadData then wires the listeners to those views, so it must run afterwards.
 * The ruler listener is the only place that writes needNum and the VO's quantity. The plus and
 * minus buttons only shift the ruler's offset. The submit button sets the result fields and calls
 * submit, whose success callback closes the host activity with a result.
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
import com.selsalor.excalibur.model.indicators.add.LSeaBodyTemperatureVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.LSeaRulerView;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 体温
 */
public class LSeaBodyTemperatureFragment extends BasisFragment {
    /**
     * Clamped reading last reported by the ruler, shared by all listeners. It stays 0 until the
     * ruler first calls the listener.
     */
    private float needNum; //所需要的数值
    private TextView tv_number;
    private ImageView iv_add;
    private ImageView iv_del;
    private LSeaRulerView lsrv_1;
    private LSeaBodyTemperatureVo bodyTemperatureVo;
    /**
     * Kept so that onDestroy can cancel it. It stays null until submit runs.
     */
    private LSeaLocalDataTask task;
    private TextView tv_submit;
    public LSeaBodyTemperatureFragment(){
        task = null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending submission, if any, when the fragment goes away. Before any submit,
        // task is still null here.
        LSeaAsyncTaskUtils.cancelTask(task);
    }

    @Override
    public void onResume() {
        // The same page name must be used in onPause, so that analytics pairs the start and end of
        // each visit.
        super.onResume();
        // 页面开始
        MobclickAgent.onPageStart("AI_Add_BodyTemperature");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面结束
        MobclickAgent.onPageEnd("AI_Add_BodyTemperature");
    }

    @Override
    public View getAndInitView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the host attaches the returned view itself.
        View view = layoutInflater.inflate(R.layout.fragment_lsea_body_temperature,null);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        lsrv_1 = (LSeaRulerView) view.findViewById(R.id.lsrv_1);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_submit = (TextView) view.findViewById(R.id.tv_button);
        tv_submit.setText("提交");
        bodyTemperatureVo = new LSeaBodyTemperatureVo();
        //初始化
        //最小值
        lsrv_1.setStartValue(34);
        // The ruler covers 34 to 43 degrees and colours the band 35 to 37, which matches the
        // grading in the submit listener. It starts at 35.
        lsrv_1.setEndValue(43);
        lsrv_1.setDisColorSmal(35);
        lsrv_1.setDisColorBig(37);
        lsrv_1.setOriginValue(35);
        lsrv_1.setOriginValueSmall(10);
        lsrv_1.setPartitionWidthInDP(50);
        // With one degree per partition split into 10 small ticks, each small tick reads as a
        // tenth of a degree in the listener below.
        lsrv_1.setPartitionValue(1);
        lsrv_1.setSmallPartitionCount(10);
        // This is the indicator code sent as cdIndex; the breathing rate screen sends "1005".
        bodyTemperatureVo.setCdIndex("1002");

        return view;
    }

    @Override
    public void resetData() {

    }

    @Override
    public void loadData() {
        //尺子滑动
        lsrv_1.setValueChangeListener(new LSeaRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(int value, int smallValue) {
                if(smallValue<0){
                    // 负的小刻度从整数值中减去
                    float number = value - Float.parseFloat("0."+Math.abs(smallValue));
                    // For example, value 37 and smallValue -3 give 37 - 0.3 = 36.7. Any result at
                    // or below 34 is shown and stored as exactly 34.
                    if(number <= 34){
                        tv_number.setText("34℃");
                        needNum = 34;
                    }else{
                        tv_number.setText(number+"℃");
                        needNum = number;
                    }
                }else{
                    // The tick count is glued on as the decimal digit, so value 36 and smallValue
                    // 5 parse to 36.5. A result of 43 or more is clamped to 43.
                    String temp = value+"."+Math.abs(smallValue);
                    float number = Float.parseFloat(temp);
                    if( number >= 43){
                        tv_number.setText("43℃");
                        needNum = 43;
                    }else{
                        tv_number.setText(number+"℃");
                        // Parses the same string again, so it yields the same value as number.
                        needNum = Float.parseFloat(value+"."+Math.abs(smallValue));
                    }
                }
                lsrv_1.invalidate();
                // The quantity is sent as text built from the clamped float, for example "36.5".
                bodyTemperatureVo.setQuanIndex(needNum+"");
            }
        });
        //单位+1
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the upper bound the button does nothing. Otherwise it shifts the ruler's
                // offset by 15 and redraws, and needNum changes only when the ruler reports a new
                // value.
                if(needNum >= 43) return;
                lsrv_1.mMoveX = lsrv_1.mMoveX -15f;
                lsrv_1.invalidate();
            }
        });
        //单位-1
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the plus button with the offset moved the other way. While needNum
                // is still 0, this check makes the button do nothing.
                if(needNum <= 34) return;
                lsrv_1.mMoveX = lsrv_1.mMoveX +15f;
                lsrv_1.invalidate();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below 35 is graded "-1" (below) and above 37 is "1" (above). Anything else, such
                // as 37.0, is "0" (normal), while 37.1 counts as above.
                if(needNum < 35){
                    bodyTemperatureVo.setCdResult("-1");
                    bodyTemperatureVo.setNmResult("低于");
                }else if(needNum > 37){
                    bodyTemperatureVo.setCdResult("1");
                    bodyTemperatureVo.setNmResult("高于");
                }else{
                    bodyTemperatureVo.setCdResult("0");
                    bodyTemperatureVo.setNmResult("正常");
                }
                //友盟统计
                MobclickAgent.onEvent(getContext(),"mhealth_temperature");
                // The person id comes from the shared user singleton, which must already hold a
                // user.
                bodyTemperatureVo.setIdPern(LseaOftenData.getInstance().getUserVo().idPern);
                submit();
            }
        });
    }
    private void submit(){// 个人日常管理体征录入
        // The host must be LSeaAddIActivity, which supplies the chosen date and time. Any other
        // host makes this cast throw.
        bodyTemperatureVo.setDtIndex(((LSeaAddIActivity)getContext()).getDate());
        bodyTemperatureVo.setTmScopeIndex(((LSeaAddIActivity)getContext()).getTime());
        // The listener shows a loading indicator on start and hides it on success or failure. On
        // failure it also shows a toast.
        task = new LSeaLocalDataTask(LSeaConstants.PUT, new LSeaNetListener() {
            @Override
            public void onStart() {
                LSeaLogUtils.e("开始");
                ((LSeaActionBarActivity)getActivity()).showLoading();
            }

            @Override
            public void onSuccess(String string,String OthersString) {
                LSeaLogUtils.e("成功");
                ((LSeaActionBarActivity)getActivity()).dimessLoading();
                Intent intent = new Intent();
                // The result extra "type" is 2 for this screen; the breathing rate screen uses 3.
                intent.putExtra("type",2);
                getActivity().setResult(getActivity().RESULT_OK,intent);
                getActivity().finish();
            }

            @Override
            public void onFailure(String string,String OthersString) {
                ((LSeaAddIActivity)getContext()).showToast("提交失败，请检查网络连接！");
                ((LSeaActionBarActivity)getActivity()).dimessLoading();
                LSeaLogUtils.e("失败");
            }
        });
        // Sends the VO, serialized by fastjson, to the indicators URL.
        task.execute(LSeaNetUrl.getInstance().getIndicators(), JSON.toJSONString(bodyTemperatureVo));
    }

}
