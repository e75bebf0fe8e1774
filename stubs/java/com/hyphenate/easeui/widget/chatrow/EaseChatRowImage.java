/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.widget.chatrow.EaseChatRowImage: a
 * picture message, its thumbnail (or the picture) decoded from the local file into "image".
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseResIds;

import java.io.File;

public class EaseChatRowImage extends EaseChatRow {
    protected ImageView imageView;

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        int layout = EaseResIds.layout(context, message.direct() == EMMessage.Direct.RECEIVE
                ? "ease_row_received_picture" : "ease_row_sent_picture");
        if (layout != 0) {
            inflater.inflate(layout, this);
        } else {
            ImageView iv = new ImageView(context);
            iv.setId(EaseResIds.id(context, "image") != 0 ? EaseResIds.id(context, "image") : View.generateViewId());
            addView(iv);
            imageView = iv;
        }
    }

    @Override
    protected void onFindViewById() {
        int id = EaseResIds.id(context, "image");
        View v = id == 0 ? null : findViewById(id);
        if (v instanceof ImageView) imageView = (ImageView) v;
    }

    @Override
    protected void onSetUpView() {
        if (imageView == null || !(message.getBody() instanceof EMImageMessageBody)) return;
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        // Only local files are decoded, on the calling thread, with a gallery icon when none
        // decodes; unlike the library, a received picture's missing thumbnail is never downloaded.
        String path = body.thumbnailLocalPath() != null && new File(body.thumbnailLocalPath()).exists()
                ? body.thumbnailLocalPath() : body.getLocalUrl();
        Bitmap bm = path == null ? null : BitmapFactory.decodeFile(path);
        if (bm != null) imageView.setImageBitmap(bm);
        else imageView.setImageResource(android.R.drawable.ic_menu_gallery);
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        onSetUpView();
    }
}
