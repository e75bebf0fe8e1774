/*
 * Declares the typed view holder for the activity_order_confirm layout: one final field per view
 * with an id, plus two bindable slots, a click listener and a ShopModel. A subclass implements
 * setClick and setShop to store the value and refresh the views that use it. inflate builds the
 * view tree and its binding for this layout, and bind wraps a view tree inflated from it earlier.
 * Each falls back to the default DataBindingComponent when none is given.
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
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.widget.DeleteEditText;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.ShSwitchView;
import com.ralvomex.xlibs.widget.md.MaterialRelativeLayout;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

public abstract class ActivityOrderConfirmBinding extends ViewDataBinding {
  @NonNull
  public final TextView addressDetail;

  @NonNull
  public final ImageView addressImg;

  @NonNull
  public final TextView addressMobile;

  @NonNull
  public final TextView addressUserName;

  @NonNull
  public final MaterialTextView buyNow;

  @NonNull
  public final LinearLayout buyNowLayout;

  @NonNull
  public final DeleteEditText buyValidity;

  @NonNull
  public final ImageView checked;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView getInvoiceHeader;

  @NonNull
  public final LinearLayout getInvoiceHeaderLayout;

  @NonNull
  public final DeleteEditText invoiceHeaderName;

  @NonNull
  public final LinearLayout layout_2;

  @NonNull
  public final LinearLayout layoutFreight;

  @NonNull
  public final MaterialTextView mallPayAlipay;

  @NonNull
  public final MaterialTextView mallPayWechat;

  @NonNull
  public final ShSwitchView mallSwitch;

  @NonNull
  public final TextView noteDescription;

  @NonNull
  public final LinearLayout noteDescriptionLayout;

  @NonNull
  public final NetImageView orderImg;

  @NonNull
  public final TextView orderName;

  @NonNull
  public final TextView packageName;

  @NonNull
  public final MaterialRelativeLayout receiveAddress;

  @NonNull
  public final MaterialTextView selectAddress;

  @NonNull
  public final TextView totalPrice;

  /**
   * Returned by getClick, which gives whatever setClick last stored, or null before any call.
   */
  @Bindable
  protected View.OnClickListener mClick;

  /**
   * Returned by getShop; it stays null until setShop has been called.
   */
  @Bindable
  protected ShopModel mShop;

  protected ActivityOrderConfirmBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView addressDetail, ImageView addressImg, TextView addressMobile,
      TextView addressUserName, MaterialTextView buyNow, LinearLayout buyNowLayout,
      DeleteEditText buyValidity, ImageView checked, LinearLayout contentView,
      TextView getInvoiceHeader, LinearLayout getInvoiceHeaderLayout,
      DeleteEditText invoiceHeaderName, LinearLayout layout_2, LinearLayout layoutFreight,
      MaterialTextView mallPayAlipay, MaterialTextView mallPayWechat, ShSwitchView mallSwitch,
      TextView noteDescription, LinearLayout noteDescriptionLayout, NetImageView orderImg,
      TextView orderName, TextView packageName, MaterialRelativeLayout receiveAddress,
      MaterialTextView selectAddress, TextView totalPrice) {
    // _localFieldCount is passed on unchanged; it sizes the base class's table of fields a
    // subclass can observe.
    super(_bindingComponent, _root, _localFieldCount);
    this.addressDetail = addressDetail;
    this.addressImg = addressImg;
    this.addressMobile = addressMobile;
    this.addressUserName = addressUserName;
    this.buyNow = buyNow;
    this.buyNowLayout = buyNowLayout;
    this.buyValidity = buyValidity;
    this.checked = checked;
    this.contentView = contentView;
    this.getInvoiceHeader = getInvoiceHeader;
    this.getInvoiceHeaderLayout = getInvoiceHeaderLayout;
    this.invoiceHeaderName = invoiceHeaderName;
    this.layout_2 = layout_2;
    this.layoutFreight = layoutFreight;
    this.mallPayAlipay = mallPayAlipay;
    this.mallPayWechat = mallPayWechat;
    this.mallSwitch = mallSwitch;
    this.noteDescription = noteDescription;
    this.noteDescriptionLayout = noteDescriptionLayout;
    this.orderImg = orderImg;
    this.orderName = orderName;
    this.packageName = packageName;
    this.receiveAddress = receiveAddress;
    this.selectAddress = selectAddress;
    this.totalPrice = totalPrice;
  }

  @Nullable
  public View.OnClickListener getClick() {
    return mClick;
  }

  @Nullable
  public ShopModel getShop() {
    return mShop;
  }

  /**
   * Abstract so the implementation can mark the listener dirty and request a rebind, not just
   * store it.
   */
  public abstract void setClick(@Nullable View.OnClickListener click);

  public abstract void setShop(@Nullable ShopModel shop);

  @NonNull
  public static ActivityOrderConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. With attachToRoot true the new root is added under
    // root; with false, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOrderConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil chooses the binding class for activity_order_confirm; the cast assumes that
    // class is this type or a subclass.
    return (ActivityOrderConfirmBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_order_confirm, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityOrderConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOrderConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given, so the returned root view is detached and has no parent layout params.
    return (ActivityOrderConfirmBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_order_confirm, null, false, bindingComponent);
  }

  public static ActivityOrderConfirmBinding bind(@NonNull View view) {
    // Uses the default component when the caller supplies none.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityOrderConfirmBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must come from activity_order_confirm; the layout id picks which binding class
    // wraps it.
    return (ActivityOrderConfirmBinding)bind(bindingComponent, view, R.layout.activity_order_confirm);
  }
}
