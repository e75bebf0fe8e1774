/*
 * Holds one user's profile, including birth, current and registered addresses, habits and
 * certificate, and derives display text from stored codes. Most string fields start as "", while
 * certified, relation, tenantId and the birth-place, registered and native-place fields start as
 * null. The constructor creates the CertificateVo, so certificate is non-null on any new instance.
 * getAge, getSexValue and getRelationText read the dob, sex and relation fields and keep no
 * result.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.util.DateUtil;

/**
 * 用户信息
 */
public class UserInfoVo extends BaseVo {
    /**
     * Private, unlike the other fields, and reached only through getCertified and setCertified; it
     * starts as null.
     */
    private String certified;//是否认证
    private String relation;
    /**
     * Starts as false rather than null, so it can be unboxed without a null check until something
     * assigns null.
     */
    public Boolean registered = false;
    public String personName = "";
    public String mpiId = "";
    public String sex = "";
    public String dob = "";//出生日期
    public String birthProvince;//出生地省
    public String birthProvinceText;//出生地省
    public String birthCity;//出生地市
    public String birthCityText;//出生地市
    public String birthDistrict;//出生地县区
    public String birthDistrictText;//出生地县区
    public String phoneNo = "";
    public String photoFileId = "";
    public String nation = "";
    public String nationText = "";
    public String nationality = "";//国籍
    public String education = "";
    public String income = "";
    public String bloodType = "";
    public String rhBloodType = "";
    public String maritalStatus = "";
    public String insuranceType = "";
    public String houseHold = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String street = "";
    public String address = "";
    public String tenantId;

    public String provinceText = "";
    public String cityText = "";
    public String districtText = "";
    public String streetText = "";
    public String weight = "";
    public String height = "";
    public String profession = "";
    public String exerciseHabits = "";
    public String drinkingHabits = "";
    public String smokingHabits = "";
    public String dietHabits = "";
    public String workaddress = "";
    public String workPlace;//工作单位
    public String registeredAddress;//现住地址
    public String registeredDistrict;//现住地址区县
    public String registeredDistrictText;//现住地址区县
    public String registeredCity;//现住地址市
    public String registeredCityText;//现住地址市
    public String registeredProvince;//现住地址省
    public String registeredProvinceText;//现住地址省
    public String registeredStreet;//户籍所在街道
    public String registeredStreetText;//户籍所在街道
    public String nativePlaceProvince;//户籍所在省
    public String nativePlaceProvinceText;//户籍所在省
    public String nativePlaceCity;//户籍所在市
    public String nativePlaceCityText;//户籍所在市
    public String healthCard = "";
    public String alterNo = "";
    public CertificateVo certificate;

    /**
     * Creating certificate here lets callers set its fields on any new instance without a null
     * check.
     */
    public UserInfoVo() {
        certificate = new CertificateVo();
    }

    public String getCertified() {
        return certified;
    }

    public void setCertified(String certified) {
        this.certified = certified;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * 通过生日计算年龄
     *
     * @return 实足年龄
     */
    public int getAge() {
        // The whole result comes from DateUtil.getAge applied to dob, which defaults to "".
        return DateUtil.getAge(dob);
    }

    /**
     * 获得性别值
     *
     * @return 性别值
     */
    public String getSexValue() {
        // Starts as "", which is returned for any sex value that ends in neither 1 nor 2.
        String sexVal = "";
        // Only the last character is tested, so "1" and "01" both give 男 and "2" gives 女. sex must
        // be non-null here: it defaults to "" but is a public field.
        if (sex.endsWith("1")) {
            sexVal = "男";
        } else if (sex.endsWith("2")) {
            sexVal = "女";
        }
        return sexVal;
    }

    /**
     * 获得关系值
     *
     * @return 关系值
     */
    public String getRelationText() {
        String relationText = "";
        // Empty input returns "" before the switch, because a switch on a null String throws
        // NullPointerException.
        if (StringUtil.isEmpty(relation))
            return relationText;

        // Matches are exact strings "0" to "8". For example "5" gives 父母 and "3" gives 女, while
        // "05" or "9" fall to default and leave "".
        switch (relation) {
            case "0":
                relationText = "本人";
                break;
            case "1":
                relationText = "配偶";
                break;
            case "2":
                relationText = "子";
                break;
            case "3":
                relationText = "女";
                break;
            case "4":
                relationText = "孙";
                break;
            case "5":
                relationText = "父母";
                break;
            case "6":
                relationText = "祖辈";
                break;
            case "7":
                relationText = "兄弟姐妹";
                break;
            case "8":
                relationText = "其他";
                break;
            default:
                break;
        }
        return relationText;
    }
}
