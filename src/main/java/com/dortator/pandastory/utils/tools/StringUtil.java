package com.dortator.pandastory.utils.tools;

public class StringUtil {

    /**
     * Null, empty and the text "null" all count as empty.
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only text is empty. " null " with spaces is not, because the "null" test is
        // exact.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static String filterNullPointerException(String str) {
        return str == null ? "" : str;
    }
}
