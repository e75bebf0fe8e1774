/*
 * Lets the user pick a breathing rate in breaths per minute on a ruler widget, shows it, grades it
 * against a normal band of 16 to 20 and sends it as JSON in a PUT request. getAndInitView finds
 * the views and sets up the ruler through loadRulerView. loadData then wires the listeners to
 * those views, so it must run afterwards. The ruler listener keeps needNum and the VO's quantity
 * in step within 0 to 100, and the plus and minus buttons only shift the ruler's offset. The
 * submit button grades needNum and calls submit, whose success callback closes the host activity
 * with a result.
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
import com.selsalor.excalibur.model.indicators.add.LSeaBreathingRateVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.LSeaRulerView;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 呼吸率
 */
public class LSeaBreathingRateFragment extends BasisFragment {
    /**
     * Integer reading last reported by the ruler, clamped to 0 to 100. It stays 0 until the ruler
     * first calls the listener.
     */
    private int needNum; //所需要的数值
    private TextView tv_number;
    private ImageView iv_add;
    private ImageView iv_del;
    private LSeaRulerView lsrv_1;
    private LSeaBreathingRateVo breathingRateVo;
    /**
     * Kept so that onDestroy can cancel it. It stays null until submit runs.
     */
    private LSeaLocalDataTask task;
    private TextView tv_submit;
    public LSeaBreathingRateFragment(){
        task = null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending submission, if any, when the fragment goes away.
        LSeaAsyncTaskUtils.cancelTask(task);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面开始
        MobclickAgent.onPageStart("AI_Add_BreathingRate");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面结束
        MobclickAgent.onPageEnd("AI_Add_BreathingRate");
    }
    @Override
    public View getAndInitView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_lsea_breathing_rate,null);
        lsrv_1 = (LSeaRulerView) view.findViewById(R.id.lsrv_1);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_submit = (TextView) view.findViewById(R.id.tv_button);
        tv_submit.setText("提交");
        breathingRateVo = new LSeaBreathingRateVo();
        // This is the indicator code sent as cdIndex; the body temperature screen sends "1002".
        breathingRateVo.setCdIndex("1005");
        loadRulerView();
        return view;
    }

    @Override
    public void resetData() {

    }

    @Override
    public void loadData() {
        //单位+1
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 100 the button does nothing. Otherwise it shifts the ruler's offset by 15 and
                // redraws, and needNum changes only when the ruler reports a new value.
                if(needNum >= 100) return;
                lsrv_1.mMoveX = lsrv_1.mMoveX -15f;
                lsrv_1.invalidate();
            }
        });
        //单位-1
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the plus button with the offset moved the other way, and it does
                // nothing at 0.
                if(needNum <= 0) return;
                lsrv_1.mMoveX = lsrv_1.mMoveX +15f;
                lsrv_1.invalidate();
            }
        });
        //尺子滑动
        lsrv_1.setValueChangeListener(new LSeaRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(int value, int smallValue) {
                // The reading is the plain sum of the two values; for example, value 20 and
                // smallValue 4 give 24.
                int numT = value+smallValue;
                // Sums below 0 become 0 and sums above 100 become 100, so the label, the quantity
                // and needNum always hold the same number.
                if(numT < 0){
                    tv_number.setText("0次/分钟");
                    breathingRateVo.setQuanIndex("0");
                    needNum = 0;
                }else if( numT > 100){
                    tv_number.setText("100次/分钟");
                    breathingRateVo.setQuanIndex("100");
                    needNum = 100;
                }else{
                    tv_number.setText(numT+"次/分钟");
                    breathingRateVo.setQuanIndex(numT+"");
                    needNum = numT;
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grading uses whole numbers: 15 is "-1" (below), 16 through 20 are "0" (normal)
                // and 21 is "1" (above).
                if(needNum < 16) {
                    breathingRateVo.setCdResult("-1");
                    breathingRateVo.setNmResult("低于");
                }else if(needNum > 20) {
                    breathingRateVo.setCdResult("1");
                    breathingRateVo.setNmResult("高于");
                }else{
                    breathingRateVo.setCdResult("0");
                    breathingRateVo.setNmResult("正常");
                }
                breathingRateVo.setIdPern(LseaOftenData.getInstance().getUserVo().idPern);
                // Unlike the body temperature screen, this one also sends a unit string with the
                // record.
                breathingRateVo.setUnitValue("次/分钟");
                //友盟统计
                MobclickAgent.onEvent(getContext(),"mhealth_breath");
                submit();
            }
        });
    }

    //尺子加载基础数据
    private void loadRulerView(){
        // The ruler covers 0 to 100 and colours the band 16 to 20, which matches the grading in
        // the submit listener. It starts at 10.
        lsrv_1.setStartValue(0);
        lsrv_1.setEndValue(100);
        lsrv_1.setDisColorSmal(16);
        lsrv_1.setDisColorBig(20);
        lsrv_1.setOriginValue(10);
        lsrv_1.setOriginValueSmall(10);
        lsrv_1.setPartitionWidthInDP(50);
        // Each partition spans 10 breaths and is split into 10 small ticks.
        lsrv_1.setPartitionValue(10);
        lsrv_1.setSmallPartitionCount(10);
    }
    private void submit(){// 个人日常管理体征录入
        // The host must be LSeaAddIActivity, which supplies the chosen date and time. Any other
        // host makes this cast throw.
        breathingRateVo.setDtIndex(((LSeaAddIActivity)getContext()).getDate());
        breathingRateVo.setTmScopeIndex(((LSeaAddIActivity)getContext()).getTime());
        // The listener shows a loading indicator on start and hides it on success or failure. On
        // failure it also shows a toast.
        task = new LSeaLocalDataTask(LSeaConstants.PUT, new LSeaNetListener() {
            @Override
            public void onStart() {
                ((LSeaActionBarActivity)getActivity()).showLoading();
                LSeaLogUtils.e("开始");
            }

            @Override
            public void onSuccess(String string, String OthersString) {
                LSeaLogUtils.e("成功");
                ((LSeaActionBarActivity)getActivity()).dimessLoading();
                Intent intent = new Intent();
                // The result extra "type" is 3 for this screen; the body temperature screen uses
                // 2.
                intent.putExtra("type",3);
                getActivity().setResult(getActivity().RESULT_OK,intent);
                getActivity().finish();
            }

            @Override
            public void onFailure(String string, String OthersString) {
                ((LSeaAddIActivity)getContext()).showToast("提交失败，请检查网络连接！");
                ((LSeaActionBarActivity)getActivity()).dimessLoading();
                LSeaLogUtils.e("失败");
            }
        });
        // Sends the VO, serialized by fastjson, to the indicators URL.
        task.execute(LSeaNetUrl.getInstance().getIndicators(), JSON.toJSONString(breathingRateVo));
    }
}
