/*
 * Binds a ShopModel and a click listener to the order-confirmation screen's views. Setters and
 * observable callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later
 * takes those bits, reads just the shop values they cover, and pushes them into text, visibility
 * and click listeners. Two inverse listeners copy edits from the buyValidity and invoiceHeaderName
 * text fields back into the shop's note and invoiceHead observables. The observable parts of the
 * shop are registered under local ids 0 to 4, and onFieldChange maps each id back to its dirty
 * bit.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;

public class ActivityOrderConfirmBindingImpl extends ActivityOrderConfirmBinding  {

    /**
     * No layouts are included, so mapBindings has no include slots to fill.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no bound expression are looked up by id and stored in slots 21
        // to 33 of the bindings array handed to the private constructor; slots 0 to 20 hold the
        // views that carry expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contentView, 21);
        sViewsWithIds.put(R.id.address_img, 22);
        sViewsWithIds.put(R.id.layout, 23);
        sViewsWithIds.put(R.id.address_user_name, 24);
        sViewsWithIds.put(R.id.address_mobile, 25);
        sViewsWithIds.put(R.id.address_detail, 26);
        sViewsWithIds.put(R.id.checked, 27);
        sViewsWithIds.put(R.id.order_img, 28);
        sViewsWithIds.put(R.id.note_description_layout, 29);
        sViewsWithIds.put(R.id.note_description, 30);
        sViewsWithIds.put(R.id.mall_switch, 31);
        sViewsWithIds.put(R.id.get_invoice_header, 32);
        sViewsWithIds.put(R.id.buy_now_layout, 33);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Views that carry expressions but have no id are kept under their slot number. For example,
     * mboundView10 is slot 10 and shows shop.goodsFreight.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.view.View mboundView13;
    @NonNull
    private final android.widget.RelativeLayout mboundView14;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.view.View mboundView8;
    // listeners
    private android.databinding.InverseBindingListener buyValidityandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs from the text watcher that executeBindings attaches to buyValidity, on each change
        // of its text.
        @Override
        public void onChange() {
            // Inverse of shop.note: writes the edited text back into shop.note
            String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(buyValidity);
            // localize variables for thread safety
            // shop
            com.ralvomex.mall.model.ShopModel shop = mShop;
            // shop.note
            android.databinding.ObservableField<java.lang.String> shopNote = null;
            // shop != null
            boolean shopJavaLangObjectNull = false;



            // The edit is dropped when shop or shop.note is null, so typing before a shop is set
            // stores nothing.
            shopJavaLangObjectNull = (shop) != (null);
            if (shopJavaLangObjectNull) {




                shopNote = shop.note;

                boolean shopNoteJavaLangObjectNull = false;



                shopNoteJavaLangObjectNull = (shopNote) != (null);
                if (shopNoteJavaLangObjectNull) {




                    // Setting the observable notifies onChangeShopNote. That sets bit 0x10, and
                    // the next rebind writes the same text back into buyValidity.
                    shopNote.set(callbackArg_0);
                }
            }
        }
    };
    private android.databinding.InverseBindingListener invoiceHeaderNameandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Same pattern as the note listener: runs from the watcher on invoiceHeaderName and stores
        // its text in shop.invoiceHead.
        @Override
        public void onChange() {
            // Inverse of shop.invoiceHead: writes the edited text back into shop.invoiceHead
            String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(invoiceHeaderName);
            // localize variables for thread safety
            // shop
            com.ralvomex.mall.model.ShopModel shop = mShop;
            // shop.invoiceHead
            android.databinding.ObservableField<java.lang.String> shopInvoiceHead = null;
            // shop != null
            boolean shopJavaLangObjectNull = false;



            // Both shop and shop.invoiceHead must be non-null, or the typed header is discarded.
            shopJavaLangObjectNull = (shop) != (null);
            if (shopJavaLangObjectNull) {




                shopInvoiceHead = shop.invoiceHead;

                boolean shopInvoiceHeadJavaLangObjectNull = false;



                shopInvoiceHeadJavaLangObjectNull = (shopInvoiceHead) != (null);
                if (shopInvoiceHeadJavaLangObjectNull) {




                    // Triggers onChangeShopInvoiceHead, which sets bit 0x8 for the next rebind.
                    shopInvoiceHead.set(callbackArg_0);
                }
            }
        }
    };

    /**
     * mapBindings walks the root's view tree into a 34-slot array: 21 expression slots (0 to 20)
     * plus the 13 id-only views from sViewsWithIds (21 to 33).
     */
    public ActivityOrderConfirmBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ActivityOrderConfirmBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable registrations this binding keeps, ids 0 to 4 in
        // onFieldChange. The casts that follow must match the superclass constructor's parameter
        // order slot for slot.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[20]
            , (android.widget.LinearLayout) bindings[33]
            , (com.ralvomex.xlibs.widget.DeleteEditText) bindings[11]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[32]
            , (android.widget.LinearLayout) bindings[15]
            , (com.ralvomex.xlibs.widget.DeleteEditText) bindings[16]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[9]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[17]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[18]
            , (com.ralvomex.xlibs.widget.ShSwitchView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.LinearLayout) bindings[29]
            , (com.ralvomex.xlibs.widget.NetImageView) bindings[28]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.ralvomex.xlibs.widget.md.MaterialRelativeLayout) bindings[2]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[1]
            , (android.widget.TextView) bindings[19]
            );
        // The tags on bound views served only to find them during mapBindings. They are cleared
        // once each view is held in a field.
        this.buyNow.setTag(null);
        this.buyValidity.setTag(null);
        this.getInvoiceHeaderLayout.setTag(null);
        this.invoiceHeaderName.setTag(null);
        this.layoutFreight.setTag(null);
        this.mallPayAlipay.setTag(null);
        this.mallPayWechat.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.view.View) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.RelativeLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.orderName.setTag(null);
        this.packageName.setTag(null);
        this.receiveAddress.setTag(null);
        this.selectAddress.setTag(null);
        this.totalPrice.setTag(null);
        // The root view is tagged with this binding. invalidateAll then schedules the first full
        // pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x40 is included in every mask that executeBindings tests (0x41, 0x43,
                // 0x45, 0x49, 0x51, 0x60, 0x40). Setting only this bit therefore rebinds every
                // value and also installs the text watchers, which are added under 0x40 alone.
                mDirtyFlags = 0x40L;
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
        // Routes a variable by its BR id. An unknown id returns false and changes nothing, and a
        // value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (BR.shop == variableId) {
            setShop((com.ralvomex.mall.model.ShopModel) variable);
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
    public void setShop(@Nullable com.ralvomex.mall.model.ShopModel Shop) {
        // updateRegistration moves the id-0 observer from the previous shop to this one, so later
        // whole-object changes on the new shop reach onChangeShop. A null shop just drops the
        // observer.
        updateRegistration(0, Shop);
        this.mShop = Shop;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.shop);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable android.view.View.OnClickListener Click) {
        // The listener is not observable, so it gets no registration. Only bit 0x20 is set, which
        // makes the next pass reattach it to the five clickable views.
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case number matches an updateRegistration call in setShop or executeBindings.
        // Returning true tells the base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeShop((com.ralvomex.mall.model.ShopModel) object, fieldId);
            case 1 :
                return onChangeShopNeedInvoice((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeShopSpecModel((com.ralvomex.mall.model.ShopSpecificationModel) object, fieldId);
            case 3 :
                return onChangeShopInvoiceHead((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeShopNote((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShop(com.ralvomex.mall.model.ShopModel Shop, int fieldId) {
        // Only a whole-object notification (BR._all) sets bit 0x1. A change reported under any
        // single property id returns false and schedules nothing.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeShopNeedInvoice(android.databinding.ObservableField<java.lang.Boolean> ShopNeedInvoice, int fieldId) {
        // The four handlers below follow the same BR._all-only rule, each for its own bit: 0x2
        // needInvoice, 0x4 specModel, 0x8 invoiceHead, 0x10 note.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeShopSpecModel(com.ralvomex.mall.model.ShopSpecificationModel ShopSpecModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeShopInvoiceHead(android.databinding.ObservableField<java.lang.String> ShopInvoiceHead, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeShopNote(android.databinding.ObservableField<java.lang.String> ShopNote, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock. A change that arrives while views are
        // being updated then sets fresh bits and a later pass, and is not wiped by this one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralvomex.mall.model.ShopModel shop = mShop;
        java.lang.String shopSpecModelGoodsPrice = null;
        java.lang.String shopSpecModelGoodsSpecName = null;
        android.databinding.ObservableField<java.lang.Boolean> shopNeedInvoice = null;
        com.ralvomex.mall.model.ShopSpecificationModel shopSpecModel = null;
        boolean shopGoodsVatInt1 = false;
        java.lang.Boolean shopNeedInvoiceBoolean = null;
        java.lang.String shopGoodsFreight = null;
        int shopGoodsDelivery = 0;
        android.databinding.ObservableField<java.lang.String> shopInvoiceHead = null;
        boolean needInvoice = false;
        java.lang.String shopGoodsName = null;
        int goodsVat = 0;
        java.lang.String shopInvoiceHeadJavaLangStringNull = null;
        java.lang.String shopSupplierNameNoHead = null;
        java.lang.String shopTotalPrice = null;
        java.lang.String shopGoodsNum = null;
        boolean shopGoodsDeliveryInt0 = false;
        android.databinding.ObservableField<java.lang.String> shopNote = null;
        java.lang.String shopFinalPrice = null;
        // Every local starts as null, 0 or false. With a null shop, texts are set to null and each
        // visibility rule resolves to GONE.
        android.view.View.OnClickListener click = mClick;
        int shopJavaLangObjectNullVISIBLEGONE = 0;
        java.lang.String shopNoteJavaLangStringNull = null;
        int needInvoiceVISIBLEGONE = 0;
        int shopJavaLangObjectNullVISIBLEGONE1 = 0;

        // Mask 0x41 means the shop itself was replaced or everything was invalidated. The plain
        // shop values read here come through getters and the goodsVat field.
        if ((dirtyFlags & 0x41L) != 0) {


            if (shop != null) {
                // read shop.goodsName
                shopGoodsName = shop.getGoodsName();
                // read shop.goodsFreight
                shopGoodsFreight = shop.getGoodsFreight();
                // read shop.goodsNum
                shopGoodsNum = shop.getGoodsNum();
                // read shop.goodsVat
                goodsVat = shop.goodsVat;
                // read shop.goodsDelivery
                shopGoodsDelivery = shop.getGoodsDelivery();
                // read shop.finalPrice
                shopFinalPrice = shop.getFinalPrice();
                // read shop.totalPrice
                shopTotalPrice = shop.getTotalPrice();
                // read shop.supplierNameNoHead
                shopSupplierNameNoHead = shop.getSupplierNameNoHead();
            }
            // read shop.goodsVat == 1
            shopGoodsVatInt1 = (goodsVat) == (1);
            // goodsVat 1 sets 0x100 and makes mboundView13 and mboundView14 VISIBLE. Any other
            // value, including 0 from a null shop, sets 0x80 and makes them GONE.
            if ((dirtyFlags & 0x41L) != 0) {
                if(shopGoodsVatInt1) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            // read shop.goodsDelivery > 0
            shopGoodsDeliveryInt0 = (shopGoodsDelivery) > (0);
            // goodsDelivery 3 sets 0x1000 and shows layoutFreight and mboundView8. A value of 0 or
            // below sets 0x800 and hides them.
            if((dirtyFlags & 0x41L) != 0) {
                if(shopGoodsDeliveryInt0) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }


            // read (shop.goodsVat == 1) ? View.VISIBLE : View.GONE
            shopJavaLangObjectNullVISIBLEGONE = ((shopGoodsVatInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read (shop.goodsDelivery > 0) ? View.VISIBLE : View.GONE
            shopJavaLangObjectNullVISIBLEGONE1 = ((shopGoodsDeliveryInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x43L) != 0) {


                if (shop != null) {
                    // read shop.needInvoice
                    shopNeedInvoice = shop.needInvoice;
                }
            // The needInvoice observer is re-pointed to whatever field the current shop holds, or
            // released when it is null, before the value is read.
            updateRegistration(1, shopNeedInvoice);


            if (shopNeedInvoice != null) {
                // read shop.needInvoice.get()
                shopNeedInvoiceBoolean = shopNeedInvoice.get();
            }


            // read safeUnbox(shop.needInvoice.get())
            needInvoice = android.databinding.ViewDataBinding.safeUnbox(shopNeedInvoiceBoolean);
            // true sets 0x400 and VISIBLE; false sets 0x200 and GONE.
            if((dirtyFlags & 0x43L) != 0) {
                if(needInvoice) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


            // read safeUnbox(shop.needInvoice.get()) ? View.VISIBLE : View.GONE
            needInvoiceVISIBLEGONE = ((needInvoice) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x45L) != 0) {


                if (shop != null) {
                    // read shop.specModel
                    shopSpecModel = shop.specModel;
                }
            // This registers specModel under id 2, so a whole-object change on it refreshes only
            // the price and spec-name texts through mask 0x45.
            updateRegistration(2, shopSpecModel);


            if (shopSpecModel != null) {
                // read shop.specModel.goodsPrice
                shopSpecModelGoodsPrice = shopSpecModel.getGoodsPrice();
                // read shop.specModel.goodsSpecName
                shopSpecModelGoodsSpecName = shopSpecModel.getGoodsSpecName();
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {


                if (shop != null) {
                    // read shop.invoiceHead
                    shopInvoiceHead = shop.invoiceHead;
                }
            // Registration id 3 keeps invoiceHeaderName in step with later writes to
            // shop.invoiceHead, including writes made by the inverse listener.
            updateRegistration(3, shopInvoiceHead);


            if (shopInvoiceHead != null) {
                // read shop.invoiceHead.get()
                shopInvoiceHeadJavaLangStringNull = shopInvoiceHead.get();
            }
        }
        if ((dirtyFlags & 0x51L) != 0) {


                if (shop != null) {
                    // read shop.note
                    shopNote = shop.note;
                }
            // Registration id 4 does the same for shop.note, whose text goes to buyValidity.
            updateRegistration(4, shopNote);


            if (shopNote != null) {
                // read shop.note.get()
                shopNoteJavaLangStringNull = shopNote.get();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x60L) != 0) {

            // One listener instance serves all five views, and each call passes in the view that
            // was clicked. A null click clears the listeners.
            this.buyNow.setOnClickListener(click);
            this.mallPayAlipay.setOnClickListener(click);
            this.mallPayWechat.setOnClickListener(click);
            this.receiveAddress.setOnClickListener(click);
            this.selectAddress.setOnClickListener(click);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // A null note, shop.note or shop yields null text for buyValidity.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.buyValidity, shopNoteJavaLangStringNull);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // The watchers are attached only when 0x40 is set, as on the constructor's
            // invalidateAll. Partial rebinds never add duplicates. Only the after-change inverse
            // listener is supplied; the other three callbacks are null.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.buyValidity, null, null, null, buyValidityandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.invoiceHeaderName, null, null, null, invoiceHeaderNameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            // The invoice-header row follows needInvoice; see the 0x400 and 0x200 branch above.
            this.getInvoiceHeaderLayout.setVisibility(needInvoiceVISIBLEGONE);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // Shows shop.invoiceHead, or null text when the shop or the field is absent.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.invoiceHeaderName, shopInvoiceHeadJavaLangStringNull);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // layoutFreight and mboundView8 share the goodsDelivery rule. mboundView13 and
            // mboundView14 share the goodsVat rule.
            this.layoutFreight.setVisibility(shopJavaLangObjectNullVISIBLEGONE1);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, shopGoodsFreight);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, shopTotalPrice);
            this.mboundView13.setVisibility(shopJavaLangObjectNullVISIBLEGONE);
            this.mboundView14.setVisibility(shopJavaLangObjectNullVISIBLEGONE);
            // mboundView3 shows the supplier name, mboundView7 the quantity, orderName the goods
            // name and totalPrice the value of getFinalPrice, while mboundView12 shows
            // getTotalPrice.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, shopSupplierNameNoHead);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, shopGoodsNum);
            this.mboundView8.setVisibility(shopJavaLangObjectNullVISIBLEGONE1);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderName, shopGoodsName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.totalPrice, shopFinalPrice);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            // The spec model's price goes to mboundView6 and its spec name to packageName, both
            // null when specModel is null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, shopSpecModelGoodsPrice);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.packageName, shopSpecModelGoodsSpecName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shop
        flag 1 (0x2L): shop.needInvoice
        flag 2 (0x4L): shop.specModel
        flag 3 (0x8L): shop.invoiceHead
        flag 4 (0x10L): shop.note
        flag 5 (0x20L): click
        flag 6 (0x40L): null
        flag 7 (0x80L): shop.goodsVat == 1 ? View.VISIBLE : View.GONE
        flag 8 (0x100L): shop.goodsVat == 1 ? View.VISIBLE : View.GONE
        flag 9 (0x200L): shop.needInvoice.get() ? View.VISIBLE : View.GONE
        flag 10 (0x400L): shop.needInvoice.get() ? View.VISIBLE : View.GONE
        flag 11 (0x800L): shop.goodsDelivery > 0 ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): shop.goodsDelivery > 0 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
