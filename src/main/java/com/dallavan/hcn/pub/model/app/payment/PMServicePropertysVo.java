/*
 * Holds one extra property of a service, with its code, text, data and type, an effective flag,
 * the owning openserviceId, and modification info.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMServicePropertysVo extends BaseVo {
    public String effectiveFlag;
    public String exPropertyCode;
    public String exPropertyCodeText;
    public String exPropertyData;
    public String exPropertyType;
    /**
     * id and openserviceId are ints that default to 0, while the dates are Strings.
     */
    public int id;
    public String lastModifyDt;
    public String lastModifyUser;
    public int openserviceId;
    public String startDt;
}
