/*
 * Runs AppHttpClient and AppHttpClient2 against a loopback BackendServer that is started fresh
 * before each test and stopped after. The form route answers with the parameters it received as
 * JSON, so a test can compare what was sent, what arrived and what the client returned. The tests
 * cover form posts, a plain fetch, and null results for an unreachable port or an error status.
 */
package com.app.tanklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.app.tanklib.http.AppHttpClient;
import com.app.tanklib.http.AppHttpClient2;
import com.app.tanklib.http.DallavanNameValuePair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import standin.BackendServer;

/** The library's HTTP clients against the loopback back-end stand-in. */
public class TanklibHttpClientTest {

    private BackendServer server;
    private String base;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        // The server publishes its base URL as a system property, so it can only be read after
        // start.
        base = System.getProperty(BackendServer.URL_PROPERTY);
        // echoes the fields it got, so the test sees what reached the server
        server.on("/hcn-web/form", request -> BackendServer.Response.json(request.params()));
        server.on("/hcn-web/version.txt", request -> BackendServer.Response.text("2.1"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Pairs consecutive arguments as name and value. An odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private static ArrayList<DallavanNameValuePair> fields(String... nameValue) {
        ArrayList<DallavanNameValuePair> list = new ArrayList<>();
        for (int i = 0; i < nameValue.length; i += 2) list.add(new DallavanNameValuePair(nameValue[i], nameValue[i + 1]));
        return list;
    }

    @Test
    public void formPostReachesServerAndBodyComesBack() {
        String body = new AppHttpClient().doHttpPost(base + "/hcn-web/form",
                fields("devicesn", "SN0001", "btaddr", "AA:BB", "remark", ""));
        // requests() holds calls in arrival order. The server is new for each test, so index 0 is
        // this test's first post.
        Map<String, String> seen = server.requests().get(0).params();
        assertEquals("POST", server.requests().get(0).method);
        assertEquals("SN0001", seen.get("devicesn"));
        assertFalse("empty values are left out", seen.containsKey("remark"));
        // The body equals the GSON encoding of what the server saw, so the client returns the
        // response text unchanged.
        assertEquals(BackendServer.GSON.toJson(seen), body);

        // A value with a space and non-ASCII characters must arrive unchanged through
        // AppHttpClient2.
        new AppHttpClient2().doHttpPost(base + "/hcn-web/form", fields("name", "张三 丰"));
        assertEquals("张三 丰", server.requests().get(1).param("name"));
    }

    @Test
    public void fetchingUrlGivesTheBody() {
        assertEquals("2.1", new AppHttpClient().executeHttpRequests(base + "/hcn-web/version.txt"));
        assertEquals(Arrays.asList("/hcn-web/version.txt"), Arrays.asList(server.requests().get(0).path));
    }

    @Test
    public void unreachableHostOrErrorStatusGivesNull() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port. Closing the socket leaves nothing listening there, so
        // the fetch fails to connect.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertNull(new AppHttpClient().executeHttpRequests("http://127.0.0.1:" + closedPort + "/hcn-web/version.txt"));
        // No route is registered for this path; the test expects the resulting error status to
        // come back as null.
        assertNull(new AppHttpClient2().doHttpPost(base + "/hcn-web/missing", fields("a", "1")));
    }
}
