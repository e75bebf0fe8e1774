/*
 * Stand-in for Alipay (com.alipay.sdk PayTask) and WeChat Pay (IWXAPI.sendReq + WXPayEntryActivity)
 * as the mall reaches them through AIJKMallconfig's pay delegate. No payment can be made here: the
 * answer is "not paid" (the activity's payFailed) unless a test's own call setPaid(true) says the
 * user paid. Each started payment is recorded.
 */
package standin;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.model.WXPayModel;
import com.ralvomex.xlibs.core.MallBaseActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MallPayStandIn implements AIJKMallconfig.PayDelegate {
    public static final List<String> STARTED = new CopyOnWriteArrayList<>();
    private static volatile boolean paid;

    /** Only a test calls this. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    @Override
    public void onStartAliPay(final MallBaseActivity activity, String orderInfo) {
        STARTED.add("alipay:" + orderInfo);
        answer(activity);
    }

    @Override
    public void onStartWeChatPay(MallBaseActivity activity, WXPayModel model) {
        STARTED.add("wechat:" + model.prepayId);
        answer(activity);
    }

    private static void answer(final MallBaseActivity activity) {
        // Unlike Alipay or WeChat, no pay screen opens; the answer comes at once on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    activity.paySuccess();
                } else {
                    activity.payFailed();
                }
            }
        });
    }
}
