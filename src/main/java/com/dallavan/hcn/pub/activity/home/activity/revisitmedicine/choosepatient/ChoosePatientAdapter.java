/*
 * Fills a RecyclerView list of patients to choose from. Each row shows the avatar, name, real-name
 * status and certificate number, plus either the patient's cards or a placeholder saying there are
 * none. When mSupport is true, a click on the whole row goes to the adapter's item click listener.
 * Otherwise each card gets a choose button that posts a ReVisitPatientEvent on EventBus, stores
 * the card number and the latest patient, and finishes the hosting activity.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient;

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
     * Hosting activity, used for inflating views, loading images and reading resources, and
     * finished once a card is chosen.
     */
    XBaseActivity context;
    boolean isNeedAuth;
    /**
     * True selects whole-row click mode; false builds card rows with choose buttons.
     */
    boolean mSupport;

    public ChoosePatientAdapter(XBaseActivity context, boolean mSupport, int layoutId) {
        super(layoutId);
        this.context = context;
        this.mSupport = mSupport;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final PatientVo item, final int position) {
        RoundImageView iv_avatar = (RoundImageView) viewHolder.getView(R.id.iv_avatar);
        TextView tvName = (TextView) viewHolder.getView(R.id.tvName);
        TextView tvAuth = (TextView) viewHolder.getView(R.id.tvAuth);
        TextView tvIdCardNum = (TextView) viewHolder.getView(R.id.tvIdCardNum);
        TextView tvType = (TextView) viewHolder.getView(R.id.tvType);
        LinearLineWrapLayout layItem = (LinearLineWrapLayout) viewHolder.getView(R.id.layItem);
        // The avatar URL is a fixed upload prefix followed by photoFileId, with avatar_none as the
        // placeholder image.
        String imageUrl = "http://photos.example/hcn-web/upload/" + item.getPhotoFileId();
        BitmapUtil.showNetWorkImage(this.context, iv_avatar, imageUrl, R.drawable.avatar_none);
        tvName.setText(StringUtil.notNull(item.getPersonName()));
        // Certified "1" gets grey text and outline. "2" and any other value, including null, get
        // orange. Each badge is a white pill with a 1dp stroke in the text colour.
        if (!StringUtil.isEmpty(item.getCertified()) && item.getCertified().equals("1")) {
            tvAuth.setText("已实名");
            tvAuth.setTextColor(Color.parseColor("#cccccc"));
            tvAuth.setBackground(new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(20.0f)).setSolidColor(Color.parseColor("#FFFFFF")).setStrokeColor(Color.parseColor("#cccccc")).setStrokeWidth(DensityUtil.dip2px(1.0f)).build());
        } else if (!StringUtil.isEmpty(item.getCertified()) && item.getCertified().equals("2")) {
            tvAuth.setText("待审核");
            tvAuth.setTextColor(Color.parseColor("#ff6c0a"));
            tvAuth.setBackground(new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(20.0f)).setSolidColor(Color.parseColor("#FFFFFF")).setStrokeColor(Color.parseColor("#ff6c0a")).setStrokeWidth(DensityUtil.dip2px(1.0f)).build());
        } else {
            tvAuth.setText("未实名");
            tvAuth.setTextColor(Color.parseColor("#ff6c0a"));
            tvAuth.setBackground(new DrawableCreator.Builder().setCornersRadius(DensityUtil.dip2px(20.0f)).setSolidColor(Color.parseColor("#FFFFFF")).setStrokeColor(Color.parseColor("#ff6c0a")).setStrokeWidth(DensityUtil.dip2px(1.0f)).build());
        }
        // Only certificate type "01" is masked with getCardStrToHide; other types show the number
        // as it is.
        if ("01".equals(item.getCertificate().certificateType)) {
            tvIdCardNum.setText(CommonUtil.getCardStrToHide(item.getCertificate().certificateNo));
        } else {
            tvIdCardNum.setText(item.getCertificate().certificateNo);
        }
        // 0 is VISIBLE and 8 is GONE.
        if (item.isVisible) {
            tvType.setVisibility(0);
        } else {
            tvType.setVisibility(8);
        }
        // In this mode layItem is not rebuilt, and its card rows keep whatever they held before.
        if (this.mSupport) {
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChoosePatientAdapter.this.mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });
        } else if (item.getCards() == null || item.getCards().size() <= 0) {
            // Rows are recycled, so without removeAllViews the card views of an earlier patient
            // would pile up in layItem.
            layItem.removeAllViews();
            View cardItem = LayoutInflater.from(this.context).inflate(R.layout.item_choose_patient_card, null);
            TextView tvCardType = (TextView) cardItem.findViewById(R.id.tvCardType);
            TextView tvCardNum = (TextView) cardItem.findViewById(R.id.tvCardNum);
            TextView tvChildType = (TextView) cardItem.findViewById(R.id.tvChildType);
            TextView tvChoose = (TextView) cardItem.findViewById(R.id.tvChoose);
            tvCardType.setText("暂无卡信息");
            tvCardType.setTextColor(this.context.getResources().getColor(R.color.gray_text_6));
            // INVISIBLE (4) hides these views but keeps the space they take up.
            tvChildType.setVisibility(4);
            tvCardNum.setVisibility(4);
            tvChoose.setVisibility(4);
            layItem.addView(cardItem);
        } else {
            layItem.removeAllViews();
            // One card view is inflated per card, so a patient with three cards gets three rows,
            // each with its own choose button.
            for (CardsInfoVo vo : item.getCards()) {
                View cardItem2 = LayoutInflater.from(this.context).inflate(R.layout.item_choose_patient_card, null);
                TextView tvCardType2 = (TextView) cardItem2.findViewById(R.id.tvCardType);
                TextView tvCardNum2 = (TextView) cardItem2.findViewById(R.id.tvCardNum);
                TextView tvChildType2 = (TextView) cardItem2.findViewById(R.id.tvChildType);
                TextView tvChoose2 = (TextView) cardItem2.findViewById(R.id.tvChoose);
                tvCardType2.setText(StringUtil.notNull(CardDictionaryCache.getInstance().getSupportCardTypeStr(vo.getCardType())));
                // The card number is masked and placed after the card type name that
                // CardDictionaryCache resolves from the card type.
                tvCardNum2.setText(" - " + StringUtil.notNull(CommonUtil.getCardStrToHide(vo.getCardNo())));
                if (vo.isChildVisible) {
                    tvChildType2.setVisibility(0);
                } else {
                    tvChildType2.setVisibility(8);
                }
                tvChoose2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is posted and the card number and patient are stored before
                        // finish, so listeners and later reads see this choice.
                        EventBus.getDefault().post(new ReVisitPatientEvent(item, vo));
                        TPreferences.getInstance().setStringData("cardNum", vo.getCardNo());
                        LocalDataUtil.getInstance().setLatestPatient(item);
                        ChoosePatientAdapter.this.context.finish();
                    }
                });
                layItem.addView(cardItem2);
            }
        }
    }

    public void setAuth(boolean isNeedAuth) {
        this.isNeedAuth = isNeedAuth;
    }
}
