/*
 * Converts between date strings, Date objects and epoch milliseconds using one shared
 * SimpleDateFormat. Every method first applies its chosen Pattern to that formatter, so the
 * pattern and time zone are set for each call rather than fixed. The GMT variants save the
 * formatter's zone, switch to GMT, and put the saved zone back afterwards. When text does not
 * parse, the stack trace is printed and a caller-given fallback is returned. The server-time
 * helpers read yyyy-MM-dd HH:mm:ss as GMT and print it in the device zone.
 */
package com.telmelix.android.user.ui.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Format strings for callers to choose from; the methods below read the private pattern text
     * directly when they reapply it to the shared formatter.
     */
    public enum Pattern {
        PATTERN_1("yyyy-MM-dd HH:mm:ss"),
        PATTERN_2("yyyy.MM.dd HH:mm:ss"),
        PATTERN_3("MMM dd, yyyy"),
        PATTERN_4("yyyy-MM-dd"),
        PATTERN_5("MMM dd, yyyy"),
        PATTERN_6("HH:mm:ss"),
        DEFAULT("MMM dd, yyyy HH:mm:ss");

        private String pattern;

        Pattern(String pattern) {
            this.pattern = pattern;
        }


    }

    private static final String DEFAULT_TIME = "----/--/-- --/--/--";
    /**
     * Shared by every method. The English locale keeps month abbreviations the same whatever the
     * device language. It is created with DEFAULT, but each call changes it, so its current
     * pattern is whatever the last call applied.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat(Pattern.DEFAULT.pattern, Locale.ENGLISH);

    // Unix time
    public static long getMillis(String strTime, Pattern pattern) {
        // Falls back to -1 when the text does not parse.
        return getMillis(strTime, pattern, -1);
    }

    public static long getMillis(String strTime, Pattern pattern, long trail) {
        Date date = getDate(strTime, pattern);
        long returnDate = trail;
        if (date != null) {
            returnDate = date.getTime();
        }
        return returnDate;
    }

    public static Date getDate(String strTime, Pattern pattern) {
        return getDate(strTime, pattern, null);
    }

    public static Date getDate(String strTime, Pattern pattern, Date trail) {
        return getDate(strTime, pattern, trail, false);
    }

    public static Date getDateAsGmt(String strTime, Pattern pattern) {
        return getDate(strTime, pattern, null, true);
    }

    /**
     * The pattern is applied before parsing because an earlier call may have left another one. On
     * ParseException the stack trace is printed and trail is returned unchanged.
     */
    private static Date getDate(String strTime, Pattern pattern, Date trail, boolean asGmt) {
        SDF.applyPattern(pattern.pattern);

        Date returnDate = trail;
        // Stays null unless asGmt is set, so the finally block restores the zone only when it was
        // changed.
        TimeZone defaultTimeZone = null;
        try {
            if (asGmt) {
                defaultTimeZone = SDF.getTimeZone();
                SDF.setTimeZone(TimeZone.getTimeZone("GMT"));
            }

            returnDate = SDF.parse(strTime);

        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            if (defaultTimeZone != null) {
                SDF.setTimeZone(defaultTimeZone);
            }
        }
        return returnDate;
    }

    public static String getMillisAsText(long timeInMillis, Pattern pattern) {
        SDF.applyPattern(pattern.pattern);
        // format receives a boxed long and treats it as epoch milliseconds.
        String returnString = SDF.format(timeInMillis);
        return returnString;
    }

    public static String getMillisAsGmtText(long timeInMillis, Pattern pattern) {
        TimeZone defaultTimeZone = SDF.getTimeZone();
        SDF.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateInString = getMillisAsText(timeInMillis, pattern);
        // Restoring the saved zone keeps later non-GMT calls on the device zone.
        SDF.setTimeZone(defaultTimeZone);
        return dateInString;
    }

    public static String getDateAsText(Date date, Pattern pattern) {
        String returnString;
        // A null date gives an empty string, so server-time text that fails to parse ends up as
        // empty output.
        if (date == null) {
            returnString = "";
        } else {
            SDF.applyPattern(pattern.pattern);
            returnString = SDF.format(date);
        }
        return returnString;
    }

    public static String getDateAsGmtText(Date date, Pattern pattern) {
        TimeZone defaultTimeZone = SDF.getTimeZone();
        SDF.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateInString = getDateAsText(date, pattern);
        SDF.setTimeZone(defaultTimeZone);
        return dateInString;
    }

    public static long getDateDiffInMinutes(String startDate, String endDate) {

        Date startTime, endTime;
        // Text that does not parse falls back to the current time, so one bad string measures the
        // gap from now or to now.
        startTime = getDate(startDate, Pattern.DEFAULT, Calendar.getInstance().getTime());
        endTime = getDate(endDate, Pattern.DEFAULT, Calendar.getInstance().getTime());
        return getDateDiffInMinutes(startTime, endTime);
    }

    public static long getDateDiffInMinutes(Date startDate, Date endDate) {
        long result = 0;
        if (startDate == null) {
            return 0;
        }
        if (endDate == null) {
            return 0;
        }
        // Example: a gap of 1 day, 2 hours, 3 minutes and 45 seconds is 93,825,000 ms. That gives
        // days 1, hours 2, minutes 3 and seconds 45, and the sum is 3 + 45/60 (which is 0) + 120 +
        // 1440 = 1563 minutes, so leftover seconds are dropped.
        long diff = endDate.getTime() - startDate.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        result = diffMinutes + diffSeconds / 60;
        result += diffHours * 60;
        result += diffDays * 1440;
        return result;

    }

    public static String getCurrentTimeAsText() {
        return getCurrentTimeAsText(Pattern.DEFAULT);
    }

    public static String getCurrentTimeAsText(Pattern pattern) {
        return getMillisAsText(System.currentTimeMillis(), pattern);
    }

    public static String getDeviceTimeInGMT() {
        long time = System.currentTimeMillis();
        // The current instant as yyyy-MM-dd HH:mm:ss in GMT.
        return getMillisAsGmtText(time, Pattern.PATTERN_1);

    }

    // get date in format other than server
    public static String getTimeInFormat(String timeInServerFormat) {
        String formattedTime = "";
        if (!TextUtils.isEmpty(timeInServerFormat)) {
            // Reads the server text as GMT; a parse failure yields null, which getDateAsText turns
            // into an empty string.
            Date dateInServerFormat = getDateAsGmt(timeInServerFormat, Pattern.PATTERN_1);
            formattedTime = getDateAsText(dateInServerFormat, Pattern.DEFAULT);
        }
        return formattedTime;
    }

    public static String getTimeInDisplayOrderTime(String timeInServerFormat) {
        String formattedTime = "";
        if (!TextUtils.isEmpty(timeInServerFormat)) {
            Date dateInServerFormat = getDateAsGmt(timeInServerFormat, Pattern.PATTERN_1);
            // Same as getTimeInFormat, but the output keeps only the month abbreviation, day and
            // year.
            formattedTime = getDateAsText(dateInServerFormat, Pattern.PATTERN_3);
        }
        return formattedTime;
    }
}
