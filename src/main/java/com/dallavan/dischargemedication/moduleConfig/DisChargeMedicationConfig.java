/*
 * Holds the discharge-medication module's global settings in static fields and wires them into the
 * HTTP layer. A host sets the user type, base URL, token and, for HWLYY users, sn and utype
 * through the static setters, then calls init. Init stores the Application, checks the required
 * values and configures HttpEnginer once. After that, getInstance hands out a lazily created
 * singleton that only carries the host's listener callbacks. The request interceptor reads token,
 * sn and utype each time it runs, so those may change after init, while base URL and debug flag
 * are fixed by then.
 */
package com.dallavan.dischargemedication.moduleConfig;

import android.app.Application;

import com.dallavan.dischargemedication.MyApplication;
import com.dallavan.dischargemedication.callback.OnCloseModuleListener;
import com.dallavan.dischargemedication.callback.OnLoginoutListener;
import com.dallavan.dischargemedication.callback.organization.OnSelectOrganizationListener;
import com.dallavan.dischargemedication.callback.patient.OnSelectPatientListener;
import com.dallavan.dischargemedication.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dmbaselib.http.HttpEnginer;
import com.dallavan.dmbaselib.http.HttpEnginerConfig;
import com.dallavan.dmbaselib.http.RequestParamMap;
import com.dallavan.dmbaselib.http.request.retrofit.RetrofitRequest;
import com.dallavan.dmcommon.utils.DeviceUtil;
import com.dallavan.dmcommon.utils.MD5;

import io.reactivex.functions.BiFunction;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class DisChargeMedicationConfig {
    private static TreeMap<String, String> signTreeMap = new TreeMap<>();
    private static TreeMap<String, String> signMap;
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there never publishes
     * a half-built object.
     */
    private static volatile DisChargeMedicationConfig instance = null;
    /**
     * Set only after initNetWork returns, so an init that throws can be retried, and getInstance
     * stays blocked until init succeeds.
     */
    private static volatile boolean hasInit;
    private static volatile TypeOfUser mTypeOfUser;
    private static volatile String mSn;
    private static volatile String mUtype;
    private static volatile String mToken;
    private static volatile String mBaseUrl;
    private static volatile boolean mIsDebug;
    private static volatile PatientInfoVo mPatientInfoVo;
    private static volatile OrganizationInfoVo mOrgInfoVo;
    private static volatile String mOrgCode;

    public static DisChargeMedicationConfig getInstance() {
        // Listeners can only be reached after init has completed; before that every call throws.
        if (!hasInit) {
            throw new RuntimeException("CheckAppointConfig::Init::Invoke init(context) first!");
        }
        if (instance == null) {
            synchronized (DisChargeMedicationConfig.class) {
                if (instance == null) {
                    instance = new DisChargeMedicationConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 设置用户身份
     *
     * @param mTypeOfUser
     */
    public static void setTypeOfUser(TypeOfUser mTypeOfUser) {
        DisChargeMedicationConfig.mTypeOfUser = mTypeOfUser;
    }

    /**
     * 设置utype
     *
     * @param mUtype
     */
    public static void setUtype(String mUtype) {
        DisChargeMedicationConfig.mUtype = mUtype;
    }

    /**
     * 设置token
     *
     * @param mToken
     */
    public static void setToken(String mToken) {
        DisChargeMedicationConfig.mToken = mToken;
    }

    /**
     * 设置是否是单院区
     *
     * @param isSingle
     */
    public static void setIsSingleOrg(boolean isSingle) {
        DisChargeMedicationConfig.mIsSingleOrg = isSingle;
    }

    /**
     * 获取是否是单院区
     *
     * @return
     */
    public static boolean getIsSingleOrg() {
        return mIsSingleOrg;
    }

    /**
     * Only stored and returned here; neither init nor the interceptor reads it.
     */
    private static volatile boolean mIsSingleOrg;

    /**
     * 设置baseUrl
     *
     * @param mBaseUrl
     */
    public static void setBaseUrl(String mBaseUrl) {
        DisChargeMedicationConfig.mBaseUrl = mBaseUrl;
    }

    /**
     * 设置SN
     *
     * @param sn
     */
    public static void setSn(String sn) {
        mSn = sn;
    }

    /**
     * 调试模式
     */
    public static void openDebug() {
        // Read once by initNetWork, so it only takes effect when called before init.
        DisChargeMedicationConfig.mIsDebug = true;
    }

    /**
     * 设置就诊人信息
     */
    public static void setPatientInfoVo(PatientInfoVo patientInfoVo) {
        DisChargeMedicationConfig.mPatientInfoVo = patientInfoVo;
    }

    /**
     * 获取就诊人信息
     *
     * @return
     */
    public static PatientInfoVo getPatientInfoVo() {
        return mPatientInfoVo;
    }

    /**
     * 设置医院信息
     */
    public static void setOrgInfoVo(OrganizationInfoVo orgInfoVo) {
        DisChargeMedicationConfig.mOrgInfoVo = orgInfoVo;
    }

    /**
     * 获取医院信息
     *
     * @return
     */
    public static OrganizationInfoVo getOrgInfo() {
        return mOrgInfoVo;
    }


    /**
     * 设置orgCode
     *
     * @param orgCode
     */
    public static void setOrgCode(String orgCode) {
        DisChargeMedicationConfig.mOrgCode = orgCode;
    }

    /**
     * 获取orgCode
     *
     * @return
     */
    public static String getOrgCode() {
        return mOrgCode;
    }

    /**
     * 获取TypeOfUser
     *
     * @return
     */
    public static TypeOfUser getTypeOfUser() {
        return mTypeOfUser;
    }

    /**
     * SDK初始化
     *
     * @param application 应用的 Application
     */
    public static void init(Application application) {
        // Once init has succeeded, later calls do nothing, so settings changed afterwards don't
        // reconfigure HttpEnginer.
        if (!hasInit) {
            // The Application is stored before the checks below, so it stays set even when init
            // then throws.
            MyApplication.setInstance(application);
            if (mTypeOfUser == null) {
                throw new RuntimeException("CheckAppointConfig::Init::must set TypeOfUser!");
            }
            if (mBaseUrl == null) {
                throw new RuntimeException("CheckAppointConfig::Init::must set baseUrl!");
            }
            initNetWork(application);
            hasInit = true;
        }
    }

    /**
     * 初始化网络框架
     *
     * @param application
     */
    private static void initNetWork(Application application) {
        // Base URL and debug flag are copied into the engine config here; changing them later has
        // no effect on requests.
        HttpEnginer.init(new HttpEnginerConfig.Builder()
                .httpRequest(new RetrofitRequest())
                .baseUrl(mBaseUrl)
                .mediaType(HttpEnginerConfig.MediaType.JSON)
                .debug(mIsDebug)
                .build());
        // The interceptor gets a request's header and parameter maps, adds auth headers to headMap
        // in place and returns both maps wrapped together.
        HttpEnginer.setOnInterceptFunction(new BiFunction<Map<String, String>,
                Map<String, String>, RequestParamMap>() {
            @Override
            public RequestParamMap apply(Map<String, String> headMap,
                                         Map<String, String> paramMap) throws Exception {
                // The token is checked on every call rather than in init, so it may be set after
                // init as long as it is set before the first request.
                if (mToken == null) {
                    throw new RuntimeException("CheckAppointConfig::Init::must set token!");
                }
                // HWLYY 用户：按键名排序拼接所有参数值后做 MD5 签名
                if (mTypeOfUser == TypeOfUser.HWLYY) {
                    if (mSn == null || mUtype == null) {
                        throw new RuntimeException("CheckAppointConfig::Init::must set sn and utype!");
                    }
                    // One timestamp string is used both in the signature and in the timestamp
                    // header, so the two always match.
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    String deviceID = DeviceUtil.getDeviceId(application);
                    StringBuilder pMapBuiler = new StringBuilder();
                    // signMap is a single static map reused across requests, so filling it and
                    // reading its values happen under the class lock to keep concurrent requests
                    // from mixing entries.
                    synchronized (DisChargeMedicationConfig.class) {
                        if (signMap == null) {
                            signMap = new TreeMap<>();
                        } else {
                            signMap.clear();
                        }
                        signMap.put("sn", mSn);
                        signMap.put("token", mToken);
                        signMap.put("utype", mUtype);
                        signMap.put("device", deviceID);
                        signMap.put("timestamp", timestamp);
                        // Request parameters are added last, so a parameter named sn, token,
                        // utype, device or timestamp replaces the fixed value in the signature but
                        // not in the headers.
                        signMap.putAll(paramMap);
                        // Values are joined in ascending key order with no keys or separators;
                        // with one parameter a=1 the order is a, device, sn, timestamp, token,
                        // utype, giving "1" + device id + sn + timestamp + token + utype.
                        for (String key : signMap.keySet()) {
                            pMapBuiler.append(signMap.get(key));
                        }
                    }
                    // The signature is computed over raw values, while the headers below carry
                    // URL-encoded ones, except the numeric timestamp.
                    headMap.put("sign", MD5.getMD5(pMapBuiler.toString()));
                    headMap.put("timestamp", timestamp);
                    headMap.put("utype", URLEncoder.encode(mUtype, "utf-8"));
                    headMap.put("device", URLEncoder.encode(deviceID, "utf-8"));
                    headMap.put("token", URLEncoder.encode(mToken, "utf-8"));
                    headMap.put("sn", URLEncoder.encode(mSn, "utf-8"));
                } else if (mTypeOfUser == TypeOfUser.JKCS) {
                    headMap.put("X-Service-Id", "hcn.feeInquiry");
                    headMap.put("X-Access-Token", URLEncoder.encode(mToken, "utf-8"));
                } else {
                    // Reached when the user type is null, for example after setTypeOfUser(null)
                    // following init.
                    throw new RuntimeException("CheckAppointConfig::Init::TypeOfUser invaild!");
                }
                return new RequestParamMap(headMap, paramMap);
            }
        });
    }

    /**
     * 选择患者回调
     */
    private OnSelectPatientListener mOnSelectPatientListener;

    /**
     * Setters return this so a host can chain them after getInstance(); listeners live on the
     * singleton, not in static fields.
     */
    public DisChargeMedicationConfig setOnSelectPatientListener(OnSelectPatientListener listener) {
        mOnSelectPatientListener = listener;
        return this;
    }

    public OnSelectPatientListener getOnSelectPatientListener() {
        return mOnSelectPatientListener;
    }


    /**
     * 选择医院回调
     */
    private OnSelectOrganizationListener mOnSelectOrganizationListener;

    public DisChargeMedicationConfig setOnSelectOrganizationListener(OnSelectOrganizationListener listener) {
        mOnSelectOrganizationListener = listener;
        return this;
    }

    public OnSelectOrganizationListener getOnSelectOrganizationListener() {
        return mOnSelectOrganizationListener;
    }

    private OnCloseModuleListener mOnCloseModuleListener;

    public DisChargeMedicationConfig setOnCloseModuleListener(OnCloseModuleListener listener) {
        mOnCloseModuleListener = listener;
        return this;
    }

    public OnCloseModuleListener getOnCloseModuleListener() {
        return mOnCloseModuleListener;
    }

    /**
     * 被踢下线回调
     */
    private OnLoginoutListener mOnLoginOutListener;

    public DisChargeMedicationConfig setOnLoginOutListener(OnLoginoutListener listener) {
        mOnLoginOutListener = listener;
        return this;
    }

    public OnLoginoutListener getOnLoginOutListener() {
        return mOnLoginOutListener;
    }

}
