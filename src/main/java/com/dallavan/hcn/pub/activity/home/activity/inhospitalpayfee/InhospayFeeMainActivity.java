/*
 * Drives a screen for paying money toward a patient's hospital stay, from choosing a hospital and
 * patient to starting the payment. The hospital comes from the local cache first, then from a
 * location-based nearest-hospital query, or from a broadcast sent after the user picks one. The
 * patient arrives through EventBus and triggers a lookup of the patient's hospitalization record.
 * The amount is chosen from four presets or typed in. The pay button starts a chain:
 * GetRecordIdTAsk registers the deposit, CreateOrderTask creates the order with the returned id,
 * and the order goes to the base class pay or to hPayApi. Every step reads the shared fields
 * pmSelectHospitalVo, family, mInHosRecardVo, payType and the et_money text at the moment it runs.
 */
package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BasePayActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayFailActivity;
import com.dallavan.hcn.pub.activity.home.activity.oneday.OneDayInventoryActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialog;
import com.dallavan.hcn.pub.activity.home.model.NewPMOrderVo;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.InHosRecardVo;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.RecordIdVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InhospayFeeMainActivity extends BasePayActivity implements View.OnClickListener {
    private TextView tv_money1;
    private TextView tv_money2;
    private TextView tv_money3;
    private TextView tv_money4;
    private TextView tv_hospital_name;
    private RelativeLayout rl_select_hospital;//选择医院
    private RelativeLayout rl_hospital_name;
    private RelativeLayout rl_top;//就诊信息
    private TextView tv_name;//姓名
    private TextView tv_hos_num;//住院号
    private TextView textViewMessage;//就诊人
    private TextView tv_patient;//就诊人
    private TextView tv_pay_his;//缴费记录
    private LinearLayout emptyView;
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_weixin;
    private RelativeLayout rl_yinlian;
    private TextView tv1;//住院预缴金
    private TextView tv_total;//总费用
    private TextView tv2;//余额
    private TextView tv_pay_fee;//住院预缴金
    private TextView tv_check_detail;//查看明细
    private EditText et_money;//输入金额
    private TextView tv_num;//支付方式
    private TextView tv;//充值
    private TextView tv_money;//充值金额
    private TextView btn_pay;//充值按钮
    private CheckBox cb_alipay, cb_weixin, cb_yinlian;
    private ImageView iv_back;
    private ImageView iv_alipay, iv_weixin, iv_left_blue;
    private TextView tv_alipay_t, tv_weixin_t, tv_alipay_b, tv_weixin_b;
    private LinearLayout ll_alipay, ll_weixin;
    /**
     * Request code for the location settings screen; onActivityResult matches it to run checkGps
     * again when the user returns.
     */
    private final int GPS_SETTING = 1;
    /**
     * Empty means no payment method is checked, and the pay button refuses to continue while it is
     * empty; otherwise it holds the code set by the tapped row, for example "2" or "6-2" for the
     * first row.
     */
    public String payType = "";
    /**
     * Currently selected hospital, set from the cache, the nearest-hospital query or the
     * broadcast, and read by every request that sends an orgId.
     */
    public PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * Chosen patient, set by either EventBus subscriber; it must be non-null, together with
     * mInHosRecardVo, before a payment can start.
     */
    private FamilyVo family;
    private PrecalMainVo mPrecalMainVo;
    private ImageView iv;
    private GetFamilyDataTask mGetFamilyDataTask;
    private GetHosRecord mGetHosRecord;
    /**
     * First hospitalization record returned for the patient at the selected hospital; its record
     * number is sent with the deposit request.
     */
    private InHosRecardVo mInHosRecardVo;
    private CreateOrderTask createOrderTask;
    private GetRecordIdTAsk mGetRecordIdTAsk;
    private RxPermissions rxPermissions;
    /**
     * Last location fix, written by the position callback and sent by SearchTask.
     */
    double mLatitude;
    double mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inhos_pay_fee_main);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Created before checkGps, which may use it to ask for location permission.
        rxPermissions = new RxPermissions(this);
        // initView must run before init and initData: init writes the preset amount into et_money,
        // and initData parses that text with Double.valueOf, which throws on empty text.
        initView();
        init();
        initData();
        // May start SearchTask, which can replace the hospital that initData loaded from the
        // cache.
        checkGps();
        setClick();
        initIDListener();
        // Guarded because EventBus throws when a subscriber that is already registered registers
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Hospital picks come back through this broadcast, which is handled by broadcastReceiver
        // below. On API 33 and later the receiver is registered as not exported, and before that
        // it asks for the app's own signature permission, so only this app's own broadcasts reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }


    /**
     * Kept empty; views are looked up in initView and initIDListener.
     */
    @Override
    public void findView() {

    }

    /**
     * onClick toggles these checkboxes so that at most one stays checked, and showPayType makes
     * the rows visible.
     */
    private void initIDListener() {
        rl_alipay = findViewById(R.id.rl_alipay);
        rl_alipay.setOnClickListener(this);
        rl_weixin = findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        rl_yinlian = findViewById(R.id.rl_yinlian);
        rl_yinlian.setOnClickListener(this);
        cb_alipay = findViewById(R.id.cb_alipay);
        cb_weixin = findViewById(R.id.cb_weixin);
        cb_yinlian = findViewById(R.id.cb_yinlian);
    }

    /**
     * Runs after initView, so the anonymous listener set on tv_pay_his here replaces the
     * activity-wide listener it got there; tv_patient is rebound the same way by setFamilyClick.
     */
    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_select_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so the pick does not come back through
                // onActivityResult.
                Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intent.putExtra("type", "0103");
                startActivity(intent);
            }
        });

        setFamilyClick();

        tv_pay_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, PayFeeHistoryActivity.class);
                // Any of these three extras may still be null if no hospital, patient or record
                // has been chosen yet.
                intent.putExtra("hos", pmSelectHospitalVo);
                intent.putExtra("family", family);
                intent.putExtra("mInHosRecardVo", mInHosRecardVo);
                startActivity(intent);
            }
        });
    }


    /**
     * Takes the first cached hospital, or opens the picker when the cached list is empty. It then
     * seeds the pre-settlement total from et_money: after init sets "4000", getAmount is 4000.0
     * and totalFee becomes "4000.0".
     */
    public void initData() {
        List<PMSelectHospitalVo> list = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if (!StringUtils.isEmpty(list)) {
            pmSelectHospitalVo = list.get(0);

            tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        } else {

            Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
            intent.putExtra("type", "0103");
            startActivity(intent);
        }
        mPrecalMainVo = new PrecalMainVo();
        mPrecalMainVo.setAmount(Double.valueOf(et_money.getText().toString().trim()));

        pmPreSettlementResultVo = new PMPreSettlementResultVo();
        pmPreSettlementResultVo.totalFee = "" + mPrecalMainVo.getAmount();
        // Both are inherited fields; CreateOrderTask sends tradeType with the order.
        tradeType = "01";
        optType = "1";
    }

    /**
     * Preselects the fourth preset, so et_money holds "4000" before initData parses it.
     */
    private void init() {
        changMoney(4);
    }


    /**
     * Writes the preset amount into et_money and the summary, then highlights only the chosen
     * preset with selected state and white text and greys the other three. setText comes first on
     * purpose: it fires the TextWatcher, which clears every highlight, so the highlight has to be
     * applied after it. Positions other than 1 to 4 change nothing.
     */
    private void changMoney(int position) {
        switch (position) {
            case 1:
                et_money.setText("1000");
                tv_money.setText("¥" + "1000");
                tv_money1.setSelected(true);
                tv_money1.setTextColor(getResources().getColor(R.color.white));
                tv_money2.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money3.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money4.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setSelected(false);
                tv_money3.setSelected(false);
                tv_money4.setSelected(false);
                break;
            case 2:
                et_money.setText("2000");
                tv_money.setText("¥" + "2000");
                tv_money1.setSelected(false);
                tv_money2.setSelected(true);
                tv_money3.setSelected(false);
                tv_money4.setSelected(false);
                tv_money1.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setTextColor(getResources().getColor(R.color.white));
                tv_money3.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money4.setTextColor(getResources().getColor(R.color.gray_text_6));
                break;
            case 3:
                et_money.setText("3000");
                tv_money.setText("¥" + "3000");
                tv_money1.setSelected(false);
                tv_money2.setSelected(false);
                tv_money3.setSelected(true);
                tv_money4.setSelected(false);
                tv_money1.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money3.setTextColor(getResources().getColor(R.color.white));
                tv_money4.setTextColor(getResources().getColor(R.color.gray_text_6));
                break;
            case 4:
                et_money.setText("4000");
                tv_money.setText("¥" + "4000");
                tv_money1.setSelected(false);
                tv_money2.setSelected(false);
                tv_money3.setSelected(false);
                tv_money4.setSelected(true);

                tv_money1.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money3.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money4.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Most views here are pointed at this activity's onClick; ids that have no case there do
     * nothing. The record section starts hidden behind emptyView until GetHosRecord finds a
     * record.
     */
    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_hospital_name = findViewById(R.id.tv_hospital_name);
        rl_select_hospital = findViewById(R.id.rl_select_hospital);
        rl_hospital_name = findViewById(R.id.rl_hospital_name);
        rl_top = findViewById(R.id.rl_top);
        rl_top.setOnClickListener(this);
        tv_name = findViewById(R.id.tv_name);
        tv_name.setOnClickListener(this);
        tv_patient = findViewById(R.id.tv_patient);
        tv_patient.setOnClickListener(this);
        tv_hos_num = findViewById(R.id.tv_hos_num);
        tv_hos_num.setOnClickListener(this);
        tv_pay_his = findViewById(R.id.tv_pay_his);
        tv_pay_his.setOnClickListener(this);
        textViewMessage = findViewById(R.id.textViewMessage);
        textViewMessage.setOnClickListener(this);
        emptyView = findViewById(R.id.emptyView);
        emptyView.setOnClickListener(this);

        tv1 = findViewById(R.id.tv1);
        tv1.setOnClickListener(this);
        tv_total = findViewById(R.id.tv_total);
        tv_total.setOnClickListener(this);
        tv2 = findViewById(R.id.tv2);
        tv2.setOnClickListener(this);
        tv_pay_fee = findViewById(R.id.tv_pay_fee);
        tv_pay_fee.setOnClickListener(this);
        tv_check_detail = findViewById(R.id.tv_check_detail);
        tv_check_detail.setOnClickListener(this);
        et_money = findViewById(R.id.et_money);
        et_money.setOnClickListener(this);
        tv_money1 = findViewById(R.id.tv_money1);
        tv_money1.setOnClickListener(this);
        tv_money2 = findViewById(R.id.tv_money2);
        tv_money2.setOnClickListener(this);
        tv_money3 = findViewById(R.id.tv_money3);
        tv_money3.setOnClickListener(this);
        tv_money4 = findViewById(R.id.tv_money4);
        tv_money4.setOnClickListener(this);
        tv_num = findViewById(R.id.tv_num);
        tv_num.setOnClickListener(this);
        tv = findViewById(R.id.tv);
        tv.setOnClickListener(this);
        tv_money = findViewById(R.id.tv_money);
        tv_money.setOnClickListener(this);
        btn_pay = findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        btn_pay.setBackgroundResource(R.drawable.green_corners_n);
        emptyView.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.GONE);

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, whether typed or set by changMoney, clears all preset highlights. Text
                // above 20000 is replaced, so typing 25000 shows ¥20000, and empty text shows ¥0.
                String str = s.toString();

                if (!StringUtils.isEmpty(str)) {
                    if (Double.parseDouble(str) > 20000) {
                        str = "20000";
                        // This setText re-enters the watcher with "20000", which then passes the
                        // limit check.
                        et_money.setText("20000");
                    }
                } else {
                    str = "0";
                }

                tv_money.setText("¥" + str);
                tv_money1.setSelected(false);
                tv_money2.setSelected(false);
                tv_money3.setSelected(false);
                tv_money4.setSelected(false);

                tv_money1.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money3.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money4.setTextColor(getResources().getColor(R.color.gray_text_6));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 最多保留两位小数
                String s2 = s.toString();
                int pos;
                if ((pos = s2.indexOf(".")) > 0) {
                    if (s2.length() - pos - 1 > 2) {
                        s.delete(pos + 3, pos + 4);
                    }
                }
            }
        });

    }

    /**
     * Tells other EventBus subscribers that the hospital changed; only broadcastReceiver calls it.
     */
    private void changeOrg() {
        EventBus.getDefault().post(new ClinicPayChangeOrgEvent(pmSelectHospitalVo));
    }

    /**
     * Handles the payment rows, the preset amounts, the pay button and the detail link; other
     * views bound to this listener fall through the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alipay:
                // zfpayTapeFlage is inherited; when it is set, the code gets the "6-" prefix.
                // Tapping a row that is already checked unchecks it and clears payType, so the
                // three rows act as a single choice that can be emptied.
                if (zfpayTapeFlage) {
                    payType = "6-2";
                } else {
                    payType = "2";
                }
                if (cb_alipay.isChecked()) {
                    payType = "";
                    cb_alipay.setChecked(false);
                } else {
                    cb_alipay.setChecked(true);
                }
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(false);

                break;
            case R.id.rl_weixin:
                if (zfpayTapeFlage) {
                    payType = "6-3";
                } else {
                    payType = "3";
                }
                cb_alipay.setChecked(false);
                if (cb_weixin.isChecked()) {
                    payType = "";
                    cb_weixin.setChecked(false);
                } else {
                    cb_weixin.setChecked(true);
                }
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_yinlian:
                // This row has no prefixed variant and always starts from "4".
                payType = "4";
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(false);
                if (cb_yinlian.isChecked()) {
                    payType = "";
                    cb_yinlian.setChecked(false);
                } else {
                    cb_yinlian.setChecked(true);
                }
                break;
            // The checks run in order: a positive amount, then a patient with a record, then a
            // payment method. Only when all three pass does GetRecordIdTAsk start, and its result
            // in turn starts CreateOrderTask. An amount of "0" parses to 0 and gets the
            // enter-amount toast.
            case R.id.btn_pay:
                if (!StringUtil.isEmpty(et_money.getText().toString().trim())
                        && Double.valueOf(et_money.getText().toString().trim()) > 0) {
                    if (family == null || mInHosRecardVo == null) {
                        showToast("请先选择有住院记录的就诊人");
                    } else if (!payType.equals("")) {
                        mGetRecordIdTAsk = new GetRecordIdTAsk();
                        mGetRecordIdTAsk.execute();
                    } else {
                        Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    showToast("请输入充值金额");
                }
                break;
            case R.id.tv_money1:
                changMoney(1);
                break;
            case R.id.tv_money2:
                changMoney(2);
                break;
            case R.id.tv_money3:
                changMoney(3);
                break;
            case R.id.tv_money4:
                changMoney(4);
                break;
            case R.id.tv_check_detail:
                // Opens the itemised list for the chosen patient; family may still be null here.
                Intent intent = new Intent(baseContext, OneDayInventoryActivity.class);
                intent.putExtra("family", family);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns a new NewPMOrderVo with no fields set here.
     */
    public NewPMOrderVo getOrderInfo() {
        NewPMOrderVo orderInfo = new NewPMOrderVo();
        return orderInfo;
    }


    /**
     * Returning from location settings re-runs checkGps, so the dialog appears again while GPS is
     * still off, or the lookup starts once it is on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GPS_SETTING) {
            checkGps();
        }
    }

    /**
     * On API 23 and later with GPS off, it offers to open location settings. Otherwise, if
     * location permission is granted, it requests a fix whose callback stores it and starts
     * SearchTask. Without permission it asks for ACCESS_FINE_LOCATION and calls itself again once
     * that is granted. Below API 23 the GPS check is skipped.
     */
    public void checkGps() {
        if (Build.VERSION.SDK_INT >= 23 && !AppUtil.isGpsEnabled()) {
            showDialog("位置授权", "健康通申请以下权限:\n" +
                    " 获取和存储您的位置信息", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTING);
                }
            }, null);
        } else {
            if (PermissionUtil.checkLocationPermission(baseContext)) {
                PositionUtil mPositionUtil = new PositionUtil(baseContext);
                mPositionUtil.setCallback(new PositionUtil.positionCallback() {
                    @Override
                    public void getLatitudeAndLLongitude(double latitude, double longitude) {
                        Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                        LocalDataUtil.getInstance().setLoaction(latitude, longitude);
                        // SearchTask sends the fix itself; the stored copy keeps only whole
                        // degrees.
                        mLatitude = latitude;
                        mLongitude = longitude;
                        // AsyncTask.execute has to be called on the main thread, so it is posted
                        // there instead of being called from the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchTask = new SearchTask();
                                searchTask.execute();
                            }
                        });
                    }

                    @Override
                    public void getAddress(Address address) {
                        // Address results are not used; the posted Runnable is empty.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void getPoi(List<Poi> mPois) {

                    }
                });
                mPositionUtil.getPosition();
                return;
            } else {
                // If permission is granted, checkGps runs again and now takes the permission
                // branch; if it is denied, only a toast is shown.
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                InhospayFeeMainActivity.this.checkGps();
                            } else {
                                ToastUtil.showShort("定位功能权限获取失败");
                            }
                        });
            }
        }
    }

    /**
     * Last nearest-hospital query that was started, kept so onDestroy can cancel it.
     */
    private SearchTask searchTask;

    /**
     * 按当前位置查询最近的医院
     */
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Requests page 1 with page size 1 for service code "0103" near the stored coordinates, so
         * only the first match is asked for.
         */
        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            // 1.入参
            List<Object> inParamList = new ArrayList<>();
            Map<String, Object> inParam = new HashMap<>();
            inParam.put("pageNo", "1");
            inParam.put("pageSize", "1");
            inParam.put("longitude", mLongitude);
            inParam.put("keyWord", "");
            inParam.put("tenantId", "hcn.baoshihua");
            inParam.put("latitude", mLatitude);
            inParam.put("serviceCode", "0103");
            inParamList.add(inParam);
            //2.查询返回结果
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryOrgByServiceCode", inParamList);
        }

        /**
         * Switches to the returned hospital only when none is set yet or its orgId differs, so a
         * repeat of the same result leaves the screen alone. On a switch it updates the label,
         * rebinds the patient picker and reloads pay types. Unlike broadcastReceiver, it does not
         * post ClinicPayChangeOrgEvent.
         */
        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);
            if (result != null && result.statue == 1 && result.list != null) {
                if (result != null && result.statue == 1 && result.list.size() > 0) {
                    if (pmSelectHospitalVo == null || !pmSelectHospitalVo.orgId.equals(result.list.get(0).orgId)) {
                        pmSelectHospitalVo = result.list.get(0);
                        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                        setFamilyClick();
                        getPayType(pmSelectHospitalVo.orgId);
                    }
                }
            }
        }
    }


    /**
     * Cancels the family and nearest-hospital tasks and drops both registrations. The receiver is
     * nulled after unregistering so a repeated call skips it, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        AsyncTaskUtil.cancelTask(searchTask);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * 展示支付类型
     */
    @Override
    public void showPayType(List<PMGetPayTypeVo> list) {
        // Only makes rows visible: each entry with code "2", "3" or "4" reveals its row, other
        // codes are ignored, and no row is hidden here.
        for (int i = 0; i < list.size(); i++) {
            PMGetPayTypeVo pmGetPayTypeVo = list.get(i);
            if (pmGetPayTypeVo.payType.equals("2")) {
                rl_alipay.setVisibility(View.VISIBLE);
            } else if (pmGetPayTypeVo.payType.equals("3")) {
                rl_weixin.setVisibility(View.VISIBLE);
            } else if (pmGetPayTypeVo.payType.equals("4")) {
                rl_yinlian.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 缴费结果处理
     *
     * @param dataStr 结果码，"0" 表示失败
     */
    @Override
    public void dealResult(String dataStr) {
        // Every code other than "0" counts as success and goes to InHosPayResultActivity, together
        // with the hospital, the patient and the record.
        if (dataStr.equals("0")) {
            Intent intent = new Intent(baseContext, NewPMPayFailActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(baseContext, InHosPayResultActivity.class);
            intent.putExtra("resultCode", dataStr);
            intent.putExtra("hos", pmSelectHospitalVo);
            intent.putExtra("family", family);
            intent.putExtra("mInHosRecardVo", mInHosRecardVo);
            startActivity(intent);
        }
    }

    /**
     * Runs on the main thread when a FamilyVo is posted. It reads pmSelectHospitalVo.orgId
     * directly, so a hospital must be set by then. It reloads pay types and the patient's
     * hospitalization record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(FamilyVo family) {
        this.family = family;
        tv_name.setText(this.family.personName);
        getPayType(pmSelectHospitalVo.orgId);
        mGetHosRecord = new GetHosRecord();
        mGetHosRecord.execute();
    }

    private class GetHosRecord extends AsyncTask<Void, Void, ResultModel<List<InHosRecardVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Looks up the patient's records at the selected hospital by certificate source, type and
         * number, with status "1".
         */
        @Override
        protected ResultModel<List<InHosRecardVo>> doInBackground(Void... voids) {
            List<Object> inParamList = new ArrayList<>();
            Map<String, Object> inParam = new HashMap<>();
            inParam.put("nationality", family.certificate.source);
            inParam.put("status", "1");
            inParam.put("certificateType", family.certificate.certificateType);
            inParam.put("certificateNo", family.certificate.certificateNo);
            inParam.put("orgId", pmSelectHospitalVo.orgId);

            inParamList.add(inParam);
            return HttpApi.parserArray(InHosRecardVo.class, "*.jsonRequest", "hcn.inpatientQueue", "listHospitalizationRecord", inParamList);
        }

        /**
         * Uses only the first record returned. A successful empty list shows emptyView and hides
         * the history link. A failed or null result only closes the dialog, leaving the views and
         * any earlier mInHosRecardVo as they were.
         */
        @Override
        protected void onPostExecute(ResultModel<List<InHosRecardVo>> listResultModel) {
            super.onPostExecute(listResultModel);
            closeLoadingDialog();
            if (listResultModel != null && listResultModel.statue == 1) {//获取成功
                if (listResultModel.list != null && listResultModel.list.size() > 0) {
                    mInHosRecardVo = listResultModel.list.get(0);
                    setHeadView(listResultModel.list.get(0));
                    tv_pay_his.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    tv_pay_his.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * getTotalFee and getTotalBalance must hold numeric text, since Double.valueOf throws
     * otherwise.
     */
    private void setHeadView(InHosRecardVo model) {
        tv_name.setVisibility(View.VISIBLE);
        tv_hos_num.setText("住院号  " + StringUtil.notNull(model.getInHospitalRecordNumber()));
        tv_total.setText("￥" + NumUtil.numberFormatString(Double.valueOf(model.getTotalFee())));
        tv_pay_fee.setText("￥" + NumUtil.numberFormatString(Double.valueOf(model.getTotalBalance())));
    }

    /**
     * Replaces the onClick binding that initView gave tv_patient and opens the patient picker with
     * service code "0104". support starts true and becomes false when any service property with
     * code "011211" has data "2". The check runs on each click, so it follows whichever hospital
     * is selected at that moment.
     */
    private void setFamilyClick() {
        EffectUtil.addClickEffect(tv_patient);
        tv_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
                intent.putExtra("serviceCode", "0104");
                boolean isFlag = true;
                if (pmSelectHospitalVo != null && pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0)
                    for (PMServicePropertysVo servicePropertysVo : pmSelectHospitalVo.servicePropertys) {
                        if (servicePropertysVo.exPropertyCode.equals("011211")) {
                            if (!StringUtil.isEmpty(servicePropertysVo.exPropertyData) && servicePropertysVo.exPropertyData.equals("2")) {
                                isFlag = false;
                                break;
                            }
                        }
                    }
                intent.putExtra("support", isFlag);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a new FamilyVo from the chosen PatientVo, copying only the name, mpiId and
     * certificate number and type. The family and its name label are updated even without a
     * hospital; only the pay type and record reload is skipped then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo patientVo = event.getPatientVo();
        family = new FamilyVo();
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
        family.certificate.certificateType = patientVo.getCertificate().certificateType;
        tv_name.setText(family.personName);
        if (pmSelectHospitalVo == null) {
            showToast("请先选择医院");
            return;
        }
        getPayType(pmSelectHospitalVo.orgId);
        mGetHosRecord = new GetHosRecord();
        mGetHosRecord.execute();
    }

    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Sends a single true argument to getFamilyMemberList.
         */
        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> inParamList = new ArrayList<>();
            inParamList.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", inParamList);
        }

        /**
         * A non-empty list opens the family bottom dialog. A failed status shows the server
         * message, and a null result shows a generic toast. An empty successful list does nothing.
         */
        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        ShowFamilyBottomDialog.showBottomDialog(InhospayFeeMainActivity.this, result.list);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces the hospital with the "orgVo" extra and notifies subscribers through changeOrg; it
     * does not reload pay types or the patient's record.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");
                tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                changeOrg();
            }
        }
    };

    /**
     * Creates the payment order for the deposit registered by GetRecordIdTAsk; the record id it
     * receives is sent both as externalTradeNo and as odsInpatientRecordId.
     */
    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {
        String recordId;

        public CreateOrderTask(String recordId) {
            this.recordId = recordId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the amount text, payType and tradeType from the activity at the moment the
         * background work runs.
         */
        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... params) {
            // 1.入参
            List<Object> inParamList = new ArrayList<Object>();
            Map<String, Object> inParam = new HashMap<String, Object>();
            inParam.put("orgId", pmSelectHospitalVo.orgId);
            inParam.put("patientId", family.mpiId);
            inParam.put("totalFee", et_money.getText().toString().trim());// 总金额
            inParam.put("payType", payType);
            inParam.put("tradeType", tradeType);
            inParam.put("externalTradeNo", recordId);
            inParam.put("odsInpatientRecordId", recordId);
            inParam.put("openId", "");
            inParamList.add(inParam);
            //2.查询返回结果
            return HttpApi.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.payTradeV2", "createPaymentOrder", inParamList);
        }

        /**
         * Closes the loading dialog that GetRecordIdTAsk opened. Code "99" goes straight to
         * dealResult("2"). With zfpayTapeFlage set, tradeInfo is split on "&" and its second and
         * third parts go to hPayApi.doPay, so "a&b&c" passes "b" and "c", and status "1001" then
         * calls queryResultFromServer. Otherwise the inherited pay handles the order.
         */
        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                if (payType.equals("99")) {
                    dealResult("2");
                } else {
                    if (zfpayTapeFlage) {
                        pmTradeVo = result.data;
                        String payInfo[] = pmTradeVo.tradeInfo.split("&");
                        hPayApi.doPay(baseContext, payInfo[1], payInfo[2], new HPayResultListener() {
                            @Override
                            public void result(String statusCode, String message) {
                                Log.i("longyao", statusCode + "=====" + message);
                                if ("1001".equals(statusCode)) {
                                    queryResultFromServer();
                                }
                            }
                        });
                    } else {
                        pmTradeVo = result.data;
                        pay(payType, pmTradeVo);
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    class GetRecordIdTAsk extends AsyncTask<Void, Void, ResultModel<RecordIdVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Registers the deposit through doHospDeposit with trade mode "98", using the record
         * number from mInHosRecardVo and the amount text read at this point.
         */
        @Override
        protected ResultModel<RecordIdVo> doInBackground(Void... voids) {
            List<Object> inParamList = new ArrayList<>();
            Map<String, Object> inParam = new HashMap<>();
            inParam.put("nationality", family.certificate.source);
            inParam.put("inHospitalRecordNumber", mInHosRecardVo.getInHospitalRecordNumber());
            inParam.put("mpiId", family.mpiId);
            inParam.put("tenantId", "hcn.baoshihua");
            inParam.put("certificateType", family.certificate.certificateType);
            inParam.put("certificateNo", family.certificate.certificateNo);
            inParam.put("payAmount", et_money.getText().toString().trim());
            inParam.put("orgId", pmSelectHospitalVo.orgId);
            inParam.put("tradeMode", "98");
            inParamList.add(inParam);
            return HttpApi.parserData(RecordIdVo.class, "*.jsonRequest", "hcn.inpatientQueue", "doHospDeposit", inParamList);
        }

        /**
         * On success, passes the returned odsInpatientRecordId to CreateOrderTask and leaves the
         * loading dialog open for it to close. On failure, shows the server message and closes the
         * dialog.
         */
        @Override
        protected void onPostExecute(ResultModel<RecordIdVo> listResultModel) {
            if (listResultModel.statue == 1 && listResultModel.data != null) {
                createOrderTask = new CreateOrderTask(listResultModel.data.getOdsInpatientRecordId());
                createOrderTask.execute();
            } else {
                listResultModel.showToast(baseContext);
                closeLoadingDialog();
            }

        }
    }
}
