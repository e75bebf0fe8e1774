/*
 * One dictionary item with code, text, key, index and leaf, all kept as strings.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

public class QuestionTypeItemsVo extends BaseVo {
	public String mcode;
	public String text;
	public String key;
	public String index;
	public String leaf;

}
