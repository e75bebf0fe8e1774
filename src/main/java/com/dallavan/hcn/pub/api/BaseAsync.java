package com.dallavan.hcn.pub.api;

import android.os.AsyncTask;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.model.DeviceVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

/**
 * 常用的后台请求。GetAppInfoByDeviceTask 重新取当前用户、设备属性和卡（hcn.device.getAppInfoByDevice），
 * 成功时写入本地缓存并回调 onSuccess(DeviceVo)，失败回调 onFaild()。
 */
public class BaseAsync {

    /**
     * 请求结束后的回调；两个方法都在主线程调用。
     */
    public static abstract class OnPostExecuteAdapter {
        public abstract void onSuccess(Object... data);

        public void onFaild() {
        }
    }

    public static AsyncTask<Void, Void, ResultModel<DeviceVo>> GetAppInfoByDeviceTask(final OnPostExecuteAdapter adapter) {
        AsyncTask<Void, Void, ResultModel<DeviceVo>> task = new AsyncTask<Void, Void, ResultModel<DeviceVo>>() {
            @Override
            protected ResultModel<DeviceVo> doInBackground(Void... voids) {
                return HttpApi.parserData(DeviceVo.class, "*.jsonRequest", "hcn.device", "getAppInfoByDevice", null);
            }

            @Override
            protected void onPostExecute(ResultModel<DeviceVo> result) {
                if (result != null && result.statue == 1 && result.data != null) {
                    if (result.data.user != null) {
                        LocalDataUtil.getInstance().setUserInfo(result.data.user);
                    }
                    if (result.data.properties != null) {
                        LocalDataUtil.getInstance().setProperties(result.data.properties);
                    }
                    if (result.data.cards != null && result.data.cards.size() > 0) {
                        LocalDataUtil.getInstance().setCardVoList(result.data.cards);
                    }
                    if (adapter != null) {
                        adapter.onSuccess(result.data);
                    }
                } else if (adapter != null) {
                    adapter.onFaild();
                }
            }
        };
        task.execute();
        return task;
    }
}
