/*
 * Adds two entries to the caller's map, keying webpage and scan_qrcode each to the Class of its
 * scheme handler.
 */
package com.zaltatro.mobile.common;

import com.zaltatro.mobile.scheme.misc.ScanQrScheme;
import com.zaltatro.mobile.scheme.misc.WebPageScheme;

import java.util.Map;

public final class Navigator$$Register
{
  public final void register(Map paramMap)
  {
    paramMap.put("webpage", WebPageScheme.class);
    paramMap.put("scan_qrcode", ScanQrScheme.class);
  }
}
