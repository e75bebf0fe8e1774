/*
 * Product detail screen built on MallDetailAct that adds several features. When the parent reports
 * action -100, it shows a preview of the first evaluation and the sale count. It gates buyNow
 * behind login and dials a hotline after confirmation, fetching the number once and caching it in
 * mHotline. Share and "all evaluations" clicks go to their handlers. A receiver for ACTION_LOGIN
 * is registered in onCreate and unregistered in onDestroy. It clicks buyNow again once the
 * broadcast arrives.
 */
package com.ralvomex.mall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActShopDetailBinding;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.compat.DialogClickListenerCompat;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.XDialog;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

import java.util.List;

import okhttp3.Call;

public class XMallDetailAct extends MallDetailAct<ActShopDetailBinding> {

    private String mHotline;
    private BroadcastReceiver mReceiver;
    public static final String ACTION_LOGIN = "action_mall_login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        $(R.id.mall_eva_all, this);
        addClickEffect(R.id.share, this);
        // When ACTION_LOGIN is broadcast, buyNow is clicked after its animation, repeating the
        // click that onClick stopped while the user was logged out.
        registerReceiver(mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ((MaterialTextView) $(R.id.buyNow)).performClickAfterAnimation();
            }
        }, new IntentFilter(ACTION_LOGIN));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver must not outlive the activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void OnPostResult(int action_code, final Object... objects) {
        super.OnPostResult(action_code, objects);
        // Runs only for action code -100, after the parent has handled the result. The sale count
        // is shown only when mShopModel is set.
        if (action_code == -100) {
            initEvaluat();
            if (mShopModel != null) {
                VISIBLE($(R.id.sale_num));
                setText(R.id.sale_num, mShopModel.getGoodsSaleNum());
            }
        }
    }

    private void initEvaluat() {
        List<EvaluatModel> objects = mShopModel.evaluationList;
        // An empty list shows the no-data view and hides both the "all" link and the preview
        // layout.
        if (Utils.isEmpty(objects)) {
            VISIBLE($(R.id.mall_eva_nodata));
            GONE($(R.id.mall_eva_all));
            GONE($(R.id.mall_eva_layout));
        } else {
            GONE($(R.id.mall_eva_nodata));
            // Only the first evaluation is previewed; the full list opens through mall_eva_all.
            EvaluatModel model = objects.get(0);
            ((NetImageView) $(R.id.eva_avatar)).loadWithCircle(model.getBuyerAvatar(), R.drawable.list_yonghu);
            setText(R.id.eva_name, model.getBuyerName());
            setText(R.id.eva_content, model.getEvaluationInfo());
            setText(R.id.eva_time, model.getEvaluationTime());
            ((RatingBar) $(R.id.ratingBar1)).setRating(model.getEvaluationLevel());
        }
    }

    @Override
    public void onClick(View v) {
        // A logged-out buyNow click goes to the registration listener instead of the parent's
        // handler.
        if (v.getId() == R.id.buyNow && !AIJKMallconfig.isLogin(mContext)) {
            AIJKMallconfig.getInstance().getOnRegisterListener().onPrepareRegister(this);
            return;
        }
        if (v.getId() == R.id.good_qr_code) {
            // The hotline is requested only while none is cached. On success, call stores it, so
            // later taps skip the request. A failure shows the returned message, and empty data
            // shows nothing.
            if (TextUtils.isEmpty(mHotline)) {
                showProgressDialog("");
                new HttpMall(mContext, new OnRequestCallback() {
                    @Override
                    public void onFailure(Call call, int type, String data) {
                        dismissProgressDialog();
                        showToast(data);
                    }

                    @Override
                    public void onSucsess(Call call, int type, int action_code, String urlString, NetResult data) {
                        dismissProgressDialog();
                        if (!TextUtils.isEmpty(data.getData()))
                            call(data.getData());
                    }
                }).HttpMallHotLine(1);
            } else
                call(mHotline);
        } else if (v.getId() == R.id.mall_eva_all) {
            new MallIntent() {
                @Override
                public String createUri(Context context) {
                    return context.getString(R.string.action_mall_evaluat);
                }
            };
            // Opens MallEvaluatAct with the goods common id of the current product.
            IntentHelper.openClass(mContext, MallEvaluatAct.class, mShopModel.getGoodsCommonid());
        } else if (v.getId() == R.id.share) {
            // Hands the current model to mIWork under action 459.
            mIWork.Execute(459, null, mShopModel);
        } else {
            super.onClick(v);
        }
    }

    private void call(final String tel) {
        // Caches the number, so the next qr-code tap goes straight to this dialog.
        mHotline = tel;
        XDialog.showSelectDialog(mContext, "拨打:" + tel, new DialogClickListenerCompat() {
            @Override
            public void confirm() {
                Utils.onIntentCall(mContext, tel, false);
            }
        });
    }
}
