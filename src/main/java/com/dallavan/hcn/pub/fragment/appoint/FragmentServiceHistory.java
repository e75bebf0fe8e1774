/*
 * Lists the current user's service appointment records in a pull-to-refresh recycler. refresh
 * requests the records from the queryApptByMpiId method. The adapter binds each record's service,
 * person, date, staff and status label to a row. Tapping a row opens the detail screen with that
 * record and asks for a result with request code 100. Only pull-down refresh is enabled, and it
 * reloads the whole list.
 */
package com.dallavan.hcn.pub.fragment.appoint;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.ServiceAppointDetailActivity;
import com.dallavan.hcn.pub.base.MyBaseRecycleFragment;
import com.dallavan.hcn.pub.model.app.appoint.ServiceAppointRecordVo;

import java.util.ArrayList;

public class FragmentServiceHistory extends MyBaseRecycleFragment<ServiceAppointRecordVo> {
    @Override
    protected void initUI() {
        GONE($(R.id.title_bar_layout));
        setDividerShow();
        // Only pulling from the start is allowed, so the list refreshes but never loads further
        // pages; onPullUpToRefresh is left empty to match.
        getRecyclerView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<ServiceAppointRecordVo>(mContext) {
            @Override
            public void bindView(View view, int position, final ServiceAppointRecordVo toHistory) {
                // Empty fields clear their view, so a recycled row does not keep text from an
                // earlier item.
                if (!StringUtils.isEmpty(toHistory.serviceName)) {
                    // Each non-empty field is shown after its own fixed prefix label.
                    setText(view, R.id.serviceName, "\u670d\u52a1\u9879\uff1a" + toHistory.serviceName);
                } else {
                    setText(view, R.id.serviceName, "");
                }
                if (!StringUtils.isEmpty(toHistory.personName)) {
                    setText(view, R.id.regname, "\u670d\u52a1\u5bf9\u8c61\uff1a" + toHistory.personName);
                } else {
                    setText(view, R.id.regname, "");
                }
                if (!StringUtils.isEmpty(toHistory.apptDt)) {
                    // The stored time is parsed with the full date-time pattern and rewritten as
                    // year-month-day, dropping the clock part.
                    setText(view, R.id.regDate, "\u670d\u52a1\u65f6\u95f4\uff1a" + DateFormatUtils.formatDateStr(toHistory.apptDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                } else {
                    setText(view, R.id.regDate, "");
                }
                if (!StringUtils.isEmpty(toHistory.memberName)) {
                    setText(view, R.id.server, "\u670d\u52a1\u4eba\uff1a" + toHistory.memberName);
                } else {
                    setText(view, R.id.server, "");
                }

                TextView tv = ViewHolder.get(view, R.id.tv_status);
                // A null apptStatus is handled as an unknown code, which hides the label; it is
                // shown again first, so a recycled row with a known code keeps its label.
                FragmentServiceHistory.this.VISIBLE(tv);
                // A switch on a null String throws NullPointerException, hence the empty-string
                // substitute, which falls to default. Codes "0" to "4" each set a label and a
                // background (yellow, green, orange, gray, red).
                switch (toHistory.apptStatus == null ? "" : toHistory.apptStatus) {
                    case "0": {
                        tv.setText("\u9884\u7ea6\u4e2d");
                        tv.setBackgroundResource(R.drawable.service_rec_yellow_selector);
                        break;
                    }
                    case "1": {
                        tv.setText("\u5f85\u670d\u52a1");
                        tv.setBackgroundResource(R.drawable.service_rec_green_selector);
                        break;
                    }
                    case "2": {
                        tv.setText("\u5df2\u5b8c\u6210");
                        tv.setBackgroundResource(R.drawable.service_rec_orang_selector);
                        break;
                    }
                    case "3": {
                        tv.setText("\u5df2\u53d6\u6d88");
                        tv.setBackgroundResource(R.drawable.service_rec_gray_selector);
                        break;
                    }
                    case "4": {
                        tv.setText("\u672a\u901a\u8fc7");
                        tv.setBackgroundResource(R.drawable.service_rec_red_selector);
                        break;
                    }
                    default:
                        FragmentServiceHistory.this.GONE(tv);
                        break;
                }

                setOnClick(view, toHistory, position);
            }

            @Override
            public int getLayoutId() {
                return R.layout.layout_appoint_service_his_item;
            }
        };
    }

    @Override
    public void onListItemPartClick(View v, Object item, int position) {
        Bundle bundle = new Bundle();
        // The item arrives as Object and is cast back; the adapter binds only
        // ServiceAppointRecordVo, so the cast holds. The record travels under "key1", and 100 is
        // the request code for the result.
        bundle.putSerializable("key1", (ServiceAppointRecordVo) item);
        IntentHelper.openClassForResult(mContext, ServiceAppointDetailActivity.class, 100, bundle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    public void refresh() {
        ArrayList<Object> list = new ArrayList<>();
        // With no user info the parameter list stays empty, and the request is sent without an
        // mpiId.
        if (AppApplication.userInfoVo != null) {
            list.add(AppApplication.userInfoVo.mpiId);
        }
        getData(ServiceAppointRecordVo.class, "*.jsonRequest", "pcn.pcnApptFamilyDoctorService", "queryApptByMpiId", list, 2, false);
    }

    @Override
    public View showEmptyView(String msg) {
        // The empty state pairs the given message with a fixed image.
        return showEmptyView(msg, R.drawable.icon_404_wsj);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }
}
