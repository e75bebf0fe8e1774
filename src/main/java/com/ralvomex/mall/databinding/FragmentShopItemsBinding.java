/*
 * Declares the view fields and variables for the fragment_shop_items layout. The image and the two
 * text views are set once through the constructor. shop and url hold the last values given to the
 * abstract setters, which a concrete subclass implements. The static inflate and bind methods get
 * that subclass from DataBindingUtil, using the default component unless one is passed.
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
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.widget.NetImageView;

/**
 * Typed views for fragment_shop_items, one goods cell of the mall grid: the picture (url), the
 * name and the price of shop.
 */
public abstract class FragmentShopItemsBinding extends ViewDataBinding {
  @NonNull
  public final NetImageView mallItemImg;

  @NonNull
  public final TextView mallItemName;

  @NonNull
  public final TextView mallItemPrice;

  @Bindable
  protected ShopModel mShop;

  @Bindable
  protected String mUrl;

  protected FragmentShopItemsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, NetImageView mallItemImg, TextView mallItemName,
      TextView mallItemPrice) {
    // _localFieldCount is the number of observable objects the subclass can register for change
    // tracking.
    super(_bindingComponent, _root, _localFieldCount);
    this.mallItemImg = mallItemImg;
    this.mallItemName = mallItemName;
    this.mallItemPrice = mallItemPrice;
  }

  public abstract void setShop(@Nullable ShopModel shop);

  @Nullable
  public ShopModel getShop() {
    // Last value passed to setShop; null until one is set.
    return mShop;
  }

  public abstract void setUrl(@Nullable String url);

  @Nullable
  public String getUrl() {
    return mUrl;
  }

  @NonNull
  public static FragmentShopItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentShopItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates the layout, adds it to root when attachToRoot is true, and returns
    // its binding cast to this type.
    return (FragmentShopItemsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_shop_items, root, attachToRoot, bindingComponent);
  }

  public static FragmentShopItemsBinding bind(@NonNull View view) {
    // Uses the app-wide default DataBindingComponent.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentShopItemsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view that was already inflated from fragment_shop_items.
    return (FragmentShopItemsBinding)bind(bindingComponent, view, R.layout.fragment_shop_items);
  }
}
