/*
 * Gathers static helpers for the file logger: log directories under the app's data folder, built
 * from the package name, and the process name. It also closes resources without throwing, measures
 * a file, and parses and copies JSON leniently. Failures are printed and turned into a fallback
 * value rather than thrown.
 */
package com.mitador.log.file;

import android.os.Environment;
import android.text.TextUtils;

import com.mitador.log.LogConfig;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class of file utils.
 */
class FileUtils2 {
    /**
     * Returns the data directory's data/<package name>/files/log/, created if absent.
     */
    public static File getLogDir() {
        // With Environment.getDataDirectory() as /data and package p, this yields
        // /data/data/p/files/log/; the result of mkdirs is not checked.
        String logFilesDir = getDataFilesDir(getPackageDirName()) + "/log/";
        File dir = new File(logFilesDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getUnzipLogDir() {
        // Uses the same base path with a dir_unzip_log subfolder, also created when missing.
        String logFilesDir = getDataFilesDir(getPackageDirName()) + "/log/dir_unzip_log";
        File dir = new File(logFilesDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String getPackageDirName() {
        return LogConfig.getInstance().getContext().getPackageName();
    }

    private static String getDataFilesDir(String packageName) {
        String dataDir = Environment.getDataDirectory().getAbsolutePath();
        return dataDir + "/data/" + packageName + "/files";
    }

    /**
     * 通过进程名获取 App 数据文件夹
     */
    public static File getAppDataDir(String processName) {
        String dataDir = Environment.getDataDirectory().getAbsolutePath();
        // File(parent, child) joins the leading-slash child as a path segment, giving <data
        // dir>/data/<processName>.
        return new File(dataDir, "/data/" + processName);
    }

    /**
     * 获取进程名
     */
    public static String getProcessName() {
        BufferedReader reader = null;
        String processName;
        try {
            // cmdline holds NUL-separated arguments; trim strips the trailing NULs, because it
            // removes every character at or below a space.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/" + "cmdline")));
            // If readLine returns null, the resulting exception also leads to the pid fallback.
            processName = reader.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the pid as text.
            processName = String.valueOf(android.os.Process.myPid());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return processName;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Catches Throwable, so even errors thrown by close are printed rather than
            // propagated.
            closeable.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void closeQuietly(ZipFile file) {
        if (file == null) {
            return;
        }
        try {
            file.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Map<Object, Object> toMap(Object... pairs) {
        if (pairs == null) {
            return null;
        }
        Map<Object, Object> map = new HashMap<>();
        // Stops before a trailing unpaired element: five elements give i = 0 and 2, so two
        // entries, and the fifth is ignored; a later duplicate key overwrites the earlier one.
        for (int i = 0; i < pairs.length - 1; i += 2) {
            Object key = pairs[i];
            Object value = pairs[i + 1];
            map.put(key, value);
        }
        return map;
    }

    public static int getFileSize(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Reports the bytes available from a fresh stream; a missing or unreadable file yields
            // 0.
            return fis.available();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }
        return 0;
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static JSONArray toJsonArray(String content) {
        JSONArray jsonArray;
        try {
            // Null, empty or malformed text yields an empty array instead of an exception.
            if (!TextUtils.isEmpty(content)) {
                jsonArray = new JSONArray(content);
            } else {
                jsonArray = new JSONArray();
            }
        } catch (JSONException e) {
            jsonArray = new JSONArray();
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Uses the same leniency as toJsonArray, producing an empty object.
     */
    public static JSONObject toJsonObject(String content) {
        JSONObject json;
        try {
            if (!TextUtils.isEmpty(content)) {
                json = new JSONObject(content);
            } else {
                json = new JSONObject();
            }
        } catch (JSONException e) {
            json = new JSONObject();
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject copyJsonObject(JSONObject source) {
        if (source == null) {
            return null;
        }
        // The copy is shallow: nested JSONObject or JSONArray values are shared with the source,
        // and any failure returns null instead of a partial copy.
        Iterator<String> iterator = source.keys();
        JSONObject result = new JSONObject();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = source.get(key);
                result.put(key, value);
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
