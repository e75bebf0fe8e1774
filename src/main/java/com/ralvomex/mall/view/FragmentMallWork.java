/*
 * Drives the three drop-down pickers of a mall listing screen: a two-level category popup, a sort
 * popup, and a crowd filter popup that reuses the sort popup. Execute stores the incoming
 * selection ids, then either fetches data through HttpMall or shows the popup at once. Network
 * replies come back through onSucsess and onFailure, keyed by code 2 for categories and 3 for
 * filters, and resume the same path. The category and filter lists each start with a single "all"
 * placeholder, so a size of one means server data has not been added yet. A choice is reported to
 * the caller's IWorkResult with the matching INIT_ constant.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.model.CategoryModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseFragment;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.core.recycler.RecyclerDivider;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.AnimUtil;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.utils.ViewUtil;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FragmentMallWork extends IWork implements OnRequestCallback {

    /**
     * Each constant selects the branch in Execute and is also the status passed back through
     * OnPostResult, so callers can tell which picker produced a result.
     */
    public static final int INIT_TYPE = 1;
    public static final int INIT_SORT = 2;
    public static final int INIT_FILTER = 3;
    private PopupWindow mSortPop;
    private PopupWindow mTypePop;
    private BaseAdapter<CategoryModel> mLeftAdapter;
    private BaseAdapter<CategoryModel> mRightAdapter;
    private ArrayList<CategoryModel> mType;
    private RightAdapter mAdapter;
    private ArrayList<CategoryModel> mFilter;
    /**
     * Passes this object as the callback, so every reply arrives in onSucsess or onFailure here.
     */
    private HttpMall mHttpMall = new HttpMall(mContext, this);
    /**
     * Kept because the filter fetch is asynchronous, and the callbacks need the caller's result
     * target to open the popup afterwards.
     */
    private IWorkResult mFilterResult;
    private PullToRefreshRecyclerView mRightList;
    /**
     * Remembers the showAnim flag of the latest initType call, so the network callbacks reopen the
     * popup only if that call asked for it.
     */
    private boolean showPop;
    /**
     * The filter id currently in force; it marks the selected filter row, and a tap on that same
     * row reports nothing.
     */
    public long mFilterId;

    /**
     * Matches the gcId of the generated sort rows, 1 to 3, so 0 marks no row.
     */
    private int sortType;

    private CategoryModel mSelParent;
    private CategoryModel mSelChild;
    /**
     * The two gcId fields hold ids handed in through Execute, which showPop uses to reselect
     * parent and child after the list has been rebuilt.
     */
    private long mSelParentgcId;
    private long mSelChildgcId;

    public FragmentMallWork(MallBaseFragment fragment) {
        super(fragment);
    }

    /**
     * Expected params: for INIT_TYPE, a boolean show flag, then an optional long parent id and an
     * optional long child id; for INIT_SORT, an int; for INIT_FILTER, a long. A boxed value of
     * another type, such as an Integer where a long is cast, throws ClassCastException. Always
     * returns null.
     */
    @Override
    public Object Execute(int type, IWorkResult workResult, Object... params) {

        if (type == INIT_TYPE) {
            if (params.length > 1) {
                mSelParentgcId = (long) params[1];
            }
            if (params.length > 2) {
                mSelChildgcId = (long) params[2];
            }
            initType(workResult, (boolean) params[0]);
        } else if (type == INIT_SORT) {
            sortType = (int) params[0];
            initSort(workResult, false);
        } else if (type == INIT_FILTER) {
            mFilterId = (long) params[0];
            initFilter(workResult);
        }

        return null;
    }

    /**
     * Seeds the filter list with an id 0 "all" entry once. While only that entry exists, it
     * fetches filters and leaves opening the popup to the callback; otherwise it opens the popup
     * directly.
     */
    private void initFilter(IWorkResult result) {
        mFilterResult = result;
        if (Utils.isEmpty(mFilter)) {
            mFilter = new ArrayList<>();
            CategoryModel model = new CategoryModel(0L, "全部人群");
            mFilter.add(model);
        }

        if (mFilter.size() == 1) {
            getActivity().showProgressDialog("");
            mHttpMall.HttpMallFilter();
        } else {
            initSort(result, true);
        }
    }

    /**
     * Sort and filter share one popup and adapter; isFilter chooses which header label is toggled
     * and which rows are shown. The listeners are replaced on every call so they capture the
     * current workResult and isFilter.
     */
    private void initSort(IWorkResult workResult, boolean isFilter) {
        final View mask = getFragment().$(R.id.mall_mask);

        if (mSortPop == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_mall_sort, null);

            // Full width and wrap-content height; the transparent background lets the
            // outside-touch setting dismiss the popup on older platform versions.
            mSortPop = new PopupWindow(view, -1, -2);
            mSortPop.setBackgroundDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent));
            mSortPop.setOutsideTouchable(true);
            mSortPop.setFocusable(true);
            mSortPop.setAnimationStyle(R.style.popCenterAnim);

            mAdapter = new RightAdapter(mContext);
            RecyclerView list = (RecyclerView) view.findViewById(R.id.mall_sort_list);
            list.setLayoutManager(new LinearLayoutManager(mContext));
            list.addItemDecoration(new RecyclerDivider().setPadding(ViewUtil.dip2px(mContext, 10), 0));
            list.setAdapter(mAdapter);
        }

        // Closing the popup restores the header label's unselected arrow and fades out the mask
        // shown below.
        mSortPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                TextView nameView = (TextView) getFragment().$(R.id.sort_name);
                if (isFilter) {
                    nameView = (TextView) getFragment().$(R.id.filter_name);
                }
                nameView.setSelected(false);
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.list_drop_x, 0);
                AnimUtil.hide(mask).start();
            }
        });

        mAdapter.setItemClick(new OnListItemPartClickListener() {
            @Override public void onListItemPartClick(View view, Object o, int position) {
                CategoryModel model = (CategoryModel) o;
                mSortPop.dismiss();
                if (isFilter) {
                    // A tap on the row already in force only closes the popup; for example, with
                    // mFilterId 0, tapping "all" posts nothing.
                    if (mFilterId != model.gcId) {
                        workResult.OnPostResult(INIT_FILTER, model);
                    }
                } else {
                    if (sortType != model.gcId) {
                        workResult.OnPostResult(INIT_SORT, model);
                    }
                }
            }
        });

        ArrayList<CategoryModel> list = new ArrayList<>();
        // Filter rows are the cached models with their isSelect flags reset, while sort rows are
        // rebuilt on every call.
        if (isFilter) {
            for (CategoryModel model : mFilter) {
                model.isSelect = mFilterId == model.gcId;
            }
            list.addAll(mFilter);
        } else {
            String[] sorts = {"按销量", "价格从高到低", "价格从低到高",};
            for (int i = 0; i < sorts.length; i++) {
                CategoryModel model = new CategoryModel();
                model.gcName = sorts[i];
                // Ids follow array order, so sortType 2 marks the second entry as selected.
                model.gcId = i + 1;
                model.isSelect = sortType == model.gcId;
                list.add(model);
            }
        }

        mAdapter.clear();
        mAdapter.addItems(list);

        // The mask fades in over 150 ms; 50 ms after that animation ends, the label turns active
        // and the popup drops below the filter bar line.
        mask.setVisibility(View.VISIBLE);
        AnimUtil.show(mask, 150, new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator arg0) {
                mask.postDelayed(new Runnable() {
                    @Override public void run() {
                        TextView nameView = (TextView) getFragment().$(R.id.sort_name);
                        if (isFilter) {
                            nameView = (TextView) getFragment().$(R.id.filter_name);
                        }
                        nameView.setSelected(true);
                        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.list_drop_n, 0);

                        mSortPop.showAsDropDown(getFragment().$(R.id.mall_filter_bar_line));
                    }
                }, 50);
            }
        }).start();

    }

    /**
     * Builds the full-screen category popup once, with parents in the left list and children in
     * the right list, then loads or shows it. The right-list click listener is replaced on every
     * call so it reports to the current workResult.
     */
    private void initType(final IWorkResult workResult, boolean showAnim) {
        showPop = showAnim;
        if (mTypePop == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_mall_type, null);

            mTypePop = new PopupWindow(view, -1, -1);
            mTypePop.setBackgroundDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent));
            mTypePop.setOutsideTouchable(true);
            mTypePop.setFocusable(true);
            mTypePop.setAnimationStyle(R.style.popLeftAnim);

            mTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {
                    TextView type = (TextView) getFragment().$(R.id.type_name);
                    type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.list_drop_x, 0);
                    type.setSelected(false);
                }
            });

            RecyclerView lList = (RecyclerView) view.findViewById(R.id.left_list);
            lList.setLayoutManager(new LinearLayoutManager(mContext));
            int padding = ViewUtil.dip2px(mContext, 10);
            lList.addItemDecoration(new RecyclerDivider().setPadding(padding, padding));
            mLeftAdapter = new LeftAdapter(mContext);
            lList.setAdapter(mLeftAdapter);

            // Moves the parent highlight and refills the right list with that parent's children,
            // or with an empty view. The selected child and the caller are untouched until a child
            // is tapped.
            mLeftAdapter.setItemClick(new OnListItemPartClickListener() {
                @Override public void onListItemPartClick(View view, Object o, int position) {
                    CategoryModel model = (CategoryModel) o;
                    for (CategoryModel m : mLeftAdapter.getList()) {
                        m.isSelect = false;
                    }
                    model.isSelect = true;
                    mLeftAdapter.notifyDataSetChanged();
                    mSelParent = model;

                    mRightAdapter.clear();
                    if (!Utils.isEmpty(model.getChildGcList())) {
                        mRightAdapter.addItems(model.getChildGcList());
                        mRightList.hideEmptyView();
                    } else {
                        mRightList.setEmptyView(getFragment().showEmptyView("没有分类"));
                    }
                }
            });

            // Pull-to-refresh is disabled; the wrapper is used here only for its empty-view
            // support.
            mRightList = (PullToRefreshRecyclerView) view.findViewById(R.id.right_list);
            mRightList.getRefreshableView().setLayoutManager(new LinearLayoutManager(mContext));
            mRightList.setMode(PullToRefreshBase.Mode.DISABLED);
            mRightList.getRefreshableView().addItemDecoration(new RecyclerDivider().setPadding(ViewUtil.dip2px(mContext, 10), 0));
            mRightAdapter = new RightAdapter(mContext);
            mRightList.getRefreshableView().setAdapter(mRightAdapter);
        }

        mRightAdapter.setItemClick(new OnListItemPartClickListener() {
            @Override public void onListItemPartClick(View view, Object o, int position) {
                mTypePop.dismiss();
                CategoryModel model = (CategoryModel) o;
                // Reselecting the current child only closes the popup. A new child updates
                // mSelChild and its id, and posts the parent's gcId together with the child model.
                if (mSelChild == null || (mSelChild != null && !mSelChild.equals(model))) {
                    mSelChild = model;
                    mSelChildgcId = model.gcId;
                    // mSelParent was set by the placeholder setup, by showPop or by a left-list tap,
                    // so it is non-null whenever a child can be tapped.
                    workResult.OnPostResult(INIT_TYPE, mSelParent.gcId, model);
                }
            }
        });

        // Placeholder: an "all" parent with id 0 and a single "all" child with id 0, both
        // preselected, so a selection exists before any server data arrives.
        if (Utils.isEmpty(mType)) {
            CategoryModel pModel = new CategoryModel(0L, "全部");

            CategoryModel model = new CategoryModel(0L, "全部");
            List<CategoryModel> list = new ArrayList<>();
            list.add(model);
            pModel.setChildGcList(list);

            mType = new ArrayList<>();
            mType.add(pModel);
            mSelParent = pModel;
            mSelParent.isSelect = true;
            mSelChild = model;
            mSelChild.isSelect = true;
        }

        // With only the placeholder, categories are fetched, and the progress dialog appears only
        // when the popup will be shown. After a failed fetch the size stays 1, so the next call
        // fetches again.
        if (mType.size() == 1) {
            if (showAnim) {
                getActivity().showProgressDialog("");
            }
            mHttpMall.HttpMallCategory();
        } else {
            showPop(showAnim);
        }
    }

    /**
     * Does nothing when showAnim is false, which lets categories load without opening the popup.
     */
    private void showPop(boolean showAnim) {
        if (showAnim) {
            // Falls back to the first entry, the placeholder, when no parent gcId equals
            // mSelParentgcId. Children of unselected parents are cleared so that stale checks do
            // not reappear.
            CategoryModel sel = mType.get(0);
            for (CategoryModel pModel : mType) {
                pModel.isSelect = mSelParentgcId == pModel.gcId;
                if (pModel.isSelect) {
                    sel = pModel;
                } else {
                    if (!Utils.isEmpty(pModel.getChildGcList())) {
                        for (CategoryModel model : pModel.getChildGcList()) {
                            model.isSelect = false;
                        }
                    }
                }
            }
            mSelParent = sel;
            mLeftAdapter.clear();
            mLeftAdapter.addItems(mType);

            mRightAdapter.clear();
            if (!Utils.isEmpty(sel.getChildGcList())) {
                for (CategoryModel model : sel.getChildGcList()) {
                    // For example, with mSelChildgcId 0 and the placeholder selected, its single
                    // child is checked. If no child matches, mSelChild keeps its previous model.
                    model.isSelect = mSelChildgcId == model.gcId;
                    if (model.isSelect) {
                        mSelChild = model;
                    }

                }
                mRightAdapter.addItems(sel.getChildGcList());
                mRightList.hideEmptyView();
            } else {
                mRightList.setEmptyView(getFragment().showEmptyView("没有二级分类"));
            }

            mTypePop.showAsDropDown(getFragment().$(R.id.mall_filter_bar_line));
            TextView type = (TextView) getFragment().$(R.id.type_name);
            type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.list_drop_n, 0);
            type.setSelected(true);
        }
    }

    /**
     * A failed fetch still opens the pending popup with whatever data exists, for categories just
     * the placeholder.
     */
    @Override public void onFailure(Call call, int code, String msg) {
        getActivity().dismissProgressDialog();
        if (code == 2) {
            showPop(showPop);
        } else if (code == 3) {
            initSort(mFilterResult, true);
        }
    }

    @Override public void onSucsess(Call call, int code, int sucCode, String msg, NetResult result) {
        getActivity().dismissProgressDialog();
        ArrayList list = result.getResultList();
        if (code == 2) {
            if (!Utils.isEmpty(list)) {
                // Server categories are appended after the placeholder, so "all" stays the first
                // parent.
                mType.addAll(list);
            }
            showPop(showPop);
        } else if (code == 3) {
            if (!Utils.isEmpty(list)) {
                ArrayList<CategoryModel> lists = list;
                for (CategoryModel model : lists) {
                    // Filter items carry their id and name in uc fields; copying them into gcId
                    // and gcName lets the shared adapter and the id comparisons in initSort treat
                    // them like sort rows.
                    model.gcId = model.ucId;
                    model.gcName = model.ucName;
                }
                mFilter.addAll(lists);
            }
            initSort(mFilterResult, true);
        }
    }

    /**
     * Serves both the child-category list and the sort/filter list; a selected row is shown
     * selected and gets the check drawable.
     */
    class RightAdapter extends BaseAdapter<CategoryModel> {

        public RightAdapter(Context context) {
            super(context);
        }

        @Override public int getLayoutId() {
            return R.layout.fragment_mall_type_child_items;
        }

        @Override public void bindView(View convertView, int position, final CategoryModel model) {
            TextView group = setText(convertView, R.id.mall_child_name, model.gcName);
            group.setSelected(model.isSelect);
            group.setCompoundDrawablesWithIntrinsicBounds(0, 0, model.isSelect ? R.drawable.mall_choosed : 0, 0);
            setOnClick(group, model, position);
        }
    }

    /**
     * Parent row; the flag view is shown only for the selected parent.
     */
    class LeftAdapter extends BaseAdapter<CategoryModel> {

        public LeftAdapter(Context context) {
            super(context);
        }

        @Override public int getLayoutId() {
            return R.layout.fragment_mall_type_items;
        }


        @Override public void bindView(View convertView, int position, final CategoryModel model) {
            View group = setText(convertView, R.id.mall_items_name, model.gcName);
            group.setSelected(model.isSelect);
            ViewHolder.get(convertView, R.id.mall_items_flag).setVisibility(model.isSelect ? View.VISIBLE : View.GONE);
            setOnClick(group, model, position);
        }
    }

}
