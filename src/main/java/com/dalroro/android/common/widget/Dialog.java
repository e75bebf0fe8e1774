/*
 * Builds, shows and returns AlertDialogs whose buttons forward to a DialogClickListener; with a
 * null listener the buttons only close the dialog. The select dialog can be dismissed with back
 * without either callback running. The radio dialog is not cancelable, so OK is the user's only
 * way out of it.
 */
package com.dalroro.android.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The common confirm dialogs: one with OK and cancel (select), one with OK only (radio).
 */
public class Dialog {

	/**
	 * cancel is called only by the select dialog's negative button; the radio dialog never calls
	 * it.
	 */
	public interface DialogClickListener {
		void confirm();

		void cancel();
	}

	public static AlertDialog showSelectDialog(Context context, String title, String msg,
			final DialogClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) listener.confirm();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) listener.cancel();
					}
				}).create();
		// The dialog is shown before it is returned, so the caller gets a visible dialog that it
		// can dismiss later.
		dialog.show();
		return dialog;
	}

	public static AlertDialog showSelectDialog(Context context, String msg, DialogClickListener listener) {
		return showSelectDialog(context, null, msg, listener);
	}

	public static AlertDialog showRadioDialog(Context context, String msg, final DialogClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) listener.confirm();
					}
				}).create();
		dialog.show();
		return dialog;
	}
}
