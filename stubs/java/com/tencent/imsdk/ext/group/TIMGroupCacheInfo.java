// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.ext.group.TIMGroupCacheInfo).
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
}
