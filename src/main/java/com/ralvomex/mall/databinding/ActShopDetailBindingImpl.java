/*
 * Binds act_shop_detail by copying ShopModel strings into five TextViews and passing the
 * EvaluatModel on to the included evaluation list binding. The constructor maps the view tree into
 * 24 slots using the static id and include tables, hands the typed views to the parent, clears
 * their tags and invalidates everything. Setters and change callbacks set bits in mDirtyFlags and
 * request a rebind. executeBindings later takes a snapshot of those bits, clears them and updates
 * only the views whose inputs are dirty. mDirtyFlags is the shared state, guarded by synchronizing
 * on this.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;

public class ActShopDetailBindingImpl extends ActShopDetailBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 24 matches the slot count given to mapBindings. Slot 6 hosts the included
        // act_evaluat_list layout, and its binding lands in slot 7.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(6, 
            new String[] {"act_evaluat_list"},
            new int[] {7},
            new int[] {R.layout.act_evaluat_list});
        // Maps view ids to array slots. Views with ids but no bound expression take slots 8 to 23,
        // while slots 0 to 5 are the views that receive values.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.advertLayout, 8);
        sViewsWithIds.put(R.id.share, 9);
        sViewsWithIds.put(R.id.good_price, 10);
        sViewsWithIds.put(R.id.mall_detail_origin_price, 11);
        sViewsWithIds.put(R.id.sale_num, 12);
        sViewsWithIds.put(R.id.mall_eva_nodata, 13);
        sViewsWithIds.put(R.id.mall_eva_all, 14);
        sViewsWithIds.put(R.id.tabIntro, 15);
        sViewsWithIds.put(R.id.webview, 16);
        sViewsWithIds.put(R.id.good_qr_code, 17);
        sViewsWithIds.put(R.id.buyNow, 18);
        sViewsWithIds.put(R.id.shop_back, 19);
        sViewsWithIds.put(R.id.mall_mask, 20);
        sViewsWithIds.put(R.id.mall_support_bar, 21);
        sViewsWithIds.put(R.id.mall_state_bar, 22);
        sViewsWithIds.put(R.id.share_icon, 23);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * The container of the included layout; the field is kept only so its tag can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView6;

    /**
     * mapBindings walks root and fills the 24 slots, which the private constructor then hands out
     * to typed fields.
     */
    public ActShopDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActShopDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed local fields: index 0 is the shop model and index 1 the
        // included binding, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.ralvomex.xlibs.widget.AdvertLayout) bindings[8]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[11]
            , (com.ralvomex.xlibs.widget.md.MaterialTextView) bindings[14]
            , (com.ralvomex.mall.databinding.ActEvaluatListBinding) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[20]
            , (com.ralvomex.xlibs.widget.StateBarView) bindings[22]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (com.ralvomex.xlibs.widget.NetImageView) bindings[23]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.webkit.WebView) bindings[16]
            );
        // Clears the tags used to locate these views during mapping once the views are held in
        // fields.
        this.layout_2.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.shopUseAddressTitle.setTag(null);
        this.shopUseTitle.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Marks every input dirty so the first executeBindings fills all the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is flag 3. It lies in both mask 0x9 and mask 0xc, so the next pass runs both
                // the shop text block and the eva hand-off.
                mDirtyFlags = 0x8L;
        }
        // Invalidates the included binding as well, so its views refresh in the same pass.
        mallEvaLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Work is pending if any of this binding's own flags is set, or if the included binding
        // has pending work of its own.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mallEvaLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the variable id. An unknown id returns false, telling the caller that no
        // slot here takes it.
        if (BR.shop == variableId) {
            setShop((com.ralvomex.mall.model.ShopModel) variable);
        }
        else if (BR.eva == variableId) {
            setEva((com.ralvomex.mall.model.EvaluatModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShop(@Nullable com.ralvomex.mall.model.ShopModel Shop) {
        // Registers Shop as observed field 0 before storing it, so change events from it reach
        // onChangeShop.
        updateRegistration(0, Shop);
        this.mShop = Shop;
        synchronized(this) {
            // 0x1 falls within mask 0x9, so only the shop text views are rebound.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.shop);
        super.requestRebind();
    }
    @Override
    public void setEva(@Nullable com.ralvomex.mall.model.EvaluatModel Eva) {
        // Unlike setShop, no registration is made, so only another call to setEva triggers a
        // rebind for eva.
        this.mEva = Eva;
        synchronized(this) {
            // 0x4 lies within mask 0xc, so executeBindings passes eva on to the included binding.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.eva);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included binding the same owner, so its observation follows the same
        // lifecycle.
        mallEvaLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index used at registration. The result says whether anything was
        // marked dirty, and unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeShop((com.ralvomex.mall.model.ShopModel) object, fieldId);
            case 1 :
                return onChangeMallEvaLayout((com.ralvomex.mall.databinding.ActEvaluatListBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShop(com.ralvomex.mall.model.ShopModel Shop, int fieldId) {
        // Only a whole-object change (_all) is acted on. Changes to single properties return false
        // and leave the views untouched.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMallEvaLayout(com.ralvomex.mall.databinding.ActEvaluatListBinding MallEvaLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Neither mask 0x9 nor 0xc includes 0x2, so this flag adds no work beyond the
                    // executeBindingsOn call made on every pass.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means flags set by concurrent setters
            // are kept for the next pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String shopGoodsName = null;
        java.lang.String shopGoodsFreight = null;
        // Reads the fields once into locals, so the whole pass uses the same shop and eva even if
        // the setters run in the meantime.
        com.ralvomex.mall.model.ShopModel shop = mShop;
        java.lang.String shopGoodsSaleNum = null;
        java.lang.String shopSupplierName = null;
        com.ralvomex.mall.model.EvaluatModel eva = mEva;
        java.lang.String shopUcList = null;

        // Example: after only setShop, dirtyFlags is 0x1. Then 0x1 & 0x9 = 0x1, so the shop values
        // are read, and 0x1 & 0xc = 0, so eva is not pushed.
        if ((dirtyFlags & 0x9L) != 0) {



                // With a null shop all five strings stay null, and the views below are set to null
                // text.
                if (shop != null) {
                    // read shop.goodsName
                    shopGoodsName = shop.getGoodsName();
                    // read shop.goodsFreight
                    shopGoodsFreight = shop.getGoodsFreight();
                    // read shop.goodsSaleNum
                    shopGoodsSaleNum = shop.getGoodsSaleNum();
                    // read shop.supplierName
                    shopSupplierName = shop.getSupplierName();
                    // read shop.ucList
                    shopUcList = shop.getUcList();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // eva may be null and is passed on unchanged.
            this.mallEvaLayout.setEva(eva);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, shopGoodsName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, shopGoodsSaleNum);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, shopGoodsFreight);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.shopUseAddressTitle, shopUcList);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.shopUseTitle, shopSupplierName);
        }
        // Runs the included binding's pending updates on every pass, whichever flags were dirty.
        android.databinding.ViewDataBinding.executeBindingsOn(mallEvaLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shop
        flag 1 (0x2L): mallEvaLayout
        flag 2 (0x4L): eva
        flag 3 (0x8L): null
    flag mapping end*/
}
