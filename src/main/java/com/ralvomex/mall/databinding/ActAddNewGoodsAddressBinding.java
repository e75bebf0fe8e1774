/*
 * Abstract binding for the act_add_new_goods_address layout. It holds the layout's views as final
 * fields and keeps two bindable inputs, a click listener and a GoodsAddressModel. The inflate and
 * bind factories all go through DataBindingUtil with that layout resource, and any overload
 * without a component uses DataBindingUtil.getDefaultComponent(). The concrete subclass must
 * implement setClick and setBean so that they store the value and schedule a rebind; the getters
 * only return what was stored.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.xlibs.widget.DeleteEditText;
import com.ralvomex.xlibs.widget.ShSwitchView;

public abstract class ActAddNewGoodsAddressBinding extends ViewDataBinding {
  @NonNull
  public final TextView addGoodsAddressArea;

  @NonNull
  public final DeleteEditText addGoodsAddressDetail;

  @NonNull
  public final DeleteEditText addGoodsAddressMobile;

  @NonNull
  public final DeleteEditText addGoodsAddressName;

  @NonNull
  public final ShSwitchView defaultAddress;

  @NonNull
  public final LinearLayout goodsAddressSetDefault;

  @NonNull
  public final TextView temp;

  /**
   * Written only by the subclass's setClick; ActAddNewGoodsAddressBindingImpl attaches it to
   * addGoodsAddressArea, so tapping the area text calls it.
   */
  @Bindable
  protected View.OnClickListener mClick;

  /**
   * Source of the texts shown in the area, detail, mobile and name views; null leaves all four
   * texts null.
   */
  @Bindable
  protected GoodsAddressModel mBean;

  /**
   * _localFieldCount is how many observable fields the subclass watches;
   * ActAddNewGoodsAddressBindingImpl passes 3, for mobile, name and area.
   */
  protected ActAddNewGoodsAddressBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView addGoodsAddressArea, DeleteEditText addGoodsAddressDetail,
      DeleteEditText addGoodsAddressMobile, DeleteEditText addGoodsAddressName,
      ShSwitchView defaultAddress, LinearLayout goodsAddressSetDefault, TextView temp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addGoodsAddressArea = addGoodsAddressArea;
    this.addGoodsAddressDetail = addGoodsAddressDetail;
    this.addGoodsAddressMobile = addGoodsAddressMobile;
    this.addGoodsAddressName = addGoodsAddressName;
    this.defaultAddress = defaultAddress;
    this.goodsAddressSetDefault = goodsAddressSetDefault;
    this.temp = temp;
  }

  /**
   * Implementations must store the listener in mClick and request a rebind, or getClick and the
   * view fall out of step.
   */
  public abstract void setClick(@Nullable View.OnClickListener click);

  @Nullable
  public View.OnClickListener getClick() {
    return mClick;
  }

  public abstract void setBean(@Nullable GoodsAddressModel bean);

  @Nullable
  public GoodsAddressModel getBean() {
    return mBean;
  }

  /**
   * attachToRoot true adds the inflated tree to root; root may be null only when attachToRoot is
   * false.
   */
  @NonNull
  public static ActAddNewGoodsAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActAddNewGoodsAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only while this layout's binding class is this type or a subclass of it;
    // otherwise it throws ClassCastException.
    return (ActAddNewGoodsAddressBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.act_add_new_goods_address, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActAddNewGoodsAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActAddNewGoodsAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passing a null parent and false means no layout params are taken from a parent, and the
    // caller must add the root view itself.
    return (ActAddNewGoodsAddressBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.act_add_new_goods_address, null, false, bindingComponent);
  }

  public static ActAddNewGoodsAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActAddNewGoodsAddressBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an already inflated act_add_new_goods_address tree, or the cast
    // and view lookup cannot match.
    return (ActAddNewGoodsAddressBinding)bind(bindingComponent, view, R.layout.act_add_new_goods_address);
  }
}
