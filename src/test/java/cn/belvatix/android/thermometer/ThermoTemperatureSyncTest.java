/*
 * Runs TemperatureManager's server sync for a freshly registered phone account that has two family
 * members: the self member and one added in set-up. Set-up chains the verification code, the phone
 * registration and the member add, waiting on the shared results list after each step because each
 * one needs the one before. The test stores two device readings for the self member and uploads
 * them, then reads the habit. Next it moves all of the user's readings to another member, first
 * with an id the user lacks and then with the real one. Finally it syncs back from the server.
 */
package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.basic.util.Callback;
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
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.FamilyMemberModel;
import cn.belvatix.be.model.AppFlag;
import cn.belvatix.be.model.TemperatureHabit;
import standin.BackendServer;
import standin.ThermometerBackend;

/** The local readings go to the server, come back as reports, habit, moved to one of the user's members. */
@RunWith(RobolectricTestRunner.class)
public class ThermoTemperatureSyncTest {
    private BackendServer server;
    private Application app;
    private final List<Object[]> results = new CopyOnWriteArrayList<>();
    /**
     * Every Callback appends {ok, payload}, so the tests wait for each call by counting results.
     */
    private final Callback cb = (ok, o) -> results.add(new Object[]{ok, o});

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ThermometerBackend backend = ThermometerBackend.register(server);
        app = RuntimeEnvironment.getApplication();
        BelvatixStorage.initialize(app);
        AuthorizationManager.getInstance(app).clear(app);
        BelvatixSDK.getInstance().init(app);
        UserBusinessManager users = UserBusinessManager.getInstance();
        users.sendPhoneVerifyCode(app, 86, 13600000000L, cb);
        ThermoBle.until(() -> results.size() == 1);
        // Registration is completed with the code the backend recorded for this phone number.
        users.registerPhone(app, 13600000000L, "secret-4", 86, backend.codeSentTo("13600000000"), cb);
        ThermoBle.until(() -> results.size() == 2);
        FamilyMemberModel baby = new FamilyMemberModel(0, users.getUserId());
        baby.setNickname("宝宝");
        users.addFamilyMember(app, baby, cb);
        ThermoBle.until(() -> results.size() == 3);
        // All three set-up calls must have succeeded. The list is then cleared so the test counts
        // from zero.
        assertTrue(results.stream().allMatch(r -> (Boolean) r[0]));
        results.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadHabitChangeMemberAndSync() throws Exception {
        TemperatureManager manager = TemperatureManager.getInstance();
        UserBusinessManager users = UserBusinessManager.getInstance();
        int uid = users.getUserId();
        int member = users.getSelfMemberId();
        BelvatixTemperature.setFamilyMemberId(member);
        int today = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis()));
        // The two times are two days ago at 07:00 and yesterday at 07:10, computed as today -
        // 2*86400 + 25200 and today - 86400 + 25200 + 600.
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
        // The upload is done once nothing is left to send; both rows then appear on the server
        // under the self member.
        ThermoBle.until(() -> manager.getNeedUploadData().isEmpty());
        assertEquals(2, server.list("temperature").size());
        for (Object o : server.list("temperature")) assertEquals(member, ((JsonObject) o).get("familyMemberId").getAsInt());

        manager.getHabit(app, (ok, habit) -> results.add(new Object[]{ok, habit}));
        ThermoBle.until(() -> results.size() == 1);
        assertTrue((Boolean) results.get(0)[0]);
        // With these two readings the server reports the NORMAL habit type.
        assertEquals(TemperatureHabit.HabitType.NORMAL.getValue(), ((TemperatureHabit) results.get(0)[1]).getHabitType());

        // onResponse records success and the server message. A transport failure records only
        // false, which also makes the later index-based checks fail.
        ICallback<Void> moved = new ICallback<Void>() {
            @Override public void onResponse(Void v, Response response) { results.add(new Object[]{response.isSuccessful(), response.getMessage()}); }
            @Override public void onFailure(Throwable t) { results.add(new Object[]{false}); }
        };
        manager.changeFamilyId(app, member + 50, manager.getAllData(uid), moved);   // no member of this user
        ThermoBle.until(() -> results.size() == 2);
        assertFalse((Boolean) results.get(1)[0]);
        // The server refuses and answers with its member-not-found message.
        assertEquals("该家庭成员不存在", results.get(1)[1]);
        // The other member's id is looked up by nickname among the user's family members.
        int otherMember = users.getFamilyMembers().stream().filter(m -> "宝宝".equals(m.getNickname())).findFirst().get().getFamilyId();
        manager.changeFamilyId(app, otherMember, manager.getAllData(uid), moved);
        ThermoBle.until(() -> results.size() == 3);
        assertTrue((Boolean) results.get(2)[0]);
        // Every row on the server now carries the other member's id.
        for (Object o : server.list("temperature")) assertEquals(otherMember, ((JsonObject) o).get("familyMemberId").getAsInt());

        manager.syncDataWithServer(app, (ok, o) -> results.add(new Object[]{ok}));
        ThermoBle.until(() -> results.size() == 4);
        assertTrue((Boolean) results.get(3)[0]);
        // After sync, yesterday's reading is found under the other member, still at 36.52 and
        // marked as uploaded.
        TemperatureModel synced = manager.getTemperature(otherMember, times[1]);
        assertNotNull(synced);
        assertEquals(36.52f, synced.getTemperature(), 0.001f);
        assertTrue(synced.isUpload());
    }
}
