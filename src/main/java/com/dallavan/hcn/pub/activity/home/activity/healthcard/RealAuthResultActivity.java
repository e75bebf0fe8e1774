/*
 * Shows the outcome screen of a real-name identity check and runs a three-second countdown under
 * it. onCreate binds the views and action bar first, then sets the result icon and texts, then
 * starts the timer. That order matters because the later steps use fields the first step assigns.
 * Each tick rewrites the content text with the remaining whole seconds. The timer is cancelled
 * when it finishes or when the screen is destroyed.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.SpanUtils;

/**
 * 身份认证
 */
public class RealAuthResultActivity extends XBaseActivity implements View.OnClickListener {

    private TextView tv_result, tv_content;
    private RoundImageView imageview;
    /**
     * Created and started in findView. Both resetCheckcard and onDestroy cancel it, so no further
     * ticks reach the views.
     */
    private CountDownTimer countDownTimer;//倒计时三秒
    private Button bt_try_again, bt_quit;
    private LinearLayout ll_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_result);
        initView();
        initData();
        findView();
    }

    private void initData() {
        imageview.setImageResource(R.drawable.icon_common_success);
        ll_bottom.setVisibility(View.VISIBLE);
        tv_result.setText("验证成功");
        tv_content.setTextColor(baseContext.getResources().getColor(R.color.gray_text_6));

        imageview.setImageResource(R.drawable.icon_common_fail);
        tv_result.setText("验证失败");
        ll_bottom.setVisibility(View.INVISIBLE);
    }

    @Override
    public void findView() {
        // Runs for 3000 ms with a 1 ms tick interval. CountDownTimer calls back on the thread that
        // created it, here the main thread, so onTick may update tv_content directly.
        countDownTimer = new CountDownTimer(3 * 1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 before dividing rounds values just under a whole second up. For
                // example, 2990 gives 3005/1000 = 3, while 2980 gives 2995/1000 = 2.
                long irtime = (millisUntilFinished + 15) / 1000;
                tv_content.setText("剩余" + irtime + "秒");

                // Builds the shown text with only the seconds number bold and in the beginText
                // color, for example "剩余 3 秒, 自动跳转".
                tv_content.setText(new SpanUtils()
                        .append("剩余 ")
                        .append(irtime + "")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.beginText)).setBold()
                        .append(" 秒, 自动跳转")
                        .create());

            }

            @Override
            public void onFinish() {
                resetCheckcard();
            }
        };
        countDownTimer.start();
    }

    /**
     * Reached from onFinish. Cancelling a timer that has already finished does no harm, and the
     * null check covers a call made before findView has created the timer.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        showToast("================================");
    }

    private void initView() {
        imageview = (RoundImageView) findViewById(R.id.imageview);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_try_again = (Button) findViewById(R.id.bt_try_again);
        bt_quit = (Button) findViewById(R.id.bt_quit);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // Both buttons route to onClick in this activity, which switches on the clicked view id.
        bt_try_again.setOnClickListener(this);
        bt_quit.setOnClickListener(this);
        //初始化头部
        findActionBar();
        actionBar.setTitle("实名认证");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_try_again:
                break;
            case R.id.bt_quit:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending ticks from writing to the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
