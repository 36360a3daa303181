/*
 * Converts between the server's timestamp strings, epoch milliseconds and the Chinese-labelled
 * texts shown on screen. Most string parsers first delete every ".0" and then try fixed patterns
 * from longest to shortest, because SimpleDateFormat.parse reads only a leading match, and a
 * shorter pattern would accept a full timestamp but drop its time. getLongTime is the shared
 * string-to-millis step; the duration, day-count and month-day helpers build on it. Formatters are
 * created per call, except the ThreadLocal yyyy-MM-dd one used by getJetLag. Everything runs in
 * the device's default time zone and locale.
 */
package com.solriria.driver.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * These are fixed lengths, not calendar lengths: a "year" is always 365 days and a "month"
     * always 30 days. They are used by getDifference and the getYear..getSecond splitters.
     */
    private static final long dayLevelValue = (long) 24 * 60 * 60 * 1000;//一天对应的毫秒数
    private static final long yearLevelValue = dayLevelValue * 365;//一年对应的毫秒数
    private static final long monthLevelValue = dayLevelValue * 30;//一个月对应的毫秒数
    private static final long hourLevelValue = 60 * 60 * 1000;//一个小时对应的毫秒数
    private static final long minuteLevelValue = 60 * 1000;//一分种对应的毫秒数
    private static final long secondLevelValue = 1000;//一秒种对应的毫秒数
    /**
     * Same value as dayLevelValue. It is used by the day-count methods formatDay(String) and
     * getDayNumber.
     */
    private static final long DayTimeLong = 86400000L;

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. Only getJetLag
     * reads it.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormatThreadLocal = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public static int getYear() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        return Integer.parseInt(dateFormat.format(new Date()));
    }

    /**
     * Produces a relative label for an epoch time. On the same local date it shows minutes or
     * hours ago, with minutes floored at 1, so a time only seconds old still reads "1分钟前".
     */
    public static String getJetLag(long longTime) {
        Date time = new Date(longTime);
        String ftime = "";
        Calendar cal = Calendar.getInstance();
        String curDate = dateFormatThreadLocal.get().format(cal.getTime());
        String paramDate = dateFormatThreadLocal.get().format(time);
        if (curDate.equals(paramDate)) {
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / hourLevelValue);
            if (hour == 0)
                ftime = Math.max((cal.getTimeInMillis() - time.getTime()) / minuteLevelValue, 1) + "分钟前";
            else
                ftime = hour + "小时前";
            return ftime;
        }

        // Adding the zone offset before the integer division turns each instant into a local day
        // number. The difference therefore counts midnights crossed, not 24-hour spans. For
        // example, 23:00 on one day and 01:00 on the next gives days 1, which shows as "昨天".
        long lt = (time.getTime() + cal.getTimeZone().getOffset(time.getTime())) / dayLevelValue;
        long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / dayLevelValue;
        int days = (int) (ct - lt);
        if (days == 0) {
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / hourLevelValue);
            if (hour == 0)
                ftime = Math.max((cal.getTimeInMillis() - time.getTime()) / minuteLevelValue, 1) + "分钟前";
            else
                ftime = hour + "小时前";
        } else if (days == 1) {
            ftime = "昨天";
        }
        // Two to seven days shows "N天前", and more than seven shows yyyy-MM-dd. A time on a later
        // local date than now gives a negative days value, which matches no branch, so the result
        // stays "".
        if (days >= 2 && days <= 7)
            ftime = days + "天前";
        else if (days > 7) {
            ftime = dateFormatThreadLocal.get().format(time);
        }
        return ftime;
    }

    public static String getYYYY_MM_dd_HH_mm(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }

    /**
     * Splits period by peeling off 365-day years and then 30-day months, and neither is printed.
     * The shown day therefore stays in 0..29, hours in 0..23, and minutes and seconds in 0..59.
     * For example, 90061000 ms is 1 day, 1 h, 1 min and 1 s, which gives title + "1天1时1分1秒".
     */
    public static SpannableString getDifference(long period, String title) {
        int year = getYear(period);
        int month = getMonth(period - year * yearLevelValue);
        int day = getDay(period - year * yearLevelValue - month * monthLevelValue);
        int hour = getHour(period - year * yearLevelValue - month * monthLevelValue
                - day * dayLevelValue);
        int minute = getMinute(period - year * yearLevelValue - month * monthLevelValue
                - day * dayLevelValue - hour * hourLevelValue);
        int second = getSecond(period - year * yearLevelValue - month * monthLevelValue
                - day * dayLevelValue - hour * hourLevelValue - minute * minuteLevelValue);
        String result = title + day + "天"
                + hour + "时" + minute + "分" + second + "秒";
        SpannableString builder = new SpannableString(result);
        // Colours each number red. The span width is 1 or 2 characters from the value, and start
        // skips the one-character unit after the previous number. With title "T", the text is
        // "T1天1时1分1秒": the day span is 1..2 and the hour span is 3..4. The widths hold only
        // because each value has at most two digits, as above.
        int start = title.length();
        int end;
        if (day > 9)
            end = start + 2;
        else
            end = start + 1;
        builder.setSpan(
                new ForegroundColorSpan(Color.RED),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        start = end + 1;
        if (hour > 9)
            end = start + 2;
        else
            end = start + 1;
        builder.setSpan(
                new ForegroundColorSpan(Color.RED),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        start = end + 1;
        if (minute > 9)
            end = start + 2;
        else
            end = start + 1;
        builder.setSpan(
                new ForegroundColorSpan(Color.RED),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        start = end + 1;
        if (second > 9)
            end = start + 2;
        else
            end = start + 1;
        builder.setSpan(
                new ForegroundColorSpan(Color.RED),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }


    /**
     * Plain integer division by the fixed lengths above. It truncates toward zero, so a negative
     * period gives zero or negative parts.
     */
    public static int getYear(long period) {
        return (int) (period / yearLevelValue);
    }

    public static int getMonth(long period) {
        return (int) (period / monthLevelValue);
    }

    public static int getDay(long period) {
        return (int) (period / dayLevelValue);
    }

    public static int getHour(long period) {
        return (int) (period / hourLevelValue);
    }

    public static int getMinute(long period) {
        return (int) (period / minuteLevelValue);
    }

    public static int getSecond(long period) {
        return (int) (period / secondLevelValue);
    }

    /**
     * A null time throws at replace. replace drops every ".0" in the string, not only a trailing
     * fraction. The method tries ss first, then minutes, and returns null when neither matches.
     */
    public static String getHHmm(String time) {
        String s = time.replace(".0", "");
        String stime = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = tempDate.parse(s);
            stime = simpleDateFormat.format(date);
        } catch (ParseException e1) {
        }
        if (TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = tempDate1.parse(s);
                stime = simpleDateFormat.format(date);
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
        }
        return stime;
    }

    /**
     * Adds a date-only fallback after the two time patterns. The result is null when all three
     * fail.
     */
    public static String getMM_dd(String time) {
        String s = time.replace(".0", "");
        String stime = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = tempDate.parse(s);
            stime = simpleDateFormat.format(date);
        } catch (ParseException e1) {
        }
        if (TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = tempDate1.parse(s);
                stime = simpleDateFormat.format(date);
            } catch (ParseException e2) {
            }
        }
        if (TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = tempDate1.parse(s);
                stime = simpleDateFormat.format(date);
            } catch (ParseException e2) {
            }
        }
        return stime;
    }

    /**
     * Formats epoch millis as MM-dd in the default zone.
     */
    public static String getMM_dd(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * Same three-pattern chain as getMM_dd, but the output reads MM月dd日.
     */
    public static String getMMdd(String time) {
        String s = time.replace(".0", "");
        String stime = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = tempDate.parse(s);
            stime = simpleDateFormat.format(date);
        } catch (ParseException e1) {
        }
        if (TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = tempDate1.parse(s);
                stime = simpleDateFormat.format(date);
            } catch (ParseException e2) {
            }
        }
        if (TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = tempDate1.parse(s);
                stime = simpleDateFormat.format(date);
            } catch (ParseException e) {
            }
        }
        return stime;
    }

    /**
     * Has no date-only pattern. When both patterns fail it returns the stripped input, so a plain
     * "yyyy-MM-dd" string comes back unchanged and still in the expected form.
     */
    public static String getYYYY_MM_DD(String time) {
        String s = time.replace(".0", "");
        String stime = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = tempDate.parse(s);
            stime = simpleDateFormat.format(date);
        } catch (ParseException e1) {
        }
        if (TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = tempDate1.parse(s);
                stime = simpleDateFormat.format(date);
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
        }
        if (stime == null)
            stime = s;
        return stime;
    }

    public static String getYYYY_MM_DD(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * Returns null when both patterns fail. getMM_DD_HH_mm depends on that null to fall back to
     * its input.
     */
    public static String getYYYY_MM_DD_HH_mm(String time) {
        String s = time.replace(".0", "");
        String stime = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = tempDate.parse(s);
            stime = simpleDateFormat.format(date);
        } catch (ParseException e1) {
        }
        if (TextUtils.isEmpty(stime)) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = tempDate1.parse(s);
                stime = simpleDateFormat.format(date);
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
        }
        return stime;
    }


    /**
     * Turns "/" into "-" so slash-separated dates parse too. It falls through seconds, minutes,
     * date-only and then bare HH:mm. A bare time lands on 1970-01-01 in the local zone. If nothing
     * parses the result is 0, so callers that subtract two results get huge or negative spans.
     */
    public static long getLongTime(String time) {
        long stime = 0;
        String s = time.replace(".0", "").replace("/", "-");
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = tempDate.parse(s);
            stime = date.getTime();
        } catch (ParseException e1) {
            try {
                SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = tempDate1.parse(s);
                stime = date.getTime();
            } catch (ParseException e2) {
                try {
                    SimpleDateFormat tempDate1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = tempDate1.parse(s);
                    stime = date.getTime();
                } catch (ParseException e) {
                    try {
                        SimpleDateFormat tempDate1 = new SimpleDateFormat("HH:mm");
                        Date date = tempDate1.parse(s);
                        stime = date.getTime();
                    } catch (ParseException e0) {

                    }
                }
            }
        }
        return stime;
    }

    /**
     * Drops seconds and leaves out zero parts. 90061000 ms gives "1天1时1分", 90000 ms gives "1分",
     * and anything under a minute or negative gives "".
     */
    public static String formatDayHoursMinutesDuring(long duration) {
        String stime = "";
        long days = duration / (1000 * 60 * 60 * 24);
        long hours = (duration % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        if (days > 0) {
            stime = stime + days + "天";
        }
        if (hours > 0) {
            stime = stime + hours + "时";
        }
        if (minutes > 0) {
            stime = stime + minutes + "分";
        }
        return stime;
    }

    /**
     * Hours are not capped at 24: 90000000 ms gives "25时". Zero or negative parts are left out.
     */
    public static String formatHoursMinutesDuring(long duration) {
        String stime = "";
        long hours = (duration) / (1000 * 60 * 60);
        long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        if (hours > 0) {
            stime = stime + hours + "时";
        }
        if (minutes > 0) {
            stime = stime + minutes + "分";
        }

        return stime;
    }

    public static String formatHoursMinutesDuring(String startTime, String endTime) {
        String stime = "";
        // Both strings go through getLongTime, so an unparsable one counts as 0 and distorts the
        // span.
        long duration = getLongTime(endTime) - getLongTime(startTime);
        long hours = (duration) / (1000 * 60 * 60);
        long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        if (hours > 0) {
            stime = hours + "时";
        }
        if (minutes > 0) {
            stime = stime + minutes + "分";
        }

        return stime;
    }

    /**
     * duration is endTime's millis minus startTime's. A full day or more gives "+N". Otherwise it
     * is "+1" when the two calendar dates differ, and "" when they match.
     */
    public static String formatDay(String startTime, String endTime) {
        // For example, a start at 23:00 and an end at 01:00 the next day are 2 hours apart. That
        // gives days 0, but the dates differ, so the result is "+1".
        long start = getLongTime(startTime);
        long end = getLongTime(endTime);
        long duration = end - start;
        String date = "";
        long days = duration / (1000 * 60 * 60 * 24);
        if (days > 0) {
            date = "+" + days;
        } else {
            // The dates come from the original strings, which skip the "/" to "-" step that
            // getLongTime applies, so slash dates fall back to their stripped input here.
            String startDate = getYYYY_MM_DD(startTime);
            String endDate = getYYYY_MM_DD(endTime);
            if (!startDate.equals(endDate)) {
                date = "+1";
            }
        }
        return date;
    }

    /**
     * Whole days from dateTime until now, truncated and floored at 1: both a time 3 hours ago and
     * one 30 hours ago give 1.
     */
    public static long formatDay(String dateTime) {
        long time = getLongTime(dateTime);
        Date currentDay = new Date(System.currentTimeMillis());
        long days = (currentDay.getTime() - time) / DayTimeLong;
        if (days < 1) {
            days = 1;
        }
        return days;
    }

    /**
     * 获取日期差
     */
    public static long getDayNumber(String startTime, String endTime) {
        long start = getLongTime(startTime);
        long end = getLongTime(endTime);
        long days = (end - start) / DayTimeLong;
        return days + 1;
    }

    /**
     * month is 1-based. The trailing "周" does not stop the parse because only the leading
     * yyyy/MM/dd is read. Calendar.DAY_OF_WEEK 1 is Sunday ("日") and 7 is Saturday. On a parse
     * failure the text is returned without a weekday character.
     */
    public static String getSelectTime(int year, int month, int day) {
        String dateTime = year + "/" + (month < 10 ? ("0" + month) : month) + "/" + (day < 10 ? "0" + day : day) + "周";
        try {
            SimpleDateFormat mSimple = new SimpleDateFormat("yyyy/MM/dd");
            Date date = mSimple.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    dateTime += "日";
                    break;
                case 2:
                    dateTime += "一";
                    break;
                case 3:
                    dateTime += "二";
                    break;
                case 4:
                    dateTime += "三";
                    break;
                case 5:
                    dateTime += "四";
                    break;
                case 6:
                    dateTime += "五";
                    break;
                case 7:
                    dateTime += "六";
                    break;
                default:
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Returns 0 when the string does not start with yyyy/MM/dd.
     */
    public static int getSelectYear(String dateTime) {
        int year = 0;
        SimpleDateFormat mSimple = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date date = mSimple.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year;
    }

    public static int getSelectMonth(String dateTime) {
        int month = 0;
        SimpleDateFormat mSimple = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date date = mSimple.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.MONTH is zero-based, so 1 is added to give 1..12.
            month = calendar.get(Calendar.MONTH) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return month;
    }

    public static int getSelectDay(String dateTime) {
        int day = 0;
        SimpleDateFormat mSimple = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date date = mSimple.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    public static String getSelectMonthDay(String dateTime) {
        // The input goes through getLongTime, so an unparsable string is shown as the local date
        // of epoch 0.
        Date date = new Date(getLongTime(dateTime));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dateString = (month < 10 ? ("0" + month) : month) + "月" + (day < 10 ? "0" + day : day) + "日";
        return dateString;
    }

    /**
     * The date-only parse also accepts full timestamps, since trailing text is ignored. The full
     * parse then overwrites it when it matches. If neither matches, date stays null, setTime
     * throws, and the catch returns the stripped input without reformatting.
     */
    public static String getSelectTime(String dateTime) {
        dateTime = dateTime.replace(".0", "");
        SimpleDateFormat mSimple = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat mSimple1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = mSimple.parse(dateTime);
        } catch (Exception e) {

        }
        try {
            date = mSimple1.parse(dateTime);
        } catch (Exception e) {
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH) + 1;
            String mMonth;
            if (month < 10) {
                mMonth = "0" + month;
            } else {
                mMonth = month + "";
            }
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String mDay;
            if (day < 10) {
                mDay = "0" + day;
            } else {
                mDay = day + "";
            }

            dateTime = calendar.get(Calendar.YEAR) + "/" + mMonth + "/" + mDay + "周";
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    dateTime += "日";
                    break;
                case 2:
                    dateTime += "一";
                    break;
                case 3:
                    dateTime += "二";
                    break;
                case 4:
                    dateTime += "三";
                    break;
                case 5:
                    dateTime += "四";
                    break;
                case 6:
                    dateTime += "五";
                    break;
                case 7:
                    dateTime += "六";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    public static String getSelectMonthDaySS(String date) {
        // Gives "MM月dd日,周" plus the weekday character, with both the date and the weekday taken
        // from getLongTime.
        String dateTime = getSelectMonthDay(date) + ",周";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(getLongTime(date)));
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    dateTime += "日";
                    break;
                case 2:
                    dateTime += "一";
                    break;
                case 3:
                    dateTime += "二";
                    break;
                case 4:
                    dateTime += "三";
                    break;
                case 5:
                    dateTime += "四";
                    break;
                case 6:
                    dateTime += "五";
                    break;
                case 7:
                    dateTime += "六";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;

    }

    public static String getSelectMonthDaySS(int year, int month, int day) {
        String dateTime = (month < 10 ? ("0" + month) : month)
                + "月" + (day < 10 ? "0" + day : day) + "日,周";
        try {
            Calendar calendar = Calendar.getInstance();
            // month is 1-based here and converted for Calendar. Hour and minute stay at the
            // current time, which does not affect the weekday.
            calendar.set(year, month - 1, day);
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    dateTime += "日";
                    break;
                case 2:
                    dateTime += "一";
                    break;
                case 3:
                    dateTime += "二";
                    break;
                case 4:
                    dateTime += "三";
                    break;
                case 5:
                    dateTime += "四";
                    break;
                case 6:
                    dateTime += "五";
                    break;
                case 7:
                    dateTime += "六";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;

    }

    /**
     * Zero-pads month and day, giving yyyy-MM-dd from a 1-based month. The values are not
     * range-checked.
     */
    public static String getOnlySelectTime(int year, int month, int day) {
        String dateTime = year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? "0" + day : day);
        return dateTime;
    }

    public static String getYYYMMDDForStr(int year, int month, int day) {
        return getOnlySelectTime(year, month, day);
    }

    public static String getHHmm(long time) {
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    /**
     * MM-dd HH:mm of a yyyy-MM-dd HH:mm[:ss] time; the input itself when it is neither.
     */
    public static String getMM_DD_HH_mm(String time) {
        // substring(5) removes the leading "yyyy-", which assumes a four-digit year.
        String stime = getYYYY_MM_DD_HH_mm(time);
        return stime == null ? time : stime.substring(5);
    }
}
