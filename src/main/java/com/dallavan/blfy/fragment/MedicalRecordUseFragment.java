/*
 * Shows the medical-record-use options loaded from the copyUseCode dictionary and lets the user
 * tick any number of them. The ticked items go to the host activity when moving to step 4. If the
 * activity holds an existing apply record, options whose IDX matches a stored copyUseCode are
 * pre-ticked once loading succeeds. Ticked items are tracked both by each item's isSelected flag
 * and in mSelectedBlytItemList, and the next button's color follows whether that list is empty.
 */
package com.dallavan.blfy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.R;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyParamUseVo;
import com.dallavan.blfy.model.BlytItemVo;
import com.dallavan.blfy.model.BlytVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 病历用途界面
 */
public class MedicalRecordUseFragment extends BlfyBaseFragment {

    private CommonAdapter<BlytItemVo> mAdapter;
    private List<BlytItemVo> mBlytItemList = new ArrayList<>();
    private TextView mNextTv;

    private NetworkTask mNetworkTask;

    /**
     * Holds ticked items in the order they were ticked, kept in step with each item's isSelected
     * flag by the row click handler and setData.
     */
    List<BlytItemVo> mSelectedBlytItemList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_medical_record_use;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();
        initData();
    }

    private void initView() {
        mNextTv = mMainView.findViewById(R.id.next_tv);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<BlytItemVo>(mContext, R.layout.blfy_item_medical_record_use, mBlytItemList) {
            @Override
            protected void convert(ViewHolder holder, BlytItemVo vo, int position) {
                holder.setText(R.id.title_tv, vo.TITLE);
                holder.setText(R.id.content_tv, vo.MEMO);
                holder.setImageResource(R.id.select_iv, vo.isSelected ? R.drawable.blfy_icon_selected : R.drawable.blfy_icon_unselected);
                // A tap flips the item's flag, redraws every row, and adds the item to or removes
                // it from the selected list before recoloring the next button.
                holder.getView(R.id.select_iv).setOnClickListener(v -> {
                    vo.isSelected = !vo.isSelected;
                    notifyDataSetChanged();
                    if (vo.isSelected) mSelectedBlytItemList.add(vo);
                    else mSelectedBlytItemList.remove(vo);
                    refreshNextBtn();
                });
            }
        };
        RecyclerView recyclerView = mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        // This overlay is what initData and queryBlytSuccess switch between loading,
        // error-with-retry and restored content.
        mLoadViewHelper = new LoadViewHelper(mMainView.findViewById(R.id.root_layout), R.color.blfy_main);
    }

    private void setClick() {
        RxUtil.setOnClickListener(mNextTv, v -> {
            // An empty selection blocks moving on with a toast, matching the hint color shown by
            // refreshNextBtn.
            if (mSelectedBlytItemList.size() == 0) {
                ToastUtil.showShort("请选择病历用途");
                return;
            }
            mActivity.next(4);
            mActivity.setBlytItemList(mSelectedBlytItemList);
        });
    }

    /**
     * Any request failure, and any null or empty response handled in queryBlytSuccess, shows the
     * error view. Its retry action calls this method again, which rebuilds the same request.
     */
    private void initData() {
        mLoadViewHelper.showLoading();
        mNetworkTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/util/getDictionaryListByDictionaryId");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.sysDictionary").addHeader("X-Service-Method", "getDictionaryListByDictionaryId");
        }
        mNetworkTask.addParameter("dictionaryId", "copyUseCode").onSuccess((code, message, extra) -> {
            BlytVo vo = JSON.parseObject(message, BlytVo.class);
            queryBlytSuccess(vo);
        }).onFail((code, message) -> {
            mLoadViewHelper.showError(v -> initData());
        }).post(this);
    }

    private void queryBlytSuccess(BlytVo vo) {
        if (vo == null) {
            ToastUtil.showShort("未查询到病例用途选项");
            mLoadViewHelper.showError(v -> initData());
            return;
        }
        List<BlytItemVo> list = vo.child;
        if (list == null || list.size() == 0) {
            ToastUtil.showShort("未查询到病例用途选项");
            mLoadViewHelper.showError(v -> initData());
            return;
        }

        // Clearing and refilling keeps the same list instance that the adapter was constructed
        // with, so notifyDataSetChanged sees the new items.
        mBlytItemList.clear();
        mBlytItemList.addAll(list);

        // Pre-selection has to run after the items are in place and before the adapter is
        // notified, so rows first draw with their restored ticks.
        setData();

        mAdapter.notifyDataSetChanged();

        mLoadViewHelper.restore();
    }

    /**
     * For each stored copyUseCode, only the first item with an equal IDX is ticked. Codes with no
     * matching item are skipped, and a missing apply record or empty list leaves everything
     * unticked.
     */
    private void setData() {
        BlfyApplyRecordDetailVo applyRecordDetailVo = mActivity.getApplyRecordDetailVo();
        if (applyRecordDetailVo == null) return;
        List<BlfyParamUseVo> copyUseList = applyRecordDetailVo.copyUseList;
        if (copyUseList == null || copyUseList.size() == 0) return;
        for (BlfyParamUseVo vo : copyUseList) {
            for (BlytItemVo itemVo : mBlytItemList) {
                if (vo.copyUseCode.equals(itemVo.IDX)) {
                    itemVo.isSelected = true;
                    mSelectedBlytItemList.add(itemVo);
                    break;
                }
            }
        }
        refreshNextBtn();
    }

    //每一次这几个字段有变化，都得刷新下一步按钮颜色
    final void refreshNextBtn() {
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, isNextBtnClick() ? R.color.blfy_main : R.color.text_hint));
    }

    /**
     * The only requirement is at least one ticked item.
     */
    private boolean isNextBtnClick() {
        if (mSelectedBlytItemList.size() == 0) return false;
        return true;
    }
}
