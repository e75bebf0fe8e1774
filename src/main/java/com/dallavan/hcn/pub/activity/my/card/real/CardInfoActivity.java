/*
 * Shows one physical card, passed as the serializable "vo" extra, and lets the user report it lost
 * or lift a loss report. initData picks text and backgrounds from the card's type and status. It
 * then registers a receiver for the card-list broadcast action, and when that broadcast arrives
 * the screen closes through back(). onDestroy unregisters the receiver. Tapping btn_lost builds an
 * OperateCardInfoVo from the shown card and opens CardLostReleaseActivity, with optType chosen
 * from the current status.
 */
package com.dallavan.hcn.pub.activity.my.card.real;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.my.card.OperateCardInfoVo;
import com.dallavan.hcn.pub.model.my.card.RealCardVo;

/**
 * 实体卡详情
 *
 */

public class CardInfoActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_lost;
    private TextView tv_card_num, tv_card_state, tv_card_type, tv_lost_tip,
            tv_tip, tv_detail;
    private LinearLayout ll_lost;
    /**
     * Set from the "vo" extra in initData and dereferenced right away, so callers must always
     * supply that extra. CardListActivity does this on item click.
     */
    private RealCardVo vo;
    private RelativeLayout rl_card_bg;
    private MyBroadCastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getResources().getString(R.string.health_card_name));
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        btn_lost = this.findViewById(R.id.btn_lost);
        ll_lost = this.findViewById(R.id.ll_lost);
        tv_card_num = this.findViewById(R.id.tv_card_num);
        tv_card_state = this.findViewById(R.id.tv_card_state);
        tv_card_type = this.findViewById(R.id.tv_card_type);
        tv_lost_tip = this.findViewById(R.id.tv_lost_tip);
        tv_tip = this.findViewById(R.id.tv_tip);
        tv_detail = this.findViewById(R.id.tv_detail);
        rl_card_bg = this.findViewById(R.id.rl_card_bg);
        btn_lost.setOnClickListener(this);
    }

    public void initData() {
        vo = (RealCardVo) getIntent().getSerializableExtra("vo");
        tv_card_num.setText(vo.icCardId);
        // Type "0" is shown as a resident health card. Type "1" is shown as a social security
        // card, and for it the loss section ll_lost is hidden. Because equals is called on
        // vo.type, a null type throws here.
        if (vo.type.equals("0")) {
            tv_card_type.setText("居民健康卡");
            rl_card_bg.setBackgroundResource(R.drawable.card3_big_bg);
        } else if (vo.type.equals("1")) {
            tv_card_type.setText("社保卡");
            rl_card_bg.setBackgroundResource(R.drawable.card1_big_bg);
            ll_lost.setVisibility(View.GONE);
        }

        // Status is applied after type, so its choices win where both set a value. For example,
        // status "0" (cancelled) replaces the type background with card_lost_big_bg and hides
        // btn_lost. Status "1" offers reporting the loss, and status "2" offers lifting it.
        if (vo.status.equals("1")) {
            tv_card_state.setText("正常");
            tv_card_state.setBackgroundResource(R.drawable.card_state_normal);
            btn_lost.setText("实体卡挂失");
            tv_tip.setText(getResources()
                    .getString(R.string.health_card_state_normal));
            tv_detail.setVisibility(View.GONE);
        } else if (vo.status.equals("2")) {
            tv_card_state.setText("已挂失");
            tv_card_state.setBackgroundResource(R.drawable.card_state_lost);
            btn_lost.setText("实体卡解挂");

            tv_lost_tip.setVisibility(View.GONE);
            tv_tip.setText(getResources()
                    .getString(R.string.health_card_state_lost));
        } else if (vo.status.equals("0")) {
            tv_card_state.setText("已注销");
            tv_card_state.setBackgroundResource(R.drawable.card_state_cancel);
            btn_lost.setVisibility(View.GONE);
            tv_lost_tip.setVisibility(View.GONE);
            tv_tip.setText(getResources().getString(
                    R.string.health_card_state_cancel));
            rl_card_bg.setBackgroundResource(R.drawable.card_lost_big_bg);
        }

        // CardListActivity listens for this same action string and reloads its list on it, while
        // this screen closes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.cardlist");
        receiver = new MyBroadCastReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_lost) {
            // This local vo shadows the field. The this.vo references below read the card that is
            // on display.
            OperateCardInfoVo vo = new OperateCardInfoVo();
            vo.icCardId = this.vo.icCardId;
            vo.type = this.vo.type;
            // The status maps directly to the operation: "1" (normal) becomes optType "1", a loss
            // report, and "2" (lost) becomes optType "2", a release. For status "0" the button is
            // hidden, so this branch is not reached from that state.
            if (this.vo.status.equals("1")) {// 无异常->挂失
                vo.optType = "1";
            } else if (this.vo.status.equals("2")) {// 挂失->解挂
                vo.optType = "2";
            }
            Intent intent = new Intent(baseContext,
                    CardLostReleaseActivity.class);
            intent.putExtra("vo", vo);
            startActivity(intent);
        }
    }

    /**
     * 收到卡列表广播后关闭当前页面
     *
     */
    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dallavan.mhealthp.my.cardlist")) {
                back();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData so that the receiver does not outlive
        // the activity.
        unregisterReceiver(receiver);
    }

}
