package com.selverio.healthy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selverio.android.common.utils.CacheManager;
import com.selverio.healthy.bean.UpdateBean;

import java.util.function.BooleanSupplier;

/** Shared setup for the monitor's tests: the resident and the wait for the network round trips. */
final class JkjcTestSupport {
    private JkjcTestSupport() {
    }

    static UpdateBean resident() {
        UpdateBean u = new UpdateBean();
        u.cardNo = "330102199001011234";
        u.cardType = "01";
        u.name = "张三";
        u.mobile = "13800001111";
        u.age = "36";
        u.sex = "1";
        u.inputer = "李医生";
        return u;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void resetCache() {
        CacheManager.getInstance().setItemType(null);
        CacheManager.manager = null;
    }
}
