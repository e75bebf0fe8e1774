/*
 * Screen shown after a successful payment. It reads order ids ("Key1") and a flag ("Key2", default
 * false), and the flag decides where each exit goes. When the flag is set, "check order" opens the
 * order screen fresh and back returns to MallDetailAct. Otherwise it broadcasts ACTION_REFRESH and
 * pops back to an existing MallOrderAct. "Buy more" always pops to the main activity from
 * AIJKMallconfig.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.R;
import com.ralvomex.mall.view.order.MallOrderAct;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.cache.ActivityManager;

public class PayOkAct extends MallBaseActivity implements View.OnClickListener {
    String orderIds;
    boolean fromMallDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set, so the flag is ready before any click.
        handleIntent();
        setContentView(R.layout.act_pay_result_ok);
        initUI();
    }

    private void handleIntent() {
        orderIds = getIntent().getStringExtra("Key1");
        fromMallDetail = getIntent().getBooleanExtra("Key2", false);
    }

    private void initUI() {
        addActionBar("支付成功");
        $(R.id.buy_more, this);
        $(R.id.check_order, this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.check_order) {
            //查看订单
            if (fromMallDetail) {
                // Opens the order screen with "Key1" set to true, then closes this screen.
                MallIntent mallIntent = new MallIntent() {
                    @Override
                    public String createUri(Context context) {
                        return context.getResources().getString(R.string.action_mall_order);
                    }

                    @Override
                    public Intent createIntent() {
                        return new Intent().putExtra("Key1", true);
                    }
                };
                IntentHelper.openClass(mContext, mallIntent);
                finish();
            } else {
                // Broadcasts first so the MallOrderAct being returned to can refresh before it
                // shows.
                sendBroadcast(new Intent("ACTION_REFRESH"));
                ActivityManager.getInstance().popToActivity(mContext, MallOrderAct.class);
            }
        } else if (id == R.id.buy_more) {
            //继续购买
            if (!fromMallDetail) {
                // ACTION_BACK_TO_INDEX is only broadcast when the flag is false.
                sendBroadcast(new Intent("ACTION_BACK_TO_INDEX"));
            }
            Class mainClazz = AIJKMallconfig.getInstance().getMainActivity();
            ActivityManager.getInstance().popToActivity(mContext, mainClazz);
        }
    }

    @Override
    public void onBackPressed() {
        // Back mirrors "check order": with the flag it returns to MallDetailAct, otherwise it
        // refreshes and returns to MallOrderAct.
        if (fromMallDetail) {
            ActivityManager.getInstance().popToActivity(mContext, MallDetailAct.class);
        } else {
            sendBroadcast(new Intent("ACTION_REFRESH"));
            ActivityManager.getInstance().popToActivity(mContext, MallOrderAct.class);
        }
    }

}
