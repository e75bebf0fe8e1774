/*
 * Questionnaire status as two ints: whether it is valid, and writeStatus, where 1 means already
 * filled in; buideJson reads nothing and toJson returns null.
 */
package com.dallavan.hcn.pub.model.appiont;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷主体对象
 */
public class QuestionnaireVo extends BaseVo {

    /** 问卷是否有效 */
    public int validStatus;

    /** 是否填写,1:已经填写过 */
    public int writeStatus;

    @Override
    public void buideJson(JSONObject obj) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
