/*
 * Sends the health-monitor calls, which are scan login, listing, paged listing, saving and
 * deleting monitor records, and decodes their replies. Each call method builds an HttpRequestPath
 * whose tag identifies the call, fills a JSON object with its fields and credentials, and sends it
 * through requestWithParams2. The overridden dataLoadDone lets checkResponseState accept or reject
 * the reply, then uses the tag to choose how to decode it. A new call therefore needs a tag
 * constant, a request method and a case in that switch; without the case it falls through to the
 * inherited handling.
 */
package com.dalroro.healthy.net;

import android.content.Context;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.JSONOpUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.bean.MonitorDataBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexHttpClient extends BaseHealthyRequest {
    /**
     * Request tags: each value is stored in the HttpRequestPath and read back by dataLoadDone to
     * pick the decoding branch, so they must stay distinct.
     */
    public static final int HttpLogin = 2234;
    public final static int HttpGetHealthyMonitorData = 2345;
    public final static int HttpPostHealthyMonitorData = 2346;
    public final static int HttpGetMonitorDataDeatails = 2347;
    public final static int HttpDeleteHealthyMonitordata = 2348;

    public static final int HttpRequestPathForUploadFile = 5027;

    public IndexHttpClient(Context context, ALDBaseHttpClient.DataLoadStateListener listener) {
        super(context, listener);
    }

    /**
     * The path URL and the api given to requestWithParams2 are the same relative path, so the
     * logged URL matches the posted one.
     */
    public void HttpLogin(String avatar, String birthday, String idcard, String identify, String mobile, int sex, String title, String secretId,String secretKey) {
        HttpRequestPath requestPath = new HttpRequestPath(HttpLogin, mServerUrl + "user/scann/login");
        JSONObject object = new JSONObject();
        JSONOpUtils.addObjToJSONObject(object,"avatar",avatar);
        JSONOpUtils.addObjToJSONObject(object,"birthday",birthday);
        JSONOpUtils.addObjToJSONObject(object,"idcard",idcard);
        JSONOpUtils.addObjToJSONObject(object,"identify",identify);
        JSONOpUtils.addObjToJSONObject(object,"mobile",mobile);
        JSONOpUtils.addObjToJSONObject(object,"secret_id",secretId);
        JSONOpUtils.addObjToJSONObject(object,"secret_key",secretKey);
        JSONOpUtils.addObjToJSONObject(object,"sex",sex);
        JSONOpUtils.addObjToJSONObject(object,"title",title);
        requestWithParams2(object,"user/scann/login",requestPath,true);
    }

    /**
     * An empty idCode returns before anything is sent, so the listener gets no callback at all for
     * this call; type is translated by getCategory first.
     */
    public void HttpGetHealthyMonitor(int type, String idCode, String startTime, String endTime, String secretId,String secretKey) {
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetHealthyMonitorData, mServerUrl + "health/data/list");
        JSONObject object = new JSONObject();
        if (StringUtils.isEmpty(idCode)) {
            return;
        }

        JSONOpUtils.addObjToJSONObject(object,"start_time",startTime);
        JSONOpUtils.addObjToJSONObject(object,"end_time",endTime);
        JSONOpUtils.addObjToJSONObject(object,"category",getCategory(type));
        JSONOpUtils.addObjToJSONObject(object,"idcard",idCode);
        JSONOpUtils.addObjToJSONObject(object,"secret_id",secretId);
        JSONOpUtils.addObjToJSONObject(object,"secret_key",secretKey);
        requestWithParams2(object,"health/data/list",requestPath,true);
    }

    /**
     * Some fields go out under other names: data as date, dia as diastolic and histroy as
     * operator. An empty idCode sends and reports nothing.
     */
    public void HttpAddHealthyMonitor(int type, String data, String desc, String dia, String idCode, String histroy, int source, String systolic, String title, String value,String secretId,String secretKey) {
        HttpRequestPath requestPath = new HttpRequestPath(HttpPostHealthyMonitorData, mServerUrl + "health/data/save");
        JSONObject object = new JSONObject();
        if (StringUtils.isEmpty(idCode)) {
            return;
        }
        JSONOpUtils.addObjToJSONObject(object,"category",getCategory(type));
        JSONOpUtils.addObjToJSONObject(object,"date",data);
        JSONOpUtils.addObjToJSONObject(object,"desc",desc);
        JSONOpUtils.addObjToJSONObject(object,"diastolic",dia);
        JSONOpUtils.addObjToJSONObject(object,"idcard",idCode);
        JSONOpUtils.addObjToJSONObject(object,"operator",histroy);
        JSONOpUtils.addObjToJSONObject(object,"source",source);
        JSONOpUtils.addObjToJSONObject(object,"systolic",systolic);
        JSONOpUtils.addObjToJSONObject(object,"title",title);
        JSONOpUtils.addObjToJSONObject(object,"value",value);
        JSONOpUtils.addObjToJSONObject(object,"secret_id",secretId);
        JSONOpUtils.addObjToJSONObject(object,"secret_key",secretKey);

        requestWithParams2(object,"health/data/save",requestPath,true);
    }


    /**
     * pageNum and pageSize are sent unchanged. The reply is read from data.list, with hasNextPage
     * and total_results giving the paging state.
     */
    public void getHealthyMontiorDetails(int type,String idCode,int pageNum,int pageSize,String secretId,String secretKey){

        HttpRequestPath requestPath = new HttpRequestPath(HttpGetMonitorDataDeatails, mServerUrl + "health/data/list_page");
        JSONObject object = new JSONObject();
        if (StringUtils.isEmpty(idCode)) {
            return;
        }
        JSONOpUtils.addObjToJSONObject(object,"idcard",idCode);
        JSONOpUtils.addObjToJSONObject(object,"category",getCategory(type));
        JSONOpUtils.addObjToJSONObject(object,"pageNum",pageNum);
        JSONOpUtils.addObjToJSONObject(object,"pageSize",pageSize);
        JSONOpUtils.addObjToJSONObject(object,"secret_id",secretId);
        JSONOpUtils.addObjToJSONObject(object,"secret_key",secretKey);
        requestWithParams2(object,"health/data/list_page",requestPath,true);

    }


    public void deltetHealthyMonitorData(int type,String id,String secretId,String secretKey){
        HttpRequestPath requestPath = new HttpRequestPath(HttpDeleteHealthyMonitordata, mServerUrl + "health/data/delete");
        JSONObject object = new JSONObject();
        // Only the record id is checked here; an empty id sends and reports nothing.
        if (StringUtils.isEmpty(id)) {
            return;
        }
        JSONOpUtils.addObjToJSONObject(object,"category",getCategory(type));
        JSONOpUtils.addObjToJSONObject(object,"id",id);
        JSONOpUtils.addObjToJSONObject(object,"secret_id",secretId);
        JSONOpUtils.addObjToJSONObject(object,"secret_key",secretKey);

        requestWithParams2(object,"health/data/delete",requestPath,true);
    }



    @Override
    public void dataLoadDone(HttpRequestPath requestPath,String responseStatusCode, JSONObject responseObject){
        if (responseStatusCode.equals("200")) {
            int tag = requestPath.getRequestTag();
            // With no listener, a successful reply is dropped without decoding.
            if (listener==null) {
                return;
            }

            if (responseObject != null && mIsDebug) {
                LogCat.i("Method：" + requestPath.getUrl()+"--Response："+responseObject.toString());
            }
            ALDResult result = new ALDResult();

            // A 200 with no body is reported to the listener as -500.
            if (responseObject == null) {
                result.setCode("-500");
                result.setErrorMsg("请求失败，返回数据有误！");
                listener.dataLoadDone(this,requestPath, result.getCode(), result);
                return;
            }

            // A refused business code stops here. Codes that need a login go to requestNeedLogin,
            // and all others go to dataLoadDone with the mapped code, such as -2 for server code
            // 1.
            if (!checkResponseState(responseObject, result)){
                if (result.isNeedLogin()) {
                    listener.requestNeedLogin(this,requestPath, result.getCode());
                }else {
                    listener.dataLoadDone(this,requestPath, result.getCode(), result);
                }
                return;
            }

            // Reaching here means the server code was "0", so the result code is already "1".
            Object objData = JSONOpUtils.getObject(responseObject,"data");
            boolean isDeal = true;

            switch (tag){
                // These calls need no payload: the listener receives code "1" with no object set
                // on the result.
                case HttpLogin:
                case HttpPostHealthyMonitorData:
                case HttpDeleteHealthyMonitordata:
                case HttpRequestPathForUploadFile:
                    break;
                case HttpGetHealthyMonitorData:
                    // This reply holds its array directly in the response's data field, so the
                    // whole response is passed with the name "data".
                    decodeJSONArrays(responseObject, MonitorDataBean.class, result, "data");
                    break;
                case HttpGetMonitorDataDeatails:
                    // The paged reply nests the array as data.list, so the data object is passed
                    // instead.
                    decodeJSONArrays(objData, MonitorDataBean.class, result, "list");
                    break;

                default:
                    // Unknown tags go to the inherited handling, which passes status 200 on to the
                    // parent class.
                    isDeal  = false;
                    break;
            }

            if (isDeal){
                listener.dataLoadDone(this,requestPath, result.getCode(), result);
            }else {
                super.dataLoadDone(requestPath, responseStatusCode, responseObject);
            }
        }else {
            super.dataLoadDone(requestPath, responseStatusCode, responseObject);
        }
    }

    private void decodeJSONArrays(Object objData, Class<?> pojo, ALDResult result, String name){
        // objData must be a JSONObject, since it is cast without a check. A null or empty array
        // gives code "0" with "暂无数据". A non-empty one sets hasNext, the total count and the typed
        // list, or -500 if conversion throws.
        JSONObject dataListJObj = (JSONObject) objData;
        JSONArray data = JSONOpUtils.getJSONArray(dataListJObj, name);
        if (null == data) {
            String msg = "暂无数据";
            result.setErrorMsg(msg);
            result.setCode("0");
            return;
        }
        if (data.length() > 0) {
            result.setHasNext(JSONOpUtils.getBoleanData(dataListJObj, "hasNextPage"));
            result.setTotalCount(JSONOpUtils.getIntData(dataListJObj, "total_results"));
            try {
                List<?> list = JSONOpUtils.jsonToList(data, pojo);
                result.setObj(list);

            } catch (Exception e) {
                LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
                result.setCode("-500");
            }
        } else {
            result.setCode("0");
            String msg = "暂无数据";
            result.setErrorMsg(msg);
        }
    }

    // 将页面类型转换为接口的category值
    private int getCategory(int type){
        // Screen types map to categories out of order: 0 to 1, 1 to 2, 2 to 4, 3 to 5, 4 to 3, 5
        // to 6. Any other type, including negatives, falls back to 1; for example, type 4 sends
        // category 3.
        if (type == 0) {
            return 1;
        }else if (type == 1) {
            return 2;
        }else if (type == 2) {
            return 4;
        }else if (type == 3) {
            return 5;
        }else if (type == 4) {
            return 3;
        }else if (type == 5) {
            return 6;
        }
        return 1;
    }

}
