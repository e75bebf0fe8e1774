package com.selsalor.excalibur;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selsalor.excalibur.controller.sdk.LSeaRequestClient;
import com.selsalor.excalibur.model.sdk.LSeaAclVo;
import com.selsalor.excalibur.model.user.LSeaUserVo;

import java.util.concurrent.Callable;

import standin.BackendServer;
import standin.ExcaliburBackend;

/** Shared set-up of part 03's tests: the back-end stand-in, the SDK parameters, waiting for tasks. */
public final class LSeaTestSupport {
    public static final String APP_KEY = "AK-HEALTH-01";
    public static final String APP_SECRET = "appSecret8";
    public static final String PHONE = "13800138000";
    public static final String ID_NUMBER = "11010519491231002X";

    private LSeaTestSupport() {
    }

    public static ExcaliburBackend backend(BackendServer server) {
        return ExcaliburBackend.register(server, APP_KEY, APP_SECRET);
    }

    /** As the host app calls it before starting LSeaHealthActivity. */
    public static void setParameter(String userid, String authstatus) {
        LSeaRequestClient.setParameter(userid, APP_KEY, PHONE, "张三", "2", ID_NUMBER, authstatus, "1", "01", APP_SECRET);
    }

    /** The state after a finished onboarding: SDK parameters, acl and the certified user's info. */
    public static ExcaliburBackend.User signIn(ExcaliburBackend backend) {
        setParameter("host-user", "2");
        ExcaliburBackend.User u = backend.signedIn("host-user", PHONE, "张三", 2);
        LSeaAclVo acl = new LSeaAclVo();
        acl.idUser = u.uid;
        acl.token = u.token;
        acl.secret = u.secret;
        acl.appKey = APP_KEY;
        LseaOftenData.getInstance().setLSeaAclVo(acl);
        LSeaUserVo user = new LSeaUserVo();
        user.idUsr = u.uid;
        user.idPern = "P" + u.uid;
        user.nmPern = "张三";
        LseaOftenData.getInstance().setUserVo(user);
        return u;
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on background threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }
}
