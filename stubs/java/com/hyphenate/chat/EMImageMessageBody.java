/*
 * Stand-in for Hyphenate chat SDK's com.hyphenate.chat.EMImageMessageBody (picture and thumbnail).
 */
package com.hyphenate.chat;

import java.io.File;

/**
 * Nothing here uploads the image or makes a thumbnail, so the thumbnail URL stays null until it is
 * set.
 */
public class EMImageMessageBody extends EMFileMessageBody {
    private String thumbnailLocalPath;
    private String thumbnailUrl;

    public EMImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public EMImageMessageBody(File imageFile, File thumbnailFile) {
        super(imageFile);
        if (thumbnailFile != null) thumbnailLocalPath = thumbnailFile.getAbsolutePath();
    }

    public String thumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
