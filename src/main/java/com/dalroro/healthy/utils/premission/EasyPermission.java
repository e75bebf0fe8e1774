/*
 * A builder collects an activity, a request code and a permission list, then request either
 * reports success at once or asks the platform. The platform's answer must be passed back in
 * through the static onRequestPermissionsResult from the activity's own callback; that method
 * splits grants from denials. Callbacks reach the activity only when it implements
 * PermissionCallback; otherwise results are dropped. checkDeniedPermissionsNeverAskAgain covers
 * the case where the platform will no longer show its own prompt.
 */
package com.dalroro.healthy.utils.premission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests: with(activity).addRequestCode(..).permissions(..).request(), and
 * the result routed to the activity's PermissionCallback.
 */
public class EasyPermission {

	public interface PermissionCallback {
		void onEasyPermissionGranted(int requestCode, String... perms);

		void onEasyPermissionDenied(int requestCode, String... perms);
	}

	private final Activity mActivity;
	private int mRequestCode;
	/**
	 * Must be set through permissions before request is called, because hasPermissions iterates
	 * this array.
	 */
	private String[] mPermissions;

	private EasyPermission(Activity activity) {
		mActivity = activity;
	}

	public static EasyPermission with(Activity activity) {
		return new EasyPermission(activity);
	}

	public EasyPermission addRequestCode(int requestCode) {
		mRequestCode = requestCode;
		return this;
	}

	public EasyPermission permissions(String... permissions) {
		mPermissions = permissions;
		return this;
	}

	/** Asks for the missing permissions, or reports all granted at once. */
	public void request() {
		// When every permission is already held, no platform call is made, and the granted
		// callback runs synchronously inside request.
		if (hasPermissions(mActivity, mPermissions)) {
			if (mActivity instanceof PermissionCallback) {
				((PermissionCallback) mActivity).onEasyPermissionGranted(mRequestCode, mPermissions);
			}
			return;
		}
		ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		// Below Android 6 permissions are granted at install time, so everything counts as held.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void onRequestPermissionsResult(Object object, int requestCode, String[] permissions,
			int[] grantResults) {
		List<String> denied = new ArrayList<String>();
		// grantResults is read at the same index as permissions. An empty permissions array leaves
		// denied empty, which is reported as granted.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		if (!(object instanceof PermissionCallback)) {
			return;
		}
		// Granted receives the full requested list; denied receives only the refused subset. For
		// example, asking for CAMERA and STORAGE with only CAMERA refused reports just CAMERA.
		if (denied.isEmpty()) {
			((PermissionCallback) object).onEasyPermissionGranted(requestCode, permissions);
		} else {
			((PermissionCallback) object).onEasyPermissionDenied(requestCode, denied.toArray(new String[0]));
		}
	}

	/**
	 * When a permission was denied with "never ask again", offers the app's settings page and
	 * returns true; otherwise returns false.
	 */
	public static boolean checkDeniedPermissionsNeverAskAgain(final Activity activity, String message,
			int positiveButton, int negativeButton, DialogInterface.OnClickListener negativeListener,
			String... perms) {
		boolean neverAsk = false;
		for (String perm : perms) {
			// A permission that is still missing while shouldShowRequestPermissionRationale is
			// false is taken as "never ask again"; the first such permission is enough.
			if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
					&& !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
				neverAsk = true;
				break;
			}
		}
		if (!neverAsk) {
			return false;
		}
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_APPLICATION_DETAILS_SETTINGS with a package URI opens this app's
						// own settings page, where the user can grant the permission by hand.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivity(intent);
					}
				}).setNegativeButton(negativeButton, negativeListener).show();
		// Returns true once the dialog is shown; the user's choice in the dialog is not reported
		// back through this return value.
		return true;
	}
}
