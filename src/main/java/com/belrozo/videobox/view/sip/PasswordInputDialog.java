/*
 * A dialog fragment that cannot be cancelled asks the user to re-enter a SIP password, or, when
 * cloud PBX is enabled, only shows a message with an OK button. The constructor registers a
 * call-manager listener that dismisses the dialog once a register result reports success.
 * onDestroy removes that listener and clears the auto-show flag that show() sets. In the password
 * layout, the OK button is enabled only while the field has text: onStart sets the initial state
 * and a text watcher keeps it current. Pressing OK hands the password to the call manager's
 * registrar.
 */
package com.belrozo.videobox.view.sip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.belrozo.videobox.sip.CmmSIPCallRegResult;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class PasswordInputDialog extends ZMDialogFragment {
    private EditText mEdtPassword;

    private TextView mTitleView;

    private Button mPositiveButton;

    private OnCancelClickListener mOnCancelClickListener;

    /**
     * Only a result that reports registered closes the dialog, so a failed attempt leaves it open
     * for another try. Success from any source dismisses it, not just the password typed here.
     */
    private SIPCallEventListenerUI.SimpleSIPCallEventListener mListener = new SIPCallEventListenerUI.SimpleSIPCallEventListener() {
        @Override
        public void OnRegisterResult(CmmSIPCallRegResult result) {
            super.OnRegisterResult(result);
            if (result.isRegistered()) {
                PasswordInputDialog.this.dismiss();
            }
        }
    };

    public interface OnCancelClickListener {
        void OnCancelClick();
    }

    /**
     * The listener is added here and removed in onDestroy, so it stays active for the fragment's
     * whole life. Making it non-cancelable means back or an outside tap cannot dismiss it, leaving
     * the buttons or a successful registration as the ways out.
     */
    public PasswordInputDialog() {
        CmmSIPCallManager.getInstance().addListener(mListener);
        setCancelable(false);
    }

    /**
     * Uses the same class-name tag that show() passes, so it finds an instance shown that way.
     * Returns null for a null activity or when no fragment has that tag.
     */
    public static PasswordInputDialog getPasswordInputDialog(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        return (PasswordInputDialog) activity.getSupportFragmentManager().findFragmentByTag(PasswordInputDialog.class.getName());
    }

    /**
     * Shows nothing and returns null unless the manager reports that a password is needed.
     * Otherwise it sets the auto-show flag, which onDestroy resets to false.
     */
    public static PasswordInputDialog show(ZMActivity activity) {
        if (activity != null && CmmSIPCallManager.getInstance().needInputPassword()) {
            CmmSIPCallManager.getInstance().setHasAutoShowPasswordInputDialog(true);
            PasswordInputDialog dialog = new PasswordInputDialog();
            Bundle args = new Bundle();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), PasswordInputDialog.class.getName());
            return dialog;
        }
        return null;
    }

    public void setOnCancelClick(OnCancelClickListener onCancelClick) {
        this.mOnCancelClickListener = onCancelClick;
    }

    /**
     * The positive button is read here, after the dialog is shown, instead of in onCreateDialog.
     * The cast depends on both branches of onCreateDialog returning a ZMAlertDialog. The enabled
     * state copies the current field length, so text already in the field keeps OK enabled.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            mPositiveButton = ((ZMAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (mPositiveButton != null) {
                mPositiveButton.setEnabled(mEdtPassword.length() > 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed first, so a late register result cannot call dismiss on a
        // fragment that is being destroyed.
        CmmSIPCallManager.getInstance().removeListener(mListener);
        super.onDestroy();
        CmmSIPCallManager.getInstance().setHasAutoShowPasswordInputDialog(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.zm_sip_input_passwd, null);
        mEdtPassword = view.findViewById(R.id.edtPassword);
        mTitleView = view.findViewById(R.id.title);
        mEdtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until onStart has stored the button this is null, so text changes before then
                // are ignored.
                if (mPositiveButton == null) {
                    return;
                }
                mPositiveButton.setEnabled(s.length() > 0);
            }
        });

        // In the PBX branch the custom view is not attached, and the only button is a negative OK
        // that runs the cancel callback. No password can be entered here.
        if (CmmSIPCallManager.getInstance().isCloudPBXEnabled()) {
            mTitleView.setText(R.string.zm_sip_pbx_403_27110);
            mEdtPassword.setVisibility(View.GONE);
            return new ZMAlertDialog.Builder(getActivity())
                    .setTitle(R.string.zm_sip_pbx_403_27110)
                    .setNegativeButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mOnCancelClickListener != null) {
                                mOnCancelClickListener.OnCancelClick();
                            }
                        }
                    })
                    .create();
        }

        mTitleView.setText(R.string.zm_sip_wrong_password_403_msg_73824);
        mEdtPassword.setVisibility(View.VISIBLE);
        // In the password branch the inflated view is attached, with Cancel and OK buttons. Both
        // buttons close the soft keyboard.
        return new ZMAlertDialog.Builder(getActivity())
                .setView(view)
                .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnCancelClickListener != null) {
                            mOnCancelClickListener.OnCancelClick();
                        }
                        UIUtil.closeSoftKeyboard(getActivity(), mEdtPassword);
                    }
                })
                .setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mEdtPassword == null) {
                            return;
                        }
                        String password = mEdtPassword.getText().toString();
                        // An empty password is never sent, even though the disabled button should
                        // already stop that.
                        if (TextUtils.isEmpty(password)) {
                            return;
                        }
                        doSipRegister(password);
                        UIUtil.closeSoftKeyboard(getActivity(), mEdtPassword);
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * The dialog stays open after this call. It closes only when the listener sees a registered
     * result.
     */
    private void doSipRegister(String password) {
        CmmSIPCallManager.getInstance().registrar(password);
    }
}
