/*
 * Holds one category of the print-content code list, with the same ten code fields as its entries
 * and a child list of BlfyPrintContentItemVo, but no selection flag. writeToParcel writes the
 * scalars and then the list. The Parcel constructor reads them in the same order and rebuilds the
 * list with the item class's CREATOR, so the nested class's field order must also stay in step.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 打印内容实体类
 *
 */
public class BlfyPrintContentVo implements Parcelable {

    public String GBCODE;          //代码编码
    public String ALIAS;          //代码别名
    public int SORT;              //代码排序
    public int PID;               //父级编码
    public String TITLE;          //代码名称
    public String SN;             //代码流水
    public String IDX;            //索引
    public int isLeaf;            //是否为叶子节点
    public String MEMO;          //备注
    public String CID;            //厂商编号

    /**
     * May be null. The Parcel keeps null and empty apart, because writeTypedList records -1 for a
     * null list and createTypedArrayList then returns null.
     */
    public List<BlfyPrintContentItemVo> child;


    public BlfyPrintContentVo() {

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
        // Writes the element count and then each element through its own writeToParcel. It must
        // stay last to match the constructor.
        dest.writeTypedList(this.child);
    }

    protected BlfyPrintContentVo(Parcel in) {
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
        // Uses the item class's CREATOR, so each child is read back by BlfyPrintContentItemVo's
        // Parcel constructor.
        this.child = in.createTypedArrayList(BlfyPrintContentItemVo.CREATOR);
    }

    public static final Parcelable.Creator<BlfyPrintContentVo> CREATOR = new Parcelable.Creator<BlfyPrintContentVo>() {
        @Override
        public BlfyPrintContentVo createFromParcel(Parcel source) {
            return new BlfyPrintContentVo(source);
        }

        @Override
        public BlfyPrintContentVo[] newArray(int size) {
            return new BlfyPrintContentVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
