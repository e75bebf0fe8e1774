/*
 * Shows the detail screen for one health metric (blood pressure, blood oxygen, temperature, weight
 * or blood sugar, chosen by the int `type` read from the launching intent), with a summary ring
 * and day, week and month chart fragments. `onCreate` builds the three `GraphFragment`s, wires the
 * UI and registers one receiver for two actions. It then either loads the item-type table first
 * through `getData` or goes straight to `getHealthyMonitorDetails`. That request turns server rows
 * into `MonitorDataBean`s and broadcasts the newest one locally. The receiver maps it to a value,
 * unit and normal/high/low label for `setData`, while the other action and a confirmed height
 * reload whichever charts have been opened.
 */
package com.selverio.healthy.view.index.detect;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.basics.widget.material.MaterialTextView;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.BaseFragmentActivity;
import com.selverio.healthy.view.index.detect.fragment.GraphFragment;
import com.selverio.healthy.widget.Ring;
import com.selverio.healthy.widget.slide.Slider;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements `OnClickListener` itself, so every view registered with `this` in `initUI` goes
 * through the single `onClick` dispatch keyed by view id.
 */
public class BloodPressureActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Action for the global broadcast registered in `onCreate`; any intent carrying it makes the
     * receiver reload the chart fragments instead of updating the summary.
     */
    public static final String BREADRECEIVER_BLOOD = "bloodpressurelist";
    public static final int BLOOD_SUGAR = 200; //血糖
    public static final int TEMPERATURE = 300; //体温
    public static final int BODY_FAT = 600; //体脂
    public static final int HEART_RATE = 900; //心率
    public static final int DEFAULT_COLOR = Color.parseColor("#FFFFFF");
    public static final int DEFAULT_COLOR1 = Color.parseColor("#22B589");

    /**
     * The three fragments differ only in their "key1" argument (0, 1, 2 set in `onCreate`); all
     * are built up front but attached only when their tab is clicked.
     */
    private GraphFragment mGraphDay;
    private GraphFragment mGraphWeek;
    private GraphFragment mGraphMonth;
    /**
     * Become true once the week or month tab has been opened, and are never reset; reload paths
     * check them so only fragments that were added get reloaded.
     */
    private boolean creatWeek = false;
    private boolean creatMonth = false;
    private Ring mRing;
    /**
     * Metric selector from extra "key4", default 0; the code handles 0, 1, 2, 4 and 5, and any
     * other value keeps the default title, visibility and "--" summary.
     */
    public int type;
    /**
     * Member passed on to `DataEnterActivity` and `DetectingActivity`; when the intent has no
     * "key3" extra the cached bean is used instead.
     */
    private UpdateBean updateBean;
    /**
     * Read from extra "key5", default true; when true, the details request waits until the item
     * types have been fetched.
     */
    public boolean isNeedGetItemType;
    /**
     * Set false while the item-type request is pending and back to true only when it succeeds with
     * code "1".
     */
    public boolean isAlreadyGetItemType = true;
    /**
     * Newest weight record, stored only for type 4, so confirming a new height can recompute the
     * weight status without another request.
     */
    private MonitorDataBean weightBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_bloodpressure);
        // Must run before `initUI`, because `initUI` switches on `type`.
        handleIntent();
        //三个图表的fragment
        Bundle bundle = new Bundle();
        bundle.putInt("key1", 0);
        mGraphDay = new GraphFragment();
        mGraphDay.setArguments(bundle);
        // Each fragment gets its own new `Bundle` so each keeps its own "key1" value.
        bundle = new Bundle();
        bundle.putInt("key1", 1);
        mGraphWeek = new GraphFragment();
        mGraphWeek.setArguments(bundle);
        bundle = new Bundle();
        bundle.putInt("key1", 2);
        mGraphMonth = new GraphFragment();
        mGraphMonth.setArguments(bundle);
        // Called after the fragments exist, because `initUI` ends with a simulated click on the
        // day tab, and that click attaches `mGraphDay`.
        initUI();
        //注册广播
        registerReceiver(receiver, new IntentFilter(BREADRECEIVER_BLOOD));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("graph_work_get_data"));
        // `getHealthyMonitorDetails` resolves every data code through the cached item types, so
        // when they are needed it is only called from the `getData` success callback. Page 1 with
        // size 10000 asks for everything in one page.
        if (isNeedGetItemType) {
            isAlreadyGetItemType = false;
            getData();
        } else {
            getHealthyMonitorDetails(1, 10000);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in `onCreate`, one global and one local.
        unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void handleIntent() {
        isNeedGetItemType = getIntent().getBooleanExtra("key5", true);
        type = getIntent().getIntExtra("key4", 0);
        updateBean = (UpdateBean) getIntent().getSerializableExtra("key3");
        if (updateBean == null) {
            updateBean = CacheManager.getInstance().getUpdateBean();
        }
    }

    private void initUI() {
        supportLolinpop();
        if (!ApiUtils.isLolinpop()) {
            GONE($(R.id.chart_state_bar));
            GONE($(R.id.chart_state_bar2));
        }
        // Ninety percent of the screen width, e.g. 1080 px gives 972 px. It is used both as the
        // chart area height and as the scroll distance over which the title bar becomes opaque.
        int height = (int) (0.9 * getScreenWidth(context)); //图表界面滑动到一定的距离toolbar变为原色
        $(R.id.chart_week_layout).getLayoutParams().height = height; //修改图标界面高度

        final View view = $(R.id.chart_title_view);
        final int color = ContextCompat.getColor(context, R.color.jkjc_TitleBgColor);
        // The theme colour is split into RGB so only the alpha can be varied while scrolling; its
        // own alpha byte is dropped.
        final int red = (color & 0xff0000) >> 16;
        final int green = (color & 0x00ff00) >> 8;
        final int blue = (color & 0x0000ff);

        // The title bar starts fully transparent over the chart.
        view.setBackgroundColor(Color.argb(0, red, green, blue));
        ((NestedScrollView) $(R.id.chart_scrollview))
                .setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX,
                                               int scrollY, int oldScrollX, int oldScrollY) {
                        // Scroll fraction capped at 1: with height 972, scrollY 486 gives 0.5 and
                        // alpha 127, and any scrollY of 972 or more gives alpha 255.
                        float offsetScale = Math.min(1f, scrollY * 1f
                                / height);
                        view.setBackgroundColor(Color.argb(
                                (int) (255 * offsetScale), red, green, blue));
                    }
                });

        // `type` picks the title and whether the height and device buttons show; `$(id, this)`
        // also attaches this activity as their click listener.
        switch (type) {
            case 0:
                setTitle("血压");
                VISIBLE($(R.id.chart_device, this));
                GONE($(R.id.height));
                break;
            case 1:
                setTitle("血氧");
                GONE($(R.id.height));
                GONE($(R.id.chart_device));
                break;

            case 2:
                setTitle("体温");
                GONE($(R.id.height));
                VISIBLE($(R.id.chart_device, this));
                break;

            case 4:
                setTitle("体重");
                VISIBLE($(R.id.height, this));
                VISIBLE($(R.id.chart_device, this));

                //身高为空
                if (StandardValueUtils.getHeight(this) == 0) {
                    showHeight("设置身高", 165, 30, 240);
                }

                break;
            case 5:
                setTitle("血糖");
                GONE($(R.id.height));
                VISIBLE($(R.id.chart_device, this));
                break;
        }
        mRing = (Ring) $(R.id.chart_ring);
        addClickEffect($(R.id.chart_back, this));
        addClickEffect($(R.id.chart_menu, this));
        addClickEffect($(R.id.chart_device, this));
        addClickEffect($(R.id.chart_write, this));
        // Kept as a `MaterialTextView` because the day tab is clicked programmatically below.
        MaterialTextView textView = (MaterialTextView) $(R.id.graph_day);
        textView.setOnClickListener(this);
        $(R.id.graph_week).setOnClickListener(this);
        $(R.id.graph_month).setOnClickListener(this);
        // Unit and count stay hidden and the state is empty until `setData` receives data.
        GONE($(R.id.chart_unit));
        GONE($(R.id.chart_count));
        setText(R.id.chart_state, "");
        // Selects the day tab and attaches the day chart through the normal `onClick` path.
        textView.performClickAfterAnimation();
        $(R.id.meets).setVisibility(View.GONE);
    }

    /**
     * The last parameter is the unit string and hides the `type` field inside this method. An
     * empty `state` comes only from the no-data path and shows the `meets` view.
     */
    public void setData(String time, String state, final String current, String type) {
        VISIBLE($(R.id.chart_unit));
        VISIBLE($(R.id.chart_count));
        setText(R.id.chart_time, time);
        setText(R.id.chart_state, state);
        setText(R.id.chart_unit, type);

        if (StringUtil.isEmpty(state)) {
            VISIBLE($(R.id.meets));
        } else {
            GONE($(R.id.meets));
        }

        // The ring is always animated to 100 of 100 whatever the value; only the count text
        // carries the reading.
        mRing.setMax(100);
        mRing.setCurrent(100, new Ring.AnimateStateListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The text is written on every animation frame and once more at the end, when the
                // count view is also disabled.
                setText(R.id.chart_count, current + "").setEnabled(false);
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(R.id.chart_count, current + "");
            }

        }, false);

    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes the title into the custom `chart_title` view and does not call super, so the
        // window title is left unchanged.
        setText(R.id.chart_title, title.toString());
    }

    @Override
    public void onClick(View v) {
        // Each tab click marks its tab selected and swaps its fragment into `R.id.container`; week
        // and month also set their flags so later reloads include them.
        if (v.getId() == R.id.graph_day) {
            changeTab(v.getId());
            addFragmentContainer(contentFragment, mGraphDay, R.id.container);
        } else if (v.getId() == R.id.graph_week) {
            changeTab(v.getId());
            creatWeek = true;
            addFragmentContainer(contentFragment, mGraphWeek, R.id.container);
        } else if (v.getId() == R.id.graph_month) {
            changeTab(v.getId());
            creatMonth = true;
            addFragmentContainer(contentFragment, mGraphMonth, R.id.container);
        } else if (v.getId() == R.id.chart_write) {
            // Blood sugar first asks whether the reading is before or after a meal;
            // `showSelectDialog(true)` then opens the same entry screen.
            if (type == 5) {
                showSelectDialog(true);
            } else {
                // Copies the launching extras so the entry screen also receives them, plus `uiTag`
                // 0, the metric type and the member bean.
                Bundle bundle = getIntent().getExtras();
                if (bundle == null)
                    bundle = new Bundle();
                bundle.putInt("uiTag", 0);
                bundle.putInt("typeTag", type);
                bundle.putSerializable("key1", updateBean);
                JKJCIntentHelper.openClass(context, DataEnterActivity.class, bundle);
            }
        } else if (v.getId() == R.id.chart_device) {
            // The temperature device is refused with a toast below API level JELLY_BEAN_MR2, and
            // nothing else happens.
            if (type == 2 && !ApiUtils.isJellyBeanMr2()) {
                showToast("当前手机版本过低，无法使用棒米体温设备~");
                return;
            }
            if (type == 5) { //血糖
                showSelectDialog(false);
            } else {
                Bundle bundle = getIntent().getExtras();
                if (bundle == null)
                    bundle = new Bundle();
                // The detecting screen gets the type as "key1" and the member's mobile as "key2";
                // without an `updateBean` it is not opened.
                bundle.putInt("key1", type);
                if (updateBean != null) {
                    bundle.putString("key2", updateBean.mobile);
                    JKJCIntentHelper.openClass(context, DetectingActivity.class, bundle);
                }
            }
        } else if (v.getId() == R.id.chart_menu) {
            JKJCIntentHelper.openClass(context, BloodListActivity.class, type);
        } else if (v.getId() == R.id.chart_back) {
            finish();
        } else if (v.getId() == R.id.height) {
            // Reopens the height dialog starting at the stored height, or at 165 when none is
            // stored.
            showHeight("设置身高", (int) StandardValueUtils.getHeight(this) == 0 ? 165
                            : (int) StandardValueUtils.getHeight(this),
                    30, 240);
        }
    }

    /**
     * Leaves exactly one of the three tabs selected, the one whose id matches `select`.
     */
    private void changeTab(int select) {
        for (int id : new int[]{R.id.graph_day, R.id.graph_week,
                R.id.graph_month}) {
            $(id).setSelected(select == id);
        }
    }


    /**
     * Shared by both registrations; "graph_work_get_data" updates the summary, and every other
     * action reloads the charts.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("graph_work_get_data")) {
                // Data intents come only from `getHealthyMonitorDetails`, which always puts a
                // `MonitorDataBean` under "data".
                if (intent != null && intent.getSerializableExtra("data") != null) {
                    MonitorDataBean listItemBean = (MonitorDataBean) intent.getSerializableExtra("data");
                    // Local `type` is the unit string, so the metric selector is read as
                    // `BloodPressureActivity.this.type`. Types not matched below keep "--" and
                    // "normal".
                    String type = "--", status = "normal";
                    String value = "--";
                    if (BloodPressureActivity.this.type == 0) {
                        String statuss = StandardValueUtils.getDiastolicStatus(BloodPressureActivity.this, listItemBean.diastolic);
                        String statuss1 = StandardValueUtils.getSystolicStatus(BloodPressureActivity.this, listItemBean.systolic);
                        // Low takes priority: systolic "high" with diastolic "low" yields "low";
                        // either being high with neither low yields "high".
                        if (statuss.equals("low") || statuss1.equals("low"))
                            status = "low";
                        else if (statuss.equals("high") || statuss1.equals("high"))
                            status = "high";
                        value = listItemBean.systolic + "/" + listItemBean.diastolic;
                        type = "mmHg";
                    } else if (BloodPressureActivity.this.type == 1) {
                        status = StandardValueUtils.getOxygenStatus(BloodPressureActivity.this, listItemBean.value);
                        value = listItemBean.value;
                        type = "%";
                    } else if (BloodPressureActivity.this.type == 2) {
                        status = StandardValueUtils.getTemperatureStatus(BloodPressureActivity.this, listItemBean.value);
                        value = listItemBean.value;
                        type = "℃";
                    } else if (BloodPressureActivity.this.type == 4) {
                        status = StandardValueUtils.getWeightStatus(BloodPressureActivity.this, listItemBean.value);
                        value = listItemBean.value;
                        type = "kg";
                    } else if (BloodPressureActivity.this.type == 5) {
                        type = "mmol/L";
                        // A fasting value of "0" or empty means no fasting reading. For example,
                        // fastingXT "0" and postprandialXT "7.8" give value 7.8, the postprandial
                        // status and the "(餐后)" suffix.
                        value = ("0".equals(listItemBean.fastingXT) || StringUtil.isEmpty(listItemBean.fastingXT))
                                ? listItemBean.postprandialXT : listItemBean.fastingXT;
                        if ("0".equals(listItemBean.fastingXT) || StringUtil.isEmpty(listItemBean.fastingXT)) {
                            status = StandardValueUtils.getPostprandialBloodStatus(BloodPressureActivity.this, value);
                        } else {
                            status = StandardValueUtils.getFastingBloodStatus(BloodPressureActivity.this, value);
                        }
                    }
                    if (BloodPressureActivity.this.type == 5) {
                        String tip = ("0".equals(listItemBean.fastingXT) || StringUtil.isEmpty(listItemBean.fastingXT))
                                ? "(餐后)" : "(餐前)";
                        // Any status other than "normal" or "high" is shown with the low label.
                        setData(listItemBean.date, status.equals("normal") ? "正常" + tip : status.equals("high") ? "偏高" + tip : "偏低" + tip, value, type);
                    } else
                        setData(listItemBean.date, status.equals("normal") ? "正常" : status.equals("high") ? "偏高" : "偏低", value, type);
                }
            } else {
                // Reached for `BREADRECEIVER_BLOOD`: the day chart is always reloaded, week and
                // month only if their tabs were opened.
                mGraphDay.reloadGraph();
                if (creatWeek) {
                    mGraphWeek.reloadGraph();
                }
                if (creatMonth) {
                    mGraphMonth.reloadGraph();
                }
            }
        }
    };


    /**
     * Request 1544 fetches the item types. On "1" they are cached, the day chart reloads and the
     * details fetch starts. On "-400" or "-100" the server message is shown, and on any other code
     * the message or a default network-error text.
     */
    private void getData() {
        getData(new BaseActivity.OnResult() {
                    @Override
                    public void onResult(ALDBaseHttpClient client,
                                         HttpRequestPath req, String errCode, ALDResult result,
                                         String errMsg) {
                        if (errCode.equals("1")) {
                            try {
                                // Any exception here is only printed, leaving
                                // `isAlreadyGetItemType` false and skipping the details request.
                                CacheManager.getInstance().setItemType((ArrayList) result.getObj());
                                isAlreadyGetItemType = true;
                                mGraphDay.reloadGraph();
                                getHealthyMonitorDetails(1, 10000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (errCode.equals("-400") || errCode.equals("-100")) {
                            showToast(errMsg);
                        } else {
                            errMsg = TextUtils.isEmpty(errMsg) ? "网络异常..." : errMsg;
                            showToast(errMsg);
                        }
                    }
                }, 1544, IndexHttpClient.class)
                .getItemType();
    }

    /**
     * 滑动选择身高
     */
    private void showHeight(String title, final int current, int min, int max) {
        // Copied into final locals for use inside the delayed Runnable.
        final int start = min;
        final int end = max;
        final Dialog dialog = new Dialog(this, R.style.jkjc_DialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.jkjc_dialog_slider, null);
        dialog.setContentView(view);
        final TextView limit = (TextView) view.findViewById(R.id.dialog_title);
        // A positive `current` is shown in the title as the present height; otherwise the given
        // title text is shown.
        if (current > 0) {
            limit.setText("当前身高/" + current + "CM");
        } else {
            limit.setText(title);
        }
        final Slider mSlider = (Slider) view.findViewById(R.id.dialog_slider);
        mSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser,
                                          float oldPos, float newPos, int oldValue,
                                          int newValue) {
                // Only user drags update the title; programmatic `setValue` calls leave it
                // unchanged.
                if (fromUser) {
                    limit.setText("当前身高/" + newValue + "CM");
                }
            }
        });
        mSlider.setValueRange(start, end, false);
        // The slider first starts at 0 when a current height exists, or at `max` otherwise.
        if (current > 0) {
            mSlider.setValue(0, false);
        } else {
            mSlider.setValue(end, false);
        }
        // 600 ms later the range is applied again, with its third argument true only when
        // `current` is 0 or less, and the value is set to `current`.
        mSlider.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSlider.setValueRange(start, end, current > 0 ? false
                        : true);
                mSlider.setValue(current, true);
            }
        }, 600);
        addClickEffect(view.findViewById(R.id.dialog_cancel)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        addClickEffect(view.findViewById(R.id.dialog_confirm)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the slider value as the height string, then recomputes the weight
                        // label from the stored weight record when there is one.
                        dialog.dismiss();
                        StandardValueUtils.setHeight(BloodPressureActivity.this, mSlider.getValue() + "");
                        if (weightBean != null) {
                            String status = StandardValueUtils.getWeightStatus(BloodPressureActivity.this, weightBean.value);
                            setData(weightBean.date, status.equals("normal") ? "正常" : status
                                            .equals("high") ? "偏高" : "偏低", weightBean.value,
                                    "kg");
                        }
                        // Charts reload after the height changes, the day chart always and the
                        // others only once opened.
                        mGraphDay.reloadGraph();
                        if (creatWeek) {
                            mGraphWeek.reloadGraph();
                        }
                        if (creatMonth) {
                            mGraphMonth.reloadGraph();
                        }
                    }
                });
        // Makes the dialog as wide as the screen, pinned to the bottom, with the `jkjc_dialogAnim`
        // window animation.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getScreenWidth(this);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.jkjc_dialogAnim);
        window.setAttributes(lp);
        dialog.show();
    }

    private void getHealthyMonitorDetails(final int pageIndex, final int pageSize) {

        // Without a cached member the method returns before showing the progress dialog, so the
        // summary stays empty.
        final UpdateBean memberBean = CacheManager.getInstance().getUpdateBean();
        if (memberBean == null)
            return;
        showProgressDialog("数据获取中...");

        // Request 1543 asks for the metric's classification code for `type`, plus the member's
        // card number, card type and data id, two empty strings, and the page arguments.
        getData(new BaseActivity.OnResult() {
                    @Override
                    public void onResult(ALDBaseHttpClient client,
                                         HttpRequestPath req, String errCode, ALDResult result,
                                         String errMsg) {
                        // Each server row becomes one `MonitorDataBean`, filling only the fields
                        // that belong to the current `type`, chosen by item-type title.
                        List<MonitorDataBean> monitorDataBeens = new ArrayList<MonitorDataBean>();
                        List<ListItemBean> listItemBeens = (List<ListItemBean>) result.getObj();
                        if (!StringUtils.isEmpty(listItemBeens)) {
                            for (ListItemBean listItemBean : listItemBeens) {
                                MonitorDataBean dataBean = new MonitorDataBean();
                                Map<String, String> map = listItemBean.getDataMap();
                                for (String key : map.keySet()) {
                                    //从缓存中获取itemType.
                                    ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByCode(BloodPressureActivity.this, key);
                                    if (type == 0) {
                                        if ("收缩压".equals(itemTypeBean.title)) {
                                            dataBean.systolic = map.get(key);
                                        } else if ("舒张压".equals(itemTypeBean.title)) {
                                            dataBean.diastolic = map.get(key);
                                        }
                                    } else if (type == 1) {
                                        if ("血氧饱和度".equals(itemTypeBean.title)) {
                                            dataBean.value = map.get(key);
                                        }
                                    } else if (type == 2) {
                                        if ("体温".equals(itemTypeBean.title)) {
                                            dataBean.value = map.get(key);
                                        }
                                    } else if (type == 4) {
                                        if ("体重".equals(itemTypeBean.title)) {
                                            dataBean.value = map.get(key);
                                        }
                                    } else if (type == 5) {
                                        if ("空腹血糖".equals(itemTypeBean.title)) {
                                            dataBean.fastingXT = map.get(key);
                                        } else if ("餐后血糖".equals(itemTypeBean.title)) {
                                            dataBean.postprandialXT = map.get(key);
                                        }
                                    }
                                }

                                // A row is kept when any relevant field was filled. For example, a
                                // blood pressure row with only systolic is kept, and a row with no
                                // matching codes is dropped.
                                if (!(StringUtils.isEmpty(dataBean.systolic)
                                        && StringUtils.isEmpty(dataBean.diastolic))
                                        || !StringUtils.isEmpty(dataBean.value)
                                        || !(StringUtils.isEmpty(dataBean.fastingXT)
                                        && StringUtils.isEmpty(dataBean.postprandialXT))) {
                                    // A `device_sn` of "00" gives source 1 and any other value
                                    // gives source 2.
                                    if (listItemBean.device_sn.equals("00")) {
                                        dataBean.source = 1;
                                    } else {
                                        dataBean.source = 2;
                                    }
                                    dataBean.id = listItemBean.device_id;
                                    dataBean.date = listItemBean.measure_date;
                                    dataBean.operator = listItemBean.inputer;
                                    monitorDataBeens.add(dataBean);
                                }
                            }
                            // Only the first kept record, in server order, is broadcast to this
                            // activity's own local receiver, which fills the summary.
                            if (monitorDataBeens.size() > 0) {
                                Intent intent = new Intent();
                                intent.setAction("graph_work_get_data");
                                intent.putExtra("data", (Serializable) monitorDataBeens.get(0));
                                // For weight it is also kept in `weightBean` so a later height
                                // change can recompute its status.
                                if (type == 4) {
                                    weightBean = monitorDataBeens.get(0);
                                }
                                LocalBroadcastManager.getInstance(BloodPressureActivity.this).sendBroadcast(intent);
                            } else {
                                // With rows but no usable record, the summary shows today's date
                                // with empty fields, which reveals the `meets` view.
                                String date = new SimpleDateFormat("yyyy-MM-dd")
                                        .format(System.currentTimeMillis());
                                setData(date, "", "", "");
                            }
                            dismissProgressDialog();
                        } else {
                            // An empty or null result list is handled the same way: today's date
                            // with empty fields.
                            dismissProgressDialog();
                            String date = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                            setData(date, "", "", "");
                        }
                    }
                }, 1543, IndexHttpClient.class)
                .getDate(KeyValueUtils.getClassifySn(type), memberBean.cardNo, memberBean.cardType,
                        "", "", pageIndex, pageSize, memberBean.dataId);
    }

    /**
     * `isEnter` true leads to data entry, false to device detection. In both cases the choice is
     * saved first: `setIsAddFasting` stores true only for "餐前".
     */
    private void showSelectDialog(final boolean isEnter) {
        com.selverio.android.common.widget.Dialog.showListDialog(context, "请选择测量时间", new String[]{"餐前", "餐后"},
                getResources().getColor(R.color.jkjc_themeColor),
                new com.selverio.android.common.widget.Dialog.DialogItemClickListener() {
                    @Override
                    public void confirm(String chose) {
                        StandardValueUtils.setIsAddFasting(BloodPressureActivity.this, "餐前".equals(chose));

                        if (isEnter) {
                            Bundle bundle = getIntent().getExtras();
                            if (bundle == null)
                                bundle = new Bundle();
                            bundle.putInt("uiTag", 0);
                            bundle.putInt("typeTag", type);
                            bundle.putSerializable("key1", updateBean);
                            JKJCIntentHelper.openClass(context, DataEnterActivity.class, bundle);
                        } else {
                            // Same extras as the device path in `onClick`: type as "key1", mobile
                            // as "key2", and nothing opens without an `updateBean`.
                            Bundle bundle = getIntent().getExtras();
                            if (bundle == null)
                                bundle = new Bundle();
                            bundle.putInt("key1", type);
                            if (updateBean != null) {
                                bundle.putString("key2", updateBean.mobile);
                                JKJCIntentHelper.openClass(context, DetectingActivity.class, bundle);
                            }
                        }
                    }
                });
    }
}
