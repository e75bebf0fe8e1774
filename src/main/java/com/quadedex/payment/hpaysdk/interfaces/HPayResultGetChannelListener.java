/*
 * Callback for a channel-list result, delivering an error code and the list of payment channels.
 */
package com.quadedex.payment.hpaysdk.interfaces;

import com.quadedex.payment.hpaysdk.model.PayChannel;

import java.util.List;

public interface HPayResultGetChannelListener extends HPayResultListener {
	/**
	 * Overloads the inherited string version, so an implementer must provide both result methods.
	 */
	void result(String errcode, List<PayChannel> args);
}
