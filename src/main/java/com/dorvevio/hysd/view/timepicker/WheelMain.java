/*
 * Drives the year, month, day and optional hour and minute wheels of a given view, and keeps the
 * picked values in fields that getTime formats. initDateTimePicker stores the start values and
 * fills each wheel through setUp. setUp lists zero-padded numbers and registers a listener that
 * writes the picked number back. A change of year or month runs updateDays, which rebuilds the day
 * wheel for that month's length. screenheight must be set before initDateTimePicker, or the wheels
 * keep their own text size.
 */
package com.dorvevio.hysd.view.timepicker;

import android.view.View;

import com.dorvevio.hysd.R;
import com.dorvevio.hysd.view.WheelViewForString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Binds the date (and time) wheels of a picker view: R.id.year, month, day
 * and, with time, hour and min (all {@link WheelViewForString}). The day wheel
 * follows the chosen year and month.
 */
public class WheelMain {

    private static final int START_YEAR = 1900;

    private static final int END_YEAR = 2100;

    /** The screen height in pixels; the wheels' text is sized from it. */
    public int screenheight;

    private final View view;

    private final boolean hasTime;

    private int year;

    private int month;

    private int day;

    private int hour;

    private int minute;

    public WheelMain(View view, boolean hasTime) {
        this.view = view;
        this.hasTime = hasTime;
    }

    /** month counts from 0. */
    public void initDateTimePicker(int year, int month, int day) {
        initDateTimePicker(year, month, day, 0, 0);
    }

    /** month counts from 0. */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        setUp(R.id.year, START_YEAR, END_YEAR, year, value -> {
            this.year = value;
            updateDays();
        });
        setUp(R.id.month, 1, 12, month + 1, value -> {
            this.month = value - 1;
            updateDays();
        });
        // The day wheel is built only after year and month are stored, since its length depends on
        // both.
        updateDays();
        // Without time the hour and minute wheels stay untouched, and hour and minute keep the
        // passed values (0 from the three-argument form).
        if (hasTime) {
            setUp(R.id.hour, 0, 23, hour, value -> this.hour = value);
            setUp(R.id.min, 0, 59, minute, value -> this.minute = value);
        }
    }

    private interface OnValueListener {
        void onValue(int value);
    }

    private void setUp(int wheelId, final int from, int to, int value, final OnValueListener listener) {
        WheelViewForString wheel = (WheelViewForString) view.findViewById(wheelId);
        if (screenheight > 0) {
            float density = view.getResources().getDisplayMetrics().density;
            // Turns the height into dp and takes a fortieth, e.g. 1920 px at density 3 gives 640 /
            // 40 = 16, with focus text 18.
            int textSize = (int) (screenheight / density / 40);
            wheel.setNormalTextSize(textSize);
            wheel.setFocusTextSize(textSize + 2);
        }
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(String.format(Locale.US, "%02d", i));
        }
        // The selection is an index into the list, so value 1990 on the year wheel (from 1900)
        // selects index 90.
        wheel.setSeletion(value - from);
        wheel.setItems(items);
        // Items are zero-padded, but parseInt still reads them as numbers, e.g. "07" gives 7.
        wheel.setOnWheelViewListener((selectedIndex, item) -> listener.onValue(Integer.parseInt(item)));
    }

    private void updateDays() {
        // month counts from 0 here, as in Calendar, e.g. year 2023 and month 1 give February with
        // 28 days.
        int days = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        // A day of 31 becomes 28 for that February; it stays 28 after moving back to a longer
        // month.
        day = Math.min(day, days);
        // Every call rebuilds the day wheel's items and listener from the current year and month.
        setUp(R.id.day, 1, days, day, value -> day = value);
    }

    /** "yyyy-MM-dd" for a date only, else "yyyy-MM-dd HH:mm". */
    public String getTime(boolean dateOnly) {
        // month is stored from 0, so year 2024, month 0, day 5 gives "2024-01-05"; hour 9 and
        // minute 3 add " 09:03".
        String date = String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day);
        return dateOnly ? date : date + String.format(Locale.US, " %02d:%02d", hour, minute);
    }
}
