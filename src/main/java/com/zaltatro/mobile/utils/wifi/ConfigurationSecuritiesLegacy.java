/*
 * Older scan-result classifier: WEP if the capabilities mention WEP, PSK for any mention of WPA
 * whatever its key management, otherwise OPEN; null capabilities count as OPEN.
 */
package com.zaltatro.mobile.utils.wifi;

import android.net.wifi.ScanResult;

/**
 * SDK 8 以下：扫描结果里只区分 WEP 与 WPA
 */
public class ConfigurationSecuritiesLegacy extends ConfigurationSecuritiesV8 {

    @Override
    public String getScanResultSecurity(ScanResult scanResult) {
        String cap = scanResult.capabilities == null ? "" : scanResult.capabilities;
        if (cap.contains(WEP)) {
            return WEP;
        }
        if (cap.contains("WPA")) {
            return PSK;
        }
        return OPEN;
    }
}
