/*
 * Plain holder for one system parameter as a key/value pair of strings; the setters store values
 * as given, so either may be null or empty.
 */
package com.dallavan.checkappointment.model;

/**
 * 系统参数（HWLYY 后端）：参数键与值
 */
public class SystemConfigVo {
    private String parameterKey;
    private String parameterValue;

    public String getParameterKey() {
        return parameterKey;
    }

    public void setParameterKey(String parameterKey) {
        this.parameterKey = parameterKey;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }
}
