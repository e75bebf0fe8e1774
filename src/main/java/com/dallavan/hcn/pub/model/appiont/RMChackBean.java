package com.dallavan.hcn.pub.model.appiont;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：无论是就诊人检测 还是 手机号检测  只要状态为2999   就提示异常
 * <p>
 * 1=成功
 * 4014=无效的数据
 * 4015=数据验证无效
 * 4016=数据不存在
 * 4017=数据已存在
 * 4018=数据超量
 * 4019=数据已不生效
 * 4020=数据受关键逻辑影响无效化
 * 4021=符合条件的数据已存在
 * 4022=无效的登录
 * 4199=不确定的数据错误
 * 4200=重复挂号错误
 * 2999=服务处理异常
 */

public class RMChackBean extends AbsBaseVoSerializ {
    /**
     * Compare the code with the table above; per the class comment, 2999 is always shown as an
     * error, whichever check produced it.
     */
    public int status;
    public int resultCode;
    public String resultContent;

    /**
     * Empty, so status, resultCode and resultContent are not read from JSON here.
     */
    @Override
    public void buideJson(JSONObject obj) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
