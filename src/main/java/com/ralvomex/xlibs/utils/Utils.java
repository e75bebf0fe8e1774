/*
 * Stateless Android helpers: dp and pixel conversion, soft keyboard control, vibration, launching
 * the phone dialer, grouping a phone number live as it is typed, reading the app's version,
 * checking an 11-digit mobile number and shrinking inline image sizes in HTML. The methods do not
 * call one another except showKeyboard, which ends in switchKeyboard. Those that take a Context or
 * a view must run while that object is valid.
 */
package com.ralvomex.xlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralvomex.xlibs.compat.TextWatcherCompat;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest value for positive input: density
        // 2.0 and 10.3 dp give 20.6 + 0.5 = 21.1, cast to 21 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 让输入框显示键盘
     */
    public static void showKeyboard(final EditText edit) {
        // Posting defers focus and the keyboard request to a later turn of the UI thread, once the
        // view is attached to a window.
        edit.post(new Runnable() {
            @Override
            public void run() {
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                switchKeyboard(edit, false);
            }
        });
    }

    /**
     * With hideInput true the keyboard is hidden using the EditText's window token; with false it
     * is shown with SHOW_FORCED.
     */
    public static void switchKeyboard(EditText edit, boolean hideInput) {
        InputMethodManager imm = (InputMethodManager) edit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hideInput) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        } else {
            imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
        }
    }


    /**
     * 按给定时长震动
     *
     * @param duration 震动时长（毫秒）
     */
    public static void Vibrate(Activity context, long duration) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
    }


    /**
     * 【启动拨号程序】 判断 tel 是否为空，是则不操作并 return -1；否则启动拨号活动并 return 1。
     *
     * @param tel 呼叫对象号码
     */
    public static int onIntentCall(Context context, String tel, boolean directCall) {
        // Any exception while parsing or starting the activity is printed and gives -1, the same
        // result as an empty number.
        try {
            if (TextUtils.isEmpty(tel))
                return -1;

            String uri = tel;
            // The scheme is added only when it is missing, so 12345 becomes tel:12345 and an
            // already prefixed value is kept as is.
            if (!tel.startsWith("tel:"))
                uri = "tel:" + tel;

            Uri telUri = Uri.parse(uri);
            Intent intent = directCall ? new Intent(Intent.ACTION_CALL, telUri) : new Intent(Intent.ACTION_DIAL, telUri);
            context.startActivity(intent);
            return 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }


    /**
     * Groups the digits 3-4-4 while typing, so 12345678901 shows as 123 4567 8901. The optional
     * extra watcher sees every onTextChanged, including the second one caused by setText below.
     */
    public static void editPhone(final EditText mEt, final TextWatcherCompat mExtra) {
        mEt.addTextChangedListener(new TextWatcherCompat() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mExtra != null)
                    mExtra.onTextChanged(s, start, before, count);

                if (s == null || s.length() == 0) return;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // Spaces are dropped except at input positions 3 and 8. When the builder
                    // reaches length 4 or 9 ending in a non-space, a space goes before that last
                    // character, so 1234 becomes 123 4.
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // The text is written back only when it differs. setText re-fires this listener,
                // and on that pass the text already matches, which ends the recursion.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor starts one past the edit. If a space now sits at the edit point,
                    // it moves past it when typing and back when deleting; otherwise it steps back
                    // one on a one-character delete. Typing 4 after 123 gives start 3 and index 4;
                    // there is a space at 3, so the cursor goes to 5, the end of 123 4.
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    mEt.setText(sb.toString());
                    mEt.setSelection(index);

                }

            }
        });
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        // A failed lookup of the app's own package is printed and leaves the empty default;
        // getVersionCode below falls back to 0 the same way.
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        int verionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            verionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verionCode;
    }


    public static boolean isMobile(String mobiles) {
        if (mobiles == null || mobiles.length() < 1) {
            return false;
        }
        // Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. 13000000000 matches,
        // but 12000000000 and a 10-digit value do not.
        Pattern pattern = Pattern.compile("^(1[3-9][0-9])\\d{8}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    /**
     * oldHtml must be non-null. For each img tag with an inline style, a width above the target is
     * scaled down to it and the height by the same factor; other markup passes through.
     */
    public static String resizeImageHtml(String oldHtml, Context context, int newRealWidth) {
        if (!oldHtml.contains("<img")) {
            return oldHtml;
        }
        // Splitting on <img leaves each tag's attributes at the start of the next chunk; the loop
        // below puts <img back between chunks but not after the last one.
        String[] split = oldHtml.split("<img");
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isEmpty(split)) {
            for (int j = 0; j < split.length; j++) {
                String divideHtml = split[j];
                int styleIndexOf = divideHtml.indexOf("style=");
                int endIndexOf = divideHtml.indexOf("/>");
                if (styleIndexOf != -1 && endIndexOf != -1) {
                    // The style text runs from style= to the closing />, and each ;-separated part
                    // keeps only its digits, so width:300px gives 300.
                    String styleSignal = divideHtml.substring(divideHtml.indexOf("style="), divideHtml.indexOf("/>"));
                    String[] size = styleSignal.split(";");
                    String heightSize = "";
                    String widthSize = "";
                    for (String s : size) {
                        if (s.contains("height")) {
                            heightSize = s.substring(s.indexOf("height:") + "height:".length());
                            heightSize = heightSize.replaceAll("[^0-9]", "");
                        } else if (s.contains("width")) {
                            widthSize = s.substring(s.indexOf("width:") + "width:".length());
                            widthSize = widthSize.replaceAll("[^0-9]", "");
                        }
                    }

                    if (!TextUtils.isEmpty(heightSize) && !TextUtils.isEmpty(widthSize)) {
                        float sourceWidth = Float.parseFloat(widthSize);
                        float sourceHeight = Float.parseFloat(heightSize);
                        float dip = ViewUtil.px2dip(context, newRealWidth);
                        // Example: width 800, height 400 and a converted target of 400 give a
                        // factor of 2.0, so the chunk's 400 becomes 200.0 and its 800 becomes
                        // 400.0.
                        if (sourceWidth > dip) {
                            float v = sourceWidth / dip;
                            sourceHeight /= v;
                            sourceWidth = dip;
                            divideHtml = divideHtml.replace(heightSize, sourceHeight + "").replace(widthSize, sourceWidth + "");
                        }
                        LogCat.w("Result=height:" + sourceHeight + "width:" + sourceWidth);
                    }
                }
                if (j == split.length - 1) {
                    builder.append(divideHtml);
                } else {
                    builder.append(divideHtml);
                    builder.append("<img");
                }
            }
        } else {
            builder.append(oldHtml);
        }
        return builder.toString();
    }
}
