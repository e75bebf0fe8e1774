/*
 * Declares the views of the payment choice screen and the two values bound into it, a click
 * listener and an OrderCreateModel. setClick and setShop are left to a subclass, which marks them
 * dirty and rebinds. The static inflate and bind methods go through DataBindingUtil with
 * R.layout.act_payment_choose and cast the result to this type. They therefore work only when that
 * layout yields a subclass of this class.
 */
package com.ralvomex.mall.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

public abstract class ActPaymentChooseBinding extends ViewDataBinding {
  // views
  @NonNull
  public final LinearLayout contentView;
  @NonNull
  public final TextView goodName;
  @NonNull
  public final TextView goodNameStr;
  @NonNull
  public final ImageView mallPayAliIcon;
  @NonNull
  public final MaterialTextView mallPayAlipay;
  @NonNull
  public final MaterialTextView mallPayWechat;
  @NonNull
  public final ImageView mallPayWxIcon;
  @NonNull
  public final TextView orderCode;
  @NonNull
  public final TextView orderCodeStr;
  @NonNull
  public final TextView orderTotalPrice;
  @NonNull
  public final TextView orderTotalPriceStr;
  @NonNull
  public final View payDivider;
  @NonNull
  public final MaterialTextView payNow;
  @NonNull
  public final LinearLayout payNowLayout;
  @NonNull
  public final TextView timeCount;
  // variables
  @Bindable
  protected android.view.View.OnClickListener mClick;
  /**
   * Set only through setShop. It is read when a binding pass runs, not watched for later changes.
   */
  @Bindable
  protected com.ralvomex.mall.model.OrderCreateModel mShop;

  /**
   * _localFieldCount is the number of observable sources the subclass tracks. The view references
   * arrive already cast by the subclass and are stored as given.
   */
  protected ActPaymentChooseBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    , LinearLayout contentView, TextView goodName, TextView goodNameStr, ImageView mallPayAliIcon
    , MaterialTextView mallPayAlipay, MaterialTextView mallPayWechat, ImageView mallPayWxIcon
    , TextView orderCode, TextView orderCodeStr, TextView orderTotalPrice, TextView orderTotalPriceStr
    , View payDivider, MaterialTextView payNow, LinearLayout payNowLayout, TextView timeCount
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.contentView = contentView;
        this.goodName = goodName;
        this.goodNameStr = goodNameStr;
        this.mallPayAliIcon = mallPayAliIcon;
        this.mallPayAlipay = mallPayAlipay;
        this.mallPayWechat = mallPayWechat;
        this.mallPayWxIcon = mallPayWxIcon;
        this.orderCode = orderCode;
        this.orderCodeStr = orderCodeStr;
        this.orderTotalPrice = orderTotalPrice;
        this.orderTotalPriceStr = orderTotalPriceStr;
        this.payDivider = payDivider;
        this.payNow = payNow;
        this.payNowLayout = payNowLayout;
        this.timeCount = timeCount;
  }
  public abstract void setClick(@Nullable android.view.View.OnClickListener click);
  @Nullable
  public android.view.View.OnClickListener getClick() {
    return mClick;
  }
  public abstract void setShop(@Nullable com.ralvomex.mall.model.OrderCreateModel shop);
  @Nullable
  public com.ralvomex.mall.model.OrderCreateModel getShop() {
    return mShop;
  }


  /**
   * Uses the default binding component. With attachToRoot false, root only supplies layout
   * parameters and the returned view is not added to it.
   */
  @NonNull
  public static ActPaymentChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActPaymentChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ActPaymentChooseBinding)DataBindingUtil.inflate(inflater, R.layout.act_payment_choose, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ActPaymentChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Passes no parent and does not attach, so the caller must add the returned root view to a
   * hierarchy itself.
   */
  @NonNull
  public static ActPaymentChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    return (ActPaymentChooseBinding)DataBindingUtil.inflate(inflater, R.layout.act_payment_choose, null, false, bindingComponent);
  }
  public static ActPaymentChooseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  /**
   * The view must be the root inflated from act_payment_choose, because the result is cast to this
   * type.
   */
  public static ActPaymentChooseBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    return (ActPaymentChooseBinding)bind(bindingComponent, view, R.layout.act_payment_choose);
  }
}
