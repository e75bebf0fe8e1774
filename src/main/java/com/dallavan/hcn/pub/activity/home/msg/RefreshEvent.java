package com.dallavan.hcn.pub.activity.home.msg;

/**
 * EventBus event: new chat messages arrived, the unread counts must be read again.
 */
public class RefreshEvent {
}
