/*
 * Performs one log-file upload on whatever thread runs it, reporting through an UploadCallback.
 * run brackets upload between onStart and onEnd and turns its return value or any exception into
 * onSuccess or onFailure. upload opens one HttpURLConnection, streams the file as the body, checks
 * the status and reads the whole response into a string. Nothing is retried here.
 */
package com.mitador.log.file;

import com.mitador.log.LogConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one zipped log file: a POST of the file's bytes (application/zip) to the upload
 * address of {@link LogConfig}, with the log tag and file name as headers. The callback gets
 * onStart, then onSuccess (HTTP 2xx, with the response text) or onFailure, then onEnd.
 */
class UploadTask implements Runnable {

    private final String tag;
    private final File file;
    private final UploadCallback callback;

    UploadTask(String tag, File file, UploadCallback callback) {
        this.tag = tag;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void run() {
        // onStart fires before the address is checked, so a missing address still gives onStart,
        // onFailure, onEnd.
        callback.onStart();
        try {
            // If onSuccess itself throws, the catch below reports that exception through onFailure
            // too.
            callback.onSuccess(upload());
        } catch (Exception e) {
            // Catches Exception, so runtime errors such as a malformed address also end in
            // onFailure.
            callback.onFailure(e);
        } finally {
            callback.onEnd();
        }
    }

    private String upload() throws IOException {
        // Read on each run, so an address changed before the task runs is the one used.
        String address = LogConfig.getInstance().getUploadUrl();
        if (address == null || address.isEmpty()) {
            throw new IOException("no upload address in LogConfig");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setRequestMethod(HttpMethod.POST.name());
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/zip");
            if (tag != null) {
                conn.setRequestProperty("X-Log-Tag", tag);
            }
            // Only the file name is sent, never its directory.
            conn.setRequestProperty("X-Log-File", file.getName());
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            // Closing the output stream ends the request body before the status is read; the file
            // stream is closed even if the copy fails.
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status outside 200 to 299 fails: 204 passes, while 301 or 404 throw.
            if (code < 200 || code >= 300) {
                throw new IOException("upload failed, HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream resp = conn.getInputStream();
            try {
                copy(resp, body);
            } finally {
                resp.close();
            }
            // Decoded as UTF-8 whatever charset the server names.
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB blocks until read returns -1; both streams stay open for the caller to
        // close.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
