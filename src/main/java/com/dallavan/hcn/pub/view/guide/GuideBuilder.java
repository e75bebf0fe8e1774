package com.dallavan.hcn.pub.view.guide;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导的构造器：要高亮的目标控件、遮罩透明度、高亮形状与留白、说明块（Component）、
 * 显示/消失回调，createGuide() 得到 Guide。
 */
public class GuideBuilder {

    /** The highlight is a rectangle around the target. */
    public static final int RECTANGLE = 0;
    /** The highlight is a circle around the target. */
    public static final int CIRCLE = 1;

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 255;
    int graphStyle = RECTANGLE;
    int padding;
    boolean overlayTarget;
    boolean outsideTouchable;
    boolean autoDismiss = true;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();
    /**
     * Set by createGuide. After that, every setter and a second createGuide throw
     * IllegalStateException, so each builder yields exactly one Guide.
     */
    private boolean built;

    public GuideBuilder setTargetView(View view) {
        checkNotBuilt();
        targetView = view;
        return this;
    }

    /** Opacity of the dim mask, 0..255. */
    public GuideBuilder setAlpha(int alpha) {
        checkNotBuilt();
        // Out-of-range values are clamped rather than rejected: 300 becomes 255 and -5 becomes 0.
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /** RECTANGLE (0) or CIRCLE (1). */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        checkNotBuilt();
        graphStyle = style;
        return this;
    }

    /** Space around the target inside the highlight, in dp. */
    public GuideBuilder setHighTargetPadding(int padding) {
        checkNotBuilt();
        // A negative padding is stored as 0.
        this.padding = Math.max(0, padding);
        return this;
    }

    /** true covers the target with the mask as well. */
    public GuideBuilder setOverlayTarget(boolean overlay) {
        checkNotBuilt();
        overlayTarget = overlay;
        return this;
    }

    /** true lets touches outside the highlight through to the screen below. */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        checkNotBuilt();
        outsideTouchable = touchable;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        checkNotBuilt();
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        checkNotBuilt();
        // Components are kept in the order they are added, and duplicates are kept too.
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        checkNotBuilt();
        // The builder is locked before Guide is constructed, so it stays locked even if that
        // constructor throws.
        built = true;
        return new Guide(this);
    }

    private void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException("Already created; make a new GuideBuilder");
        }
    }
}
