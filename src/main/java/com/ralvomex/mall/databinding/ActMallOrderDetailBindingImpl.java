/*
 * Keeps the order detail screen in step with one OrderModel: setBean stores the model and marks it
 * dirty, and the base class later calls executeBindings, which reads the model and writes texts
 * and visibilities into the views. Three observable sources are tracked in slots 0, 1 and 2: the
 * first goods entry, singleShop and the model itself. A whole-object change on any of them sets
 * that slot's bit in mDirtyFlags. executeBindings takes and clears those bits under the lock, then
 * recomputes only the view groups whose mask overlaps them. The constructor ends with
 * invalidateAll, so the first pass fills every view before any model is set.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;
import com.ralvomex.mall.model.OrderModel;

public class ActMallOrderDetailBindingImpl extends ActMallOrderDetailBinding {

  @Nullable
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps the id of each view that takes no bound value to its slot in the bindings array, slots 19
   * to 25. Slots 0 to 18 hold the views that receive values and are cleared of their tags in the
   * constructor.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

  static {
    sViewsWithIds.put(R.id.order_state_layout, 19);
    sViewsWithIds.put(R.id.order_exp_img, 20);
    sViewsWithIds.put(R.id.order_address, 21);
    sViewsWithIds.put(R.id.order_address_img, 22);
    sViewsWithIds.put(R.id.order_img, 23);
    sViewsWithIds.put(R.id.note_description_layout, 24);
    sViewsWithIds.put(R.id.note_description, 25);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;
  /**
   * Receives bean.orderAmount.
   */
  @NonNull
  private final android.widget.TextView mboundView15;
  /**
   * A plain View whose visibility follows bean.common.goodsVat, the same value that shows or hides
   * orderInvoce.
   */
  @NonNull
  private final android.view.View mboundView6;

  /**
   * mapBindings walks the root view and fills a 26-slot array, indexes 0 to 25, which the private
   * constructor then reads by fixed index.
   */
  public ActMallOrderDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
  }

  private ActMallOrderDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 3 is the number of observable slots that onFieldChange handles. Each cast must match the
    // type of the view found at that slot, or construction fails with a ClassCastException.
    super(bindingComponent, root, 3
        , (com.ralvomex.xlibs.widget.DeleteEditText) bindings[14]
        , (android.widget.TextView) bindings[25]
        , (android.widget.LinearLayout) bindings[24]
        , (android.widget.RelativeLayout) bindings[21]
        , (android.widget.ImageView) bindings[22]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[8]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.ImageView) bindings[20]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[16]
        , (com.ralvomex.xlibs.widget.NetImageView) bindings[23]
        , (android.widget.TextView) bindings[7]
        , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[17]
        , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[18]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[1]
        , (android.widget.LinearLayout) bindings[19]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[11]
        );
    // Clears the tag on each view that receives bound values. The views reached only by id, slots
    // 19 to 25, are not touched.
    this.buyValidity.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView15 = (android.widget.TextView) bindings[15];
    this.mboundView15.setTag(null);
    this.mboundView6 = (android.view.View) bindings[6];
    this.mboundView6.setTag(null);
    this.orderAddressNo.setTag(null);
    this.orderAddressTitle.setTag(null);
    this.orderExp.setTag(null);
    this.orderExpNo.setTag(null);
    this.orderExpTitle.setTag(null);
    this.orderExtar.setTag(null);
    this.orderInvoce.setTag(null);
    this.orderLeftBtn.setTag(null);
    this.orderRightBtn.setTag(null);
    this.orderShopName.setTag(null);
    this.orderShopNum.setTag(null);
    this.orderShopPrice.setTag(null);
    this.orderState.setTag(null);
    this.orderSurplusTime.setTag(null);
    this.packageName.setTag(null);
    setRootTag(root);
    // Sets flag 0x8 and asks for a rebind, so the first executeBindings writes every view even if
    // setBean is never called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces rather than adds to any pending bits. 0x8 overlaps all three group masks (0xc,
        // 0xd and 0xe), so one pass refreshes every view.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero bit counts as pending, including the all-ones starting value.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only BR.bean is accepted. Any other id returns false, and a value that is not an OrderModel
    // throws at the cast.
    if (BR.bean == variableId) {
      setBean((OrderModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setBean(@Nullable OrderModel Bean) {
    // Registers the new model in slot 2, so its whole-object change events reach onChangeBean
    // through onFieldChange case 2.
    updateRegistration(2, Bean);
    this.mBean = Bean;
    synchronized(this) {
      // 0x4 overlaps 0xc, 0xd and 0xe, so a new model refreshes all three view groups.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.bean);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot that was given to updateRegistration. Returning true tells the base
    // class that a rebind is needed; an unknown slot returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeBeanGoods0((com.ralvomex.mall.model.ShopModel) object, fieldId);
      case 1 :
        return onChangeBeanSingleShop((com.ralvomex.mall.model.ShopModel) object, fieldId);
      case 2 :
        return onChangeBean((com.ralvomex.mall.model.OrderModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeBeanGoods0(com.ralvomex.mall.model.ShopModel BeanGoods0, int fieldId) {
    // Only a whole-object notification counts; a single named field change returns false and marks
    // nothing. Flag 0x1 overlaps only mask 0xd. For example, dirtyFlags 0x1 gives 0x1 & 0xc = 0
    // and 0x1 & 0xe = 0, so only packageName is rewritten.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeBeanSingleShop(com.ralvomex.mall.model.ShopModel BeanSingleShop, int fieldId) {
    // Flag 0x2 overlaps only mask 0xe, so just the shop name, count and price texts are rewritten.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeBean(com.ralvomex.mall.model.OrderModel Bean, int fieldId) {
    // Flag 0x4 matches the one setBean sets, so a whole-object change on the model refreshes every
    // group.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags under the lock. A change that arrives during this pass then sets
    // new bits for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The model is read once into a local. If it is null, every string stays null and every
    // boolean false, so the bound texts get null and the toggled views become GONE.
    com.ralvomex.mall.model.OrderModel bean = mBean;
    java.lang.String BeanSingleShopGoodsName = null;
    java.lang.String beanShippingCode = null;
    java.lang.String beanInvoiceInfo = null;
    com.ralvomex.mall.model.ShopModel beanSingleShop = null;
    boolean beanLeftBtnVisible = false;
    java.lang.String BeanSingleShopGoodsNum = null;
    com.ralvomex.mall.model.OrderExtraModel beanCommon = null;
    java.lang.String beanLeftBtn = null;
    java.lang.String beanShippingExpressName = null;
    boolean beanNeedExp = false;
    com.ralvomex.mall.model.ShopModel bean0 = null;
    java.lang.String beanOrderAmount = null;
    java.lang.String beanRightBtn = null;
    java.lang.String BeanSingleShopGoodsPrice = null;
    java.lang.String beanOrderDescription = null;
    java.lang.String beanAddress = null;
    java.lang.String beanOrderMessage = null;
    boolean beanGoodsVat = false;
    java.lang.String beanOrderStateTxt = null;
    java.lang.String beanSurplusTime = null;
    java.lang.String beanGoodsSpecName = null;
    java.lang.String beanReciverTitle = null;
    java.util.List<com.ralvomex.mall.model.ShopModel> beanGoods = null;
    int beanLeftBtnVisibleViewVISIBLEViewGONE = 0;
    int beanNeedExpViewVISIBLEViewGONE = 0;
    int beanCommonGoodsVatViewVISIBLEViewGONE = 0;

    // 0xf covers flags 0 to 3; if none of them is set, nothing is read from the model.
    if ((dirtyFlags & 0xfL) != 0) {
            // 0xc means the model was replaced or all views were invalidated. Only then are the
            // model's direct values and bean.common read.
            if ((dirtyFlags & 0xcL) != 0) {

                if (bean != null) {
                    // read bean.common
                    beanCommon = bean.getCommon();
                    // read bean.shippingCode
                    beanShippingCode = bean.getShippingCode();
                    // read bean.orderAmount
                    beanOrderAmount = bean.getOrderAmount();
                    // read bean.orderStateTxt
                    beanOrderStateTxt = bean.getOrderStateTxt();
                    // read bean.rightBtn
                    beanRightBtn = bean.getRightBtn();
                    // read bean.leftBtn
                    beanLeftBtn = bean.getLeftBtn();
                    // read bean.surplusTime
                    beanSurplusTime = bean.getSurplusTime();
                    // read bean.leftBtnVisible
                    beanLeftBtnVisible = bean.getLeftBtnVisible();
                    // read bean.needExp()
                    beanNeedExp = bean.needExp();
                    // read bean.orderDescription
                    beanOrderDescription = bean.getOrderDescription();
                }

            if((dirtyFlags & 0xcL) != 0) {
                if(beanLeftBtnVisible) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(beanNeedExp) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // With a null bean.common, invoiceInfo, shippingExpressName, orderMessage, address
                // and reciverTitle stay null and goodsVat stays false. Both goodsVat views then
                // become GONE.
                if (beanCommon != null) {
                    // read bean.common.invoiceInfo
                    beanInvoiceInfo = beanCommon.getInvoiceInfo();
                    // read bean.common.shippingExpressName
                    beanShippingExpressName = beanCommon.getShippingExpressName();
                    // read bean.common.orderMessage
                    beanOrderMessage = beanCommon.getOrderMessage();
                    // read bean.common.goodsVat
                    beanGoodsVat = beanCommon.getGoodsVat();
                    // read bean.common.address
                    beanAddress = beanCommon.getAddress();
                    // read bean.common.reciverTitle
                    beanReciverTitle = beanCommon.getReciverTitle();
                }

            if((dirtyFlags & 0xcL) != 0) {
                if(beanGoodsVat) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // read bean.leftBtnVisible ? View.VISIBLE : View.GONE
            beanLeftBtnVisibleViewVISIBLEViewGONE = ((beanLeftBtnVisible) ? (View.VISIBLE) : (View.GONE));
            // read bean.needExp() ? View.VISIBLE : View.GONE
            beanNeedExpViewVISIBLEViewGONE = ((beanNeedExp) ? (View.VISIBLE) : (View.GONE));
            // read bean.common.goodsVat ? View.VISIBLE : View.GONE
            beanCommonGoodsVatViewVISIBLEViewGONE = ((beanGoodsVat) ? (View.VISIBLE) : (View.GONE));
        }
        // 0xd means the first goods entry changed, the model was replaced, or everything was
        // invalidated.
        if ((dirtyFlags & 0xdL) != 0) {

                if (bean != null) {
                    // read bean.goods
                    beanGoods = bean.goods;
                }
                // A null goods list leaves bean0 null, so packageName receives null.
                if (beanGoods != null) {
                    // read bean.goods.get(0)
                    bean0 = getFromList(beanGoods, 0);
                }
                // Moves slot 0 onto whatever entry 0 is now, so a later whole-object change on it
                // marks 0x1.
                updateRegistration(0, bean0);


                if (bean0 != null) {
                    // read bean.goods.get(0).goodsSpecName
                    beanGoodsSpecName = bean0.getGoodsSpecName();
                }
        }
        // 0xe means singleShop changed, the model was replaced, or everything was invalidated.
        if ((dirtyFlags & 0xeL) != 0) {

                if (bean != null) {
                    // read bean.singleShop
                    beanSingleShop = bean.getSingleShop();
                }
                // Moves slot 1 onto the current singleShop, so its later whole-object changes mark
                // 0x2.
                updateRegistration(1, beanSingleShop);


                if (beanSingleShop != null) {
                    // read bean.singleShop.goodsName
                    BeanSingleShopGoodsName = beanSingleShop.getGoodsName();
                    // read bean.singleShop.goodsNum
                    BeanSingleShopGoodsNum = beanSingleShop.getGoodsNum();
                    // read bean.singleShop.goodsPrice
                    BeanSingleShopGoodsPrice = beanSingleShop.getGoodsPrice();
                }
        }
    }
    // batch finished
    if ((dirtyFlags & 0xcL) != 0) {

        // Runs only when the model was replaced or everything was invalidated. A change to the
        // goods entry or singleShop alone skips these writes.
        android.databinding.adapters.TextViewBindingAdapter.setText(this.buyValidity, beanOrderMessage);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, beanOrderAmount);
        // true gives VISIBLE; false or a null bean.common gives GONE.
        this.mboundView6.setVisibility(beanCommonGoodsVatViewVISIBLEViewGONE);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderAddressNo, beanAddress);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderAddressTitle, beanReciverTitle);
        // Shown only when needExp() returns true.
        this.orderExp.setVisibility(beanNeedExpViewVISIBLEViewGONE);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderExpNo, beanShippingCode);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderExpTitle, beanShippingExpressName);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderExtar, beanOrderDescription);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderInvoce, beanInvoiceInfo);
        this.orderInvoce.setVisibility(beanCommonGoodsVatViewVISIBLEViewGONE);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderLeftBtn, beanLeftBtn);
        // Hidden with GONE rather than INVISIBLE, so it takes no space when leftBtnVisible is
        // false.
        this.orderLeftBtn.setVisibility(beanLeftBtnVisibleViewVISIBLEViewGONE);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderRightBtn, beanRightBtn);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderState, beanOrderStateTxt);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderSurplusTime, beanSurplusTime);
    }
    if ((dirtyFlags & 0xeL) != 0) {

        // Uses values read from the current singleShop; all three are null when it is null.
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderShopName, BeanSingleShopGoodsName);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderShopNum, BeanSingleShopGoodsNum);
        android.databinding.adapters.TextViewBindingAdapter.setText(this.orderShopPrice, BeanSingleShopGoodsPrice);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        // Shows goodsSpecName of the first goods entry only; the other entries are not read here.
        android.databinding.adapters.TextViewBindingAdapter.setText(this.packageName, beanGoodsSpecName);
    }
  }


  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): bean.goods.get(0)
        flag 1 (0x2L): bean.singleShop
        flag 2 (0x4L): bean
        flag 3 (0x8L): null
        flag 4 (0x10L): bean.leftBtnVisible ? View.VISIBLE : View.GONE
        flag 5 (0x20L): bean.leftBtnVisible ? View.VISIBLE : View.GONE
        flag 6 (0x40L): bean.needExp() ? View.VISIBLE : View.GONE
        flag 7 (0x80L): bean.needExp() ? View.VISIBLE : View.GONE
        flag 8 (0x100L): bean.common.goodsVat ? View.VISIBLE : View.GONE
        flag 9 (0x200L): bean.common.goodsVat ? View.VISIBLE : View.GONE
    flag mapping end*/
}
