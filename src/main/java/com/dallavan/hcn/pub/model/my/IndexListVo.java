/*
 * Serializable row of an index list: an image resource id, a name, optional content and a flag.
 */
package com.dallavan.hcn.pub.model.my;

import java.io.Serializable;

public class IndexListVo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String content;
	public int imgId;
	public boolean isRed;

	public IndexListVo(int imgId, String name, String content) {
		super();
		this.name = name;
		this.content = content;
		this.imgId = imgId;
	}

	/**
	 * Leaves content null and isRed false.
	 */
	public IndexListVo(int imgId, String name) {
		super();
		this.name = name;
		this.imgId = imgId;
	}

}
