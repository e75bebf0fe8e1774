/*
 * Holds a custom message whose details JSON is turned into a typed object chosen by contentType.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.model.BaseVo;

public class ExtMsgVo extends BaseVo {

    public int businessType;//扩展类型
    public int contentType;//自定义消息体类型

    public String details;//要传递的信息

    /**
     * Returns an ExtBingliVo for 1, an ExtRecordVo for 2, an ExtChufangVo for 3 and an
     * ExtEvaluateDetailVo for 4, each parsed with fastjson. Empty details or any other contentType
     * gives null, so callers must check the result and cast it.
     */
    public Object getExtDetailVo(){
        if (TextUtils.isEmpty(details)){
            return null;
        }
        //处理contenttype
        switch (contentType){
            case 1:
                return JSON.parseObject(details, ExtBingliVo.class);
            case 2:
                return JSON.parseObject(details, ExtRecordVo.class);
            case 3:
                return JSON.parseObject(details, ExtChufangVo.class);
            case 4:
                return JSON.parseObject(details, ExtEvaluateDetailVo.class);
            default:
                return null;
        }
    }
}
