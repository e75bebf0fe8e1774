package com.dallavan.hcn.pub.a1;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.tanklib.util.MD5;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/** Shared steps of the A1 tests: waiting for the screens' AsyncTasks, an account on the stand-in. */
final class A1Support {
    private A1Support() {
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

    /** An account as registration leaves it on the back end; returns its userId. */
    static String account(BackendServer server, String phone, String password) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("phone", phone);
        account.put("password", MD5.getMD5(password));
        account.put("userId", UUID.randomUUID().toString());
        server.save("account", account);
        return (String) account.get("userId");
    }
}
