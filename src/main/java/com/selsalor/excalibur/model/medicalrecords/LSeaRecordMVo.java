/*
 * Holds four string fields for one list entry, with unchecked accessors and a toString that prints
 * all four in declaration order.
 */
package com.selsalor.excalibur.model.medicalrecords;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * FileName:  LSeaRecordMVo
 * @desc 就诊记录列表项
 */
public class LSeaRecordMVo extends LSeaBaseVo
{
	/**
	 * Its accessor casing (getIdPhrmed) differs from LSeaMedicalRecordsVo's getIdphrmed, so values
	 * must be copied explicitly between the two classes.
	 */
	private String idPhrmed;
	private String nmOrg;//就诊机构名称
	private String nmDeptPhy;//科室名称
	/**
	 * Stored as text, so ordering entries by this field compares characters rather than dates.
	 */
	private String dateBegin;//开始日期

	public String getIdPhrmed()
	{
		return idPhrmed;
	}

	public void setIdPhrmed(String idPhrmed)
	{
		this.idPhrmed = idPhrmed;
	}

	public String getNmOrg()
	{
		return nmOrg;
	}

	public void setNmOrg(String nmOrg)
	{
		this.nmOrg = nmOrg;
	}

	public String getNmDeptPhy()
	{
		return nmDeptPhy;
	}

	public void setNmDeptPhy(String nmDeptPhy)
	{
		this.nmDeptPhy = nmDeptPhy;
	}

	public String getDateBegin()
	{
		return dateBegin;
	}

	public void setDateBegin(String dateBegin)
	{
		this.dateBegin = dateBegin;
	}

	@Override
	public String toString()
	{
		// Null fields print as null inside the quotes.
		return "LSeaSeeRecordVo{" +
				"idPhrmed='" + idPhrmed + '\'' +
				", nmOrg='" + nmOrg + '\'' +
				", nmDeptPhy='" + nmDeptPhy + '\'' +
				", dateBegin='" + dateBegin + '\'' +
				'}';
	}
}
