/*
 * Connects the Blfy SDK, set up through BlfyConfig, to the host app's own screens, HTTP calls and
 * payment helper. initBlfy registers listeners with the SDK. When the SDK asks for a hospital,
 * patient or address, the listener stores the SDK's callback in a static field and starts a host
 * activity; that activity later calls the matching setBlfySelect method, which turns the host
 * model into an SDK model and passes it to the stored callback. Image upload, order creation and
 * payment-type lookup run as AsyncTasks that call HttpApi in the background and handle the result
 * on the main thread. All state is static and shared: the hospital code and activity saved at
 * hospital selection are read later when an order is built or paid.
 */
package com.dallavan.hcn.pub.util.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.app.tanklib.AppContext;
import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.callback.OnSelectAddressCallBack;
import com.dallavan.blfy.callback.OnSelectHospCallback;
import com.dallavan.blfy.callback.OnSelectPatientCallBack;
import com.dallavan.blfy.callback.OnUploadPicCallback;
import com.dallavan.blfy.listener.OnBlfyDestroyListener;
import com.dallavan.blfy.listener.OnChangeAddressListener;
import com.dallavan.blfy.listener.OnChangePatientListener;
import com.dallavan.blfy.listener.OnLoginOutListener;
import com.dallavan.blfy.listener.OnSelectHospListener;
import com.dallavan.blfy.listener.OnUploadPicListener;
import com.dallavan.blfy.model.BlfyAddressVo;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.model.PayTypeItemVo;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.event.Event;
import com.dallavan.hcn.pub.activity.my.address.AddressAdministrationActivity;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.base.pay.bean.pay.TradeVo;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.quadedex.payment.hpaysdk.HPayAPIFactory;
import com.quadedex.payment.hpaysdk.HPayApi;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.quadedex.payment.hpaysdk.model.PayChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 病历复印SDK配置
 *
 **/
public class BlfyHelper {

    /**
     * Codes that pay's switch compares as strings; getOrderInfo sends its int payMethod as the
     * same kind of digit string in payType.
     */
    public static final String PAY_METHOD_ALIPAY = "2";
    public static final String PAY_METHOD_WEIXIN = "3";
    public static final String PAY_METHOD_BANK = "4";

    /**
     * Null until setBlfySelectOrganizationCallback runs; CreateOrderTask passes this to a new
     * OriginalPayHelper, so that helper gets null if no hospital has been chosen.
     */
    private static Activity activity;
    /**
     * Written on hospital selection and copied into each order map by getOrderInfo; the destroy
     * listener does not clear it.
     */
    private static String hospitalCode;
    /**
     * Set by the matching listener in initBlfy just before its selection screen opens; while one
     * is null, the matching setBlfySelect method builds its model but delivers nothing.
     */
    private static OnSelectHospCallback mOnSelectHospCallback;
    private static OnSelectPatientCallBack mOnSelectPatientCallBack;
    private static OnSelectAddressCallBack mOnSelectAddressCallBack;

    /**
     * Created lazily by CreateOrderTask, reused across orders, and cancelled and nulled by the
     * destroy listener.
     */
    private static OriginalPayHelper mOriginalPayHelper;

    private static BlfyHelper instance;

    /**
     * Creates the single instance lazily, checking again inside the lock so two threads that both
     * pass the first check make only one object; every other member is static.
     */
    public static BlfyHelper getInstance() {
        if (instance == null)
            synchronized (BlfyHelper.class) {
                if (instance == null) {
                    instance = new BlfyHelper();
                }
            }
        return instance;
    }

    private BlfyHelper() {

    }

    /**
     * 回写选择的医院信息
     */
    public static void setBlfySelectOrganizationCallback(Context activity, PMSelectHospitalVo data) {
        // A Context that is not an Activity makes this cast throw ClassCastException.
        BlfyHelper.activity = (Activity) activity;
        hospitalCode = data.orgId;
        BlfyConfig.getInstance().setHospitalCode(data.orgId).setHospitalName(data.fullName);

        // Writes name and code to the config again after the callback runs, so the config ends up
        // with data's values whatever the callback set.
        if (mOnSelectHospCallback != null) {
            mOnSelectHospCallback.setHosp(data.orgId, data.fullName);
            BlfyConfig.getInstance().setHospitalName(data.fullName);
            BlfyConfig.getInstance().setHospitalCode(data.orgId);
        }

    }

    /**
     * 回写选择的就诊人信息
     */
    public static void setBlfySelectPatientCallback(FamilyVo data) {
        BlfyPatientVo blfyPatientVo = new BlfyPatientVo();
        blfyPatientVo.patientName = data.personName;
        // Calls equals on the type, so a null certificate or type throws. Example: "04" is parsed
        // to 4, because parseInt drops the leading zero, and the number is copied; "02" becomes
        // type 1 with no number.
        if (data.certificate.certificateType.equals("01")
                || data.certificate.certificateType.equals("04")
                || data.certificate.certificateType.equals("08")) {
            // 只有这几种证件类型回传证件号，其余按 01 处理
            blfyPatientVo.patientIdentityCardType = Integer.parseInt(data.certificate.certificateType);
            blfyPatientVo.patientIdentityCardNumber = data.certificate.certificateNo;
        } else {
            // parseInt("01") gives 1; patientIdentityCardNumber keeps its default value.
            blfyPatientVo.patientIdentityCardType = Integer.parseInt("01");
        }
        blfyPatientVo.patientTelephone = data.phoneNo;
        // The callback is not cleared after use, so a later selection goes to the same callback
        // again.
        if (mOnSelectPatientCallBack != null) {
            mOnSelectPatientCallBack.selectPatient(blfyPatientVo);
        }
    }

    /**
     * 回写选择的收货地址
     */
    public static void setBlfySelectAddressCallback(AddressAdminVo data) {
        // Only consignee name, phone and the address text are sent; no other AddressAdminVo fields
        // reach the SDK.
        BlfyAddressVo blfyAddressVo = new BlfyAddressVo();
        blfyAddressVo.name = data.getConsigneeName();
        blfyAddressVo.mobile = data.getConsigneeTelephone();
        blfyAddressVo.address = data.getAddressText();
        if (mOnSelectAddressCallBack != null) {
            mOnSelectAddressCallBack.selectAddress(blfyAddressVo);
        }
    }


    /**
     * 初始化病历复印SDK
     */
    public static void initBlfy(Application application) {
        ContextUtil.init(application);
        // Chained setters on the shared config; the FAQ and fee pages are H5 routes added to
        // H5ParamsUtil.mDistH5Url.
        BlfyConfig.getInstance()
                .setProjectType(BlfyConfig.ProjectType.JKCS)
                .setDebug(true)
                .setHttpUrl(HttpApi.getBaseUrl())
                .setCommonQuestionPath(H5ParamsUtil.mDistH5Url + "/#/medicalRecord/faq")
                .setCostInstructionPath(H5ParamsUtil.mDistH5Url + "/#/medicalRecord/feeDescribe")
                .setPackageName("com.dallavan.mhealthp.jkcs.baoshihua")
                .setOnSelectHospListener(new OnSelectHospListener() {
                    @Override
                    public void selectHosp(OnSelectHospCallback mOnSelectHospCallback) {
                        // Stored before the activity starts so that
                        // setBlfySelectOrganizationCallback can find it when the selection comes
                        // back.
                        BlfyHelper.mOnSelectHospCallback = mOnSelectHospCallback;
                        Intent hosptialIntent = new Intent(AppContext.getContext(),
                                NewPMSelectHospitalActivity.class);
                        hosptialIntent.putExtra("type", "0117");
                        // Needed because the activity is started from the application context, not
                        // from an Activity; Android requires a new task in that case.
                        hosptialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(hosptialIntent);
                    }
                })
                .setOnChangePatientListener(new OnChangePatientListener() {
                    @Override
                    public void changePatient(OnSelectPatientCallBack mOnSelectPatientCallBack) {
                        // Kept for setBlfySelectPatientCallback, which receives the chosen
                        // FamilyVo from ChoosePatientPersonActivity.
                        BlfyHelper.mOnSelectPatientCallBack = mOnSelectPatientCallBack;
                        Intent intent = new Intent(AppContext.getContext(), ChoosePatientPersonActivity.class);
                        intent.putExtra("support", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                    }
                })
                .setOnChangeAddressListener(new OnChangeAddressListener() {
                    @Override
                    public void changeAddress(OnSelectAddressCallBack mOnSelectAddressCallBack) {
                        BlfyHelper.mOnSelectAddressCallBack = mOnSelectAddressCallBack;
                        // Unlike the hospital and patient callbacks, the address callback is also
                        // stored in BlfyConfig, as well as in the static field that
                        // setBlfySelectAddressCallback reads.
                        BlfyConfig.getInstance().setOnSelectAddressCallBack(mOnSelectAddressCallBack);
                        Intent intent = new Intent(AppContext.getContext(), AddressAdministrationActivity.class);
                        intent.putExtra("flag", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                    }
                })
                .setOnUploadPicListener(new OnUploadPicListener() {
                    @Override
                    public void uploadPic(String imgPath, OnUploadPicCallback callback) {
                        // UploadImage reads this callback back from the config in onPostExecute,
                        // so if a second upload starts before the first ends, both results go to
                        // the newer callback.
                        BlfyConfig.getInstance().setOnUploadPicCallback(callback);
                        new UploadImage().execute(imgPath);
                    }
                }).setOnBlfyDestroyListener(new OnBlfyDestroyListener() {
            @Override
            public void destroy() {
                // Resets MainTabActivity.source and the hospital config when the SDK closes; the
                // static hospitalCode and activity fields keep their values.
                MainTabActivity.source = 0;
                BlfyConfig.getInstance().setHospitalName(null);
                BlfyConfig.getInstance().setHospitalCode(null);
                if (mOriginalPayHelper != null) {
                    mOriginalPayHelper.cancel();
                    mOriginalPayHelper = null;
                }
            }
        })
                .setOnLoginOutListener(new OnLoginOutListener() {
                    @Override
                    public void loginOut() {
                        // Passes the SDK's logout to the rest of the app as an EventBus Event with
                        // the payload "LoginOut".
                        EventBus.getDefault().post(new Event<String>("LoginOut"));
                    }
                });
    }

    /**
     * Builds the request body for createPaymentOrder: a one-element list holding one map, with
     * business fields nested under "body". Example: payMethod 3 is sent as payType "3";
     * hospitalCode is null if no hospital has been selected yet.
     */
    private static List<Object> getOrderInfo(BlfyApplyRecordVo blfyApplyRecordVo, int payMethod) {
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> mapbody = new HashMap<>();
        //医院标识
        map.put("hospitalCode", hospitalCode);

        //外部交易号，使用申请记录 id
        map.put("externalTradeNo", blfyApplyRecordVo.copyApplyRecordId);

        //订单金额
        map.put("amt", blfyApplyRecordVo.totalFee + "");

        // 支付方式（2 支付宝 3 微信支付 4 银联）
        map.put("payType", payMethod + "");

        //添加业务相关参数
        mapbody.put("busType", "10");
        // The apply record id is sent twice, as the external trade number and as the business
        // record id.
        mapbody.put("caseHistoryId", blfyApplyRecordVo.copyApplyRecordId);

        map.put("body", mapbody);

        list.add(map);
        return list;
    }

    private void pay(String payMethod, String info) {

        switch (payMethod) {
            case PAY_METHOD_WEIXIN:
                break;
            case PAY_METHOD_ALIPAY:
                break;
            case PAY_METHOD_BANK:
                break;
        }
    }


    /**
     * 创建支付订单
     */
    static class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<TradeVo>> {
        /**
         * The request list comes from the caller, such as one built by getOrderInfo; curPayType is
         * passed on unchanged to OriginalPayHelper.
         */
        List<Object> list;
        int curPayType;

        public CreateOrderTask(int payType, List<Object> list) {
            curPayType = payType;
            this.list = list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<TradeVo> doInBackground(Void... params) {
            // Runs in the background: posts the list to hcn.payTradeV2 createPaymentOrder and
            // parses the reply as a TradeVo.
            return HttpApi.parserData(TradeVo.class, "*.jsonRequest", "hcn.payTradeV2",
                    "createPaymentOrder", list);
        }

        @Override
        protected void onPostExecute(ResultModel<TradeVo> result) {
            // A status other than 1, or no data, lets the result show its own toast, and no
            // payment starts.
            if (result.statue != 1 || result.data == null) {
                result.showToast(AppContext.getContext());
                return;
            }
            TradeVo data = result.data;
            // Reuses the helper from an earlier order if one exists; otherwise it is built with
            // the activity saved at hospital selection.
            if (mOriginalPayHelper == null) {
                mOriginalPayHelper = new OriginalPayHelper(activity);
            }
            // Each order replaces any result listener that an earlier order set.
            mOriginalPayHelper.setOnPayResultListener(new OnPayResultListener() {
                @Override
                public void payResult(int result, String msg, String tradeNo) {
                }
            });
            // Hands the chosen pay type and the server's tradeInfo and tradeNo to the helper to
            // get the payment order string.
            mOriginalPayHelper.getPayOrderStr(curPayType, data.tradeInfo, data.tradeNo);
        }
    }


    /**
     * Asks the server which payment methods the given hospital offers for the given amount, then
     * broadcasts the raw list and converts it into SDK pay items.
     */
    static class GetPayTypeTask extends AsyncTask<String, Void, ResultModel<List<PayType>>> {


        String orgid;
        double price;

        public GetPayTypeTask(String orgid, double price) {

            this.orgid = orgid;
            this.price = price;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PayType>> doInBackground(String... params) {
            // The price goes through string concatenation, so a double 30 is sent as "30.0".
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("hospitalCode", orgid);
            map.put("busType", "10");
            map.put("totalFee", "" + price);
            map.put("optType", "2");
            list.add(map);
            // parserArray fills result.list, not result.data, which is why onPostExecute checks
            // list.
            return HttpApi.parserArray(PayType.class, "*.jsonRequest", "hcn.payTradeV2",
                    "getOrgPayInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PayType>> result) {

            if (result.statue == 1 && result.list != null) {

                //支付方式
                EventBus.getDefault().post(result.list);
                // Only the first entry decides the branch: when its payType is "6", the channels
                // come from the HPay SDK built with that entry's developerId and appPayUrl.
                if (result.list.get(0).payType != null && result.list.get(0).payType.equals("6")) {
                    HPayApi mHPayApi = HPayAPIFactory.createHPayApi(result.list.get(0).developerId,
                            result.list.get(0).appPayUrl);

                    String apiArgs = result.list.get(0).apiArgs;
                    // Splits apiArgs on "&" and uses the second and third pieces; for "a&b&c" that
                    // gives "b" and "c", and fewer than three pieces throws
                    // ArrayIndexOutOfBoundsException.
                    String[] apiArgsArr = apiArgs.split("&");
                    mHPayApi.getOpenChannel(AppContext.getContext(), apiArgsArr[1], apiArgsArr[2],
                            new HPayResultGetChannelListener() {
                                @Override
                                public void result(String type, String attach) {
                                    // The string form of the channel result is only logged.
                                    Log.i("jbf", type + "====" + attach);
                                }

                                @Override
                                public void result(String type, List<PayChannel> attach) {
                                    // Here channel id "2", "3" and "4" map to payMode 2, 3 and 4;
                                    // any other id still adds an item with default fields.
                                    List<PayTypeItemVo> list = new ArrayList<>();
                                    for (int p = 0; p < attach.size(); p++) {
                                        PayTypeItemVo payTypeItem = new PayTypeItemVo();
                                        if ("2".equals(attach.get(p).getId())) {
                                            payTypeItem.payMode = 2;
                                            payTypeItem.payTitle = "支付宝";
                                        } else if ("3".equals(attach.get(p).getId())) {
                                            payTypeItem.payMode = 3;
                                            payTypeItem.payTitle = "微信支付";
                                        } else if ("4".equals(attach.get(p).getId())) {
                                            payTypeItem.payMode = 4;
                                            payTypeItem.payTitle = "银联支付";
                                        }
                                        list.add(payTypeItem);
                                    }
                                }
                            });

                } else {
                    // This branch maps payType "2", "3" and "4" to payMode 1, 2 and 3, one lower
                    // than the HPay channel branch; an unmatched type still adds a default item.
                    List<PayTypeItemVo> list = new ArrayList<>();
                    for (int p = 0; p < result.list.size(); p++) {
                        PayTypeItemVo payTypeItem = new PayTypeItemVo();
                        if ("2".equals(result.list.get(p).payType)) {
                            payTypeItem.payMode = 1;
                            payTypeItem.payTitle = "支付宝";
                        } else if ("3".equals(result.list.get(p).payType)) {
                            payTypeItem.payMode = 2;
                            payTypeItem.payTitle = "微信支付";
                        } else if ("4".equals(result.list.get(p).payType)) {
                            payTypeItem.payMode = 3;
                            payTypeItem.payTitle = "银联支付";
                        }
                        list.add(payTypeItem);
                    }
                }
            } else {
                // Shown when the status is not 1 or no list came back.
                Toast.makeText(AppContext.getContext(), "暂未开通支付功能", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Uploads one local image for the SDK and reports the outcome through the upload callback
     * stored in BlfyConfig.
     */
    static class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {

        public UploadImage() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... paramas) {

            // A null path returns null, so onPostExecute skips the callback and the SDK gets no
            // result.
            if (paramas[0] == null || paramas[0] == ""){
                return null;
            }
            // Posts the file to the base URL followed by "upload".
            ResultModel<ImageUpdataBean> result = HttpApi.postImage(ImageUpdataBean.class, HttpApi.getBaseUrl() + "upload",
                    paramas[0]);

            return result;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            // A null result, from a skipped upload, reports nothing to the callback.
            if (result != null) {
                if (result.statue == 1){
                    ImageUpdataBean data = result.data;

                    // On status 1 the URL is built from the returned fileId: fileId "abc" gives
                    // the base URL plus "upload/abc", with code 1; any other status reports code 2
                    // and an empty URL.
                    BlfyConfig.getInstance().getOnUploadPicCallback().uploadPicResult(1,HttpApi.getBaseUrl() + "upload/" +
                            data.fileId, "上传成功");
                }else {
                    BlfyConfig.getInstance().getOnUploadPicCallback().uploadPicResult(2, "", "上传失败");
                }
            }
        }
    }
}
