/*
 * Shows a product's buyer evaluations in a pull-to-refresh list that loads more rows automatically
 * as the user scrolls. Each row binds an EvaluatModel and loads the buyer's avatar as a circle.
 * Both refresh directions request the same evaluation endpoint with the product id from the "Key1"
 * long extra and the base class's page fields; pull-up also passes true to request.
 */
package com.ralvomex.mall.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActEvaluatListBinding;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseRecyclerActivity;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.BaseModelAdapter;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;

public class MallEvaluatAct extends MallBaseRecyclerActivity<EvaluatModel> {

    @Override
    protected void initUI() {
        addActionBar("全部评价");
        setAutoLoadMore();
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseModelAdapter<EvaluatModel, ActEvaluatListBinding>(mContext) {
            @Override
            public ActEvaluatListBinding createBindView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return ActEvaluatListBinding.inflate(inflater, parent, false);
            }

            @Override
            public void bindView(ActEvaluatListBinding binding, int position, EvaluatModel model) {
                binding.setEva(model);
                // A local placeholder image is shown until the avatar loads or when it fails.
                binding.evaAvatar.loadWithCircle(model.getBuyerAvatar(), R.drawable.list_yonghu);
            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int position) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The string passed to request is the text shown when no evaluations come back.
        request(HttpMall.class, "暂无评论").HttpMallEvaluat(getIntent().getLongExtra("Key1", 0), mPageCount, mPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        request(HttpMall.class, "暂无评论", true).HttpMallEvaluat(getIntent().getLongExtra("Key1", 0), mPageCount, mPage);
    }

    @Override
    protected boolean autoRefresh() {
        // Returning true makes the list load its first page without a manual pull.
        return true;
    }
}
