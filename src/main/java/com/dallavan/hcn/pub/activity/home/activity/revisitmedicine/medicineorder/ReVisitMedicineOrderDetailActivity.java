/*
 * Shows one drug order from a revisit prescription and lets the user act on it. onCreate reads the
 * MedicineOrderVo passed in the intent. GetOrderDetailDataTask then loads the order detail and
 * hands it to setView, which fills the header, status block, drug rows, totals and the two bottom
 * buttons according to take way and order status. The button click handlers pick their action from
 * the text currently shown on the button, so the labels set in setView and setViewType also act as
 * the action switch. Cancel and confirm-receipt reload the detail, delete closes the screen, and
 * pay first fetches a precalculated fee.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HospitalMapActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicinePrescriptionPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog.ExpressResultDialog;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ChineseMedicineListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExecuteAddressVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineDrugVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 复诊取药订单详情界面
 *
 */
public class ReVisitMedicineOrderDetailActivity extends XBaseActivity {
    /**
     * Every request task reads the order id from this object, and GetExecuteAddressTask also reads
     * its org id and trade number. It must therefore be read from the intent before the first task
     * starts.
     */
    private MedicineOrderVo item;// 上个界面传的数据

    /**
     * Handle on the latest detail load. onDestroy cancels it, and the confirm and cancel tasks
     * replace it with a new task when they reload.
     */
    private GetOrderDetailDataTask mGetOrderDetailDataTask;
    private LayoutInflater mLayoutInflater;
    /**
     * Subscription of the running status countdown. setView and onDestroy dispose it, so a reload
     * does not leave an older countdown writing to tv_state.
     */
    private Disposable mDisposable;
    /**
     * Set only when a load succeeds with data, just before setView renders it.
     */
    private MedicineOrderDetailVo mMedicineOrderDetailVo;//详情数据

    /**
     * Taken from the intent and passed on unchanged as the "arouter" extra to the payment screen.
     */
    private String arouter;//传递给支付界面


    /**
     * Cleared and refilled by setHeadView on each render.
     */
    private LinearLineWrapLayout lay_header;//头布局
    /**
     * Cleared and rebuilt by setView, so a reload does not duplicate drug rows.
     */
    private LinearLineWrapLayout lay_medicine_item;//item布局
    /**
     * Holds exactly one wait-pay or paid block, because every branch that adds one clears it
     * first.
     */
    private LinearLineWrapLayout lay_order_detail;
    /**
     * Bottom button bar. Only delivery orders in status "1" hide it.
     */
    private LinearLayout ll_bottom;
    /**
     * Boil-fee row. It is hidden when the order has no Chinese medicine list.
     */
    private LinearLayout ll_daijian;
    private TextView tv_text;//配送信息/取药信息
    private TextView tv_medicine_price;
    private TextView tv_boil_price;
    private TextView tv_express_price;
    private TextView tv_count;
    private TextView tv_total_price;
    /**
     * Left bottom button. Its current text decides what a click does in the listener bound by
     * setView.
     */
    private TextView tv_Left;
    /**
     * Right bottom button. Like tv_Left, it dispatches on its current text.
     */
    private TextView tv_right;
    /**
     * Shows either a fixed status label or the live countdown text written by startCountDown.
     */
    private TextView tv_state;//订单状态

    /**
     * Tapping it opens the electronic prescription web page built in setView.
     */
    private TextView tv_dianzi;//电子处方单

    /**
     * Counts down time seconds on tv_state with one tick per second. take(time) limits the stream
     * to time emissions, and map turns the tick index into the seconds still left. For time = 5,
     * the values 4, 3, 2, 1, 0 arrive at seconds 1 through 5. Ticks are delivered on the main
     * thread, so the view can be updated directly.
     */
    private void startCountDown(long time, String type) {
        // A zero time starts no subscription and leaves tv_state with whatever the caller set.
        if (time == 0) return;
        Observable.interval(1, TimeUnit.SECONDS)
                .take(time)
                .map(aLong -> time - aLong - 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Only the latest subscription is kept. setView disposes any earlier one
                        // before a new countdown can start.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long integer) {
                        // Each tick shows the remaining time followed by the type suffix, for
                        // example the auto-close or auto-confirm text.
                        tv_state.setText(formatSeconds(integer, type));
                        // The final tick replaces the formatted text with the closed label. This
                        // happens for both the payment and the receipt countdowns.
                        if (integer == 0) {
                            tv_state.setText("已关闭");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Completion needs no action, because the zero tick has already written the
                    // final text.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, then appends "后" and type. For
     * 3725 it gives 1 hour, 2 minutes and 5 seconds. Zero leading parts are left out.
     */
    private String formatSeconds(Long integer, String type) {
        //integer单位是秒
        String timeStr = "";
        long hour = integer / 3600;
        long minute = integer % 3600 / 60;
        // This is the seconds left after removing whole minutes; for 3725 it is 5.
        long second = integer % 3600 % 60;
        if (hour > 0) {
            // Only a zero minute is skipped when hours are present. So 3605 shows hours and
            // seconds, and 3600 still shows zero seconds.
            timeStr = minute == 0 ? hour + "小时" + second + "秒" : hour + "小时" + minute + "分" + second + "秒";
        } else if (minute > 0) {
            timeStr = minute + "分" + second + "秒";
        } else if (second > 0) {
            // When all parts are zero, timeStr stays empty and only "后" plus type is returned.
            // startCountDown overwrites that on its zero tick.
            timeStr = second + "秒";
        }
        return timeStr + "后" + type;
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("订单详情");
        // The back action simply closes this screen.
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                ReVisitMedicineOrderDetailActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // lay_medicine_item is looked up here rather than in initView, so findView must run before
        // setView builds drug rows.
        lay_medicine_item = findViewById(R.id.lay_medicine_item);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and findView look up views in it.
        setContentView(R.layout.revisit_activity_medicine_order_detail);
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must be read before the detail task starts, because its doInBackground calls
        // item.getOrderId().
        item = (MedicineOrderVo) getIntent().getSerializableExtra("item");
        arouter = getIntent().getStringExtra("arouter");
        findView();
        setOnClick();
        mGetOrderDetailDataTask = new GetOrderDetailDataTask();
        // Loading starts last, after the views and intent extras are in place, because
        // onPostExecute renders straight into them.
        mGetOrderDetailDataTask.execute();
    }

    /**
     * Builds the order-info block for an unpaid order: order number, creation time and pay type.
     * StringUtil.notNull is applied to each value before display. The pay-type row is hidden when
     * isCancel() reports true and shown otherwise.
     */
    private View createWaitPay(MedicineOrderDetailVo item) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(baseContext, R.layout.revisit_layout_medicine_order_wait_pay, null);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(
                LinearLineWrapLayout.LayoutParams.MATCH_PARENT,
                LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ll_payType = linearLayout.findViewById(R.id.ll_payType);
        TextView tv_payType = linearLayout.findViewById(R.id.tv_payType);
        TextView tv_order_num = linearLayout.findViewById(R.id.tv_order_num);
        TextView tv_create_time = linearLayout.findViewById(R.id.tv_create_time);
        tv_payType.setText(StringUtil.notNull(item.getPayTypeText()));
        tv_order_num.setText(StringUtil.notNull(item.getOrderId()));
        tv_create_time.setText(StringUtil.notNull(item.getCreateTime()));
        if (item.isCancel()) {
            ll_payType.setVisibility(View.GONE);
        } else {
            ll_payType.setVisibility(View.VISIBLE);
        }
        return linearLayout;
    }

    /**
     * Builds the order-info block for orders past payment or closed. Order number, creation time,
     * pay way and pay time are always filled. Which extra rows appear depends on status and the
     * cancel flag, and rows not touched keep the visibility the layout gives them.
     */
    private View createPayed(MedicineOrderDetailVo item) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(baseContext, R.layout.revisit_layout_medicine_order_payed, null);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(
                LinearLineWrapLayout.LayoutParams.MATCH_PARENT,
                LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_order_num = linearLayout.findViewById(R.id.tv_order_num);
        TextView tv_create_time = linearLayout.findViewById(R.id.tv_create_time);
        TextView tv_pay_way = linearLayout.findViewById(R.id.tv_pay_way);
        TextView tv_pay_time = linearLayout.findViewById(R.id.tv_pay_time);
        TextView tv_delivery_time = linearLayout.findViewById(R.id.tv_delivery_time);
        TextView tv_finish_time = linearLayout.findViewById(R.id.tv_finish_time);
        LinearLayout ll_delivery = linearLayout.findViewById(R.id.ll_delivery);
        LinearLayout ll_finish = linearLayout.findViewById(R.id.ll_finish);
        LinearLayout ll_pay = linearLayout.findViewById(R.id.ll_pay);
        LinearLayout ll_payTime = linearLayout.findViewById(R.id.ll_payTime);
        tv_pay_way.setText(item.getPayTypeText());
        tv_pay_time.setText(StringUtil.notNull(item.getPayTime()));
        tv_order_num.setText(StringUtil.notNull(item.getOrderId()));
        tv_create_time.setText(StringUtil.notNull(item.getCreateTime()));
        //订单状态 0=已创建/1=已支付/2=配送中/3=已到达/4=已取消/5=已完成
        if ("2".equals(item.getOrderStatus())) {
            ll_finish.setVisibility(View.VISIBLE);
            tv_delivery_time.setText(item.getDeliverTime());
        } else if (item.isCancel()) {
            // A cancelled order hides both payment rows.
            ll_pay.setVisibility(View.GONE);
            ll_payTime.setVisibility(View.GONE);
        } else {
            // A completed order shows the delivery and finish rows and fills both times.
            if ("5".equals(item.getOrderStatus())) {
                ll_finish.setVisibility(View.VISIBLE);
                ll_delivery.setVisibility(View.VISIBLE);
                tv_delivery_time.setText(item.getDeliverTime());
                tv_finish_time.setText(StringUtil.notNull(item.getReceiptTime()));
            }
        }
        return linearLayout;
    }

    private void initView() {
        lay_header = (LinearLineWrapLayout) findViewById(R.id.lay_header);//头布局
        tv_text = (TextView) findViewById(R.id.tv_text);//配送信息/取药信息
        tv_medicine_price = (TextView) findViewById(R.id.tv_medicine_price);
        tv_boil_price = (TextView) findViewById(R.id.tv_boil_price);
        ll_daijian = (LinearLayout) findViewById(R.id.ll_daijian);
        tv_express_price = (TextView) findViewById(R.id.tv_express_price);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        lay_order_detail = (LinearLineWrapLayout) findViewById(R.id.lay_order_detail);
        tv_Left = (TextView) findViewById(R.id.tv_Left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_state = (TextView) findViewById(R.id.tv_state);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_dianzi = findViewById(R.id.tv_dianzi);
    }

    /**
     * Builds one herb tag for a FlowLayout: drug name in dark text, then the specification in
     * gray, with two spaces between and after. It is inflated with attachToRoot false, so the
     * caller adds the tag to mFlowedt1 itself.
     */
    public View getItem(FlowLayout mFlowedt1, ChineseMedicineListBean.MedicineListBean
            redirect) {
        TagView tag = (TagView) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.
                layout_zy_medicine_text, mFlowedt1, false);
        TextView content = (TextView) tag.getTagView();
        CharSequence s = new SpanUtils()
                .append(redirect.getDrugName()).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.black_text_3))
                .append("  ").append(redirect.getSpecification()).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99))
                .append("  ")
                .create();
        content.setText(s);
        return tag;
    }

    int totalCount = 0;

    /**
     * Renders a loaded detail. It first disposes any running countdown, then fills the status
     * block and buttons. Take way 1 goes through setViewType, and any other take way goes through
     * the inline self-pickup branch. After that it builds the header, prices, drug rows and
     * totals, then rebinds the three click listeners. Those listeners capture this data for the
     * prescription link.
     */
    private void setView(MedicineOrderDetailVo data) {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // For delivery, the status text comes from the server, and a countdown runs while time
        // remains. The remaining value is divided by 1000 before counting, so 90500 gives 90
        // ticks.
        if (data.getTakeWay() == 1) {//配送
            tv_state.setText(data.getStateText());
            if (data.getPayRemainingSeconds() > 0) {
                long time = data.getPayRemainingSeconds();
                startCountDown(time / 1000, "自动关闭)  待付款");
            }
            setViewType(data);
        } else {//到院自取
            // Self pickup builds its status block here instead of in setViewType.
            lay_order_detail.removeAllViews();
            {
                if (data.getOrderStatus().equals("0")) {//0=已创建
                    // Pay way "0" means paying at the hospital. There is no countdown, and the
                    // only button is cancel on the right.
                    if (!StringUtil.isEmpty(data.getPayWay()) && data.getPayWay().equals("0")) {//到院支付
                        tv_state.setText("到院付款");
                        View waitPay = createWaitPay(data);
                        lay_order_detail.addView(waitPay);
                        tv_right.setText("取消订单");
                        tv_Left.setVisibility(View.GONE);
                    } else {
                        // Otherwise the order awaits online payment: a countdown runs, cancel is
                        // on the left and pay is on the right.
                        tv_state.setText("待付款");
                        if (data.getPayRemainingSeconds() > 0) {
                            long time = data.getPayRemainingSeconds();
                            startCountDown(time / 1000, "自动关闭)  待付款");
                        }
                        View waitPay = createWaitPay(data);
                        lay_order_detail.addView(waitPay);
                        tv_Left.setText("取消订单");
                        tv_right.setText("去支付");
                    }
                } else if (data.getOrderStatus().equals("4")) {//4=已取消
                    // Status "4" shows the closed label and offers only delete.
                    tv_state.setText("已关闭");
                    View payed = createPayed(data);
                    lay_order_detail.addView(payed);
                    tv_Left.setVisibility(View.GONE);
                    tv_right.setText("删除订单");
                    tv_right.setVisibility(View.VISIBLE);
                } else if (data.getOrderStatus().equals("5")) {//5=已完成
                    tv_state.setText("已完成");
                    View payed = createPayed(data);
                    lay_order_detail.addView(payed);
                    tv_Left.setVisibility(View.GONE);
                    tv_right.setText("删除订单");
                    tv_right.setVisibility(View.VISIBLE);
                } else {
                    // Any other status, such as "1" to "3" in the field comments, waits for pickup
                    // and offers confirm receipt.
                    tv_state.setText("待自取");
                    View payed = createPayed(data);
                    lay_order_detail.addView(payed);
                    tv_Left.setVisibility(View.GONE);
                    tv_right.setText("确认收货");
                    tv_right.setVisibility(View.VISIBLE);
                }
            }
        }
        // For take way 2, setHeadView also starts the request for the pickup address.
        setHeadView(data);
        // Take way 2 gets the pickup heading, and every other value gets the delivery heading.
        if (data.getTakeWay() == 2) {
            tv_text.setText("取药信息");
        } else {
            tv_text.setText("配送信息");
        }
        //底部
        tv_medicine_price.setText("￥" + data.getDrugTotalFee());
        tv_boil_price.setText("￥" + data.getBoilAmount());

        lay_medicine_item.removeAllViews();
        if (data.getDrugList() != null && data.getDrugList().size() > 0) {
            totalCount += data.getDrugList().size();
            for (MedicineDrugVo item : data.getDrugList()) {
                RelativeLayout v = (RelativeLayout) mLayoutInflater.inflate(R.layout.revisit_item_medicine_order_child, null);
                TextView tv_medicine_des = v.findViewById(R.id.tv_medicine_des);
                TextView tv_total_price = v.findViewById(R.id.tv_total_price);
                // Name and specification are shown only when both are present. Otherwise the row
                // keeps the layout's default text.
                if (!StringUtil.isEmpty(item.getDrugName()) && !StringUtil.isEmpty(item.getSpecification())) {
                    tv_medicine_des.setText(new SpanUtils().append(item.getDrugName()).setForegroundColor(getResources().getColor(R.color.black_text_3))
                            .append("\n").append(item.getSpecification()).setForegroundColor(getResources().getColor(R.color.gray_99)).append("  ").create());
                }
                // Shows unit price times quantity. The quantity passes through NumUtil.doubleTrans
                // before it is displayed.
                tv_total_price.setText("￥" + item.getPrice() + "*" + NumUtil.doubleTrans(item.getQuantity()));
                lay_medicine_item.addView(v);
            }
        }
        // Each Chinese medicine entry becomes one row, whose herbs fill a FlowLayout of tags. The
        // row shows the medicine price times the number of packets.
        if (data.getChineseMedicineList() != null && data.getChineseMedicineList().size() > 0) {
            totalCount += data.getChineseMedicineList().size();
            for (ChineseMedicineListBean item : data.getChineseMedicineList()) {
                RelativeLayout v = (RelativeLayout) mLayoutInflater.inflate(R.layout.revisit_item_zy_medicine_order_child, null);
                FlowLayout fl_medicine_des = (FlowLayout) v.findViewById(R.id.fl_medicine_des);//处方
                TextView tv_total_price = v.findViewById(R.id.tv_total_price);
                for (ChineseMedicineListBean.MedicineListBean medicineListBean : item.getMedicineList()) {
                    fl_medicine_des.addView(getItem(fl_medicine_des, medicineListBean));
                }
                tv_total_price.setText("￥" + item.getMedicinePrice() + "*" + item.getNumberOfPackets());
                lay_medicine_item.addView(v);
            }
        } else {
            // Without a Chinese medicine list, the boil-fee row is hidden.
            ll_daijian.setVisibility(View.GONE);
        }

        // The count comes from the server total, not from the number of rows built above.
        tv_count.setText("共" + data.getTotal() + "件");
        tv_total_price.setText(new SpanUtils().append("合计 ").setForegroundColor(getResources().getColor(R.color.gray_99))
                .append("￥" + data.getTotalFee()).setForegroundColor(getResources().getColor(R.color.beginText)).create());

        // Each render replaces the previous listener. Inside these listeners, item refers to the
        // MedicineOrderVo field from the intent, not to the loop variables above.
        tv_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the dialog is confirmed, GetCancelOrderTask runs and reloads the detail on
                // success.
                if (tv_Left.getText().equals("取消订单")) {
                    ExpressResultDialog.showRadioDialog(baseContext, "确认取消该订单?", "", "取消", "确认", new ExpressResultDialog.DialogClickListener() {
                        @Override
                        public void confirm() {
                            new GetCancelOrderTask().execute();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else if (tv_Left.getText().equals("查看物流")) {
                    // The express detail screen receives the intent's order summary as "item".
                    Intent intent = new Intent(baseContext, ReVisitExpressDetailActivity.class);
                    intent.putExtra("item", item);
                    startActivity(intent);
                }
                // This is a separate if rather than an else-if. Since the labels are distinct, at
                // most one branch matches.
                if (tv_Left.getText().equals("删除订单")) {
                    ExpressResultDialog.showRadioDialog(baseContext, "确认删除该订单?", "", "取消", "确认", new ExpressResultDialog.DialogClickListener() {
                        @Override
                        public void confirm() {
                            new GetDeletTask().execute();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay does not open the payment screen directly. The precalculation task opens it
                // from its result.
                if (tv_right.getText().equals("去支付")) {
                    new GetPreSettlementDataTask(item).execute();
                } else if (tv_right.getText().equals("删除订单")) {
                    ExpressResultDialog.showRadioDialog(baseContext, "确认删除该订单?", "", "取消", "确认", new ExpressResultDialog.DialogClickListener() {
                        @Override
                        public void confirm() {
                            new GetDeletTask().execute();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else if (tv_right.getText().equals("确认收货")) {
                    // The dialog's confirm choice reads "已收到货" and starts GetConfirmGoodTask. The
                    // other choice does nothing.
                    ExpressResultDialog.showRadioDialog(baseContext, "请收到货后，再确认收货!否则您可能钱货两空喔~", "", "未收到货", "已收到货", new ExpressResultDialog.DialogClickListener() {
                        @Override
                        public void confirm() {
                            new GetConfirmGoodTask().execute();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else if (tv_right.getText().equals("取消订单")) {
                    ExpressResultDialog.showRadioDialog(baseContext, "确认取消该订单?", "", "取消", "确认", new ExpressResultDialog.DialogClickListener() {
                        @Override
                        public void confirm() {
                            new GetCancelOrderTask().execute();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else if (tv_right.getText().equals("查看物流")) {
                    Intent intent = new Intent(baseContext, ReVisitExpressDetailActivity.class);
                    intent.putExtra("item", item);
                    startActivity(intent);
                }
            }
        });
        // Opens the prescription web page with the consult MPI id, the order id and the current
        // access token in the query string. The ConsultDetailVo passed along carries only a
        // prescription status of "0".
        tv_dianzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultDetailVo consultDetailVo = new ConsultDetailVo();
                consultDetailVo.setPrescriptionStatus("0");
                Intent intent = new Intent(baseContext, WebLookPrescriptionActivity.class);
                intent.putExtra("url", H5ParamsUtil.mDistH5Url + "/#/onlineConsultation/recipe?type=2" +
                        "&dcid=&localOrgId=&consultId=&patientMpiId=" + data.getConsultMpiId() + "&orderId=" +
                        data.getOrderId() + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&from=app");
                intent.putExtra("title", "电子处方");
                intent.putExtra("item", consultDetailVo);
                startActivity(intent);
            }
        });
    }

    /**
     * Delivery header: take way text, receiver name and phone joined by two spaces, then address
     * and hospital name.
     */
    private View createHeadWlpsView(MedicineOrderDetailVo data) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(baseContext, R.layout.revisit_activity_medicine_order_detail_item_header1, null);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(
                LinearLineWrapLayout.LayoutParams.MATCH_PARENT,
                LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_take_way = linearLayout.findViewById(R.id.tv_take_way);
        TextView tv_personname = linearLayout.findViewById(R.id.tv_personname);
        TextView tv_address = linearLayout.findViewById(R.id.tv_address);
        TextView tv_take_hos = linearLayout.findViewById(R.id.tv_take_hos);
        tv_take_way.setText(data.getTakeWayText());
        tv_personname.setText(data.getReciverName() + "  " + data.getReciverPhone());
        tv_address.setText(StringUtil.notNull(data.getAddressText()));
        tv_take_hos.setText(StringUtil.notNull(data.getOrgName()));
        return linearLayout;
    }

    // 到院自取头布局
    private View createHeadDyzqView(MedicineOrderDetailVo data) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(baseContext, R.layout.revisit_activity_medicine_order_detail_item_header2, null);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(
                LinearLineWrapLayout.LayoutParams.MATCH_PARENT,
                LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        // These views are stored in fields rather than locals because setHosView fills them later,
        // when GetExecuteAddressTask returns. Each render replaces them with the new header's
        // views.
        ll_take_place = (LinearLayout) linearLayout.findViewById(R.id.ll_take_place);
        tv_take_way = (TextView) linearLayout.findViewById(R.id.tv_take_way);
        tv_take_address = (TextView) linearLayout.findViewById(R.id.tv_take_address);
        tv_tel = (TextView) linearLayout.findViewById(R.id.tv_tel);
        tv_take_medicine_address = (TextView) linearLayout.findViewById(R.id.tv_take_medicine_address);
        tv_take_way.setText(data.getTakeWayText());
        return linearLayout;
    }

    //设置头布局
    private void setHeadView(MedicineOrderDetailVo data) {
        // The pickup header is added before the address request starts, so the fields setHosView
        // writes to already point at the current header.
        lay_header.removeAllViews();
        if (data.getTakeWay() == 2) {//到院自取
            lay_header.addView(createHeadDyzqView(data));
            new GetExecuteAddressTask().execute();//请求自取地址
        } else {//配送
            lay_header.addView(createHeadWlpsView(data));
        }
    }

    /**
     * Chooses the status block and button labels for delivery orders. "0" is unpaid with cancel
     * and pay; "1" is paid with the bar hidden; "2" is in delivery with an auto-confirm countdown,
     * logistics and confirm. "5" is completed with delete and logistics; any other code reuses the
     * wait-pay block and offers only delete.
     */
    private void setViewType(MedicineOrderDetailVo data) {
        lay_order_detail.removeAllViews();
        if (data.getOrderStatus().equals("0")) {
            View waitPay = createWaitPay(data);
            lay_order_detail.addView(waitPay);
            tv_Left.setText("取消订单");
            tv_right.setText("去支付");
        } else if (data.getOrderStatus().equals("1")) {//已支付 无按钮
            // No branch here shows the bar again once it is hidden.
            ll_bottom.setVisibility(View.GONE);
            View payed = createPayed(data);
            lay_order_detail.addView(payed);
        } else if (data.getOrderStatus().equals("2")) {//配送中
            View payed = createPayed(data);
            lay_order_detail.addView(payed);
            if (data.getReceiptTimeSeconds() > 0) {
                // The receipt time is also divided by 1000 before counting, just like the payment
                // countdown.
                startCountDown(data.getReceiptTimeSeconds() / 1000, "自动确认)  待收货");
            }
            tv_Left.setText("查看物流");
            tv_right.setText("确认收货");
        } else if (data.getOrderStatus().equals("5")) {//已完成
            View payed = createPayed(data);
            lay_order_detail.addView(payed);
            tv_Left.setText("删除订单");
            tv_right.setText("查看物流");
        } else {
            // This branch covers cancelled orders and any status not listed above.
            View payed = createWaitPay(data);
            lay_order_detail.addView(payed);
            tv_Left.setVisibility(View.GONE);
            tv_right.setText("删除订单");
        }
    }

    /**
     * Filled by createHeadDyzqView and read by setHosView once the pickup address arrives.
     */
    private LinearLayout ll_take_place;
    private TextView tv_take_address;//取药医院地址
    private TextView tv_tel;//取药医院电话
    private TextView tv_take_medicine_address;//取药地址
    private TextView tv_take_way;//取药方式

    /**
     * Fills the pickup hospital info. A missing phone shows "无", and the pickup-place row is
     * hidden when there is no execute address. Tapping the address opens the map with org name,
     * address and coordinates. Tapping the phone opens the dialer.
     */
    private void setHosView(ExecuteAddressVo data) {

        tv_tel.setText(StringUtil.notNull(data.getContactNo(), "无"));
        tv_take_address.setText(data.getAddress());
        if (!StringUtil.isEmpty(data.getExecuteAddress())) {
            tv_take_medicine_address.setText(data.getExecuteAddress());
        } else {
            ll_take_place.setVisibility(View.GONE);
        }
        tv_take_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HospitalDetailVo hospitalDetailVo = new HospitalDetailVo();
                hospitalDetailVo.fullName = data.getOrgName();
                hospitalDetailVo.address = data.getAddress();
                hospitalDetailVo.latitude = data.getLatitude();
                hospitalDetailVo.longitude = data.getLongitude();
                Intent intent = new Intent(baseContext, HospitalMapActivity.class);
                intent.putExtra("vo", hospitalDetailVo);
                startActivity(intent);
            }
        });
        tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number is ignored, so tapping the "无" placeholder does nothing.
                if (StringUtil.isEmpty(data.getContactNo())) return;
                // ACTION_DIAL only pre-fills the dialer and does not place the call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.getContactNo()));
                startActivity(intent);
            }
        });
    }


    @Override
    public void onDestroy() {
        // Besides cancelling the pending detail load, this stops the countdown so it no longer
        // updates tv_state.
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetOrderDetailDataTask);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void setOnClick() {
    }

    /**
     * 获取订单详情
     *
     */
    private class GetOrderDetailDataTask extends AsyncTask<Void, Void,
            ResultModel<MedicineOrderDetailVo>> {
        /**
         * Shows the loading dialog; onPostExecute closes it whatever the result.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MedicineOrderDetailVo> doInBackground(Void... params) {
            // The request body is a one-element list holding a map with the order id.
            List<Object> mList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", item.getOrderId());
            mList.add(map);
            return HttpApi.parserData(MedicineOrderDetailVo.class, "*.jsonRequest", "pcn.drugOrderService", "queryDrugOrderDetail", mList);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineOrderDetailVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // A null result does nothing. Status 1 with data stores and renders it, while status 1
            // without data leaves the screen unchanged. Any other status shows the server message.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        mMedicineOrderDetailVo = resultModel.data;
                        setView(mMedicineOrderDetailVo);
                    }
                } else {
                    ToastUtil.showLength(resultModel.message);
                }

            }
        }
    }

    /**
     * 获取自取地址
     *
     */
    private class GetExecuteAddressTask extends AsyncTask<Void, Void,
            ResultModel<ExecuteAddressVo>> {
        /**
         * The address load shows no loading dialog, since it runs alongside an already rendered
         * screen.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ExecuteAddressVo> doInBackground(Void... params) {
            List<Object> mList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgId", item.getOrgId());
            // A missing trade number is sent as an empty string rather than being left out.
            map.put("tradeNo", !StringUtil.isEmpty(item.getTradeNo()) ? item.getTradeNo() : "");
            map.put("orderId", item.getOrderId());
            mList.add(map);
            return HttpApi.parserData(ExecuteAddressVo.class, "*.jsonRequest", "pcn.drugOrderService", "getExecuteAddress", mList);
        }

        @Override
        protected void onPostExecute(ResultModel<ExecuteAddressVo> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        // setHosView writes into the header views created by createHeadDyzqView
                        // during the render that started this task.
                        setHosView(resultModel.data);
                    }
                } else {
                    ToastUtil.showLength(resultModel.message);
                }
            }
        }
    }

    /**
     * 确认收货
     *
     */
    private class GetConfirmGoodTask extends AsyncTask<Void, Void,
            ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> mList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // Unlike the detail and delete requests, this sends the order id as a bare list
            // element rather than inside a map.
            mList.add(item.getOrderId());
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "pcn.drugOrderService", "applyOrder", mList);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // Posts a NullEvent on the default EventBus, then reloads the detail so status
                    // and buttons reflect the new state.
                    EventBus.getDefault().post(new NullEvent());
                    mGetOrderDetailDataTask = new GetOrderDetailDataTask();
                    mGetOrderDetailDataTask.execute();
                } else {
                    ToastUtil.showLength(resultModel.message);
                }
            }
        }
    }

    /**
     * 删除订单
     *
     */
    private class GetDeletTask extends AsyncTask<Void, Void,
            ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> mList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // Delete wraps the order id in a map, the same way the detail request does.
            map.put("orderId", item.getOrderId());
            mList.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "pcn.drugOrderService", "deleteDrugOrder", mList);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // After a delete, the event is posted and the screen finishes instead of
                    // reloading.
                    EventBus.getDefault().post(new NullEvent());
                    finish();
                } else {
                    ToastUtil.showLength(resultModel.message);
                }
            }
        }
    }

    /**
     * 取消订单
     *
     */
    private class GetCancelOrderTask extends AsyncTask<Void, Void,
            ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> mList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // Cancel sends the order id as a bare list element, the same way confirm-receipt does.
            mList.add(item.getOrderId());
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "pcn.drugOrderService", "cancelOrder", mList);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    EventBus.getDefault().post(new NullEvent());
                    // A reload re-runs setView, which disposes any payment countdown and relabels
                    // the buttons for the new status.
                    mGetOrderDetailDataTask = new GetOrderDetailDataTask();
                    mGetOrderDetailDataTask.execute();
                } else {
                    ToastUtil.showLength(resultModel.message);
                }
            }
        }
    }


    /**
     * 支付前的费用计算
     *
     */
    private class GetPreSettlementDataTask extends AsyncTask<Void, Void,
            ResultModel<PrecalMainVo>> {
        /**
         * When created from the tv_right listener, this is the same object as the item field, so
         * setTotalFee below changes the field as well.
         */
        MedicineOrderVo mData;

        public GetPreSettlementDataTask(MedicineOrderVo item) {
            mData = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PrecalMainVo> doInBackground(Void... params) {
            List<Object> mList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", mData.getOrderId());
            mList.add(map);
            return HttpApi.parserData(PrecalMainVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getPrecalculatedFee", mList);
        }

        @Override
        protected void onPostExecute(ResultModel<PrecalMainVo> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        PrecalMainVo model = resultModel.data;
                        // The precalculated pay amount overwrites the order's total fee before the
                        // order is passed to the payment screen.
                        final double payAmount = model.getPayAmount();
                        Intent intent = new Intent(baseContext, ReVisitMedicinePrescriptionPayActivity.class);
                        intent.putExtra("arouter", arouter);
                        mData.setTotalFee(payAmount);
                        intent.putExtra("mMedicineOrderVo", mData);
                        // The source type is read from the item field, which the pay button passes
                        // in as mData.
                        intent.putExtra("source", item.getSourceType());
                        intent.putExtra("mPrecalMainVo", model);
                        startActivity(intent);
                    }

                } else {
                    // A failed precalculation only shows the server message, and the payment
                    // screen is not opened.
                    ToastUtil.showLength(resultModel.message);
                }

            }
        }
    }
}
