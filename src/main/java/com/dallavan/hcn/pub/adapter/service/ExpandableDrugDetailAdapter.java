/*
 * Feeds an expandable list in which each group is a heading from parentList and has exactly one
 * child, the text at the same index in childList, so the two lists run in parallel. Group rows
 * show the heading with an up or down arrow that matches the expansion state. Child text is handed
 * to MyTextSpan, whose click callback receives an id string parsed as JSON. The type field of that
 * JSON picks a drug, disease, check or test detail screen, and its id field fills the object
 * passed to that screen. refresh swaps both lists and redraws.
 */
package com.dallavan.hcn.pub.adapter.service;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CycloDrugDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck.TestItemDetailActivity;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;
import com.dallavan.hcn.pub.model.cyclopedia.TestOrCheckItemVo;
import com.dallavan.hcn.pub.view.MyTextSpan;

import java.util.List;

public class ExpandableDrugDetailAdapter extends BaseExpandableListAdapter {
    public Context context;
    public List<String> parentList;
    public List<String> childList;

    public ExpandableDrugDetailAdapter(Context context, List<String> parentList, List<String> childList) {
        this.context = context;
        this.parentList = parentList;
        this.childList = childList;
    }

    /**
     * Both lists are replaced together because the child lookup uses the group index in childList,
     * so childList needs an entry for every group.
     */
    public void refresh(List<String> parentList, List<String> childList) {
        this.parentList = parentList;
        this.childList = childList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, whatever its content.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because there is only one child; the group index selects the
        // text.
        return childList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup parent) {
        ViewHolderGroup holderGroup = null;
        // Group rows are inflated only when no recycled view is given; the holder in the tag saves
        // the lookups.
        if (view == null) {
            holderGroup = new ViewHolderGroup();
            view = LayoutInflater.from(context).inflate(R.layout.item_drug_group, null);
            holderGroup.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holderGroup.iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            view.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) view.getTag();
        }
        holderGroup.tv_name.setText(parentList.get(groupPosition));
        // The arrow is set on each bind because a recycled group view may come from a group in the
        // other state.
        if (isExpanded) {
            holderGroup.iv_arrow.setImageResource(R.drawable.arrow_gray_up);
        } else {
            holderGroup.iv_arrow.setImageResource(R.drawable.arrow_gray_down);
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ViewHolderChild holderChild = null;
        if (view == null) {
            holderChild = new ViewHolderChild();
            view = LayoutInflater.from(context).inflate(R.layout.item_drug_child, null);
            holderChild.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holderChild);
        } else {
            holderChild = (ViewHolderChild) view.getTag();
        }
        // An empty childList shows one placeholder text; an entry that is null, empty or the
        // literal string null shows a different placeholder.
        if (childList.size() > 0) {
            final String text = childList.get(groupPosition);
            if (text != null && !text.equals("") && !text.equals("null")) {
                new MyTextSpan(holderChild.tv_name, text) {
                    @Override
                    public void click(String id) {
                        try {
                            // Example: an id of {"type":2,"id":"x"} opens
                            // CycloDiseaseDetailActivity with a DiseaseVo whose diseaseEntityId is
                            // x and whose name is empty.
                            JSONObject json = JSON.parseObject(id);
                            // getIntValue gives 0 when type is absent, and types other than 1, 2,
                            // 3 and 5 match no case, so such clicks open nothing.
                            switch (json.getIntValue("type")) {
                                case 1:
                                    Intent intent_drug = new Intent(ExpandableDrugDetailAdapter.this.context, CycloDrugDetailActivity.class);
                                    DrugVo drugVo = new DrugVo();
                                    drugVo.medicationId = json.getString("id");
                                    drugVo.medicationName = "";
                                    intent_drug.putExtra("vo", drugVo);
                                    ExpandableDrugDetailAdapter.this.context.startActivity(intent_drug);
                                    break;
                                case 2:
                                    Intent intent_disease = new Intent(ExpandableDrugDetailAdapter.this.context, CycloDiseaseDetailActivity.class);
                                    DiseaseVo diseaseVo = new DiseaseVo();
                                    diseaseVo.diseaseEntityId = json.getString("id");
                                    diseaseVo.diseaseEntityName = "";
                                    intent_disease.putExtra("vo", diseaseVo);
                                    ExpandableDrugDetailAdapter.this.context.startActivity(intent_disease);
                                    break;
                                case 3:
                                    // Types 3 and 5 both open TestItemDetailActivity with a
                                    // TestOrCheckItemVo under data; type 3 fills the examine
                                    // fields and sends type extra 0, and type 5 fills the
                                    // inspection fields and sends 1.
                                    Intent intent_check = new Intent(ExpandableDrugDetailAdapter.this.context, TestItemDetailActivity.class);
                                    TestOrCheckItemVo check = new TestOrCheckItemVo();
                                    check.examineName = "";
                                    check.examineCode = json.getString("id");
                                    intent_check.putExtra("data", check);
                                    intent_check.putExtra("type", 0);
                                    ExpandableDrugDetailAdapter.this.context.startActivity(intent_check);
                                    break;
                                case 5:
                                    Intent intent_test = new Intent(ExpandableDrugDetailAdapter.this.context, TestItemDetailActivity.class);
                                    TestOrCheckItemVo check1 = new TestOrCheckItemVo();
                                    check1.inspectionName = "";
                                    check1.inspectionCode = json.getString("id");
                                    intent_test.putExtra("data", check1);
                                    intent_test.putExtra("type", 1);
                                    ExpandableDrugDetailAdapter.this.context.startActivity(intent_test);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            } else {
                holderChild.tv_name.setText("暂无说明");
            }
        } else {
            holderChild.tv_name.setText("暂未说明");
        }

        return view;
    }

    class ViewHolderGroup {
        TextView tv_name;
        ImageView iv_arrow;
    }

    class ViewHolderChild {
        TextView tv_name;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable by the list itself.
        return false;
    }
}
