/*
 * Builds and shows, as soon as it is constructed, a full-width bottom sheet where the user picks
 * one of three consultation modes for a doctor: text and images, phone, or video. Each mode row
 * gets fixed description text with a highlighted segment, its list and discount prices, an icon
 * and an enabled state. All of these come from that mode's flag and prices on the
 * ConsultDocDetailVo. Tapping an enabled row opens the matching apply activity with the doctor
 * object as the docInfo extra and then closes the sheet. doubleTrans formats the prices so that
 * whole amounts lose their trailing .0.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.dialog;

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
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLinePhoneApplyActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineTextApplyActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineVideoApplyActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowConsultBottomDialog {
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Constructing the object is enough to display the dialog; no separate show call is needed.
     */
    public ShowConsultBottomDialog(Context context, ConsultDocDetailVo item) {
        showBottomDialog(context, item);
    }

    /**
     * 显示咨询方式选择弹窗
     */
    public void showBottomDialog(Context context, ConsultDocDetailVo item) {
        final Dialog dialog = new Dialog(context, R.style.alertDialogTheme3);
        View view = View.inflate(context, R.layout.cloud_dialog_consult_item, null);
        // The content is laid out at the app's full screen width with wrapping height, and the
        // window is pinned to the bottom with the menu animation.
        dialog.setContentView(view, new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.main_menu_animStyle); // 添加动画
        dialog.show();
        RoundImageView iv_tuwen = (RoundImageView) view.findViewById(R.id.iv_tuwen);//图文
        RoundImageView iv_dianhua = (RoundImageView) view.findViewById(R.id.iv_dianhua);//电话
        RoundImageView iv_sp = (RoundImageView) view.findViewById(R.id.iv_sp);//视频
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);//返回

        final LinearLayout ll_tw = (LinearLayout) view.findViewById(R.id.ll_tw);//图文
        TextView tv_tw_content1 = (TextView) view.findViewById(R.id.tv_tw_content1);
        TextView tv_tw_content2 = (TextView) view.findViewById(R.id.tv_tw_content2);
        TextView tv_tw_state = (TextView) view.findViewById(R.id.tv_tw_state);//状态
        TextView tv_tw_discount_price = (TextView) view.findViewById(R.id.tv_tw_discount_price);//折扣价格
        TextView tv_tw_price = (TextView) view.findViewById(R.id.tv_tw_price);//原价

        LinearLayout ll_dh = (LinearLayout) view.findViewById(R.id.ll_dh);//电话
        TextView tv_dianhua_content1 = (TextView) view.findViewById(R.id.tv_dianhua_content1);
        TextView tv_dianhua_content2 = (TextView) view.findViewById(R.id.tv_dianhua_content2);
        TextView tv_dianhua_state = (TextView) view.findViewById(R.id.tv_dianhua_state);//状态
        TextView tv_dianhua_discount_price = (TextView) view.findViewById(R.id.tv_dianhua_discount_price);//折扣价格
        TextView tv_dianhua_price = (TextView) view.findViewById(R.id.tv_dianhua_price);//原价

        LinearLayout ll_sp = (LinearLayout) view.findViewById(R.id.ll_sp);//视频
        TextView tv_sp_content1 = (TextView) view.findViewById(R.id.tv_sp_content1);
        TextView tv_sp_content2 = (TextView) view.findViewById(R.id.tv_sp_content2);
        TextView tv_sp_state = (TextView) view.findViewById(R.id.tv_sp_state);//状态
        TextView tv_sp_discount_price = (TextView) view.findViewById(R.id.tv_sp_discount_price);//折扣价格
        TextView tv_sp_price = (TextView) view.findViewById(R.id.tv_sp_price);//原价

        SpanUtils spanUtils1 = new SpanUtils();
        // In each description, the colour set right after the middle append marks that segment in
        // actionbar_bg, such as the hour or minute counts.
        spanUtils1.append("通过").append("文字、图片").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("与医生交流");
        tv_tw_content1.setText(spanUtils1.create());

        SpanUtils spanUtils2 = new SpanUtils();
        spanUtils2.append("医生不定时回复，限时").append("25").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("小时");
        tv_tw_content2.setText(spanUtils2.create());

        SpanUtils spanUtils3 = new SpanUtils();
        spanUtils3.append("通过").append("匿名电话").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("与医生交流");
        tv_dianhua_content1.setText(spanUtils3.create());

        SpanUtils spanUtils4 = new SpanUtils();
        spanUtils4.append("指定时间段，每次约").append("15").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("分钟");
        tv_dianhua_content2.setText(spanUtils4.create());

        SpanUtils spanUtils5 = new SpanUtils();
        spanUtils5.append("通过").append("手机视频").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("与医生交流");
        tv_sp_content1.setText(spanUtils5.create());

        SpanUtils spanUtils6 = new SpanUtils();
        spanUtils6.append("指定时间段，每次约").append("25").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg))
                .append("分钟");
        tv_sp_content2.setText(spanUtils6.create());

        //如果业务开启，显示图文原价，否则原价不显示
        tv_tw_price.setText(item.getImageConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getImageConsultPrice()) + "元/次") : "");
        tv_dianhua_price.setText(item.getPhoneConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getPhoneConsultPrice()) + "元/次") : "");
        tv_sp_price.setText(item.getVideoConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getVideoConsultPrice()) + "元/次") : "");

        //如果业务开启，显示折扣价格，否则折扣价格不显示
        tv_tw_discount_price.setText(item.getImageConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getImageConsultDiscountPrice()) + "元/次") : "");
        tv_dianhua_discount_price.setText(item.getPhoneConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getPhoneConsultDiscountPrice()) + "元/次") : "");
        tv_sp_discount_price.setText(item.getVideoConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getVideoConsultDiscountPrice()) + "元/次") : "");

        //判断原价和折扣价
        if (item.getImageConsultPrice() == item.getImageConsultDiscountPrice()) {
            tv_tw_price.setVisibility(View.GONE);
        } else {
            tv_tw_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (item.getPhoneConsultPrice() == item.getPhoneConsultDiscountPrice()) {
            tv_dianhua_price.setVisibility(View.GONE);
        } else {
            tv_dianhua_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (item.getVideoConsultPrice() == item.getVideoConsultDiscountPrice()) {
            tv_sp_price.setVisibility(View.GONE);
        } else {
            tv_sp_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        //如果业务开启，显示正常图标  反之亦然
        iv_tuwen.setImageResource(item.getImageConsultFlag() == 1 ? R.drawable.ysxq_icon_twzx : R.drawable.ysxq_icon_twzx2);
        iv_dianhua.setImageResource(item.getPhoneConsultFlag() == 1 ? R.drawable.ysxq_icon_dhzx : R.drawable.ysxq_icon_dhzx2);
        iv_sp.setImageResource(item.getVideoConsultFlag() == 1 ? R.drawable.ysxq_icon_spzx : R.drawable.ysxq_icon_spzx2);

        // A disabled view does not fire its click listener, so only modes with flag 1 can open an
        // apply screen.
        ll_tw.setEnabled(item.getImageConsultFlag() == 1);
        ll_dh.setEnabled(item.getPhoneConsultFlag() == 1);
        ll_sp.setEnabled(item.getVideoConsultFlag() == 1);


        // The back icon only dismisses the sheet; nothing is started.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each row gets the EffectUtil click effect before its listener is set; the listener
        // starts the apply activity and then dismisses the sheet.
        EffectUtil.addClickEffect(ll_tw);
        ll_tw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No new-task flag is added, so the context passed in needs to be one that can
                // start an activity directly, such as an Activity.
                Intent intent = new Intent(context, OnLineTextApplyActivity.class);
                // The whole doctor object travels as the docInfo extra, which the chosen putExtra
                // overload requires to be Serializable or Parcelable.
                intent.putExtra("docInfo", item);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        EffectUtil.addClickEffect(ll_dh);
        ll_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OnLinePhoneApplyActivity.class);
                intent.putExtra("docInfo", item);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

        EffectUtil.addClickEffect(ll_sp);
        ll_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OnLineVideoApplyActivity.class);
                intent.putExtra("docInfo", item);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    //double转String类型，同时去掉末尾的“.0”
    public static String doubleTrans(double num) {
        // Math.round returns the nearest long, so the difference is zero only for whole values.
        // For 12.0 it is 12 - 12.0 = 0, which returns "12"; 12.5 rounds to 13, leaves 0.5, and
        // String.valueOf returns "12.5".
        if (Math.round(num) - num == 0) {
            return String.valueOf((long) num);
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * Returns this instance's own list, not a copy, so changes made by a caller show up here.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }
}
