/*
 * Shows the results of one search type. Its two static helpers, nameOf and detailIntent, are also
 * used by CycloSearchMainAdapter. Both helpers choose by the runtime class of the result and use
 * the search type only for TestOrCheckItemVo, which serves both tests and checks. refresh swaps in
 * a new list while keeping the type fixed, and every row's tap goes through detailIntent.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.ClinicalPathDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck.CycloTestOrCheckActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck.TestItemDetailActivity;
import com.dallavan.hcn.pub.model.cyclopedia.ClinicalPathVo;
import com.dallavan.hcn.pub.model.cyclopedia.CycloBaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.model.cyclopedia.TestOrCheckItemVo;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of encyclopedia search result (type as in CycloSearchItemActivity: 1 药品, 2 疾病,
 * 3 检验, 5 检查, 6 临床路径), one name a row; a tap opens the item's detail screen.
 */
public class CycloSearchAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The wildcard lets callers pass a List<DrugVo>, a List<DiseaseVo> and so on directly; the
     * adapter only reads it.
     */
    private List<? extends CycloBaseVo> list;
    /**
     * Fixed for the adapter's life; it decides both the name shown and the detail type for test
     * and check items.
     */
    private final int type;

    public CycloSearchAdapter(Context context, List<? extends CycloBaseVo> list, int type) {
        this.context = context;
        this.list = list == null ? new ArrayList<CycloBaseVo>() : list;
        this.type = type;
    }

    public void refresh(List<? extends CycloBaseVo> list) {
        this.list = list == null ? new ArrayList<CycloBaseVo>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CycloBaseVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cyclo_search, parent, false);
        }
        final CycloBaseVo vo = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(nameOf(vo, type));
        // Set on every bind so a recycled row opens the result it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = detailIntent(context, vo, type);
                // detailIntent returns null for an unknown class, and the tap then does nothing.
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /** The name shown for a result; tests and checks by the search type (3 检验, else 检查). */
    public static String nameOf(CycloBaseVo vo, int type) {
        if (vo instanceof DrugVo) {
            return ((DrugVo) vo).medicationName;
        } else if (vo instanceof DiseaseVo) {
            return ((DiseaseVo) vo).diseaseEntityName;
        } else if (vo instanceof TestOrCheckItemVo) {
            TestOrCheckItemVo t = (TestOrCheckItemVo) vo;
            // The same class carries both kinds: type 3 shows examineName, while type 5, or any
            // other type, shows inspectionName.
            return type == 3 ? t.examineName : t.inspectionName;
        } else if (vo instanceof ClinicalPathVo) {
            return ((ClinicalPathVo) vo).clinicalPathName;
        }
        // An unknown class gives an empty name, not null.
        return "";
    }

    /** The detail screen of a result, with the extras that screen reads; null for an unknown kind. */
    public static Intent detailIntent(Context context, CycloBaseVo vo, int type) {
        // Stays null unless one of the four classes matches.
        Intent intent = null;
        if (vo instanceof DrugVo) {
            intent = new Intent(context, CycloDrugDetailActivity.class);
            // Drugs and diseases go under "vo", while tests, checks and clinical paths go under
            // "data"; each key must match what its detail screen reads.
            intent.putExtra("vo", vo);
        } else if (vo instanceof DiseaseVo) {
            intent = new Intent(context, CycloDiseaseDetailActivity.class);
            intent.putExtra("vo", vo);
        } else if (vo instanceof TestOrCheckItemVo) {
            intent = new Intent(context, TestItemDetailActivity.class);
            intent.putExtra("data", vo);
            // Type 3 opens the detail as TEST_CYCLOPEDIA; every other type opens it as
            // CHECK_CYCLOPEDIA.
            intent.putExtra("type", type == 3 ? CycloTestOrCheckActivity.TEST_CYCLOPEDIA
                    : CycloTestOrCheckActivity.CHECK_CYCLOPEDIA);
        } else if (vo instanceof ClinicalPathVo) {
            intent = new Intent(context, ClinicalPathDetailActivity.class);
            intent.putExtra("data", vo);
        }
        return intent;
    }
}
