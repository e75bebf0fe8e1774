/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.domain.EaseAvatarOptions
 * (avatar shape: 0 default, 1 round, 2 rectangle).
 */
package com.hyphenate.easeui.domain;

public class EaseAvatarOptions {
    private int avatarShape;
    private int avatarRadius;

    public int getAvatarShape() {
        return avatarShape;
    }

    public void setAvatarShape(int avatarShape) {
        this.avatarShape = avatarShape;
    }

    public int getAvatarRadius() {
        return avatarRadius;
    }

    public void setAvatarRadius(int avatarRadius) {
        this.avatarRadius = avatarRadius;
    }
}
