package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 交易记录列表的一项（hcn.payTradeV2.getPayTradeList）；详情页用 TradeNo 和 tradeStatus 查询。
 */
public class TransactionRecordVo extends BaseVo {
    public String TradeNo;//订单号
    public String tradeStatus;//交易状态代码，05 为退款
    public String tradeStatusText;//交易状态
    public String tradeTypeText;//交易类型
    public String totalFee;//交易金额
    public String finishedTime;//交易时间
    /**
     * Codes are text, some with a suffix such as "6-2", so compare them as strings.
     */
    public String payType;//支付方式：2、6-2 支付宝；3、6-3、3-2 微信；4 银联

    /**
     * 列表显示的状态文字：退款（05）显示"已退款"，其余用服务端给的状态文字。
     */
    public String getStatusText(String status) {
        // Only the status passed in decides the refund text. A null status falls through, and a
        // null tradeStatusText shows as "".
        if ("05".equals(status)) {
            return "已退款";
        }
        return tradeStatusText == null ? "" : tradeStatusText;
    }
}
