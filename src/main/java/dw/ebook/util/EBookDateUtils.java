/*
 * Converts dates given either as a count of seconds or as "yyyy-MM-dd" text into a Date or a
 * formatted string. getTimesDate2 is the core step: it turns a seconds string into a Date in the
 * device's default time zone. getTimes3 and getTimes4 first turn dashed text into seconds, then
 * pass the result through getTimesDate2. Finally they format it as yyyy-MM-dd or yyyy.MM.dd
 * respectively.
 */
package dw.ebook.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class EBookDateUtils {

    private static TimeZone timeZone = TimeZone.getTimeZone("EST5EDT");

    private static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * A null input returns null, while an empty string returns Date(0), the epoch. Any other text
     * must be a whole number of seconds.
     */
    public static Date getTimesDate2(String timestamp) {
        if (timestamp == null) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(timestamp)) {
            return new Date(0);
        }
        // parseInt accepts only int-range values. A count above 2147483647 seconds, or non-numeric
        // text, throws NumberFormatException.
        int times = Integer.parseInt(timestamp);
        // Multiplying by 1000L makes the product a long. For example, 2000000000 seconds becomes
        // 2000000000000 ms without int overflow, and 90 seconds becomes 90000 ms.
        String timeStep = sdf.format(new Date(times * 1000L));
        // 双时区
        sdf.setTimeZone(TimeZone.getDefault());
        Date dateTimes = null;
        try {
            dateTimes = sdf.parse(timeStep);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTimes;
    }

    /**
     * @param times
     * @return yyyy-MM-dd
     */
    public static String getTimes3(String times) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // times must be non-null. There is no empty check here: an empty string reaches
        // getTimesDate2, which returns Date(0), so the result is the local date of the epoch.
        // Dashed text is parsed at local midnight before being converted to seconds.
        if (times.contains("-")) {
            Date datetimes = null;
            try {
                datetimes = sdf.parse(times);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long daytimes = datetimes.getTime();
            // Turns the millisecond value into seconds for getTimesDate2.
            times = "" + daytimes / 1000;
        }
        Date date = getTimesDate2(times);
        return sdf.format(date);
    }

    /**
     * @param times
     * @return yyyy.mm.dd 过滤掉00：00：00
     */
    public static String getTimes4(String times) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");// 规定时间格式
        // Unlike getTimes3, empty or null input returns "" instead of the epoch date.
        if (TextUtils.isEmpty(times)) {
            return "";
        }
        if (times.contains("-")) {
            Date datetimes = null;
            try {
                // 带"-"的日期按 yyyy-MM-dd 解析
                datetimes = new SimpleDateFormat("yyyy-MM-dd").parse(times);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long daytimes = datetimes.getTime();
            times = "" + daytimes / 1000;
        }
        // Both branches meet here with times as a seconds string. Dashed text such as yyyy-MM-dd
        // is parsed at local midnight, and its milliseconds are divided by 1000 before the final
        // yyyy.MM.dd formatting.
        Date date = getTimesDate2(times);
        return sdf.format(date);
    }

}
