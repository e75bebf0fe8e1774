/*
 * Holds four public string fields that are read and written directly, with no accessors or
 * validation.
 */
package com.selsalor.excalibur.model.friends;

import com.selsalor.excalibur.model.LSeaBaseVo;

public class LSeaApplyVo extends LSeaBaseVo {
    public String idPern; // 被请求人申请人ID
    public String idPernrl;
    public String idPernReq; // 请求关联人
    public String comTele;
}
