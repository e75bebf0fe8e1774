/*
 * Carries the twelve string fields of a record to be added, each behind an unchecked getter and
 * setter. Fields start null because only Java's default constructor exists. Fields that come in
 * cd/nm pairs (cdPvType/nmPvType, cdOrg/nmOrg, cdDeptPhy/nmDeptPhy) are stored separately, so
 * setting one half never updates the other.
 */
package com.selsalor.excalibur.model.medicalrecords;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * FileName:  LSeaAddRecordVo
 *
 * @desc 新增就诊记录
 */
public class LSeaAddRecordVo extends LSeaBaseVo
{
	/**
	 * Neither member of a cd/nm pair is derived from the other, so callers must set both to keep
	 * them consistent.
	 */
	private String cdPvType;
	private String nmPvType;
	/**
	 * dateBegin and dateEnd are plain strings. This class does no parsing, format check or
	 * ordering check between them and stores whatever text it is given.
	 */
	private String dateBegin;
	private String dateEnd;
	private String cdOrg;
	private String nmOrg;
	private String cdDeptPhy;
	private String nmDeptPhy;
	private String nmPsnPhy;
	private String nmDiagMaj;
	private String descSymp;
	/**
	 * The same idPern property, with the same getter and setter names, also appears in
	 * LSeaMedicalRecordsVo, LSeaRecordSVo and LSeaSymptomsVo.
	 */
	private String idPern;

	public String getCdPvType()
	{
		return cdPvType;
	}

	public void setCdPvType(String cdPvType)
	{
		this.cdPvType = cdPvType;
	}

	public String getNmPvType()
	{
		return nmPvType;
	}

	public void setNmPvType(String nmPvType)
	{
		this.nmPvType = nmPvType;
	}

	public String getDateBegin()
	{
		return dateBegin;
	}

	public void setDateBegin(String dateBegin)
	{
		this.dateBegin = dateBegin;
	}

	public String getDateEnd()
	{
		return dateEnd;
	}

	public void setDateEnd(String dateEnd)
	{
		this.dateEnd = dateEnd;
	}

	public String getCdOrg()
	{
		return cdOrg;
	}

	public void setCdOrg(String cdOrg)
	{
		this.cdOrg = cdOrg;
	}

	public String getNmOrg()
	{
		return nmOrg;
	}

	public void setNmOrg(String nmOrg)
	{
		this.nmOrg = nmOrg;
	}

	public String getCdDeptPhy()
	{
		return cdDeptPhy;
	}

	public void setCdDeptPhy(String cdDeptPhy)
	{
		this.cdDeptPhy = cdDeptPhy;
	}

	public String getNmDeptPhy()
	{
		return nmDeptPhy;
	}

	public void setNmDeptPhy(String nmDeptPhy)
	{
		this.nmDeptPhy = nmDeptPhy;
	}

	public String getNmPsnPhy()
	{
		return nmPsnPhy;
	}

	public void setNmPsnPhy(String nmPsnPhy)
	{
		this.nmPsnPhy = nmPsnPhy;
	}

	public String getNmDiagMaj()
	{
		return nmDiagMaj;
	}

	public void setNmDiagMaj(String nmDiagMaj)
	{
		this.nmDiagMaj = nmDiagMaj;
	}

	public String getDescSymp()
	{
		return descSymp;
	}

	public void setDescSymp(String descSymp)
	{
		this.descSymp = descSymp;
	}

	public String getIdPern()
	{
		return idPern;
	}

	public void setIdPern(String idPern)
	{
		this.idPern = idPern;
	}
}
