/*
 * Binds one order row to an OrderModel. executeBindings writes the state text, the spec name of
 * the bean's single shop, and the texts and visibility of the two buttons. setBean registers the
 * bean as observed field 0, marks it dirty and schedules a rebind; onFieldChange marks it dirty
 * again when the bean reports a change. Both dirty bits lead to the same write of all five
 * properties, so any rebind rewrites every one of them. The flags are read and cleared under the
 * object's lock.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.BR;

/**
 * Dirty bits: 0x1 bean (observed in slot 0), 0x2 full rebind. The goods texts of a row are set by
 * the adapter; the binding shows the state, the spec and the two buttons.
 */
public class FragmentOrderItemsBindingImpl extends FragmentOrderItemsBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no expression are found by id and put at indexes 6 to 9 of the
        // 10-slot bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ralvomex.mall.R.id.order_img, 6);
        sViewsWithIds.put(com.ralvomex.mall.R.id.order_shop_name, 7);
        sViewsWithIds.put(com.ralvomex.mall.R.id.order_shop_num, 8);
        sViewsWithIds.put(com.ralvomex.mall.R.id.order_shop_price, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentOrderItemsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentOrderItemsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed local fields, the bean's slot 0. The indexes 6, 4, 5, 7, 8,
        // 9, 1, 3 place the bindings array entries into the base view fields in constructor
        // argument order.
        super(bindingComponent, root, 1
            , (com.ralvomex.xlibs.widget.NetImageView) bindings[6]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[4]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tags these views were found by once they have been mapped.
        this.mboundView0.setTag(null);
        this.orderLeftBtn.setTag(null);
        this.orderRightBtn.setTag(null);
        this.orderState.setTag(null);
        this.packageName.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flags with 0x2, which falls inside the 0x3 mask, so the
        // first pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        if (BR.bean == variableId) {
            setBean((com.ralvomex.mall.model.OrderModel) variable);
        }
        else {
            // Any other id returns false, which tells the caller the layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setBean(@Nullable com.ralvomex.mall.model.OrderModel Bean) {
        // Moves the listener in slot 0 from the previous bean to this one.
        updateRegistration(0, Bean);
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only a change reported for all properties (BR._all) marks the row dirty; a
                // change to one named property returns false and causes no rebind.
                if (fieldId == BR._all) {
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a change made during this
            // pass sets new bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralvomex.mall.model.OrderModel bean = mBean;
        java.lang.String beanOrderStateTxt = null;
        java.lang.String beanLeftBtn = null;
        java.lang.String beanRightBtn = null;
        boolean beanLeftBtnVisible = false;
        com.ralvomex.mall.model.ShopModel beanSingleShop = null;
        java.lang.String beanSingleShopGoodsSpecName = null;
        int beanLeftBtnVisibleViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null bean all texts stay null and the left button is GONE, because the
                // visibility flag stays false.
                if (bean != null) {
                    // read bean.orderStateTxt
                    beanOrderStateTxt = bean.getOrderStateTxt();
                    // read bean.leftBtn
                    beanLeftBtn = bean.getLeftBtn();
                    // read bean.rightBtn
                    beanRightBtn = bean.getRightBtn();
                    // read bean.leftBtnVisible
                    beanLeftBtnVisible = bean.getLeftBtnVisible();
                    // read bean.singleShop
                    beanSingleShop = bean.getSingleShop();
                }


                // read bean.leftBtnVisible ? View.VISIBLE : View.GONE
                beanLeftBtnVisibleViewVISIBLEViewGONE = ((beanLeftBtnVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // Without a single shop, the spec text is set to null.
                if (beanSingleShop != null) {
                    // read bean.singleShop.goodsSpecName
                    beanSingleShopGoodsSpecName = beanSingleShop.getGoodsSpecName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderLeftBtn, beanLeftBtn);
            this.orderLeftBtn.setVisibility(beanLeftBtnVisibleViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderRightBtn, beanRightBtn);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderState, beanOrderStateTxt);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.packageName, beanSingleShopGoodsSpecName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bean
        flag 1 (0x2L): null
    flag mapping end*/
}
