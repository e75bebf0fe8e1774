/*
 * Wraps the doctor details of a sign-up query in the nested DocInfoBean. That bean holds doctor,
 * team, organization, sign and period fields, and turns the docType code into a Chinese job title.
 * FamilymenberVo also refers to DocInfoBean for its docInfo field.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;

public class QuerySignInfoVo extends BaseVo {

    private DocInfoBean docInfo;

    public DocInfoBean getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DocInfoBean docInfo) {
        this.docInfo = docInfo;
    }

    /**
     * Being static, it can be built and used on its own, as FamilymenberVo does.
     */
    public static class DocInfoBean extends BaseVo {
        private String avatarFileId;
        private String path;
        private String docType;//职位：全科医生 1或01 全科护士 2或02 公卫医师 3或03 公卫护士 4或04 计生医生 5或05 中医师 6或06 其他 9或09
        private String introduce;
        private String endDate;
        private String beginDate;
        private String orgName;
        private String orgId;
        private String doctorId;
        /**
         * Read and written directly; the other fields go through accessors.
         */
        public String contactName;
        public String contactPhone;
        private String name;
        private String teamId;
        private String teamName;
        /**
         * Stays 0 unless set, since it is a primitive int.
         */
        private int signId;
        private String mpiId;
        private String protocolId;
        private String nowDate;

        public String getNowDate() {
            return nowDate;
        }

        public void setNowDate(String nowDate) {
            this.nowDate = nowDate;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public int getSignId() {
            return signId;
        }

        public void setSignId(int signId) {
            this.signId = signId;
        }

        public String getMpiId() {
            return mpiId;
        }

        public void setMpiId(String mpiId) {
            this.mpiId = mpiId;
        }

        public String getDocType() {
            return docType;
        }

        /**
         * A null or empty docType returns "其他" (other) first, which also keeps the equals calls
         * below from running on null. Codes match with or without the leading zero, so "3" and
         * "03" both give "公卫医师". An unlisted code such as "7" reaches the final return and gives
         * the same "其他" as "9".
         */
        public String getJobTitle() {
            if (StringUtil.isEmpty(docType))
                return "其他";
            if (docType.equals("1") || docType.equals("01")) {
                return "全科医生";
            } else if (docType.equals("2") || docType.equals("02")) {
                return "全科护士";
            } else if (docType.equals("3") || docType.equals("03")) {
                return "公卫医师";
            } else if (docType.equals("4") || docType.equals("04")) {
                return "公卫护士";
            } else if (docType.equals("5") || docType.equals("05")) {
                return "计生医生";
            } else if (docType.equals("6") || docType.equals("06")) {
                return "中医师";
            } else if (docType.equals("9") || docType.equals("09")) {
                return "其他";
            }
            return "其他";
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getProtocolId() {
            return protocolId;
        }

        public void setProtocolId(String protocolId) {
            this.protocolId = protocolId;
        }

        public String getAvatarFileId() {
            return avatarFileId;
        }

        public void setAvatarFileId(String avatarFileId) {
            this.avatarFileId = avatarFileId;
        }
    }
}
