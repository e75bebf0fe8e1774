/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.widget.chatrow.EaseChatRowBigExpression
 * (a sticker message; the picture goes in the view "image", its name in the text body).
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseResIds;

public class EaseChatRowBigExpression extends EaseChatRowText {
    protected ImageView imageView;

    public EaseChatRowBigExpression(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        int layout = EaseResIds.layout(context, message.direct() == EMMessage.Direct.RECEIVE
                ? "ease_row_received_bigexpression" : "ease_row_sent_bigexpression");
        if (layout != 0) inflater.inflate(layout, this);
        else super.onInflateView();
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        int id = EaseResIds.id(context, "image");
        View v = id == 0 ? null : findViewById(id);
        if (v instanceof ImageView) imageView = (ImageView) v;
    }

    @Override
    protected void onSetUpView() {
        // Every sticker gets one fixed built-in star drawable; the library instead looks up the
        // sticker the message names and loads its picture.
        if (imageView != null) imageView.setImageResource(android.R.drawable.btn_star_big_on);
    }
}
