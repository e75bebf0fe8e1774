/*
 * Builds endpoint URLs by appending REST paths and query strings to BASE_CLIENT. Most getters read
 * the current user's id and acl token from the LseaOftenData singleton on every call, so each URL
 * reflects the session data stored at that moment. getInstance returns one lazily created
 * instance, and getAgreement is the only static getter. A few URLs end in an empty query parameter
 * such as ?data= or ?appkey=, and the caller appends that value.
 */
package com.selsalor.excalibur.controller.net;

import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.controller.sdk.LSeaRequestClient;

public class LSeaNetUrl {
    /**
     * Computed once, when the class is initialised, from the address handed to getBaseUrl. Every
     * URL below shares this prefix.
     */
    public static final String BASE_CLIENT = LSeaRequestClient.getBaseUrl("https://pre.api.example/myh/");
    /**
     * The random value is fixed at class load and the path has no BASE_CLIENT prefix. getUpfile
     * differs on both counts.
     */
    public static final String UPFILE_NEW ="file/pub/myh/usr/upload?random="+ Math.random();
    private static LSeaNetUrl url;
    private LSeaNetUrl() {

    }
    /**
     * Creates the instance on the first call and returns the same one afterwards. The getters keep
     * no state, so the instance only serves as the object they are called on.
     */
    public static LSeaNetUrl getInstance(){
        if(url==null){
            url=new LSeaNetUrl();
        }
        return url;
    }
    // 用户协议
    public static  String getAgreement(){
        // Being static, this can be called without getInstance.
        return BASE_CLIENT+"v1/protocal/protocolInfo?acl="+ LseaOftenData.getInstance().getAcl();
    }
    // *********图片上传
    public  String getUpfile(){
        // Math.random() is evaluated on each call, e.g. random=0.4271…, so every upload from
        // postFile hits a different URL string.
        return BASE_CLIENT+"v1/usr/upload?random="+ Math.random()+"&acl="+LseaOftenData.getInstance().getAcl();
    }
    // *********发送验证码
    public   String getSms(){
        // The user id here comes from getLSeaAclVo().idUser, and appKey from the SDK data object.
        // The note and archive endpoints below use getUserVo().idUsr instead.
        return BASE_CLIENT+"v1/usr/"+LseaOftenData.getInstance().getLSeaAclVo().idUser+"/sms?acl="+ LseaOftenData.getInstance().getAcl()+"&appKey="
                +LseaOftenData.getInstance().getlSeaSdkVo().appKey;
    }
    // *********身份证识别
    public   String getIdt(){
        return BASE_CLIENT+"v1/usr/"+LseaOftenData.getInstance().getLSeaAclVo().idUser+"/idt?acl="+ LseaOftenData.getInstance().getAcl()+"&appKey="
                +LseaOftenData.getInstance().getlSeaSdkVo().appKey;
    }
    // 获取医院数据
    public   String gethospital(){
        return BASE_CLIENT+"v1/medical/hosptal?acl="+ LseaOftenData.getInstance().getAcl();
    }
    public   String getToken(String userId){
        // Carries no acl, and data= is left empty for the caller to fill. If JSON is appended,
        // connNet percent-encodes its braces and brackets.
        return BASE_CLIENT+"v1/usr/"+ userId +"/token?data=";
    }
    public   String getFailureInfo(String username){
        // username goes into the path exactly as given.
        return BASE_CLIENT+"v1/usr/"+username+"/idtinfo/photo?acl="+ LseaOftenData.getInstance().getAcl();
    }
    public   String getAuthoIn() {
        return BASE_CLIENT+"v1/usr/" + LseaOftenData.getInstance().getLSeaAclVo().idUser + "/auth/status?acl=" + LseaOftenData.getInstance().getAcl();
    }
    // 添加一条就诊记录
    public  String getAddRecord(){
        // Produces the same URL as getSeeRecords. The HTTP verb the caller passes to connNet is
        // the only difference between adding and listing.
        return BASE_CLIENT+"v1/usr/" + LseaOftenData.getInstance().getUserVo().idUsr + "/note/trtmtrcd?acl="+ LseaOftenData.getInstance().getAcl();
    }
    // 删除一条就诊记录
    public   String getDelRecord(String recordId){
        return BASE_CLIENT+"v1/usr/" + LseaOftenData.getInstance().getUserVo().idUsr + "/note/trtmtrcd/"+recordId+"?acl="+ LseaOftenData.getInstance().getAcl();
    }
    // 添加一条门诊病史
    public   String getMedicalRecord(){
        return BASE_CLIENT+"v1/usr/" + LseaOftenData.getInstance().getUserVo().idUsr + "/note/mdc?acl="+ LseaOftenData.getInstance().getAcl();
    }
    // 最新指标
    public   String getIndicators(){
        // Identical to getAllIndicators.
        return BASE_CLIENT+"v1/eharchiv/" + LseaOftenData.getInstance().getUserVo().idUsr + "/hrcd?acl="+ LseaOftenData.getInstance().getAcl();
    }
    // 我的症状
    public   String getSymptoms(){
        return BASE_CLIENT+"v1/usr/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/note/smp?acl="+ LseaOftenData.getInstance().getAcl();
    }
    // 部位数据
    public   String getBodyPartss(){
        return BASE_CLIENT+"v1/medical/bodypart?acl="+ LseaOftenData.getInstance().getAcl();
    }
    // 全部指标
    public   String getAllIndicators(){
        return BASE_CLIENT+"v1/eharchiv/" + LseaOftenData.getInstance().getUserVo().idUsr + "/hrcd?acl="+ LseaOftenData.getInstance().getAcl();
    }
    // 就诊记录
    public   String getSeeRecords(){
        return BASE_CLIENT+"v1/usr/" + LseaOftenData.getInstance().getUserVo().idUsr + "/note/trtmtrcd?acl="+ LseaOftenData.getInstance().getAcl();
    }
    // 症状记录
    public   String getSymptomRecords(){
        return BASE_CLIENT+"v1/eharchiv/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/hthd?acl="+ LseaOftenData.getInstance().getAcl();
    }
    // 症状详情
    public   String getSymptomDetails(String recordId){
        // recordId becomes a path segment under hthd/, so the user id and record id together
        // select one entry.
        return BASE_CLIENT+"v1/eharchiv/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/hthd/" + recordId + "?acl="+ LseaOftenData.getInstance().getAcl();
    }
    // 指标详情
    public   String getIndexRecord(String FdesCode){
        return BASE_CLIENT+"v1/eharchiv/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/hrcd/" + FdesCode + "?acl="+ LseaOftenData.getInstance().getAcl();
    }
    // 科室信息
    public   String getDepartment(){
        return BASE_CLIENT+"v1/medical/trtmtroom?acl="+ LseaOftenData.getInstance().getAcl();
    }
    // 添加朋友
    public  String getAddFriends(){
        // Identical to getFriendList.
        return BASE_CLIENT + "v1/usrmne/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/relfre?acl=" + LseaOftenData.getInstance().getAcl();
    }
    // 好友申请
    public   String getApplyFriends(){
        return BASE_CLIENT + "v1/usrmne/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/addRelfreApply?acl=" + LseaOftenData.getInstance().getAcl();
    }
    // 好友通讯录
    public   String getFriendList(){
        return BASE_CLIENT + "v1/usrmne/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/relfre?acl=" + LseaOftenData.getInstance().getAcl();
    }
    // 删除好友
    public   String getDelFriend(String friendType){
        // friendType is appended as a path segment. getFriendInfo uses the same pattern with
        // friendsId.
        return BASE_CLIENT + "v1/usrmne/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/relfre/"+friendType+"?acl=" + LseaOftenData.getInstance().getAcl();
    }
    // 好友详情
    public   String getFriendInfo(String friendsId){
        return BASE_CLIENT + "v1/usrmne/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/relfre/"+friendsId+"?acl="
                + LseaOftenData.getInstance().getAcl();
    }
    // 修改好友信息
    public   String getModifyInfo(){
        // The path keeps a trailing slash after relfre before the query string.
        return BASE_CLIENT + "v1/usrmne/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/relfre/?acl="
                + LseaOftenData.getInstance().getAcl();
    }
    // 修改头像
    public   String getFriendPic(){
        // Produces the same URL as getModifyPic.
        return BASE_CLIENT + "v1/usrmne/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/relfrePic/?acl="
                + LseaOftenData.getInstance().getAcl();
    }
    // 上传头像
    public   String getModifyPic(){
        return BASE_CLIENT + "v1/usrmne/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/relfrePic/?acl="
                + LseaOftenData.getInstance().getAcl();
    }
    // 添加意见反馈
    public   String getFeedBack(){
        return BASE_CLIENT + "v1/usr/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/feedback?acl="
                + LseaOftenData.getInstance().getAcl();
    }
    // 获取好友的扫描信息
    public   String getFriendsInfo(){
        return BASE_CLIENT + "v1/usr/"+ LseaOftenData.getInstance().getUserVo().idUsr +"/codeinfo?acl="
                + LseaOftenData.getInstance().getAcl();
    }

    /**
     *  注册新账户
     */
    public   String getRegister(){
        // Reads nothing from LseaOftenData, so it works before any user or acl is stored.
        return BASE_CLIENT + "v1/usr/user/reg";
    }
    //    -----------请求时间
    public   String getTime(){
        return BASE_CLIENT + "v1/usrmne/currenttime/info";
    }
    //   -----------请求时间、版本
    public   String getTimeAndVersion(){
        // appkey= is left empty for the caller to append.
        return BASE_CLIENT + "v1/usrmne/vernotime/info?appkey=";
    }
}
