/*
 * Reads device and SIM identifiers, carrier codes, cell location values and the mobile data switch
 * on Android. Identifier getters use the public static strings as caches, filled on first
 * non-empty result. Hidden platform methods are reached through reflection along a path chosen by
 * API level, and failures are printed and turned into a default of -1, false or an empty string.
 * getOperatorName derives a carrier constant from getMnc, and the cell-location methods use it to
 * choose between GSM and CDMA reads.
 */
package com.zaltatro.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TelephonyUtils {
  /**
   * Cache for getFotaVersion; like imei, simSerial and gsmSerial, an empty value means not yet
   * read, so an empty or null result is fetched again on the next call.
   */
  public static String fotaVersion = "";
  public static String imei = "";
  public static String simSerial = "";
  public static String gsmSerial = "";
  public static String cachedOperatorCode = "";
  
  /**
   * Only the length of this prefix is used, to split the SIM operator string into its three-digit
   * country code and the network code after it.
   */
  private static final String MCC_PREFIX = "460";
  
  private static final String OPERATOR_MOBILE = "CHINA_MOBILE";
  private static final String OPERATOR_UNICOM = "CHINA_UNICOM";
  private static final String OPERATOR_TELECOM = "CHINA_TELECOM";
  private static final String OPERATOR_TIETONG = "CHINA_TIETONG";
  private static final String OPERATOR_UNKNOWN = "UNKNOWN_OP";
  
  /**
   * 获取版本信息
   */
  public static String getFotaVersion() {
    if (TextUtils.isEmpty(fotaVersion)) {
      String result = "";
      try {
        // SystemProperties is not public, so its static get(String) is found by reflection; the
        // class object passed to invoke is ignored for a static method.
        Class<?> sysClass = Class.forName("android.os.SystemProperties");
        Method getStrInt = sysClass.getMethod("get",
          new Class[]{String.class});
        result = (String) getStrInt.invoke(sysClass,
          new Object[]{"ro.fota.version"});
        if (!TextUtils.isEmpty(result)) {
          result = result.trim();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Stored even when empty, which leaves the cache open for another attempt.
      fotaVersion = result;
    }
    return fotaVersion;
  }
  
  
  /**
   * 获取移动流量状态
   */
  public static boolean isMobileDataEnabled(Context context) {
    boolean enabled = false;
    // Before API 21 the state lives on the ConnectivityManager's internal binder, reached through
    // its private mService field; from API 21 a TelephonyManager method is called instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
          Class<?> connectivityManagerClass = Class.forName(mConnectivityManager.getClass().getName());
          Field iConnectField = connectivityManagerClass.getDeclaredField("mService");
          iConnectField.setAccessible(true);
          Object iConnectivityManagerInstance = iConnectField.get(mConnectivityManager);
          Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManagerInstance.getClass().getName());
          
          Method getMobileDataEnable = iConnectivityManagerClass.getDeclaredMethod("getMobileDataEnabled");
          if (getMobileDataEnable != null) {
            getMobileDataEnable.setAccessible(true);
            // Any missing field or method, or a security failure, lands in the catch and leaves
            // the result false, which cannot be told apart from data being off.
            enabled = (boolean) getMobileDataEnable.invoke(iConnectivityManagerInstance);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
    } else {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      try {
        Method getDataEnabledMethod = tm.getClass().getDeclaredMethod("getDataEnabled");
        if (getDataEnabledMethod != null) {
          enabled = (boolean) getDataEnabledMethod.invoke(tm);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return enabled;
  }
  
  /**
   * 切换移动流量状态
   */
  public static void setMobileDataEnabled(Context context, boolean enabled) {
    // Uses the same API split and reflection path as isMobileDataEnabled; failures are only
    // printed, so a caller must read the state back to know whether the switch took effect.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      try {
        Class<?> connectivityManagerClass = Class.forName(mConnectivityManager.getClass().getName());
        Field iConnectField = connectivityManagerClass.getDeclaredField("mService");
        iConnectField.setAccessible(true);
        Object iConnectivityManagerInstance = iConnectField.get(mConnectivityManager);
        Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManagerInstance.getClass().getName());
        
        Method setMobileDataEnabled = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
        if (setMobileDataEnabled != null) {
          setMobileDataEnabled.setAccessible(true);
          setMobileDataEnabled.invoke(iConnectivityManagerInstance, enabled);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      try {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Method setDataEnabledMethod = tm.getClass().getDeclaredMethod("setDataEnabled", boolean.class);
        if (setDataEnabledMethod != null) {
          setDataEnabledMethod.invoke(tm, enabled);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * 获取设备序列号
   */
  public static String getGsmSerial() {
    // Same reflective property read and caching as getFotaVersion, for a different key.
    if (TextUtils.isEmpty(gsmSerial)) {
      String result = "";
      try {
        Class<?> sysClas = Class.forName("android.os.SystemProperties");
        Method getMethod = sysClas.getMethod("get",
          new Class[]{String.class});
        result = (String) getMethod.invoke(sysClas,
          new Object[]{"gsm.serial"});
        if (!TextUtils.isEmpty(result)) {
          result = result.trim();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      gsmSerial = result;
    }
    return gsmSerial;
  }
  
  /**
   * 获取电话号码
   */
  public static String getLine1Number(Context context) {
    // Not cached: the number is read from the TelephonyManager on every call, and an exception
    // leaves the empty string.
    String number = "";
    try {
      TelephonyManager tm
        = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (tm != null) {
        number = tm.getLine1Number();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return number;
  }
  
  /**
   * 获取IMEI
   */
  public static String getImei(Context context) {
    // A null or empty ID from getDeviceId is stored but counts as unread, so the lookup repeats on
    // later calls until a non-empty ID arrives.
    if (TextUtils.isEmpty(imei)) {
      String result = "";
      try {
        TelephonyManager tm =
          (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
          result = tm.getDeviceId();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      imei = result;
    }
    return imei;
  }
  
  /**
   * 获取SIM序列号
   */
  public static String getSimSerial(Context context) {
    // Cached the same way as getImei, using the SIM serial number.
    if (TextUtils.isEmpty(simSerial)) {
      String result = "";
      try {
        TelephonyManager tm =
          (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
          result = tm.getSimSerialNumber();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      simSerial = result;
    }
    return simSerial;
  }
  
  /**
   * 获取MNC
   */
  public static int getMnc(Context context) {
    int mnc = -1;
    try {
      TelephonyManager tm =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (tm != null) {
        String operator = tm.getSimOperator();
        if (!TextUtils.isEmpty(operator)) {
          // Takes every character after the first three: for a SIM operator of 46001 the substring
          // is 01, giving 1. Non-numeric text throws inside the try and leaves -1.
          mnc = Integer.valueOf(operator.substring(MCC_PREFIX.length()));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return mnc;
  }
  
  /**
   * 获取MCC
   */
  public static int getMcc(Context context) {
    int mcc = -1;
    try {
      TelephonyManager tm =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (tm != null) {
        String operator = tm.getSimOperator();
        if (!TextUtils.isEmpty(operator)) {
          // Takes the first three characters, so 46001 yields 460; an operator string shorter than
          // three characters throws and leaves -1.
          mcc = Integer.valueOf(operator.substring(0, MCC_PREFIX.length()));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return mcc;
  }
  
  public static int getDefaultCode(Context context){
  	return 99;
  }
  /**
   * 获取对应的运营商信息
   */
  public static String getOperatorName(Context context) {
    // Only the network code is checked, not the country code, and no permission check is made
    // here; a failed lookup of -1 falls through to OPERATOR_UNKNOWN. For example, an MNC of 11
    // gives OPERATOR_TELECOM.
    int mnc = getMnc(context);
    if (mnc == 0 || mnc == 2 || mnc == 7) {
      return OPERATOR_MOBILE;
    } else if (mnc == 1 || mnc == 6) {
      return OPERATOR_UNICOM;
    } else if (mnc == 3 || mnc == 5 || mnc == 11) {
      return OPERATOR_TELECOM;
    } else if (mnc == 20) {
      return OPERATOR_TIETONG;
    }
    return OPERATOR_UNKNOWN;
  }
  
  /**
   * getLac
   */
  public static int getLac(Context context) {
    int lac = -1;
    try {
      // Each getOperatorName call re-reads the SIM operator, so this condition may query it twice.
      // The GsmCellLocation cast throws if a CDMA location comes back, and the catch then leaves
      // -1.
      if (OPERATOR_MOBILE.equals(getOperatorName(context)) ||
        OPERATOR_UNICOM.equals(getOperatorName(context))) {
        TelephonyManager tm =
          (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
          GsmCellLocation gsmCellLocation = (GsmCellLocation) tm.getCellLocation();
          if (gsmCellLocation != null) {
            lac = gsmCellLocation.getLac();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return lac;
  }
  
  /**
   * getCid
   */
  public static int getCid(Context context) {
    int cid = -1;
    try {
      if (OPERATOR_MOBILE.equals(getOperatorName(context)) ||
        OPERATOR_UNICOM.equals(getOperatorName(context))) {
        TelephonyManager tm =
          (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
          GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
          // A null location is not checked here as it is in getLac; the resulting exception is
          // caught and the method returns -1.
          cid = location.getCid();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cid;
  }
  
  /**
   * getCdmaBaseStationId
   */
  public static int getCdmaBaseStationId(Context context) {
    int ci = -1;
    try {
      // Only runs for OPERATOR_TELECOM; any other carrier, a null location or a GSM location
      // leaves -1.
      if (OPERATOR_TELECOM.equals(getOperatorName(context))) {
        TelephonyManager tm = (TelephonyManager)
          context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
          CellLocation location = tm.getCellLocation();
          if (location instanceof CdmaCellLocation) {
            ci = ((CdmaCellLocation) location).getBaseStationId();
          } else if (location instanceof GsmCellLocation) {
          
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ci;
  }
  
  /**
   * getCdmaNetworkId
   */
  public static int getCdmaNetworkId(Context context) {
    int ci = -1;
    try {
      // Same carrier gate and -1 default as getCdmaBaseStationId, reading the network ID instead.
      if (OPERATOR_TELECOM.equals(getOperatorName(context))) {
        TelephonyManager tm = (TelephonyManager)
          context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
          CellLocation location = tm.getCellLocation();
          if (location instanceof CdmaCellLocation) {
            ci = ((CdmaCellLocation) location).getNetworkId();
          } else if (location instanceof GsmCellLocation) {
          
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ci;
  }
  
  public static int getCdmaSystemId(Context context) {
    int id = -1;
    try {
      if (OPERATOR_TELECOM.equals(getOperatorName(context))) {
        TelephonyManager tm = (TelephonyManager)
          context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
          CellLocation location = tm.getCellLocation();
          if (location instanceof CdmaCellLocation) {
            id = ((CdmaCellLocation) location).getSystemId();
          } else if (location instanceof GsmCellLocation) {
          
          }
        }
      } else {
          // Unlike the other CDMA getters, a non-telecom carrier yields 0, so -1 here means the
          // telecom lookup failed or gave no CDMA location.
          id = 0;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return id;
  }
}
