package com.dallavan.hcn.pub.a2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.function.BooleanSupplier;

import standin.AppBackend;
import standin.BackendServer;

/** Shared steps of the A2 tests: waiting for the screens' AsyncTasks, the signed-in state. */
final class A2Support {
    static final String USER_ID = "user-a2";
    static final String MPI_ID = "mpi-a2";

    private A2Support() {
    }

    /** Runs the main looper until the condition holds (the AsyncTasks' background work runs on its own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The state a log-in leaves: a valid token, the user and the user's own record. */
    static void signedIn(BackendServer server) {
        AppBackend.signIn(server, "token-a2");
        LocalDataUtil.setAccessToken("token-a2");
        LoginUserVo user = new LoginUserVo();
        user.id = USER_ID;
        user.userId = USER_ID;
        user.userName = "13900139002";
        LocalDataUtil.getInstance().setLoginUserVo(user);
        UserInfoVo self = new UserInfoVo();
        self.personName = "赵六";
        self.mpiId = MPI_ID;
        self.sex = "1";
        LocalDataUtil.getInstance().setUserInfo(self);
    }
}
