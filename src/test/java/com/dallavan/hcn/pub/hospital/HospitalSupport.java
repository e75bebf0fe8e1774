/*
 * Shared steps for the hospital tests: a polling wait that drains the main looper, two ways of
 * getting a RecyclerView row, and a signed-in state written both to the app's local storage and to
 * the server. signedIn signs in against the server, so it runs after the tests have registered the
 * server's handlers. waitFor follows every action whose result reaches the screen later on the
 * main thread.
 */
package com.dallavan.hcn.pub.hospital;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import standin.AppBackend;
import standin.BackendServer;

/** Shared steps of the hospital tests: waiting for the screens' AsyncTasks, the signed-in state. */
final class HospitalSupport {
    /**
     * Tests compare against these constants, for example MPI_ID against the mpiId of a saved
     * evaluation.
     */
    static final String USER_ID = "user-hospital";
    static final String MPI_ID = "mpi-hospital";
    static final String ID_NO = "330102199001015678";

    private HospitalSupport() {
    }

    /** Runs the main looper until the condition holds (the AsyncTasks' background work runs on its own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds, each an idle and then a 20 ms sleep, which is about 8 seconds of
        // sleeping before the test fails. A condition already true after the first idle returns
        // without sleeping.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The row a list shows at a position, bound by its adapter as the list would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is created and bound on every call, and it is not attached to the list.
        // Calling again after a click gives a row bound to the adapter's current state.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The row a list lays out at a position (a row that takes clicks needs the list laid out). */
    static View laidOutRow(RecyclerView list, int position) {
        // An exact 1080×1920 measure and layout make the list create its children. A position that
        // does not fit in that height has no holder and cannot be fetched here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The state a log-in leaves: a valid token, the user and the user's own record. */
    static void signedIn(BackendServer server) {
        // The same token is registered on the server and kept locally, so the app's requests carry
        // a token the server accepts.
        AppBackend.signIn(server, "token-hospital");
        LocalDataUtil.setAccessToken("token-hospital");
        LoginUserVo user = new LoginUserVo();
        user.id = USER_ID;
        user.userId = USER_ID;
        user.userName = "13900139003";
        LocalDataUtil.getInstance().setLoginUserVo(user);
        UserInfoVo self = new UserInfoVo();
        self.personName = "王五";
        self.mpiId = MPI_ID;
        self.sex = "1";
        self.certificate.certificateType = "01";
        self.certificate.certificateNo = ID_NO;
        LocalDataUtil.getInstance().setUserInfo(self);
        // Holds the same name and mpiId as the local user info, so the server's copy agrees with
        // what the app shows.
        JsonObject kept = new JsonObject();        // the user's own record on the back end
        kept.addProperty("personName", self.personName);
        kept.addProperty("mpiId", MPI_ID);
        server.save("self", kept);
    }
}
