/*
 * Adapts a list of appointment history records into rows of an Android list, one row per record.
 * The mutators change the shared `data` list and then call `notifyDataSetChanged` so the list
 * redraws. `getView` reuses rows through the nested `ViewHolder`. It fills in the submission time,
 * hospital, doctor and department, the patient's card line and the visit period. It then picks a
 * status label and colour and enables or disables two icons, based on the visit flag, the fail
 * flag, the `expire` flag and the status code.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.text.TextUtils;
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

public class NewAppointHistoryAdapter extends SearchAdapter {
    public Context context;
    /**
     * The constructor keeps the caller's list reference itself, so `clear` and both `addData`
     * overloads change that same list object in place.
     */
    public List<AppointHistoryVo> data;

    public NewAppointHistoryAdapter(Context context, List<AppointHistoryVo> data) {
        this.context = context;
        this.data = data;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents rather than appending: with 3 items held and 2 passed in, 2 remain. A
     * null or empty argument leaves the list empty, and the redraw still happens.
     */
    public void addData(List<AppointHistoryVo> items) {
        data.clear();
        if (items != null && items.size() > 0) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in a different list object, so later in-place mutators and `getView` work on this new
     * list, not the one given to the constructor.
     */
    public void refresh(List<AppointHistoryVo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(AppointHistoryVo item) {
        data.add(item);
        notifyDataSetChanged();
    }

    /**
     * Later items shift down one index, so positions the caller held after this one now point one
     * item further on.
     */
    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Sets the status code that `getView` shows as the cancelled label with both icons disabled.
     * No notify is sent here, so the row changes only when the list next redraws or is notified
     * elsewhere.
     */
    public void changeStatue(int position) {
        data.get(position).status = "5";
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AppointHistoryVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, so it changes when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list passes no recycled view. Its holder is stored as
        // the view's tag, so recycled rows skip the `findViewById` lookups.
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(
                    R.layout.layout_appoint_history_item_new, null);
            holder.tv_createdatefmt = (TextView) v.findViewById(R.id.tv_createdatefmt);
            holder.tv_hospname = (TextView) v.findViewById(R.id.tv_hospname);
            holder.tv_docname = (TextView) v.findViewById(R.id.tv_docname);
            holder.tv_deptname = (TextView) v.findViewById(R.id.tv_deptname);
            holder.tv_regname = (TextView) v.findViewById(R.id.tv_regname);
            holder.tv_timeperiod = (TextView) v.findViewById(R.id.tv_timeperiod);
            holder.tv_regpwd = (TextView) v.findViewById(R.id.tv_regpwd);
            holder.iv_appoint_org = (ImageView) v.findViewById(R.id.iv_appoint_org);
            holder.iv_appoint_regtime = (ImageView) v.findViewById(R.id.iv_appoint_regtime);
            holder.iv_evaluate = (ImageView) v.findViewById(R.id.iv_evaluate);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        AppointHistoryVo item = data.get(position);
        // `regDt` is parsed with seconds and shown to the minute, with a fixed label in front.
        holder.tv_createdatefmt.setText("提交时间："
                + DateUtil.formatDateStr(item.regDt, "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm"));
        holder.tv_hospname.setText(item.organizationName);
        // The department name is the base text. When a doctor name and a doctor level are both
        // present, the looked-up title is put in front with two spaces between.
        String deptName = item.deptRegName;

        holder.tv_docname.getPaint().setFakeBoldText(true);
        if (!StringUtil.isEmpty(item.doctorName)) {
            holder.tv_docname.setText(item.doctorName);
            if (!TextUtils.isEmpty(item.doctorLevel)) {
                deptName = ModelCache.getInstance().getDoctorTitleStr(item.doctorLevel) + "  " + deptName;
            }
            holder.tv_deptname.setText(deptName);
        } else {
            holder.tv_deptname.setText(deptName);
        }
        holder.tv_deptname.setText(deptName);
        // Both icons are re-enabled on every bind, because a recycled row may still carry the
        // disabled state of the record it showed before. The status branches below disable them
        // again where needed.
        holder.iv_appoint_org.setEnabled(true);
        holder.iv_appoint_regtime.setEnabled(true);

        // The identity document forms the card line first. A record with both `cardNo` and
        // `cardType` overrides it with the card, and a record with neither leaves an empty string,
        // which clears the recycled row's text.
        String cardInfo = "";
        if (!StringUtil.isEmpty(item.identityType)) {
            cardInfo = item.regName
                    + "("
                    + ModelCache.getInstance().getMyCardTypeStr1(
                    item.identityType) + "-"
                    + CommonUtil.getCardStr(item.identityNo) + ")";
        }
        if (!StringUtil.isEmpty(item.cardNo) && !StringUtil.isEmpty(item.cardType)) {
            cardInfo = item.regName + "(" + ModelCache.getInstance().getCardTypeStr(item.cardType) + "-" + CommonUtil.getCardStr(item.cardNo) + ")";
        }
        holder.tv_regname.setText(cardInfo);
        // The date comes from `startDt`, and hours and minutes come from both ends. A start at
        // 08:30 and an end at 09:00 show as the date followed by "08:30 - 09:00".
        String ymd = DateUtil.formatDateStr(item.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String startTime = DateUtil.formatDateStr(item.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        String endTime = DateUtil.formatDateStr(item.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        holder.tv_timeperiod.setText(ymd + " " + startTime + " - " + endTime);
        // The evaluation icon is hidden on every bind and shown again only in the
        // visited-and-evaluated branch, so a recycled row never keeps it by mistake.
        holder.iv_evaluate.setVisibility(View.GONE);
        // Branch order sets the priority: the visited flag wins over the fail flag, and both win
        // over status. A status not listed here clears the label in tv_regpwd.
        if ("1".equals(item.clinicFlag)) {
            if (item.evaluationFlag) {
                holder.iv_evaluate.setVisibility(View.VISIBLE);
                setTextView(holder.tv_regpwd, "已评价", R.color.black_text);
            } else {
                setTextView(holder.tv_regpwd, "已就诊", R.color.black_text);
            }
        } else if ("1".equals(item.failFlag)) {
            setTextView(holder.tv_regpwd, "预约未就诊", R.color.orange_text);
            holder.iv_appoint_org.setEnabled(false);
            holder.iv_appoint_regtime.setEnabled(false);
        } else if ("2".equals(item.status)) {
            if (!item.expire) {
                setTextView(holder.tv_regpwd, "预约成功", R.color.orange_text);
            } else {
                setTextView(holder.tv_regpwd, "已过期", R.color.orange_text);
                holder.iv_appoint_org.setEnabled(false);
                holder.iv_appoint_regtime.setEnabled(false);
            }
        } else if ("8".equals(item.status)) {
            if (!item.expire) {
                setTextView(holder.tv_regpwd, "已支付", R.color.orange_text);
            } else {
                setTextView(holder.tv_regpwd, "已过期", R.color.orange_text);
                holder.iv_appoint_org.setEnabled(false);
                holder.iv_appoint_regtime.setEnabled(false);
            }
        } else if ("3".equals(item.status)) {
            setTextView(holder.tv_regpwd, "预约失败", R.color.orange_text);
        } else if ("5".equals(item.status)) {
            setTextView(holder.tv_regpwd, "已取消", R.color.orange_text);
            holder.iv_appoint_org.setEnabled(false);
            holder.iv_appoint_regtime.setEnabled(false);
        } else if ("7".equals(item.status)) {
            if (!item.expire) {
                setTextView(holder.tv_regpwd, "待支付", R.color.orange_text);
            } else {
                setTextView(holder.tv_regpwd, "已过期", R.color.orange_text);
                holder.iv_appoint_org.setEnabled(false);
                holder.iv_appoint_regtime.setEnabled(false);
            }
        } else if ("10".equals(item.status)) {
            setTextView(holder.tv_regpwd, "挂号异常", R.color.orange_text);
            holder.iv_appoint_org.setEnabled(false);
            holder.iv_appoint_regtime.setEnabled(false);
        } else if ("11".equals(item.status)) {
            setTextView(holder.tv_regpwd, "已停诊", R.color.orange_text);
            holder.iv_appoint_org.setEnabled(false);
            holder.iv_appoint_regtime.setEnabled(false);
        } else if ("12".equals(item.status)) {
            setTextView(holder.tv_regpwd, "缴费超时", R.color.orange_text);
            holder.iv_appoint_org.setEnabled(false);
            holder.iv_appoint_regtime.setEnabled(false);
        } else if ("13".equals(item.status)) {
            setTextView(holder.tv_regpwd, "医院挂号处理中", R.color.orange_text);
            holder.iv_appoint_org.setEnabled(false);
            holder.iv_appoint_regtime.setEnabled(false);
        } else {
            holder.tv_regpwd.setText("");
        }
        return v;
    }

    /**
     * Sets the text and resolves the colour resource through the adapter's context on each call.
     */
    private void setTextView(TextView tv, String text, int color) {
        tv.setText(text);
        tv.setTextColor(context.getResources().getColor(color));
    }

    @Override
    public void filter(String paramString) {

    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and reused on every
     * later bind of that row.
     */
    public class ViewHolder {
        public TextView tv_createdatefmt, tv_hospname, tv_docname, tv_deptname,
                tv_regname, tv_timeperiod, tv_regpwd;
        public ImageView iv_appoint_org, iv_appoint_regtime, iv_evaluate;
    }

    /**
     * Reads the item one index before the given position: position 1 returns `data` element 0.
     */
    public AppointHistoryVo getAppointHistory(int position) {
        return data.get(position - 1);
    }
}
