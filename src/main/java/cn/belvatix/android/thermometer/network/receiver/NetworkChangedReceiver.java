/*
 * Broadcast receiver that, on a connectivity-change broadcast, reads the current Wi-Fi and mobile
 * network states from ConnectivityManager and logs them. It only records and logs these states and
 * notifies nothing else.
 */
package cn.belvatix.android.thermometer.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.orhanobut.logger.Logger;

/**
 * 网络连接改变监听广播
 * <br/>
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    private NetworkInfo.State wifiState = null;
    private NetworkInfo.State mobileState = null;
    public static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the service or that network type is unavailable, the field is left as it was, so
            // the log shows the last state this instance read, or null.
            if (manager != null && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            }
            if (manager != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                mobileState = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            }
            Logger.i("change network wifiState : " + wifiState + ", mobileState : " + mobileState);
        }
    }
}
