/*
 * Response extending BaseData2 whose nested Address result holds an ip string, an int port and an
 * address string.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

public class SocketAddressData extends BaseData2 {

    public Address result;

    static public class Address implements Serializable {

        public String ip;
        public int port;
        public String address;
    }
}
