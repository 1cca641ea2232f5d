/*
 * Formats the current date as an eight-digit string in the device's default time zone.
 */
package com.dorvevio.hysd.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Today's date as yyyyMMdd, e.g. "20160131".
     */
    public static String getYearMonthDayStr() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
