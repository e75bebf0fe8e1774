/*
 * Supplies a UriCore whose URI is the string resource action_mall_detail, read from the given
 * Context. getCls resolves any string resource id in the same way. This class builds neither a
 * callback nor an intent.
 */
package com.ralvomex.xlibs.core.bridge.intents;

import android.content.Context;
import android.content.Intent;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.bridge.BaseCallback;
import com.ralvomex.xlibs.core.bridge.UriCore;

public class MallIntent extends UriCore  {


    @Override
    public String createUri(Context context) {
        return context.getResources().getString(R.string.action_mall_detail);
    }

    /**
     * Resources.getString throws Resources.NotFoundException when resId is not a string resource.
     */
    public String getCls(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    @Override
    public BaseCallback createCallback() {
        return null;
    }

    @Override
    public Intent createIntent() {
       return null;
    }

}
