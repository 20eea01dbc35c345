/*
 * Produces random version-4 UUIDs as 32 hex characters without dashes.
 */
package com.zaltatro.mobile.utils;

import java.util.UUID;

public class UuidUtils {
    /**
     * 生成UUID
     */
    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replace("-", "");
    }
}
