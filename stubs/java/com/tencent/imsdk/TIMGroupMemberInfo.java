// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMGroupMemberInfo): a group member.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
}
