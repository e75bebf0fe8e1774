package com.midefen.equipment;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The module's "please wait" spinner with a message.
 */
public class AppProgressDialog extends ProgressDialog {

	public AppProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
		// The user cannot close it with back or an outside tap; only stop() closes it.
		setCancelable(false);
	}

	public void start() {
		show();
	}

	public void stop() {
		dismiss();
	}
}
