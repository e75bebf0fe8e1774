/*
 * Stand-in for com.unionpay.UPPayAssistEx (UnionPay's payment plug-in launcher, vendor jar, not served).
 * This device has no UnionPay payment plug-in: startPay records the trade number and answers
 * PLUGIN_NOT_INSTALLED, so no payment is made (the app then offers to install the plug-in);
 * installUPPayPlugin records the request and installs nothing.
 */
package com.unionpay;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    /** Trade numbers of the payments started, and "install" for each install request. */
    public static final List<String> STARTED = new CopyOnWriteArrayList<>();

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        STARTED.add(orderInfo);
        return PLUGIN_NOT_INSTALLED;
    }

    public static boolean installUPPayPlugin(Context context) {
        STARTED.add("install");
        return false;
    }
}
