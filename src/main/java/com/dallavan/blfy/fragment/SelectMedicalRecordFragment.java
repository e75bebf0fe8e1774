/*
 * Lets the user pick copy contents from a two-column grid, set a copy count and a remark, and then
 * hands these choices to the host activity. onActivityCreated binds the views, wires the listeners
 * and then starts a chain of requests: the price query runs first, and only its success starts the
 * content query. When the content arrives, the selections from any existing apply record are
 * merged in. The adapter is backed by mPrintContentList, and mSelectPrintContentList holds the
 * selected subset, which must match each item's isSelected flag. Every error retry restarts the
 * whole chain from the price query.
 */
package com.dallavan.blfy.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundLinearLayout;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyBillRuleVo;
import com.dallavan.blfy.model.BlfyParamCopyVo;
import com.dallavan.blfy.model.BlfyPrintContentItemVo;
import com.dallavan.blfy.model.BlfyPrintContentVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.RxUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;

public class SelectMedicalRecordFragment extends BlfyBaseFragment {
    /**
     * Backing list of the adapter. It is refilled in place with clear and addAll, so the adapter
     * keeps the same list reference.
     */
    private List<BlfyPrintContentItemVo> mPrintContentList = new ArrayList<>();
    private CommonAdapter<BlfyPrintContentItemVo> mAdapter;
    /**
     * Selected items, kept in step with each item's isSelected flag by the row toggle, select-all
     * and setData. This list is what the next step passes to the activity.
     */
    List<BlfyPrintContentItemVo> mSelectPrintContentList = new ArrayList<>();
    /**
     * Billing rule from the price query. It stays null until that query succeeds.
     */
    private BlfyBillRuleVo mBillRuleVo;
    private TextView mPriceTv;
    private RoundLinearLayout mPrintNumLayout;
    ImageView mSelectAllIv;
    private TextView mNextTv;
    private TextView mRemarkNumTv;
    private static final int MAX_REMARK_NUM = 200;
    private EditText mRemarkEdt;
    private EditText mNumEdt;
    /**
     * Copy count. The count field's text watcher sets it, and so do the add and decrease buttons,
     * which keep it within 0 to 99.
     */
    private int mPrintNum = 1;

    /**
     * Both tasks are created once in onCreate and reused when a retry calls initData again.
     */
    private NetworkTask mQueryPriceTask;
    private NetworkTask mQueryContentTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueryPriceTask = new NetworkTask();
        mQueryContentTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_select_medical_record;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters here: initView assigns the view fields and creates mLoadViewHelper,
        // and both setClick and initData use them.
        initView();
        setClick();
        initData();
        addOnRootLayoutChangeListener();
    }

    private void addOnRootLayoutChangeListener() {
        LinearLayout rootLayout = mMainView.findViewById(R.id.root_layout);
        // The root's bottom edge moving up is taken as the soft keyboard opening. For example,
        // bottom going from 1920 to 1100 gives -820, which collapses the next button and, unless
        // the count field has focus, the count row. A positive change restores a 50dp count row
        // with 15dp margins and a 44dp next button.
        rootLayout.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int changeHeight = bottom - oldBottom;
            if (changeHeight<0){
                //软键盘弹出
                LinearLayout.LayoutParams nextBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
                mNextTv.setLayoutParams(nextBtnParams);
                if (!mNumEdt.hasFocus()){
                    mPrintNumLayout.setLayoutParams(nextBtnParams);
                }
            }else if (changeHeight>0){
                //软键盘收起
                LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.getDp(R.dimen.dp_50));
                numParams.setMargins(ResUtil.getDp(R.dimen.dp_15),ResUtil.getDp(R.dimen.dp_15),ResUtil.getDp(R.dimen.dp_15),ResUtil.getDp(R.dimen.dp_15));
                mPrintNumLayout.setLayoutParams(numParams);

                LinearLayout.LayoutParams nextBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.getDp(R.dimen.dp_44));
                mNextTv.setLayoutParams(nextBtnParams);
            }
        });
    }

    @SuppressLint({"CheckResult", "SetTextI18n", "ClickableViewAccessibility"})
    private void initView() {
        mPriceTv = mMainView.findViewById(R.id.price_tv);
        mPrintNumLayout = mMainView.findViewById(R.id.print_num_layout);
        mSelectAllIv = mMainView.findViewById(R.id.select_all_iv);
        mNumEdt = mMainView.findViewById(R.id.num_edt);
        mRemarkEdt = mMainView.findViewById(R.id.remark_edt);
        mNextTv = mMainView.findViewById(R.id.next_tv);
        mRemarkNumTv = mMainView.findViewById(R.id.remark_num_tv);

        //多行滑动
        mRemarkEdt.setOnTouchListener((view, motionEvent) -> {
            // Once the remark has more than four lines, the parent is asked not to intercept
            // touches, so the field scrolls its own text. Returning false keeps normal touch
            // handling.
            mRemarkEdt.getParent().requestDisallowInterceptTouchEvent(mRemarkEdt.getLineCount() > 4);
            return false;
        });
        //输入栏输入文字限制
        RxTextView.textChanges(mRemarkEdt)
                .map(CharSequence::toString)
                .filter(s -> {
                    // Text over 200 characters is cut to 200 with the cursor at the end, and this
                    // emission is dropped. The setText call emits the cut text again, which passes
                    // the filter and shows 200/200.
                    if (s.length() > MAX_REMARK_NUM) {
                        ToastUtil.showShort( "最多输入" + MAX_REMARK_NUM + "个字符");
                        mRemarkEdt.setText(s.substring(0, MAX_REMARK_NUM));
                        mRemarkEdt.setSelection(MAX_REMARK_NUM);
                        return false;
                    } else {
                        return true;
                    }
                })
                .subscribe(s -> mRemarkNumTv.setText(s.length() + "/" + MAX_REMARK_NUM));

        initAdapter();
    }
    private void initAdapter() {
        mAdapter = new CommonAdapter<BlfyPrintContentItemVo>(mContext, R.layout.blfy_item_print_content, mPrintContentList) {
            // Binds each row's title and check icon from the item's own isSelected flag, so a full
            // rebind always matches the model.
            @Override
            protected void convert(ViewHolder holder, BlfyPrintContentItemVo printContentItemVo, int position) {
                //复印内容标题
                holder.setText(R.id.print_content_tv, printContentItemVo.TITLE);

                //选择状态
                holder.setImageResource(R.id.select_iv, printContentItemVo.isSelected ? R.drawable.blfy_icon_selected : R.drawable.blfy_icon_unselected);

                //点击选择状态
                holder.setOnClickListener(R.id.select_iv, v -> {
                    // The flag is toggled first, so the select-all check and the list update below
                    // both see the new state.
                    printContentItemVo.isSelected = !printContentItemVo.isSelected;

                    notifyDataSetChanged();

                    //更新全选按钮
                    mSelectAllIv.setImageResource(isSelectedAll() ? R.drawable.blfy_icon_selected : R.drawable.blfy_icon_unselected);

                    if (printContentItemVo.isSelected) {
                        mSelectPrintContentList.add(printContentItemVo);
                    } else {
                        // Removes the same object that was added when the row was selected.
                        mSelectPrintContentList.remove(printContentItemVo);
                    }

                    //更新下一步按钮
                    refreshNextBtn();
                });
            }
        };
        RecyclerView recyclerView = mMainView.findViewById(R.id.recyclerview);
        // Lays the content items out in two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // The loading helper shows loading, error and empty states over loading_layout until
        // restore is called.
        mLoadViewHelper = new LoadViewHelper(mMainView.findViewById(R.id.loading_layout), R.color.blfy_main);
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        RxTextView.textChanges(mNumEdt)
                .map(CharSequence::toString)
                .subscribe(s -> {
                    // An empty field counts as zero copies rather than being parsed.
                    if (s.length() == 0) {
                        mPrintNum = 0;
                    } else {
                        mPrintNum = Integer.valueOf(s);
                    }
                });

        //点击edit,光标展示在文本后面
        mNumEdt.setOnClickListener(v -> {
            mNumEdt.setCursorVisible(true);
            mNumEdt.setSelection(mNumEdt.getText().length());
        });

        //增加份数
        mMainView.findViewById(R.id.add_tv).setOnClickListener(v -> {
            mNumEdt.setCursorVisible(false);
            // Adding at 99 stays at 99; setText below then fires the text watcher, which parses
            // back the same value.
            mPrintNum += 1;
            if (mPrintNum > 99) {
                mPrintNum=99;
            }
            mNumEdt.setText(String.valueOf(mPrintNum));
        });

        //减少份数
        mMainView.findViewById(R.id.decrease_tv).setOnClickListener(v -> {
            mNumEdt.setCursorVisible(false);
            mPrintNum -= 1;
            // Decreasing at 0 stays at 0.
            if (mPrintNum < 0) {
                mPrintNum=0;
            }
            mNumEdt.setText(String.valueOf(mPrintNum));
        });

        //全选
        RxUtil.setOnClickListener(mSelectAllIv, v -> {
            // A tap while every item is selected clears all of them; otherwise it selects all. The
            // list is empty before the content loads, so isSelectedAll is true then and the tap
            // clears.
            if (isSelectedAll()) {
                setAllToUnSelected();
                mAdapter.notifyDataSetChanged();
                mSelectAllIv.setImageResource(R.drawable.blfy_icon_unselected);
            } else {
                setAllToSelected();
                mAdapter.notifyDataSetChanged();
                mSelectAllIv.setImageResource(R.drawable.blfy_icon_selected);
            }
            refreshNextBtn();
        });

        //下一步
        RxUtil.setOnClickListener(mNextTv,v -> {
            // Stops here with a hint when nothing is selected. Otherwise it moves the activity to
            // step 3 and passes the billing rule, count, remark and selected items.
            if (mSelectPrintContentList.size() == 0){
                ToastUtil.showShort("请选择复印内容");
                return;
            }
            mActivity.next(3);
            mActivity.setBillRuleVo(mBillRuleVo);
            mActivity.setPrintNum(mPrintNum);
            mActivity.setRemarkInfo(mRemarkEdt.getText().toString());
            mActivity.setPrintContentList(mSelectPrintContentList);
        });
    }

    /**
     * Returns true for an empty list, because no item fails the check.
     */
    public boolean isSelectedAll() {
        for (BlfyPrintContentItemVo printContentItemVo : mPrintContentList) {
            if (!printContentItemVo.isSelected) {
                return false;
            }
        }
        return true;
    }

    private void setAllToSelected() {
        for (BlfyPrintContentItemVo printContentItemVo : mPrintContentList) {
            printContentItemVo.isSelected = true;
        }
        // Clearing before addAll keeps items that were already selected from being added twice.
        mSelectPrintContentList.clear();
        mSelectPrintContentList.addAll(mPrintContentList);
    }

    private void setAllToUnSelected() {
        for (BlfyPrintContentItemVo printContentItemVo : mPrintContentList) {
            printContentItemVo.isSelected = false;
        }
        mSelectPrintContentList.clear();
    }

    private void initData() {
        // Shows loading, then starts the request chain at the price query.
        mLoadViewHelper.showLoading();
        queryPrintPrice();
    }

    @SuppressLint("SetTextI18n")
    private void queryPrintPrice() {
        // The URL and service headers depend on isJkcsProject. The hospital code falls back to the
        // config value when the record's own code is empty.
        mQueryPriceTask.setUrl(isJkcsProject() ?
                "*.jsonRequest" :
                "api/auth/sysBillingRule/getSysBillingRule");
        if (isJkcsProject()){
            mQueryPriceTask.addHeader("X-Service-Id","hcn.applyCopyService")
                    .addHeader("X-Service-Method","getSysBillingRule");
        }
        mQueryPriceTask.addParameter("hospitalCode", TextUtils.isEmpty(mActivity.getInHospRecordVo().hospitalCode) ? BlfyConfig.getInstance().getHospitalCode() : mActivity.getInHospRecordVo().hospitalCode)
                .addParameter("moduleId", BlfyConfig.getInstance().getModuleId())
                .onSuccess((code, body, header) -> {
                    // A body that parses to null shows the error view with a retry. On success, a
                    // unitPrice of 0.5, for example, shows as "0.5元/张", and only then is the copy
                    // content requested.
                    mBillRuleVo = JSON.parseObject(body, BlfyBillRuleVo.class);
                    if (mBillRuleVo == null) {
                        mLoadViewHelper.showError(v -> initData());
                        return;
                    }
                    mPriceTv.setText(mBillRuleVo.unitPrice + "元/张");
                    queryPrintContent();
                })
                .onFail((code, msg) -> mLoadViewHelper.showError(v -> initData()))
                .post(this);
    }

    private void queryPrintContent() {
        mQueryContentTask.setUrl(isJkcsProject() ?
                "*.jsonRequest" :
                "api/util/getDictionaryListByDictionaryId");
        if (isJkcsProject()){
            mQueryContentTask.addHeader("X-Service-Id","hcn.sysDictionary")
                    .addHeader("X-Service-Method","getDictionaryListByDictionaryId");
        }
        mQueryContentTask.addParameter("dictionaryId", "copyContentCode")
                .onSuccess( (code, body, header) -> {
                    // The dictionary result is parsed and passed on; a null parse is handled in
                    // queryPrintContentSuccess.
                    BlfyPrintContentVo printContentVo = JSON.parseObject(body, BlfyPrintContentVo.class);
                    queryPrintContentSuccess(printContentVo);
                })
                .onFail((code, msg) -> mLoadViewHelper.showError(v -> initData()))
                .post(this);
    }

    private void queryPrintContentSuccess(BlfyPrintContentVo printContentVo) {
        // A null result shows the error view with a retry, while an empty child list shows the
        // empty view without one.
        if (printContentVo == null) {
            ToastUtil.showShort( "未查询到复印内容");
            mLoadViewHelper.showError(v -> initData());
            return;
        }
        List<BlfyPrintContentItemVo> itemList = printContentVo.child;
        if (itemList == null || itemList.size()==0){
            ToastUtil.showShort( "未查询到复印内容");
            mLoadViewHelper.showEmpty();
            return;
        }
        // The list is filled before setData, which matches the record's codes against these items,
        // and before the adapter refresh and restore.
        mPrintContentList.clear();
        mPrintContentList.addAll(itemList);
        setData();
        mAdapter.notifyDataSetChanged();
        mLoadViewHelper.restore();
    }

    private void setData() {
        // Prefills the remark, the count and the selections from an existing apply record when the
        // activity has one.
        BlfyApplyRecordDetailVo applyRecordDetailVo = mActivity.getApplyRecordDetailVo();
        if (applyRecordDetailVo == null){
            return;
        }
        mRemarkEdt.setText(applyRecordDetailVo.remarkInfo);
        mNumEdt.setText(String.valueOf(applyRecordDetailVo.copyNumber));

        List<BlfyParamCopyVo> copyContentList = applyRecordDetailVo.copyContentList;
        if (copyContentList == null || copyContentList.size()==0){
            return;
        }
        // Each saved copyContentCode is matched to the first item whose IDX equals it, and break
        // stops the inner loop there. For example, codes A and C against items A, B and C select A
        // and C, so the select-all icon stays unselected.
        for (BlfyParamCopyVo copyVo : copyContentList) {
            for (BlfyPrintContentItemVo item : mPrintContentList) {
                if (copyVo.copyContentCode.equals(item.IDX) ){
                    item.isSelected = true;
                    mSelectPrintContentList.add(item);
                    break;
                }
            }
        }
        mSelectAllIv.setImageResource(isSelectedAll() ? R.drawable.blfy_icon_selected : R.drawable.blfy_icon_unselected);
        refreshNextBtn();
    }

    final void refreshNextBtn(){
        // Only the colour changes: main colour when something is selected, hint colour otherwise.
        // The next handler still checks the list size itself.
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext,isNextBtnClick() ? R.color.blfy_main : R.color.text_hint));
    }

    private boolean isNextBtnClick() {
        return mSelectPrintContentList.size()!=0;
    }
}
