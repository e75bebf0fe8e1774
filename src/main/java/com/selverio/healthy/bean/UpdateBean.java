/*
 * Holds one exam record and turns it into request payloads: patient fields, the exam summary and
 * advice, and a list of Devices readings. Callers fill the public fields and add devices through
 * setDevices or setDevice before converting. toJson returns the record wrapped under a "data" key,
 * with the devices as an array from devicesToJsonArray. toMap first checks the required patient
 * fields, then builds a flat string map with the devices as a JSON string from devicesToString.
 * Both device converters throw AijkApiException2 with code "500" for a device without deviceSn.
 */
package com.selverio.healthy.bean;

import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.AijkApiException2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class: 创建检验单数据
 */
public class UpdateBean implements Serializable {

    /**
     * 就诊卡号
     */
    public String cardNo;

    /**
     * cardType
     */
    public String cardType;

    /**
     * 姓名
     */
    public String name;

    /**
     * 手机号
     */
    public String mobile;

    /**
     * Optional in toMap, which checks only cardType, cardNo, name, age and sex; a null here is
     * stored in the map as a null value.
     */
    public String birthday;

    public String sex;

    /**
     * 年龄
     */
    public String age;

    public String merchantSn;

    /**
     * 检查时间
     */
    public String measureDate;

    /**
     * 健康总结
     */
    public String summary;

    /**
     * 建议
     */
    public String suggest;

    /**
     * json数据
     */
    public String devices;

    /**
     * Sent only by toJson; toMap leaves it out.
     */
    public String dataId;

    /**
     * 检查人(姓名)
     */
    public String inputer;

    /**
     * Null until setDevices or setDevice runs; both converters loop over it directly, so one of
     * those must be called first.
     */
    private List<Devices> devicesList;

    /**
     * 设置设备列表
     *
     * @param devicesList 设备列表
     */
    public void setDevices(List<Devices> devicesList) {
        // Keeps the caller's list itself, not a copy, so changes through either reference,
        // including clearDevice, are seen by both.
        this.devicesList = devicesList;
    }

    /**
     * 单个添加
     */
    public void setDevice(Devices devices) {
        if (devicesList == null) {
            // Created lazily so devices can be collected one at a time without calling setDevices.
            devicesList = new ArrayList<>();
        }
        devicesList.add(devices);
    }

    /**
     * 清空
     */
    public void clearDevice() {
        // Empties the existing list in place rather than replacing it; with no list set it does
        // nothing.
        if (devicesList != null) {
            devicesList.clear();
        }
    }

    /**
     * 得到检验单设备列表
     *
     * @return List<Devices>
     */
    public List<Devices> getDevices() {
        return devicesList;
    }

    /**
     * 转换成  json格式字符串
     *
     * @return array
     * @throws AijkApiException2
     */
    public String devicesToString() throws AijkApiException2 {
        // Each device becomes one object: deviceSn and measureDate are required, while title,
        // model and summary are added only when non-empty.
        JSONArray array = new JSONArray();
        for (Devices devices1 : devicesList) {
            JSONObject obj = new JSONObject();

            if (StringUtils.isEmpty(devices1.deviceSn)) {
                throw new AijkApiException2("500", "deviceSn 不能为空");
            } else {
                JSONOpUtils.addObjToJSONObject(obj, "deviceSn", devices1.deviceSn);
            }

            if (!StringUtils.isEmpty(devices1.deviceTitle)) {
                JSONOpUtils.addObjToJSONObject(obj, "deviceTitle", devices1.deviceTitle);
            }

            if (!StringUtils.isEmpty(devices1.deviceModel)) {
                JSONOpUtils.addObjToJSONObject(obj, "deviceModel", devices1.deviceModel);
            }

            if (StringUtils.isEmpty(devices1.measureDate)) {
                throw new AijkApiException2("500", "measureDate 不能为空");
            } else {
                JSONOpUtils.addObjToJSONObject(obj, "measureDate", devices1.measureDate);
            }

            if (!StringUtils.isEmpty(devices1.summary)) {
                JSONOpUtils.addObjToJSONObject(obj, "summary", devices1.summary);
            }

            // items is always added, taken from the device's own conversion of its readings.
            JSONOpUtils.addObjToJSONObject(obj, "items", devices1.getJSONArrayItems());
            array.put(obj);
        }
        // Also stores the string in the public devices field, so after toMap that field holds what
        // was sent.
        devices = array.toString();
        return devices;
    }

    /**
     * 转换成  JSONArray
     *
     * @return array
     * @throws AijkApiException2
     */
    public JSONArray devicesToJsonArray() throws AijkApiException2 {
        // Same per-device object as devicesToString, but only deviceSn is required and inputer is
        // added; nothing is stored in the devices field.
        JSONArray array = new JSONArray();
        for (Devices devices1 : devicesList) {
            JSONObject obj = new JSONObject();

            if (StringUtils.isEmpty(devices1.deviceSn)) {
                throw new AijkApiException2("500", "deviceSn 不能为空");
            } else {
                JSONOpUtils.addObjToJSONObject(obj, "deviceSn", devices1.deviceSn);
            }

            if (!StringUtils.isEmpty(devices1.deviceTitle)) {
                JSONOpUtils.addObjToJSONObject(obj, "deviceTitle", devices1.deviceTitle);
            }

            if (!StringUtils.isEmpty(devices1.deviceModel)) {
                JSONOpUtils.addObjToJSONObject(obj, "deviceModel", devices1.deviceModel);
            }

            if (!StringUtils.isEmpty(devices1.measureDate)) {
                JSONOpUtils.addObjToJSONObject(obj, "measureDate", devices1.measureDate);
            }
            if (!StringUtils.isEmpty(devices1.summary)) {
                JSONOpUtils.addObjToJSONObject(obj, "summary", devices1.summary);
            }
            JSONOpUtils.addObjToJSONObject(obj, "inputer", devices1.inputer);
            JSONOpUtils.addObjToJSONObject(obj, "deviceModel", devices1.deviceModel);
            JSONOpUtils.addObjToJSONObject(obj, "deviceTitle", devices1.deviceTitle);
            JSONOpUtils.addObjToJSONObject(obj, "items", devices1.getJSONArrayItems());
            array.put(obj);
        }
        return array;
    }

    /**
     * 转成JSONObject
     *
     * @return JSONObject
     * @throws AijkApiException2
     */
    public JSONObject toJson() throws AijkApiException2 {
        // None of the patient fields are checked here; only the device conversion can throw.
        JSONObject o = new JSONObject();
        JSONOpUtils.addObjToJSONObject(o, "cardNo", cardNo);
        JSONOpUtils.addObjToJSONObject(o, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(o, "name", name);
        JSONOpUtils.addObjToJSONObject(o, "mobile", mobile);
        JSONOpUtils.addObjToJSONObject(o, "birthday", birthday);
        JSONOpUtils.addObjToJSONObject(o, "age", age);
        JSONOpUtils.addObjToJSONObject(o, "sex", sex);
        JSONOpUtils.addObjToJSONObject(o, "merchantSn", merchantSn);
        JSONOpUtils.addObjToJSONObject(o, "measureDate", measureDate);
        JSONOpUtils.addObjToJSONObject(o, "summary", summary);
        JSONOpUtils.addObjToJSONObject(o, "suggest", suggest);

        JSONOpUtils.addObjToJSONObject(o, "dataId", dataId);
        JSONOpUtils.addObjToJSONObject(o, "devices", devicesToJsonArray());


        // Resulting shape:
        // {"data":{"cardNo":...,"dataId":...,"devices":[{"deviceSn":...,"items":[...]}]}}.
        JSONObject data = new JSONObject();
        JSONOpUtils.addObjToJSONObject(data, "data", o);
        return data;
    }

    /**
     * 转换成HashMap
     *
     * @return Map<String, String>
     * @throws AijkApiException2
     */
    public Map<String, String> toMap() throws AijkApiException2 {
        // Checks run in the order cardType, cardNo, name, age, sex, so if cardType and name are
        // both empty the exception names cardType.
        Map<String, String> map = new HashMap<>();
        if (StringUtil.isEmpty(cardType)) {
            throw new AijkApiException2("500", "cardType 不能为空");
        }

        if (StringUtil.isEmpty(cardNo)) {
            throw new AijkApiException2("500", "cardNo 不能为空");
        }

        if (StringUtil.isEmpty(name)) {
            throw new AijkApiException2("500", "name 不能为空");
        }

        if (StringUtil.isEmpty(age)) {
            throw new AijkApiException2("500", "age 不能为空");
        }

        if (StringUtil.isEmpty(sex)) {
            throw new AijkApiException2("500", "sex 不能为空");
        }

        map.put("cardNo", cardNo);
        map.put("cardType", cardType);
        map.put("name", name);
        map.put("mobile", mobile);
        map.put("birthday", birthday);
        map.put("age", age);
        map.put("sex", sex);
        map.put("merchantSn", merchantSn);
        map.put("measureDate", measureDate);
        map.put("summary", summary);
        map.put("suggest", suggest);
        // Converted last, so patient-field errors are reported before any device error.
        map.put("devices", devicesToString());
        return map;
    }


}
