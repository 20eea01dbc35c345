/*
 * Static helpers that read device state from Android services: Bluetooth name and address, Wi-Fi
 * SSID, memory info, serving and neighbouring cell data, and a root check by su binary paths. The
 * Bluetooth helpers share one adapter fetched in the static initializer, so they return empty
 * strings when no adapter is available. The telephony readers check phone-state permissions first
 * and fall back to an empty GsmCellLocation or an empty list.
 */
package com.zaltatro.mobile.utils;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtil {
    /**
     * Stays null when getDefaultAdapter returns null or throws; both Bluetooth helpers check for
     * that.
     */
    private static BluetoothAdapter bluetoothAdapter;

    static{
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 判断手机是否被root
     *
     * @return 判断结果
     */
    public static boolean isDeviceRooted() {
        // device rooted files
        boolean root = false;
        try {
            // Only these two su locations are checked; an exception such as a security error
            // leaves the result false.
            if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
                root = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * 获取蓝牙名称
     *
     * @return 蓝牙名称
     */
    public static String getBluetoothName() {
        // 设备蓝牙名字
        return bluetoothAdapter == null ? "" : bluetoothAdapter.getName();
    }

    /**
     * Below API 23 the public getAddress is used directly. From API 23 on, the address is read by
     * reflection through the adapter's private mService field and that object's getAddress method.
     * A reflection failure, a null service or a null result all fall through to an empty string.
     */
    public static String getBluetoothAddress() {
        // 设备蓝牙地址
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return bluetoothAdapter != null ? bluetoothAdapter.getAddress() : "";
        } else if (bluetoothAdapter != null) {
            try {
                Field field = BluetoothAdapter.class.getDeclaredField("mService");
                field.setAccessible(true);
                Object bluetoothManagerService = field.get(bluetoothAdapter);
                if (bluetoothManagerService != null) {
                    Method method = bluetoothManagerService
                            .getClass().getMethod("getAddress");
                    if (method != null) {
                        Object obj = method.invoke(bluetoothManagerService);
                        if (obj != null) {
                            return obj.toString();
                        }
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException |
                     NoSuchMethodException | InvocationTargetException ignored) {
            }
        }
        return "";
    }

    private int getScreenBrightness(Context context) {
        // 获得系统亮度
        int defVal = 0;
        // Returns 0 when the brightness setting is not found.
        try {
            defVal = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return defVal;
    }

    /**
     * 获取外部存储总空间 单位byte
     */
    private long getExternalStorageTotal() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Block count times block size gives bytes; for example, 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000. Both are held as long before multiplying, so the product does not
        // overflow int.
        long total = totalBlocks * blockSize;

        return total;
    }

    /**
     * 获取外部存储可用空间 单位byte
     */
    private long getExternalStorageAvailable() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long available = availableBlocks * blockSize;

        return available;
    }

    /**
     * 获取数据存储总空间 单位byte
     */
    private long getDataStorageTotal() {
        // Same block arithmetic as the external-storage methods, applied to the data partition.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long total = totalBlocks * blockSize;

        return total;    }

    /**
     * 获取数据存储可用空间 单位byte
     */
    private long getDataStorageAvailable() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long available = availableBlocks * blockSize;

        return available;
    }


    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am
                = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        // If the service lookup returns null, the returned MemoryInfo keeps its default field
        // values.
        if (am != null) am.getMemoryInfo(outInfo);
        return outInfo;
    }

    public static GsmCellLocation getCellLocation(Context context) {
        //基地站信息
        final TelephonyManager mTelephonyManager = (TelephonyManager) context.
                getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null) {
            try {
                // Without the permissions or a telephony service, or when the call or the cast
                // throws, the method falls back to a new empty GsmCellLocation.
                if (SystemUtils.hasPermissions(context, PermissionMessages.PermissionGroups.PHONE_STATE_PERMISSIONS)) {
                    return (GsmCellLocation) mTelephonyManager.getCellLocation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new GsmCellLocation();
    }

    public static List<NeighboringCellInfo> getNeighboringCells(Context context) {

        final TelephonyManager mTelephonyManager = (TelephonyManager) context.
                getSystemService(Context.TELEPHONY_SERVICE);
        List<NeighboringCellInfo> neighboringCellInfos = new ArrayList<>();
        if (mTelephonyManager != null) {
            try {
                if (SystemUtils.hasPermissions(context, PermissionMessages.PermissionGroups.PHONE_STATE_PERMISSIONS)) {
                    // The list from the service replaces the empty default; without permission, or
                    // when the call throws, the empty list is returned.
                    neighboringCellInfos = mTelephonyManager.getNeighboringCellInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return neighboringCellInfos;
    }

    private boolean isUnknownIp(String ip) {
        return TextUtils.isEmpty(ip) || ip.contains("1.0.0.0");
    }

    private boolean isEmulatorModel(String model) {
        // Substring tests on model names; as in the brand and hardware checks below, an empty
        // value counts as an emulator.
        return TextUtils.isEmpty(model) || model.contains("vbox") || model.contains("sdk_gphone");
    }

    private boolean isEmulatorBrand(String brand) {
        return TextUtils.isEmpty(brand) || brand.contains("android");
    }

    private boolean isEmulatorHardware(String hardware) {
        return TextUtils.isEmpty(hardware) || hardware.contains("android")
                || hardware.contains("goldfish");
    }


    /**
     * 获取wifi名称
     *
     * @param context context
     * @return wifi名称
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // Empty string only when the service or the connection info is null; otherwise the
                // SSID is returned as the platform reports it.
                return wifiInfo.getSSID();
            }
        }
        return "";
    }


}
