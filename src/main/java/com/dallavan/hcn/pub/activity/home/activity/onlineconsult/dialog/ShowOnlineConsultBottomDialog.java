/*
 * Builds and immediately shows a bottom-anchored dialog offering up to three consult options for
 * one ConsultHotDoctorVo: image, phone and video. For each option, its consult flag decides
 * whether the row is shown at all and whether prices are filled in, with prices formatted by
 * doubleTrans. Its schedule flag then decides the state label, whether the icon and discount price
 * are greyed, and whether the arrow is hidden. Tapping a shown row either shows a toast when its
 * schedule flag is 0 or opens OnlineNeedKnowActivity with the item and a type string, then
 * dismisses the dialog. The dialog lives only in a local variable captured by the click listeners.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnlineNeedKnowActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.opcommon.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowOnlineConsultBottomDialog {
    /**
     * Starts empty and is handed out by reference from getImageUrls, so callers see and can change
     * this same list.
     */
    private List<String> imageUrls = new ArrayList<>();


    /**
     * Showing the dialog is a side effect of construction; the new instance keeps no reference to
     * the dialog.
     */
    public ShowOnlineConsultBottomDialog(Context context, ConsultHotDoctorVo vo) {
        showBottomDialog(context, vo);
    }

    //将double 转换成String  避免出现科学计数法
    public static String doubleTrans(double num) {
        // A value is treated as whole when rounding it changes nothing, and it is then printed
        // through long so no ".0" appears: 20.0 gives "20", 1.0E7 gives "10000000", while 19.5
        // falls through and gives "19.5".
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        }
        return String.valueOf(num);
    }


    /**
     * The context both builds the dialog and starts the next activity, so it should be an
     * Activity. Item must be non-null, because its getters are called without any check.
     */
    public void showBottomDialog(Context context, ConsultHotDoctorVo item) {
        final Dialog dialog = new Dialog(context, R.style.alertDialogTheme3);
        View view = View.inflate(context, R.layout.cloud_dialog_online_consult_item, null);
        // The content spans the full screen width reported by AppApplication, and its height wraps
        // the inflated layout.
        dialog.setContentView(view, new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup
                .LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // Window gravity and animation are set before show() so the dialog enters from the bottom
        // with the chosen animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        // The dialog is already visible here. The lookups and setters below still work because
        // they act on the same inflated view that was passed to setContentView.
        dialog.show();

        RoundImageView ivTuwen = view.findViewById(R.id.iv_tuwen);
        RoundImageView ivDianhua = view.findViewById(R.id.iv_dianhua);
        RoundImageView ivSp = view.findViewById(R.id.iv_sp);

        ImageView ivBack = view.findViewById(R.id.iv_back);
        LinearLayout llTw = view.findViewById(R.id.ll_tw);
        TextView tvTwContent1 = view.findViewById(R.id.tv_tw_content1);
        TextView tvTwState = view.findViewById(R.id.tv_tw_state);
        TextView tvTwDiscountPrice = view.findViewById(R.id.tv_tw_discount_price);
        TextView tvTwPrice = view.findViewById(R.id.tv_tw_price);
        LinearLayout llDh = view.findViewById(R.id.ll_dh);
        TextView tvDianhuaContent1 = view.findViewById(R.id.tv_dianhua_content1);
        TextView tvDianhuaState = view.findViewById(R.id.tv_dianhua_state);
        TextView tvDianhuaDiscountPrice = view.findViewById(R.id.tv_dianhua_discount_price);
        TextView tvDianhuaPrice = view.findViewById(R.id.tv_dianhua_price);
        LinearLayout llSp = view.findViewById(R.id.ll_sp);
        TextView tvSpContent1 = view.findViewById(R.id.tv_sp_content1);
        TextView tvSpState = view.findViewById(R.id.tv_sp_state);
        TextView tvSpDiscountPrice = view.findViewById(R.id.tv_sp_discount_price);
        TextView tvSpPrice = view.findViewById(R.id.tv_sp_price);


        // Arrows are hidden further down for options whose schedule flag is 0.
        ImageView ivTwArrow = view.findViewById(R.id.iv_tw_arrow);
        ImageView ivDianhuaArrow = view.findViewById(R.id.iv_dianhua_arrow);
        ImageView ivSpArrow = view.findViewById(R.id.iv_sp_arrow);

        // The duration "15" is a fixed literal here, not read from the item; only that span takes
        // the actionbar_bg colour.
        tvDianhuaContent1.setText(new SpanUtils()
                .append("指定时段电话交流，每次约")
                .append("15")
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("分钟")
                .create());

        // Same fixed 15-minute text as the phone row, built the same way.
        tvSpContent1.setText(new SpanUtils()
                .append("指定时段视频通话，每次约")
                .append("15")
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("分钟")
                .create());
        //原价
        tvTwPrice.setText(item.getImageConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getImageConsultPrice()) + "元/次") : "");
        // Each price shows the doubleTrans output plus the per-visit suffix only when that consult
        // flag is 1, otherwise it is empty; e.g. phone price 30.0 gives "30元/次".
        tvDianhuaPrice.setText(item.getPhoneConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getPhoneConsultPrice()) + "元/次") : "");
        tvSpPrice.setText(item.getVideoConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getVideoConsultPrice()) + "元/次") : "");
        //优惠后的价格
        tvTwDiscountPrice.setText(item.getImageConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getImageConsultDiscountPrice()) + "元/次") : "");
        // Discount prices follow the same rule as the original prices above, using the discount
        // getters.
        tvDianhuaDiscountPrice.setText(item.getPhoneConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getPhoneConsultDiscountPrice()) + "元/次") : "");
        tvSpDiscountPrice.setText(item.getVideoConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getVideoConsultDiscountPrice()) + "元/次") : "");
        //原价和优惠价一样时
        if (item.getImageConsultPrice() == item.getImageConsultDiscountPrice()) {
            tvTwPrice.setVisibility(View.GONE);
        } else {
            tvTwPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if (item.getPhoneConsultPrice() == item.getPhoneConsultDiscountPrice()) {
            tvDianhuaPrice.setVisibility(View.GONE);
        } else {
            tvDianhuaPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (item.getVideoConsultPrice() == item.getVideoConsultDiscountPrice()) {
            tvSpPrice.setVisibility(View.GONE);
        } else {
            tvSpPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        //设置图标颜色    不available
        ivTuwen.setImageResource(item.getImageConsultFlag() == 1 ? R.drawable.icon_tuwen : R.drawable.icon_tuwen2);
        // These colours and icons are only a first pass; for rows that stay visible, the schedule
        // blocks below set them again.
        tvTwDiscountPrice.setTextColor(item.getImageConsultFlag() == 1 ? AppContext.getContext().getResources().getColor(R.color.orangeTextcolor) : AppContext.getContext().getResources().getColor(R.color.hintTxt));

        ivDianhua.setImageResource(item.getPhoneConsultFlag() == 1 ? R.drawable.icon_phone : R.drawable.icon_phone2);
        tvDianhuaDiscountPrice.setTextColor(item.getImageConsultFlag() == 1 ? AppContext.getContext().getResources().getColor(R.color.orangeTextcolor) : AppContext.getContext().getResources().getColor(R.color.hintTxt));

        ivSp.setImageResource(item.getVideoConsultFlag() == 1 ? R.drawable.icon_video : R.drawable.icon_video2);
        tvSpDiscountPrice.setTextColor(item.getImageConsultFlag() == 1 ? AppContext.getContext().getResources().getColor(R.color.orangeTextcolor) : AppContext.getContext().getResources().getColor(R.color.hintTxt));

        //是否availble ,是否可点击
        llTw.setEnabled(item.getImageConsultFlag() == 1);
        // Disabled rows are also set to GONE just below, so their enabled state never reaches the
        // user.
        llDh.setEnabled(item.getPhoneConsultFlag() == 1);
        llSp.setEnabled(item.getVideoConsultFlag() == 1);
        //设置哪种服务类型能否使用
        llTw.setVisibility(item.getImageConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        // Any flag value other than 1 hides its row, so its prices, icon and click handler are
        // never seen.
        llDh.setVisibility(item.getPhoneConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        llSp.setVisibility(item.getVideoConsultFlag() == 1 ? View.VISIBLE : View.GONE);

        // The state label comes from initPBTypeText() indexed by the schedule flag. Flag 0 then
        // greys the icon and price and hides the arrow, while any other value restores the orange
        // price colour.
        if (item.getImageConsultFlag() == 1) {
            tvTwState.setText(item.initPBTypeText().get(item.getImageScheduleFlag()));
            if (item.getImageScheduleFlag() == 0) {
                ivTuwen.setImageResource(R.drawable.icon_tuwen2);
                tvTwDiscountPrice.setTextColor(AppContext.getContext().getResources().getColor(R.color.hintTxt));
                ivTwArrow.setVisibility(View.GONE);
            } else {
                tvTwDiscountPrice.setTextColor(AppContext.getContext().getResources().getColor(R.color.orangeTextcolor));
            }
        }
        if (item.getPhoneConsultFlag() == 1) {
            // Phone row gets the same schedule-driven label, greying and arrow handling as the
            // image row.
            tvDianhuaState.setText(item.initPBTypeText().get(item.getPhoneScheduleFlag()));
            if (item.getPhoneScheduleFlag() == 0) {
                ivDianhua.setImageResource(R.drawable.icon_phone2);
                tvDianhuaDiscountPrice.setTextColor(AppContext.getContext().getResources().getColor(R.color.hintTxt));
                ivDianhuaArrow.setVisibility(View.GONE);
            } else {
                tvDianhuaDiscountPrice.setTextColor(AppContext.getContext().getResources().getColor(R.color.orangeTextcolor));
            }
        }

        if (item.getVideoConsultFlag() == 1) {
            // Video row repeats the same schedule logic, using the video schedule flag.
            tvSpState.setText(item.initPBTypeText().get(item.getVideoScheduleFlag()));
            if (item.getVideoScheduleFlag() == 0) {
                ivSp.setImageResource(R.drawable.icon_video2);
                tvSpDiscountPrice.setTextColor(AppContext.getContext().getResources().getColor(R.color.hintTxt));
                ivSpArrow.setVisibility(View.GONE);
            } else {
                tvSpDiscountPrice.setTextColor(AppContext.getContext().getResources().getColor(R.color.orangeTextcolor));
            }
        }
        // The back icon closes the dialog without starting anything.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The click effect is attached to each row before its listener, and is applied whether or
        // not the row ends up visible.
        EffectUtil.addClickEffect(llTw);
        llTw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Schedule flag 0 only shows a toast and leaves the dialog open, so another option
                // can still be chosen.
                if(item.getImageScheduleFlag()==0){
                    ToastUtil.showLength("暂无排班");
                }else {
                    Intent intent = new Intent(context, OnlineNeedKnowActivity.class);
                    intent.putExtra("item", item);
                    // The type extra is what tells the three rows apart: "imageAble" here,
                    // "telephone" and "video" below. The item extra requires ConsultHotDoctorVo to
                    // be Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("type", "imageAble");
                    context.startActivity(intent);
                    // The dialog is dismissed only on the path that starts the activity.
                    dialog.dismiss();
                }
            }
        });
        EffectUtil.addClickEffect(llDh);
        //电话咨询
        llDh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toast-or-navigate rule as the image row, keyed on the phone schedule flag.
                if(item.getPhoneScheduleFlag()==0){
                    ToastUtil.showLength("暂无排班");
                }else {
                    Intent intent = new Intent(context, OnlineNeedKnowActivity.class);
                    intent.putExtra("item", item);
                    intent.putExtra("type", "telephone");
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
        EffectUtil.addClickEffect(llSp);
        //视频咨询
        llSp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule again, keyed on the video schedule flag.
                if(item.getVideoScheduleFlag()==0){
                    ToastUtil.showLength("暂无排班");
                }else {
                    Intent intent = new Intent(context, OnlineNeedKnowActivity.class);
                    intent.putExtra("item", item);
                    intent.putExtra("type", "video");
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }
}
