/*
 * Holds a fixed set of code strings, filled once in the static block when the class loads.
 * isCityCode tells callers whether a given string is one of them.
 */
package com.zaltatro.mobile.map.poi;

import java.util.HashSet;

public class CityCodes {
    public static final int MAX_COUNT = 1000;
    
    private static HashSet<String> cityCodes = new HashSet<String>();

    static {
        cityCodes.add("010100");
        cityCodes.add("010101");
        cityCodes.add("010102");
        cityCodes.add("010103");
        cityCodes.add("010104");
        cityCodes.add("010105");
        cityCodes.add("010106");
        cityCodes.add("010107");
        cityCodes.add("010108");
        cityCodes.add("010109");
        cityCodes.add("010110");
        cityCodes.add("010111");
        cityCodes.add("010112");
        
    }
    
    /**
     * An exact string match: a code with a missing leading zero or extra spaces is not found. A
     * null argument returns false, because HashSet accepts a null lookup.
     */
    public static boolean isCityCode(String code) {
        return cityCodes.contains(code);
    }
    
}
