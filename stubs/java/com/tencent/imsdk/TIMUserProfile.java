// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMUserProfile): a user's profile, as
// stored by TIMFriendshipManager.modifyProfile.
package com.tencent.imsdk;

public class TIMUserProfile {
    String identifier;
    String nickName;
    String faceUrl;
    long birthday;
    TIMFriendAllowType allowType;
}
