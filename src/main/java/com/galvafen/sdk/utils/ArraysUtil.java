/*
 * Searches the array for an equal string. A null value never matches, and an empty array gives
 * false.
 */
package com.galvafen.sdk.utils;

public class ArraysUtil {

    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
