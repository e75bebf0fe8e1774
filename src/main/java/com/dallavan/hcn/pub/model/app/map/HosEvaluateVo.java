/*
 * Evaluation of a hospital visit: organization, patient, user, doctor and business ids, the
 * occasion and business type, plus per-item scores in itemList.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class HosEvaluateVo extends BaseVo {

    public String orgId;
    public String mpiId;
    public String userId;
    public String doctorId;
    public String businessId;
    public String accasion;
    public String businessType;
    public List<ItemVo> itemList;

    /**
     * ItemVo is a non-static inner class, so creating one needs an enclosing HosEvaluateVo
     * instance.
     */
    public class ItemVo {
        public int itemId;
        public int level;
    }

}
