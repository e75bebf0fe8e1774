/*
 * Holds the shared constant values: integer codes for page types, task status and capture targets,
 * string codes for results, document types, sex and body parts, broadcast action strings and HTTP
 * method names.
 */
package com.selsalor.excalibur;

/**
 * 该类用于存储一些常量
 */

public class LSeaConstants {

    public static final String VERSION_NAME = "1.01.0003";//版本名字


    /**
     * The integer groups reuse the same small numbers, so a value only has meaning within its own
     * group.
     */
    public static final int APPLY_APP = 1;//关联应用
    public static final int ACCREDIT = 3;//授权页面
    public static final int APPLY_FRIENDS = 0;//关联好友

    /**
     * CONFIRM equals APPLY_FRIENDS and PROCESS equals APPLY_APP and JUMP_PHOTO, so status checks
     * must never mix these groups.
     */
    public static final int CONFIRM = 0;
    public static final int PROCESS = 1;
    public static final int WIN = 2;//完成
    /**
     * LOSE is 9 rather than 3, so the status values are not a contiguous range and cannot be
     * range-checked.
     */
    public static final int LOSE = 9;//错误

    public static final int JUMP_PHOTO = 1;//跳去拍照
    public static final int JUMP_ALBUM = 2;//跳去相册


    /**
     * These continue the capture codes after JUMP_ALBUM as 3, 4 and 5.
     */
    public static final int JUMP_CODE = 3;
    public static final int JUMP_CODE_2 = 4;
    public static final int JUMP_CODE_3 = 5;


    /**
     * Result codes are six-digit strings, so compare them with equals, not as numbers.
     */
    public static final String ERROR_200000 = "200000";
    public static final String ERROR_200001 = "200001";
    public static final String ERROR_200002 = "200002";
    public static final String ERROR_200003 = "200003";
    public static final String ERROR_200004 = "200004";
    public static final String ERROR_200005 = "200005";

    /**
     * Success codes start with 1 and the error codes above start with 2.
     */
    public static final String SUCCESSFUL_100000 = "100000";//成功



    /**
     * Document codes are zero-padded two-digit strings, so "01" and "1" differ; the values are not
     * in declaration order and skip several numbers.
     */
    public static final String DRIVECARD = "05";//驾驶证
    public static final String OFFICER = "04";//军官证
    public static final String PASSPORT = "03";//护照
    public static final String IDCARD = "01";//大陆身份证
    public static final String HKCARD = "06";//香港身份证
    public static final String TWCARD = "07";//台湾身份证
    public static final String CERTIFICATE = "11";//居留证



    /**
     * Sex codes are one-digit strings, not integers.
     */
    public static final String SEX_MAN = "1";//男
    public static final String SEX_WOMAN = "2";//女



    /**
     * The action strings share the com.selsalor.saber prefix, and the sender and receiver must use
     * the same exact text.
     */
    public static final String HIDDENLOADING = "com.selsalor.saber.hiddenloading";


    /**
     * The action strings must match exactly on both sides, including the spelling used here.
     */
    public static final String CHAGECOLOR = "com.selsalor.saber.chagecolor";

    //结束
    public static final String CLOSEAPP = "com.selsalor.saber.close.app";

    /**
     * HTTP method names are lowercase, so callers comparing against uppercase names must ignore
     * case.
     */
    public static final String GET = "get";
    public static final String POST = "post";
    public static final String PUT = "put";
    public static final String PATCH = "patch";
    public static final String DELETE = "delete";

    //刷新
    public static final String REFRESH = "com.selsalor.saber.refresh";

    //关闭错误界面
    public static final String FINISHERROR = "com.selsalor.saber.webview.error";

    //身体部位
    public static final String BODY_HEAD = "A01";//头部
    /**
     * Body-part codes are "A" plus two digits, with A99 reserved as the catch-all.
     */
    public static final String BODY_THROAT = "A02";//咽喉
    public static final String BODY_CHEST = "A03";//胸
    public static final String BODY_LEFT_UPPER_LIMB = "A04";//左上肢
    public static final String BODY_RIGHT_ARM = "A05";//右上肢
    public static final String BODY_STOMACH = "A06";//腹
    public static final String BODY_WAIST = "A07";//腰
    public static final String BODY_HIP = "A08";//臀
    public static final String BODY_GENITAL_AREA = "A09";//会阴
    public static final String BODY_LEFT_LEG = "A10";//左下肢
    public static final String BODY_RIGHT_LOWER_LIMB = "A11";//右下肢
    public static final String BODY_OTHER = "A99";//其他

}
