/*
 * Shows a login-by-verification-code page. On creation, it fills in the phone number from the
 * shared LseaOftenData SDK record, formatted by LSeaDataUtils.getPhoneStr. Both the code button
 * and the login button pass their clicks to callbackActivityWhenFragmentItemClick. The login
 * button does so only after the typed code is non-blank, and it sends that code as the payload.
 * Umeng page tracking opens in onResume and closes in onPause under one page name.
 */
package com.selsalor.excalibur.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.umeng.analytics.MobclickAgent;

public class LSeaHomeAuthFragment extends BasisFragment {


    private TextView tv_code;
    private TextView tv_login;
    private EditText et_code;
    private TextView tv_phone;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("验证登录页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("验证登录页面");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lsea_home_auth, null);
        et_code = (EditText) view.findViewById(R.id.et_code);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_code = (TextView) view.findViewById(R.id.tv_code);
        // The phone is read only once, when the view is built; nothing in this class refreshes it
        // later.
        tv_phone.setText(LSeaDataUtils.getPhoneStr(LseaOftenData.getInstance().getlSeaSdkVo().phone));
        return view;
    }


    /**
     * These getters expose the two buttons to code outside the fragment. Both return null until
     * getAndInitView has run.
     */
    public TextView getTv_code() {
        return tv_code;
    }

    public TextView getTv_login() {
        return tv_login;
    }


    @Override
    public void loadData() {
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackActivityWhenFragmentItemClick(v, null);
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed, so input made only of spaces counts as empty and shows a
                // toast instead of calling back.
                String etCode = et_code.getText().toString().trim();
                if (etCode.equals("")) {
                    LSeaToastUtils.show(getContext(), "请输入验证码");
                    return;
                }
                callbackActivityWhenFragmentItemClick(v, etCode);
            }
        });
    }

    @Override
    public void resetData() {

    }
}
