package com.dallavan.modules;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.callback.organization.OnMultiOrganizationListener;
import com.dallavan.checkappointment.callback.organization.SelectOrganizationCallback;
import com.dallavan.checkappointment.common.CheckAppointmentHomeActivity;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.ModulesBackend;

public class ModulesCheckAppointmentTest extends ModulesTestBase {

    @Before
    public void initModule() throws Exception {
        // the calls CheckAppointmentHelper makes, with the stand-in's URL
        freshProcess(CheckAppointConfig.class);
        CheckAppointConfig.setBaseUrl(baseUrl());
        CheckAppointConfig.setTypeOfUser(TypeOfUser.JKCS);
        CheckAppointConfig.setIsSingleOrg(false);
        CheckAppointConfig.setUtype("1");
        CheckAppointConfig.init(app);
        CheckAppointConfig.setToken("token-1");
        CheckAppointConfig.getInstance().setOnSelectOrganizationListener(new OnMultiOrganizationListener() {
            @Override
            public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                OrganizationInfoVo org = new OrganizationInfoVo();
                org.setOrgCode("H001");
                org.setOrgName("第一人民医院");
                return org;
            }

            @Override
            public void onMultiOrganizationSelect(SelectOrganizationCallback callback) {
            }
        });
        PatientInfoVo patient = new PatientInfoVo();
        patient.setPatientName("张三");
        patient.setPatientIdCardType(1);
        patient.setPatientIdCardNumber("330102199001011234");
        CheckAppointConfig.setPatientInfoVo(patient);
    }

    private void saveItem(String id, int patientType, boolean appointed) {
        JsonObject item = new JsonObject();
        item.addProperty("appointmentRecordId", id);
        item.addProperty("checkRequestNumber", "CR" + id);
        item.addProperty("checkItemName", "腹部B超");
        item.addProperty("patientIdentityCardNumber", "330102199001011234");
        item.addProperty("patientType", patientType);
        item.addProperty("appointed", appointed);
        server.save(ModulesBackend.CHECK_ITEMS, item);
    }

    @Test
    public void homeShowsHospitalPatientCountsAndServerSettings() throws Exception {
        saveItem("1", 1, false);
        saveItem("2", 1, false);
        saveItem("3", 1, true);
        saveItem("4", 2, false);
        JsonObject setting = new JsonObject();
        setting.addProperty("orgCode", "H001");
        setting.addProperty("exPropertyCode", "011202");
        setting.addProperty("exPropertyData", "48");
        server.save(ModulesBackend.CHECK_CONFIG, setting);

        Intent intent = new Intent(app, CheckAppointmentHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CheckAppointmentHomeActivity activity = Robolectric.buildActivity(CheckAppointmentHomeActivity.class, intent).setup().get();
        TextView outCount = activity.findViewById(R.id.outpatient_unappoint_num_tv);
        waitUntil(() -> outCount.getVisibility() == View.VISIBLE);

        assertEquals("第一人民医院", ((TextView) activity.findViewById(R.id.toolbar_title_tv)).getText().toString());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.patient_name_tv)).getText().toString());
        assertEquals("2", outCount.getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.inpatient_unappoint_num_tv)).getText().toString());
        waitUntil(() -> "48".equals(Const.systemConfigMap.get("EA_cxl_appt_ddl")));
        assertEquals("2", Const.systemConfigMap.get("EA_update_Times"));
        assertEquals("token-1", server.requests().get(0).header("X-Access-Token"));
    }
}
