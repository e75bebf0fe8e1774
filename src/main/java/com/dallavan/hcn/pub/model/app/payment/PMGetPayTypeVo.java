/*
 * Describes one payment option for an org: its type code and display text, plus the account, app
 * and developer ids, the pay URL and the API arguments, all as Strings.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMGetPayTypeVo extends BaseVo {
    public String account;
    public String apiArgs;
    public String appId;
    public String appPayUrl;
    public String developerId;
    public String orgId;
    public String payType;
    public String payTypeText;
}
