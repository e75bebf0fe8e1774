package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.basic.util.TimeUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.sdk.BelvatixSDK;
import cn.belvatix.android.thermometer.temperature.BelvatixTemperature;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.be.model.AppFlag;
import cn.belvatix.be.model.TemperatureHabit;
import standin.BackendServer;
import standin.ThermometerBackend;

/** Job 9: the local readings go to the server, come back as reports, habit, change of member. */
@RunWith(RobolectricTestRunner.class)
public class ThermoTemperatureSyncTest {
    private BackendServer server;
    private Application app;
    private final List<Object[]> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ThermometerBackend.register(server);
        app = RuntimeEnvironment.getApplication();
        BelvatixStorage.initialize(app);
        AuthorizationManager.getInstance(app).clear(app);
        BelvatixSDK.getInstance().init(app);
        BelvatixSDK.getInstance().registerCallback(new BelvatixSDK.BelvatixCallback() {
            @Override public void createUser(Response response) { results.add(new Object[]{response}); }
            @Override public void login(Response response) { }
            @Override public void receiveTemperature(Temperature temperature) { }
            @Override public void connect() { }
            @Override public void disconnect() { }
        });
        BelvatixSDK.getInstance().createUser(app, "app-key", 13600000000L, "secret-4");
        ThermoBle.until(() -> results.size() == 1);
        results.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadHabitChangeMemberAndSync() throws Exception {
        TemperatureManager manager = TemperatureManager.getInstance();
        int uid = AuthorizationManager.getInstance(app).getUserId();
        int member = uid + 1;
        BelvatixTemperature.setFamilyMemberId(member);
        int today = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
        int[] times = {today - 2 * 86400 + 7 * 3600, today - 86400 + 7 * 3600 + 600};
        int[] values = {3641, 3652};
        for (int i = 0; i < 2; i++) {
            Temperature t = new Temperature();
            t.setTemperatureInt(values[i]);
            t.setMeasureTimestamp(times[i]);
            t.setCalculate(true);
            manager.analyzeTemperatureFromDevice(uid, member, AppFlag.FEMOMETER, t);
        }

        manager.uploadTemperature(app);
        ThermoBle.until(() -> manager.getNeedUploadData().isEmpty());
        assertEquals(2, server.list("temperature").size());
        for (Object o : server.list("temperature")) assertEquals(member, ((JsonObject) o).get("familyMemberId").getAsInt());

        manager.getHabit(app, (ok, habit) -> results.add(new Object[]{ok, habit}));
        ThermoBle.until(() -> results.size() == 1);
        assertTrue((Boolean) results.get(0)[0]);
        assertEquals(TemperatureHabit.HabitType.NORMAL.getValue(), ((TemperatureHabit) results.get(0)[1]).getHabitType());

        int otherMember = member + 50;
        manager.changeFamilyId(app, otherMember, manager.getAllData(uid), new ICallback<Void>() {
            @Override public void onResponse(Void v, Response response) { results.add(new Object[]{response.isSuccessful()}); }
            @Override public void onFailure(Throwable t) { results.add(new Object[]{false}); }
        });
        ThermoBle.until(() -> results.size() == 2);
        assertTrue((Boolean) results.get(1)[0]);
        for (Object o : server.list("temperature")) assertEquals(otherMember, ((JsonObject) o).get("familyMemberId").getAsInt());

        manager.syncDataWithServer(app, (ok, o) -> results.add(new Object[]{ok}));
        ThermoBle.until(() -> results.size() == 3);
        assertTrue((Boolean) results.get(2)[0]);
        TemperatureModel synced = manager.getTemperature(otherMember, times[1]);
        assertNotNull(synced);
        assertEquals(36.52f, synced.getTemperature(), 0.001f);
        assertTrue(synced.isUpload());
    }
}
