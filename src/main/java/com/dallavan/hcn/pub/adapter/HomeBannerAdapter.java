/*
 * Feeds a ViewPager with banner pages that repeat: the pager reports 2000 pages, and each position
 * is folded onto the real banners with a modulo. Local drawable ids take priority. Network banners
 * are shown only when that list is null or empty, and their images are read from a disk cache or
 * downloaded and saved to it. Tapping a network banner reports its id to the listener set through
 * setUpLoadBannerIDListenter, then opens a screen chosen from the banner's linkType and
 * linkAddress.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.ad.BannerActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity;
import com.dallavan.hcn.pub.activity.app.map.FindDoctorActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.hcn.pub.activity.app.queue.QueueOfHosActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberH5Activity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.List;

public class HomeBannerAdapter extends PagerAdapter {


    private Context context;
    private List<Integer> localBannerImages;
    private List<BannerVo> netBannerlist;
    private LayoutInflater layoutInflater;
    /**
     * Also the modulus used to map pager positions onto banners. It comes from the local list when
     * that list has items, and from the network list otherwise.
     */
    private int totalSize;//广告的实际大小
    /**
     * Target size for decoding cached banner files: the full screen width and 145dp converted to
     * pixels.
     */
    private int height, width;

    public HomeBannerAdapter(Context context, List<Integer> localBannerImages, List<BannerVo> netBannerlist) {
        this.context = context;
        this.localBannerImages = localBannerImages;
        this.netBannerlist = netBannerlist;
        this.layoutInflater = LayoutInflater.from(this.context);
        if (localBannerImages != null && localBannerImages.size() > 0) {
            totalSize = localBannerImages.size();
        } else {
            totalSize = netBannerlist.size();
        }
        height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145,
                context.getResources().getDisplayMetrics()));
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        // A fixed large count lets the user keep swiping through pages; the content repeats every
        // totalSize positions.
        return 2000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = layoutInflater.inflate(R.layout.item_banner, null);
        ImageView imageView = view.findViewById(R.id.iv_banner);

        // 将广告的ID映射到0~(totalSize-1)
        int lastId = (position + 1) % totalSize;

        // lastId is (position + 1) % totalSize. With 3 banners, positions 0, 1, 2 and 3 show
        // banners 1, 2, 0 and 1. Local images get no click handler.
        if (localBannerImages != null && localBannerImages.size() > 0) {
            imageView.setImageResource(localBannerImages.get(lastId));
        } else {
            final BannerVo mBannerVo = netBannerlist.get(lastId);
            netBitmap(imageView, mBannerVo);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before any navigation, even for links that end up
                    // opening nothing, so it has to be set before a network banner is tapped.
                    upLoadBannerIDListener.upLoadBannerID(mBannerVo.id);
                    if (mBannerVo != null) {
                        // linkType 01, 03 and 04 all open BannerActivity with the whole banner
                        // passed as the vo extra. 02 routes inside the app by linkAddress. Any
                        // other type does nothing.
                        if (mBannerVo.linkType.equals("01") || mBannerVo.linkType.equals("03")
                                || mBannerVo.linkType.equals("04")) {
                            Intent intent = new Intent(context, BannerActivity.class);
                            intent.putExtra("vo", mBannerVo);
                            context.startActivity(intent);
                        } else if (mBannerVo.linkType.equals("02")) {

                            if (TextUtils.isEmpty(mBannerVo.linkAddress)) {
                                return;
                            }

                            // For addresses containing this scheme, a MallIntent is built and
                            // handed to IntentHelper.openClass. It supplies the action_mall_detail
                            // string as its URI and an intent carrying getMallId() under the key
                            // Key1.
                            if (mBannerVo.linkAddress.contains("aijk://zhongshan")) {

                                MallIntent mallIntent = new MallIntent() {
                                    @Override
                                    public String createUri(Context context) {
                                        return context.getResources().getString(R.string.action_mall_detail);
                                    }

                                    @Override
                                    public Intent createIntent() {
                                        Intent intent = new Intent();
                                        intent.putExtra("Key1", mBannerVo.getMallId());
                                        return intent;
                                    }
                                };
                                IntentHelper.openClass(context, mallIntent);

                            } else {
                                // Every other in-app target needs a user record with a non-empty
                                // mpiId. Without one, a toast asks the user to complete their
                                // information and nothing opens.
                                if (AppApplication.userInfoVo == null || StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
                                    Toast.makeText(context, "请先完善信息", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Only exact keyword matches choose a screen; an unrecognised
                                // keyword opens nothing.
                                if (mBannerVo.linkAddress.equals("doctorFindEasy")) {
                                    Intent intent = new Intent(context, FindDoctorActivity.class);
                                    context.startActivity(intent);
                                } else if (mBannerVo.linkAddress.equals("regPrepare")) {
                                    Intent intent = new Intent(context, AppointByHosActivity.class);
                                    context.startActivity(intent);
                                } else if (mBannerVo.linkAddress.equals("signIn")) {
                                    Intent intent = new Intent(context, SignTakeNumberH5Activity.class);
                                    context.startActivity(intent);
                                } else if (mBannerVo.linkAddress.equals("queueCall")) {
                                    Intent intent = new Intent(context, QueueOfHosActivity.class);
                                    context.startActivity(intent);
                                } else if (mBannerVo.linkAddress.equals("payment")) {
                                    Intent intent = new Intent(context, PMPayTypeActivity.class);
                                    context.startActivity(intent);
                                } else if (mBannerVo.linkAddress.equals("reportQuery")) {
                                    // Report query also requires the authentication flag in the
                                    // app properties to be true. The type extra passes
                                    // AppApplication.isArea on to ReportActivity.
                                    if (AppApplication.propertiesVo != null && AppApplication.propertiesVo.authentication != null
                                            && AppApplication.propertiesVo.authentication) {
                                        Intent intent = new Intent(context, ReportActivity.class);
                                        intent.putExtra("type", AppApplication.isArea);
                                        context.startActivity(intent);
                                    } else {
                                        Toast.makeText(context, R.string.auth_content, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }

                        }
                    }
                }
            });
        }

        // The page view is added to the container and returned as its own key. isViewFromObject
        // matches that key by identity, and destroyItem removes it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Banner images are cached on disk under a key made of a fixed prefix and the fileId. When
     * that file exists, it is decoded at banner size. Otherwise the URL is requested twice through
     * Picasso: once into a Target that saves the bitmap under the key for the next time, and once
     * straight into the view with banner1 as the placeholder.
     */
    public void netBitmap(final ImageView view, final BannerVo bannerVo) {
        final String bannerImagePath1 = BitmapUtil.getBannerImagePath1("8086" + bannerVo.fileId);
        File file = new File(bannerImagePath1);
        if (file.exists()) {
            showImageView(view, bannerImagePath1);
        } else {
            Target target = new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    BitmapUtil.saveBannerBitmap1(bitmap, "8086" + bannerVo.fileId);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }
            };
            Picasso.with(context).load(HttpApi.resolveUrl("http://upload.example/hcn-web/upload/" + bannerVo.fileId))
                    .into(target);
            Picasso.with(context).load(HttpApi.resolveUrl("http://upload.example/hcn-web/upload/" + bannerVo.fileId))
                    .placeholder(R.drawable.banner1)
                    .into(view);
        }
    }

    /**
     * Decoding is downsampled to the width and height computed in the constructor. Any exception
     * is only printed, so the view keeps whatever image it had before.
     */
    private void showImageView(final ImageView imageView, final String path) {
        try {
            imageView.setImageBitmap(BitmapUtil.decodeSampledBitmapFromFile(path, width, height));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the id of each tapped network banner before navigation. It stays null until
     * setUpLoadBannerIDListenter is called.
     */
    private UpLoadBannerIDListener upLoadBannerIDListener;

    public void setUpLoadBannerIDListenter(UpLoadBannerIDListener listenter) {
        upLoadBannerIDListener = listenter;
    }

    public interface UpLoadBannerIDListener {
        public void upLoadBannerID(int bannerId);
    }
}
