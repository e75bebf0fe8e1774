// Stand-in for the Zoom SDK's base dialog fragment (us.zoom.androidlib.app.ZMDialogFragment), not served.
package us.zoom.androidlib.app;

import android.support.v4.app.DialogFragment;

public class ZMDialogFragment extends DialogFragment {
}
