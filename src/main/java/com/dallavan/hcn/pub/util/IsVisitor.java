package com.dallavan.hcn.pub.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;

import java.util.Map;

/**
 * One prompt dialog shared by the screens (visitor/permission prompts). initDialog inflates the
 * given layout and fills it from a map whose keys are "<view id>:<name>" and values the texts; each
 * filled view gets its id as an Integer tag and the given click listener, so the listener switches
 * on the tag.
 */
public class IsVisitor {
    private static IsVisitor isVisitor;
    private Dialog dialog;

    /**
     * There is one instance for the whole app, so only one prompt dialog exists at a time.
     */
    public static IsVisitor getIsVisitroInstance() {
        if (isVisitor == null) {
            isVisitor = new IsVisitor();
        }
        return isVisitor;
    }

    public void initDialog(Context context, int layoutId, Map<String, String> texts, View.OnClickListener listener) {
        // Closes the previous prompt before replacing it. Otherwise it would stay on screen with
        // no reference left to close it.
        dimissDialog();
        dialog = new Dialog(context, R.style.alertDialogTheme);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        for (Map.Entry<String, String> entry : texts.entrySet()) {
            // Only the part before the first ":" is used, and it must be an integer view id. Any
            // other key throws NumberFormatException.
            int id = Integer.parseInt(entry.getKey().split(":")[0]);
            View item = view.findViewById(id);
            // Ids missing from the layout are skipped, so one map can serve several layouts.
            if (item == null) {
                continue;
            }
            if (item instanceof TextView) {
                ((TextView) item).setText(entry.getValue());
            }
            item.setTag(id);
            item.setOnClickListener(listener);
        }
        // Back cannot close the prompt. Only the views wired to the listener can.
        dialog.setCancelable(false);
        // The dialog is 85% of the screen width. For example, 1080 px gives 918 px.
        dialog.setContentView(view, new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dimissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
