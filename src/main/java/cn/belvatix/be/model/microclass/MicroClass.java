/*
 * Models a micro class session as a mutable bean: its identity, IM group, schedule, doctor,
 * introduction and banner, counters for applicants, participants, awards, likes, views and shares,
 * and flags for status, mode and rewards. Status and mode are stored as raw ints, and the nested
 * Status and Mode enums turn those ints into named values, each falling back to a fixed default
 * for codes it does not know. No setter validates or derives anything, so every counter and flag
 * holds exactly what the caller last wrote.
 */
package cn.belvatix.be.model.microclass;

public class MicroClass {

    private int id;
    /**
     * String group id on the IM server side, kept verbatim with no format check.
     */
    private String imServerGroupId;
    private String subject;
    /**
     * Start and end are plain ints; nothing here checks that the start comes before the end.
     */
    private int startTimestamp;
    private int endTimestamp;
    private int doctorId;
    private int appFlag;
    private String introduction;
    private int applicants;           // 当前报名人数
    private int participants;         // 当前参课人数
    private int initialApplicants;    // 报名人数初始值
    /**
     * Decode with Status.fromValue; an unknown code such as 9 reads back as PENDING, the same as
     * 0. A new instance has every int at 0, so it decodes as PENDING status, ENABLED mode and
     * rewards allowed.
     */
    private int status;               // 0: pending; 1: live; 2: ended; 3: canceled; 4: draft
    /**
     * Decode with Mode.fromValue; an unknown code such as 2 reads as DISABLED, not ENABLED.
     */
    private int mode;                 // 0: enable; 1: disabled
    /**
     * The pennant, heart and flower tallies are plain ints that change only through their setters;
     * nothing in this class increments them.
     */
    private int pennantCount;
    private int heartCount;
    private int flowerCount;
    private int likeCount;        // 当前点赞次数
    private int view;             // 初始浏览次数
    private int share;            // 当前分享次数
    private int reward;           // 是否允许送礼物, 0: yes; 1: no
    private int rewardCount;      // 最大支持送礼物的次数
    private int currentDoctorApp;
    private String banner;        // 当前微课堂的海报地址

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImServerGroupId() {
        return imServerGroupId;
    }

    public void setImServerGroupId(String imServerGroupId) {
        this.imServerGroupId = imServerGroupId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(int startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public int getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(int endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getApplicants() {
        return applicants;
    }

    public void setApplicants(int applicants) {
        this.applicants = applicants;
    }

    public int getParticipants() {
        return participants;
    }

    public void setParticipants(int participants) {
        this.participants = participants;
    }

    public int getInitialApplicants() {
        return initialApplicants;
    }

    public void setInitialApplicants(int initialApplicants) {
        this.initialApplicants = initialApplicants;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPennantCount() {
        return pennantCount;
    }

    public void setPennantCount(int pennantCount) {
        this.pennantCount = pennantCount;
    }

    public int getHeartCount() {
        return heartCount;
    }

    public void setHeartCount(int heartCount) {
        this.heartCount = heartCount;
    }

    public int getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(int flowerCount) {
        this.flowerCount = flowerCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public int getCurrentDoctorApp() {
        return currentDoctorApp;
    }

    public void setCurrentDoctorApp(int currentDoctorApp) {
        this.currentDoctorApp = currentDoctorApp;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    /**
     * Lists every field; string fields are concatenated as they are, so a null one appears as the
     * text null.
     */
    @Override
    public String toString() {
        return "MicroClass{" +
                "id=" + id +
                ", imServerGroupId='" + imServerGroupId + '\'' +
                ", subject='" + subject + '\'' +
                ", startTimestamp=" + startTimestamp +
                ", endTimestamp=" + endTimestamp +
                ", doctorId=" + doctorId +
                ", introduction='" + introduction + '\'' +
                ", applicants=" + applicants +
                ", participants=" + participants +
                ", initialApplicants=" + initialApplicants +
                ", status=" + status +
                ", mode=" + mode +
                ", pennantCount=" + pennantCount +
                ", heartCount=" + heartCount +
                ", flowerCount=" + flowerCount +
                ", likeCount=" + likeCount +
                ", view=" + view +
                ", share=" + share +
                ", reward=" + reward +
                ", appFlag=" + appFlag +
                ", rewardCount=" + rewardCount +
                ", currentDoctorApp=" + currentDoctorApp +
                ", banner=" + banner +
                '}';
    }

    /**
     * Names the int codes held in the status field.
     */
    public enum Status {
        PENDING(0),
        LIVE(1),
        ENDED(2),
        CANCELED(3),
        DRAFT(4);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans every constant; unmatched codes fall back to PENDING, so 9 and 0 both give
         * PENDING, and a null Integer throws NullPointerException when it is unboxed.
         */
        public static Status fromValue(Integer value) {
            for(Status s : Status.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }

            return PENDING;
        }
    }

    /**
     * Names the int codes held in the mode field.
     */
    public enum Mode {
        ENABLED(0),
        DISABLED(1);

        private final int value;

        Mode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unmatched codes give DISABLED; for example 2 yields DISABLED while 0 yields ENABLED. A
         * null argument throws NullPointerException on unboxing.
         */
        public static Mode fromValue(Integer value) {
            for(Mode m : Mode.values()) {
                if (m.getValue() == value) {
                    return m;
                }
            }

            return DISABLED;
        }
    }
}
