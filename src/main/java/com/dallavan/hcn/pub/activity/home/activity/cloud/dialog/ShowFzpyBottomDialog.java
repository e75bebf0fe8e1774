/*
 * Builds and immediately shows a bottom-anchored dialog offering two consultation options for the
 * doctor in a ConsultDocDetailVo. Each option is a clickable row whose icon, enabled state, status
 * label and prices come from that doctor's flags and prices. The first row opens the medicine list
 * for the most recently used patient, or the patient chooser when none is stored, then closes the
 * dialog. The second row runs GetSchedulDataTask, which queries the doctor's schedule and opens
 * CloudNeedKnowActivity only when at least one entry comes back. The dialog field is shared by the
 * click handlers and the task, so either can dismiss it.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudNeedKnowActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineListActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultSchedulListVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Constructing an instance is enough to display the dialog; callers keep no other steps to
 * perform.
 */
public class ShowFzpyBottomDialog {
    /**
     * Created in showBottomDialog and read later by the back button, the first row and
     * GetSchedulDataTask, which all dismiss it.
     */
    private Dialog dialog;
    /**
     * Used by GetSchedulDataTask to start activities and show error toasts after the request
     * returns.
     */
    Context context;

    private List<String> imageUrls = new ArrayList<>();

    public ShowFzpyBottomDialog(Context context, ConsultDocDetailVo vo) {
        this.context = context;
        showBottomDialog(context, vo);
    }

    /**
     * The dialog is shown before its views are filled in, so everything below updates views that
     * are already on screen.
     */
    public void showBottomDialog(Context context, ConsultDocDetailVo mConsultDocDetailVo) {
        dialog = new Dialog(context, R.style.alertDialogTheme3);

        View contentView = View.inflate(context, R.layout.cloud_dialog_fzpy_item, null);
        // The content is made as wide as the app's reported pixel width, and the window is pinned
        // to the bottom with a slide animation style.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(contentView, params);
        Window wd = dialog.getWindow();
        wd.setGravity(Gravity.BOTTOM);
        wd.setWindowAnimations(R.style.main_menu_animStyle);
        dialog.show();

        RoundImageView ivFzpy = contentView.findViewById(R.id.iv_fzpy);
        RoundImageView ivYzs = contentView.findViewById(R.id.iv_yzs);
        ImageView ivBack = contentView.findViewById(R.id.iv_back);

        LinearLayout llFzpy = contentView.findViewById(R.id.ll_fzpy);
        TextView tvFzpyContent1 = contentView.findViewById(R.id.tv_fzpy_content1);
        TextView tvFzpyContent2 = contentView.findViewById(R.id.tv_fzpy_content2);
        TextView tvFzpyState = contentView.findViewById(R.id.tv_fzpy_state);
        TextView tvFzpyDiscountPrice = contentView.findViewById(R.id.tv_fzpy_discount_price);
        TextView tvFzpyPrice = contentView.findViewById(R.id.tv_fzpy_price);

        LinearLayout llYzs = contentView.findViewById(R.id.ll_yzs);
        TextView tvYzsContent1 = contentView.findViewById(R.id.tv_yzs_content1);
        TextView tvYzsContent2 = contentView.findViewById(R.id.tv_yzs_content2);
        TextView tvYzsContent3 = contentView.findViewById(R.id.tv_yzs_content3);
        TextView tvYzsState = contentView.findViewById(R.id.tv_yzs_state);
        TextView tvYzsDiscountPrice = contentView.findViewById(R.id.tv_yzs_discount_price);
        TextView tvYzsPrice = contentView.findViewById(R.id.tv_yzs_price);

        // Each icon picks one of two drawables depending on whether its flag equals 1.
        ivFzpy.setImageResource(mConsultDocDetailVo.getVideoConsultFlag() == 1 ? R.drawable.ysxq_icon_fzpy : R.drawable.ysxq_icon_fzpy2);
        ivYzs.setImageResource(mConsultDocDetailVo.getCloudClinicFlag() == 1 ? R.drawable.ysxq_icon_yzs : R.drawable.ysxq_icon_yzs2);

        tvFzpyContent1.setText(new SpanUtils().append("通过").append("文字、图片").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg)).append("与医生交流").create());
        tvYzsContent1.setText(new SpanUtils().append("通过").append("手机视频").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg)).append("与医生交流").create());
        tvYzsContent2.setText(new SpanUtils().append("指定时间段，每次约").append("15").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg)).append("分钟").create());

        // A disabled row ignores clicks, so the listeners below only run for options the doctor
        // offers.
        llFzpy.setEnabled(mConsultDocDetailVo.getReturnVisitFlag() == 1);
        llYzs.setEnabled(mConsultDocDetailVo.getCloudClinicFlag() == 1);

        // The status label shows only when the option is unavailable, while both price labels show
        // only when it is available.
        tvFzpyState.setVisibility(mConsultDocDetailVo.getReturnVisitFlag() == 1 ? View.GONE : View.VISIBLE);
        tvYzsState.setVisibility(mConsultDocDetailVo.getCloudClinicFlag() == 1 ? View.GONE : View.VISIBLE);

        tvFzpyPrice.setVisibility(mConsultDocDetailVo.getReturnVisitFlag() == 1 ? View.VISIBLE : View.GONE);
        tvFzpyDiscountPrice.setVisibility(mConsultDocDetailVo.getReturnVisitFlag() == 1 ? View.VISIBLE : View.GONE);

        tvYzsPrice.setVisibility(mConsultDocDetailVo.getCloudClinicFlag() == 1 ? View.VISIBLE : View.GONE);
        tvYzsDiscountPrice.setVisibility(mConsultDocDetailVo.getCloudClinicFlag() == 1 ? View.VISIBLE : View.GONE);

        // The price texts are gated on the same return-visit and cloud-clinic flags as their
        // visibility above.
        tvFzpyPrice.setText(mConsultDocDetailVo.getReturnVisitFlag() == 1 ? StringUtil.notNull(doubleTrans(mConsultDocDetailVo.getReturnVisitPrice()) + "元/次") : "");
        tvYzsPrice.setText(mConsultDocDetailVo.getCloudClinicFlag() == 1 ? StringUtil.notNull(doubleTrans(mConsultDocDetailVo.getCloudClinicPrice()) + "元/次") : "");
        tvFzpyDiscountPrice.setText(mConsultDocDetailVo.getReturnVisitFlag() == 1 ? StringUtil.notNull(doubleTrans(mConsultDocDetailVo.getReturnVisitDiscountPrice()) + "元/次") : "");
        tvYzsDiscountPrice.setText(mConsultDocDetailVo.getCloudClinicFlag() == 1 ? StringUtil.notNull(doubleTrans(mConsultDocDetailVo.getCloudClinicDiscountPrice()) + "元/次") : "");

        // When the list price equals the discount price, the list price is hidden so a single
        // price remains. Otherwise it is drawn struck through next to the discount price. For
        // example, 50 and 30 show a struck-out "50元/次" beside "30元/次".
        if (mConsultDocDetailVo.getReturnVisitPrice() == mConsultDocDetailVo.getReturnVisitDiscountPrice()) {
            tvFzpyPrice.setVisibility(View.GONE);
        } else {
            // setFlags replaces the paint's flag set with the strike-through flag alone.
            tvFzpyPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if (mConsultDocDetailVo.getCloudClinicPrice() == mConsultDocDetailVo.getCloudClinicDiscountPrice()) {
            tvYzsPrice.setVisibility(View.GONE);
        } else {
            tvYzsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        EffectUtil.addClickEffect(llFzpy);
        llFzpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored latest patient skips the chooser and goes straight to the medicine list
                // with that patient, the doctor and route "1".
                if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                    PatientVo latestPatient = LocalDataUtil.getInstance().getLatestPatient();
                    Intent intent = new Intent(context, ReVisitMedicineListActivity.class);
                    intent.putExtra("choosePatient", latestPatient);
                    intent.putExtra("doc", mConsultDocDetailVo);
                    intent.putExtra("route", "1");
                    context.startActivity(intent);
                } else {
                    // 选择就诊人
                    Intent intent = new Intent(context, ChoosePatientPersonActivity.class);
                    // With no stored patient, the chooser receives the same route "1" plus a
                    // support flag, but not the doctor.
                    intent.putExtra("support", true);
                    intent.putExtra("route", "1");
                    context.startActivity(intent);
                }
                // Dismissed in both branches, so the dialog never stays behind the newly started
                // screen.
                dialog.dismiss();
            }
        });

        EffectUtil.addClickEffect(llYzs);
        llYzs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the request runs, and each click starts a separate
                // request.
                new GetSchedulDataTask(mConsultDocDetailVo, 5).execute();
            }
        });
    }

    /**
     * double转为String类型  如果有小数 保留小数
     */
    public static String doubleTrans(double num) {
        // Whole values lose their ".0": 30.0 rounds to 30, the difference is 0, and "30" is
        // returned. 29.5 rounds to 30, the difference 0.5 is non-zero, and "29.5" is returned. NaN
        // fails the test and returns "NaN".
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Inner class, so it reaches the outer context and dialog fields when the result arrives on
     * the main thread.
     */
    public class GetSchedulDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultSchedulListVo>>> {
        ConsultDocDetailVo doconfo;
        int schedulingType;

        public GetSchedulDataTask(ConsultDocDetailVo conf, int schedulingType) {
            this.doconfo = conf;
            this.schedulingType = schedulingType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ConsultSchedulListVo>> doInBackground(Void... args) {
            // The request body is a single map holding the doctor id and scheduling type, wrapped
            // in a one-element parameter list.
            List<Object> params = new ArrayList<>();
            Map<String, Object> body = new HashMap<>();
            body.put("orgDoctorId", doconfo.getOrgDoctorId());
            body.put("schedulingType", schedulingType);
            params.add(body);
            return HttpApi.parserArray(ConsultSchedulListVo.class, "*.jsonRequest",
                    "pcn.schedulingService", "queryDoctorSchedulingList", params);

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultSchedulListVo>> result) {
            // A status of 1 with a list counts as success. Any other outcome shows the result's
            // own error toast.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    // Only type 5 has an action here; other types fetch the schedule but do
                    // nothing with it.
                    switch (schedulingType) {
                        case 5:
                            Intent intent = new Intent(context, CloudNeedKnowActivity.class);
                            intent.putExtra("docInfo", doconfo);
                            context.startActivity(intent);
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                } else {
                    // A successful but empty list means the doctor has no schedule, so a toast
                    // appears and the dialog stays open.
                    ToastUtil.showLong("暂无排班");
                }
            } else {
                result.showToast(context);
            }
        }
    }
}
