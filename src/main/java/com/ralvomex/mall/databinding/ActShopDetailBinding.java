/*
 * Declares the typed view holder for the act_shop_detail layout: one final field per view with an
 * id, plus two bindable slots, mShop and mEva, whose setters a subclass must implement. Callers
 * get an instance through inflate, which builds the view tree together with its binding, or
 * through bind, which wraps a view tree that already exists. Both fall back to the default
 * DataBindingComponent when none is given. The nested mallEvaLayout binding is linked to this one
 * as its container.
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
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.widget.AdvertLayout;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.StateBarView;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

public abstract class ActShopDetailBinding extends ViewDataBinding {
  @NonNull
  public final AdvertLayout advertLayout;

  @NonNull
  public final MaterialTextView buyNow;

  @NonNull
  public final TextView goodPrice;

  @NonNull
  public final ImageView goodQrCode;

  @NonNull
  public final FrameLayout layout_2;

  @NonNull
  public final TextView mallDetailOriginPrice;

  @NonNull
  public final MaterialTextView mallEvaAll;

  /**
   * Holds the binding of the included evaluation list layout rather than a plain view, so it has
   * its own variables and pending work.
   */
  @NonNull
  public final ActEvaluatListBinding mallEvaLayout;

  @NonNull
  public final TextView mallEvaNodata;

  @NonNull
  public final View mallMask;

  @NonNull
  public final StateBarView mallStateBar;

  @NonNull
  public final LinearLayout mallSupportBar;

  @NonNull
  public final TextView saleNum;

  @NonNull
  public final ImageView share;

  @NonNull
  public final NetImageView shareIcon;

  @NonNull
  public final ImageView shopBack;

  @NonNull
  public final TextView shopUseAddressTitle;

  @NonNull
  public final TextView shopUseTitle;

  @NonNull
  public final TextView tabIntro;

  @NonNull
  public final WebView webview;

  /**
   * Read by getEva and assigned by the subclass's setEva; it stays null until setEva is called.
   */
  @Bindable
  protected EvaluatModel mEva;

  @Bindable
  protected ShopModel mShop;

  protected ActShopDetailBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AdvertLayout advertLayout, MaterialTextView buyNow,
      TextView goodPrice, ImageView goodQrCode, FrameLayout layout_2, TextView mallDetailOriginPrice,
      MaterialTextView mallEvaAll, ActEvaluatListBinding mallEvaLayout, TextView mallEvaNodata,
      View mallMask, StateBarView mallStateBar, LinearLayout mallSupportBar, TextView saleNum,
      ImageView share, NetImageView shareIcon, ImageView shopBack, TextView shopUseAddressTitle,
      TextView shopUseTitle, TextView tabIntro, WebView webview) {
    // _localFieldCount sizes the base class's table of observed fields; the implementation passes
    // 2.
    super(_bindingComponent, _root, _localFieldCount);
    this.advertLayout = advertLayout;
    this.buyNow = buyNow;
    this.goodPrice = goodPrice;
    this.goodQrCode = goodQrCode;
    this.layout_2 = layout_2;
    this.mallDetailOriginPrice = mallDetailOriginPrice;
    this.mallEvaAll = mallEvaAll;
    this.mallEvaLayout = mallEvaLayout;
    // Links the included binding to this one as its container, so its rebinds are driven through
    // this binding. It must run after the field is assigned.
    setContainedBinding(this.mallEvaLayout);
    this.mallEvaNodata = mallEvaNodata;
    this.mallMask = mallMask;
    this.mallStateBar = mallStateBar;
    this.mallSupportBar = mallSupportBar;
    this.saleNum = saleNum;
    this.share = share;
    this.shareIcon = shareIcon;
    this.shopBack = shopBack;
    this.shopUseAddressTitle = shopUseAddressTitle;
    this.shopUseTitle = shopUseTitle;
    this.tabIntro = tabIntro;
    this.webview = webview;
  }

  @Nullable
  public ShopModel getShop() {
    return mShop;
  }

  @Nullable
  public EvaluatModel getEva() {
    return mEva;
  }

  /**
   * Abstract so the implementation can register the value for observation, mark it dirty and
   * request a rebind, not just store it.
   */
  public abstract void setShop(@Nullable ShopModel shop);

  public abstract void setEva(@Nullable EvaluatModel eva);

  /**
   * Uses the default component. With attachToRoot false, root only supplies layout params and the
   * new view is not added to it.
   */
  @NonNull
  public static ActShopDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActShopDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil picks the binding class registered for act_shop_detail; the cast relies on
    // that class being this type or a subclass.
    return (ActShopDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.act_shop_detail, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActShopDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActShopDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes no parent, so the returned root view is detached and the caller must add it to a
    // hierarchy.
    return (ActShopDetailBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.act_shop_detail, null, false, bindingComponent);
  }

  public static ActShopDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActShopDetailBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must come from act_shop_detail; the layout id selects which binding class wraps it.
    return (ActShopDetailBinding)bind(bindingComponent, view, R.layout.act_shop_detail);
  }
}
