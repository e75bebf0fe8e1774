/*
 * Loads a remote web page in a WebView and passes the logged-in user's identity and optional
 * profile data as query parameters read from the global AppApplication user objects. A loading
 * dialog opened before the first load is closed by the WebViewClient when a page finishes, and a
 * load error swaps in a retry view that reloads the page. The client intercepts links: URLs
 * containing back call back(), URLs containing tel open a bottom list dialog that dials the
 * number, and the rest load in the same view. The back key walks the WebView history first, and
 * all cookies are cleared when the activity is destroyed.
 */
package com.dallavan.hcn.pub.activity.service;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CloudMedicineInsuranceActivity extends BaseActivity {

    private WebView wv_content;
    public List<String> urlList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_medicine_insurance);
        findView();

    }

    @Override
    public void findView() {
        findActionBar();
        wv_content = (WebView) findViewById(R.id.wv_content);
        // The custom client is set before loadUrl so that the first page's link clicks, finish
        // event and errors already go through it.
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.setWebViewClient(new MyWebViewClient());

        String url = "http://health-portal.example/api/visit?" + getParam() ;
        showLoadingDialog();
        wv_content.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCookie();
    }

    //可选参数不为空才传递,以&开头追加,从后往前依次是生日,性别,国家
    public String getParam() {
        // Optional fragments collect here and are appended after the four fixed parameters, each
        // already starting with &.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(AppApplication.userInfoVo.certificate.source)) {
            builder.append("&country=");
            builder.append(AppApplication.userInfoVo.certificate.source);
        }
        if (!TextUtils.isEmpty(AppApplication.userInfoVo.sex)) {
            builder.append("&sex=");
            builder.append(AppApplication.userInfoVo.sex);
        }
        String cardCode = AppApplication.userInfoVo.certificate.certificateType;
        String cardNo = AppApplication.userInfoVo.certificate.certificateNo;
        // Birthday is added only for certificate type "01" with a number at least 15 characters
        // long, which keeps substring(6, 14) in range. It takes the eight characters at indexes 6
        // to 13, so a 15-character number yields its seventh through fourteenth characters.
        if (!TextUtils.isEmpty(cardCode) && cardCode.equals("01") && !TextUtils.isEmpty(cardNo) && cardNo.length() >= 15) {
            builder.append("&birthday=");
            builder.append(AppApplication.userInfoVo.certificate.certificateNo.substring(6, 14));
        }
        // Example: userId u1, name A, and only sex set to M give
        // UserID=u1&username=A&cardCode=…&cardNo=…&sex=M, with the optional parts trailing the
        // fixed ones.
        return "UserID=" + AppApplication.loginUserVo.userId + "&username" + "=" + AppApplication.userInfoVo.personName + "&cardCode" + "=" + cardCode + "&cardNo" + "=" + cardNo + builder.toString();
    }

    public void call(final List<String> phoneNo) {
        // A null or empty list only shows a toast and opens no dialog.
        if (null == phoneNo || phoneNo.size() == 0) {
            Toast.makeText(baseContext, "暂无服务热线", Toast.LENGTH_LONG).show();
            return;
        }
        showListDialog("服务热线", phoneNo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whichever row is tapped, the dial intent uses the first number in the list; the
                // caller in this class always passes a single-element list.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo.get(0)));
                // Without the CALL_PHONE permission the tap ends here with no call and no
                // permission request.
                if (ActivityCompat.checkSelfPermission(baseContext,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                baseContext.startActivity(intent);
            }
        });
    }

    @Override
    public void showListDialog(String title, List<String> list, final View.OnClickListener listener) {
        // The dialog is shown before its content is set; its width is the screen width from
        // AppApplication, and it is anchored to the bottom of the window.
        final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
        dialog.show();
        View contentView = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_list_dialog, null);
        dialog.setContentView(contentView, new android.widget.LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT));
        if (!StringUtil.isEmpty(title))
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        LinearLayout dialogLayout = (LinearLayout) contentView.findViewById(R.id.dialogLayout);
        dialogLayout.removeAllViews();
        int size = list.size();
        // Builds one centred, single-line row per entry, tagged with its index, with a one-pixel
        // divider between rows but not after the last. For example, three entries give three rows
        // and two dividers. The last row gets a different background from the others.
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewParams.rightMargin = 1;
            TextView textView = new TextView(baseContext);
            textView.setLayoutParams(textViewParams);
            textView.setTextSize(18);
            textView.setText(list.get(i));
            textView.setTag(i);
            int padding_5 = baseContext.getResources().getDimensionPixelSize(R.dimen.padding10);
            textView.setPadding(padding_5, padding_5, padding_5, padding_5);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(baseContext.getResources().getColor(R.color.blue));
            if (i != (size - 1)) {
                textView.setBackgroundResource(R.drawable.dialog_select);
            } else {
                textView.setBackgroundResource(R.drawable.dialog_item_selector);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each row dismisses the dialog before forwarding the tapped view to the
                    // caller's listener, which may be null.
                    dialog.dismiss();
                    if (listener != null)
                        listener.onClick(view);
                }
            });
            dialogLayout.addView(textView);
            if (i != (size - 1)) {
                TextView divider = new TextView(baseContext);
                divider.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundResource(R.color.divider2bg);
                dialogLayout.addView(divider);
            }
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps through the WebView history first; only when there is nothing to go back to
        // does the key reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_content.canGoBack()) {

            wv_content.goBack();

            return true;

        } else {

            return super.onKeyDown(keyCode, event);

        }

    }

    private void removeCookie() {
        // CookieSyncManager.createInstance has to run before its getInstance calls. All cookies
        // and session cookies are then removed and synced, so the web session does not outlive
        // this screen.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The back check runs before the tel check, so a URL containing both substrings goes
            // to back(). Every branch returns true, so the WebView never navigates on its own.
            if (url.contains("back")){
                back();
                return true;
            }else if (url.contains("tel")){
                // The number is the segment after the first colon, e.g. tel:12345 gives 12345.
                String[] urlTemp = url.split(":");
                final String phoneNO = urlTemp[1];
                List<String> phoneList = new ArrayList<String>();
                phoneList.add(phoneNO);
                call(phoneList);
                return true;
            }else{
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            closeLoadingDialog();
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            // On error the loading area is replaced by an empty view whose retry callback hides it
            // and reloads the failing WebView.
            showEmptyView("加载错误", R.drawable.bad, false, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    hideLoadView();
                    view.reload();
                    return false;
                }
            });
        }
    }


}
