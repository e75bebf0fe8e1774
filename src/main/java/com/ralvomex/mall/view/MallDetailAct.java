/*
 * Product detail screen: after building the view, it asks MallDetailWork for the product with
 * status -100 and fills prices and the buy button when the product comes back through
 * OnPostResult. Buy, QR code and back-key-with-popup actions are passed to the same work object as
 * 458, 459 and 460. When the buy flow returns a quantity and specification, they are stored on the
 * product, which is sent to the order-confirmation screen.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActShopDetailBinding;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.model.ShopSpecificationModel;
import com.ralvomex.xlibs.core.MallBaseModelAct;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.utils.ApiUtils;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.AdvertLayout;

public class MallDetailAct<T extends ActShopDetailBinding> extends MallBaseModelAct<ActShopDetailBinding> implements View.OnClickListener, IWorkResult {
    /**
     * Set at the end of initUI; onResume reloads the product only once this is true.
     */
    private boolean ViewCreated;
    protected ShopModel mShopModel;
    protected MallDetailWork mIWork;

    @Override
    public int getLayoutId() {
        return R.layout.act_shop_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportLolinpop();
        if (ApiUtils.isLolinpop()) {
            VISIBLE(getModel().mallSupportBar);
        }
        mIWork = new MallDetailWork(this);
        initUI();
        mIWork.Execute(-100, this);

    }


    @Override
    public void OnPostResult(int status, Object... object) {
        if (status == -100) {
            mShopModel = (ShopModel) object[0];
            TextView buyNow = (TextView) $(R.id.buyNow);
            setText(R.id.good_price, mShopModel.getPriceRange());
            setText(R.id.mall_detail_origin_price, mShopModel.getMarketPriceRange());
            // A stock of zero or less disables the button and shows the unavailable text.
            boolean isEnable = mShopModel.getGoodsStorage() > 0;
            buyNow.setEnabled(isEnable);
            buyNow.setText(isEnable ? R.string.mall_buy_now : R.string.mall_unavailable);

        }
    }

    public void initUI() {
        $(R.id.buyNow, this);
        addClickEffect(R.id.shop_back, this);
        addClickEffect(R.id.good_qr_code, this);
        AdvertLayout advertLayout = (AdvertLayout) $(R.id.advertLayout);
        ViewGroup.LayoutParams layoutParams = advertLayout.getLayoutParams();
        // The advert area is three quarters of the screen width tall; for example, 1080 px gives
        // 810.
        layoutParams.height = (int) (getScreenWidth(mContext) * 0.75D);
        advertLayout.setLoop(true);
        if (ApiUtils.isLolinpop()) {
            FrameLayout.LayoutParams back = (FrameLayout.LayoutParams) $(R.id.shop_back).getLayoutParams();
            // On API levels passing the isLolinpop check, the back button is moved down by the
            // status bar height plus 15 dp.
            back.topMargin = ViewUtil.dip2px(mContext, 15) + ViewUtil.getStateBarHeight(mContext);
        }

        TextView view = (TextView) $(R.id.mall_detail_origin_price);
        view.getPaint().setAntiAlias(true);
        // Draws a strike-through on the original price to set it apart from the current price.
        view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        ViewCreated = true;
    }

    @Override
    protected void onDestroy() {
        // Stops the looping advert before the activity is torn down.
        getModel().advertLayout.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buyNow) {
            // The optional app-wide listener is notified first; the purchase flow below runs
            // whether or not it is set.
            if (AIJKMallconfig.getInstance().getOnBuyBtnClickListener() != null) {
                AIJKMallconfig.getInstance().getOnBuyBtnClickListener().onBuybtnClick(this);
            }
            // The callback receives the chosen quantity as object[0] and the specification as
            // object[1], and opens order confirmation with the updated product under the extra
            // "Key1".
            mIWork.Execute(458, new IWorkResult() {
                @Override public void OnPostResult(int status, Object... object) {
                    int buyCount = (int) object[0];
                    ShopSpecificationModel specModel = (ShopSpecificationModel) object[1];
                    mShopModel.goodsNum = buyCount;
                    mShopModel.specModel = specModel;

                    IntentHelper.openClass(mContext, new MallIntent() {
                        @Override
                        public String createUri(Context context) {
                            return context.getResources().getString(R.string.action_mall_order_confirm);
                        }

                        @Override
                        public Intent createIntent() {
                            return new Intent().putExtra("Key1", mShopModel);
                        }
                    });
                }
            }, mShopModel);
        } else if (id == R.id.shop_back) {
            finish();
        } else if (id == R.id.good_qr_code) {
            mIWork.Execute(459, null, mShopModel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ViewCreated) {
            mIWork.Execute(-100, this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the work's popup is showing, Back is consumed and 460 is passed to the work, so
        // the activity stays open.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mIWork != null && mIWork.pop != null && mIWork.pop.isShowing()) {
            mIWork.Execute(460, null);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


}
