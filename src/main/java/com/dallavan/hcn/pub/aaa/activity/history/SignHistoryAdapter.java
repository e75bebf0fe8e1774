/*
 * Feeds a ListView with signing-history rows taken from a list of SignHistoryVo supplied by the
 * caller. getCount reports the list size. getView inflates or recycles a row layout, fills in the
 * doctor, time, organisation, doctor type, team and resident name from the item at that position,
 * then turns the item's status code string into a label and a text color. Row views are cached in
 * a ViewHold stored as the view's tag, so recycled rows skip repeated findViewById lookups.
 */
package com.dallavan.hcn.pub.aaa.activity.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryVo;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;

public class SignHistoryAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<SignHistoryVo> data;

    /**
     * The list reference is kept as given, so later changes the caller makes to that same list
     * show up once the ListView is told the data changed. A null list makes getCount throw.
     */
    public SignHistoryAdapter(Context context, ArrayList<SignHistoryVo> data) {
        this.context = context;
        this.data = data;
        // The inflater is fetched once here and reused for every new row built in getView.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // Read before the recycle check because both paths below bind from it. The position must
        // lie within 0..size-1 of data, and ListView asks only for positions below getCount.
        final SignHistoryVo vo = data.get(position);
        // A non-null convertView is expected to be a row built by the else branch on an earlier
        // call, carrying the ViewHold set as its tag there.
        if (convertView != null) {
            viewHold = (ViewHold) convertView.getTag();
        } else {
            viewHold = new ViewHold();
            // Inflating with a null parent means the row layout's root layout parameters are not
            // resolved against the list.
            convertView = inflater.inflate(R.layout.aaa_item_signhistory, null);
            viewHold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHold.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHold.tvTeam = (TextView) convertView.findViewById(R.id.tv_team);
            viewHold.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            viewHold.tvCommunity = (TextView) convertView.findViewById(R.id.tv_community);
            viewHold.tvResidentname = (TextView) convertView.findViewById(R.id.tv_residentname);
            viewHold.tvStatue = (TextView) convertView.findViewById(R.id.tv_statue);
            convertView.setTag(viewHold);
        }
        // All six text fields are rewritten on every call, so a recycled row does not show the
        // previous item's name, time, organisation, type, team or resident.
        viewHold.tvName.setText(vo.getDoctorName());
        // lastmodifyDt is read as a field and joined to the prefix; a null value would appear as
        // "null".
        viewHold.tvTime.setText("提交时间：" + vo.lastmodifyDt);
        viewHold.tvCommunity.setText(vo.getOrgName());
        // The raw doc_type goes through DictionariesUtil.getDoctorType, and its result is shown as
        // the type label.
        viewHold.tvType.setText(DictionariesUtil.getDoctorType(vo.getDoc_type()));
        viewHold.tvTeam.setText(vo.getTeamName());
        viewHold.tvResidentname.setText(vo.getPersonName());
        // The null check is needed because a Java switch on a String throws NullPointerException
        // for null. With null, and with any code not listed below, this call sets neither the text
        // nor the color of the status view.
        if (vo.getStatus() != null) {
            // Cases match by String equality, so "14" matches but " 14" does not. The labels use
            // four colors: statue1 for codes 11 and 41, statue2 for 13 and 43, statue4 for 12, 15,
            // 16, 33 and 42, and statue3 for every other listed code.
            switch (vo.getStatus()) {
                case "14":
                    viewHold.tvStatue.setText("未通过");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "13":
                    viewHold.tvStatue.setText("已签约");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue2));
                    break;
                case "12":
                    viewHold.tvStatue.setText("签约已取消");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue4));
                    break;
                case "15":
                    viewHold.tvStatue.setText("已过期");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue4));
                    break;
                case "16":
                    viewHold.tvStatue.setText("签约即将过期");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue4));
                    break;
                case "43":
                    viewHold.tvStatue.setText("已续约");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue2));
                    break;
                case "33":
                    viewHold.tvStatue.setText("已解约");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue4));
                    break;
                case "31":
                    viewHold.tvStatue.setText("解约申请中");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "32":
                    viewHold.tvStatue.setText("取消解约");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "34":
                    viewHold.tvStatue.setText("解约未通过");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "11":
                    viewHold.tvStatue.setText("待确认");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue1));
                    break;
                case "41":
                    viewHold.tvStatue.setText("续签待确认");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue1));
                    break;
                case "44":
                    viewHold.tvStatue.setText("续签未通过");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "42":
                    viewHold.tvStatue.setText("续签已取消");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue4));
                    break;
                case "21":
                    viewHold.tvStatue.setText("待支付");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                // Codes 21 and 22 share one label and color, as do the pairs 23/24, 25/26, 27/28,
                // 201/202 and 203/204. For example, status "22" renders the same text and statue3
                // color as "21".
                case "22":
                    viewHold.tvStatue.setText("待支付");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "23":
                    viewHold.tvStatue.setText("支付成功待审核");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "24":
                    viewHold.tvStatue.setText("支付成功待审核");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "25":
                    viewHold.tvStatue.setText("支付超时");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "26":
                    viewHold.tvStatue.setText("支付超时");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "27":
                    viewHold.tvStatue.setText("支付失败");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "28":
                    viewHold.tvStatue.setText("支付失败");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "201":
                    viewHold.tvStatue.setText("退款成功");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "202":
                    viewHold.tvStatue.setText("退款成功");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "203":
                    viewHold.tvStatue.setText("退款失败");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
                case "204":
                    viewHold.tvStatue.setText("退款失败");
                    viewHold.tvStatue.setTextColor(context.getResources().getColor(R.color.signcolor_statue3));
                    break;
            }
        }
        return convertView;
    }

    /**
     * Holds the seven row views, found once per inflated row; each instance lives as the tag of
     * its row view.
     */
    class ViewHold {
        TextView tvName;
        TextView tvTime;
        TextView tvTeam;
        TextView tvType;
        TextView tvCommunity;
        TextView tvResidentname;
        TextView tvStatue;
    }

}
