/*
 * Groups a list of IndexVo entries as the items of one module; the list starts as null.
 */
package com.dallavan.hcn.pub.model;

import java.util.List;

/** 功能模块items
 * */
public class ModuleVo extends BaseVo {

	public List<IndexVo> items;

}
