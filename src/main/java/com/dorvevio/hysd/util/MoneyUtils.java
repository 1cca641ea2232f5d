/*
 * Builds price texts from whole amounts: two styled forms in which only the digits are resized,
 * and a plain pay text with fixed zero decimals.
 */
package com.dorvevio.hysd.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Texts of cash amounts (whole yuan) on the recharge and pay screens.
 */
public class MoneyUtils {

    /**
     * "¥10", the number at the given text size (sp).
     */
    public static CharSequence formatRmb(long fee, int size) {
        return sized("¥", String.valueOf(fee), "", size);
    }

    /**
     * "10元", the number at the given text size (sp).
     */
    public static CharSequence format(long fee, int size) {
        return sized("", String.valueOf(fee), "元", size);
    }

    /**
     * "10.00元": the amount to pay.
     */
    public static String formatPayAmount(long fee) {
        // No cents are kept: 10 gives "10.00元" and -5 gives "-5.00元".
        return fee + ".00元";
    }

    private static CharSequence sized(String prefix, String number, String suffix, int size) {
        SpannableString text = new SpannableString(prefix + number + suffix);
        // The span covers just the digits: for formatRmb(10, 24) the text is "¥10" and the span
        // runs from 1 to 3. The true flag makes the size density-scaled rather than raw pixels.
        text.setSpan(new AbsoluteSizeSpan(size, true), prefix.length(),
                prefix.length() + number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
