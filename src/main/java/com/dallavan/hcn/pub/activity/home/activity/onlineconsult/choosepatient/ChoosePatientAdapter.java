/*
 * Binds each family member (PatientVo) into a list row for choosing who a consultation is for.
 * Each row shows the avatar, the name, a real-name status badge, the certificate number and a
 * marker for the preselected entry. The adapter runs in one of two modes, fixed at construction.
 * In support mode a tap on the whole row goes to the item click listener set by the host screen.
 * Otherwise each of the patient's cards is inflated as a sub-row whose choose button posts the
 * patient and card on EventBus, stores the card number under "cardNum" and closes the host
 * activity; the host screen reads that key on its next load to mark the card again.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.choosepatient;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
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
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.noober.background.drawable.DrawableCreator;

import org.greenrobot.eventbus.EventBus;

public class ChoosePatientAdapter extends CommonAdapter<PatientVo> {
    /**
     * Host activity, used to load the avatar, inflate card sub-rows, read colors and finish the
     * screen once a card is chosen.
     */
    XBaseActivity context;
    boolean isNeedAuth;
    /**
     * True selects whole-row clicks and false selects per-card choose buttons; it is set once in
     * the constructor.
     */
    boolean mSupport;

    public ChoosePatientAdapter(XBaseActivity context, boolean isSupport, int layoutId) {
        super(layoutId);
        this.context = context;
        mSupport = isSupport;
    }

    @Override
    protected void convert(final ViewHolder holder, final PatientVo item, final int position) {
        RoundImageView roundImageView = (RoundImageView) holder.getView(R.id.iv_avatar);
        TextView tvName = (TextView) holder.getView(R.id.tvName);
        TextView tvAuth = (TextView) holder.getView(R.id.tvAuth);
        TextView tvIdCardNum = (TextView) holder.getView(R.id.tvIdCardNum);
        TextView tvType = (TextView) holder.getView(R.id.tvType);
        LinearLineWrapLayout layItem = (LinearLineWrapLayout) holder.getView(R.id.layItem);
        // The image address is a fixed upload base followed by the patient's photo file id, and
        // avatar_none is passed along as the default drawable.
        BitmapUtil.showNetWorkImage(context, roundImageView, "http://media.example/hcn-web/upload/" + item.getPhotoFileId(),
                R.drawable.avatar_none);
        tvName.setText(StringUtil.notNull(item.getPersonName()));
        // Certified "1" gives a grey outlined "verified" badge and "2" an orange "pending review"
        // one; anything else, including null or empty, falls to the orange "not verified" badge.
        // Each branch builds a fresh rounded drawable with a 20dp radius and a 1dp stroke in the
        // text color.
        if (StringUtil.isEmpty(item.getCertified()) == false && item.getCertified().equals("1")) {
            tvAuth.setText("已实名");
            tvAuth.setTextColor(Color.parseColor("#cccccc"));
            tvAuth.setBackground(new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#cccccc"))
                    .setStrokeWidth(DensityUtil.dip2px(1)) // 边框宽度
                    .build());
        } else if (StringUtil.isEmpty(item.getCertified()) == false && item.getCertified().equals("2")) {
            tvAuth.setText("待审核");
            tvAuth.setTextColor(Color.parseColor("#ff6c0a"));
            tvAuth.setBackground(new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#ff6c0a"))
                    .setStrokeWidth(DensityUtil.dip2px(1)) // 边框宽度
                    .build());
        } else {
            tvAuth.setText("未实名");
            tvAuth.setTextColor(Color.parseColor("#ff6c0a"));
            tvAuth.setBackground(new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#FFFFFF"))
                    .setStrokeColor(Color.parseColor("#ff6c0a"))
                    .setStrokeWidth(DensityUtil.dip2px(1)) // 边框宽度
                    .build());
        }
        // Only certificate type "01" is masked through CommonUtil.getCardStrToHide, and any other
        // type prints the number as is. getCertificate() is dereferenced without a check, so every
        // patient must carry a certificate object.
        if ("01".equals(item.getCertificate().certificateType)) {
            tvIdCardNum.setText(CommonUtil.getCardStrToHide(item.getCertificate().certificateNo));
        } else {
            tvIdCardNum.setText(item.getCertificate().certificateNo);
        }
        // isVisible is the preselection flag set by the host screen's data handling; GONE removes
        // the marker's space when it is unset.
        if (item.isVisible) {
            tvType.setVisibility(View.VISIBLE);
        } else {
            tvType.setVisibility(View.GONE);
        }
        if (mSupport) {
            // The listener field is read at click time, so it must be set before the user taps.
            // The position is passed as both the position and the parent position.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemViewClick(view, holder, item, position, position);
                }
            });
        } else {
            if (item.getCards() != null && item.getCards().size() > 0) {
                // Rows are recycled, so the card container is cleared before this patient's cards
                // are added; without this, cards from earlier bindings would pile up.
                layItem.removeAllViews();
                for (final CardsInfoVo vo : item.getCards()) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_choose_patient_card, null);
                    TextView tvCardType = (TextView) view.findViewById(R.id.tvCardType);
                    TextView tvCardNum = (TextView) view.findViewById(R.id.tvCardNum);
                    TextView tvChildType = (TextView) view.findViewById(R.id.tvChildType);
                    TextView tvChoose = (TextView) view.findViewById(R.id.tvChoose);
                    tvCardType.setText(StringUtil.notNull(CardDictionaryCache.getInstance().getSupportCardTypeStr(vo.getCardType())));
                    // Card numbers are always shown masked, after a dash separator.
                    tvCardNum.setText(" - " + StringUtil.notNull(CommonUtil.getCardStrToHide(vo.getCardNo())));
                    // isChildVisible marks the card whose number matches the last stored
                    // "cardNum".
                    if (vo.isChildVisible) {
                        tvChildType.setVisibility(View.VISIBLE);
                    } else {
                        tvChildType.setVisibility(View.GONE);
                    }
                    tvChoose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //  回调给选择的就诊人
                            EventBus.getDefault().post(new OnLineConsultPatientEvent(item, vo));
                            TPreferences.getInstance().setStringData("cardNum", vo.getCardNo());
                            LocalDataUtil.getInstance().setLatestPatient(item);
                            context.finish();

                        }
                    });
                    layItem.addView(view);
                }
            } else {
                // With no cards, a single placeholder sub-row is shown. INVISIBLE keeps the space
                // of the hidden views, so the row keeps its layout while offering no choose
                // action.
                layItem.removeAllViews();
                View view = LayoutInflater.from(context).inflate(R.layout.item_choose_patient_card, null);
                TextView tvCardType = (TextView) view.findViewById(R.id.tvCardType);
                TextView tvCardNum = (TextView) view.findViewById(R.id.tvCardNum);
                TextView tvChildType = (TextView) view.findViewById(R.id.tvChildType);
                TextView tvChoose = (TextView) view.findViewById(R.id.tvChoose);
                tvCardType.setText("暂无卡信息");
                tvCardType.setTextColor(context.getResources().getColor(R.color.gray_text_6));
                tvChildType.setVisibility(View.INVISIBLE);
                tvCardNum.setVisibility(View.INVISIBLE);
                tvChoose.setVisibility(View.INVISIBLE);
                layItem.addView(view);
            }
        }
    }

    /**
     * Stores whether the service requires real-name verification; the host screen sets it after
     * each data load.
     */
    public void setAuth(boolean auth) {
        isNeedAuth = auth;
    }
}
