/*
 * Fetches a user's most recent measured values from the server and packs them into one
 * MeasureDataBean for a callback. getLastValue is the entry point. It makes sure CacheManager
 * holds the item-type list, loading it through getItemTypeData when absent, and then calls
 * getLastData, which requests the last values and passes the returned list to dealData. dealData
 * depends on that cached list: it matches each returned item to a type by classify number and
 * reads the value from the item's data map under the code CacheManager gives for the type's title.
 * Failures reach the callback as a null result.
 */
package com.selverio.healthy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.selverio.aijkinterface.IGetItemTypeCallBack;
import com.selverio.aijkinterface.IGetMeasureDataCallBack;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MeasureDataBean;
import com.selverio.healthy.net.BaseNet;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GetValueUtils {

    /**
     * Loads the item-type list and stores it in CacheManager, reporting success to the callback. A
     * result object that is not an ArrayList throws ClassCastException, which is caught and
     * reported as false. A null result object is stored as null and still reported as true, and
     * dealData then answers null.
     */
    private static void getItemTypeData(final Context context, final IGetItemTypeCallBack callBack) {
        BaseNet.getInstance().getData(context, new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient client, HttpRequestPath path, String returnCode, ALDResult result, String msg) {
                if (returnCode.equals(JKJCAppConstant.OK)) {
                    try {
                        ArrayList<ItemTypeBean> itemTypeList = (ArrayList<ItemTypeBean>) result.getObj();
                        CacheManager.getInstance().setItemType(itemTypeList);
                        callBack.finish(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.finish(false);
                    }
                } else {
                    if (!returnCode.equals(JKJCAppConstant.NET_ERROR) && !returnCode.equals(JKJCAppConstant.NET_TIMEOUT)) {
                        TextUtils.isEmpty(msg);
                    }
                    // Any code other than OK reports failure, including network error and timeout.
                    callBack.finish(false);
                }
            }
        }, 1544, IndexHttpClient.class).getItemType();
    }

    /**
     * 获得用戶最后一次测量的值
     *
     * @param context
     * @param cardNo
     * @param cardType
     * @param classifySn 分类编号
     * @param itemTypeKey itemType编号
     */
    public static void getLastValue(final Context context, final String cardNo, final String cardType,
                                    final String classifySn, final String itemTypeKey, final IGetMeasureDataCallBack iGetMeasureDataCallBack) {
        // Registration runs before any request, and a registration failure is passed to the
        // callback as null.
        try {
            AijkApi2.registerApi(context);
        } catch (Exception e) {
            iGetMeasureDataCallBack.result(null);
        }

        // Item types are fetched only while the cache is empty, because dealData cannot map values
        // without them. A list that is already cached is reused as it is.
        if (CacheManager.getInstance().getItemType() == null) {
            getItemTypeData(context, new IGetItemTypeCallBack() {
                @Override
                public void finish(boolean success) {
                    if (success) {
                        getLastData(context, cardNo, cardType, classifySn, itemTypeKey, iGetMeasureDataCallBack);
                    } else {
                        iGetMeasureDataCallBack.result(null);
                        // A failed load leaves the cache empty, so the next call to getLastValue
                        // tries the item-type request again.
                        Toast.makeText(context, "获取信息失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            getLastData(context, cardNo, cardType, classifySn, itemTypeKey, iGetMeasureDataCallBack);
        }

    }

    /**
     * Requests the last values for the card and the classify and item-type keys, then passes the
     * list to dealData. The try covers both the cast and dealData, so an exception thrown in
     * either one ends in a null result.
     */
    private static void getLastData(final Context context, final String cardNo, final String cardType, final String classifySn, final String itemTypeKey, final IGetMeasureDataCallBack iGetMeasureDataCallBack) {
        BaseNet.getInstance().getData(context, new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient client, HttpRequestPath path,
                                 String returnCode, ALDResult result, String msg) {
                if (returnCode.equals(JKJCAppConstant.OK)) {
                    try {
                        ArrayList<ListItemBean> mDataList = (ArrayList<ListItemBean>) result.getObj();
                        dealData(context, mDataList, iGetMeasureDataCallBack);

                    } catch (Exception e) {
                        e.printStackTrace();
                        iGetMeasureDataCallBack.result(null);
                    }
                } else {
                    if (!returnCode.equals(JKJCAppConstant.NET_ERROR) && !returnCode.equals(JKJCAppConstant.NET_TIMEOUT)) {
                        TextUtils.isEmpty(msg);
                    }
                    iGetMeasureDataCallBack.result(null);
                }
            }
        }, 1548, IndexHttpClient.class).getLastMeasureValue(cardNo, cardType, classifySn, itemTypeKey);
    }

    /**
     * Builds the bean with a nested loop over cached types and returned items. A pair matches when
     * the classify numbers are equal, and the type's title chooses the bean field to fill. The
     * value is read from the item's data map under the code CacheManager returns for that title.
     * When several items match one type, the last one in mDataList sets the field. Titles not
     * listed here leave the bean unchanged.
     */
    private static void dealData(Context context, List<ListItemBean> mDataList, IGetMeasureDataCallBack callBack) {
        List<ItemTypeBean> itemList = CacheManager.getInstance().getItemType();
        // With no cached types there is nothing to match against, so the caller gets null rather
        // than an empty bean.
        if (itemList == null) {
            callBack.result(null);
            return;
        }
        MeasureDataBean data = new MeasureDataBean();
        for (ItemTypeBean bean : itemList) {
            for (ListItemBean itemBean : mDataList) {
                // Types whose classifySn is null never match. Calling equals on the type's value
                // keeps a null classify_sn on the item from throwing.
                if (bean.classifySn != null && bean.classifySn.equals(itemBean.classify_sn)) {
                    if ("舒张压".equals(bean.title)) {
                        String itemName = CacheManager.getInstance().getItemTypeCodeByName(context, "舒张压");
                        if (StringUtils.isEmpty(itemName)) {
                            // An empty code skips only this item and moves on to the next one,
                            // leaving the field as it was.
                            continue;
                        }
                        // get returns null when the map lacks the code, and that null overwrites
                        // any value an earlier matching item set.
                        data.diastolic = itemBean.getDataMap().get(itemName);

                    } else if ("收缩压".equals(bean.title)) {
                        String itemName = CacheManager.getInstance().getItemTypeCodeByName(context, "收缩压");
                        if (StringUtils.isEmpty(itemName)) {
                            continue;
                        }
                        data.systolic = itemBean.getDataMap().get(itemName);

                    } else if ("心率".equals(bean.title)) {
                        String itemName = CacheManager.getInstance().getItemTypeCodeByName(context, "心率");
                        if (StringUtils.isEmpty(itemName)) {
                            continue;
                        }
                        data.heartRate = itemBean.getDataMap().get(itemName);

                    } else if ("步数".equals(bean.title)) {
                        String itemName = CacheManager.getInstance().getItemTypeCodeByName(context, "步数");
                        if (StringUtils.isEmpty(itemName)) {
                            continue;
                        }
                        data.step = itemBean.getDataMap().get(itemName);

                    } else if ("空腹血糖".equals(bean.title)) {
                        String itemName = CacheManager.getInstance().getItemTypeCodeByName(context, "空腹血糖");
                        if (StringUtils.isEmpty(itemName)) {
                            continue;
                        }
                        data.fastingBlood = itemBean.getDataMap().get(itemName);

                    } else if ("餐后血糖".equals(bean.title)) {
                        String itemName = CacheManager.getInstance().getItemTypeCodeByName(context, "餐后血糖");
                        if (StringUtils.isEmpty(itemName)) {
                            continue;
                        }
                        data.postprandialBlood = itemBean.getDataMap().get(itemName);

                    } else if ("BMI".equals(bean.title)) {
                        String itemName = CacheManager.getInstance().getItemTypeCodeByName(context, "BMI");
                        if (StringUtils.isEmpty(itemName)) {
                            continue;
                        }
                        data.bmi = itemBean.getDataMap().get(itemName);

                    } else if ("血氧饱和度".equals(bean.title)) {
                        String itemName = CacheManager.getInstance().getItemTypeCodeByName(context, "血氧饱和度");
                        if (StringUtils.isEmpty(itemName)) {
                            continue;
                        }
                        data.oxygenSaturation = itemBean.getDataMap().get(itemName);

                    } else if ("体温".equals(bean.title)) {
                        String itemName = CacheManager.getInstance().getItemTypeCodeByName(context, "体温");
                        if (StringUtils.isEmpty(itemName)) {
                            continue;
                        }
                        data.temperature = itemBean.getDataMap().get(itemName);

                    } else if ("身高".equals(bean.title)) {
                        String itemName = CacheManager.getInstance().getItemTypeCodeByName(context, "身高");
                        if (StringUtils.isEmpty(itemName)) {
                            continue;
                        }
                        data.height = itemBean.getDataMap().get(itemName);

                    } else if ("体重".equals(bean.title)) {
                        String itemName = CacheManager.getInstance().getItemTypeCodeByName(context, "体重");
                        if (StringUtils.isEmpty(itemName)) {
                            continue;
                        }
                        data.weight = itemBean.getDataMap().get(itemName);

                    }
                }
            }
        }

        // BMI is derived only when no BMI value came back but both height and weight did. Height
        // is parsed to a float, while weight is passed on as text. If the height does not parse,
        // the exception is caught here and bmi stays empty.
        if (StringUtil.isEmpty(data.bmi) && !StringUtil.isEmpty(data.height) && !StringUtil.isEmpty(data.weight)) {
            try {
                float bmi = StandardValueUtils.getBMI(Float.parseFloat(data.height), data.weight);
                // String concatenation uses Float.toString, so for example 22.5f becomes "22.5".
                // There is no fixed number of decimals.
                data.bmi = bmi+"";
            }catch (Exception e){

            }
        }

        // The bean is delivered even when no field was filled, so callers must check each field
        // for null.
        callBack.result(data);
    }
}
