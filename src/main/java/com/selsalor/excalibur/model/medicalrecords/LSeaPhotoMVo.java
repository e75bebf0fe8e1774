/*
 * Holds one image entry in public url, uuid and type fields, which are set through one of two
 * constructors. It has no no-argument constructor.
 */
package com.selsalor.excalibur.model.medicalrecords;

/**
 * FileName:  LSeaPhotoMVo
 * @desc 图片项
 */
public class LSeaPhotoMVo
{
    public String url;
    public String uuid;

    /**
     * Leaves uuid null.
     */
    public LSeaPhotoMVo(int type, String url)
	{
		 this.type = type;
		 this.url = url;
	}
	public int type;

 /**
  * The media argument is stored in url.
  */
 public LSeaPhotoMVo(int type, String media, String uuid) {
     this.type = type;
     this.url = media;
     this.uuid = uuid;
 }

	@Override
	public String toString()
	{
		return "LSeaPhotoMVo{" +
				"url='" + url + '\'' +
				", uuid='" + uuid + '\'' +
				", type=" + type +
				'}';
	}
}
