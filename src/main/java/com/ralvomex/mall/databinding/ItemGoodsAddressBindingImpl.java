/*
 * Binds one GoodsAddressModel to an address list row: the name, mobile, area, detail and address
 * texts, plus whether the default marker and the chosen marker are visible. State lives in the
 * mDirtyFlags bitmask. Bits 0x1 to 0x10 mark the five observed fields (isDefault, mobile, name,
 * isChoosed, area), 0x20 marks a new bean, and 0x40 marks a full invalidation. setBean, or a
 * change in an observed field, sets bits and requests a rebind. executeBindings then takes and
 * clears the bits under the lock, reads only the affected values, re-registers their listeners and
 * pushes the results to the views.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;

public class ItemGoodsAddressBindingImpl extends ItemGoodsAddressBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding expression get fixed slots 8 to 10 in the bindings
        // array, after the bound views at slots 0 to 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.goods_address_item, 8);
        sViewsWithIds.put(R.id.line, 9);
        sViewsWithIds.put(R.id.item_delete, 10);
    }

    public ItemGoodsAddressBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 11-slot array, one slot per view it finds, and the private
        // constructor casts each slot into its typed view field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemGoodsAddressBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable fields this binding listens to, matching the
        // registration ids 0 to 4 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[0]
            , (android.view.View) bindings[9]
            );
        // mapBindings locates the bound views through their layout tags, and the tags are cleared
        // once that lookup is done.
        this.goodsAddressAddress.setTag(null);
        this.goodsAddressAddress1.setTag(null);
        this.goodsAddressAddress2.setTag(null);
        this.goodsAddressDefault.setTag(null);
        this.goodsAddressMobile.setTag(null);
        this.goodsAddressName.setTag(null);
        this.goodsIschoosed.setTag(null);
        this.itemLayout.setTag(null);
        // Attaches this binding to the root view so the binding can later be found from that view.
        setRootTag(root);
        // Schedules the first full bind, so the views show the bean's values rather than layout
        // defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough here: every mask tested in
                // executeBindings includes 0x40, so this one bit recomputes every view.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the bean variable is known; any other id returns false and leaves the binding
        // unchanged, while a value of the wrong type fails at the cast.
        if (BR.bean == variableId) {
            setBean((com.ralvomex.mall.model.GoodsAddressModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBean(@Nullable com.ralvomex.mall.model.GoodsAddressModel Bean) {
        this.mBean = Bean;
        synchronized(this) {
            // 0x20 is in every mask in executeBindings, so a new bean refreshes all views and
            // moves the field listeners from the old bean to the new one.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration: 0 isDefault, 1 mobile, 2 name, 3
        // isChoosed, 4 area. An unknown id returns false and asks for no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeBeanIsDefault((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeBeanMobile((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeBeanName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeBeanIsChoosed((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeBeanArea((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeanIsDefault(android.databinding.ObservableField<java.lang.Integer> Bean, int fieldId) {
        // ObservableField reports its changes as BR._all, so only that id sets the isDefault bit
        // 0x1; returning true asks for a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * The handlers follow the registration ids: mobile sets 0x2, name 0x4, isChoosed 0x8 and area
     * 0x10, each only for BR._all.
     */
    private boolean onChangeBeanMobile(android.databinding.ObservableField<java.lang.String> Bean, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBeanName(android.databinding.ObservableField<java.lang.String> Bean, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBeanIsChoosed(android.databinding.ObservableField<java.lang.Boolean> Bean, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBeanArea(android.databinding.ObservableField<java.lang.String> Bean, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step, so a change that arrives during this
        // pass sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String beanMobileGet = null;
        int beanIsDefaultGet11APersonViewGONEViewVISIBLE = 0;
        int beanIsChoosedGet14ViewVISIBLE12ViewGONE = 0;
        java.lang.String beanNameGet = null;
        java.lang.String beanArea = null;
        java.lang.String beanAddress = null;
        java.lang.String beanGetDetail = null;
        com.ralvomex.mall.model.GoodsAddressModel Bean = mBean;
        java.lang.Boolean beanIsChoosedGet15 = false;
        java.lang.Integer beanIsDefaultGet = null;

        // 0x7f covers all seven state bits; with none set, no value is read.
        if ((dirtyFlags & 0x7fL) != 0) {


            // address and getDetail are plain values, not observables, so they are re-read only
            // when the bean is replaced or everything is invalidated.
            if ((dirtyFlags & 0x60L) != 0) {

                    if (Bean != null) {
                        // read Bean.address
                        beanAddress = Bean.address;
                        // read Bean.getDetail()
                        beanGetDetail = Bean.getDetail();
                    }
            }
            // read Bean.isDefault
            android.databinding.ObservableField<java.lang.Integer> beanIsDefault = null;
            // read Bean.isChoosed
            android.databinding.ObservableField<java.lang.Boolean> beanIsChoosed = null;
            // read Bean.isChoosed.get()
            boolean beanIsChoosedGet = false;
            // read ViewBeanIsChoosedGet14ViewVISIBLE12ViewGONE
            boolean viewBeanIsChoosedGet14ViewVISIBLE12ViewGONE = false;
            // read (Bean.isDefault.get())==(1)
            boolean beanIsDefaultGet1ABeanIsDefaultGet11APersonView = false;
            // read Bean.mobile
            android.databinding.ObservableField<java.lang.String> beanMobile = null;
            // read Bean.name
            android.databinding.ObservableField<java.lang.String> beanName = null;
            // read Bean.area
            android.databinding.ObservableField<java.lang.String> beanArea1 = null;
            // read Bean.area.get()
            java.lang.String beanAreaGet = null;

            // Example: after isDefault.set(1), only bit 0x1 is set, so this branch and the default
            // marker's visibility run while mobile, name, isChoosed and area are skipped.
            if ((dirtyFlags & 0x61L) != 0) {


                    if (Bean != null) {
                        // read Bean.isDefault
                        beanIsDefault = Bean.isDefault;
                    }
                    // Registration runs even when Bean or the field is null; registering null
                    // removes the listener left on a previous bean's field.
                    updateRegistration(0, beanIsDefault);


                    if (beanIsDefault != null) {
                        // read Bean.isDefault.get()
                        beanIsDefaultGet = beanIsDefault.get();
                    }
                // safeUnbox turns a null Integer into 0, so a null bean or an unset isDefault
                // hides the default marker; only the value 1 shows it.
                if((dirtyFlags & 0x61L) != 0) {
                        // read (Bean.isDefault.get()) == (1)
                        beanIsDefaultGet1ABeanIsDefaultGet11APersonView = (android.databinding.ViewDataBinding.safeUnbox(beanIsDefaultGet)) == (1);
                        if((dirtyFlags & 0x61L) != 0) {
                            if(beanIsDefaultGet1ABeanIsDefaultGet11APersonView) {
                                    dirtyFlags |= 0x100L;
                            }
                            else {
                                    dirtyFlags |= 0x80L;
                            }
                        }
                        // read ((Bean.isDefault.get()) == (1)) ? (View.VISIBLE) : (View.GONE)
                        beanIsDefaultGet11APersonViewGONEViewVISIBLE = beanIsDefaultGet1ABeanIsDefaultGet11APersonView ? android.view.View.VISIBLE : android.view.View.GONE;
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (Bean != null) {
                        // read Bean.mobile
                        beanMobile = Bean.mobile;
                    }
                    // A null bean or mobile value leaves beanMobileGet null, and the mobile view
                    // then shows empty text.
                    updateRegistration(1, beanMobile);


                    if (beanMobile != null) {
                        // read Bean.mobile.get()
                        beanMobileGet = beanMobile.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (Bean != null) {
                        // read Bean.name
                        beanName = Bean.name;
                    }
                    updateRegistration(2, beanName);


                    if (beanName != null) {
                        // read Bean.name.get()
                        beanNameGet = beanName.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (Bean != null) {
                        // read Bean.isChoosed
                        beanIsChoosed = Bean.isChoosed;
                    }
                    // The name and isChoosed branches repeat the same read-register-get steps with
                    // registration ids 2 and 3.
                    updateRegistration(3, beanIsChoosed);


                    if (beanIsChoosed != null) {
                        // read Bean.isChoosed.get()
                        beanIsChoosedGet15 = beanIsChoosed.get();
                    }
                    // read Bean.isChoosed.get()
                    beanIsChoosedGet = android.databinding.ViewDataBinding.safeUnbox(beanIsChoosedGet15);
                // A null Boolean unboxes to false, so the chosen marker is VISIBLE only when
                // isChoosed holds true and is GONE otherwise.
                if((dirtyFlags & 0x68L) != 0) {
                    if(beanIsChoosedGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                    // read Bean.isChoosed.get() ? View.VISIBLE : View.GONE
                    viewBeanIsChoosedGet14ViewVISIBLE12ViewGONE = beanIsChoosedGet ? true : false;
                    // read Bean.isChoosed.get() ? View.VISIBLE : View.GONE
                    beanIsChoosedGet14ViewVISIBLE12ViewGONE = viewBeanIsChoosedGet14ViewVISIBLE12ViewGONE ? android.view.View.VISIBLE : android.view.View.GONE;
                }
            }
            // An area change updates only the area text; the detail text built from area is
            // rewritten only under 0x60.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (Bean != null) {
                        // read Bean.area
                        beanArea1 = Bean.area;
                    }
                    updateRegistration(4, beanArea1);


                    if (beanArea1 != null) {
                        // read Bean.area.get()
                        beanAreaGet = beanArea1.get();
                    }
                    beanArea = beanAreaGet;
            }
        }
        // View writes reuse the read masks, so each view is written only when one of its source
        // bits was set.
        if ((dirtyFlags & 0x60L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsAddressAddress, beanGetDetail);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsAddressAddress2, beanAddress);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsAddressAddress1, beanArea);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.goodsAddressDefault.setVisibility(beanIsDefaultGet11APersonViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsAddressMobile, beanMobileGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.goodsAddressName, beanNameGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.goodsIschoosed.setVisibility(beanIsChoosedGet14ViewVISIBLE12ViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
