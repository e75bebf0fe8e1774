package com.ralvomex.mall.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ralvomex.mall.databinding.ItemGoodsAddressBinding;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.xlibs.core.recycler.BaseHolder;
import com.ralvomex.xlibs.core.recycler.BaseModelAdapter;
import com.ralvomex.xlibs.core.recycler.removeitem.ItemRemoveViewHolder;
import com.ralvomex.xlibs.utils.ViewUtil;

import java.util.List;

/**
 * Binds address models into data-bound rows that use ItemRemoveViewHolder. Each row shows its
 * address on one line or as two parts, decided after layout by where the single-line view ends. An
 * optional IDataLoaded hook can replace each incoming list before it is added.
 */
public class GoodsAddressAdapter extends BaseModelAdapter<GoodsAddressModel, ItemGoodsAddressBinding> {

    int addressRight = 0;
    int defaultLeft = 0;
    /**
     * Optional; when null, addItems passes lists through unchanged.
     */
    private IDataLoaded dataLoaded;

    public GoodsAddressAdapter(Context context, IDataLoaded dataLoaded) {
        super(context);
        this.dataLoaded = dataLoaded;
    }

    @Override
    public ItemGoodsAddressBinding createBindView(LayoutInflater inflater, ViewGroup parent, int position) {
        return ItemGoodsAddressBinding.inflate(inflater, parent, false);
    }

    @Override
    public void bindView(final ItemGoodsAddressBinding binding, int position, GoodsAddressModel model) {
        // A missing choice flag is set to false before binding, so the layout always gets a
        // boolean.
        if (model.isChoosed.get() == null) {
            model.isChoosed.set(false);
        }
        binding.setBean(model);
        binding.executePendingBindings();

        // Threshold in pixels is screen width minus 100; on a 1080px-wide screen it is 980.
        defaultLeft = ViewUtil.getScreenWidth(mContext) - 100;
        addressRight = 0;
        final View txt = binding.goodsAddressAddress;
        txt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onGlobalLayout() {
                // Right edge of the one-line address. With 100px x and 900px width it is 1000,
                // which is past 980, so the two split views show and the single view is hidden.
                addressRight = (int) (txt.getX() + txt.getWidth());
                if (defaultLeft < addressRight) {
                    binding.goodsAddressAddress1.setVisibility(View.VISIBLE);
                    binding.goodsAddressAddress2.setVisibility(View.VISIBLE);
                    binding.goodsAddressAddress.setVisibility(View.GONE);
                } else {
                    binding.goodsAddressAddress1.setVisibility(View.GONE);
                    binding.goodsAddressAddress2.setVisibility(View.GONE);
                    binding.goodsAddressAddress.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void addItems(List<GoodsAddressModel> models) {
        // Lets the hook reorder, filter or replace the batch before the base adapter stores it.
        super.addItems(dataLoaded != null ? dataLoaded.dataLoad(models) : models);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemGoodsAddressBinding binding = createBindView(LayoutInflater.from(mContext), parent, viewType);
        // Uses the removable-item holder and attaches the binding, so the base class can reach it
        // when binding.
        return new ItemRemoveViewHolder(binding.getRoot()).setViewDataBinding(binding);
    }

    public interface IDataLoaded {
        List<GoodsAddressModel> dataLoad(List<GoodsAddressModel> datas);
    }
}
