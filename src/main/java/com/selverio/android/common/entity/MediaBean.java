/*
 * A plain data holder for one media item: its id, pixel size, upload flag, broad type and content
 * type, file location, name, extension and optional raw bytes. The constants hold MIME strings and
 * broad category words (image, audio, video, file) as fixed values.
 */
package com.selverio.android.common.entity;

import java.util.Arrays;

/**
 * 文件说明：媒体对象的基础实体
 */
public class MediaBean {

	public static final String TYPE_IMAGE_PNG = "image/png";
	public static final String TYPE_IMAGE_JPG = "image/jpg";
	public static final String TYPE_AUDIO_AIFF = "audio/aiff";
	public static final String TYPE_AUDIO_AMR = "audio/amr";
	public static final String TYPE_AUDIO_MID = "audio/mid";
	public static final String TYPE_AUDIO_MP3 = "audio/mp3";
	public static final String TYPE_AUDIO_MIC = "audio/mic";
	public static final String TYPE_AUDIO_WAV = "audio/wav";
	public static final String TYPE_CONTENT_UNKNOWN = "content/unknown";

	public static final String FileTypeOfImage = "image";
	public static final String FileTypeOfAudio = "audio";
	public static final String FileTypeOfVideo = "video";
	public static final String FileTypeOfFile = "file";

	// 对象的ID
	public String id;

	// 文件宽度
	public int width;

	// 文件高度
	public int height;

	// 是否上传
	public boolean uploaded;

	// 类型
	public String type;

	// 内容类型
	public String contentType;

	// 文件路径
	public String filePath;

	// 文件名称
	public String fileName;

	// 扩展名
	public String extension;

	// 文件二进制数据
	public byte[] fileData;

	@Override
	public String toString() {
		// Leaves out id, width, height and uploaded, and prints every byte of fileData, so the
		// string grows with the size of the file data.
		return "MediaBean [type=" + type + ", contentType=" + contentType + ", filePath=" + filePath + ", fileName=" + fileName + ", extension=" + extension + ", fileData=" + Arrays.toString(fileData) + "]";
	}

}
