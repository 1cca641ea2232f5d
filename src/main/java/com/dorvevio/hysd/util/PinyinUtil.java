/*
 * Maps each character to a pinyin initial by its two-byte GB2312 code. A sorted table of range
 * starts is built once when the class loads, and each code is placed in the last range whose start
 * it reaches.
 */
package com.dorvevio.hysd.util;

import java.nio.charset.Charset;

/**
 * Pinyin initials of Chinese text. The common characters of GB2312 (level 1) are ordered by
 * pinyin, so a character's initial is found from the first character of each initial's range.
 */
public class PinyinUtil {
    private static final Charset GB2312 = Charset.forName("GB2312");
    /** First level-1 character of each initial, in code order */
    private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
    /**
     * Parallel to FIRST_CHARS and INITIALS, so STARTS[i] begins the range of INITIALS[i].
     */
    private static final int[] STARTS = new int[FIRST_CHARS.length()];
    /** Code of the first level-2 character, which are ordered by radical instead */
    private static final int LEVEL2_START = 0xD8A1;

    static {
        for (int i = 0; i < STARTS.length; i++) {
            STARTS[i] = code(FIRST_CHARS.charAt(i));
        }
    }

    private static int code(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // A character that does not encode to two bytes, such as an ASCII letter, gets -1, which
        // lies below every start.
        if (bytes.length < 2) {
            return -1;
        }
        return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
    }

    /**
     * The initial of every common Chinese character, e.g. "刘德华" gives "ldh". Letters come back
     * lower case; other characters are kept as they are.
     */
    public static String getFirstSpell(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            int code = code(c);
            char initial = Character.toLowerCase(c);
            // Codes at or above the level-2 start fall outside the pinyin-ordered block, so they
            // keep their lower-cased character.
            if (code >= STARTS[0] && code < LEVEL2_START) {
                // Searching from the end, the first start not above the code marks its range: a
                // code between STARTS[3] and STARTS[4] gets INITIALS[3].
                for (int i = STARTS.length - 1; i >= 0; i--) {
                    if (code >= STARTS[i]) {
                        initial = INITIALS.charAt(i);
                        break;
                    }
                }
            }
            sb.append(initial);
        }
        return sb.toString();
    }
}
