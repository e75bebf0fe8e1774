/*
 * Feeds a ListView of found devices. addData replaces the whole list and notifies observers, while
 * getView fills one recycled row with the name, address, signal strength and an icon chosen by the
 * major Bluetooth device class.
 */
package com.selverio.midefen;

import android.bluetooth.BluetoothClass;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定时扫描到的设备列表：图标(按设备大类)、名称、地址、信号
 */
public class DevicesRowAdapter extends BaseAdapter {
    private final Context context;
    private final PicAppData picAppData;
    /**
     * The adapter keeps its own copy of the rows, so later changes to the caller's list do not
     * show until addData runs again.
     */
    private final List<DeviceData> data = new ArrayList<>();

    public DevicesRowAdapter(Context context, PicAppData picAppData) {
        this.context = context;
        this.picAppData = picAppData;
    }

    /**
     * Shows exactly the given devices.
     */
    public void addData(List<DeviceData> devices) {
        // Clearing first means each call replaces the rows, and a null argument shows an empty
        // list.
        data.clear();
        if (devices != null) {
            data.addAll(devices);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DeviceData getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every field is set again below so no text from an
        // earlier device remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jkjc_device_row, parent, false);
        }
        DeviceData d = getItem(position);
        ((TextView) convertView.findViewById(R.id.deviceName)).setText(d.getName());
        ((TextView) convertView.findViewById(R.id.deviceAddress)).setText(d.getAddress());
        TextView desc = (TextView) convertView.findViewById(R.id.deviceDesc);
        // The signal and icon views are optional in the layout and are skipped if absent.
        if (desc != null) {
            // 0 and -1 are treated as no reading and show empty text; a reading of -67 shows "-67
            // dBm".
            desc.setText(d.getRssi() == -1 || d.getRssi() == 0 ? "" : d.getRssi() + " dBm");
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.deviceIcon);
        if (icon != null) {
            icon.setImageResource(iconOf(d.getMajorDeviceClass()));
        }
        return convertView;
    }

    private static int iconOf(int major) {
        // Classes without their own icon, including the uncategorized default, fall back to the
        // misc icon.
        switch (major) {
            case BluetoothClass.Device.Major.COMPUTER:
                return R.drawable.jkjc_icocomputer;
            case BluetoothClass.Device.Major.HEALTH:
                return R.drawable.jkjc_icohealth;
            case BluetoothClass.Device.Major.AUDIO_VIDEO:
                return R.drawable.jkjc_icoloudspeakerdisplay;
            case BluetoothClass.Device.Major.PERIPHERAL:
                return R.drawable.jkjc_icoperipheral;
            case BluetoothClass.Device.Major.PHONE:
                return R.drawable.jkjc_icoportable;
            case BluetoothClass.Device.Major.WEARABLE:
                return R.drawable.jkjc_icosmart;
            default:
                return R.drawable.jkjc_icomisc;
        }
    }
}
