/*
 * Payment settings: app and developer ids, two key strings, merchant number and payment endpoint
 * URLs, all held as strings.
 */
package com.dallavan.hcn.pub.model;

/**支付信息
 * */
public class PayInfoVo extends BaseVo{
   public String appid;
   public String privatekey;
   public String digitalkey;
    public String developerid;
    public String payPlateFormUrl;
    public String MerchantNo;
    public String apppayurl;
}
