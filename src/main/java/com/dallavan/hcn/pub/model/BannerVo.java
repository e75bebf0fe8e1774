/*
 * Describes one banner slide and its link; getMallId pulls a numeric id out of the link's query
 * string.
 */
package com.dallavan.hcn.pub.model;

import com.ralvomex.xlibs.utils.StringUtils;

/**
 * 幻灯(广告页)
 * */
public class BannerVo extends BaseVo{

	public String linkType=""; 
	public String linkAddress="";

	public String fileId; // fileId 用来组合成接口，获取banner jpg或png
	public int resId;
	public String linkText="";
	public int id;
	public String name="";
	
	/**
	 * Takes the text after the last '?' in linkAddress and reads its id parameter; for 'a/b?id=42'
	 * the text parsed is 'id=42'. If any step throws, the trace is printed and 0 is returned.
	 */
	public Long getMallId(){
		Long mallId = 0L;
		try {
			mallId = Long.parseLong(StringUtils.parseUrlParams(linkAddress.substring(linkAddress.lastIndexOf("?") + 1)).get("id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mallId;
	}
	
}
