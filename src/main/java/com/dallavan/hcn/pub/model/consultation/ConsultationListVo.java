/*
 * One message in a consultation thread: who sent it to whom, when, its content type and body, plus
 * flags for send state and voice playback. Every field is also public, so the accessors and direct
 * field access reach the same state.
 */
package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 咨询列表项
 */
public class ConsultationListVo extends BaseVo {
    /**
     * 会话状态   0已发送    1失败状态   2删除状态
     */
    public int state;

    public int getState() {
        return state;
    }

    /**
     * Takes the 0, 1 or 2 send-state codes listed on the field; nothing here checks the range.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Boxed Longs, so either id may be null, and unboxing a getter result into a long would then
     * throw a NullPointerException.
     */
    public Long consultRecordId;
    public Long serviceRecordId;

    /**
     * 内容数据类型
     * 01：文字
     * 02：图片
     * 03：语音
     * 04：音视频
     * 05：系统消息
     */
    public String contentType;
    public String content;
    public String voiceImageFile;

    /**
     * 操作人员类别
     * 01：医方
     * 02：患方
     */
    public String operaterType;
    /**
     * Sender id, name and picture reference, with operaterType above telling whether the sender is
     * the 01 or the 02 side.
     */
    public String operateUser;
    public String operateUserName;
    public String operateUserPicture;
    /**
     * Timestamp kept as the raw string, with no parsing here.
     */
    public String operateTime;

    /**
     * 目标账户类型
     * 01：患方主动
     * 02：患方被动
     */
    public String targetType;
    /**
     * Recipient counterparts of the operate fields above.
     */
    public String targetUser;
    public String targetUserName;
    public String targetUserPicture;

    /**
     * 是否已读 1未读
     */
    public int readFlag;

    public String pictureFileIdString;

    /**
     * 是否正在播放音乐
     */
    public boolean isPlayingVoice;

    /**
     * The getter and setter pairs below read and write the public fields unchanged, with no
     * validation or conversion.
     */
    public Long getConsultRecordId() {
        return consultRecordId;
    }

    public void setConsultRecordId(Long consultRecordId) {
        this.consultRecordId = consultRecordId;
    }

    public Long getServiceRecordId() {
        return serviceRecordId;
    }

    public void setServiceRecordId(Long serviceRecordId) {
        this.serviceRecordId = serviceRecordId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoiceImageFile() {
        return voiceImageFile;
    }

    public void setVoiceImageFile(String voiceImageFile) {
        this.voiceImageFile = voiceImageFile;
    }

    public String getOperaterType() {
        return operaterType;
    }

    public void setOperaterType(String operaterType) {
        this.operaterType = operaterType;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public String getOperateUserName() {
        return operateUserName;
    }

    public void setOperateUserName(String operateUserName) {
        this.operateUserName = operateUserName;
    }

    public String getOperateUserPicture() {
        return operateUserPicture;
    }

    public void setOperateUserPicture(String operateUserPicture) {
        this.operateUserPicture = operateUserPicture;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(String targetUser) {
        this.targetUser = targetUser;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getTargetUserPicture() {
        return targetUserPicture;
    }

    public void setTargetUserPicture(String targetUserPicture) {
        this.targetUserPicture = targetUserPicture;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public String getPictureFileIdString() {
        return pictureFileIdString;
    }

    public void setPictureFileIdString(String pictureFileIdString) {
        this.pictureFileIdString = pictureFileIdString;
    }
}
