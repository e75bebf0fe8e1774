/*
 * Holds one payment choice: a display title, an integer mode, an int default marker and
 * explanation text, parcelled in that order. getPayIcon maps the mode to a drawable resource id
 * from this app's R class.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.blfy.R;

/**
 * 用途：支付平台
 *
 */
public class PayTypeItemVo implements Parcelable {

    public String payTitle;            //支付方式文字
    public int payMode;                //支付方式
    public int payDefault;             //是否默认
    public String payExplain;           //支付说明

    public PayTypeItemVo() {

    }

    //支付图标
    public int getPayIcon() {
        // Starts at 0, which is never a valid resource id, so any mode other than 1, 2 or 3
        // returns 0 and callers can test for it. For example, payMode 2 returns blfy_icon_wechat,
        // and payMode 5 returns 0.
        int resId = 0;
        if (payMode == 1) {
            resId = R.drawable.blfy_icon_alipay;
        } else if (payMode == 2) {
            resId = R.drawable.blfy_icon_wechat;
        } else if (payMode == 3) {
            resId = R.drawable.blfy_icon_bank;
        }
        return resId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payTitle);
        dest.writeInt(this.payMode);
        // payDefault is an int, not a boolean, and is written as is. This class never reads its
        // value.
        dest.writeInt(this.payDefault);
        dest.writeString(this.payExplain);
    }

    protected PayTypeItemVo(Parcel in) {
        this.payTitle = in.readString();
        this.payMode = in.readInt();
        this.payDefault = in.readInt();
        this.payExplain = in.readString();
    }

    public static final Parcelable.Creator<PayTypeItemVo> CREATOR = new Parcelable.Creator<PayTypeItemVo>() {
        @Override
        public PayTypeItemVo createFromParcel(Parcel source) {
            return new PayTypeItemVo(source);
        }

        @Override
        public PayTypeItemVo[] newArray(int size) {
            return new PayTypeItemVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
