/*
 * Query scope filters: lists of classify values and level values.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 查询范围
 */
public class AppiontHosType extends BaseVo {
	public List<String> classify ;
	public List<String> level ;
}
