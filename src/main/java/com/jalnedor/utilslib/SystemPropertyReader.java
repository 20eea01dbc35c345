/*
 * Collects device details as strings: build properties through a reflective call to
 * SystemProperties.get, CPU and cgroup text from /proc files, and the preferred ABI from Build.
 * Every reader turns failure into an empty or partial string rather than an exception.
 */
package com.jalnedor.utilslib;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * 读取系统属性和 /proc 信息，读不到时为空串
 */
public class SystemPropertyReader {

    public static String getBaseBand() {
        return get("gsm.version.baseband");
    }

    public static String getBuildFlavor() {
        return get("ro.build.flavor");
    }

    public static String getBoardPlatform() {
        return get("ro.board.platform");
    }

    /** /proc/cpuinfo 中的 Hardware 行，没有时取 Processor/model name 行 */
    public static String getCpuInfo() {
        String hardware = "";
        String model = "";
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines have the form "key : value"; lines without a colon, such as blank
                // separators, are skipped.
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                // A Hardware line always wins, and a later one replaces an earlier one. The model
                // keeps only the first Processor or model name line, so "model name : X" followed
                // by "Hardware : Y" yields Y.
                if ("Hardware".equals(key)) {
                    hardware = value;
                } else if (model.isEmpty() && ("Processor".equals(key) || "model name".equals(key))) {
                    model = value;
                }
            }
        } catch (Exception ignored) {
        }
        return hardware.isEmpty() ? model : hardware;
    }

    /** 当前进程的 cgroup */
    public static String getProcessGroup() {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cgroup"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with ';', so lines A and B give "A;B". An unreadable file gives
                // whatever was read before the failure.
                if (sb.length() > 0) sb.append(';');
                sb.append(line.trim());
            }
        } catch (Exception ignored) {
        }
        return sb.toString();
    }

    /** 首选 ABI */
    public static String getCpuType() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    private static String get(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            // The two-argument get returns the given default when the property is unset. The
            // receiver is null because the method is static.
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
