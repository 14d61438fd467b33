/*
 * Checks HttpUitl's request helpers against a MockWebServer, its file download into a new
 * directory and its network check. Token and device id are static fields set before the calls.
 * Each request helper is expected to send both token headers, the device id, and an x-sign header
 * that getHmacMd5Str computes from token, platform, the request's x-t header and device id.
 */
package com.by.yuquan.base;

import android.app.Activity;
import android.net.ConnectivityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpUitlTest {
    /**
     * Closes each response so its connection is released; failures are ignored because the test
     * reads requests on the server side.
     */
    private static final Callback CLOSE = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) {
            response.close();
        }
    };
    @Rule
    public final MockWebServer server = new MockWebServer();

    @Test
    public void signedRequestsCarryTheParametersAndHeaders() throws Exception {
        HttpUitl.TOKEN = "tok";
        AppUtils.IEMI = "dev";
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        String url = server.url("/api").toString();
        // One empty response for each of the four request helpers.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse());
        }
        HttpUitl.get(url, params, CLOSE);
        // The expected a=1&b=2 order is the order in which this HashMap yields its two keys; GET
        // puts them in the query with an empty body, POST in a form body.
        assertSigned(server.takeRequest(), "GET", "/api?a=1&b=2", "");
        HttpUitl.getastoken(url, params, CLOSE);
        assertSigned(server.takeRequest(), "GET", "/api?a=1&b=2", "");
        HttpUitl.post(url, params, CLOSE);
        assertSigned(server.takeRequest(), "POST", "/api", "a=1&b=2");
        HttpUitl.postAsToken(url, params, CLOSE);
        assertSigned(server.takeRequest(), "POST", "/api", "a=1&b=2");
        // Pins getHmacMd5Str's output for a fixed input, so any change to the signing is caught.
        assertEquals("3067c66e0648502570683d655a732aec", HttpUitl.getHmacMd5Str("t@android@100@d"));
    }

    private static void assertSigned(RecordedRequest request, String method, String path, String body) {
        assertEquals(method, request.getMethod());
        assertEquals(path, request.getPath());
        assertEquals(body, request.getBody().readUtf8());
        assertEquals("tok", request.getHeader("token"));
        assertEquals("tok", request.getHeader("x-token"));
        assertEquals("dev", request.getHeader("deviceid"));
        // x-t varies per request, so the expected signature is recomputed from the header actually
        // sent.
        assertEquals(HttpUitl.getHmacMd5Str("tok@android@" + request.getHeader("x-t") + "@dev"),
                request.getHeader("x-sign"));
    }

    @Test
    public void downloadFileWritesTheServedBytes() throws Exception {
        server.enqueue(new MockResponse().setBody("content"));
        // new/dir does not exist yet, so the assertion shows downloadFile creates missing
        // directories and has finished writing when it returns; the directory is given with a
        // trailing separator and the file name separately.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new/dir");
        HttpUitl.downloadFile(server.url("/f").toString(), dir.getPath() + "/", "f.txt");
        assertEquals("content", new String(Files.readAllBytes(new File(dir, "f.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void checkNetworkFollowsTheActiveNetwork() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Robolectric starts with a connected active network; setting it to null makes
        // checkNetwork report false.
        assertTrue(HttpUitl.checkNetwork(activity));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(HttpUitl.checkNetwork(activity));
    }
}
