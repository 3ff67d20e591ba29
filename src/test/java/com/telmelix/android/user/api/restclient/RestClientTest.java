/*
 * Checks the app's RestClient singleton against a local JDK HttpServer. Each test starts an echo
 * endpoint and an always-failing endpoint on a free loopback port, calls the client, and parses
 * the echoed JSON to see which method, headers and body actually went out. The server is stopped
 * after every test.
 */
package com.telmelix.android.user.api.restclient;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    private HttpServer server;
    private String base;

    /** Answers with the request's method, its override header, its Range header and its body, as JSON. */
    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and base is built from the port read back after
        // start, so parallel runs never clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            try {
                // String.valueOf turns an absent header into the text "null", which is what the
                // tests compare against when no header should be sent.
                JSONObject reply = new JSONObject()
                        .put("method", exchange.getRequestMethod())
                        .put("override", String.valueOf(exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override")))
                        .put("range", String.valueOf(exchange.getRequestHeaders().getFirst("Range")))
                        .put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
                // The length is the byte count of the UTF-8 reply, not its char count, since "é"
                // takes two bytes.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 sends the status with no body at all.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static JSONObject json(byte[] bytes) throws Exception {
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    @Test
    public void writesJsonBodiesAndReadsTheReply() throws Exception {
        RestClient client = RestClient.getInstance();

        // The body holds a non-ASCII character, so the second assertion fails unless the body is
        // written and read back as UTF-8.
        JSONObject put = json(client.put(base + "/echo", "{\"a\":\"é\"}"));
        assertEquals("PUT", put.getString("method"));
        assertEquals("é", new JSONObject(put.getString("body")).getString("a"));

        JSONObject patch = json(client.patch(base + "/echo", "{}"));
        // PATCH reaches the server as a POST carrying the override header, so the echo reports
        // POST.
        assertEquals("POST", patch.getString("method"));
        assertEquals("PATCH", patch.getString("override"));

        // The Range end is inclusive, so 0 to 499 asks for the first 500 bytes.
        assertEquals("bytes=0-499", json(client.get(base + "/echo", 0, 499)).getString("range"));
        assertEquals("null", json(client.get(base + "/echo")).getString("range"));
    }

    @Test
    public void anErrorStatusIsThrownToTheCaller() throws Exception {
        try {
            RestClient.getInstance().post(base + "/broken", "{}");
            fail("a 500 reply must not come back as a body");
        } catch (IOException expected) {
            // HttpURLConnection's failure for a 5xx status
        }
    }
}
