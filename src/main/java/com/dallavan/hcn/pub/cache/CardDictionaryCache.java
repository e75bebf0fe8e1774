/*
 * Supplies fixed code-and-label lists for profile and card forms, such as nationality, document
 * type, marital status, bank, education, occupation, payment method, sex, ethnic group and card
 * type, through one lazily created shared instance. Each list is built on its first getter call
 * and kept in a field, so later calls return the same ArrayList. The three lookup methods turn a
 * code back into its label by searching the matching list and fall back to an empty string.
 */
package com.dallavan.hcn.pub.cache;

import com.app.tanklib.model.ChoiceItem;

import java.util.ArrayList;

public class CardDictionaryCache {
    /**
     * Shared instance; stays null until getInstance is first called.
     */
    private static CardDictionaryCache cache;

    /**
     * The outer null check skips locking once the instance exists; the inner one, made while
     * holding the lock on the ModelCache class object, keeps two threads that both saw null from
     * each creating an instance.
     */
    public static CardDictionaryCache getInstance() {
        if (null == cache) {
            synchronized (ModelCache.class) {
                if (cache == null) {
                    cache = new CardDictionaryCache();
                }
            }
        }
        return cache;
    }

    /**
     * Null until getNationalityList first runs; the getter fills it once and then hands out this
     * same list, so items a caller adds or removes stay visible to every later caller.
     */
    ArrayList<ChoiceItem> nationalityList;//国籍
    public ArrayList<ChoiceItem> getNationalityList(){
        if(nationalityList == null){
            nationalityList = new ArrayList<>();
            nationalityList.add(new ChoiceItem("01","中国"));
            nationalityList.add(new ChoiceItem("02","中国香港澳门"));
            nationalityList.add(new ChoiceItem("03","中国台湾"));
            nationalityList.add(new ChoiceItem("04","海外"));
        }
        return nationalityList;
    }

    ArrayList<ChoiceItem> documentTypeList;//证件类型
    public ArrayList<ChoiceItem> getDocumentTypeList(){
        if(documentTypeList == null){
            documentTypeList = new ArrayList<>();
            // The codes skip "02" and "05", so an entry's position is not derived from its code;
            // find entries by code.
            documentTypeList.add(new ChoiceItem("01","居民身份证"));
            documentTypeList.add(new ChoiceItem("03","护照"));
            documentTypeList.add(new ChoiceItem("04","军官证"));
            documentTypeList.add(new ChoiceItem("06","港澳居民来往内地通行证"));
            documentTypeList.add(new ChoiceItem("07","台湾居民来往内地通行证"));
        }
        return documentTypeList;
    }

    ArrayList<ChoiceItem> maritalStatusList;//婚姻状况
    public ArrayList<ChoiceItem> getMaritalStatusList(){
        if(maritalStatusList == null){
            maritalStatusList = new ArrayList<>();
            maritalStatusList.add(new ChoiceItem("10","未婚"));
            maritalStatusList.add(new ChoiceItem("20","已婚"));
            maritalStatusList.add(new ChoiceItem("30","丧偶"));
            maritalStatusList.add(new ChoiceItem("40","离婚"));
            maritalStatusList.add(new ChoiceItem("90","未说明的婚姻状况"));
        }
        return maritalStatusList;
    }

    /**
     * Returns the marital-status label for a code, or an empty string when the code is null or not
     * found. The lookup builds a probe ChoiceItem from the code alone and relies on
     * ChoiceItem.equals to match it against the stored items; for "20", a match would be the
     * second entry, index 1, whose itemName is returned.
     */
    public String getMarriyListStr(String id) {
        if (id != null) {
            int index = getMaritalStatusList().indexOf(new ChoiceItem(id));
            // indexOf yields -1 when no stored item equals the probe, leading to the empty-string
            // fallback below.
            if (-1 != index)
                return getMaritalStatusList().get(index).itemName;
        }
        return "";
    }


    ArrayList<ChoiceItem> bankList;//开户银行
    /**
     * Five bank entries with codes C101 through C105, built on first call like the other lists.
     */
    public ArrayList<ChoiceItem> getBankList(){
        if(bankList == null){
            bankList = new ArrayList<>();
            bankList.add(new ChoiceItem("C101","中国工商银行"));
            bankList.add(new ChoiceItem("C102","中国农业银行"));
            bankList.add(new ChoiceItem("C103","中国银行"));
            bankList.add(new ChoiceItem("C104","中国建设银行"));
            bankList.add(new ChoiceItem("C105","交通银行"));
        }
        return bankList;
    }

    ArrayList<ChoiceItem> cultureList;//文化程度
    /**
     * Education codes step by ten from "10" to "90" but skip "50", so there are eight entries.
     */
    public ArrayList<ChoiceItem> getCultureList(){
        if(cultureList == null){
            cultureList = new ArrayList<>();
            cultureList.add(new ChoiceItem("10","研究生教育"));
            cultureList.add(new ChoiceItem("20","大学本科"));
            cultureList.add(new ChoiceItem("30","专科教育"));
            cultureList.add(new ChoiceItem("40","中等职业教育"));
            cultureList.add(new ChoiceItem("60","普通高级中学教育"));
            cultureList.add(new ChoiceItem("70","初级中学教育"));
            cultureList.add(new ChoiceItem("80","小学教育"));
            cultureList.add(new ChoiceItem("90","其他"));
        }
        return cultureList;
    }

    ArrayList<ChoiceItem> professionalList;//职业类别
    /**
     * Occupation codes mix digits and letters: "0" to "6" without "2", then "X" and "Y", eight
     * entries in all.
     */
    public ArrayList<ChoiceItem> getProfessionalList(){
        if(professionalList == null){
            professionalList = new ArrayList<>();
            professionalList.add(new ChoiceItem("0","国家机关、党群组织、企业、事业单位负责人"));
            professionalList.add(new ChoiceItem("1","专业技术人员"));
            professionalList.add(new ChoiceItem("3","办事人员和有关人员"));
            professionalList.add(new ChoiceItem("4","商业、服务业人员"));
            professionalList.add(new ChoiceItem("5","农、林、牧、渔、水利业生产人员"));
            professionalList.add(new ChoiceItem("6","生存、运输设备操作人员及有关人员"));
            professionalList.add(new ChoiceItem("X","军人"));
            professionalList.add(new ChoiceItem("Y","不便分类的其他从业人员"));
        }
        return professionalList;
    }


    ArrayList<ChoiceItem> paymentTypeList;//支付方式
    /**
     * Holds one payment method, code "S101"; a picker built from it has a single choice.
     */
    public ArrayList<ChoiceItem> getPaymentTypeList(){
        if(paymentTypeList == null){
            paymentTypeList = new ArrayList<>();
            paymentTypeList.add(new ChoiceItem("S101","银联"));
        }
        return  paymentTypeList;
    }

    ArrayList<ChoiceItem> sexList;
    /**
     * Sex codes "1" and "2" only; any other value has no entry here.
     */
    public ArrayList<ChoiceItem> getSexList() {
        if (null == sexList) {
            sexList = new ArrayList<>();
            sexList.add(new ChoiceItem("1", "男"));
            sexList.add(new ChoiceItem("2", "女"));

        }
        return sexList;
    }

    ArrayList<ChoiceItem> nationalList;
    /**
     * Ethnic-group list of 57 entries: codes "01" to "56" in order, then "99" for an unspecified
     * group.
     */
    public ArrayList<ChoiceItem> getNationalList() {
        if (nationalList == null) {
            nationalList = new ArrayList<>();
            nationalList.add(new ChoiceItem("01", "汉族"));
            nationalList.add(new ChoiceItem("02", "蒙古族"));
            nationalList.add(new ChoiceItem("03", "回族"));
            nationalList.add(new ChoiceItem("04", "藏族"));
            nationalList.add(new ChoiceItem("05", "维吾尔族"));
            nationalList.add(new ChoiceItem("06", "苗族"));
            nationalList.add(new ChoiceItem("07", "彝族"));
            nationalList.add(new ChoiceItem("08", "壮族"));
            nationalList.add(new ChoiceItem("09", "布依族"));
            nationalList.add(new ChoiceItem("10", "朝鲜族"));
            nationalList.add(new ChoiceItem("11", "满族"));
            nationalList.add(new ChoiceItem("12", "侗族"));
            nationalList.add(new ChoiceItem("13", "瑶族"));
            nationalList.add(new ChoiceItem("14", "白族"));
            nationalList.add(new ChoiceItem("15", "土家族"));
            nationalList.add(new ChoiceItem("16", "哈尼族"));
            nationalList.add(new ChoiceItem("17", "哈萨克族"));
            nationalList.add(new ChoiceItem("18", "傣族"));
            nationalList.add(new ChoiceItem("19", "黎族"));
            nationalList.add(new ChoiceItem("20", "傈僳族"));
            nationalList.add(new ChoiceItem("21", "佤族"));
            nationalList.add(new ChoiceItem("22", "畲族"));
            nationalList.add(new ChoiceItem("23", "高山族"));
            nationalList.add(new ChoiceItem("24", "拉祜族"));
            nationalList.add(new ChoiceItem("25", "水族"));
            nationalList.add(new ChoiceItem("26", "东乡族"));
            nationalList.add(new ChoiceItem("27", "纳西族"));
            nationalList.add(new ChoiceItem("28", "景颇族"));
            nationalList.add(new ChoiceItem("29", "柯尔克孜族"));
            nationalList.add(new ChoiceItem("30", "土族"));
            nationalList.add(new ChoiceItem("31", "达斡尔族"));
            nationalList.add(new ChoiceItem("32", "仫佬族"));
            nationalList.add(new ChoiceItem("33", "羌族"));
            nationalList.add(new ChoiceItem("34", "布朗族"));
            nationalList.add(new ChoiceItem("35", "撒拉族"));
            nationalList.add(new ChoiceItem("36", "毛南族"));
            nationalList.add(new ChoiceItem("37", "仡佬族"));
            nationalList.add(new ChoiceItem("38", "锡伯族"));
            nationalList.add(new ChoiceItem("39", "阿昌族"));
            nationalList.add(new ChoiceItem("40", "普米族"));
            nationalList.add(new ChoiceItem("41", "塔吉克族"));
            nationalList.add(new ChoiceItem("42", "怒族"));
            nationalList.add(new ChoiceItem("43", "乌孜别克族"));
            nationalList.add(new ChoiceItem("44", "俄罗斯族"));
            nationalList.add(new ChoiceItem("45", "鄂温克族"));
            nationalList.add(new ChoiceItem("46", "德昂族"));
            nationalList.add(new ChoiceItem("47", "保安族"));
            nationalList.add(new ChoiceItem("48", "裕固族"));
            nationalList.add(new ChoiceItem("49", "京族"));
            nationalList.add(new ChoiceItem("50", "塔塔尔族"));
            nationalList.add(new ChoiceItem("51", "独龙族"));
            nationalList.add(new ChoiceItem("52", "鄂伦春族"));
            nationalList.add(new ChoiceItem("53", "赫哲族"));
            nationalList.add(new ChoiceItem("54", "门巴族"));
            nationalList.add(new ChoiceItem("55", "珞巴族"));
            nationalList.add(new ChoiceItem("56", "基诺族"));
            nationalList.add(new ChoiceItem("99", "不详"));
        }
        return nationalList;
    }


//    *********************卡验证和注册中的卡类型集合************************
    ArrayList<ChoiceItem> supportCardTypeList;
    /**
     * Five entries; unlike the card-management list below, it includes "07" and labels "06"
     * without the hospital prefix.
     */
    public ArrayList<ChoiceItem> getSupportCardTypeList(){
        if(supportCardTypeList == null){
            supportCardTypeList = new ArrayList<>();
            supportCardTypeList.add(new ChoiceItem("01","电子社保卡"));
            supportCardTypeList.add(new ChoiceItem("02","医院诊疗卡"));
            supportCardTypeList.add(new ChoiceItem("03","电子健康卡"));
            supportCardTypeList.add(new ChoiceItem("06","住院号"));
            supportCardTypeList.add(new ChoiceItem("07","身份证"));
        }
        return supportCardTypeList;
    }

    /**
     * Looks up a label in the five-entry card list; "07" finds its label here, while
     * getHealthCardTypeStr returns an empty string for the same code. Null or unknown codes give
     * an empty string.
     */
    public String getSupportCardTypeStr(String id) {
        if (id != null) {
            // Both getter calls in this method return the same cached list, so the index found
            // here is valid for the get that follows.
            int index = getSupportCardTypeList().indexOf(new ChoiceItem(id));
            if (-1 != index)
                return getSupportCardTypeList().get(index).itemName;
        }
        return "";
    }


    //    *********************卡管理中的卡类型集合************************
    ArrayList<ChoiceItem> healthCardTypeList;
    /**
     * Four card types for card management: the same codes as the list above minus "07".
     */
    public ArrayList<ChoiceItem> getHealthCardTypeList(){
        if(healthCardTypeList == null){
            healthCardTypeList = new ArrayList<>();
            healthCardTypeList.add(new ChoiceItem("01","电子社保卡"));
            healthCardTypeList.add(new ChoiceItem("02","医院诊疗卡"));
            healthCardTypeList.add(new ChoiceItem("03","电子健康卡"));
            healthCardTypeList.add(new ChoiceItem("06","医院住院号"));
        }
        return healthCardTypeList;
    }

    /**
     * Same lookup as getSupportCardTypeStr but over the four-entry list, so "07" returns an empty
     * string.
     */
    public String getHealthCardTypeStr(String id) {
        if (id != null) {
            int index = getHealthCardTypeList().indexOf(new ChoiceItem(id));
            if (-1 != index)
                return getHealthCardTypeList().get(index).itemName;
        }
        return "";
    }
}
