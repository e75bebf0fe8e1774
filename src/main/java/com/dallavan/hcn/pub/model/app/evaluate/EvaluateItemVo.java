/*
 * One scored evaluation item, an itemId with an integer level, that can be written out as JSON.
 */
package com.dallavan.hcn.pub.model.app.evaluate;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateItemVo extends BaseVo {

    public int itemId;
    public String content;
    public int level;

    /**
     * Leaves itemId and level at 0 and content null.
     */
    public EvaluateItemVo() {

    }

    public EvaluateItemVo(int itemId, int level) {
        this.itemId = itemId;
        this.level = level;

    }

    /**
     * Only itemId and level are written; content is left out. For new EvaluateItemVo(3, 5) this
     * yields {"itemId":3,"level":5}. A JSONException is printed and the object built so far is
     * still returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("itemId", itemId);
            json.put("level", level);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reading from JSON does nothing here, so the fields keep their current values.
     */
    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }
}
