/*
 * Callback interface whose finish method reports a boolean success flag.
 */
package com.selverio.aijkinterface;

public interface IGetItemTypeCallBack {
	public void finish(boolean succ);
}
