/*
 * Saves four operations for the user, opens operation search from its home tile and checks both
 * tabs of its pager and the detail page. Operations with status 1 or 2 are expected on the current
 * tab and status 11 on the past tab; one at another hospital appears on neither. The test also
 * checks the getSurgeryInfo request carries the user's ID number, and how missing status, room and
 * notes are shown.
 */
package com.dallavan.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallavan.operationsearch.OperationDetailActivity;
import com.dallavan.operationsearch.OperationSearchHomeActivity;
import com.dallavan.operationsearch.R;
import com.dallavan.operationsearch.callback.organization.OnMultiOrganizationListener;
import com.dallavan.operationsearch.callback.organization.SelectOrganizationCallback;
import com.dallavan.operationsearch.model.OrganizationInfoVo;
import com.dallavan.operationsearch.model.PatientInfoVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.ModulesBackend;

/** Operation search from the home tile 手术查询: the user's current and past operations, an operation's detail. */
public class ModulesOperationSearchTest extends ModulesTestBase {

    /**
     * Saves the operation, then returns the same object so a caller can alter it afterwards.
     */
    private JsonObject saveOperation(String id, String name, int status, String statusStr, String room) {
        JsonObject op = new JsonObject();
        op.addProperty("hospitalCode", "H001");
        op.addProperty("operationId", id);
        op.addProperty("operationName", name);
        op.addProperty("departmentName", "普外科");
        op.addProperty("status", status);
        op.addProperty("statusStr", statusStr);
        op.addProperty("operatingRoom", room);
        op.addProperty("operativeTime", "2026-12-20 08:30:00");
        op.addProperty("patientIdentityCardNumber", ID_NO);
        server.save(ModulesBackend.OPERATIONS, op);
        return op;
    }

    @Test
    public void currentAndPastOperationsAndDetail() throws Exception {
        saveOperation("op1", "阑尾切除术", 2, "已安排", "3号手术间");
        saveOperation("op2", "疝修补术", 1, null, null);
        saveOperation("op3", "胆囊切除术", 11, "已完成", "1号手术间");
        // The hospital code is changed on the object after saving; the check that this operation
        // is not listed depends on that change reaching the saved record.
        saveOperation("op9", "白内障手术", 2, "已安排", "5号手术间").addProperty("hospitalCode", "H002");   // at another hospital

        logIn();
        OperationSearchHomeActivity home = (OperationSearchHomeActivity) tile("手术查询");
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Status 1 has no status text or room, so waiting for that operation's name means the
        // current list has loaded.
        waitUntil(() -> texts(pager).contains("疝修补术"));
        String current = texts(pager.getChildAt(0));
        assertTrue(current, current.contains("阑尾切除术") && current.contains("3号手术间"));
        // no status or room yet: the list says so
        assertTrue(current, current.contains("待安排") && current.contains("暂未安排"));
        // The seconds of the saved time are dropped in the list.
        assertTrue(current, current.contains("手术时间：2026-12-20 08:30"));
        assertFalse(current, current.contains("胆囊切除术") || current.contains("白内障手术"));

        pager.setCurrentItem(1);
        waitUntil(() -> texts(pager).contains("胆囊切除术"));
        assertEquals("张三", ((TextView) home.findViewById(R.id.patient_name_tv)).getText().toString());
        // The request body is a JSON array; its first element's patientIdentityCardList holds the
        // user's ID number as the first entry.
        assertEquals(ID_NO, server.requests().stream().filter(r -> "getSurgeryInfo".equals(r.header("X-Service-Method"))).findFirst().get().json().getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("patientIdentityCardList").get(0).getAsJsonObject().get("patientIdentityCardNumber").getAsString());

        // open the operation without a room from the current tab
        pager.setCurrentItem(0);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Only the two current operations at this hospital are listed; index 1 is the one saved
        // without a room.
        waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OperationDetailActivity.class.getName(), next.getComponent().getClassName());
        OperationDetailActivity detail = (OperationDetailActivity) open(next);
        assertEquals("张三", ((TextView) detail.findViewById(R.id.patient_name_tv)).getText().toString());
        assertEquals("疝修补术", ((TextView) detail.findViewById(R.id.operation_name_tv)).getText().toString());
        // A missing room is shown as ——, and with no notes saved the detail shows 暂无注意事项.
        assertEquals("——", ((TextView) detail.findViewById(R.id.operation_room_tv)).getText().toString());
        assertEquals("暂无注意事项", ((TextView) detail.findViewById(R.id.operation_note_tv)).getText().toString());
    }
}
