/*
 * Parcelable summary model of a copy-application record: patient, agent and consignee details,
 * fees, review and payment state, copy content and use as name/code strings, and a picture list.
 * The getters turn the integer state codes into labels and color resources with the same fallbacks
 * as the detail model. hasLeftTime tests a payment deadline against the localCurrentTime stamp.
 * Field order in writeToParcel and in the Parcel constructor must match.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorRes;

import com.dallavan.blfy.R;

import java.util.List;

/**
 * Description :申请记录vo
 */
public class BlfyApplyRecordVo implements Parcelable{
    /**
     * applyCopy	申请单
     */
    public String copyApplyRecordId;

    //用户
    public Long uid;

    /**
     * patientCode	String	病人编号
     */
    public String patientCode;


    /**
     * 姓名
     */
    public String patientName;

    /**
     * Only the hospital name is carried here; this model holds no hospital code.
     */
    public String hospitalName;
    /**
     * hospitalizationNumber	String	住院病历号  就诊卡号
     */
    public String hospitalizationNumber;
    /**
     * 就诊科室
     */
    public String visitingDepartmentName;
    /**
     * 就诊序号
     */
    public String visitingSerialNumber;
    /**
     * applicantType	String	申请方式：1本人2代理
     */
    public int applyType;


    /**
     * inDate	String		就诊日期 入院时间
     */
    public String inDate;
    /**
     * outDate	String		就诊日期 出院时间
     */
    public String outDate;
    /**
     * identityCardTypeName	String	身份证件类型名称  申请方 证件名称
     */
    public int patientIdentityCardType;
    /**
     * identityCardTypeName	String	证件号码
     */
    public String patientIdentityCardNumber;
    /**
     * 联系人手机号
     */
    public String patientTelephone;
    /**
     * 代理人姓名
     */
    public String agentName;
    /**
     * identityCardType	String	证件号码	申请方
     */
    public String agentIdentityCardNumber;
    /**
     * identityCardType	String	申请方	代理人的证件类型
     */
    public int agentIdentityCardType;
    /**
     * 代理人姓名
     */
    public String consigneeName;
    /**
     * 联系人手机号
     */
    public String consigneeTelephone;
    /**
     * 地址
     */
    public String consigneeDetailedAddress;

    /**
     * 邮寄方式
     */
    public String deliveryMode;

    /**
     * paymentMethodCode	String	支付方式
     */
    public int payMode;
    /**
     * payState	String	缴费状态：1未支付 2已支付	应付金额
     */
    public int payState;
    /**
     * 应支付费用
     */
    public double totalFee;

    /**
     * 复印费
     */
    public double copyFee;

    /**
     * 邮寄费
     */
    public double distributionFee;

    /**
     * 支付时间	String 支付时间 已支付显示
     */
    public String payTime;


    /**
     * paperNumber	String	纸张张数
     */
    public long paperNumber;
    /**
     * copyNumber	String	份数
     */
    public int copyNumber;

    /**
     * copyType	String	复印类型  目前只有住院病历复印
     */
    public int copyType;
    /**
     *
     * applyCopyState	int	申请单状态：1未审核  2审核通过 3驳回 4取消
     */
    public int applyRecordState;

    /**
     * 审核日期
     */
    public String auditDate;
    /**
     * 驳回原因
     */
    public String rejectReason;
    /**
     * 申请时间
     */
    public long applicationDate;
    /**
     * 审核人
     */
    public String auditor;
    /**
     * 邮寄日期	String 邮寄日期
     */
    public String expressDeliveryDate;
    /**
     * 录入人 邮寄时显示
     */
    public String expressInputPerson;
    /**
     * 快递单号	String	邮寄时显示
     */
    public String expressNumber;
    /**
     * 邮寄状态
     */
    public int expressState;

    /**
     * 复印内容
     */
    public String copyContentName;


    /**
     * 复印内容编码
     */
    public String copyContentCode;

    /**
     * 复印用途
     */
    public String copyUseName;

    /**
     * 复印用途编码
     */
    public String copyUseCode;

    /**
     * 备注
     */
    public String remarkInfo;



    /**
     * copyApplyPayTimeEnd	Long	支付截止时间（时间戳：秒）
     */
    public long copyApplyPayTimeEnd;
    /**
     * payTimeEnd	String	支付截止时间
     */
    public long payLeftTime;

    /**
     * Pictures use BlfyApplyRecordPicVo, whose CREATOR rebuilds this list when the object is
     * unparcelled.
     */
    public List<BlfyApplyRecordPicVo> copyApplyPictureInfoList;

    /**
     * Deadline seconds times 1000, minus the milliseconds elapsed since localCurrentTime. Example:
     * copyApplyPayTimeEnd 300 gives 300,000 ms; after 301,000 ms have elapsed, endTime is -1,000
     * and the result is false. payLeftTime is not used in this calculation.
     */
    public boolean hasLeftTime(){
        long nowTime = System.currentTimeMillis();
        long localTime = nowTime - localCurrentTime;
        long endTime = copyApplyPayTimeEnd*1000 - localTime;
        return endTime>0;
    }

    /**
     * Only copyType 1 yields a name; other values give an empty string.
     */
    public String getCopyTypeStr() {
        String copyTypeName="";
        switch (copyType) {
            case 1:
                copyTypeName = "住院病历";
                break;
            default:
                break;
        }
        return copyTypeName;
    }



    /**
     * Each predicate tests one applyRecordState value from 1 to 4, so an out-of-range state makes
     * all four false.
     */
    public boolean isUnChecked(){
        return applyRecordState==1;
    }

    public boolean isCheckPassed(){
        return applyRecordState==2;
    }

    public boolean isRejected(){
        return applyRecordState==3;
    }

    public boolean iscanceled(){
        return applyRecordState==4;
    }

    /**
     * Unknown states, including the default 0, reuse the state-1 label.
     */
    public String getStatus(){
        switch (applyRecordState) {
            case 1:
                return "未审核";
            case 2:
                return "通过";
            case 3:
                return   "驳回";
            case 4:
                return "取消";
            default:

                return "未审核";
        }
    }

    /**
     * Returns a color resource id that must be resolved through resources. Unknown states share
     * the state-1 color, consistent with getStatus.
     */
    @ColorRes
    public int getStatusColor(){
        switch (applyRecordState) {
            case 1:
                return R.color.blfy_deep_orange;
            case 2:
                return R.color.blfy_main;
            case 3:
                return R.color.blfy_red;
            case 4:
                return R.color.text_tips;
            default:

                return R.color.blfy_deep_orange;
        }
    }


    /**
     * 是否未支付
     * @return
     */
    public boolean isUnPay(){
        // True only for payState 1; this class has no matching predicate for the paid state.
        return payState == 1;
    }

    /**
     * payState	String	缴费状态：1未支付 2已支付	应付金额  totalFee
     * @return
     */
    public String getPayStatusStr(){
        // Defaults to the unpaid label, so values other than 1, 2 and 3 display as unpaid; 3 gives
        // the closed label.
        String status="未支付";
        switch (payState) {
            case 1:
                status = "未支付";
                break;
            case 2:
                status = "已支付";
                break;
            case 3:
                status = "已关闭";
                break;
            default:
                break;

        }
        return status;
    }
    //时间戳（毫秒）
    public long localCurrentTime;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the format, and the Parcel constructor must read the same fields
        // in the same sequence.
        dest.writeString(this.copyApplyRecordId);
        // uid is the only boxed Long in this class, and it is written with writeValue so that null
        // is kept.
        dest.writeValue(this.uid);
        dest.writeString(this.patientCode);
        dest.writeString(this.patientName);
        dest.writeString(this.hospitalName);
        dest.writeString(this.hospitalizationNumber);
        dest.writeString(this.visitingDepartmentName);
        dest.writeString(this.visitingSerialNumber);
        dest.writeInt(this.applyType);
        dest.writeString(this.inDate);
        dest.writeString(this.outDate);
        dest.writeInt(this.patientIdentityCardType);
        dest.writeString(this.patientIdentityCardNumber);
        dest.writeString(this.patientTelephone);
        dest.writeString(this.agentName);
        dest.writeString(this.agentIdentityCardNumber);
        dest.writeInt(this.agentIdentityCardType);
        dest.writeString(this.consigneeName);
        dest.writeString(this.consigneeTelephone);
        dest.writeString(this.consigneeDetailedAddress);
        dest.writeString(this.deliveryMode);
        dest.writeInt(this.payMode);
        dest.writeInt(this.payState);
        dest.writeDouble(this.totalFee);
        dest.writeDouble(this.copyFee);
        dest.writeDouble(this.distributionFee);
        dest.writeString(this.payTime);
        // paperNumber is a primitive here, so unlike a boxed field it can never be null and is
        // written with writeLong.
        dest.writeLong(this.paperNumber);
        dest.writeInt(this.copyNumber);
        dest.writeInt(this.copyType);
        dest.writeInt(this.applyRecordState);
        dest.writeString(this.auditDate);
        dest.writeString(this.rejectReason);
        // applicationDate is a primitive long in this class, so it uses writeLong and readLong.
        dest.writeLong(this.applicationDate);
        dest.writeString(this.auditor);
        dest.writeString(this.expressDeliveryDate);
        dest.writeString(this.expressInputPerson);
        dest.writeString(this.expressNumber);
        dest.writeInt(this.expressState);
        dest.writeString(this.copyContentName);
        dest.writeString(this.copyContentCode);
        dest.writeString(this.copyUseName);
        dest.writeString(this.copyUseCode);
        dest.writeString(this.remarkInfo);
        dest.writeLong(this.copyApplyPayTimeEnd);
        // payLeftTime and localCurrentTime are carried across so the rebuilt object keeps the same
        // deadline inputs.
        dest.writeLong(this.payLeftTime);
        dest.writeLong(this.localCurrentTime);
        // A null picture list is written as -1 and restored as null, not as an empty list.
        dest.writeTypedList(this.copyApplyPictureInfoList);
    }

    public BlfyApplyRecordVo() {
    }

    /**
     * Mirrors writeToParcel field by field; readValue with the Long class loader returns null or a
     * Long for uid.
     */
    protected BlfyApplyRecordVo(Parcel in) {
        this.copyApplyRecordId = in.readString();
        this.uid = (Long) in.readValue(Long.class.getClassLoader());
        this.patientCode = in.readString();
        this.patientName = in.readString();
        this.hospitalName = in.readString();
        this.hospitalizationNumber = in.readString();
        this.visitingDepartmentName = in.readString();
        this.visitingSerialNumber = in.readString();
        this.applyType = in.readInt();
        this.inDate = in.readString();
        this.outDate = in.readString();
        this.patientIdentityCardType = in.readInt();
        this.patientIdentityCardNumber = in.readString();
        this.patientTelephone = in.readString();
        this.agentName = in.readString();
        this.agentIdentityCardNumber = in.readString();
        this.agentIdentityCardType = in.readInt();
        this.consigneeName = in.readString();
        this.consigneeTelephone = in.readString();
        this.consigneeDetailedAddress = in.readString();
        this.deliveryMode = in.readString();
        this.payMode = in.readInt();
        this.payState = in.readInt();
        this.totalFee = in.readDouble();
        this.copyFee = in.readDouble();
        this.distributionFee = in.readDouble();
        this.payTime = in.readString();
        this.paperNumber = in.readLong();
        this.copyNumber = in.readInt();
        this.copyType = in.readInt();
        this.applyRecordState = in.readInt();
        this.auditDate = in.readString();
        this.rejectReason = in.readString();
        this.applicationDate = in.readLong();
        this.auditor = in.readString();
        this.expressDeliveryDate = in.readString();
        this.expressInputPerson = in.readString();
        this.expressNumber = in.readString();
        this.expressState = in.readInt();
        this.copyContentName = in.readString();
        this.copyContentCode = in.readString();
        this.copyUseName = in.readString();
        this.copyUseCode = in.readString();
        this.remarkInfo = in.readString();
        this.copyApplyPayTimeEnd = in.readLong();
        this.payLeftTime = in.readLong();
        this.localCurrentTime = in.readLong();
        // The element CREATOR must be BlfyApplyRecordPicVo's, matching the type that
        // writeTypedList wrote.
        this.copyApplyPictureInfoList = in.createTypedArrayList(BlfyApplyRecordPicVo.CREATOR);
    }

    /**
     * Framework entry point for unmarshalling and for allocating arrays.
     */
    public static final Parcelable.Creator<BlfyApplyRecordVo> CREATOR = new Parcelable.Creator<BlfyApplyRecordVo>() {
        @Override
        public BlfyApplyRecordVo createFromParcel(Parcel source) {
            return new BlfyApplyRecordVo(source);
        }

        @Override
        public BlfyApplyRecordVo[] newArray(int size) {
            return new BlfyApplyRecordVo[size];
        }
    };
}
