/*
 * Plain data holder for one media item: its MIME-style content type, a coarse category, where it
 * lives on disk, its raw bytes, whether it has been uploaded and its pixel size.
 */
package com.dalroro.android.common.entity;

import java.util.Arrays;

public class MediaBean {

	public final static String TYPE_IMAGE_JPG = "image/jpg";
	
	public final static String TYPE_IMAGE_PNG = "image/png";
	
	public final static String TYPE_AUDIO_AMR = "audio/amr";
	
	public final static String TYPE_AUDIO_MP3 = "audio/mp3";
	
	public final static String TYPE_AUDIO_MIC = "audio/mic";
	
	public final static String TYPE_AUDIO_WAV = "audio/wav";

	public final static String TYPE_AUDIO_MID = "audio/mid";

	public final static String TYPE_AUDIO_AIFF = "audio/aiff";

	public final static String TYPE_CONTENT_UNKNOWN = "content/unknown";

	/**
	 * Coarse category values, kept apart from the MIME-style TYPE_ constants above.
	 */
	public final static String FileTypeOfImage = "image";
	public final static String FileTypeOfVideo = "video";
	public final static String FileTypeOfAudio = "audio";
	public final static String FileTypeOfFile = "file";

	public String id;

	public String type;
	
	public String contentType;
	
	public String filePath;
	
	public String fileName;
	
	public String extension;//后缀名
	
	public byte[] fileData;
	
	public boolean uploaded;
	
	public int width;// 本地图片的原始尺寸
	
	public int height;
	
	
	@Override
	public String toString() {
		// Leaves out id, uploaded, width and height; Arrays.toString lists every byte, so a large
		// fileData gives a very long string.
		return "MediaBean [type=" + type + ", contentType=" + contentType
				+ ", filePath=" + filePath + ", fileName=" + fileName
				+ ", extension=" + extension + ", fileData="
				+ Arrays.toString(fileData) + "]";
	}

	
	
	
}
