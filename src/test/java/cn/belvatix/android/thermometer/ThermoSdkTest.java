/*
 * Exercises BelvatixSDK the way an app uses it. Init points the REST host at the started server,
 * and needGPSPermission depends on the permissions, the GPS provider and any cached thermometer
 * address. Account calls report back through the registered BelvatixCallback. Set-up clears the
 * stored authorization before init so each test starts signed out. Responses go into a bounded
 * queue and next() takes them in order, so each call is matched to its callback kind.
 */
package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.sdk.BelvatixSDK;
import standin.BackendServer;
import standin.ThermometerBackend;

/** The SDK's set-up and its account calls, as an app calls them. */
@RunWith(RobolectricTestRunner.class)
public class ThermoSdkTest {
    private BackendServer server;
    private ThermometerBackend backend;
    private Application app;
    /**
     * Holds {kind, response} pairs from the callbacks; a capacity of 10 is well above the three
     * responses one test produces.
     */
    private final BlockingQueue<Object[]> events = new ArrayBlockingQueue<>(10);

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        backend = ThermometerBackend.register(server);
        app = RuntimeEnvironment.getApplication();
        AuthorizationManager.getInstance(app).clear(app);
        BelvatixSDK.getInstance().init(app);
        BelvatixSDK.getInstance().registerCallback(new BelvatixSDK.BelvatixCallback() {
            @Override public void createUser(Response response) { events.add(new Object[]{"createUser", response}); }
            @Override public void login(Response response) { events.add(new Object[]{"login", response}); }
            @Override public void receiveTemperature(Temperature temperature) { }
            @Override public void connect() { }
            @Override public void disconnect() { }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to ten seconds for the next callback. If none comes, poll returns null and the test
     * fails on e[0]. The kind must also match, so a callback of the wrong kind fails the test as
     * well.
     */
    private Response next(String kind) throws InterruptedException {
        Object[] e = events.poll(10, TimeUnit.SECONDS);
        assertEquals(kind, e[0]);
        return (Response) e[1];
    }

    @Test
    public void initPointsAtServerAndGpsRules() {
        assertEquals(server.url() + "/v1", RestServerAPI.HOST);
        BelvatixSDK sdk = BelvatixSDK.getInstance();
        assertTrue(sdk.needGPSPermission(app)); // no location permission yet
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both permissions granted but GPS off, the SDK still asks for GPS.
        assertTrue(sdk.needGPSPermission(app));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only with both permissions granted and GPS on does it return false.
        assertFalse(sdk.needGPSPermission(app));
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Denying fine location alone is enough to require GPS again.
        assertTrue(sdk.needGPSPermission(app));
        // a thermometer address already cached: no GPS needed for scanning
        app.getSharedPreferences("BelvatixCacheManager", 0).edit().putString("address", "C0:11:22:33:44:55").commit();
        // With an address in the BelvatixCacheManager preferences, the result is false even though
        // fine location is still denied.
        assertFalse(sdk.needGPSPermission(app));
    }

    @Test
    public void createAccountSignOutAndSignIn() throws Exception {
        BelvatixSDK sdk = BelvatixSDK.getInstance();
        sdk.createUser(app, "app-key", 13800000000L, "secret-1");
        Response created = next("createUser");
        // The response body is the assertion message, so a refused create shows what the server
        // answered.
        assertTrue(created.getBody(), created.isSuccessful());
        assertTrue(sdk.isLogin(app));
        JsonObject stored = backend.user(AuthorizationManager.getInstance(app).getUserId());
        String hash = stored.get("password").getAsString();
        // The server stores a 64-character value instead of the plain password, and
        // AuthorizationManager keeps that same value as its encrypt string.
        assertNotEquals("secret-1", hash);
        assertEquals(64, hash.length());
        assertEquals(hash, AuthorizationManager.getInstance(app).getEncrypt());

        sdk.signOut(app);
        assertFalse(sdk.isLogin(app));

        sdk.signIn(app, "app-key", 13800000000L, "wrong-password");
        Response refused = next("login");
        assertFalse(refused.isSuccessful());
        // The server's wrong-password message reaches the Response unchanged, and no login is
        // stored.
        assertEquals("密码错误", refused.getMessage());
        assertFalse(sdk.isLogin(app));

        sdk.signIn(app, "app-key", 13800000000L, "secret-1");
        assertTrue(next("login").isSuccessful());
        assertTrue(sdk.isLogin(app));
        // Signing in again restores the user id the server assigned at creation.
        assertEquals(stored.get("id").getAsInt(), AuthorizationManager.getInstance(app).getUserId());
    }
}
