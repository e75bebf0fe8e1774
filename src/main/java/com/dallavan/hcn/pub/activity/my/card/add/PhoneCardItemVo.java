/*
 * Pairs one reserved phone number with the cards registered under it, as plain bean properties.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.ArrayList;

/**
 * 预留手机号及其名下的就诊卡（hcn.cardManageService.getCardManageList 的一项）
 */
public class PhoneCardItemVo extends BaseVo {

    private String phone;//预留手机号
    /**
     * Stays null until setListMedicalCard is called, so check it before iterating.
     */
    private ArrayList<ListMedicalCardVo> listMedicalCard;//该手机号下的就诊卡

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public ArrayList<ListMedicalCardVo> getListMedicalCard() {
        return listMedicalCard;
    }

    public void setListMedicalCard(ArrayList<ListMedicalCardVo> listMedicalCard) {
        this.listMedicalCard = listMedicalCard;
    }

}
