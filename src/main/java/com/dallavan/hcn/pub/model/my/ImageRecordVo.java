/*
 * Describes one uploaded file by name, id, upload time and content type, all kept as public
 * strings.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 上传资料历史
 * 
 */
public class ImageRecordVo extends BaseVo {

	public String fileName;// 文件名
	public String fileId;// 文件Id
	public String uploadTime;// 上传日期
	public String contentType;// 文件类型

}
