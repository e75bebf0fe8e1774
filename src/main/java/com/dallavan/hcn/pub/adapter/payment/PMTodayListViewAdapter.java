/*
 * Binds one row per paid fee record for a payment list, showing receipt fields, a barcode, an
 * execution-status badge, hospital navigation and, for some fee codes, a button to a medicine list
 * or report list. Rows are built once per position and cached in mapView rather than recycled
 * through convertView, so each position keeps its own view and ViewHolder for the adapter's
 * lifetime. Clicks start other activities through mContext, carrying fields from the shared hosVo
 * and the row's record. The barcode tap is passed to the OnClickShowDialog callback, which must be
 * set with setOnClickShowDialog before any barcode is tapped.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HospitalNavigationActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMMedicineDetailActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportListAcitivity;
import com.dallavan.hcn.pub.activity.my.card.CardCodePreViewDialog;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.model.app.payment.PMGetAlreadyPayListVo;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PMTodayListViewAdapter extends BaseAdapter {
    private Context mContext;
    private int lastPosition = 0;
    /**
     * Label of the list that owns this adapter; the medicine-list click compares it with three
     * fixed labels to pick the analytics event, and null sends no event.
     */
    private String sType;//标记是那个列表的detail被点击了
    /**
     * Hospital shared by every row; its fields fill the navigation target and the extras for the
     * report and medicine-detail screens, so it must be non-null before any of those buttons is
     * clicked.
     */
    private HosVo hosVo;
    private List<PMGetAlreadyPayListVo> mPmGetAlreadyPayListVos;
    private CardCodePreViewDialog dialog;
    private OnClickShowDialog onClickShowDialog;
    /**
     * One inflated row per position, filled on first request and handed back unchanged afterwards,
     * so the list's recycled convertView is never used.
     */
    private Map<Integer, View> mapView;
    /**
     * Last non-zero barcode size measured on any row, shared by all rows and reused when a row's
     * ImageView has not been laid out yet.
     */
    private int width;
    private int height;
    private ListView lv_listview;

    public PMTodayListViewAdapter(Context mContext,
                                  List<PMGetAlreadyPayListVo> mPmGetAlreadyPayListVos, String sType,
                                  HosVo hosVo, ListView lv_listview) {
        super();
        this.mContext = mContext;
        this.mPmGetAlreadyPayListVos = mPmGetAlreadyPayListVos;
        this.sType = sType;
        this.hosVo = hosVo;
        this.lv_listview = lv_listview;
        mapView = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        return mPmGetAlreadyPayListVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPmGetAlreadyPayListVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        // A position is inflated only once; later calls for the same position, even after the list
        // data changes, reuse that view and only rebind it.
        if (mapView.get(position) == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_pm_today, null);
            viewHolder.iv_barcodes = (ImageView) view
                    .findViewById(R.id.iv_barcodes);
            viewHolder.iv_take_medicine = (ImageView) view
                    .findViewById(R.id.iv_take_medicine);
            viewHolder.tv_medicinelist = (Button) view
                    .findViewById(R.id.tv_medicinelist);// 药品列表
            viewHolder.rl_detail = (RelativeLayout) view
                    .findViewById(R.id.rl_detail);
            viewHolder.rl_navigation0 = (RelativeLayout) view
                    .findViewById(R.id.rl_navigation0);
            viewHolder.rl_navigation1 = (RelativeLayout) view
                    .findViewById(R.id.rl_navigation1);
            viewHolder.tv_navigation0 = (Button) view
                    .findViewById(R.id.tv_navigation0);
            viewHolder.tv_navigation1 = (Button) view
                    .findViewById(R.id.tv_navigation1);
            viewHolder.tv_receipt_num = (TextView) view
                    .findViewById(R.id.tv_receipt_num);
            viewHolder.tv_charge_project_type = (TextView) view
                    .findViewById(R.id.tv_charge_project_type);
            viewHolder.tv_money_num = (TextView) view
                    .findViewById(R.id.tv_money_num);
            viewHolder.tv_remark_explain = (TextView) view
                    .findViewById(R.id.tv_remark_explain);
            viewHolder.tv_payee = (TextView) view.findViewById(R.id.tv_payee);
            viewHolder.tv_ymd = (TextView) view.findViewById(R.id.tv_ymd);
            viewHolder.tv_doc_num = (TextView) view.findViewById(R.id.tv_doc_num);
            viewHolder.rl_barcode = (RelativeLayout) view
                    .findViewById(R.id.rl_barcode);
            viewHolder.rl_takeme_dicine = (RelativeLayout) view
                    .findViewById(R.id.rl_takeme_dicine);
            viewHolder.ll_remark = (LinearLayout) view
                    .findViewById(R.id.ll_remark);
            view.setTag(viewHolder);
            mapView.put(position, view);
        } else {
            view = mapView.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_doc_num.setText(mPmGetAlreadyPayListVos.get(position).feeNo);
        viewHolder.tv_receipt_num
                .setText(mPmGetAlreadyPayListVos.get(position).invoiceNo);
        viewHolder.tv_charge_project_type.setText(mPmGetAlreadyPayListVos
                .get(position).feeType);
        viewHolder.tv_money_num
                .setText(mPmGetAlreadyPayListVos.get(position).totalFee);
        viewHolder.tv_remark_explain.setText(mPmGetAlreadyPayListVos
                .get(position).feeDesc);
        viewHolder.tv_ymd.setText(mPmGetAlreadyPayListVos.get(position).feeDate);
        viewHolder.tv_payee
                .setText(mPmGetAlreadyPayListVos.get(position).tollCollectorName);

        // Flag "1" shows the badge container with a take-medicine icon for fee codes 21, 22 and 23
        // or an execute icon otherwise; "3" and "4" only swap in the refund or cancel icon and
        // leave the container's visibility as it already is; any other value hides it.
        if ("1".equals(mPmGetAlreadyPayListVos.get(position).executeFlag)) {
            // feeTypeCode is dereferenced directly here and below, so every record must carry a
            // non-null fee code.
            if (mPmGetAlreadyPayListVos.get(position).feeTypeCode
                    .equals("21")
                    || mPmGetAlreadyPayListVos.get(position).feeTypeCode
                    .equals("22")
                    || mPmGetAlreadyPayListVos.get(position).feeTypeCode
                    .equals("23")) {
                viewHolder.iv_take_medicine.setImageResource(R.drawable.pm_take_medicine);
            } else {
                viewHolder.iv_take_medicine
                        .setImageResource(R.drawable.pm_execute);
            }
            viewHolder.rl_takeme_dicine.setVisibility(View.VISIBLE);
        } else if ("3".equals(mPmGetAlreadyPayListVos.get(position).executeFlag)) {
            viewHolder.iv_take_medicine.setImageResource(R.drawable.refund);
        } else if ("4".equals(mPmGetAlreadyPayListVos.get(position)
                .executeFlag)) {
            viewHolder.iv_take_medicine.setImageResource(R.drawable.cancel);
        } else {
            viewHolder.rl_takeme_dicine.setVisibility(View.GONE);

        }
        // The click reads barcode, patient name, sex and age from the record at click time and
        // passes them to the listener set through setOnClickShowDialog.
        viewHolder.iv_barcodes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShowDialog.onClickShowDialog(
                        mPmGetAlreadyPayListVos.get(position).barCode,
                        mPmGetAlreadyPayListVos.get(position).patientName,
                        mPmGetAlreadyPayListVos.get(position).sex,
                        mPmGetAlreadyPayListVos.get(position).age);
            }
        });
        // 布局完成后按控件实际尺寸生成条码
        viewHolder.iv_barcodes.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when getWidth can report a real size. For example, if one row
                // measured 300 by 80, a later row still reporting width 0 is drawn at 300 by 80;
                // if no row has been measured yet, 0 by 0 is passed to the generator.
                if (mPmGetAlreadyPayListVos != null
                        && mPmGetAlreadyPayListVos.size() > 0) {
                    if (viewHolder.iv_barcodes.getWidth() != 0) {
                        width = viewHolder.iv_barcodes.getWidth();
                        height = viewHolder.iv_barcodes.getHeight();
                    }
                    viewHolder.iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(mContext, mPmGetAlreadyPayListVos
                            .get(position).barCode, width, height, true));
                }
            }
        });

        // Fee codes 21, 22, 23, 31 and 41 use the layout with both a navigation button and the
        // extra action button; every other code shows only the second navigation button.
        if (mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("21")
                || mPmGetAlreadyPayListVos.get(position).feeTypeCode
                .equals("23")
                || mPmGetAlreadyPayListVos.get(position).feeTypeCode
                .equals("22")
                || mPmGetAlreadyPayListVos.get(position).feeTypeCode
                .equals("41")
                || mPmGetAlreadyPayListVos.get(position).feeTypeCode
                .equals("31")) {
            viewHolder.rl_navigation1.setVisibility(View.GONE);
            viewHolder.rl_navigation0.setVisibility(View.VISIBLE);
            viewHolder.tv_navigation0.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext,
                            HospitalNavigationActivity.class);
                    // Copies the hospital's id, name, nature, level, address and coordinates into
                    // a detail object, passed under the key "vo" to the navigation screen.
                    HospitalDetailVo vo = new HospitalDetailVo();
                    vo.orgId = hosVo.orgId;
                    vo.fullName = hosVo.fullName;
                    vo.nature = hosVo.nature;
                    vo.level = hosVo.level;
                    vo.address = hosVo.address;
                    vo.latitude = hosVo.latitude;
                    vo.longitude = hosVo.longitude;
                    intent.putExtra("vo", vo);
                    mContext.startActivity(intent);
                }
            });

            // Code 31 opens the report list as a lab report with reportIndex "2", code 41 below as
            // an examination report with reportIndex "1", and codes 21 to 23 fall through to the
            // medicine list.
            if (mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("31")) {
                // 检验报告
                viewHolder.tv_medicinelist.setText("报告查询");
                viewHolder.tv_medicinelist
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, ReportListAcitivity.class);
                                intent.putExtra("hospitalVo",hosVo);
                                // The report is looked up for the selected family member if one is
                                // set, otherwise for the logged-in user.
                                if(AppApplication.selectFamilyVo!=null)
                                    intent.putExtra("name",AppApplication.selectFamilyVo.personName);
                                else
                                    intent.putExtra("name",AppApplication.userInfoVo.personName);
                                intent.putExtra("type", "检验报告");
                                intent.putExtra("reportIndex", "2");
                                intent.putExtra("hospital",hosVo.fullName);
                                // The row's barcode is sent as the report number, so the report
                                // list is tied to this fee record.
                                intent.putExtra("num", mPmGetAlreadyPayListVos.get(position).barCode);
                                mContext.startActivity(intent);
                            }
                        });
            } else if (mPmGetAlreadyPayListVos.get(position).feeTypeCode.equals("41")) {
                // 检查报告
                viewHolder.tv_medicinelist.setText("报告查询");
                viewHolder.tv_medicinelist
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, ReportListAcitivity.class);
                                intent.putExtra("hospitalVo",hosVo);
                                if(AppApplication.selectFamilyVo!=null)
                                    intent.putExtra("name",AppApplication.selectFamilyVo.personName);
                                else
                                    intent.putExtra("name",AppApplication.userInfoVo.personName);
                                intent.putExtra("type", "检查报告");
                                intent.putExtra("reportIndex", "1");
                                intent.putExtra("hospital",hosVo.fullName);
                                intent.putExtra("num", mPmGetAlreadyPayListVos.get(position).barCode);
                                mContext.startActivity(intent);
                            }
                        });
            } else {
                // 药品清单
                viewHolder.tv_medicinelist.setText("药品清单");

                viewHolder.tv_medicinelist
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Records an analytics event matching the list this adapter serves
                                // before opening the detail; an unmatched or null label opens the
                                // detail with no event.
                                if (sType != null) {
                                    if (sType.equals("今日支付记录")) {
                                        MobclickAgent.onEvent(mContext, "diagPayTodayDetail");
                                    } else if (sType.equals("未执行记录")) {
                                        MobclickAgent.onEvent(mContext, "diagPayUnExecuteDetail");
                                    } else if (sType.equals("历史记录")) {
                                        MobclickAgent.onEvent(mContext, "diagPayHistoryDetail");
                                    }
                                }

                                Intent intent = new Intent(mContext,
                                        PMMedicineDetailActivity.class);
                                String sPatientId = mPmGetAlreadyPayListVos
                                        .get(position).patientId;
                                String sFeeTypeCode = mPmGetAlreadyPayListVos
                                        .get(position).feeTypeCode;
                                String sFeeNo = mPmGetAlreadyPayListVos
                                        .get(position).feeNo;
                                // The detail screen gets the hospital id, patient id, fee type
                                // code and fee number of this record.
                                intent.putExtra("hospitalId", hosVo.orgId);
                                intent.putExtra("patientId", sPatientId);
                                intent.putExtra("feeTypeCode", sFeeTypeCode);
                                intent.putExtra("feeNo", sFeeNo);
                                mContext.startActivity(intent);
                            }
                        });
            }
        } else {
            viewHolder.rl_navigation1.setVisibility(View.VISIBLE);
            viewHolder.rl_navigation0.setVisibility(View.GONE);
            // Same navigation target as the other layout's button, built from the same hospital
            // fields.
            viewHolder.tv_navigation1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext,
                            HospitalNavigationActivity.class);
                    HospitalDetailVo vo = new HospitalDetailVo();
                    vo.orgId = hosVo.orgId;
                    vo.fullName = hosVo.fullName;
                    vo.nature = hosVo.nature;
                    vo.level = hosVo.level;
                    vo.address = hosVo.address;
                    vo.latitude = hosVo.latitude;
                    vo.longitude = hosVo.longitude;
                    intent.putExtra("vo", vo);
                    mContext.startActivity(intent);
                }
            });
        }

        // 动态添加view数据
        viewHolder.ll_remark.removeAllViews();
        // The remark area is emptied first because the cached view keeps the rows added on earlier
        // binds; without it the guide rows would repeat on each rebind. Each guide then adds one
        // row with its item name and address, and a null or empty guide list leaves the area
        // empty.
        if (mPmGetAlreadyPayListVos.get(position).guides != null
                && mPmGetAlreadyPayListVos.get(position).guides.size() > 0) {
            for (int i = 0; i < mPmGetAlreadyPayListVos.get(position).guides
                    .size(); i++) {
                View v = LayoutInflater.from(mContext).inflate(
                        R.layout.view_remark, null);
                TextView tv_1 = (TextView) v.findViewById(R.id.tv_1);
                TextView tv_2 = (TextView) v.findViewById(R.id.tv_2);
                tv_1.setText(mPmGetAlreadyPayListVos.get(position).guides.get(i).itemName);
                tv_2.setText(mPmGetAlreadyPayListVos.get(position).guides.get(i).address);
                viewHolder.ll_remark.addView(v);
            }
        }
        return view;
    }

    /**
     * Only replaces the list reference; callers must call notifyDataSetChanged for the list to
     * redraw, and rows already cached per position are rebound from the new list.
     */
    public void setList(List<PMGetAlreadyPayListVo> list) {
        mPmGetAlreadyPayListVos = list;
    }

    /**
     * Holds the row's child views, looked up once at inflation and stored as the row view's tag.
     */
    public class ViewHolder {
        public TextView tv_doc_num;
        public TextView tv_receipt_num;
        public TextView tv_charge_project_type;
        public ImageView iv_barcodes;
        public TextView tv_money_num;
        public TextView tv_remark_explain;
        public TextView tv_payee;
        public TextView tv_ymd;
        public RelativeLayout rl_detail;
        public Button tv_navigation0;
        public Button tv_navigation1;
        public Button tv_medicinelist;
        public RelativeLayout rl_barcode;
        public ImageView iv_take_medicine;
        public RelativeLayout rl_takeme_dicine;
        public RelativeLayout rl_navigation1;
        public RelativeLayout rl_navigation0;
        public LinearLayout ll_remark;
    }

    public void setOnClickShowDialog(OnClickShowDialog onClickShowDialog) {
        this.onClickShowDialog = onClickShowDialog;
    }

    /**
     * Receives the barcode, patient name, sex and age of the tapped row so the host can show a
     * barcode dialog.
     */
    public interface OnClickShowDialog {
        void onClickShowDialog(String barCode, String name, String sex,
                               String age);
    }
}
