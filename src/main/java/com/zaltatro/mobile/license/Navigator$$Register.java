/*
 * Binds three route names to their handler classes by putting each name and class pair into the
 * map the caller passes to register. Nothing is returned, so the caller's map is the only result,
 * and an existing entry under the same name is replaced.
 */
package com.zaltatro.mobile.license;

import com.zaltatro.mobile.license.route.DriverVerifyHandler;
import com.zaltatro.mobile.license.route.LicenseEditHandler;
import com.zaltatro.mobile.license.route.StateHandler;

import java.util.Map;

public final class Navigator$$Register {
    public final void register(Map map) {
        map.put("state_activity", StateHandler.class);
        map.put("license_verify_page", DriverVerifyHandler.class);
        map.put("license_edit_page", LicenseEditHandler.class);
    }
}
