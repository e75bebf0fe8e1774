/*
 * Lets the user rate an order item and write a review, then submit it. Submitting requires a
 * non-zero rating and non-empty text, hides the keyboard and sends HttpMallOrderComment with the
 * "Key2" and "Key1" long extras, the text and the whole-star rating. On errorNo 0 it returns
 * RESULT_OK with its own starting intent and finishes, and MallOrderDetail reloads on that result.
 * A counter shows the typed length out of MAX_LENGTH.
 */
package com.ralvomex.mall.view.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.compat.TextWatcherCompat;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;

import okhttp3.Call;

public class MallOrderAppraise extends MallBaseActivity {

    /**
     * Request code for callers that start this screen; it is not read here.
     */
    public static final int REQUEST_APPRAISE = 848;

    EditText editText;

    TextView tip;

    RatingBar ratingBar;

    /**
     * Used only in the counter text; the counter's starting text writes the same 200 as a literal.
     */
    public static final int MAX_LENGTH = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_order_appraise);
        initUI();
    }

    private void initUI() {
        addActionBar("商品评价");
        // The listener is set up before the fields below are assigned, which works because a click
        // can only happen after initUI has finished.
        $(R.id.appraise_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClick(v)) {
                    return;
                }

                // A rating of 0 means no star was chosen.
                if (ratingBar.getRating() == 0) {
                    showToast("亲，您还没有评分哦");
                    return ;
                }
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    showToast("亲，请输入评价内容");
                    return;
                }
                hiddenKeybord();

                showProgressDialog("");
                // "Key2" is sent first and "Key1" second, each defaulting to 0 when missing; the
                // int cast truncates the rating, so 3.5 stars is sent as 3.
                new HttpMall(mContext, new OnRequestCallback() {
                    @Override
                    public void onFailure(Call call, int errorNo, String strMsg) {
                        dismissProgressDialog();
                        showToast(strMsg);
                    }
                    @Override
                    public void onSucsess(Call call, int taskId, int errorNo, String showMsg, NetResult result) {
                        dismissProgressDialog();
                        // errorNo 0 means success; any other code shows the server's message and
                        // keeps the screen open.
                        if (errorNo == 0) {
                            showToast("评价成功~");
                            // Returning the starting intent gives the caller back its own extras
                            // together with RESULT_OK.
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        } else {
                            showToast(showMsg);
                        }
                    }

                }).HttpMallOrderComment(getIntent().getLongExtra("Key2", 0), getIntent().getLongExtra("Key1", 0)
                        , editText.getText().toString(), (int)ratingBar.getRating());
            }
        });

        editText = $(R.id.edit);
        tip = $(R.id.tip);
        tip.setText("0/200");
        ratingBar = $(R.id.ratingBar1);

        editText.addTextChangedListener(new TextWatcherCompat() {
            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters of the current text, so two characters show "2/200".
                tip.setText(editText.getText().toString().length()+"/"+MAX_LENGTH);
            }
        });
    }
}
