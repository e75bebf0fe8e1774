/*
 * Describes an uploaded file by its id, storage path, content type, name and upload time, all
 * strings.
 */
package com.dallavan.hcn.pub.model;

/**上传头像时使用
 * */
public class ImageUpdataBean extends BaseVo {
    public String fileId;
    public String path;
    public String contentType;
    public String fileName;
    public String uploadTime;
}
