/*
 * Drives a firmware update over a BLE GATT connection as a chain of callbacks: after a control
 * write, a read of the status characteristic follows, and each accepted status read triggers the
 * next write. initCharacteristic must first capture the OTA service's characteristics; start then
 * loads the image into PatchData and writes the start-address value. The caller has to route write
 * and read completions into ackWrite and ackRead, which return false for characteristics outside
 * this flow. The step field holds the phase (0 before data, 1 while sending blocks, 2 after the
 * end address), and isSendData says whether the current block's length has been acknowledged.
 * Progress, completion and failure go out through the BleCallback given to start.
 */
package cn.belvatix.android.thermometer.ble.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import cn.belvatix.android.thermometer.ble.BleCallback;

import com.basic.util.ClsUtil;
import com.basic.util.CommonUtil;
import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class OtaManager {
    private static final UUID UUID_OTA_SERVICE = UUID.fromString(GattAttributes.SPOTA_SERVICE);
    private static final UUID UUID_OTA_MEM_DEV_UUID = UUID.fromString(GattAttributes.SPOTA_MEM_DEV_UUID);
    private static final UUID UUID_OTA_GPIO_MAP_UUID = UUID.fromString(GattAttributes.SPOTA_GPIO_MAP_UUID);
    private static final UUID UUID_OTA_MEM_INFO_UUID = UUID.fromString(GattAttributes.SPOTA_MEM_INFO_UUID);
    private static final UUID UUID_OTA_PATCH_LEN_UUID = UUID.fromString(GattAttributes.SPOTA_PATCH_LEN_UUID);
    private static final UUID UUID_OTA_PATCH_DATA_UUID = UUID.fromString(GattAttributes.SPOTA_PATCH_DATA_UUID);
    private static final UUID UUID_OTA_SERV_STATUS_UUID = UUID.fromString(GattAttributes.SPOTA_SERV_STATUS_UUID);
    private BluetoothGattCharacteristic otaMemDevCharacteristic;
    private BluetoothGattCharacteristic otaGpioMapCharacteristic;
    private BluetoothGattCharacteristic otaMemInfoCharacteristic;
    private BluetoothGattCharacteristic otaPatchLenCharacteristic;
    private BluetoothGattCharacteristic otaPatchDataCharacteristic;
    private BluetoothGattCharacteristic otaServStatusCharacteristic;
    private BluetoothGatt bluetoothGatt;
    private BleCallback bleCallback;
    private int step;
    private boolean isSendData;
    private PatchData patchData;
    private PatchData.Block block;

    /**
     * True from the first accepted status read until setRest clears step; while the start address
     * is still pending it reports false.
     */
    public boolean isTransferring() {
        return step > 0;
    }

    /**
     * 初始化OTA服务中的特征值，在Gatt连接上并发现服务后，给OTA服务中的特征值赋值
     *
     * @param bluetoothGattService 服务
     */
    public void initCharacteristic(BluetoothGattService bluetoothGattService) {
        if (UUID_OTA_SERVICE.equals(bluetoothGattService.getUuid())) {//判断是否是OTA的服务
            List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = bluetoothGattService.getCharacteristics();//如果是，获取到所有的特征值
            for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattCharacteristics) {//遍历，
                if (UUID_OTA_GPIO_MAP_UUID.equals(bluetoothGattCharacteristic.getUuid())) {//判断具体属于哪个特征值
                    otaGpioMapCharacteristic = bluetoothGattCharacteristic;//赋值
                } else if (UUID_OTA_MEM_DEV_UUID.equals(bluetoothGattCharacteristic.getUuid())) {
                    otaMemDevCharacteristic = bluetoothGattCharacteristic;
                }  else if (UUID_OTA_MEM_INFO_UUID.equals(bluetoothGattCharacteristic.getUuid())) {
                    otaMemInfoCharacteristic = bluetoothGattCharacteristic;
                } else if (UUID_OTA_PATCH_DATA_UUID.equals(bluetoothGattCharacteristic.getUuid())) {
                    otaPatchDataCharacteristic = bluetoothGattCharacteristic;
                } else if (UUID_OTA_PATCH_LEN_UUID.equals(bluetoothGattCharacteristic.getUuid())) {
                    otaPatchLenCharacteristic = bluetoothGattCharacteristic;
                } else if (UUID_OTA_SERV_STATUS_UUID.equals(bluetoothGattCharacteristic.getUuid())) {
                    otaServStatusCharacteristic = bluetoothGattCharacteristic;
                }
            }
        }
    }

    /**
     * @param fileInputStream 固件文件
     */
    public void start(final InputStream fileInputStream, BluetoothGatt bluetoothGatt, BleCallback bleCallback) {
        this.bluetoothGatt = bluetoothGatt;
        this.bleCallback = bleCallback;
        // If initCharacteristic never found the memory-device characteristic, the exception from
        // setStartAddress is caught below and reported as OPERATE_FAIL.
        try {
            patchData = new PatchData(fileInputStream);
            step = 0;
            // An empty stream, or one PatchData failed to read, gives a total of 0 and fails here
            // before any GATT write.
            if (patchData.getTotal() > 0) {
                setStartAddress();
            } else {
                otaError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshView(BleCallback.BleStatus.OPERATE_FAIL, null);
        }
    }

    /**
     * Called for each write completion; returns true only when the characteristic belongs to this
     * OTA flow.
     */
    public boolean ackWrite(BluetoothGattCharacteristic writeC, int status) {
        if (UUID_OTA_MEM_DEV_UUID.equals(writeC.getUuid())) {
            // The final reset write gets no status read, because setRest has already reported
            // END_OTA and the exchange is over.
            if (!Arrays.equals(GattAttributes.ADDRESS_RESET, writeC.getValue())) {
                readServStatus();
            }
            return true;
        } else if (UUID_OTA_GPIO_MAP_UUID.equals(writeC.getUuid())) {
            readServStatus();
            return true;
        } else if (UUID_OTA_MEM_INFO_UUID.equals(writeC.getUuid())) {
            readServStatus();
            return true;
        } else if (UUID_OTA_PATCH_LEN_UUID.equals(writeC.getUuid())) {
            readServStatus();
            return true;
        } else if (UUID_OTA_PATCH_DATA_UUID.equals(writeC.getUuid())) {
            // Data chunks are chained directly: a 240-byte block goes out as twelve 20-byte
            // writes, each sent when the previous one completes, and only after the block's last
            // write is the status read.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                otaError();
            } else if (block.isEnd()) {
                readServStatus();
            } else {
                sendData(block);
            }
            return true;
        }
        return false;
    }

    /**
     * Called for each read completion; for the status characteristic, the value read decides the
     * next phase step.
     */
    public boolean ackRead(BluetoothGattCharacteristic readC, int status) {
        if (UUID_OTA_SERV_STATUS_UUID.equals(readC.getUuid())) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Logger.i("OTA error!");
                otaError();
                return true;
            }
            byte[] values = readC.getValue();
            // Only a single-byte value of 0x10, 0x01, 0x02 or 0x03 counts as acknowledgement;
            // null, empty or any other array is an error.
            if (Arrays.equals(values, new byte[]{0x10}) || Arrays.equals(values, new byte[]{0x01}) ||
                    Arrays.equals(values, new byte[]{0x02}) || Arrays.equals(values, new byte[]{0x03})) {
                // Step 0 acknowledges the start address, step 1 acknowledges either a block length
                // or a finished block, and step 2 acknowledges the end address.
                switch (step) {
                    case 0:
                        Logger.i("OTA set start address");
                        step += 1;
                        sendNextBlock();
                        break;
                    case 1:
                        // Once the length write is acknowledged, sendBlock switches from writing
                        // the length to streaming this block's data.
                        if (!isSendData) isSendData = true;
                        sendBlock();
                        break;
                    case 2:
                        Logger.i("OTA set end address，" + " next to reboot");
                        setRest();
                        break;
                }
            } else {
                // The hex dump is added only when a non-empty value came back.
                Logger.i(values != null && values.length > 0 ? "OTA error! return error value :" + ClsUtil.Bytes2HexString(values) : "OTA error!");
                otaError();
            }
            return true;
        }
        return false;
    }

    private void setStartAddress() {
        // Each writer checks the connection first and reports failure instead of writing when
        // start was given no BluetoothGatt.
        if (bluetoothGatt == null) {
            otaError();
            return;
        }
        otaMemDevCharacteristic.setValue(GattAttributes.ADDRESS_START);
        bluetoothGatt.writeCharacteristic(otaMemDevCharacteristic);
    }

    private void setEndAddress() {
        if (bluetoothGatt == null) {
            otaError();
            return;
        }
        otaMemDevCharacteristic.setValue(GattAttributes.ADDRESS_END);
        bluetoothGatt.writeCharacteristic(otaMemDevCharacteristic);
    }

    private void setRest() {
        if (bluetoothGatt == null) {
            otaError();
            return;
        }
        otaMemDevCharacteristic.setValue(GattAttributes.ADDRESS_RESET);
        bluetoothGatt.writeCharacteristic(otaMemDevCharacteristic);
        // step is cleared right after the reset write is queued, so isTransferring turns false
        // before that write completes.
        step = 0;
        refreshView(BleCallback.BleStatus.END_OTA, null);
    }

    private void setGPIO() {
        if (bluetoothGatt == null) {
            otaError();
            return;
        }
        otaGpioMapCharacteristic.setValue(GattAttributes.GPIO);
        bluetoothGatt.writeCharacteristic(otaGpioMapCharacteristic);
    }

    private void sendNextBlock() {
        // Clearing isSendData first makes sendBlock write this block's length before any data. A
        // 500-byte image gives blocks of 240, 240 and 20, with progress fractions 0.48, 0.96 and
        // 1.0.
        isSendData = false;
        block = patchData.getNext();
        sendBlock();
        // Progress is reported after the length write is queued, from the offset already advanced
        // past this block.
        refreshView(BleCallback.BleStatus.PROGRESS_OTA, CommonUtil.convertFloatToInt(patchData.getProgress(), 100));
    }

    /**
     * Three cases: length not yet acknowledged writes it; a fully sent block moves to the next
     * block or, once the image is exhausted, to step 2 and the end address; otherwise the next
     * 20-byte chunk goes out.
     */
    private void sendBlock() {
        if (!isSendData) {
            setFileLength(block.getLen());
        } else {
            if (block.isEnd()) {
                if (!patchData.isEnd()) {
                    sendNextBlock();
                } else {
                    step += 1;
                    Logger.i("OTA send data successfully，next to set end address");
                    setEndAddress();
                }
            } else {
                sendData(block);
            }
        }
    }

    private void setFileLength(int fileLength) {
        if (bluetoothGatt == null) {
            otaError();
            return;
        }
        // Written as a 16-bit unsigned value at offset 0; block lengths never exceed 240, so they
        // always fit.
        otaPatchLenCharacteristic.setValue(fileLength, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
        bluetoothGatt.writeCharacteristic(otaPatchLenCharacteristic);
    }

    private void readServStatus() {
        if (bluetoothGatt == null) {
            otaError();
            return;
        }
        // The answer arrives in ackRead, which continues the chain.
        bluetoothGatt.readCharacteristic(otaServStatusCharacteristic);
    }

    private void sendData(PatchData.Block block) {
        if (bluetoothGatt == null) {
            otaError();
            return;
        }
        otaPatchDataCharacteristic.setValue(block.getNextBytes());
        bluetoothGatt.writeCharacteristic(otaPatchDataCharacteristic);
    }

    private void refreshView(BleCallback.BleStatus bleStatus, Object o) {
        // Relies on the callback stored by start, so this must not run before start.
        bleCallback.callback(bleStatus, o);
    }

    private void otaError() {
        refreshView(BleCallback.BleStatus.OPERATE_FAIL, null);
    }
}
