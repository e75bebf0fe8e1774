/*
 * A family member built either empty or from a HealthCardInfoVo. It is compared by mpiId alone, so
 * hashed collections treat two instances with the same mpiId as one member.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.activity.home.model.healthcard.HealthCardInfoVo;

/**
 * 家庭成员
 *
 */
public class FamilyVo extends UserInfoVo {
    public boolean isSelected;
    /**
     * Boxed, but initialised to false, so it is non-null unless set to null explicitly.
     */
    public Boolean registered = false; // 是否注册、认证

    public FamilyVo() {
        super();
    }

    /**
     * Copies the card's fields straight across. healthCard and alterNo are overwritten only when
     * the card's value is non-empty, otherwise they keep their inherited values.
     */
    public FamilyVo(HealthCardInfoVo vo) {
        personName = vo.getName();
        mpiId = vo.getMpiId();
        certificate.certificateNo = vo.getIdNo();
        certificate.certificateType = vo.getIdType();
        nation = vo.getNation();
        nationText = vo.getNationText();
        dob = vo.getBirthday();
        sex = vo.getGender();
        phoneNo = vo.getCellphone();
        address = vo.getAddress();
        workaddress = vo.getUnit();
        if (!StringUtil.isEmpty(vo.getEhealthCardId())) {
            healthCard = vo.getEhealthCardId();
        }
        if (!StringUtil.isEmpty(vo.getAlterNo())) {
            alterNo = vo.getAlterNo();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FamilyVo)) {
            return false;
        }
        FamilyVo vo = (FamilyVo) o;
        // A null mpiId never equals another instance, even one whose mpiId is also null.
        return mpiId != null && mpiId.equals(vo.mpiId);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal mpiIds give equal hashes, and null maps to 0.
        return mpiId == null ? 0 : mpiId.hashCode();
    }
}
