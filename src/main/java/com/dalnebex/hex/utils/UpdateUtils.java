/*
 * Converts level titles between plain form and the "1-" prefixed form, e.g. "7" and "1-7"; null
 * passes through.
 */
package com.dalnebex.hex.utils;

public class UpdateUtils {

    public static String titleOld2New(String title) {
        return ((title == null) || title.contains("-")) ? title : "1-" + title;
    }

    public static String titleNew2Old(String title) {
        return ((title == null) || !title.startsWith("1-")) ? title : title.substring(2);
    }

    /**
     * Returns the text after the first dash, so "1-7" gives "7".
     */
    public static String getSeparatedLevelTitle(String title) {
        int n = title.indexOf("-");
        return (n >= 0) ? title.substring(n + 1) : title;
    }
}
