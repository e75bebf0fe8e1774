/*
 * Shows the same bottom medicine-picking dialog for a screen that is already open: instead of
 * starting an activity, confirm posts a ChooseDrugEvent on the default EventBus. Before binding,
 * it ticks each drug and prescription whose id equals the index of one of the ChoiceItems passed
 * in, so earlier picks show as checked. Row clicks toggle each bean's isCheck flag, and the
 * adapters collect the ticked beans on confirm. The handler turns them into a fresh ChoiceItem
 * list, narrows the ClinicMedicineListVo's lists to the selection and posts both in one event.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event.ChooseDrugEvent;
import com.dallavan.hcn.pub.activity.home.model.revisit.ChineseMedicineListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.DrugListVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.MaxHeightRecyclerView;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds both adapters as fields so the confirm handler can read them at click time, after
 * showDialog has assigned them.
 */
public class ShowBottomMedicineListInActivityDialog {

    //西药适配器
    private MyXyReVisitMedicineAadpter xymMyReVisitMedicineAadpter;
    //中药适配器
    private MyZyReVisitMedicineAadpter zymMyReVisitMedicineAadpter;

    /**
     * Shows the dialog at once; mChoiceItems only decides which rows start ticked and is not
     * changed here.
     */
    public ShowBottomMedicineListInActivityDialog(Context mContext, ClinicMedicineListVo mClinicMedicineListVo, List<ChoiceItem> mChoiceItems) {
        showDialog(mContext, mClinicMedicineListVo, mChoiceItems);
    }

    private void showDialog(Context mContext, ClinicMedicineListVo mClinicMedicineListVo, List<ChoiceItem> mChoiceItems) {
        final Dialog dialog = new Dialog(mContext, R.style.alertDialogTheme);
        View view = View.inflate(mContext, R.layout.revisit_dialog_medicine_layout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom-anchored, full-width window whose height follows its content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        final TextView mTvCancel = view.findViewById(R.id.tv_cancel);
        final TextView mTvTitle = view.findViewById(R.id.tv_title);
        final TextView mTvConfirm = view.findViewById(R.id.tv_confirm);
        MaxHeightRecyclerView xyMrecyclerView = view.findViewById(R.id.xy_recyclerView);
        MaxHeightRecyclerView zyMrecyclerView = view.findViewById(R.id.zy_recyclerView);


        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The ChoiceItem list built inside this handler shadows the constructor's mChoiceItems
        // parameter, so the event carries a fresh list of the current selection, not the list
        // passed in.
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中的西药数据
                ArrayList<DrugListVo> selectedData = xymMyReVisitMedicineAadpter.getXySelectedData();
                //选中的中药数据
                ArrayList<ChineseMedicineListBean> zySelectedData = zymMyReVisitMedicineAadpter.getZySelectedData();
                //下一个页面所要的
                ArrayList<ChoiceItem> mChoiceItems = new ArrayList<ChoiceItem>();
                // Ticked Western drugs map to ChoiceItems with index orgDrugId and label
                // orgDrugName; these indexes are what the pre-ticking below compares against next
                // time.
                if (selectedData != null && selectedData.size() > 0) {
                    for (DrugListVo drugListVo : selectedData) {
                        ChoiceItem choiceItem = new ChoiceItem();
                        choiceItem.index = drugListVo.getOrgDrugId();
                        choiceItem.itemName = drugListVo.getOrgDrugName();
                        mChoiceItems.add(choiceItem);
                    }
                }
                if (zySelectedData != null && zySelectedData.size() > 0) {
                    for (ChineseMedicineListBean medicineListBean : zySelectedData) {
                        ChoiceItem choiceItem = new ChoiceItem();
                        // Prescriptions use prescriptionId as their index, matching the id the
                        // pre-ticking loop checks for Chinese medicine.
                        choiceItem.index = medicineListBean.getPrescriptionId();
                        StringBuilder stringBuilder = new StringBuilder();
                        if (medicineListBean.getMedicineList() != null && medicineListBean.getMedicineList().size() > 0) {
                            for (int i = 0; i < medicineListBean.getMedicineList().size(); i++) {
                                ChineseMedicineListBean.MedicineListBean medicineListBean1 = medicineListBean.getMedicineList().get(i);
                                // Joins herb names with " 、 " between them only, so two herbs X
                                // and Y give "X 、 Y".
                                if (i == medicineListBean.getMedicineList().size() - 1) {
                                    stringBuilder.append(medicineListBean1.getOrgDrugName());
                                } else {
                                    stringBuilder.append(medicineListBean1.getOrgDrugName());
                                    stringBuilder.append(" 、 ");

                                }
                            }
                            // A prescription without herbs still yields a ChoiceItem, but with its
                            // label left unset.
                            choiceItem.itemName = stringBuilder.toString();
                        }
                        mChoiceItems.add(choiceItem);

                    }
                }
                // The caller's object is narrowed in place to the ticked beans, or to empty lists
                // when none are ticked, before it is placed in the event.
                if (selectedData != null && selectedData.size() > 0) {
                    mClinicMedicineListVo.setDrugList(selectedData);

                } else {
                    mClinicMedicineListVo.setDrugList(new ArrayList<DrugListVo>());
                }
                if (zySelectedData != null && zySelectedData.size() > 0) {
                    mClinicMedicineListVo.setChineseMedicineList(zySelectedData);
                } else {
                    mClinicMedicineListVo.setChineseMedicineList(new ArrayList<ChineseMedicineListBean>());
                }
                // Subscribers to ChooseDrugEvent on the default bus receive both the new choice
                // list and the narrowed medicine object; the dialog closes right after posting.
                EventBus.getDefault().post(new ChooseDrugEvent(mChoiceItems, mClinicMedicineListVo));

                dialog.dismiss();
            }
        });

        RecyclerViewUtil.initLinearV(mContext, xyMrecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        xymMyReVisitMedicineAadpter = new MyXyReVisitMedicineAadpter();
        //西药数据
        if (mClinicMedicineListVo != null && mClinicMedicineListVo.getDrugList() != null && mClinicMedicineListVo.getDrugList().size() > 0) {
            // For each drug the loop scans every ChoiceItem, so the work grows with drugs times
            // choices. Example: drug ids d1 and d2 with one choice indexed d2 ticks only d2.
            for (DrugListVo drugListVo : mClinicMedicineListVo.getDrugList()) {
                for (ChoiceItem choiceItem: mChoiceItems) {
                    // The loop only ever sets isCheck to true, so a bean already flagged from an
                    // earlier use stays ticked even if no choice matches it.
                    if (drugListVo.getOrgDrugId().equals(choiceItem.index)) {
                        drugListVo.isCheck = true;
                    }
                }
            }
            xymMyReVisitMedicineAadpter.setDatas(mClinicMedicineListVo.getDrugList());

        }
        xymMyReVisitMedicineAadpter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<DrugListVo>() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, DrugListVo first, int position, int vtype) {

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<DrugListVo> list, int position) {


                // Flips the clicked drug's flag; update(position) follows so convert can redraw
                // that row's icon from the flag.
                list.get(position).isCheck = !list.get(position).isCheck;
                xymMyReVisitMedicineAadpter.update(position);

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<DrugListVo> list, int position) {
                return false;
            }
        });

        //中药
        RecyclerViewUtil.initLinearV(mContext, zyMrecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        zymMyReVisitMedicineAadpter = new MyZyReVisitMedicineAadpter();
        if (mClinicMedicineListVo != null && mClinicMedicineListVo.getChineseMedicineList() != null && mClinicMedicineListVo.getChineseMedicineList().size() > 0) {
            for (ChineseMedicineListBean chineseMedicineListBean:mClinicMedicineListVo.getChineseMedicineList()) {
                for (ChoiceItem choiceItem : mChoiceItems) {
                    // Prescriptions match on prescriptionId against the same ChoiceItem indexes;
                    // matched beans are flagged before setDatas so their first bind already shows
                    // them ticked.
                    if (chineseMedicineListBean.getPrescriptionId().equals(choiceItem.index)) {
                        chineseMedicineListBean.isCheck = true;
                    }
                }

            }
            zymMyReVisitMedicineAadpter.setDatas(mClinicMedicineListVo.getChineseMedicineList());
        }
        zymMyReVisitMedicineAadpter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ChineseMedicineListBean>() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, ChineseMedicineListBean first, int position, int vtype) {

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ChineseMedicineListBean> data, int position) {

                // This flag is the only selection state; getZySelectedData reads it on confirm.
                data.get(position).isCheck = !data.get(position).isCheck;
                zymMyReVisitMedicineAadpter.update(position);

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ChineseMedicineListBean> data, int position) {
                return false;
            }
        });
        // Adapters are attached last, after data, pre-ticking and listeners are in place.
        xyMrecyclerView.setAdapter(xymMyReVisitMedicineAadpter);
        zyMrecyclerView.setAdapter(zymMyReVisitMedicineAadpter);


    }

    /**
     * 西药列表
     */
    class MyXyReVisitMedicineAadpter extends CommonAdapter<DrugListVo> {

        /**
         * Starts with null data; rows come only from the setDatas call above.
         */
        public MyXyReVisitMedicineAadpter() {
            super(R.layout.revisit_dialog_medicine_item, null);
        }

        @Override
        protected void convert(ViewHolder holder, DrugListVo drugListVo, int position) {

            TextView tv_medicine_des = holder.getView(R.id.tv_medicine_des);
            ImageView iv_check = holder.getView(R.id.iv_check);
            // Sets the icon for both states on each bind, since recycled rows keep whatever image
            // they showed before.
            iv_check.setImageResource(drugListVo.isCheck ? R.drawable.duoxuan_common_sel : R.drawable.duoxuan_common_nor);

            // Dark drug name, two spaces, grey specification.
            tv_medicine_des.setText(new SpanUtils().append(drugListVo.getOrgDrugName())
                    .setForegroundColor(holder.getContext().getResources().getColor(R.color.black_text_3))
                    .append("  ")
                    .append(drugListVo.getSpecification())
                    .setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_99))
                    .create());

        }

        /**
         * Null when there are no rows at all, otherwise the ticked drugs in order, possibly empty;
         * the confirm handler accepts either.
         */
        public ArrayList<DrugListVo> getXySelectedData() {
            List<DrugListVo> data = getDatas();
            if (data == null || data.isEmpty()) {
                return null;
            }

            ArrayList<DrugListVo> selectedData = new ArrayList<>();
            for (DrugListVo drugListVo : data) {
                if (drugListVo.isCheck) {
                    selectedData.add(drugListVo);
                }
            }
            return selectedData;
        }

    }

    /**
     * 中药列表
     */
    class MyZyReVisitMedicineAadpter extends CommonAdapter<ChineseMedicineListBean> {

        public MyZyReVisitMedicineAadpter() {
            // Prescription rows use their own layout, which holds a flow layout of herb tags.
            super(R.layout.revisit_dialog_medicine_zy_item, null);
        }

        @Override
        protected void convert(ViewHolder holder, ChineseMedicineListBean chineseMedicineListBean, int position) {

            FlowLayout fl_medicine_des = holder.getView(R.id.fl_medicine_des);
            ImageView iv_check = holder.getView(R.id.iv_check);
            iv_check.setImageResource(chineseMedicineListBean.isCheck ? R.drawable.duoxuan_common_sel : R.drawable.duoxuan_common_nor);
            // Removes earlier tags before adding one per herb, so a reused row does not keep the
            // previous prescription's herbs.
            if (chineseMedicineListBean.getMedicineList() != null && chineseMedicineListBean.getMedicineList().size() > 0) {
                fl_medicine_des.removeAllViews();
                List<ChineseMedicineListBean.MedicineListBean> medicineList = chineseMedicineListBean.getMedicineList();
                for (ChineseMedicineListBean.MedicineListBean medicineListBean : medicineList) {
                    View view = getItem(fl_medicine_des, medicineListBean);
                    fl_medicine_des.addView(view);
                }
            }


        }

        /**
         * Inflates a tag without attaching it, since the caller adds it; text and colours come
         * from the application context. The label is name, two spaces, grey specification, then
         * two spaces.
         */
        public View getItem(FlowLayout parent, ChineseMedicineListBean.MedicineListBean medicineListBean) {
            LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
            TagView convertView = (TagView) inflater.inflate(R.layout.layout_zy_medicine_text, parent, false);
            TextView tv_zy_medicine = (TextView) convertView.getTagView();
            CharSequence s = new SpanUtils()
                    .append(medicineListBean.getOrgDrugName())
                    .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.black_text_3))
                    .append("  ")
                    .append(medicineListBean.getSpecification())
                    .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99))
                    .append("  ")
                    .create();
            tv_zy_medicine.setText(s);
            return convertView;
        }

        /**
         * Returns null for an empty or missing list, otherwise the ticked prescriptions, possibly
         * none, in list order.
         */
        public ArrayList<ChineseMedicineListBean> getZySelectedData() {
            List<ChineseMedicineListBean> data = getDatas();
            if (data == null || data.isEmpty()) {
                return null;
            }

            ArrayList<ChineseMedicineListBean> selectedData = new ArrayList<ChineseMedicineListBean>();
            for (ChineseMedicineListBean drugListVo : data) {
                if (drugListVo.isCheck) {
                    selectedData.add(drugListVo);
                }
            }
            return selectedData;
        }

    }
}
