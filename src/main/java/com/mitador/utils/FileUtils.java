/*
 * Saves and loads whole text files in the app's private storage as UTF-8, and every stream is
 * closed through the close helper whatever happens.
 */
package com.mitador.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Text files in the app's private files directory.
 */
public final class FileUtils {

    /**
     * Both directions use this charset, so text written by saveString reads back unchanged through
     * read.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private FileUtils() {
    }

    /**
     * Writes (replaces) the file; false on error.
     */
    public static boolean saveString(Context context, String content, String fileName) {
        // Declared outside the try so the finally block can close it even when opening or writing
        // fails.
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // A null content leaves an empty file rather than failing.
            out.write(content == null ? new byte[0] : content.getBytes(UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * The file's text, or null when it does not exist or cannot be read.
     */
    public static String read(Context context, String fileName) {
        FileInputStream in = null;
        try {
            in = context.openFileInput(fileName);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until end of stream; a 10000-byte file takes reads of
            // 4096, 4096 and 1808 bytes.
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Null-tolerant close whose own failure is swallowed, so it cannot replace the result the
     * caller has already chosen.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
