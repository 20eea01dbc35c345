/*
 * Package-private helpers that pack one or more files into a single zip archive and can delete the
 * inputs afterwards. Both overloads end in the array version, which reports the outcome as a
 * boolean instead of throwing.
 */
package com.mitador.log.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips log files.
 */
final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Wraps the single file in a one-element array.
     */
    static boolean zip(File src, File dest, boolean deleteSource) {
        return zip(new File[]{src}, dest, deleteSource);
    }

    /**
     * Writes the files (each under its own name) into dest; with deleteSource the sources are
     * deleted once the zip is complete. False, and the sources kept, on error.
     */
    static boolean zip(File[] srcs, File dest, boolean deleteSource) {
        ZipOutputStream out = null;
        try {
            // The destination is created or truncated, never appended to.
            out = new ZipOutputStream(new FileOutputStream(dest));
            byte[] buf = new byte[8192];
            for (File src : srcs) {
                // Null entries, missing files and directories are skipped without failing, so an
                // array with nothing left still gives an empty zip and true.
                if (src == null || !src.isFile()) {
                    continue;
                }
                // Entries carry the file name only, so two sources with the same name in different
                // folders make putNextEntry throw and the call return false.
                out.putNextEntry(new ZipEntry(src.getName()));
                InputStream in = new FileInputStream(src);
                try {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
            // Completes the archive inside the try, so an error while writing its directory is
            // caught and reported as false.
            out.finish();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both paths, so the destination stream is closed after an error too.
            FileUtils2.closeQuietly(out);
        }
        // Reached only after the zip was written, so a failed zip never removes a source; the
        // result of delete is not checked.
        if (deleteSource) {
            for (File src : srcs) {
                if (src != null) {
                    src.delete();
                }
            }
        }
        return true;
    }
}
