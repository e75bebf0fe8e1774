// Stand-in for the Zoom SDK's alert dialog (us.zoom.androidlib.widget.ZMAlertDialog), not served:
// a platform AlertDialog with the builder calls the project makes. Its positive button does not
// close the dialog by itself: the listener decides (e.g. after checking what was typed).
package us.zoom.androidlib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class ZMAlertDialog extends AlertDialog {

    private DialogInterface.OnClickListener mPositiveListener;

    protected ZMAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPositiveListener != null && getButton(BUTTON_POSITIVE) != null) {
            getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPositiveListener.onClick(ZMAlertDialog.this, BUTTON_POSITIVE);
                }
            });
        }
    }

    public static class Builder {
        private final ZMAlertDialog mDialog;

        public Builder(Context context) {
            mDialog = new ZMAlertDialog(context);
        }

        public Builder setTitle(int titleId) {
            mDialog.setTitle(titleId);
            return this;
        }

        public Builder setView(View view) {
            mDialog.setView(view);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_POSITIVE, mDialog.getContext().getString(textId), listener);
            mDialog.mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_NEGATIVE, mDialog.getContext().getString(textId), listener);
            return this;
        }

        public ZMAlertDialog create() {
            return mDialog;
        }
    }
}
