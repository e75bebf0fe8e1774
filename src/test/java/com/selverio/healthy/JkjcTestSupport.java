package com.selverio.healthy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import standin.BackendServer;
import standin.BluetoothPeer;
import standin.JkjcBackend;

import com.selverio.android.common.utils.CacheManager;
import com.selverio.healthy.bean.UpdateBean;

import java.util.function.BooleanSupplier;

/** Shared setup for the monitor's tests: the resident and the wait for the network round trips. */
final class JkjcTestSupport {
    private JkjcTestSupport() {
    }

    /**
     * Returns a new bean on every call, so a test can change its copy freely; record() reads
     * cardNo and cardType from it, so stored rows belong to the same resident the screen is opened
     * for.
     */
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
        // The limit is ten seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // time passes on the screen too (animations, delayed posts)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever was posted as the condition turned true, such as view
        // updates queued with the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A measurement the server already holds for the resident: item codes and values. */
    static void record(BackendServer server, String id, String classify, String date, String... itemValues) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("device_id", id);
        row.addProperty("card_no", resident().cardNo);
        row.addProperty("card_type", resident().cardType);
        row.addProperty("classify_sn", classify);
        row.addProperty("device_sn", "00");
        row.addProperty("inputer", "李医生");
        row.addProperty("measure_date", date);
        for (int i = 0; i < itemValues.length; i += 2) {
            row.addProperty(itemValues[i], itemValues[i + 1]);
        }
        server.save(JkjcBackend.RECORDS, row);
    }

    /** Today at the given time, as the server stores dates; daysBack earlier. */
    static String day(int daysBack, String time) {
        // The long literal keeps the product from overflowing int: daysBack 3 gives 259200000 ms
        // earlier. Only the date is taken from that moment; time is appended as given, so day(0,
        // "00:30:00") is today's date plus " 00:30:00".
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA)
                .format(new java.util.Date(System.currentTimeMillis() - daysBack * 86400000L)) + " " + time;
    }

    /** The screen's intent, as AijkApi2.openGasstationIndex starts it for the resident. */
    static Intent openedBy(int index) throws Exception {
        // The screen is not launched here: its intent is read back from the host's shadow.
        // getNextStartedActivity gives null if nothing was started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AijkApi2.openGasstationIndex(host, resident(), index, null);
        return shadowOf(host).getNextStartedActivity();
    }

    /** No device connection or listener left over from an earlier test (they are app-wide statics). */
    static void resetBluetooth() throws Exception {
        // Both fields are static, so null is passed as the instance. The listener set is emptied
        // in place, while connector is set to null.
        java.lang.reflect.Field handlers = com.selverio.midefen.PicAppData.class.getDeclaredField("HANDLERS");
        handlers.setAccessible(true);
        ((java.util.Set<?>) handlers.get(null)).clear();
        java.lang.reflect.Field connector = com.selverio.midefen.PicAppData.class.getDeclaredField("connector");
        connector.setAccessible(true);
        connector.set(null, null);
    }

    /**
     * Holds the socket from the latest peer() call. sends() reads this socket, so it must come
     * after peer() and only serves the most recent peer.
     */
    private static android.bluetooth.BluetoothSocket socket;

    /** The device at address, on the far end of the phone's serial socket. */
    static BluetoothPeer peer(String address) throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        socket = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                .createRfcommSocketToServiceRecord(java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The peer writes into what the app reads from the socket and reads what the app writes to
        // it.
        return new BluetoothPeer(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
    }

    /** The peer sends the frame and the app's connection has read it and handed it on. */
    static void sends(BluetoothPeer peer, byte[] frame) throws Exception {
        peer.send(frame);
        // The wait ends once the app has drained the socket's input (available() == 0). An
        // IOException, such as a closed socket, also ends it.
        java.io.InputStream in = socket.getInputStream();
        await(() -> {
            try {
                return in.available() == 0;
            } catch (java.io.IOException e) {
                return true;
            }
        });
        // After the bytes are read, the reader thread still has to hand them on. The 100 ms sleep
        // and 100 ms of looper time let it post them and let the main thread handle them.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    static void resetCache() throws Exception {
        // The item type is cleared on the current instance before the static reference is dropped.
        CacheManager.getInstance().setItemType(null);
        CacheManager.manager = null;
        // The app-wide Volley queues, as at a fresh start: an earlier test's request whose answer was
        // never delivered (its looper reset) stays "in flight" under its cache key (method:url), and with
        // the stand-in on the same port every later request to that url would wait behind it for ever.
        stopQueue(com.selverio.android.common.netv2.ALDBaseHttpClient.class, null, "mRequestQueue");
        // The image loader's queue belongs to its instance, so it is only stopped when an instance
        // exists. The instance is then nulled as well.
        Class<?> images = com.selverio.android.common.imageloaderv2.ImageLoader.class;
        java.lang.reflect.Field loader = images.getDeclaredField("imageLoader");
        loader.setAccessible(true);
        if (loader.get(null) != null) {
            stopQueue(images, loader.get(null), "requestQueue");
            loader.set(null, null);
        }
    }

    /**
     * Stops the Volley RequestQueue held in the named field (a static field when instance is null)
     * and nulls the field. stop() ends the queue's dispatcher threads. A null queue is left
     * untouched.
     */
    private static void stopQueue(Class<?> owner, Object instance, String name) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        com.android.volley.RequestQueue queue = (com.android.volley.RequestQueue) f.get(instance);
        if (queue != null) {
            queue.stop();
            f.set(instance, null);
        }
    }
}
