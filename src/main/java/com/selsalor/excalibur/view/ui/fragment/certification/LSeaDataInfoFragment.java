/*
 * Collects the personal-data step of certification. setData prefills the form from the shared
 * LseaOftenData SDK record and locks the fields that record already supplies. addListener wires
 * the birthday and ID-type dialogs, a hand-managed pair of gender buttons and a submit button. On
 * submit, each field is checked in turn, and the first empty one stops the check with a toast.
 * Each passing value is written into begProveVo on the host LSeaCertificationActivity before the
 * next check, so a failed submit can leave earlier fields already stored. loadData runs setData
 * before addListener, and both use the views found in getAndInitView.
 */
package com.selsalor.excalibur.view.ui.fragment.certification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.model.dictionary.LSeaDictionaryVo;
import com.selsalor.excalibur.model.dictionary.LseaLocalDictionary;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaIDCardUtil;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.certification.LSeaCertificationActivity;
import com.selsalor.excalibur.view.ui.dialog.LSeaDictionaryDialog;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaDateDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LSeaDataInfoFragment extends BasisFragment {


    private View view;
    private TextView tv_name;
    private TextView tv_idtype;
    private EditText et_idcard;
    private TextView tv_birthday;
    private TextView tv_phone;

    private RadioButton rb_man;
    private RadioButton rb_woman;
    private TextView tv_click;
    private LinearLayout ll_idtype;
    private LinearLayout ll_birthday;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_DataInfo_certification");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_DataInfo_certification");
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lsea_data_info, null);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_idtype = (TextView) view.findViewById(R.id.tv_idtype);
        ll_idtype = (LinearLayout) view.findViewById(R.id.ll_idtype);
        et_idcard = (EditText) view.findViewById(R.id.et_idcard);
        tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        rb_man = (RadioButton) view.findViewById(R.id.rb_man);
        rb_woman = (RadioButton) view.findViewById(R.id.rb_woman);
        tv_click = (TextView) view.findViewById(R.id.tv_click_info);
        ll_birthday = (LinearLayout) view.findViewById(R.id.ll_birthday);
        return view;
    }


    @Override
    public void loadData() {
        setData();
        addListener();
    }

    private void addListener() {
        ll_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date text is joined as year-month-day from the dialog's strings exactly as
                // given, with no padding here. It reaches begProveVo.bod only on submit.
                LSeaDateDialog dialog = new LSeaDateDialog(getContext());
                dialog.show();
                dialog.setDateListener(new LSeaDateDialog.OnDateListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        tv_birthday.setText(year + "-" + month + "-" + day);
                    }
                });
            }
        });
        ll_idtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists the local document-type dictionary. Picking an entry shows its
                // value and writes its key into begProveVo.sdCerttp at once, not at submit.
                LSeaDictionaryDialog dialog = new LSeaDictionaryDialog(getContext(), LseaLocalDictionary.getInstance().getDocumentTypeList());
                dialog.setDataListener(new LSeaDictionaryDialog.DataListener() {
                    @Override
                    public void onDataListener(LSeaDictionaryVo vo) {
                        tv_idtype.setText(vo.getValue());
                        ((LSeaCertificationActivity) getActivity()).begProveVo.sdCerttp = vo.getKey();
                    }
                });
                dialog.show();
            }
        });
        tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: name, ID type, ID number, gender, birthday, phone.
                // Values are trimmed, so whitespace-only input counts as empty. ID type is only
                // checked for presence, since its key is stored when the type is picked or
                // prefilled.
                if (tv_name.getText().toString().trim().equals("")) {
                    ((LSeaCertificationActivity) getContext()).showToast("请填写姓名");
                    return;
                } else {
                    ((LSeaCertificationActivity) getActivity()).begProveVo.nmUsr = tv_name.getText().toString().trim();
                }
                if (tv_idtype.getText().toString().trim().equals("")) {
                    ((LSeaCertificationActivity) getContext()).showToast("请选择证件类型");
                    return;
                }
                if (et_idcard.getText().toString().trim().equals("")) {
                    ((LSeaCertificationActivity) getContext()).showToast("请填写证件号");
                    return;
                } else {
                    ((LSeaCertificationActivity) getActivity()).begProveVo.idCert = et_idcard.getText().toString().trim();
                }
                // One of the two buttons must be checked. The man button maps to sdSex 1 and the
                // woman button to sdSex 2.
                if (!rb_man.isChecked() && !rb_woman.isChecked()) {
                    ((LSeaCertificationActivity) getContext()).showToast("请选择男女");
                    return;
                } else {
                    if (rb_man.isChecked()) {
                        ((LSeaCertificationActivity) getActivity()).begProveVo.sdSex = 1;
                    } else if (rb_woman.isChecked()) {
                        ((LSeaCertificationActivity) getActivity()).begProveVo.sdSex = 2;
                    }
                }
                if (tv_birthday.getText().toString().trim().equals("")) {
                    ((LSeaCertificationActivity) getContext()).showToast("请填写出生日期");
                    return;
                } else {
                    ((LSeaCertificationActivity) getActivity()).begProveVo.bod = tv_birthday.getText().toString().trim();
                }

                if (tv_phone.getText().toString().trim().equals("")) {
                    ((LSeaCertificationActivity) getContext()).showToast("请填写手机号");
                    return;
                } else {
                    ((LSeaCertificationActivity) getActivity()).begProveVo.mobileRg = tv_phone.getText().toString().trim();
                }


                // The filled begProveVo is logged through LSeaLogUtils before the Umeng click
                // event is sent and the view is passed on with no payload.
                LSeaLogUtils.e(((LSeaCertificationActivity) getActivity()).begProveVo.toString());

                MobclickAgent.onEvent(getContext(),"muser_tophoto_click");
                callbackActivityWhenFragmentItemClick(v, null);
            }
        });
        // The two buttons are kept exclusive by hand: clicking one checks it and unchecks the
        // other, so at most one stays checked after a click.
        rb_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_man.setChecked(true);
                if (rb_woman.isChecked()) {
                    rb_woman.setChecked(false);
                }
            }
        });
        rb_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_woman.setChecked(true);
                if (rb_man.isChecked()) {
                    rb_man.setChecked(false);
                }
            }
        });
    }

    protected void setData() {
        tv_name.setText(LseaOftenData.getInstance().getlSeaSdkVo().un);
        // When getIDtype returns null for the record's idType, the type and number stay editable.
        // Otherwise both are shown from the record and locked, and the type's display name and
        // code go into nmCerttp and sdCerttp of begProveVo.
        if (LSeaDataUtils.getIDtype(LseaOftenData.getInstance().getlSeaSdkVo().idType) == null) {
            et_idcard.setEnabled(true);
            ll_idtype.setEnabled(true);
        } else {
            String idtype = LSeaDataUtils.getIDtype(LseaOftenData.getInstance().getlSeaSdkVo().idType);
            tv_idtype.setText(idtype);
            et_idcard.setText(LseaOftenData.getInstance().getlSeaSdkVo().idnum);
            et_idcard.setEnabled(false);
            ll_idtype.setEnabled(false);
            ((LSeaCertificationActivity) getActivity()).begProveVo.nmCerttp = tv_idtype.getText().toString().trim();
            ((LSeaCertificationActivity) getActivity()).begProveVo.sdCerttp = LseaOftenData.getInstance().getlSeaSdkVo().idType;
        }
        // The phone is copied from the record without the formatting the auth page applies, and
        // submit reads it back from this view.
        tv_phone.setText(LseaOftenData.getInstance().getlSeaSdkVo().phone);

        // Only for idType "01" is the birthday taken from the ID number through
        // LSeaIDCardUtil.checkBirthIDCard, formatted as yyyy-MM-dd and locked. For any other type,
        // the birthday row stays open to the date dialog.
        if ("01".equals(LseaOftenData.getInstance().getlSeaSdkVo().idType)) {
            Date date = LSeaIDCardUtil.checkBirthIDCard(LseaOftenData.getInstance().getlSeaSdkVo().idnum);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String format = sdf.format(date);
            tv_birthday.setText(format);
            ll_birthday.setEnabled(false);
        } else {
            ll_birthday.setEnabled(true);
        }

        // A gen value of "1" or "2" checks the matching button. Any other value, null included,
        // checks neither button and leaves both enabled.
        if ("1".equals(LseaOftenData.getInstance().getlSeaSdkVo().gen)) {
            rb_man.setChecked(true);
        } else if ("2".equals(LseaOftenData.getInstance().getlSeaSdkVo().gen)) {
            rb_woman.setChecked(true);
        } else {
            rb_man.setEnabled(true);
            rb_woman.setEnabled(true);
        }
    }

    @Override
    public void resetData() {

    }
}
