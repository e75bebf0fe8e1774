/* Stand-in for Apache Cordova Android (org.apache.cordova; the served 10.x is AndroidX-only): what a plug-in gets from its host. */
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
