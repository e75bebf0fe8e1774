/*
 * Lets the user pick a heart rate on a 0–200 ruler and submit it as a record for the date and time
 * chosen in the host activity. getAndInitView finds the views, creates the value object and sets
 * up the ruler, and loadData then attaches the listeners, so it must run after the views exist.
 * The ruler's value-change listener keeps needNum and the value object's reading in step. The
 * submit button classes the reading against 60 and 100 and sends the object as JSON in a PUT task.
 * On success the activity finishes with a result.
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
import com.selsalor.excalibur.model.indicators.add.LSeaHeartRateVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.LSeaRulerView;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.umeng.analytics.MobclickAgent;

public class LSeaHeartRateFragment extends BasisFragment
{

    private ImageView iv_add, iv_del;

    private LSeaRulerView lsrv_1;

    /**
     * Last value reported by the ruler, clamped to 0..200. It is only written by the value-change
     * listener, so it stays 0 until the ruler first reports.
     */
    private int needNum;

    private TextView tv_number, tv_submit;

    /**
     * Created once per view and filled step by step: index code at creation, reading on each ruler
     * change, result and user at submit, date and time in submit().
     */
    private LSeaHeartRateVo heartRateVo;

    /**
     * Kept as a field so onDestroy can cancel a submit that is still running.
     */
    private LSeaLocalDataTask task = null;

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_lsea_heart_rate, null);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        lsrv_1 = (LSeaRulerView) view.findViewById(R.id.lsrv_1);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_submit = (TextView) view.findViewById(R.id.tv_button);
        tv_submit.setText("提交");
        heartRateVo = new LSeaHeartRateVo();
        heartRateVo.setCdIndex("1004");
        loadRulerView();
        return view;
    }

    @Override
    public void resetData()
    {

    }

    @Override
    public void loadData()
    {
        iv_add.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The bound check uses the last reported value, so at 200 further taps are
                // ignored. Otherwise the ruler offset moves by 15 and the view is redrawn.
                if (needNum >= 200)
                {
                    return;
                }
                lsrv_1.mMoveX = lsrv_1.mMoveX - 15;
                lsrv_1.invalidate();
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Mirror of the add button: at 0 nothing happens, otherwise the offset moves by
                // +15 the other way.
                if (needNum <= 0)
                {
                    return;
                }
                lsrv_1.mMoveX = lsrv_1.mMoveX + 15;
                lsrv_1.invalidate();
            }
        });

        lsrv_1.setValueChangeListener(new LSeaRulerView.OnValueChangeListener()
        {

            public void onValueChange(int startValue, int originValue)
            {

                // The displayed value is start plus origin, clamped into 0..200. For example, 0
                // and 75 show "75次/分钟" and set needNum and the reading to 75, while a sum of 230
                // shows and stores 200.
                if (startValue + originValue < 0)
                {
                    tv_number.setText("0次/分钟");
                    needNum = 0;
                }
                else if (startValue + originValue > 200)
                {
                    tv_number.setText("200次/分钟");
                    needNum = 200;
                }
                else
                {
                    tv_number.setText(startValue + originValue + "次/分钟");
                    needNum = startValue + originValue;
                }
                heartRateVo.setQuanIndex(needNum + "");
            }

        });

        tv_submit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // The limits are inclusive on the normal side: 60 and 100 both give result "0", 59
                // gives "-1" and 101 gives "1". If the ruler never reported, needNum is 0 and the
                // record is classed below range.
                if (needNum < 60)
                {
                    heartRateVo.setCdResult("-1");
                    heartRateVo.setNmResult("低于");
                }
                else if (needNum > 100)
                {
                    heartRateVo.setCdResult("1");
                    heartRateVo.setNmResult("高于");
                }
                else
                {
                    heartRateVo.setCdResult("0");
                    heartRateVo.setNmResult("正常");
                }
                heartRateVo.setUnitValue("次/分钟");
                // Reads the user id from the shared singleton at submit time, so a user must
                // already be loaded there.
                heartRateVo.setIdPern(LseaOftenData.getInstance().getUserVo().idPern);
                MobclickAgent.onEvent(getContext(), "mhealth_heartrate");
                submit();
            }
        });
    }

    private void loadRulerView()
    {
        // The colour thresholds 60 and 100 are the same limits submit uses to class the reading,
        // so the coloured band matches the result that is stored.
        lsrv_1.setStartValue(0);
        lsrv_1.setEndValue(200);
        lsrv_1.setDisColorSmal(60);
        lsrv_1.setDisColorBig(100);
        lsrv_1.setOriginValue(70);
        lsrv_1.setOriginValueSmall(10);
        lsrv_1.setPartitionWidthInDP(50);
        lsrv_1.setPartitionValue(10);
        lsrv_1.setSmallPartitionCount(10);
    }

    private void submit()
    {
        // Casts the context to LSeaAddIActivity for the date and time, so this fragment only works
        // when hosted by that activity.
        heartRateVo.setDtIndex(((LSeaAddIActivity) getContext()).getDate());
        heartRateVo.setTmScopeIndex(((LSeaAddIActivity) getContext()).getTime());
        task = new LSeaLocalDataTask(LSeaConstants.PUT, new LSeaNetListener()
        {

            @Override
            public void onSuccess(String arg1, String arg0)
            {
                LSeaLogUtils.e("成功");
                ((LSeaActionBarActivity) getActivity()).dimessLoading();
                Intent intent = new Intent();
                // The host gets RESULT_OK with "type" 4 in the intent and then closes.
                intent.putExtra("type", 4);
                getActivity().setResult(FragmentActivity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onStart()
            {
                LSeaLogUtils.e("开始");
                ((LSeaActionBarActivity) getActivity()).showLoading();
            }

            @Override
            public void onFailure(String arg1, String arg0)
            {
                ((LSeaAddIActivity) getContext()).showToast("提交失败，请检查网络连接！");
                ((LSeaActionBarActivity) getActivity()).dimessLoading();
                LSeaLogUtils.e("失败");
            }
        });
        // The first argument is the indicators URL and the second is the whole value object
        // serialized as JSON.
        task.execute(new String[]{LSeaNetUrl.getInstance().getIndicators(), JSON.toJSONString(heartRateVo)});
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("AI_Add_HeartRate");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Add_HeartRate");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels the pending submit, if any, so its callbacks do not reach an activity that is
        // going away.
        LSeaAsyncTaskUtils.cancelTask(task);
    }
}
