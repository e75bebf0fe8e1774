/*
 * Groups one person's identity, contact and address details with the service packages and special
 * services listed for them.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ServicePackageListVo extends BaseVo {

    public String personName;
    public String sex;
    public String dob;
    public String certificateNo;
    public String certificateType;
    public String phoneNo;
    public String address;
    public String province;
    public String city;
    public String district;
    public String street;
    /**
     * avatar is held as an int, unlike the String person fields above.
     */
    public int avatar;

    /**
     * Each package carries its own nested service list.
     */
    public List<ServicePackageNewVo> packList;

    public List<ServiceVo> specialServiceList;
}
