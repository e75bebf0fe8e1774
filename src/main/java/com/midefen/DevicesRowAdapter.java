/*
 * Keeps its own list of DeviceData rows, which addData replaces as a whole. Each row view shows a
 * device's name, its address and the label that Utils.getBluetoothName gives for its dvtype.
 */
package com.midefen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midefen.utils.Utils;
import com.ralvomex.healthylib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the device search list: name, address and the device type's name.
 */
public class DevicesRowAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * A private copy, so later changes to a list passed to addData do not show until addData is
	 * called again.
	 */
	private final List<DeviceData> data = new ArrayList<DeviceData>();

	public DevicesRowAdapter(Context context, PicAppData picAppData) {
		inflater = LayoutInflater.from(context);
	}

	/** Replaces the rows with list. */
	public void addData(List<DeviceData> list) {
		data.clear();
		// A null list just empties the rows.
		if (list != null) {
			data.addAll(list);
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
		// Ids are positions, so they change when the rows are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is offered; a reused row has its three texts
		// overwritten below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ajk_device_row, parent, false);
		}
		DeviceData device = getItem(position);
		((TextView) convertView.findViewById(R.id.deviceName)).setText(device.getName());
		((TextView) convertView.findViewById(R.id.deviceAddress)).setText(device.getAddress());
		((TextView) convertView.findViewById(R.id.deviceDesc)).setText(Utils.getBluetoothName(device.getDvtype()));
		return convertView;
	}
}
