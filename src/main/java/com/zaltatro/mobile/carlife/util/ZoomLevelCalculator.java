/*
 * Maps a count to a level that falls as the count grows, from 19 for ten or fewer down to 2 above
 * one million.
 */
package com.zaltatro.mobile.carlife.util;

public class ZoomLevelCalculator {

    /**
     * Each threshold is an inclusive upper bound, checked in rising order, so the first match
     * wins: 75 passes the 50 test and stops at 100, giving 16. A count of 0 or less gives 19.
     */
    private int levelForCount(int count) {
        if(count <= 10) {
            return 19;
        }

        if(count <= 25) {
            return 18;
        }

        if(count <= 50) {
            return 17;
        }

        if(count <= 100) {
            return 16;
        }

        if(count <= 200) {
            return 15;
        }

        if(count <= 500) {
            return 14;
        }

        if(count <= 1000) {
            return 13;
        }

        if(count <= 2000) {
            return 12;
        }

        if(count <= 5000) {
            return 11;
        }

        if(count <= 10000) {
            return 10;
        }

        if(count <= 20000) {
            return 9;
        }

        if(count <= 30000) {
            return 8;
        }

        if(count <= 50000) {
            return 7;
        }

        if(count <= 100000) {
            return 6;
        }

        if(count <= 200000) {
            return 5;
        }

        if(count <= 500000) {
            return 4;
        }

        if(count <= 1000000) {
            return 3;
        }

        if(count > 1000000) {
            return 2;
        }

        return 20;
    }
}
