/*
 * Holds the health-card QR reply as a nested response object carrying one string. getResponse()
 * returns null until it is set, so it must be checked before calling getEhealth_code().
 */
package com.dallavan.hcn.pub.activity.home.model.healthcard;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 电子健康卡二维码（hcn.ehcService.apply）：response.ehealth_code 是要画成二维码的码值。
 */
public class CardQrcodeVo extends BaseVo {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean extends BaseVo {
        private String ehealth_code;//二维码码值

        public String getEhealth_code() {
            return ehealth_code;
        }

        public void setEhealth_code(String ehealth_code) {
            this.ehealth_code = ehealth_code;
        }
    }
}
