package com.app.tanklib;

/**
 * @see 基础包配置项
 */
public class TConfig {

	/**
	 * 应用级服务:缓存服务
	 */
	public static final String SERVICES_CACHEMANAGE = "com.dallavan.app.service.cachemanage";
	/**
	 * 应用级服务:参数设置服务
	 */
	public static final String SERVICES_PREFERENCES = "com.dallavan.app.preferences";
}
