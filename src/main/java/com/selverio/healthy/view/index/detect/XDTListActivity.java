/*
 * Screen that lists a patient's ECG measurements page by page and opens the stored image for a
 * tapped row. Requests use the card details of the cached `UpdateBean`. The adapter keeps only
 * records that have a data key whose cached item type is titled 心电, and copies that key's value
 * into `oo_value`. When the "key5" extra is true, which is the default, the item-type dictionary
 * is fetched first and both refresh handlers return early until it arrives, because the adapter
 * resolves keys through that cache.
 */
package com.selverio.healthy.view.index.detect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.android.common.view.OnListItemPartClickListener;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.BaseListActivity;
import com.selverio.healthy.view.base.ImageActivity;
import com.selverio.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 心电图
 */
public class XDTListActivity extends BaseListActivity<ListItemBean> implements
        View.OnClickListener {

    UpdateBean updateBean;

    /**
     * Set from the "key5" intent extra in `initUI`.
     */
    public boolean isNeedGetItemType;

    /**
     * Gate for both refresh handlers; it stays false until the item-type request succeeds.
     */
    public boolean isAlreadyGetItemType = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isAlreadyGetItemType) {
            return;
        }

        // The bean is re-read from the cache because it may not have been there when `initUI` ran.
        if(updateBean == null) {
            updateBean = CacheManager.getInstance().getUpdateBean();
        }

        if (updateBean == null) {
            return;
        }
        // Requests the current `page` with 20 records per page for the card's number, type and
        // data id; the two empty strings are passed as they are.
        IndexHttpClient client = getHttpClient(false, 1543, "暂无数据", IndexHttpClient.class);
        client.getDate(KeyValueUtils.getClassifySn(3), updateBean.cardNo,
                updateBean.cardType, "", "", page, 20,updateBean.dataId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isAlreadyGetItemType) {
            return;
        }

        if(updateBean == null) {
            updateBean = CacheManager.getInstance().getUpdateBean();
        }

        if (updateBean == null) {
            return;
        }

        // Without a next page, only the "load done" toast is shown and no request is sent.
        if (hasNext) {
            IndexHttpClient client = getHttpClient(false, 1543, "暂无数据", IndexHttpClient.class);

            client.getDate(KeyValueUtils.getClassifySn(3), updateBean.cardNo,
                    updateBean.cardType, "", "", page, 20,updateBean.dataId);
        } else {
            LoadMoreDoneToast("", getListView());
        }
    }

    @Override
    protected ALDBaseAdapter<ListItemBean> initAdapter() {
        return new ALDBaseAdapter<ListItemBean>(context, null) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.jkjc_layout_xindiantu, parent, false);
                }
                ListItemBean item = getItem(position);
                setText(convertView, R.id.xdt_text, ("测量时间：" + item.measure_date));
                setOnClick(convertView, item, position);

                return convertView;
            }


            @Override
            public void addItems(List<ListItemBean> ajk_list) {

                // A null or empty page, or missing backing data, is logged and nothing is added.
                if (isEmpty(ajk_list) || null == listData) {
                    LogCat.e("ajk_list is null ");
                    return;
                }
                MonitorDataBean mdb;
                List<ListItemBean> list = new ArrayList<ListItemBean>();
                if (!StringUtils.isEmpty(ajk_list)) {

                    for (ListItemBean mListItemBean : ajk_list) {
                        mdb = new MonitorDataBean();
                        Map<String, String> map = mListItemBean.getDataMap();
                        // keep only the ECG entries of each record
                        for (String key : map.keySet()) {
                            // A record with two matching keys is added twice, and both entries
                            // point to the same object, which holds the last matching value.
                            if ("心电".equals(CacheManager.getInstance().getItemTypeBeanByCode(mContext, key).title)) {
                                mListItemBean.oo_value = map.get(key);
                                list.add(mListItemBean);
                            }
                        }
                    }

                    // Pages are appended to the existing rows rather than replacing them.
                    listData.addAll(list);
                    notifyDataSetChanged();
                }
            }


        };
    }


    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected void initUI() {
        updateBean = CacheManager.getInstance().getUpdateBean();
        // A missing extra counts as true, so the item types are fetched unless the caller passes
        // false.
        isNeedGetItemType = getIntent().getBooleanExtra("key5", true);
        if (isNeedGetItemType) {
            isAlreadyGetItemType = false;
            getData();
        }
        setTitleStr("心电图");
        onCreateBack();
        setAutoLoadMore();
        setDividerShow();
        getAdapter().setOnItemPartClick(new OnListItemPartClickListener() {

            @Override
            public void onListItemPartClick(View view, Object data, int position) {

                ListItemBean bean = (ListItemBean) data;
                // The tapped row's `oo_value` is what `ImageActivity` receives.
                JKJCIntentHelper.openClass(context, ImageActivity.class, bean.oo_value);
            }
        });
    }

    private void getData() {
        getData(new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient http, HttpRequestPath hrp, String status, ALDResult obj, String error) {
                // If the cast or the caching throws, the exception is caught and
                // `isAlreadyGetItemType` stays false, so refreshes remain blocked.
                if (status.equals("1")) {
                    try {
                        ArrayList list = (ArrayList) obj.getObj();
                        CacheManager.getInstance().setItemType(list);
                        isAlreadyGetItemType = true;
                        setAutoLoadMore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (status.equals("-400") || status.equals("-100")) {
                    showToast(error);
                } else {
                    if (TextUtils.isEmpty(error))
                        error = "网络异常...";
                    showToast(error);
                }
            }
        }, 1544, IndexHttpClient.class).getItemType();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    @Override
    public void onClick(View v) {
    }

}
