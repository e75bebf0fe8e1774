/*
 * Shows a centered dialog with an image captcha loaded for the given phone number. Confirm sends
 * the phone, the code and the typed captcha to the SMS service in a background task. On success it
 * dismisses the dialog and reports true to the listener. On failure it shows the server message,
 * loads a fresh captcha and reports false. The constructor shows the dialog at once, and the
 * listener may still be set afterwards because it is read only when the task finishes.
 */
package com.dallavan.hcn.pub.activity.accout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示图片验证码dialog
 */
public class ShowImageVerifyDialog {
    /**
     * Held as a field so VerifyTask can dismiss the dialog after a successful check.
     */
    private Dialog dialog;
    /**
     * Held as a field so VerifyTask can load a new captcha into it after a failed check.
     */
    private ImageView iv_verify;
    Context mContext;
    OnVerifyResultListener mOnVerifyResultListener;

    /**
     * Creating the object is enough to display the dialog; there is no separate show call.
     */
    public ShowImageVerifyDialog(Context context, final String phone, final String code) {
        mContext = context;
        showItemDialog(context, phone, code);
    }

    public void showItemDialog(final Context context, final String phone, final String code) {
        dialog = new Dialog(context, R.style.alertDialogTheme3);
        View view = View.inflate(context, R.layout.yzm_dialog_image_verify, null);
        // The content width is AppApplication.getWidthPixels() and the height wraps the layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, layoutParams);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        dialog.show();
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_verify = (ImageView) view.findViewById(R.id.iv_verify);
        final EditText et_yzm = (EditText) view.findViewById(R.id.et_yzm);
        TextView tv_change = (TextView) view.findViewById(R.id.tv_change);
        final Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Log.e("TAG", HttpApi.getBaseUrl() + "getCheckCodeImg?phoneNo=" + phone + "&date=" + System.currentTimeMillis());
        // The date parameter carries the current milliseconds, so each request URL is distinct and
        // no cached image is reused; the same URL pattern is built again on refresh and after a
        // failed check.
        Glide.with(context).load(HttpApi.getBaseUrl() + "getCheckCodeImg?phoneNo=" + phone + "&date=" + System.currentTimeMillis()).into(iv_verify);

        et_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field grays out and disables confirm, and any text enables it. Text
                // made only of spaces also enables it, even though the value sent is then trimmed
                // to empty.
                if (et_yzm.getText().toString().length() == 0) {
                    btn_confirm.setBackgroundResource(R.drawable.gray_corners);
                    btn_confirm.setEnabled(false);
                } else {
                    btn_confirm.setBackgroundResource(R.drawable.bigbut_green);
                    btn_confirm.setEnabled(true);
                }
            }
        });

        EffectUtil.addClickEffect(tv_change);
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads a new captcha and clears the input, which runs the watcher above and
                // disables confirm again.
                Glide.with(context).load(HttpApi.getBaseUrl() + "getCheckCodeImg?phoneNo=" + phone + "&date=" + System.currentTimeMillis()).into(iv_verify);
                et_yzm.setText("");
            }
        });
        EffectUtil.addClickEffect(btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts its own task with the trimmed input, so several clicks send
                // several requests.
                new VerifyTask(phone, code, et_yzm.getText().toString().trim()).execute();
            }
        });
    }

    /**
     * Runs the check off the main thread and updates the dialog and listener on the main thread in
     * onPostExecute.
     */
    class VerifyTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        String phone;
        String code;
        String num;
        private String barCode = null;

        public VerifyTask(String phone, String code, String num) {
            this.phone = phone;
            this.code = code;
            this.num = num;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // Two fixed strings, then phone, code and typed captcha, are passed in this order as
            // the arguments of getIdentifyingCode on hcn.smsService.
            List<Object> param = new ArrayList<Object>();
            param.add("hcn.baoshihua");
            param.add("patient");
            param.add(phone);
            param.add(code);
            param.add(num);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", param);

        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {

            // A null result does nothing, so the dialog stays open and the listener is not called.
            if (result != null) {
                if (result.statue == 1) {
                    ToastUtil.showLong("已成功发送短信");
                    dialog.dismiss();
                    if (mOnVerifyResultListener != null) {
                        mOnVerifyResultListener.verifyResult(true);
                    }
                } else {
                    ToastUtil.showLong(result.message);
                    // Uses mContext because the Context parameter of showItemDialog is not visible
                    // here.
                    Glide.with(mContext).load(HttpApi.getBaseUrl() + "getCheckCodeImg?phoneNo=" + phone + "&date=" + System.currentTimeMillis()).into(iv_verify);
                    if (mOnVerifyResultListener != null) {
                        mOnVerifyResultListener.verifyResult(false);
                    }
                }
            }
        }
    }

    /**
     * May be called after construction, since the listener is only read when a VerifyTask
     * finishes.
     */
    public void setOnVerifyResultListener(OnVerifyResultListener onVerifyResultListener) {
        mOnVerifyResultListener = onVerifyResultListener;
    }

    public interface OnVerifyResultListener {
        void verifyResult(boolean success);
    }
}
