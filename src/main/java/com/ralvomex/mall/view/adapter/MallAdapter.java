package com.ralvomex.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.FragmentShopItemsBinding;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.core.recycler.BaseModelAdapter;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.NetImageView;

/**
 * Lists ShopModel items in data-bound rows, each with a square image sized to half the screen
 * width minus a 5dp gap. Taps on a whole row go to the base adapter's setOnClick with the model
 * and its position.
 */
public class MallAdapter extends BaseModelAdapter<ShopModel, FragmentShopItemsBinding> {

    private int imgWidth;

    public MallAdapter(Context context) {
        super(context);
        // Computed once per adapter. Integer division truncates: a 1080px screen with 5dp equal to
        // 15px gives (1080 - 15) / 2 = 532.
        imgWidth = (ViewUtil.getScreenWidth(context) - ViewUtil.dip2px(context, 5)) / 2;
    }

    @Override
    public FragmentShopItemsBinding createBindView(LayoutInflater inflater, ViewGroup parent, int position) {
        return FragmentShopItemsBinding.inflate(inflater, parent, false);
    }

    @Override
    public void bindView(FragmentShopItemsBinding binding, int position, ShopModel model) {
        NetImageView img = ViewHolder.get(binding.getRoot(), R.id.mall_item_img);
        // Setting both layout params and the image resize to the same width keeps each image
        // square and loaded at display size.
        img.getLayoutParams().width = imgWidth;
        img.getLayoutParams().height = imgWidth;
        img.resize(imgWidth, imgWidth);
        binding.setShop(model);
        binding.setUrl(model.getGoodsImage());
        binding.executePendingBindings();
        setOnClick(binding.getRoot(), model, position);
    }
}
