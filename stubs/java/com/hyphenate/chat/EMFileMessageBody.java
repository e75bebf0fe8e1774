/*
 * Stand-in for Hyphenate chat SDK's com.hyphenate.chat.EMFileMessageBody: a body with a local
 * file, its remote address and the secret that guards the download.
 */
package com.hyphenate.chat;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    protected String localUrl;
    protected String remoteUrl;
    protected String secret;
    protected String fileName;

    protected EMFileMessageBody(File file) {
        if (file != null) {
            localUrl = file.getAbsolutePath();
            fileName = file.getName();
        }
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getFileName() {
        return fileName;
    }
}
