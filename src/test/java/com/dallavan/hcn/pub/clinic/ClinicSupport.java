/*
 * Shared steps for the clinic tests. server() builds a BackendServer through ConsultSupport, adds
 * the clinic services, logs in, and stores the user id in the static userId. Every later call of
 * server() overwrites that id. waitFor drives the main looper until a condition holds. calls,
 * lastArg and lastArgText read the server's recorded requests, matched on their X-Service-Method
 * header. row, dialogWith and count read screen state, and json and array build request and
 * response payloads.
 */
package com.dallavan.hcn.pub.clinic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.hcn.pub.consult.ConsultSupport;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AppClinicBackend;
import standin.AppBackend;
import standin.BackendServer;

/** Shared steps of the clinic tests: the signed-in back-end stand-in, waiting for the screens' tasks, list rows. */
final class ClinicSupport {
    /** The user logged in by server(). */
    static String userId;
    /**
     * Only static helpers; no instances.
     */
    private ClinicSupport() {
    }

    /** The stand-in with the app's and the clinic's services, and the user logged in through the login screen. */
    static BackendServer server() throws Exception {
        // Clinic services are registered after the shared services and before login, so they are
        // in place when the screens ask for them.
        BackendServer server = ConsultSupport.start();     // the app's, consultation and schedule, hospital and payment services
        AppClinicBackend.register(server);
        // The login result replaces any previous userId, so tests read it only after calling
        // server().
        userId = ConsultSupport.logIn(server);
        return server;
    }

    /** Runs the main looper (and its clock, for posted delays) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 polls, each advancing the looper's clock by 50 ms and sleeping 20 ms for real:
        // at most 20 s of looper time and about 8 s of sleep before failing. The condition is
        // checked after idling, so even a condition already true costs one idle.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The service calls of one method that reached the stand-in. */
    static long calls(BackendServer server, String method) {
        // Requests without the header never match, because equals(null) is false.
        return server.requests().stream().filter(r -> method.equals(r.header("X-Service-Method"))).count();
    }

    /** The arguments of the last call of a service method. */
    static JsonObject lastArg(BackendServer server, String method) {
        BackendServer.Request last = null;
        // Scans all requests and keeps the last match, so later calls of the same method win.
        for (BackendServer.Request r : server.requests()) {
            if (method.equals(r.header("X-Service-Method"))) last = r;
        }
        if (last == null) fail("no call of " + method);
        JsonArray args = AppBackend.args(last);
        // Only the first argument is returned, and it must be a JSON object.
        return args.get(0).getAsJsonObject();
    }

    /** The first argument of the last call of a service method, as text. */
    static String lastArgText(BackendServer server, String method) {
        BackendServer.Request last = null;
        for (BackendServer.Request r : server.requests()) {
            if (method.equals(r.header("X-Service-Method"))) last = r;
        }
        if (last == null) fail("no call of " + method);
        // Same scan as lastArg, but the first argument must be a primitive that can be read as a
        // string.
        return AppBackend.args(last).get(0).getAsString();
    }

    /** Row i of a list, laid out as the screen shows it. */
    static View row(RecyclerView list, int i) {
        // Measures at 1080×1920 and lays out, so the RecyclerView binds the holders that fit.
        // Positions beyond that area have no holder and fail with "no row".
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        if (holder == null) fail("no row " + i);
        return holder.itemView;
    }

    /** The latest dialog if it is showing and holds the view, else null (a loading dialog may be the latest). */
    static android.app.Dialog dialogWith(int viewId) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A dismissed dialog, or one without the view, such as a loading dialog, gives null.
        return d != null && d.isShowing() && d.findViewById(viewId) != null ? d : null;
    }

    static int count(RecyclerView list) {
        // A list without an adapter counts as 0 rather than throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * A new patient object on every call, so a test can change it without affecting others.
     */
    static PatientVo patient() {
        PatientVo p = new PatientVo();
        p.setMpiId("mpi-1");
        p.setPersonName("张三");
        p.setSex("1");
        p.setDob("1980-05-06");
        p.setPhoneNo("13900139000");
        return p;
    }

    /**
     * Reads keys and values in pairs, so an odd-length argument list throws on the last key.
     * Numbers stay numeric, JSON arrays and objects are nested, and anything else, null included,
     * is stored as String.valueOf: for example, 3 stays 3, but true becomes "true".
     */
    static JsonObject json(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof Number) o.addProperty((String) keyValues[i], (Number) v);
            else if (v instanceof JsonArray) o.add((String) keyValues[i], (JsonArray) v);
            else if (v instanceof JsonObject) o.add((String) keyValues[i], (JsonObject) v);
            else o.addProperty((String) keyValues[i], String.valueOf(v));
        }
        return o;
    }

    static JsonArray array(Object... items) {
        JsonArray a = new JsonArray();
        for (Object o : items) {
            // Anything that is not a JSON object is added as its string form, so 7 becomes "7".
            if (o instanceof JsonObject) a.add((JsonObject) o);
            else a.add(String.valueOf(o));
        }
        return a;
    }
}
