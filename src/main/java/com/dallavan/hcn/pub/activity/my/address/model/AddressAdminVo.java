/*
 * Carries one delivery address as plain bean properties. It pairs each administrative level's
 * display name with its code and adds consignee details and a default flag. Only getAddressText
 * has logic: it joins the name fields into one display string and leaves out the codes and the
 * consignee fields.
 */
package com.dallavan.hcn.pub.activity.my.address.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 收货地址（hcn.applyCopyService.recipientAddressList 的一项），地址管理、复诊配药和病历复印选地址共用
 */
public class AddressAdminVo extends BaseVo {

    private String recipientId;//地址id
    private String consigneeName;//收货人
    private String consigneeTelephone;//收货人电话
    private String province;//省
    private String provinceCode;
    private String city;//市
    private String cityCode;
    private String district;//区县
    private String districtCode;
    private String street;//街道
    private String consigneeDetailedAddress;//详细地址
    /**
     * A primitive, so it reads false when never set.
     */
    private boolean defaultAddress;//是否默认地址

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeTelephone() {
        return consigneeTelephone;
    }

    public void setConsigneeTelephone(String consigneeTelephone) {
        this.consigneeTelephone = consigneeTelephone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getConsigneeDetailedAddress() {
        return consigneeDetailedAddress;
    }

    public void setConsigneeDetailedAddress(String consigneeDetailedAddress) {
        this.consigneeDetailedAddress = consigneeDetailedAddress;
    }

    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    /**
     * 完整地址：省市区街道加详细地址，如"浙江省 杭州市 西湖区 文三路1号"。
     */
    public String getAddressText() {
        // Province, city and district are each appended with a trailing space, but only when
        // non-null and non-empty. Street and detailed address are appended only when non-null,
        // with no separator between them. Example: 浙江省, 杭州市, null district, street 文新街道, detail
        // 文三路1号 gives "浙江省 杭州市 文新街道文三路1号". With every field null the result is an empty string.
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{province, city, district}) {
            if (part != null && part.length() > 0) {
                sb.append(part).append(' ');
            }
        }
        if (street != null) {
            sb.append(street);
        }
        if (consigneeDetailedAddress != null) {
            sb.append(consigneeDetailedAddress);
        }
        // The trim drops the last space left after the district when street and detail are absent.
        // It also removes leading or trailing whitespace inside the field values themselves.
        return sb.toString().trim();
    }

}
