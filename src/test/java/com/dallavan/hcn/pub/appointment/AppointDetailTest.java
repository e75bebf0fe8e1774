/*
 * Checks NewAppointDetailActivity as it is opened with a booking id: it loads the booking, writes
 * its state into tv_expalin, and turns tv_top into either a cancel button or a book-again button.
 * setUp starts the server with the general and hospital services, signs in through
 * AppointmentSupport and adds hospital org-b. booking writes a row the server returns for that id,
 * and detail opens the screen and waits until the state text matches.
 */
package com.dallavan.hcn.pub.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppHospitalBackend;
import standin.AppBackend;
import standin.BackendServer;

/** A booking's detail (NewAppointDetailActivity, as the history list opens it) and cancelling it; when cancelling is not offered. */
@RunWith(RobolectricTestRunner.class)
public class AppointDetailTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppBackend.register(server);
        AppHospitalBackend.register(server);
        // Makes sure the application object exists before the sign-in helper runs.
        RuntimeEnvironment.getApplication();
        AppointmentSupport.signedIn(server);
        AppHospitalBackend.hospital(server, "org-b", "市第二医院");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A booking as the back end keeps it after doRegistration. */
    private JsonObject booking(String id, String status, String startDt) {
        // row returns a row already kept in the regprepare table, so properties set on it
        // afterwards are what the server answers with; the tests never use the returned object.
        JsonObject reg = AppHospitalBackend.row(server, "regprepare");
        reg.addProperty("id", id);
        reg.addProperty("orgName", "市第二医院");
        reg.addProperty("doctorName", "张医生");
        reg.addProperty("hisOrderNumber", "HIS" + id);
        JsonObject ods = new JsonObject();
        ods.addProperty("id", id);
        ods.addProperty("orgId", "org-b");
        ods.addProperty("mpiId", AppointmentSupport.MPI_ID);
        ods.addProperty("regDeptName", "内科");
        // Status 9 shows as 预约成功, 5 as 已取消, as the tests below check.
        ods.addProperty("status", status);
        // payType 2 shows as 到院支付.
        ods.addProperty("payType", "2");
        ods.addProperty("regFee", "12.0");
        ods.addProperty("visitAddress", "门诊三楼");
        ods.addProperty("startDt", startDt);
        // The end time is the start with 08:00 replaced by 08:30, so 2099-01-10 08:00:00 gives
        // 2099-01-10 08:30:00, a half-hour slot.
        ods.addProperty("endDt", startDt.replace("08:00", "08:30"));
        reg.add("odsRegprepare", ods);
        return reg;
    }

    private NewAppointDetailActivity detail(String id, String expected) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAppointDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("deptRegName", "内科");
        NewAppointDetailActivity screen = Robolectric.buildActivity(NewAppointDetailActivity.class, intent).setup().get();
        TextView state = screen.findViewById(R.id.tv_expalin);
        // The booking loads asynchronously, so this polls until the state text equals the expected
        // one, which also shows the right status was rendered.
        AppointmentSupport.waitFor(() -> expected.equals(state.getText().toString()));
        return screen;
    }

    @Test
    public void aBookedVisitShowsItsDetailAndCanBeCancelled() throws Exception {
        booking("2001", "9", "2099-01-10 08:00:00");
        NewAppointDetailActivity screen = detail("2001", "预约成功");
        assertEquals("市第二医院", ((TextView) screen.findViewById(R.id.tv_hospital_name)).getText().toString());
        assertEquals("到院支付", ((TextView) screen.findViewById(R.id.tv_pay_type)).getText().toString());
        TextView top = screen.findViewById(R.id.tv_top);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals("取消预约", top.getText().toString());

        // The click opens a confirm dialog; only its confirm button sends the cancel.
        top.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The screen finishes after a successful cancel, so waiting for that means the answer came
        // back.
        AppointmentSupport.waitFor(screen::isFinishing);
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        // The server sets the booking's status to 5, the same code the cancelled booking below
        // starts with.
        assertEquals("5", AppHospitalBackend.rows(server, "regprepare").get(0)
                .getAsJsonObject("odsRegprepare").get("status").getAsString());
    }

    @Test
    public void cancelledAndPastBookingsOfferBookingAgainInsteadOfCancel() throws Exception {
        booking("2002", "5", "2099-01-10 08:00:00");
        NewAppointDetailActivity cancelled = detail("2002", "已取消");
        assertEquals("再次预约", ((TextView) cancelled.findViewById(R.id.tv_top)).getText().toString());

        // Same status 9 as the booked visit but a start in 2020, so only the past date makes it
        // 已过期.
        booking("2003", "9", "2020-01-10 08:00:00");
        NewAppointDetailActivity past = detail("2003", "已过期");
        assertEquals("再次预约", ((TextView) past.findViewById(R.id.tv_top)).getText().toString());
        // The cancelled table stays empty, so neither screen sent a cancel.
        assertTrue(AppHospitalBackend.rows(server, "cancelled").isEmpty());
        assertFalse(past.isFinishing());
    }
}
