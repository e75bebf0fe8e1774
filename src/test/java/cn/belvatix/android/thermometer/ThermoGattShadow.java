/*
 * Robolectric shadow that binds a BluetoothGatt to ThermometerPeer.inRange when their addresses
 * match, then forwards discovery, reads, writes and descriptor writes to that peer. Without a
 * bound peer, each operation reports failure or an empty service list, so a connection to any
 * other address never gets services. close unbinds the peer, and every later call fails the same
 * way.
 */
package cn.belvatix.android.thermometer;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.ThermometerPeer;

/** Routes a BluetoothGatt opened to the thermometer stand-in's address to that peer. */
@Implements(BluetoothGatt.class)
public class ThermoGattShadow extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt self;
    private ThermometerPeer peer;

    @Override
    public void setGattCallback(BluetoothGattCallback callback) {
        super.setGattCallback(callback);
        // inRange is read only once, when the callback is set; a peer placed in range later is not
        // picked up by this gatt.
        ThermometerPeer p = ThermometerPeer.inRange;
        if (p != null && p.address.equals(self.getDevice().getAddress())) {
            peer = p;
            p.accept(self, callback);
        }
    }

    @Implementation
    @Override
    protected boolean discoverServices() {
        if (peer == null) return false;
        peer.discoverServices();
        return true;
    }

    @Implementation
    @Override
    protected List<BluetoothGattService> getServices() {
        // getService searches this same list, so it also returns null when no peer is bound.
        return peer == null ? new ArrayList<>() : peer.services();
    }

    @Implementation
    @Override
    protected BluetoothGattService getService(UUID uuid) {
        for (BluetoothGattService s : getServices()) if (s.getUuid().equals(uuid)) return s;
        return null;
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic c) {
        return peer != null && peer.read(c);
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic c) {
        return peer != null && peer.write(c);
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor d) {
        return peer != null && peer.writeDescriptor(d);
    }

    @Implementation
    @Override
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enable) {
        // Enabling notifications only reports whether the peer is connected; nothing is stored or
        // switched on here.
        return peer != null && peer.isConnected();
    }

    @Implementation
    @Override
    protected void disconnect() {
        // Unlike close, this keeps the peer bound, so later calls on this gatt still reach it.
        if (peer != null) peer.disconnected();
    }

    @Implementation
    @Override
    protected void close() {
        if (peer != null) peer.disconnected();
        peer = null;
    }
}
