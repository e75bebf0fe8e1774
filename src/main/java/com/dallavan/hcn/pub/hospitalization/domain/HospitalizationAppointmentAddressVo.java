/*
 * Groups a four-level region choice (province, city, district, street) as BaseRegionVo objects
 * with a free-text detail address; callers set the public fields directly.
 */
package com.dallavan.hcn.pub.hospitalization.domain;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

public class HospitalizationAppointmentAddressVo extends BaseVo {

	/**
	 * 省
	 */
	public BaseRegionVo province;
	/**
	 * 市
	 */
	public BaseRegionVo city;
	/**
	 * 区
	 */
	public BaseRegionVo district;
	/**
	 * 街道
	 */
	public BaseRegionVo street;
	/**
	 * 详细的地址
	 */
	public String detailAddress;
}
