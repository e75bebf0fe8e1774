/*
 * Concrete binding for the add-goods-address layout that keeps the views in step with a click
 * listener and a GoodsAddressModel through the bit mask mDirtyFlags. setClick, setBean,
 * invalidateAll and the observable-field callbacks set bits and request a rebind. executeBindings
 * then takes and clears the mask under the lock and reads only the inputs whose bits are set. It
 * re-registers observers on the bean's mobile, name and area ObservableFields under local ids 0, 1
 * and 2, and finally writes the texts and the area's click listener.
 */
package com.ralvomex.mall.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;

public class ActAddNewGoodsAddressBindingImpl extends ActAddNewGoodsAddressBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views with an id but no binding expression are found by id and put into these slots; views 1
     * to 4 carry expressions and are found by their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.temp, 5);
        sViewsWithIds.put(R.id.goods_address_set_default, 6);
        sViewsWithIds.put(R.id.default_address, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * The bindings array has 8 slots: 0 root, 1 name, 2 mobile, 3 area, 4 detail, 5 temp, 6
     * default-setting row and 7 switch, matching the indices cast below.
     */
    public ActAddNewGoodsAddressBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActAddNewGoodsAddressBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed fields, matching the three cases 0 to 2 in onFieldChange and
        // the ids given to updateRegistration.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[3]
            , (com.ralvomex.xlibs.widget.DeleteEditText) bindings[4]
            , (com.ralvomex.xlibs.widget.DeleteEditText) bindings[2]
            , (com.ralvomex.xlibs.widget.DeleteEditText) bindings[1]
            , (com.ralvomex.xlibs.widget.ShSwitchView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // mapBindings has already located these views by their tags, so the tags are cleared and
        // the views carry no binding marker afterwards.
        this.addGoodsAddressArea.setTag(null);
        this.addGoodsAddressDetail.setTag(null);
        this.addGoodsAddressMobile.setTag(null);
        this.addGoodsAddressName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This marks everything dirty so that the first executeBindings writes every view even if
        // no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the mask rather than OR-ing into it. 0x20 is part of every mask
                // tested in executeBindings, so 0x20 & 0x31 is nonzero and each branch runs.
                mDirtyFlags = 0x20L;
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

    /**
     * Returns false for any id other than click or bean, so a caller can tell that this layout
     * does not use that variable. A value of the wrong type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((android.view.View.OnClickListener) variable);
        }
        else if (BR.bean == variableId) {
            setBean((com.ralvomex.mall.model.GoodsAddressModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClick(@Nullable android.view.View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x8 appears only in mask 0x28, so a new listener re-applies just the click
            // listener and leaves the texts alone.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    public void setBean(@Nullable com.ralvomex.mall.model.GoodsAddressModel Bean) {
        this.mBean = Bean;
        synchronized(this) {
            // Bit 0x10 is in masks 0x30, 0x31, 0x32 and 0x34, so a new bean re-reads all four
            // texts and moves the three observers to the new bean's fields.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBeanMobile((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeBeanName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeBeanArea((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBeanMobile(android.databinding.ObservableField<java.lang.String> BeanMobile, int fieldId) {
        // Only a whole-value change (BR._all) marks mobile dirty; any other field id is ignored
        // and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBeanName(android.databinding.ObservableField<java.lang.String> BeanName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBeanArea(android.databinding.ObservableField<java.lang.String> BeanArea, int fieldId) {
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
        // The mask is copied and zeroed in one locked step, so a change that arrives while views
        // are being written sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener click = mClick;
        com.ralvomex.mall.model.GoodsAddressModel bean = mBean;
        java.lang.String beanMobileGet = null;
        java.lang.String beanAddress = null;
        java.lang.String beanNameGet = null;
        java.lang.String beanAreaGet = null;
        android.databinding.ObservableField<java.lang.String> beanMobile = null;
        android.databinding.ObservableField<java.lang.String> beanName = null;
        android.databinding.ObservableField<java.lang.String> beanArea = null;

        // 0x37 is every bit except the click-only 0x8, so a change only to the listener skips all
        // bean reads.
        if ((dirtyFlags & 0x37L) != 0) {


            if ((dirtyFlags & 0x30L) != 0) {

                    // address is a plain field, not observable, so it only refreshes when the bean
                    // is replaced or on a full invalidation (0x30).
                    if (bean != null) {
                        // read bean.address
                        beanAddress = bean.address;
                    }
            }
            if ((dirtyFlags & 0x31L) != 0) {

                        if (bean != null) {
                            // read bean.mobile
                            beanMobile = bean.mobile;
                        }
                        // Moves the observer from the previous mobile field to the current one, or
                        // drops it when bean or field is null; it runs before get() so later sets
                        // raise bit 0x1.
                        updateRegistration(0, beanMobile);


                        if (beanMobile != null) {
                            // read bean.mobile.get()
                            beanMobileGet = beanMobile.get();
                        }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                        if (bean != null) {
                            // read bean.name
                            beanName = bean.name;
                        }
                        updateRegistration(1, beanName);


                        if (beanName != null) {
                            // read bean.name.get()
                            beanNameGet = beanName.get();
                        }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                        if (bean != null) {
                            // read bean.area
                            beanArea = bean.area;
                        }
                        updateRegistration(2, beanArea);


                        if (beanArea != null) {
                            // read bean.area.get()
                            beanAreaGet = beanArea.get();
                        }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x28L) != 0) {

            // The listener is applied as stored, null included, whenever the click bit or the
            // full-invalidation bit is set.
            this.addGoodsAddressArea.setOnClickListener(click);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // Example: after only the area field changes, the mask is 0x4; 0x4 & 0x34 is nonzero,
            // so the area text updates, while 0x4 & 0x30 is zero and the detail text is untouched.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.addGoodsAddressArea, beanAreaGet);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.addGoodsAddressDetail, beanAddress);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.addGoodsAddressMobile, beanMobileGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.addGoodsAddressName, beanNameGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bean.mobile
        flag 1 (0x2L): bean.name
        flag 2 (0x4L): bean.area
        flag 3 (0x8L): click
        flag 4 (0x10L): bean
        flag 5 (0x20L): null
    flag mapping end*/
}
