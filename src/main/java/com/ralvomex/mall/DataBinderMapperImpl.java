/*
 * Data binding mapper for this module's layouts. A layout resource id is first turned into a small
 * local constant through INTERNAL_LAYOUT_ID_LOOKUP; the switch then checks that the root view's
 * tag names the same layout and builds the matching binding class. getLayoutId goes the other way,
 * from tag text to resource id, and convertBrIdToString names the variable ids that BR also
 * declares. Layouts and variables of the two mappers returned by collectDependencies are not
 * resolved here; unknown ids give null or 0.
 */
package com.ralvomex.mall;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.ralvomex.mall.databinding.ActAddNewGoodsAddressBindingImpl;
import com.ralvomex.mall.databinding.ActEvaluatListBindingImpl;
import com.ralvomex.mall.databinding.ActMallOrderDetailBindingImpl;
import com.ralvomex.mall.databinding.ActPaymentChooseBindingImpl;
import com.ralvomex.mall.databinding.ActShopDetailBindingImpl;
import com.ralvomex.mall.databinding.ActivityOrderConfirmBindingImpl;
import com.ralvomex.mall.databinding.FragmentOrderItemsBindingImpl;
import com.ralvomex.mall.databinding.FragmentShopItemsBindingImpl;
import com.ralvomex.mall.databinding.ItemGoodsAddressBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 and are unique, because SparseIntArray.get returns 0 for an absent key
   * and getDataBinder treats 0 as a layout it does not own.
   */
  private static final int LAYOUT_ACTADDNEWGOODSADDRESS = 1;
  private static final int LAYOUT_ACTEVALUATLIST = 2;
  private static final int LAYOUT_ACTIVITYORDERCONFIRM = 6;
  private static final int LAYOUT_ACTMALLORDERDETAIL = 3;
  private static final int LAYOUT_ACTPAYMENTCHOOSE = 4;
  private static final int LAYOUT_ACTSHOPDETAIL = 5;
  private static final int LAYOUT_FRAGMENTORDERITEMS = 7;
  private static final int LAYOUT_FRAGMENTSHOPITEMS = 8;
  private static final int LAYOUT_ITEMGOODSADDRESS = 9;
  /**
   * Filled by the static block right after it, which runs at class initialisation, so every lookup
   * sees all nine entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralvomex.mall.R.layout.act_add_new_goods_address, LAYOUT_ACTADDNEWGOODSADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralvomex.mall.R.layout.act_evaluat_list, LAYOUT_ACTEVALUATLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralvomex.mall.R.layout.act_mall_order_detail, LAYOUT_ACTMALLORDERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralvomex.mall.R.layout.act_payment_choose, LAYOUT_ACTPAYMENTCHOOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralvomex.mall.R.layout.act_shop_detail, LAYOUT_ACTSHOPDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralvomex.mall.R.layout.activity_order_confirm, LAYOUT_ACTIVITYORDERCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralvomex.mall.R.layout.fragment_order_items, LAYOUT_FRAGMENTORDERITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralvomex.mall.R.layout.fragment_shop_items, LAYOUT_FRAGMENTSHOPITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.ralvomex.mall.R.layout.item_goods_address, LAYOUT_ITEMGOODSADDRESS);
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Worked case: for R.layout.act_shop_detail the lookup gives 5, the tag must equal
    // "layout/act_shop_detail_0", and an ActShopDetailBindingImpl is returned; an id not in the
    // map gives 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag fails hard instead of returning null, since the tag
      // is the only check here that the view came from that layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTADDNEWGOODSADDRESS: {
          // Only the _0 tag is accepted for each layout; a tag naming another layout or suffix
          // throws IllegalArgumentException showing the received value.
          if("layout/act_add_new_goods_address_0".equals(tag)) {
            return new ActAddNewGoodsAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_add_new_goods_address is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTEVALUATLIST: {
          if("layout/act_evaluat_list_0".equals(tag)) {
            return new ActEvaluatListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_evaluat_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTMALLORDERDETAIL: {
          if("layout/act_mall_order_detail_0".equals(tag)) {
            return new ActMallOrderDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_mall_order_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTPAYMENTCHOOSE: {
          if("layout/act_payment_choose_0".equals(tag)) {
            return new ActPaymentChooseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_payment_choose is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTSHOPDETAIL: {
          if("layout/act_shop_detail_0".equals(tag)) {
            return new ActShopDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_shop_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYORDERCONFIRM: {
          if("layout/activity_order_confirm_0".equals(tag)) {
            return new ActivityOrderConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTORDERITEMS: {
          if("layout/fragment_order_items_0".equals(tag)) {
            return new FragmentOrderItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_order_items is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHOPITEMS: {
          if("layout/fragment_shop_items_0".equals(tag)) {
            return new FragmentShopItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_shop_items is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGOODSADDRESS: {
          if("layout/item_goods_address_0".equals(tag)) {
            return new ItemGoodsAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_goods_address is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root variant: a null or empty array yields null before any lookup, and only the first
    // view's tag is checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so even a known layout with a tag returns null; none of these
      // layouts is bound through this overload.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse lookup from tag text such as "layout/item_goods_address_0" to its resource id; a
    // null or unregistered tag both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not registered below, so for example 6 gives null
    // rather than a name.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the mappers of the two dependencies, whose layouts and variables this class does not
    // handle.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.ralvomex.ylibs.DataBinderMapperImpl());
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class, so the id-to-name table is built only on the first convertBrIdToString call; its
   * entries mirror the BR constants, for example 3 is "click".
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "eva");
      sKeys.put(2, "shop");
      sKeys.put(3, "click");
      sKeys.put(4, "bean");
      sKeys.put(5, "url");
    }
  }

  /**
   * Holder for the tag-to-resource table used by getLayoutId, built on first use; its keys are the
   * same tags the getDataBinder switch accepts, so adding a layout means updating this table, the
   * constants, INTERNAL_LAYOUT_ID_LOOKUP and the switch together.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/act_add_new_goods_address_0", com.ralvomex.mall.R.layout.act_add_new_goods_address);
      sKeys.put("layout/act_evaluat_list_0", com.ralvomex.mall.R.layout.act_evaluat_list);
      sKeys.put("layout/act_mall_order_detail_0", com.ralvomex.mall.R.layout.act_mall_order_detail);
      sKeys.put("layout/act_payment_choose_0", com.ralvomex.mall.R.layout.act_payment_choose);
      sKeys.put("layout/act_shop_detail_0", com.ralvomex.mall.R.layout.act_shop_detail);
      sKeys.put("layout/activity_order_confirm_0", com.ralvomex.mall.R.layout.activity_order_confirm);
      sKeys.put("layout/fragment_order_items_0", com.ralvomex.mall.R.layout.fragment_order_items);
      sKeys.put("layout/fragment_shop_items_0", com.ralvomex.mall.R.layout.fragment_shop_items);
      sKeys.put("layout/item_goods_address_0", com.ralvomex.mall.R.layout.item_goods_address);
    }
  }
}
