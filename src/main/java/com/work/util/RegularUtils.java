/*
 * Checks whole-string mobile numbers: "13800000001" passes and "+8613800000001" fails.
 */
package com.work.util;

public class RegularUtils {

    /**
     * A mobile number in its simple form: 1 and ten more digits.
     */
    public static boolean isMobileSimple(String input) {
        return input != null && input.matches("1\\d{10}");
    }
}
