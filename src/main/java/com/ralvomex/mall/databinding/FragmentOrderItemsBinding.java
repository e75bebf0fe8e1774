/*
 * Holds the eight view references of the fragment_order_items layout and the OrderModel bound to
 * it, leaving setBean to a concrete subclass. The static inflate overloads create the layout
 * through DataBindingUtil, using the default binding component when none is passed. The bind
 * overloads attach to a view that already exists.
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
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

public abstract class FragmentOrderItemsBinding extends ViewDataBinding {
    @NonNull
    public final NetImageView orderImg;

    @NonNull
    public final MaterialTextView orderLeftBtn;

    @NonNull
    public final MaterialTextView orderRightBtn;

    @NonNull
    public final TextView orderShopName;

    @NonNull
    public final TextView orderShopNum;

    @NonNull
    public final TextView orderShopPrice;

    @NonNull
    public final TextView orderState;

    @NonNull
    public final TextView packageName;


    /**
     * The subclass's setBean is expected to store the model here; getBean returns it and gives
     * null until it is set.
     */
    @Bindable
    protected OrderModel mBean;

    /**
     * localFieldCount is passed through to ViewDataBinding as the number of observable
     * registrations the subclass will use. The views are stored as given, in parameter order.
     */
    protected  FragmentOrderItemsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , NetImageView orderImg, MaterialTextView orderLeftBtn, MaterialTextView orderRightBtn, TextView orderShopName, TextView orderShopNum, TextView orderShopPrice, TextView orderState, TextView packageName) {
        super(bindingComponent, root, localFieldCount);
        this.orderImg = orderImg;
        this.orderLeftBtn = orderLeftBtn;
        this.orderRightBtn = orderRightBtn;
        this.orderShopName = orderShopName;
        this.orderShopNum = orderShopNum;
        this.orderShopPrice = orderShopPrice;
        this.orderState = orderState;
        this.packageName = packageName;
    }
    public abstract void setBean(@Nullable OrderModel Bean);
    @Nullable
    public OrderModel getBean() {
        return mBean;
    }

    @NonNull
    public static FragmentOrderItemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The component from DataBindingUtil.getDefaultComponent may be null; it is passed along
        // unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentOrderItemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentOrderItemsBinding>inflate(inflater, R.layout.fragment_order_items, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentOrderItemsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentOrderItemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // These overloads inflate with no parent and without attaching, so the caller must add
        // getRoot() to a container.
        return DataBindingUtil.<FragmentOrderItemsBinding>inflate(inflater, R.layout.fragment_order_items, null, false, bindingComponent);
    }
    public static FragmentOrderItemsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentOrderItemsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds only when the view's layout is fragment_order_items, the layout id passed
        // to the lookup.
        return (FragmentOrderItemsBinding)bind(bindingComponent, view, R.layout.fragment_order_items);
    }

}
