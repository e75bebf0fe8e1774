/*
 * Collects an inpatient admission request from a paper admission certificate and passes it on to
 * the confirmation screen. onCreate binds the views, sets up the single photo slot, fills in a
 * default hospital and patient, wires the clicks, then registers for EventBus and a local
 * broadcast. A hospital change comes in through the broadcast receiver, a patient change through
 * the FamilyVo EventBus subscriber, and the certificate photo through onActivityResult into
 * imagePath. The next button checks each field in turn and packs the values into an
 * ElectronicResidentCardInfo extra.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.DensityUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.hospitalization.domain.ElectronicResidentCardInfo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 住院预约开证 纸质就诊卡开证
 */
public class HospitalizationAppointmentPaperCardActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView mTvHospitalName;
    private RelativeLayout mRlSelectHospital;
    private RelativeLayout mUserInfoContainer;
    private ImageView mHospitalizationAppointmentUserIcon;
    private TextView mHospitalizationAppointmentUserName;
    private TextView mHospitalizationAppointmentIdCard;
    private TextView mHospitalizationAppointmentChangeUser;
    private LinearLayout mCertificateInfoContainer;
    private EditText mHospitalizationAppointmentCertificateNum;
    private EditText mHospitalizationAppointmentDiagnosis;
    private TextView mHospitalizationAppointmentDept;
    private EditText mHospitalizationAppointmentCertificateDoctor;
    private TextView mHospitalizationAppointmentCertificateTime;
    private TextView mCertificateTipTv;
    private TextView mTvEmpty;
    private RelativeLayout mHospitalizationAppointmentGuideContainer;
    private ImageView mHospitalizationAppointmentGuideIcon;
    private TextView mHospitalizationAppointmentGuideTips;
    private TextView mHospitalizationAppointmentNextBtn;
    private static final int GPS_SETTING = 1;
    /**
     * Hospital the request is for; stays null until the visited-hospital history or the hospital
     * broadcast supplies one, and the next button refuses to go on while it is null.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * Patient shown on screen and sent on; a FamilyVo can be stored here because onChangeFamily
     * assigns one directly.
     */
    private UserInfoVo mCurrentUserInfoVo;
    /**
     * Parses sTime back into a Calendar so the date picker reopens on the last chosen date.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Last accepted certificate date in yyyy-MM-dd form; empty until the first pick, which makes
     * the picker start at today.
     */
    String sTime = "";
    private static final int SELECT_DEPT = 10009;
    /**
     * Path of the certificate thumbnail; an empty or null value means no photo, and both the next
     * button and the photo click test for that.
     */
    String imagePath;
    double mLatitude;
    double mLongitude;
    /**
     * Date the picker dialog opens on, with a zero-based month as Calendar and DatePickerDialog
     * use.
     */
    private int m_year;
    private int m_month;

    private int m_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_paper_card);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        AppApplication.addHaActivity(this);

        // findView must run first, because every later step writes into the views it looks up.
        findView();
        initPic();
        // Runs before the EventBus and broadcast registration, so the defaults are in place before
        // any change can arrive.
        fillDefaultData();
        setClick();
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        // Balances the register call in onCreate so EventBus stops holding this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void findView() {
        iv_back = findViewById(R.id.iv_back);
        mTvHospitalName = findViewById(R.id.tv_hospital_name);
        mRlSelectHospital = findViewById(R.id.rl_select_hospital);
        mUserInfoContainer = findViewById(R.id.user_info_container);
        mHospitalizationAppointmentUserIcon = findViewById(R.id.hospitalization_appointment_user_icon);
        mHospitalizationAppointmentUserName = findViewById(R.id.hospitalization_appointment_user_name);
        mHospitalizationAppointmentIdCard = findViewById(R.id.hospitalization_appointment_id_card);
        mHospitalizationAppointmentChangeUser = findViewById(R.id.hospitalization_appointment_change_user);
        mCertificateInfoContainer = findViewById(R.id.certificate_info_container);
        mHospitalizationAppointmentCertificateNum = findViewById(R.id.hospitalization_appointment_certificate_num);
        mHospitalizationAppointmentDiagnosis = findViewById(R.id.hospitalization_appointment_diagnosis);
        mHospitalizationAppointmentDept = findViewById(R.id.hospitalization_appointment_dept);
        mHospitalizationAppointmentCertificateDoctor = findViewById(R.id.hospitalization_appointment_certificate_doctor);
        mHospitalizationAppointmentCertificateTime = findViewById(R.id.hospitalization_appointment_certificate_time);
        mCertificateTipTv = findViewById(R.id.certificate_tip_tv);
        mTvEmpty = findViewById(R.id.tv_empty);
        mHospitalizationAppointmentGuideContainer = findViewById(R.id.hospitalization_appointment_guide_container);
        mHospitalizationAppointmentGuideIcon = findViewById(R.id.hospitalization_appointment_guide_icon);
        mHospitalizationAppointmentGuideTips = findViewById(R.id.hospitalization_appointment_guide_tips);
        mHospitalizationAppointmentNextBtn = findViewById(R.id.hospitalization_appointment_next_btn);
    }

    private void checkGps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {
            showDialog("位置授权", "健康通申请以下权限:\n 获取和存储您的位置信息",
                    "确定", "取消",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, GPS_SETTING);
                        }
                    }, null);
        } else if (PermissionUtil.checkLocationPermission(baseContext)) {
            PositionUtil positionUtil = new PositionUtil(baseContext);
            positionUtil.setCallback(new PositionUtil.positionCallback() {
                @Override
                public void getAddress(Address address) {

                }

                @Override
                public void getPoi(List<Poi> poiList) {

                }

                @Override
                public void getLatitudeAndLLongitude(final double latitude, final double longitude) {
                    Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                    LocalDataUtil.getInstance().setLoaction(latitude, longitude);

                    // SearchTask sends the fix itself as longitude and latitude.
                    mLatitude = latitude;
                    mLongitude = longitude;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SearchTask task = new SearchTask();
                            task.execute();
                        }
                    });

                }
            });
            positionUtil.getPosition();
        } else {
            showToast("请授权app定位功能权限");
        }
    }

    private void fillDefaultData() {
        // Takes the first entry of the stored visited-hospital list as the default; with no
        // history it opens the hospital selector instead, and pmSelectHospitalVo stays null until
        // a hospital is broadcast back.
        List<PMSelectHospitalVo> pmSelectHospitalVoList = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if (!StringUtils.isEmpty(pmSelectHospitalVoList)) {
            pmSelectHospitalVo = pmSelectHospitalVoList.get(0);
            mTvHospitalName.setText(pmSelectHospitalVo.fullName);
        } else {
            Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
            intent.putExtra("type", "0103");
            startActivity(intent);
        }

        // A patient passed in under "UserInfo" takes priority; otherwise the app-wide logged-in
        // user is used.
        UserInfoVo userInfoVo = (UserInfoVo) getIntent().getSerializableExtra("UserInfo");
        if (userInfoVo != null) {
            mCurrentUserInfoVo = userInfoVo;
        } else {
            mCurrentUserInfoVo = AppApplication.userInfoVo;
        }

        mHospitalizationAppointmentUserName.setText(mCurrentUserInfoVo.personName);
        //身份证号
        String idCard = CommonUtil.getCardStr(mCurrentUserInfoVo.certificate.certificateNo);
        mHospitalizationAppointmentIdCard.setText(idCard);
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRlSelectHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                // The chosen hospital is not returned as an activity result; it is expected
                // through the "com.dallavan.mhealthp.visit.hos.his" broadcast handled below.
                intent.putExtra("type", "0111");
                startActivity(intent);
            }
        });

        mHospitalizationAppointmentChangeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the family list from the server; the member picked in the bottom dialog is
                // applied later by onChangeFamily.
                GetFamilyDataTask task = new GetFamilyDataTask();
                task.execute();
            }
        });

        mHospitalizationAppointmentCertificateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        mHospitalizationAppointmentDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HospitalizationAppointmentPaperCardActivity.this, HospitalizationAppointmentSelectDeptActivity.class);
                startActivityForResult(intent, SELECT_DEPT);
            }
        });

        mHospitalizationAppointmentNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check below stops at the first missing value and shows a toast naming it,
                // so the user fixes one field at a time and no intent is built until all of them
                // pass.
                if (pmSelectHospitalVo == null) {
                    ToastUtils.showMessage(baseContext, "请选择机构");
                    return;
                }

                ElectronicResidentCardInfo electronicResidentCardInfo = new ElectronicResidentCardInfo();

                String sh = mHospitalizationAppointmentCertificateNum.getText().toString().trim();
                if (TextUtils.isEmpty(sh)) {
                    ToastUtils.showMessage(baseContext, "请输入住院证号");
                    return;
                }
                electronicResidentCardInfo.setHospitalProveCode(sh);

                String diagnosis = mHospitalizationAppointmentDiagnosis.getText().toString().trim();
                if (TextUtils.isEmpty(diagnosis)) {
                    ToastUtils.showMessage(baseContext, "请输入门诊诊断");
                    return;
                }
                electronicResidentCardInfo.setDiagnosis(diagnosis);

                String dept = mHospitalizationAppointmentDept.getText().toString().trim();
                if (TextUtils.isEmpty(dept)) {
                    ToastUtils.showMessage(baseContext, "请选择住院科室");
                    return;
                }

                electronicResidentCardInfo.setDeptCode("01");
                electronicResidentCardInfo.setDeptName(dept);

                String doctorName = mHospitalizationAppointmentCertificateDoctor.getText().toString().trim();
                if (TextUtils.isEmpty(doctorName)) {
                    ToastUtils.showMessage(baseContext, "请输入开证医师");
                    return;
                }
                electronicResidentCardInfo.setDoctorName(doctorName);

                String applyTime = mHospitalizationAppointmentCertificateTime.getText().toString().trim();
                if (TextUtils.isEmpty(applyTime)) {
                    ToastUtils.showMessage(baseContext, "请选择开证日期");
                    return;
                }
                // The date text comes only from the date picker, so it is already in yyyy-MM-dd
                // form.
                electronicResidentCardInfo.setProveDate(applyTime);

                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtils.showMessage(baseContext, "请上传住院证图片");
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(baseContext, HospitalizationAppointmentConfirmInfoActivity.class);

                // The confirmation screen receives the patient, the thumbnail path, the hospital
                // and the filled certificate info under these four keys.
                intent.putExtra("UserInfo", mCurrentUserInfoVo);
                intent.putExtra("img", imagePath);
                intent.putExtra("PMSelectHospitalVo", pmSelectHospitalVo);
                electronicResidentCardInfo.setAppointmentType("01");
                intent.putExtra("ElectronicResidentCardInfo", electronicResidentCardInfo);
                startActivity(intent);
            }
        });
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.visit.hos.his");
        // API 33 (Android 13) and later accept RECEIVER_NOT_EXPORTED directly; older versions
        // instead require senders to hold this app-specific permission string.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }


    /**
     * Runs on the main thread because it writes straight into TextViews; it replaces the patient
     * with the posted family member and refreshes the name and ID line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(com.dallavan.hcn.pub.model.my.FamilyVo familyVo) {
        mCurrentUserInfoVo = familyVo;
        mHospitalizationAppointmentUserName.setText(mCurrentUserInfoVo.personName);
        //身份证号
        String idCard = CommonUtil.getCardStr(mCurrentUserInfoVo.certificate.certificateNo);
        mHospitalizationAppointmentIdCard.setText(idCard);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Copies the hospital carried in "orgVo", shows its name, then forwards it on EventBus
            // so other subscribers switch to the same organisation.
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");
                mTvHospitalName.setText(pmSelectHospitalVo.fullName);
                changeOrg();
            }
        }
    };

    private void changeOrg() {
        // Posts the current hospital wrapped in a ClinicPayChangeOrgEvent.
        EventBus.getDefault().post(new ClinicPayChangeOrgEvent(pmSelectHospitalVo));
    }

    /**
     * Asks the server for the single nearest hospital offering service code "0103", using the
     * stored latitude and longitude.
     */
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {

            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pageNo", "1");
            // pageNo 1 with pageSize 1 limits the answer to the first match only.
            map.put("pageSize", "1");
            map.put("longitude", mLongitude);
            map.put("keyWord", "");
            map.put("tenantId", "hcn.sampletenant");
            map.put("latitude", mLatitude);
            map.put("serviceCode", "0103");

            list.add(map);

            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen",
                    "queryOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // The label is replaced only when no hospital is set yet or the nearest
                        // one has a different orgId, so an identical result leaves the screen as
                        // it is.
                        if (pmSelectHospitalVo == null || !pmSelectHospitalVo.orgId.equals(result.list.get(0).orgId)) {
                            pmSelectHospitalVo = result.list.get(0);
                            mTvHospitalName.setText(pmSelectHospitalVo.fullName);
                        }
                    } else {
                        // A successful reply with no hospital shows the server's message; a reply
                        // whose statue is not 1 is dropped without notice.
                        ToastUtils.showMessage(baseContext, result.message);
                    }
                }
            } else {
                ToastUtils.showMessage(baseContext, "请求失败");
            }
        }
    }


    @Override
    public void onClick(View view) {
        // img1 either opens the photo picker when no photo is set or shows the current one; img1_x
        // clears the photo.
        switch (view.getId()) {
            case R.id.img1:
                if (TextUtils.isEmpty(imagePath)) {
                    // Opens the picker dialog from PhotoPicker with the argument 3.
                    PhotoPicker.chooseAlertMutilDialog(this, 3);
                } else {
                    showBigImage(0);
                }
                break;
            case R.id.img1_x:
                doImageDelete();
                break;
            default:
                break;
        }
    }

    public void showBigImage(int index) {
    }


    private void doImageDelete() {
        // Clearing the path also makes the next button refuse to continue until a new photo is
        // chosen.
        imagePath = "";
        setImages();
    }

    ImageView img1;
    ImageView img1_x;

    /**
     * Registers this activity as the click listener for both image views, so onClick routes them
     * by view id.
     */
    private void initPic() {
        img1 = this.findViewById(R.id.img1);
        img1_x = this.findViewById(R.id.img1_x);
        img1.setOnClickListener(this);
        img1_x.setOnClickListener(this);
    }

    private void setImages() {
        // With a path, the file is loaded at a 70 dp square and the delete button is shown;
        // without one, the add-picture background returns and the delete button is hidden.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            Picasso.with(getBaseContext()).
                    load(file).
                    resize(DensityUtil.dip2px(this, 70),
                            DensityUtil.dip2px(this, 70)).into(img1);
            img1.setVisibility(View.VISIBLE);
            img1_x.setVisibility(View.VISIBLE);
        } else {
            img1.setVisibility(View.VISIBLE);
            img1.setImageDrawable(null);
            img1.setBackgroundResource(R.drawable.add_picture);
            img1_x.setVisibility(View.GONE);
        }
    }


    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 4099 / 4098: image picked through PhotoPicker; 4137: photos picked from the album
        if (requestCode == 4099
                || (requestCode == 4098 && resultCode == RESULT_OK)) {
            String pickerImagePath = PhotoPicker.getPickerImagePath(this,
                    requestCode, data);
            //获取缩略图对象
            String imgPath = ImageUtils.getThumbnails(pickerImagePath, "", 1);
            if (TextUtils.isEmpty(imgPath)) {
                return;
            }
            imagePath = imgPath;
            setImages();
        } else if (requestCode == 4137 && resultCode == RESULT_OK) {

            List<PhotoBean> selectedPhoto = (List<PhotoBean>) data
                    .getSerializableExtra("selectedPhoto");
            if (selectedPhoto == null || selectedPhoto.size() == 0) {
                showToast("添加图片失败,请重试！");
                return;
            }
            // inJustDecodeBounds makes decodeFile fill in only outWidth and outHeight without
            // loading pixels, which is enough to check that a file is an image and to read its
            // size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Only one photo is kept: each valid photo overwrites imagePath, so after the loop it
            // holds the thumbnail of the last valid one.
            for (int i = 0; i < selectedPhoto.size(); i++) {
                PhotoBean map = selectedPhoto.get(i);
                //判断是否是合法的图片
                String path = map.imagePath;
                BitmapFactory.decodeFile(path, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                if (imageWidth > 0) {
                    //获取缩略图对象
                    int sampled = 0;
                    if (imageHeight <= getScreenHeight(baseContext) && imageWidth <= getScreenWidth(baseContext)) {
                        sampled = 1;
                    }
                    String imgPath = ImageUtils.getThumbnails(path, "", sampled);
                    map.imagePath = imgPath;
                    imagePath = map.imagePath;
                }
            }
            setImages();
        } else if (requestCode == SELECT_DEPT && resultCode == RESULT_OK) {
            mHospitalizationAppointmentDept.setText("全科");
        }
    }

    /**
     * 显示日期选择
     */
    private void showDatePicker() {
        View timepickerview = getLayoutInflater().inflate(
                R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        new WheelMain(timepickerview, false).screenheight = screenInfo
                .getHeight();

        // Starts from today and moves to sTime only when it is a valid yyyy-MM-dd date; a parse
        // failure is logged and today is kept.
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(sTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String m;
                String d;
                // monthOfYear is zero-based, so it is incremented and zero-padded: 8 (September)
                // becomes "09" and 9 becomes "10"; a day of 5 becomes "05".
                if (monthOfYear <= 8) {
                    m = "0" + (++monthOfYear);
                } else {
                    m = String.valueOf(++monthOfYear);
                }

                if (dayOfMonth <= 9) {
                    d = "0" + (dayOfMonth);
                } else {
                    d = String.valueOf(dayOfMonth);
                }

                String s = year + "-" + m + "-" + d;
                // The label, sTime and the reopen date change only when DateUtil.check accepts the
                // built string.
                if (DateUtil.check(s)) {
                    mHospitalizationAppointmentCertificateTime.setText(year + "-" + m + "-" + d);
                    sTime = mHospitalizationAppointmentCertificateTime.getText()
                            .toString();
                    m_year = year;
                    // monthOfYear was already incremented above, so subtracting 1 restores the
                    // zero-based month the dialog expects next time.
                    m_month = monthOfYear - 1;
                    m_day = dayOfMonth;
                }
            }
        }, m_year, m_month, m_day);

        // Limits the picker to the present moment, so a future certificate date cannot be picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();

    }


    /**
     * 获取我的家庭成员
     */
    private class GetFamilyDataTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<com.dallavan.hcn.pub.model.my.FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed in onPostExecute whatever the outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<com.dallavan.hcn.pub.model.my.FamilyVo>> doInBackground(
                Void... params) {
            List<Object> list = new ArrayList<>();
            // The request carries a single boolean argument, true.
            list.add(true);
            return HttpApi.parserArray(com.dallavan.hcn.pub.model.my.FamilyVo.class, "*.jsonRequest",
                    "hcn.person", "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<com.dallavan.hcn.pub.model.my.FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // On success the bottom dialog opens only when at least one member came back;
                    // an empty list shows nothing.
                    if (result.list != null && result.list.size() > 0) {
                        ShowFamilyBottomDialogx.showBottomDialog(HospitalizationAppointmentPaperCardActivity.this, result.list);
                    }
                } else {
                    // A reply whose statue is not 1 shows the result's own toast, while a null
                    // result, meaning no usable reply, shows a generic load-failed toast.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
