/*
 * Runs the device-binding flow. After checking for a network and an enabled Bluetooth adapter, it
 * fetches the device model list in a background task, saves the returned JSON to preferences and
 * opens a binding dialog built from it. The dialog reports results through onBlueToothBindCode,
 * which passes each status and message to the callback given to the constructor and closes the
 * dialog on status 0. Any failure along the way ends with a toast and no dialog. The flow starts
 * with onCreate on the UI thread, because AsyncTask must be executed there.
 */
package com.selverio.midefen.operation.logic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.midefen.equipment.AppProgressDialog;
import com.selverio.midefen.equipment.BluetoothBindingDialog;
import com.selverio.midefen.http.HttpApi;
import com.selverio.midefen.http.model.ErrorMessage;
import com.selverio.midefen.http.model.LoginUser;
import com.selverio.midefen.http.model.PageList;
import com.selverio.midefen.http.utils.SystemUtils;
import com.selverio.midefen.model.BindModel;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;

import java.util.ArrayList;
import java.util.List;

public class BluetoothBingding implements BluetoothBindingDialog.OnBlueToothBindCode {

    OnBlueToothBindMessage mcallback;

    public interface OnBlueToothBindMessage {
        /**
         * 以mesg为参数返回消息
         *
         * @param mesg
         */
        void onBlueToothBindMessage(int errorCode, String mesg);
    }

    BluetoothBindingDialog dialog;

    public BluetoothBingding(OnBlueToothBindMessage mcallback) {
        this.mcallback = mcallback;
    }

    private AppProgressDialog progressDialog;
    private List<BindModel> bindList = new ArrayList<>();
    private Context context;
    /**
     * Stays 0 when only the one-argument onCreate is called, and is passed unchanged to the
     * dialog.
     */
    private int bluetoothType;

    /**
     * bluetoothType is assigned after the task starts, yet it still reaches the dialog, because
     * onPostExecute is posted to the UI thread and runs only after this method returns.
     */
    public void onCreate(Context context, int i) {
        onCreate(context);
        this.bluetoothType = i;
    }

    private int errorTimes = 0;

    public void onCreate(Context context) {
        this.context = context;

        if (isNet()) {
            // getDefaultAdapter returns null on devices without Bluetooth, which is handled like a
            // disabled adapter.
            if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Toast.makeText(context, "请开启蓝牙设备", Toast.LENGTH_LONG).show();
                return;
            }
            // Created only after both checks pass, because onPostExecute writes through it and
            // needs the context.
            preference = new Preference(context);
            bluetoothListTask = new BluetoothListTask();
            bluetoothListTask.execute();
        } else {
            Toast.makeText(context, "请开启网络连接", Toast.LENGTH_LONG).show();
        }
    }

    private boolean isNet() {
        return SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context);
    }

    private BluetoothListTask bluetoothListTask;
    private Preference preference;

    class BluetoothListTask extends AsyncTask<String, Object, PageList<LoginUser>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created lazily and set to null in onPostExecute, so each run builds a fresh dialog
            // on the current context.
            if (progressDialog == null) {
                progressDialog = new AppProgressDialog(context, "请稍候");
            }
            progressDialog.start();
        }

        @Override
        protected PageList<LoginUser> doInBackground(String... params) {
            PageList pageList = new PageList();
            pageList.setData(new LoginUser());
            // The request sends an empty LoginUser as its data, and the raw PageList is cast to
            // the typed result; a null result leads to the generic error toast in onPostExecute.
            return (PageList<LoginUser>) HttpApi.getInstance().returnJson2(pageList, "ecard.sem.device.model.list");
        }

        @Override
        protected void onPostExecute(PageList<LoginUser> response) {
            if (progressDialog != null) {
                progressDialog.stop();
                progressDialog = null;
            }
            if (response != null) {
                // The dialog opens only on status 1 with content. Status 1 without content falls
                // back to the error body, and any other status or a null response shows the
                // generic error.
                if (response.statue == 1) {
                    if (response.contentJson != null) {
                        try {
                            // The JSON is stored before the dialog opens. An exception from either
                            // step is only printed, which leaves no dialog and shows no toast.
                            preference.setBluetoothInformation(NamingRule.BLUETOOTHTYPE, response.contentJson);
                            dialog = new BluetoothBindingDialog(context, BluetoothBingding.this, bluetoothType, response.contentJson);
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Gson gson = new Gson();
                        ErrorMessage errorMessage = gson.fromJson(response.errorJson, new TypeToken<ErrorMessage>() {
                        }.getType());
                        // The server's own message is shown only when the parsed error code is
                        // "0"; in every other case the generic text is used.
                        if (errorMessage != null && errorMessage.getCode().equals("0")) {
                            Toast.makeText(context, errorMessage.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBlueToothBindCode(int statue, String message) {
        if (mcallback != null) {
            mcallback.onBlueToothBindMessage(statue, message);
            // The dialog is dismissed only on status 0, and only when a callback exists, since the
            // whole block is skipped for a null callback; other statuses leave the dialog open.
            if (statue == 0) {
                dialog.dismiss();
            }
        }
    }
}
