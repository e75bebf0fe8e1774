/*
 * Supports asking for storage and location permissions at most once per calendar day for each
 * family member. requestPermissions asks through RxPermissions and, once the user answers, stores
 * the start-of-day timestamp in a SharedPreferences file named after the key plus the member id.
 * checkShowRequest compares today's start-of-day timestamp with the stored one to decide whether
 * to ask again. checkPermission checks one permission without prompting.
 */
package com.basic.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.basic.activity.BaseActivity;
import com.basic.util.Callback;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class PermissionRequestManager {

  private static final String REQUEST_PERMISSION_TIME = "REQUEST_PERMISSION_TIME";
  /**
   * Eagerly created singleton with no mutable fields; all state lives in SharedPreferences.
   */
  private static PermissionRequestManager instance = new PermissionRequestManager();

  private PermissionRequestManager() {

  }

  public static PermissionRequestManager getInstance() {
    return instance;
  }

  public void requestPermissions(BaseActivity activity, int familyMemberId) {

    checkAndRequestPermissions(activity, new Callback() {
      @Override
      public void doCallback(Boolean isSuccess, Object obj) {

        // Start of the current day, so every request on the same day stores the same value
        // whatever the hour. It is saved whether or not permission was granted, because the
        // callback ignores isSuccess.
        int timestamp = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
        setRequestPermissionTime(activity, timestamp, familyMemberId);
      }
    }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
  }

  public boolean checkShowRequest(Context context, int familyMemberId) {
    int timestamp = getRequestPermissionTime(context, familyMemberId);

    // True when the stored day differs from today, including when nothing was stored and the
    // default 0 is read.
    return TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis())) != timestamp;
  }

  private void setRequestPermissionTime(Context context, int timestamp, int familyMemberId) {
    // One preferences file per member holding a single int, e.g. member 7 uses the file
    // REQUEST_PERMISSION_TIME7; apply writes asynchronously.
    SharedPreferences preferences = context.getSharedPreferences(REQUEST_PERMISSION_TIME + familyMemberId, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(REQUEST_PERMISSION_TIME, timestamp);
    editor.apply();
  }

  private int getRequestPermissionTime(Context context, int familyMemberId) {
    SharedPreferences preferences = context.getSharedPreferences(REQUEST_PERMISSION_TIME + familyMemberId, Context.MODE_PRIVATE);
    return preferences.getInt(REQUEST_PERMISSION_TIME, 0);
  }

  public boolean checkPermission(Context context, String permissions) {
    int checkResult = ContextCompat.checkSelfPermission(context, permissions);

    return checkResult == PackageManager.PERMISSION_GRANTED;
  }

  public void checkAndRequestPermissions(Activity activity, Callback callback, String... permissions) {
    RxPermissions rxPermissions = new RxPermissions(activity);
    // RxPermissions emits one combined Boolean for all the requested permissions, true only when
    // every one is granted.
    rxPermissions.request(permissions).subscribe(new Action1<Boolean>() {
      @Override
      public void call(Boolean granted) {

        // Joins the names with no separator, only to build the log line.
        String p = "";
        for (String permissionName : permissions) {
          p = p + permissionName;
        }

        Logger.i("permissions : " + p + " : " + granted);

        callback.doCallback(granted, null);
      }
    });
  }
}
