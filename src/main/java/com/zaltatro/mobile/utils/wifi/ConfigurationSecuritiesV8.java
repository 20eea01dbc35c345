/*
 * Translates between the four security names and WifiConfiguration fields or scan capability
 * strings. setConfigurationPassword writes the key management, auth algorithms and key for a type,
 * and getConfigurationSecurity reads a type back from those fields. The scan methods classify a
 * ScanResult by substrings of its capabilities. The same constants serve as type values
 * throughout, and any unknown type is treated as open.
 */
package com.zaltatro.mobile.utils.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

/**
 * SDK 8 及以上：安全类型 OPEN / WEP / PSK / EAP
 */
public class ConfigurationSecuritiesV8 extends ConfigurationSecurities {

    static final String OPEN = "OPEN";
    static final String WEP = "WEP";
    static final String PSK = "PSK";
    static final String EAP = "EAP";

    @Override
    public void setConfigurationPassword(WifiConfiguration config, String type, String password) {
        // Old key management bits are cleared so that a reused config ends up with only the bits
        // set for this type.
        config.allowedKeyManagement.clear();
        if (WEP.equals(type)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            if (!TextUtils.isEmpty(password)) {
                // 10, 26 or 58 hex digits count as a raw hex key and are stored bare; any other
                // key, such as 5 text characters, is quoted, which WifiConfiguration reads as
                // ASCII.
                config.wepKeys[0] = isHexWepKey(password) ? password : quote(password);
                config.wepTxKeyIndex = 0;
            }
        } else if (PSK.equals(type)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            if (!TextUtils.isEmpty(password)) {
                // 64 hex digits count as a raw pre-shared key; any other password is a passphrase
                // and goes in quotes.
                config.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password : quote(password);
            }
        } else if (EAP.equals(type)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
    }

    @Override
    public String getConfigurationSecurity(WifiConfiguration config) {
        // Checked in the order PSK, then EAP or 802.1X, then a WEP key in slot 0; a config with
        // none of these reads as OPEN.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return EAP;
        }
        return config.wepKeys[0] != null ? WEP : OPEN;
    }

    @Override
    public String getScanResultSecurity(ScanResult scanResult) {
        String cap = scanResult.capabilities == null ? "" : scanResult.capabilities;
        // WEP is tested first and PSK before EAP, so capabilities that name both PSK and EAP give
        // PSK, while "[WPA2-EAP-CCMP][ESS]" gives EAP.
        if (cap.contains(WEP)) {
            return WEP;
        }
        if (cap.contains(PSK)) {
            return PSK;
        }
        if (cap.contains(EAP)) {
            return EAP;
        }
        return OPEN;
    }

    @Override
    public String getScanResultDescription(ScanResult scanResult) {
        String security = getScanResultSecurity(scanResult);
        return OPEN.equals(security) ? "开放" : security;
    }

    @Override
    public boolean isOpen(String security) {
        return OPEN.equals(security);
    }

    private static boolean isHexWepKey(String key) {
        int len = key.length();
        return (len == 10 || len == 26 || len == 58) && key.matches("[0-9A-Fa-f]*");
    }

    private static String quote(String value) {
        return "\"" + value + "\"";
    }
}
