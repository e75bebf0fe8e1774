/*
 * Serializable device record whose measured items are gathered with setItems or setItem and turned
 * into an org.json array by getJSONArrayItems. Each item must have itemSn, itemTitle and
 * measureValue, or an AijkApiException2 with PARAMS_ERROR_CODE is thrown. The remaining fields are
 * added only when they are present.
 */
package com.selverio.healthy.bean;

import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.AijkApiException2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Devices implements Serializable {
    public String deviceModel;
    public String deviceSn;
    public String deviceTitle;
    /**
     * This public string is separate from itemsList; getItems and setItems read and replace the
     * list, not this field.
     */
    public String items;
    public String inputer;
    public String measureDate;
    public String summary;
    private List<Items> itemsList;

    public List<Items> getItems() {
        return itemsList;
    }
    public void setItems(List<Items> items) {
        itemsList = items;
    }

    /**
     * Creates the list on first use, then appends; the same item can be added more than once.
     */
    public void setItem(Items item){
        if(itemsList == null){
            itemsList = new ArrayList<Items>();
        }
        itemsList.add(item);
    }

    /**
     * 设备指标信息
     */
    public JSONArray getJSONArrayItems() throws AijkApiException2 {
        // itemsList must have been set by setItems or setItem before this call, because the loop
        // reads it directly. The first item that lacks a required field aborts the whole call, so
        // no partial array is returned.
        JSONArray object = new JSONArray();
        for (Items o : itemsList) {
            JSONObject jsDevItem = new JSONObject();
            // 设备指标编号
            if (StringUtils.isEmpty(o.itemSn)) {
                throw new AijkApiException2(AijkApi2.PARAMS_ERROR_CODE, "itemSn 不能为空");
            } else {
                JSONOpUtils.addObjToJSONObject(jsDevItem, "itemSn", o.itemSn);
            }

            // 设备指标名称
            if (StringUtils.isEmpty(o.itemTitle)) {
                throw new AijkApiException2(AijkApi2.PARAMS_ERROR_CODE, "itemTitle 不能为空");
            } else {
                JSONOpUtils.addObjToJSONObject(jsDevItem, "itemTitle", o.itemTitle);
            }
            // 检测结果
            if (StringUtils.isEmpty(o.measureValue)) {
                throw new AijkApiException2(AijkApi2.PARAMS_ERROR_CODE, "measureValue 不能为空");
            } else {
                JSONOpUtils.addObjToJSONObject(jsDevItem, "measureValue", o.measureValue);
            }
            // 检测单位
            if (!StringUtils.isEmpty(o.measureUnits)) {
                JSONOpUtils.addObjToJSONObject(jsDevItem, "measureUnits", o.measureUnits);
            }

            // 结果类型
            if (!StringUtils.isEmpty(o.measureResult)) {
                JSONOpUtils.addObjToJSONObject(jsDevItem, "measureResult", o.measureResult);
            }
            // 检测建议
            if (!StringUtils.isEmpty(o.measureTip)) {
                JSONOpUtils.addObjToJSONObject(jsDevItem, "measureTip", o.measureTip);
            }

            // 上限
            if (!StringUtils.isEmpty(Double.valueOf(o.upper))) {
                JSONOpUtils.addObjToJSONObject(jsDevItem, "upper", o.upper);
            }

            // 下限
            if (!StringUtils.isEmpty(Double.valueOf(o.lower))) {
                JSONOpUtils.addObjToJSONObject(jsDevItem, "lower", o.lower);
            }

            object.put(jsDevItem);
        }
        return object;
    }
}
