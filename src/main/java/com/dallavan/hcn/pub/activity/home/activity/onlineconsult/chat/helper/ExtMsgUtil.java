/*
 * Reads and writes the extension attributes carried on EMMessage objects, and uses them to show a
 * sender's avatar and nickname. getVisibleUserNameList and getExtVo read the visibility list,
 * display style, content type and details back into an ExtVo. The setMessageAttributes overloads
 * attach user, group and consult info to a message. processChatMsgAttribute parses the
 * fromUserInfo attribute to fill an avatar view and a name view. The attribute names match those
 * DownloadChatRecordHelper writes when it rebuilds downloaded text messages.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatGroupVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtUserInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtMsgUtil {
    /**
     * 获取当前消息的可见用户名列表，属性为空数组时返回 null
     */
    public static List<String> getVisibleUserNameList(EMMessage message) {
        // On any exception, the list collected so far is returned, which may be empty, so null
        // comes only from a present but empty array.
        List<String> userList = new ArrayList<String>();
        try {
            JSONArray userNameList = message.getJSONArrayAttribute("visibleUserName");

            if (userNameList == null || userNameList.length() == 0) {
                return null;
            }
            for (int i = 0; i < userNameList.length(); i++) {
                // Each element is cast to String. A non-string element throws ClassCastException,
                // caught below, which returns the names read before it.
                userList.add((String) userNameList.get(i));
            }
        } catch (Exception ae) {
            return userList;
        }
        return userList;
    }

    /**
     * 根据消息获取扩展消息
     */
    public static ExtVo getExtVo(EMMessage msg) {
        List<String> visibleUserNameList = ExtMsgUtil.getVisibleUserNameList(msg);
        int displayStyle = msg.getIntAttribute("displayStyle", 0);
        int contentType = msg.getIntAttribute("contentType", 0);
        String details = msg.getStringAttribute("details", null);
        // Returns null when all four values are at their defaults. For example, a message with no
        // extension attributes gives displayStyle 0, contentType 0, null details and no list, so
        // the result is null.
        if ((visibleUserNameList == null || visibleUserNameList.size() == 0) && displayStyle == 0 && contentType == 0
                && TextUtils.isEmpty(details)) {
            return null;
        }
        ExtVo extVo = new ExtVo();
        extVo.visibleUserName = visibleUserNameList;
        extVo.displayStyle = displayStyle;
        extVo.contentType = contentType;
        extVo.details = details;
        // source is always "android", whatever client created the message.
        extVo.source = "android";
        return extVo;
    }

    /**
     * The patient is stored as fromUserInfo and the doctor as toUserInfo.
     */
    public static void setMessageAttributes(EMMessage msg, ChatGroupVo chatGroupVo, String consultId, String consultType) {
        ExtUserInfoVo fromExtUserInfoVo = new ExtUserInfoVo();
        fromExtUserInfoVo.headerUrl = chatGroupVo.patientAvatar;
        fromExtUserInfoVo.nickName = chatGroupVo.patientName;
        fromExtUserInfoVo.userName = chatGroupVo.patientImUserName;
        ExtUserInfoVo toExtUserInfoVo = new ExtUserInfoVo();
        toExtUserInfoVo.headerUrl = chatGroupVo.doctorAvatar;
        toExtUserInfoVo.nickName = chatGroupVo.doctorName;
        toExtUserInfoVo.userName = chatGroupVo.doctorImUserName;
        JSONObject fromUserInfoJob;
        JSONObject toUserInfoJob;
        try {
            // fastjson serialises each VO, and org.json re-parses it so the attribute is stored as
            // a JSON object. On JSONException, both user-info attributes are skipped, but the
            // group and consult ids below are still set.
            toUserInfoJob = new JSONObject(JSON.toJSONString(toExtUserInfoVo));
            fromUserInfoJob = new JSONObject(JSON.toJSONString(fromExtUserInfoVo));
            msg.setAttribute("fromUserInfo", fromUserInfoJob);
            msg.setAttribute("toUserInfo", toUserInfoJob);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msg.setAttribute("groupId", chatGroupVo.groupId);
        msg.setAttribute("consultId", consultId);
        msg.setAttribute("consultType", consultType);
    }

    /**
     * userInfo is stored as a JSON string here, while the name overload stores a JSONObject. The
     * nickname and avatar come from the cached chat group only when one is present.
     */
    public static void setMessageAttributes(EMMessage msg) {
        ExtUserInfoVo extUserInfoVo = new ExtUserInfoVo();
        extUserInfoVo.userName = msg.getFrom();
        if (LocalDataUtil.getInstance().getChatGroupVo() != null) {
            extUserInfoVo.nickName = LocalDataUtil.getInstance().getChatGroupVo().patientName;
            extUserInfoVo.headerUrl = LocalDataUtil.getInstance().getChatGroupVo().patientAvatar;
        }
        msg.setAttribute("userInfo", JSON.toJSONString(extUserInfoVo));
    }

    /**
     * Uses the given name as the nickname instead of the cached patient name, and adds the avatar
     * only when a chat group is cached.
     */
    public static void setMessageAttributes(EMMessage msg, String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", msg.getFrom());
            jsonObject.put("nickName", name);
            if (LocalDataUtil.getInstance().getChatGroupVo() != null) {
                jsonObject.put("headerUrl", LocalDataUtil.getInstance().getChatGroupVo().patientAvatar);
            }
            msg.setAttribute("userInfo", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void processChatMsgAttribute(String userName, EMMessage message, EaseImageView imageView, TextView textView) {
        int defaultAvatarId = R.drawable.chat_patient_default_avatar;
        // Received messages fall back to the doctor avatar and sent ones to the patient avatar.
        boolean isReceive = (message.direct() == EMMessage.Direct.RECEIVE);

        if (isReceive) {
            defaultAvatarId = R.drawable.chat_doc_default_avatar;
        }

        try {
            // A missing fromUserInfo attribute raises HyphenateException, which sets the default
            // avatar and leaves the text view unchanged.
            String fromUserInfoStr = message.getStringAttribute("fromUserInfo");
            ExtUserInfoVo infoVo = JSON.parseObject(fromUserInfoStr, ExtUserInfoVo.class);
            Log.e("infoVo==", JSON.toJSONString(infoVo));

            // A null headerUrl is replaced with "", so Glide shows the error drawable, which is
            // the same default avatar.
            Glide.with(ContextUtil.getContext())
                    .load(infoVo.headerUrl != null ? infoVo.headerUrl : "")
                    .apply(new RequestOptions().circleCrop()
                            .placeholder(defaultAvatarId)
                            .error(defaultAvatarId))
                    .into(imageView);

            textView.setText(infoVo.nickName);
        } catch (HyphenateException e) {
            e.printStackTrace();
            imageView.setImageResource(defaultAvatarId);
        }
    }
}
