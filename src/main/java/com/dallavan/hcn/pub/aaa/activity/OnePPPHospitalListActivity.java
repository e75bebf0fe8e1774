/*
 * Lists the organizations returned by the "queryNextStepSignOrg" request for an organization id
 * taken from the launching intent, and hands the one the user taps back to the caller. dealList
 * keeps only rows whose areaLevel fits chooseType and stores them in originData. The search bar
 * then filters originData by name without a new request, and cancelling the search puts originData
 * back in the adapter. orgId and chooseType are set in initUI and read later by the request and by
 * dealList.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.utils.ViewHolder;
import com.ralvomex.ylibs.widget.SearchBarLayout;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.base.MyBaseRecycleActivity;
import com.dallavan.hcn.pub.model.OrganizationBean;

import java.util.ArrayList;
import java.util.List;

public class OnePPPHospitalListActivity extends MyBaseRecycleActivity<OrganizationBean> {

    EditText edit;
    private SearchBarLayout mSearchBar;
    /**
     * Holds the last server list after the areaLevel filter. Every search starts from this copy,
     * so a second search does not narrow the result of the first.
     */
    private List<OrganizationBean> originData;
    private String orgId;
    OrganizationBean distinctHos;

    @Override
    protected void initUI() {
        addActionBar("选择医院");
        originData = new ArrayList<>();
        // getExtras() returns null when the intent has no extras, and this line would then throw,
        // so the caller must always pass them.
        orgId = getIntent().getExtras().getString("Key1");
        // Only 125 or 126 lets rows through dealList. The default of 1 matches neither, so the
        // list would come back empty.
        chooseType = getIntent().getExtras().getInt("Key2", 1);
        mSearchBar = $(R.id.SearchBarLayout);
        edit = mSearchBar.getEditText();
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // An empty query leaves the current list unchanged but still consumes the action.
                // Restoring the full list is left to the cancel callback.
                if (TextUtils.isEmpty(edit.getText().toString())) {
                    return true;
                }
                hiddenKeybord();
                String content = v.getText().toString();
                List<OrganizationBean> dataTemp = new ArrayList<>();
                for (OrganizationBean bean : originData) {
                    // This is a case-sensitive substring match, so a query of "abc" keeps "xabcx"
                    // but not "ABC". A null fullName would throw here.
                    if (bean.fullName.contains(content)) {
                        dataTemp.add(bean);
                    }
                }
                getAdapter().clear();
                getAdapter().addItems(dataTemp);
                return true;
            }
        });
        mSearchBar.setCancelSearchLayout(new SearchBarLayout.OnCancelSearchLayout() {
            @Override
            public void OnCancel() {
                getAdapter().clear();
                getAdapter().addItems(originData);
            }
        });
    }

    public static final int CHOOSE_DISTINCT = 125;
    public static final int CHOOSE_CITY = 126;
    private int chooseType;

    @Override
    protected BaseAdapter<OrganizationBean> initAdapter() {
        return new BaseAdapter<OrganizationBean>(mContext) {


            @Override
            public int getLayoutId() {
                return R.layout.adapter_hos_item;
            }

            @Override
            public void bindView(View itemView, int p, final OrganizationBean t) {
                setText(itemView, R.id.title, t.fullName);
                setText(itemView, R.id.rank, getHosLevelTxt(t.level));
                // The rank label is hidden when getHosLevelTxt returns "" for an unmapped code, so
                // no blank label is shown.
                if (StringUtil.isEmpty(getHosLevelTxt(t.level))) {
                    ViewHolder.get(itemView, R.id.rank).setVisibility(View.GONE);
                } else {
                    ViewHolder.get(itemView, R.id.rank).setVisibility(View.VISIBLE);
                }

                setText(itemView, R.id.address, t.address);

                View viewLine = ViewHolder.get(itemView, R.id.line);
                View viewLine2 = ViewHolder.get(itemView, R.id.line2);
                // Only the last row swaps line for line2. Other rows set them back, so a
                // recycled view does not keep the last-row state.
                if (p == getList().size() - 1) {
                    VISIBLE(viewLine2);
                    GONE(viewLine);
                } else {
                    VISIBLE(viewLine);
                    GONE(viewLine2);
                }

                setOnClick(itemView, t, p);

            }
        };
    }

    @Override
    public void onListItemPartClick(View view, Object data, int p) {
        Intent intent = new Intent();
        // The chosen bean goes back under "Key1", the same key the caller used for the
        // organization id.
        intent.putExtra("Key1", (OrganizationBean) data);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        List<Object> params = new ArrayList<>();
        params.add(orgId);
        getData(OrganizationBean.class, "*.jsonRequest", "fds.myResidentDoctorService", "queryNextStepSignOrg", params, 2, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }


    @Override
    public List<OrganizationBean> dealList(List<OrganizationBean> data) {
        List<OrganizationBean> temp = new ArrayList<>();

        for (OrganizationBean bean : data) {
            // For 125 a bean is kept when areaLevel is "2", and for 126 when it is "3". A null
            // areaLevel throws.
            if (chooseType == CHOOSE_DISTINCT) {
                if (bean.areaLevel.equals("2"))
                    temp.add(bean);
            } else if (chooseType == CHOOSE_CITY)
                if (bean.areaLevel.equals("3"))
                    temp.add(bean);
        }

        // originData is replaced rather than appended to, so a repeated pull-down refresh does not
        // duplicate rows for the search.
        originData.clear();
        originData.addAll(temp);
        return super.dealList(temp);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    public String getHosLevelTxt(String code) {
        // Maps a level code to its label by exact string match. Any other code gives "", and a
        // null code throws at the first equals.
        if (code.equals("10")) {
            return "一级";
        } else if (code.equals("11")) {
            return "一级甲等";
        } else if (code.equals("12")) {
            return "一级乙等";
        } else if (code.equals("13")) {
            return "一级丙等";
        } else if (code.equals("20")) {
            return "二级";
        } else if (code.equals("21")) {
            return "二级甲等";
        } else if (code.equals("22")) {
            return "二级乙等";
        } else if (code.equals("23")) {
            return "二级丙等";
        } else if (code.equals("30")) {
            return "三级";
        } else if (code.equals("31")) {
            return "三级特等";
        } else if (code.equals("32")) {
            return "三级甲等";
        } else if (code.equals("33")) {
            return "三级乙等";
        } else if (code.equals("34")) {
            return "三级丙等";
        } else {
            return "";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hos_list;
    }
}
