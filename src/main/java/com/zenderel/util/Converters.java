package com.zenderel.util;

public class Converters {

    /**
     * A size in bytes, as text, to megabytes with two decimals, e.g. "1572864" to "1.50 MB".
     */
    public static String BytesToMb(String bytes) {
        return String.format("%.2f MB", Long.parseLong(bytes) / (1024.0 * 1024.0));
    }
}
