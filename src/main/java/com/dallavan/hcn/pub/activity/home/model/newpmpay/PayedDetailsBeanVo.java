/*
 * Models one paid fee category: item code, item name, total fee and child PayedChildDetailsBeanVo
 * rows, plus a public isCheck flag. Seven predicates each compare itemCode with one literal from
 * "1" to "7", and getDrawable maps the same codes to drawable resource ids, so a new code has to
 * be added in both places. Every one of these methods calls itemCode.equals, so itemCode must be
 * non-null first.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PayedDetailsBeanVo extends BaseVo {

    //费用编码
    public String itemCode;
    //费用名称
    private String itemName;
    //总费用
    private double totalFee;
    //详情
    private List<PayedChildDetailsBeanVo> details;
    //是否选择下边的子选项
    public boolean isCheck;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public List<PayedChildDetailsBeanVo> getDetails() {
        return details;
    }

    public void setDetails(List<PayedChildDetailsBeanVo> details) {
        this.details = details;
    }

    //西药费
    public boolean isXYF(){
       // Each predicate matches exactly one code, so for a given itemCode at most one of the seven
       // returns true; a code such as "8" makes all seven false.
       return itemCode.equals("1");
    }

    //中药费
    public boolean isZYF(){
        return itemCode.equals("2");
    }

    //草药费
    public boolean isCYF(){
        return itemCode.equals("3");
    }

    //检查费
    public boolean isJCF(){
        return itemCode.equals("4");
    }

    //检验费
    public boolean isJYF(){
        return itemCode.equals("5");
    }

    /**
     * Matches code "6", which getDrawable maps to icon_zjzf_djf.
     */
    public boolean isDJF(){
        return itemCode.equals("6");
    }

    /**
     * Matches code "7", which getDrawable maps to icon_zjzf_kdf.
     */
    public boolean isKDF(){
        return itemCode.equals("7");
    }

    /**
     * Checks the codes in order and returns on the first match; for example "5" skips the first
     * four checks and returns icon_zjzf_jcf.
     */
    public int getDrawable(){
        if (itemCode.equals("1"))
            return R.drawable.icon_zjzf_xyf;
        if (itemCode.equals("2"))
            return R.drawable.icon_zjzf_zyf;
        if (itemCode.equals("3"))
            return R.drawable.icon_zjzf_cyf;
        if (itemCode.equals("4"))
            return R.drawable.icon_zjzf_jcf;
        // Codes "4" and "5" both map to the same icon_zjzf_jcf drawable.
        if (itemCode.equals("5"))
            return R.drawable.icon_zjzf_jcf;
        if (itemCode.equals("6"))
            return R.drawable.icon_zjzf_djf;
        if (itemCode.equals("7"))
            return R.drawable.icon_zjzf_kdf;
        // Any code outside "1" to "7", for example "8" or an empty string, falls through to the
        // same drawable as code "1".
        return R.drawable.icon_zjzf_xyf;
    }

}
