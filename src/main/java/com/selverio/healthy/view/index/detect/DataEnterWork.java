/*
 * Drives one health-reading screen in two modes: showing a stored reading read-only, or taking a
 * new manual entry of blood pressure, blood oxygen, temperature, weight or blood sugar and saving
 * it. Execute is the single entry point. Keys 0, 1, 2, 4 and 5 go through init, which fills the
 * date and time rows and then calls one show method for that reading. Keys 6 to 10 run one check
 * method that validates the form, builds a MonitorDataBean and a Devices record of Items, puts the
 * record on the cached UpdateBean and calls postData. On success postData broadcasts the new
 * MonitorDataBean and closes the activity. The show key for each kind equals the category its
 * check method saves, for example weight is shown with key 4 and saved with category 4.
 */
package com.selverio.healthy.view.index.detect;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.Devices;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.Items;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;

import java.util.Calendar;
import java.util.Date;

/**
 * Has no view state of its own: every read and write goes through getActivity() by view id, so the
 * activity's layout must contain all the ids used here.
 */
public class DataEnterWork extends IWork {

    /**
     * CHECK_* values are the Execute keys that run a save check. They sit at 6 and above, so they
     * never collide with the literal keys 0, 1, 2, 4 and 5 that init handles.
     */
    public static final int CHECK_BLOODSUGAR = 10; // 血糖

    public static final int CHECK_TIWEN = 6; // 体温

    public static final int CHECK_TIZHONG = 7; // 体重

    public static final int CHECK_XUEYA = 8; // 血压

    public static final int CHECK_XUEYANG = 9; // 血氧

    public static final int SHOW_FAT = 3;

    public static final int SHOW_HEART = 2;

    public static final int SHOW_SUGAR = 1;
    /**
     * Set by whichever check method last passed validation and read later by the postData
     * callback, which sends it in the local broadcast, so it must be assigned before postData
     * runs.
     */
    private MonitorDataBean monitorDataBean;
    /**
     * Read once when this object is built. Every check method allows a null cached bean when it
     * reads the inputer, and then stops at the later guard.
     */
    private UpdateBean updateBean = CacheManager.getInstance().getUpdateBean();

    /**
     * 构造方法
     * 
     * @param act
     */
    public DataEnterWork(BaseActivity act) {
        super(act);
    }

    /**
     * Always returns null, whatever the key. Key 3 and any key outside 0 to 10 fall through the
     * switch and do nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T Execute(int aKey, IWorkResult aResult, Object... objs) {
        switch (aKey) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
                // An empty objs array gives a null bean, which init treats as a new manual entry;
                // a bean in objs[0] switches the screen to read-only detail mode.
                init(aKey,objs.length>0? (MonitorDataBean)objs[0]:null);
                break;
            case CHECK_TIWEN:
                checkTiwen();
                break;
            case CHECK_TIZHONG:
                checkTizhong();
                break;
            case CHECK_XUEYA:
                checkBloodPressure();
                break;
            case CHECK_XUEYANG:
                checkXueyang();
                break;
            case CHECK_BLOODSUGAR:
                checkBloodSugar();
                break;
        }
        return null;
    }

    /**
     * Sets up the shared date, time and source rows first and only then picks the per-kind show
     * method. Each show method assumes the date and time text is already filled in and only
     * handles its own fields and title.
     */
    private void init(int aKey,MonitorDataBean bpm) {
        if(bpm!=null){
            // The same stored timestamp is formatted twice: the date part as yyyy-MM-dd and the
            // time part as HH:mm, parsed from yyyy-MM-dd HH:mm:ss. For example, a stored value
            // ending in 08:30:15 shows 08:30 in the time row.
            String date = DateFormatUtils.formatStrToStr(bpm.date, "yyyy-MM-dd");
            String time = DateFormatUtils.formatDateStr(bpm.date, "yyyy-MM-dd HH:mm:ss","HH:mm");
            getActivity().setText(R.id.bpenter_date, date);
            getActivity().setText(R.id.bpenter_time, time);
            // Disabling both rows stops the date and time of a stored reading from being picked
            // again; the save button is hidden just below for the same reason.
            getActivity().$(R.id.date_rLayout).setEnabled(false);
            getActivity().$(R.id.time_rLayout).setEnabled(false);
            // Only source 2 gets the device-measured label. The check methods here save source 1,
            // or 10 for blood pressure, so readings entered on this screen show the manual-entry
            // label.
            getActivity().setText(R.id.blooddatails_datasource,bpm.source==2?"设备测量":"手工测量");
            getActivity().setText(R.id.blooddatails_runner, bpm.operator);
            getActivity().GONE(R.id.bloodpressuredatasave);
        }else{
            // In entry mode the rows start at the current moment. The check methods later rebuild
            // a full timestamp from these two texts, so their formats must stay yyyy-MM-dd and
            // HH:mm.
            Date systemDate = new Date(System.currentTimeMillis());
            String  date = DateFormatUtils.formatDate(systemDate, "yyyy-MM-dd");
            String  time = DateFormatUtils.formatDate(systemDate, "HH:mm");
            getActivity().setText(R.id.bpenter_date, date);
            getActivity().setText(R.id.bpenter_time, time);
            getActivity().GONE(R.id.details_enter);
        }
        switch (aKey){
            case 0:
                showBloodPressure(bpm);
                break;
            case 1:
                showXueyang(bpm);
                break;
            case 2:
                showTiwen(bpm);
                break;
            case 4:
                showTizhong(bpm);
                break;
            case 5:
                showSugar(bpm);
                break;
        }
    }

    /**
     * In detail mode the stored value and both target ranges are written into the fields, and the
     * fields are disabled so they cannot be edited.
     */
    private void showSugar(MonitorDataBean bpm) {
        VISIBLE(R.id.bloodsugar_enter);
        if(bpm!=null){
            getActivity().setTitle("血糖数据详情");
            // Uses the fasting value unless it is empty or the string "0"; otherwise it uses the
            // postprandial value. Example: fastingXT "0" and postprandialXT "7.8" shows 7.8, while
            // fastingXT "5.6" shows 5.6 whatever the other field holds.
            String canUseData  = !"0".equals(bpm.fastingXT) && !StringUtil.isEmpty(bpm.fastingXT)?bpm.fastingXT:bpm.postprandialXT;
            getActivity().setText(R.id.enter_bloodsugar,canUseData).setEnabled(false);
            getActivity().setText(R.id.target_xuetang,bpm.lower+"-"+bpm.upper+"mmol/L").setEnabled(false);
            getActivity().setText(R.id.target_xuetang_hou,bpm.lower2+"-"+bpm.upper2+"mmol/L").setEnabled(false);
            // The range from the bean is written first and then overwritten with the stored
            // standard range when either bound is empty. The post-meal range is handled the same
            // way just below.
            if(StringUtil.isEmpty(bpm.lower) || StringUtil.isEmpty(bpm.upper))
                getActivity().setText(R.id.target_xuetang, StandardValueUtils.getStandardFastingBloodLower(mContext)+"-"+ StandardValueUtils.getStandardFastingBloodUpper(mContext)+"mmol/L").setEnabled(false);
            if(StringUtil.isEmpty(bpm.lower2) || StringUtil.isEmpty(bpm.upper2))
                getActivity().setText(R.id.target_xuetang_hou,StandardValueUtils.getStandardPostprandialBloodLower(mContext)+"-"+StandardValueUtils.getStandardPostprandialBloodUpper(mContext)+"mmol/L").setEnabled(false);
        }else{
            getActivity().setTitle("录入血糖数据");
        }

    }

    private void showXueyang(MonitorDataBean bpm) {
        VISIBLE(R.id.show_xueyang);
        if(bpm!=null){
            getActivity().setTitle("血氧数据详情");
            getActivity().setText(R.id.enter_xueyang,bpm.value).setEnabled(false);
            // The oxygen target is a fixed text rather than a range taken from the bean or the
            // stored standards.
            getActivity().setText(R.id.target_xuyang,"大于94%").setEnabled(false);
        }else{
            getActivity().setTitle("录入血氧数据");
        }

    }

    private void showTizhong(MonitorDataBean bpm) {
        VISIBLE(R.id.show_tizhong);
        if(bpm!=null){
            getActivity().setTitle("体重数据详情");
            getActivity().setText(R.id.enter_tizhong,bpm.value).setEnabled(false);
            // Same pattern as the sugar ranges: the bean's bounds are written first and replaced
            // by the stored standard weight range when either bound is empty.
            getActivity().setText(R.id.target_tizhong,bpm.lower+"-"+bpm.upper+"kg").setEnabled(false);
            if(StringUtil.isEmpty(bpm.lower) || StringUtil.isEmpty(bpm.upper))
                getActivity().setText(R.id.target_tizhong, StandardValueUtils.getStandardWeightLower(mContext)+"-"+StandardValueUtils.getStandardWeightUpper(mContext)+"kg").setEnabled(false);
        }else{
            getActivity().setTitle("录入体重数据");
        }

    }

    private void showTiwen(MonitorDataBean bpm) {
        VISIBLE(R.id.show_tiwen);
        if(bpm!=null){
            getActivity().setTitle("体温数据详情");
            getActivity().setText(R.id.enter_tiwen,bpm.value).setEnabled(false);
            getActivity().setText(R.id.target_tiwen,bpm.lower+"-"+bpm.upper+"℃").setEnabled(false);
            if(StringUtil.isEmpty(bpm.lower) || StringUtil.isEmpty(bpm.upper))
                getActivity().setText(R.id.target_tiwen,StandardValueUtils.getStandardTemperatureLower(mContext)+"-"+ StandardValueUtils.getStandardTemperatureUpper(mContext)+"℃").setEnabled(false);
        }else{
            getActivity().setTitle("录入体温数据");
        }

    }

    private void showBloodPressure(MonitorDataBean bpm) {
        VISIBLE(R.id.bloodpressure_enter);
        if(bpm!=null){
            getActivity().setTitle("血压数据详情");
            getActivity().setText(R.id.enter_heigh,bpm.systolic).setEnabled(false);
            getActivity().setText(R.id.enter_low,bpm.diastolic).setEnabled(false);
            // Systolic uses lower and upper, and diastolic uses lower2 and upper2. Each pair falls
            // back to its own stored standard range independently.
            getActivity().setText(R.id.shousuoya2,bpm.lower+"-"+bpm.upper+"mmHg").setEnabled(false);
            getActivity().setText(R.id.shuzhangya2,bpm.lower2+"-"+bpm.upper2+"mmHg").setEnabled(false);
            if(StringUtil.isEmpty(bpm.lower) || StringUtil.isEmpty(bpm.upper))
                getActivity().setText(R.id.shousuoya2,StandardValueUtils.getStandardSystolicLower(mContext)+"-"+StandardValueUtils.getStandardSystolicUpper(mContext)+"mmHg").setEnabled(false);
            if(StringUtil.isEmpty(bpm.lower2) || StringUtil.isEmpty(bpm.upper2))
                getActivity().setText(R.id.shuzhangya2,StandardValueUtils.getStandardDiastolicLower(mContext)+"-"+StandardValueUtils.getStandardDiastolicUpper(mContext)+"mmHg").setEnabled(false);
        }else{
            getActivity().setTitle("录入血压数据");
        }

    }


    /**
     * 用户录入血氧
     */
    private void checkXueyang() {
        TextView date = (TextView) getActivity().$(R.id.bpenter_date);
        TextView time = (TextView) getActivity().$(R.id.bpenter_time);
        EditText value = (EditText) getActivity().$(R.id.enter_xueyang);

        // The four simpler checks all follow the same order: an empty field, a future time, then
        // the value range. Each failure shows a toast and returns before any bean is built, so
        // nothing is posted.
        if (TextUtils.isEmpty(value.getText().toString().trim())) {
            getActivity().showToast("请填写完整哦～");
            return;
        }
        // 时间
        String dateStr = date.getText().toString() + " " + time.getText().toString() + ":00";
        if (!isBeforeNowDate(dateStr)) {
            getActivity().showToast("不能选择未来时间哦～");
            return;
        }

        // 识别输入值区间
        int oxygenValue = Integer.parseInt(value.getText().toString());
        if (oxygenValue < 75 || oxygenValue > 100) {
            getActivity().showToast("血氧要在75-100之间哦～");
            return;
        }

        monitorDataBean = new MonitorDataBean();
        monitorDataBean.meter_type = 10;
        monitorDataBean.source = 1;
        monitorDataBean.date = dateStr;
        monitorDataBean.category = 1;
        monitorDataBean.value = oxygenValue + "";

        // Every manual entry is described as a Devices record with the same fixed serial, model
        // and title strings. The measure date is the same timestamp as the MonitorDataBean date.
        Devices devices = new Devices();
        devices.deviceSn = "00";
        devices.measureDate = dateStr;
        devices.inputer = updateBean != null ? updateBean.inputer : null;
        devices.deviceModel = "手动输入";
        devices.deviceTitle = "手动输入";

        Items items = new Items();
        // The item is only attached when an item type with this name is found in the cache;
        // otherwise the device is posted with no oxygen item. Only a lower bound is set for
        // oxygen, with no upper bound.
        ItemTypeBean bean = CacheManager.getInstance().getItemTypeBeanByName(mContext, "血氧饱和度");
        if (bean != null) {
            items.itemSn = bean.sn;
            items.itemTitle = "血氧饱和度";
            items.measureValue = oxygenValue + "";
            items.lower = StandardValueUtils.getStandardOxygenLower(mContext);
            items.measureTip = StandardValueUtils.getOxygenStatus(mContext, oxygenValue);
            items.measureUnits = "%";
            devices.setItem(items);
        }

        // Without a cached bean there is nothing to send.
        if (updateBean == null)
            return;
        // The cached UpdateBean is changed in place and then posted by postData, which reads the
        // updateBean field, so the device must be set before postData is called.
        updateBean.clearDevice();
        updateBean.setDevice(devices);
        postData();
    }

    /**
     * 用户录入体重
     */
    private void checkTizhong() {
        TextView date = (TextView) getActivity().$(R.id.bpenter_date);
        TextView time = (TextView) getActivity().$(R.id.bpenter_time);
        EditText value = (EditText) getActivity().$(R.id.enter_tizhong);

        if (TextUtils.isEmpty(value.getText().toString().trim())) {
            getActivity().showToast("请填写完整哦～");
            return;
        }
        // 时间
        String dateStr = date.getText().toString() + " " + time.getText().toString() + ":00";
        if (!isBeforeNowDate(dateStr)) {
            getActivity().showToast("不能选择未来时间哦～");
            return;
        }

        float weiValue = Float.parseFloat(value.getText().toString());
        // 识别输入值区间
        if (weiValue < 0 || weiValue > 120) {
            getActivity().showToast("体重要在0-120之间哦～");
            return;
        }

        monitorDataBean = new MonitorDataBean();
        monitorDataBean.meter_type = 10;
        monitorDataBean.source = 1;
        monitorDataBean.date = dateStr;
        monitorDataBean.category = 4;
        monitorDataBean.value = weiValue + "";

        Devices devices = new Devices();
        devices.deviceSn = "00";
        devices.measureDate = dateStr;
        devices.inputer = updateBean != null ? updateBean.inputer : null;
        devices.deviceModel = "手动输入";
        devices.deviceTitle = "手动输入";

        Items items = new Items();
        ItemTypeBean bean = CacheManager.getInstance().getItemTypeBeanByName(mContext, "体重");
        if (bean != null) {
            items.itemSn = bean.sn;
            items.itemTitle = "体重";
            items.measureValue = weiValue + "";
            items.upper = StandardValueUtils.getStandardWeightUpper(mContext);
            items.lower = StandardValueUtils.getStandardWeightLower(mContext);
            items.measureTip = StandardValueUtils.getWeightStatus(mContext, weiValue);
            items.measureUnits = "kg";
            devices.setItem(items);
        }
        Items items2 = new Items();
        ItemTypeBean bean2 = CacheManager.getInstance().getItemTypeBeanByName(mContext, "身高");
        // Height and BMI are added only when a height is stored, because BMI needs a non-zero
        // height. Each item also needs its own item type to be cached.
        if (bean2 != null && StandardValueUtils.getHeight(mContext) != 0) {
            items2.itemSn = bean2.sn;
            items2.itemTitle = "身高";
            items2.measureValue = StandardValueUtils.getHeight(mContext) + "";
            items2.measureUnits = "cm";
            devices.setItem(items2);
        }
        Items items3 = new Items();
        ItemTypeBean bean3 = CacheManager.getInstance().getItemTypeBeanByName(mContext, "BMI");
        if (bean3 != null && StandardValueUtils.getHeight(mContext) != 0) {
            items3.itemSn = bean3.sn;
            items3.itemTitle = "BMI";
            // BMI is computed from the stored height and the entered weight; the height check on
            // this line keeps that height non-zero.
            items3.measureValue = StandardValueUtils.getBMI(StandardValueUtils.getHeight(mContext), weiValue) + "";
            items3.upper = StandardValueUtils.getStandardBMIUpper(mContext);
            items3.lower = StandardValueUtils.getStandardBMILower(mContext);
            items3.measureTip = StandardValueUtils.getBMIStatus(mContext, weiValue);
            devices.setItem(items3);
        }

        // Like every check method, this builds the whole payload before testing updateBean, so
        // with no cached bean the method returns with no toast and no request.
        if (updateBean == null)
            return;
        updateBean.clearDevice();
        updateBean.setDevice(devices);
        postData();
    }

    private void checkBloodSugar() {
        // Unlike the other checks, blood sugar tests for an empty field through getTextString
        // before reading the date and time views, and the text is not trimmed first.
        if (TextUtils.isEmpty(getActivity().getTextString(R.id.enter_bloodsugar))) {
            getActivity().showToast("请输入血糖哦～");
            return;
        }
        TextView date = (TextView) getActivity().$(R.id.bpenter_date);
        TextView time = (TextView) getActivity().$(R.id.bpenter_time);
        // 时间
        String dateStr = date.getText().toString() + " " + time.getText().toString() + ":00";
        if (!isBeforeNowDate(dateStr)) {
            getActivity().showToast("不能选择未来时间哦～");
            return;
        }

        double sugarValue = Double.parseDouble(getActivity().getTextString(R.id.enter_bloodsugar));
        // The range is inclusive as doubles: 2 and 30 pass, 1.9 and 30.1 are rejected.
        if (sugarValue < 2 || sugarValue > 30) {
            getActivity().showToast("血糖要在2-30之间哦～");
            return;
        }

        monitorDataBean = new MonitorDataBean();
        monitorDataBean.meter_type = 10;
        monitorDataBean.source = 1;
        monitorDataBean.date = dateStr;
        monitorDataBean.category = 5;


        getActivity().getTextString(R.id.bloodsugar_changestate);
        // The raw field text is stored rather than the parsed double, so "5.60" is saved as typed,
        // not as 5.6.
        monitorDataBean.value = getActivity().getTextString(R.id.enter_bloodsugar);


        Devices devices = new Devices();
        devices.deviceSn = "00";
        devices.measureDate = dateStr;
        devices.inputer = updateBean != null ? updateBean.inputer : null;
        devices.deviceModel = "手动输入";
        devices.deviceTitle = "手动输入";

        Items items = new Items();

        // A single stored flag decides whether this entry is a fasting or a post-meal reading.
        // That choice sets the item title, the cached item type, the range, the status function
        // and which MonitorDataBean field gets the value.
        String bloodSugarType = StandardValueUtils.getIsAddFasting(mContext) ? "空腹血糖" :  "餐后血糖";
        ItemTypeBean bean = CacheManager.getInstance().getItemTypeBeanByName(mContext, bloodSugarType);
        if (bean != null) {
            items.itemSn = bean.sn;
            items.itemTitle = bloodSugarType;
            items.measureValue = getActivity().getTextString(R.id.enter_bloodsugar);
            if(StandardValueUtils.getIsAddFasting(mContext)){
                items.upper = StandardValueUtils.getStandardFastingBloodUpper(mContext);
                items.lower = StandardValueUtils.getStandardFastingBloodLower(mContext);
                items.measureTip = StandardValueUtils.getFastingBloodStatus(mContext, items.measureValue);
                // fastingXT or postprandialXT is only set inside this branch, so when no item type
                // is cached the MonitorDataBean carries the value field only. showSugar reads
                // those two fields when it shows a stored reading.
                monitorDataBean.fastingXT = getActivity().getTextString(R.id.enter_bloodsugar);
            }
            else{
                items.upper = StandardValueUtils.getStandardPostprandialBloodUpper(mContext);
                items.lower = StandardValueUtils.getStandardPostprandialBloodLower(mContext);
                items.measureTip = StandardValueUtils.getPostprandialBloodStatus(mContext, items.measureValue);
                monitorDataBean.postprandialXT = getActivity().getTextString(R.id.enter_bloodsugar);
            }
            items.measureUnits = "mmol/L";
            devices.setItem(items);
        }

        if (updateBean == null)
            return;
        updateBean.clearDevice();
        updateBean.setDevice(devices);
        postData();
    }

    /**
     * 用户录入体温
     */
    private void checkTiwen() {
        TextView date = (TextView) getActivity().$(R.id.bpenter_date);
        TextView time = (TextView) getActivity().$(R.id.bpenter_time);
        EditText value = (EditText) getActivity().$(R.id.enter_tiwen);

        if (TextUtils.isEmpty(value.getText().toString().trim())) {
            getActivity().showToast("请填写完整哦～");
            return;
        }
        // 时间
        String dateStr = date.getText().toString() + " " + time.getText().toString() + ":00";
        if (!isBeforeNowDate(dateStr)) {
            getActivity().showToast("不能选择未来时间哦～");
            return;
        }

        float tiwen = Float.parseFloat(value.getText().toString());
        // 识别输入值区间

        if (tiwen < 34 || tiwen > 41) {
            getActivity().showToast("体温要在34-41之间哦～");
            return;
        }

        monitorDataBean = new MonitorDataBean();
        monitorDataBean.meter_type = 10;
        monitorDataBean.source = 1;
        monitorDataBean.date = dateStr;
        monitorDataBean.category = 2;
        monitorDataBean.value = tiwen + "";

        Devices devices = new Devices();
        devices.deviceSn = "00";
        devices.measureDate = dateStr;
        devices.inputer = updateBean != null ? updateBean.inputer : null;
        devices.deviceModel = "手动输入";
        devices.deviceTitle = "手动输入";

        Items items = new Items();
        ItemTypeBean bean = CacheManager.getInstance().getItemTypeBeanByName(mContext, "体温");
        if (bean != null) {
            items.itemSn = bean.sn;
            items.itemTitle = "体温";
            items.measureValue = tiwen + "";
            items.upper = StandardValueUtils.getStandardTemperatureUpper(mContext);
            items.lower = StandardValueUtils.getStandardTemperatureLower(mContext);
            items.measureTip = StandardValueUtils.getTemperatureStatus(mContext, tiwen);
            items.measureUnits = "℃";
            devices.setItem(items);
        }

        if (updateBean == null)
            return;
        updateBean.clearDevice();
        updateBean.setDevice(devices);
        postData();
    }

    /**
     * 用户录入血压
     */
    private void checkBloodPressure() {
        EditText height = (EditText) getActivity().$(R.id.enter_heigh);
        EditText low = (EditText) getActivity().$(R.id.enter_low);
        TextView date = (TextView) getActivity().$(R.id.bpenter_date);
        TextView time = (TextView) getActivity().$(R.id.bpenter_time);

        // Both pressures must be filled in; a blank in either one stops the save before the time
        // check.
        if (TextUtils.isEmpty(height.getText().toString().trim())
                || TextUtils.isEmpty(low.getText().toString().trim())) {
            getActivity().showToast("请填写完整哦～");
            return;
        }
        // 时间
        String dateStr = date.getText().toString() + " " + time.getText().toString() + ":00";
        if (!isBeforeNowDate(dateStr)) {
            getActivity().showToast("不能选择未来时间哦～");
            return;
        }

        // 识别输入值区间
        int syatvalue = Integer.parseInt(height.getText().toString());
        // Each pressure is checked on its own for 20 to 200 inclusive, then against the other. For
        // example, 120 over 80 passes, while 90 over 90 fails the last check because diastolic
        // must be strictly lower.
        if (syatvalue > 200 || syatvalue < 20) {
            getActivity().showToast("收缩压要在20-200之间哦～");
            return;
        }
        int szyavalue = Integer.parseInt(low.getText().toString());
        if (szyavalue < 20 || szyavalue > 200) {
            getActivity().showToast("舒张压要在20-200之间哦～");
            return;
        }
        if (szyavalue >= syatvalue) {
            getActivity().showToast("舒张压不能大于等于收缩压哦～");
            return;
        }
        monitorDataBean = new MonitorDataBean();
        monitorDataBean.meter_type = 10;
        // Blood pressure is the only check that saves source 10; the others save 1.
        monitorDataBean.source = 10;
        monitorDataBean.date = dateStr;
        monitorDataBean.category = 0;
        // Pressures are saved as the raw field text, the same strings that the two items below
        // send as their measure values.
        monitorDataBean.systolic = height.getText().toString();
        monitorDataBean.diastolic = low.getText().toString();


        Devices devices = new Devices();
        devices.deviceSn = "00";
        devices.measureDate = dateStr;
        devices.inputer = updateBean != null ? updateBean.inputer : null;
        devices.deviceModel = "手动输入";
        devices.deviceTitle = "手动输入";


        Items items = new Items();
        // Systolic and diastolic are separate items, each attached only when its own item type is
        // cached, so a device can carry one, both or neither.
        ItemTypeBean bean = CacheManager.getInstance().getItemTypeBeanByName(mContext, "收缩压");
        if (bean != null) {
            items.itemSn = bean.sn;
            items.itemTitle = "收缩压";
            items.measureValue = height.getText().toString();
            items.upper = StandardValueUtils.getStandardSystolicUpper(mContext);
            items.lower = StandardValueUtils.getStandardSystolicLower(mContext);
            items.measureTip = StandardValueUtils.getSystolicStatus(mContext, items.measureValue);
            items.measureUnits = "mmHg";
            devices.setItem(items);
        }

        Items items2 = new Items();
        ItemTypeBean bean2 = CacheManager.getInstance().getItemTypeBeanByName(mContext, "舒张压");
        if (bean2 != null) {
            items2.itemSn = bean2.sn;
            items2.itemTitle = "舒张压";
            items2.measureValue = low.getText().toString();
            items2.upper = StandardValueUtils.getStandardDiastolicUpper(mContext);
            items2.lower = StandardValueUtils.getStandardDiastolicLower(mContext);
            items2.measureTip = StandardValueUtils.getDiastolicStatus(mContext, items2.measureValue);
            items2.measureUnits = "mmHg";
            devices.setItem(items2);
        }

        if (updateBean == null)
            return;
        updateBean.clearDevice();
        updateBean.setDevice(devices);
        postData();
    }

    /**
     * The save button is disabled before the request and enabled again as the first step of the
     * callback, whatever the result, so a second tap cannot start a second request while one is in
     * flight.
     */
    private void postData() {
        getActivity().$(R.id.bloodpressuredatasave).setEnabled(false);
        getActivity().showProgressDialog("");
        getActivity().getData(new BaseActivity.OnResult() {

            @Override
            public void onResult(ALDBaseHttpClient aClient, HttpRequestPath aPath, String aHttpRetCod,
                    ALDResult aALDResult, String aMsg) {
                getActivity().$(R.id.bloodpressuredatasave).setEnabled(true);
                // On code "1" the list screen is told through a global broadcast and the graph
                // screen through a local broadcast that carries the saved MonitorDataBean. Only
                // after that is the activity finished.
                if (aHttpRetCod.equals("1")) {
                    getActivity().showToast("保存成功");
                    Intent intent = new Intent("bloodpressurelist");
                    getActivity().sendBroadcast(intent);
                    Intent oinntent = new Intent();
                    oinntent.setAction("graph_work_get_data");
                    oinntent.putExtra("data", monitorDataBean);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(oinntent);
                    getActivity().finish();
                }
                else if (aHttpRetCod.equals("-400") || aHttpRetCod.equals("-100")) {
                    getActivity().showToast(aMsg);
                }
                else {
                    if(TextUtils.isEmpty(aMsg)){
                        aMsg = "保存失败...";
                    }
                    getActivity().showToast(aMsg);
                }
            }
        }, 1542, IndexHttpClient.class).updateData(updateBean);
    }

    // 判断选择的时间是否在现在时间之后
    private boolean isBeforeNowDate(String dateStrSelect) {
        // 时间
        Date dateSelcet = DateFormatUtils.formatStrToDate(dateStrSelect, "yyyy-MM-dd HH:mm:ss");// 防止选择未来时间
        Calendar calendar = Calendar.getInstance();
        Date dateNow = calendar.getTime();
        if (dateSelcet.after(dateNow)) {
            return false;
        }
        return true;
    }
}
