/*
 * Drives HttpApi and HttpApi2 against a local BackendServer on which AppBackend and
 * AppRecordsBackend register services. setUp starts the server, signs token-1 in on the server
 * side and stores the same token under accessToken in TPreferences, which the gateway sends as
 * X-Access-Token; tearDown stops the server, so every test starts with an empty one. The tests
 * cover service calls decoded into data or a list, a dictionary GET, file uploads that round-trip
 * byte for byte, logout, the token-invalid answer with its broadcast, and how each failure maps to
 * a statue.
 */
package com.dallavan.hcn.pub.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.model.Statue;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.ImageRecordVo;
import com.dallavan.hcn.pub.model.my.UpdateUserInfoVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.AppRecordsBackend;
import standin.AppBackend;
import standin.BackendServer;

/** The app's gateway against the back-end stand-in: service calls, dictionaries, uploads, logout, failures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppGatewayTest.App.class)
public class AppGatewayTest {

    /** The application base the app's AppApplication extends (preferences, AppContext). */
    public static class App extends com.dallavan.hcn.pub.SApplication {
        @Override
        public String getTag() {
            return "hcn";
        }
    }

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppBackend.register(server);
        // saveFamilyMember is served by the records back end; without this registration the first
        // test's save would have no handler.
        AppRecordsBackend.register(server);  // saveFamilyMember
        AppBackend.signIn(server, "token-1");
        // The server accepts only tokens it has signed in, so the client must hold the same one.
        TPreferences.getInstance().setStringData("accessToken", "token-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The argument list is one element, a map with the member's fields, which goes out as a JSON
     * array holding one object.
     */
    private static ArrayList<Object> member(String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("personName", name);
        map.put("sex", "1");
        map.put("dob", "1990-05-20");
        map.put("phoneNo", "13800138000");
        return new ArrayList<Object>(Arrays.asList(map));
    }

    @Test
    public void serviceCallsCarryHeadersAndArgumentsAndComeBackAsDataAndList() {
        // parserData decodes the answer's body into one UpdateUserInfoVo held in data.
        ResultModel<UpdateUserInfoVo> saved = HttpApi.parserData(UpdateUserInfoVo.class, "*.jsonRequest",
                "hcn.person", "saveFamilyMember", member("张三"));
        assertEquals(Statue.SUCCESS, saved.statue);
        // mpiId is filled by the server, so a non-empty value shows the answer was read back into
        // the object.
        assertFalse(saved.data.mpiId.isEmpty());

        // The last recorded request is the save just made.
        BackendServer.Request request = server.requests().get(server.requests().size() - 1);
        // Service and method travel in headers; the path is always the same wildcard under
        // /hcn-web.
        assertEquals("/hcn-web/*.jsonRequest", request.path);
        assertEquals("hcn.person", request.header("X-Service-Id"));
        assertEquals("saveFamilyMember", request.header("X-Service-Method"));
        assertEquals("token-1", request.header("X-Access-Token"));
        assertTrue(request.header("Content-Type").startsWith("application/json"));
        assertEquals("张三", AppBackend.args(request).get(0).getAsJsonObject().get("personName").getAsString());

        List<Object> args = new ArrayList<>();
        args.add(false);
        // parserArray decodes the body into list; the single argument false goes out as the body
        // [false].
        ResultModel<ArrayList<FamilyVo>> family = HttpApi2.parserArray(FamilyVo.class, "*.jsonRequest",
                "hcn.person", "getFamilyMemberList", args);
        assertEquals(Statue.SUCCESS, family.statue);
        assertEquals(1, family.list.size());
        assertEquals("张三", family.list.get(0).personName);
        // The same mpiId shows the list returns the member saved above.
        assertEquals(saved.data.mpiId, family.list.get(0).mpiId);
        assertEquals("[false]", server.requests().get(server.requests().size() - 1).body);
    }

    @Test
    public void getReturnsTheDictionaryItemsOfTheParent() {
        // Three entries: two under parent 330102 and one under 330106, so the query for 330102
        // should return two, in the order they were added.
        AppBackend.dictionary(server, "hcn.base.dictionary.region", "330102001", "湖滨街道", "330102");
        AppBackend.dictionary(server, "hcn.base.dictionary.region", "330102002", "清波街道", "330102");
        AppBackend.dictionary(server, "hcn.base.dictionary.region", "330106001", "北山街道", "330106");

        ResponseVo vo = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=330102&sliceType=4", "", "");
        assertEquals(200, vo.code);
        // The answer's JSON holds an items array, parsed separately into StreetVo objects.
        List<StreetVo> streets = JSON.parseArray(JSON.parseObject(vo.responseJson).getString("items"), StreetVo.class);
        assertEquals(2, streets.size());
        assertEquals("湖滨街道", streets.get(0).text);
        assertEquals("330102002", streets.get(1).key);
    }

    @Test
    public void postImageUploadsTheFileAndReturnsItsFileId() throws Exception {
        File file = File.createTempFile("avatar", ".jpg");
        // Bytes 0 to 255 include values that a text encoding of the body would change, so the
        // round-trip compare below catches that.
        byte[] picture = new byte[256];   // every byte value, as a picture holds them
        for (int i = 0; i < picture.length; i++) picture[i] = (byte) i;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        // the upload address the code writes out goes to the configured server, same path
        ResultModel<ImageUpdataBean> result = HttpApi.postImage(ImageUpdataBean.class,
                "http://hospital-portal.example/hcn-web//upload", file.getAbsolutePath());
        assertEquals(Statue.SUCCESS, result.statue);
        // The server keeps each stored upload in its upload list; converting the first to a
        // JSONObject exposes its fileId.
        JSONObject kept = (JSONObject) JSON.toJSON(server.list("upload").get(0));
        assertEquals(kept.getString("fileId"), result.data.fileId);
        assertEquals(file.getName(), result.data.fileName);
        // Downloads the stored file by its id straight from the server, bypassing the gateway.
        try (InputStream in = new URL(server.url() + "/hcn-web/upload/" + result.data.fileId).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());   // it comes back as it was sent
        }

        // postAuthImage is the variant checked to carry the access token.
        ResultModel<ImageRecordVo> auth = HttpApi.postAuthImage(ImageRecordVo.class,
                "https://upload-host.example/hcn-web//upload", file.getAbsolutePath());
        assertEquals(Statue.SUCCESS, auth.statue);
        assertEquals("token-1", server.requests().get(server.requests().size() - 1).header("X-Access-Token"));
        // Both uploads are stored, so the second did not replace the first.
        assertEquals(2, server.list("upload").size());
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() {
        ResultModel<NullModel> result = HttpApi.logout(NullModel.class, "logon/logout");
        assertEquals(Statue.SUCCESS, result.statue);
        // Index 0: the logout is the only request the server has recorded in this test.
        assertEquals("/hcn-web/logon/logout", server.requests().get(0).path);
        assertEquals("token-1", server.list("logout").get(0));
        // The token leaves the server's list, so later calls sending it get TOKEN_INVALID, as the
        // next test relies on.
        assertFalse(server.list("token").contains("token-1"));
    }

    @Test
    public void tokenInvalidAnswerGivesItsStatueAndTheBroadcast() {
        // Logs out first so token-1, still held in TPreferences, is no longer valid on the server.
        HttpApi.logout(NullModel.class, "logon/logout");
        ResultModel<ArrayList<FamilyVo>> result = HttpApi.parserArray(FamilyVo.class, "*.jsonRequest",
                "hcn.person", "getFamilyMemberList", null);
        assertEquals(AppBackend.TOKEN_INVALID, result.statue);
        assertEquals("登录已失效,请重新登录", result.message);
        // On this failure list is null, not an empty list.
        assertNull(result.list);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, since others may have been sent before it.
        assertEquals("com.dallavan.hcn.pub.jkcs.token_invalid_v2", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void failuresGiveTheirStatue() {
        // the server's own codes pass through with its message
        server.service("hcn.doctor", "getDoctorDetail", (args, r) -> AppBackend.fail(713, "医生暂不提供该服务"));
        // The handler answers with code 713 and a message; both come back unchanged as statue and
        // message.
        ResultModel<FamilyVo> refused = HttpApi.parserData(FamilyVo.class, "*.jsonRequest",
                "hcn.doctor", "getDoctorDetail", null);
        assertEquals(713, refused.statue);
        assertEquals("医生暂不提供该服务", refused.message);

        // an answer that is not the envelope
        server.service("hcn.doctor", "broken", (args, r) -> "<html>502 Bad Gateway</html>");
        // A body that does not parse as the envelope gives PARSER_ERROR rather than NET_ERROR.
        assertEquals(Statue.PARSER_ERROR, HttpApi2.parserData(FamilyVo.class, "*.jsonRequest",
                "hcn.doctor", "broken", null).statue);

        // no server at all
        server.stop();
        // With the server stopped the connection fails, which maps to NET_ERROR.
        assertEquals(Statue.NET_ERROR, HttpApi.parserData(FamilyVo.class, "*.jsonRequest",
                "hcn.person", "getFamilyMemberList", null).statue);
        // A missing local file with no server also ends as NET_ERROR rather than an exception.
        assertEquals(Statue.NET_ERROR, HttpApi.postImage(ImageUpdataBean.class, "upload", "/no/such/file").statue);

        // no server configured: nothing is sent, no fixed host is tried
        System.clearProperty(BackendServer.URL_PROPERTY);
        assertEquals(Statue.NET_ERROR, HttpApi2.parserArray(FamilyVo.class, "*.jsonRequest",
                "hcn.person", "getFamilyMemberList", null).statue);
        // get reports the failure through its code field, with the same NET_ERROR value.
        assertEquals(Statue.NET_ERROR, HttpApi.get("hcn.base.dictionary.region.dic", "", "").code);
    }
}
