package com.basic.event;

 /**
  * Common base so BelvatixEventBus accepts all three delivery variants.
  */
 abstract class OnEventBase<T> {

    public abstract void onReceived(BelvatixEvent<T> t);
}
