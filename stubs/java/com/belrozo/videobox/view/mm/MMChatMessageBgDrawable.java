// Stand-in for the video SDK's chat bubble background (com.belrozo.videobox.view.mm.MMChatMessageBgDrawable),
// not served: a rounded bubble, bordered when asked.
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class MMChatMessageBgDrawable extends GradientDrawable {

    public MMChatMessageBgDrawable(Context context, int style, boolean onlyMessageShow, boolean showBorder,
                                   int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        float density = context.getResources().getDisplayMetrics().density;
        setCornerRadius((onlyMessageShow ? 4 : 8) * density);
        setColor(Color.WHITE);
        if (showBorder) {
            setStroke(Math.max(1, (int) density), Color.LTGRAY);
        }
    }
}
