/*
 * Stores nine string fields of one record behind plain accessors with no validation. It declares
 * no toString, equals or hashCode of its own.
 */
package com.selsalor.excalibur.model.medicalrecords;

import com.selsalor.excalibur.model.LSeaBaseVo;

/**
 * FileName:  LSeaMedicalRecordsVo
 *
 * @desc 病历记录
 */
public class LSeaMedicalRecordsVo extends LSeaBaseVo
{
	/**
	 * The accessors are getIdphrmed and setIdphrmed, while LSeaRecordMVo uses getIdPhrmed. Tools
	 * that map by bean property name treat these as different properties.
	 */
	private String idphrmed;//病历ID
	private String cdemrtype;//病历类型编码
	private String nmemrtype;//病历类型名称
	private String cdpsnedit;//编辑人编码
	private String nmpsnedit;//编辑人名称
	private String note;//病历内容
	/**
	 * The class never splits this string. Readers split it on the pipe and pair consecutive items.
	 * Because String.split takes a regex, the separator must be written as "\\|". For example,
	 * "a|b|c|d" gives four parts, which form two pairs. An empty string or an odd count is not
	 * rejected.
	 */
	private String pictures;// 附件图片列表（一级地址|二级地址|一级地址|二级地址|一级地址|二级地址...）
	/**
	 * No date format is enforced, so the text is kept exactly as set.
	 */
	private String mdcRcdTime;//病历日期
	private String idPern;//用户ID

	public String getIdphrmed()
	{
		return idphrmed;
	}

	public void setIdphrmed(String idphrmed)
	{
		this.idphrmed = idphrmed;
	}

	public String getCdemrtype()
	{
		return cdemrtype;
	}

	public void setCdemrtype(String cdemrtype)
	{
		this.cdemrtype = cdemrtype;
	}

	public String getNmemrtype()
	{
		return nmemrtype;
	}

	public void setNmemrtype(String nmemrtype)
	{
		this.nmemrtype = nmemrtype;
	}

	public String getCdpsnedit()
	{
		return cdpsnedit;
	}

	public void setCdpsnedit(String cdpsnedit)
	{
		this.cdpsnedit = cdpsnedit;
	}

	public String getNmpsnedit()
	{
		return nmpsnedit;
	}

	public void setNmpsnedit(String nmpsnedit)
	{
		this.nmpsnedit = nmpsnedit;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public String getPictures()
	{
		return pictures;
	}

	public void setPictures(String pictures)
	{
		this.pictures = pictures;
	}

	public String getMdcRcdTime()
	{
		return mdcRcdTime;
	}

	public void setMdcRcdTime(String mdcRcdTime)
	{
		this.mdcRcdTime = mdcRcdTime;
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
