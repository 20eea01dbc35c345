/*
 * Three partner identifier strings, held as constants in an interface.
 */
package com.zaltatro.mobile;

public interface PartnerIds {
    String partnerIdOne = "31036678";
    String partnerIdTwo = "31036681";
    String partnerIdThree = "31036679";
}
