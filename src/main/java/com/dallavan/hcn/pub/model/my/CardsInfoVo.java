/*
 * Plain bean for one card attached to a person. Its private fields are reached only through
 * getters and setters, and a public isChildVisible display flag has no accessor.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

public class CardsInfoVo extends BaseVo {
    /**
     * Public and without accessors, unlike the other fields; it defaults to false.
     */
    public boolean isChildVisible;//是否显示孩子列表
    private String source; //卡来源
    private String cardType; //标识卡类型
    private String cardNo;//卡号
    private String addTime; // 最新添加时间
    /**
     * Primitive, so it reads false until set and is never null.
     */
    private boolean certified;//是否认证
    private String sourceText;
    private String cardTypeText;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * No default here, unlike CardVo.cardType, which starts as "".
     */
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public boolean isCertified() {
        return certified;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getCardTypeText() {
        return cardTypeText;
    }

    public void setCardTypeText(String cardTypeText) {
        this.cardTypeText = cardTypeText;
    }
}
