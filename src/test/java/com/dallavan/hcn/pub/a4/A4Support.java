package com.dallavan.hcn.pub.a4;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.AppA4Backend;
import standin.AppBackend;
import standin.BackendServer;

/** Shared steps of the A4 tests: the stand-in with the area's services, a signed-in user, her hospital. */
final class A4Support {
    static final String ORG = "org-1";
    static final String MPI = "mpi-1";
    static final String ID_NO = "110101199001011234";
    static final String VISIT_KEY = "com.dallavan.mhealthp.visit.hos.his_key";

    private A4Support() {
    }

    /** The stand-in with the app's and the area's services; the user is signed in (token kept as log-in does). */
    static BackendServer start() throws Exception {
        BackendServer server = BackendServer.start();
        AppBackend.register(server);
        AppA4Backend.register(server);
        AppBackend.signIn(server, "tok-a4");
        LocalDataUtil.setAccessToken("tok-a4");
        UserInfoVo user = new UserInfoVo();
        user.personName = "张三";
        user.mpiId = MPI;
        user.sex = "1";
        user.dob = "1990-01-01";
        user.phoneNo = "13900139000";
        user.certificate.certificateNo = ID_NO;
        user.certificate.certificateType = "01";
        AppApplication.userInfoVo = user;
        return server;
    }

    /** The hospital the user last visited (what the hospital pages keep before opening a service). */
    static PMSelectHospitalVo visitedHospital() {
        PMSelectHospitalVo hos = new PMSelectHospitalVo();
        hos.orgId = ORG;
        hos.fullName = "示例医院";
        LocalDataUtil.getInstance().saveVisitHos(hos, VISIT_KEY);
        return hos;
    }

    /** Runs the main looper until the condition holds (AsyncTasks do their work on their own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the next screen the app starts and returns its intent. */
    static Intent nextStarted() throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
