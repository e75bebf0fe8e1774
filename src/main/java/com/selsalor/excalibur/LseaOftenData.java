/*
 * Keeps one lazily created shared instance holding the access-control record, the clock offset,
 * SDK info and user info. Each getLSeaAclVo call refreshes the timestamp, signature and ticket on
 * the stored record, and getAcl serializes that refreshed record. setLSeaAclVo must run first, or
 * the secret lookup throws a NullPointerException.
 */
package com.selsalor.excalibur;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.model.sdk.LSeaAclVo;
import com.selsalor.excalibur.model.sdk.LSeaSdkVo;
import com.selsalor.excalibur.model.user.LSeaUserVo;
import com.selsalor.excalibur.utils.LSeaBase64;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;

import java.security.SecureRandom;

/**
 * 用于存储公共数据
 */

public class LseaOftenData {

    private static LseaOftenData oftenData = null;
    private LSeaAclVo lSeaAclVo = null;
    /**
     * Zero until setPoorTime runs, so timestamps use the raw device clock until then.
     */
    private long poorTime = 0;

    private LSeaSdkVo lSeaSdkVo = null;

    private LSeaUserVo userVo = null;


    private LseaOftenData() {
    }

    public static LseaOftenData getInstance() {
        if (oftenData == null) {
            oftenData = new LseaOftenData();
        }
        return oftenData;
    }


    //存入值
    public void setLSeaAclVo(LSeaAclVo lSeaAclVo) {
        this.lSeaAclVo = lSeaAclVo;
        LSeaLogUtils.e("setLSeaAclVo()" + this.lSeaAclVo);
    }

    //获取ticket
    public LSeaAclVo getLSeaAclVo() {
        SecureRandom random = new SecureRandom();
        String text = "";
        // Six random digits from 0 to 9 are joined as text, so leading zeros survive, e.g.
        // "042917".
        for (int i = 0; i < 6; i++) {
            int ran = random.nextInt(10);
            text += ran;
        }
        // The offset is subtracted: a clock of 1,000,000 ms and a poorTime of 200 give a timestamp
        // of 999,800.
        Long timestamp = System.currentTimeMillis() - poorTime;
        String signature = LSeaBase64.encodeBytes(LSeaDataUtils.getEncrypt("" + timestamp, lSeaAclVo.secret).getBytes());


        // These fields are overwritten on the stored object, so anyone holding an earlier returned
        // reference sees the newest values.
        lSeaAclVo.signature = signature;
        lSeaAclVo.timstamp = "" + timestamp;
        lSeaAclVo.ticket = LSeaDataUtils.getEncrypt(lSeaAclVo.token + "&" + text, lSeaAclVo.secret);

        return lSeaAclVo;
    }

    public String getAcl() {
        // Because getLSeaAclVo runs here, every call produces a new ticket and timestamp.
        String str = LSeaDataUtils.getEncode(JSON.toJSONString(getLSeaAclVo()));
        return str;
    }


    //存本地时间差
    public void setPoorTime(long poorTime) {
        this.poorTime = poorTime;
        LSeaLogUtils.e("setPoorTime()" + this.poorTime);
    }

    //获取本地时间差
    public long getPoorTime() {
        return this.poorTime;
    }

    //储存sdk信息
    public void setlSeaSdkVo(LSeaSdkVo lSeaSdkVo) {
        this.lSeaSdkVo = lSeaSdkVo;
        // Passing null throws a NullPointerException here through toString.
        LSeaLogUtils.e("setlSeaSdkVo()" + this.lSeaSdkVo.toString());
    }

    //获取sdk信息
    public LSeaSdkVo getlSeaSdkVo() {
        return this.lSeaSdkVo;
    }


    //存储用户信息
    public void setUserVo(LSeaUserVo userVo) {
        this.userVo = userVo;
    }


    //获取用户信息
    public LSeaUserVo getUserVo() {
        // Never returns null; an empty user is created and kept on first access.
        if (userVo == null) {
            userVo = new LSeaUserVo();
        }
        return this.userVo;
    }


}
