/*
 * Stand-in for com.noober.background.drawable.DrawableCreator (BackgroundLibrary, not served):
 * builds a GradientDrawable from corner radius, fill and stroke.
 */
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {

    public static class Builder {
        private float cornersRadius = -1;
        private Integer solidColor;
        private Integer strokeColor;
        private float strokeWidth = -1;

        public Builder setCornersRadius(float radius) { this.cornersRadius = radius; return this; }
        public Builder setSolidColor(int color) { this.solidColor = color; return this; }
        public Builder setStrokeColor(int color) { this.strokeColor = color; return this; }
        public Builder setStrokeWidth(float width) { this.strokeWidth = width; return this; }

        public Drawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            if (cornersRadius >= 0) drawable.setCornerRadius(cornersRadius);
            if (solidColor != null) drawable.setColor(solidColor);
            if (strokeWidth > 0 && strokeColor != null) drawable.setStroke((int) strokeWidth, strokeColor);
            return drawable;
        }
    }
}
