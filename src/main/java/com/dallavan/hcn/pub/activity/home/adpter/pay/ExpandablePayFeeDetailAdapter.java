/*
 * Feeds an ExpandableListView from two parallel string lists. parentList holds each group's title,
 * and childList, read at the same group index, holds the text of that group's single child. Child
 * text is handed to MyTextSpan, whose click callback parses a JSON string with a type and an id to
 * open a drug, disease, check-item or test-item detail screen. refresh swaps both lists and
 * notifies the list view. Group and child rows reuse their views through holder objects kept in
 * the view tag.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay;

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

public class ExpandablePayFeeDetailAdapter extends BaseExpandableListAdapter {
    /**
     * Used both to inflate rows and to start detail activities; the intents add no new-task flag,
     * so an Activity context is expected.
     */
    public Context context;
    public List<String> parentList;
    /**
     * Indexed by group position, not child position, so when it is non-empty it needs an entry for
     * every group index that gets drawn.
     */
    public List<String> childList;

    public ExpandablePayFeeDetailAdapter(Context context, List<String> parentList, List<String> childList) {
        this.context = context;
        this.parentList = parentList;
        this.childList = childList;
    }

    /**
     * Keeps the given list references as they are and asks the list view to redraw.
     */
    public void refresh(List<String> groupList, List<String> childList) {
        this.parentList = groupList;
        this.childList = childList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // parentList must be non-null whenever the list view asks for counts.
        return parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, whatever the lists hold.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored; with one child per group it is always 0.
        return childList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Returns the child position, which is 0 for the single child of each group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        if (convertView == null) {
            // A new row inflates the layout once and caches its views in a holder stored as the
            // tag; a recycled row reads that holder back.
            holder = new ViewHolderGroup();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_fee_group, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
            holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        holder.tv_name.setText(parentList.get(groupPosition));
        // The arrow follows the expansion state passed in, so recycled group views always get the
        // right icon.
        if (isExpanded) {
            holder.iv_arrow.setImageResource(R.drawable.icon_common_zk2);
        } else {
            holder.iv_arrow.setImageResource(R.drawable.icon_common_zk);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report as not selectable, so the list's own child-click handling is not used
        // for them.
        return false;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return super.getChildType(groupPosition, childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ViewHolderChild holder;
        if (convertView == null) {
            holder = new ViewHolderChild();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drug_child, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }
        // There are two fallbacks: an empty childList shows 暂未说明, while a null, empty or literal
        // "null" string for this group shows 暂无说明.
        if (childList.size() > 0) {
            String str = childList.get(groupPosition);
            if (str != null && !str.equals("") && !str.equals("null")) {
                // The MyTextSpan instance is not kept; it receives the text view and the string,
                // and click is overridden to act on a tapped id.
                new MyTextSpan(holder.tv_name, str) {

                    @Override
                    public void click(String id) {
                        try {
                            // The id is a JSON string: {"type":1,"id":"123"} opens the drug detail
                            // screen with medicationId 123 and an empty name. A missing type reads
                            // as 0 through getIntValue and matches no case, so nothing opens.
                            JSONObject json = JSON.parseObject(id);
                            int type = json.getIntValue("type");
                            //类型（1：药品、2：疾病、3：检查项目、5：检验项目）
                            switch (type) {
                                case 1:
                                    Intent intent = new Intent(context, CycloDrugDetailActivity.class);
                                    DrugVo drugVo = new DrugVo();
                                    drugVo.medicationId = json.getString("id");
                                    drugVo.medicationName = "";
                                    intent.putExtra("vo", drugVo);
                                    context.startActivity(intent);
                                    break;
                                case 2:
                                    Intent intent1 = new Intent(context, CycloDiseaseDetailActivity.class);
                                    DiseaseVo diseaseVo = new DiseaseVo();
                                    diseaseVo.diseaseEntityId = json.getString("id");
                                    diseaseVo.diseaseEntityName = "";
                                    intent1.putExtra("vo", diseaseVo);
                                    context.startActivity(intent1);
                                    break;
                                // Types 3 and 5 open the same detail screen: 3 fills examineCode
                                // and sends type 0, while 5 fills inspectionCode and sends type 1.
                                // Other types, such as 4, open nothing.
                                case 3:
                                    Intent intent2 = new Intent(context, TestItemDetailActivity.class);
                                    TestOrCheckItemVo auditedEmerTestVo = new TestOrCheckItemVo();
                                    auditedEmerTestVo.examineName = "";
                                    auditedEmerTestVo.examineCode = json.getString("id");
                                    intent2.putExtra("data", auditedEmerTestVo);
                                    intent2.putExtra("type", 0);
                                    context.startActivity(intent2);
                                    break;
                                case 5:
                                    Intent intent3 = new Intent(context, TestItemDetailActivity.class);
                                    TestOrCheckItemVo auditedEmerTestVo2 = new TestOrCheckItemVo();
                                    auditedEmerTestVo2.inspectionName = "";
                                    auditedEmerTestVo2.inspectionCode = json.getString("id");
                                    intent3.putExtra("data", auditedEmerTestVo2);
                                    intent3.putExtra("type", 1);
                                    context.startActivity(intent3);
                                    break;
                            }
                        } catch (Exception e) {
                            // A malformed payload or a failing startActivity is printed and
                            // swallowed, so a bad tap does not crash the list.
                            e.printStackTrace();
                        }

                    }
                };
            } else {
                holder.tv_name.setText("暂无说明");
            }
        } else {
            holder.tv_name.setText("暂未说明");
        }
        return convertView;
    }

    class ViewHolderGroup {
        TextView tv_name;
        TextView tv_fee;
        ImageView iv_type;
        ImageView iv_arrow;
    }

    class ViewHolderChild {
        TextView tv_name;
    }
}
