/*
 * Shows one step of an in-app guide by adding a full-window MaskView to the activity's decor view.
 * show measures the target view and grows its bounds by the dp padding. It stores the result in
 * the mask, which uses it to draw the hole and to test touches. It then places each Component's
 * view beside that rect using margins. Tapping the mask can call dismiss, which detaches the mask
 * and fires onDismiss. After a dismiss, a Guide can be shown again, and each show builds a new
 * mask and new component views.
 */
package com.dallavan.hcn.pub.view.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 新手引导：在 Activity 上盖一层半透明遮罩，目标控件处挖空高亮，旁边放上说明块；
 * 点击遮罩（autoDismiss 时）引导消失并回调 onDismiss。
 */
public class Guide {

    /**
     * The Guide reads its settings from the builder on every show, every draw and every touch.
     */
    private final GuideBuilder config;
    /**
     * Non-null from show until dismiss; isShowing also requires that the mask is still attached.
     */
    private MaskView mask;
    private boolean shouldCheckLocInWindow = true;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /** true measures the target in window coordinates (the mask covers the whole window). */
    public void setShouldCheckLocInWindow(boolean check) {
        shouldCheckLocInWindow = check;
    }

    public boolean isShowing() {
        return mask != null && mask.getParent() != null;
    }

    public void show(Activity activity) {
        // A null activity, or a second show while the mask is attached, does nothing, so one Guide
        // never stacks two masks.
        if (activity == null || isShowing()) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        mask = new MaskView(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        Rect target = new Rect();
        // Without a target view the rect stays empty (0,0,0,0). No hole is drawn, and components
        // are placed relative to the window origin.
        if (config.targetView != null) {
            int[] loc = new int[2];
            // Window coordinates match the decor view the mask is added to. Screen coordinates
            // also include the window's own position on the screen.
            if (shouldCheckLocInWindow) {
                config.targetView.getLocationInWindow(loc);
            } else {
                config.targetView.getLocationOnScreen(loc);
            }
            target.set(loc[0], loc[1], loc[0] + config.targetView.getWidth(), loc[1] + config.targetView.getHeight());
            // Padding is in dp. With padding 8 at density 2, pad is 16 px, and inset(-16, -16)
            // grows each side by 16 px.
            int pad = Math.round(config.padding * density);
            target.inset(-pad, -pad);
        }
        mask.target.set(target);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Views are added in builder order, so later components draw above earlier ones.
        for (Component component : config.components) {
            View view = component.getView(inflater);
            mask.addView(view, componentParams(view, component, target, density, root));
        }
        // The mask is added last, so it covers the activity's content. onShown fires only after
        // the mask is attached.
        root.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.listener != null) {
            config.listener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        // onDismiss fires only if the mask was still attached. mask is cleared either way so that
        // a later show can run.
        ViewGroup parent = (ViewGroup) mask.getParent();
        if (parent != null) {
            parent.removeView(mask);
            if (config.listener != null) {
                config.listener.onDismiss();
            }
        }
        mask = null;
    }

    /** Places a component beside the target: anchor side, fit along that side, then dp offsets. */
    private FrameLayout.LayoutParams componentParams(View view, Component component, Rect target,
                                                     float density, ViewGroup root) {
        // The view is measured here, bounded by the decor view's size, because the placement below
        // needs its width and height before layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int left;
        int top;
        switch (component.getAnchor()) {
            case Component.ANCHOR_LEFT:
                left = target.left - w;
                top = fit(component.getFitPosition(), target.top, target.bottom, h);
                break;
            case Component.ANCHOR_TOP:
                left = fit(component.getFitPosition(), target.left, target.right, w);
                top = target.top - h;
                break;
            case Component.ANCHOR_RIGHT:
                left = target.right;
                top = fit(component.getFitPosition(), target.top, target.bottom, h);
                break;
            // ANCHOR_OVER lays the view over the target: the horizontal fit is taken from the
            // component, and the view is always centered vertically.
            case Component.ANCHOR_OVER:
                left = fit(component.getFitPosition(), target.left, target.right, w);
                top = fit(Component.FIT_CENTER, target.top, target.bottom, h);
                break;
            // Any anchor value not matched above falls through to here and places the view below
            // the target.
            case Component.ANCHOR_BOTTOM:
            default:
                left = fit(component.getFitPosition(), target.left, target.right, w);
                top = target.bottom;
                break;
        }
        // Offsets are in dp, so a YOffset of 10 at density 3 adds 30 px. The margins are measured
        // from the mask, which fills the decor view.
        lp.leftMargin = left + Math.round(component.getXOffset() * density);
        lp.topMargin = top + Math.round(component.getYOffset() * density);
        return lp;
    }

    /**
     * Returns the start of a span of length size inside start..end. For example, start 100, end
     * 300 and size 80 give 100 for FIT_START, 220 for FIT_END and 160 for anything else. A size
     * wider than the span returns a value before start.
     */
    private static int fit(int fitPosition, int start, int end, int size) {
        if (fitPosition == Component.FIT_START) return start;
        if (fitPosition == Component.FIT_END) return end - size;
        return start + (end - start - size) / 2;
    }

    /** The dim layer with the highlighted hole; it takes the taps. */
    private class MaskView extends FrameLayout {
        final Rect target = new Rect();
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context) {
            super(context);
            // ViewGroups skip onDraw by default; this turns it back on so the dim layer gets
            // painted.
            setWillNotDraw(false);
            // The software layer gives the mask its own buffer, so the CLEAR paint erases only the
            // dim paint and the hole shows what lies beneath.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            maskPaint.setColor(Color.argb(config.alpha, 0, 0, 0));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            // With overlayTarget the whole window stays dimmed. An empty target rect also skips
            // the hole.
            if (!config.overlayTarget && !target.isEmpty()) {
                if (config.graphStyle == GuideBuilder.CIRCLE) {
                    // Half of the longer side is used, so the circle spans the full width of a
                    // wide target; a 200 x 80 rect gives radius 100 around its center.
                    float radius = Math.max(target.width(), target.height()) / 2f;
                    canvas.drawCircle(target.exactCenterX(), target.exactCenterY(), radius, clearPaint);
                } else {
                    // The corner radius is 8 px and is not scaled by density.
                    canvas.drawRoundRect(new RectF(target), 8, 8, clearPaint);
                }
            }
            // Children are drawn after this by dispatchDraw, so component views sit on top of the
            // dim layer.
            super.onDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touch coordinates are truncated to int before the test. The target rect is in the
            // same window space as the mask.
            boolean inTarget = target.contains((int) event.getX(), (int) event.getY());
            // Returning false lets an outside touch reach the views under the mask. Touches inside
            // the hole, and every touch when outsideTouchable is false, are consumed here.
            if (config.outsideTouchable && !inTarget) {
                return false;
            }
            // Only the finger-up of a consumed gesture dismisses the guide, and only when
            // autoDismiss is set.
            if (event.getAction() == MotionEvent.ACTION_UP && config.autoDismiss) {
                dismiss();
            }
            return true;
        }
    }
}
