/*
 * Defines the WiFi security operations on saved configurations and scan results. create picks an
 * implementation: ConfigurationSecuritiesLegacy when Version.SDK is below 8, and
 * ConfigurationSecuritiesV8 otherwise.
 */
package com.zaltatro.mobile.utils.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

public abstract class ConfigurationSecurities {

    public abstract void setConfigurationPassword(WifiConfiguration config, String type, String password);

    public abstract String getConfigurationSecurity(WifiConfiguration config);

    public abstract String getScanResultSecurity(ScanResult scanResult);

    public abstract String getScanResultDescription(ScanResult scanResult);

    public abstract boolean isOpen(String security);

    public static ConfigurationSecurities create() {
        if (Version.SDK < 8) {
            return new ConfigurationSecuritiesLegacy();
        }
        return new ConfigurationSecuritiesV8();
    }
}
