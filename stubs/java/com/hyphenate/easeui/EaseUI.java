/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.EaseUI (Hyphenate's EaseUI source
 * module, never published; the served ease-im-kit is a redesigned AndroidX kit). Starts the chat
 * client once and holds the avatar options, user profile provider, settings and notifier.
 */
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

/**
 * The only guard against starting twice is this object's flag. The notifier is built on first use,
 * from the start context or, before init, from EaseCommonUtils.appContext().
 */
public final class EaseUI {
    private static EaseUI instance;
    private boolean sdkInited;
    private Context appContext;
    private EaseAvatarOptions avatarOptions;
    private EaseUserProfileProvider userProvider;
    private EaseSettingsProvider settingsProvider;
    private EaseNotifier notifier;

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(com.hyphenate.chat.EMMessage message);

        boolean isMsgSoundAllowed(com.hyphenate.chat.EMMessage message);

        boolean isMsgVibrateAllowed(com.hyphenate.chat.EMMessage message);

        boolean isSpeakerOpened();
    }

    public static synchronized EaseUI getInstance() {
        if (instance == null) instance = new EaseUI();
        return instance;
    }

    /** Returns false when already started (the SDK must start once per process). */
    public synchronized boolean init(Context context, EMOptions options) {
        if (sdkInited) return false;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EMClient.getInstance().init(appContext, options == null ? new EMOptions() : options);
        sdkInited = true;
        return true;
    }

    public Context getContext() {
        return appContext;
    }

    public void setAvatarOptions(EaseAvatarOptions avatarOptions) {
        this.avatarOptions = avatarOptions;
    }

    public EaseAvatarOptions getAvatarOptions() {
        return avatarOptions;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        this.userProvider = provider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public void setSettingsProvider(EaseSettingsProvider provider) {
        this.settingsProvider = provider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        if (settingsProvider == null) {
            settingsProvider = new EaseSettingsProvider() {
                public boolean isMsgNotifyAllowed(com.hyphenate.chat.EMMessage message) {
                    return true;
                }

                public boolean isMsgSoundAllowed(com.hyphenate.chat.EMMessage message) {
                    return true;
                }

                public boolean isMsgVibrateAllowed(com.hyphenate.chat.EMMessage message) {
                    return true;
                }

                public boolean isSpeakerOpened() {
                    return true;
                }
            };
        }
        return settingsProvider;
    }

    public synchronized EaseNotifier getNotifier() {
        if (notifier == null) {
            Context c = appContext != null ? appContext : com.hyphenate.easeui.utils.EaseCommonUtils.appContext();
            notifier = new EaseNotifier(c);
        }
        return notifier;
    }
}
