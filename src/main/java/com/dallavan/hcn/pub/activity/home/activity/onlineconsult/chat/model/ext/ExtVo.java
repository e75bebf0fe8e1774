/*
 * Holds a chat message's extension data: content, consult and group ids, sender and receiver info,
 * and a displayStyle code that the four style checks test.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ExtVo extends BaseVo {

    public int contentType;
    public String details;
    public String consultType;
    public String[] unVisibleUserName;//不可见用户
    public List<String> visibleUserName;//可见用户

    public int displayStyle;//展示方式

    public ExtUserInfoVo userInfo;
    public String fromUserInfo;
    public String toUserInfo;
    public String source;

    public String consultId;

    public String groupId;

    public String jumpUrl;

    //判断是否是普通消息
    public boolean isCommonMsg(){
        // Each of the four checks compares displayStyle with one value from 1 to 4, so at most one
        // is true. A value of 0, the int default, makes all four false.
        return displayStyle == 1;
    }
    //判断是否是系统消息
    public boolean isSystemMsg(){
        return displayStyle == 2;
    }
    //判断是否是自定义消息
    public boolean isDefineMsg(){
        return displayStyle == 3;
    }
    //是否是结束消息
    public boolean isEndMsg() {
        return displayStyle == 4;
    }
    //是否包含该可见用户
    public boolean containsVisibleUser(String userName){
        // A null or empty list means no user is visible, so this returns false. Otherwise
        // List.contains compares with equals, and a null userName matches only a null entry.
        if (visibleUserName == null || visibleUserName.size() == 0){
            return false;
        }
        return visibleUserName.contains(userName);
    }
}
