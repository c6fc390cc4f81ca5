package com.zallenex.schoolsapp.utils;

public class StringHelper {
    /**
     * Null-safe equality; two nulls count as equal.
     */
    public static boolean areEqual(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        } else if (s1 == null && s2 != null) {
            return false;
        } else if (s1 != null && s2 == null) {
            return false;
        } else {// s1 != null && s2 != null
            return s1.equals(s2);
        }
    }

    /**
     * @return a boolean flag if the string passed has length > 0; false means the string passed is not suitable for client operations.
     */
    public static boolean isValid(CharSequence s) {
        // Whitespace counts, so " " is valid.
        return !(s == null || s.length() <= 0);
    }
}
