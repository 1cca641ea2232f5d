/*
 * Shows the text counter's animated float value between prefix and suffix as a whole number.
 */
package com.dorvevio.hysd.formatter;

import com.github.premnirmal.textcounter.Formatter;

/**
 * Shows the counting coin amount as a whole number, without grouping.
 */
public class CoinFormatter implements Formatter {

    @Override
    public String format(String prefix, String suffix, float value) {
        // The long cast drops the fraction rather than rounding, so 99.9 shows as 99, not 100.
        return prefix + (long) value + suffix;
    }
}
