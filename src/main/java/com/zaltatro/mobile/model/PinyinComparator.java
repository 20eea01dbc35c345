package com.zaltatro.mobile.model;

import java.util.Comparator;

/**
 * 比较类
 *
 */
public class PinyinComparator implements Comparator<ContactBean> {
    @Override
    public int compare(ContactBean lhs,ContactBean rhs) {
        return sort(lhs,rhs);
    }
    /**
     * Names starting with A-Z (65-90 after uppercasing) sort before all others. When both start
     * with a letter the raw strings are compared, so case still matters: "abc" sorts after "Zed".
     * When neither starts with a letter, 0 is returned. getFirstPinYin must be non-null and
     * non-empty for both entries.
     */
    private int sort(ContactBean lhs,ContactBean rhs){
        int result = 0;
        char AsciiL = lhs.getFirstPinYin().toUpperCase().charAt(0);
        char AsciiR = rhs.getFirstPinYin().toUpperCase().charAt(0);
        if((AsciiL < 65 || AsciiL > 90) && (AsciiR >= 65 && AsciiR <= 90)){
            result = 1;
        }else if((AsciiL >= 65 && AsciiL <= 90)&&(AsciiR< 65 || AsciiR > 90)){
            result = -1;
        }else if((AsciiL >= 65 && AsciiL <= 90)&&(AsciiR>= 65 && AsciiR <= 90)){
            result = lhs.getFirstPinYin().compareTo(rhs.getFirstPinYin());
        }else {
            result = 0;
        }
        return result;
    }
}
