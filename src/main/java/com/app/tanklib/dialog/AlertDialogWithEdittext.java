/*
 * Builds and shows a themed dialog holding a title, an editable text field and two clickable text
 * buttons. The constructor only stores the context and gets an inflater. The build method inflates
 * the layout and looks up every view, so it must run before title, color, the button setters or
 * show, which would otherwise hit null fields. Each setter returns this so calls can be chained.
 */
package com.app.tanklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.R;

public class AlertDialogWithEdittext {
    Context context;
    Dialog builder;
    LayoutInflater mInflater;
    View viewDialog;
    TextView title;
    TextView okText;
    /**
     * Public so callers can read what the user typed, for example inside a button listener. It
     * stays null until build runs.
     */
    public EditText editText;
    TextView noText;

    public AlertDialogWithEdittext(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public AlertDialogWithEdittext setPositiveButton(String message, View.OnClickListener onClickListener) {
        okText.setText(message);
        okText.setOnClickListener(onClickListener);
        return this;
    }
    public AlertDialogWithEdittext setNegativeButton(String message, View.OnClickListener onClickListener) {
        noText.setText(message);
        noText.setOnClickListener(onClickListener);
        return this;
    }
    /**
     * Unlike the two-argument overload, this wires the button to dismiss whichever dialog the
     * latest build call created.
     */
    public AlertDialogWithEdittext setNegativeButton(String message) {
        noText.setText(message);
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        return this;
    }
    public AlertDialogWithEdittext title(String message) {
        title.setText(message);
        return this;
    }
    public AlertDialogWithEdittext color(int res) {
        // res is a color resource id resolved through the context's resources, not a raw color
        // value.
        title.setTextColor(context.getResources().getColor(res));
        return this;
    }

    /**
     * Each call creates a fresh Dialog and inflates the layout again, so text or listeners set
     * before a second build are lost. The with value becomes the content width, such as a pixel
     * count or a LayoutParams constant, while the height wraps its content.
     */
    public AlertDialogWithEdittext build(boolean cancelableBG, int with) {
        builder = new Dialog(context, R.style.alertDialogTheme);
        builder.setCancelable(cancelableBG);
        // Inflated without a parent, so the params built on the next line decide the dialog
        // content's size.
        viewDialog = mInflater.inflate(R.layout.dialog_alert_withedittext, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, params);
        title = (TextView) viewDialog.findViewById(R.id.title);
        editText = (EditText) viewDialog.findViewById(R.id.msg);
        okText = (TextView) viewDialog.findViewById(R.id.ok);
        noText = (TextView) viewDialog.findViewById(R.id.no);
        return this;
    }
    public void show() {
        builder.show();
    }
    public void dismiss() {
        builder.dismiss();
    }
}
