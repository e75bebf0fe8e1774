/*
 * Runs LSeaBasisClient.connNet on an AsyncTask worker thread and reports the outcome to an
 * LSeaNetListener. onStart runs before the request, and then exactly one of onSuccess or onFailure
 * runs on the UI thread. The URL and JSON body are passed as the two execute() arguments.
 * Transport errors, non-2xx statuses, an empty body, a nonzero errcode and unparseable JSON each
 * map to a distinct failure tag.
 */
package com.selsalor.excalibur.controller.net;

import android.os.AsyncTask;

import com.selsalor.excalibur.LSeaConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class LSeaLocalDataTask extends AsyncTask<String,Void, String> {
    private LSeaNetListener listener;
    /**
     * The constructor always overwrites this default with the verb it receives.
     */
    private String request=LSeaConstants.GET;
    public LSeaLocalDataTask(String request,LSeaNetListener listener){
        this.listener=listener;
        this.request=request;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    @Override
    protected String doInBackground( String... strings) {
        // strings[0] is the URL and strings[1] the JSON body. Calling execute with fewer than two
        // arguments throws here.
        return LSeaBasisClient.connNet(strings[0], strings[1],request);

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(result.equals(LSeaConstants.ERROR_200000)) {
            listener.onFailure(LSeaConstants.ERROR_200000, "请检查网络连接");
        }else if(result.equals(LSeaConstants.ERROR_200003)){
            listener.onFailure(LSeaConstants.ERROR_200003, "请检查网络连接");
        }else {
                // A 2xx reply with an empty body is reported as ERROR_200001.
                if("".equals(result)){
                    listener.onFailure(LSeaConstants.ERROR_200001, "请检查网络连接");
                }else{
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(result);
                        JSONObject headjo = jo.getJSONObject("head");
                        // On success the listener gets the whole raw JSON string, not just its
                        // data field, and must parse it again.
                        if ("0".equals(headjo.getString("errcode"))) {
                            listener.onSuccess(LSeaConstants.SUCCESSFUL_100000, result);
                        }else {
                            listener.onFailure(LSeaConstants.ERROR_200002, headjo.getString("errmsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailure(LSeaConstants.ERROR_200004, "服务器返回数据异常");
                    }

                }
        }

    }
}
