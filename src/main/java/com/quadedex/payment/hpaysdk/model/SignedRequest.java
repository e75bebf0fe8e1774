/*
 * Holds the fields of a signed request and serializes them to an XML string with toXml. Several
 * setters come in pairs that share one field; for example, setMerchantNo and setMerchantNumber
 * both write platType. toXml reads the fields at call time, writes seven elements under an Xml
 * root and returns the UTF-8 text, or null on failure.
 */
package com.quadedex.payment.hpaysdk.model;

import com.quadedex.payment.hpaysdk.common.util.XmlElement;
import com.quadedex.payment.hpaysdk.common.util.XmlWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SignedRequest {

	/**
	 * Written by setMerchantNo and setMerchantNumber. toXml emits it as MerchantNo.
	 */
	private String platType;// 商户号
	private String funcId;// 功能号
	private String timestamp;// 时间戳
	private String signature;// 签名值
	private String platType2;// 平台类型
	private String bundleId;// APP应用包ID
	/**
	 * Payload text, emitted as the Data element. Only setData and getData reach it.
	 */
	private String data;

	public String getPlatType() {
		return platType2;
	}

	public void setPlatType(String platType) {
		this.platType2 = platType;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	/**
	 * Reads the same field as getMerchantNumber.
	 */
	public String getMerchantNo() {
		return platType;
	}

	public void setMerchantNo(String merchantNo) {
		this.platType = merchantNo;
	}

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Adds MerchantNo, FuncId, Timestamp, Signature, PlatType, BundleId and Data in that order,
	 * then serializes the tree with XmlWriter into memory and decodes the bytes as UTF-8.
	 */
	public String toXml() {
		XmlElement root = new XmlElement("Xml");

		root.getChildren().add(new XmlElement("MerchantNo", this.platType));
		root.getChildren().add(new XmlElement("FuncId", this.funcId));
		root.getChildren().add(new XmlElement("Timestamp", this.timestamp));
		root.getChildren().add(new XmlElement("Signature", this.signature));
		root.getChildren().add(new XmlElement("PlatType", "2"));
		root.getChildren().add(new XmlElement("BundleId", this.bundleId));
		root.getChildren().add(new XmlElement("Data", this.data));

		// An in-memory stream, so it needs no closing.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			XmlWriter.write(root, out);
			// An IOException from writing, or from the charset lookup, yields null instead of
			// throwing, so callers must check for null.
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Alias of setMerchantNo. The Value-suffixed methods below are likewise aliases of the earlier
	 * accessors for the same fields.
	 */
	public void setMerchantNumber(String merchantNumber) {
		this.platType = merchantNumber;
	}

	public String getMerchantNumber() {
		return this.platType;
	}

	public void setFuncIdValue(String funcIdValue) {
		this.funcId = funcIdValue;
	}

	public String getFuncIdValue() {
		return this.funcId;
	}

	public void setTimestampValue(String timestampValue) {
		this.timestamp = timestampValue;
	}

	public String getTimestampValue() {
		return this.timestamp;
	}

	public void setSignatureValue(String signatureValue) {
		this.signature = signatureValue;
	}

	public String getSignatureValue() {
		return this.signature;
	}

	public void setPlatTypeValue(String platType) {
		this.platType2 = platType;
	}

	public String getPlatTypeValue() {
		return this.platType2;
	}
	
	public void setBundleIdValue(String bundleIdValue) {
		this.bundleId = bundleIdValue;
	}

	public String getBundleIdValue() {
		return this.bundleId;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return this.data;
	}

}
