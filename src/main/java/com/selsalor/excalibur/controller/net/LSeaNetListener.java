/*
 * Callbacks for one request: a start signal, then success or failure, each with a status tag and
 * text.
 */
package com.selsalor.excalibur.controller.net;

public interface LSeaNetListener {
    public void onStart();
    public void onSuccess(String tag,String data);
    public void onFailure(String tag, String data);
}
