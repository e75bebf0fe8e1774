/*
 * Shows the user's bound devices in a pull-to-refresh swipe list and routes every action through a
 * MyDevicesWork: id -100 loads the list, 1000 unbinds a tapped device, 1001 starts binding.
 * Results come back through IWorkResult callbacks that replace the adapter contents or show an
 * empty view. Bluetooth-enable and permission results also come back here, and on success they
 * retry id 1001. Pulling down reloads the list after a short delay.
 */
package com.selverio.healthy.view.index.detect;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.ALDBaseAdapter;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.android.common.view.OnListItemPartClickListener;
import com.selverio.android.common.widget.Dialog;
import com.selverio.midefen.DeviceData;
import com.selverio.midefen.utils.Utils;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.healthy.utils.premission.EasyPermission;
import com.selverio.healthy.view.base.BaseListActivity;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;
import com.selverio.library.PullToRefreshBase;
import com.selverio.library.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备
 */
public class MyDevicesActivity extends BaseListActivity<DeviceData> implements View.OnClickListener, EasyPermission.PermissionCallback {
    IWork mIWork;
    private List<DeviceData> bindedDevices;

    @Override
    protected ALDBaseAdapter<DeviceData> initAdapter() {
        return new ALDBaseAdapter<DeviceData>(context, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Rows are recycled when convertView is given, so each field is set again on every
                // call.
                if (convertView == null)
                    convertView = mInflater.inflate(R.layout.jkjc_device_item, parent, false);
                DeviceData device = getItem(position);
                setText(convertView, R.id.deviceName, device.getName());
                // An address X shows as "- X" under the device name.
                String address = String.format("- %s", device.getAddress());
                setText(convertView, R.id.deviceAddress, address);
                setText(convertView, R.id.deviceDesc, Utils.getBluetoothName(device.getDvtype()));
                // Binds the unbind button to this device and position, which reach
                // onListItemPartClick as data and position.
                setOnClick(ViewHolder.get(convertView, R.id.unbind_device), device, position);
                return convertView;
            }
        };
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.jkjc_activity_mydevices;
    }

    @Override
    protected void initUI() {
        // Must be created before any Execute call, including the automatic refresh and button
        // clicks.
        mIWork = new MyDevicesWork(this);

        setTitle(R.string.jkjc_mydevices);

        onCreateBack();

        this.onCreateTitleRightBtn(R.id.jkjc_title_btn_reight1, R.drawable.jkjc_adddevice);

        addClickEffect(R.id.jkjc_title_btn_reight1, this);
        setDividerShow();

        getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        getAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View item, Object data, int position) {
                ((SwipeListView) getListView().getRefreshableView()).hiddenAll();
                Dialog.showSelectDialog(context, "温馨提示", "您确定要解绑该设备吗",
                        new Dialog.DialogClickListener() {

                            @Override
                            public void confirm() {
                                // Passes the tapped device and its row position with id 1000.
                                mIWork.Execute(1000, new IWorkResult() {
                                    @Override
                                    public void OnPostResult(int what, Object... result) {
                                        Log.e("unbind", "解绑成功");
                                        // A list result replaces the rows; any other result only
                                        // sets the empty view and leaves the current rows in
                                        // place.
                                        if (result != null && result.length > 0 && result[0] instanceof ArrayList<?>) {
                                            bindedDevices = (List<DeviceData>) result[0];
                                            getAdapter().clearItems();
                                            getAdapter().addItems(bindedDevices);
                                        } else {
                                            getListView().setEmptyView(ShowEmptyView(getString(R.string.jkjc_no_bind_device)));
                                        }
                                    }

                                }, data, position);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Waits 200 ms before reloading.
        getListView().postDelayed(new Runnable() {

            @Override
            public void run() {
                getData();
            }
        }, 200);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void getData() {
        // Loads with id -100 and an empty string parameter.
        mIWork.Execute(-100, new IWorkResult() {
            @Override
            public void OnPostResult(int what, Object... result) {
                if (result != null && result.length > 0 && result[0] instanceof ArrayList<?>) {
                    bindedDevices = (List<DeviceData>) result[0];
                    getAdapter().clearItems();
                    // An empty list clears the rows and shows the no-device view instead.
                    if (bindedDevices.size() == 0) {
                        getListView().setEmptyView(ShowEmptyView(getString(R.string.jkjc_no_bind_device)));
                    } else {
                        getAdapter().addItems(bindedDevices);
                    }
                }
                // Called whatever the result, so the refresh indicator always stops.
                getListView().onRefreshComplete();
            }
        }, "");
    }

    /**
     * Must list the same permission that the work object requests, so the check in
     * onActivityResult agrees with the request.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION};


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermission with this activity as its PermissionCallback.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16061 is the request code used when the work object requests permission; the permission
        // is checked again here rather than trusting the result code.
        if (requestCode == 16061) {
            if (EasyPermission.hasPermissions(this, mPermissions)) {
                onEasyPermissionGranted(requestCode, mPermissions);
            } else {
                onEasyPermissionDenied(requestCode, mPermissions);
            }
        } else if (requestCode == JKJCAppConstant.REQUEST_BLUETOOTH_ENABLE) {
            // Binding is retried only if the user turned Bluetooth on; otherwise a toast explains
            // it is off.
            if (resultCode == Activity.RESULT_OK) {//绑定
                mIWork.Execute(1001, null);
            } else {
                showToast(R.string.jkjc_bluetooth_not_open);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add button in the title bar starts binding.
        if (v.getId() == R.id.jkjc_title_btn_reight1)
            mIWork.Execute(1001, null);
    }

    @Override
    public void onEasyPermissionGranted(int requestCode, String... perms) {
        mIWork.Execute(1001, null);
    }

    @Override
    public void onEasyPermissionDenied(int requestCode, String... perms) {
        // When permission was denied permanently this offers a dialog to open settings; its extra
        // click listener takes no action.
        if (EasyPermission.checkDeniedPermissionsNeverAskAgain(
                this,
                "应用未获得定位权限，是否去设置?",
                android.R.string.ok,
                android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInteface, int i) {

                    }
                }, mPermissions)) return;
    }
}
