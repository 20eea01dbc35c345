/*
 * Serializable gift entry of five public Strings, including price, which is held as text rather
 * than a number.
 */
package com.zaltatro.mobile.model.community;

import java.io.Serializable;

public class GiftItemData implements Serializable{
    public String type;
    public String imgUrl;
    public String upContent;
    public String downContent;
    public String price;
}
