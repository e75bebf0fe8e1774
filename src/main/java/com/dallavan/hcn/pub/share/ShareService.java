/*
 * Sends share requests to QQ through the UMeng ShareAction API and to WeChat through an IWXAPI
 * SendMessageToWX request, each after checking that the target client's package is installed.
 * startShare handles QQ and QQZone, startShareWX handles WEIXIN and WXMOMENT, and any other Type
 * falls through its switch without sharing. Both WeChat cases build a webpage message with a
 * compressed copy of the bundled share icon as thumbnail.
 */
package com.dallavan.hcn.pub.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.dallavan.hcn.pub.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

public class ShareService {

    public enum Type {
        QQ, WEIXIN, SINA, WXMOMENT, QQZone,

    }

    /**
     * The installed-QQ check applies only to QQ and QQZone; for other types it is skipped and the
     * switch below does nothing, so no toast appears.
     */
    public static void startShare(Context context, Type t, String content, String share_url, String share_title, String share_image_url) {
        if (t == Type.QQ || t == Type.QQZone) {
            boolean exist = checkApkExist(context, "com.tencent.mobileqq");
            if (!exist) {
                Toast.makeText(context, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Callback shared by both QQ branches; each outcome only shows a toast naming the
        // platform.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(context, "您的" + platform + "分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(context, "您的" + platform + "分享失败了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(context, "您已成功取消" + platform + "分享", Toast.LENGTH_SHORT).show();
            }
        };

        switch (t) {
            case QQ:
                ShareAction qqAction = new ShareAction((Activity) context);
                qqAction.withMedia(new UMImage(context.getApplicationContext(), R.drawable.share_icon));
                // Keeps only the text before the first "。": "A。B" becomes "A", and content without
                // "。" is sent whole. QQ also gets the fixed title and the bundled icon as image.
                qqAction.withText(content.split("。")[0]);
                qqAction.withTitle("健康通");
                qqAction.withTargetUrl(share_url);
                qqAction.setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();
                break;
            case QQZone:
                ShareAction action = new ShareAction((Activity) context);
                // Unlike the QQ case, Qzone receives the full content and no image.
                action.withText(content);
                action.withTitle("健康通");
                action.withTargetUrl(share_url);
                action.setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).share();
                break;
            default:
                break;
        }
    }

    public static void startShareWX(IWXAPI api, Context context, Type t, String content,
                                    String share_url, String share_title, String share_image_url) {
        // Returns after a toast when the WeChat package is missing, before any message is built.
        boolean exist = checkApkExist(context, "com.tencent.mm");
        if (!exist) {
            Toast.makeText(context, "你还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        WXMediaMessage msg;
        WXWebpageObject webpage;
        Bitmap bmp;
        SendMessageToWX.Req req;
        switch (t) {
            // Both cases fill the message the same way; only req.scene differs, WXSceneTimeline
            // here and WXSceneSession for WEIXIN.
            case WXMOMENT:
                webpage = new WXWebpageObject();
                webpage.webpageUrl = share_url;
                msg = new WXMediaMessage(webpage);
                msg.title = share_title;
                msg.description = content;

                // The icon is first shrunk by compressImage, then re-encoded as PNG at quality 100
                // into thumbData before setThumbImage is given the same bitmap.
                bmp = compressImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon));

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                msg.thumbData = out.toByteArray();

                msg.setThumbImage(bmp);
                req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;

                api.sendReq(req);
                break;
            case WEIXIN:
                webpage = new WXWebpageObject();
                webpage.webpageUrl = share_url;
                msg = new WXMediaMessage(webpage);
                msg.title = share_title;
                msg.description = content;

                bmp = compressImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon));

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
                msg.thumbData = output.toByteArray();

                msg.setThumbImage(bmp);
                req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;

                api.sendReq(req);
                break;
            default:
                break;
        }
    }


    /**
     * Re-encodes as JPEG at falling quality until the output is at most 100 KB, then decodes those
     * bytes into a new Bitmap. The first loop pass still uses quality 100 because options drops
     * only after compressing: a 250 KB first result is re-encoded at 100, then 90, 80 and so on.
     * Size is checked in whole KB, so up to 103423 bytes passes, since 103423 / 1024 is 100.
     */
    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Returns false for a null or empty name; otherwise scans every installed package, matching
     * names while ignoring case, and returns true on the first match.
     */
    public static boolean checkApkExist(Context mContext, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;

        List<PackageInfo> pinfo = mContext.getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    public interface ShareResult {
        void onComplete();

        void onError();

        void onCancel();
    }
}
