package com.dallavan.hcn.pub.util;

import android.net.Uri;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.my.PatientVo;

/**
 * Addresses of the H5 pages the app opens in its web screens. The pages are served by the app's
 * server (the "hcn.server" setting): the common H5 bundle under /common-mobile-dist and the health
 * pages under /pcn-core/h5. Routes are hash routes ("/#/..."); values go in as query parameters.
 */
public class H5ParamsUtil {

    /** The common H5 bundle (e.g. mDistH5Url + "/#/person/helpDetail?id=1"); see update(). */
    public static String mDistH5Url;

    /** The health H5 pages (e.g. mHealthH5Url + "/#/app-consulting-detail"); see update(). */
    public static String mHealthH5Url;

    static {
        // Sets both addresses at class load, so the fields hold a value even before any path is
        // built.
        update();
    }

    /**
     * Reads the "hcn.server" setting again, as the API client does on each call, and sets the two
     * addresses from it. The paths below call it each time; the app calls it at start.
     */
    public static void update() {
        // An empty setting gives bare paths such as "/common-mobile-dist". Trailing "/" are cut so
        // exactly one "/" comes before each path.
        String server = System.getProperty("hcn.server", "");
        while (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        mDistH5Url = server + "/common-mobile-dist";
        mHealthH5Url = server + "/pcn-core/h5";
    }

    private static String dist() {
        update();
        return mDistH5Url;
    }

    private static String health() {
        update();
        return mHealthH5Url;
    }

    private static String enc(String value) {
        // null becomes an empty value. Uri.encode escapes "&", "#" and "=", so a value can't split
        // the query.
        return Uri.encode(value == null ? "" : value);
    }

    private static String userId() {
        // Empty when no user is logged in.
        return LocalDataUtil.getInstance().getLoginUserVo() == null ? ""
                : LocalDataUtil.getInstance().getLoginUserVo().userId;
    }

    private static String token() {
        return StringUtil.notNull(LocalDataUtil.getInstance().getAccessToken());
    }

    /**
     * 流调表 (epidemiological questionnaire) for an appointment: filled in by the logged-in user for
     * the patient, business type GOL, entered from an appointment (enterType 1).
     */
    public static String getLDBAppointPath(PatientVo patientVo) {
        // A patient with no certificate sends an empty userIdCard.
        String idCard = patientVo.getCertificate() == null ? "" : patientVo.getCertificate().certificateNo;
        // The patient's mpiId goes in as both familyId and investigatorId, and the name as both
        // investigatorName and userName.
        return dist() + "/#/questionnaire/flowSurvey?bussType=GOL&enterType=1"
                + "&userId=" + enc(userId())
                + "&familyId=" + enc(patientVo.getMpiId())
                + "&investigatorId=" + enc(patientVo.getMpiId())
                + "&investigatorName=" + enc(patientVo.getPersonName())
                + "&userIdCard=" + enc(idCard)
                + "&userName=" + enc(patientVo.getPersonName())
                + "&token=" + enc(token()) + "&from=app";
    }

    /** 电子通行证 (electronic pass) of the logged-in user, business type GOL. */
    public static String getDZTXZHlwPath() {
        return dist() + "/#/electronicPass/index?bussType=GOL&userId=" + enc(userId())
                + "&token=" + enc(token()) + "&from=app";
    }

    /** 电子通行证 (electronic pass) of an accompanying person, opened from a message. */
    public static String getDZTXZMsgPath(String accompanyId) {
        return dist() + "/#/electronicPass/detail?accompanyId=" + enc(accompanyId)
                + "&userId=" + enc(userId()) + "&token=" + enc(token()) + "&from=app";
    }

    /** 我的任务 (my tasks) of a card. */
    public static String getMyTaskPath(String cardNo, String cardType) {
        return dist() + "/#/person/myTask?cardNo=" + enc(cardNo) + "&cardType=" + enc(cardType)
                + "&userId=" + enc(userId()) + "&token=" + enc(token()) + "&from=app";
    }

    /** 检验报告 (laboratory report) detail. */
    public static String getJYReportPath(String orgId, String reportId, String patientName) {
        // Unlike the other dist paths, the two report paths send no userId.
        return dist() + "/#/report/inspectDetail?orgId=" + enc(orgId) + "&reportId=" + enc(reportId)
                + "&patientName=" + enc(patientName) + "&token=" + enc(token()) + "&from=app";
    }

    /** 检查报告 (examination report) detail. */
    public static String getJCReportPath(String orgId, String reportId, String patientName) {
        return dist() + "/#/report/checkDetail?orgId=" + enc(orgId) + "&reportId=" + enc(reportId)
                + "&patientName=" + enc(patientName) + "&token=" + enc(token()) + "&from=app";
    }

    /** 症状自查 (symptom self-check). */
    public static String getZZFindBySelfPath() {
        // The health pages get no parameters, not even the token.
        return health() + "/#/symptomSelfCheck";
    }

    /** 健康百科 (health encyclopaedia). */
    public static String getHealthBKPath() {
        return health() + "/#/healthEncyclopedia";
    }
}
