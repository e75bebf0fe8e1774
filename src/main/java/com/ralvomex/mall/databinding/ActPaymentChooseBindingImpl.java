/*
 * Binds an OrderCreateModel and a click listener to the payment choice screen. goodsNames,
 * orderSns and totalFees go into three text views, and one listener is attached to both payment
 * option views and payNow. Neither variable is observed, so changes made inside the model later
 * are not shown until setShop is called again. Each setter sets its own bit in mDirtyFlags, and
 * executeBindings rewrites only the group whose mask covers that bit.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;

public class ActPaymentChooseBindingImpl extends ActPaymentChooseBinding {

  @Nullable
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps ids of views that take no bound value to slots 7 to 15. Slots 0 to 6 hold the root and
   * the views that receive texts or listeners.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

  static {
    sViewsWithIds.put(R.id.contentView, 7);
    sViewsWithIds.put(R.id.order_total_price_str, 8);
    sViewsWithIds.put(R.id.time_count, 9);
    sViewsWithIds.put(R.id.good_name_str, 10);
    sViewsWithIds.put(R.id.order_code_str, 11);
    sViewsWithIds.put(R.id.mall_pay_ali_icon, 12);
    sViewsWithIds.put(R.id.pay_divider, 13);
    sViewsWithIds.put(R.id.mall_pay_wx_icon, 14);
    sViewsWithIds.put(R.id.pay_now_layout, 15);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  public ActPaymentChooseBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a 16-slot array, indexes 0 to 15, which the private constructor reads by
    // fixed index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private ActPaymentChooseBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observable sources, which is why onFieldChange has nothing to handle. Each cast must match
    // the view at that slot.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[7]
        , (TextView) bindings[2]
        , (TextView) bindings[10]
        , (ImageView) bindings[12]
        , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[4]
        , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[5]
        , (ImageView) bindings[14]
        , (TextView) bindings[3]
        , (TextView) bindings[11]
        , (TextView) bindings[1]
        , (TextView) bindings[8]
        , (android.view.View) bindings[13]
        , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[6]
        , (LinearLayout) bindings[15]
        , (TextView) bindings[9]
        );
    this.goodName.setTag(null);
    this.mallPayAlipay.setTag(null);
    this.mallPayWechat.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.orderCode.setTag(null);
    this.orderTotalPrice.setTag(null);
    this.payNow.setTag(null);
    setRootTag(root);
    // Sets flag 0x4, so the first pass writes texts and listeners even before either setter is
    // called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 overlaps both masks 0x5 and 0x6, so a full invalidation rewrites every bound view.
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
      // Only shop and click are accepted; any other id returns false, and a value of the wrong
      // type throws at the cast.
      if (BR.shop == variableId) {
        setShop((com.ralvomex.mall.model.OrderCreateModel) variable);
      }
      else if (BR.click == variableId) {
        setClick((android.view.View.OnClickListener) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setShop(@Nullable com.ralvomex.mall.model.OrderCreateModel Shop) {
    this.mShop = Shop;
    synchronized(this) {
      // 0x1 overlaps only mask 0x5, so a new model rewrites the three texts and leaves the
      // listeners as they are.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.shop);
    super.requestRebind();
  }
  @Override
  public void setClick(@Nullable android.view.View.OnClickListener Click) {
    this.mClick = Click;
    synchronized(this) {
      // 0x2 overlaps only mask 0x6. For example, dirtyFlags 0x2 gives 0x2 & 0x5 = 0, so only the
      // three setOnClickListener calls run.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.click);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always false, since no source was ever registered to send a change here.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags under the lock, so a setter called during this pass schedules
    // its own later pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.ralvomex.mall.model.OrderCreateModel shop = mShop;
    android.view.View.OnClickListener click = mClick;
    java.lang.String shopGoodsNames = null;
    java.lang.String shopTotalFees = null;
    java.lang.String shopOrderSns = null;

    if ((dirtyFlags & 0x5L) != 0) {



                // Reads the public fields directly. A null model leaves all three strings null,
                // and null is what the text views receive.
                if (shop != null) {
                    // read shop.goodsNames
                    shopGoodsNames = shop.goodsNames;
                    // read shop.totalFees
                    shopTotalFees = shop.totalFees;
                    // read shop.orderSns
                    shopOrderSns = shop.orderSns;
                }
    }
    // batch finished
    if ((dirtyFlags & 0x6L) != 0) {

            // The same listener goes to all three views, so it must use the clicked View to tell
            // them apart. A null listener leaves all three with no handler.
            this.mallPayAlipay.setOnClickListener(click);
            this.mallPayWechat.setOnClickListener(click);
            this.payNow.setOnClickListener(click);
    }
    if ((dirtyFlags & 0x5L) != 0) {

        android.databinding.adapters.TextViewBindingAdapter.setText(this.goodName, shopGoodsNames);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderCode, shopOrderSns);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderTotalPrice, shopTotalFees);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): shop
        flag 1 (0x2L): click
        flag 2 (0x4L): null
    flag mapping end*/
}
