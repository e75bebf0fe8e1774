/*
 * Offers a form for opening the appointment page or its record list. Each button copies the typed
 * base address into MedicalAppointmentAct.HTTP and then calls the matching static launcher with
 * the other typed values.
 */
package com.dallavan.hcn.pub.activity.app.medicalappointment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class MedicalAppointmentLaunchAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_medical_appointment_act);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("体检预约入口");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }
        });
        // Fields are read exactly as typed, with no trimming or checks; the card type is converted
        // later by openMedicalAppointment.
        findViewById(R.id.test_zs_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String idcard = getTextString(R.id.test_zs_idcard);
                String cardtype = getTextString(R.id.test_zs_idcard_type);
                String name = getTextString(R.id.test_zs_name);
                String owner = getTextString(R.id.test_zs_owner);
                String mobile = getTextString(R.id.test_zs_mobile);
                String sex = getTextString(R.id.test_zs_sex);
                // Set before launching because the launcher builds its URL from HTTP, and the
                // opened page later checks pay links against it.
                MedicalAppointmentAct.HTTP = getTextString(R.id.test_zs_http);
                MedicalAppointmentAct.openMedicalAppointment(baseContext, idcard, cardtype, name, owner, mobile, sex);
            }
        });
        findViewById(R.id.test_zs_open2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String idcard = getTextString(R.id.test_zs_idcard2);
                // Both buttons share one base-address field, so changing it affects either page.
                MedicalAppointmentAct.HTTP = getTextString(R.id.test_zs_http);
                MedicalAppointmentAct.openMedicalAppointmentRecord(baseContext, idcard);
            }
        });
    }

    /**
     * Assumes the view with this id is a TextView and returns its current text, which is never
     * null but may be empty.
     */
    @Override
    public String getTextString(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }
}
