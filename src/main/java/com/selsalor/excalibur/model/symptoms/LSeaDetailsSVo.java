/*
 * Holds eight string fields describing one entry, with unchecked accessors and a toString that
 * prints them in declaration order. The accessors begin with dateEntry and flStoreList rather than
 * following field order, but this has no effect on behaviour.
 */
package com.selsalor.excalibur.model.symptoms;

import com.selsalor.excalibur.model.LSeaBaseVo;

//症状详情
public class LSeaDetailsSVo extends LSeaBaseVo
{
	private String nmPsnEdit;//编辑人
	private String euStatus;//紧急程度
	private String nmBodypart;//身体部位
	/**
	 * LSeaSymptomsVo notes a pattern for its dtmentbegin. This field enforces none and keeps
	 * whatever text it is given.
	 */
	private String dtmEntBegin;//开始时间
	private String descHep;//症状描述
	/**
	 * LSeaSymptomsVo lists numeric codes for its timedur and eustatus. This class maps nothing, so
	 * a code copied from there stays a code: "2" remains "2".
	 */
	private String timeDur;//持续时间类型
	/**
	 * Held as one string, and any list structure inside it is not parsed here.
	 */
	private String flStoreList;//symptom_img
	private String dateEntry;//入库日期

	@Override
	public String toString()
	{
		// Null fields print as null inside the quotes.
		return "LSeaSymptomDetailsVo{" +
				"nmPsnEdit='" + nmPsnEdit + '\'' +
				", euStatus='" + euStatus + '\'' +
				", nmBodypart='" + nmBodypart + '\'' +
				", dtmEntBegin='" + dtmEntBegin + '\'' +
				", descHep='" + descHep + '\'' +
				", timeDur='" + timeDur + '\'' +
				", flStoreList='" + flStoreList + '\'' +
				", dateEntry='" + dateEntry + '\'' +
				'}';
	}

	public String getDateEntry()
	{
		return dateEntry;
	}

	public void setDateEntry(String dateEntry)
	{
		this.dateEntry = dateEntry;
	}

	public String getFlStoreList()
	{
		return flStoreList;
	}

	public void setFlStoreList(String flStoreList)
	{
		this.flStoreList = flStoreList;
	}

	public String getNmPsnEdit()
	{
		return nmPsnEdit;
	}

	public void setNmPsnEdit(String nmPsnEdit)
	{
		this.nmPsnEdit = nmPsnEdit;
	}

	public String getEuStatus()
	{
		return euStatus;
	}

	public void setEuStatus(String euStatus)
	{
		this.euStatus = euStatus;
	}

	public String getNmBodypart()
	{
		return nmBodypart;
	}

	public void setNmBodypart(String nmBodypart)
	{
		this.nmBodypart = nmBodypart;
	}

	public String getDtmEntBegin()
	{
		return dtmEntBegin;
	}

	public void setDtmEntBegin(String dtmEntBegin)
	{
		this.dtmEntBegin = dtmEntBegin;
	}

	public String getDescHep()
	{
		return descHep;
	}

	public void setDescHep(String descHep)
	{
		this.descHep = descHep;
	}

	public String getTimeDur()
	{
		return timeDur;
	}

	public void setTimeDur(String timeDur)
	{
		this.timeDur = timeDur;
	}
}
