/*
 * Parcelable model of one copy-application record in full detail: patient and hospital-stay data,
 * applicant and consignee, delivery and payment, fees, review and express status, plus lists of
 * copy contents, uses and pictures. The getter methods turn the integer codes in applyRecordState,
 * payState, payMode and copyType into display labels and color resources. getPatientVo and
 * getInHospRecordVo copy subsets of the fields into other models. hasLeftTime combines
 * copyApplyPayTimeEnd with the localCurrentTime stamp to test a payment deadline. writeToParcel
 * and the Parcel constructor must stay field for field in the same order.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorRes;

import com.dallavan.blfy.R;

import java.util.List;

/**
 * Description :申请记录vo 详情
 */
public class BlfyApplyRecordDetailVo implements Parcelable {
    /**
     * applyCopy	申请单
     */
    public String copyApplyRecordId;
    //用户
    public Long uid;
    /**
     * 姓名
     */
    public String patientName;

    /**
     * identityCardTypeName	String	身份证件类型名称
     */
    public int patientIdentityCardType;
    /**
     * identityCardTypeName	String	证件号码
     */
    public String patientIdentityCardNumber;
    /**
     * 患者手机号
     */
    public String patientTelephone;

    /**
     * hospitalCode	String		所属医院
     */
    public String hospitalCode;

    /**
     * hospitalName	String		所属医院
     */
    public String hospitalName;
    /**
     * hospitalizationNumber	String	住院病历号  就诊卡号
     */
    public String hospitalizationNumber;

    /**
     * visitingDepartmentCode	String		就诊科室
     */
    public String visitingDepartmentCode;

    /**
     * visitingDepartmentName	String		就诊科室 住院科室名称
     */
    public String visitingDepartmentName;

    /**
     * 就诊序号
     */
    public String visitingSerialNumber;

    /**
     * inDate	String		就诊日期 入院时间
     */
    public String inDate;
    /**
     * outDate	String		就诊日期 出院时间
     */
    public String outDate;
    /**
     * applicantType	String	申请方式：1本人2代理
     */
    public int applicantType;


    /**
     * identityCardType	String	申请方证件类型  代理人证件号
     */
    public int applicantIdentityCardType;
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
     * 邮寄方式名称
     */
    public String deliveryModeName;
    /**
     * 邮寄方式
     */
    public String deliveryModeCode;

    /**
     * A name/code pair for the pay mode, carried as strings and kept separate from the integer
     * payMode that getExpressPayModeStr reads.
     */
    public String payModeName;
    public String payModeCode;

    /**
     * 支付方式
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
    public Long paperNumber;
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
    public String applicationDate;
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
     * 备注
     */
    public String remarkInfo;

    /**
     * copyApplyPayTimeEnd	Long	支付截止时间（时间戳：秒）
     */
    public long copyApplyPayTimeEnd;

    /**
     * 1 复印内容 ：1 住院病例
     */
    public List<BlfyParamCopyVo> copyContentList;
    /**
     * 2 用途
     */
    public List<BlfyParamUseVo> copyUseList;
    /**
     * 3 证件照
     */
    public List<BlfyParamPicVo> copyApplyPictureInfoList;


    /**
     * Converts copyApplyPayTimeEnd from seconds to milliseconds, then subtracts the milliseconds
     * elapsed since localCurrentTime. Example: copyApplyPayTimeEnd 1800 gives 1,800,000 ms; with
     * 600,000 ms elapsed, endTime is 1,200,000 and the result is true. A zero or negative result
     * returns false. If localCurrentTime was never set, it stays 0, so the elapsed term equals the
     * whole current clock value.
     */
    public boolean hasLeftTime() {
        long nowTime = System.currentTimeMillis();
        long localTime = nowTime - localCurrentTime;
        long endTime = copyApplyPayTimeEnd * 1000 - localTime;
        return endTime > 0;
    }


    /**
     * Only applicantType 1 counts as self-application; every other value, including the default 0,
     * returns false.
     */
    public boolean isSelfApply() {
        return applicantType == 1;
    }

    /**
     * Each of these four predicates tests one applyRecordState value from 1 to 4. A state outside
     * that range makes all four false.
     */
    public boolean isUnChecked() {
        return applyRecordState == 1;
    }

    public boolean isCheckPassed() {
        return applyRecordState == 2;
    }

    public boolean isRejected() {
        return applyRecordState == 3;
    }

    public boolean iscanceled() {
        return applyRecordState == 4;
    }

    /**
     * Any state outside 1 to 4, including the default 0, falls back to the same label as state 1.
     */
    public String getStatus() {
        switch (applyRecordState) {
            case 1:
                return "未审核";
            case 2:
                return "通过";
            case 3:
                return "驳回";
            case 4:
                return "取消";
            default:

                return "未审核";
        }
    }

    /**
     * Returns a color resource id, not a color value, so it must be resolved through resources
     * before use. Unknown states get the state-1 color, which matches the getStatus fallback.
     */
    @ColorRes
    public int getStatusColor() {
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


    //时间戳（毫秒）
    public long localCurrentTime;


    /**
     * Only copyType 1 has a name; every other value yields an empty string, never null.
     */
    public String getCopyTypeStr() {
        String copyTypeName = "";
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
     * 是否未支付
     *
     * @return
     */
    public boolean isUnPay() {
        // True only for payState 1. State 3 and unknown values are neither unpaid here nor paid in
        // isPayed.
        return payState == 1;
    }

    /**
     * 是否已支付
     *
     * @return
     */
    public boolean isPayed() {
        return payState == 2;
    }

    /**
     * payState	String	缴费状态：1未支付 2已支付	应付金额 totalFee
     *
     * @return
     */
    public String getPayStatusStr() {
        // Starts from the unpaid label, so unknown payState values read as unpaid. State 3 maps to
        // a closed label that neither isUnPay nor isPayed covers.
        String status = "未支付";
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

    /**
     * Maps payMode 1, 2 and 3 to three payment channel names; any other value returns an empty
     * string rather than null.
     */
    public String getExpressPayModeStr() {
        switch (payMode) {
            case 1:
                return "支付宝";
            case 2:
                return "微信";
            case 3:
                return "银联";
            default:
                return "";
        }
    }


    /**
     * Builds a new BlfyPatientVo holding only the name, card type and card number.
     * patientTelephone and the other fields are not set by this method.
     */
    public BlfyPatientVo getPatientVo() {
        BlfyPatientVo patientVo = new BlfyPatientVo();
        patientVo.patientName = patientName;
        patientVo.patientIdentityCardType = patientIdentityCardType;
        patientVo.patientIdentityCardNumber = patientIdentityCardNumber;
        return patientVo;
    }

    /**
     * Renames fields while copying: hospitalizationNumber becomes inHospitalRecordNumber and
     * visitingDepartmentName becomes departmentName.
     */
    public BlfyInHospRecordVo getInHospRecordVo() {
        BlfyInHospRecordVo hospRecordVo = new BlfyInHospRecordVo();
       hospRecordVo.inHospitalRecordNumber= hospitalizationNumber;
       hospRecordVo.inDate =inDate;
       hospRecordVo.outDate = outDate;
       hospRecordVo.departmentName = visitingDepartmentName;
        return hospRecordVo;
    }


    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the serialized format. Any field added, removed or reordered here
        // must change the Parcel constructor the same way, or every later field is read from the
        // wrong position.
        dest.writeString(this.copyApplyRecordId);
        // writeValue is used for the boxed Long so that a null uid survives; writeLong would fail
        // on unboxing null.
        dest.writeValue(this.uid);
        dest.writeString(this.patientName);
        dest.writeInt(this.patientIdentityCardType);
        dest.writeString(this.patientIdentityCardNumber);
        dest.writeString(this.patientTelephone);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.hospitalizationNumber);
        dest.writeString(this.visitingDepartmentCode);
        dest.writeString(this.visitingDepartmentName);
        dest.writeString(this.visitingSerialNumber);
        dest.writeString(this.inDate);
        dest.writeString(this.outDate);
        dest.writeInt(this.applicantType);
        dest.writeInt(this.applicantIdentityCardType);
        dest.writeString(this.consigneeName);
        dest.writeString(this.consigneeTelephone);
        dest.writeString(this.consigneeDetailedAddress);
        dest.writeString(this.deliveryModeName);
        dest.writeString(this.deliveryModeCode);
        dest.writeString(this.payModeName);
        dest.writeString(this.payModeCode);
        dest.writeInt(this.payMode);
        dest.writeInt(this.payState);
        dest.writeDouble(this.totalFee);
        dest.writeDouble(this.copyFee);
        dest.writeDouble(this.distributionFee);
        dest.writeString(this.payTime);
        // paperNumber is boxed in this class, so it also goes through writeValue to keep null.
        dest.writeValue(this.paperNumber);
        dest.writeInt(this.copyNumber);
        dest.writeInt(this.copyType);
        dest.writeInt(this.applyRecordState);
        dest.writeString(this.auditDate);
        dest.writeString(this.rejectReason);
        dest.writeString(this.applicationDate);
        dest.writeString(this.auditor);
        dest.writeString(this.expressDeliveryDate);
        dest.writeString(this.expressInputPerson);
        dest.writeString(this.expressNumber);
        dest.writeInt(this.expressState);
        dest.writeString(this.remarkInfo);
        dest.writeLong(this.copyApplyPayTimeEnd);
        // localCurrentTime is written too, so hasLeftTime on the rebuilt object still measures
        // from the original stamp and not from zero.
        dest.writeLong(this.localCurrentTime);
        // writeTypedList writes -1 for a null list, and createTypedArrayList reads that back as
        // null, so null and empty lists stay distinct.
        dest.writeTypedList(this.copyContentList);
        dest.writeTypedList(this.copyUseList);
        dest.writeTypedList(this.copyApplyPictureInfoList);
    }

    public BlfyApplyRecordDetailVo() {
    }

    /**
     * Reads the fields back in exactly the write order. The two boxed Longs return through
     * readValue as either null or a Long.
     */
    protected BlfyApplyRecordDetailVo(Parcel in) {
        this.copyApplyRecordId = in.readString();
        this.uid = (Long) in.readValue(Long.class.getClassLoader());
        this.patientName = in.readString();
        this.patientIdentityCardType = in.readInt();
        this.patientIdentityCardNumber = in.readString();
        this.patientTelephone = in.readString();
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.hospitalizationNumber = in.readString();
        this.visitingDepartmentCode = in.readString();
        this.visitingDepartmentName = in.readString();
        this.visitingSerialNumber = in.readString();
        this.inDate = in.readString();
        this.outDate = in.readString();
        this.applicantType = in.readInt();
        this.applicantIdentityCardType = in.readInt();
        this.consigneeName = in.readString();
        this.consigneeTelephone = in.readString();
        this.consigneeDetailedAddress = in.readString();
        this.deliveryModeName = in.readString();
        this.deliveryModeCode = in.readString();
        this.payModeName = in.readString();
        this.payModeCode = in.readString();
        this.payMode = in.readInt();
        this.payState = in.readInt();
        this.totalFee = in.readDouble();
        this.copyFee = in.readDouble();
        this.distributionFee = in.readDouble();
        this.payTime = in.readString();
        this.paperNumber = (Long) in.readValue(Long.class.getClassLoader());
        this.copyNumber = in.readInt();
        this.copyType = in.readInt();
        this.applyRecordState = in.readInt();
        this.auditDate = in.readString();
        this.rejectReason = in.readString();
        this.applicationDate = in.readString();
        this.auditor = in.readString();
        this.expressDeliveryDate = in.readString();
        this.expressInputPerson = in.readString();
        this.expressNumber = in.readString();
        this.expressState = in.readInt();
        this.remarkInfo = in.readString();
        this.copyApplyPayTimeEnd = in.readLong();
        this.localCurrentTime = in.readLong();
        // Each list is rebuilt with its element type's CREATOR, so those element classes need read
        // and write orders that match each other.
        this.copyContentList = in.createTypedArrayList(BlfyParamCopyVo.CREATOR);
        this.copyUseList = in.createTypedArrayList(BlfyParamUseVo.CREATOR);
        this.copyApplyPictureInfoList = in.createTypedArrayList(BlfyParamPicVo.CREATOR);
    }

    /**
     * Framework entry point for unmarshalling; newArray only allocates an array of nulls.
     */
    public static final Creator<BlfyApplyRecordDetailVo> CREATOR = new Creator<BlfyApplyRecordDetailVo>() {
        @Override
        public BlfyApplyRecordDetailVo createFromParcel(Parcel source) {
            return new BlfyApplyRecordDetailVo(source);
        }

        @Override
        public BlfyApplyRecordDetailVo[] newArray(int size) {
            return new BlfyApplyRecordDetailVo[size];
        }
    };
}
