/*
 * Binds card items into selectable rows and reports which ones are checked. Each row shows the
 * card-type name looked up in CardDictionaryCache, the patient nature, the card number and a check
 * icon. A tap on the icon goes to the registered item listener, which owns toggling; the adapter
 * only reads isCheck. getSelectedData then collects the checked items for the caller.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;

import java.util.ArrayList;
import java.util.List;

public class BindingCardAdapter extends CommonAdapter<ListMedicalCardVo> {
    public BindingCardAdapter() {
        // Starts with no data; the owner supplies the list later through setDatas.
        super(R.layout.item_bing_card, null);
    }

    @Override
    protected void convert(final ViewHolder holder, final ListMedicalCardVo item, final int position) {
        RoundImageView roundImageView = holder.getView(R.id.iv_avatar);
        ImageView iv_check = holder.getView(R.id.iv_check);
        TextView tvCardName = holder.getView(R.id.tvCardName);
        TextView tvCardType = holder.getView(R.id.tvCardType);
        TextView tvCardNum = holder.getView(R.id.tvCardNum);

        tvCardName.setText(StringUtil.notNull(CardDictionaryCache.getInstance().getHealthCardTypeStr(item.getCardType())));
        tvCardType.setText(StringUtil.notNull(item.getPatientNature()));
        tvCardNum.setText(StringUtil.notNull(item.getCardNo()));
        // A checked item shows btn_checked_n and an unchecked item shows btn_checked_p.
        iv_check.setImageResource(item.isCheck()?R.drawable.btn_checked_n:R.drawable.btn_checked_p);
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is passed both as the position and as the tag argument. The listener
                // decides what the tap does, so a row changes only if the listener updates the
                // model and refreshes.
                mOnItemClickListener.onItemViewClick(v,holder,item,position,position);
            }
        });

    }

    public ArrayList<ListMedicalCardVo> getSelectedData() {
        List<ListMedicalCardVo> mDatas = getDatas();
        // Returns null when there is no data at all, but an empty list when data exists and
        // nothing is checked, so callers must handle both.
        if (mDatas == null || mDatas.isEmpty()) return null;
        ArrayList<ListMedicalCardVo> list = new ArrayList<>();
        for (ListMedicalCardVo vo : mDatas) {
            if (vo.isCheck()) list.add(vo);
        }
        return list;
    }
}
