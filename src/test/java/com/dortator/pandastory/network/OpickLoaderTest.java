/*
 * Starts a small HTTP server on a free local port, saves its address under the "baseUrl" key, then
 * posts through OpickLoader with a DefaultObserver that writes which callback ran into result[0].
 * Each request's body is recorded in received, and the reply is whatever JSON the test put in
 * answer. The helper pumps the Robolectric main looper until a callback fires. The tests cover
 * three outcomes: a success code, any other code, and a refused connection.
 */
package com.dortator.pandastory.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The request path every job rests on: OpickLoader through RetrofitServiceManager to a server on
 * this machine, and the answer back to DefaultObserver on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class OpickLoaderTest {

    /**
     * Written by the server's handler thread, then compared after post returns.
     */
    private HttpServer server;
    /**
     * Each test must set this before posting, because the handler reads it for every request.
     */
    private String received;
    private String answer;
    /**
     * One-element array so the anonymous observer can store its outcome; it stays null until a
     * callback has run.
     */
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 asks for the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only requests whose path starts with /app/ reach this handler.
        server.createContext("/app/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads until read returns -1 at end of stream, so the whole posted body is kept.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            received = body.toString("UTF-8");
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Sends the exact length, so the client sees a fixed-length body rather than a chunked
            // one.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The port is read back from the bound address, since 0 was asked for; the stored value
        // has no scheme.
        SharedUtil.instance().saveString("baseUrl", "127.0.0.1:" + server.getAddress().getPort() + "/app");
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, so the next test can bind its own.
        server.stop(0);
    }

    /**
     * Waits at most 200 rounds of 25 ms, about 5 seconds, and fails if no callback has run by
     * then.
     */
    private void post(String param) throws InterruptedException {
        OpickLoader.onPostBody(RequestsURL.userLogin(), param, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The test expects datas to arrive as a Map, so the answer's "id" of "7" gives
                // "success 7".
                result[0] = "success " + ((Map<?, ?>) baseBean.getDatas()).get("id");
            }

            @Override
            public void onFail(BaseBean baseBean) {
                result[0] = "fail " + baseBean.getCode() + " " + baseBean.getMessage();
            }

            @Override
            public void onException(int errorCode, String errorMeg) {
                result[0] = "exception " + errorCode + " " + errorMeg;
            }
        });
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(25);
            // Callbacks are delivered on the main thread, which Robolectric only runs when its
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
    }

    @Test
    public void successReachesOnSuccessWithTheEncryptedBodySent() throws Exception {
        answer = "{\"code\":\"200000\",\"message\":\"ok\",\"datas\":{\"id\":\"7\"}}";
        String param = new JSONObject().put("account", "13800000000").toString();
        post(param);
        assertEquals("success 7", result[0]);
        // The server must receive the AES-encrypted form of the JSON, not the plain text.
        assertEquals(AESUtils.AES_Encrypt(param), received);
    }

    @Test
    public void otherCodeReachesOnFailWithItsMessage() throws Exception {
        // Any code other than 200000 goes to onFail, carrying the answer's code and message.
        answer = "{\"code\":\"200004\",\"message\":\"请设置密码\",\"datas\":{}}";
        post("{}");
        assertEquals("fail 200004 请设置密码", result[0]);
    }

    @Test
    public void closedPortReachesOnException() throws Exception {
        // With nothing listening, the connection is refused; the loader is expected to report
        // error code 3 with its fixed message.
        server.stop(0);
        post("{}");
        assertEquals("exception 3 连接错误", result[0]);
    }
}
