/*
 * Holds one address record with coded province, city, district and street values and their display
 * texts, and defines when two records count as equal.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;

public class NewAddressVo extends BaseVo {

    public int addressId;
    public String province;
    public String city;
    public String district;
    public String street;
    public String mpiId;
    public String tenantId;
    public String createDt;
    public String address;
    public int isRmr;
    public String provinceText;
    public String cityText;
    public String districtText;
    public String streetText;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewAddressVo))
            throw new ClassCastException();
        NewAddressVo vo = (NewAddressVo) o;
        if (StringUtil.isEmpty(vo.street) || StringUtil.isEmpty(street))
            return true;
        if (!street.equals(vo.street) || !address.equals(vo.address)) return false;
        return true;
    }
}
