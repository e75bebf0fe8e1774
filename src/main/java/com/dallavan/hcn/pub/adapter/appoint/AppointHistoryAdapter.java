/*
 * Shows appointment history records in a list, one row per AppointHistoryVo, and lets the caller
 * replace, append, remove or mark records in the backing list. Every mutator except changeStatue
 * calls notifyDataSetChanged so the list redraws. getView reads the list at render time: it
 * formats the submit and visit times, picks a patient card label, and maps flags and status codes
 * to a colored status text. The list is held in the public data field by reference, so refresh
 * swaps the reference while addData(List) copies items into the existing list. filter has an empty
 * body, so text typed in the search box does not narrow the rows.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.List;

/**
 * 预约历史
 *
 */
public class AppointHistoryAdapter extends SearchAdapter {

    /**
     * The caller's list is kept by reference, not copied, and it must not be null because getCount
     * calls size on it.
     */
    public AppointHistoryAdapter(Context context, List<AppointHistoryVo> data) {
        this.context = context;
        this.data = data;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place by dropping the existing items first. A null or empty list
     * therefore leaves the adapter empty rather than unchanged.
     */
    public void addData(List<AppointHistoryVo> list) {
        data.clear();
        if (list != null && list.size() > 0) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike addData(List), this points the adapter at the caller's list object. Later changes to
     * that list appear on the next redraw.
     */
    public void refresh(List<AppointHistoryVo> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    public void addData(AppointHistoryVo bean) {
        data.add(bean);
        notifyDataSetChanged();
    }

    public void remove(int pos) {
        data.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * 改变状态  退号 5 已取消
     *
     */
    public void changeStatue(int pos) {
        // No redraw is triggered here. Once the row is drawn again, getView maps status "5" to the
        // red 已取消 text, unless clinicFlag or failFlag is "1", because those are checked first.
        data.get(pos).status = "5";
    }

    public Context context;
    public List<AppointHistoryVo> data;

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AppointHistoryVo getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates the layout and looks up its views once, then stores them in the tag.
        // A recycled row reads them back from the tag, so every field set below must be set on
        // each call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_history_item, null);
            viewHolder.tv_createdatefmt = (TextView) convertView.findViewById(R.id.tv_createdatefmt);
            viewHolder.tv_regpwd = (TextView) convertView.findViewById(R.id.tv_regpwd);
            viewHolder.tv_deptname = (TextView) convertView.findViewById(R.id.tv_deptname);
            viewHolder.tv_hospname = (TextView) convertView.findViewById(R.id.tv_hospname);
            viewHolder.tv_timeperiod = (TextView) convertView.findViewById(R.id.tv_timeperiod);
            viewHolder.tv_regname = (TextView) convertView.findViewById(R.id.tv_regname);
            viewHolder.iv_evaluate = (ImageView) convertView.findViewById(R.id.iv_evaluate);
            viewHolder.iv_appoint_org = (ImageView) convertView.findViewById(R.id.iv_appoint_org);
            viewHolder.iv_appoint_regtime = (ImageView) convertView.findViewById(R.id.iv_appoint_regtime);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AppointHistoryVo bean = data.get(position);
        // regDt is parsed with seconds and shown only to the minute.
        viewHolder.tv_createdatefmt.setText("提交时间：" + DateUtil.formatDateStr(bean.regDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        viewHolder.tv_hospname.setText(bean.organizationName);

        String deptStr = bean.deptRegName;
        // With a doctor the line reads doctor name, a space, then department; otherwise it shows
        // the department only.
        if (!StringUtil.isEmpty(bean.doctorName)) {//有医生 医生+科室
            deptStr = bean.doctorName + " " + bean.deptRegName;
        }
        viewHolder.tv_deptname.setText(deptStr);

        // Both icons are re-enabled on every bind because a recycled view may still be disabled
        // from a 预约未就诊 row.
        viewHolder.iv_appoint_org.setEnabled(true);
        viewHolder.iv_appoint_regtime.setEnabled(true);

        // If identityType is set and the card fields are empty, the label is regName followed by
        // the identity type label and the formatted identityNo. If cardNo and cardType are both
        // non-empty, the card version overwrites it. If neither applies, the text is empty.
        String regNameType = "";
        if (!StringUtil.isEmpty(bean.identityType)) {
            regNameType = bean.regName + "(" + ModelCache.getInstance().getMyCardTypeStr1(bean.identityType) + "-" + CommonUtil.getCardStr(bean.identityNo) + ")";
        }
        if (!StringUtil.isEmpty(bean.cardNo) && !StringUtil.isEmpty(bean.cardType)) {
            regNameType = bean.regName + "(" + ModelCache.getInstance().getCardTypeStr(bean.cardType) + "-" + CommonUtil.getCardStr(bean.cardNo) + ")";
        }
        viewHolder.tv_regname.setText(regNameType);

        // The date and start time both come from startDt, and the end time from endDt. All three
        // are parsed with the same input pattern and joined as "date start - end".
        String date = DateUtil.formatDateStr(bean.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String startTime = DateUtil.formatDateStr(bean.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        String endTime = DateUtil.formatDateStr(bean.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        viewHolder.tv_timeperiod.setText(date + " " + startTime + " - " + endTime);
        // The evaluate icon is hidden by default and is shown only for a visited appointment that
        // has been evaluated.
        viewHolder.iv_evaluate.setVisibility(View.GONE);
        // The order of checks matters. clinicFlag "1" outranks failFlag "1", which outranks every
        // status code, so a visited record shows 已就诊 or 已评价 whatever its status.
        if ("1".equals(bean.clinicFlag))//已就诊
        {
            if (bean.evaluationFlag) {
                viewHolder.iv_evaluate.setVisibility(View.VISIBLE);
                setTextView(viewHolder.tv_regpwd, "已评价", R.color.black_text);
            } else {
                setTextView(viewHolder.tv_regpwd, "已就诊", R.color.black_text);
            }
        } else if ("1".equals(bean.failFlag)) {
            setTextView(viewHolder.tv_regpwd, "预约未就诊", R.color.red_text);
            viewHolder.iv_appoint_org.setEnabled(false);
            viewHolder.iv_appoint_regtime.setEnabled(false);
        } else if ("6".equals(bean.status)) {
            setTextView(viewHolder.tv_regpwd, "取消预约失败", R.color.red_text);
        } else if ("2".equals(bean.status)) {
            setTextView(viewHolder.tv_regpwd, "预约成功", R.color.money_color);
        } else if ("4".equals(bean.status)) {
            setTextView(viewHolder.tv_regpwd, "取消预约中", R.color.money_color);
        } else if ("3".equals(bean.status)) {
            setTextView(viewHolder.tv_regpwd, "预约申请失败", R.color.red_text);
        } else if ("5".equals(bean.status)) {
            setTextView(viewHolder.tv_regpwd, "已取消", R.color.red_text);
        } else if ("1".equals(bean.status)) {
            setTextView(viewHolder.tv_regpwd, "预约申请中", R.color.money_color);
        }

        return convertView;
    }

    private void setTextView(TextView textView, String value, int colorId) {
        textView.setText(value);
        // colorId is a color resource id, resolved against the adapter's context.
        textView.setTextColor(context.getResources().getColor(colorId));
    }

    public class ViewHolder {
        public TextView tv_createdatefmt;
        public TextView tv_regpwd;
        public TextView tv_deptname;
        public TextView tv_docname;
        public TextView tv_hospname;
        public TextView tv_timeperiod;
        public TextView tv_regname;
        public ImageView iv_evaluate;
        public ImageView iv_appoint_org;
        public ImageView iv_appoint_regtime;
    }

    /**
     * 选中项
     *
     */
    public AppointHistoryVo getAppointHistory(int selectType) {
        // selectType is treated as 1-based, so 1 returns the first record. 0, or a value above the
        // list size, throws IndexOutOfBoundsException.
        return data.get(selectType - 1);
    }


    @Override
    public void filter(String text) {

    }


}
