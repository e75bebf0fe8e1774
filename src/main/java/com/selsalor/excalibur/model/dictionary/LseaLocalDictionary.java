/*
 * Keeps several fixed lists of code and label pairs in one shared instance. Each getter builds its
 * list on its first call, stores it in a field, and returns that same ArrayList on every later
 * call. A change one caller makes to a list is therefore seen by all later callers. Lists keep
 * insertion order, which is not always code order.
 */
package com.selsalor.excalibur.model.dictionary;

import java.util.ArrayList;

/**
 * 本地字典缓存
 */
public class LseaLocalDictionary {

    /**
     * Null until getInstance first runs; after that it holds the instance every later call
     * returns.
     */
    private static LseaLocalDictionary localDictionary = null;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private LseaLocalDictionary() {
    }

    /**
     * The first call creates the instance; later calls skip the branch and return the same one.
     */
    public static LseaLocalDictionary getInstance() {
        if (localDictionary == null) {
            localDictionary = new LseaLocalDictionary();
        }

        return localDictionary;
    }


    /**
     * Null until getFamilyTiesList first runs; from then on every call returns this same list.
     */
    private ArrayList<LSeaDictionaryVo> familyTiesList = null;

    /**
     * A one-digit code names a group, and the two-digit codes that start with that digit are its
     * members. For example, 5 is the parents group, holding 51 and 52. Code 99 stands apart as the
     * catch-all.
     */
    public ArrayList<LSeaDictionaryVo> getFamilyTiesList() {
        if (familyTiesList == null) {
            familyTiesList = new ArrayList<LSeaDictionaryVo>();

            // Groups and members share one flat list with each group entry placed before its
            // members, so a caller iterating in order meets every heading first.
            familyTiesList.add(new LSeaDictionaryVo("1", "配偶"));

            familyTiesList.add(new LSeaDictionaryVo("11", "丈夫"));
            familyTiesList.add(new LSeaDictionaryVo("12", "妻子"));

            familyTiesList.add(new LSeaDictionaryVo("2", "子"));

            familyTiesList.add(new LSeaDictionaryVo("20", "儿子"));
            // Code 22 sits under group 2 because its first digit is 2.
            familyTiesList.add(new LSeaDictionaryVo("22", "女婿"));

            familyTiesList.add(new LSeaDictionaryVo("3", "女"));

            familyTiesList.add(new LSeaDictionaryVo("30", "女儿"));
            familyTiesList.add(new LSeaDictionaryVo("32", "儿媳"));

            familyTiesList.add(new LSeaDictionaryVo("4", "孙辈"));

            familyTiesList.add(new LSeaDictionaryVo("41", "孙子"));
            familyTiesList.add(new LSeaDictionaryVo("42", "孙女"));
            familyTiesList.add(new LSeaDictionaryVo("43", "外孙子"));
            familyTiesList.add(new LSeaDictionaryVo("44", "外孙女"));

            familyTiesList.add(new LSeaDictionaryVo("5", "父母"));

            familyTiesList.add(new LSeaDictionaryVo("51", "父亲"));
            familyTiesList.add(new LSeaDictionaryVo("52", "母亲"));
            familyTiesList.add(new LSeaDictionaryVo("53", "公公"));
            familyTiesList.add(new LSeaDictionaryVo("54", "婆婆"));
            familyTiesList.add(new LSeaDictionaryVo("55", "岳父"));
            familyTiesList.add(new LSeaDictionaryVo("56", "岳母"));

            familyTiesList.add(new LSeaDictionaryVo("6", "祖辈"));

            familyTiesList.add(new LSeaDictionaryVo("61", "祖父"));
            familyTiesList.add(new LSeaDictionaryVo("62", "祖母"));
            familyTiesList.add(new LSeaDictionaryVo("63", "外祖父"));
            familyTiesList.add(new LSeaDictionaryVo("64", "外祖母"));

            familyTiesList.add(new LSeaDictionaryVo("7", "兄弟姐妹"));

            familyTiesList.add(new LSeaDictionaryVo("71", "兄"));
            // Member codes in this group step by two: 71, 73, 75, 77.
            familyTiesList.add(new LSeaDictionaryVo("73", "弟"));
            familyTiesList.add(new LSeaDictionaryVo("75", "姐姐"));
            familyTiesList.add(new LSeaDictionaryVo("77", "妹妹"));

            // 99 is the only code outside groups 1 to 7, and it is added last.
            familyTiesList.add(new LSeaDictionaryVo("99", "其他"));

        }
        return familyTiesList;
    }

    private ArrayList<LSeaDictionaryVo> documentTypeList = null;

    /**
     * Codes are two-digit strings so the leading zero survives. The numbering jumps from 07 to 11.
     */
    public ArrayList<LSeaDictionaryVo> getDocumentTypeList() {
        if (documentTypeList == null) {
            documentTypeList = new ArrayList<LSeaDictionaryVo>();

            documentTypeList.add(new LSeaDictionaryVo("01", "居民身份证"));
            documentTypeList.add(new LSeaDictionaryVo("02", "居民户口簿"));
            documentTypeList.add(new LSeaDictionaryVo("03", "护照"));
            documentTypeList.add(new LSeaDictionaryVo("04", "军官证"));
            documentTypeList.add(new LSeaDictionaryVo("05", "驾驶证"));
            documentTypeList.add(new LSeaDictionaryVo("06", "港澳居民来往内地通行证"));
            documentTypeList.add(new LSeaDictionaryVo("07", "台湾居民来往内地通行证"));
            documentTypeList.add(new LSeaDictionaryVo("11", "出生医学证明"));
            documentTypeList.add(new LSeaDictionaryVo("12", "市民卡"));
            documentTypeList.add(new LSeaDictionaryVo("13", "医保卡"));

        }
        return documentTypeList;
    }

    private ArrayList<LSeaDictionaryVo> nationalityList = null;

    /**
     * Five entries, with 99 as the catch-all, the same code the family list uses for its last
     * entry.
     */
    public ArrayList<LSeaDictionaryVo> getNationalityList() {
        if (nationalityList == null) {
            nationalityList = new ArrayList<LSeaDictionaryVo>();

            nationalityList.add(new LSeaDictionaryVo("01", "中国大陆"));
            nationalityList.add(new LSeaDictionaryVo("02", "中国香港澳门"));
            nationalityList.add(new LSeaDictionaryVo("03", "中国台湾"));
            nationalityList.add(new LSeaDictionaryVo("04", "海外"));
            nationalityList.add(new LSeaDictionaryVo("99", "其他"));

        }
        return nationalityList;
    }

    private ArrayList<LSeaDictionaryVo> sexList = null;

    /**
     * Code 0 is added last although it is the lowest, so list order here follows insertion, not
     * code value.
     */
    public ArrayList<LSeaDictionaryVo> getSexList() {
        if (sexList == null) {
            sexList = new ArrayList<LSeaDictionaryVo>();
            sexList.add(new LSeaDictionaryVo("1", "男"));
            sexList.add(new LSeaDictionaryVo("2", "女"));
            sexList.add(new LSeaDictionaryVo("0", "未知性别"));
        }
        return sexList;
    }

    private ArrayList<LSeaDictionaryVo> seeDoctorTypeList = null;

    /**
     * Codes are the letter A plus two digits, and A99 is the catch-all.
     */
    public ArrayList<LSeaDictionaryVo> getSeeDoctorTypeList() {
        if (seeDoctorTypeList == null) {
            seeDoctorTypeList = new ArrayList<LSeaDictionaryVo>();
            seeDoctorTypeList.add(new LSeaDictionaryVo("A01", "门诊"));
            seeDoctorTypeList.add(new LSeaDictionaryVo("A02", "急诊"));
            seeDoctorTypeList.add(new LSeaDictionaryVo("A03", "住院"));
            seeDoctorTypeList.add(new LSeaDictionaryVo("A04", "体检"));
            seeDoctorTypeList.add(new LSeaDictionaryVo("A99", "其他"));
        }
        return seeDoctorTypeList;
    }

    private ArrayList<LSeaDictionaryVo> caseHistoryList = null;

    /**
     * Codes run 1 to 4, then 99 for the catch-all.
     */
    public ArrayList<LSeaDictionaryVo> getCaseHistoryList() {
        if (caseHistoryList == null) {
            caseHistoryList = new ArrayList<LSeaDictionaryVo>();
            caseHistoryList.add(new LSeaDictionaryVo("1", "病历"));
            caseHistoryList.add(new LSeaDictionaryVo("2", "报告"));
            caseHistoryList.add(new LSeaDictionaryVo("3", "处方"));
            caseHistoryList.add(new LSeaDictionaryVo("4", "发票"));
            caseHistoryList.add(new LSeaDictionaryVo("99", "其他"));
        }
        return caseHistoryList;
    }


    private ArrayList<LSeaDictionaryVo> durationTimeList = null;

    /**
     * All seven entries carry code 0, so they differ only by label and position. Matching on code
     * would hit every entry, and the position in the list is what separates them.
     */
    public ArrayList<LSeaDictionaryVo> getDurationTimeList() {
        if (durationTimeList == null) {
            durationTimeList = new ArrayList<LSeaDictionaryVo>();
            // Entries are added from shortest to longest span, so index 0 is the shortest and
            // index 6 the longest.
            durationTimeList.add(new LSeaDictionaryVo("0", "10分钟以内"));
            durationTimeList.add(new LSeaDictionaryVo("0", "30分钟"));
            durationTimeList.add(new LSeaDictionaryVo("0", "1小时"));
            durationTimeList.add(new LSeaDictionaryVo("0", "3小时"));
            durationTimeList.add(new LSeaDictionaryVo("0", "半天内"));
            durationTimeList.add(new LSeaDictionaryVo("0", "一天内"));
            durationTimeList.add(new LSeaDictionaryVo("0", "一天以上"));
        }
        return durationTimeList;
    }

}
