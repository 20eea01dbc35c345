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
            dir.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        return file;
    }
}
