/*
 * Checks three mall client rules against the local BackendServer that MallTestBase provides: how
 * HttpMall signs a request, how OrderModel turns an order's state into its label and button texts,
 * and that CategoryModel equality ignores selection. The signing test rebuilds the expected
 * signature from the parameters the server received. It then re-initialises the config returned by
 * AIJKMallconfig.getInstance() with another secret and sends the same request again.
 */
package com.ralvomex.mall;

import static org.junit.Assert.assertEquals;

import com.ralvomex.mall.model.CategoryModel;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MallRulesTest extends MallTestBase {

    @Test
    public void requestsAreSignedOverSortedFieldsWithTheSecret() {
        // Both requests add to this one list, so the second wait for two entries leaves the
        // refused result at index 1.
        List<NetResult> got = new ArrayList<>();
        new HttpMall(app, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int errCode, String errMsg) {
            }

            @Override
            public void onSucsess(Call call, int apiId, int code, String msg, NetResult result) {
                got.add(result);
            }
        }).HttpMallHotLine(2);
        // The callback runs after HttpMallHotLine returns, so the test waits for the result before
        // asserting on it.
        waitFor(() -> got.size() == 1);
        assertEquals(0, got.get(0).getCode());
        BackendServer.Request r = posted("app/hotline/get").get(0);
        Map<String, String> p = r.params();
        StringBuilder source = new StringBuilder();
        // The expected sign is built by sorting the parameters by key (TreeMap) and skipping sign
        // itself. Each pair is written as key=value with no separator, the secret is appended, and
        // the result is MD5 hex. For example, openid=A and type=2 give "openid=Atype=2" plus the
        // secret.
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) source.append(e.getKey()).append('=').append(e.getValue());
        }
        assertEquals(Md5Utils.md5ToHex(source + SECRET), p.get("sign"));
        assertEquals(com.dallavan.hcn.pub.util.helper.MallHelper.OPEN_ID, p.get("openid"));
        // The int passed to HttpMallHotLine arrives as the string "2" in the type parameter.
        assertEquals("2", p.get("type"));

        // a client with another secret is refused by the server
        com.ralvomex.AIJKMallconfig.getInstance().init(app, com.dallavan.hcn.pub.util.helper.MallHelper.OPEN_ID, "wrong", "1.0");
        // The refusal comes back through onSucsess as a result carrying the server's message, not
        // through onFailure, so only this callback collects it.
        new HttpMall(app, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int errCode, String errMsg) {
            }

            @Override
            public void onSucsess(Call call, int apiId, int code, String msg, NetResult result) {
                got.add(result);
            }
        }).HttpMallHotLine(2);
        waitFor(() -> got.size() == 2);
        assertEquals("签名错误", got.get(1).getMsg());
    }

    @Test
    public void orderStateDecidesTextAndButtons() {
        // The two arrays run in parallel. State 40 appears twice: entry 5 also has evaluationState
        // 1, which turns 待评价 into 交易完成. An empty button joins as nothing, so "待发货||联系客服" means no
        // left button.
        int[] states = {0, 10, 20, 30, 40, 40};
        String[] expected = {"已取消||删除订单", "待付款|取消订单|立即支付", "待发货||联系客服",
                "待收货|联系客服|确认收货", "待评价|联系客服|评价", "交易完成|联系客服|删除订单"};
        for (int i = 0; i < states.length; i++) {
            OrderModel o = new OrderModel();
            o.orderState = states[i];
            o.evaluationState = i == 5 ? 1 : 0;
            assertEquals(expected[i], o.getOrderStateTxt() + "|" + o.getLeftBtn() + "|" + o.getRightBtn());
        }
    }

    @Test
    public void aCategoryIsOneEntryWhetherSelectedOrNot() {
        CategoryModel shown = new CategoryModel(7L, "老年人");
        CategoryModel picked = new CategoryModel(7L, "老年人");
        picked.isSelect = true;
        // Both models share id and name and differ only in isSelect, so a set size of 1 shows that
        // equals and hashCode leave isSelect out.
        HashSet<CategoryModel> set = new HashSet<>();
        set.add(shown);
        set.add(picked);
        assertEquals(1, set.size());
    }
}
