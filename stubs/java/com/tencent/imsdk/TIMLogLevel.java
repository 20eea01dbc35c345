// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMLogLevel).
package com.tencent.imsdk;

public enum TIMLogLevel {
    DEBUG
}
