/*
 * One page of dictionary items, with the start, limit and total paging values kept as strings.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class QuestionTypeVo extends BaseVo {
	public String dicId;
	public String start;
	public String limit;
	public String lastModify;
	public String total;
	public List<QuestionTypeItemsVo> items;

}
