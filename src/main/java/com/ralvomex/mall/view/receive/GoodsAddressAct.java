/*
 * Shows the delivery address list in one of two modes chosen by the caller's Key1 extra: picking
 * an address to return, or managing the addresses. handlerIntent reads the mode before the list is
 * built. The adapter's load hook marks the row whose id matches Key2, and row clicks arrive in
 * onListItemPartClick. Adding, changing and deleting all end by starting a list refresh, from
 * onActivityResult or from the delete callback, so the list is always reloaded rather than edited
 * in place.
 */
package com.ralvomex.mall.view.receive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ItemGoodsAddressBinding;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.net.HttpReceiveAddress;
import com.ralvomex.mall.view.adapter.GoodsAddressAdapter;
import com.ralvomex.xlibs.core.MallBaseRecyclerActivity;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

import okhttp3.Call;

/**
 * 收货地址管理 (action_mall_receive_manager_address): lists the user's delivery addresses.
 * Key1 true opens it for choosing: a tapped address goes back as RESULT_OK with the model under
 * "Key1", and the address whose id is Key2 shows as chosen. Otherwise a tap opens the address
 * for changing. 新增地址 adds one; 删除 removes one.
 */
public class GoodsAddressAct extends MallBaseRecyclerActivity<GoodsAddressModel> {
    /**
     * Adding and changing share this request code, and onActivityResult reloads on it whatever the
     * result code, so a cancelled edit also triggers a refresh.
     */
    private static final int REQUEST_EDIT = 901;

    private boolean mChoose;
    private long mChosenId;

    @Override
    public void handlerIntent() {
        mChoose = getIntent().getBooleanExtra("Key1", false);
        mChosenId = getIntent().getLongExtra("Key2", 0);
    }

    @Override
    protected void initUI() {
        addActionBar(getString(R.string.mall_goods_address_title))
                .getRight(getString(R.string.mall_goods_address_new))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first address becomes the default one.
                        Intent intent = new Intent(mContext, AddAddressAct.class)
                                .putExtra(AddAddressAct.ADDRESS_DEFAULT, getAdapter().getItemCount() == 0);
                        startActivityForResult(intent, REQUEST_EDIT);
                    }
                });
        setDividerShow();
    }

    @Override
    protected BaseAdapter<GoodsAddressModel> initAdapter() {
        return new GoodsAddressAdapter(mContext, new GoodsAddressAdapter.IDataLoaded() {
            @Override
            public List<GoodsAddressModel> dataLoad(List<GoodsAddressModel> datas) {
                for (GoodsAddressModel model : datas) {
                    // Every row's flag is rewritten on each load. Outside choose mode all flags
                    // are false; in choose mode only rows whose id equals mChosenId are marked,
                    // and that id is 0 when no Key2 was passed.
                    model.isChoosed.set(mChoose && model.id == mChosenId);
                }
                return datas;
            }
        }) {
            @Override
            public void bindView(ItemGoodsAddressBinding binding, int position, GoodsAddressModel model) {
                super.bindView(binding, position, model);
                // The row chooses or opens the address; its delete button removes it.
                setOnClick(binding.goodsAddressItem, model, position);
                setOnClick(binding.itemDelete, model, position);
            }
        };
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A refresh always reloads the whole list; the text is what the empty view shows when no
        // address comes back.
        request(HttpReceiveAddress.class, "暂无收货地址").HttpReceiveAddress();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up does the same full reload, so this list never asks for a second page.
        onPullDownToRefresh(refreshView);
    }

    @Override
    public void onListItemPartClick(View view, Object o, int position) {
        final GoodsAddressModel model = (GoodsAddressModel) o;
        // The delete button is checked first, so in choose mode tapping delete removes the address
        // instead of returning it.
        if (view.getId() == R.id.item_delete) {
            showProgressDialog("");
            new HttpReceiveAddress(mContext, new OnRequestCallback() {
                @Override
                public void onFailure(Call call, int requestCode, String msg) {
                    dismissProgressDialog();
                    showToast(msg);
                }

                @Override
                public void onSucsess(Call call, int requestCode, int code, String msg, NetResult result) {
                    dismissProgressDialog();
                    // Only code 0 counts as success, and the list is then reloaded by starting a
                    // refresh; any other code leaves the list as it is and shows the server
                    // message.
                    if (code == 0) {
                        getRecyclerView().setRefreshing(true);
                    } else {
                        showToast(msg);
                    }
                }
            }).HttpDeleteAddress(model.id);
        } else if (mChoose) {
            // The same Serializable model that the change screen receives is returned as the
            // extra.
            setResult(Activity.RESULT_OK, new Intent().putExtra("Key1", model));
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable(AddAddressAct.GOOD_ADDRESS_MODEL, model);
            // Changing uses the same request code as adding, so both come back to the same reload.
            startActivityForResult(new Intent(mContext, AddAddressAct.class).putExtras(bundle), REQUEST_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT) {
            getRecyclerView().setRefreshing(true);
        }
    }
}
