/*
 * Keeps one process-wide settings object that the host fills in through setters and the module's
 * code reads back through getters. getInstance creates it lazily with a double null check under a
 * class lock. The constructor presets the project type to HLWYY. Most setters return the same
 * instance so calls can be chained; the patient-select, address-select and logout setters return
 * void instead. All fields are plain unsynchronized state shared by every caller, and a value
 * stays until a later setter call overwrites it.
 */
package com.dallavan.blfy;

import android.support.annotation.NonNull;

import com.dallavan.blfy.callback.OnSelectAddressCallBack;
import com.dallavan.blfy.callback.OnSelectHospCallback;
import com.dallavan.blfy.callback.OnSelectPatientCallBack;
import com.dallavan.blfy.callback.OnUploadPicCallback;
import com.dallavan.blfy.listener.OnBlfyDestroyListener;
import com.dallavan.blfy.listener.OnChangeAddressListener;
import com.dallavan.blfy.listener.OnChangePatientListener;
import com.dallavan.blfy.listener.OnLoginOutListener;
import com.dallavan.blfy.listener.OnSelectHospListener;
import com.dallavan.blfy.listener.OnUploadPicListener;
import com.dallavan.blfy.model.BlfyAddressVo;
import com.dallavan.blfy.model.BlfyPatientVo;

/**
 * desc: 配置
 */
public class BlfyConfig {
    /**
     * The sole instance, created on the first getInstance call; nothing here clears it, so
     * settings persist for as long as the class stays loaded.
     */
    private static BlfyConfig instance;
    private String mHttpUrl;            //Http接口地址
    private String mCommonQuestionPath; //常见问题路径
    private String mCostInstructionPath;//费用说明路径
    private ProjectType mProjectType;   //项目类型
    private boolean mIsDebug;           //是否是测试模式
    private String mToken;              //登录后token
    private String mSn;                 //序列号
    private String mModuleId;           //模块id
    private String mPackageName;        //宿主包名
    private String mHospitalCode;       //当前院区编码
    private String mHospitalName;       //当前院区名称
    private String mLoginUserName;      //登录用户名
    private String mLoginUserMobile;      //登录用户电话号码
    /**
     * Both defaults are stored by reference with no copy, so later changes to the passed object
     * show through getDefaultPatient and getDefaultAddress.
     */
    private BlfyPatientVo mDefaultPatientVo;//默认就诊人
    private BlfyAddressVo mDefaultAddressVo;//默认地址

    /**
     * Hooks registered by the host; each getter returns null until its setter has run, so callers
     * must check before invoking.
     */
    private OnChangePatientListener mOnChangePatientListener;//切换就诊人监听
    private OnSelectPatientCallBack mOnSelectPatientCallBack;//选择就诊人回调
    private OnChangeAddressListener mOnChangeAddressListener;//切换地址监听
    private OnSelectAddressCallBack mOnSelectAddressCallBack;//选择地址回调
    private OnSelectHospCallback mOnSelectHospCallback;//选择院区回调
    private OnSelectHospListener mOnSelectHospListener;//选择院区监听
    private OnUploadPicCallback mOnUploadPicCallback;//调用图片上传组件
    private OnUploadPicListener mOnUploadPicListener;//图片上传监听
    private OnLoginOutListener mOnLoginOutListener;//注销监听
    private OnBlfyDestroyListener mOnBlfyDestroyListener;//退出监听
    /**
     * Private, so getInstance is the only way to obtain an object; the preset gives getProjectType
     * a value before any setter runs.
     */
    private BlfyConfig() {
        mProjectType = ProjectType.HLWYY;
    }

    /**
     * @return 单例
     */
    public static BlfyConfig getInstance() {
        // Unlocked first check: once the instance exists, later calls return it without taking the
        // class lock.
        if (instance == null) {
            synchronized (BlfyConfig.class) {
                // Checked again under the lock because two threads can both pass the first check;
                // the first to enter creates the object, and the second then sees it and skips
                // creation.
                if (instance == null) {
                    instance = new BlfyConfig();
                }
            }
        }

        return instance;
    }

    /**
     * @param projectType 项目类型
     */
    public BlfyConfig setProjectType(ProjectType projectType) {
        // Null is stored as given; getProjectType then returns null instead of the HLWYY default.
        mProjectType = projectType;

        // Returning this lets the host chain calls, e.g.
        // getInstance().setDebug(true).setHttpUrl(url).
        return this;
    }

    /**
     * @return 项目类型
     */
    public ProjectType getProjectType() {
        return mProjectType;
    }

    /**
     * @param isDebug 是否是测试模式
     */
    public BlfyConfig setDebug(boolean isDebug) {
        mIsDebug = isDebug;

        return this;
    }

    /**
     * @return 是否是测试模式
     */
    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * @param httpUrl 接口地址
     */
    public BlfyConfig setHttpUrl(String httpUrl) {
        mHttpUrl = httpUrl;

        return this;
    }

    /**
     * @return 接口地址
     */
    public String getHttpUrl() {
        // An unset URL comes back as "" rather than null; getToken, getSn, getModuleId,
        // getHospitalName, getLoginUserName and getLoginUserMobile apply the same mapping.
        return mHttpUrl == null ? "" : mHttpUrl;
    }

    /**
     * @param commonQuestionPath 常见问题路径
     */
    public BlfyConfig setCommonQuestionPath(String commonQuestionPath) {
        mCommonQuestionPath = commonQuestionPath;

        return this;
    }

    /**
     * @return 常见问题路径
     */
    public String getCommonQuestionPath() {
        // Unlike getHttpUrl, this returns the stored value unchanged, so it is null until set;
        // getCostInstructionPath, getPackageName and getHospitalCode behave the same way.
        return mCommonQuestionPath;
    }

    /**
     * @param costInstructionPath 费用说明路径
     */
    public BlfyConfig setCostInstructionPath(String costInstructionPath) {
        mCostInstructionPath = costInstructionPath;

        return this;
    }

    /**
     * @return 费用说明路径
     */
    public String getCostInstructionPath() {
        return mCostInstructionPath;
    }

    /**
     * @param token 登录后token
     */
    public BlfyConfig setToken(String token) {
        mToken = token;

        return this;
    }

    /**
     * @return token
     */
    public String getToken() {
        return mToken == null ? "" : mToken;
    }

    /**
     * @param sn sn
     */
    public BlfyConfig setSn(String sn) {
        mSn = sn;

        return this;
    }

    /**
     * @return sn
     */
    public String getSn() {
        return mSn == null ? "" : mSn;
    }

    /**
     * @param moduleId 模块id
     */
    public BlfyConfig setModuleId(String moduleId) {
        mModuleId = moduleId;

        return this;
    }

    /**
     * @return moduleId
     */
    public String getModuleId() {
        return mModuleId == null ? "" : mModuleId;
    }

    /**
     * @param packageName 宿主包名
     */
    public BlfyConfig setPackageName(String packageName) {
        mPackageName = packageName;

        return this;
    }

    /**
     * @return 宿主包名
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * @param hospitalCode 院区编码
     */
    public BlfyConfig setHospitalCode(String hospitalCode) {
        // Code and name are set separately; setting one leaves the other as it was.
        mHospitalCode = hospitalCode;

        return this;
    }

    /**
     * @return 当前院区编码
     */
    public String getHospitalCode() {
        return mHospitalCode;
    }

    /**
     * @param hospitalName 院区名称
     */
    public BlfyConfig setHospitalName(String hospitalName) {
        mHospitalName = hospitalName;

        return this;
    }

    /**
     * @return 当前院区名称
     */
    public String getHospitalName() {
        return mHospitalName == null ? "" : mHospitalName;
    }

    /**
     * @param loginUserName 登录用户名
     */
    public BlfyConfig setLoginUserName(String loginUserName) {
        mLoginUserName = loginUserName;

        return this;
    }

    /**
     * @return 登录用户名
     */
    public String getLoginUserName() {
        return mLoginUserName == null ? "" : mLoginUserName;
    }

    /**
     * @param mobile 登录用户电话号码
     */
    public BlfyConfig setLoginUserMobile(String mobile) {
        mLoginUserMobile = mobile;

        return this;
    }

    /**
     * @return 登录用户电话号码
     */
    public String getLoginUserMobile() {
        return mLoginUserMobile == null ? "" : mLoginUserMobile;
    }

    /**
     * @param defaultPatientVo 默认就诊人
     */
    public BlfyConfig setDefaultPatient(BlfyPatientVo defaultPatientVo) {
        mDefaultPatientVo = defaultPatientVo;

        return this;
    }

    /**
     * @return 默认就诊人
     */
    public BlfyPatientVo getDefaultPatient() {
        // Returns the very object passed to setDefaultPatient, or null if none was set.
        return mDefaultPatientVo;
    }

    /**
     * @param defaultAddressVo 默认地址
     */
    public BlfyConfig setDefaultAddress(BlfyAddressVo defaultAddressVo) {
        mDefaultAddressVo = defaultAddressVo;

        return this;
    }

    /**
     * @return 默认地址
     */
    public BlfyAddressVo getDefaultAddress() {
        return mDefaultAddressVo;
    }

    /**
     * @param listener 切换就诊人监听
     */
    public BlfyConfig setOnChangePatientListener(OnChangePatientListener listener){
        mOnChangePatientListener = listener;

        return this;
    }

    /**
     * @return 切换就诊人
     */
    public OnChangePatientListener getOnChangePatientListener(){
        return mOnChangePatientListener;
    }

    public void setOnSelectPatientCallBack(@NonNull OnSelectPatientCallBack onSelectPatientCallBack){
        mOnSelectPatientCallBack = onSelectPatientCallBack;
    }

    public OnSelectPatientCallBack getOnSelectPatientCallBack(){
        return mOnSelectPatientCallBack;
    }

    /**
     * @param listener 切换地址监听
     */
    public BlfyConfig setOnChangeAddressListener(OnChangeAddressListener listener){
        mOnChangeAddressListener = listener;

        return this;
    }

    /**
     * @return 切换地址
     */
    public OnChangeAddressListener getOnChangeAddressListener(){
        return mOnChangeAddressListener;
    }

    public void setOnSelectAddressCallBack(@NonNull OnSelectAddressCallBack callBack){
        mOnSelectAddressCallBack = callBack;
    }

    public OnSelectAddressCallBack getOnSelectAddressCallBack(){
        return mOnSelectAddressCallBack;
    }

    /**
     * @param listener 选择院区监听
     */
    public BlfyConfig setOnSelectHospListener(OnSelectHospListener listener){
        // The area-selection listener and callback live in separate fields; setting one never
        // replaces the other.
        mOnSelectHospListener = listener;

        return this;
    }

    /**
     * @return 选择院区
     */
    public OnSelectHospListener getOnSelectHospListener(){
        return mOnSelectHospListener;
    }

    /**
     * @param callback 选择院区回调
     */
    public BlfyConfig setOnSelectHospCallback(OnSelectHospCallback callback){
        mOnSelectHospCallback = callback;

        return this;
    }

    /**
     * @return 选择院区
     */
    public OnSelectHospCallback getOnSelectHospCallback(){
        return mOnSelectHospCallback;
    }
    /**
     * @param onUploadPicCallback 图片上传回调
     */
    public BlfyConfig setOnUploadPicCallback(OnUploadPicCallback onUploadPicCallback){
        // The upload callback and the upload listener are likewise independent fields with their
        // own setters.
        mOnUploadPicCallback = onUploadPicCallback;

        return this;
    }

    /**
     * @return 图片上传
     */
    public OnUploadPicCallback getOnUploadPicCallback(){
        return mOnUploadPicCallback;
    }

    /**
     * Returns void, so it ends a chain; passing null clears the logout hook.
     */
    public void setOnLoginOutListener(OnLoginOutListener listener){
        mOnLoginOutListener = listener;
    }
    public OnLoginOutListener getOnLoginOutListener(){
        return mOnLoginOutListener;
    }

    /**
     * Chainable like most setters; passing null clears the exit hook, and the getter then returns
     * null.
     */
    public BlfyConfig setOnBlfyDestroyListener(OnBlfyDestroyListener listener){
        mOnBlfyDestroyListener = listener;

        return this;
    }

    public OnBlfyDestroyListener getOnBlfyDestroyListener(){
        return mOnBlfyDestroyListener;
    }

    public BlfyConfig setOnUploadPicListener(OnUploadPicListener listener){
        mOnUploadPicListener = listener;

        return this;
    }

    public OnUploadPicListener getOnUploadPicListener(){
        return mOnUploadPicListener;
    }

    /**
     * HLWYY is the constructor default; JKCS applies only after setProjectType(ProjectType.JKCS).
     */
    public enum ProjectType {
        HLWYY,//互联网医院
        JKCS//健康城市
    }

}
