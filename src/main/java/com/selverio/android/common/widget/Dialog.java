/*
 * Builds, shows and returns platform AlertDialogs of three kinds: a one-button notice, an
 * OK/Cancel confirmation with an optional title and custom OK text, and a titled item list. Every
 * confirmation variant goes through showSelect, and they differ only in title and confirm text.
 * Each button handler dismisses the dialog before it calls the listener. Any listener may be null,
 * in which case the buttons only close the dialog.
 */
package com.selverio.android.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvomex.jkjc.R;

/**
 * 通用对话框：提示(单按钮)、确认(确定/取消)、列表选择
 */
public class Dialog {

    /**
     * 确认/取消回调
     */
    public interface DialogClickListener {
        /**
         * Called after the positive button has dismissed the dialog.
         */
        void confirm();

        /**
         * Called after Cancel has dismissed the dialog; in showSelect dialogs, closing by the back
         * key or an outside touch calls neither method.
         */
        void cancel();
    }

    /**
     * 列表选择回调
     */
    public interface DialogItemClickListener {
        /**
         * Receives the tapped row's text, taken from the items array at the tapped index.
         */
        void confirm(String chose);
    }

    /**
     * A message with one confirm button.
     */
    public static android.app.Dialog showRadioDialog(Context context, String msg, final DialogClickListener listener) {
        // Not cancelable, so the back key and outside touches leave it open and OK is the only way
        // to close it.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            listener.confirm();
                        }
                    }
                }).create();
        dialog.show();
        return dialog;
    }

    public static android.app.Dialog showSelectDialog(Context context, String msg, DialogClickListener listener) {
        // No title, and the confirm button shows the R.string.ok text.
        return showSelect(context, null, msg, context.getString(R.string.ok), listener);
    }

    public static android.app.Dialog showSelectDialog(Context context, String title, String msg, DialogClickListener listener) {
        return showSelect(context, title, msg, context.getString(R.string.ok), listener);
    }

    /**
     * A confirm dialog whose confirm button reads confirmText.
     */
    public static android.app.Dialog showSelectDialogCustomConfirm(Context context, String msg, String confirmText,
                                                                   DialogClickListener listener) {
        return showSelect(context, null, msg, confirmText, listener);
    }

    /**
     * A null title leaves the dialog untitled; confirmText labels the positive button, while
     * Cancel is always R.string.cancel.
     */
    private static android.app.Dialog showSelect(Context context, String title, String msg, String confirmText,
                                                 final DialogClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            listener.confirm();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            listener.cancel();
                        }
                    }
                }).create();
        dialog.show();
        return dialog;
    }

    /**
     * A titled list; tapping an item closes the dialog and reports the item's text.
     */
    public static android.app.Dialog showListDialog(Context context, String title, final String[] items, int color,
                                                    final DialogItemClickListener listener) {
        // Rows use the platform's one-line list layout; tapping the second row reports items[1].
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                if (listener != null) {
                                    listener.confirm(items[which]);
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel, null).create();
        // create() has already built the list, so its divider can be styled before show(); color
        // is an ARGB int and the divider is one pixel high.
        ListView list = dialog.getListView();
        if (list != null) {
            list.setDivider(new ColorDrawable(color));
            list.setDividerHeight(1);
        }
        dialog.show();
        return dialog;
    }
}
