/*
 * Drives one health-reading entry screen in two modes. Execute dispatches by type code. Codes 0,
 * 1, 2, 4 and 5 fill the screen through init and the matching show method: either a stored
 * MonitorDataBean is shown read-only, or a blank form is stamped with the current date and time.
 * Codes 6 to 10 validate the form for one measurement kind, build a new bean and pass it to
 * postData. postData sends the reading with patient and credential values held in
 * DetectingGridActivity's static fields, so that activity's handleIntent must have run first; on
 * success it broadcasts the bean and finishes the activity.
 */
package com.dalroro.healthy.view.index.detect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;

import java.util.Calendar;
import java.util.Date;

public class DataEnterWork extends IWork {
    public static final int SHOW_SUGAR = 1;
    public static final int SHOW_HEART = 2;
    public static final int SHOW_FAT = 3;
    /**
     * Type codes for the validate-and-save paths in Execute. The display paths use the bare codes
     * 0, 1, 2, 4 and 5 instead, which line up with DetectingGridActivity's XUEYA, XUEYANG, TIWEN,
     * TIZHONG and XUETANG.
     */
    public static final int CHECK_TIWEN = 6;
    public static final int CHECK_TIZHONG = 7;
    public static final int CHECK_XUEYA = 8;
    public static final int CHECK_XUEYANG = 9;
    public static final int CHECK_BLOODSUGAR = 10;

    public DataEnterWork(BaseActivity activity) {
        super(activity);
    }

    @Override
    public <T> T Execute(int type, IWorkResult iworkResult, Object... params) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
                init(type, (params.length != 0) ? ((MonitorDataBean) params[0]) : null);
                break;
            case CHECK_XUEYA:
                checkBloodPressure();
                break;
            case CHECK_TIWEN:
                checkTiwen();
                break;
            case CHECK_XUEYANG:
                checkXueyang();
                break;
            case CHECK_TIZHONG:
                checkTizhong();
                break;
            case CHECK_BLOODSUGAR:
                checkBloodSugar();
                break;
        }
        return null;
    }

    private void init(int type, MonitorDataBean bean) {
        // A stored reading is shown read-only: its timestamp fills the date and time labels, both
        // picker layouts are disabled and the save button is hidden.
        if (bean != null) {
            String date = DateFormatUtils.formatStrToStr(bean.date, "yyyy-MM-dd");
            String time = DateFormatUtils.formatDateStr(bean.date, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            getActivity().setText(R.id.bpenter_date, date);
            getActivity().setText(R.id.bpenter_time, time);
            getActivity().$(R.id.date_rLayout).setEnabled(false);
            getActivity().$(R.id.time_rLayout).setEnabled(false);
            String source;
            // Source 2 is labelled as a device measurement. Every other value, including the 1 and
            // 10 written by the check methods, is labelled as manual entry.
            if (bean.source == 2) {
                source = "设备测量";
            } else {
                source = "手工测量";
            }
            getActivity().setText(R.id.blooddatails_datasource, source);
            getActivity().setText(R.id.blooddatails_runner, bean.operator);
            getActivity().GONE(R.id.bloodpressuredatasave);
        } else {
            // New entry: the labels start at the current date and minute, and the details section
            // is hidden.
            final Date localDate = new Date(System.currentTimeMillis());
            String date = DateFormatUtils.formatDate(localDate, "yyyy-MM-dd");
            String time = DateFormatUtils.formatDate(localDate, "HH:mm");
            getActivity().setText(R.id.bpenter_date, date);
            getActivity().setText(R.id.bpenter_time, time);
            getActivity().GONE(R.id.details_enter);
        }
        // Picks which input section to reveal and how to title the screen. bean may be null here,
        // and each show method treats null as the new-entry case.
        switch (type) {
            case 0:
                showBloodPressure(bean);
                break;
            case 1:
                showXueyang(bean);
                break;
            case 2:
                showTiwen(bean);
                break;
            case 4:
                showTizhong(bean);
                break;
            case 5:
                showSugar(bean);
                break;
        }


    }

    private void showSugar(MonitorDataBean bean) {
        VISIBLE(R.id.bloodsugar_enter);
        if (bean != null) {
            getActivity().setTitle("血糖数据详情");
            getActivity().setText(R.id.enter_bloodsugar, bean.value).setEnabled(false);
        } else {
            getActivity().setTitle("录入血糖数据");
        }
    }


    private void showXueyang(MonitorDataBean bean) {
        VISIBLE(R.id.show_xueyang);
        if (bean != null) {
            getActivity().setTitle("血氧数据详情");
            getActivity().setText(R.id.enter_xueyang, bean.value).setEnabled(false);
        } else {
            getActivity().setTitle("录入血氧数据");
        }
    }


    private void showTizhong(MonitorDataBean bean) {

        VISIBLE(R.id.show_tizhong);
        if (bean != null) {
            getActivity().setTitle("体重数据详情");
            getActivity().setText(R.id.enter_tizhong, bean.value).setEnabled(false);
        } else {
            getActivity().setTitle("录入体重数据");
        }
    }


    private void showTiwen(MonitorDataBean bean) {
        VISIBLE(R.id.show_tiwen);
        if (bean != null) {
            getActivity().setTitle("体温数据详情");
            getActivity().setText(R.id.enter_tiwen, bean.value).setEnabled(false);
        } else {
            getActivity().setTitle("录入体温数据");
        }

    }

    private void showBloodPressure(MonitorDataBean bean) {
        VISIBLE(R.id.bloodpressure_enter);
        if (bean != null) {
            getActivity().setTitle("血压数据详情");
            // Blood pressure is the only kind shown from two fields, systolic and diastolic,
            // rather than from bean.value.
            getActivity().setText(R.id.enter_heigh, bean.systolic).setEnabled(false);
            getActivity().setText(R.id.enter_low, bean.diastolic).setEnabled(false);
        } else {
            getActivity().setTitle("录入血压数据");
        }
    }

    private void checkXueyang() {
        TextView tvDate = (TextView)getActivity().$(R.id.bpenter_date);
        TextView tvTime = (TextView)getActivity().$(R.id.bpenter_time);
        EditText etXueyang = (EditText)getActivity().$(R.id.enter_xueyang);
        // Empty or whitespace-only input stops here with a toast, before the timestamp is checked
        // or anything is parsed.
        if(TextUtils.isEmpty(etXueyang.getText().toString().trim())){
            getActivity().showToast("请填写完整哦～");
            return;
        }
        // Rebuilds a full timestamp from the two picker labels by appending seconds, so a time
        // label of "08:30" ends as "08:30:00". This matches the pattern isBeforeNowDate parses.
        String date = tvDate.getText().toString() + " " + tvTime.getText().toString()+":00";

        if (!isBeforeNowDate(date)) {
            getActivity().showToast("不能选择未来时间哦～");
            return;
        }

        // parseInt reads the raw, untrimmed text, so the field must hold a plain integer. The
        // range is inclusive: 75 and 100 both pass, 74 is rejected.
        int xueyang = Integer.parseInt(etXueyang.getText().toString());
        if(xueyang<75||xueyang >100){
            getActivity().showToast("血氧要在75-100之间哦～");
            return;
        }

        // Category 1 is the same code Execute uses to display this reading kind.
        MonitorDataBean bean = new MonitorDataBean();
        bean.meter_type = 10;
        bean.source = 1;
        bean.date = date;
        bean.category = 1;
        bean.value = xueyang+"";

        postData(bean);
    }

    private void checkTizhong() {
        TextView tvDate = (TextView)getActivity().$(R.id.bpenter_date);
        TextView tvTime = (TextView)getActivity().$(R.id.bpenter_time);
        EditText etTizhong = (EditText)getActivity().$(R.id.enter_tizhong);
        if(TextUtils.isEmpty(etTizhong.getText().toString().trim())){
            getActivity().showToast("请填写完整哦～");
            return;
        }
        String date = tvDate.getText().toString() + " " + tvTime.getText().toString()+":00";
        if (!isBeforeNowDate(date)) {
            getActivity().showToast("不能选择未来时间哦～");
            return;
        }
        // The range 0 to 120 is inclusive. The float is later stored back as text, so an input of
        // "65" is sent as "65.0".
        float tizhong = Float.parseFloat(etTizhong.getText().toString());
        if(tizhong< 0 || tizhong > 120){
            getActivity().showToast("体重要在0-120之间哦～");
            return;
        }

        MonitorDataBean bean = new MonitorDataBean();
        bean.meter_type = 10;
        bean.source = 1;
        bean.date = date;
        bean.category = 4;
        bean.value = tizhong+"";

        postData(bean);
    }

    private void checkBloodSugar() {
        // Unlike the other paths, emptiness is tested through getTextString without trimming, and
        // before the timestamp is read.
        if(TextUtils.isEmpty(getActivity().getTextString(R.id.enter_bloodsugar))){
            getActivity().showToast("请输入血糖哦～");
            return;
        }

        TextView tvDate = (TextView)getActivity().$(R.id.bpenter_date);
        TextView tvTime = (TextView)getActivity().$(R.id.bpenter_time);
        String date = tvDate.getText().toString() + " " + tvTime.getText().toString()+":00";
        if (!isBeforeNowDate(date)) {
            getActivity().showToast("不能选择未来时间哦～");
            return;
        }

        // The float bounds are compared against the unboxed double, so 2 and 30 themselves pass
        // while 1.9 or 30.5 are rejected.
        Double sugar = Double.parseDouble(getActivity().getTextString(R.id.enter_bloodsugar));
        if(sugar<2.0f || sugar > 30.0f){
            getActivity().showToast("血糖要在2-30之间哦～");
            return;
        }

        MonitorDataBean bean = new MonitorDataBean();
        bean.meter_type = 10;
        bean.source = 1;
        bean.date = date;
        bean.category = 5;
        getActivity().getTextString(R.id.bloodsugar_changestate);
        // The value is sent as typed rather than from the parsed number, so "5.60" stays "5.60".
        bean.value = getActivity().getTextString(R.id.enter_bloodsugar);

        postData(bean);
    }

    private void checkTiwen() {
        TextView tvDate = (TextView)getActivity().$(R.id.bpenter_date);
        TextView tvTime = (TextView)getActivity().$(R.id.bpenter_time);
        EditText etTiwen = (EditText)getActivity().$(R.id.enter_tiwen);
        if(TextUtils.isEmpty(etTiwen.getText().toString().trim())){
            getActivity().showToast("请填写完整哦～");
            return;
        }
        String date = tvDate.getText().toString() + " " + tvTime.getText().toString()+":00";

        if (!isBeforeNowDate(date)) {
            getActivity().showToast("不能选择未来时间哦～");
            return;
        }

        // Both bounds are inclusive. Float text conversion keeps "36.5" as "36.5" but turns "37"
        // into "37.0".
        float tiwen = Float.parseFloat(etTiwen.getText().toString());
        if(tiwen< 34 || tiwen > 41){
            getActivity().showToast("体温要在34-41之间哦～");
            return;
        }

        MonitorDataBean bean = new MonitorDataBean();
        bean.meter_type = 10;
        bean.source = 1;
        bean.date = date;
        bean.category = 2;
        bean.value = tiwen+"";

        postData(bean);
    }

    private void checkBloodPressure() {
        EditText etHight = (EditText) getActivity().$(R.id.enter_heigh);
        EditText etLow = (EditText) getActivity().$(R.id.enter_low);
        TextView tvDate = (TextView)getActivity().$(R.id.bpenter_date);
        TextView tvTime = (TextView)getActivity().$(R.id.bpenter_time);


        if(TextUtils.isEmpty(etHight.getText().toString().trim()) || TextUtils.isEmpty(etLow.getText().toString().trim())){
            getActivity().showToast("请填写完整哦～");
            return;
        }
        String date = tvDate.getText().toString() + " " + tvTime.getText().toString()+":00";

        if (!isBeforeNowDate(date)) {
            getActivity().showToast("不能选择未来时间哦～");
            return;
        }

        // Both pressures must be integers from 20 to 200 inclusive, and systolic must exceed
        // diastolic. For example, 120 over 80 passes, while 80 over 80 fails the last check.
        int shousuo = Integer.parseInt(etHight.getText().toString());
        if(shousuo>200 || shousuo < 20){
            getActivity().showToast("收缩压要在20-200之间哦～");
            return;
        }
        int shuzhang = Integer.parseInt(etLow.getText().toString());
        if(shuzhang < 20 || shuzhang >200){
            getActivity().showToast("舒张压要在20-200之间哦～");
            return;
        }

        if(shuzhang >= shousuo){
            getActivity().showToast("舒张压不能大于等于收缩压哦～");
            return;
        }

        MonitorDataBean bean = new MonitorDataBean();
        bean.meter_type = 10;
        // This path writes source 10, which init labels as manual. Systolic and diastolic are
        // copied as raw text, not from the parsed ints.
        bean.source = 10;
        bean.date = date;
        bean.category = 0;
        bean.systolic = etHight.getText().toString();
        bean.diastolic = etLow.getText().toString();

        postData(bean);
    }


    private void postData(final MonitorDataBean bean) {
        // The save button stays disabled while the request is in flight, blocking a second submit.
        // The callback re-enables it whatever the result.
        getActivity().$(R.id.bloodpressuredatasave).setEnabled(false);
        getActivity().showProgressDialog("");

        getActivity().getData(new BaseActivity.OnResult() {
                                  @Override
                                  public void onResult(ALDBaseHttpClient ahc, HttpRequestPath path, String result, ALDResult obj, String message) {
                                      getActivity().$(R.id.bloodpressuredatasave).setEnabled(true);
                                      // Result "1" means success. The bean is broadcast under
                                      // "bean" with action "bloodpressurelist", limited to this
                                      // app's package, and then the activity finishes.
                                      if (result.equals("1")) {
                                          getActivity().showToast("保存成功");

                                          Intent mIntent = new Intent("bloodpressurelist");
                                          Bundle mBundle = new Bundle();
                                          mBundle.putSerializable("bean", bean);
                                          mIntent.putExtras(mBundle);
                                          mIntent.setPackage(getActivity().getPackageName());
                                          //发送广播
                                          getActivity().sendBroadcast(mIntent);

                                          getActivity().finish();
                                      } else if(result.equals("-400")||result.equals("-100")){
                                          getActivity().showToast(message);
                                      }else {
                                          if (TextUtils.isEmpty(message)) {
                                              message = "保存失败...";
                                          }
                                          getActivity().showToast(message);
                                      }
                                  }
                              }
                , 2346, IndexHttpClient.class).HttpAddHealthyMonitor(bean.category, bean.date, "心电图描述", bean.diastolic, DetectingGridActivity.idcard, DetectingGridActivity.title,  1, bean.systolic, DetectingGridActivity.title, bean.value,DetectingGridActivity.secret_id,DetectingGridActivity.secret_key);
    }

    /**
     * Parses the rebuilt timestamp and returns false only if it lies after the current clock, so a
     * time equal to now is allowed. The check methods always send seconds as 00, so picking the
     * current minute passes.
     */
    private boolean isBeforeNowDate(String date){
        Calendar calendar = Calendar.getInstance();
        Date dateObj = calendar.getTime();
        if (DateFormatUtils.formatStrToDate(date,"yyyy-MM-dd HH:mm:ss").after(dateObj)) {
            return false;
        }

        return true;
    }
}
