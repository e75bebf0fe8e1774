/*
 * Holds one administrative region record and renders it as a JSONObject or a debug string. toJSON
 * sends each field through addObjToJSONObject, which skips nulls, so a region built with only a
 * city comes out as {"id":0,"city":...} with the other keys absent. isChoice is kept out of JSON,
 * toString and equality, and lives only on the object itself.
 */
package com.dallavan.hcn.pub.model.region;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONObject;

public class BaseRegionVo extends BaseVo {
    //id
    public long id;
    // 行政区域编码
    public String regionCode;
    // 省
    public String province;
    // 市
    public String city;
    // 旗、县、区
    public String district;
    // 街道、乡
    public String street;
    // 拼音码
    public String pyCode;
    // 父节点
    public String parent;
    // 节点级别
    public String level;
    // 拼音
    public String pinyin;

    /**
     * No constructor, toJSON, toString or equals touches it, so it starts false and is lost when
     * the object is turned into JSON.
     */
    public boolean isChoice;

    public BaseRegionVo() {
    }

    /**
     * Leaves every other String field null and id at 0; toJSON then writes id and city, plus
     * pinyin only if it is non-null.
     */
    public BaseRegionVo(String city, String pinyin) {
        this.city = city;
        this.pinyin = pinyin;
    }

    /**
     * id is boxed to a Long and so is always written; each String field is written only when
     * non-null. The results of addObjToJSONObject are ignored, so a failed put just leaves that
     * key out.
     */
    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        addObjToJSONObject(object, "id", id);
        addObjToJSONObject(object, "regionCode", regionCode);
        addObjToJSONObject(object, "province", province);
        addObjToJSONObject(object, "city", city);
        addObjToJSONObject(object, "district", district);
        addObjToJSONObject(object, "street", street);
        addObjToJSONObject(object, "pyCode", pyCode);
        addObjToJSONObject(object, "parent", parent);
        addObjToJSONObject(object, "level", level);
        addObjToJSONObject(object, "pinyin", pinyin);
        return object;
    }

    /**
     * Returns false without touching obj when obj or value is null, and also when put throws; true
     * means the key now holds value, replacing any earlier value under the same name.
     */
    public boolean addObjToJSONObject(JSONObject obj, String name, Object value) {
        if (obj == null || value == null) {
            return false;
        }
        try {
            obj.put(name, value);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Null strings print as 'null' inside the quotes, e.g. city='null', and isChoice is left
        // out.
        return "BaseRegionVo{" +
                "id=" + id +
                ", regionCode='" + regionCode + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", pyCode='" + pyCode + '\'' +
                ", parent='" + parent + '\'' +
                ", level='" + level + '\'' +
                ", pinyin='" + pinyin + '\'' +
                '}';
    }

    public BaseRegionVo(String city) {
        this.city = city;
    }

    /**
     * Equality goes by city only. A null or non-BaseRegionVo argument is not equal, and two
     * null cities are equal. hashCode is overridden to match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BaseRegionVo)) {
            return false;
        }
        BaseRegionVo other = (BaseRegionVo) obj;
        return city == null ? other.city == null : city.equals(other.city);
    }

    @Override
    public int hashCode() {
        return city == null ? 0 : city.hashCode();
    }
}
