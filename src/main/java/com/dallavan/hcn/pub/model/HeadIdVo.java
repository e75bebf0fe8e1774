/*
 * Carries only the fileId of an uploaded image, used when the avatar is changed.
 */
package com.dallavan.hcn.pub.model;

/**上传后更换头像时使用
 * */
public class HeadIdVo extends BaseVo {

	public String fileId;
}
