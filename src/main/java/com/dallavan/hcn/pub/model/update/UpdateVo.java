/*
 * Holds one version record as public strings: version, update type, content, download url,
 * platform, tenant and product identifiers, cloud id and memo, with no logic of its own.
 */
package com.dallavan.hcn.pub.model.update;

import com.dallavan.hcn.pub.model.BaseVo;

public class UpdateVo extends BaseVo {

    public String version;
    public String updateType;
    public String content;
    public String id;
    public String createDt;
    public String memo;
    public String url;
    public String tenantPName;
    public String tenantPCode;
    public String platform;
    public String tenantPId;
    public String cloudId;
    public String productId;

}
