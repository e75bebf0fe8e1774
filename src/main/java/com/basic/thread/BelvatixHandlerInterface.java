package com.basic.thread;

import android.os.Message;

/**
 * Receives messages forwarded by BelvatixHandler.
 */
public interface BelvatixHandlerInterface {

  void handleMessage(Message msg);
}
