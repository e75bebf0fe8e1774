/*
 * Paints the scanning overlay from CameraManager's framing rectangle and schedules its own redraw
 * every 30 ms, which moves the scan line down 5 px per redraw. Nothing is drawn until
 * CameraManager.init has run. The rectangle comes from the display metrics while the mask uses the
 * canvas size, so the two line up only when the view covers the whole display.
 */
package com.ralvomex.barcode.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralvomex.barcode.R;
import com.ralvomex.barcode.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: a dimmed mask outside the framing square, the square's corners,
 * a moving scan line and the hint text below it.
 */
public final class ViewfinderView extends View {

	/**
	 * Delay in milliseconds between redraws of the frame area.
	 */
	private static final long ANIMATION_DELAY = 30L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;
	private final Drawable scanLine;
	private final String hint;
	/**
	 * Top edge of the scan line, kept from one draw to the next.
	 */
	private int scanLineTop;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = ContextCompat.getColor(context, R.color.viewfinder_mask);
		frameColor = ContextCompat.getColor(context, R.color.themeColor);
		scanLine = ContextCompat.getDrawable(context, R.drawable.qrcode_scan_line);
		hint = context.getString(R.string.qrCodeTxt);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (CameraManager.get() == null) {
			return;
		}
		Rect frame = CameraManager.get().getFramingRect();
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The side bands reach frame.bottom+1 and the right band starts at frame.right+1, which
		// matches where the bottom band starts, so the four rectangles fill the whole area outside
		// the frame.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		// For an 810 px frame, corners are 810/12 = 67 px long and max(4, 67/5 = 13) = 13 px
		// thick.
		int corner = frame.width() / 12;
		int thick = Math.max(4, corner / 5);
		paint.setColor(frameColor);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

		// The line restarts at the top when it is outside the frame or within one thickness of the
		// bottom, and then moves down 5 px.
		if (scanLineTop < frame.top || scanLineTop > frame.bottom - thick) {
			scanLineTop = frame.top;
		}
		scanLineTop += 5;
		if (scanLine != null) {
			scanLine.setBounds(frame.left + thick, scanLineTop, frame.right - thick, scanLineTop + thick);
			scanLine.draw(canvas);
		}
		paint.setColor(0xffffffff);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(hint, width / 2f, frame.bottom + 40 * getResources().getDisplayMetrics().density, paint);

		// Only the frame area is invalidated, and each onDraw schedules the next redraw, so the
		// animation keeps going.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
