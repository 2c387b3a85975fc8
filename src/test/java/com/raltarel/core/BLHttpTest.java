/*
 * Tests BLHttp against an in-process HTTP server. The server is bound to a free loopback port
 * before each test and stopped after it. Its echo handler replies with the request method, query
 * and body, joined by spaces, so each assertion reads exactly what BLHttp sent.
 */
package com.raltarel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BLHttpTest {

    private HttpServer server;
    private String base;

    /** Answers each request with its method, query and body. */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // Example: GET ?id=1 with no body echoes "GET id=1 ", with a trailing space. A
                // POST with no query echoes "POST null …", because getQuery returns null.
                byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body)
                        .getBytes(StandardCharsets.UTF_8);
                // The exact length is sent, so the client reads the reply to its end.
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        // The chosen port is read back from the bound address.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void getsAndPostsAgainstALocalServer() {
        assertEquals("GET id=1 ", BLHttp.getString(base + "?id=1"));

        // LinkedHashMap keeps insertion order, so the form body reads pid first, then ed. The
        // space in "a b" arrives encoded as +.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("pid", "cds001001");
        params.put("ed", "a b");
        assertEquals("POST null pid=cds001001&ed=a+b", BLHttp.postMap(base, params));
    }

    @Test
    public void aFormOfTwoFilesIsClosedOnceAfterTheLastFile() throws IOException {
        File first = File.createTempFile("first", ".txt");
        File second = File.createTempFile("second", ".txt");
        Files.write(first.toPath(), "photo one".getBytes(StandardCharsets.UTF_8));
        Files.write(second.toPath(), "photo two".getBytes(StandardCharsets.UTF_8));
        String reply = BLHttp.postFileAsForm(base, null, Arrays.asList(first.getPath(), second.getPath()),
                Arrays.asList("text/plain", "text/plain"));
        // indexOf finds the first match, so its equality with the end position shows the closing
        // marker occurs once and ends the body, after the second file's text.
        int closing = reply.indexOf("-------\r\n");
        assertTrue(reply.indexOf("photo two") < closing);
        assertEquals(reply.length() - "-------\r\n".length(), closing);
    }
}
