/*
 * Holds a whole firmware image in memory and cuts it into 240-byte blocks, each of which Block
 * hands out as 20-byte chunks. getNext advances a shared offset, so isEnd and getProgress reflect
 * blocks already taken, not bytes the device has acknowledged.
 */
package cn.belvatix.android.thermometer.ble.ota;

import com.basic.util.CommonUtil;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

class PatchData {
    private byte[] bytes;
    private int total;
    private int offset = 0;

    private static final int BLOCK_LENGth = 240;
    private static final int BYTE_LENGth = 20;

    PatchData(InputStream inputStream) {
        try {
            // total comes from the bytes actually read. Blocks are cut by total, not
            // bytes.length, so the two must match.
            bytes = CommonUtil.convertInputStreamToByteArray(inputStream);
            total = bytes.length;
            Logger.i("firmware inputStream length：" + bytes.length + " " + total);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    Block getNext() {
        if (total > 0 && offset != total) {
            // The last block is cut to what remains: with total 500 and offset 480, len is 20.
            int len = offset + BLOCK_LENGth > total ? total - offset : BLOCK_LENGth;
            byte[] buf = new byte[len];
            System.arraycopy(bytes, offset, buf, 0, len);
            offset = offset + len;
            return new Block(buf.length, buf);
        } else {
            return null;
        }
    }

    boolean isEnd() {
        return offset == total;
    }

    int getTotal() {
        return total;
    }

    float getProgress() {
        // Offset over total; after the first block of a 500-byte image this is 240 / 500 = 0.48.
        return CommonUtil.convertDoubleToFloat((double) offset * 1 / (double) total);
    }

    class Block {

        private int len;
        private byte[] data;
        private int shift;

        Block(int len, byte[] data) {
            this.len = len;
            this.data = data;
            shift = 0;
        }

        byte[] getNextBytes() {
            // A 25-byte block yields 20 bytes, then 5; once shift reaches len, further calls
            // return an empty array.
            int byteLen = (shift + BYTE_LENGth) > len ? (len - shift) : BYTE_LENGth;
            byte[] byteTmp = new byte[byteLen];
            System.arraycopy(data, shift, byteTmp, 0, byteLen);
            shift += byteLen;
            return byteTmp;
        }

        boolean isEnd() {
            return shift == len;
        }

        int getLen() {
            return len;
        }

        byte[] getData() {
            return data;
        }
    }
}
