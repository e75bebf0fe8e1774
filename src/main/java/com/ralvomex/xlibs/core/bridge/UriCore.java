/*
 * Subclasses supply a URI string from a Context, a BaseCallback and an Intent.
 */
package com.ralvomex.xlibs.core.bridge;

import android.content.Context;
import android.content.Intent;

public abstract class UriCore {

    public abstract String createUri(Context context);

    public abstract BaseCallback createCallback();

    public abstract Intent createIntent();
}
