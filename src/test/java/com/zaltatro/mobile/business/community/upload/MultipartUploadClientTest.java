/*
 * Drives MultipartUploadClient against an HttpServer started in-process on the loopback address,
 * with a Recorder capturing the one reply or failure it reports. The server handler stores the
 * request's Content-Type header and body in a shared AtomicReference, so the test can check the
 * multipart framing once the callback has come. Paths ending in "fail" get a 500. await polls
 * until an outcome is set, idling the Robolectric main looper on each pass so that anything posted
 * there runs.
 */
package com.zaltatro.mobile.business.community.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultipartUploadClientTest {

    /**
     * Ignores progress and keeps the last reply or throwable. They are held in AtomicReferences so
     * the polling test thread sees values set from whichever thread the client calls back on.
     */
    static class Recorder extends ProgressUploadTask {
        final AtomicReference<String> success = new AtomicReference<>();
        final AtomicReference<Throwable> failure = new AtomicReference<>();

        @Override public void onProgress(int forFileIndex, int inPercent) { }
        @Override public void onSuccess(String echo) { success.set(echo); }
        @Override public void onFailure(Throwable throwable) { failure.set(throwable); }
    }

    private static void await(Recorder r) throws InterruptedException {
        // At most 250 passes of 20 ms, about 5 seconds, ending early once either outcome is set. A
        // timeout returns silently, so a hung upload shows up as a failed null or equality
        // assertion rather than an exception here.
        for (int i = 0; i < 250 && r.success.get() == null && r.failure.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postsFormFieldsAndFileAsMultipartAndReportsTheServerReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<String> body = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            }
            body.set(exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + out.toString("UTF-8"));
            int status = exchange.getRequestURI().getPath().endsWith("fail") ? 500 : 200;
            byte[] reply = (status == 200 ? "{\"errno\":0}" : "broken").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(reply); }
        });
        server.start();
        try {
            File photo = new File(app.getCacheDir(), "photo.jpg");
            try (FileOutputStream fos = new FileOutputStream(photo)) { fos.write("PIXELS".getBytes(StandardCharsets.UTF_8)); }
            Map<String, Object> form = new HashMap<>();
            form.put("content", "hello");
            String base = "http://127.0.0.1:" + server.getAddress().getPort();

            Recorder ok = new Recorder();
            new MultipartUploadClient(app).upload(base + "/post", Collections.singletonMap("file", photo), null, form, ok);
            await(ok);
            assertEquals("{\"errno\":0}", ok.success.get());
            String sent = body.get();
            // The expected header has no space after the semicolon, so the client's exact spelling
            // of it is part of what is tested.
            assertTrue(sent, sent.startsWith("multipart/form-data;boundary=" + MultipartUploadClient.BOUNDARY));
            assertTrue(sent, sent.contains("name=\"content\"") && sent.contains("hello"));
            assertTrue(sent, sent.contains("name=\"file\"") && sent.contains("PIXELS"));
            // trim drops the line break after the closing delimiter, leaving "--", the boundary
            // and "--" as the last characters.
            assertTrue(sent, sent.trim().endsWith("--" + MultipartUploadClient.BOUNDARY + "--"));

            Recorder bad = new Recorder();
            // With a null file map this upload carries only the form field, and the 500 reply must
            // end in onFailure with success left null.
            new MultipartUploadClient(app).upload(base + "/fail", null, null, form, bad);
            await(bad);
            assertNull(bad.success.get());
            assertEquals("broken", bad.failure.get().getMessage());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusesAnEmptyBodyWithoutConnecting() {
        Recorder r = new Recorder();
        // All three maps are null and nothing listens on port 9. The assertion runs right after
        // upload without await, so the NullPointerException must already be reported through
        // onFailure before upload returns.
        new MultipartUploadClient(RuntimeEnvironment.getApplication()).upload("http://127.0.0.1:9/x", null, null, null, r);
        assertTrue(r.failure.get() instanceof NullPointerException);
    }
}
