/*
 * Stand-in for RxPermissions 0.9.x on RxJava 1 (com.tbruyelle.rxpermissions, not served).
 * request(...) emits true when every permission is granted; missing ones are asked for through a
 * headless fragment and the answer is emitted when the system returns it.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks at once when called, not on subscribe as the library does.
     */
    public Observable<Boolean> request(final String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (!isGranted(p) && !missing.contains(p)) missing.add(p);
        }
        if (missing.isEmpty()) return Observable.just(true);
        FragmentManager fm = activity.getFragmentManager();
        AskFragment f = (AskFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new AskFragment();
            fm.beginTransaction().add(f, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        PublishSubject<Boolean> answer = PublishSubject.create();
        f.ask(missing.toArray(new String[0]), answer);
        return answer;
    }

    /** Headless fragment receiving the permission answer. */
    public static class AskFragment extends Fragment {
        private PublishSubject<Boolean> pending;

        void ask(String[] permissions, PublishSubject<Boolean> answer) {
            // One answer is pending at a time: a request made before the last one returns replaces
            // it, and the earlier subject never emits, whereas the library keeps a subject for
            // each permission.
            pending = answer;
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean all = grantResults.length > 0;
            for (int r : grantResults) all &= r == PackageManager.PERMISSION_GRANTED;
            if (pending != null) {
                PublishSubject<Boolean> s = pending;
                pending = null;
                s.onNext(all);
                s.onCompleted();
            }
        }
    }
}
