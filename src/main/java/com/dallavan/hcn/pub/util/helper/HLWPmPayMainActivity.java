/*
 * Reuses PmPayMainActivity's payment screen as it is and changes only the pages shown in its tabs.
 */
package com.dallavan.hcn.pub.util.helper;

import android.support.v4.app.Fragment;

import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.util.helper.fragement.PayedFragMent;
import com.dallavan.hcn.pub.util.helper.fragement.WaitPayFragMent;

import java.util.ArrayList;
import java.util.List;

/**
 * 互联网医院（检查预约模块、消息 015）进入的门诊缴费：调用方放入 "family" 和 "hos"，
 * 标签页用 util.helper.fragement 下的两个页面。
 */
public class HLWPmPayMainActivity extends PmPayMainActivity {

    @Override
    protected List<Fragment> createFragments() {
        // List order sets tab order: WaitPayFragMent first, then PayedFragMent.
        List<Fragment> list = new ArrayList<>();
        list.add(new WaitPayFragMent());
        list.add(new PayedFragMent());
        return list;
    }
}
