/*
 * Shows a paged, pull-to-refresh list of payment trades for one health card, whose number arrives
 * as the "healthcardNo" intent extra. initUI stores that number so both load callbacks can send it
 * to the remote method getPayTradByHealthCardId. Pull-down asks for page 1 with a final getData
 * flag of false. Pull-up asks for mPage + 1 with that flag true. The adapter binds each trade by
 * turning transType into a label and a signed amount, and paychannel into an icon.
 */
package com.dallavan.hcn.pub.activity.my.card.real;

import android.view.View;
import android.widget.ImageView;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.base.MyBaseRecycleActivity;
import com.dallavan.hcn.pub.model.my.healthRecords.CardBusinessVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录的列表
 *
 */
public class CardBusinessListActivity extends MyBaseRecycleActivity<CardBusinessVo> {

    private String healthcardNo;

    @Override
    protected void initUI() {
        addActionBar("交易记录");
        // Both load callbacks send this value as the first request parameter, so it must be set
        // here before any load runs.
        healthcardNo = getIntent().getStringExtra("healthcardNo");
        setmPageCount(10);
        setDividerShow();
        setAutoLoadMore();
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseAdapter<CardBusinessVo>(mContext) {
            @Override
            public void bindView(View view, int i, CardBusinessVo object) {
                ImageView ivPayType = (ImageView) view.findViewById(R.id.iv_pay_type);
                setText(view, R.id.tv_time, object.createTime);
                // The three transType checks cover distinct values, so at most one of them runs.
                // For example, transType "2" with amt 15.00 gives the label 退款 and the amount
                // "+15.00". The values "1", "3" and "4" show a payment as "-" plus the amount.
                if ("1".equals(object.transType)) {
                    setText(view, R.id.tv_trade_type, "线上支付");
                    setText(view, R.id.tv_money, "-" + object.amt);
                }
                if ("3".equals(object.transType) || "4".equals(object.transType)) {
                    setText(view, R.id.tv_trade_type, "线下支付");
                    setText(view, R.id.tv_money, "-" + object.amt);
                }
                if ("2".equals(object.transType)) {
                    setText(view, R.id.tv_trade_type, "退款");
                    setText(view, R.id.tv_money, "+" + object.amt);
                }

                // An unmatched paychannel clears the icon, so a recycled row does not show
                // the prior row's payment icon.
                if ("2".equals(object.paychannel)) {
                    ivPayType.setImageResource(R.drawable.icon_alipay);
                } else if ("3".equals(object.paychannel)) {
                    ivPayType.setImageResource(R.drawable.icon_weixin);
                } else if ("4".equals(object.paychannel)) {
                    ivPayType.setImageResource(R.drawable.icon_yinlian);
                } else {
                    ivPayType.setImageDrawable(null);
                }
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_transactionrecord;
            }
        };
    }

    @Override
    public void onListItemPartClick(View v, Object o, int type) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        List<Object> paramList = new ArrayList<>();
        paramList.add(healthcardNo);
        // A refresh always restarts at page 1 and passes false as the final flag, unlike pull-up.
        paramList.add(1);
        getData(CardBusinessVo.class, "*.jsonRequest", "hcn.payTrade", "getPayTradByHealthCardId", paramList, 1, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        List<Object> paramList = new ArrayList<>();
        paramList.add(healthcardNo);
        // Asks for the page after mPage, for example page 3 when mPage is 2, and passes true as
        // the final flag.
        paramList.add(mPage + 1);
        getData(CardBusinessVo.class, "*.jsonRequest", "hcn.payTrade", "getPayTradByHealthCardId", paramList, 1, true);
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }
}
