package com.meltano.c2_micro_container.webview.module;

import static com.meltano.c2_micro_container.PageDriver.callback;
import static com.meltano.c2_micro_container.PageDriver.callbackStart;
import static com.meltano.c2_net.HttpHelperTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.meltano.backend.C2Backend;
import com.meltano.c2_micro_container.PageDriver;
import com.sun.net.httpserver.HttpServer;

import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SystemModuleTest {

    @Test
    public void getAppInfoDescribesTheAppAndTheDevice() {
        PageDriver page = new PageDriver("file:///app/index.html", null);
        page.call("system", "getAppInfo", "{\"onSuccess\":{\"__callback\":1}}");
        assertEquals(callback(1, "{\"appName\":\"C2\",\"appVersion\":\"1.0.0\",\"platform\":\"Android\",\"deviceModel\":\""
                + Build.MODEL + "\",\"systemVersion\":\"" + Build.VERSION.RELEASE + "\"}"), page.lastScript());
    }

    /** system.request and the script the page evaluated once the server answered. */
    private static String request(PageDriver page, String method, String url, String more) throws Exception {
        page.call("system", "request", "{\"requestMethod\":\"" + method + "\",\"url\":\"" + url + "\"" + more
                + ",\"onSuccess\":{\"__callback\":1},\"onFail\":{\"__callback\":2}}");
        settle();
        return page.lastScript();
    }

    private static String body(String script) {
        String base64 = script.substring(script.indexOf("body:'") + 6, script.lastIndexOf("'}"));
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    @Test
    public void requestSendsEachMethodToTheDomainAndHandsTheResponseToThePage() throws Exception {
        C2Backend.ensureStarted();
        PageDriver page = new PageDriver("file:///app/index.html", null);
        byte[] html = Files.readAllBytes(Paths.get("stubs/backend/data/web/home/index.html"));
        String got = request(page, "GET", "web/home/index.html", "");
        assertEquals(callback(1, "{code:200, headers:{\"contentLength\":" + html.length + ",\"contentType\":\"text/html\"}, body:'"
                + Base64.getEncoder().encodeToString(html) + "'}"), got);

        got = request(page, "POST", "/app/version-release", ",\"queryParams\":{\"x\":1},\"bodyParams\":{\"appIds\":[\"home\"]}");
        assertTrue(got, got.startsWith(callbackStart(1, "{code:200")));
        assertTrue(body(got), body(got).contains("\"code\":\"00000\"") && body(got).contains("\"appId\":\"home\""));
        // the stand-in knows no PUT or DELETE on /auth/sms-code (GET is the SMS code)
        assertTrue(request(page, "PUT", "/auth/sms-code", "").startsWith(callbackStart(1, "{code:404")));
        assertTrue(request(page, "DELETE", "/auth/sms-code", "").startsWith(callbackStart(1, "{code:404")));

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        got = request(page, "GET", "http://127.0.0.1:" + closedPort + "/x", "");
        assertTrue(got, got.startsWith(callbackStart(2, "\"")));
    }

    @Test
    public void aPutCarriesItsBodyAndHeadersOfAnyType() throws Exception {
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);   // answers what it got
        echo.createContext("/", ex -> {
            byte[] got = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Count") + " "
                    + Okio.buffer(Okio.source(ex.getRequestBody())).readUtf8()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, got.length);
            ex.getResponseBody().write(got);
            ex.close();
        });
        echo.start();
        try {
            PageDriver page = new PageDriver("file:///app/index.html", null);
            String got = request(page, "PUT", "http://127.0.0.1:" + echo.getAddress().getPort() + "/note",
                    ",\"headers\":{\"X-Count\":3},\"bodyParams\":{\"text\":\"hi\"}");
            assertEquals("PUT 3 {\"text\":\"hi\"}", body(got));
        } finally {
            echo.stop(0);
        }
    }
}
