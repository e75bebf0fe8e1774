/*
 * String names for app-wide events. They cover account login and logout, unread-count and message
 * notifications, evaluation and form submissions, closing all activities, starting video, and
 * cloud consulting-room steps such as diagnosis, drug and prescription changes, confirm or refuse,
 * and timeouts. Events are told apart only by these string values, so each value must stay unique.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat;

public class EventAction {
    //账户事件
    public static final String ACCOUNT_LOGIN_SUCCESS_EVENT = "LoginSuccessEvent";
    public static final String ACCOUNT_SSO_LOGIN_EVENT = "SSOLoginEvent";
    public static final String ACCOUNT_LOGOUT_EVENT = "LogoutEvent";

    public static final String CHAT_REFRESH_TOTAL_UNREAD_MSG_COUNT_EVENT = "RefreshTotalUnreadMsgCount";

    public static final String APP_NEW_MSG_NOTIFY_EVENT = "NewMsgNotifyEvent";
    public static final String APP_UPDATE_MSG_COUNT_EVENT = "UpdateMsgCountEvent";
    public static final String APP_MSG_HAS_READ_EVENT = "MsgHasReadEvent";
    public static final String EVALUATE_SUCCESS_EVENT = "EvaluateSuccessEvent";
    public static final String QESTIONNAIRE_FINISHED_EVENT = "QestionnaireFinishedEvent";
    /**
     * Some string values do not repeat the constant name; for example, ZXSF_SUBMIT_SUCCESS_EVENT
     * holds "ZxsfAuditingSuccessEvent". Code that matches on a raw string must use the value, not
     * the constant's name.
     */
    public static final String ZXSF_SUBMIT_SUCCESS_EVENT = "ZxsfAuditingSuccessEvent";
    public static final String KJYGL_SUBMIT_SUCCESS_EVENT = "KjyglSubmitSuccessEvent";

    public static final String CLOSE_ALL_ACTIVITY_EVENT = "CloseAllActivityEvent";

    //开启视频事件
    public static final String CONSULT_HAS_CLICKED_VIDEO_EVENT = "ConsultHasClickedVideoEvent";

    //云诊室逻辑
    public static final String CLOUD_ADD_DIAGNOSE_EVENT = "CloudAddDiagnoseEvent";
    public static final String CLOUD_SELECT_CHINESE_DRUG_EVENT = "CloudSelectChineseDrugEvent";
    public static final String CLOUD_SELECT_WESTERN_DRUG_EVENT = "CloudSelectWesternDrugEvent";
    public static final String CLOUD_ADD_CHINESE_PRESCRIPTION_EVENT = "CloudAddChinesePrescriptionEvent";
    public static final String CLOUD_ADD_WESTERN_PRESCRIPTION_EVENT = "CloudAddWesternPrescriptionEvent";
    public static final String CLOUD_MODIFY_CHINESE_PRESCRIPTION_EVENT = "CloudModifyChinesePrescriptionEvent";
    public static final String CLOUD_MODIFY_WESTERN_PRESCRIPTION_EVENT = "CloudModifyWesternPrescriptionEvent";
    public static final String CLOUD_DELETE_PRESCRIPTION_EVENT = "CloudDeletePrescriptionEvent";
    public static final String CLOUD_MODIFY_MEDICAL_RECORD_SUCCESS_EVENT = "CloudModifyMedicalRecordSuccessEvent";
    public static final String CLOUD_JUMP_TO_CHAT_PAGE_EVENT = "CloudJumpToChatPageEvent";
    public static final String CLOUD_CONFIRM_SUCCESS_EVENT = "CloudConfirmSuccessEvent";
    public static final String CLOUD_REFUSE_SUCCESS_EVENT = "CloudRefuseSuccessEvent";
    /**
     * The two timeout events carry different strings, so a listener for the refusal timeout does
     * not receive the end timeout, and the reverse.
     */
    public static final String CLOUD_TIME_OUT_REFUSE_EVENT = "CloudTimeOutRefuseEvent";
    public static final String CLOUD_TIME_OUT_END_EVENT = "CloudTimeOutEndEvent";
}
