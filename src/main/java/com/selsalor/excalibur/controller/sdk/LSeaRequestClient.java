package com.selsalor.excalibur.controller.sdk;

import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.model.sdk.LSeaSdkVo;

public class LSeaRequestClient {

    /**
     * 初始化参数
     * @param userid
     * @param appKey
     * @param phone
     * @param un
     * @param gen
     * @param idnum
     * @param authstatus
     * @param authchannel
     * @param idType
     * @param secret
     */
    public static void setParameter(String userid,String appKey,String phone,String un,String gen,String idnum,String authstatus,String authchannel,
                                    String idType,String secret){
        // Every argument must be non-null: each one is trimmed, and a null throws
        // NullPointerException before anything is stored.
        LSeaSdkVo lSeaSdkVo = new LSeaSdkVo();
        lSeaSdkVo.userid = userid.trim();
        lSeaSdkVo.appKey = appKey.trim();
        lSeaSdkVo.phone = phone.trim();
        lSeaSdkVo.un = un.trim();
        lSeaSdkVo.gen = gen.trim();
        lSeaSdkVo.idnum = idnum.trim();
        lSeaSdkVo.idType = idType.trim();
        lSeaSdkVo.authstatus = authstatus.trim();
        lSeaSdkVo.authchannel = authchannel.trim();
        lSeaSdkVo.secret = secret.trim();
        // A new object replaces the shared one as a whole, so no field from an earlier call
        // carries over.
        LseaOftenData.getInstance().setlSeaSdkVo(lSeaSdkVo);
    }

    /**
     * Base URL of the "myh" REST server, ending in "/": the "hcn.server" setting (a server base URL)
     * followed by "/myh/" when it is set, else the built-in address the caller gives.
     */
    public static String getBaseUrl(String builtIn){
        String server = System.getProperty("hcn.server");
        return server == null || server.isEmpty() ? builtIn : server + "/myh/";
    }

}
