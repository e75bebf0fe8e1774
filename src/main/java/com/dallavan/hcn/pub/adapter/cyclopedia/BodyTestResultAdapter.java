/*
 * Shows each body constitution result as a row with a named icon, a score drawn as progress, a
 * result label and an arrow. getView inflates a fresh row per call. It maps physiqueType codes to
 * a label and icon, then styles the label from identifyResult. Rows whose result is not 3 open
 * MedicineGuideActivity with the type code folded to its base form. refresh replaces the list and
 * redraws.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.body.MedicineGuideActivity;
import com.dallavan.hcn.pub.model.cyclopedia.BodyTestResultVo;
import com.dallavan.hcn.pub.view.PercentView;

import java.util.List;

/**
 * 用户体质测试结果
 */
public class BodyTestResultAdapter extends BaseAdapter {
    private Context context;
    private List<BodyTestResultVo> list;

    public BodyTestResultAdapter(Context context, List<BodyTestResultVo> list) {
        this.context = context;
        this.list = list;
    }

    public void refresh(List<BodyTestResultVo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so no visibility or padding
        // set for another entry can carry over.
        View v = LayoutInflater.from(context).inflate(R.layout.item_body_test_result, null);

        PercentView pvIcon = (PercentView) v.findViewById(R.id.pv_icon);
        TextView tvName = (TextView) v.findViewById(R.id.tv_name);
        TextView tvScore = (TextView) v.findViewById(R.id.tv_score);
        TextView tvState = (TextView) v.findViewById(R.id.tv_state);
        TextView tvZyzd = (TextView) v.findViewById(R.id.tv_zyzd);
        ImageView ivArrow = (ImageView) v.findViewById(R.id.iv_arrow);
        // physiqueType must be non-null, since equals is called on it directly.
        final String type = list.get(position).physiqueType;
        int identifyResult = list.get(position).identifyResult;
        // Codes come in pairs ten apart, from "2" with "12" through "10" with "20", and each pair
        // shares one label and icon. Any other code leaves the layout's own name and icon.
        if (type.equals("2") || type.equals("12")) {
            tvName.setText("阳虚质");
            pvIcon.setBimapResID(R.drawable.yang_yxz);
        } else if (type.equals("3") || type.equals("13")) {
            tvName.setText("阴虚质");
            pvIcon.setBimapResID(R.drawable.yin_yxz);
        } else if (type.equals("4") || type.equals("14")) {
            tvName.setText("气虚质");
            pvIcon.setBimapResID(R.drawable.deficiency_qxz);
        } else if (type.equals("5") || type.equals("15")) {
            tvName.setText("痰湿质");
            pvIcon.setBimapResID(R.drawable.sputum_tsz);
        } else if (type.equals("6") || type.equals("16")) {
            tvName.setText("湿热质");
            pvIcon.setBimapResID(R.drawable.humid_srz);
        } else if (type.equals("7") || type.equals("17")) {
            tvName.setText("血淤质");
            pvIcon.setBimapResID(R.drawable.blood_xyz);
        } else if (type.equals("8") || type.equals("18")) {
            tvName.setText("特禀质");
            pvIcon.setBimapResID(R.drawable.specific_tbtz);
        } else if (type.equals("9") || type.equals("19")) {
            tvName.setText("气郁质");
            pvIcon.setBimapResID(R.drawable.stagnation_qyz);
        } else if (type.equals("10") || type.equals("20")) {
            tvName.setText("平和质");
            pvIcon.setBimapResID(R.drawable.peaceful_phz);
        }
        // The score is set as progress against a total of 20, e.g. a score of 15 gives 15 of 20.
        pvIcon.setTotalProgress(20);
        pvIcon.setProgress(list.get(position).exchangeCore);
        // All three start visible; only identifyResult 3 hides the label, the guidance text and
        // the arrow below, and other values outside 1 to 3 leave them as set here.
        tvState.setVisibility(View.VISIBLE);
        tvZyzd.setVisibility(View.VISIBLE);
        ivArrow.setVisibility(View.VISIBLE);
        // Only the exact code "10" takes this branch, whose result 2 uses a different label from
        // the general branch; "20" goes to the general branch.
        if (type.equals("10")) {
            switch (identifyResult) {
                case 1:
                    tvState.setText("是");
                    tvState.setBackgroundResource(R.drawable.red_circle);
                    // The padding in pixels differs per background: 2 on all sides for the circle,
                    // 5 horizontally and 2 vertically for the oval.
                    tvState.setPadding(2, 2, 2, 2);
                    break;
                case 2:
                    tvState.setText("基本是");
                    tvState.setBackgroundResource(R.drawable.orange_oval);
                    tvState.setPadding(5, 2, 5, 2);
                    break;
                case 3:
                    tvState.setVisibility(View.GONE);
                    tvState.setText("");
                    tvZyzd.setVisibility(View.GONE);
                    ivArrow.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            switch (identifyResult) {
                case 1:
                    tvState.setText("是");
                    tvState.setBackgroundResource(R.drawable.red_circle);
                    tvState.setPadding(2, 2, 2, 2);
                    break;
                case 2:
                    tvState.setText("倾向是");
                    tvState.setBackgroundResource(R.drawable.orange_oval);
                    tvState.setPadding(5, 2, 5, 2);
                    break;
                case 3:
                    tvState.setVisibility(View.GONE);
                    tvState.setText("");
                    tvZyzd.setVisibility(View.GONE);
                    ivArrow.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        // Rows with result 3 get no click listener, matching their hidden arrow.
        if (identifyResult != 3) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MedicineGuideActivity.class);
                    // Folds the high code of a pair onto the low one: "15" gives 5 and sends "5";
                    // "5" gives -5 and "10" gives 0, so both send the code unchanged; "20" gives
                    // 10 and sends "10". A non-numeric code throws NumberFormatException at this
                    // point, when the row is tapped.
                    int i = Integer.valueOf(type) - 10;
                    intent.putExtra("type", i > 0 ? String.valueOf(i) : type);
                    context.startActivity(intent);
                }
            });
        }
        // Shows the raw score followed by a unit character.
        tvScore.setText(list.get(position).exchangeCore + "分");
        return v;
    }
}
