/*
 * Carries out the network and view work for BloodPressureListFragment, selected by the action
 * constant passed to Execute. INIT fetches one page of measurements for the stored data type,
 * turns each server row into a MonitorDataBean by matching item-type titles, toggles the see-more
 * button and posts the list back. DELETE removes a record by id and posts true on success.
 * INIT_SWIP posts a swipe menu creator with one delete item, and INIT_BTNMORE adds the see-more
 * footer to a list view. Results reach the caller only through the IWorkResult passed with each
 * call, and server responses arrive through BaseActivity.OnResult callbacks.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralvomex.jkjc.R;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BloodPressureListWork extends IWork {
    public static final int INIT = 0;
    public static final int DELETE = 1;
    public static final int INIT_SWIP = 2;
    public static final int INIT_BTNMORE = 3;
    /**
     * Measurement kind, using the same codes as the fragment's type; it selects which item titles
     * are read and which classify code is requested.
     */
    private int dataType;
    /**
     * Message shown in the empty view when a page comes back without rows.
     */
    private String erroeToast;

    /**
     * @param dataType 0为血压，1为血氧，2为体温，4为体重，5为血糖
     */
    public BloodPressureListWork(BaseFragment delegate, int dataType, String erroeToast) {
        super(delegate);
        this.dataType = dataType;
        this.erroeToast = erroeToast;
    }

    @Override
    public <T> T Execute(int action, IWorkResult iWorkResult, Object... params) {
        switch (action) {
            case INIT:

                getHealthyMonitorDetails(iWorkResult, (int) params[0], (int) params[1]);
                break;
            case DELETE:
                deleteData(iWorkResult, (String) params[0], (int) params[1]);
                break;
            case INIT_SWIP:
                createSwip(iWorkResult);
                break;
            case INIT_BTNMORE:
                createMore((int) params[0]);
                break;
            default:
                break;
        }
        return null;
    }

    //---------------查看更多--------------//
    private void createMore(int id) {
        // The list is looked up through the fragment, so the fragment's view must already exist
        // when this action runs.
        ListView lv = (ListView) getFragment().$(id);
        // Inflated with the list as parent but not attached, so the footer gets layout params
        // suited to the list while addFooterView does the attaching.
        View v = LayoutInflater.from(mContext).inflate(R.layout.jkjc_layout_seemore, lv, false);
        Button btn = (Button) v.findViewById(R.id.bloodlist_seemore);
        btn.setText("查看更多");
        lv.addFooterView(v);
    }
    //--------------侧滑删除--------------//

    /**
     * 创建侧滑Item
     */
    private SwipeMenuCreator createSwip(IWorkResult iWorkResult) {
        // The list calls the creator for each row's menu, and every menu gets the same single
        // delete item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenuDelete(menu);
            }


        };
        // Handed back under the INIT code; the fragment's callback reads only the creator.
        iWorkResult.OnPostResult(INIT, creator);
        return creator;
    }

    private void createMenuDelete(SwipeMenu menu) {
        // create "delete" item
        SwipeMenuItem openItem = new SwipeMenuItem(
                mContext);
        openItem.setTitle("删除");
        openItem.setWidth(dp2px(85));
        // set item background
        openItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                0x3B, 0x2F)));
        // set item title fontsize
        openItem.setTitleSize(18);
        // set item title font color
        openItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(openItem);

    }

    private int dp2px(int dp) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mContext.getResources().getDisplayMetrics());
    }

    //--------------获取网络数据-------------

    private void getHealthyMonitorDetails(final IWorkResult iWorkResult, final int page, int size) {
        // Without a cached user the request is never sent and iWorkResult is never called, so the
        // list stays as it was.
        UpdateBean user = CacheManager.getInstance().getUpdateBean();
        if (user == null) {
            return;
        }
        BaseActivity.OnResult result = new BaseActivity.OnResult() {

            @Override
            public void onResult(ALDBaseHttpClient pHttpClient, HttpRequestPath pRequestPath, String action, ALDResult result,
                                 String msg) {
                // After every response the see-more button is shown while the server reports
                // another page and hidden otherwise.
                if (result.isHasNext()) {
                    getFragment().VISIBLE(R.id.bloodlist_seemore);
                }
                if (!result.isHasNext()) {
                    getFragment().GONE(R.id.bloodlist_seemore);
                }
                List<MonitorDataBean> datas = new ArrayList<MonitorDataBean>();
                List<ListItemBean> itemBeans = (List<ListItemBean>) result.getObj();
                if (!StringUtils.isEmpty(itemBeans)) {
                    // Only page 1 with rows hides an empty view left over from earlier; later
                    // pages leave it as it is.
                    if (page == 1) {
                        getFragment().HideEmptyView();
                    }
                    for (ListItemBean listItemBean : itemBeans) {
                        MonitorDataBean monitorBean = new MonitorDataBean();
                        Map<String, String> dataMap = listItemBean.getDataMap();
                        Set<String> set = dataMap.keySet();
                        // Each code in the row's map is resolved to its item type, and that type's
                        // title decides which fields it fills, with range values read from the
                        // code plus "lower" or "upper". For example, with dataType 0 and a map {c:
                        // "120", clower: "90", cupper: "140"} where c's title is 收缩压, systolic
                        // becomes 120, lower 90 and upper 140.
                        for (String code : set) {
                            ItemTypeBean itemTypeBeanByCode = CacheManager.getInstance().getItemTypeBeanByCode(
                                    mContext, code);
                            //血压
                            if (dataType == 0) {
                                if ("收缩压".equals(itemTypeBeanByCode.title)) {
                                    monitorBean.systolic = dataMap.get(code);
                                    monitorBean.lower = dataMap.get(code + "lower");
                                    monitorBean.upper = dataMap.get(code + "upper");
                                } else if ("舒张压".equals(itemTypeBeanByCode.title)) {
                                    monitorBean.diastolic = dataMap.get(code);
                                    monitorBean.lower2 = dataMap.get(code + "lower");
                                    monitorBean.upper2 = dataMap.get(code + "upper");
                                }
                                //血氧
                            } else if (dataType == 1) {
                                // The blood oxygen branch reads only a lower bound, so upper stays
                                // unset.
                                if ("血氧饱和度".equals(itemTypeBeanByCode.title)) {
                                    monitorBean.value = dataMap.get(code);
                                    monitorBean.lower = dataMap.get(code + "lower");
                                }
                                //体温
                            } else if (dataType == 2) {
                                if ("体温".equals(itemTypeBeanByCode.title)) {
                                    monitorBean.value = dataMap.get(code);
                                    monitorBean.lower = dataMap.get(code + "lower");
                                    monitorBean.upper = dataMap.get(code + "upper");
                                }
                            } else if (dataType == 4) {
                                if ("体重".equals(itemTypeBeanByCode.title)) {
                                    monitorBean.value = dataMap.get(code);
                                    monitorBean.lower = dataMap.get(code + "lower");
                                    monitorBean.upper = dataMap.get(code + "upper");
                                }
                                //血糖
                            } else if (dataType == 5) {
                                if ("空腹血糖".equals(itemTypeBeanByCode.title)) {
                                    monitorBean.fastingXT = dataMap.get(code);
                                    monitorBean.lower = dataMap.get(code + "lower");
                                    monitorBean.upper = dataMap.get(code + "upper");
                                } else if ("餐后血糖".equals(itemTypeBeanByCode.title)) {
                                    monitorBean.postprandialXT = dataMap.get(code);
                                    monitorBean.lower2 = dataMap.get(code + "lower");
                                    monitorBean.upper2 = dataMap.get(code + "upper");
                                }
                            }

                        }
                        // A row is kept only if at least one measured value was found for this
                        // type, so a page can yield fewer beans than the size requested.
                        if (!StringUtils.isEmpty(monitorBean.systolic) || !StringUtils.isEmpty(monitorBean.diastolic)
                                || !StringUtils.isEmpty(monitorBean.value) || !StringUtils.isEmpty(monitorBean.fastingXT)
                                || !StringUtils.isEmpty(monitorBean.postprandialXT)) {
                            // A device_sn of "00" sets source 1, and any other serial sets 2.
                            if (listItemBean.device_sn.equals("00")) {
                                monitorBean.source = 1;
                            } else {
                                monitorBean.source = 2;
                            }

                            monitorBean.id = listItemBean.device_id;
                            monitorBean.date = listItemBean.measure_date;
                            monitorBean.operator = listItemBean.inputer;
                            datas.add(monitorBean);
                        }

                    }

                    // The list is posted even when every row was dropped; in that case the
                    // fragment appends nothing.
                    iWorkResult.OnPostResult(INIT, datas);

                } else {

                    //除"-400"、"-100"两种结果外，都显示空视图
                    if (!(action.equals("-400") || action.equals("-100"))) {
                        getFragment().ShowEmptyView(erroeToast);
                    }
                    // An empty list is still posted, so the caller's callback runs once for each
                    // response that arrives.
                    iWorkResult.OnPostResult(INIT, datas);

                }
            }
        };
        IndexHttpClient httpClient = getFragment().getData(result, 1543,
                IndexHttpClient.class);
        // page and size come straight from the caller, so the fragment's value of 20 sets the
        // number of rows per page.
        httpClient.getDate(KeyValueUtils.getClassifySn(dataType), user.cardNo, user.cardType, "", "", page, size,
                user.dataId);
    }
    //========删除=========

    private void deleteData(final IWorkResult iWorkResult, String id, int categroy) {

        BaseActivity.OnResult result = new BaseActivity.OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient pHttpClient, HttpRequestPath path, String action, ALDResult result,
                                 String msg) {
                // Only action "1" counts as success: it shows a toast, sends a broadcast with the
                // action bloodpressurelist, and posts true under the INIT code.
                if (action.equals("1")) {
                    getFragment().showToast("删除成功");
                    //发送血压刷新数据广播
                    Intent intent = new Intent();
                    intent.setAction("bloodpressurelist");
                    mContext.sendBroadcast(intent);
                    iWorkResult.OnPostResult(INIT, true);
                } else {
                    // On failure iWorkResult is never called, so the fragment keeps the row; the
                    // codes -400 and -100 get their own toast, separate from the general failure
                    // toast.
                    if (action.equals("-400") || action.equals("-100")) {
                        getFragment().showToast("网络异常~");
                    } else {
                        getFragment().showToast("删除失败");
                    }

                }
            }
        };

        getFragment().getData(result, 1545,
                IndexHttpClient.class).deleteData(id);
    }

}
