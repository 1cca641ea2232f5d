/*
 * Checks a date text strictly against a pattern before anything parses it.
 */
package com.dorvevio.hysd.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Checks a date text against a pattern before it is parsed.
 */
public class JudgeDateUtil {

    /**
     * True when the whole text parses with the pattern, strictly (no rollover such as month 13,
     * nothing left over).
     */
    public static boolean isDate(String text, String pattern) {
        if (text == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        // Parsing with a position returns null on failure instead of throwing, and the index shows
        // how far it read, so text left after a valid date fails the length check.
        ParsePosition position = new ParsePosition(0);
        return format.parse(text, position) != null && position.getIndex() == text.length();
    }
}
