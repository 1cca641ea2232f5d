/*
 * A countdown label that drives itself. The view is its own Runnable: each run takes one second
 * off the day, hour, minute and second fields, shows the result, and posts itself again one second
 * later. setTimes loads the four values and cancels any pending tick, and the caller then starts
 * the loop by calling or posting run. When all four reach zero, it shows the end text, marks
 * itself finished and stops reposting. The text is either plain, hiding leading zero units, or a
 * spannable form that colours each number.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文本（TextView的子类）
 */
public class TimerTextView extends TextView implements Runnable {
    private long days;
    private long hours;
    private long minutes;
    private long seconds;
    private boolean running = false;
    private boolean finished = false;
    private boolean useSpannable = false;
    /**
     * Holds the array passed to setTimes; the four counting fields are copied from its first
     * entries.
     */
    private long[] times;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public long[] getmTimes() {
        return times;
    }

    /**
     * Needs at least four entries, ordered days, hours, minutes, seconds; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTimes(long[] times) {
        this.removeCallbacks(this);
        this.times = times;
        this.days = times[0];
        this.hours = times[1];
        this.minutes = times[2];
        this.seconds = times[3];
    }

    @Override
    public void run() {
        running = true;
        // The tick happens before display, so the first text shown is one second below the values
        // set: 5 seconds first shows 04.
        tick();
        if (days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
            setText("已结束");
            finished = true;
            return;
        }
        if (useSpannable) {
            setText(getSpannableString());
        } else {
            setText(Html.fromHtml(getFormatStr()));
        }

        this.postDelayed(this, 1000);
    }

    /**
     * 功能：获取带样式文字
     * 参数：无
     * 返回值：当前剩余时间
     */

    private String getFormatStr() {
        String str;
        // Leading zero units are dropped. For example, 0 days, 2 hours, 5 minutes and 3 seconds
        // shows 02 hours, 05 minutes and 03 seconds with no day part.
        if (days > 0) {
            str = "距离结束： " + days + "天 ";
            str += formatTwoDigits(hours) + "时 ";
            str += formatTwoDigits(minutes) + "分 ";
            str += formatTwoDigits(seconds) + "秒";
        } else if (hours > 0) {
            str = "距离结束： " + formatTwoDigits(hours) + "时 ";
            str += formatTwoDigits(minutes) + "分 ";
            str += formatTwoDigits(seconds) + "秒";
        } else if (minutes > 0) {
            str = "距离结束： " + formatTwoDigits(minutes) + "分 ";
            str += formatTwoDigits(seconds) + "秒";
        } else {
            str = "距离结束： " + formatTwoDigits(seconds) + "秒";
        }
        return str;
    }

    public void setIsSpannableString(boolean flag) {
        useSpannable = flag;
    }

    /**
     * 功能：获取带样式文字
     * 参数：无
     * 返回值：一个sparablestring类型数据
     */
    private SpannableString getSpannableString() {
        String numberStr = String.valueOf(days).trim() + "天 " + formatTwoDigits(hours) + "时 " + formatTwoDigits(minutes) + "分 " + formatTwoDigits(seconds) + "秒";
        // d is the width of the day digits. The offsets after it assume each unit label plus its
        // space takes two characters and each other number takes exactly two digits. For example,
        // 12 days gives d = 2, and colours 0-2, 4-6, 8-10 and 12-14.
        int d = String.valueOf(days).trim().length();
        SpannableString spannableString = SpannableString.valueOf(numberStr);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fdaaa4")), 0, d,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fdaaa4")), d + 2, d + 4,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fdaaa4")), d + 6, d + 8,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fdaaa4")),
                d + 10, d + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 功能：格式化数字
     * 参数：一个数值类型
     * 返回值：一个string类型
     */
    private String formatTwoDigits(long paramNumber) {
        // Pads only values below 10: 7 gives 07, and 123 stays 123.
        return (paramNumber < 10) ? ("0" + paramNumber) : ("" + paramNumber);
    }

    /**
     * 功能：格式化数字
     * 参数：一个数值类型
     * 返回值：一个string类型
     */
    @SuppressWarnings("unused")
    private String formatThreeDigits(long paramNumber) {
        // Pads to three digits: 7 gives 007 and 42 gives 042.
        if (paramNumber < 10) {
            return "00" + paramNumber;
        } else {
            return (paramNumber < 100) ? ("0" + paramNumber) : ("" + paramNumber);
        }
    }

    /**
     * 功能：减少一秒
     * 参数：无
     * 返回值：无
     */
    private void tick() {
        // Borrows from the larger units. For example, 1 day 00:00:00 becomes 0 days 23:59:59. At
        // all zeros there is nothing left to take.
        if (days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
            return;
        }
        seconds--;
        if (seconds < 0) {
            minutes--;
            seconds = 59;
            if (minutes < 0) {
                minutes = 59;
                hours--;
                if (hours < 0) {
                    hours = 23;
                    days--;
                }
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Changes only the flag; it neither starts nor stops the posted ticks.
     */
    public void setRun(boolean running) {
        this.running = running;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Cancels pending ticks but leaves running and finished as they are.
     */
    public void stopTimer() {
        this.removeCallbacks(this);
    }
}
