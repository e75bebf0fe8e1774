/*
 * Shows a grid of health measurement tiles and routes a tap to the matching screen, while also
 * uploading today's step count. onCreate reads the incoming record and a visibility array,
 * requests the item-type list, and builds the adapter from initList. When the item-type request
 * succeeds, the list is cached. commitTodayStep then looks up the step, distance and calorie item
 * types in that cache, builds one device entry, and posts it through postTodayStepData. The
 * incoming UpdateBean is stored in CacheManager and later rewritten with the step entry before
 * being sent.
 */
package com.selverio.healthy.view.index.detect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.view.OnListItemPartClickListener;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.DetectingHealth;
import com.selverio.healthy.bean.Devices;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.Items;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.adapter.DetectingHealthAdapter;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.run.RunDayActivity;
import com.selverio.healthy.view.run.RunDayDoctorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DetectingGridActivity extends BaseActivity implements View.OnClickListener {
    private GridView gridView;
    private DetectingHealthAdapter adapter1;
    /**
     * Every constant except BUSHU is put under "key4" when its tile is tapped.
     */
    public static final int XUEYA = 0;
    public static final int XUEYANG =1;
    public static final int TIWEN =2;
    public static final int XINDIANTU = 3;
    public static final int TIZHONG = 4;
    public static final int XUETANG = 5;
    public static final int BUSHU = 6;
    public UpdateBean updateBean;
    /**
     * Holds one flag per tile, read from the "key4" extra; initList maps each index to a tile.
     */
    boolean[] isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_detecting_haelth);
        handleIntent();
        inintUI();
        getData();
        int screen = getScreenHeight(context);
        // The adapter receives a fifth of getScreenHeight's value as its third argument.
        adapter1 = new DetectingHealthAdapter(DetectingGridActivity.this, initList(),screen/5);
        adapter1.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View t, Object obj, int item) {
                // Starts from the activity's own extras, so the incoming values are forwarded. The
                // boolean array that arrived under "key4" is replaced below by an int kind code.
                Bundle bundle = getIntent().getExtras();
                bundle = bundle==null?new Bundle():bundle;
                // updateBean comes from intent extra "key1" and may be null here.
                bundle.putString("key2",updateBean == null ? null : updateBean.mobile);
                bundle.putSerializable("key3",updateBean);
                // Every forwarded bundle carries false under "key5".
                bundle.putBoolean("key5",false);
                DetectingHealth bean = (DetectingHealth) obj;
                if (bean.getShuju().equals("血压")) {
                    bundle.putInt("key4",XUEYA);
                    JKJCIntentHelper.openClass(context, BloodPressureActivity.class,bundle);
                } else if (bean.getShuju().equals("血氧")) {
                    bundle.putInt("key4",XUEYANG);
                    JKJCIntentHelper.openClass(context, BloodPressureActivity.class, bundle);
                } else if (bean.getShuju().equals("体温")) {
                    bundle.putInt("key4",TIWEN);
                    JKJCIntentHelper.openClass(context, BloodPressureActivity.class, bundle);
                } else if (bean.getShuju().equals("心电图")) {
                    bundle.putInt("key4",XINDIANTU);
                    JKJCIntentHelper.openClass(context, XDTListActivity.class);
                } else if(bean.getShuju().equals("体重")){
                    bundle.putInt("key4",TIZHONG);
                    JKJCIntentHelper.openClass(context,BloodPressureActivity.class,bundle);
                }else if(bean.getShuju().equals("血糖")){
                    bundle.putInt("key4",XUETANG);
                    JKJCIntentHelper.openClass(context,BloodPressureActivity.class,bundle);
                }else if(bean.getShuju().equals("步数")){
                    // The 步数 tile sends an empty bundle instead of the prepared one. The
                    // R.bool.jkjc_step resource picks RunDayActivity when true and
                    // RunDayDoctorActivity otherwise.
                    Bundle bundle1 = new Bundle();
                    boolean isJkjc = getResources().getBoolean(R.bool.jkjc_step);
                    if(isJkjc){
                        JKJCIntentHelper.openClass(context,RunDayActivity.class,bundle1);
                    }else {
                        JKJCIntentHelper.openClass(context,RunDayDoctorActivity.class,bundle1);
                    }
                }
            }
        });
        gridView.setAdapter(adapter1);
    }

    private void handleIntent() {
        // Either extra may be absent. A null updateBean is still cached and later only stops the
        // step upload.
        updateBean= (UpdateBean) getIntent().getSerializableExtra("key1");
        isShow = getIntent().getBooleanArrayExtra("key4");
        CacheManager.getInstance().setUpdateBean(updateBean);
    }

    protected void inintUI() {
        onCreateBack();
        setTitle("健康监测");
        gridView = (GridView) findViewById(R.id.activity_detectinghealth_gridView);
    }

    /**
     * Tile order is fixed: 血氧, 血糖, 血压, 体重, 心电图, 体温, 步数. When the visibility array has at least
     * seven flags, isShow[i] keeps the i-th tile of that order. For example, flags true, false,
     * true, false, false, false, true give 血氧, 血压 and 步数. A null or shorter array shows all seven
     * tiles.
     */
    public List<DetectingHealth> initList() {
        List<DetectingHealth> list = new ArrayList<DetectingHealth>();

        DetectingHealth hp1 = new DetectingHealth(R.drawable.jkjc_monitor_xueya, "血压");
        DetectingHealth hp2 = new DetectingHealth(R.drawable.jkjc_monitor_xueyang, "血氧");
        DetectingHealth hp3 = new DetectingHealth(R.drawable.jkjc_monitor_tiwen, "体温");
        DetectingHealth hp4 = new DetectingHealth(R.drawable.jkjc_monitor_xindian, "心电图");
        DetectingHealth hp5 = new DetectingHealth(R.drawable.jkjc_monitor_tizhong, "体重");
        DetectingHealth hp6 = new DetectingHealth(R.drawable.jkjc_monitor_xuetang, "血糖");
        DetectingHealth hp7 = new DetectingHealth(R.drawable.jkjc_ic_health_step, "步数");

        if(isShow!=null&&isShow.length>=7){
            if(isShow[0]){
                list.add(hp2);
            }
            if(isShow[1]){
                list.add(hp6);
            }
            if(isShow[2]){
                list.add(hp1);
            }
            if(isShow[3]){
                list.add(hp5);
            }
            if(isShow[4]){
                list.add(hp4);
            }
            if(isShow[5]){
                list.add(hp3);
            }
            if(isShow[6]){
                list.add(hp7);
            }
        }else {
            list.add(hp2);
            list.add(hp6);
            list.add(hp1);
            list.add(hp5);
            list.add(hp4);
            list.add(hp3);
            list.add(hp7);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 请求数据
     */
    private void getData() {
        getData(new OnResult<Object>() {
            @Override
            public void onResult(ALDBaseHttpClient client, HttpRequestPath httpRequestPath, String code, ALDResult<Object> aldResult, String result_desc) {
                if (code.equals("1")) {
                    try {
                        // Caches the item types before calling commitTodayStep, because that
                        // method finds item serials by name in this cache.
                        CacheManager.getInstance().setItemType((ArrayList<ItemTypeBean>) aldResult.getObj());
                        commitTodayStep();
                    }catch (Exception e){
                        // A failed cast or an error while building the upload is printed and
                        // otherwise ignored.
                        e.printStackTrace();
                    }
                } else if(code.equals("-400")||code.equals("-100")){
                    getActivity().showToast(result_desc);
                } else {
                    result_desc = TextUtils.isEmpty(result_desc) ?"网络异常...":result_desc;
                    getActivity().showToast(result_desc);
                }
            }
        }, 1544, IndexHttpClient.class).getItemType();
    }

    /**
     * Does nothing without an incoming record. Otherwise it builds a device with one item per
     * known type name (step count, distance and calories), replaces the record's devices with it,
     * and posts the record.
     */
    private void commitTodayStep() {
        if(updateBean==null){
            return;
        }
        Devices  devices = new Devices();
        devices.deviceSn= "00";
        // The same timestamp string is used as the device's measureDate and the record's
        // measureDate.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = format.format(System.currentTimeMillis());
        devices.measureDate = currentDate;
        String stepStr = StandardValueUtils.getTodayStep(this);
        Items items = new Items();
        ItemTypeBean itemTypeBean =  CacheManager.getInstance().getItemTypeBeanByName(this,"步数");
        // Returns before any item is attached when today's step string is "0" or empty.
        if("0".equals(stepStr)||StringUtil.isEmpty(stepStr)){
            return;
        }
        // Each of the three items is attached only when its type name exists in the cached item
        // types. If parsing fails, measureValue stays unset, but the item is still attached.
        if(itemTypeBean != null){
            items.itemSn = itemTypeBean.sn;
            items.itemTitle = "步数";
            try {
                items.measureValue= Integer.parseInt(stepStr)+"";
                // Upper and lower are both set to the same step target.
                items.upper= StandardValueUtils.getStandardStepTarget(this);
                items.lower=StandardValueUtils.getStandardStepTarget(this);
                items.measureTip= "normal";
            }catch (NumberFormatException e){

            }
            devices.setItem(items);
        }
        // A fresh Items object is created for each entry, since the previous one was already
        // handed to setItem.
        items = new Items();
        ItemTypeBean itemTypeBean2 =  CacheManager.getInstance().getItemTypeBeanByName(this,"距离");
        if(itemTypeBean2 != null){
            items.itemSn = itemTypeBean2.sn;
            items.itemTitle = "距离";
            try {
                // Keeps two decimals by multiplying by 100, truncating with the int cast, and
                // dividing by 100. For 1234 steps: 1234·0.6/1000 = 0.7404, then 74.04 → 74 → 0.74.
                float dis = (int)(Integer.parseInt(stepStr)*0.6f/1000*100)/(float)100;
                items.measureValue= dis+"";
            }catch (NumberFormatException e){

            }
            devices.setItem(items);
        }
        items = new Items();
        ItemTypeBean itemTypeBean3 =  CacheManager.getInstance().getItemTypeBeanByName(this,"消耗大卡");
        if(itemTypeBean3 != null){
            items.itemSn = itemTypeBean3.sn;
            items.itemTitle = "消耗大卡";
            try {
                // Uses the same two-decimal truncation. For 1000 steps: 1000·60·0.8214·0.6/1000 =
                // 29.5704, then 2957.04 → 2957 → 29.57.
                float kal = (int) (Integer.parseInt(stepStr) * 60 * 0.8214 * 0.6f / 1000 * 100) / (float) 100;
                items.measureValue = kal+"";
            }catch (NumberFormatException e){

            }
            devices.setItem(items);
        }
        // clearDevice runs before setDevice, and the record takes the same timestamp as the
        // device.
        updateBean.clearDevice();
        updateBean.measureDate = currentDate;
        updateBean.setDevice(devices);
        postTodayStepData(updateBean);
    }

    /**
     * Posts the record as request 1542 through updateData. No branch of the result handler shows
     * anything to the user.
     */
    private void postTodayStepData(UpdateBean bean) {
        getData(new OnResult<Object>() {
            @Override
            public void onResult(ALDBaseHttpClient client, HttpRequestPath httpRequestPath, String code, ALDResult<Object> aldResult, String result_desc) {
                if (code.equals("1")) {

                } else if(code.equals("-400")||code.equals("-100")){

                } else {
                    result_desc = TextUtils.isEmpty(result_desc) ?"网络异常...":result_desc;
                }
            }
        }, 1542, IndexHttpClient.class).updateData(bean);
    }
}
