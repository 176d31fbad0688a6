package com.ta.utdid2.a.a;

/**
 * String helpers.
 */
public class g {

    /** True for null or empty. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
