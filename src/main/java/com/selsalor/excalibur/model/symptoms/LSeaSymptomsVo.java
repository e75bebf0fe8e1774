/*
 * Collects eight string inputs behind plain accessors. The class performs no checks, so the
 * formats and codes noted on the fields are conventions that callers must follow.
 */
package com.selsalor.excalibur.model.symptoms;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * FileName:  LSeaSymptomsVo
 *
 * @desc 添加/编辑症状
 */
public class LSeaSymptomsVo extends LSeaBaseVo
{
	private String cdbodypart;//症状部位编码
	private String nmbodypart;//症状部位名称
	/**
	 * Nothing parses this field, so a value in another pattern is stored unchanged. Code that
	 * parses it needs a pattern with a space between the date part and the time part.
	 */
	private String dtmentbegin;//开始日期 yyyyMMdd HH:mm
	/**
	 * The codes are strings, so compare with equals("1") rather than as numbers. Values outside
	 * the listed codes are accepted.
	 */
	private String timedur;//发生频率 1=持续，2=间歇，3=首次
	/**
	 * The codes are strings, and any other text is stored unchanged.
	 */
	private String eustatus;//紧急程度 1=低，2=高
	/**
	 * Uses the same pipe-separated pairing as LSeaMedicalRecordsVo.pictures and is split with
	 * "\\|" when read.
	 */
	private String pictures;//附件图片列表（一级地址|二级地址|一级地址|二级地址|一级地址|二级地址...）
	private String deschep;//症状描述
	private String idPern;// 个人编码

	public String getCdbodypart()
	{
		return cdbodypart;
	}

	public void setCdbodypart(String cdbodypart)
	{
		this.cdbodypart = cdbodypart;
	}

	public String getNmbodypart()
	{
		return nmbodypart;
	}

	public void setNmbodypart(String nmbodypart)
	{
		this.nmbodypart = nmbodypart;
	}

	public String getDtmentbegin()
	{
		return dtmentbegin;
	}

	public void setDtmentbegin(String dtmentbegin)
	{
		this.dtmentbegin = dtmentbegin;
	}

	public String getTimedur()
	{
		return timedur;
	}

	public void setTimedur(String timedur)
	{
		this.timedur = timedur;
	}

	public String getEustatus()
	{
		return eustatus;
	}

	public void setEustatus(String eustatus)
	{
		this.eustatus = eustatus;
	}

	public String getPictures()
	{
		return pictures;
	}

	public void setPictures(String pictures)
	{
		this.pictures = pictures;
	}

	public String getDeschep()
	{
		return deschep;
	}

	public void setDeschep(String deschep)
	{
		this.deschep = deschep;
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
