/*
 * Builds fixed lists of ChoiceItem code and label pairs for pickers and converts codes back to
 * labels. These cover relations, sex, doctor titles, sort modes, hospital levels and types,
 * appointment statuses, room types, dosing schedules, card and document types, nationalities and
 * report kinds. Callers reach the single shared instance through getInstance; each list getter
 * builds its list on first call, stores it in a field and returns that same ArrayList later, so a
 * caller that changes it changes it for everyone. The *Str lookups search with a ChoiceItem built
 * from the code alone and return an empty string when nothing equals it.
 */
package com.dallavan.hcn.pub.cache;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.util.StringUtil;

import java.util.ArrayList;

/**
 * model项缓存类
 * 
 */
public class ModelCache {

	/**
	 * The one shared instance; it stays null until the first getInstance call creates it.
	 */
	private static ModelCache cache = null;

	/**
	 * Double-checked creation: the outer null test skips the lock once the instance exists, and
	 * the inner test under the class lock keeps two threads that both saw null from each creating
	 * an instance.
	 */
	public static ModelCache getInstance() {
		if (cache == null) {
			synchronized (ModelCache.class) {
				if (cache == null) {
					cache = new ModelCache();
				}
			}
		}

		return cache;
	}
	
	/**
	 * Built lazily by getRelationList; stays null until then.
	 */
	ArrayList<ChoiceItem> relationList;
	
	/**
	 * 联系人关系
	 * 
	 * @return
	 */
	public ArrayList<ChoiceItem> getRelationList() {
		// Filled only once, so every later call returns the same list object, including any
		// changes a caller made to it.
		if (relationList == null) {
			relationList = new ArrayList<ChoiceItem>();
			relationList.add(new ChoiceItem("0", "本人"));
			relationList.add(new ChoiceItem("1", "配偶"));
			relationList.add(new ChoiceItem("2", "子"));
			relationList.add(new ChoiceItem("3", "女"));
			relationList.add(new ChoiceItem("4", "孙"));
			relationList.add(new ChoiceItem("5", "父母"));
			relationList.add(new ChoiceItem("6", "祖辈"));
			relationList.add(new ChoiceItem("7", "兄弟姐妹"));
			relationList.add(new ChoiceItem("8", "其他"));
		}
		return relationList;
	}
	ArrayList<ChoiceItem> familyRelationList;
	
	/**
	 * Holds the same codes and labels as getRelationList except code "0"; getFamilyRelationName
	 * answers "0" itself for that reason.
	 */
	public ArrayList<ChoiceItem> getFamilyRelationList() {
		if (familyRelationList == null) {
			familyRelationList = new ArrayList<ChoiceItem>();
			familyRelationList.add(new ChoiceItem("1", "配偶"));
			familyRelationList.add(new ChoiceItem("2", "子"));
			familyRelationList.add(new ChoiceItem("3", "女"));
			familyRelationList.add(new ChoiceItem("4", "孙"));
			familyRelationList.add(new ChoiceItem("5", "父母"));
			familyRelationList.add(new ChoiceItem("6", "祖辈"));
			familyRelationList.add(new ChoiceItem("7", "兄弟姐妹"));
			familyRelationList.add(new ChoiceItem("8", "其他"));
		}
		return familyRelationList;
	}
	
	ArrayList<ChoiceItem> sexList;
	
	/**
	 * 获取性别list
	 * 
	 * @return
	 */
	public ArrayList<ChoiceItem> getSexList() {
		if (sexList == null) {
			sexList = new ArrayList<ChoiceItem>();
			sexList.add(new ChoiceItem("1", "男"));
			sexList.add(new ChoiceItem("2", "女"));
		}
		return sexList;
	}
	
	ArrayList<ChoiceItem> mDoctorTitle;
	
	/**
	 * Title codes are not consecutive: 231 to 235, plus 999 for the unspecified entry.
	 */
	public ArrayList<ChoiceItem> getDoctorTitleList(){
		if(mDoctorTitle == null){
			mDoctorTitle = new ArrayList<ChoiceItem>();
			mDoctorTitle.add(new ChoiceItem("231", "主任医师"));
			mDoctorTitle.add(new ChoiceItem("232", "副主任医师"));
			mDoctorTitle.add(new ChoiceItem("233", "主治医师"));
			mDoctorTitle.add(new ChoiceItem("234", "医师"));
			mDoctorTitle.add(new ChoiceItem("235", "医士"));
			mDoctorTitle.add(new ChoiceItem("999", "未说明"));
		}
		return mDoctorTitle;
	}
	ArrayList<ChoiceItem> mSortTitle;
	/**
	 * 获取排序类型
	 * @return
	 */
	public ArrayList<ChoiceItem> getSortTitleList(){
		if(mSortTitle == null){
			mSortTitle = new ArrayList<ChoiceItem>();
			mSortTitle.add(new ChoiceItem("0", "综合排序"));
			mSortTitle.add(new ChoiceItem("1", "接诊量"));
			mSortTitle.add(new ChoiceItem("2", "患者评价"));
		}
		return mSortTitle;
	}
	ArrayList<ChoiceItem> mSortFzpyTitle;
	/**
	 * 获取排序类型
	 * @return
	 */
	public ArrayList<ChoiceItem> getSortFZPYTitleList(){
		// Has the same first three entries as getSortTitleList plus a fourth, code "3", so the two
		// lists agree on shared codes.
		if(mSortFzpyTitle == null){
			mSortFzpyTitle = new ArrayList<ChoiceItem>();
			mSortFzpyTitle.add(new ChoiceItem("0", "综合排序"));
			mSortFzpyTitle.add(new ChoiceItem("1", "接诊量"));
			mSortFzpyTitle.add(new ChoiceItem("2", "患者评价"));
			mSortFzpyTitle.add(new ChoiceItem("3", "价格最低"));
		}
		return mSortFzpyTitle;
	}

	
	/**
	 * Example: "233" is found at index 2 and its label is returned; null or a code not in the list
	 * gives "". The getter is called twice, but both calls return the same cached list.
	 */
	public String getDoctorTitleStr(String title){
		if (title != null) {
			int i = getDoctorTitleList().indexOf(new ChoiceItem(title));
			if (-1 != i) {
				return getDoctorTitleList().get(i).itemName;
			}
		}
		return "";
	}
	
	ArrayList<ChoiceItem> hosFullLevelList;
	/**
	 * The tens digit of a code is the grade and the units digit the sub-grade, where 0 means the
	 * grade alone; "32" is grade three, sub-grade 2. The same codes appear in getHosLevelList with
	 * short labels.
	 */
	public ArrayList<ChoiceItem> getHosFullLevelList(){
		if(hosFullLevelList == null){
			hosFullLevelList = new ArrayList<ChoiceItem>();
			hosFullLevelList.add(new ChoiceItem("10", "一级"));
			hosFullLevelList.add(new ChoiceItem("11", "一级甲等"));
			hosFullLevelList.add(new ChoiceItem("12", "一级乙等"));
			hosFullLevelList.add(new ChoiceItem("13", "一级丙等"));
			hosFullLevelList.add(new ChoiceItem("20", "二级"));
			hosFullLevelList.add(new ChoiceItem("21", "二级甲等"));
			hosFullLevelList.add(new ChoiceItem("22", "二级乙等"));
			hosFullLevelList.add(new ChoiceItem("23", "二级丙等"));
			hosFullLevelList.add(new ChoiceItem("30", "三级"));
			hosFullLevelList.add(new ChoiceItem("31", "三级特等"));
			hosFullLevelList.add(new ChoiceItem("32", "三级甲等"));
			hosFullLevelList.add(new ChoiceItem("33", "三级乙等"));
			hosFullLevelList.add(new ChoiceItem("34", "三级丙等"));
			
		}
		return hosFullLevelList;
	}
	public String getHosFullLevelStr(String level){
		if (level != null) {
			int i = getHosFullLevelList().indexOf(new ChoiceItem(level));
			if (-1 != i) {
				return getHosFullLevelList().get(i).itemName;
			}
		}
		return "";
	}
	
	ArrayList<ChoiceItem> hosNatureList;
	/**
	 * 医院的性质
	 * @return
	 */
	public ArrayList<ChoiceItem> getHosNatureList(){
		
		// Codes are two-digit strings, "01" to "21", in the order the labels are added.
		if(hosNatureList == null){
			hosNatureList = new ArrayList<ChoiceItem>();
			hosNatureList.add(new ChoiceItem("01", "综合医院"));
			hosNatureList.add(new ChoiceItem("02", "体检中心"));
			hosNatureList.add(new ChoiceItem("03", "妇幼保健院"));
			hosNatureList.add(new ChoiceItem("04", "妇产(科)医院"));
			hosNatureList.add(new ChoiceItem("05", "儿童医院"));
			hosNatureList.add(new ChoiceItem("06", "肿瘤医院"));
			hosNatureList.add(new ChoiceItem("07", "心血管病医院"));
			hosNatureList.add(new ChoiceItem("08", "胸科医院"));
			hosNatureList.add(new ChoiceItem("09", "口腔医院"));
			hosNatureList.add(new ChoiceItem("10", "眼科医院"));
			hosNatureList.add(new ChoiceItem("11", "耳鼻喉科医院"));
			hosNatureList.add(new ChoiceItem("12", "血液病医院"));
			hosNatureList.add(new ChoiceItem("13", "精神病医院"));
			hosNatureList.add(new ChoiceItem("14", "传染病医院"));
			hosNatureList.add(new ChoiceItem("15", "皮肤病医院"));
			hosNatureList.add(new ChoiceItem("16", "结核病医院"));
			hosNatureList.add(new ChoiceItem("17", "麻风病医院"));
			hosNatureList.add(new ChoiceItem("18", "职业病医院"));
			hosNatureList.add(new ChoiceItem("19", "骨科医院"));
			hosNatureList.add(new ChoiceItem("20", "康复医院"));
			hosNatureList.add(new ChoiceItem("21", "整形美容"));
		}
		return hosNatureList;
	}
	public String getHosNatureStr(String nature){
		if (nature != null) {
			int i = getHosNatureList().indexOf(new ChoiceItem(nature));
			if (-1 != i) {
				return getHosNatureList().get(i).itemName;
			}
		}
		return "";
	}
	
	ArrayList<ChoiceItem> hosLevelList;
	/**
	 * 获取医院等级
	 * @return
	 */
	public ArrayList<ChoiceItem> getHosLevelList(){
		// Same thirteen codes as getHosFullLevelList but with abbreviated labels, so one stored
		// code can be shown in either form.
		if(hosLevelList == null){
			hosLevelList = new ArrayList<ChoiceItem>();
			hosLevelList.add(new ChoiceItem("10", "一级"));
			hosLevelList.add(new ChoiceItem("11", "一甲"));
			hosLevelList.add(new ChoiceItem("12", "一乙"));
			hosLevelList.add(new ChoiceItem("13", "一丙"));
			hosLevelList.add(new ChoiceItem("20", "二级"));
			hosLevelList.add(new ChoiceItem("21", "二甲"));
			hosLevelList.add(new ChoiceItem("22", "二乙"));
			hosLevelList.add(new ChoiceItem("23", "二丙"));
			hosLevelList.add(new ChoiceItem("30", "三级"));
			hosLevelList.add(new ChoiceItem("31", "三特"));
			hosLevelList.add(new ChoiceItem("32", "三甲"));
			hosLevelList.add(new ChoiceItem("33", "三乙"));
			hosLevelList.add(new ChoiceItem("34", "三丙"));
			
		}
		return hosLevelList;
	}
	public String getHosLevelStr(String level){
		if (level != null) {
			int i = getHosLevelList().indexOf(new ChoiceItem(level));
			if (-1 != i) {
				return getHosLevelList().get(i).itemName;
			}
		}
		return "";
	}
	
	ArrayList<ChoiceItem> appointStatusList;
	
	public ArrayList<ChoiceItem> getAppointStatusList() {

		// Statuses 1 to 3 cover an appointment request and 4 to 6 cover its cancellation, each as
		// in progress, succeeded or failed.
		if (appointStatusList == null) {
			appointStatusList = new ArrayList<ChoiceItem>();
			appointStatusList.add(new ChoiceItem("1", "预约申请中"));
			appointStatusList.add(new ChoiceItem("2", "预约申请成功"));
			appointStatusList.add(new ChoiceItem("3", "预约申请失败"));
			appointStatusList.add(new ChoiceItem("4", "取消预约中"));
			appointStatusList.add(new ChoiceItem("5", "取消预约成功"));
			appointStatusList.add(new ChoiceItem("6", "取消预约失败"));
		}

		return appointStatusList;
	}
	
	public String getAppointStatusStr(String status) {
		if (status != null) {
			int i = getAppointStatusList().indexOf(
					new ChoiceItem(status));
			if (-1 != i) {
				return getAppointStatusList().get(i).itemName;
			}
		}
		return "";
	}
	
	ArrayList<ChoiceItem> roomTypeList;
	/**
	 * 住院房间类型
	 * @return
	 */
	public ArrayList<ChoiceItem> getRoomTypeList(){
		// Codes run 0 to 4, then jump to 9 for the remaining case.
		if(roomTypeList == null){
			roomTypeList = new ArrayList<ChoiceItem>();
			roomTypeList.add(new ChoiceItem("0", "普通房"));
			roomTypeList.add(new ChoiceItem("1", "单人房"));
			roomTypeList.add(new ChoiceItem("2", "双人房"));
			roomTypeList.add(new ChoiceItem("3", "三人房"));
			roomTypeList.add(new ChoiceItem("4", "四人房"));
			roomTypeList.add(new ChoiceItem("9", "其它"));
			
		}
		return roomTypeList;
	}
	/**
	 * 住院房间类型
	 * @param roomtType
	 * @return
	 */
	public String getRoomtTypeStr(String roomtType){
		if (roomtType != null) {
			int i = getRoomTypeList().indexOf(new ChoiceItem(roomtType));
			if (-1 != i) {
				return getRoomTypeList().get(i).itemName;
			}
		}
		return "";
	}
	
	ArrayList<ChoiceItem> repeatDaysList;
	/**
	 * 当前成药重复天数list获取 
	 * 
	 * @return
	 */
	public ArrayList<ChoiceItem> getRepeatDaysList() {

		// The list holds both directions: the first seven entries map a code to its label and the
		// last seven map a label back to its code. getRepeatDaysStr therefore turns "3" into "每3天"
		// and "每3天" into "3". A caller that shows the whole list gets all fourteen entries.
		if (repeatDaysList == null) {
			repeatDaysList = new ArrayList<ChoiceItem>();
			repeatDaysList.add(new ChoiceItem("1", "每1天"));
			repeatDaysList.add(new ChoiceItem("2", "每2天"));
			repeatDaysList.add(new ChoiceItem("3", "每3天"));
			repeatDaysList.add(new ChoiceItem("4", "每4天"));
			repeatDaysList.add(new ChoiceItem("5", "每5天"));
			repeatDaysList.add(new ChoiceItem("6", "每6天"));
			repeatDaysList.add(new ChoiceItem("7", "每7天"));
			repeatDaysList.add(new ChoiceItem("每1天", "1"));
			repeatDaysList.add(new ChoiceItem("每2天", "2"));
			repeatDaysList.add(new ChoiceItem("每3天", "3"));
			repeatDaysList.add(new ChoiceItem("每4天", "4"));
			repeatDaysList.add(new ChoiceItem("每5天", "5"));
			repeatDaysList.add(new ChoiceItem("每6天", "6"));
			repeatDaysList.add(new ChoiceItem("每7天", "7"));
		}

		return repeatDaysList;
	}
	
	public String getRepeatDaysStr(String status) {
		if (status != null) {
			int i = getRepeatDaysList().indexOf(
					new ChoiceItem(status));
			if (-1 != i) {
				return getRepeatDaysList().get(i).itemName;
			}
		}
		return "";
	}
	
	ArrayList<ChoiceItem> everyDayTimesList;
	/**
	 * 每天重复次数
	 * 
	 * @return
	 */
	public ArrayList<ChoiceItem> getEveryDayTimesList() {
		// Built in both directions like getRepeatDaysList: "03" looks up to "一天两次", and "一天两次"
		// looks up to "03". The list holds twelve entries.
		if (everyDayTimesList == null) {
			everyDayTimesList = new ArrayList<ChoiceItem>();
			everyDayTimesList.add(new ChoiceItem("01", "早上一次"));
			everyDayTimesList.add(new ChoiceItem("02", "晚上一次"));
			everyDayTimesList.add(new ChoiceItem("03", "一天两次"));
			everyDayTimesList.add(new ChoiceItem("04", "一天三次"));
			everyDayTimesList.add(new ChoiceItem("05", "一天四次"));
			everyDayTimesList.add(new ChoiceItem("06", "自定义次数"));
			everyDayTimesList.add(new ChoiceItem("早上一次", "01"));
			everyDayTimesList.add(new ChoiceItem("晚上一次", "02"));
			everyDayTimesList.add(new ChoiceItem("一天两次", "03"));
			everyDayTimesList.add(new ChoiceItem("一天三次", "04"));
			everyDayTimesList.add(new ChoiceItem("一天四次", "05"));
			everyDayTimesList.add(new ChoiceItem("自定义次数", "06"));
		}

		return everyDayTimesList;
	}
	
	public String getEveryDayTimesStr(String status) {
		if (status != null) {
			int i = getEveryDayTimesList().indexOf(
					new ChoiceItem(status));
			if (-1 != i) {
				return getEveryDayTimesList().get(i).itemName;
			}
		}
		return "";
	}
	
	ArrayList<ChoiceItem> cardTypeList;

	public ArrayList<ChoiceItem> getCardTypeList() {

		// Three card kinds with codes "01" to "03"; getCardTypeStr looks codes up here.
		if (cardTypeList == null) {
			cardTypeList = new ArrayList<ChoiceItem>();
			cardTypeList.add(new ChoiceItem("01", "社保卡"));
			cardTypeList.add(new ChoiceItem("02", "就诊卡"));
			cardTypeList.add(new ChoiceItem("03", "健康通"));
		}

		return cardTypeList;
	}

	public String getCardTypeStr(String status) {
		if (status != null) {
			int i = getCardTypeList().indexOf(
					new ChoiceItem(status));
			if (-1 != i) {
				return getCardTypeList().get(i).itemName;
			}
		}
		return "";
	}

	/**
	 * Works on any list passed in, cached or not. A non-null key needs a non-null list, because
	 * indexOf is called on it; a null key returns "" without touching the list.
	 */
	public String getDisplayName(String key, ArrayList<ChoiceItem> list) {
		if (key != null) {
			int i = list.indexOf(new ChoiceItem(key));
			if (-1 != i) {
				return list.get(i).itemName;
			}
		}
		return "";
	}
	
	/**
	 * "0" is answered before the search because getFamilyRelationList has no entry for that code;
	 * the label matches code "0" in getRelationList.
	 */
	public String getFamilyRelationName(String relationID){
		if (relationID != null) {
			if("0".equals(relationID)){
				return "本人";
			}
			int i = getFamilyRelationList().indexOf(new ChoiceItem(relationID));
			if (-1 != i) {
				return getFamilyRelationList().get(i).itemName;
			}
		}
		return "";
	}
	
	/**
	 * The "0" shortcut returns the same label the search would find, since getRelationList does
	 * contain code "0"; it only skips the search.
	 */
	public String getRelationName(String relationID){
		if (relationID != null) {
			if("0".equals(relationID)){
				return "本人";
			}
			int i = getRelationList().indexOf(new ChoiceItem(relationID));
			if (-1 != i) {
				return getRelationList().get(i).itemName;
			}
		}
		return "";
	}
	
	public String getNationalityStr(String type){
		if (type != null) {
			// Calls getNationalityList, which is declared further down; its field is built on
			// demand like the others.
			int i = getNationalityList().indexOf(new ChoiceItem(type));
			if (-1 != i) {
				return getNationalityList().get(i).itemName;
			}
		}
		return "";
	}
	
	public String getReportTypeStr(String type){
		if (type != null) {
			int i = getReportType().indexOf(new ChoiceItem(type));
			if (-1 != i) {
				return getReportType().get(i).itemName;
			}
		}
		return "";
	}
	public String getReportSourceStr(String type){
		if (type != null) {
			int i = getReportSource().indexOf(new ChoiceItem(type));
			if (-1 != i) {
				return getReportSource().get(i).itemName;
			}
		}
		return "";
	}
	
	ArrayList<ChoiceItem> reportTypeList;
	/**
	 * Two report kinds, codes "1" and "2"; getReportTypeStr looks codes up here.
	 */
	public ArrayList<ChoiceItem> getReportType(){
		if(reportTypeList==null){
			reportTypeList = new ArrayList<ChoiceItem>();
			reportTypeList.add(new ChoiceItem("1","检查报告"));
			reportTypeList.add(new ChoiceItem("2","检验报告"));
		}
		return reportTypeList;
	}
	ArrayList<ChoiceItem> reportSourceList;
	/**
	 * Code "00" stands for an unknown source; the rest run "01" to "05".
	 */
	public ArrayList<ChoiceItem> getReportSource(){
		if(reportSourceList==null){
			reportSourceList = new ArrayList<ChoiceItem>();
			reportSourceList.add(new ChoiceItem("00","未知"));
			reportSourceList.add(new ChoiceItem("01","门诊"));
			reportSourceList.add(new ChoiceItem("02","急诊"));
			reportSourceList.add(new ChoiceItem("03","留观"));
			reportSourceList.add(new ChoiceItem("04","住院"));
			reportSourceList.add(new ChoiceItem("05","体检"));
			
		}
		return reportSourceList;
	}
	
	ArrayList<ChoiceItem> nationalityList;
	/**
	 * 国籍
	 * 
	 * @return
	 */
	public ArrayList<ChoiceItem> getNationalityList() {
		// These four codes are the countryType values that getMyCardTypeList and getMyCardTypeStr1
		// accept.
		if (nationalityList == null) {
			nationalityList = new ArrayList<ChoiceItem>();
			nationalityList.add(new ChoiceItem("01", "中国"));
			nationalityList.add(new ChoiceItem("02", "中国香港澳门"));
			nationalityList.add(new ChoiceItem("03", "中国台湾"));
			nationalityList.add(new ChoiceItem("04", "海外"));
		}
		return nationalityList;
	}
	
	
	ArrayList<ChoiceItem> myCardTypeList;
	/** 
	 * @param countryType 国籍类型
	 * @return
	 */
	public ArrayList<ChoiceItem> getMyCardTypeList(String countryType){
		// A new list replaces the field on every call, so this one is never reused. "01" gives
		// four document types, "02" three, "03" one and "04" one; null or any other value gives an
		// empty list. No document code appears in more than one group.
		myCardTypeList = new ArrayList<ChoiceItem>();
		if("01".equals(countryType)){
			myCardTypeList.add(new ChoiceItem("01", "居民身份证"));
			myCardTypeList.add(new ChoiceItem("04", "军官证"));
			myCardTypeList.add(new ChoiceItem("08", "出生证明"));
			myCardTypeList.add(new ChoiceItem("99", "其他法定有效证件"));
		}else if("02".equals(countryType)){
			myCardTypeList.add(new ChoiceItem("06", "港澳居民来往内地通行证"));
			myCardTypeList.add(new ChoiceItem("09", "港澳居民身份证"));
			myCardTypeList.add(new ChoiceItem("10", "港澳居民居住证"));
		}else if("03".equals(countryType)){
			myCardTypeList.add(new ChoiceItem("07", "台湾居民来往内地通行证"));
		}else if("04".equals(countryType)){
			myCardTypeList.add(new ChoiceItem("03", "护照"));
		}
		
		return myCardTypeList;
	}
	public String getMyCardTypeStr(String countryType,String cardType) {
		// Both the search and the read call getMyCardTypeList, so the list is built twice. Because
		// the search runs on whatever countryType gives, a code from another nationality, such as
		// "03" with countryType "01", returns "".
		int i = getMyCardTypeList(countryType).indexOf(new ChoiceItem(cardType));
		if (-1 != i) {
			return getMyCardTypeList(countryType).get(i).itemName;
		}
		return "";
	}
	
	public String getMyCardTypeStr1(String cardType) {
		// Tries the nationality groups in order and stops at the first one that contains cardType.
		// Example: "03" is not in the "01", "02" or "03" groups but is in "04", so the result is
		// "护照". Since document codes do not repeat across groups, the order only changes how many
		// lists are built.
		String types [] = {"01","02","03","04"};
		String countryType = types[0];
		// Stays "" when no group matches, including when cardType is null.
		String returnVal = "";
		for (int j = 0; j < types.length; j++) {
			countryType =types[j];
			int i = getMyCardTypeList(countryType).indexOf(new ChoiceItem(cardType));
			if (-1 != i) {
				returnVal = getMyCardTypeList(countryType).get(i).itemName;
				break;
			}
		}
		return returnVal;
	}
	/**
	 * 根据名称  查询对应的性质 itemID
	 */
	public ChoiceItem getNatureByName(String name) {
		// The loop below reads hosNatureList directly, so the getter is called first to make sure
		// the list exists.
		if (hosNatureList == null) {
			getHosNatureList();
		}
		// A name that StringUtil.isEmpty rejects returns null without a search.
		if (!StringUtil.isEmpty(name)) {
			int size = hosNatureList.size();
			ChoiceItem mNatureItem = null;
			for (int i = 0; i < size; i++) {
				mNatureItem = hosNatureList.get(i);
				if (name.equals(mNatureItem.itemName)) {
					return mNatureItem;
				}
				// Clears the result after the last element fails, so a failed search returns null
				// rather than the last item checked. Example: "儿童医院" returns the item with code
				// "05"; "骨科" matches nothing and returns null.
				if (i == size - 1) {
					mNatureItem = null;
				}
			}
			return mNatureItem;
		} else {
			return null;
		}
	}
	
	/**
	 * 根据名称  查询对应的itemID
	 */
	public ChoiceItem getFullLevelByName(String name) {
		// The getter is called first because the scan reads hosFullLevelList directly.
		if (hosFullLevelList == null) {
			getHosFullLevelList();
		}
		// The name must equal a full label such as "三级甲等", which returns code "32"; the short form
		// "三甲" from getHosLevelList returns null.
		if (!StringUtil.isEmpty(name)) {
			int size = hosFullLevelList.size();
			ChoiceItem mChoiceItem = null;
			for (int i = 0; i < size; i++) {
				mChoiceItem = hosFullLevelList.get(i);
				if (name.equals(mChoiceItem.itemName)) {
					return mChoiceItem;
				}
				// Same reset as in getNatureByName: a failed search returns null instead of the
				// last item checked.
				if (i == size - 1) {
					mChoiceItem = null;
				}
			}
			return mChoiceItem;
		} else {
			return null;
		}
	}
	/**
	 * Scores 1 to 5 map to labels from worst to best; 0, negative numbers and anything above 5
	 * fall through the switch and return "".
	 */
	public String getEvaluateStr(int score){
		String evaluateStr = "";
		switch (score) {
		case 1:
			evaluateStr = "小失望";
			break;
		case 2:
			evaluateStr = "不满意";
			break;
		case 3:
			evaluateStr = "一般般";
			break;
		case 4:
			evaluateStr = "不错呦";
			break;
		case 5:
			evaluateStr = "很棒的";
			break;
		}
		return evaluateStr;
		
	}
}
