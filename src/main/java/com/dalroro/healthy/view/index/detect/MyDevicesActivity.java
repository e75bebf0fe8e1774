/*
 * Shows the user's stored Bluetooth devices and lets them unbind one or start binding a new one.
 * Loading, unbinding and binding are delegated to a MyDevicesWork through Execute with the codes
 * -100, UN_BIND and BIND. Results come back through IWorkResult callbacks that refill the adapter.
 * Binding may first pass through the system Bluetooth enable prompt or a location permission
 * request. Their results arrive in this activity, which issues BIND again.
 */
package com.dalroro.healthy.view.index.detect;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.common.widget.Dialog;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.premission.EasyPermission;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.base.IWork;
import com.dalroro.healthy.view.base.IWorkResult;
import com.midefen.DeviceData;
import com.midefen.utils.Utils;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class MyDevicesActivity extends BaseListActivity<DeviceData>
        implements View.OnClickListener, EasyPermission.PermissionCallback {
    /**
     * Created in initUI; each later Execute call relies on initUI having run first.
     */
    IWork mIWork;
    private String[] mPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * The last list the work posted, which is the work's own bindedDevices object.
     */
    private List<DeviceData> bindedDevices;


    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected ALDBaseAdapter<DeviceData> initAdapter() {

        // Each row shows the device name, its address after a "- " prefix and a readable type from
        // dvtype. The unbind button hands the row's device and position to the item-part listener.
        return new ALDBaseAdapter<DeviceData>(context, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (null == convertView) {
                    convertView = mInflater.inflate(R.layout.ajk_device_item, parent, false);
                }
                DeviceData device = getItem(position);
                setText(convertView, R.id.deviceName, device.getName());
                setText(convertView, R.id.deviceAddress, String.format("- %s", device.getAddress()));
                setText(convertView, R.id.deviceDesc, Utils.getBluetoothName(device.getDvtype()));
                setOnClick(ViewHolder.get(convertView, R.id.unbind_device), device, position);
                return convertView;
            }
        };
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.ajk_activity_mydevices;
    }

    @Override
    protected void initUI() {
        mIWork = new MyDevicesWork(MyDevicesActivity.this);
        setTitle(R.string.mydevices);
        onCreateBack();
        onCreateTitleRightBtn(R.id.title_btn_reight1, R.drawable.ajk_adddevice);
        addClickEffect(R.id.title_btn_reight1, this);
        setDividerShow();
        // Only pull-down refresh is enabled, so onPullUpToRefresh has nothing to do.
        getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        getAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View v, Object data, int position) {
                ((SwipeListView) getListView().getRefreshableView()).hiddenAll();
                Dialog.showSelectDialog(context, "温馨提示", "您确定要解绑该设备吗", new Dialog.DialogClickListener() {
                    @Override
                    public void confirm() {
                        // Passes the device and its position. The work removes that index from its
                        // own list, so the position must match the order in which the adapter was
                        // filled from that list.
                        mIWork.Execute(MyDevicesWork.UN_BIND, new IWorkResult() {
                            @Override
                            public void OnPostResult(int what, Object... obj) {
                                Log.e("unbind", "解绑成功");
                                // The work posts its updated list as an ArrayList, and the adapter
                                // is refilled from it. An empty ArrayList also takes this branch
                                // and clears the adapter without setting the empty view.
                                if (obj != null && obj.length > 0 && obj[0] instanceof ArrayList) {
                                    bindedDevices = (List<DeviceData>) obj[0];
                                    getAdapter().clearItems();
                                    getAdapter().addItems(bindedDevices);
                                } else {
                                    getListView().setEmptyView(ShowEmptyView(getString(R.string.no_bind_device)));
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loading starts 200 ms after the pull.
        getListView().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        },200);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    public void getData() {
        // -100 is the load code that MyDevicesWork sends to its getData; the "" argument is not
        // read for that code.
        mIWork.Execute(-100, new IWorkResult() {
            @Override
            public void OnPostResult(int what, Object... obj) {
                if (obj != null && obj.length > 0 && obj[0] instanceof ArrayList) {
                    bindedDevices = (List<DeviceData>) obj[0];
                    getAdapter().clearItems();
                    if (bindedDevices.size() == 0) {
                        getListView().setEmptyView(ShowEmptyView(getString(R.string.no_bind_device)));
                    }else{
                        getAdapter().addItems(bindedDevices);
                    }
                }
                // The refresh indicator is stopped even when the result is not a list.
                getListView().onRefreshComplete();
            }

        }, "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the system permission result to EasyPermission, with this activity as the
        // callback.
        EasyPermission.onRequestPermissionsResult(this, requestCode,
                permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16061 is the code MyDevicesWork uses for its location request. On return, the permission
        // is checked again instead of relying on resultCode.
        if (requestCode == 16061) {
            //判断权限
            if (EasyPermission.hasPermissions(this, mPermissions)) {
                onEasyPermissionGranted(requestCode, mPermissions);
            } else {
                onEasyPermissionDenied(requestCode, mPermissions);
            }
        } else if (requestCode == AppConstant.REQUEST_BLUETOOTH_ENABLE) {
            // Once the user turns Bluetooth on, BIND is issued again, which repeats the adapter
            // and permission checks before binding.
            if (resultCode == RESULT_OK) {
                mIWork.Execute(MyDevicesWork.BIND, null);
            } else {
                showToast(R.string.bluetooth_not_open);
            }
        }
    }

    @Override
    public void onClick(View paramView) {
        if (paramView.getId() == R.id.title_btn_reight1) {
            mIWork.Execute(MyDevicesWork.BIND, null);
        }
    }

    @Override
    public void onEasyPermissionGranted(int requestCode, String... perms) {
        mIWork.Execute(MyDevicesWork.BIND, null);
    }

    @Override
    public void onEasyPermissionDenied(int requestCode, String... perms) {
        // The dialog's button listener is empty; the early return and falling through both end the
        // method the same way.
        if (EasyPermission.checkDeniedPermissionsNeverAskAgain(MyDevicesActivity.this, "应用未获得定位权限，是否去设置?",
                android.R.string.ok, android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, mPermissions)) {
            return;
        }
    }
}
