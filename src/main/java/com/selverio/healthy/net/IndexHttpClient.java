package com.selverio.healthy.net;

import android.content.Context;

import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexHttpClient extends BaseHealthyRequest {


    /**
     * Each tag is stored in the HttpRequestPath and matched again in dataLoadDone's switch; a tag
     * missing from that switch is handed to super.dataLoadDone instead of being answered here.
     */
    public static final int HttpUpdateData = 1542; //更新数据
    public static final int HttpGetData = 1543; //各个体征最新数据，最新修改时间列表
    public static final int HttpGetItemType = 1544; //获取体征列表
    public static final int HttpDeleteData = 1545; //删除数据

    public static final int HttpGetSteData = 1546; //获取步数最新一条数据
    public static final int HttpGetDailyData = 1547; //获取日体征数据
    public static final int HttpGetLastMeasureData = 1548; //获取血压血糖最新量值
    /**
     * dataLoadDone lists this tag and passes its result on without decoding anything.
     */
    public static final int HttpRequestPathForUploadFile = 5027; //上传文件

    public static final int HttpGetHealthyMonitorData = 2345;
    public static final int HttpPostHealthyMonitorData = 2346;
    public static final int HttpGetMonitorDataDeatails = 2347;
    public static final int HttpDeleteHealthyMonitordata = 2348;

    public IndexHttpClient(Context mContext, ALDBaseHttpClient.DataLoadStateListener myDataLoadStateListener) {
        super(mContext, myDataLoadStateListener);
    }

    /**
     * Queries monitor records for one card between startTime and endTime; dataLoadDone reads the
     * reply's top-level "data" array into a MonitorDataBean list.
     */
    public void HttpGetHealthyMonitor(int category, String startTime, String endTime, String cardId, String storeId, String orgId) {
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetHealthyMonitorData, mServerUrl + "health/data/list");
        JSONObject jsonObject = new JSONObject();
        // Empty branch: the only purpose is to stop early on an empty cardId, so the caller gets
        // no callback at all in that case.
        if (!StringUtils.isEmpty(cardId)) {
        } else {
            return;
        }
        JSONOpUtils.addObjToJSONObject(jsonObject, "start_time", startTime);
        JSONOpUtils.addObjToJSONObject(jsonObject, "end_time", endTime);

        // The UI index is translated before sending, so for example category 2 goes out as 4.
        JSONOpUtils.addObjToJSONObject(jsonObject, "category", getCategory(category));
        JSONOpUtils.addObjToJSONObject(jsonObject, "idcard", cardId);

        // storeId is sent as secret_id and orgId as secret_key, so swapping these two arguments
        // sends the wrong credentials.
        JSONOpUtils.addObjToJSONObject(jsonObject, "secret_id", storeId);
        JSONOpUtils.addObjToJSONObject(jsonObject, "secret_key", orgId);
        requestWithParams2(jsonObject, "health/data/list", requestPath, true);

    }

    /**
     * Saves one record; the blood-pressure values travel as strings while source is an int, and
     * the reply is passed on with no list decoding.
     */
    public void HttpAddHealthyMonitor(int category, String date, String desc, String diastolic, String cardId, String doctorId, int source, String systolic,
                                      String title, String value, String storeId, String orgId) {
        HttpRequestPath requestPath = new HttpRequestPath(HttpPostHealthyMonitorData, mServerUrl + "health/data/save");
        JSONObject jsonObject = new JSONObject();
        if (!StringUtils.isEmpty(cardId)) {
        } else {
            return;
        }

        JSONOpUtils.addObjToJSONObject(jsonObject, "category", getCategory(category));
        JSONOpUtils.addObjToJSONObject(jsonObject, "date", date);
        JSONOpUtils.addObjToJSONObject(jsonObject, "desc", desc);
        JSONOpUtils.addObjToJSONObject(jsonObject, "diastolic", diastolic);
        JSONOpUtils.addObjToJSONObject(jsonObject, "idcard", cardId);
        JSONOpUtils.addObjToJSONObject(jsonObject, "operator", doctorId);
        JSONOpUtils.addObjToJSONObject(jsonObject, "source", source);
        JSONOpUtils.addObjToJSONObject(jsonObject, "systolic", systolic);
        JSONOpUtils.addObjToJSONObject(jsonObject, "title", title);
        JSONOpUtils.addObjToJSONObject(jsonObject, "value", value);
        JSONOpUtils.addObjToJSONObject(jsonObject, "secret_id", storeId);
        JSONOpUtils.addObjToJSONObject(jsonObject, "secret_key", orgId);
        requestWithParams2(jsonObject, "health/data/save", requestPath, true);
    }

    /**
     * Paged query; dataLoadDone reads the "list" array inside the reply's "data" object, plus
     * hasNextPage and total_results from that same object.
     */
    public void getHealthyMonitorDetails(int category, String cardId, int pageNum, int pageSize, String storeId, String orgId) {
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetMonitorDataDeatails, mServerUrl + "health/data/list_page");
        JSONObject jsonObject = new JSONObject();
        if (!StringUtils.isEmpty(cardId)) {
        } else {
            return;
        }

        JSONOpUtils.addObjToJSONObject(jsonObject, "idcard", cardId);
        JSONOpUtils.addObjToJSONObject(jsonObject, "category", getCategory(category));
        JSONOpUtils.addObjToJSONObject(jsonObject, "pageNum", pageNum);
        JSONOpUtils.addObjToJSONObject(jsonObject, "pageSize", pageSize);
        JSONOpUtils.addObjToJSONObject(jsonObject, "secret_id", storeId);
        JSONOpUtils.addObjToJSONObject(jsonObject, "secret_key", orgId);
        requestWithParams2(jsonObject, "health/data/list_page", requestPath, true);

    }

    /**
     * Unlike the other "health/data" calls, this guard checks dataId rather than cardId, and no
     * card is sent with the request.
     */
    public void deleteHealthyMonitorData(int category, String dataId, String storeId, String orgId) {
        HttpRequestPath requestPath = new HttpRequestPath(HttpDeleteHealthyMonitordata, mServerUrl + "health/data/delete");
        JSONObject jsonObject = new JSONObject();
        if (!StringUtils.isEmpty(dataId)) {
        } else {
            return;
        }

        JSONOpUtils.addObjToJSONObject(jsonObject, "category", getCategory(category));
        JSONOpUtils.addObjToJSONObject(jsonObject, "id", dataId);
        JSONOpUtils.addObjToJSONObject(jsonObject, "secret_id", storeId);
        JSONOpUtils.addObjToJSONObject(jsonObject, "secret_key", orgId);
        requestWithParams2(jsonObject, "health/data/delete", requestPath, true);

    }

    /**
     * 更新数据
     *
     * @param bean
     */
    public void updateData(UpdateBean bean) {
        // Any exception from bean.toJson() or from the request is only printed, so the listener
        // hears nothing when building the body fails.
        try {
            HttpRequestPath requestPath = new HttpRequestPath(HttpUpdateData, mServerUrl + "restMdcDataReceiverService");
            requestWithParams2(bean.toJson(), "restMdcDataReceiverService", requestPath, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 各个体征最新数据，最新修改时间列表
     */
    public void getDate(String synckey, String cardNo, String cardType, String startTime, String endTime, int pageNo, int pageSize, String deviceId) {
        // The synckey argument is sent under "classifySn", and all fields go inside an outer
        // object under "data".
        JSONObject jsonObject = new JSONObject();
        JSONOpUtils.addObjToJSONObject(jsonObject, "classifySn", synckey);
        JSONOpUtils.addObjToJSONObject(jsonObject, "cardNo", cardNo);
        JSONOpUtils.addObjToJSONObject(jsonObject, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(jsonObject, "startTime", startTime);
        JSONOpUtils.addObjToJSONObject(jsonObject, "endTime", endTime);
        JSONOpUtils.addObjToJSONObject(jsonObject, "pageNo", pageNo);
        JSONOpUtils.addObjToJSONObject(jsonObject, "pageSize", pageSize);
        // deviceId is included, under the key "dataId", only when it is non-empty; otherwise the
        // key is left out entirely.
        if (!StringUtil.isEmpty(deviceId)) {
            JSONOpUtils.addObjToJSONObject(jsonObject, "dataId", deviceId);
        }
        JSONObject object = new JSONObject();
        JSONOpUtils.addObjToJSONObject(object, "data", jsonObject);
        // The reply is decoded from the "list" array inside the reply's "data" object into
        // ListItemBean.
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetData, mServerUrl + "restMdcListService");
        requestWithParams2(object, "restMdcListService", requestPath, true);
    }

    /**
     * 各个体征的日数据
     */
    public void getDailyDate(String synckey, String cardNo, String cardType, String startTime, String endTime, int pageNo, int pageSize, String deviceId) {
        // The body is built the same way as in getDate; only the endpoint and tag differ, and the
        // reply is read from a top-level "data" array instead.
        JSONObject jsonObject = new JSONObject();
        JSONOpUtils.addObjToJSONObject(jsonObject, "classifySn", synckey);
        JSONOpUtils.addObjToJSONObject(jsonObject, "cardNo", cardNo);
        JSONOpUtils.addObjToJSONObject(jsonObject, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(jsonObject, "startTime", startTime);
        JSONOpUtils.addObjToJSONObject(jsonObject, "endTime", endTime);

        JSONOpUtils.addObjToJSONObject(jsonObject, "pageNo", pageNo);
        JSONOpUtils.addObjToJSONObject(jsonObject, "pageSize", pageSize);
        if (!StringUtil.isEmpty(deviceId)) {
            JSONOpUtils.addObjToJSONObject(jsonObject, "dataId", deviceId);
        }
        JSONObject object = new JSONObject();
        JSONOpUtils.addObjToJSONObject(object, "data", jsonObject);

        HttpRequestPath requestPath = new HttpRequestPath(HttpGetDailyData, mServerUrl + "restMdcDailyDataService");
        requestWithParams2(object, "restMdcDailyDataService", requestPath, true);
    }

    /**
     * 步数日数据
     */
    public void getDayStep(String cardNo, String cardType, String startTime, String endTime, String deviceId) {
        // Uses the same restMdcListService endpoint as getDate but with tag HttpGetSteData, which
        // dataLoadDone's switch does not list, so its reply is handled by super.dataLoadDone.
        JSONObject jsonObject = new JSONObject();
        JSONOpUtils.addObjToJSONObject(jsonObject, "cardNo", cardNo);
        JSONOpUtils.addObjToJSONObject(jsonObject, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(jsonObject, "startTime", startTime);
        JSONOpUtils.addObjToJSONObject(jsonObject, "endTime", endTime);
        if (!StringUtil.isEmpty(deviceId)) {
            JSONOpUtils.addObjToJSONObject(jsonObject, "dataId", deviceId);
        }
        JSONObject object = new JSONObject();
        JSONOpUtils.addObjToJSONObject(object, "data", jsonObject);
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetSteData, mServerUrl + "restMdcListService");
        requestWithParams2(object, "restMdcListService", requestPath, true);
    }

    /**
     * 获取血压，血糖最新量值
     */
    public void getLastMeasureValue(String cardNo, String cardType, String synckey, String deviceId) {
        // The reply is read from the top-level "data" array into ListItemBean.
        JSONObject jsonObject = new JSONObject();
        JSONOpUtils.addObjToJSONObject(jsonObject, "cardNo", cardNo);
        JSONOpUtils.addObjToJSONObject(jsonObject, "cardType", cardType);
        JSONOpUtils.addObjToJSONObject(jsonObject, "classifySn", synckey);
        if (!StringUtil.isEmpty(deviceId)) {
            JSONOpUtils.addObjToJSONObject(jsonObject, "dataId", deviceId);
        }
        JSONObject object = new JSONObject();
        JSONOpUtils.addObjToJSONObject(object, "data", jsonObject);
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetLastMeasureData, mServerUrl + "restMdcLastDataService");
        requestWithParams2(object, "restMdcLastDataService", requestPath, true);
    }

    /**
     * 获取体征列表
     */
    public void getItemType() {
        JSONObject jsonObject = new JSONObject();
        // synckey is always sent as "0" here, and the reply's "items" array inside "data" becomes
        // an ItemTypeBean list.
        JSONOpUtils.addObjToJSONObject(jsonObject, "synckey", "0");
        JSONObject object = new JSONObject();
        JSONOpUtils.addObjToJSONObject(object, "data", jsonObject);
        HttpRequestPath requestPath = new HttpRequestPath(HttpGetItemType, mServerUrl + "restMdcItemService");
        requestWithParams2(object, "restMdcItemService", requestPath, true);
    }

    /**
     * 删除一条数据
     */
    public void deleteData(String dataId) {
        JSONObject jsonObject = new JSONObject();
        // The id goes under the key "deviceId", the reverse of the other methods, where deviceId
        // is sent as "dataId".
        JSONOpUtils.addObjToJSONObject(jsonObject, "deviceId", dataId);
        JSONObject object = new JSONObject();
        JSONOpUtils.addObjToJSONObject(object, "data", jsonObject);
        HttpRequestPath requestPath = new HttpRequestPath(HttpDeleteData, mServerUrl + "restmdcdevicedeleteservice");
        requestWithParams2(object, "restmdcdevicedeleteservice", requestPath, true);
    }

    @Override
    public void dataLoadDone(HttpRequestPath requestPath, String tcpCode, JSONObject response) {
        // Only HTTP code "200" is handled here; any other code goes straight to the base class.
        if (tcpCode.equals("200")) {
            int method = requestPath.getRequestTag();
            // With no listener nothing is reported, not even errors.
            if (listener == null)
                return;
            // The raw reply is logged only in debug mode.
            if (response != null && mIsDebug) {
                LogCat.i("Method：" + requestPath.getUrl() + "--Response：" + response.toString());
            }

            ALDResult aldResult = new ALDResult();
            // A missing body is reported as code "-500" with a failure message rather than being
            // decoded.
            if (response == null) {
                aldResult.setCode("-500");
                aldResult.setErrorMsg("请求失败，返回数据有误！");
                listener.dataLoadDone(this, requestPath, aldResult.getCode(), aldResult);
                return;
            }
            // checkResponseState fills aldResult from the reply's status; a failure that needs
            // login goes to requestNeedLogin, and any other failure goes to dataLoadDone with its
            // code.
            if (!checkResponseState(response, aldResult)) {
                if (aldResult.isNeedLogin())
                    listener.requestNeedLogin(this, requestPath, aldResult.getCode());
                else
                    listener.dataLoadDone(this, requestPath, aldResult.getCode(), aldResult);
                return;
            }
            // The "data" value is pulled once; some cases decode from it as an object, while
            // others pass the whole reply and read "data" itself as the array.
            Object data = JSONOpUtils.getObject(response, "data");
            // Stays true unless the tag is unknown here, which decides below whether the listener
            // or the base class gets the reply.
            boolean isFind = true;
            switch (method) {
                case HttpUpdateData: //更新数据
                    break;
                case HttpGetData: //各个体征最新数据，最新修改时间列表
                    decodeJSONArrays(data, ListItemBean.class, aldResult, "list");
                    break;
                case HttpGetItemType: //获取体征列表
                    decodeJSONArrays(data, ItemTypeBean.class, aldResult, "items");
                    break;
                case HttpGetDailyData: //获取日体征数据
                    // In this case "data" must be an array, while for HttpGetData it is an object
                    // holding "list".
                    decodeJSONArrays(response, ListItemBean.class, aldResult, "data");

                    break;
                case HttpGetLastMeasureData: //获取血压血糖最新量值
                    decodeJSONArrays(response, ListItemBean.class, aldResult, "data");
                    break;
                case IndexHttpClient.HttpDeleteData: //删除数据
                    break;
                case IndexHttpClient.HttpRequestPathForUploadFile: //上传文件
                    break;

                case HttpGetHealthyMonitorData:
                    decodeJSONArrays(response, MonitorDataBean.class, aldResult, "data");
                    break;

                case HttpGetMonitorDataDeatails:
                    decodeJSONArrays(data, MonitorDataBean.class, aldResult, "list");
                    break;

                case HttpPostHealthyMonitorData:
                    break;

                case HttpDeleteHealthyMonitordata:
                    break;

                default:
                    isFind = false;
                    break;
            }
            // Tags that are handled but not decoded still reach the listener with whatever code
            // checkResponseState set.
            if (isFind)
                listener.dataLoadDone(this, requestPath, aldResult.getCode(), aldResult);
            else
                super.dataLoadDone(requestPath, tcpCode, response);
        } else
            super.dataLoadDone(requestPath, tcpCode, response);
    }

    /**
     * Expects object to be a JSONObject, because it is cast without a check; the array is looked
     * up under key, and the paging fields are read from the same object.
     */
    private void decodeJSONArrays(Object object, Class<?> cl, ALDResult aldResult, String key) {
        JSONArray jsonArr = JSONOpUtils.getJSONArray((JSONObject) object, key);
        // A missing array is reported as code "0" with the "no data" message, the same as an empty
        // one.
        if (jsonArr == null) {
            aldResult.setErrorMsg("暂无数据");
            aldResult.setCode("0");
            return;
        }
        if (jsonArr.length() > 0) {
            // For a paged reply such as list_page, hasNextPage and total_results must sit beside
            // "list" inside "data", since they are read from the same object.
            aldResult.setHasNext(JSONOpUtils.getBoleanData((JSONObject) object, "hasNextPage"));
            aldResult.setTotalCount(JSONOpUtils.getIntData((JSONObject) object, "total_results"));
            try {
                // If parsing fails, the code becomes "-500" but the result keeps no list and no
                // error message.
                aldResult.setObj(JSONOpUtils.jsonToList(jsonArr, cl));
            } catch (Exception e) {
                LogCat.e("BasicsHttpClient", "decodeJSONArray", e);
                aldResult.setCode("-500");
            }
        } else {
            aldResult.setCode("0");
            aldResult.setErrorMsg("暂无数据");
        }
    }

    // 将界面中的类型序号转换为服务端的category值
    private int getCategory(int category) {
        // Mapping: 0→1, 1→2, 2→4, 3→5, 4→3, 5→6.
        if(category ==0)
            return 1;
        if(category ==1)
            return 2;
        if(category ==2)
            return 4;
        if(category ==3)
            return 5;
        if(category ==4)
            return 3;
        if(category ==5)
            return 6;
        // Any other index, including negative ones, falls back to server category 1.
        return 1;
    }
}
