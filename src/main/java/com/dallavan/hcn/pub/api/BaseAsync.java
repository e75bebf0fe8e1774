package com.dallavan.hcn.pub.api;

import android.os.AsyncTask;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.model.DeviceVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

/**
 * Shared background calls of the app's screens, each answering through an OnPostExecuteAdapter.
 */
public class BaseAsync {

    /**
     * Answer of a shared call: onSuccess with the call's data, onFaild when the call failed.
     */
    public static abstract class OnPostExecuteAdapter {
        public void onSuccess(Object... data) {
        }

        public void onFaild() {
        }
    }

    /**
     * Reloads the user's record of this device (hcn.device.getAppInfoByDevice) and keeps the user,
     * the properties and, when the answer has any, the cards through LocalDataUtil, as the My tab
     * does; then onSuccess(deviceVo), or onFaild() on any failure.
     */
    public static void GetAppInfoByDeviceTask(final OnPostExecuteAdapter adapter) {
        // onPostExecute runs on the main thread, so adapter callbacks may touch views.
        new AsyncTask<Void, Object, ResultModel<DeviceVo>>() {
            @Override
            protected ResultModel<DeviceVo> doInBackground(Void... voids) {
                return HttpApi.parserData(DeviceVo.class, "*.jsonRequest", "hcn.device", "getAppInfoByDevice", null);
            }

            @Override
            protected void onPostExecute(ResultModel<DeviceVo> result) {
                // Success needs statue 1 and a body. A null result, a failed call or an empty body
                // all go to onFaild.
                if (result != null && result.statue == 1 && result.data != null) {
                    if (result.data.user != null) {
                        LocalDataUtil.getInstance().setUserInfo(result.data.user);
                    }
                    // Properties are passed on even when null, unlike the user and the cards.
                    LocalDataUtil.getInstance().setProperties(result.data.properties);
                    // An empty or missing card list leaves the stored cards as they are.
                    if (result.data.cards != null && result.data.cards.size() > 0) {
                        LocalDataUtil.getInstance().setCardVoList(result.data.cards);
                    }
                    // The adapter may be null; the stored data is still refreshed.
                    if (adapter != null) {
                        adapter.onSuccess(result.data);
                    }
                } else if (adapter != null) {
                    adapter.onFaild();
                }
            }
        }.execute();
    }
}
