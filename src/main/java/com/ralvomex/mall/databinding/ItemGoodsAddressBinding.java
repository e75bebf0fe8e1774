/*
 * Holds the eleven views of the item_goods_address layout as final fields, plus the bean last
 * given to the row. setBean is abstract, so a concrete subclass stores and binds the bean. inflate
 * and bind get that subclass through DataBindingUtil, using the default component unless one is
 * passed. Every view field is final and set in the constructor, so code using the binding can
 * reach each view directly, without a findViewById lookup.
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
import com.ralvomex.mall.model.GoodsAddressModel;

/**
 * Typed views for item_goods_address, one delivery address row; the bean's observable fields
 * rebind the row when they change.
 */
public abstract class ItemGoodsAddressBinding extends ViewDataBinding {
  @NonNull
  public final TextView goodsAddressAddress;

  @NonNull
  public final TextView goodsAddressAddress1;

  @NonNull
  public final TextView goodsAddressAddress2;

  @NonNull
  public final TextView goodsAddressDefault;

  @NonNull
  public final RelativeLayout goodsAddressItem;

  @NonNull
  public final TextView goodsAddressMobile;

  @NonNull
  public final TextView goodsAddressName;

  @NonNull
  public final ImageView goodsIschoosed;

  @NonNull
  public final TextView itemDelete;

  @NonNull
  public final LinearLayout itemLayout;

  /**
   * A plain View, not a text or image view.
   */
  @NonNull
  public final View line;

  /**
   * Returned by getBean; null until a subclass stores a bean.
   */
  @Bindable
  protected GoodsAddressModel mBean;

  protected ItemGoodsAddressBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView goodsAddressAddress, TextView goodsAddressAddress1,
      TextView goodsAddressAddress2, TextView goodsAddressDefault, RelativeLayout goodsAddressItem,
      TextView goodsAddressMobile, TextView goodsAddressName, ImageView goodsIschoosed,
      TextView itemDelete, LinearLayout itemLayout, View line) {
    // _localFieldCount tells the base binding how many observable objects can be registered for
    // change tracking.
    super(_bindingComponent, _root, _localFieldCount);
    this.goodsAddressAddress = goodsAddressAddress;
    this.goodsAddressAddress1 = goodsAddressAddress1;
    this.goodsAddressAddress2 = goodsAddressAddress2;
    this.goodsAddressDefault = goodsAddressDefault;
    this.goodsAddressItem = goodsAddressItem;
    this.goodsAddressMobile = goodsAddressMobile;
    this.goodsAddressName = goodsAddressName;
    this.goodsIschoosed = goodsIschoosed;
    this.itemDelete = itemDelete;
    this.itemLayout = itemLayout;
    this.line = line;
  }

  /**
   * The subclass decides how the bean is stored and when the views are rewritten.
   */
  public abstract void setBean(@Nullable GoodsAddressModel bean);

  @Nullable
  public GoodsAddressModel getBean() {
    return mBean;
  }

  @NonNull
  public static ItemGoodsAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemGoodsAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates item_goods_address, adds it to root when attachToRoot is true, and
    // returns its binding cast to this type.
    return (ItemGoodsAddressBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_goods_address, root, attachToRoot, bindingComponent);
  }

  public static ItemGoodsAddressBinding bind(@NonNull View view) {
    // Uses the default component, like the short inflate overload.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemGoodsAddressBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view that was already inflated from item_goods_address and returns the binding cast
    // to this type.
    return (ItemGoodsAddressBinding)bind(bindingComponent, view, R.layout.item_goods_address);
  }
}
