/*
 * Runs a slide-to-fit puzzle check and reports the outcome to whichever activity started it.
 * onCreate inflates the layout and calls findView, which wires the back action and a Captcha
 * listener. A pass sets RESULT_OK and closes the screen; any failure shows a toast and resets the
 * puzzle so the user can try again.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.view.captcha.Captcha;

public class CaptchaActivity extends BaseActivity {

    // 滑块拼合校验View
    private Captcha captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("安全检测");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        captcha = (Captcha) findViewById(R.id.captCha);
        // Both failure callbacks do the same thing, so reaching the failure limit does not close
        // the screen; only a pass ends it. The returned strings are handed back to the Captcha
        // view.
        captcha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onAccess(long time) {
                // The result is set before finish so that the caller receives RESULT_OK in its
                // result callback.
                setResult(RESULT_OK);
                finish();
                return "验证通过";
            }

            @Override
            public String onFailed(int count) {
                showToast("验证失败");
                captcha.reset(true);
                return "验证失败";
            }

            @Override
            public String onMaxFailed() {
                showToast("验证失败");
                captcha.reset(true);
                return "验证失败";
            }
        });
    }
}
