/*
 * Holds one dictionary entry as a key and a value, set through the constructor or setters, and
 * prints both in toString.
 */
package com.selsalor.excalibur.model.dictionary;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 本地字典项：编码和名称
 */
public class LSeaDictionaryVo extends LSeaBaseVo {

    private String key;
    private String value;

    public LSeaDictionaryVo() {
    }

    public LSeaDictionaryVo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes.
        return "LSeaDictionaryVo{key='" + key + "', value='" + value + "'}";
    }
}
