/*
 * Two file helpers: one readies a path for writing by creating missing parent directories and
 * removing any file already there; the other reads a whole file into memory.
 */
package com.zaltatro.mobile.utils;

import java.io.File;

/**
 * 输出文件的准备：建好父目录，删掉上次的同名文件
 */
public final class FileProviderHelper {

    private FileProviderHelper() {
    }

    public static File prepareFile(String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked, so a directory that cannot be created only
            // shows up when the caller opens the file.
            dir.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        // The buffer is sized from the file's length at the moment of the call; if the file turns
        // out shorter, read returns -1 and the method returns null.
        byte[] data = new byte[(int) file.length()];
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            int read = 0;
            // The loop is needed because one read may return fewer bytes than were asked for.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return data;
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
