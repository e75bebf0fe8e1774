// Stand-in for the video SDK's base service (com.belrozo.videobox.ZMBaseService), not served.
package com.belrozo.videobox;

import android.app.Service;

public abstract class ZMBaseService extends Service {
}
