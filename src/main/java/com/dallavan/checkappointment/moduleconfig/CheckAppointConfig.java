/*
 * Holds the settings of a checkup-appointment module: static volatile fields for user type, base
 * URL, credentials and selected organization or patient, and a lazily created singleton that holds
 * callback listeners. Host code calls the static setters first, then init, which registers the
 * Application, checks the required fields and configures the HTTP engine exactly once. Only after
 * that does getInstance succeed, and its chained setters store the listeners and activity class
 * that other module code reads back. The request interceptor installed by init reads token, sn and
 * utype on every request, so these can change after init and apply to the next call.
 */
package com.dallavan.checkappointment.moduleconfig;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.dallavan.checkappointment.MyApplication;
import com.dallavan.checkappointment.callback.OnCloseModuleListener;
import com.dallavan.checkappointment.callback.OnLoginoutListener;
import com.dallavan.checkappointment.callback.location.OnLocationDistanceListener;
import com.dallavan.checkappointment.callback.organization.OnSelectOrganizationListener;
import com.dallavan.checkappointment.callback.patient.OnSelectPatientListener;
import com.dallavan.checkappointment.callback.pay.OnPayListener;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.HttpEnginerConfig;
import com.dallavan.checkbaselib.http.RequestParamMap;
import com.dallavan.checkbaselib.http.request.retrofit.RetrofitRequest;
import com.dallavan.checkcommon.utils.DeviceUtil;
import com.dallavan.checkcommon.utils.MD5;

import io.reactivex.functions.BiFunction;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 这个体检预约的配置类
 */
public class CheckAppointConfig {
    /**
     * Created by getInstance with double-checked locking; volatile makes sure a thread that sees a
     * non-null reference also sees a fully built object.
     */
    private static volatile CheckAppointConfig instance;

    /**
     * Set only as the last step of a successful init, so it both gates getInstance and stops init
     * from running twice.
     */
    private static volatile boolean hasInit;
    private static volatile TypeOfUser mTypeOfUser;
    //用户token
    private static volatile String mToken;
    //设备sn
    private static volatile String mSn;
    //用户utype
    private static volatile String mUtype;
    private static volatile boolean mIsDebug;
    private static volatile String mBaseUrl;
    private static volatile String mOrgCode;
    private static volatile boolean mIsSingleOrg;
    /**
     * Shared by all requests and guarded only by the class lock in the interceptor; key ordering
     * gives the signature string a fixed order.
     */
    private static TreeMap<String, String> signMap;
    private static volatile String mHospitalCode;

    private static volatile OrganizationInfoVo mOrgInfoVo;
    //就诊人信息
    private static volatile PatientInfoVo mPatientInfoVo;

    /**
     * Stored only; neither the headers nor the signature built below include it.
     */
    public static String getmHospitalCode() {
        return mHospitalCode;
    }

    public static void setmHospitalCode(String mHospitalCode) {
        CheckAppointConfig.mHospitalCode = mHospitalCode;
    }

    /**
     * Throws until init has completed, so listeners cannot be registered before the network setup
     * exists.
     */
    public static CheckAppointConfig getInstance() {
        if (!hasInit) {
            throw new RuntimeException("CheckAppointConfig::Init::Invoke init(context) first!");
        }
        if (instance == null) {
            synchronized (CheckAppointConfig.class) {
                if (instance == null) {
                    instance = new CheckAppointConfig();
                }
            }
        }
        return instance;
    }

    public static void setTypeOfUser(TypeOfUser typeOfUser) {
        mTypeOfUser = typeOfUser;
    }

    public static TypeOfUser getTypeOfUser() {
        return mTypeOfUser;
    }

    public static void setUtype(String utype) {
        CheckAppointConfig.mUtype = utype;
    }

    public static void setToken(String token) {
        CheckAppointConfig.mToken = token;
    }

    public static void setIsSingleOrg(boolean isSingleOrg) {
        mIsSingleOrg = isSingleOrg;
    }

    public static boolean getIsSingleOrg() {
        return mIsSingleOrg;
    }

    /**
     * Read only inside initNetWork, so a value set after init does not reach the HTTP engine.
     */
    public static void setBaseUrl(String baseUrl) {
        CheckAppointConfig.mBaseUrl = baseUrl;
    }

    public static void setSn(String sn) {
        CheckAppointConfig.mSn = sn;
    }

    /**
     * Like the base URL, the flag is passed to the engine once in init, so call this beforehand.
     */
    public static void openDebug() {
        mIsDebug = true;
    }


    public static void setPatientInfoVo(PatientInfoVo patientInfoVo) {

        mPatientInfoVo = patientInfoVo;
    }

    public static PatientInfoVo getPatientInfoVo() {
        return mPatientInfoVo;
    }

    public static void setOrgInfoVo(OrganizationInfoVo organizationInfoVo) {
        CheckAppointConfig.mOrgInfoVo = organizationInfoVo;
    }

    public static OrganizationInfoVo getOrgInfo() {
        return mOrgInfoVo;
    }

    public static void setOrgCode(String orgCode) {
        CheckAppointConfig.mOrgCode = orgCode;
    }

    public static String getOrgCode() {
        return mOrgCode;
    }

    /**
     * setTypeOfUser and setBaseUrl must be called first. If a check throws, MyApplication has
     * already been assigned but hasInit stays false, so init can be called again after fixing the
     * settings. Token, sn and utype are not checked here but on each request.
     */
    public static void init(Application application) {
        if (!hasInit) {
            //将当前工程的Application赋值给MyApplication
            MyApplication.setInstance(application);
            if (mTypeOfUser == null) {
                throw new RuntimeException("CheckAppointConfig::Init::must set TypeOfUser!");
            }
            if (mBaseUrl == null) {
                throw new RuntimeException("CheckAppointConfig::Init::must set baseUrl!");
            }
            //网络请求
            initNetWork(application);
            hasInit = true;
        }
    }

    private static void initNetWork(final Application application) {
        // Builds the engine with Retrofit and JSON bodies, taking mBaseUrl and mIsDebug as they
        // are at this moment.
        HttpEnginer.init(new HttpEnginerConfig.Builder()
                .httpRequest(new RetrofitRequest())
                .baseUrl(mBaseUrl)
                .mediaType(HttpEnginerConfig.MediaType.JSON)
                .debug(mIsDebug)
                .build());
        // Runs per request with the outgoing header map and parameter map, adds headers to the
        // first, and returns both wrapped together.
        HttpEnginer.setOnInterceptFunction(new BiFunction<Map<String, String>, Map<String, String>, RequestParamMap>() {
            @Override
            public RequestParamMap apply(Map<String, String> headerMap, Map<String, String> objectMap) throws Exception {
                // A missing token surfaces as a failing request rather than at init.
                if (mToken == null) {
                    throw new RuntimeException("CheckAppointConfig::Init::must set token!");
                }
                if (mTypeOfUser == TypeOfUser.HWLYY) {
                    if (mSn == null || mUtype == null) {
                        throw new RuntimeException("CheckAppointConfig::Init::must set sn and utype!");
                    }
                    // The same millisecond value goes into the signature and the timestamp header,
                    // so both sides hash identical input.
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    String device = DeviceUtil.getDeviceId(application);
                    StringBuilder sb = new StringBuilder();
                    // The lock keeps concurrent requests from clearing or refilling the shared map
                    // while another is concatenating it.
                    synchronized (CheckAppointConfig.class) {
                    if (signMap == null) {
                        signMap = new TreeMap<>();
                    } else {
                        signMap.clear();
                    }
                    signMap.put("sn", mSn);
                    signMap.put("token", mToken);
                    signMap.put("utype", mUtype);
                    signMap.put("device", device);
                    signMap.put("timestamp", timestamp);
                    // Added after the fixed keys, so a request parameter named sn, token, utype,
                    // device or timestamp replaces that value in the signature while the header
                    // keeps the configured value.
                    signMap.putAll(objectMap);

                    // 按键名排序后拼接所有值,取MD5作为签名
                    for (String key : signMap.keySet()) {
                        sb.append(signMap.get(key));
                    }
                    }
                    // The signature is taken over raw values, while the headers below carry
                    // URL-encoded UTF-8 forms; the timestamp is all digits and is sent unencoded.
                    headerMap.put("sign", MD5.getMD5(sb.toString()));
                    headerMap.put("timestamp", timestamp);
                    headerMap.put("utype", URLEncoder.encode(mUtype, "utf-8"));
                    headerMap.put("device", URLEncoder.encode(device, "utf-8"));
                    headerMap.put("token", URLEncoder.encode(mToken, "utf-8"));
                    headerMap.put("sn", URLEncoder.encode(mSn, "utf-8"));
                } else if (mTypeOfUser == TypeOfUser.JKCS) {
                    // This user type gets no signature: only the encoded token and a fixed JSON
                    // content type.
                    headerMap.put("X-Access-Token", URLEncoder.encode(mToken, "utf-8"));
                    headerMap.put("Content-type", "application/json");
                } else {
                    // Reached only if the type was changed after init, since init rejects null.
                    throw new RuntimeException("CheckAppointConfig::Init::TypeOfUser invaild!");
                }
                return new RequestParamMap(headerMap, objectMap);
            }
        });
    }

    /**
     * Instance setters return this so calls chain on getInstance(); the class is stored, not
     * started.
     */
    public CheckAppointConfig setOpenInterceptActivity(Class<? extends FragmentActivity> clazz) {
        mOpenInterceptActivityClazz = clazz;
        return this;
    }

    private Class<? extends FragmentActivity> mOpenInterceptActivityClazz;

    public Class getOpenInterceptActivityClazz() {
        return mOpenInterceptActivityClazz;
    }

    /**
     * Each listener setter replaces any earlier one; only one listener of each kind is held, and
     * getters return null until set.
     */
    public CheckAppointConfig setOnSelectPatientListener(OnSelectPatientListener onSelectPatientListener) {
        mOnSelectPatientListener = onSelectPatientListener;
        return this;
    }

    private OnSelectPatientListener mOnSelectPatientListener;

    public OnSelectPatientListener getOnSelectPatientListener() {
        return mOnSelectPatientListener;
    }

    public CheckAppointConfig setOnSelectOrganizationListener(OnSelectOrganizationListener onSelectOrganizationListener) {
        mOnSelectOrganizationListener = onSelectOrganizationListener;
        return this;
    }

    private OnSelectOrganizationListener mOnSelectOrganizationListener;

    public OnSelectOrganizationListener getOnSelectOrganizationListener() {
        return mOnSelectOrganizationListener;
    }

    private OnLocationDistanceListener mOnLocationDistanceListener;

    /**
     * Same replace-and-chain rule as the other listener setters.
     */
    public CheckAppointConfig setOnLocationDistanceListener(OnLocationDistanceListener onLocationDistanceListener) {
        mOnLocationDistanceListener = onLocationDistanceListener;
        return this;
    }

    public OnLocationDistanceListener getOnLocationDistanceListener() {
        return mOnLocationDistanceListener;
    }

    private OnPayListener mOnPayListener;

    public CheckAppointConfig setOnPayListener(OnPayListener onPayListener) {
        mOnPayListener = onPayListener;
        return this;
    }

    public OnPayListener getOnPayListener() {
        return mOnPayListener;
    }

    private OnCloseModuleListener mOnCloseModuleListener;

    /**
     * Stored for module code to call; nothing in this class invokes it.
     */
    public CheckAppointConfig setOnCloseModuleListener(OnCloseModuleListener onCloseModuleListener) {
        mOnCloseModuleListener = onCloseModuleListener;
        return this;
    }

    public OnCloseModuleListener getOnCloseModuleListener() {
        return mOnCloseModuleListener;
    }


    private OnLoginoutListener mOnLoginOutListener;

    /**
     * Last listener setter in the chain; like the rest it lives on the singleton, not in static
     * state.
     */
    public CheckAppointConfig setOnLoginOutListener(OnLoginoutListener onLoginOutListener) {
        mOnLoginOutListener = onLoginOutListener;
        return this;
    }

    public OnLoginoutListener getOnLoginOutListener() {
        return mOnLoginOutListener;
    }

}
