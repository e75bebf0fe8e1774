/*
 * Saves two discharge stays for the user at different hospitals, opens the discharge-medication
 * screen from its home tile and checks what it lists. Only one stay's group is shown, collapsed;
 * tapping it loads the medicines. The test then checks how the patient details and each medicine's
 * quantity, frequency and usage are rendered.
 */
package com.dallavan.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallavan.dischargemedication.DischargeMedicationHomeActivity;
import com.dallavan.dischargemedication.R;
import com.dallavan.dischargemedication.callback.organization.OnMultiOrganizationListener;
import com.dallavan.dischargemedication.callback.organization.SelectOrganizationCallback;
import com.dallavan.dischargemedication.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.dischargemedication.moduleConfig.TypeOfUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.ModulesBackend;

/** Discharge medication from the home tile 出院打印: the user's stays and what each sent her home with. */
public class ModulesDischargeMedicationTest extends ModulesTestBase {

    /**
     * Builds one entry of a stay's detailsItems; a null frequency is stored as a JSON null by
     * Gson, so the field is present but empty.
     */
    private static JsonObject medicine(String name, String number, String unit, String type, String frequency, String usage) {
        JsonObject m = new JsonObject();
        m.addProperty("itemName", name);
        m.addProperty("itemNumber", number);
        m.addProperty("unit", unit);
        m.addProperty("itemType", type);
        m.addProperty("frequencyName", frequency);
        m.addProperty("usageName", usage);
        return m;
    }

    @Test
    public void groupsByStayWithMedicinesQuantityAndUsage() throws Exception {
        JsonObject stay = new JsonObject();
        stay.addProperty("hospitalCode", "H001");
        stay.addProperty("hospitalName", "第一人民医院");
        stay.addProperty("outDate", "2026-11-30 10:00:00");
        stay.addProperty("patientSex", "1");
        stay.addProperty("patientAge", "56岁");
        stay.addProperty("departmentName", "心内科");
        stay.addProperty("dischargeDiagnosis", "高血压");
        stay.addProperty("patientIdentityCardNumber", ID_NO);
        JsonArray items = new JsonArray();
        items.add(medicine("硝苯地平缓释片", "2", "盒", "1", "qd", "口服"));
        items.add(medicine("中药饮片", "7", "剂", "3", null, "煎服"));
        stay.add("detailsItems", items);
        server.save(ModulesBackend.DISCHARGE_GROUPS, stay);
        // A deep copy lets the hospital fields change without altering the first stay already
        // saved.
        JsonObject elsewhere = stay.deepCopy();   // her stay at another hospital
        elsewhere.addProperty("hospitalCode", "H002");
        elsewhere.addProperty("hospitalName", "第二人民医院");
        server.save(ModulesBackend.DISCHARGE_GROUPS, elsewhere);

        logIn();
        DischargeMedicationHomeActivity activity = (DischargeMedicationHomeActivity) tile("出院打印");
        RecyclerView list = activity.findViewById(R.id.dm_Rv);
        // Two stays are saved but only one row is expected: the second hospital's stay must not be
        // listed.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("张三", ((TextView) activity.findViewById(R.id.patient_name_tv)).getText().toString());
        String group = texts(list);
        assertTrue(group, group.contains("第一人民医院") && group.contains("2026-11-30") && !group.contains("第二人民医院"));
        // A group starts collapsed, so its medicines are not in the view tree until it is tapped.
        assertFalse(group, group.contains("硝苯地平缓释片"));

        list.getChildAt(0).performClick();
        waitUntil(() -> texts(list).contains("硝苯地平缓释片"));
        String open = texts(list);
        assertTrue(open, open.contains("男 56岁") && open.contains("心内科") && open.contains("高血压"));
        // Quantity and unit are shown joined, 2 and 盒 giving 2盒, and frequency and usage joined
        // with a space.
        assertTrue(open, open.contains("2盒") && open.contains("qd 口服"));
        // herbal pieces (type 3) are counted without the unit
        assertTrue(open, open.contains("中药饮片\n7\n煎服"));
    }
}
