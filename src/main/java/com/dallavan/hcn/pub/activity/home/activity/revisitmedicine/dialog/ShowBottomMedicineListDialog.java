/*
 * Shows a dialog pinned to the bottom of the screen in which the user ticks Western drugs and
 * Chinese-medicine prescriptions from a ClinicMedicineListVo, then opens
 * ReVisitMedicineApplyActivity with the choice. The constructor runs showDialog, so creating the
 * object is what shows the dialog. showDialog builds the window, binds one adapter to each of the
 * two lists and wires the cancel and confirm buttons. Selection lives in each bean's isCheck flag:
 * row clicks toggle it and the adapters' selection getters read it back. On confirm the ticked
 * beans become ChoiceItem entries and also replace the lists on the passed ClinicMedicineListVo,
 * and both travel to the activity as Intent extras.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineApplyActivity;
import com.dallavan.hcn.pub.activity.home.model.revisit.ChineseMedicineListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.DrugListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.MaxHeightRecyclerView;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the two adapters as fields so the confirm handler, registered before they are created, can
 * reach them when it runs.
 */
public class ShowBottomMedicineListDialog {

    //西药适配器
    private MyXyReVisitMedicineAadpter xymMyReVisitMedicineAadpter;
    //中药适配器
    private MyZyReVisitMedicineAadpter zymMyReVisitMedicineAadpter;

    /**
     * Builds and shows the dialog straight away; the instance keeps no handle to the Dialog, so
     * only the buttons inside it close it through this code.
     */
    public ShowBottomMedicineListDialog(Context mContext, ClinicMedicineListVo mClinicMedicineListVo, ReVisitMedicineDefautlDocVo docInfo, RecordListBean personRecard, PatientVo choosePatient, String route) {
        showDialog(mContext, mClinicMedicineListVo, docInfo, personRecard, choosePatient, route);
    }

    private void showDialog(Context mContext, ClinicMedicineListVo mClinicMedicineListVo, ReVisitMedicineDefautlDocVo docInfo, RecordListBean personRecard, PatientVo choosePatient, String route) {
        final Dialog dialog = new Dialog(mContext, R.style.alertDialogTheme);
        View view = View.inflate(mContext, R.layout.revisit_dialog_medicine_layout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The window sits at the bottom edge, and setLayout makes it span the full width while its
        // height wraps the content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The dialog is shown before the lists are filled; the listeners and adapters are attached
        // further down in this same call.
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
        // The handler reads the adapter fields when the button is clicked, not when it is
        // registered, so it sees the adapters assigned later in showDialog.
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中的西药数据
                ArrayList<DrugListVo> selectedData = xymMyReVisitMedicineAadpter.getXySelectedData();
                //选中的中药数据
                ArrayList<ChineseMedicineListBean> zySelectedData = zymMyReVisitMedicineAadpter.getZySelectedData();
                //下一个页面所要的
                ArrayList<ChoiceItem> mChoiceItems = new ArrayList<ChoiceItem>();
                // Each ticked Western drug becomes one ChoiceItem whose index is its orgDrugId and
                // whose label is its name; a null or empty result adds nothing.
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
                        // A Chinese prescription is identified by its prescriptionId, not by any
                        // drug id, and its label is built from its herbs' names.
                        choiceItem.index = medicineListBean.getPrescriptionId();
                        StringBuilder stringBuilder = new StringBuilder();
                        if (medicineListBean.getMedicineList() != null && medicineListBean.getMedicineList().size() > 0) {
                            for (int i = 0; i < medicineListBean.getMedicineList().size(); i++) {
                                ChineseMedicineListBean.MedicineListBean medicineListBean1 = medicineListBean.getMedicineList().get(i);
                                // The separator follows every name except the last: herbs named A,
                                // B and C give the label "A 、 B 、 C", and a single herb gives just
                                // its name.
                                if (i == medicineListBean.getMedicineList().size() - 1) {
                                    stringBuilder.append(medicineListBean1.getOrgDrugName());
                                } else {
                                    stringBuilder.append(medicineListBean1.getOrgDrugName());
                                    stringBuilder.append(" 、 ");

                                }
                            }
                            // When the prescription has no herbs, itemName is never assigned and
                            // the ChoiceItem keeps its default label, though it is still added
                            // below.
                            choiceItem.itemName = stringBuilder.toString();
                        }
                        mChoiceItems.add(choiceItem);

                    }
                }

                // The receiving activity has to read these values under the same key strings used
                // here.
                Intent intent = new Intent(mContext, ReVisitMedicineApplyActivity.class);
                intent.putExtra("personRecard", personRecard);
                intent.putExtra("docInfo", docInfo);
                //选择的就诊人
                intent.putExtra("choosePatient", choosePatient);
                //入参的数据
                intent.putExtra("handleDrug", mChoiceItems);
                intent.putExtra("route", route);

                // The passed object is changed in place: its lists are replaced by the ticked
                // beans only, or by empty lists when nothing was ticked, so the activity gets just
                // the selection.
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
                intent.putExtra("ClinicMedicineListVo", mClinicMedicineListVo);
                // The activity is started with the dialog's Context, and the dialog is dismissed
                // only afterwards.
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });

        // The Western list gets data only when the source has at least one drug; otherwise
        // setDatas is skipped and the adapter keeps the null it was constructed with.
        RecyclerViewUtil.initLinearV(mContext, xyMrecyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        xymMyReVisitMedicineAadpter = new MyXyReVisitMedicineAadpter();
        //西药数据
        if (mClinicMedicineListVo != null && mClinicMedicineListVo.getDrugList() != null && mClinicMedicineListVo.getDrugList().size() > 0) {
            xymMyReVisitMedicineAadpter.setDatas(mClinicMedicineListVo.getDrugList());
        }
        xymMyReVisitMedicineAadpter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<DrugListVo>() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, DrugListVo first, int position, int vtype) {

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<DrugListVo> list, int position) {


                // A click flips isCheck on the clicked item; update(position) is then called so
                // that row is bound again, and convert picks the icon from the new flag.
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
        // The same rule as for Western drugs: data is set only when there is at least one
        // prescription.
        if (mClinicMedicineListVo != null && mClinicMedicineListVo.getChineseMedicineList() != null && mClinicMedicineListVo.getChineseMedicineList().size() > 0) {
            zymMyReVisitMedicineAadpter.setDatas(mClinicMedicineListVo.getChineseMedicineList());
        }
        zymMyReVisitMedicineAadpter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ChineseMedicineListBean>() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, ChineseMedicineListBean first, int position, int vtype) {

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ChineseMedicineListBean> data, int position) {

                // Toggling here is what getZySelectedData later reads; nothing else tracks the
                // selection.
                data.get(position).isCheck = !data.get(position).isCheck;
                zymMyReVisitMedicineAadpter.update(position);

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ChineseMedicineListBean> data, int position) {
                return false;
            }
        });
        // The adapters are attached only after their data and click listeners are in place.
        xyMrecyclerView.setAdapter(xymMyReVisitMedicineAadpter);
        zyMrecyclerView.setAdapter(zymMyReVisitMedicineAadpter);


    }

    /**
     * 西药列表
     */
    class MyXyReVisitMedicineAadpter extends CommonAdapter<DrugListVo> {

        /**
         * Passes the row layout and null as the starting data, so rows appear only after setDatas.
         */
        public MyXyReVisitMedicineAadpter() {
            super(R.layout.revisit_dialog_medicine_item, null);
        }

        @Override
        protected void convert(ViewHolder holder, DrugListVo drugListVo, int position) {

            TextView tv_medicine_des = holder.getView(R.id.tv_medicine_des);
            ImageView iv_check = holder.getView(R.id.iv_check);
            // Both states are set on every bind, because a recycled row may still show the icon of
            // the item it held before.
            iv_check.setImageResource(drugListVo.isCheck ? R.drawable.duoxuan_common_sel : R.drawable.duoxuan_common_nor);

            // Shows the drug name in dark text, two spaces, then the specification in grey, for
            // example "Name  Spec".
            tv_medicine_des.setText(new SpanUtils().append(drugListVo.getOrgDrugName())
                    .setForegroundColor(holder.getContext().getResources().getColor(R.color.black_text_3))
                    .append("  ")
                    .append(drugListVo.getSpecification())
                    .setForegroundColor(holder.getContext().getResources().getColor(R.color.gray_99))
                    .create());

        }

        /**
         * Returns null when the adapter has no rows, but an empty list when there are rows and
         * none is ticked; the confirm handler treats both alike. Selected items keep their list
         * order.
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
            // Uses the layout for a Chinese prescription row and null as the starting data.
            super(R.layout.revisit_dialog_medicine_zy_item, null);
        }

        @Override
        protected void convert(ViewHolder holder, ChineseMedicineListBean chineseMedicineListBean, int position) {

            FlowLayout fl_medicine_des = holder.getView(R.id.fl_medicine_des);
            ImageView iv_check = holder.getView(R.id.iv_check);
            iv_check.setImageResource(chineseMedicineListBean.isCheck ? R.drawable.duoxuan_common_sel : R.drawable.duoxuan_common_nor);
            // The old tags are cleared first because a recycled row still holds the previous
            // prescription's tags, which would otherwise pile up; each herb then adds exactly one
            // tag.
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
         * Inflates one herb tag, passing the flow layout for its layout parameters but not
         * attaching it, so convert adds it itself. Inflation and colours use the application
         * context from AppContext rather than the row's context. The label is name, two spaces,
         * the grey specification, then two trailing spaces.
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
         * Same contract as getXySelectedData: null for no rows, an empty list when rows exist but
         * none is ticked, otherwise the ticked prescriptions in list order.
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
