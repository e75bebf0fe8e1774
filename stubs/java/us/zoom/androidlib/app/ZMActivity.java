// Stand-in for the Zoom SDK's base activity (us.zoom.androidlib.app.ZMActivity), not served.
package us.zoom.androidlib.app;

import android.support.v4.app.FragmentActivity;

public class ZMActivity extends FragmentActivity {
}
