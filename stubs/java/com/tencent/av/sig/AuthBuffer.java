// Stand-in for Tencent GME (com.tencent.av.sig.AuthBuffer): makes the room entry ticket. It carries
// the app id, room id, user id, expiry and rights, signed with an HMAC-SHA256 under the app's auth
// key; ITMGContext.EnterRoom checks it against the room and user being entered.
package com.tencent.av.sig;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthBuffer {

    private static final AuthBuffer INSTANCE = new AuthBuffer();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static AuthBuffer getInstance() {
        return INSTANCE;
    }

    /** Layout: appId, roomId, expTime, authBits (4 bytes each), openId length + bytes, signature. */
    public byte[] genAuthBuffer(int appId, int roomId, String openId, String key, int expTime, int authBits) {
        byte[] id = openId == null ? new byte[0] : openId.getBytes(UTF8);
        ByteBuffer body = ByteBuffer.allocate(20 + id.length);
        body.putInt(appId).putInt(roomId).putInt(expTime).putInt(authBits).putInt(id.length).put(id);
        byte[] sig = sign(body.array(), key);
        return ByteBuffer.allocate(body.capacity() + sig.length).put(body.array()).put(sig).array();
    }

    private static byte[] sign(byte[] data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((key == null || key.isEmpty() ? "-" : key).getBytes(UTF8), "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
