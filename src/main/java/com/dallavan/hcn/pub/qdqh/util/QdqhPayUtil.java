/*
 * Fetches a payment budget settlement for a HIS order off the main thread and, when the server
 * returns data, opens QdqhPayActivity with that budget; failures surface only as a toast of the
 * server message.
 */
package com.dallavan.hcn.pub.qdqh.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.appiont.PaymentBudgetVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QdqhPayUtil {

    /**
     * A new task is created per call because an AsyncTask instance can execute only once.
     */
    public static void paymentBudget(Context context, String hisOrderNumber, String orgId) {
        new GetPaymentBudgetTask(context, hisOrderNumber, orgId).execute();
    }

    public static class GetPaymentBudgetTask extends AsyncTask<Void, Void, ResultModel<PaymentBudgetVo>> {
        private Context mContext;
        private String hisOrderNumber;
        private String orgId;

        public GetPaymentBudgetTask(Context context, String hisOrderNumber, String orgId) {
            this.mContext = context;
            this.hisOrderNumber = hisOrderNumber;
            this.orgId = orgId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PaymentBudgetVo> doInBackground(Void... voids) {
            List<Object> myList = new ArrayList<Object>();
            Map<String, String> m1 = new HashMap<>();
            m1.put("hisOrderNumber", hisOrderNumber);
            m1.put("hospitalCode", orgId);
            myList.add(m1);
            // Sends one map with hisOrderNumber and hospitalCode to the paymentBudgetSettlement
            // method of hcr.registration; the parsed ResultModel is handed to onPostExecute on the
            // main thread.
            ResultModel<PaymentBudgetVo> mResultModel = HttpApi.parserData(PaymentBudgetVo.class,
                    "*.jsonRequest","hcr.registration",
                    "paymentBudgetSettlement",myList);
            return mResultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<PaymentBudgetVo> resultModel) {
            super.onPostExecute(resultModel);
            // Only statue 1 with non-null data opens the payment screen; statue 1 with null data
            // and a null result do nothing. The extra keys must match
            // QdqhPayActivity.initIntentData, and no FLAG_ACTIVITY_NEW_TASK is set, so mContext
            // must be an Activity.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, QdqhPayActivity.class);
                        intent.putExtra("hisOrderNumber", hisOrderNumber);
                        intent.putExtra("orgId", orgId);
                        intent.putExtra("PaymentBudgetVo", resultModel.data);
                        mContext.startActivity(intent);
                    }
                } else {
                    ToastUtil.showLong(resultModel.message);
                }
            }
        }
    }
}
