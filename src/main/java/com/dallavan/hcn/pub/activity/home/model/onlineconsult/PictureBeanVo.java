/*
 * Describes one picture slot, which may come from a drawable resource, a remote url, a file id or
 * a local File. All fields are public and mutable.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

import java.io.File;

public class PictureBeanVo extends BaseVo {
	public PictureBeanVo() {
	}
	/**
	 * Sets only id, drawableId and localFile; name, fileId and url stay null.
	 */
	public PictureBeanVo(int id, int drawableId, File localFile) {
		this.id = id;
		this.drawableId = drawableId;
		this.localFile = localFile;
	}

	/**
	 * -1 means no position has been assigned, and the no-arg constructor leaves it there.
	 */
	public int id = -1;// 区分图片位置
	public String name;
	public String fileId;// 图片ID
	/**
	 * -1 means no drawable resource is set.
	 */
	public int drawableId = -1;// 图片资源
	public String url;// 图片网络地址
	public File localFile;// 本地文件
}
