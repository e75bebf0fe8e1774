/*
 * Wraps the medical card (CardVo) picked when booking; card is set directly, since buideJson reads
 * nothing and toJson returns null.
 */
package com.dallavan.hcn.pub.model.appiont;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hcn.pub.model.my.CardVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约时的就诊卡信息
 */

public class AppointCardInfo extends AbsBaseVoSerializ {

    public CardVo card;

    @Override
    public void buideJson(JSONObject obj) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
