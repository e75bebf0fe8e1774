/*
 * Holds one record as nine string fields, each read and written through its own getter and setter
 * with no checks, so any field may be null or hold text in any form. toString prints every field
 * in declaration order. Nothing here links the fields to each other, and LSeaBaseVo's members are
 * not used.
 */
package com.selsalor.excalibur.model.indicators.more;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * 指标记录
 */
public class LSeaMoreRecordVo extends LSeaBaseVo
{
	private String idMyent;
	private String idBodyindex;
	private String nmIndex;
	private String nmScopeIndex;
	/**
	 * Stored as text, not a number, so callers parse it themselves, and text that is not a number
	 * is accepted unchanged.
	 */
	private String quanIndex;
	private String unitIndex;
	private String cdResult;
	private String dtIndex;
	private String dayWeek;

	@Override
	public String toString()
	{
		// String concatenation prints a null field as null inside the quotes, so a null idMyent
		// and an idMyent set to the text "null" produce the same output.
		return "LSeaIndexRecordVo{" +
				"idMyent='" + idMyent + '\'' +
				", idBodyindex='" + idBodyindex + '\'' +
				", nmIndex='" + nmIndex + '\'' +
				", nmScopeIndex='" + nmScopeIndex + '\'' +
				", quanIndex='" + quanIndex + '\'' +
				", unitIndex='" + unitIndex + '\'' +
				", cdResult='" + cdResult + '\'' +
				", dtIndex='" + dtIndex + '\'' +
				", dayWeek='" + dayWeek + '\'' +
				'}';
	}

	/**
	 * Leaves all nine fields null until the setters are called, and keeps a no-argument
	 * constructor available even if another constructor is added later.
	 */
	public LSeaMoreRecordVo()
	{
	}

	public String getIdMyent()
	{
		return idMyent;
	}

	public void setIdMyent(String idMyent)
	{
		this.idMyent = idMyent;
	}

	public String getIdBodyindex()
	{
		return idBodyindex;
	}

	public void setIdBodyindex(String idBodyindex)
	{
		this.idBodyindex = idBodyindex;
	}

	public String getNmIndex()
	{
		return nmIndex;
	}

	public void setNmIndex(String nmIndex)
	{
		this.nmIndex = nmIndex;
	}

	public String getNmScopeIndex()
	{
		return nmScopeIndex;
	}

	public void setNmScopeIndex(String nmScopeIndex)
	{
		this.nmScopeIndex = nmScopeIndex;
	}

	public String getQuanIndex()
	{
		return quanIndex;
	}

	public void setQuanIndex(String quanIndex)
	{
		this.quanIndex = quanIndex;
	}

	public String getUnitIndex()
	{
		return unitIndex;
	}

	public void setUnitIndex(String unitIndex)
	{
		this.unitIndex = unitIndex;
	}

	public String getCdResult()
	{
		return cdResult;
	}

	public void setCdResult(String cdResult)
	{
		this.cdResult = cdResult;
	}

	public String getDtIndex()
	{
		return dtIndex;
	}

	public void setDtIndex(String dtIndex)
	{
		this.dtIndex = dtIndex;
	}

	public String getDayWeek()
	{
		return dayWeek;
	}

	public void setDayWeek(String dayWeek)
	{
		this.dayWeek = dayWeek;
	}
}
