package com.galvafen.sdk.utils;

public class StringUtil {

    /** True for null, "" and "null" (String.valueOf of a null value). */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }
}
