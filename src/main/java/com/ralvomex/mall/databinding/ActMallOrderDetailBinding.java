/*
 * Abstract binding for the act_mall_order_detail layout that exposes the order screen's views as
 * final fields and holds one bindable OrderModel. The constructor receives every view from the
 * concrete subclass and stores it once. Static inflate and bind factories resolve through
 * DataBindingUtil with that layout, using DataBindingUtil.getDefaultComponent() when no component
 * is given, while setBean is left to the subclass, which decides which views the model drives.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.xlibs.widget.DeleteEditText;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

public abstract class ActMallOrderDetailBinding extends ViewDataBinding {
  @NonNull
  public final DeleteEditText buyValidity;

  @NonNull
  public final TextView noteDescription;

  @NonNull
  public final LinearLayout noteDescriptionLayout;

  @NonNull
  public final RelativeLayout orderAddress;

  @NonNull
  public final ImageView orderAddressImg;

  @NonNull
  public final TextView orderAddressNo;

  @NonNull
  public final TextView orderAddressTitle;

  @NonNull
  public final RelativeLayout orderExp;

  @NonNull
  public final ImageView orderExpImg;

  @NonNull
  public final TextView orderExpNo;

  @NonNull
  public final TextView orderExpTitle;

  @NonNull
  public final TextView orderExtar;

  @NonNull
  public final NetImageView orderImg;

  @NonNull
  public final TextView orderInvoce;

  @NonNull
  public final MaterialTextView orderLeftBtn;

  @NonNull
  public final MaterialTextView orderRightBtn;

  @NonNull
  public final TextView orderShopName;

  @NonNull
  public final TextView orderShopNum;

  @NonNull
  public final TextView orderShopPrice;

  @NonNull
  public final TextView orderState;

  @NonNull
  public final LinearLayout orderStateLayout;

  @NonNull
  public final TextView orderSurplusTime;

  @NonNull
  public final TextView packageName;

  /**
   * Written only through the subclass's setBean; getBean returns null until a model has been set.
   */
  @Bindable
  protected OrderModel mBean;

  /**
   * Many parameters share a type (TextView, ImageView, LinearLayout, RelativeLayout), so the
   * caller must pass views in exactly this order. Swapping two of the same type still compiles but
   * stores the wrong view in a field.
   */
  protected ActMallOrderDetailBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, DeleteEditText buyValidity, TextView noteDescription,
      LinearLayout noteDescriptionLayout, RelativeLayout orderAddress, ImageView orderAddressImg,
      TextView orderAddressNo, TextView orderAddressTitle, RelativeLayout orderExp,
      ImageView orderExpImg, TextView orderExpNo, TextView orderExpTitle, TextView orderExtar,
      NetImageView orderImg, TextView orderInvoce, MaterialTextView orderLeftBtn,
      MaterialTextView orderRightBtn, TextView orderShopName, TextView orderShopNum,
      TextView orderShopPrice, TextView orderState, LinearLayout orderStateLayout,
      TextView orderSurplusTime, TextView packageName) {
    // _localFieldCount tells the base class how many observable fields the subclass will register,
    // and must match the ids it later passes to updateRegistration.
    super(_bindingComponent, _root, _localFieldCount);
    this.buyValidity = buyValidity;
    this.noteDescription = noteDescription;
    this.noteDescriptionLayout = noteDescriptionLayout;
    this.orderAddress = orderAddress;
    this.orderAddressImg = orderAddressImg;
    this.orderAddressNo = orderAddressNo;
    this.orderAddressTitle = orderAddressTitle;
    this.orderExp = orderExp;
    this.orderExpImg = orderExpImg;
    this.orderExpNo = orderExpNo;
    this.orderExpTitle = orderExpTitle;
    this.orderExtar = orderExtar;
    this.orderImg = orderImg;
    this.orderInvoce = orderInvoce;
    this.orderLeftBtn = orderLeftBtn;
    this.orderRightBtn = orderRightBtn;
    this.orderShopName = orderShopName;
    this.orderShopNum = orderShopNum;
    this.orderShopPrice = orderShopPrice;
    this.orderState = orderState;
    this.orderStateLayout = orderStateLayout;
    this.orderSurplusTime = orderSurplusTime;
    this.packageName = packageName;
  }

  /**
   * Implementations are expected to store the model in mBean and request a rebind, so that the
   * views and getBean stay consistent.
   */
  public abstract void setBean(@Nullable OrderModel bean);

  @Nullable
  public OrderModel getBean() {
    return mBean;
  }

  /**
   * With attachToRoot true the inflated tree is added to root, so root must be non-null in that
   * case.
   */
  @NonNull
  public static ActMallOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActMallOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only while this layout's binding class is this type or a subclass of it;
    // otherwise it throws ClassCastException.
    return (ActMallOrderDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.act_mall_order_detail, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActMallOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActMallOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with false leaves the root detached and without parent layout params, so the
    // caller must attach it.
    return (ActMallOrderDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.act_mall_order_detail, null, false, bindingComponent);
  }

  /**
   * Binds an existing view using the default component.
   */
  public static ActMallOrderDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActMallOrderDetailBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an inflated act_mall_order_detail tree, or the cast cannot
    // succeed.
    return (ActMallOrderDetailBinding)bind(bindingComponent, view, R.layout.act_mall_order_detail);
  }
}
