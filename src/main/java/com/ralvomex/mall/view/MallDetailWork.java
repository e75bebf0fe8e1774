/*
 * Drives the product detail screen through numbered actions. Execute routes a code to loading the
 * product, opening the buy dialog, opening the share popup or handling back. Loading fetches the
 * product by the intent's "Key1" long extra, stores it in the binding, fills the image carousel,
 * share icon and HTML body, then posts the product back through the IWorkResult. Sharing first
 * needs a share URL, which is fetched once and cached; the popup can then expand to show a QR
 * code, and the QRshowing flag decides whether back or a tap collapses that panel or closes the
 * popup. The buy dialog keeps the chosen specification and quantity in fields and posts both when
 * the user buys.
 */
package com.ralvomex.mall.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.auth.core.WXBind;
import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActShopDetailBinding;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.model.ShopSpecificationModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.AppConfig;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.AnimUtil;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.AdvertLayout;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.tag.FlowLayout;
import com.ralvomex.xlibs.widget.tag.TagView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MallDetailWork extends IWork<ActShopDetailBinding> {

    /**
     * SHOW_BUY_DIALOG is both a request code for Execute and the result code posted with amount
     * and specification when the user buys.
     */
    public static final int SHOW_BUY_DIALOG = 458;
    public static final int SHOW_SHARE_POP = 459, BACK_PRESSED = 460;

    /**
     * shareUrl is cached after the first successful fetch so later share requests skip the
     * network; qrUrl is built from it on the first QR tap and reused afterwards.
     */
    String qrUrl = "", shareUrl = "";

    /**
     * Null means no specification is chosen; dismissing the buy dialog resets it to null.
     */
    private ShopSpecificationModel specSelected;
    /**
     * Quantity in the buy dialog, kept between 1 and the selected specification's storage and
     * reset to 1 whenever a tag's checked state changes.
     */
    private int amount;
    /**
     * Holds the TagViews that showBuyDialog creates, so that one tag's listener can uncheck and
     * recolour the others.
     */
    private List<TagView> tagViews;

    /**
     * onBackPressed dereferences this, so BACK_PRESSED must only arrive after showSharePop has
     * created the popup.
     */
    public PopupWindow pop;
    /**
     * True while the QR image is expanded; back and backdrop taps then collapse the panel instead
     * of dismissing the popup.
     */
    private boolean QRshowing;

    public MallDetailWork(MallBaseActivity activity) {
        super(activity);
        tagViews = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object Execute(int code, IWorkResult iWorkResult, Object... params) {
        // For SHOW_BUY_DIALOG and SHOW_SHARE_POP, params[0] must be a ShopModel. Unknown codes are
        // ignored, and the method always returns null.
        switch (code) {
            case MallDetailWork.SHOW_BUY_DIALOG:
                showBuyDialog((ShopModel) params[0], iWorkResult);
                break;
            case MallDetailWork.SHOW_SHARE_POP:
                getShareUrl((ShopModel) params[0]);
                break;
            case -100:
                initData(iWorkResult);
                break;
            case MallDetailWork.BACK_PRESSED:
                onBackPressed();
                break;
        }
        return null;
    }

    private void onBackPressed() {
        if (QRshowing) {
            final NetImageView qrCode = (NetImageView) pop.getContentView().findViewById(R.id.im_barcode);
            final ImageView close = (ImageView) pop.getContentView().findViewById(R.id.close);
            RelativeLayout bottomBar = (RelativeLayout) pop.getContentView().findViewById(R.id.bottomBar);
            qrCode.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            AnimUtil.resetTranslationWithAnim(bottomBar, 300L, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The flag is cleared only when the 300 ms slide ends, so a second back press
                    // during the animation still takes the collapse branch rather than dismissing
                    // the popup.
                    QRshowing = false;
                }
            })
                    .start();
        }
        else {
            // With the QR panel collapsed, back closes the popup, and its dismiss listener fades
            // out the mask.
            pop.dismiss();
        }
    }

    /**
     * Shows the popup right away from the cached URL, or requests the QR code URL for the
     * product's goods common id. The progress dialog stays up until either callback runs.
     */
    private void getShareUrl(final ShopModel shop) {
        if (!TextUtils.isEmpty(shareUrl)) {
            showSharePop(shop, shareUrl);
            return;
        }

        getActivity().showProgressDialog("");
        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int statusCode, String responseString) {
                getActivity().dismissProgressDialog();
                // Prefers the server's response text for the toast and falls back to a fixed
                // message when that text is empty.
                String msg = TextUtils.isEmpty(responseString) ? "分享链接获取失败" : responseString;
                getActivity().showToast(msg);
            }

            @Override
            public void onSucsess(Call call, int statusCode, int code, String responseString, NetResult result) {
                getActivity().dismissProgressDialog();
                // An empty result is still stored; because the cache check uses isEmpty, the next
                // share attempt requests the URL again.
                shareUrl = result.getData();
                if (!TextUtils.isEmpty(shareUrl))
                    showSharePop(shop, shareUrl);
                else {
                    String msg = TextUtils.isEmpty(responseString) ? "分享链接获取失败" : responseString;
                    getActivity().showToast(msg);
                }
            }
        }).HttpGetQRcodeUrl(1, shop.getGoodsCommonid() + "");
    }

    private void showSharePop(final ShopModel shopModel, final String shareUrl) {
        if (shopModel == null)
            return;
        View v = LayoutInflater.from(mContext).inflate(R.layout.activity_produc_details_qrcode_pop, null);
        final NetImageView imageView = (NetImageView) v.findViewById(R.id.im_barcode);
        final ImageView close = (ImageView) v.findViewById(R.id.close);
        final RelativeLayout bottomBar = (RelativeLayout) v.findViewById(R.id.bottomBar);
        // The -1 sizes are MATCH_PARENT, so the popup covers the whole window, and the backdrop
        // view v receives taps outside the buttons.
        pop = new PopupWindow(v, -1, -1, true);
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setAnimationStyle(R.style.popAnim);
        // Each way of closing the popup fades the activity's mask out here.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                AnimUtil.hide(getModel().mallMask).start();
            }
        });
        // The QR code option is offered only on the service platform.
        if (!AppConfig.getInstance().isServicePlat()) {
            v.findViewById(R.id.webview_share_qrcode).setVisibility(View.GONE);
        }

        // A backdrop tap while the QR panel is expanded does nothing; the close button or back
        // must collapse the panel first.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!QRshowing)
                    pop.dismiss();
            }
        });

        getActivity().addClickEffect(close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageView.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                QRshowing = false;
                // Reverses the slide that the QR button applied to bottomBar.
                AnimUtil.resetTranslationWithAnim(bottomBar, 300L, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        QRshowing = false;
                    }
                })
                        .start();
            }
        });

        getActivity().addClickEffect(v.findViewById(R.id.webview_share_qrcode)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Slides the bottom bar down by its own height to make room for the QR image. The
                // QR URL is the server URL plus "qrcode?content=" plus shareUrl, so a server URL S
                // and share URL U give S + "qrcode?content=" + U.
                AnimUtil.toY(bottomBar, 0, bottomBar.getHeight(), 300L).start();
                imageView.setVisibility(View.VISIBLE);
                close.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(qrUrl)) {
                    qrUrl = AIJKMallconfig.getInstance().getServerUrl() + "qrcode?content=" + shareUrl;
                }
                QRshowing = true;
                imageView.load(qrUrl, R.drawable.pic);
            }
        });

        // The WeChat app key is read once, when the popup is built, and shared by both share
        // buttons.
        final String appId = AIJKMallconfig.getInstance().getWXKey();
        getActivity().addClickEffect(v.findViewById(R.id.webview_share_to_wx_circle)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turns every "||" in the stored URL into "&", for example "p?a=1||b=2" becomes
                // "p?a=1&b=2", before the URL is shared.
                final String url = shareUrl.contains("||") ? shareUrl.replace("||", "&") : shareUrl;
                // Uses the BitmapDrawable set in shareIcon from the product image in initUI.
                // Before that image loads, no icon bitmap is passed.
                Bitmap icon = getModel().shareIcon.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getModel().shareIcon.getDrawable()).getBitmap() : null;
                // The product name serves as both title and description. This handler differs from
                // the friend handler only in the boolean argument, true here and false there.
                WXBind.getInstance()
                        .init(mContext, appId)
                        .shareUrl(icon, R.drawable.ic_launcher, shopModel.getGoodsName(), shopModel.getGoodsName(), true, mContext,
                                  url);
                // The popup is dismissed right after the share call returns, without waiting for a
                // share result.
                pop.dismiss();
            }
        });

        getActivity().addClickEffect(v.findViewById(R.id.webview_share_to_wx_friend)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String url = shareUrl.contains("||") ? shareUrl.replace("||", "&") : shareUrl;
                Bitmap icon = getModel().shareIcon.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getModel().shareIcon.getDrawable()).getBitmap() : null;
                WXBind.getInstance()
                        .init(mContext, appId)
                        .shareUrl(icon, R.drawable.ic_launcher, shopModel.getGoodsName(), shopModel.getGoodsName(), false, mContext,
                                  url);
                pop.dismiss();
            }
        });

        // The mask fades in over 350 ms, and the popup is shown 10 ms after that animation starts,
        // centred on the activity's R.id.layout view.
        getModel().mallMask.setVisibility(View.VISIBLE);
        AnimUtil.show(getModel().mallMask, 350L, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                getModel().mallMask.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pop.showAtLocation((View) getActivity().$(R.id.layout), Gravity.CENTER, 0, 0);
                    }
                }, 10);
            }
        })
                .start();
    }

    /**
     * Shows the loading view and requests the product detail. The id comes from the "Key1" long
     * extra, which defaults to 0, and the second argument is 0 on the service platform and 1
     * otherwise.
     */
    private void initData(final IWorkResult iWorkResult) {
        getActivity().showLoadView();

        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int statusCode, String responseString) {
                getActivity().showEmptyView(responseString);
            }

            @Override
            public void onSucsess(Call call, int statusCode, int code, String responseString, NetResult result) {
                ShopModel shop = (ShopModel) result.getResultData();
                // A successful response with no product is treated like a failure and shows the
                // empty view with the server's text.
                if (shop != null) {
                    getActivity().hideLoadView();
                    getModel().setShop(shop);
                    initUI(shop);
                    // The caller receives the product only after the binding and UI have been
                    // filled.
                    iWorkResult.OnPostResult(-100, shop);
                }
                else
                    getActivity().showEmptyView(responseString);
            }
        })
                .HttpMallDetial(getActivity().getIntent().getLongExtra("Key1", 0), AppConfig.getInstance().isServicePlat() ? 0 : 1);
    }

    private void initUI(ShopModel shop) {
        AdvertLayout advertLayout = getModel().advertLayout;
        advertLayout.setFlagPoint(AdvertLayout.FlagPoint.CENTER);
        advertLayout.setFlagShowWithData();
        // The carousel reads each image from the "goodsImage" field of the entries in
        // goodsImageList.
        advertLayout.setAdvertData(shop.goodsImageList, "goodsImage");
        advertLayout.getViewPager().setCurrentItem(1);
        advertLayout.start();

        WebView webView = getModel().webview;
        webView.getSettings().setJavaScriptEnabled(true);
        // This image later supplies the share icon bitmap; until it loads, sharing sends no icon.
        getModel().shareIcon.load(shop.getGoodsImage());
        // Wraps the product's mobile HTML in a body tag and loads it with a null base URL, with
        // JavaScript enabled.
        webView.loadDataWithBaseURL(null, "<body width=\"100%\">"
                + shop.getMobileBody()
                + "</body>", "text/html;charset=UTF-8", "UTF-8", null);
    }

    private void showBuyDialog(final ShopModel bean, final IWorkResult iWorkResult) {
        final Dialog buyDialog = new Dialog(getActivity(), R.style.DialogStyle);
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.activity_produc_details_dialog, null);
        buyDialog.setContentView(v);
        Window win = buyDialog.getWindow();
        // Without a window the method returns before any content is filled or the dialog is shown.
        if (win == null)
            return;
        WindowManager.LayoutParams lp = win.getAttributes();
        // The dialog is anchored to the bottom at full screen width.
        lp.width = getActivity().getScreenWidth(getActivity());
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.dialogAnim);
        win.setAttributes(lp);

        ((TextView) v.findViewById(R.id.shop_name)).setText(bean.getGoodsName());
        final TextView shop_price = (TextView) v.findViewById(R.id.shop_price);
        shop_price.setText(bean.getGoodsPrice());
        final TextView shop_count = (TextView) v.findViewById(R.id.shop_count);
        shop_count.setText("剩余库存:" + bean.getGoodsStorage());
        // The price range replaces the single price set above and stays visible until a
        // specification is checked.
        shop_price.setText(bean.getPriceRange());

        final TextView amountView = (TextView) v.findViewById(R.id.amount);
        // Each opening of the dialog starts with a quantity of 1.
        amount = 1;

        buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // Clearing the selection here means the next opening starts with no specification
                // chosen.
                specSelected = null;
            }
        });

        getActivity().addClickEffect(v.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buyDialog.dismiss();
            }
        });

        final ImageView minus = (ImageView) v.findViewById(R.id.minus), add = (ImageView) v.findViewById(R.id.add);
        minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The quantity never drops below 1. The selected state marks whether each button
                // can still act, so minus is deselected once it reaches 1.
                if (amount == 1)
                    return;

                amount--;
                amountView.setText("" + amount);
                if (amount == 1)
                    v.setSelected(false);
                add.setSelected(true);
            }
        });
        add.setSelected(true);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Increments need a chosen specification with non-zero storage and stop at that
                // storage. With storage 3, taps take the amount from 1 to 2 to 3; at 3 the button
                // is deselected and later taps return early.
                if (specSelected == null) {
                    getActivity().showToast("请选择规格");
                    return;
                }

                if (specSelected.getGoodsStorage() == 0) {
                    getActivity().showToast("商品库存不足");
                    return;
                }

                if (amount == specSelected.getGoodsStorage()) {
                    return;
                }
                amount++;
                amountView.setText("" + amount);
                minus.setSelected(true);
                v.setSelected((amount != specSelected.getGoodsStorage()));
            }
        });
        v.findViewById(R.id.buyNow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (specSelected == null) {
                    getActivity().showToast("请选择规格");
                    return;
                }

                if (specSelected.getGoodsStorage() == 0) {
                    getActivity().showToast("商品库存不足");
                    return;
                }
                buyDialog.dismiss();
                // Posts the quantity and the chosen specification to the caller after closing the
                // dialog.
                iWorkResult.OnPostResult(SHOW_BUY_DIALOG, amount, specSelected);
            }
        });

        FlowLayout tagLayout = (FlowLayout) v.findViewById(R.id.tags);
        // Builds one tag per specification, and each tag carries its model so the listener can
        // find it again.
        for (ShopSpecificationModel m : bean.goodsList) {
            TagView tag = new TagView(mContext);
            tag.setTextColor(ContextCompat.getColor(mContext, R.color.mall_black));
            tag.setBackgroundResource(R.drawable.mall_shape_gray_yellow_btn);
            tag.setText(m.goodsSpecName);
            int padding = ViewUtil.dip2px(mContext, 5);
            tagLayout.addView(tag);
            tag.setTag(m);
            tagViews.add(tag);
            ((ViewGroup.MarginLayoutParams) tag.getLayoutParams()).setMargins(padding, padding, padding, padding);

            tag.setOnCheckedChangeListener(new TagView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(TagView view, boolean isChecked) {
                    // Any check or uncheck resets the quantity to 1, so a quantity chosen under
                    // one specification never carries over to another.
                    amount = 1;
                    amountView.setText("" + amount);
                    if (isChecked) {
                        specSelected = (ShopSpecificationModel) view.getTag();
                        shop_price.setText(specSelected.getGoodsPrice());
                        shop_count.setText("剩余库存:" + specSelected.getGoodsStorage());
                        view.setTextColor(ContextCompat.getColor(mContext, R.color.mall_white));
                        for (TagView v : tagViews) {
                            ShopSpecificationModel tmp = (ShopSpecificationModel) v.getTag();
                            // Unchecking another tag runs this listener again with isChecked
                            // false. That tag's goodsId differs from specSelected, so the inner
                            // call leaves the new selection alone.
                            if (view == v || specSelected.goodsId == tmp.goodsId) {
                                continue;
                            }
                            if (v.isChecked()) {
                                view.setTextColor(ContextCompat.getColor(mContext, R.color.mall_black));
                                v.setChecked(false);
                            }
                        }
                    }
                    else {
                        ShopSpecificationModel m = (ShopSpecificationModel) view.getTag();
                        // Only unchecking the currently selected specification clears it and
                        // restores the product-wide price range and storage.
                        if (specSelected != null && specSelected.goodsId == m.goodsId) {
                            view.setTextColor(ContextCompat.getColor(mContext, R.color.mall_black));

                            specSelected = null;
                            shop_price.setText(bean.getPriceRange());
                            shop_count.setText("剩余库存:" + bean.getGoodsStorage());
                        }
                    }
                    // This pass sets the final colours, overriding the ones set above: white for
                    // the tapped tag if it is checked, black for all the others.
                    view.setTextColor(ContextCompat.getColor(mContext, isChecked
                            ? R.color.mall_white
                            : R.color.mall_black));
                    for (TagView v : tagViews) {
                        if (v != view)
                            v.setTextColor(ContextCompat.getColor(mContext, R.color.mall_black));
                    }
                }
            });
        }
        buyDialog.show();

    }

}
