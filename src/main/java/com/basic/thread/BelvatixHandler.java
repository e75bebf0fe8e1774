/*
 * Handler that forwards each message to a BelvatixHandlerInterface held only through a weak
 * reference, so the handler does not keep the receiver alive; once the receiver is collected,
 * messages are dropped.
 */
package com.basic.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BelvatixHandler extends Handler implements com.basic.util.Callback {

  public static final int WHAT_SUC = 1;
  public static final int WHAT_FAIL = -1;

  /**
   * Null when the handler is built by either of the first two constructors.
   */
  private WeakReference<BelvatixHandlerInterface> weakReference;

  public BelvatixHandler() {
  }

  public BelvatixHandler(Looper looper) {
    super(looper);
  }

  /**
   * Without a Looper argument the Handler binds to the calling thread's looper.
   */
  public BelvatixHandler(BelvatixHandlerInterface handlerInterface) {
    weakReference = new WeakReference<>(handlerInterface);
  }

  public BelvatixHandler(BelvatixHandlerInterface handlerInterface, Looper looper) {
    super(looper);
    weakReference = new WeakReference<>(handlerInterface);
  }


  @Override
  public void handleMessage(Message msg) {
    // handlers built without an interface have nothing to forward to
    if (weakReference == null) return;
    BelvatixHandlerInterface handlerInterface = weakReference.get();
    if (handlerInterface != null)
    handlerInterface.handleMessage(msg);
  }

  @Override
  public void doCallback(Boolean isSucceed, Object data) {

  }
}
