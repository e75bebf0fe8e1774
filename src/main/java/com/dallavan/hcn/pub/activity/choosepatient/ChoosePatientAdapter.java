/*
 * Renders each patient in the chooser list with an avatar, name, a real-name certification badge,
 * a certificate number and a marker for the current choice, then wires how that row can be picked.
 * When support is true, a click on the whole row is passed to the item click listener set by the
 * owning activity. Otherwise the row shows one sub-view per card. Each card's choose button posts
 * a PatientEvent, saves the card number under the "cardNum" preference and finishes the activity.
 * The isVisible and isChildVisible flags it reads are set beforehand by the activity's handData.
 */
package com.dallavan.hcn.pub.activity.choosepatient;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.noober.background.drawable.DrawableCreator;

import org.greenrobot.eventbus.EventBus;

public class ChoosePatientAdapter extends CommonAdapter<PatientVo> {

    /**
     * The hosting activity, used to load images, inflate card rows and read resources, and
     * finished once a card is chosen.
     */
    XBaseActivity context;
    /**
     * Fixed at construction. true selects the whole patient row, and false selects individual
     * cards or shows the no-card placeholder.
     */
    boolean mSupport;
    boolean isNeedAuth;
    
    public ChoosePatientAdapter(XBaseActivity context, boolean support, int layoutId) {
        super(layoutId);
        this.context = context;
        this.mSupport = support;
    }
    
    @Override
    protected void convert(ViewHolder holder, PatientVo patientVo, int position) {
        RoundImageView ivAvatar = holder.getView(R.id.iv_avatar);//头像
        TextView tvName =  holder.getView(R.id.tvName);//姓名
        TextView tvAuth =  holder.getView(R.id.tvAuth);//实名认证
        TextView tvIdCardNum = holder.getView(R.id.tvIdCardNum);//身份证
        TextView tvType = holder.getView(R.id.tvType);//本人
        LinearLineWrapLayout llOther = holder.getView(R.id.layItem);

        // The avatar URL is a fixed upload path with the photo file id appended, and avatar_none
        // is the placeholder image.
        String url = "http://hcn.example/hcn-web/upload/" + patientVo.getPhotoFileId();
        BitmapUtil.showNetWorkImage(context, ivAvatar, url,R.drawable.avatar_none);

        tvName.setText(StringUtil.notNull(patientVo.getPersonName()));
        // "1" gives a grey badge reading certified, "2" an orange pending-review badge, and
        // anything else, including null or empty, an orange not-certified badge. The isEmpty check
        // runs first so that equals is never called on null.
        if (!StringUtil.isEmpty(patientVo.getCertified()) && patientVo.getCertified().equals("1")) {
            tvAuth.setText("已实名");
            tvAuth.setTextColor(Color.parseColor("#cccccc"));
            // Each badge is a pill with a 20dp corner radius, a white fill and a 1dp border in the
            // same colour as its text.
            tvAuth.setBackground(new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#cccccc"))
                    .setStrokeWidth(DensityUtil.dip2px(1))
                    .build());
        } else if (!StringUtil.isEmpty(patientVo.getCertified()) && patientVo.getCertified().equals("2")) {
            tvAuth.setText("待审核");
            tvAuth.setTextColor(Color.parseColor("#ff6c0a"));
            tvAuth.setBackground(new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#ff6c0a"))
                    .setStrokeWidth(DensityUtil.dip2px(1))
                    .build());
        } else {
            tvAuth.setText("未实名");
            tvAuth.setTextColor(Color.parseColor("#ff6c0a"));
            tvAuth.setBackground(new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#ff6c0a"))
                    .setStrokeWidth(DensityUtil.dip2px(1))
                    .build());
        }
        // Only type "01" numbers are masked with getCardStrToHide, and other types show in full.
        // Comparing from the literal tolerates a null type, but getCertificate() must not return
        // null.
        if ("01".equals(patientVo.getCertificate().certificateType))
            tvIdCardNum.setText(CommonUtil.getCardStrToHide(patientVo.getCertificate().certificateNo));
        else
            tvIdCardNum.setText(patientVo.getCertificate().certificateNo);
        // isVisible marks the previously chosen patient or the logged-in user, as decided in the
        // activity's handData.
        if (patientVo.isVisible)
            tvType.setVisibility(View.VISIBLE);
        else tvType.setVisibility(View.GONE);

        if (mSupport){
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                                // The row position is passed as both position and qty, and the
                                // activity's listener casts bean back to PatientVo.
                                mOnItemClickListener.onItemViewClick(v, holder,patientVo, position, position);
                }
            });
        }else if(patientVo.getCards()!=null&&patientVo.getCards().size()>0){
            // A recycled holder can still hold card views from an earlier binding, so they are
            // cleared before new ones are added, which stops rows from stacking up.
            llOther.removeAllViews();
            for (int i = 0; i < patientVo.getCards().size(); i++) {
                CardsInfoVo cardsInfoVo = patientVo.getCards().get(i);
                // The card row is inflated without a parent, so its root layout attributes are not
                // applied to the new view.
                View view = LayoutInflater.from(context).inflate(R.layout.item_choose_patient_card, null);

                TextView tvCardType = view.findViewById(R.id.tvCardType);
                TextView tvCardNum = view.findViewById(R.id.tvCardNum);
                TextView tvChildType = view.findViewById(R.id.tvChildType);
                TextView tvChoose = view.findViewById(R.id.tvChoose);
                // The type code becomes a display label through CardDictionaryCache, and notNull
                // guards against a missing label. The card number is masked and prefixed with " -
                // ".
                tvCardType.setText(StringUtil.notNull(CardDictionaryCache.getInstance().getSupportCardTypeStr(cardsInfoVo.getCardType())));
                tvCardNum.setText(" - "+ StringUtil.notNull(CommonUtil.getCardStrToHide(cardsInfoVo.getCardNo())));

                // isChildVisible is set only on the card whose number matches the stored
                // "cardNum".
                if (cardsInfoVo.isChildVisible)
                    tvChildType.setVisibility(View.VISIBLE);
                else
                    tvChildType.setVisibility(View.GONE);
                tvChoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                    // The event is posted first, and the number is saved before
                                    // finish, so the next time this list opens it highlights this
                                    // card.
                                    EventBus.getDefault().post(new PatientEvent(patientVo,cardsInfoVo));
                                    TPreferences.getInstance().setStringData("cardNum",cardsInfoVo.getCardNo());
                                    context.finish();
                    }
                });

                llOther.addView(view);
            }
        }else {
            // Patients with no cards get a single grey "no card information" row whose type badge,
            // number and choose button are hidden.
            llOther.removeAllViews();
            View view = LayoutInflater.from(context).inflate(R.layout.item_choose_patient_card, null);

            TextView tvCardType = view.findViewById(R.id.tvCardType);
            TextView tvCardNum = view.findViewById(R.id.tvCardNum);
            TextView tvChildType = view.findViewById(R.id.tvChildType);
            TextView tvChoose = view.findViewById(R.id.tvChoose);
            tvCardType.setText("暂无卡信息");
            tvCardType.setTextColor(context.getResources().getColor(R.color.gray_text_6));
            tvChildType.setVisibility(View.INVISIBLE);
            tvCardNum.setVisibility(View.INVISIBLE);
            tvChoose.setVisibility(View.INVISIBLE);

            llOther.addView(view);
            // In this mode a patient without cards can't be chosen, so a click only shows a toast
            // saying booking without a card isn't supported.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showLong("不支持无卡预约");
                }
            });
        }
    }

    /**
     * Called by the activity right after setDatas, with the result of its isAuth.
     */
    public void setAuth(boolean isNeedAuth){
        this.isNeedAuth = isNeedAuth;
    }
}
