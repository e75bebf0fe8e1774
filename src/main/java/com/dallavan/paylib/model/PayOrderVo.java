/*
 * Holds the order data needed to start a payment: the Alipay and WeChat signs, the internal and
 * third-party trade numbers, the developer id and the app pay URL. It implements Parcelable so an
 * order can be passed between Android components.
 */
package com.dallavan.paylib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOrderVo implements Parcelable {
    public String encryptData;//支付宝Sign
    public String tradeInfo;//微信Sign
    public String sign;
    public String outTradeNo;//内部交易单号
    public String tradeNo;//第三方交易号
    public String developerId;

    public String appPayUrl;
    public PayOrderVo(){}

    @Override
    public int describeContents() {
        // Zero means the parceled data contains no file descriptors.
        return 0;
    }
    // tradeInfo 和 tradeNo 不写入 Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or the fields come
        // back shifted.
        dest.writeString(encryptData);
        dest.writeString(sign);
        dest.writeString(outTradeNo);
        dest.writeString(developerId);
        dest.writeString(appPayUrl);
    }
    /**
     * Reads the five strings in the same order writeToParcel wrote them. Because of this,
     * tradeInfo and tradeNo are always null on an unparcelled copy.
     */
    protected PayOrderVo(Parcel in) {
        encryptData = in.readString();
        sign = in.readString();
        outTradeNo = in.readString();
        developerId = in.readString();
        appPayUrl = in.readString();
    }
    /**
     * Android uses this static creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<PayOrderVo> CREATOR = new Creator<PayOrderVo>() {
        @Override
        public PayOrderVo createFromParcel(Parcel in) {
            return new PayOrderVo(in);
        }

        @Override
        public PayOrderVo[] newArray(int size) {
            return new PayOrderVo[size];
        }

    };
}
