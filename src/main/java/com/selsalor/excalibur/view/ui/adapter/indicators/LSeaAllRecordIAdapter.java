/*
 * Shows indicator records as list rows: name, value with unit and trend arrow, and the record's
 * getDtIndex text. Rows are inflated once, their views are cached in a ViewHold tag, and they are
 * rebound on each getView call.
 */
package com.selsalor.excalibur.view.ui.adapter.indicators;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.indicators.LSeaAllRecordIVo;

public class LSeaAllRecordIAdapter extends BasisAdapter<LSeaAllRecordIVo> {
    public LSeaAllRecordIAdapter(Context context) {
        super(context);
    }

    private ViewHold hold;

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        if (converView == null) {
            converView = layoutInflater.inflate(R.layout.item_lsea_all_record_i, null);
            hold = new ViewHold();
            hold.v_1 = converView.findViewById(R.id.v_1);
            hold.tv_1 = (TextView) converView.findViewById(R.id.tv_1);
            hold.tv_3 = (TextView) converView.findViewById(R.id.tv_3);
            hold.tv_2 = (TextView) converView.findViewById(R.id.tv_2);
            converView.setTag(hold);
        } else {
            hold = (ViewHold) converView.getTag();
        }
        LSeaAllRecordIVo data = getItem(position);
        // v_1 is hidden on every row, whatever the record holds.
        hold.v_1.setVisibility(View.GONE);
        // cdResult picks the value's style: "0" plain in the ff333333 color, "1" red with an up
        // arrow, "-1" red with a down arrow. Other codes leave tv_2 unchanged in this call. For
        // example, quanIndex 5.6, unitIndex g and cdResult "1" show 5.6g↑ in red.
        if ("0".equals(data.getCdResult())) {
            hold.tv_2.setTextColor(ContextCompat.getColor(context, R.color.ff333333));
            hold.tv_2.setText(data.getQuanIndex() + data.getUnitIndex());
        } else if ("1".equals(data.getCdResult())) {
            hold.tv_2.setTextColor(ContextCompat.getColor(context, R.color.red));
            hold.tv_2.setText(data.getQuanIndex() + data.getUnitIndex() + "↑");
        } else if ("-1".equals(data.getCdResult())) {
            hold.tv_2.setTextColor(ContextCompat.getColor(context, R.color.red));
            hold.tv_2.setText(data.getQuanIndex() + data.getUnitIndex() + "↓");
        }
        // The scope name and index name are joined with no separator.
        hold.tv_1.setText(data.getNmScopeIndex() + data.getNmIndex());
        hold.tv_3.setText(data.getDtIndex());

        return converView;
    }

    class ViewHold {
        protected View v_1;
        protected TextView tv_1, tv_2, tv_3;
    }
}
