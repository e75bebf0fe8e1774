/*
 * Drives a full account life through UserBusinessManager against an in-process backend server.
 * Every callback puts an {ok, payload} pair into one queue, and each call is followed by exactly
 * one take, so answers pair with calls in order. Verification codes are read back from the
 * backend, and code + 1 serves as the wrong code. The steps depend on each other: registration,
 * profile edit, avatar, family member, password change, reset, SMS login, password login,
 * deletion, then email registration.
 */
package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.sdk.BelvatixSDK;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;
import cn.belvatix.android.thermometer.user.storage.FamilyMemberModel;
import cn.belvatix.be.auth.PasswordUtils;
import cn.belvatix.be.model.AvatarUploadInfo;
import cn.belvatix.be.model.GetUidResult;
import cn.belvatix.be.model.UserDetailInfo;
import com.basic.util.Callback;
import standin.BackendServer;
import standin.ThermometerBackend;

/** The whole account through UserBusinessManager. */
@RunWith(RobolectricTestRunner.class)
public class ThermoAccountTest {
    private BackendServer server;
    private ThermometerBackend backend;
    private Application app;
    /**
     * Capacity 10; add throws if answers pile up without being taken.
     */
    private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(10);
    private final Callback cb = (ok, o) -> results.add(new Object[]{ok, o});

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        backend = ThermometerBackend.register(server);
        app = RuntimeEnvironment.getApplication();
        BelvatixStorage.initialize(app);
        // Clears any stored authorization, so the test starts logged out.
        AuthorizationManager.getInstance(app).clear(app);
        BelvatixSDK.getInstance().init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object[] result() throws InterruptedException {
        // Waits up to 10 s for the next answer, and fails with "no answer" instead of hanging.
        Object[] r = results.poll(10, TimeUnit.SECONDS);
        if (r == null) throw new AssertionError("no answer");
        return r;
    }

    private void ok() throws InterruptedException {
        Object[] r = result();
        // The payload becomes the failure message, so a refusal shows its reason.
        assertTrue(String.valueOf(r[1]), (Boolean) r[0]);
    }

    private void refused(String message) throws InterruptedException {
        Object[] r = result();
        assertEquals(false, r[0]);
        assertEquals(message, r[1]);
    }

    /**
     * Adapts typed callbacks to the same queue: a success carries the payload, a refusal carries
     * the server message for refused to compare, and a transport failure carries the Throwable.
     */
    private <T> ICallback<T> answer() {
        return new ICallback<T>() {
            @Override public void onResponse(T t, Response response) { results.add(new Object[]{response.isSuccessful(), response.isSuccessful() ? t : response.getMessage()}); }
            @Override public void onFailure(Throwable t) { results.add(new Object[]{false, t}); }
        };
    }

    @Test
    public void phoneAccountLifecycleAndEmailRegistration() throws Exception {
        UserBusinessManager users = UserBusinessManager.getInstance();
        long phone = 13500000000L;
        users.sendPhoneVerifyCode(app, 86, phone, cb);
        ok();
        // The code the backend last sent to this number; adding 1 gives a code that is surely
        // wrong.
        int sent = backend.codeSentTo(String.valueOf(phone));
        users.registerPhone(app, phone, "pw-1", 86, sent + 1, cb);
        refused("验证码错误");
        users.registerPhone(app, phone, "pw-1", 86, sent, cb);
        ok();
        // Kept for looking up the backend record after later logins.
        int uid = users.getUserId();
        assertEquals(phone, users.getUserModel().getPhoneNo());

        users.getUserDetailInfoFromService(app, answer());
        UserDetailInfo detail = (UserDetailInfo) result()[1];
        // A new account starts with the nickname "我".
        assertEquals("我", detail.getUser().getNickname());
        detail.getUser().setNickname("小明");
        users.modifyUserDetailToService(app, detail, cb);
        ok();
        assertEquals("小明", backend.user(uid).get("nickname").getAsString());

        users.uploadAvatar(app, answer());
        AvatarUploadInfo avatar = (AvatarUploadInfo) result()[1];
        // The upload address points at the in-process server.
        assertTrue(avatar.getUploadUrl().startsWith(server.url()));

        FamilyMemberModel baby = new FamilyMemberModel(0, uid);
        baby.setNickname("宝宝");
        baby.setGender(2);
        users.addFamilyMember(app, baby, cb);
        ok();
        // Two members after one add, so the list already held one entry.
        assertEquals(2, users.getFamilyMembers().size());

        // Both passwords go through PasswordUtils first; a wrong old password is refused.
        users.changePassword(app, PasswordUtils.encryptPassword("not-it"), PasswordUtils.encryptPassword("pw-9"), cb);
        refused("原密码错误");
        users.changePassword(app, PasswordUtils.encryptPassword("pw-1"), PasswordUtils.encryptPassword("pw-9"), cb);
        ok();

        users.sendVerifyCodeForgetPassword(app, 86, phone, cb);
        ok();
        int code = backend.codeSentTo(String.valueOf(phone));
        // The reset sets "pw-new" after the change to "pw-9"; the later logins check which one
        // holds.
        users.resetPhonePassword(app, 86, phone, "pw-new", code + 1, cb);
        refused("验证码错误");
        users.resetPhonePassword(app, 86, phone, "pw-new", code, cb);
        ok();

        users.logout(app);
        users.sendPhoneVerifyCode(app, 86, phone, cb);
        ok();
        int smsCode = backend.codeSentTo(String.valueOf(phone));
        users.getServiceAccessTokenByVerifyCode(app, 86, phone, null, smsCode + 1, cb);
        refused("验证码错误");
        // The same number under country code 1 is unknown, so accounts are matched on code plus
        // number.
        users.getServiceAccessTokenByVerifyCode(app, 1, phone, null, smsCode, cb);
        refused("用户不存在");
        users.getServiceAccessTokenByVerifyCode(app, 86, phone, null, smsCode, cb);
        ok();
        assertNotNull(AuthorizationManager.getInstance(app).getServiceAccessToken().getToken());
        // Looks up the uid by phone after the SMS login; setUserId then makes the detail calls act
        // on that account.
        users.getUserId(app, 86, phone, null, null, null, null, null, answer());
        int smsUid = ((GetUidResult) result()[1]).getUid();
        assertEquals(uid, smsUid);
        AuthorizationManager.getInstance(app).setUserId(app, smsUid);
        users.getUserDetailInfoFromService(app, answer());
        detail = (UserDetailInfo) result()[1];
        detail.getUser().setNickname("小红");
        users.modifyUserDetailToService(app, detail, cb);
        ok();
        assertEquals("小红", backend.user(uid).get("nickname").getAsString());
        users.getUserId(app, 86, 13900000000L, null, null, null, null, null, answer());
        refused("用户不存在");
        // "pw-9" is refused and "pw-new" accepted, showing the reset replaced the changed
        // password.
        users.login(app, 86, phone, null, "pw-9", cb);
        refused("用户名或密码错误");
        users.login(app, 86, phone, null, "pw-new", cb);
        ok();
        assertEquals(uid, users.getUserId());
        // Family members come back from the server after a fresh login.
        assertEquals(2, users.getFamilyMembers().size());

        users.deleteSocialAccount(app, false, false, false, cb);
        ok();
        // Deletion removes the backend record itself.
        assertNull(backend.user(uid));

        users.logout(app);
        String email = "xiaoming@example.org";
        users.sendEmailVerifyCode(app, email, cb);
        ok();
        // The email code is checked before registerEmail, which itself takes no code.
        users.checkEmailCode(app, email, backend.codeSentTo(email) + 1, cb);
        refused("验证码错误");
        users.checkEmailCode(app, email, backend.codeSentTo(email), cb);
        ok();
        users.registerEmail(app, email, "pw-2", cb);
        ok();
        assertEquals(email, users.getUserModel().getEmail());
    }
}
