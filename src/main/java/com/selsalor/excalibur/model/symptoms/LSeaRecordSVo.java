/*
 * Holds five string fields for one entry, with unchecked accessors and a toString that lists all
 * five in declaration order.
 */
package com.selsalor.excalibur.model.symptoms;

import com.selsalor.excalibur.model.LSeaBaseVo;

//症状记录
public class LSeaRecordSVo extends LSeaBaseVo
{
	/**
	 * This class declares no equals or hashCode, so two instances with the same idMyhred are not
	 * equal under the methods written here.
	 */
	private String idMyhred;//主键ID
	private String idPern;//用户ID
	private String nmPsnEdit;//编辑人名称
	private String descHep;//症状描述
	/**
	 * The class never reads this flag. Filtering on it, and deciding which values count as set,
	 * happens in code that calls getFgDel.
	 */
	private String fgDel;//删除标志

	@Override
	public String toString()
	{
		// Null fields print as null inside the quotes.
		return "LSeaSymptomRecordVo{" +
				"idMyhred='" + idMyhred + '\'' +
				", idPern='" + idPern + '\'' +
				", nmPsnEdit='" + nmPsnEdit + '\'' +
				", descHep='" + descHep + '\'' +
				", fgDel='" + fgDel + '\'' +
				'}';
	}

	public String getIdMyhred()
	{
		return idMyhred;
	}

	public void setIdMyhred(String idMyhred)
	{
		this.idMyhred = idMyhred;
	}

	public String getIdPern()
	{
		return idPern;
	}

	public void setIdPern(String idPern)
	{
		this.idPern = idPern;
	}

	public String getNmPsnEdit()
	{
		return nmPsnEdit;
	}

	public void setNmPsnEdit(String nmPsnEdit)
	{
		this.nmPsnEdit = nmPsnEdit;
	}

	public String getDescHep()
	{
		return descHep;
	}

	public void setDescHep(String descHep)
	{
		this.descHep = descHep;
	}

	public String getFgDel()
	{
		return fgDel;
	}

	public void setFgDel(String fgDel)
	{
		this.fgDel = fgDel;
	}
}
