/*
 * Keeps app state in TPreferences, a key-value store, under fixed string keys. Objects are turned
 * into JSON strings with fastjson and parsed back by class. Several setters also copy the value
 * into a static field of AppApplication, so the in-memory copy and the stored copy change
 * together. getPersonInfo reloads those fields from storage, and clearPersonInfo empties the login
 * data and most histories. The recent-item histories (departments, doctors, cities, visited
 * hospitals, search keywords) all work the same way: read the stored list, move a matching entry
 * to the front or drop an entry at the cap, insert the new item at index 0, then write the list
 * back.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.activity.app.queue.QueueOfHosActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatGroupVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatUserVo;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.YSZCConfigVo;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.ModuleVo;
import com.dallavan.hcn.pub.model.SettingMsgVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.my.card.CardApplyReturnVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * 本地SharedPreferences 操作类
 */
public class LocalDataUtil {
    /**
     * Lazily created single instance; the class keeps no per-instance state, only this reference
     * and static constants.
     */
    private static LocalDataUtil localDataUtil;

    private LocalDataUtil() {
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static LocalDataUtil getInstance() {
        if (localDataUtil == null) {
            localDataUtil = new LocalDataUtil();
        }
        return localDataUtil;
    }

    /**
     * Writes an empty string when the object is null rather than removing the key, and
     * getDataFromLocal and getListFromLocal treat an empty string as absent, so a null written
     * here reads back as null.
     */
    public void saveDatatoLocal(String key, Object object) {
        if(object!=null)
        {
            String jsonStr = JSON.toJSONString(object);
            TPreferences.getInstance().setStringData(key,jsonStr);
        }else
        {
            TPreferences.getInstance().setStringData(key,"");
        }
    }

    /**
     * Returns null in three cases: nothing is stored, the stored string is empty, or fastjson
     * throws while parsing. The exception is caught and printed, so a corrupt or mismatched value
     * looks the same to callers as a missing one.
     */
    public <T> T getDataFromLocal(String key, Class<T> vclass) {
        try{
            String jsonStr = TPreferences.getInstance().getStringData(key);
            if(jsonStr!=null && !jsonStr.equals("")){
                return JSON.parseObject(jsonStr,vclass);
            }
        }catch (Exception e){e.printStackTrace();}
        return null;
    }

    /**
     * Same contract as getDataFromLocal but parses a JSON array into a list of the given class;
     * returns null, not an empty list, when nothing usable is stored.
     */
    public <T> List<T> getListFromLocal(String key, Class<T> vclass) {
        try{
            String jsonStr = TPreferences.getInstance().getStringData(key);
            if(jsonStr!=null && !jsonStr.equals("")){
                return JSON.parseArray(jsonStr,vclass);
            }
        }catch (Exception e){e.printStackTrace();}
        return null;
    }

    /**
     * Static so it can be called without the instance; it updates the AppApplication copy first
     * and then the stored copy under "accessToken".
     */
    public static void setAccessToken(String accessToken) {
        AppApplication.accessToken = accessToken;
        TPreferences.getInstance().setStringData("accessToken", accessToken);
    }

    /**
     * Turns a missing token into "" so callers can compare or concatenate without a null check.
     */
    public String getAccessToken() {
        String accessToken = TPreferences.getInstance().getStringData("accessToken");
        return accessToken != null ? accessToken : "";
    }

    /**
     * Passing null clears both the in-memory user and the stored entry, which is how
     * clearPersonInfo logs the user out.
     */
    public void setUserInfo(UserInfoVo userInfo) {
        AppApplication.userInfoVo = userInfo;
        saveDatatoLocal("userInfoVo",userInfo);
    }

    public UserInfoVo getUserInfoVo(){
        UserInfoVo userInfoVo = this.getDataFromLocal("userInfoVo",UserInfoVo.class);
       return userInfoVo;
    }

    /**
     * Only stored, with no AppApplication copy, so readers must call getLatestPatient each time.
     */
    public void setLatestPatient(PatientVo item) {
        saveDatatoLocal("mPatientVoItem",item);
    }

    public PatientVo getLatestPatient() {
        PatientVo patientVo = this.getDataFromLocal("mPatientVoItem",PatientVo.class);
        return patientVo;
    }

    public void setChatUserVo(ChatUserVo item) {
        saveDatatoLocal("mChatUserVo",item);
    }

    public ChatUserVo getChatUserVo() {
        ChatUserVo chatUserVo = this.getDataFromLocal("mChatUserVo",ChatUserVo.class);
        return chatUserVo;
    }

    public void setYSZCConfigVo(YSZCConfigVo configVo) {
        saveDatatoLocal("mYSZCConfigVo",configVo);
    }

    public YSZCConfigVo getYSZCConfigVo() {
        YSZCConfigVo configVo = this.getDataFromLocal("mYSZCConfigVo",YSZCConfigVo.class);
        return configVo;
    }

    public void setConfigContentVo(ConfigContentVo item) {
        saveDatatoLocal("mConfigContentVo",item);
    }

    public ConfigContentVo getConfigContentVo() {
        ConfigContentVo contentVo = this.getDataFromLocal("mConfigContentVo",ConfigContentVo.class);
        return contentVo;
    }

    public void setChatGroupVo(ChatGroupVo item) {
        saveDatatoLocal("mChatGroupVo",item);
    }

    public ChatGroupVo getChatGroupVo() {
        ChatGroupVo chatGroupVo = this.getDataFromLocal("mChatGroupVo",ChatGroupVo.class);
        return chatGroupVo;
    }

    /**
     * Mirrors the value into AppApplication.propertiesVo; getPersonInfo restores that field from
     * the same "propertiesVo" key.
     */
    public void setProperties(PropertiesVo properties) {
        AppApplication.propertiesVo = properties;
        saveDatatoLocal("propertiesVo",properties);
    }

    public PropertiesVo getProperties() {
        PropertiesVo propertiesVo = getDataFromLocal("propertiesVo",PropertiesVo.class);
        return propertiesVo;
    }

    public String getPhone() {
        String phone = TPreferences.getInstance().getStringData("phone");
        return phone;
    }

    /**
     * Written as a plain string under "phone"; clearPersonInfo does not reset this key, so the
     * phone survives a logout.
     */
    public void setPhone(String phone) {
        AppApplication.phone = phone;
        TPreferences.getInstance().setStringData("phone",phone);
    }



    /**
     * Reads the boolean under "LOGIN"; no method of this class writes that key.
     */
    public boolean isLogin() {
        boolean isLogin = TPreferences.getInstance().getBooleanData("LOGIN");
        return isLogin;
    }

    /**
     * The value is kept as a long in storage and narrowed to int here; setIsArea writes it through
     * setLongData.
     */
    public int getIsArea(){
        int isInHospital;
        isInHospital = (int)TPreferences.getInstance().getLongData("isArea");
        return isInHospital;
    }

    public void setIsArea(int isInHospital){
        AppApplication.isArea = isInHospital;
        TPreferences.getInstance().setLongData("isArea",isInHospital);
    }

    public LoginUserVo getLoginUserVo(){
        LoginUserVo loginUserVo = this.getDataFromLocal("loginUserVo",LoginUserVo.class);
        return loginUserVo;
    }

    /**
     * Passing null clears both copies, as clearPersonInfo does.
     */
    public void setLoginUserVo(LoginUserVo loginUserVo){
        AppApplication.loginUserVo = loginUserVo;
        saveDatatoLocal("loginUserVo",loginUserVo);
    }

    public void setSettingMsg(SettingMsgVo msg) {
        AppApplication.settingMsgVo = msg;
        saveDatatoLocal("settingMsgVo",msg);
    }

    public SettingMsgVo getSettingMsg(){
        SettingMsgVo settingMsgVo = this.getDataFromLocal("settingMsgVo",SettingMsgVo.class);
        return settingMsgVo;
    }

    public List<ModuleVo> getModuleVoList() {
        List<ModuleVo> moduleVoList = this.getListFromLocal("moduleVoList",ModuleVo.class);
        return moduleVoList;
    }

    /**
     * Stored as a JSON array, so it must be read back with getModuleVoList, which uses
     * getListFromLocal.
     */
    public void setModuleVoList(List<ModuleVo> moduleVoList) {
        AppApplication.moduleVoList = moduleVoList;
        saveDatatoLocal("moduleVoList",moduleVoList);
    }

    /**
     * setBannerList and setBanner write to the same "banner_" + skey key, so a key holds either a
     * list or a single banner, and it must be read with the getter that matches how it was
     * written. A null or empty skey means the call writes nothing.
     */
    public void setBannerList(String skey,List<BannerVo> vo) {
        if(skey != null && !skey.equals(""))
            saveDatatoLocal("banner_"+skey,vo);
    }

    public void setBanner(String skey,BannerVo vo) {
        if(skey != null && !skey.equals(""))
            saveDatatoLocal("banner_"+skey,vo);
    }

    /**
     * Returns null for a null or empty skey, the same result as when nothing is stored.
     */
    public List<BannerVo> getBannerList(String skey) {
        if(skey != null && !skey.equals("")){
            return this.getListFromLocal("banner_"+skey,BannerVo.class);
        }
        return null;
    }

    public BannerVo getBanner(String skey) {
        if(skey != null && !skey.equals("")){
            return this.getDataFromLocal("banner_"+skey,BannerVo.class);
        }
        return null;
    }

    //存储默认缴费医院
    public void setDefaultHospital(String skey,PMSelectHospitalVo pmSelectHospitalVo) {
        if(skey != null && !skey.equals(""))
            saveDatatoLocal(skey,pmSelectHospitalVo);
    }

    //获取默认缴费医院
    public PMSelectHospitalVo getDefaultHospital(String skey) {
        if(skey != null && !skey.equals("")){
            return this.getDataFromLocal(skey,PMSelectHospitalVo.class);
        }
        return null;
    }

    //保存就诊的医院，并排序
    public void saveVisitHos(PMSelectHospitalVo pmSelectHospitalVo,String key) {
        // A missing or unparsable list comes back null, which takes the else branch and starts a
        // new single-item list.
        List<PMSelectHospitalVo> lhos = getHasVisitHospital(key);

        if(lhos !=null){
            boolean isChong = false;
            int isIndex = 0;
            for(int i=0;i<lhos.size();i++){
                // Compares stored orgId against the new one, so each stored entry needs a non-null
                // orgId for this loop to run.
                if(lhos.get(i).orgId.equals(pmSelectHospitalVo.orgId)){
                    isChong = true;
                    isIndex = i;
                    break;
                }
            }

            //判断要存储的是否有重复
            if(isChong){
                lhos.remove(isIndex);
            }else{
                // Only a new hospital can push the list past three entries; a duplicate keeps the
                // size unchanged, so no entry is dropped in that case.
                if(lhos.size()>=3){
                    lhos.remove(2);
                }
            }
            lhos.add(0,pmSelectHospitalVo);//添加到首位置
        }else{
            lhos = new ArrayList<>();
            lhos.add(pmSelectHospitalVo);
        }

        setHasVisitHospital(lhos,key);
    }

    //设置最近就诊的医院，3个以内，重复处理过了，首位是最新的
    public void setHasVisitHospital(List<PMSelectHospitalVo> list,String key) {
        if(key != null && !key.equals(""))
            saveDatatoLocal(key,list);
    }

    //获取最近就诊的医院，3个以内，重复处理过了，首位是最新的
    public List<PMSelectHospitalVo> getHasVisitHospital(String key) {
        if(key != null && !key.equals("")){
            return this.getListFromLocal(key,PMSelectHospitalVo.class);
        }
        return null;
    }

    public List<CardVo> getCardVoList(){
        List<CardVo> cardVoList= this.getListFromLocal("cardVoList",CardVo.class);
        return  cardVoList;
    }

    public void setCardVoList(List<CardVo> cardVoList){
        AppApplication.cardVoList = cardVoList;
        saveDatatoLocal("cardVoList",cardVoList);
    }

    public void setCardApplyReturn(CardApplyReturnVo vo) {
        AppApplication.cardApplyReturnVo = vo;
        saveDatatoLocal("carApplyReturnVo",vo);
    }

    public CardApplyReturnVo getCardApplyReturn(){
        CardApplyReturnVo vo = this.getDataFromLocal("carApplyReturnVo",CardApplyReturnVo.class);
        return vo;
    }

    /**
     * Logs the user out locally. It clears the token, the user, the login user, the card data and
     * the area flag, both in AppApplication and in storage. It then blanks the city, department,
     * doctor, appointment-search, appointment-patient and queue-search entries, the three
     * default-hospital keys and three visited-hospital lists. Phone, properties, modules, settings
     * and the other search histories are not touched.
     */
    public void clearPersonInfo()
    {
        setAccessToken("");
        setUserInfo(null);
        setLoginUserVo(null);
        setCardApplyReturn(null);
        setCardVoList(null);
        setIsArea(0);

        TPreferences.getInstance().setStringData("cityhistory","");
        TPreferences.getInstance().setStringData("depthistory","");
        TPreferences.getInstance().setStringData("dochistory","");
        // APPOINT_SEARCH_HIS and "queue_search_his" are the keys getKeyByType returns for
        // APPOINT_SEARCH and QUQUE_SEARCH, so this clears those two keyword histories.
        TPreferences.getInstance().setStringData(APPOINT_SEARCH_HIS,"");
        TPreferences.getInstance().setStringData("appoint_patientVo","");
        TPreferences.getInstance().setStringData("queue_search_his","");

        setDefaultHospital("defaultPayHos",null);//缴费默认就诊院区
        setDefaultHospital(QueueOfHosActivity.defaultHos,null);
        setDefaultHospital(SignTakeNumberActivity.sType,null);
        setHasVisitHospital(null,"0108");
        setHasVisitHospital(null,"0102");
        setHasVisitHospital(null,"0107");
    }

    /**
     * Copies the stored values back into AppApplication's static fields, one field per call. Each
     * getter can return null (or "", 0 or an empty value for the token, phone and area), and those
     * values are assigned as they are.
     */
    public void getPersonInfo()
    {
        AppApplication.phone = getPhone();
        AppApplication.accessToken = getAccessToken();
        AppApplication.userInfoVo = getUserInfoVo();
        AppApplication.loginUserVo = getLoginUserVo();
        AppApplication.isArea = getIsArea();
        AppApplication.moduleVoList = getModuleVoList();
        AppApplication.cardApplyReturnVo = getCardApplyReturn();
        AppApplication.propertiesVo = getProperties();
        AppApplication.cardVoList = getCardVoList();
    }

    /**
     * 获取科室搜索历史
     */
    public List<DeptModelVo> getHistiryDepts(Context context) {
        String strings = TPreferences.getInstance().getStringData("depthistory");
        if (TextUtils.isEmpty(strings)) {
            return new ArrayList<>();
        }
        List<DeptModelVo> listObj = null;
        try {
            listObj = JSON.parseArray(strings,DeptModelVo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listObj == null)
            return new ArrayList<>();
        return listObj;
    }

    /**
     * 获取科室搜索历史
     */
    public List<DeptModelVo> getHistiryDeptsByOrgId(Context context,String orderId) {
        String strings = TPreferences.getInstance().getStringData(orderId);
        if (TextUtils.isEmpty(strings)) {
            return new ArrayList<>();
        }
        List<DeptModelVo> listObj = null;
        try {
            listObj = JSON.parseArray(strings,DeptModelVo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listObj == null)
            return new ArrayList<>();
        return listObj;
    }

    /**
     * 添加到科室历史，每次添加判断返回
     */
    public void addToDeptHistory(DeptModelVo model, Context context) {
        if (model.doctor != null)
            addToDocHistory(model, context);
        List<DeptModelVo> listModels = getHistiryDepts(context);
        boolean isRepeat = false;
        int index = 0;
        for (int i = 0; i < listModels.size(); i++) {
            // A department counts as a repeat if either its id or its name matches, so an entry
            // with a new id but an existing name replaces the old one. Stored entries need
            // non-null regDeptId and regDeptName for these equals calls.
            if (listModels.get(i).regDeptId.equals(model.regDeptId)||listModels.get(i).regDeptName.equals(model.regDeptName)) {
                isRepeat = true;
                index = i;
                break;
            }
        }
        System.out.println("是否更新="+isRepeat);
        if (isRepeat) {
            listModels.remove(index);
            listModels.add(0, model);
        } else {
            // Caps the list at three entries: when three are stored, index 2 (the oldest) goes
            // before the new item is inserted at the front.
            if (listModels.size() >= 3) {
                listModels.remove(2);
            }
            listModels.add(0, model);
        }
        // Writes each entry through model.toJson() into an org.json array, while the reader parses
        // with fastjson. Entries whose toJson returns null are skipped by putObjectTOJsonArray and
        // so are not saved.
        JSONArray array = new JSONArray();
        for (DeptModelVo model1 : listModels) {
            putObjectTOJsonArray(array, model1.toJson());
        }

        System.out.println("JsonArray="+array.toString());
        TPreferences.getInstance().setStringData("depthistory",array.toString());
    }

    /**
     * 添加到科室历史，每次添加判断返回
     */
    public void addToDeptHistoryByOrgId(DeptModelVo model, Context context,String orderId) {
        if (model.doctor != null) {
            addToDocHistory(model, context);
        }

        List<DeptModelVo> listModels = getHistiryDeptsByOrgId(context,orderId);
        boolean isRepeat = false;
        int index = 0;
        for (int i = 0; i < listModels.size(); i++) {
            if (listModels.get(i).regDeptId.equals(model.regDeptId)||listModels.get(i).regDeptName.equals(model.regDeptName)) {
                isRepeat = true;
                index = i;
                break;
            }
        }
        System.out.println("是否更新="+isRepeat);
        if (isRepeat) {
            listModels.remove(index);
            listModels.add(0, model);
        } else {
            if (listModels.size() >= 3) {
                listModels.remove(2);
            }
            listModels.add(0, model);
        }
        JSONArray array = new JSONArray();
        for (DeptModelVo model1 : listModels) {
            putObjectTOJsonArray(array, model1.toJson());
        }

        System.out.println("JsonArray="+array.toString());
        TPreferences.getInstance().setStringData(orderId,array.toString());
    }

    /**
     * 获取医生搜索历史
     */
    public List<DeptModelVo> getHistiryDocs(Context context) {
        String strings = TPreferences.getInstance().getStringData("dochistory");
        if (TextUtils.isEmpty(strings))
            return new ArrayList<>();
        List<DeptModelVo> listObj = null;
        try {
            listObj = JSON.parseArray(strings,DeptModelVo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listObj == null) {
            return new ArrayList<>();
        }
        return listObj;
    }

    /**
     * 添加到医生历史，每次添加判断返回
     */
    public void addToDocHistory(DeptModelVo model, Context context) {
        List<DeptModelVo> listModels = getHistiryDocs(context);
        boolean isRepeat = false;
        int index = 0;
        for (int i = 0; i < listModels.size(); i++) {
            if (listModels.get(i).doctor.doctorId.equals(model.doctor.doctorId)) {
                isRepeat = true;
                index = i;
                break;
            }
        }
        System.out.println("是否更新="+isRepeat);
        if (isRepeat) {
            listModels.remove(index);
            listModels.add(0, model);
        } else {
            // Same cap of three as the department history: the oldest entry at index 2 is dropped
            // before the new doctor goes to the front.
            if (listModels.size() >= 3) {
                listModels.remove(2);
            }
            listModels.add(0, model);
        }
        JSONArray array = new JSONArray();
        for (DeptModelVo model1 : listModels) {
            putObjectTOJsonArray(array, model1.toJson());
        }
        System.out.println("JsonArray="+array.toString());
        TPreferences.getInstance().setStringData("dochistory",array.toString());

    }



    /* 搜索--------------------------------------------------------------------------------*/
   // 搜索类型
   public  static final int APPOINT_SEARCH = 0;
   /**
    * Each type constant selects a separate keyword history through getKeyByType, and
    * addToKeyHistory uses it to choose a cap of 10 or APPOINT_MAX_COUNT.
    */
   public  static final int QUQUE_SEARCH = 1;
   public  static final int CYCLO_SEARCH = 2;
   public  static final int CYCLO_DRUG_SEARCH = 3;
   public  static final int CYCLO_DISEASE_SEARCH = 4;
   public  static final int CYCLO_EXAMINE_SEARCH = 5;
   public  static final int CYCLO_INSPECTION_SEARCH = 6;
   public  static final int CYCLO_CLINICALPATHS_SEARCH = 7;
   public  static final int MEDICINE_SEARCH = 8;
   public  static final int MEDICINE_JTYX_SEARCH = 9;
   public  static final int MEDICINE_YYTX_SEARCH = 10;
   public  static final int MEDICINE_YPK_SEARCH = 11;
   public  static final int HOME_SEARCH = 12;
   public  static final int SIGN_DOC_SEARCH = 13;
   public  static final int HOS_DEPART_SEARCH = 14;
   public  static final int CLINIC_SEARCH = 15;

    /**
     * Same string that getKeyByType returns for APPOINT_SEARCH; clearPersonInfo uses this constant
     * to clear that history.
     */
    private final static String APPOINT_SEARCH_HIS = "appoint_search_his";

    /**
     * 最多保存关键字个数
     */
    public final static int APPOINT_MAX_COUNT = 3;
    /**
     * 最多保存服务，诊疗项目个数
     */
    public final static int MEDICINE_SERVICE_MAX_COUNT = 10;
    /**
     * 清除搜索记录中的关键词
     */
    public void removeAllKeys(int type) {
        // Unknown types map to an empty key and return early; every listed type gets the same
        // action, blanking its own key.
        String key = getKeyByType(type);
        if(StringUtil.isEmpty(key)) return;
        if (type == LocalDataUtil.APPOINT_SEARCH) {
            TPreferences.getInstance().setStringData(key,"");
        } else if(type == LocalDataUtil.QUQUE_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == LocalDataUtil.CYCLO_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == LocalDataUtil.CYCLO_INSPECTION_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == LocalDataUtil.CYCLO_DRUG_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == CYCLO_DISEASE_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == CYCLO_EXAMINE_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == CYCLO_CLINICALPATHS_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == MEDICINE_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == MEDICINE_JTYX_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == MEDICINE_YYTX_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == MEDICINE_YPK_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == HOME_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == SIGN_DOC_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == HOS_DEPART_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }else if(type == CLINIC_SEARCH){
            TPreferences.getInstance().setStringData(key,"");
        }
    }


    /**
     * 获取关键词
     */
    public List<String> getSearchKeysList(Context context, int type) {
        // Keywords are stored as one string with each entry followed by "-". split("-") drops the
        // trailing empty piece, so "a-b-" gives [a, b], and a keyword that itself contains "-"
        // comes back as several entries.
        String keyByType = getKeyByType(type);
        List<String> list = new ArrayList<>();
        // An unknown type returns an empty list, and so does a stored empty string; both lists can
        // be changed by the caller.
        if(StringUtil.isEmpty(keyByType)) return list;
        String key = TPreferences.getInstance().getStringData(keyByType);
        if (TextUtils.isEmpty(key)) {
            return new ArrayList<>();
        }
        try {
            list.addAll(Arrays.asList(key.split("-")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 添加到关键词历史，每次添加判断返回
     */
    public void addToKeyHistory(String key, Context context, int type) {
        // Exits early for an unknown type, so nothing is written under an empty key.
        String keyByType = getKeyByType(type);
        if (StringUtil.isEmpty(keyByType)) return;
        List<String> listHistory = getSearchKeysList(context,type);
        boolean isRepeat = false;
        int index = 0;
        for (int i = 0; i < listHistory.size(); i++) {
            if (listHistory.get(i).equals(key)) {
                isRepeat = true;
                index = i;
                break;
            }
        }
        System.out.println("是否更新=" + isRepeat);
        if (isRepeat) {
            listHistory.remove(index);
            listHistory.add(0, key);
        } else {
            // Medicine, home, hospital-department, clinic and signed-doctor searches keep up to
            // MEDICINE_SERVICE_MAX_COUNT (10) keywords; all other types keep APPOINT_MAX_COUNT
            // (3). Example: with 10 stored medicine keywords, a new one removes index 9 and is
            // inserted at index 0, so the size stays 10.
            if(type == MEDICINE_SEARCH || type == MEDICINE_JTYX_SEARCH  ||
                    type == MEDICINE_YYTX_SEARCH || type == MEDICINE_YPK_SEARCH
                     ||  type ==  HOME_SEARCH ||  type==HOS_DEPART_SEARCH||type==CLINIC_SEARCH
                    || type==SIGN_DOC_SEARCH){
                if (listHistory.size() >= MEDICINE_SERVICE_MAX_COUNT) {
                    listHistory.remove(MEDICINE_SERVICE_MAX_COUNT-1);
                }
                listHistory.add(0, key);
            }else{
                if (listHistory.size() >= APPOINT_MAX_COUNT) {
                    listHistory.remove(APPOINT_MAX_COUNT - 1);
                }
                listHistory.add(0, key);
            }
        }
        // Rebuilds the stored string with "-" after every entry, for example [x, y] becomes
        // "x-y-", which is the format getSearchKeysList splits.
        StringBuilder builder = new StringBuilder();
        for (String s : listHistory) {
            builder.append(s + "-");
        }
        String str = builder.toString();
        TPreferences.getInstance().setStringData(keyByType,str);

    }

    /**
     * Maps each search type constant to its preference key; any other value falls through the
     * switch and returns the empty default, which the callers treat as "no history".
     */
    public String getKeyByType(int type) {
        String searchKey = "";
        switch (type){
            case APPOINT_SEARCH:
                searchKey = "appoint_search_his";
                break;
            case QUQUE_SEARCH:
                searchKey = "queue_search_his";
                break;
            case CYCLO_SEARCH:
                searchKey = "cyclo_search_his";
                break;
            case CYCLO_INSPECTION_SEARCH:
                searchKey = "cyclo_inspection_search_his";
                break;
            case CYCLO_DRUG_SEARCH:
                searchKey = "cyclo_drug_search_his";
                break;
            case CYCLO_DISEASE_SEARCH:
                searchKey = "cyclo_disease_search_his";
                break;
            case CYCLO_EXAMINE_SEARCH:
                searchKey = "cyclo_examine_search_his";
                break;
            case CYCLO_CLINICALPATHS_SEARCH:
                searchKey = "cyclo_clinicalpaths_search_his";
                break;
            case MEDICINE_SEARCH:
                searchKey = "medicine_search_his";
                break;
            case MEDICINE_JTYX_SEARCH:
                searchKey = "medicine_jtyx_search_his";
                break;
            case MEDICINE_YYTX_SEARCH:
                searchKey = "medicine_yytx_search_his";
                break;
            case MEDICINE_YPK_SEARCH:
                searchKey = "medicine_ypk_search_his";
                break;
            case HOME_SEARCH:
                searchKey = "home_search_his";
                break;
            case SIGN_DOC_SEARCH:
                searchKey = "sign_doc_search_his";
                break;
            case HOS_DEPART_SEARCH:
                searchKey = "hos_depart_search";
                break;
            case  CLINIC_SEARCH:
                searchKey = "clinic_search";
                break;
        }
        return searchKey;
    }

    /**
     * 获取城市浏览历史
     */
    public List<BaseRegionVo> getHistiryList(Context context) {
        // Returns an empty list when nothing is stored or fastjson fails to parse the value, so
        // addToHistory can always iterate.
        String citys = TPreferences.getInstance().getStringData("cityhistory");
        if (TextUtils.isEmpty(citys)) {
            return new ArrayList<>();
        }
        List<BaseRegionVo> listObj = null;
        try {
            listObj = JSON.parseArray(citys,BaseRegionVo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listObj == null) {
            return new ArrayList<>();
        }
        return listObj;
    }

    // 最近浏览  只能不超过5个
    public static final int CITY_MAX_COUNT = 5;

    /**
     * 添加到历史，每次添加判断返回
     */
    public void addToHistory(BaseRegionVo city, Context context) {
        // 添加到城市历史
        List<BaseRegionVo> listHistory = getHistiryList(context);
        boolean isRepeat = false;
        int index = 0;
        for (int i = 0; i < listHistory.size(); i++) {
            // Stored entries need a non-null city value for this comparison.
            if (listHistory.get(i).city.equals(city.city)) {
                isRepeat = true;
                index = i;
                break;
            }
        }
        System.out.println("是否更新=" + isRepeat);
        if (isRepeat) {
            listHistory.remove(index);
            listHistory.add(0, city);
        } else {
            if (listHistory.size() >= CITY_MAX_COUNT) {
                listHistory.remove(CITY_MAX_COUNT - 1);
            }
            listHistory.add(0, city);
        }
        // 保存到本地
        JSONArray array = new JSONArray();
        // Serialized with each region's toJSON() into an org.json array and parsed back with
        // fastjson in getHistiryList.
        for (BaseRegionVo model : listHistory) {
            putObjectTOJsonArray(array, model.toJSON());
        }
        TPreferences.getInstance().setStringData("cityhistory",array.toString());
    }


    /**
     * 以安全的方式添加数据到数组中
     */
    public boolean putObjectTOJsonArray(JSONArray jsonArray, Object jsonObj) {
        // Returns false without throwing for a null array or value, so a null entry is silently
        // left out of the saved history.
        if (jsonObj == null || jsonArray == null ) {
            return false;
        }
        try {
            jsonArray.put(jsonObj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }



    /**
     * Both coordinates are stored as the bits of the double, so the getters return them with their
     * fraction; with nothing stored they return 0.
     */
    public void setLoaction(double latitude,double longitude){
        // The two coordinates go in as two separate long entries, one write per key.
        TPreferences.getInstance().setLongData("SP_LATITUDE",Double.doubleToRawLongBits(latitude));
        TPreferences.getInstance().setLongData("SP_LONGITUDE",Double.doubleToRawLongBits(longitude));
    }

    public double getlatitude(){
        // longBitsToDouble reverses doubleToRawLongBits, so the double comes back with the same
        // bits that setLoaction wrote.
        return Double.longBitsToDouble(TPreferences.getInstance().getLongData("SP_LATITUDE"));
    }

    public double getlongitude(){
        return Double.longBitsToDouble(TPreferences.getInstance().getLongData("SP_LONGITUDE"));
    }

}
