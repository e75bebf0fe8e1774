/*
 * Wraps a single nested ResponseBean that carries four strings: ehealthCardId, mindexId,
 * outAlterNo and alterNo. The outer class only stores and returns that one object, with no checks.
 */
package com.dallavan.hcn.pub.activity.home.model.healthcard;

import com.dallavan.hcn.pub.model.BaseVo;

public class ModfifModelVo extends BaseVo {

    /**
     * Null until setResponse is called, so a chained call such as getResponse().getAlterNo() needs
     * a null check first.
     */
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Declared static, so instances can be created without any enclosing ModfifModelVo.
     */
    public static class ResponseBean {

        private String ehealthCardId;
        private String mindexId;
        private String outAlterNo;
        private String alterNo;

        public String getEhealthCardId() {
            return ehealthCardId;
        }

        public void setEhealthCardId(String ehealthCardId) {
            this.ehealthCardId = ehealthCardId;
        }

        public String getMindexId() {
            return mindexId;
        }

        public void setMindexId(String mindexId) {
            this.mindexId = mindexId;
        }

        public String getOutAlterNo() {
            return outAlterNo;
        }

        public void setOutAlterNo(String outAlterNo) {
            this.outAlterNo = outAlterNo;
        }

        public String getAlterNo() {
            return alterNo;
        }

        public void setAlterNo(String alterNo) {
            this.alterNo = alterNo;
        }
    }
}
