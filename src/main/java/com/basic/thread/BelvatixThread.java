package com.basic.thread;

import android.os.HandlerThread;

/**
 * Named HandlerThread; the constants are the shared thread names used as keys in
 * BelvatixThreadPool.
 */
public class BelvatixThread extends HandlerThread {

  public static final String TEMPERATURE = "TEMPERATURE";

  public static final String CALDROID = "CALDROID";

  /**
   * Thread for micro-class content operations, both saving and downloading.
   */
  public static final String MICRO_CLASS = "MICRO_CLASS";  // 微课内容的操作，包括保存和下载
  public static final String MICRO_CLASS_DOWNLOAD = "MICRO_CLASS_DOWNLOAD";  // 微课下载的handler
  public static final String MICRO_CLASS_SAVE = "MICRO_CLASS_SAVE";  // 微课保存的handler
  public static final String BODY_STATUS = "BODY_STATUS";  // 体征数据保存的handler

  /**
   * Thread for Qiniu processing.
   */
  public static final String QINIU = "QINIU";  // 七牛处理的handler

  /**
   * Thread for storage initialisation.
   */
  public static final String INIT_STORAGE = "INIT_STORAGE";  // 存储的handler
  /**
   * Thread for user operation step logs.
   */
  public static final String USER_LOG = "USER_LOG";  // 用户操作步骤的handler
  public static final String SESSION_LOG = "SESSION_LOG";  // 会话（事件）日志的handler
  public static final String INIT_COUNTRY_CODE = "INIT_COUNTRY_CODE";
  public static final String PERIOD_INFO = "PERIOD_INFO";

  public static final String BLE_SCAN = "BLE_SCAN";  // BLE SCAN

  public BelvatixThread(String name) {
    super(name);
  }

  public BelvatixThread(String name, int priority) {
    super(name, priority);
  }
}
