/*
 * Shows a list of payment-record categories for one hospital and opens the record screen for the
 * row the user taps. onCreateView reads the hospital from the arguments, then runs initID,
 * initData and initListener in that order, because the last two both use the ListView and adapter
 * that initID creates. Each tap builds an Intent that carries the row's label under "type" and the
 * hospital under "vo". Page start and end are reported to MobclickAgent on resume and on pause.
 */
package com.dallavan.hcn.pub.fragment.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMAlreadyPayRecordActivity;
import com.dallavan.hcn.pub.adapter.payment.PMListViewAlreadyPayAdapter;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.HosVo;
import com.umeng.analytics.MobclickAgent;

/**
 * 已付费Fragment
 */
public class PMAlreadyPayFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private PMListViewAlreadyPayAdapter pmListViewAlreadyPayAdapter;
    private ListView lv_listView;
    private HosVo hosVo;
    private String service_id = "hcn.diagnosisPayTrade";
    private String service_method = "getPayedRecords";

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pm_alreadypay, container, false);
        if (getArguments() != null) {
            // hosVo stays null when no arguments were passed, and that null is then forwarded in
            // every Intent built by the item listener.
            hosVo = (HosVo) getArguments().getSerializable("hosVo");
        }
        initID();
        initData();
        initListener();
        return mView;
    }

    /**
     * This must run before initData and initListener, since both dereference lv_listView and the
     * adapter created here.
     */
    private void initID() {
        lv_listView = (ListView) mView.findViewById(R.id.lv_listview);
        pmListViewAlreadyPayAdapter = new PMListViewAlreadyPayAdapter(getActivity());
    }

    private void initData() {
        lv_listView.setAdapter(pmListViewAlreadyPayAdapter);
    }

    private void initListener() {
        lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                Intent intent = new Intent(getActivity(), PMAlreadyPayRecordActivity.class);
                // Row positions map to fixed labels: 0 is today's payment records, 1 is records
                // not yet executed and 2 is history. Any other position starts the activity with
                // no extras at all.
                if (position == 0) {
                    intent.putExtra("type", "今日支付记录");
                    intent.putExtra("vo", hosVo);
                } else if (position == 1) {
                    intent.putExtra("type", "未执行记录");
                    intent.putExtra("vo", hosVo);
                } else if (position == 2) {
                    intent.putExtra("type", "历史记录");
                    intent.putExtra("vo", hosVo);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is paired with onPageEnd in onPause, so the analytics session covers only the time
        // the page is in the foreground.
        MobclickAgent.onPageStart("PMAlreadyPayFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PMAlreadyPayFragment");
    }

}
