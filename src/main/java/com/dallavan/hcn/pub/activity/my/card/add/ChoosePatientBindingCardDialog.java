/*
 * A dialog fragment that lets the user pick cards from a list and bind them to a patient at a
 * hospital. Builder gathers the title, card list, patient and hospital; newInstance stores them as
 * fragment arguments, and setView reads them back and fills the list through BindingCardAdapter.
 * Tapping a check icon toggles that card's flag. Confirm requires at least one checked card and
 * then runs CommmitTask, which submits the selection behind a progress dialog. On success it posts
 * CardEvent, dismisses and finishes PubAddCardActivity.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.AppContext;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.CustomProgressDialog;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.MaxHeightRecyclerView;
import com.dallavan.hcn.pub.view.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChoosePatientBindingCardDialog extends BaseDialogFragment {

    /**
     * These keys are shared by newInstance and setView, so a value written under one key must be
     * read back under the same key.
     */
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_LIST = "list";
    private static final String PARAM_PATIENT = "patient";
    private static final String PARAM_HOSPITAL = "hospital";

    private String title;
    private PatientVo patientVo;
    private HosVo hosVo;
    private ArrayList<ListMedicalCardVo> list;
    private BindingCardAdapter mBindingCardAdapter;
    /**
     * Created on first use by showLoadingDialog and reused for later submissions.
     */
    public CustomProgressDialog customProgressDialog;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static ChoosePatientBindingCardDialog newInstance(Builder builder) {
        ChoosePatientBindingCardDialog fragment = new ChoosePatientBindingCardDialog();
        // Starts from the bundle the base class produces for the builder; this dialog's own values
        // are added on top.
        Bundle bundle = getArgumentBundle(builder);
        // The title is stored as a Serializable but read back with getString, which works because
        // the stored value is a String.
        bundle.putSerializable(PARAM_TITLE, builder.mTitle);
        bundle.putSerializable(PARAM_LIST, builder.mListDialogModels);
        bundle.putSerializable(PARAM_PATIENT, builder.mPatientVo);
        bundle.putSerializable(PARAM_HOSPITAL, builder.mHosVo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View setView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With no arguments every field stays null, and the adapter then gets a null list.
        if (getArguments() != null) {
            title = getArguments().getString(PARAM_TITLE);
            list = (ArrayList<ListMedicalCardVo>) getArguments().getSerializable(PARAM_LIST);
            patientVo = (PatientVo) getArguments().getSerializable(PARAM_PATIENT);
            hosVo = (HosVo) getArguments().getSerializable(PARAM_HOSPITAL);
        }
        View view = inflater.inflate(R.layout.bing_card_dialog_recylerview_layout, container, false);
        DallavanActionBar dallavanActionBar = view.findViewById(R.id.actionbar);
        MaxHeightRecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvConfirm = view.findViewById(R.id.tvConfirm);
        dallavanActionBar.setTitle(title);
        dallavanActionBar.setTitleColor(ContextCompat.getColor(view.getContext(), R.color.gray_text_6));
        RecyclerViewUtil.initLinearV(view.getContext(), recyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
        mBindingCardAdapter = new BindingCardAdapter();
        mBindingCardAdapter.setDatas(list);
        mBindingCardAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tag) {
                // The model flag is flipped, then only that row is rebound, so the icon and later
                // getSelectedData calls both see the new state.
                ListMedicalCardVo dialogModel = (ListMedicalCardVo) o;
                dialogModel.setCheck(!dialogModel.isCheck());
                mBindingCardAdapter.update(position);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(mBindingCardAdapter);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the null case (no data) and the empty case (nothing checked) block
                // submission with a toast.
                if (mBindingCardAdapter.getSelectedData() == null || mBindingCardAdapter.getSelectedData().size() <= 0) {
                    ToastUtil.showShort("请至少选择一张卡绑定");
                    return;
                }
                new CommmitTask(v.getContext()).execute();
            }
        });
        return view;
    }


    public void showLoadingDialog(Context context) {
        // Reuses the existing dialog when there is one. Neither branch shows anything once the
        // fragment manager is destroyed, so no dialog is shown for a host that is gone.
        if (customProgressDialog != null && !getFragmentManager().isDestroyed()) {
            customProgressDialog.show();
        } else if (!getFragmentManager().isDestroyed()) {
            customProgressDialog = new CustomProgressDialog(context, R.style.loading_dialog, "提交中...", R.drawable.loading_frame);
            customProgressDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (customProgressDialog != null && !getFragmentManager().isDestroyed())
            customProgressDialog.cancel();
    }

    /**
     * 绑卡提交
     */
    class CommmitTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        private Context context;

        public CommmitTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request starts, so the progress dialog covers the
            // whole network call.
            showLoadingDialog(context);
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... strings) {
            List<Object> parameters = new ArrayList<>();
            List<Map<String, String>> listmCardVos = new ArrayList<>();
            // Positional arguments in this order: the patient's mpiId, the literal "2", then the
            // list of card maps.
            parameters.add(patientVo.getMpiId());
            parameters.add("2");
            // The selection is recomputed here. Each checked card becomes one map that carries its
            // own number and type but shares the hospital fields. For example, two checked cards
            // produce two maps, both with source set to hosVo.orgId.
            for (ListMedicalCardVo _cardVo : mBindingCardAdapter.getSelectedData()) {
                Map<String, String> map = new HashMap<>();
                map.put("cardNo", _cardVo.getCardNo());// 卡号
                map.put("source", hosVo.orgId);// 机构
                map.put("sourceText", hosVo.fullName);
                map.put("cardType", _cardVo.getCardType()); // 卡类型
                map.put("cardTypeText", CardDictionaryCache.getInstance().getHealthCardTypeStr(_cardVo.getCardType()));// 卡类型
                listmCardVos.add(map);
            }
            parameters.add(listmCardVos);
            // A blocking call to the addCards method, made off the main thread.
            ResultModel<NullModel> resultModel = HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.person", "addCards", parameters);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // Every branch closes the progress dialog first. A null result gets a generic retry
            // message, and a status other than 1 shows the server's own message.
            if (result != null) {
                if (result.statue == 1) {
                    closeLoadingDialog();
                    Toast.makeText(AppContext.getContext(), "保存卡成功", Toast.LENGTH_SHORT).show();
                    // Listeners are notified before this dialog is dismissed and the add-card
                    // activity is finished through ActivityManager.
                    EventBus.getDefault().post(new CardEvent());
                    dismiss();
                    ActivityManager.getInstance().finish(PubAddCardActivity.class);
                } else {
                    closeLoadingDialog();
                    ToastUtil.showLong(result.message);
                }
            } else {
                closeLoadingDialog();
                ToastUtil.showLong("提交失败，请稍后重试");
            }

        }
    }

    /**
     * Each setter returns the builder for chaining, and build hands the collected values to
     * newInstance, which moves them into fragment arguments.
     */
    public static class Builder extends BaseDialogFragment.Builder<Builder, ChoosePatientBindingCardDialog> {
        private String mTitle;
        private ArrayList<ListMedicalCardVo> mListDialogModels;
        private PatientVo mPatientVo;
        private HosVo mHosVo;

        public Builder setHospital(HosVo hosVo) {
            mHosVo = hosVo;
            return this;
        }

        public Builder setPatientVo(PatientVo patientVo) {
            mPatientVo = patientVo;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setListDialogModels(ArrayList<ListMedicalCardVo> list) {
            mListDialogModels = list;
            return this;
        }

        @Override
        public ChoosePatientBindingCardDialog build() {
            return ChoosePatientBindingCardDialog.newInstance(this);
        }

    }

}
