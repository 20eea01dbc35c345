// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMSNSChangeInfo): a friend request.
package com.tencent.imsdk;

public class TIMSNSChangeInfo {
}
