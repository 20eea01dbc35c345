/*
 * Request codes for onActivityResult in LoginAndRegisterActivity; they must stay distinct, because
 * that method branches on them in one if-else chain.
 */
package com.zaltatro.mobile.login.common;

/**
 * <p>RequestCode</p>
 */
public class RequestCode {
    //相册
    public static final int coverAlbum = 2000;
    public static final int reserved = 2001;
    public static final int avatarAlbum = 2002;
    public static final int avatarCamera = 2003;
    public static final int passwordTicket = 2004;
    public static final int smsTicket = 2005;
    public static final int wxBindTicket = 2006;
}
