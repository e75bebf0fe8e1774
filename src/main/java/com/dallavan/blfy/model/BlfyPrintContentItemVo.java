/*
 * Holds one selectable entry of a print-content code list: code, alias, sort order, parent id,
 * title, SN, IDX, a leaf marker, memo, CID and a selection flag. It is the element type of
 * BlfyPrintContentVo.child. That class parcels its list by calling this class's writeToParcel for
 * each entry and rebuilds it with this CREATOR, so this field order is part of the parent's format
 * too.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打印内容实体类
 *
 */
public class BlfyPrintContentItemVo implements Parcelable {

    public String GBCODE;         //代码编码
    public String ALIAS;          //代码别名
    public int SORT;              //代码排序
    public int PID;               //父级编码
    public String TITLE;          //代码名称
    public String SN;             //代码流水
    public String IDX;            //索引
    /**
     * An int rather than a boolean, and the code here never tests its value. It is parcelled with
     * writeInt.
     */
    public int isLeaf;            //是否为叶子节点

    public String MEMO;          //备注

    public String CID;            //厂商编号

    /**
     * Client-side selection state rather than a code-list value. It is parcelled too, so a
     * selection survives being passed between components.
     */
    public boolean isSelected;      //是否选中


    public BlfyPrintContentItemVo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.GBCODE);
        dest.writeString(this.ALIAS);
        dest.writeInt(this.SORT);
        dest.writeInt(this.PID);
        dest.writeString(this.TITLE);
        dest.writeString(this.SN);
        dest.writeString(this.IDX);
        dest.writeInt(this.isLeaf);
        dest.writeString(this.MEMO);
        dest.writeString(this.CID);
        // A Parcel stores this boolean as a byte, 1 for true and 0 for false. The constructor
        // treats any non-zero byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected BlfyPrintContentItemVo(Parcel in) {
        this.GBCODE = in.readString();
        this.ALIAS = in.readString();
        this.SORT = in.readInt();
        this.PID = in.readInt();
        this.TITLE = in.readString();
        this.SN = in.readString();
        this.IDX = in.readString();
        this.isLeaf = in.readInt();
        this.MEMO = in.readString();
        this.CID = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BlfyPrintContentItemVo> CREATOR = new Parcelable.Creator<BlfyPrintContentItemVo>() {
        @Override
        public BlfyPrintContentItemVo createFromParcel(Parcel source) {
            return new BlfyPrintContentItemVo(source);
        }

        @Override
        public BlfyPrintContentItemVo[] newArray(int size) {
            return new BlfyPrintContentItemVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
