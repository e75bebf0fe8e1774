/*
 * Renders follow-up medicine consultation orders as list rows and turns each row's action button
 * into the next step for that order. convert fills in the doctor, condition, diagnosis and
 * prescription text, then chooses the button label, style and click target from the consult
 * status: 10 pays, 21 cancels the booking, 11 opens the drug order, 22 opens the prescription or
 * the chat, and other statuses open the prescription page. An evaluation button appears only for
 * status 11. Payment and prescription countdowns live in countDownCounters, keyed by the row's
 * time view, so rebinding a row cancels its stored timer and cancelAllTimers stops them all.
 */
package com.dallavan.hcn.pub.activity.home.adpter.revisit;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineGoEvaluateActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineLookEvaluateActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitConsultCancelActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicinePayActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.H5ParamsUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;

public class ReVisitMedicineHistoryAdapter extends CommonAdapter<ConsultDetailVo> {
    String mType;
    /**
     * Used only on the status-22 chat path; if setHelper was never called, a helper is built from
     * the row's context on the first such tap and then reused.
     */
    ChatHelper mChatHelper;

    public void setHelper(ChatHelper chatHelper) {
        this.mChatHelper = chatHelper;
    }

    public ReVisitMedicineHistoryAdapter(Context context, int itemLayoutId) {
        super(itemLayoutId);
    }

    /**
     * Timers are keyed by the hash code of a row's time TextView; View does not override hashCode,
     * so each key stands for one view instance as that view is recycled across items.
     */
    private SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();

    @Override
    protected void convert(final ViewHolder holder, final ConsultDetailVo item, int position) {
        RoundImageView header;
        TextView tv_patient_name, tv_date, tv_stateText, tv_doc_name, tv_doc_depart, tv_specility, tv_type, tv_prescription, tv_diagnose, tvTime, tv_evaluate, tv_state;

        header = holder.getView(R.id.header);
        tv_patient_name = holder.getView(R.id.tv_patient_name);
        tv_date = holder.getView(R.id.tv_date);
        tv_stateText = holder.getView(R.id.tv_stateText);
        tv_doc_name = holder.getView(R.id.tv_doc_name);
        tv_doc_depart = holder.getView(R.id.tv_doc_depart);
        tv_specility = holder.getView(R.id.tv_specility);
        tv_type = holder.getView(R.id.tv_type);
        tv_prescription = holder.getView(R.id.tv_prescription);
        tv_diagnose = holder.getView(R.id.tv_diagnose);
        tvTime = holder.getView(R.id.tv_time);
        tv_evaluate = holder.getView(R.id.tv_evaluate);
        tv_state = holder.getView(R.id.tv_state);

        tv_date.setText("订单时间: " + StringUtil.notNull(item.getCreateTime()));
        // getPair supplies the status caption as its first element and a color resource id as its
        // second; both reads cast the raw Pair, so those element types must hold.
        Pair pair = item.getPair();
        tv_stateText.setText((CharSequence) pair.first);
        tv_stateText.setTextColor(holder.getContext().getResources().getColor((Integer) pair.second));
        tv_doc_name.setText(StringUtil.notNull(item.getDoctorName()));
        tv_doc_depart.setText(StringUtil.notNull(item.getDeptName()));
        // The question is URL-decoded before display; decodeQuestion returns an empty string for
        // null and returns malformed text unchanged.
        tv_specility.setText("病情  " + StringUtil.notNull(decodeQuestion(item.getQuestion())));
        if (StringUtil.isEmpty(item.getConfirmedDiagnosis())) {
            tv_diagnose.setVisibility(View.GONE);
        } else {
            tv_diagnose.setVisibility(View.VISIBLE);
            tv_diagnose.setText("诊断  " + StringUtil.notNull(item.getConfirmedDiagnosis()));
        }

        //处方
        if (item.getDrugList() != null && item.getDrugList().size() > 0) {
            // Joins drug names with 、 and leaves no trailing separator, so [A, B, C] gives A、B、C;
            // the joined text is cut by getTextLimit with 12 and then followed by the count,
            // ending in 共3种药品 for three drugs.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < item.getDrugList().size(); i++) {
                String str = item.getDrugList().get(i);
                if (i == item.getDrugList().size() - 1) {
                    builder.append(str);
                } else {
                    builder.append(str).append("、");
                }
            }
            tv_prescription.setVisibility(View.VISIBLE);
            tv_prescription.setText("处方  " + StringUtil.getTextLimit(builder.toString(), 12)+"共"+item.getDrugList().size()+"种药品");
        } else {
            tv_prescription.setVisibility(View.GONE);
        }

        // Resets the button's visibility, green background and text color on every bind, because a
        // recycled row may still be hidden by a finished timer or carry the orange status-21
        // style.
        tv_state.setVisibility(View.VISIBLE);
        tv_state.setBackgroundResource(R.drawable.white_green_corners_8dp);
        tv_state.setTextColor(holder.getContext().getResources().getColor(R.color.actionbar_bg));

        //计算倒计时
        SimpleDateFormat minforamt = new SimpleDateFormat("mm分ss秒");
        //取消该视图上已有的倒计时
        CountDownTimer countDownTimer = countDownCounters.get(tvTime.hashCode());
        // Cancelling the stored timer first stops the previous item's countdown from writing into
        // this recycled row.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // CountDownTimer takes this value as the total in milliseconds and ticks every 1000 ms; in
        // a time zone whose UTC offset is whole hours, the mm分ss秒 format renders a tick of 125000
        // ms as 02分05秒, showing minutes and seconds only.
        long diffTime = item.getPayRemainingSeconds();
        // The payment countdown runs only for status 10 with time left; otherwise the time view is
        // cleared and hidden.
        if (item.getPayRemainingSeconds() > 0 && 10 == item.getConsultStatus()) {
            CountDownTimer timer = new CountDownTimer(diffTime, 1000) {
                @Override
                public void onTick(long milSecond) {
                    tvTime.setText("(剩余" + minforamt.format(milSecond) + ")");
                    tvTime.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    // Only the views change when time runs out: the row reads 已关闭 (closed) and the
                    // button is hidden, while the item keeps its status and remaining time.
                    tvTime.setText("");
                    tvTime.setVisibility(View.GONE);
                    tv_state.setVisibility(View.GONE);
                    tv_stateText.setText("已关闭");
                }
            }.start();
            countDownCounters.put(tvTime.hashCode(), timer);
        } else {
            tvTime.setText("");
            tvTime.setVisibility(View.GONE);

        }

        //处方取消定时
        long prescriptionRemainingSeconds = item.getPrescriptionRemainingSeconds();
        // This countdown runs whenever prescriptionStatus is "1", whatever the consult status, and
        // shows as (mm分ss秒后处方失效).
        if ("1".equals(item.getPrescriptionStatus())) {
            final TextView finalTv_state = tv_state;
            final TextView finalTv_stateText = tv_stateText;
            CountDownTimer timer = new CountDownTimer(prescriptionRemainingSeconds, 1000) {
                @Override
                public void onTick(long milSecond) {
                    tvTime.setText("(" + minforamt.format(milSecond) + "后处方失效)");
                    tvTime.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    tvTime.setText("");
                    tvTime.setVisibility(View.GONE);
                    finalTv_state.setVisibility(View.GONE);
                    finalTv_stateText.setText("已关闭");
                }
            }.start();
            countDownCounters.put(tvTime.hashCode(), timer);
        } else {
            tvTime.setText("");
            tvTime.setVisibility(View.GONE);
        }


        // Statuses 22 and 11 split further on prescriptionStatus and prescriptionOrderFlag being
        // "1", and any status not listed gets the same 再次咨询 label as 13.
        if (item.getConsultStatus() == 10) {
            tv_state.setText("去支付");
        } else if (item.getConsultStatus() == 21) {
            tv_state.setText("取消预约");
            tv_state.setBackgroundResource(R.drawable.orange_stroke_corners_selector);
            tv_state.setTextColor(holder.getContext().getResources().getColor(R.color.orange_text));
        } else if (item.getConsultStatus() == 13) {
            tv_state.setText("再次咨询");
            // The button is made visible for every row above; status 13 sets it again.
            tv_state.setVisibility(View.VISIBLE);
        } else if (item.getConsultStatus() == 22) {
            if ("1".equals(item.getPrescriptionStatus())) {
                tv_state.setText("查看处方并购买");
            } else {
                tv_state.setText("立即咨询");
            }
        } else if (item.getConsultStatus() == 11) {
            if ("1".equals(item.getPrescriptionOrderFlag())) {
                tv_state.setText("查看药品订单");
            } else {
                tv_state.setText("立即咨询");
            }
        } else {
            tv_state.setText("再次咨询");
        }
        //评价
        if (item.getConsultStatus() == 11) {
            // An evaluation id of 0 means there is no evaluation yet, so the orange 立即评价 button
            // opens the evaluation form; any other id shows the green 查看评价 button, which opens
            // that evaluation by its id.
            if (item.getEvaluationId() == 0) {
                tv_evaluate.setVisibility(View.VISIBLE);
                tv_evaluate.setBackgroundResource(R.drawable.orange_stroke_corners_selector);
                tv_evaluate.setTextColor(holder.getContext().getResources().getColor(R.color.orange_text));
                tv_evaluate.setText("立即评价");
            } else {
                tv_evaluate.setVisibility(View.VISIBLE);
                tv_evaluate.setText("查看评价");
                tv_evaluate.setTextColor(holder.getContext().getResources().getColor(R.color.actionbar_bg));
                tv_evaluate.setBackgroundResource(R.drawable.white_green_corners_8dp);
            }
        } else {
            tv_evaluate.setVisibility(View.GONE);
        }
        // Loads the doctor avatar from a fixed upload base path followed by getAvatarFileId,
        // passing avatar_none_doctor as the default image.
        BitmapUtil.showNetWorkImage(holder.getContext(), header, "http://health.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none_doctor);
        // Sets the item's doctor title by looking up its level in initConsultDocTitle, before the
        // item is put into any intent below.
        item.setDoctorTitle(item.initConsultDocTitle().get(item.getLevel()));
        // The click target follows the consult status: 11 acts only when prescriptionOrderFlag is
        // "1", and 13 and all unlisted statuses open the prescription page.
        tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getConsultStatus() == 10) {
                    Intent intent = new Intent(holder.getContext(), ReVisitMedicinePayActivity.class);
                    intent.putExtra("consultDetial", item);
                    holder.getContext().startActivity(intent);
                } else if (item.getConsultStatus() == 21) {
                    //取消预约
                    Intent intent = new Intent(holder.getContext(), ReVisitConsultCancelActivity.class);
                    intent.putExtra("item", item);
                    holder.getContext().startActivity(intent);
                } else if (item.getConsultStatus() == 11) {
                    //查看药品订单
                    if ("1".equals(item.getPrescriptionOrderFlag())) {
                        Intent intent = new Intent(holder.getContext(), ReVisitMedicineOrderDetailActivity.class);
                        intent.putExtra("item", item);
                        holder.getContext().startActivity(intent);
                    }
                } else if (item.getConsultStatus() == 22) {
                    //prescriptionStatus 为 1 时查看处方，否则进入聊天
                    if ("1".equals(item.getPrescriptionStatus())) {
                        Intent intent = new Intent(holder.getContext(), WebLookPrescriptionActivity.class);
                        // The prescription page URL is mDistH5Url plus the recipe route and a
                        // fixed query string, and the title and the item are sent with it.
                        intent.putExtra("url", H5ParamsUtil.mDistH5Url + "/#/onlineConsultation/recipe" + "?type=1" + "&dcid=" + "456456" + "&localOrgId=" + "1"
                                + "&prescribeIdList=" + "888" + "&prescribeIdList=" + "999" + "&consultId=" + "99" + "&patientMpiId=" + "4444" + "&token=TOKEN_PLACEHOLDER");
                        intent.putExtra("title", "电子处方");
                        intent.putExtra("item", item);
                        holder.getContext().startActivity(intent);
                    } else {
                        if (mChatHelper == null) {
                            // This cast requires the row's context to be an XBaseActivity, and the
                            // helper made here is kept in mChatHelper for later taps.
                            mChatHelper = new ChatHelper((XBaseActivity) holder.getContext());
                        }
                        handleUriToChat(item);
                    }
                } else {
                    //查看复诊处方
                    Intent intent = new Intent(holder.getContext(), WebLookPrescriptionActivity.class);
                    intent.putExtra("url", H5ParamsUtil.mDistH5Url + "/#/onlineConsultation/recipe" + "?type=1" + "&dcid=" + "456456" + "&localOrgId=" + "1"
                            + "&prescribeIdList=" + "888" + "&prescribeIdList=" + "999" + "&consultId=" + "99" + "&patientMpiId=" + "4444" + "&token=TOKEN_PLACEHOLDER");
                    intent.putExtra("title", "电子处方");
                    intent.putExtra("item", item);
                    holder.getContext().startActivity(intent);
                }
            }
        });
        tv_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getEvaluationId() == 0) {
                    Intent intent = new Intent(holder.getContext(), OnLineGoEvaluateActivity.class);
                    intent.putExtra("item", item);
                    holder.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(holder.getContext(), OnLineLookEvaluateActivity.class);
                    intent.putExtra("id", item.getEvaluationId());
                    holder.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Copies the consult's id, status, doctor and evaluation data into an OrderInfoVo and sets
     * both the consult id and the order info on mChatHelper before calling checkLocalIMUserInfo.
     * An empty consultId shows a toast and returns before the helper is touched.
     */
    private void handleUriToChat(ConsultDetailVo consultDetailVo) {
        OrderInfoVo orderInfoVo = new OrderInfoVo();
        orderInfoVo.consultId = consultDetailVo.getConsultId();
        if (TextUtils.isEmpty(consultDetailVo.getConsultId())) {
            ToastUtil.showShort("consultId为空");
            return;
        }
        orderInfoVo.status = consultDetailVo.getConsultStatus() + "";
        orderInfoVo.doctorId = consultDetailVo.getDoctorId();
        orderInfoVo.doctorCode = consultDetailVo.getLocalDoctorId();
        orderInfoVo.doctorName = consultDetailVo.getDoctorName();
        orderInfoVo.consultType = consultDetailVo.getConsultType();
        orderInfoVo.evaluateId = consultDetailVo.getEvaluationId();
        orderInfoVo.consultId = consultDetailVo.getConsultId();


        mChatHelper.setConsultId(consultDetailVo.getConsultId());
        mChatHelper.setOrderInfoVo(orderInfoVo);
        mChatHelper.checkLocalIMUserInfo();
    }

    /** The question as the user wrote it: a null one is empty, one that is not URL-encoded stays as it is. */
    public static String decodeQuestion(String question) {
        if (question == null) {
            return "";
        }
        try {
            // Plus signs become spaces and %XX escapes are decoded with the platform default
            // charset, so a%20b gives "a b"; a stray % as in 50% throws IllegalArgumentException,
            // and the question is then returned as it was.
            return URLDecoder.decode(question);
        } catch (IllegalArgumentException e) {
            return question;
        }
    }

    public void setType(String xType) {
        this.mType = xType;
    }

    /**
     * 取消所有的计时器
     */
    public void cancelAllTimers() {
        // Cancels every timer in countDownCounters, but the entries stay in the map, so a later
        // convert may cancel one of them again, which CountDownTimer allows.
        if (countDownCounters == null) {
            return;
        }
        int size = countDownCounters.size();
        for (int i = 0; i < size; i++) {
            //获取countdowntimer
            CountDownTimer countDownTimer = countDownCounters.get(countDownCounters.keyAt(i));
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }
}
