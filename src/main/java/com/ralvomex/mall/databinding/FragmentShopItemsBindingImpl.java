/*
 * Writes the goods name and price of a ShopModel and an image url into the three views of a mall
 * cell. setShop and setUrl each store their value, set their own dirty bit and schedule a rebind.
 * executeBindings then updates only the views whose bits are set, and the full-rebind bit covers
 * both groups. No observable is registered, so a change inside a ShopModel shows only after
 * setShop is called again.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.BR;

/**
 * Dirty bits: 0x1 shop, 0x2 url, 0x4 full rebind. Nothing inside shop is observed.
 */
public class FragmentShopItemsBindingImpl extends FragmentShopItemsBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentShopItemsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentShopItemsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which matches an onFieldChange that never reports a change.
        super(bindingComponent, root, 0
            , (com.ralvomex.xlibs.widget.NetImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mallItemImg.setTag(null);
        this.mallItemName.setTag(null);
        this.mallItemPrice.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is part of both masks, 0x5 and 0x6, so a full rebind rewrites both the texts
                // and the image.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.shop == variableId) {
            setShop((com.ralvomex.mall.model.ShopModel) variable);
        }
        else if (BR.url == variableId) {
            setUrl((java.lang.String) variable);
        }
        else {
            // Ids other than shop and url return false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setShop(@Nullable com.ralvomex.mall.model.ShopModel Shop) {
        this.mShop = Shop;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.shop);
        super.requestRebind();
    }
    public void setUrl(@Nullable java.lang.String Url) {
        this.mUrl = Url;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.url);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralvomex.mall.model.ShopModel shop = mShop;
        java.lang.String url = mUrl;
        java.lang.String shopGoodsName = null;
        java.lang.String shopGoodsPrice = null;

        // After setUrl alone the flags are 0x2, and 0x2 & 0x5 is 0, so only the image url is
        // written; after setShop alone (0x1) only the texts are written.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null shop writes null to both texts.
                if (shop != null) {
                    // read shop.goodsName
                    shopGoodsName = shop.getGoodsName();
                    // read shop.goodsPrice
                    shopGoodsPrice = shop.getGoodsPrice();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            // url is passed on as given, including null.
            this.mallItemImg.setUrl(url);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mallItemName, shopGoodsName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mallItemPrice, shopGoodsPrice);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shop
        flag 1 (0x2L): url
        flag 2 (0x4L): null
    flag mapping end*/
}
