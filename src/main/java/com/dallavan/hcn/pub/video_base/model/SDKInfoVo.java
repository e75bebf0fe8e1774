/*
 * Server-returned video SDK settings: ZhumuVideoService reads appKey, appSecret and domain, and
 * TencentVideoService reads only appKey.
 */
package com.dallavan.hcn.pub.video_base.model;

import com.dallavan.hcn.pub.model.BaseVo;

public class SDKInfoVo extends BaseVo {
    public String apiKey;
    public String apiSecret;
    public String domain;

    public String appKey;
    public String appSecret;

    public String ip;
    public String port;

    public SDKInfoVo() {
    }
}
