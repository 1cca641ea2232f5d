/*
 * Splits the time left until an end moment into days, hours, minutes and seconds.
 */
package com.dorvevio.hysd.util;

/**
 * Countdown values for {@link com.dorvevio.hysd.view.TimerTextView}.
 */
public class TimeUtil {

    /**
     * @param endTimeSec end time, unix seconds
     * @param nowMillis  current time, milliseconds
     * @return days, hours, minutes and seconds left; all 0 once the end has passed
     */
    public static long[] getCountDown(long endTimeSec, long nowMillis) {
        long left = Math.max(0, endTimeSec - nowMillis / 1000);
        // With 90061 seconds left, the result is 1 day, 1 hour, 1 minute and 1 second.
        return new long[]{left / 86400, left % 86400 / 3600, left % 3600 / 60, left % 60};
    }
}
